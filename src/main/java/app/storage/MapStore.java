/*
 * Generic expirable store that saves items in bulk and loads them as a string-keyed map for a set
 * of ids.
 */
package app.storage;


import java.util.Map;
import java.util.Set;

public interface MapStore<T> extends ExpirableStore {
    Map<String, T> loadAll(Set<String> set);

    void saveAll(T... frontpageEntityArr);
}
