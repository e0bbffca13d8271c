/*
 * Holds one publisher restriction string per purpose ID. The constructor copies the given entries
 * into its own map, so later changes to the caller's map do not reach this instance. copy()
 * likewise returns an instance whose additions do not affect this one. Equality and hash code
 * depend only on the map contents.
 */
package com.gemius.sdk.internal.usertracking.cmp;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AllPublisherRestrictions {

    private final Map<Integer, String> purposeIdsToRestrictionsStringsMap;

    public AllPublisherRestrictions(Map<Integer, String> map) {
        purposeIdsToRestrictionsStringsMap = new HashMap<>();
        purposeIdsToRestrictionsStringsMap.putAll(map);
    }

    /**
     * Replaces any string already stored for the same purpose ID.
     */
    public void addRestrictions(int purposeId, String restrictionsString) {
        purposeIdsToRestrictionsStringsMap.put(purposeId, restrictionsString);
    }

    public AllPublisherRestrictions copy() {
        return new AllPublisherRestrictions(new HashMap<>(purposeIdsToRestrictionsStringsMap));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AllPublisherRestrictions that = (AllPublisherRestrictions) o;
        return Objects.equals(purposeIdsToRestrictionsStringsMap, that.purposeIdsToRestrictionsStringsMap);
    }

    /**
     * Returns null when the purpose has no entry.
     */
    public String getRestrictionsString(int purposeId) {
        return purposeIdsToRestrictionsStringsMap.get(purposeId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(purposeIdsToRestrictionsStringsMap);
    }

    @Override
    public String toString() {
        return "AllPublisherRestrictions{" +
            "purposeIdsToRestrictionsStringsMap=" + purposeIdsToRestrictionsStringsMap +
            '}';
    }
}
