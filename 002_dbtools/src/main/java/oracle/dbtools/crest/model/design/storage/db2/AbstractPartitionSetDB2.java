/*
 * Provides partition sets with one creation path. A subclass's instantiateElement supplies the
 * object, which then receives the storage design, the ID, a generated name and the design before
 * it is added to this set.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class AbstractPartitionSetDB2 extends StorageObjectSet {
	public ModelIDObject createElement(String id) {
		AbstractPartitionDB2 element = instantiateElement();
		element.setStorageDesign(getStorageDesign());
		element.setObjectID(id);
		element.setName(createName());
		element.setDesign(getDesign());

		add(element);
		return element;
	}

	/**
	 * Subclasses return a new, unattached partition object here, and createElement does all the
	 * wiring.
	 */
	public abstract AbstractPartitionDB2 instantiateElement();

}
