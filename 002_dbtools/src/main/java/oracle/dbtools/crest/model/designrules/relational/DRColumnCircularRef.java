/*
 * Design rule that fails a column when following its foreign-key references leads back to the
 * column itself. hasCircularRef resets the visited list and walks the tested column's referenced
 * columns. testColumn recurses depth-first through each referenced column's own references, and
 * checkedCols keeps any column from being expanded twice. lastChecked keeps the first-level
 * referenced column whose branch was being explored, which doCheck names in the failure message
 * beside the tested column.
 */
package oracle.dbtools.crest.model.designrules.relational;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

/**
 * Identify the circular refering columns.
 */
public class DRColumnCircularRef extends DesignRule {
	private final String RULE_ID = "BB3763EB-43B2-4C1C-60DB-A68592F83F74";

	/**
	 * Both are set on each doCheck call, so the instance holds the state of the last column
	 * checked.
	 */
	private Column testedColumn, lastChecked;
	List checkedCols; // visited columns

	public DRColumnCircularRef() {
		setName(Messages.getString("DRColumnCircularRef.IdentifyCircularReferingColumns")); //$NON-NLS-1$
		setDescription(Messages.getString("DRColumnCircularRef.ClumnCircularReferenceIsNotAllowed")); //$NON-NLS-1$
	}
	
					
	public CheckResult doCheck(Object entity) {
		testedColumn  = (Column)entity;
		if(hasCircularRef()){
			return CheckResult.createFailed(entity, this, MessageFormat.format(Messages.getString("DRColumnCircularRef.ColumnsHaveCircularreference"), testedColumn.getLongName(), lastChecked.getLongName())); //$NON-NLS-1$
		}
		
		return CheckResult.createOk(entity, this, Messages.getString("DRColumnCircularRef.ColumnDoesntHaveCircularReferences")); //$NON-NLS-1$
	}

	public int getType() {
		return 0;
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	private boolean hasCircularRef() {
		// A fresh list on each call keeps visits from an earlier column from hiding columns in
		// this one.
		checkedCols = new ArrayList() ; // visited columns
		
		if (testedColumn.isFKColumn()) { // ref column
		   Iterator iter = testedColumn.getRefColAndAssocIDs().iterator();
		   while (iter.hasNext()) {
		       Column.FKColRefNode refcol = (Column.FKColRefNode) iter.next();
		       Column refEntity = (Column) testedColumn.getDesign().getDesignObject(refcol.refColumnId);
		       if (refEntity != null) {
		    	   lastChecked = refEntity;
		           // A column that references itself directly is caught here, before any
		           // recursion.
		           if (testedColumn == refEntity) {
		           	   return true;
		           }
		           if (!checkedCols.contains(refEntity)) {
		        	   checkedCols.add(refEntity);
					   boolean circular = testColumn(refEntity);
					   if (circular){		
					       return circular;
					   }			   
		           }
		       }
		   }
		}
	
		return false;
	}
		
	
	private boolean testColumn(Column col ){
		if (col.isFKColumn()) { // ref column
		   Iterator iter = col.getRefColAndAssocIDs().iterator();
		   while (iter.hasNext()) {
		       Column.FKColRefNode refcol = (Column.FKColRefNode) iter.next();
		       // References resolve through the tested column's design. For A to B to A, the walk
		       // from B finds A and returns true.
		       Column refEntity = (Column) testedColumn.getDesign().getDesignObject(refcol.refColumnId);
		       if (refEntity != null) {
		           if (testedColumn == refEntity) {
		           	   return true;
		           }
		           if (checkedCols.contains(refEntity)) {
		        	   continue;	
		           } else {
		        	   checkedCols.add(refEntity);
					   boolean circular = testColumn(refEntity);
					   if (circular){		
					       return circular;
					   }
		           }
		       }
		   }
		}
		
		return false;
	
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
