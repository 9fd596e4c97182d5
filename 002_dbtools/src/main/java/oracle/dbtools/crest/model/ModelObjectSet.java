/*
 * Keeps an ordered set of model objects that also serve as this set's tree children, backed by two
 * lists: elements holds the real order, and elementsList is a cached copy that is rebuilt from
 * elements whenever their sizes differ. add appends to both lists, gives an unnamed element a
 * generated name from createName, then runs the doAdd hook and notifies every registered listener.
 * remove notifies listeners only when the object was actually held. Lookups by name, long name,
 * object ID and generator ID scan in order and return the first match. Subclasses supply the
 * element type through getProtoTypeArray and the name prefix through getDefaultNamePrefix.
 */
package oracle.dbtools.crest.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.util.string.ToStringComparator;

/**
 * The common implementation for collection of ModelObjects. It provides collection add/remove/copy,
 * collection iteration, naming, class, object Inclusion, listeners, and tree management
 * functionality.
 */
public abstract class ModelObjectSet extends ModelObject implements ElementSet {

    /**
     * The next number createName tries. It is raised there, and set back only by setNameCounter,
     * resetCounter and nameCounterDecrement.
     */
    protected int count = 1;

    public static final Comparator TOSTRING_COMPARATOR = new ToStringComparator();

    public static final Comparator NAME_COMPARATOR = new NameComparator();

    public static final Comparator NAME_IGNORE_CASE_COMPARATOR = new NameIgnoreCaseComparator();

    public static final Comparator LONG_NAME_COMPARATOR = new LongNameComparator();

    public static final Comparator UPPERCASE_NAME_COMPARATOR = new UpperCaseNameComparator();

    /**
     * Returns the toString comparator, whereas sort() orders elements with NAME_COMPARATOR.
     */
    public Comparator getElementSorter() {
        return TOSTRING_COMPARATOR;
    }

    protected List elementsList = new ArrayList();

    // the two lists are compared by size in getElementsList() to keep elementsList in step with
    // elements
    protected List elements = new ArrayList();

    /**
     * A HashSet, so a listener added twice (by equals) is held once, and the order in which
     * listeners are notified is not defined.
     */
    private Set listeners = new HashSet();

    public void add(ModelObject newElement) {
        elements.add(newElement);
        elementsList.add(newElement);
        // Names that are null or empty get a generated name. setName can refuse a name that
        // another element of the new element's own object set already uses; createName has already
        // advanced count by then, so the next try uses a higher number.
        if (newElement.getName() == null || newElement.getName().equals("")) {
            while (!newElement.setName(createName()))
                ;
        }

        // The hook runs after naming and before listeners hear of the add. The event index -1
        // means the position is unknown.
        doAdd();
        fireAdded(newElement, -1);
    }

    /**
     * A hook for subclasses to supply extra functionality when adding.
     */
    public void doAdd() {
    }

    /**
     * elements.remove drops the first equal entry. Listeners hear of the removal only when
     * something was removed, and the event always carries index -1.
     */
    public boolean remove(ModelObject obj) {
        elements.indexOf(obj);
        int objIndex = -1;
        boolean removed = elements.remove(obj);
        if (removed) {
            elementsList.remove(obj);
            fireRemoved(obj, objIndex);
        }
        return removed;
    }

    /**
     * Method moveElementToIndex
     *
     * @param elementToMove
     * @param index
     */
    public boolean moveElementToIndex(ModelObject elementToMove, int index) {
        // index must lie in 0..size-1. Clearing elementsList makes the sizes differ (elements
        // holds at least the moved element), so the next getElementsList call rebuilds the cache
        // in the new order.
        if ((elements.contains(elementToMove)) && (elements.size() > index) && (index >= 0)) {
            elements.remove(elementToMove);
            elements.add(index, elementToMove);
            elementsList.clear();
            return true;
        }
        return false;
    }

    /**
     * removeAll - remove the entire contents of the collection (copy-oriented method)
     */
    public void removeAll() {
        // Works on an array copy, so removing elements does not disturb the walk. The cast needs
        // getProtoTypeArray to give a ModelObject array type.
        ModelObject[] arrayList = (ModelObject[]) toArray();
        for (int i = 0; i < arrayList.length; i++) {
            remove(arrayList[i]);
        }
    }

    @Override
    public boolean contains(ModelObject obj) {
        return elements.contains(obj);
    }

    @Override
    public Object[] toArray() {
        // When the prototype is shorter than size, Java allocates a new array of the prototype's
        // component type, so the result is typed like the prototype.
        return elements.toArray(getProtoTypeArray());
    }

    /**
     * Returns an unmodifiable view of the elementsList convenient for cases where the (random
     * access) List is more convenient than iterator() - for example... ArrayLists are more
     * efficient than Sets for some purposes. toArray expects an array which is not at all
     * convenient...
     */
    public List getElementsList() {
        // The cache is rebuilt only when the sizes differ, for example after moveElementToIndex
        // has cleared it.
        if (elements.size() != elementsList.size()) {
            elementsList.clear();
            elementsList.addAll(elements);
        }
        return Collections.unmodifiableList(elementsList);
    }

    @Override
    public Iterator iterator() {
        // The iterator comes from the unmodifiable view, so calling remove on it throws
        // UnsupportedOperationException.
        return getElementsList().iterator();
    }

    @Override
    public int size() {
        return elements.size();
    }

    /**
     * Returns a prototype array for this class. It gives the element type of the array returned
     * by toArray().
     *
     * @return a prototype array for this class.
     */
    public abstract Object[] getProtoTypeArray();

    /*
     * listener management */

    public void addSetListener(ModelObjectSetListener msl) {
        listeners.add(msl);
    }

    public void removeSetListener(ModelObjectSetListener msl) {
        listeners.remove(msl);
    }

    protected void fireAdded(ModelObject affected, int loc) {

        fireChange(affected, ModelObjectSetEvent.OBJECT_ADDED, loc);
    }

    protected void fireRemoved(ModelObject affected, int loc) {

        fireChange(affected, ModelObjectSetEvent.OBJECT_REMOVED, loc);
    }

    protected void fireChange(ModelObject affected, int type, int loc) {
        Iterator itl = listeners.iterator();
        // A single event object is built and passed to every listener, with childIndex set
        // directly on it.
        ModelObjectSetEvent evt = new ModelObjectSetEvent(affected, type);
        evt.childIndex = loc;
        while (itl.hasNext()) {
            ((ModelObjectSetListener) itl.next()).changed(this, evt);
        }
    }

    /**
     * getDefaultNamePrefix - return the default element name prefix
     */
    public abstract String getDefaultNamePrefix();

    public String getSeparator() {
        return "_";
    }

    /**
     * The match ignores case. name must not be null, and elements whose name is null never match.
     */
    public boolean containsName(String name) {
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            ModelObject mo = (ModelObject) it.next();
            if (name.equalsIgnoreCase(mo.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both sides are trimmed and case is ignored, so " Orders" finds "ORDERS". A null name returns
     * null.
     */
    public ModelObject getByName(String name) {
        if (name != null) {
            name = name.trim();
            Iterator it = elements.iterator();
            while (it.hasNext()) {
                ModelObject mo = (ModelObject) it.next();
                if (mo.getName() != null && mo.getName().trim().equalsIgnoreCase(name)) {
                    return mo;
                }
            }
        }
        return null;
    }

    public boolean notContainsName(String name) {
        return !containsName(name);
    }

    public boolean containsLongName(String name) {
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            ModelObject mo = (ModelObject) it.next();
            if (name.equalsIgnoreCase(mo.getLongName())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Skips obj itself by identity, so an element may keep its own current long name.
     * ModelObject.allowName calls this with the element being renamed.
     */
    public boolean containsLongName(ModelObject obj, String name) {
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            ModelObject mo = (ModelObject) it.next();
            if((obj != mo) && name.equalsIgnoreCase(mo.getLongName())) {
                return true;
            }
        }
        return false;
    }
 
    /**
     * Same as the method above but for short names. This is the check that setName reaches through
     * allowName.
     */
    public boolean containsName(ModelObject obj, String name) {
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            ModelObject mo = (ModelObject) it.next();
            if((obj != mo) && name.equalsIgnoreCase(mo.getName())) {
                return true;
            }
        }
        return false;
    }
 

    public boolean notContainsLongName(String name) {
        return !containsLongName(name);
    }

    /**
     * getElementClass - return the Class of the elements of this set.
     */
    public Class getElementClass() {
        // The element class is the component type of the prototype array.
        return getProtoTypeArray().getClass().getComponentType();
    }

    /**
     * createName - returns a unique name for a new element of this set.
     */
    protected String createName() {
        // For example, with prefix "Table", separator "_" and count 1, where "TABLE_1" and
        // "Table_2" already exist: the case-insensitive check rejects 1 and 2, so "Table_3" is
        // returned and count is left at 4.
        StringBuffer strName = new StringBuffer();

        strName.append(getDefaultNamePrefix());
        strName.append(getSeparator());

        while (containsName(strName.toString() + String.valueOf(count))) {
            count++;
        }

        strName.append(count++);
        return strName.toString();
    }

    protected void setNameCounter(int newValue) {
        count = newValue;
    }

    public void resetCounter() {
        count = 1;
    }

    /**
     * Steps the name counter back by one
     */
    protected void nameCounterDecrement() {
        // Steps count back so that the next createName tries the previous number again, subject to
        // the same uniqueness check.
        count--;
    }

    public ModelObject getElement(int index) {
        return (ModelObject) elements.get(index);
    }

    public int getIndexOf(ModelObject element) {
        return elements.indexOf(element);
    }

    /* tree support */

    /**
     * getNumberOfChildren - return the number of children
     */
    @Override
    public int getNumberOfChildren() {
        return this.size();
    }

    @Override
    public int getIndexForChild(ModelObject child) {
        return this.getIndexOf(child);
    }

    @Override
    public ModelObject getChild(int index) {
        return this.getElement(index);
    }

    @Override
    public boolean isLeaf() {
        // The set shows as a leaf exactly when it holds no elements.
        return (this.size() <= 0);
    }

    @Override
    public boolean isObjectCollection() {
        return true;
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    /**
     * getObjectGeneratedBy - return the object in the set generated by the given DesignObject
     */
    public ModelIDObject getObjectGeneratedBy(DesignObject designObject) {
        return getObjectGeneratedBy(designObject.getObjectID());
    }

    /**
     * Walks the cached list and casts each element to ModelIDObject. generatorID must not be null;
     * the first element with an equal generator ID is returned, or null when none matches.
     */
    public ModelIDObject getObjectGeneratedBy(String generatorID) {
        for (Iterator cols = this.iterator(); cols.hasNext();) {
            ModelIDObject aModelIDObject = (ModelIDObject) cols.next();
            if (generatorID.equals(aModelIDObject.getGeneratorID())) {
                return aModelIDObject;
            }
        }

        return null;
    }

    /**
     * Scans elements directly and casts each to ModelIDObject. objectID must not be null.
     */
    public ModelIDObject getObjectByID(String objectID) {
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            ModelIDObject mo = (ModelIDObject) it.next();
            if (objectID.equals(mo.getObjectID())) {
                return mo;
            }
        }
        return null;
    }

    /**
     * Matches are added to the caller's collection, and that same collection is returned. Every
     * element must be a DesignObject.
     */
    public Collection getObjectsGeneratedBy(String key, Collection objects) {
        for (Iterator cols = this.iterator(); cols.hasNext();) {
            DesignObject designObject = (DesignObject) cols.next();
            if (key.equals(designObject.getGeneratorID())) {
                objects.add(designObject);
            }
        }

        return objects;
    }

    /**
     * addAllElementsTo - add all elements of this set to to col
     */
    @Override
    public void addAllElementsTo(Collection col) {
        col.addAll(elements);
    }

    public String toString() {
        return getName();
    }

    public String getName() {
        // A blank or null name falls back to the default prefix. super.getName() itself may
        // generate a name when the field is null and an object set is set.
        if (super.getName() == null || super.getName().trim().equalsIgnoreCase("")) {
            return getDefaultNamePrefix();
        }
        return super.getName();
    }

    public DesignObject[] getProtoArray() {
        // Needs getProtoTypeArray to return a DesignObject array type; any other type makes the
        // cast fail with ClassCastException.
        return (oracle.dbtools.crest.model.design.DesignObject[]) getProtoTypeArray();
    }

    public void sortByLongName() {
        Collections.sort(elements, LONG_NAME_COMPARATOR);
    }

    public void sortByName() {
        Collections.sort(elements, NAME_COMPARATOR);
    }

    private int maxIndex = 0;

    /**
     * Keeps the highest index reported so far. After updateMaxIndex(5) and updateMaxIndex(3),
     * nextIndex returns 6 and then 7.
     */
    public void updateMaxIndex(int index) {
        maxIndex = Math.max(maxIndex, index);
    }

    public int nextIndex() {
        maxIndex++;
        return maxIndex;
    }

    @Override
    public boolean canSort() {
        // Reports false, although sort() still sorts the elements by name.
        return false;
    }

    @Override
    public void sort() {
        Collections.sort(elements, NAME_COMPARATOR);
    }

    static class NameComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            // Uses String.compareTo, which is case-sensitive, so "B" sorts before "a". A null name
            // throws NullPointerException.
            return ((LongNameObject) obj1).getName()
                    .compareTo(((LongNameObject) obj2).getName());
        }
    }

    static class NameIgnoreCaseComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            // Ignores case, so "a" sorts before "B".
            return ((LongNameObject) obj1).getName()
                    .compareToIgnoreCase(((LongNameObject) obj2).getName());
        }
    }

    static class LongNameComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            return ((LongNameObject) obj1).getLongName()
                    .compareTo(((LongNameObject) obj2).getLongName());
        }
    }

    static class UpperCaseNameComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            // Upper-cases both names with the default locale before comparing them.
            return ((LongNameObject) obj1).getName()
                    .toUpperCase()
                    .compareTo(((LongNameObject) obj2).getName().toUpperCase());
        }
    }

}
