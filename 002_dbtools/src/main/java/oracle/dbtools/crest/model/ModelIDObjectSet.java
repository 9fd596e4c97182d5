/*
 * Holds model objects that are identified by string object IDs. Adding an object gives it this
 * set's design if it has none, and a new global ID if it lacks one and the set has a design.
 * Lookup and removal by ID scan the elements in iteration order. Sorting is allowed only while
 * ApplicationView.canLogging is true.
 */
package oracle.dbtools.crest.model;

import java.util.Comparator;
import java.util.Iterator;

import oracle.dbtools.crest.swingui.ApplicationView;

public abstract class ModelIDObjectSet extends ModelObjectSet {

    public static ObjectIDComparator OBJECT_ID_COMPARATOR =
        new ObjectIDComparator();

    public void add(ModelObject element) {
    	if (element instanceof ModelIDObject) {
    		ModelIDObject modelIDObject = (ModelIDObject)element;
    		if (modelIDObject.getDesign() == null) {
    			modelIDObject.setDesign(getDesign());
    		}
    		// An object added to a set with no design keeps a null ID.
    		if (modelIDObject.getObjectID() == null  && getDesign() != null) {
    			modelIDObject.createGlobalID();
    		}
    	}
    	super.add(element);
    }


    public abstract ModelIDObject createElement(String name);


    public boolean containsId(String id) {
        return null != getById(id);
    }


    public ModelIDObject getById(String id) {
        Iterator i = iterator();

        while (i.hasNext()) {
            ModelIDObject element = (ModelIDObject)i.next();

            // Each element must have a non-null ID, because equals is called on it; a null
            // argument matches nothing.
            if (element.getObjectID().equals(id)) {
                return element;
            }
        }

        return null;
    }


    public boolean remove(String id) {
        Iterator i = iterator();

        while (i.hasNext()) {
            ModelIDObject element = (ModelIDObject)i.next();

            if (element.getObjectID().equals(id)) {
                // Only the first element whose ID matches is removed.
                return remove(element);
            }
        }

        return false;
    }


    public Comparator getElementSorter() {
        return LONG_NAME_COMPARATOR;
    }


    public boolean canCreateElement() {
        return false;
    }
    
    public boolean canSort() {
	return ApplicationView.canLogging;
    }

    static class ObjectIDComparator implements Comparator {

        public int compare(Object o1, Object o2) {

            if (o1 instanceof ModelIDObject &&
                o2 instanceof ModelIDObject) {

                return  ((ModelIDObject)o1).getObjectID().compareTo(
                                                    ((ModelIDObject)o2).getObjectID());
            }

            // Reached when either object is not a ModelIDObject; both are then compared by their
            // toString text.
            return o1.toString().compareTo(o2.toString());
        }

    }
}
