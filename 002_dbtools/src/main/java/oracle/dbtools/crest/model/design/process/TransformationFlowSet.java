package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The TransformationFlowSet specifies the owned objects of an TransformationModel.
 */
public class TransformationFlowSet extends DesignObjectSet
{
	// Prototype instance that identifies the instance type of this DesignObjectSet.
	private static final Object[] PROTO_TYPE = new TransformationFlow[0];
	
	/**
	 * Elements of this set are kept sorted.
	 */
	public TransformationFlowSet(DesignPart part) {
		super(part);
		requireSort = true;
	}

	/**
	 * Creates a flow with the given ID, owned by this set, and registers it with the design. The
	 * ID is used as given, with no check for null or duplicates.
	 */
	public TransformationFlow createFlow(String objectID) {
		TransformationFlow flow = new TransformationFlow(getDesignPart());
		flow.setObjectID(objectID);
		flow.setDesign(getDesign());
		flow.setParent(this);
		getDesign().addDesignObject(flow);
		// The flow is registered with the design before it joins this set, so it is known to the
		// design by the time set listeners see the add.
		add(flow);
		return flow;
	}

	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	protected String getDefaultNamePrefix() {
		return "Flow";
	}
	
}
