/*
 * Holds the keys of one container and reports that container as its parent.
 */
package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class KeyObjectSet extends DesignObjectSet {

	private ContainerWithKeyObject parent = null;

	public KeyObjectSet(DesignPart designPart) {
		super(designPart);
	}

	public void setParentContainer(ContainerWithKeyObject entity) {
		parent = entity;
	}

	public ContainerWithKeyObject getParentContainer() {
		return parent;
	}
	
	public Object getParent() {
		return parent;
	}

	public void remove(DesignObject element) {
		element.setParent(null);
		super.remove(element);
	}
	
	/**
	 * Reorders the set in place: the listed keys come first in list order, then the remaining keys
	 * in their old order. For example, [A,B,C] with the list [C,A] becomes [C,A,B].
	 */
	public void applyOrderFromList(List orderedKeys) {
		List leftKeyObjects = new ArrayList();
		for (Iterator ite = iterator(); ite.hasNext(); ) {
			KeyObject ko = (KeyObject)ite.next(); 
			if (!orderedKeys.contains(ko)) {
				leftKeyObjects.add(ko);
			}
		}
		
		elements.clear();
		elements.addAll(orderedKeys);
		elements.addAll(leftKeyObjects);
	}

}
