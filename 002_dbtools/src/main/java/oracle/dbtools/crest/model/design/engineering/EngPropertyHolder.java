/*
 * Holds one compared property of an engineering comparison: its name, the left and right string
 * values, and flags set by EngPropertiesComparator, which marks it modified and selected when the
 * two sides differ and filtered when a compare filter hides it.
 */
package oracle.dbtools.crest.model.design.engineering;

/**
 * Engineering property holder
 * used as property holder for the engineering dialog panel
 */
public class EngPropertyHolder {
	
	private String name;
	private String leftValue = "";
	private String rightValue = "";
	private boolean selected = false;
	private boolean modified = false;
	private boolean editable = true;
	protected boolean ddlHolder = false;
	private boolean filtered = false;
	
	public EngPropertyHolder(String name){
		this.name = name;
	}
	
	public String getLeftValue() {
		return leftValue;
	}
	public void setLeftValue(String leftValue) {
		this.leftValue = leftValue;
	}
	public boolean isModified() {
		return modified;
	}
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	public String getRightValue() {
		return rightValue;
	}
	public void setRightValue(String rightValue) {
		this.rightValue = rightValue;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getName() {
		return name;
	}
	
	/**
	 * A property is editable only while its flag is on and it is modified, so an unchanged
	 * property stays read-only even after setEditable(true); applyCompareFilter turns the flag off
	 * for hidden properties.
	 */
	public boolean isEditable(){ return editable &&  modified; }
	public void setEditable(boolean editable){ this.editable = editable;	}
	
	public boolean isDDLHolder() { return ddlHolder; }
	public void setDDLHolder(boolean ddlHolder) { 	this.ddlHolder = ddlHolder;	}
	
	public boolean isFiltered() {
		return filtered;
	}
	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}
}
