/*
 * Abstract map whose final entrySet, keySet, size and values delegate to four compute methods that
 * each subclass must implement.
 */
package app.util2;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import markers.MapMarker;

public abstract class SizedMap extends AbstractMap implements Map, MapMarker {
    @Override // java.util.AbstractMap, java.util.Map
    public final Set entrySet() {
        return computeEntrySet();
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Set keySet() {
        return computeKeySet();
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final int size() {
        return computeSize();
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Collection values() {
        return computeValues();
    }

    /**
     * Used for every entrySet call, so lookups inherited from AbstractMap go through whatever set
     * it returns.
     */
    public abstract Set computeEntrySet();

    public abstract Set computeKeySet();

    public abstract int computeSize();

    public abstract Collection computeValues();
}
