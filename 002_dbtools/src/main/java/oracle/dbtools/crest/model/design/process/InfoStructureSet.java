/*
 * Keeps the InfoStructure objects of a design part. createInfoStructure sets the ID, the design
 * and this set as parent, registers the object with the design, then adds it. Unlike the store and
 * record structure sets, this one does not set requireSort.
 */
package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class InfoStructureSet extends DesignObjectSet {
	private static final Object[] PROTO_TYPE = new InfoStructure[] {};

	public InfoStructureSet(DesignPart designPart) {
		super(designPart);
	}

	public InfoStructure createInfoStructure(String id) {
		InfoStructure infoStructure = new InfoStructure(getDesignPart());
		infoStructure.setObjectID(id);
		infoStructure.setDesign(getDesign());
		infoStructure.setParent(this);
		getDesign().addDesignObject(infoStructure);
		add(infoStructure);
		return infoStructure;
	}

	@Override
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	@Override
	protected String getDefaultNamePrefix() {
		return "InfoStructure";
	}
}
