package app.batch;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator whose subclass computes one value at a time. state: 0 not ready, 1 a value is ready
 * in nextValue, 2 done. computeNext sets nextValue with state 1, or state 2 at the end.
 */
public abstract class AbstractIterator implements Iterator {
    public int state;
    public Object nextValue;

    public abstract void computeNext();

    @Override
    public boolean hasNext() {
        if (state == 0) {
            computeNext();
        }
        return state == 1;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        state = 0;
        return nextValue;
    }
}
