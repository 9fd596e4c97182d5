/*
 * A container that holds a subset of another container's elements and follows that container as a
 * listener. setContainerObject moves the container and object listeners from the old container to
 * the new one. After that, add accepts only elements that belong to that container, unless a
 * subclass turns the check off through shouldCheckContainer. When the container reports an event
 * of type 1, the element it names is removed here as well, and remove(ContainedObject) fires the
 * same type-1 event on the shared event object.
 */
package oracle.dbtools.crest.model;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerObjectEvent;
import oracle.dbtools.crest.model.design.ContainerObjectListener;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * A container object holding a subset of the elements of another container,
 * to which it listens.
 */
@SuppressWarnings("rawtypes")
public abstract class SubsetCO extends ContainerObject implements
		ContainerObjectListener, LongNameObject {
	
	// the container the elements are taken from
	private ContainerObject container;
	/**
	 * Reused by getLongName, which empties it at the start of each call.
	 */
	private StringBuffer buffer = new StringBuffer();
	private static final Logger LOGGER = new Logger(SubsetCO.class);

	public SubsetCO(DesignPart designPart) {
		super(designPart);
	}

	public void setContainerObject(ContainerObject container) {
		// The listeners are taken off the old container first, so its events no longer reach this
		// subset.
		if (this.container != null) {
			this.container.removeContainerListener(this);
			this.container.removeObjectListener(this);
		}
		if (container != null) {
			container.addContainerListener(this);
			container.addObjectListener(this);
		}
		this.container = container;
	}

	public void add(ContainedObject object) {
		if (shouldCheckContainer()) {
			// With checking on, calling add before a container is set throws
			// IllegalStateException.
			if (container == null) {
				throw new IllegalStateException(Messages
						.getString("SubsetCO.0")); //$NON-NLS-1$
			}
			if (object.belongsTo(container)) {
				super.add(object);
			} else {
				throw new IllegalArgumentException(
						MessageFormat.format(
								Messages.getString("SubsetCO.TryingToAddElement"), //$NON-NLS-1$
								new Object[] { getClass(), container.getLongName(), object.getLongName() })); //$NON-NLS-1$
			}
		} else {
			super.add(object);
		}
	}

	protected boolean shouldCheckContainer() {
		return true;
	}

	public void changed(ContainerObject co, ContainerObjectEvent coe) {
		// remove a contained element when it is removed from the container
		// (event type 1)
		if (coe.isType(1)) {
			// The cast assumes the element carried by the event is a ContainedObject.
			remove((ContainedObject) coe.getElement());
		}
	}

	public Class getContainedClass() {
		// With no container, this logs and returns ContainedObject.class instead of throwing.
		if(getContainerObject() == null) {
            LOGGER.error("SubsetCO container null in: "+getClass()); //$NON-NLS-1$
            LOGGER.error("\tdo not use container.remove(subset) but subset.remove()"); //$NON-NLS-1$
            return ContainedObject.class; 
        }
		return getContainerObject().getContainedClass();
	}

	public String getLongName() {
		// With container name "Orders" and name "Open" the result is "Orders.Open"; without a
		// container it is just the name.
		buffer.setLength(0);
		if (container != null) {
			buffer.append(container.getName());
			buffer.append('.');
		}
		buffer.append(getName());
		return buffer.toString();
	}

	public ContainerObject getTopLevelContainer() {
		return container;
	}

	public ContainerObject getContainerObject() {
		return container;
	}

	public ContainedObject createContainedObject(String name) {
		return null;
	}

	/**
	 * Used when we need to remove an object from the Design
	 */
	public void remove() {
		// The being-removed flag makes a second call do nothing and stops re-entry while listeners
		// react.
		if (!getIsBeingRemoved()) {
			setIsBeingRemoved(true);
			clearElements();
			if (getDesignObjectSet() != null)
				getDesignObjectSet().remove(this);
			// The affected object is set on the shared OBJECT_REMOVED constant right before
			// firing, since other senders overwrite it.
			ObjectChangeEvent oce = ObjectChangeEvent.OBJECT_REMOVED;
			oce.setAffected(this);
			fireChange(oce);
		}
	}

	@SuppressWarnings("unchecked")
	public void clearElements() {
		getElementsCollection().clear();
		// Fires sharedEvent with whatever type and element it last held.
		fireChange(sharedEvent);
	}

	@SuppressWarnings("unchecked")
	public void remove(ContainedObject object) {
		// Does nothing for null, for an element not in this subset, or when isWriteable is false.
		if (object != null && isWriteable()) {
			if (getElementsCollection().contains(object)) {
				getElementsCollection().remove(object);
				// The element leaves the collection and the local id table, and stops being
				// listened to, before listeners are told of the removal.
				removeLocalId(object.getObjectID());
				object.removeObjectListener(this);
				sharedEvent.setElement(object);
				// event type 1: element removed
				sharedEvent.setType(1);
				fireChange(sharedEvent);
			}
		}
	}
}
