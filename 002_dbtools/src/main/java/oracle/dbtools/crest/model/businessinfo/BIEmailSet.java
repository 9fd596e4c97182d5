/*
 * Holds the email objects of a design part and creates new ones registered with the design and
 * added to this set.
 */
package oracle.dbtools.crest.model.businessinfo;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class BIEmailSet extends DesignObjectSet {
	
	private static final Object[] PROTO_TYPE = new BIEmail[0];
	
	public BIEmailSet(final DesignPart adesignPart) {
		super(adesignPart);
		requireSort = true;
	}
	
	/**
	 * Sets ID, design and parent first, then registers the email with the design and adds it here.
	 */
	public BIEmail createEmail(final String anID) {
		BIEmail e = new BIEmail(getDesignPart());
		e.setObjectID(anID);
		e.setDesign(getDesign());
		e.setParent(this);
		getDesign().addDesignObject(e);
		add(e);
		return e;
	}
	
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}
	
	protected String getDefaultNamePrefix() {
		return Messages.getString("BIEmailSet.Email");
	}

}
