/*
 * Holds the phone objects of a design part and creates new ones registered with the design and
 * added to this set.
 */
package oracle.dbtools.crest.model.businessinfo;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class BIPhoneSet extends DesignObjectSet {
	
	private static final Object[] PROTO_TYPE = new BIPhone[0];
	
	public BIPhoneSet(final DesignPart adesignPart) {
		super(adesignPart);
		requireSort = true;
	}
	
	/**
	 * Sets ID, design and parent first, then registers the phone with the design and adds it here.
	 */
	public BIPhone createPhone(final String anID) {
		BIPhone p = new BIPhone(getDesignPart());
		p.setObjectID(anID);
		p.setDesign(getDesign());
		p.setParent(this);
		getDesign().addDesignObject(p);
		add(p);
		return p;
	}
	
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}
	
	protected String getDefaultNamePrefix() {
		return Messages.getString("BIPhoneSet.Phone");
	}

}
