/*
 * Abstract set whose final size() returns computeSize(); subclasses supply that and the iterator.
 */
package app.util2;

import java.util.AbstractSet;
import java.util.Set;

import markers.SetMarker;

public abstract class SizedSet extends AbstractSet implements Set, SetMarker {
    @Override // java.util.AbstractSet, java.util.AbstractCollection, java.util.Collection
    public final int size() {
        return computeSize();
    }

    public abstract int computeSize();
}
