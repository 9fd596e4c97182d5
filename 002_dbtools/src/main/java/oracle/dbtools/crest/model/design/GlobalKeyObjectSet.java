/*
 * Keeps a flat set of the keys found in every key-holding container of a design object set, and
 * keeps it current through listeners. The constructor subscribes to the origin set, so containers
 * added to or removed from it reach addContainer or removeContainer. Each added container is
 * listened to in turn, so its own key additions and removals reach addKey and removeKey.
 * synchronizeWith loads the containers an origin set already holds. Each key added here is
 * reparented to this set.
 */
package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;

public abstract class GlobalKeyObjectSet extends ModelObjectSet
								implements ContainerObjectListener, SetListener {
	
	private DesignPart designPart;
	
	/**
	 * The set starts empty and is filled only by synchronizeWith or by later events.
	 */
	public GlobalKeyObjectSet(DesignObjectSet originSet) {
		super();
		originSet.addSetListener(this);
		setDesign(originSet.getDesign());
	}

	public void add(ModelObject element) {
		super.add(element);
	}

	@Override
	public String getDefaultNamePrefix() {
		return "IDX"; //$NON-NLS-1$
	}

	protected void synchronizeWith(DesignObjectSet o) {
		// Each element is cast to ContainerWithKeyObject; its keys are added and the container is listened to.
		Object[] boxes = o.toArray();
		for (int i = 0; i < boxes.length; i++) {
			addContainer((ContainerWithKeyObject)boxes[i]);
		}
	}

	public void changed(ContainerObject source, ContainerObjectEvent event) {
		// event type 5: key added, 4: key removed
		if (event.isType(5)) {
			addKey((KeyObject)event.getAffectedElement());
		} else if (event.isType(4)) {
			removeKey((KeyObject)event.getAffectedElement());
		}
	}

	public void changed(DesignObjectSet source, SetEvent event) {
		// Origin-set elements that do not hold keys are ignored.
		if (event.getAffected() instanceof ContainerWithKeyObject) {
			if (event.isAdded()) {
				addContainer((ContainerWithKeyObject)event.getAffected());
			} else if (event.isRemoved()) {
				removeContainer((ContainerWithKeyObject)event.getAffected());
			}
		}
	}

	/**
	 * The container is listened to before its keys are copied, so its later key events are also
	 * seen; removeContainer undoes both steps.
	 */
	protected void addContainer(ContainerWithKeyObject container) {
		container.addContainerListener(this);
		KeyObject[] keys = container.getKeys();
		for (int i = 0; i < keys.length; i++) {
			addKey(keys[i]);
		}
	}
	
	/**
	 * The key's parent becomes this set, not its container.
	 */
	protected void addKey(KeyObject key) {
		key.setParent(this);
		add(key);
	}

	protected void removeContainer(ContainerWithKeyObject container) {
		container.removeContainerListener(this);
		KeyObject[] keys = container.getKeys();
		for (int i = 0; i < keys.length; i++) {
			removeKey(keys[i]);
		}
	}
	
	protected void removeKey(KeyObject key) {
		remove(key);
	}
	
	/**
	 * Collects the keys that are unique or primary and skips all others; the cast requires toArray
	 * to return an array whose runtime type is KeyObject[].
	 */
	public Object[] getPKUK() {
		List<KeyObject> arr = new ArrayList<KeyObject>();
		KeyObject[] keys = (KeyObject[]) toArray();
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].isUnique() || keys[i].isPK()) {
				arr.add(keys[i]);
			}
		}
		return arr.toArray();
	}
	
	public DesignPart getDesignPart() {
		return designPart;
	}

	public void setDesignPart(DesignPart designPart) {
		this.designPart = designPart;
	}
}
