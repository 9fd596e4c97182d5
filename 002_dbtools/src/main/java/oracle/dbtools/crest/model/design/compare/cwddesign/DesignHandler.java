/*
 * Holds the state of one design-to-design comparison: the two designs, a pairing of source
 * relational model IDs to target model IDs, a logical-selection flag, and lists of new relational
 * models, view placeholders and models to delete on cancel. The lists only grow, through the add
 * methods or the returned references, since nothing here clears them.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;

public class DesignHandler {
	
	private Design sourceDesign;
	private Design targetDesign;
	/**
	 * A TreeMap keeps the source IDs sorted, so the two list getters return keys and values in the
	 * same order and index i of one pairs with index i of the other. Mapping the same source model
	 * again replaces its target.
	 */
	private Map map = new TreeMap();//Key = relational model ID from source design;Value = relational model ID from target design;
	private boolean logicalIsSelected = false;
	private List newRelationals = new ArrayList();
	private List subViews = new ArrayList();
	private List modelsToDeleteOnCancel = new ArrayList();
	
	public DesignHandler(Design sourceDesign, Design targetDesign) {
		this.sourceDesign = sourceDesign;
		this.targetDesign = targetDesign;
	}
	
	public String getSourceName(){
		return sourceDesign.getName();
	}
	
	public String getTargetName(){
		return targetDesign.getName();
	}
	
	public void addRelationalModelMap(RelationalDesign srcModel, RelationalDesign tgtModel){
		map.put(srcModel.getObjectID(), tgtModel.getObjectID());
	}

	public List getSourceRelationalModels(){
		// Returns a fixed-size snapshot, so later mapping calls do not change it.
		return Arrays.asList(map.keySet().toArray());
	}
	
	public List getTargetRelationalModels(){
		return Arrays.asList(map.values().toArray());
	}
	
	/**
	 * Returns null when the source ID was never mapped.
	 */
	public String getTargetRelationalModelID(String srcModelID){
		return (String)map.get(srcModelID);
	}

	public Design getSourceDesign() {
		return sourceDesign;
	}

	public DataTypesDesign getSourceDataTypesDesign() {
		return sourceDesign.getDataTypesDesign();
	}

	public LogicalDesign getSourceLogicalDesign() {
		return sourceDesign.getLogicalDesign();
	}

	public Design getTargetDesign() {
		return targetDesign;
	}

	public DataTypesDesign getTargetDataTypesDesign() {
		return targetDesign.getDataTypesDesign();
	}

	public LogicalDesign getTargetLogicalDesign() {
		return targetDesign.getLogicalDesign();
	}

	public boolean isLogicalIsSelected() {
		return logicalIsSelected;
	}

	public void setLogicalIsSelected(boolean logicalIsSelected) {
		this.logicalIsSelected = logicalIsSelected;
	}

	public List getNewRelationals() {
		return newRelationals;
	}

	public void addNewRelational(RelationalDesign newRelational) {
		newRelationals.add(newRelational);
	}

	public List getSubViews() {
		return subViews;
	}

	public void addSubView(DesignPartViewPlaceHolder viewObj) {
		subViews.add(viewObj);
	}

	/**
	 * There is no add method for this list, so callers fill it through the returned reference.
	 */
	public List getModelsToDeleteOnCancel() {
		return modelsToDeleteOnCancel;
	}

}
