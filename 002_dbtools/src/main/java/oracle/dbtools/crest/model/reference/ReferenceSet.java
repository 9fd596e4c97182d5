package oracle.dbtools.crest.model.reference;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import oracle.dbtools.crest.model.design.Design;

/**
 * Entry Point to the reference set
 */
public class ReferenceSet {
    protected int counter = 0;
    private Set atomicSet = new TreeSet();
    private Set compositeSet = new TreeSet();
    private Map refIdMap = new TreeMap();
    private Map objectIdMap = new TreeMap();
    private Reference nullReference;

    private Design design;

    /**
     * instantiate and counting a reference
     *
     * @return a reference
     */
    public ModelIDObjectReference createReference(Design design) {
        this.design = design;
        ModelIDObjectReference ref = instantiateReference(design);
        atomicSet.add(ref);
        refIdMap.put(ref.getIdString(), ref);
        return ref;
    }

    /**
     * Creations that take an explicit refId do not advance the counter, so call resetRefCounter
     * after loading them before creating counted references.
     */
    public ModelIDObjectReference createReference(Design design, int refId) {
        this.design = design;
        ModelIDObjectReference ref = instantiateReference(design, refId);
        atomicSet.add(ref);
        refIdMap.put(ref.getIdString(), ref);
        return ref;
    }

    protected ModelIDObjectReference instantiateReference(Design d, int ref) {
        return new ModelIDObjectReference(ref,d,this);
    }

    /**
     * instantiate and counting a reference
     *
     * @return a reference
     */
    protected ModelIDObjectReference instantiateReference(Design d) {
        // Post-increment: the reference takes the current counter value and the counter moves on
        // by one.
        return new ModelIDObjectReference(counter++,d,this);
    }

    /**
     * remove a reference
     *
     * @param ref the reference to remove
     */
    public void removeReference(Reference ref) {
        if (ref.isCompositeReference()) {
            compositeSet.remove(ref);
        } else {
            atomicSet.remove(ref);
        }
        // Removal does not touch objectIdMap, so hasReferenceFor can still report the object after
        // its reference is gone.
        refIdMap.remove(ref.getIdString());
    }

    /**
     * checking does the set contains a reference to the given object ID
     *
     * @param objectId the given object ID
     * @return result of check
     */
    public  boolean hasReferenceFor(String objectId) {
        if (objectId == null) return false;
        return objectIdMap.containsKey(objectId);
    }

    /**
     * get the first reference for an objectId
     *
     * @param objectId the given object ID
     * @return first reference for the given object ID
     */
    public Reference getFirstReferenceFor(String objectId) {
        return (Reference) objectIdMap.get(objectId);
    }

    /**
     * @return an null refrence
     */
    public Reference getNullReference() {
        if (nullReference == null) {
            nullReference = new NullReference();
        }
        return nullReference;
    }

    /**
     * Remaps the object ID of a reference.
     * @param ref
     * @param oldObjectId
     */
    protected  void remapReference(ModelIDObjectReference ref, String oldObjectId) {
        // Only the entry for the old id is dropped, whichever reference it holds; a null new
        // object id leaves the reference out of objectIdMap.
        if (oldObjectId != null) {
            if (objectIdMap.containsKey(oldObjectId)) {
                objectIdMap.remove(oldObjectId);
            }
        }

        if (ref.getObjectId() != null) {
            // One reference per object id: a later remap with the same id replaces the earlier
            // entry, which is why the getter returns only the first one stored.
            objectIdMap.put(ref.getObjectId(), ref);
        }
    }

    public Reference createCompositeReference() {
        // Needs a design set by an earlier createReference call; before that getDesign returns
        // null.
        return (CompositeReference) createCompositeReference(
            getDesign().getRelationalDesign().getObjectID());
    }

    public Reference createCompositeReference(String ObjectId) {
        // Composite and atomic references draw ids from the same counter, so ids are unique across
        // both sets.
        CompositeReference ref = new CompositeReference(counter++, ObjectId);
        compositeSet.add(ref);
        refIdMap.put(ref.getIdString(), ref);
        return ref;

    }

    public Reference createCompositeReference(int refId) {
        return (CompositeReference) createCompositeReference(
            getDesign().getRelationalDesign().getObjectID(), refId);
    }

    public Reference createCompositeReference(String ObjectId, int refId) {
        CompositeReference ref = new CompositeReference(refId, ObjectId);
        compositeSet.add(ref);
        refIdMap.put(ref.getIdString(), ref);
        return ref;

    }

    public Reference getReferenceByIdString(String ID) {
        // A null id yields a fresh NullReference each time rather than the shared one from
        // getNullReference; an unknown non-null id yields null.
        Reference ref = (ID == null)
            ? new NullReference() : (Reference) refIdMap.get(ID);
        return ref;
    }

    /**
     * Clear the reference map
     */
    public void clearAll() {
        // The counter restarts at 0 and the shared null reference is dropped, so the next
        // getNullReference builds a new one.
        counter = 0;
        atomicSet.clear();
        compositeSet.clear();
        refIdMap.clear();
        objectIdMap.clear();
        nullReference = null;
    }

    /**
     * @return array with all atomic references
     */
    public Reference[] getAtomicReferences() {
        return (Reference[]) atomicSet.toArray(Reference.PROTOTYPE);
    }


    /**
     * @return array with all composite references
     */
    public Reference[] getCompositeReferences() {
        return (Reference[]) compositeSet.toArray(Reference.PROTOTYPE);
    }

    /**
     * @return The centor design
     */
    public Design getDesign() {
        return design;
    }

    /**
     * resets the reference counter
     */
    public void resetRefCounter() {
        int ref = 0;
        for (Iterator iter = refIdMap.keySet().iterator(); iter.hasNext(); ) {
            String str = (String) iter.next();
            // Keys in refIdMap are parsed as decimal ints, so an id string that is not numeric
            // throws NumberFormatException here.
            int id = Integer.valueOf(str).intValue();
            if (id > ref) {
                ref = id;
            }
        }

        // The counter becomes one past the highest id in use, so later counted creations do not
        // reuse an id; with ids 3 and 7 present the counter becomes 8. With no references the
        // counter becomes 1, not 0.
        counter = ref + 1;
    }

    /**
     * remove a reference by its refId
     * @param refId Reference Id of the reference to remove
     */
    public void removeReferenceByRefId(int refId) {
        // The sets are copied to arrays first so that removing while scanning does not disturb
        // iteration over the live sets.
        Object[] atoms = atomicSet.toArray();
        for (int i = 0; i < atoms.length; i++) {
            AbstractReference ar = (AbstractReference) atoms[i];
            if (ar.getReferenceId() == refId) {
                refIdMap.remove(ar.getIdString());
                atomicSet.remove(ar);
            }
        }
        Object[] comp = compositeSet.toArray();
        for (int i = 0; i < comp.length; i++) {
            AbstractReference ar = (AbstractReference) comp[i];
            if (ar.getReferenceId() == refId) {
                refIdMap.remove(ar.getIdString());
                compositeSet.remove(ar);
            }
        }
    }
}
