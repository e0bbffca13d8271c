/*
 * Abstract list whose final size() and remove(int) delegate to computeSize and removeAt, so
 * subclasses implement those instead, along with get as AbstractList requires.
 */
package app.util2;

import java.util.AbstractList;
import java.util.List;

import markers.ListMarker;

public abstract class SizedList extends AbstractList implements List, ListMarker {
    @Override // java.util.AbstractList, java.util.List
    public final Object remove(int i) {
        return removeAt(i);
    }

    @Override // java.util.AbstractList, java.util.List, java.util.Collection
    public final int size() {
        return computeSize();
    }

    public abstract int computeSize();

    public abstract Object removeAt(int i);
}
