/*
 * Expirable store of reading-list article entities, where contains returns a boxed Boolean for an
 * id.
 */
package app.storage;

import app.storage.model.ArticleInReadingListEntity;

public interface BooleanStore extends ExpirableStore {
    void addAll(ArticleInReadingListEntity... articleInReadingListEntityArr);

    Boolean contains(String id);
}
