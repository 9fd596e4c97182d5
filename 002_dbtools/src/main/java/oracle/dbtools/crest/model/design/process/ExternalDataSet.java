/*
 * Container of ExternalData objects that creates items and registers them with the design.
 */
package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**A set of ExternalData*/

public class ExternalDataSet extends DesignObjectSet {
	private static final Object[] PROTO_TYPE = new ExternalData[0];

	/**
	 * Unlike the agent and flow sets, this constructor does not turn on sorting.
	 */
	public ExternalDataSet(DesignPart parent) {
		super(parent);
	}

	/**
	 * Sets ID, design and parent first, then registers the item with the design and adds it here.
	 */
	public ExternalData createExternalData(String objID) {
		ExternalData externalData = new ExternalData(getDesignPart());
		externalData.setObjectID(objID);
		externalData.setDesign(getDesign());
		externalData.setParent(this);
		getDesign().addDesignObject(externalData);
		add(externalData);
		return externalData;
	}
	/**
	 * @see oracle.dbtools.crest.model.design.DesignObjectSet#getProtoTypeArray()
	 */
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	/**
	 * @return "ExtData" 
	 */
	protected String getDefaultNamePrefix() {
		return "ExtData"; //$NON-NLS-1$
	}

}
