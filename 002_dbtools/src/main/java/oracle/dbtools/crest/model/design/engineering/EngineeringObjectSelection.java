/*
 * Wraps a model object as a node of the engineering selection tree and keeps its checkbox state in
 * step with the model. At construction the selected state is read from the object's own mapping
 * (the forward- or reverse-engineer flag), else from the ID lists of the container mapping, else
 * from the object's shouldEngineer flag. applySelectionToEngineering writes the state back by the
 * same precedence and recurses through the children. A properties comparator supplies the modified
 * state, and resetModifiedStatus raises STATE_MODIFIED up the tree from changed descendants. A
 * node can also be linked to its counterpart in the other design part and to a Swing component
 * that is refreshed when the selection changes.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import oracle.dbtools.crest.model.GeneralPropertiesComparator;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;

/**
 * Engineering object selection class
 * uses a ModelIDObject object as base
 * extends ModelIdObjectSelection in order to provide an 
 * useful interface to design model objects 
 */
public class EngineeringObjectSelection extends ModelIdObjectSelection{
	
	private GeneralPropertiesComparator propertiesComparator;
	private EngineeringObjectSelection correspondentNode;
	private JComponent dependentComponent;
	private boolean editable = true;
	private String rname;
	private boolean logicalModelObject = false;
	private boolean relationalModelObject = false;
	
	protected XtdMapping mapping;
	protected XtdMapping containerMapping;
	
	private boolean updateDependent = true;
	
	/**
	 * Constructor
	 * @param mid the object associated with this selection node
	 * @param mapping the mapping holder
	 * @param containerMapping the container mapping holder
	 */
	public EngineeringObjectSelection(ModelIDObject mid, XtdMapping mapping, XtdMapping containerMapping) {
		super(mid);
		// Only design objects get a logical or relational flag; for any other object both stay
		// false, so the mapping branches later do nothing for it.
		if(mid instanceof DesignObject){
			logicalModelObject = ((DesignObject) mid).getDesignPart() instanceof LogicalDesign;
			relationalModelObject = ((DesignObject) mid).getDesignPart() instanceof RelationalDesign;
		}
		this.mapping = mapping;
		this.containerMapping = containerMapping;
		
		// This must run after both mapping fields are assigned, because getObjectSelectionStatus
		// reads them to pick the source of the initial state.
		selected = getObjectSelectionStatus();
	}
	
	/**
	 * Constructor
	 * @param mid the object associated with this selection node
	 * @param mapping the mapping holder
	 */
	public EngineeringObjectSelection(ModelIDObject mid, XtdMapping mapping) {
		// With no container mapping, the status comes from the mapping when one is given,
		// otherwise from the object's shouldEngineer flag.
		this(mid,mapping, null);
	}
	
	/**
	 * Constructor
	 * @param mid the object associated with this selection node
	 */
	public EngineeringObjectSelection(ModelIDObject mid) {
		super(mid);
		if(mid instanceof DesignObject){
			logicalModelObject = ((DesignObject) mid).getDesignPart() instanceof LogicalDesign;
			relationalModelObject = ((DesignObject) mid).getDesignPart() instanceof RelationalDesign;
		}
		// Without mappings, the node starts from the flag stored on the model object.
		selected = getObject().getShouldEngineer();
	}
	
	/**
	 * @param obj the object to hold 
	 */
	public EngineeringObjectSelection(String obj) {
		// A node built from a String has no design part, so both model flags stay false and
		// getName falls back to rname or the superclass name.
		super(obj);
	}
	
	/**
	 * the PropertiesComparator of this node
	 */
	public GeneralPropertiesComparator getPropertiesComparator() {
		return propertiesComparator;
	}
	
	public void setPropertiesComparator(GeneralPropertiesComparator propertiesComparator){ 
		this.propertiesComparator = propertiesComparator;
	}
	
	/**
	 * the correspondent of this node in the other design part
	 */
	public EngineeringObjectSelection getCorrespondentNode() {
		return correspondentNode;
	}

	public void setCorrespondentNode(EngineeringObjectSelection correspondent) {
		this.correspondentNode = correspondent;
	}
	
	/**
	 * used to apply the selection flag to the application model;
	 * the flag is set in the mapping if there is one, otherwise in the
	 * container mapping lists, and then on the object itself;
	 * the children are processed recursively
	 */
	
	public void applySelectionToEngineering(){
		ModelIDObject mido = getObject();
		if(getObject() != null){
			
			// A direct mapping takes precedence: a logical node sets the forward-engineer flag and
			// a relational node sets the reverse-engineer flag.
			if(mapping != null){
				if(isLogicalModelObject()){
					mapping.setFwEngineer(isSelected());
				}else if(isRelationalModelObject()){
					mapping.setRevEngineer(isSelected());
				}
			}else if(mapping == null && containerMapping != null){
				String object_id = getObject().getObjectID();
				if(isLogicalModelObject()){
					if(getObject() instanceof Attribute){
						if(isSelected()){
							// The contains check keeps an ID from being listed twice when the node
							// is applied again; deselecting removes the ID.
							if(!containerMapping.getAttributes().contains(object_id))
								containerMapping.getAttributes().add(object_id);
						}else
							containerMapping.getAttributes().remove(object_id);
					}else if(getObject() instanceof KeyObject){
						if(isSelected()){
							if(!containerMapping.getKeys().contains(object_id))
								containerMapping.getKeys().add(object_id);
						}else
							containerMapping.getKeys().remove(object_id);
					}
				}else if(isRelationalModelObject()){
					if(mido instanceof Column){
						if(isSelected()){
							if(!containerMapping.getColumns().contains(object_id))
								containerMapping.getColumns().add(object_id);
						}else
							containerMapping.getColumns().remove(object_id);
					}else if(mido instanceof Index){
						if(isSelected()){
							if(!containerMapping.getIndexes().contains(object_id))
								containerMapping.getIndexes().add(object_id);
						}else
							containerMapping.getIndexes().remove(object_id);
					}
				}
			}
			// The object's flag is written on every path, including when no mapping case matched,
			// so a later read through getObjectSelectionStatus can fall back to it.
			getObject().setShouldEngineer(isSelected());//so the model keeps this consistence
		}
		// Children are visited even when this node has no object, so a grouping node built from a
		// String still passes the selection down.
		int  nChilds = getNumberOfChildren();
		for(int i=0; i < nChilds; i++){
			EngineeringObjectSelection eos = (EngineeringObjectSelection)getChild(i);
			eos.applySelectionToEngineering();
		}
		
	}
	
	/**
	 * Mirrors applySelectionToEngineering when reading: for example, a relational Index with no
	 * own mapping is selected exactly when its ID is in containerMapping.getIndexes(). When no
	 * branch matches, such as a relational Column with a mapping but no design flag, the object's
	 * flag decides.
	 */
	private boolean getObjectSelectionStatus(){
		if(getObject() != null){
			if(mapping != null){
				if(isLogicalModelObject()){
					return mapping.isFwEngineer();
				}else if(isRelationalModelObject()){
					return mapping.isRevEngineer();
				}
			}else if(mapping == null && containerMapping != null){
				String object_id = getObject().getObjectID();
				if(isLogicalModelObject()){
					if(getObject() instanceof Attribute){
						return containerMapping.getAttributes().contains(object_id);
					}else if(getObject() instanceof CandidateKey){
						return containerMapping.getKeys().contains(object_id);
					}
				}else if(isRelationalModelObject()){
					if(getObject() instanceof Column){
						return containerMapping.getColumns().contains(object_id);
					}else if(getObject() instanceof Index){
						return containerMapping.getIndexes().contains(object_id);
					}
				}
			}
			return getObject().getShouldEngineer();//fall back to the flag kept in the model
		}
		return false;
	}
	
	/**
	 * STATE_MODIFIED never overwrites STATE_NEW or STATE_DELETED, so a new node whose properties
	 * differ still shows as new; any other state is assigned directly.
	 */
	public void setStatus(int status){
		if(status == STATE_MODIFIED){
			if(this.status != STATE_NEW && this.status != STATE_DELETED)
				this.status = status;
		}else 
			this.status = status;
	}

	public boolean isModified(){
		// Only an EngPropertiesComparator is consulted, and a read-only one reports no change; a
		// missing comparator or any other comparator type gives false.
		if(propertiesComparator != null && propertiesComparator instanceof EngPropertiesComparator){
			if(((EngPropertiesComparator)propertiesComparator).isReadOnly()) return false;
			else 
				return propertiesComparator.isModified();
		}
		return false;
	}
	
	public boolean hasChildsWithChangeStatus(){
		
		// The first pass checks the direct children, and the second recurses, so a modified
		// grandchild also counts; a node without children returns false.
		for(Iterator iter = childs.iterator(); iter.hasNext();){
			EngineeringObjectSelection eos = (EngineeringObjectSelection)iter.next();
			if(eos.isModified() || status != STATE_UNCHANGED) return true;
		}
		for(Iterator iter = childs.iterator(); iter.hasNext();){
			EngineeringObjectSelection eos = (EngineeringObjectSelection)iter.next();
			if(eos.hasChildsWithChangeStatus()) return true;
		}
		return false;
	}
	
	public void resetModifiedStatus(){
		
		// Children are reset first, so their statuses are final before this node inspects them;
		// any child not unchanged marks this node modified, subject to the rules in setStatus.
		for(Iterator iter = childs.iterator(); iter.hasNext();){
			EngineeringObjectSelection eos = (EngineeringObjectSelection)iter.next();
			eos.resetModifiedStatus();
			if(eos.getStatus() != STATE_UNCHANGED) setStatus(STATE_MODIFIED);
		}
		if(isModified() || hasChildsWithChangeStatus()) setStatus(STATE_MODIFIED);
	}
	
	@Override
	public String getName(){
		ModelIDObject  mid = getObject(); 
		if(mid != null){
			if(rname != null) return rname;
			// Primary keys get a prefix: in a logical model a key named EMP_KEY shows as "(PUID)
			// EMP_KEY", otherwise as "(PK) EMP_KEY".
			if(mid instanceof KeyObject && ((KeyObject)mid).isPK()){
				if(logicalModelObject) return "(PUID) " + mid.getName(); 
				else return "(PK) " + mid.getName();
			}
			return mid.getName();
		}
		if(rname != null) return rname;
		else return super.getName();
	}
	
	@Override
	public boolean setName(String rname){
		// The stored rname then takes precedence over the model object's own name in getName.
		this.rname = rname;
		super.setName(rname);
		return true;
	}
	
	public JComponent getDependentComponent() {
		return dependentComponent;
	}
	
	public void setDependentComponent(JComponent dependentComponent){
		this.dependentComponent = dependentComponent;
	}
	
	@Override
	public void setSelected(boolean v){
		// The old value is captured before the superclass updates the field, so the dependent
		// component is refreshed only on a real change.
		boolean oldSelected = selected;
		super.setSelected(v);
		if(oldSelected != v && updateDependent) if(dependentComponent != null) dependentComponent.updateUI();
	}
	
	public void setSelected(boolean v, boolean updateDependent){
		boolean oldUpdateDependent = this.updateDependent;
		// The refresh setting is overridden for this single call and then restored, letting
		// callers change many nodes without refreshing the component each time.
		this.updateDependent = updateDependent;
		setSelected(v);
		this.updateDependent = oldUpdateDependent;
	}
	
	public boolean isEditable(){ return editable; }
	public void setEditable(boolean v){ this.editable = v; }
	
	@Override
	public boolean isFiltered(List selectedFilters){
		for(Iterator iter = selectedFilters.iterator(); iter.hasNext();){
			// selectedFilters holds Integer status codes; the node counts as filtered when its
			// status matches any of them, and an empty list gives false.
			if(((Integer)iter.next()).intValue() == getStatus()) return true;
		}
		return false;
	}
	
	@Override
	public boolean hasFilteredChilds(List selectedFilters){
		// The search is depth-first and stops at the first descendant whose status matches a
		// filter.
		for(Iterator iter = getChilds().iterator(); iter.hasNext();){
			EngineeringObjectSelection eos = (EngineeringObjectSelection)iter.next();
			if(eos.isFiltered(selectedFilters)) return true;
			else if (eos.hasFilteredChilds(selectedFilters)) return true; 
		}
		return false;
	}
	
	public boolean isLogicalModelObject(){ return logicalModelObject; }
	public boolean isRelationalModelObject(){ return relationalModelObject; }
	
	@Override
	public boolean isSelected(){ return selected; }
}
