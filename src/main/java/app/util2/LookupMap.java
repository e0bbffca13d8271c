/*
 * A Map that also offers lookup, taking a key object and returning an object.
 */
package app.util2;

import java.util.Map;

import markers.MappedMarker;

public interface LookupMap extends Map, MappedMarker {
    Object lookup(Object obj);
}
