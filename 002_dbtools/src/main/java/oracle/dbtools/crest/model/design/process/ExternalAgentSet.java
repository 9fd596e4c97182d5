/*
 * Container of ExternalAgent objects that creates agents, registers them with the design and keeps
 * the set sorted.
 */
package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**A set of ExternalAgent*/

public class ExternalAgentSet extends DesignObjectSet {
	/**
	 * Empty typed array returned by getProtoTypeArray.
	 */
	private static final Object[] PROTO_TYPE = new ExternalAgent[0];
	public ExternalAgentSet(DesignPart parent) {
		super(parent);
		// Sorting is switched on for this set.
		requireSort = true;
	}
	
	/**
	 * The ID is used as given; the agent is registered with the design before it is added to this
	 * set.
	 */
	public ExternalAgent createExternalAgent(String objID) {
		ExternalAgent externalAgent = new ExternalAgent(getDesignPart());
		externalAgent.setObjectID(objID);
		externalAgent.setDesign(getDesign());
		externalAgent.setParent(this);
		getDesign().addDesignObject(externalAgent);
		add(externalAgent);
		return externalAgent;
	}
	/**
	 * @see oracle.dbtools.crest.model.design.DesignObjectSet#getProtoTypeArray()
	 */
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	/**
	 * @return "ExtAgent" 
	 */
	protected String getDefaultNamePrefix() {
		return ExternalAgent.TYPE_NAME;
	}

}
