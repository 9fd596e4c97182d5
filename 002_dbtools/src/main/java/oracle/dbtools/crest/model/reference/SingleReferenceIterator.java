/*
 * Yields the given reference once, then ends; a null reference gives an empty iteration.
 */
package oracle.dbtools.crest.model.reference;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over one reference: the single target reference a ModelIDObjectReference is itself.
 */
public class SingleReferenceIterator implements Iterator {

    private Reference reference;

    public SingleReferenceIterator(Reference reference) {
        this.reference = reference;
    }

    public boolean hasNext() {
        return reference != null;
    }

    public Object next() {
        if (reference == null) {
            throw new NoSuchElementException();
        }
        Reference next = reference;
        // Clearing the field makes hasNext false, so a second next throws instead of returning the
        // same reference again.
        reference = null;
        return next;
    }
}
