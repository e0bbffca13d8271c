package app.storage;

import app.storage.model.ArticleLastModifiedEntity;

import java.util.Map;
import java.util.Set;

public interface KeyedMapStore<K, V> extends ExpirableStore {
    /**
     * Returns a map for the given keys; getLastModifiedByIds takes a key set too.
     */
    Map<K, V> loadAll(Set<K> set);

    Map<K, ArticleLastModifiedEntity> getLastModifiedByIds(Set<K> set);

    void insertArticles(V... articleEntityArr);
}
