package app.storage;

import app.storage.model.ArticleEntity;

import java.util.Map;
import java.util.Set;

public interface KeyedMapStore extends ExpirableStore {
    /**
     * Returns a map for the given keys; loadMissing takes a key set too.
     */
    Map loadAll(Set set);

    Map loadMissing(Set set);

    void saveAll(ArticleEntity... articleEntityArr);
}
