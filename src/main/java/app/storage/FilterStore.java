/*
 * Expirable store of service page entities that are saved in bulk and loaded as a map with string
 * keys for a set of ids.
 */
package app.storage;

import app.storage.model.ServicePageEntity;

import java.util.Map;
import java.util.Set;

public interface FilterStore extends ExpirableStore {
    Map<String, ServicePageEntity> loadAll(Set<String> set);

    void saveAll(ServicePageEntity... servicePageEntityArr);
}
