/*
 * Holds Design objects and creates them on demand. createElement makes the new design current,
 * gives it the supplied id or a new GUID, names it "Untitled_<n>", lets the persistence manager
 * read system initialisation, and then adds it.
 */
package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.GUID;

public class DesignSet extends ModelIDObjectSet {
	public DesignSet(ApplicationView appView) {
		super();
		this.appView = appView;
	}

	public ApplicationView getAppView() {
		return this.appView;
	}

	private Object elDescriptor;

	public ModelIDObject createElement(String objectId) {
		Design design = new Design(getAppView());
		getAppView().setCurrentDesign(design);
		if (objectId != null && !"".equalsIgnoreCase(objectId)) {
			design.setObjectID(objectId);
		} else {
			design.setObjectID(new GUID().toString());
		}
		design.setName(createName(true));
		design.setParent(this);
		getAppView().getPersistenceManager().readSystemInit(design);
		add(design);
		return design;
	}

	/**
	 * Numbering starts at the set size, plus one when the flag is true. For example, two designs
	 * with the flag true try "Untitled_3" first, then keep counting up until a name is free.
	 */
	public String createName(boolean activeDesigNoNeedCopy) {
		StringBuffer result = new StringBuffer();
		result.append(getDefaultNamePrefix());
		result.append(getSeparator());
		int num = size();
		if (activeDesigNoNeedCopy) {
			num++;
		}
		while ((getByName(result.toString() + String.valueOf(num))) != null) {
			num++;
		}
		result.append(num);
		return result.toString();

	}

	public String getDefaultNamePrefix() {
		return "Untitled";
	}

	private ApplicationView appView;
	private final static ModelIDObject[] PROTO_ARRAY = new Design[0];

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public boolean canCreateElement() {
		return true;
	}

	public void setElementDescriptor(Object obj) {
		this.elDescriptor = obj;
	}

	public Object getElementDescriptor() {
		return elDescriptor;
	}

}
