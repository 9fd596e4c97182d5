/*
 * Keeps an ordered list of top-level contained objects and a separate list of nested ones, gives
 * each a local ID unique within this container, and tells container listeners through one reused
 * event whenever elements are added, removed, changed or moved. The container also listens to its
 * own elements, to the structured type it may be based on and to that type's set, and rebuilds or
 * clears its structure through the abstract hooks when those change. Type-substitution links, a
 * schema reference and several script text fields are held alongside. Schema changes re-register
 * the object's name in its design object set. Callers restoring a type substitution must set the
 * parent ID before the substitution ID, because creation looks the parent up by that stored ID and
 * otherwise defers to a task on the design part.
 */
package oracle.dbtools.crest.model.design;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.IDGenerator;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.SubsetCO;
import oracle.dbtools.crest.model.Task;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.StructuredTypeSet;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.LongNameComparator;

abstract public class ContainerObject extends MultiShapedDesignObject implements
        ObjectListener, SetListener {
    /**
     * Static and shared by every container; it is not used within this class itself.
     */
    public static Comparator longNameSorter = new LongNameComparator();

    /**
     * Top-level contained objects in display order; contains, lookups, moves and child indexing
     * all work on this list only, never on nestedElements.
     */
    private List elements = new ArrayList();
    /**
     * A set, so registering the same listener twice still gives one notification per change.
     */
    private Set containerListeners = new HashSet();
    /**
     * One event instance is mutated and re-fired for every change, so a listener sees the element
     * and type of the latest fire only and should not keep the object.
     */
    protected ContainerObjectEvent sharedEvent = new ContainerObjectEvent();
    private IDGenerator localIDGenerator;
    /**
     * Maps each local ID to the object holding it; a TreeMap, so IDs stay sorted and lookups need
     * a non-null key.
     */
    private Map localIDs = new TreeMap();
    /**
     * Substitutions in which this container is the parent; removed in bulk by remove() and
     * clearTypeSubstitutions().
     */
    protected List typeSubstitutions = new ArrayList();
    /**
     * The substitution in which this container is the child, if any.
     */
    private TypeSubstitution typeSubstitution;
    /**
     * Stored IDs let a substitution be rebuilt by createTypeSubstitution() before or without a
     * live TypeSubstitution object.
     */
    private String typeSubstitutionID;
    private String typeSubstitutionParentID;
    /**
     * Contained objects flagged as nested; add() routes them here instead of into elements.
     */
    protected List nestedElements = new ArrayList();
    /**
     * Script text fields start empty rather than null, so their getters never return null unless a
     * setter stores null.
     */
    private String beforeDrop = "";
    private String beforeCreate = "";
    private String beforeAlter = "";
    private String afterCreate = "";
    private String afterAlter = "";
    private String endOfScript = "";
    private boolean beforeAlterAdded = false;
    private boolean afterAlterAdded = false;
    private boolean shouldGenerateScript = false;
    private boolean allowTypeSubstitution = true;
    /**
     * Plain schema name, used only while no SchemaObject is linked; setSchemaObject() clears it.
     */
    private String schema;
    protected SchemaObject schemaObject;
    /**
     * Previous schema object, captured at the start of each setSchemaObject() call.
     */
    private SchemaObject oldSchemaObject;
    //MULTISHAPE
    protected StructuredType basedOnStructuredType = null;
    private static final Logger LOGGER = new Logger(ContainerObject.class);
    /**
     * Display strings resolved through Messages once, when the class is initialised.
     */
    public static final String TYPE_FACT = Messages.getString("ContainerObject.TypeFact");
    public static final String TYPE_DIMENSION = Messages.getString("ContainerObject.TypeDimension");
    public static final String TYPE_CONSOLIDATED = Messages.getString("ContainerObject.TypeConsolidated");
    public static final String TYPE_SUMMARY = Messages.getString("ContainerObject.TypeSummary");
    public static final String TYPE_TEMPORARY = Messages.getString("ContainerObject.TypeTemporary");
    public static final String TYPE_LOGGING = Messages.getString("ContainerObject.TypeLogging");

    public ContainerObject(DesignPart designPart) {
        super(designPart);
    }

    /**
     * Subclass supplies the design object set that holds the kind of object it contains.
     */
    abstract public DesignObjectSet getContainedSet();

    /**
     * A null ID asks the subclass for an object with no preset ID; add() later gives it a local
     * one.
     */
    abstract public ContainedObject createContainedObject(String objectID);

    public ContainedObject createContainedObject() {
        return createContainedObject(null);
    }

    /**
     * Steps run in a fixed order: reject, type-check, assign an ID, store, link, register with the
     * design, notify, then hook up a structured data type if present.
     */
    public void add(ContainedObject co) {
        // Null objects and read-only containers are ignored silently rather than reported.
        if ((co == null) || isReadOnly()) {
            return;
        }
        // Duplicates are dropped unless a subclass overrides acceptDoubles(); contains() checks
        // only top-level elements, so a nested object can be added twice.
        if (acceptDoubles() == false && contains(co)) {
            return;
        }
        // Anything not of getContainedClass() or a subclass of it is logged and rejected with a
        // RuntimeException, before any state changes.
        if (!getContainedClass().isAssignableFrom(co.getClass())) {
            LOGGER.error("Class: " + co.getClass());
            LOGGER.error("Expected: " + getContainedClass());
            throw new RuntimeException("Wrong class added to container.");
        }
        // The ID must be settled before storing, so listeners fired below and getLocalObject() see
        // the final ID.
        assignLocalID(co);
        if (!co.isNested()) {
            elements.add(co);
        } else {
            nestedElements.add(co);
        }
        // A SubsetCO holds objects without becoming their container, so their existing container
        // link is left as it was.
        if (!(this instanceof SubsetCO))
        	co.setContainer(this);
        // Lets this container receive the element's changes through changed(DesignObject,
        // ObjectChangeEvent).
        co.addObjectListener(this);
        // Backup copies are kept out of the design's object registry.
        if (!isBackup()) {
            getDesign().addDesignObject(co);
        }
        // Add notifications carry type 0.
        sharedEvent.setElement(co);
        sharedEvent.setType(0);
        fireChange(sharedEvent);
        // When the new element's data type is structured, this container starts listening to that
        // type and rebuilds its own structure from it.
        if (co instanceof ContainedObjectWithDomain) {
            ContainedObjectWithDomain ce = (ContainedObjectWithDomain) co;
            if (ce.getDataType() instanceof StructuredType) {
                ((StructuredType) ce.getDataType()).removeObjectListener(this);
                ((StructuredType) ce.getDataType()).addObjectListener(this);
                updateStructure();
            }
        }
    }

    /**
     * Checks only top-level elements; nested ones are not found here.
     */
    public boolean contains(ContainedObject containedObject) {
        return elements.contains(containedObject);
    }

    /**
     * Null by default; subclasses may supply a map.
     */
    public Map getReferIDMap() {
        return null;
    }

    public boolean containsAll(Collection collection) {
        return elements.containsAll(collection);
    }

    /**
     * Default false makes add() skip objects already present; a subclass returns true to allow
     * repeats.
     */
    public boolean acceptDoubles() {
        return false;
    }

    /**
     * A plain container is its own top level; subclasses may return another.
     */
    public ContainerObject getTopLevelContainer() {
        return this;
    }

    /**
     * Tears down in order: stop listening to the base type and its set, remove both kinds of type
     * substitution, remove every element, forget all local IDs, then run the superclass removal;
     * the base type is nulled last.
     */
    @Override
    public void remove() {
        //MULTISHAPE
        if (basedOnStructuredType != null) {
            basedOnStructuredType.removeObjectListener(this);
            getDesign().getDataTypesDesign().getStructuredTypeSet().removeSetListener(this);
        }
        if (typeSubstitution != null) {
            typeSubstitution.remove();
        }
        // Iterates a snapshot, since removing a substitution may change the list.
        Object[] tss = typeSubstitutions.toArray();
        for (int i = 0; i < tss.length; i++) {
            ((TypeSubstitution) tss[i]).remove();
        }
        removeAll();
        localIDs.clear();
        super.remove();
        basedOnStructuredType = null;
    }

    /**
     * Ignored for null or when the container is not writeable; an object not held here still goes
     * through unlinking and fires a change.
     */
    public void remove(ContainedObject containedObject) {
        if (containedObject == null || (!isWriteable())) {
            return;
        }
        // Nested children of the object are removed first, deepest first, and the object is then
        // dropped from whichever list held it.
        elements.remove(containedObject);
        removeNestedCOFor(containedObject);
        nestedElements.remove(containedObject);
        // As in add(), a SubsetCO does not touch the object's container link.
        if (!(this instanceof SubsetCO))
        	containedObject.setContainer(null);
        // Frees the ID so assignLocalID() can hand it out again.
        localIDs.remove(containedObject.getObjectID());
        containedObject.removeObjectListener(this);
        containedObject.setParent(this);
        // The object leaves the design registry and a change with type 1 is fired.
        getDesign().removeDesignObject(containedObject);
        sharedEvent.setElement(containedObject);
        sharedEvent.setType(1);
        fireChange(sharedEvent);
    }
    
    /**
     * Removes, depth first, every nested element whose parent object is the given one, so a chain
     * A to B to C removes C before B.
     */
    public void removeNestedCOFor(ContainedObject containedObject) {
        // Works on a snapshot because the loop and the recursion both remove from nestedElements.
        Object[] nestCOs = nestedElements.toArray();
        for (int i=0;i<nestCOs.length;i++) {
            ContainedObject nestCO = (ContainedObject) nestCOs[i];
            if (nestCO.getParentObject()==containedObject) {
            	removeNestedCOFor(nestCO);
                nestCO.remove();
                nestedElements.remove(nestCO);
            }
        }
    }

    /**
     * Calls remove() on each top-level element from a snapshot array and returns that array;
     * nested elements are not visited directly.
     */
    public ContainedObject[] removeAll() {
        ContainedObject[] all = getElements();
        for (int i = 0; i < all.length; i++) {
            all[i].remove();
        }
        return all;
    }

    /**
     * Returns the live list; changes made through it bypass ID assignment, listeners and events.
     */
    public Collection getElementsCollection() {
        return elements;
    }

    /**
     * Read-only view that still reflects later adds and removes.
     */
    public Collection getElementsCollectionImmutable() {
        return Collections.unmodifiableList(elements);
    }

    protected void removeLocalId(String id) {
        localIDs.remove(id);
    }

    /**
     * Array is typed by getContainedClass(), so subclasses can cast it to their own element array
     * type.
     */
    public ContainedObject[] getElements() {
        return toContainedObjectArray(elements);
    }

    /**
     * Index is into the top-level list; an index out of range throws IndexOutOfBoundsException.
     */
    public ContainedObject getElement(int index) {
        return (ContainedObject) elements.get(index);
    }

    /**
     * Array.newInstance builds a zero-length array of the contained class so toArray returns an
     * array of that runtime type; getByteSize() relies on this to cast to
     * ContainedObjectWithDomain[].
     */
    public ContainedObject[] toContainedObjectArray(Collection collection) {
        ContainedObject[] ret = (ContainedObject[]) ((ContainedObject[]) collection.toArray((ContainedObject[]) Array.newInstance(
                getContainedClass(), 0)));
        return ret;
    }

    /**
     * Subclasses narrow this; add() rejects objects outside it and array conversions use it as the
     * element type.
     */
    public Class getContainedClass() {
        return ContainedObject.class;
    }

    public void addContainerListener(ContainerObjectListener listener) {
        containerListeners.add(listener);
    }

    public void removeContainerListener(ContainerObjectListener listener) {
        containerListeners.remove(listener);
    }

    public Collection getContainerListeners() {
        return containerListeners;
    }

    /**
     * Listeners are copied first so one may add or remove listeners while being notified; any
     * exception is logged and the remaining listeners still run.
     */
    protected void fireChange(ContainerObjectEvent event) {
        Object[] listeners = containerListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            try {
                ((ContainerObjectListener) listeners[i]).changed(this, event);
            } catch (Exception exc) {
                LOGGER.error("ContainerListener caused exception", exc);
            }
        }
    }

    /**
     * Gives the object an ID unique among this container's local IDs and records it in the map.
     */
    protected void assignLocalID(ModelIDObject modelObject) {
        String localID = modelObject.getObjectID();
        // No ID yet: draw from the generator until an unused one comes up.
        if (localID == null) {

            do {
                localID = getLocalIDGenerator().createNewID();
            } while (localIDs.containsKey(localID));
            localIDs.put(localID, modelObject);
            modelObject.setObjectID(localID);

        } else {

            // The object may already be registered under its ID by its own setObjectID; only an
            // ID held by another object is a clash and gets replaced.
            ModelIDObject holder = (ModelIDObject) localIDs.get(localID);
            // Example: the map holds "X" for object A and object B arrives with "X"; B gets a
            // fresh ID such as "Y", the map keeps "X" for A and gains "Y" for B.
            if (holder != null && holder != modelObject) {
                String clashID = localID;
                do {
                    localID = getLocalIDGenerator().createNewID();
                } while (localIDs.containsKey(localID));
                modelObject.setObjectID(localID);
                // Re-binds the clashing ID to its first holder in case B's setObjectID changed
                // that entry.
                localIDs.put(clashID, holder);
            }
            // With no clash the object is simply recorded under its own ID, which is harmless if
            // already there.
            localIDs.put(localID, modelObject);

        }

    }

    /**
     * Tries the ID map first and falls back to a linear scan of top-level elements by object ID;
     * returns null when neither finds it.
     */
    public ModelIDObject getLocalObject(String objectID) {
        ModelIDObject result = (ModelIDObject) localIDs.get(objectID);
        if (result == null) {
            result = getElementByID(objectID);
        }
        return result;
    }

    /**
     * Moves an entry to a new key; does nothing if nothing was stored under the old ID.
     */
    public void updateLocalObjectId(String oldID, String newID) {
        Object obj = localIDs.get(oldID);
        if (obj != null) {
            localIDs.remove(oldID);
            localIDs.put(newID, obj);
        }
    }

    /**
     * Puts the object under the given key without checks, replacing any object already stored
     * there.
     */
    public void putInLocalIDMap(String oldID, ModelIDObject mo) {
        localIDs.put(oldID, mo);
    }

    /**
     * Created lazily on first use, so containers that never need a generated ID never create one.
     */
    public IDGenerator getLocalIDGenerator() {
        if (localIDGenerator == null) {
            localIDGenerator = new IDGenerator();
            localIDGenerator.initializeWith(10000L, 3000000L);
        }
        return localIDGenerator;
    }

    @Override
    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public int size() {
        return elements.size();
    }

    /**
     * Fires a change with type 6 for any element change; a structured type change first makes the
     * subclass rebuild the structure.
     */
    @Override
    public void changed(DesignObject designObject, ObjectChangeEvent event) {
        if (designObject instanceof StructuredType) {
            updateStructure();
        }
        sharedEvent.setElement(designObject);
        sharedEvent.setType(6);
        fireChange(sharedEvent);
        // Keeps this container listening to an element's structured data type while the element
        // lives, and stops once the element reports removal.
        if (designObject instanceof ContainedObjectWithDomain) {
            ContainedObjectWithDomain ce = (ContainedObjectWithDomain) designObject;
            if (ce.getDataType() instanceof StructuredType) {
                if (ObjectChangeEvent.OBJECT_REMOVED == event) {
                    ((StructuredType) ce.getDataType()).removeObjectListener(this);
                } else {
                    ((StructuredType) ce.getDataType()).removeObjectListener(this);
                    ((StructuredType) ce.getDataType()).addObjectListener(this);
                }
            }
        }

    }

    /**
     * Reacts to removals from the structured type set and the schema object set only; other set
     * events are ignored.
     */
    @Override
    public void changed(DesignObjectSet set, SetEvent event) {
        if (set instanceof StructuredTypeSet) {
            if (event.isRemoved()) {
                // If the removed type is the one this container is based on, listeners are
                // detached, substitutions and structure cleared, and the link dropped.
                if (event.getAffected() == basedOnStructuredType) {
                    basedOnStructuredType.removeObjectListener(this);
                    getDesign().getDataTypesDesign().getStructuredTypeSet().removeSetListener(this);
                    clearTypeSubstitutions();
                    clearStructure();
                    basedOnStructuredType = null;
                }
            }
        }
        // Losing the linked schema object drops the reference, stops listening to that set and
        // marks this container dirty.
        if (schemaObject != null && set instanceof SchemaObjectSet
                && event.isRemoved() && (event.getAffected() == schemaObject)) {
            schemaObject = null;
            set.removeSetListener(this);
            setDirty(true);
        }
    }

    public ContainedObject getElementGeneratedBy(DesignObject designObject) {
        return getElementGeneratedBy(designObject.getObjectID());
    }

    /**
     * Returns the first top-level element whose generator ID matches; generatorID must not be
     * null, or equals() throws.
     */
    public ContainedObject getElementGeneratedBy(String generatorID) {
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            ContainedObject ce = (ContainedObject) it.next();
            if (generatorID.equals(ce.getGeneratorID())) {
                return ce;
            }
        }
        return null;
    }

    public ContainedObject[] getAllElementsGeneratedBy(DesignObject designObject) {
        return getAllElementsGeneratedBy(designObject.getObjectID());
    }

    public ContainedObject[] getAllElementsGeneratedBy(String generatorID) {
        return toContainedObjectArray(getAllElementsListGeneratedBy(generatorID));
    }

    public List getAllElementsListGeneratedBy(ModelIDObject modelIDObject) {
        return getAllElementsListGeneratedBy(modelIDObject.getObjectID());
    }

    /**
     * Collects every top-level match in list order; the result is a new list, empty when none
     * match.
     */
    public List getAllElementsListGeneratedBy(String generatorID) {
        List result = new ArrayList();
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            ContainedObject ce = (ContainedObject) it.next();
            if (generatorID.equals(ce.getGeneratorID())) {
                result.add(ce);
            }
        }
        return result;
    }

    /**
     * First top-level element with this exact object ID, or null; nested elements are not
     * searched.
     */
    public ContainedObject getElementByID(String objectID) {
        if (objectID == null) {
            return null;
        }
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            ContainedObject ce = (ContainedObject) it.next();
            if (objectID.equals(ce.getObjectID())) {
                return ce;
            }
        }
        return null;
    }

    /**
     * Compares names ignoring case, so "Emp" finds an element named "EMP"; returns the first
     * match.
     */
    public ContainedObject getElementByName(String name) {
        if (name == null) {
            return null;
        }
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            ContainedObject ce = (ContainedObject) it.next();
            if (name.equalsIgnoreCase(ce.getName())) {
                return ce;
            }
        }
        return null;
    }

    /**
     * Fails without change if either object is missing or both are the same.
     */
    public boolean moveAfter(ContainedObject source, ContainedObject target) {
        if (!elements.contains(source) || !elements.contains(target)
                || source.equals(target)) {
            return false;
        }
        // Source is removed before the target's index is read, because removal can shift it; for
        // [A,B,C] moving A after C gives index 1+1=2 and the list [B,C,A].
        elements.remove(source);
        int index = elements.indexOf(target) + 1;
        elements.add(index, source);
        sharedEvent.setType(7);
        sharedEvent.setElement(source);
        fireChange(sharedEvent);
        return true;
    }

    /**
     * Index must fall in 0..size-1 as counted before removal; for [A,B,C] moving C to 0 gives
     * [C,A,B].
     */
    public boolean moveToIndex(ContainedObject source, int index) {
        if (!elements.contains(source) || elements.size()<=index
                || index<0) {
            return false;
        }
        elements.remove(source);
        elements.add(index, source);
        sharedEvent.setType(7);
        sharedEvent.setElement(source);
        fireChange(sharedEvent);
        return true;
    }

    public int getIndexOf(ContainedObject source) {
        return elements.indexOf(source);
    }

    @Override
    public int getNumberOfChildren() {
        return elements.size();
    }

    @Override
    public ModelObject getChild(int index) {
        return (ModelObject) elements.get(index);
    }

    @Override
    public int getIndexForChild(ModelObject modelObject) {
        int index = elements.indexOf(modelObject);
        return index;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    /**
     * Counts top-level elements that allow nulls; nested elements are not counted.
     */
    public int getNumberOfNullsAllowingElements() {
        int result = 0;
        ContainedObject[] allElements = getElements();
        for (int i = 0; i < allElements.length; i++) {
            ContainedObject c = allElements[i];
            if (c.getNullsAllowed()) {
                result++;
            }
        }
        return result;
    }

    /**
     * Sums each element's data type byte size for the given platform name.
     */
    protected int getByteSize(String sqlPlatformName) {

        // Only containers whose contained class holds domains may compute sizes; others get an
        // IllegalStateException.
        if (ContainedObjectWithDomain.class.isAssignableFrom(getContainedClass())) {
            ContainedObjectWithDomain[] objects = (ContainedObjectWithDomain[]) getElements();
            int result = 0;
            for (int i = 0; i < objects.length; i++) {
                result += objects[i].getDomain().getDataType(sqlPlatformName).getByteSize();
            }
            return result;
        } else {
            throw new IllegalStateException("Only ContainerObjects containing"
                    + " ContainedObjectWithDomain elements can calculate bytesizes");
        }
    }

    public StructuredType getBasedOnStructuredType() {
        return basedOnStructuredType;
    }

    //MULTISHAPE
    public void setBasedOnStructuredType(StructuredType basedOnStructuredType) {
        // Outside loading, a real change clears substitutions and structure, links the new type
        // and rebuilds; a backup links the type without listening to it.
        if (this.basedOnStructuredType != basedOnStructuredType && !(getDesign().isLoading())) {
            if (this.basedOnStructuredType != null) {
                this.basedOnStructuredType.removeObjectListener(this);
                getDesign().getDataTypesDesign().getStructuredTypeSet().removeSetListener(this);
            }
            clearTypeSubstitutions();
            clearStructure();
            this.basedOnStructuredType = basedOnStructuredType;
            if (this.basedOnStructuredType != null) {
                if (!isBackup()) {
                    this.basedOnStructuredType.addObjectListener(this);
                    getDesign().getDataTypesDesign().getStructuredTypeSet().addSetListener(this);
                }
                updateStructure();
            }
        } else if (this.basedOnStructuredType != basedOnStructuredType && (getDesign().isLoading())) {
            if (this.basedOnStructuredType != null) {
                this.basedOnStructuredType.removeObjectListener(this);
                getDesign().getDataTypesDesign().getStructuredTypeSet().removeSetListener(this);
            }
            this.basedOnStructuredType = basedOnStructuredType;
            if (this.basedOnStructuredType != null) {
                this.basedOnStructuredType.addObjectListener(this);
                getDesign().getDataTypesDesign().getStructuredTypeSet().addSetListener(this);
            }
        }
        // Also runs when the type is unchanged, where it has no effect.
        this.basedOnStructuredType = basedOnStructuredType;
    }

    /**
     * True whenever a structured type is set.
     */
    public boolean isBST() {
        return basedOnStructuredType != null ? true : false;
    }

    //MULTISHAPE
    abstract protected void clearStructure();

    //MULTISHAPE
    abstract protected void updateStructure();

    /**
     * Case-insensitive match on the structure attribute ID over top-level elements, first match
     * wins.
     */
    public ContainedObject getElementByStructAttributeID(String structAttributeID) {
        if (structAttributeID == null) {
            return null;
        }
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            ContainedObject ce = (ContainedObject) it.next();
            if (ce.getStructAttributeID().equalsIgnoreCase(structAttributeID)) {
                return ce;
            }
        }
        return null;
    }

    /**
     * Matches both the attribute ID and the identical parent object, and also searches nested
     * elements when no top-level one fits.
     */
    public ContainedObject getElementByStructAttributeID(String structAttributeID, ContainedObject parentObject) {
        if (structAttributeID == null) {
            return null;
        }
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            ContainedObject ce = (ContainedObject) it.next();
            if (ce.getStructAttributeID().equalsIgnoreCase(structAttributeID) && ce.getParentObject() == parentObject)
                            return ce;
        }
        it = nestedElements.iterator();
        while (it.hasNext()) {
            ContainedObject ce = (ContainedObject) it.next();
            if (ce.getStructAttributeID().equalsIgnoreCase(structAttributeID) && ce.getParentObject() == parentObject)
                            return ce;
        }
        return null;
    }

    /**
     * Only containers based on a structured type can have an OID element; others always get null.
     */
    public ContainedObject getOidElement() {
        if (isBST()) {
            Iterator it = this.getElementsCollection().iterator();
            while (it.hasNext()) {
                ContainedObject ce = (ContainedObject) it.next();
                if (ce.isOid()) {
                    return ce;
                }
            }
        }
        return null;
    }

    public List getSubTypeSubstitutions() {
        return typeSubstitutions;
    }

    public TypeSubstitution getTypeSubstitution() {
        return typeSubstitution;
    }

    /**
     * Fires a change only when the reference actually changes.
     */
    public void setTypeSubstitution(TypeSubstitution typeSubstitution) {
        if (this.typeSubstitution != typeSubstitution) {
            this.typeSubstitution = typeSubstitution;
            fireChange(ObjectChangeEvent.ROOT_CHANGED);
        }
    }

    /**
     * Clears only when the given substitution is the current one, and resets both stored IDs;
     * passing null while none is set fires nothing.
     */
    public void clearTypeSubstitution(TypeSubstitution ts) {
        if (typeSubstitution == ts) {
            typeSubstitution = null;
            typeSubstitutionID = null;
            typeSubstitutionParentID = null;
            if (ts != null) {
                fireChange(ObjectChangeEvent.ROOT_CHANGED);
            }
        }
    }

    /**
     * True if the container has substitution children or type substitution is allowed.
     */
    public boolean isSubstitutable() {
        return hasTypeSubstitutionChildren() || isAllowTypeSubstitution();
    }

    public boolean hasTypeSubstitutionChildren() {
        return getSubTypeSubstitutions().size() > 0;
    }

    /**
     * True only when based on a structured type and not itself the child of a substitution; both
     * inner branches give the same answer.
     */
    public boolean isRoot() {
        if (isBST()) {
            if (hasTypeSubstitutionChildren()) {
                return getTypeSubstitution() == null ? true : false;
            } else {
                return getTypeSubstitution() == null ? true : false;
            }
        }
        return false;
    }

    /**
     * Part of a hierarchy as either parent or child.
     */
    public boolean isPartOfTypeSubstHierarchy() {
        return hasTypeSubstitutionChildren() || getTypeSubstitution() != null;
    }

    public List getNestedElements() {
        return nestedElements;
    }

    /**
     * Returns the text before the last '#': "T1#C2" gives "T1"; no '#' or a '#' at index 0 gives
     * the literal string "null".
     */
    public static String getContainerID_From(String childID) {
        int i = childID.lastIndexOf('#');
        if (i > 0) {
            return childID.substring(0, i);
        } else {
            return "null";
        }
    }

    public String getAfterAlter() {
        return afterAlter;
    }

    public void setAfterAlter(String afterAlter) {
        this.afterAlter = afterAlter;
    }

    public String getAfterCreate() {
        return afterCreate;
    }

    public void setAfterCreate(String afterCreate) {
        this.afterCreate = afterCreate;
    }

    public String getBeforeAlter() {
        return beforeAlter;
    }

    public void setBeforeAlter(String beforeAlter) {
        this.beforeAlter = beforeAlter;
    }

    public String getBeforeCreate() {
        return beforeCreate;
    }

    public void setBeforeCreate(String beforeCreate) {
        this.beforeCreate = beforeCreate;
    }

    public String getBeforeDrop() {
        return beforeDrop;
    }

    public void setBeforeDrop(String beforeDrop) {
        this.beforeDrop = beforeDrop;
    }

    public String getEndOfScript() {
        return endOfScript;
    }

    public void setEndOfScript(String endOfScript) {
        this.endOfScript = endOfScript;
    }

    public boolean isAfterAlterAdded() {
        return afterAlterAdded;
    }

    public void setAfterAlterAdded(boolean afterAlterAdded) {
        this.afterAlterAdded = afterAlterAdded;
    }

    public boolean isBeforeAlterAdded() {
        return beforeAlterAdded;
    }

    public void setBeforeAlterAdded(boolean beforeAlterAdded) {
        this.beforeAlterAdded = beforeAlterAdded;
    }

    /**
     * The setter below stores its argument in this flag despite the parameter name.
     */
    public boolean getShouldGenerateScript() {
        return shouldGenerateScript;
    }

    public void setShouldGenerateScript(boolean alterAdded) {
        this.shouldGenerateScript = alterAdded;
    }

    public boolean isAllowTypeSubstitution() {
        return allowTypeSubstitution;
    }

    public void setAllowTypeSubstitution(boolean allowTypeSubstitution) {
        this.allowTypeSubstitution = allowTypeSubstitution;
    }

    /**
     * Maps each element of the structured type to the contained object built from it, in the
     * type's own element order, skipping elements with no match.
     */
    public List getElementsByStructuredType(StructuredType structuredType) {
        List result = new ArrayList();
        if (structuredType != null) {
            TypeElement[] typeElements = structuredType.getElements();
            for (int i = 0; i < typeElements.length; i++) {
                ContainedObject ce = getElementByStructAttributeID(typeElements[i].getObjectID());
                if (ce != null) {
                    result.add(ce);
                }
            }
        }
        return result;
    }

    /**
     * A linked schema object wins over the stored name; with neither, an empty string is returned.
     */
    @Override
    public String getSchema() {
        if (getSchemaObject() != null) {
            return getSchemaObject().getName();
        } else if (schema == null) {
            return "";
        }
        return schema;
    }

    /**
     * The name is always stored; in a relational design with no schema object yet, a non-empty
     * name is resolved to a schema object.
     */
    public void setSchema(String schema) {
        this.schema = schema;
        if (getDesignPart() instanceof RelationalDesign && getSchemaObject() == null) {
            if (schema != null && !"".equals(schema)) {
                RelationalDesign designPart = (RelationalDesign) getDesignPart();
                SchemaObject schemaObject = (SchemaObject) designPart.getSchemaObjectSet().getByName(schema);
                // Example: setSchema("HR") with no schema object of that name creates one named HR
                // and links it.
                if (schemaObject == null) {
                	schemaObject = designPart.getSchemaObjectSet().createSchemaObject(null);
            		schemaObject.setName(schema);
                }
                // setSchemaObject() also clears the stored name, so getSchema() afterwards reads
                // the object's name.
                setSchemaObject(schemaObject);
            }
        }
    }

    /**
     * Refreshes the stored parent ID from the live substitution when one exists; otherwise the
     * value last stored is returned.
     */
    public String getTypeSubstitutionParentID() {
        if (typeSubstitution != null && typeSubstitution.getParentContainerObject() != null)
        	typeSubstitutionParentID = typeSubstitution.getParentContainerObject().getObjectID();
        return typeSubstitutionParentID;
    }

    public void setTypeSubstitutionParentID(String typeSubstitutionParentID) {
        this.typeSubstitutionParentID = typeSubstitutionParentID;
    }

    /**
     * Same refresh as the parent ID, taken from the live substitution's own ID.
     */
    public String getTypeSubstitutionID() {
        if (typeSubstitution != null)
            typeSubstitutionID = typeSubstitution.getObjectID();
        return typeSubstitutionID;
    }

    /**
     * Deferred creation of a substitution whose parent was not yet in the design; execute reports
     * success only if a substitution got attached.
     */
    public class CreateTypeSubstitutionTask implements Task {
        private static final String TASK_NAME = "create TypeSubstitution task";
        ContainerObject co;

        CreateTypeSubstitutionTask(ContainerObject co) {
            this.co = co;
        }

        @Override
        public boolean execute() {
            co.createTypeSubstitution();
            return co.typeSubstitution != null;
        }

        @Override
        public String toString() {
            return TASK_NAME;
        }
    }

    /**
     * Needs typeSubstitutionParentID to name a design object already present; otherwise nothing
     * happens.
     */
    private void createTypeSubstitution() {
        TypeSubstitution typesub = null;
        ContainerObject co = (ContainerObject) getDesign().getDesignObject(
                typeSubstitutionParentID);
        if (co != null) {
            typesub = (TypeSubstitution) getDesign().getDesignObject(
                    typeSubstitutionID);
            // Reuses a substitution already registered under the stored ID, else asks a logical or
            // relational design part to create one with that ID.
            if (typesub == null) {
                DesignPart part = this.getDesignPart();
                if (part instanceof LogicalDesign) {
                    typesub = ((LogicalDesign) part).createTypeSubstitution(typeSubstitutionID);
                } else if (part instanceof RelationalDesign) {
                    typesub = ((RelationalDesign) part).createTypeSubstitution(typeSubstitutionID);
                }
            }
            // Links this container as child and the found container as parent.
            if (typesub != null) {
                typesub.setChildContainerObject(this);
                typesub.setParentContainerObject(co);
            }
        }
    }

    /**
     * A non-empty ID replaces a substitution carrying a different ID, then builds or defers
     * creation; a null or empty ID removes the current one.
     */
    public void setTypeSubstitutionID(String typeSubstitutionID) {
        this.typeSubstitutionID = typeSubstitutionID;
        if (typeSubstitutionID != null && !"".equals(typeSubstitutionID)) {
            if (typeSubstitution != null && !(typeSubstitution.getObjectID().equals(typeSubstitutionID))) {
                typeSubstitution.remove();
            }
            ContainerObject co = null;
            // The parent ID must be set before this call, since it decides between immediate and
            // deferred creation.
            co = (ContainerObject) getDesign().getDesignObject(typeSubstitutionParentID);
            if (co != null) {
                createTypeSubstitution();
            } else {
                // Parent not found yet, so the design part runs the task later.
                getDesignPart().addTask(new CreateTypeSubstitutionTask(this));
            }
        } else {
            if (typeSubstitution != null) {
                typeSubstitution.remove();
            }
        }
    }

    public SchemaObject getSchemaObject() {
        return schemaObject;
    }
    
    public SchemaObject getOldSchemaObject() {
        return oldSchemaObject;
    }

    /**
     * Marks dirty only if the object differs, then re-registers the name under the new schema.
     */
    public void setSchemaObject(SchemaObject schemaObject) {
        oldSchemaObject = getSchemaObject();
        String originalName = getName();
        if (this.schemaObject!=schemaObject) {
            setDirty(true);            
        }
        this.schemaObject = schemaObject;
        // If the names map rejects the move, a name variant is tried under the new schema, or
        // under no schema, and registered instead.
        if (!isBackup() && !(getDesignObjectSet().updateNamesMap(oldSchemaObject,originalName,schemaObject,originalName,this))){
            String newName = null;
            if (schemaObject!=null)
                newName = attemptNameVariant(schemaObject.getName(),originalName);   
            else
                newName = attemptNameVariant(originalName);   
            if (newName!=null) {
                this.name = newName;
                getDesignObjectSet().updateNamesMap(oldSchemaObject,originalName,schemaObject,newName,this);   
            }
        }
        // Listening to the schema set lets changed() drop the link when that schema object is
        // removed.
        if (schemaObject != null)
        	schemaObject.getDesignObjectSet().addSetListener(this);
        // The plain name is discarded so getSchema() follows the object from now on.
        schema = null;
        fireChange(ObjectChangeEvent.SCHEMA_CHANGED);
    }

    @Override
    public void copy(DesignObject source) {
        super.copy(source);
        copySchemaObject((ContainerObject) source);
    }

    /**
     * Within the same design part the schema object is shared as is; across parts it is found by
     * name in the source's part or created there.
     */
    private void copySchemaObject(ContainerObject source) {
        if (getDesignPart()==source.getDesignPart()) {
            source.setSchemaObject(getSchemaObject());
        } else if (getDesignPart() instanceof RelationalDesign && getSchemaObject() != null) {
        	RelationalDesign designPart = (RelationalDesign) source.getDesignPart();
            SchemaObject schemaObject = (SchemaObject) designPart.getSchemaObjectSet().getByName(getSchemaObject().getName());
            if (schemaObject == null) {
            	schemaObject = designPart.getSchemaObjectSet().createSchemaObject(null);
        		schemaObject.setName(getSchemaObject().getName());
            }
            source.setSchemaObject(schemaObject);
        }
    	
    }

    /**
     * Removes child substitutions from a snapshot, skipping non-TypeSubstitution entries, then the
     * one in which this container is the child.
     */
    private void clearTypeSubstitutions() {
        Object[] tss = getSubTypeSubstitutions().toArray();
        for (int i = 0; i < tss.length; i++) {
            if (tss[i] instanceof TypeSubstitution)
                ((TypeSubstitution) tss[i]).remove();
        }
        if (getTypeSubstitution() != null) {
            getTypeSubstitution().remove();
        }
    }

    /**
     * The font of the given type among the object's editable fonts, null if it has none.
     */
    public FontObject getFontObject(String type) {
        if (this instanceof EditableFonts)
            for (Iterator it = ((EditableFonts) this).getEditableFonts().iterator(); it.hasNext();) {
                FontObject fo = (FontObject) it.next();
                if (fo.getType() != null && fo.getType().equals(type))
                    return fo;
            }
        return null;
    }
}
