/*
 * Holds section hierarchy entities: setAll takes any number of them, and get returns one.
 */
package app.storage;

import app.storage.model.SectionHierarchyAppDataEntity;

public interface ArrayStore {
    SectionHierarchyAppDataEntity get();

    void setAll(SectionHierarchyAppDataEntity... sectionHierarchyAppDataEntityArr);
}
