/*
 * Finds candidate foreign keys by matching the columns of each primary and unique key against the
 * columns of every table, then creates the ones still selected. init() snapshots the design's keys
 * and tables and sorts the keys by column count. prepareFKs() takes keys one at a time, primary
 * keys first, and records matches as FKPrepare entries in prepareList. createForeignKeys() then
 * turns selected entries into real foreign keys under one undoable group edit, so prepareFKs must
 * run first.
 */
package oracle.dbtools.crest.model.design.relational;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.undo.GroupRemoveEdit;
import oracle.dbtools.crest.model.design.undo.relational.FKCreateEdit;

/**
 * This class is intended to discover possible Foreign keys.
 * 
 * Candidate foreign keys are collected by {@link #prepareFKs()}; method 
 * {@link #createForeignKeys()} creates the FKs for the selected candidates.
 */

public class FKDiscoverer {

/**
 * Naming policies choose how a child column is matched: by the referred column alone, by the
 * generated FK column name alone, or by both in either order.
 */
public static int NAME_POLICY_REFERRED = 0;
public static int NAME_POLICY_TEMPLATE = 1;
public static int NAME_POLICY_REF_AND_TEMPLATE = 2;
public static int NAME_POLICY_TEMPLATE_AND_REF = 3;

public static int NAME_POLICY = NAME_POLICY_REF_AND_TEMPLATE; 

/**
 * Passed to the column lookup, and also makes processKey reject a column already claimed by an
 * earlier candidate.
 */
public static boolean IN_ONE_FK_ONLY = true;
/**
 * With the default true, keys with more columns are processed first and claim matching columns
 * before shorter keys.
 */
public static boolean LONGEST_KEYS_FIRST = true;

public static void main(String[] p){
}
	private RelationalDesign rd;
	private List allFKeys = new ArrayList();
	private List allTables = new ArrayList();
	private List allPKeys = new ArrayList();
	private List allUKeys = new ArrayList();
	private List prepareList = new ArrayList();
	private static IndexComparator INDEX_COMPARATOR = new IndexComparator();
	private static IndexComparatorReverse INDEX_COMPARATOR_REVERSE = new IndexComparatorReverse();

	private static String PROPERTY_NAME = "createdByFKDiscoverer";
	private static String TRUE = "true";
	
	
	/**
	 * @param rd 
	 */
	public FKDiscoverer(RelationalDesign rd) {
		super();
		this.rd = rd;
		init();
	}
	
	/**
	 * Clears and refills the working lists, so it can be called again by rescane; only the key
	 * lists are sorted.
	 */
	private void init() {
		allPKeys.clear();
		allUKeys.clear();
		allTables.clear();
		prepareList.clear();
		for (Iterator nextIndex = this.rd.getGlobalIndexSet().iterator(); nextIndex.hasNext();) {
			Index nextIndexObject = (Index) nextIndex.next();
			if(nextIndexObject.isPK()){
				allPKeys.add(nextIndexObject);
			}else if (nextIndexObject.isUnique()){
				allUKeys.add(nextIndexObject);
			}	
		}

		for (Iterator nextTable = this.rd.getTableSet().iterator(); nextTable.hasNext();) {
			allTables.add(nextTable.next());
		}
		
		if(LONGEST_KEYS_FIRST){
			Collections.sort(allPKeys, INDEX_COMPARATOR_REVERSE);
			Collections.sort(allUKeys, INDEX_COMPARATOR_REVERSE);
		}else{
			Collections.sort(allPKeys, INDEX_COMPARATOR);
			Collections.sort(allUKeys, INDEX_COMPARATOR);
		}

	}

	/**
	 * Always prefers a remaining primary key and falls back to unique keys only once no primary
	 * keys are left; returns null when both lists are empty, which ends the loop in prepareFKs.
	 */
	private Index getKey(){

		Index pkeyCandidate = null;
		if(this.allPKeys.size()>0){
			pkeyCandidate = getKey((Index)this.allPKeys.get(0), this.allPKeys);
		}
		if(pkeyCandidate==null && this.allUKeys.size()>0){
			pkeyCandidate = getKey((Index)this.allUKeys.get(0), this.allUKeys);
		}
		return pkeyCandidate;
	}
	
	private Index getKey(Index pKeyObject, List keys) {
		return pKeyObject;
	}
	
	public List prepareFKs(){
		prepareList.clear();
		// Each key is removed before it is processed, so every key is handled once and the loop
		// ends when both lists are drained.
		for (Index key = getKey(); key !=null; key = getKey() ) {
			removeKeyFromLists(key);
			processKey(key);
		}
		return prepareList;
	}
	
	private boolean isprocessingReferred(){
		return NAME_POLICY == NAME_POLICY_REF_AND_TEMPLATE ||
		 	   NAME_POLICY == NAME_POLICY_REFERRED || 
			   NAME_POLICY == NAME_POLICY_TEMPLATE_AND_REF;
		
	}
	private boolean isprocessingTempalte(){
		return 	NAME_POLICY == NAME_POLICY_REF_AND_TEMPLATE || 
		 NAME_POLICY == NAME_POLICY_TEMPLATE ||
		 NAME_POLICY == NAME_POLICY_TEMPLATE_AND_REF;
	}
	
	private boolean isReferenceColumnFirst(){
		return NAME_POLICY == NAME_POLICY_REF_AND_TEMPLATE ||
				NAME_POLICY == NAME_POLICY_REFERRED;
	}
	/**
	 * For each table, every column of the key must map to a distinct found column; one missing or
	 * already-claimed column leaves the list short and the table is skipped.
	 */
	private void processKey(Index referredKey){
		Column[] columns = referredKey.getColumns();
		List list = new ArrayList();
		for (Iterator nextTable = this.allTables.iterator(); nextTable.hasNext();) {
			Table nextTableObject = (Table) nextTable.next();
			list.clear();
			for (int i = 0; i < columns.length; i++) {
				Column foundColumn = null;
				
				// With NAME_POLICY_REF_AND_TEMPLATE the referred column is tried first and the
				// template name only as a fallback; NAME_POLICY_TEMPLATE_AND_REF reverses that
				// order, and the single policies try one way only.
				if(isReferenceColumnFirst()){
					if(isprocessingReferred()){
						 foundColumn = nextTableObject.getEquivelentColumn(columns[i], null, IN_ONE_FK_ONLY);
					}
					if(foundColumn == null && isprocessingTempalte()){
						String fkTemplateColumnName = nextTableObject.createFKColumnName(columns[i]);
						foundColumn = nextTableObject.getEquivelentColumn(columns[i], fkTemplateColumnName, IN_ONE_FK_ONLY);
					}
				}else{
					if(isprocessingTempalte()){
						String fkTemplateColumnName = nextTableObject.createFKColumnName(columns[i]);
						foundColumn = nextTableObject.getEquivelentColumn(columns[i], fkTemplateColumnName, IN_ONE_FK_ONLY);
					}
					if(foundColumn == null && isprocessingReferred() ){
						foundColumn = nextTableObject.getEquivelentColumn(columns[i], null, IN_ONE_FK_ONLY);
					}
				}
				
												
				if(foundColumn==null){
					break;
				}else if(isFKColumn(foundColumn) && IN_ONE_FK_ONLY){
					// column already used by another candidate FK
				}else{
					list.add(foundColumn);
				}
			}
			// All tables are scanned, the key's own table included. A key with zero columns
			// matches every table with an empty column list.
			if(list.size() == columns.length){
				// match
				FKPrepare fkPrepare = new FKPrepare();
				fkPrepare.parentTable = referredKey.getTable();
				fkPrepare.referredKey = referredKey;
				fkPrepare.childTable = nextTableObject;
				fkPrepare.childColumns.addAll(list);
				this.prepareList.add(fkPrepare);
			}
		}
	}
	
	/**
	 * Linear scan over all candidates found so far, so earlier keys win any shared column.
	 */
	private boolean isFKColumn(Column foundColumn) {
		for (Iterator nextFK = this.prepareList.iterator(); nextFK.hasNext();) {
			FKPrepare fk = (FKPrepare) nextFK.next();
			if(fk.childColumns.contains(foundColumn)){
				return true;
			}
		}return false;
	}

	/**
	 * Only entries with selected set produce a key; others get fk reset to null. The undo manager
	 * is locked while keys are built and unlocked in finally even on failure, and the group edit
	 * is posted only after that.
	 */
	public void createForeignKeys(){

		GroupRemoveEdit gre = null;
		this.rd.getUndoManager().setLocked(true);
		try{
		for (Iterator nextFK = this.prepareList.iterator(); nextFK.hasNext();) {
			FKPrepare fkPrepare = (FKPrepare) nextFK.next();
			if(fkPrepare.selected){
				fkPrepare.fk = fkPrepare.childTable.addForeignKey( fkPrepare.referredKey, fkPrepare.childColumns);
				if(fkPrepare.fk != null){
					if(gre==null){
						// The group edit is created lazily from the first key that was actually
						// added, so nothing is posted when no key was created.
						gre = new GroupRemoveEdit(fkPrepare.fk,"Create discovered Foreign keys","Remove discovered Foreign keys");
					}
					fkPrepare.fk.resetMandatoryUsingColumns();
					fkPrepare.fk.addToAllDPVs();
					fkPrepare.fk.resetEdgeParams();
					// Marks each created key with the discovery property so it can be told apart
					// from keys made by other means.
					fkPrepare.fk.setProperty(PROPERTY_NAME,TRUE);
					FKCreateEdit fkAdd = new FKCreateEdit(fkPrepare.fk);
					fkAdd.end();
					gre.addEdit(fkAdd);
				}
			}else{
				fkPrepare.fk = null;
			}
		}
		}finally{
			this.rd.getUndoManager().setLocked(false);
		}
		
        if (gre != null) {
            gre.end();
            this.rd.postUndoableEdit(gre);
		}
		
	
	}
	
	
	private void removeKeyFromLists(Index key) {
		if(key.isPK()){
			this.allPKeys.remove(key);
		}else{
			this.allUKeys.remove(key);
		}
	}
	
	public List getPrepareList() {
		return prepareList;
	}
	
	public  void rescane(){
		init();
		prepareFKs();
	}
	
	/**
	 * Orders by element count ascending; a non-Index argument counts as -1 and sorts first.
	 */
	static class IndexComparator implements Comparator{

		public int compare(Object o1, Object o2) {
			int l1 = -1;
			int l2 = -1;
			if(o1 instanceof Index){
				l1 = ((Index)o1).getElementsCollection().size();
			}
			if(o2 instanceof Index){
				l2 = ((Index)o2).getElementsCollection().size();
			}
			
			if(l1>l2){
				return 1;
			}else if (l2>l1){
				return -1;
			}			
			return 0;
		}
		
	}

	/**
	 * Descending by element count, e.g. sizes 3 and 1 give -1, so the three-column key comes
	 * first.
	 */
	static class IndexComparatorReverse implements Comparator{
		
		public int compare(Object o1, Object o2) {
			int l1 = -1;
			int l2 = -1;
			if(o1 instanceof Index){
				l1 = ((Index)o1).getElementsCollection().size();
			}
			if(o2 instanceof Index){
				l2 = ((Index)o2).getElementsCollection().size();
			}
			
			if(l1<l2){
				return 1;
			}else if (l2<l1){
				return -1;
			}			
			return 0;
		}
		
	}
	
	public static class FKPrepare{
		public Table parentTable;
		public Table childTable;
		public Index referredKey;
		public List childColumns = new ArrayList();
		/**
		 * Defaults to true, so createForeignKeys creates every candidate unless the caller clears
		 * this flag.
		 */
		public boolean selected = true;
		public FKIndexAssociation fk;
	}
}
