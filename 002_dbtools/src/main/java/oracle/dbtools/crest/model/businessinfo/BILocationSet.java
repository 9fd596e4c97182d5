/*
 * Holds the locations of a design part and creates new ones registered with the design and added
 * to this set.
 */
package oracle.dbtools.crest.model.businessinfo;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class BILocationSet extends DesignObjectSet {
	
    private static final Object[] PROTO_TYPE = new BILocation[0];

	public BILocationSet(final DesignPart adesignPart) {
		super(adesignPart);
		requireSort = true;
	}

	/**
	 * Sets ID, design and parent first, then registers the location with the design and adds it to
	 * the set.
	 */
	public BILocation createLocation(final String anID) {
		BILocation aLocation = new BILocation(getDesignPart());
		aLocation.setObjectID(anID);
		aLocation.setDesign(getDesign());
		aLocation.setParent(this);
		getDesign().addDesignObject(aLocation);
		add(aLocation);
		return aLocation;
	}

	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	protected String getDefaultNamePrefix() {
		return Messages.getString("BILocationSet.Location");
	}


}
