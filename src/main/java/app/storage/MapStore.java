package app.storage;

import app.storage.model.FrontpageEntity;

import java.util.Map;
import java.util.Set;

public interface MapStore extends ExpirableStore {
    /**
     * Returns a map of entities for the keys in the set.
     */
    Map loadAll(Set set);

    void saveAll(FrontpageEntity... frontpageEntityArr);
}
