/*
 * Builds the property rows that compare two foreign key associations, and copies selected
 * differences from the left association onto the right. Either side may be null; a missing side
 * shows empty strings and none of the FK-specific rows is flagged. initPropertiesList adds name,
 * comments and notes, then rows for mandatory, transferable, delete rule, arc, primary key and
 * columns, marking a row modified and selected when both sides differ. copySelectedProperties runs
 * the base copy first, then applies the selected FK-specific rows.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;

public class FKComparator extends PropertiesComparator {

	/**
	 * Either may be null; lfk is the source and rfk the target of copying.
	 */
	private FKIndexAssociation lfk, rfk; 
	private KeyObject right_key;
	private KeyObject left_key;

	public FKComparator(FKIndexAssociation lfk, FKIndexAssociation rfk) {
		super(lfk, rfk);
		this.lfk = lfk;
		this.rfk = rfk;
		// The keys are read before initPropertiesList, which runs in the constructor and needs
		// them for the left and right values.
		left_key = lfk!=null ? lfk.getKeyObject() : null;
		right_key = rfk!=null ? rfk.getKeyObject() : null;
		initPropertiesList();
	}

	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();

		// Each boolean row shows String.valueOf of the flag, e.g. "true" against "false", and
		// becomes editable only when the two sides differ.
		EngPropertyHolder mandatoryPropH = new PropertyHolder(MANDATORY);
		mandatoryPropH.setDDLHolder(false);
		mandatoryPropH.setLeftValue(left_key!=null ? String.valueOf(lfk.isMandatory()) : "");
		mandatoryPropH.setRightValue(right_key!=null ? String.valueOf(rfk.isMandatory()) : "");
		if (rfk!= null && lfk!= null && rfk.isMandatory() != lfk.isMandatory()) {
			mandatoryPropH.setModified(true);
			mandatoryPropH.setSelected(true);
			mandatoryPropH.setEditable(true);
		}
		propertiesList.add(mandatoryPropH);

		EngPropertyHolder transferablePropH = new PropertyHolder(TRANSFERABLE);
		transferablePropH.setDDLHolder(false);
		transferablePropH.setLeftValue(left_key!=null ? String.valueOf(lfk.isTransferable()) : "");
		transferablePropH.setRightValue(right_key!=null ? String.valueOf(rfk.isTransferable()) : "");
		if (rfk!= null && lfk!= null && rfk.isTransferable() != lfk.isTransferable()) {
			transferablePropH.setModified(true);
			transferablePropH.setSelected(true);
			transferablePropH.setEditable(true);
		}
		propertiesList.add(transferablePropH);

		EngPropertyHolder deleteRulePropH = new PropertyHolder(DELETE_RULE);
		deleteRulePropH.setDDLHolder(false);
		deleteRulePropH.setLeftValue(left_key!=null ? lfk.getDeleteRule() : "");
		deleteRulePropH.setRightValue(right_key!=null ? rfk.getDeleteRule() : "");
		if (rfk!= null && lfk!= null && !lfk.getDeleteRule().equals(rfk.getDeleteRule())) {
			deleteRulePropH.setModified(true);
			deleteRulePropH.setSelected(true);
			deleteRulePropH.setEditable(true);
			// NO ACTION against RESTRICT, in either order and any case, still counts as modified
			// but starts unselected, so copying skips it unless the user selects it.
			if (isDeleteRuleCompatible()) {
				deleteRulePropH.setSelected(false);
			}
		}
		propertiesList.add(deleteRulePropH);

		EngPropertyHolder inArcPropH = new PropertyHolder(IN_ARC);
		inArcPropH.setDDLHolder(false);
		inArcPropH.setLeftValue(left_key!=null ? String.valueOf(lfk.isInArc()) : "");
		inArcPropH.setRightValue(right_key!=null ? String.valueOf(rfk.isInArc()) : "");
		if (rfk!= null && lfk!= null && rfk.isInArc() != lfk.isInArc()) {
			inArcPropH.setModified(true);
			inArcPropH.setSelected(true);
			inArcPropH.setEditable(true);
		}
		propertiesList.add(inArcPropH);

		EngPropertyHolder primaryKeyPropH = new PropertyHolder(PRIMARY_KEY);
		// Shows long names but compares short names, so keys that differ only in their long names
		// are not flagged.
		primaryKeyPropH.setLeftValue(left_key!=null ? left_key.getLongName() : "");
		primaryKeyPropH.setRightValue(right_key!=null ? right_key.getLongName() : "");
		if (right_key != null && left_key != null && !right_key.getName().equals(left_key.getName()))
		{
			primaryKeyPropH.setModified(true);
			primaryKeyPropH.setSelected(true);
			// The primary key and column rows are flagged but not editable, unlike the boolean
			// rows above.
			primaryKeyPropH.setEditable(false);
		}
		propertiesList.add(primaryKeyPropH);

		//FK elements properties
		EngPropertyHolder elementsProp = new PropertyHolder(COLUMN_ASSOCIATION);
		elementsProp.setLeftValue(lfk!=null ? getElementsToString(lfk) : "");
		elementsProp.setRightValue(rfk!=null ? getElementsToString(rfk) : "");

		if (rfk!= null && lfk!= null)
		{
			// From here on right_key holds lfk's key and left_key holds rfk's key, which is the
			// state copyPropertiesFromLeftFK sees later.
			right_key = lfk.getKeyObject();
			left_key = rfk.getKeyObject();
			// Compares the semicolon-joined column names of both keys; a key that is not an Index
			// throws ClassCastException.
			if (right_key != null && left_key != null && !haveIdenticalColumns((Index)right_key, (Index)left_key))
			{
				elementsProp.setModified(true);
				elementsProp.setSelected(true);
				elementsProp.setEditable(false);
			}
		}
		propertiesList.add(elementsProp);
	}

	/**
	 * The test is symmetric in the two rules, so which one is held as right or left does not
	 * change the result.
	 */
	private boolean isDeleteRuleCompatible() {
		String rightDeleteRule =  lfk.getDeleteRule();
		String leftDeleteRule = rfk.getDeleteRule();
		if ((rightDeleteRule.equalsIgnoreCase("NO ACTION") && leftDeleteRule.equalsIgnoreCase("RESTRICT") ||
			 rightDeleteRule.equalsIgnoreCase("RESTRICT") && leftDeleteRule.equalsIgnoreCase("NO ACTION")))
			return true;
		return false;
	}
	
	private boolean haveIdenticalColumns(Index key1, Index key2) {
		String elem1 = getColumnElement(key1);
		String elem2 = getColumnElement(key2);
		if(elem1.equals(elem2))
			return true;
		else 
			return false;
	}
	
	/**
	 * Joins column names with ";" and no space, e.g. "A;B"; a key with no elements gives an empty
	 * string, and every element must be a Column.
	 */
	private String getColumnElement(Index key) {
		String columns = "";
		ContainedObject[] columnArray = key.getElements();
		for (int i = 0; i < columnArray.length; i++)
		{
			Column col = (Column)columnArray[i];
			columns+=col.getName();
			if(i < columnArray.length-1)
				columns+=";";
		}
		return columns;
	}
	
	/**
	 * Uses "; " as the separator for display, e.g. "DEPT_ID; ORG_ID"; an association with no
	 * columns gives an empty string.
	 */
	private String getElementsToString(FKIndexAssociation fk){
		StringBuffer buff = new StringBuffer();
		List cols = Arrays.asList(fk.getColumns());
		boolean first = true;
		for (Iterator iter = cols.iterator(); iter.hasNext();) {
			ContainedObject pk = (ContainedObject) iter.next();
			if(first) {
				buff.append(pk.getName());
				first = false;
			} else {
				buff.append("; ").append(pk.getName());
			}
		}            
		return buff.toString();
	}

	@Override
	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		copyPropertiesFromLeftFK();
	}

	private void  copyPropertiesFromLeftFK() {
		// Both key fields must be set; when both sides exist, initPropertiesList has left them
		// pointing at rfk's key (left_key) and lfk's key (right_key).
		if (right_key == null || left_key == null)
			return ;
		for (Iterator iter = propertiesList.iterator(); iter.hasNext();) {
			EngPropertyHolder propH = (EngPropertyHolder) iter.next();
			if (!propH.isSelected()) {
				continue;
			}
			// The break limits column synchronization to one call even if several selected rows
			// match.
			if (propH.getName().equals(COLUMNS)) {
				MergingModels.synchronizeColumnsFromIndexToKey((Index)left_key, (Index)right_key);
				break;
			}
		}
		for (Iterator iter = propertiesList.iterator(); iter.hasNext();) {
			EngPropertyHolder propH = (EngPropertyHolder) iter.next();
			if (!propH.isSelected()) {
				continue;
			}
			if (propH.getName().equals(MANDATORY)) {
				rfk.setMandatory(lfk.isMandatory());
			}else if (propH.getName().equals(TRANSFERABLE)) {
				rfk.setTransferable(lfk.isTransferable());
			} else if (propH.getName().equals(DELETE_RULE)) {
				rfk.setDeleteRule(lfk.getDeleteRule());
			} else if (propH.getName().equals(IN_ARC)) {
				// Only clears the arc; a left side that is in an arc adds nothing to the right.
				if (!lfk.isInArc()) {
					rfk.setArc(null);
				}
			} else if (propH.getName().equals(PRIMARY_KEY)) {
				// Writes onto left_key, which here is rfk's key, using right_key's primary key
				// flag.
				left_key.setPK(right_key.isPK());
			}
		}
	}

	@Override
	public String getLeftName() {
		return lfk!=null ? lfk.getLongName() : "";
	}
	
	@Override
	public String getRightName() {
		return rfk!=null ? rfk.getLongName() : "";
	}

	@Override
	protected boolean hasToBeDrop() {
		if (lfk == null && rfk != null) {
			return true;
		}
		return super.hasToBeDrop();
	}
}
