/*
 * Holds the contacts of a design part and creates new ones already wired to the design and to this
 * set.
 */
package oracle.dbtools.crest.model.businessinfo;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class BIContactSet extends DesignObjectSet {
	
	public BIContactSet(final DesignPart adesignPart) {
		super(adesignPart);
		requireSort = true;
	}
	
	/**
	 * The ID, design and parent are set before the contact is registered with the design and added
	 * to this set.
	 */
	public BIContact createContact(final String anID) {
		BIContact c = new BIContact(getDesignPart());
		c.setObjectID(anID);
		c.setDesign(getDesign());
		c.setParent(this);
		getDesign().addDesignObject(c);
		add(c);
		return c;
	}
	
	protected String getDefaultNamePrefix() {
		return Messages.getString("BIContactSet.Contact");
	}
	
	/**
	 * Shared zero-length array typed as BIContact, handed out by getProtoTypeArray.
	 */
	private static final Object[] PROTO_TYPE = new BIContact[0];
	
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}
	
	
}
