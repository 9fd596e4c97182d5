/*
 * Container of Flow objects that creates flows, registers them with the design and keeps the set
 * sorted.
 */
package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class FlowSet extends DesignObjectSet {
	private static final Object[] PROTO_TYPE = new Flow[0];
	
    public FlowSet(DesignPart p) {
        super(p);
        // Sorting is switched on for this set.
        requireSort = true;
    }
    
	/**
	 * The given ID is set on the flow before the flow is registered with the design and then added
	 * to this set.
	 */
	public Flow createFlow(String objID) {
		Flow flow = new Flow(getDesignPart());
		flow.setObjectID(objID);
		flow.setDesign(getDesign());
		flow.setParent(this);
		getDesign().addDesignObject(flow);
		add(flow);
		return flow;
	}
	
	
	/**
	 * @see oracle.dbtools.crest.model.design.DesignObjectSet#getProtoTypeArray()
	 */
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	/**
	 * @return "Flow" 
	 */
	protected String getDefaultNamePrefix() {
		return "Flow"; //$NON-NLS-1$
	}
}
