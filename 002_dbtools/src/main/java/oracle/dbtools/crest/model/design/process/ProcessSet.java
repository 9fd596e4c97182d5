/*
 * Keeps the Process objects of a data flow design. Whether a process is new (createProcess) or
 * existing (addProcess), it is appended to the design part's process order list, registered with
 * the design, the part is marked dirty, and it joins this set. The design part must be a
 * DataFlowDesign, or the cast fails.
 */
package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class ProcessSet extends DesignObjectSet {
	private static final Object[] PROTO_TYPE = new Process[] {};

	public ProcessSet(DesignPart designPart) {
		super(designPart);
	}

	public Process createProcess(String id) {
		Process process = new Process(getDesignPart());
		process.setObjectID(id);
		process.setDesign(getDesign());
		process.setParent(this);
		((DataFlowDesign) getDesignPart()).getProcessOrderList().add(process);
		getDesign().addDesignObject(process);
		getDesignPart().setDirty(true);
		add(process);
		return process;
	}
	
	/**
	 * Adopts an existing process by rebinding its design part, design and parent to this set.
	 * Nothing checks for earlier membership, so adding a process twice lists it twice in the order
	 * list.
	 */
	public void addProcess(Process src){
		Process process = src;
		process.setDesignPart(getDesignPart());
		process.setDesign(getDesign());
		process.setParent(this);
		((DataFlowDesign) getDesignPart()).getProcessOrderList().add(process);
		getDesign().addDesignObject(process);
		getDesignPart().setDirty(true);
		add(process);
	}

	@Override
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	@Override
	protected String getDefaultNamePrefix() {
		return "Process";
	}
}
