/*
 * Writes an Oracle ALTER TABLE ... DROP CONSTRAINT statement for a table-level constraint chosen
 * in a model comparison. canHandle accepts a node whose correspondent holds a
 * TableLevelConstraint. doAppend resolves that table's Oracle storage design into a field and
 * builds the statement between the before- and after-alter scripts. getTableName reads the same
 * field, so it works only after doAppend has set it.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBDropTableConstraint extends AbstractCSSBOracle { 

	/**
	 * Set by doAppend before getTableName runs, and used by both to format names; it is null until
	 * the first constraint is handled.
	 */
	protected StorageDesignOracle storageDesign;

	@Override
	protected void doAppend(StringBuffer script,Object selectionObject,boolean isPretty){
		if(selectionObject == null){
			return;
		}
		CompareObjectSelection selection = (CompareObjectSelection)selectionObject;
		ModelIDObject object = selection.getCorrespondentNode().getObject();
		// A non-constraint correspondent writes nothing, not even the before-alter script.
		if(object instanceof TableLevelConstraint){
			Table table = ((TableLevelConstraint)object).getTable();
			storageDesign = (StorageDesignOracle) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
			// The table comes from the correspondent's constraint, but the dropped name comes from
			// this node's own constraint object.
			TableLevelConstraint tableLevelConstraint = (TableLevelConstraint)selection.getObject();
			appendBeforeAlterScript(script,isPretty,table);
			StringBuffer buffer = new StringBuffer(); 
			appendStringWithSpace(buffer,"ALTER"); //$NON-NLS-1$
			appendStringWithSpace(buffer,"TABLE"); //$NON-NLS-1$
			appendStringWithSpace(buffer,getTableName(selection));
			appendStringWithSpace(buffer,"DROP"); //$NON-NLS-1$
			appendStringWithSpace(buffer,"CONSTRAINT"); //$NON-NLS-1$
			appendStringWithSpace(buffer,storageDesign.getFormatedName(tableLevelConstraint.getName()));
			// The statement text, without its finisher, is passed as the comment prefix to both
			// appendToBuffer calls.
			String commentPrefix = buffer.toString();			
			appendToBuffer(script,buffer,commentPrefix);	
			appendNewLine(buffer,isPretty,0);	
			appendLineFinisher(buffer,isPretty);
			appendToBuffer(script,buffer,commentPrefix);
			CDDLFileMaker.incrementAlterTable();
			appendAfterAlterScript(script,isPretty,table);
		}
	}
	
	@Override
	public boolean canHandle(Object selection) {
		// Any argument that is not a CompareObjectSelection throws ClassCastException rather than
		// returning false.
		CompareObjectSelection compareObjectSelection = (CompareObjectSelection)selection;
		ModelIDObject modelObject = compareObjectSelection.getCorrespondentNode().getObject();
		if(modelObject instanceof TableLevelConstraint){
			return true;
		}
		return false;
	}

	/**
	 * Returns the formatted, schema-qualified name of the selection's table,
	 * or an empty string when there is no table node.
	 * 
	 * @param selection
	 * @return
	 */
	protected String getTableName(CompareObjectSelection selection){
		String tableName = ""; //$NON-NLS-1$
		CompareObjectSelection tableSelection = selection.getTableNode();
		if(tableSelection != null){
			String schemaName = tableSelection.getMergedProperty(PropertiesComparator.SCHEMA);
			tableName = tableSelection.getMergedProperty(PropertiesComparator.NAME);
			// Example: schema HR and table EMP give the formatted HR, a dot, then the formatted
			// EMP; an empty schema gives just the table.
			tableName = storageDesign.getFormatedName(tableName);
			if(!"".equals(schemaName)){ //$NON-NLS-1$
				schemaName = storageDesign.getFormatedName(schemaName);
				tableName = schemaName +'.'+tableName;
			}
		}
		return tableName;
	}
	
	
}
