/*
 * Holds design objects, including placeholders that point at other design objects, and finds or
 * removes the placeholder for a given target by identity. A placeholder added here gets this
 * collection as its parent before it is stored. Elements are sorted by name in two cases: in
 * doAdd, when sorting was requested at construction and ApplicationView.canLogging is set, and
 * when a SORT_COLLECTION event arrives through changed. createElement returns null, so
 * canCreateElement is only a flag that callers set.
 */
package oracle.dbtools.crest.model.design;

import java.util.Collections;
import java.util.Iterator;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.swingui.ApplicationView;

public class DesignObjectCollection extends ModelIDObjectSet implements SetListener {
	private static final DesignObject[] PROTO_ARRAY = new DesignObject[0];

	protected boolean requireSort = false;

	Object elDescriptor;
	
	private boolean canCreateElement = false;

	public DesignObjectCollection() {
		this.requireSort = false;
	}
	
	public DesignObjectCollection(boolean requireSort) {
		this.requireSort = requireSort;
	}
	
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public ModelIDObject createElement(String name) {
		return null;
	}

	public String getDefaultNamePrefix() {
		return "DesignObject";
	}

	public boolean canCreateElement() {
		return canCreateElement;
	}

	public void setCanCreateElement(boolean canCreate) {
		canCreateElement = canCreate;
	}

	public void add(ModelObject so) {
		// The parent is set before the superclass add runs, so the placeholder already points back
		// to this collection while it is being stored.
		if (so instanceof DesignObjectPlaceHolder) {
			so.setParent(this);
		}
		super.add(so);
	}

	public void doAdd() {
		// Both flags must be true; otherwise elements keep their insertion order.
		if (this.requireSort && ApplicationView.canLogging) {
			sort();
		}
	}

	public void sort() {
		// Reorders the inherited elements list in place.
		Collections.sort(elements, ModelObjectSet.NAME_COMPARATOR);
	}

	public DesignObjectPlaceHolder removePlaceHolderFor(DesignObject object) {
		// Iterates over an array snapshot, so removing an element inside the loop does not disturb
		// the traversal; every element must be a DesignObject for the cast to succeed.
		DesignObject[] elements = (DesignObject[]) toArray();

		for (int i = 0; i < elements.length; i++) {
			DesignObject element = elements[i];

			if (element instanceof DesignObjectPlaceHolder
					&& ((DesignObjectPlaceHolder) element).getDesignObject() == object) {

				// Only the first matching placeholder is removed. It is then detached from the
				// target's object and container listeners, which the placeholder's constructor
				// registered, so it stops receiving the target's events.
				this.remove(element);
				object.removeObjectListener((DesignObjectPlaceHolder) element);
				if (object instanceof ContainerObject) {
					((ContainerObject) object).removeContainerListener((DesignObjectPlaceHolder) element);
				}
				return (DesignObjectPlaceHolder) element;
			}
		}
		return null;
	}

	public boolean containsPlaceHolderFor(DesignObject element) {
		for (Iterator e = this.iterator(); e.hasNext();) {
			DesignObject obj = (DesignObject) e.next();
			// Compares by reference, not equals, so an equal but distinct target does not match.
			if (obj instanceof DesignObjectPlaceHolder && ((DesignObjectPlaceHolder) obj).getDesignObject() == element) {
				return true;
			}
		}
		return false;
	}
	
	public DesignObjectPlaceHolder getPlaceHolderFor(DesignObject element) {
		for (Iterator e = this.iterator(); e.hasNext();) {
			DesignObject obj = (DesignObject) e.next();
			if (obj instanceof DesignObjectPlaceHolder && ((DesignObjectPlaceHolder) obj).getDesignObject() == element) {
				return (DesignObjectPlaceHolder) obj;
			}
		}
		return null;
	}

	public void setElementDescriptor(Object el) {
		elDescriptor = el;
	}

	public Object getElementDescriptor() {
		return elDescriptor;
	}

	public void changed(DesignObjectSet set, SetEvent event) {
		// All other event types are ignored.
		if (SetEvent.SORT_COLLECTION.equals(event)) {
			sort();
		}
	}
}
