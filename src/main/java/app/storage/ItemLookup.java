/*
 * Looks up a single podcast entity by its string id.
 */
package app.storage;

import app.storage.model.PodcastEntity;

public interface ItemLookup {
    PodcastEntity find(String id);
}
