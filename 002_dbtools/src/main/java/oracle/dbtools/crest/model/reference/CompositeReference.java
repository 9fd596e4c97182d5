/*
 * Holds an ordered, duplicate-free list of child references, which may be composites themselves,
 * plus an optional main reference that is always also a child. refersTo, getSingleTargetReferences
 * and the property lookups recurse through the tree, so a query on a composite sees every leaf
 * below it. add rejects a child that would create a cycle.
 */
package oracle.dbtools.crest.model.reference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A CompositeReference can be used to represent a set of Reference objects.  These Reference objects
 * may themselves be instances of CompositeReference objects.
 */
public class CompositeReference extends AbstractReference {

    private Reference mainReference = null;
    private List children; // contains Reference objects

    
    public CompositeReference(int id, String designPartId) {
        super(id);
        this.setDesignPartId(designPartId);        
    }

    /**
     * The main reference is added as a child first. Passing null clears the main reference but
     * leaves the former one among the children.
     */
    public void setMainReference(Reference ref) {
        if (ref != null) {
            add(ref);
        }
        mainReference = ref;
    }

    public Reference getMainReference() {
        return mainReference;
    }

    /**
     * With no main reference set, only a null argument counts as the main one.
     */
    public boolean isMainReference(Reference ref) {
        if (getMainReference() != null) {
            return getMainReference().equals(ref);
        }
        return ref == null;
    }

    /**
     * Add Reference ref to the children of this reference
     *
     * @param ref
     * @exception IllegalArgumentException        if ref is this or ancestor of this
     */
    public void add(Reference ref) {
        // ref.refersTo(this) is true when ref has this id or holds this somewhere among its
        // descendants, so both self-insertion and cycles are rejected.
        if (ref.refersTo(this)) {    // check to avoid creating cyclic dependencies.
            throw new IllegalArgumentException("The argument reference is an ancestor of the this reference");
        }
        // Containment uses id equality, so a second reference with the same id is not added.
        if (!getChildren().contains(ref)) {
            getChildren().add(ref);
        }
    }


    public void remove(Reference ref) {
        getChildren().remove(ref);
    }


    protected List getChildren() {
        if (children == null) {
            children = new ArrayList(2);
        }

        return children;
    }

    public int getNumberOfChildReferences() {
        return getChildren().size();
    }

    public Iterator getChildReferences() {
        return getChildren().iterator();
    }

    public boolean contains(Reference ref) {
        return getChildren().contains(ref);
    }

    
    public boolean isCompositeReference() {
        return true;
    }

    public CompositeReference asCompositeReference() {
        return this;
    }

    /**
     * A composite refers to itself and to all of its descendants.
     */
    public boolean refersTo(Reference reference) {
        // Checks this node and its direct children before descending depth-first into each child.
        if (this.equals(reference) || this.contains(reference)) {
            return true;
        }
        final Iterator iterator = this.getChildReferences();
        while (iterator.hasNext()) {
            if (((Reference) iterator.next()).refersTo(reference)) {
                return true;
            }
        }
        return false;
    }

    public String toString() {

        StringBuffer result = new StringBuffer("[REF composite: ").append(this.getReferenceId()).append(" { ");

        this.appendStringProps("\n    ", result);
        final Iterator iterator = this.getChildReferences();
        int n = 0;
        while (iterator.hasNext()) {

            if (n > 0){
                result.append(", ");
            }

            final Reference ref = (Reference) iterator.next();

            result.append(ref);
            n++;
        }
        result.append("}]");
        return result.toString();
    }

    public Iterator getSingleTargetReferences() {
        return new ReferenceIterator();
    }

    public boolean containsReferenceWithProperty(String propertyName, String propertyValue) {

        boolean thisRefContains = super.containsReferenceWithProperty(propertyName, propertyValue);

        if (!thisRefContains) {
            // Searches the children in list order and stops at the first one, or the first of its
            // descendants, that has the property.
            Reference[] array = (Reference[]) getChildren().toArray(Reference.PROTOTYPE);

            int i = 0;
            while (i < array.length && !thisRefContains) {
                thisRefContains = array[i].containsReferenceWithProperty(propertyName, propertyValue);
                i++;
            }
            return thisRefContains;
        } else {
            return true;
        }
    }

    
    public void removeReferenceWithProperty(String propertyName, String propertyValue){
        // Works on an array copy so children can be removed during the loop. A matching child is
        // dropped with its whole subtree; a non-matching child is searched recursively.
        Reference[] array = (Reference[]) getChildren().toArray(Reference.PROTOTYPE);
        for (int i=0; i<array.length; i++){
            Reference ref = array[i];
            if ((ref.hasProperty(propertyName) && (propertyValue == null || propertyValue.equals(ref.getProperty(propertyName))))){
                remove(ref);
            } else {
                ref.removeReferenceWithProperty(propertyName, propertyValue);
            }
        }
    }
    
    
    /**
     * Flattens the tree into its leaf targets by chaining each child's own single target iterator.
     * Only hasNext advances to the next child, so next must be called only after hasNext returned
     * true.
     */
    private class ReferenceIterator implements Iterator {

        private Iterator childrenIt = CompositeReference.this.getChildReferences();

        private Iterator child = null;


        public boolean hasNext() {
            // skip children that have no single target references
            while ((child == null || !child.hasNext()) && childrenIt.hasNext()) {
                child = ((Reference) childrenIt.next()).getSingleTargetReferences();
            }
            return child != null ? child.hasNext() : false;
        }

        public Object next() {
            return child.next();
        }

        public void remove() {
            throw new UnsupportedOperationException("only allowed to read target reference");
        }
    }
}
