/*
 * Stands in for a target design object and delegates name, long name, toString and the engineering
 * flags to it when one is set, falling back to its own values otherwise. The constructors that
 * take a target register the placeholder as the target's object listener and, for container
 * targets, as its container listener. Name changes and container changes on the target are then
 * re-fired as change events of the placeholder. Here it reports zero children, so the selection
 * and shouldEngineer propagation loops do nothing. setObject moves only the object listener, not
 * the container listener.
 */
package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Placeholder that points to another design object.
 */
public class DesignObjectPlaceHolder extends DesignObject implements ObjectListener, ContainerObjectListener {
	private DesignObject object;

	private static final Logger logger = new Logger(
			DesignObjectPlaceHolder.class);

	/**
	 * Set only through the three-argument constructor.
	 */
	protected boolean propagate = false;

	/**
	 * One event instance reused by every container change and mutated in place.
	 */
	protected ContainerObjectEvent sharedEvent = new ContainerObjectEvent();


	public DesignObjectPlaceHolder(DesignPart designPart) {
		super(designPart);
	}

	public DesignObjectPlaceHolder(DesignPart designPart, String name) {
		super(designPart);
		this.setName(name);
	}

	/**
	 * designObject must not be null, because its design is read before the listener registration.
	 */
	public DesignObjectPlaceHolder(DesignPart designPart, DesignObject designObject) {
		super(designPart);
		object = designObject;
		setDesign(designObject.getDesign());
		if (getDesignObject() != null) {
			getDesignObject().addObjectListener(this);
			if (getDesignObject() instanceof ContainerObject) {
				((ContainerObject) getDesignObject()).addContainerListener(this);
			}
		}
	}
	
	public DesignObjectPlaceHolder(DesignObject designObject) {
		// The placeholder joins the target's own design part.
		this(designObject.getDesignPart(), designObject);
	}

	public DesignObjectPlaceHolder(DesignPart designPart, DesignObject designObject, boolean propagate) {
		this(designPart, designObject);
		this.propagate = propagate;
	}

	public void setObject(DesignObject obj) {
		// Detaches from the old target first, so it no longer notifies this placeholder after the
		// swap.
		if (getDesignObject() != null) {
			getDesignObject().removeObjectListener(this);
		}
		object = obj;
		if (getDesignObject() != null) {
			getDesignObject().addObjectListener(this);
		}
	}

	public Object getObject() {
		return object;
	}
	
	public DesignObject getDesignObject() {
		return object;
	}
	
	public String getName() {
		// The target's name is used only if it is non-null and non-empty. For example, a target
		// named "" leaves the placeholder's own name.
		return (object != null && object.getName() != null && !"".equals(object.getName()) ? object.getName() : super.getName());
	}

	public boolean isDesignLevelAccessibleObject() {
		return false;
	}

	public String getObjectTypeName() {
		return "StorageObjectPlaceHolder"; //$NON-NLS-1$
	}

	public String getIDPrefix() {
		return getPreference("StorageObjectPlaceHolder"); //$NON-NLS-1$
	}

	public int getNumberOfChildren() {
		return 0;
	}

	public ModelObject getChild(int index) {
		return null;
	}

	public int getIndexForChild(ModelObject child) {
		return -1;
	}

	public boolean isLeaf() {
		return true;
	}

	/**
	 * Stores the parent on the inherited field; DesignObjectCollection.add calls this with itself.
	 */
	public void setParent(Object parent) {
		this.parent = parent;
	}

	public Object getParent() {
		// Falls back to the superclass lookup when no parent was stored.
		return (parent != null ? parent : super.getParent());
	}

	public void setShouldEngineer(boolean newValue) {
		// With no target the value is dropped, and getShouldEngineer then reports false.
		if (getDesignObject() != null) {
			getDesignObject().setShouldEngineer(newValue);
			if (propagate) {
				propagateShouldEngineer(newValue);
			}
		}
	}
	
	public boolean getShouldEngineer() {
		return (getDesignObject() != null ? getDesignObject().getShouldEngineer() : false);
	}

	public String toString() {
		return (getObject() != null ? getObject().toString() : super.toString());
	}

	public void showPropertyDialog() {
	}

	public void changed(DesignObject object, ObjectChangeEvent event) {
		// Only NAME_CHANGED is relayed, as DESIGN_OBJECT_NAME_CHANGED.
		if (event.isType(ObjectChangeEvent.NAME_CHANGED)) {
			fireChange(ObjectChangeEvent.DESIGN_OBJECT_NAME_CHANGED);
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean value) {
		selected = value;
		if (propagate) {
			propagateSelected(value);
		}
	}

	public void propagateSelected(boolean value) {
		int size = getNumberOfChildren();
		for (int i = 0; i < size; i++) {
			((DesignObject) getChild(i)).setSelected(value);
		}
	}

	public void propagateShouldEngineer(boolean value) {
		int size = getNumberOfChildren();
		for (int i = 0; i < size; i++) {
			ModelObject child = getChild(i);
			if (child instanceof DesignObject) {
				((DesignObject) child).setShouldEngineer(value);
			}
		}
	}
	
	public boolean shouldBeEngineered() {
		return (getDesignObject() != null ? getDesignObject().shouldBeEngineered() : false);
	}

	public void changed(ContainerObject container, ContainerObjectEvent event) {
		// The listener array only sets how many times fireChange runs. With three listeners it
		// fires three times, and an exception on one pass is logged while the loop continues.
		sharedEvent.setType(6);
		sharedEvent.setElement(container);
		Object[] listeners = getListeners().toArray(new ObjectListener[0]);
		for (int i = 0; i < listeners.length; i++) {
			try {
				fireChange(new ObjectChangeEvent(Messages.getString("DesignObjectPlaceHolder.DesignObjectNameChanged"))); //$NON-NLS-1$
			} catch (Exception ex) {
				logger.error("Listener caused exception: ", ex); //$NON-NLS-1$
			}
		}
	}
	
	public String getLongName() {
		// The target's long name is used only when the target's plain name is non-empty, mirroring
		// getName.
		return (getDesignObject() != null && getDesignObject().getName() != null && !"".equals(getDesignObject().getName()) ? getDesignObject().getLongName() : super.getLongName());
	}

}
