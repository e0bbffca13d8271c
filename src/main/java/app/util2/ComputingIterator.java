/*
 * Read-only iterator whose subclass produces elements one at a time in computeNext, calling
 * setNext for a value or endOfData at the end. hasNext and next compute at most one element ahead.
 */
package app.util2;

import java.util.Iterator;
import java.util.NoSuchElementException;

import markers.MappedMarker;

public abstract class ComputingIterator implements Iterator, MappedMarker {
    /**
     * 0 means nothing computed yet, 1 an element waits in next, 2 the end was reached, 3
     * computeNext is running or returned without setting either.
     */
    public int state = 0;
    public Object next;

    public final void endOfData() {
        this.state = 2;
    }

    public final void setNext(Object obj) {
        this.next = obj;
        this.state = 1;
    }

    public final boolean tryToComputeNext() {
        this.state = 3;
        computeNext();
        // If computeNext calls neither setNext nor endOfData, state stays 3 and a later hasNext
        // throws.
        return this.state == 1;
    }

    @Override
    public boolean hasNext() {
        int i = this.state;
        if (i == 0) {
            return tryToComputeNext();
        }
        if (i != 1) {
            if (i != 2) {
                throw new IllegalArgumentException("hasNext called when the iterator is in the FAILED state.");
            }
            return false;
        }
        return true;
    }

    @Override
    public Object next() {
        int i = this.state;
        if (i != 1) {
            if (i == 2 || !tryToComputeNext()) {
                throw new NoSuchElementException();
            }
            this.state = 0;
            return this.next;
        }
        this.state = 0;
        return this.next;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public abstract void computeNext();
}
