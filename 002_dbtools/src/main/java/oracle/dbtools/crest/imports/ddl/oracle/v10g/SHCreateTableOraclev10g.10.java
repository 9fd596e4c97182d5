package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.CreateTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationReference;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateTableOraclev10g extends DDLStatementHandler implements SectionConstants, CreateTableHandler{
	private Table table = null;
	private StorageDesignOraclev10g storageDesign = null;
	protected List fkList;
	protected List refAtColumnList;
	protected List tableNodeList = new ArrayList();
	
	private static final Logger LOGGER = new Logger(SHCreateTableOraclev10g.class); 

	
	/**
	 * Builds an IOT overflow segment only when at least one segment attribute appears, so a bare
	 * OVERFLOW clause leaves the partition without one.
	 */
	private void initOverflowSegment(String statement, PartitionOraclev10g partition){
		//PCTFREE PCTUSED INITRANS MAXTRANS STORAGE
		if (Token.hasToken(statement, "PCTFREE") || Token.hasToken(statement, "PCTUSED") || Token.hasToken(statement, "INITRANS") 
				|| Token.hasToken(statement, "MAXTRANS") || Token.hasToken(statement, "STORAGE")){
			SegmentOraclev10g segment = (SegmentOraclev10g) storageDesign.getSegmentSet().createSegment();
			if (segment != null) {
				initPctFree(statement, segment);
				initPctUsed(statement, segment);
				initInitrans(statement, segment);
				initMaxtrans(statement, segment);
				initStorage(statement, segment);
				design.getRelationalDesign().stampModelObjectDDL(segment);
				// reuse an equal segment if one is already present
				partition.setIOTOverflowSegment(storageDesign.getSegmentSet().findEqual(segment));
			}
		}
		
		
	}
	
	private void initLobStorageStorage(String statement, LobStorageOraclev10g lobStorage){
		/*  STORAGE ( {INITIAL | NEXT} integer [K | M] PCTINCREASE integer MINEXTENTS integer 
		    { MAXEXTENTS {integer | UNLIMITED } | FREELISTS integer | FREELIST GROUPS integer
		    OPTIMAL [integer [K | M] | NULL] | BUFFER_POOL { KEEP | RECYCLE | DEFAULT }
		 */
		if (Token.hasToken(statement, "STORAGE")){
			String storageClause = Token.getStringAfter(statement, "STORAGE");
			// The STORAGE sub-attributes are read only when STORAGE is followed by "(". The other
			// LOB attributes below are read from the whole statement either way.
			if ((Token.getFirstToken(storageClause)).equalsIgnoreCase("(")) {
				storageClause = Token.getValBetweenBrackets(storageClause, 1).trim(); //one bracket
				initInitial(storageClause, null, lobStorage, null);
				initNext(storageClause, null, lobStorage, null);
				initPCtIncrease(storageClause, null, lobStorage, null);
				initMinExtents(storageClause, null, lobStorage, null);
				initMaxExtents(storageClause, null, lobStorage, null);
				initFreeLists(storageClause, null, lobStorage, null);
				initFreeListGroups(storageClause, null, lobStorage, null);
				initSegBufferPool(storageClause, null, lobStorage, null);
			}
		}
		
		initChunk(statement, lobStorage);
		initRetention(statement, lobStorage);
		// This runs after initRetention, so when both RETENTION and PCTVERSION appear, the percent
		// setting wins.
		initPctVersion(statement, lobStorage);
		initFreePools(statement, lobStorage);    
		initStorageInRow(statement, lobStorage);
		initLSCache(statement, lobStorage);
		initLogging(statement, lobStorage);

	}
	
	private void initChunk(String token, LobStorageOraclev10g lobStorage){
		if (Token.hasToken(token, "CHUNK")){
			try{
				lobStorage.setChunk(Integer.parseInt(Token.getTokenAfter(token, "CHUNK").trim()));
			}catch(NumberFormatException cfe){
				LOGGER.error("wrong format in SHCreateTableOracle.initChunk : " + cfe.getMessage());
				importLog.addWarning("Wrong CHUNK format in statement "+statement);
			}
		}
		
	}
	
	private void initRetention(String token, LobStorageOraclev10g lobStorage){
		if (Token.hasToken(token, "RETENTION")){
			lobStorage.setOldVersions("RETENTION");
		}
	}
	
	private void initFreePools(String token, LobStorageOraclev10g lobStorage){
		if (Token.hasToken(token, "FREEPOOLS")){
			try{
				lobStorage.setFreepools(Integer.parseInt(Token.getTokenAfter(token, "FREEPOOLS").trim()));
			}catch(NumberFormatException cfe){
				LOGGER.error("wrong format in SHCreateTableOracle.initFreePools : ", cfe);
				importLog.addWarning("Wrong FREEPOOLS format in statement "+statement);
			}
		}
	}
	
	private void initPctVersion(String token, LobStorageOraclev10g lobStorage){
		if (Token.hasToken(token, "PCTVERSION")){
			try{
				// if we have a percent version set Old Versions to percent
				lobStorage.setOldVersions(LobStorageOracle.OLD_VERSIONS[1]);
				lobStorage.setPCTVersion(Integer.parseInt(Token.getTokenAfter(token, "PCTVERSION").trim()));
			}catch(NumberFormatException cfe){
				LOGGER.error("wrong format in SHCreateTableOracle.initPctVersion : " + cfe.getMessage());
				importLog.addWarning("Wrong PCTVERSION format in statement "+statement);
			}
		}
	}
	
	private void initStorageInRow(String token, LobStorageOraclev10g lobStorage){
		if (Token.hasString(token.toUpperCase(), "STORAGE IN ROW")){
			lobStorage.setStorageInRow(Token.getTokenBefore(token, "STORAGE IN ROW"));
		}
	}
	
	private void initLSCache(String token, LobStorageOraclev10g lobStorage){
		// CACHE READS is checked inside the CACHE branch. NOCACHE is used only when no plain CACHE
		// token is found.
		if (Token.hasToken(token, "CACHE")){
			if (Token.hasString(token.toUpperCase(), "CACHE READS")){
				lobStorage.setCache("CACHE READS");
			}else{
				lobStorage.setCache("CACHE");
			}  
		}else if (Token.hasToken(token, "NOCACHE")){
			lobStorage.setCache("NOCACHE");
		}
	}
	
	private void initLogging(String token, LobStorageOraclev10g lobStorage){
		// NOLOGGING is tested first, so it wins if both forms appear. When no logging keyword is
		// present, the value is reset to an empty string rather than left unchanged.
		if (Token.hasToken(token, "NOLOGGING")){
			lobStorage.setLogging("NO");
		}else if (Token.hasToken(token, "LOGGING")){
			lobStorage.setLogging("YES");
		}else if (Token.hasToken(token, "FILESYSTEM_LIKE_LOGGING")){
			lobStorage.setLogging("FILESYSTEM_LIKE_LOGGING");
		}else{
			lobStorage.setLogging("");
		}
	}
	
	/**
	 * Records an error in the import log before throwing, so callers that catch the exception need
	 * not report it again.
	 */
	private Table getReferencedTable(String tabName) throws ObjectDoesNotExistException{
		Table refTable = (Table)design.getRelationalDesign().getTableSet().getByName(tabName);

		if(refTable != null)
			return refTable;
		else {
			importLog.addError("Table with name " + tabName + " does not exist.");
			throw new ObjectDoesNotExistException("Table with name " +tabName);
		}
	}
	
	/**
	 * Returns true as soon as the referenced table is found, even if no matching parent key exists
	 * and no foreign key is created. A false result means only that the table was not found.
	 */
	private boolean addForeignKey(String foreignKeyClause, Table ft){
		Table rt = null;
		Index	parentIndex;
		String constraintName = null;

		if (Token.hasToken(foreignKeyClause, "CONSTRAINT")){
			constraintName = Token.getTokenAfter(foreignKeyClause, "CONSTRAINT");
		}else{
			//KEY VARL_ID (VARL_ID,BU_ID,ATTR_ID)
			String tmp = Token.getTokenAfter(foreignKeyClause, "KEY");
			// For "KEY VARL_ID(VARL_ID,BU_ID)" the token is "VARL_ID(VARL_ID" and the name is
			// "VARL_ID". A "(" directly after KEY (indx 0) means an unnamed constraint.
			int indx = tmp.indexOf("(");
			if (indx > 0){
				constraintName = tmp.substring(0, indx);
			}else if (indx == 0){
				constraintName = null; //no name.
			}else{
				constraintName = tmp;
			}
		}

		if(constraintName != null)
			constraintName = Token.removeQuotes(constraintName);

		// get the column list
		String columnClause = foreignKeyClause.substring(0, foreignKeyClause.indexOf(')')+1).trim();
		List fkList = getColumnNames(Token.getValBetweenBrackets(columnClause));
		List fkColumns = new ArrayList();
		Column[] columns = (Column[])ft.getElements();

		Iterator fkListIterator = fkList.iterator();
		while (fkListIterator.hasNext()) {
			String colName = (String)fkListIterator.next();
			// see if name is in columns and add to a list
			for (int i = 0; i < columns.length; i++) {
				if (colName.equalsIgnoreCase(columns[i].getName().trim())){
					fkColumns.add(columns[i]);
				}
			}
		}

		// get the reference table name
		String referenceClause = foreignKeyClause.substring(foreignKeyClause.toUpperCase().indexOf("REFERENCES"));
		String tableName = Token.getQuotedNameAfterToken(referenceClause, "REFERENCES"); 
		String schemaName = Token.getValBeforeCharacter(tableName, '.'); 
		tableName =  Token.removeQuotes(getNameFor(tableName));

		rt = null;
		// A schema-qualified lookup is tried first. Without a schema, or if it finds nothing, the
		// first table with the same name in any schema is used.
		if((schemaName != null) && (!schemaName.equals(""))){
			schemaName = Token.removeQuotes(schemaName);

			rt = (Table) design.getRelationalDesign().getTableSet().getBySchemaAndName(schemaName, tableName);
		}

		if(rt == null) {
			rt = getTableFor(tableName);
		}

		if(rt != null) {
			FKIndexAssociation fk = null;
			if (Token.hasString(referenceClause,"(")) {
				List referenceColumns = getColumnNames(Token.getValBetweenBrackets(referenceClause));
				FKIndexAssociationReference reference = design.getRelationalDesign().getFKIndexAssociationSet().createReference();
				// Referenced columns must match the PK or a unique constraint exactly, in the same
				// order. Otherwise no FK is added.
				Index uniqueConstraintIndex = getUniqueIndexForColumnNames(rt, referenceColumns);
				if(uniqueConstraintIndex != null) {
					fk = ft.addFK(uniqueConstraintIndex, null, reference);
					design.getRelationalDesign().stampModelObjectDDL(fk);
					
					if(constraintName != null) {
                        fk.setName(constraintName);
                        fk.getLocalFKIndex().setName(constraintName);
					}
                    if(design.isPropagatePKChahges()) {
                        replaceAllColumns(fk, fkColumns, uniqueConstraintIndex);
                    } else {
                        fixFKColumns(fk, fkColumns, uniqueConstraintIndex);
                    }

					// Two-word rules are joined, for example ON DELETE SET NULL becomes "SET
					// NULL". A value that matches no entry in getDeleteRuleChoices leaves the
					// default rule.
					if (Token.hasToken(referenceClause, "DELETE")){
						String delState = Token.getTokenAfter(referenceClause, "DELETE");
						if(delState.equalsIgnoreCase("NO")){
							if (Token.getTokenAfter(referenceClause,"NO").equalsIgnoreCase("ACTION")){
								delState = "NO ACTION";
							}	
						}else if(delState.equalsIgnoreCase("SET")){
							if (Token.getTokenAfter(referenceClause,"SET").equalsIgnoreCase("NULL")){
								delState = "SET NULL";
							}
						}
						String[] choices = fk.getDeleteRuleChoices();
						for (int i = 0; i < choices.length; ++i){
							if (delState.equalsIgnoreCase(choices[i])){
								fk.setDeleteRule(choices[i]);
								break;
							}
						}
					}
				}
			} else { // no columns in references so use parent index 
				FKIndexAssociationReference reference = design.getRelationalDesign().getFKIndexAssociationSet().createReference();
				parentIndex = (Index) rt.getPK();
				if (parentIndex != null) {
					fk = ft.addFK(parentIndex, null, reference);
					design.getRelationalDesign().stampModelObjectDDL(fk);
					
					if(constraintName != null) {
	                        fk.setName(constraintName);
	                        fk.getLocalFKIndex().setName(constraintName);
					}
	                if(design.isPropagatePKChahges()) {
	                    replaceAllColumns(fk, fkColumns, parentIndex);
	                } else {
	                    fixFKColumns(fk, fkColumns, parentIndex);
	                }

					if (Token.hasToken(referenceClause, "DELETE")){
						String delState = Token.getTokenAfter(referenceClause, "DELETE");
						if(delState.equalsIgnoreCase("NO")){
							if (Token.getTokenAfter(referenceClause,"NO").equalsIgnoreCase("ACTION")){
								delState = "NO ACTION";
							}	
						}else if(delState.equalsIgnoreCase("SET")){
							if (Token.getTokenAfter(referenceClause,"SET").equalsIgnoreCase("NULL")){
								delState = "SET NULL";
							}					
						}
						String[] choices = fk.getDeleteRuleChoices();
						for (int i = 0; i < choices.length; ++i){
							if (delState.equalsIgnoreCase(choices[i])){
								fk.setDeleteRule(choices[i]);
								break;
							}
						}
					}
				}
			}
			return true;
		}else{
			return false;
		}

	}
	
	/**
	 * Splits on commas and strips quotes, for example: a, "B" gives [a, B].
	 */
	private List getColumnNames(String nameList){
		List colNames = new ArrayList();
		java.util.StringTokenizer st = new java.util.StringTokenizer(nameList, ",");
		
		while (st.hasMoreTokens()){
			String colName = st.nextToken().trim();
			colNames.add(Token.removeQuotes(colName.trim()).trim());			
		}
		return colNames;
	}
	
	/**
	 * Keeps the last dot-separated part, so "S.T;" gives "T". When a ";" occurs after the first
	 * character, the final character is dropped.
	 */
	private String getNameFor(String identifier){
		String name = null;
		if(identifier.indexOf('.') > 0) {
			StringTokenizer st = new StringTokenizer(identifier, ".");
			while (st.hasMoreTokens()){
				name = st.nextToken().trim();
			}
			//break semi-colon if we have one.
			if (name.indexOf(';') > 0){
				name = name.substring(0, name.length() -1);
			}
		} else {
			name = identifier;
			if (name.indexOf(';') > 0){
				name = name.substring(0, name.length() -1);
			}
		}
		return name;   
	}
	
	private Table getTableFor(String tableName){
		Table tab = null;
		for(Iterator tabIt = design.getRelationalDesign().getTableSet().iterator();tabIt.hasNext();) {
			Table ttab = (Table)tabIt.next();
			if(ttab.getName().equalsIgnoreCase(tableName)) {
				tab = ttab;
				break;
			}
		}

		return tab;
	}
	
	/**
	 * Columns are paired with parent key columns by position. A size mismatch is logged but
	 * pairing continues up to the shorter length; for 3 FK columns and a 2-column key, only 2 are
	 * paired.
	 */
	private void replaceAllColumns(FKIndexAssociation fk, List fkColumns, Index primaryIndex){
	    Index localIndex =  fk.getLocalFKIndex();
        Iterator it = fkColumns.iterator();
        Column[] pkColumns = (Column[]) primaryIndex.getElements();
        if (pkColumns.length != fkColumns.size()) { 
            StringBuffer msg = new StringBuffer();
            msg.append("Foreign key columns don't match Primary key columns\n").
            append("tab_ch ").append(localIndex.getContainerWithKeyObject().getName()).
            append(" index ").append(localIndex.getName()).append(" parent table ").
            append(primaryIndex.getContainerWithKeyObject().getName());
            LOGGER.error(msg.toString());
            importLog.addError(msg.toString());
        }
        int index = -1;

        // Walk through the collection of incoming columns and replace them
        // appropriately.
        while (it.hasNext()) {
            index++;
            if (index==pkColumns.length) {
                break;
            }
            Column forColumn = (Column) it.next();
            // Columns already tied to this FK are left as they are. Others replace the local index
            // column at the same position.
            if(!forColumn.isPartOfFKIndexAssociation(fk)){
                fk.swapAndRemoveFKColumn((Column)localIndex.getElements()[index], forColumn, pkColumns[index]);
            }     
        }
    }

    /**
     * Same positional pairing as replaceAllColumns, but it adds associations instead of swapping
     * columns.
     */
    private void fixFKColumns(FKIndexAssociation fk, List fkColumns, Index primaryIndex){
        Index localIndex =  fk.getLocalFKIndex();
        Iterator it = fkColumns.iterator();
        Column[] pkColumns = (Column[]) primaryIndex.getElements();
        if (pkColumns.length != fkColumns.size()) { 
            StringBuffer msg = new StringBuffer();
            msg.append("Foreign key columns don't match Primary key columns\n").
            append("tab_ch ").append(localIndex.getContainerWithKeyObject().getName()).
            append(" index ").append(localIndex.getName()).append(" parent table ").
            append(primaryIndex.getContainerWithKeyObject().getName());
            LOGGER.error(msg.toString());
            importLog.addError(msg.toString());
        }
        int index = -1;

        // Walk through the incoming columns and attach them to the
        // matching parent key columns.
        while (it.hasNext()) {
            index++;
            if (index==pkColumns.length) {
                break;
            }
            Column forColumn = (Column) it.next();
            forColumn.addFKAssociation(pkColumns[index], fk);
            localIndex.add(forColumn);
        }
    }
	
	/**
	 * Names must match in number and in order, ignoring case, so (A,B) does not match an index on
	 * (B,A).
	 */
	private boolean isIndexForColumnNames(Index conIndex, List conColumns){
		Column[] columns = (Column[])conIndex.getElements();
		if (columns.length != conColumns.size())
			return false;

		for(int i = 0; i < columns.length; ++i){
			if(!columns[i].getName().equalsIgnoreCase((String)conColumns.get(i)))
				return false;
		}
		return true;
	}
	
	/**
	 * The primary key is preferred. Among other keys, only those whose state is "Unique
	 * Constraint" are considered, and the first match is returned.
	 */
	private Index getUniqueIndexForColumnNames(Table parentTable, List columnNames){
		Index primaryIndex = null;
		Index keys[] = null;

		// check the PK index first, if it exists
		primaryIndex = (Index)parentTable.getPK();
		if(primaryIndex != null && isIndexForColumnNames(primaryIndex, columnNames))
			return primaryIndex;

		// now look at unique key indexes
		keys = (Index[]) parentTable.getKeys();
		for(int i = 0; i < keys.length; ++i){
			if(keys[i].getIndexState().equalsIgnoreCase("Unique Constraint")
					&& isIndexForColumnNames(keys[i], columnNames)) {
				return keys[i];
			}
		}
		return null;
	}
	
	Column getColumnByName(Table tab, String colName){
		Column col = null;
		Column[] cols = (Column[])tab.getElements();
		for (int i = 0; i < cols.length; i++) {
			Column column = cols[i];
			if (column.getName().equalsIgnoreCase(colName)){
				col = column;
				break;
			}
		}

		return col;
	}
	
	private boolean processRefAtColumn(RefAtColNode node, Table ft){
		Table rt = null;
		// An unknown table is already logged by getReferencedTable, so it is only reflected here
		// by returning false.
		String tableName = getNameFor(node.referencedTable);
		try {
			rt = getReferencedTable(tableName);
		} catch (ObjectDoesNotExistException e) {
			// already reported to the import log
		}
		
		// there should be an index - either PK or unique key
		if(rt != null) {
			Index parentIndex = null;
			
			List refColumns = new ArrayList();
			if(node.refColumn != null)
				refColumns.add(node.refColumn);
			
			// An inline reference names at most one column. Without one, the parent's primary key
			// is used.
			if(refColumns.size() > 0)
				parentIndex = getUniqueIndexForColumnNames(rt, refColumns);
			else 
				parentIndex = (Index) rt.getPK();

			if (parentIndex != null) {
				FKIndexAssociation fk = ft.addFK(parentIndex);
				design.getRelationalDesign().stampModelObjectDDL(fk);
				if(node.constraintName != null) {
					fk.setName(node.constraintName);
					fk.getLocalFKIndex().setName(node.constraintName);
				}
				List fkColumns = new ArrayList();
				Column fkColumn = getColumnByName(ft, node.columnName);
				// If the named column is absent from the table, the FK stays without columns and
				// no delete rule is applied.
				if(fkColumn != null) {
					fkColumns.add(fkColumn);
					if(design.isPropagatePKChahges()) {
	                    replaceAllColumns(fk, fkColumns, parentIndex);
					} else {
	                    fixFKColumns(fk, fkColumns, parentIndex);
					}

					if (node.onDelete != null){
						String[] choices = fk.getDeleteRuleChoices();
						for (int i = 0; i < choices.length; ++i){
							if (node.onDelete.equalsIgnoreCase(choices[i])){
								fk.setDeleteRule(choices[i]);
								break;
							}
						}
					}
				}

			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Loops run backwards so remove(i) does not shift the entries still to be visited. Entries
	 * that remain are those whose referenced table was not found.
	 */
	private void processLocalForeignKeys(){
		for(int i = fkList.size() - 1; i > -1; --i) {
			String fkStatement = (String)fkList.get(i);
			if(addForeignKey(fkStatement, table)) {
				fkList.remove(i); 
			}
		}
		for(int i = refAtColumnList.size() - 1; i > -1; --i){
			RefAtColNode refCol = (RefAtColNode)refAtColumnList.get(i);
			if(processRefAtColumn(refCol, table)) {
				refAtColumnList.remove(i); 
			}
		}
	}
	
	@Override
	public void processForeignKeys(){
		for(Iterator it = tableNodeList.iterator(); it.hasNext(); ) {
			FKRefNode fknode = (FKRefNode) it.next();
			List fkStatements = fknode.fkStatements;
			for(Iterator ti = fkStatements.iterator(); ti.hasNext(); ) {
				String stmt = (String)ti.next();
				addForeignKey(stmt, fknode.processedTable);
			}
			List fkRefAtColumns = fknode.refAtColumns;
			for(Iterator rc = fkRefAtColumns.iterator(); rc.hasNext(); ) {
				RefAtColNode refCol = (RefAtColNode)rc.next();
				processRefAtColumn(refCol, fknode.processedTable);
			}
		}
	}
	
	private Index getIndexForColumnNames(Table tab, List cols, Index ommitedIndex){
		Index keys[] = (Index[])tab.getKeys();
		for(int i = 0; i < keys.length; ++i){
			// ommitedIndex is compared by identity, so only that exact index object is skipped.
			if(keys[i] != ommitedIndex && isIndexForColumnNames(keys[i], cols)){
				return keys[i];
			}
		}
		return null;
	}
	
	
	/**
	 * Holds the foreign key clauses and inline references of one table, so they can be processed
	 * after all referenced tables exist.
	 */
	class FKRefNode {
		Table processedTable;
		List fkStatements;
		List refAtColumns;
	}
	
    //
    // This node is used to process foreign key constraints declared with refs
    // columns.
    //
    class RefAtColNode {
    	String columnName;
    	String constraintName;
    	String referencedTable;
    	String refColumn;
    	String onDelete;
    }
}
