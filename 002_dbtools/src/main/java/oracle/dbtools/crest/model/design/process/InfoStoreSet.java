/*
 * Keeps the sorted set of InfoStore objects in a design part. createInfoStore sets the given ID,
 * the design and this set as parent, registers the store with the design and then adds it here.
 */
package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class InfoStoreSet extends DesignObjectSet {
	private static final Object[] PROTO_TYPE = new InfoStore[] {};

	public InfoStoreSet(DesignPart designPart) {
		super(designPart);
		requireSort  = true;
	}

	public InfoStore createInfoStore(String id) {
		InfoStore infoStore = new InfoStore(getDesignPart());
		infoStore.setObjectID(id);
		infoStore.setDesign(getDesign());
		infoStore.setParent(this);
		getDesign().addDesignObject(infoStore);
		add(infoStore);
		return infoStore;
	}

	@Override
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	/**
	 * Prefix used for default names of new stores.
	 */
	@Override
	protected String getDefaultNamePrefix() {
		return "InfoStore";
	}
}
