/*
 * Abstract collection whose final size() returns computeSize(); subclasses supply that and the
 * iterator AbstractCollection requires.
 */
package app.util2;

import java.util.AbstractCollection;
import java.util.Collection;

import markers.CollectionMarker;

public abstract class SizedCollection extends AbstractCollection implements Collection, CollectionMarker {
    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        return computeSize();
    }

    public abstract int computeSize();
}
