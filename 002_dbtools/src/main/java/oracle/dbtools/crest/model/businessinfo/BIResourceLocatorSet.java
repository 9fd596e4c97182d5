/*
 * Holds the resource locators of a design part and creates new ones registered with the design and
 * added to this set.
 */
package oracle.dbtools.crest.model.businessinfo;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class BIResourceLocatorSet extends DesignObjectSet {;
	
	private static final Object[] PROTO_TYPE = new BIResourceLocator[0];
	
	public BIResourceLocatorSet(final DesignPart adesignPart) {
		super(adesignPart);
		requireSort = true;
	}
	
	/**
	 * Sets ID, design and parent first, then registers the locator with the design and adds it
	 * here.
	 */
	public BIResourceLocator createResLocator(final String anID) {
		BIResourceLocator r = new BIResourceLocator(getDesignPart());
		r.setObjectID(anID);
		r.setDesign(getDesign());
		r.setParent(this);
		getDesign().addDesignObject(r);
		add(r);
		return r;
	}

	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}
	
	protected String getDefaultNamePrefix() {
	    // A fixed literal rather than a Messages lookup, so this name prefix does not change with
	    // the resource bundle.
	    return "ResLocator"; //$NON-NLS-1$
	}
}
