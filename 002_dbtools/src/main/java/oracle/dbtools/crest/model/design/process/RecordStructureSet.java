/*
 * Keeps the sorted set of RecordStructure objects in a design part. createRecordStructure sets the
 * given ID, the design and this set as parent, registers the object with the design and then adds
 * it here.
 */
package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class RecordStructureSet extends DesignObjectSet {
	private static final Object[] PROTO_TYPE = new RecordStructure[] {};

	public RecordStructureSet(DesignPart designPart) {
		super(designPart);
		requireSort = true;
	}

	public RecordStructure createRecordStructure(String id) {
		RecordStructure objectStore = new RecordStructure(getDesignPart());
		objectStore.setObjectID(id);
		objectStore.setDesign(getDesign());
		objectStore.setParent(this);
		getDesign().addDesignObject(objectStore);
		add(objectStore);
		return objectStore;
	}

	@Override
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	@Override
	protected String getDefaultNamePrefix() {
		return "RecordStructure";
	}
}
