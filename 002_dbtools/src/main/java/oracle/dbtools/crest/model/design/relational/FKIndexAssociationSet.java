/*
 * Holds the foreign-key associations of a design and answers lookup queries over them:
 * associations or tables linked to a given table or key, parents, children, and keys to drop. Each
 * query is a full linear scan of the set. Renaming keeps an upper-cased name map, and a clashing
 * name is accepted only when the two keys' tables sit in different schemas. Associations cannot be
 * created here and must come from tables.
 */
package oracle.dbtools.crest.model.design.relational;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.reference.ModelIDObjectReference;
import oracle.dbtools.crest.model.reference.ReferenceSet;

public class FKIndexAssociationSet extends DesignObjectSet {

	public static final Object[] PROTOTYPE_ARRAY = new FKIndexAssociation[0];
	private FKAssociationReferenceSet referenceSet = new FKAssociationReferenceSet();


	public FKIndexAssociationSet(DesignPart part) {
		super(part);	
		// Name variants are enabled and requireSort is set on the inherited set.
		setCreateNameVariants(true);
		requireSort = true;
	}

	public ModelIDObject createElement(String name) {
		throw new RuntimeException("FKIndexAssociations should be created via Table instances");
	}

	public Object[] getProtoTypeArray() {
		return PROTOTYPE_ARRAY;
	}
	
	public String getDefaultNamePrefix() {
		return "FK_ASS";
	}
	
	public String getSeparator() {
		return "_";
	}



	/**
	 * Matches on the remote table only, so the result holds associations whose remote end is
	 * table, with self-references included.
	 */
	public Collection getAssociationsWith(Table table) {
		List allAssociations = new ArrayList();
		for(Iterator nextAss = iterator();nextAss.hasNext();){
			FKIndexAssociation nextAssObject = (FKIndexAssociation)nextAss.next();
			if(table.equals(nextAssObject.getRemoteTable())){
				allAssociations.add(nextAssObject);
			}
		}
		return allAssociations; 
	}
	
	public Collection getAssociationsWith(KeyObject index) {
		return iterateAndFill(index, false); 
	}

	/**
	 * gets FK associations referring to this table
	 * @param table
	 * @return
	 */
	public Collection getAssociatedTablesWith(Table table) {
		List allAssociations = new ArrayList();
		for(Iterator nextAss = iterator();nextAss.hasNext();){
			FKIndexAssociation nextAssObject = (FKIndexAssociation)nextAss.next();
			if(table.equals(nextAssObject.getRemoteTable())){
				allAssociations.add(nextAssObject);
			}
		}
		return allAssociations; 
	}
	
	/**
	 * Gets tables related to this table through FKs, as parent or child
	 * @param table
	 * @return
	 */
	public List getRelatedTablesTo(Table table) {
		List relatedTables = new ArrayList();
		for(Iterator nextAss = iterator();nextAss.hasNext();){
			FKIndexAssociation nextAssObject = (FKIndexAssociation)nextAss.next();
			if(nextAssObject.getTable() != nextAssObject.getRemoteTable()){
				if(table.equals(nextAssObject.getTable())){
					relatedTables.add(nextAssObject.getRemoteTable());
				}else if(table.equals(nextAssObject.getRemoteTable())){
					relatedTables.add(nextAssObject.getTable());
				}
			}
		}
		return relatedTables; 
	
	}
	/**
	 * return tables that are parents of the this <code>table</code>
	 * @param table
	 * @return
	 */
	public List getParentTables(Table table) {
		List relatedTables = new ArrayList();
		for(Iterator nextAss = iterator();nextAss.hasNext();){
			FKIndexAssociation nextAssObject = (FKIndexAssociation)nextAss.next();
			if(table.equals(nextAssObject.getTable())){
				relatedTables.add(nextAssObject.getRemoteTable());
			}
		}
		return relatedTables; 
	}
	/**
	 * return tables that are childs of the this <code>table</code>
	 * @param table
	 * @return
	 */
	public List getChildTables(Table table) {
		List relatedTables = new ArrayList();
		for(Iterator nextAss = iterator();nextAss.hasNext();){
			FKIndexAssociation nextAssObject = (FKIndexAssociation)nextAss.next();
			if(table.equals(nextAssObject.getRemoteTable())){
				relatedTables.add(nextAssObject.getTable());
			}
		}
		return relatedTables; 
	}
	
	public Collection getAssociatedTablesWith(KeyObject index) {
		return iterateAndFill(index, true); 
	}
	
	/**
	 * A HashSet collapses repeats, e.g. two keys from the same child to one index yield that child
	 * table once. A null index returns the shared immutable empty set.
	 */
	private Collection iterateAndFill(KeyObject index, boolean collectOnlyTables) {
		if(index == null){
			return Collections.EMPTY_SET;
		}
		Set allAssociations = new HashSet();
		for(Iterator nextAss = iterator();nextAss.hasNext();){
			FKIndexAssociation nextAssObject = (FKIndexAssociation)nextAss.next();
			if(index.equals(nextAssObject.getRemoteIndex())){
				if(collectOnlyTables){
					allAssociations.add(nextAssObject.getTable());
				}else{
					allAssociations.add(nextAssObject);
				}
				
			}
		}
		return allAssociations;
	}

	public FKIndexAssociationReference createReference() {
		return (FKIndexAssociationReference)this.referenceSet.createReference(this.getDesign());
	}

	/**
	 * Selects every association whose remote index is contained in the given list.
	 */
	public List getFKeysToListOfKeys(List dropParents) {
		List toDrop = new ArrayList();
		for(Iterator nextFK = iterator();nextFK.hasNext();){
			FKIndexAssociation nextFKObject = (FKIndexAssociation)nextFK.next();
			if(dropParents.contains(nextFKObject.getRemoteIndex())){
				toDrop.add(nextFKObject);
			}
		}
		return  toDrop;
	}

	/**
	 * Compares by identity at either end of the association; a null table returns an empty list.
	 */
	public List getFKeysEndingTo(Table referedTable) {
		List toDrop = new ArrayList();
		if(referedTable!=null){
			for(Iterator nextFK = iterator();nextFK.hasNext();){
				FKIndexAssociation nextFKObject = (FKIndexAssociation)nextFK.next();
				if(referedTable == nextFKObject.getRemoteTable() ||
					referedTable == nextFKObject.getTable()){
					toDrop.add(nextFKObject);
				}
			}
		}
		
		return  toDrop;
	}

	class FKAssociationReferenceSet extends ReferenceSet
	{

		protected ModelIDObjectReference instantiateReference(Design part)
		{
			// Post-increment gives this reference the current counter value and advances it for
			// the next one.
			return new FKIndexAssociationReference(counter++, part, this);
		}

	}

	/**
	 * Names are compared upper-cased. A clash with another instance is allowed only when
	 * checkDifferentSchema accepts it; then doRenaming stores this instance under the name.
	 */
	public boolean changeName(String oldName, String newName, DesignObject instance) {

		Object conflict = names.get( newName.toUpperCase() );
		if(conflict!=null && conflict!=instance){
			if(!checkDifferentSchema((FKIndexAssociation)instance,(FKIndexAssociation)conflict)){
				return false;
			}
            
		}
        doRenaming( oldName, newName, instance);
		return true;
		 
	}

	/**
	 * Accepts the pair when either association has no table; otherwise only when the schemas
	 * differ.
	 */
	private boolean checkDifferentSchema(FKIndexAssociation first, FKIndexAssociation second) {
		Table firstTable = first.getTable();
		Table secondTable = second.getTable();
		if(firstTable != null && secondTable != null){
			return !(firstTable.getSchema().equals(secondTable.getSchema()));
		}else{
			return true;
		}
	}

	private void doRenaming(String oldName, String newName, DesignObject instance) {
		// The old key is removed only if it still maps to this instance, so another object holding
		// that name keeps its entry.
		if(oldName != null){
            String uOldName = oldName.toUpperCase();
			Object current = names.get(uOldName);
			if(current == instance){
				names.remove(uOldName);
			}
		}
		names.put(newName.toUpperCase(), instance);
		// No change event is fired while the design is loading.
		if( !instance.getDesign().isLoading() ) {
			SetEvent.NAME_CHANGED.setAffected(instance);
			fireChange(SetEvent.NAME_CHANGED);
		}
		
	}
}
