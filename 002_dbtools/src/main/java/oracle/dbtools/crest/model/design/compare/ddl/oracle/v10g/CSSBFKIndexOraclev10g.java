/*
 * Writes the ALTER TABLE statements that drop, add or re-add foreign keys in a design compare, and
 * doAppend picks the action for each compare node. The fkMap passed in holds object IDs: a hit on
 * the other side's FK ID leads to appendRenameFK, and a hit on the referenced index ID leads to
 * appendFK. Calls share state through fields: doAppend sets isRenamedTable, each writer sets
 * storageDesign, and the initFKandRefColumns overloads fill pkColumns and fkColumns. appendColumns
 * and appendReferences read those lists later, so the lists must be set before a statement is
 * built.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.FKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Builds the foreign-key DDL for a compare of Oracle 10g and 11g designs: re-adding keys on rebuilt
 * tables, adding, and dropping them; as CSSBFKIndex does for 9i, over the 10g storage classes.
 */
public class CSSBFKIndexOraclev10g extends AbstractCSSBOracle{

	/**
	 * The constructor's argument replaces this map; lookups use the object IDs of foreign keys and
	 * of the indexes they reference.
	 */
	private Map fkMap = new TreeMap();
	private StorageDesignOracle storageDesign;
	/**
	 * doAppend sets this before each add, true on the appendRenameFK path and false otherwise; the
	 * add writers read it to choose the constraint state.
	 */
	private boolean isRenamedTable =true;

	/**
	 * These hold the referenced key columns and the matching FK columns. fkColumns follows the
	 * pkColumns order but skips columns with no FK match, so it can be shorter.
	 */
	private List pkColumns;
	private List fkColumns;
	public CSSBFKIndexOraclev10g(Map fkMap){
		this.fkMap = fkMap;
	}

	@Override
	protected void doAppend(StringBuffer script,Object selectionObject,boolean isPretty){
		CompareObjectSelection selection = (CompareObjectSelection)selectionObject;
		CompareObjectSelection correspondentSelection = selection.getCorrespondentNode();
		FKIndexAssociation fk = (FKIndexAssociation) correspondentSelection.getObject();
		FKIndexAssociation fksel = null;
		// First case: the other side's FK is in fkMap under its own ID. It is re-added from that
		// side unless this node is selected and the other side can be dropped.
		if(fk != null && fkMap.get(fk.getObjectID()) != null){
			isRenamedTable = true;
			Table table = fk.getTable();
			if(!selection.isSelected() || !correspondentSelection.canBeDrop()){
				appendRenameFK(script,isPretty,fk,table,correspondentSelection);
			}			

		}else if(selection.getObject() != null){
			// Second case: this side holds the FK. If its referenced index is in fkMap, the FK is
			// only added; otherwise a modified FK on a table that should be merged is added.
			isRenamedTable = false;
			fksel = (FKIndexAssociation) selection.getObject();
			Table table = fksel.getTable();
			if(fkMap.get(fksel.getRemoteIndex().getObjectID())!= null ){
				appendFK(script,isPretty,fksel,table,selection);									
			}else if(fksel.shouldBeMerge() && table.shouldBeMerge() && selection.isModified()){
				// When this node cannot be created, the constraint is dropped first, so it is
				// written as DROP followed by ADD.
				if(!selection.canBeCreate()){
					appendDropFK(script, fksel, selection, isPretty);							
				}
				appendFK(script,isPretty,fksel,table,selection);

			}
		}else if(fk != null && selection.isSelected() && fkMap.get(fk.getRemoteIndex().getObjectID()) == null){				
			// Third case: only the other side holds the FK, this node is selected and the
			// referenced index is not in fkMap, so the FK is dropped.
			appendDropFK(script, fk, selection, isPretty);				
		}
	}

	private void appendDropFK(StringBuffer script, FKIndexAssociation fk, CompareObjectSelection selection, boolean isPretty) {
        // If the only selected property is MANDATORY, nothing is written; appendFK has the same
        // guard.
        List selectedPh =selection.getPropertiesComparator().getAllSelectedPH();
        if(selectedPh.size() == 1){
           PropertyHolder holder = (PropertyHolder) selectedPh.get(0); 
            if(holder.getName().equalsIgnoreCase(PropertiesComparator.MANDATORY)){
                return;
            }
        }
		StringBuffer buffer = new StringBuffer();
		Table table = fk.getTable();
		// The table comes from the argument, but the constraint name comes from the correspondent
		// node's FK, so the DROP before an add uses the other side's name.
		fk = (FKIndexAssociation) selection.getCorrespondentNode().getObject();
		appendBeforeAlterScript(script,isPretty,table);
		storageDesign = (StorageDesignOracle)((StorageDesignOraclev10g) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(),table));
		appendStringWithSpace(buffer,"ALTER"); //$NON-NLS-1$
		appendStringWithSpace(buffer,"TABLE"); //$NON-NLS-1$
		appendStringWithSpace(buffer,storageDesign.getFormatedName(table.getLongName()));
		appendStringWithSpace(buffer, "DROP");
		appendStringWithSpace(buffer,"CONSTRAINT");
		appendStringWithSpace(buffer,storageDesign.getFormatedName(fk.getName()));
		// The statement text serves as commentPrefix. appendToBuffer is called once before and
		// once after the newline and the line finisher are added.
		String commentPrefix = buffer.toString();			
		appendToBuffer(script,buffer,commentPrefix);	
		appendNewLine(buffer,isPretty,0);	
		appendLineFinisher(buffer,isPretty);
		appendToBuffer(script,buffer,commentPrefix);
		// This is called once for each ALTER TABLE statement the class writes.
		CDDLFileMaker.incrementAlterTable();
		appendAfterAlterScript(script,isPretty,table);
	}

	private void appendFK(StringBuffer script, boolean isPretty,
			FKIndexAssociation fksel, Table table,
			CompareObjectSelection selection) {
        List selectedPh =selection.getPropertiesComparator().getAllSelectedPH();
        if(selectedPh.size() == 1){
           PropertyHolder holder = (PropertyHolder) selectedPh.get(0); 
            if(holder.getName().equalsIgnoreCase(PropertiesComparator.MANDATORY)){
                return;
            }
        }
		// The reset keeps columns from an earlier call from passing the empty check below when
		// neither init branch runs.
		pkColumns = null;
		StringBuffer buffer = new StringBuffer();
		String commentPrefix = ""; //$NON-NLS-1$
		storageDesign = (StorageDesignOraclev10g) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(),table);
		// The proxy is looked up by the local FK index ID; if there is no proxy, nothing is
		// written.
		FKProxyOraclev10g fkProxy = (FKProxyOraclev10g)storageDesign.getFKProxySet().getProxy(fksel.getLocalFKIndex().getObjectID());
		if(fkProxy != null){
			appendComment(script, fkProxy);
			appendNewLine(script,isPretty,0);
			TableProxyOracle tableProxy = (TableProxyOracle)storageDesign.getTableProxySet().getProxy(fkProxy.getTable().getObjectID());			
			appendBeforeAlterScript(script,isPretty,table);
			// With no compare node for the parent key, the columns come from the remote index.
			// With a node, they are read only if the node is selected or unchanged. A key that is
			// modified but not selected leaves pkColumns null, so no statement is built.
			CompareObjectSelection pkCompareObjectSelection = getPKObjectSelection(selection,fksel.getKeyObject());
			if(pkCompareObjectSelection == null){
				initFKandRefColumns(fksel);
			}else if(pkCompareObjectSelection.isSelected() || !pkCompareObjectSelection.isModified()){
				initFKandRefColumns(pkCompareObjectSelection,fksel);
			}
			if(pkColumns == null || pkColumns.isEmpty()){
				return;
			}
			appendStringWithSpace(buffer,"ALTER"); //$NON-NLS-1$
			appendStringWithSpace(buffer,"TABLE"); //$NON-NLS-1$
			appendStringWithSpace(buffer,storageDesign.getFormatedName(tableProxy.getLongName()));
			// commentPrefix puts ALTER TABLE and ADD CONSTRAINT on one line, while the buffer gets
			// the pretty-printed form.
			commentPrefix = buffer.toString() + "ADD" + ' ' + "CONSTRAINT" + ' '+storageDesign.getFormatedName(fkProxy.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			appendNewLine(buffer,isPretty, 1);
			appendStringWithSpace(buffer, "ADD");
			appendStringWithSpace(buffer,"CONSTRAINT");
			appendStringWithSpace(buffer,storageDesign.getFormatedName(fkProxy.getName()));
			appendStringWithSpace(buffer, "FOREIGN KEY");
			appendNewLine(buffer,isPretty,1);
			appendStringWithSpace(buffer,'(');
			appendNewLine(buffer,isPretty,1);
			appendColumns(buffer,fkColumns);
			appendNewLine(buffer,isPretty,1);			
			appendStringWithSpace(buffer,')');
			// REFERENCES reads pkColumns, which were set above.
			appendReferences(buffer,fkProxy,isPretty);
			appendOnDelete(buffer, selection,isPretty);
			// When isRenamedTable is set, the key is added DEFERRABLE INITIALLY DEFERRED
			// NOVALIDATE; otherwise the proxy's own state is written.
			if(isRenamedTable){
				appendNewLine(buffer,isPretty,1);
				appendStringWithSpace(buffer,"DEFERRABLE");
				appendNewLine(buffer,isPretty,1);
				appendStringWithSpace(buffer,"INITIALLY");
				appendStringWithSpace(buffer,"DEFERRED"); //$NON-NLS-1$
				appendNewLine(buffer,isPretty,1);
				appendStringWithSpace(buffer,"NOVALIDATE"); //$NON-NLS-1$

			}else{
				appendConstraintState(buffer,fkProxy,isPretty);
			}
			appendToBuffer(script,buffer,commentPrefix);	
			appendNewLine(buffer,isPretty,0);	
			appendLineFinisher(buffer,isPretty);
			appendToBuffer(script,buffer,commentPrefix);
			CDDLFileMaker.incrementAlterTable();
			// A key that is RELY but not validated gets a second statement, MODIFY CONSTRAINT with
			// RELY, which is counted separately.
			if(fkProxy.getRely().equals("YES") && fkProxy.getValidate().equals("NO")){ //$NON-NLS-1$ //$NON-NLS-2$
				appendStringWithSpace(buffer,"ALTER"); //$NON-NLS-1$
				appendStringWithSpace(buffer,"TABLE"); //$NON-NLS-1$
				appendStringWithSpace(buffer,storageDesign.getFormatedName(tableProxy.getLongName()));
				appendNewLine(buffer,isPretty,1);
				appendStringWithSpace(buffer,"MODIFY"); //$NON-NLS-1$
				appendStringWithSpace(buffer,"CONSTRAINT"); //$NON-NLS-1$
				appendStringWithSpace(buffer,storageDesign.getFormatedName(fkProxy.getName()));
				commentPrefix = buffer.toString();
				appendStringWithSpace(buffer,"RELY"); //$NON-NLS-1$
				appendToBuffer(script,buffer,commentPrefix);	
				appendNewLine(buffer,isPretty,0);	
				appendLineFinisher(buffer,isPretty);
				appendNewLine(buffer,isPretty,0);
				appendToBuffer(script,buffer,commentPrefix);
				CDDLFileMaker.incrementAlterTable();
			}
			appendAfterAlterScript(script,isPretty,table);			
		}
	}


	/**
	 * Writes the names separated by commas, each name preceded by a space. Every name after the
	 * first starts a new line even when isPretty is false, because true is passed. For A and B the
	 * output is " A," then a new line, then " B". A null entry writes only the space.
	 */
	private void appendColumns(StringBuffer script, List cols) {
		boolean first = true;
		Iterator iter = cols.iterator();
		while(iter.hasNext()){
			Column col = (Column)iter.next();
			if(!first){
				appendString(script,',');
				appendNewLine(script, true, 1);
			}
			appendString(script, ' ');
			if(col != null){
				appendString(script,storageDesign.getFormatedName(col.getName()));
			}
			first = false;
		}
	}

	/**
	 * Builds the ADD statement from the other side's FK, which doAppend passes in. The parent key
	 * node and the FK used for the columns are also taken from their correspondent nodes.
	 */
	private void appendRenameFK(StringBuffer script, boolean isPretty,
			FKIndexAssociation fksel, Table table,
			CompareObjectSelection selection) {
		pkColumns = null;
		StringBuffer buffer = new StringBuffer();
		String commentPrefix = ""; //$NON-NLS-1$
		storageDesign = (StorageDesignOraclev10g) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(),table);
		FKProxyOraclev10g fkProxy = (FKProxyOraclev10g)storageDesign.getFKProxySet().getProxy(fksel.getLocalFKIndex().getObjectID());
		if(fkProxy != null){
			appendComment(script, fkProxy);
			appendNewLine(script,isPretty,0);
			TableProxyOracle tableProxy = (TableProxyOracle)storageDesign.getTableProxySet().getProxy(fkProxy.getTable().getObjectID());			
			appendBeforeAlterScript(script,isPretty,table);
			// As in appendFK, without a compare node for the parent key, columns are read from the
			// remote index instead.
			CompareObjectSelection pkSelection = getPKObjectSelection(selection,fksel.getKeyObject());
			CompareObjectSelection pkCompareObjectSelection = pkSelection == null ? null : pkSelection.getCorrespondentNode();
			if(pkCompareObjectSelection == null){
				initFKandRefColumns(fksel);
			}else if(pkCompareObjectSelection.isSelected() || !pkCompareObjectSelection.isModified()){
				initFKandRefColumns(pkCompareObjectSelection,(FKIndexAssociation)selection.getCorrespondentNode().getObject());
			}
			if(pkColumns == null || pkColumns.size()<=0){
				return;
			}
			appendStringWithSpace(buffer,"ALTER"); //$NON-NLS-1$
			appendStringWithSpace(buffer,"TABLE"); //$NON-NLS-1$
			appendStringWithSpace(buffer,storageDesign.getFormatedName(tableProxy.getLongName()));
			commentPrefix = buffer.toString() + "ADD" + ' ' + "CONSTRAINT" + ' '+storageDesign.getFormatedName(fkProxy.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			appendNewLine(buffer,isPretty, 1);
			appendStringWithSpace(buffer, "ADD");
			appendStringWithSpace(buffer,"CONSTRAINT");
			appendStringWithSpace(buffer,storageDesign.getFormatedName(fkProxy.getName()));
			appendStringWithSpace(buffer, "FOREIGN KEY");
			appendNewLine(buffer,isPretty,1);
			appendStringWithSpace(buffer,'(');
			appendNewLine(buffer,isPretty,1);
			// Unlike appendFK, this adds an extra space before the column list.
			appendString(buffer, ' ');
			appendColumns(buffer,fkColumns);			
			appendNewLine(buffer,isPretty,1);			
			appendStringWithSpace(buffer,')');
			appendReferences(buffer,fkProxy,isPretty);
			appendOnDelete(buffer, selection,isPretty);
			TableProxyOracle fkTableProxy = (TableProxyOracle)storageDesign.getTableProxySet().getProxy(fkProxy.getFKTable().getObjectID());			
			// When isRenamedTable is set and the FK table proxy's backup or restore option is
			// NONE, the key is deferred and not validated; otherwise the proxy's state is written.
			// No RELY statement follows on this path.
			if(isRenamedTable && (fkTableProxy.getBackupOption().equals(TableProxy.NONE)|| fkTableProxy.getRestoreOption().equals(TableProxy.NONE))){
				appendNewLine(buffer,isPretty,1);
				appendStringWithSpace(buffer,"DEFERRABLE");
				appendNewLine(buffer,isPretty,1);
				appendStringWithSpace(buffer,"INITIALLY");
				appendStringWithSpace(buffer,"DEFERRED"); //$NON-NLS-1$
				appendNewLine(buffer,isPretty,1);
				appendStringWithSpace(buffer,"NOVALIDATE"); //$NON-NLS-1$
			}else{
				appendConstraintState(buffer,fkProxy,isPretty);
			}
			appendToBuffer(script,buffer,commentPrefix);	
			appendNewLine(buffer,isPretty,0);	
			appendLineFinisher(buffer,isPretty);
			appendToBuffer(script,buffer,commentPrefix);	
			CDDLFileMaker.incrementAlterTable();
			appendAfterAlterScript(script,isPretty,table);
		}
	}

	/**
	 * The column list from pkColumns follows the reference table name only when isBST returns
	 * false for the FK table.
	 */
	private void appendReferences(StringBuffer script, FKProxyOraclev10g fkProxy, boolean isPretty){
		appendNewLine(script,isPretty,1);
		appendStringWithSpace(script,"REFERENCES");
		appendStringWithSpace(script,storageDesign.getFormatedName(fkProxy.getReferenceTable()));
		if(!fkProxy.getFKTable().isBST()){
			appendNewLine(script,isPretty,1);
			appendStringWithSpace(script,'(');
			appendNewLine(script,isPretty,1);
			appendColumns(script,pkColumns);			
			appendNewLine(script,isPretty,1);			
			appendStringWithSpace(script,')');
		}
	}

	private void appendOnDelete(StringBuffer buffer, CompareObjectSelection selection,boolean isPretty) {
		String deleteRule = selection.getChoosedPropertyValue(PropertiesComparator.DELETE_RULE);		
		// SET DEFAULT becomes RESTRICT when the chosen MANDATORY value parses as true, and SET
		// NULL otherwise.
		if(deleteRule.equalsIgnoreCase("SET DEFAULT")){ //$NON-NLS-1$
			boolean mandatory = Boolean.parseBoolean(selection.getChoosedPropertyValue(PropertiesComparator.MANDATORY));
			if(mandatory){
				deleteRule = "RESTRICT"; //$NON-NLS-1$
			}else{
				deleteRule = "SET NULL"; //$NON-NLS-1$
			}
		}	if(!deleteRule.equalsIgnoreCase("RESTRICT") && !deleteRule.equalsIgnoreCase("NO ACTION")){ //$NON-NLS-1$ //$NON-NLS-2$
			// RESTRICT and NO ACTION write no clause, so SET DEFAULT on a mandatory key writes
			// none; CASCADE gives ON DELETE CASCADE.
			appendNewLine(buffer,isPretty,1);
			appendStringWithSpace(buffer,"ON");
			appendStringWithSpace(buffer,"DELETE");
			appendStringWithSpace(buffer,deleteRule);
		}
	}

	private void appendConstraintState(StringBuffer buffer, FKProxyOraclev10g fkProxy,boolean isPretty) {
		appendNewLine(buffer,isPretty,1);
		// A deferrable value of NO writes NOT DEFERRABLE; any other value writes DEFERRABLE,
		// followed by INITIALLY DEFERRED when initially is DEFERRED.
		if("NO".equalsIgnoreCase(fkProxy.getDeferrable())){ //$NON-NLS-1$
			appendStringWithSpace(buffer,"NOT");
			appendStringWithSpace(buffer,"DEFERRABLE");
		}else{
			appendStringWithSpace(buffer,"DEFERRABLE");
			if("DEFERRED".equalsIgnoreCase(fkProxy.getInitially())) { //$NON-NLS-1$
				appendStringWithSpace(buffer,"INITIALLY");
				appendStringWithSpace(buffer,"DEFERRED"); //$NON-NLS-1$
			}
		}
		
		// DISABLE, plus VALIDATE when validate is YES, is written for any enable value but YES.
		// NOVALIDATE is then added whenever validate is not YES, so enable YES with validate NO
		// gives only NOVALIDATE.
		if(!"YES".equalsIgnoreCase(fkProxy.getEnable())){ //$NON-NLS-1$
			appendStringWithSpace(buffer,"DISABLE"); //$NON-NLS-1$
			if("YES".equalsIgnoreCase(fkProxy.getValidate())){ //$NON-NLS-1$
				appendStringWithSpace(buffer,"VALIDATE"); //$NON-NLS-1$
			}
		}
		if(!"YES".equalsIgnoreCase(fkProxy.getValidate())){ //$NON-NLS-1$
			appendStringWithSpace(buffer,"NOVALIDATE"); //$NON-NLS-1$
		}
		// The exceptions table goes on a line of its own.
		if(fkProxy.getExceptionsTable() != null){
			appendNewLine(buffer,isPretty,1);
			buffer.append("EXCEPTIONS INTO ").append(storageDesign.getFormatedName(fkProxy.getExceptionsTable().getLongName())); //$NON-NLS-1$
		}
	}


	@Override
	public boolean canHandle(Object selection) {
		// Accepts the node when either it or its correspondent node holds an FKIndexAssociation.
		CompareObjectSelection compareObjectSelection = (CompareObjectSelection)selection;
		if(compareObjectSelection.getObject() instanceof FKIndexAssociation || compareObjectSelection.getCorrespondentNode().getObject() instanceof FKIndexAssociation){
			return true;
		}
		return false;
	}

	/**
	 * Method initialize FKColumns and referenceColumns. FK Columns ordered according to referenced Columns.
	 * @param pkCompareObjectSelection
	 * @param fksel
	 */
	private void initFKandRefColumns(CompareObjectSelection pkCompareObjectSelection, FKIndexAssociation fksel) {
		// For each referenced column, the matching column is looked up in the table from
		// getContainerWithKeyObject; a column with no match is printed and skipped.
		pkColumns = getColumnsForRestore(pkCompareObjectSelection);
		fkColumns = new ArrayList();
		Table table = (Table)fksel.getContainerWithKeyObject();
		Iterator iter = pkColumns.iterator();
		while(iter.hasNext()){
			Column pkColumn = (Column)iter.next();
			Column fkColumn =table.getFKColumn(fksel,pkColumn);
			if(fkColumn != null){
				fkColumns.add(fkColumn);
			}else{
				System.out.println(fksel.toString());
			}
		}
		return;
	}
	/**
	 * Method initialize FKColumns and referenceColumns from the remote index. FK Columns ordered according to referenced Columns.
	 * @param fksel
	 */
	private void initFKandRefColumns( FKIndexAssociation fksel) {
		// Both lists start empty. Without a remote index they stay empty, and the callers then
		// write no statement.
		pkColumns = new ArrayList();
		fkColumns = new ArrayList();
		if(fksel.getRemoteIndex() != null){
			// The remote index's elements become the referenced columns, in the index's own order.
			pkColumns.addAll(fksel.getRemoteIndex().getElementsCollection());		
			Table table = (Table)fksel.getContainerWithKeyObject();
			Iterator iter = pkColumns.iterator();
			while(iter.hasNext()){
				Column pkColumn = (Column)iter.next();
				Column fkColumn =table.getFKColumn(fksel,pkColumn);
				if(fkColumn != null){
					fkColumns.add(fkColumn);
				}else{
					System.out.println(fksel.toString());
				}
			}
		}
		return;
	}

	/**
	 * Method returns PK CompareObjectSelection or null.
	 * @param correspondentSelection
	 * @param kobj
	 * @return
	 */
	private CompareObjectSelection getPKObjectSelection(CompareObjectSelection correspondentSelection, KeyObject kobj){
		Table parentTable = (Table)kobj.getContainerWithKeyObject();
		// Climbs three parents from the FK node to the node holding the tables, then finds the
		// referenced table's node. That node's child at index 2 is taken as the group holding the
		// keys, and the key's node, or null, is returned.
		CompareObjectSelection tablesSel = (CompareObjectSelection) ((CompareObjectSelection) ((CompareObjectSelection) correspondentSelection.getParent()).getParent()).getParent();
		CompareObjectSelection parentTableSel = tablesSel.getChild(parentTable);
		if(parentTableSel == null){ //no selection for the referenced table
			return null;
		}
		CompareObjectSelection pkParentSel = (CompareObjectSelection) parentTableSel.getChild(2);
		return pkParentSel.getChild(kobj);

	}
	/**
	 * Returns the key's columns in the order of the table's column nodes. It skips columns that
	 * can be created but are not selected, and columns that can be dropped whose correspondent is
	 * selected. It returns an empty list when any input is missing or empty.
	 */
	private List getColumnsForRestore(CompareObjectSelection pkObjectSelection){
		List restoreColumns = new ArrayList();
		KeyObject kobj = (KeyObject)pkObjectSelection.getObject();
		if(kobj == null){
			return restoreColumns;
		}
		// The key node's grandparent is taken as the table's node, and its child objects at index
		// 0 are taken as the column nodes.
		CompareObjectSelection columnsSel = (CompareObjectSelection) ((CompareObjectSelection) pkObjectSelection.getParent()).getParent();
		if(columnsSel == null){
			return restoreColumns;
		}else{
			List columnsSelChilds = columnsSel.getChildObjects(0);

			if(columnsSelChilds.isEmpty()){
				return restoreColumns;
			}
			if(kobj.getElementsCollection().isEmpty()){
				return restoreColumns;
			}
			ListIterator iter = columnsSelChilds.listIterator();
			while(iter.hasNext()){
				CompareObjectSelection columnSel = (CompareObjectSelection)iter.next();
				if(kobj.getElementsCollection().contains(columnSel.getObject())){
					if(columnSel.canBeCreate() && !columnSel.isSelected()){
						continue;
					}
					if(columnSel.canBeDrop() && columnSel.getCorrespondentNode().isSelected()){
						continue;
					}
					restoreColumns.add(columnSel.getObject());
				}
			}
			return restoreColumns;
		}
	}
}
