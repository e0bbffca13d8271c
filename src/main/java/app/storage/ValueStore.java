/*
 * Generic expirable store that holds one value through get and set.
 */
package app.storage;


public interface ValueStore<T> extends ExpirableStore {
    T get();

    void set(T jobAdsEntity);
}
