/*
 * Expirable store for a single reading-list entity, with get, set and clear.
 */
package app.storage;

import app.storage.model.ReadingListEntity;

public interface ClearableStore extends ExpirableStore {
    void clear();

    ReadingListEntity get();

    void set(ReadingListEntity readingListEntity);
}
