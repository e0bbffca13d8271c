/*
 * Generic expirable store that saves items and fetches one by a string slug.
 */
package app.storage;


public interface ItemStore<T> extends ExpirableStore {
    T getProgramBySlug(String id);

    void save(T audioProgramEntity);
}
