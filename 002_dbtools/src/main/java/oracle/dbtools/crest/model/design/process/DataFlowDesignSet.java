/*
 * Keeps the data flow diagrams of one process model and creates them with IDs and numbered default
 * names. Creating a diagram sets the shared design, an object ID taken from the given name or
 * generated, a fresh name from createName, and this set as parent before adding it. The ordering
 * methods wrap each diagram in a DFDHelper, put top-level diagrams first, and then place each
 * child after the chain of parents found by parent ID.
 */
package oracle.dbtools.crest.model.design.process;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.util.GUID;

public class DataFlowDesignSet extends ModelIDObjectSet {

	/**
	 * Prototype array
	 */
	private static final ModelIDObject PROTO_ARRAY[] = new DataFlowDesign[0];		
	
	/**
	 * element descriptor
	 */
	private Object elDescriptor;
	
	/**
	 * reference to Data Flow Model
	 */
	private ProcessModel processModel;

	/**
	 * common design reference
	 */
	private Design dsn;

	/**
	 * Constructor creates Data Flow Design Set
	 * @param processModel
	 */
	public DataFlowDesignSet(ProcessModel processModel) {
		// The design is read from the process model once here, so processModel must not be null.
		super();
		this.processModel = processModel;
		this.setDesign(processModel.getDesign());
		setElementDescriptor(DataFlowDesign.class);
	}
	
	@Override
	public ModelIDObject createElement(String name) {
		// A non-empty name becomes the object ID, not the display name; otherwise a new GUID
		// string is used, and the display name always comes from createName.
		DataFlowDesign dfd = new DataFlowDesign(getProcessModel());
		dfd.setDesign(this.getDesign());		
		if ((name != null) && (!"".equalsIgnoreCase(name)))    
			dfd.setObjectID(name);
		else 
			dfd.setObjectID(new GUID().toString());
		dfd.setName(this.createName());
		dfd.setParent(this);
		add(dfd);
		return dfd;
	}
	
	public ModelIDObject createElement(String name, boolean topLevel) {
		// Works like the one-argument form, but passes topLevel to the diagram and lets it create
		// its own global ID when no name is given.
		DataFlowDesign dfd = new DataFlowDesign(getProcessModel(), topLevel);
		dfd.setDesign(this.getDesign());
		if ((name != null) && (!"".equalsIgnoreCase(name)))    
			dfd.setObjectID(name);
		else 
			dfd.createGlobalID();
		dfd.setName(this.createName());
		dfd.setParent(this);
		add(dfd);
		return dfd;
	}	

	@Override
	protected String createName() {
		// prefix, separator and the first number not yet used by an element
		StringBuffer defaultName = new StringBuffer();
		defaultName.append(getDefaultNamePrefix());
		defaultName.append(getSeparator());
		// Counting starts one past the current size and steps up until the name is free: with two
		// elements and one already named with number 3, the result ends in 4.
		int num = size() + 1;
		while (getByName(defaultName.toString() + String.valueOf(num)) != null)
			num++;
		defaultName.append(num);
		return defaultName.toString();
	}	
	
	@Override
	public Object[] getProtoTypeArray() {	
		return PROTO_ARRAY;
	}

	@Override
	public String getDefaultNamePrefix() {	    	    
		return "Data Flow Diagram";
	}

	@Override
	public boolean canCreateElement() {
		return true;
	}

	public ProcessModel getProcessModel() {
		return processModel;
	}

	public Object getElementDescriptor() {
		return elDescriptor;
	}
	
	public void setElementDescriptor(Object descriptor) {
		elDescriptor = descriptor;		
	}

	@Override
	public Design getDesign() {
		return dsn;
	}
	
	@Override
	public void setDesign(Design design) {
		dsn = design;		
	}

	/**
	 * Order data flow designs: top level, then, children
	 */
	public void orderDataFlowDesigns() {
		List list2b2 = new ArrayList();
		List ordered_list = new ArrayList();
		
		// Top-level diagrams are inserted at index 0, so they come before all children, in reverse
		// of their order in elements.
		for (int i=0; i < elements.size(); i++) {
			DataFlowDesign dfd = (DataFlowDesign)elements.get(i);
			DFDHelper helper = new DFDHelper();
			helper.id = dfd.getObjectID();
			helper.object = dfd;
			helper.parent_id = dfd.getParentDFD_ID();
			helper.top_level_dfd_design = dfd.isTopLevel();
			if (helper != null) {
				if (helper.top_level_dfd_design)
					ordered_list.add(0, helper);
				else
					list2b2.add(helper);
			}			
		}		
		
		orderDFDs_byParent(list2b2, ordered_list);
		
		// elements is rebuilt only when the ordered list has as many entries as elements;
		// otherwise its order stays as it was.
		if (elements.size() == ordered_list.size()) {
			elements.clear();
			elementsList.clear();
			for (int i=0; i < ordered_list.size(); i++) {
				DFDHelper helper = (DFDHelper)ordered_list.get(i);
				elements.add(helper.object);
			}
		}
	}
	
	/**
	 * Builds the same order as orderDataFlowDesigns, but appends the diagrams to the caller's list
	 * and leaves elements untouched.
	 */
	public void addOrderedDataFlowDesigns(List ordered_list) {
		List list2b2 = new ArrayList();		
		List orderedHelpers = new ArrayList();
		
		for (int i=0; i < elements.size(); i++) {
			DataFlowDesign dfd = (DataFlowDesign)elements.get(i);
			DFDHelper helper = new DFDHelper();
			helper.id = dfd.getObjectID();
			helper.object = dfd;
			helper.parent_id = dfd.getParentDFD_ID();
			helper.top_level_dfd_design = dfd.isTopLevel();
			if (helper != null) {
				if (helper.top_level_dfd_design)
					orderedHelpers.add(0, helper);
				else
					list2b2.add(helper);
			}			
		}
		
		orderDFDs_byParent(list2b2, orderedHelpers);				
		
		for (int i=0; i < orderedHelpers.size(); i++) {
			DFDHelper helper = (DFDHelper)orderedHelpers.get(i);
			ordered_list.add(helper.object);
		}
	}
	
	private void orderDFDs_byParent(List list2b2, List ordered_list) {	
		// Example: top-level A, then B with parent C and C with parent A, listed as B, C: B pulls
		// in C first, and C is skipped later, giving A, C, B. DFDHelper has no equals, so contains
		// compares helpers by identity.
		for (int i=0; i < list2b2.size(); i++) {
			DFDHelper helper = (DFDHelper)list2b2.get(i);
			if (ordered_list.contains(helper)) {
				continue;
			} else {
				addParent(helper, list2b2, ordered_list);
				ordered_list.add(helper);
			}
		}
	}
	
	private void addParent(DFDHelper aDFDHelper, List list2b2, List ordered_list) {
		// Parents are looked up only among the non-top-level helpers, so a top-level parent,
		// already in the list, is not added again; the recursion adds the oldest ancestor first.
		if (aDFDHelper.parent_id != null) {
			for (int i = 0; i < list2b2.size(); i++) {
				DFDHelper parent = (DFDHelper)list2b2.get(i);

				if (parent.id.equals(aDFDHelper.parent_id)) {
					addParent(parent, list2b2, ordered_list);
					if (!ordered_list.contains(parent)) 
						ordered_list.add(parent);	
				}
			}
		}
	}
	
	/**
	 * Struct for Data Flow Diagram Top/Child ordering
	 */
	class DFDHelper {
		public String id;
		public String parent_id;
		public boolean top_level_dfd_design;
		public DataFlowDesign object;
	}
}
