/*
 * Builds DB2 UDB 8.1 DDL text for one relational table and appends it to a caller's StringBuffer.
 * The main output is a CREATE [SUMMARY] TABLE statement, written either as a plain column list
 * with storage clauses or as a typed table with OF, UNDER and WITH OPTIONS parts. With a table
 * proxy it is followed by ALTER TABLE statements for column checks, primary and unique keys,
 * COMMENT ON statements, indexes, and BEFORE INSERT/UPDATE triggers that restrict which structured
 * subtypes a column may hold. doAppend is the entry point and stores the current storage design in
 * a field that nearly every helper reads, so helpers only work after doAppend (or
 * appendPK/appendUK) has set it. Index statements are delegated to one shared SSBIndexProxyUDBv81
 * instance, and names are written through the storage design's getFormatedName.
 */
package oracle.dbtools.crest.exports.ddl.udb.v81;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.SSBArcFK_CheckConstr;
import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableCheckConstraintProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.ColumnProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxyUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Stateful generator. storageDesign and the lazily created arc handler persist across doAppend
 * calls on the same instance.
 */
public class SSBTableProxyUDBv81 extends AbstractSSBUDB {
	/**
	 * Accepts a model Table only when it is marked for generation, but accepts any TableProxyUDB
	 * whatever its flag. For proxies, doAppend then chooses between the full CREATE and the
	 * keys-only path.
	 */
	public boolean canHandle(Object obj) { if (obj instanceof Table) { if (((Table)obj).isMarkedGenerate()) return true; } if (obj instanceof TableProxyUDB) return true; return false;}
	/**
	 * Keywords for LOB and DATALINK column options. Each is written as one token after a newline
	 * with indent 2.
	 */
	private static final String COMPACT = "COMPACT";
	private static final String LINK_TYPE_URL = "LINKTYPE URL";
	private static final String FILE_LINK_CONTROL = "FILE LINK CONTROL";
	private static final String INTEGRITY_ALL = "INTEGRITY ALL";
	private static final String READ_PERMISSION = "READ PERMISSION";
	private static final String WRITE_PERMISSION = "WRITE PERMISSION";
	private static final String ON_UNLINK = "ON UNLINK";

	/**
	 * Table-level clause keywords. The REMOTE_* and ORGANIZE_BY_DIMENSIONS values are written
	 * exactly as spelled here.
	 */
	private static final String INDEX_IN = "INDEX IN";
	private static final String LONG_IN = "LONG IN";
   private static final String PARTITIONING_KEY = "PARTITIONING KEY";
	private static final String USING_HASHING = "USING HASHING";
   private static final String NOT_LOGGED_INITIALLY = "NOT LOGGED INITIALLY";
   private static final String VALUE_COMPRESSION = "VALUE COMPRESSION";
   private static final String RESTRICT_ON_DROP = "RESTRICT ON DROP";
   private static final String OPTIONS = "OPTIONS";
   private static final String REMOTE_SERVER = "REMOTE_SERVER";
   private static final String REMOTE_SCHEMA = "REMOTE_SCHEMA";
   private static final String REMOTE_TABNAME = "REMOTE_TABNAME";
   private static final String ORGANIZE_BY_DIMENSIONS = "ORGANIZE_BY_DIMENSIONS";

   /**
    * Created on first use by getArcConstrHandler from the current storageDesign, then reused.
    */
   private SSBArcFK_CheckConstr arcConstrHandler;

	/**
	 * Shared across all helpers. It is reassigned by doAppend, appendPK and appendUK, and read
	 * without a null check by the name-formatting calls.
	 */
	private StorageDesignUDBv81 storageDesign = null; 
	/**
	 * One index generator serves every table. It writes both explicit proxy indexes and the
	 * implicit indexes that appendIndexesForConstraints adds for constraints.
	 */
	private SSBIndexProxyUDBv81 ssbIndex = new SSBIndexProxyUDBv81();

	/**
	 * Resolves the model table and its v81 proxy from either input form, writes errors or the
	 * CREATE statement, and then, with a proxy, writes the follow-up statements. The before/after
	 * create scripts wrap everything from CREATE to the last trigger.
	 */
	protected void doAppend(StringBuffer oStringBuffer, Object obj, boolean isDesignScript) {
		Table tab = null;
		TableProxyUDBv81 tabProxy = null;
		
		 // A null input writes nothing and leaves storageDesign unchanged.
		 if (obj == null) return;
		 
		 // A Table input looks up its proxy in the storage design's table proxy set by object ID.
		 // The proxy may be absent, and the plain no-storage path below handles that case.
		 if (obj instanceof Table) { 
			 tab = (Table)obj;
			 storageDesign = (StorageDesignUDBv81)getStorageDesign(obj);
			 tabProxy = (TableProxyUDBv81)storageDesign.getTableProxySet().getProxy(tab.getObjectID());
		 } else 
			  if (obj instanceof TableProxyUDB) { 
				  // A proxy input is cast to the v81 subclass, so a TableProxyUDB of another
				  // version fails here with ClassCastException.
				  tabProxy = (TableProxyUDBv81)obj;
				  tab = (Table)tabProxy.getObject();
				  storageDesign = (StorageDesignUDBv81)getStorageDesign(obj);
				 }
		 
		 // A proxy not marked for generation gets no CREATE TABLE. Only its indexes, its primary
		 // key (skipped for non-root isBST tables) and its unique constraints are written, then
		 // the method returns.
		 if ( (tabProxy != null) && (!tabProxy.isMarkedGenerate()) ) {
	       //---- append appendIndexes
	       appendIndexes(oStringBuffer, tabProxy, isDesignScript);
	       // -- PK
	       if ( (!tab.isBST()) || (tab.isRoot()) ){
	    	   appendPK(oStringBuffer, tabProxy, isDesignScript);
	       }
	       // -- UK
	       appendUK(oStringBuffer, tabProxy, isDesignScript);
			 return;
		 }
 			 
		 // Validation comes first: an empty table writes one error comment, bumps the global error
		 // counter and emits nothing else.
		 if (tab != null){
			 
	        // For isBST tables a root is checked against getAllElements() of its structured type,
	        // while a non-root is checked against that type's own getElements(). For example, a
	        // subtype that adds no attributes of its own is reported as an error even if its
	        // supertype has attributes.
	        if(tab.isBST()){
	        	
	    		if (((!tab.isRoot()) && (tab.getBasedOnStructuredType().getElements().length == 0)) || 
	        	     ((tab.isRoot()) && (tab.getBasedOnStructuredType().getAllElements().size() == 0))) {
					 	appendStringWithSpace(oStringBuffer,"--  ERROR: Table " + tab.getName() + " is based on structured type without attributes");
					 	appendNewLine(oStringBuffer,true,0);
					 	DDLFileMaker.incrementErrors();
					 	return;
				 	}
	        	
	        }else
			if (tab.getElementsCollection().size() == 0) {
			 	// Only non-isBST tables reach this check of the table's own element collection.
			 	appendStringWithSpace(oStringBuffer,"--  ERROR: Table " + tab.getName() + " doesn't have columns");
			 	appendNewLine(oStringBuffer,true,0);
			 	DDLFileMaker.incrementErrors();
			 	return;
			 	}

		 // A changed proxy comment takes priority over the model comment. Without a proxy the
		 // model table's comment is used.
		 if (tabProxy != null && tabProxy.isCommentChanged()) {
	          appendComment(oStringBuffer, tabProxy);	           
	       } else {
	        	appendComment(oStringBuffer, tab);
	       }
		 
		 // The limit is checked on the formatted proxy name. An over-long name only adds an error
		 // comment and increments the error count, and the CREATE is still written.
		 if (tabProxy != null)
			 if (storageDesign.getFormatedName(tabProxy.getName()).length() > tabProxy.getMaxNameLength())
					{
				 	appendNewLine(oStringBuffer,true,0);
				 	appendStringWithSpace(oStringBuffer,"--  ERROR: Table name length exceeds maximum allowed length("+tabProxy.getMaxNameLength()+")");
				 	appendNewLine(oStringBuffer,true,0);
				 	DDLFileMaker.incrementErrors();
				 	}

		 // Without a proxy, the statement is a bare CREATE TABLE name (columns). No storage
		 // clauses, keys, indexes or comments follow.
		 appendNewLine(oStringBuffer, isDesignScript, 0);
		 appendBeforeCreateScript(oStringBuffer, isDesignScript, tab);
		 appendStringWithSpace(oStringBuffer,CREATE);
			if (tabProxy == null) {
				appendStringWithSpace(oStringBuffer, TABLE);
				appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(tab.getLongName()));
				appendElementList(oStringBuffer, tab, null, isDesignScript);
				} else {
					//----- SUMMARY
					if ("YES".equalsIgnoreCase(tabProxy.getSummaryQuery())) {
						// SUMMARY is written only for a summary-query value of YES (any case),
						// while appendElementList treats anything other than NO as summary. A
						// value that is neither therefore gets the AS ( query ) form without the
						// SUMMARY keyword.
						appendStringWithSpace(oStringBuffer, SUMMARY);
					}
				appendStringWithSpace(oStringBuffer, TABLE);
				appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(tabProxy.getLongName()));
				// structured type
				if (tab.isBST()) {
					// Typed table: OF uses the structured type proxy's name when one exists,
					// otherwise the model type name, and no column list is written. Columns come
					// only through appendObjectTypeColProperties.
					appendStringWithSpace(oStringBuffer, OF);
					StructuredTypeProxyUDB structuredTypeProxy = (StructuredTypeProxyUDB)storageDesign.getStructuredTypeProxySet().getProxy(tab.getBasedOnStructuredType().getObjectID());
					if (structuredTypeProxy != null)
						appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(structuredTypeProxy.getName()));
					else 
						appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(tab.getBasedOnStructuredType().getName()));
					// A non-root member of a type-substitution hierarchy is written as UNDER its
					// parent table (proxy long name if present) with INHERIT SELECT PRIVILEGES on
					// an indented line.
					if ( (!tab.isRoot()) && (tab.isPartOfTypeSubstHierarchy()) )
					{
						appendStringWithSpace(oStringBuffer, UNDER);
						TableProxyUDB parentTable = (TableProxyUDB)storageDesign.getTableProxySet().getProxy( tab.getTypeSubstitution().getParentContainerObject().getObjectID() );  
						if (parentTable != null)
							appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(parentTable.getLongName()));
						else 
							appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(tab.getTypeSubstitution().getParentContainerObject().getName()));
							  
						appendNewLine(oStringBuffer, isDesignScript, 1);
						appendStringWithSpace(oStringBuffer, "INHERIT");
						appendStringWithSpace(oStringBuffer, "SELECT");
						appendStringWithSpace(oStringBuffer, "PRIVILEGES");
					} else
					if ( (tab.isRoot()) && (!"".equalsIgnoreCase(tabProxy.getHierarchyName())) )
					{
						// Only a root with a non-empty hierarchy name gets HIERARCHY. A non-root
						// outside a substitution hierarchy gets neither UNDER nor HIERARCHY.
						appendStringWithSpace(oStringBuffer, "HIERARCHY");
						appendStringWithSpace(oStringBuffer, tabProxy.getHierarchyName());
					}
					// object type column properties
					appendObjectTypeColProperties(oStringBuffer, tab, tabProxy, isDesignScript);
				} else {
					// Ordinary table clauses follow in a fixed order: column list, dimensions,
					// data capture, federated, table space, partitioning key, value compression,
					// restrict on drop, initial logging, remote options. Each helper writes
					// nothing when its setting is off.
					appendElementList(oStringBuffer, tab, tabProxy, isDesignScript);
				
					//dimensions
	            	appendDimensions(oStringBuffer, tabProxy, isDesignScript);
	            
	            	//data capture
	            	appendDataCapture(oStringBuffer, tabProxy, isDesignScript);
	            
	            	//federated
	            	appendFederated(oStringBuffer, tabProxy, isDesignScript);

	            	//table space
	            	appendTableSpace(oStringBuffer, tabProxy, isDesignScript);

	            	//partitioning key
	            	appendPartitioningKey(oStringBuffer, tabProxy, isDesignScript);
	            	
	            	//value compression
	            	appendValueCompression(oStringBuffer, tabProxy, isDesignScript);
	            	
	            	//restrict on drop
	            	appendRestrictOnDrop(oStringBuffer, tabProxy, isDesignScript);
	            	
	            	//initial logging
	            	appendInitialLogging(oStringBuffer, tabProxy, isDesignScript);
	            	
	            	//remote options
	            	appendRemoteOptions(oStringBuffer, tabProxy, isDesignScript);
	            	}
				 }
		 // The statement is closed and counted as a created table even when a name-length error
		 // comment was written above.
		 appendNewLine(oStringBuffer, isDesignScript, 0);
		 appendLineFinisher(oStringBuffer, isDesignScript);
		 DDLFileMaker.incrementCreateTable();

		// Follow-up statements run only with a proxy. Column checks come first, so they follow
		// directly after the CREATE they refer to.
		if (tabProxy != null) {
			// -- CHECK constraints
			appendColumnCheckConstraints(oStringBuffer, tabProxy, isDesignScript);

			// append arc constraints
			if(getArcConstrHandler() != null ) {
				// The handler is null only while storageDesign has never been set. After doAppend
				// has resolved a design, arc constraints are written here.
				getArcConstrHandler().appendArcConstraints(oStringBuffer, tabProxy, isDesignScript);
			}

			// COMMENT ON statements depend on the application setting. The inline comments written
			// before CREATE do not.
			if (tab.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
				// -- COMMENTs
				appendTableCommentOn(oStringBuffer, tab, tabProxy, isDesignScript);
			}
			// -- INDEX
			appendIndexes(oStringBuffer, tabProxy, isDesignScript);

			// -- PK
			if ( (!tab.isBST()) || (tab.isBST() && tab.isRoot()) ){
				// The same key rules as the non-generated path: primary keys are skipped for
				// non-root isBST tables, and unique keys are written for every table.
				appendPK(oStringBuffer, tabProxy, isDesignScript);
			}

			// -- UK
			appendUK(oStringBuffer, tabProxy, isDesignScript);

	           // Subtype-restriction triggers are opt-in through settings. Each trigger method
	           // writes nothing when the table has no restricted columns.
	           if ( tab.getDesign().getAppView().getSettings().isGenerateTypeSubstTriggers() ) {
				// -- INSERT column substitution trigger
				appendInsertColumnSubstitutionTrigger(oStringBuffer, tab, tabProxy, isDesignScript);

				// -- UPDATE column substitution trigger
				appendUpdateColumnSubstitutionTrigger(oStringBuffer, tab, tabProxy, isDesignScript);
			}
		 }
		 // The after-create script receives the model table, also on the path without a proxy.
		 appendNewLine(oStringBuffer, isDesignScript, 0);
		 appendAfterCreateScript(oStringBuffer, isDesignScript, tab);
		 }
	}
	
	/**
	 * Writes an indented ( REF IS oid-column USER GENERATED [CHECK ...] ) block. The column name
	 * comes from the column proxy when one exists, otherwise the model OID element's name.
	 */
	protected void appendOidColumnDefinition(StringBuffer oStringBuffer, Table pTable, TableProxyUDBv81 pTableProxy, boolean isDesignScript)
	{
		// A non-root table that is part of a substitution hierarchy writes nothing, so only roots
		// and standalone tables describe the REF IS column.
		if(!pTable.isRoot())
			if(pTable.isPartOfTypeSubstHierarchy())
				return;
				
		// A table with no OID element writes nothing, not even the parentheses.
		ContainedObject oid = pTable.getOidElement();
		if (oid != null) {
			appendNewLine(oStringBuffer, isDesignScript, 1);
			appendString(oStringBuffer, '(');
			appendNewLine(oStringBuffer, isDesignScript, 1);

			appendString(oStringBuffer,' ');

			appendStringWithSpace(oStringBuffer, "REF");
			appendStringWithSpace(oStringBuffer, IS);
			// The proxy is looked up in the storage-wide column proxy set, not in this table
			// proxy. It may be null.
			ColumnProxy columnProxy = (ColumnProxy) storageDesign.getColumnProxySet().getProxy(oid.getObjectID());
 			if ( columnProxy != null)
				appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(columnProxy.getName()));
			else 
				appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(oid.getName()));
			appendStringWithSpace(oStringBuffer, USER);
			appendStringWithSpace(oStringBuffer, GENERATED);
			
			// The inline CHECK is written only when a column proxy exists, because
			// appendColumnConstraint needs it to format the rule.
			if (columnProxy != null)
				appendColumnConstraint(oStringBuffer, (Column)oid, (ColumnProxyUDBv81)columnProxy);

			appendNewLine(oStringBuffer, isDesignScript, 1);
			appendString(oStringBuffer, ')');

		}
	}
	
	/**
	 * Explicit proxy indexes first, then indexes implied by automatic PK/UK/FK generation that no
	 * existing index already covers.
	 */
	private void appendIndexes(StringBuffer oStringBuffer, TableProxyUDB pTableProxy, boolean isDesignScript)
	{
		//---- append appendIndexes
		Iterator itA = pTableProxy.getIndexes().iterator();
		 // Items ssbIndex rejects are silently skipped.
		 while (itA.hasNext()) {
			 Object obj = itA.next();
			 if (ssbIndex.canHandle(obj))  {
				 ssbIndex.doAppend(oStringBuffer, obj, isDesignScript);
			 }
		 }
		 
		 //---- generate non existing indexes used for constraints
		 appendIndexesForConstraints(oStringBuffer, (Table)pTableProxy.getObject(), pTableProxy);

	}

	/**
	 * Writes ALTER TABLE ... ADD CONSTRAINT name PRIMARY KEY (cols) for the model table's primary
	 * key when it is marked for generation. Before/after alter scripts surround the statement, and
	 * the alter counter is incremented once.
	 */
	private void appendPK(StringBuffer oStringBuffer, TableProxy pTableProxy, boolean isDesignScript)
	{
		Table tab = (Table)pTableProxy.getObject();
		// getPK() is cast to Index. A null result writes nothing.
		Index pk = (Index)tab.getPK();
		if( (pk != null) && (pk.isMarkedGenerate())) {
			  // Refreshes the shared storageDesign from the proxy, so this method also works when
			  // called outside doAppend.
			  storageDesign = (StorageDesignUDBv81)getStorageDesign(pTableProxy);

			  appendNewLine(oStringBuffer, isDesignScript, 0);
			  appendBeforeAlterScript(oStringBuffer, isDesignScript, pk.getTable());
			  appendStringWithSpace(oStringBuffer, ALTER);
			  appendStringWithSpace(oStringBuffer, TABLE);
			  appendString(oStringBuffer, storageDesign.getFormatedName(pTableProxy.getLongName()));
			  appendNewLine(oStringBuffer, isDesignScript, 1);
			  appendStringWithSpace(oStringBuffer, ADD);
			  appendStringWithSpace(oStringBuffer, CONSTRAINT);
			  appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(pk.getName()));
			  
			  appendString(oStringBuffer, "PRIMARY KEY");
			  appendNewLine(oStringBuffer, isDesignScript, 1);
			  // Column names come from the model columns, not their proxies. An index with no
			  // columns gets no parentheses at all.
			  Column[] col = (Column[])pk.getElements();
			  if (col.length > 0) {
				  appendString(oStringBuffer, '(');
				  appendNewLine(oStringBuffer, isDesignScript, 1);
				  // Commas go before every column except the first. For columns A and B the body
				  // is "(", newline, "A", ",", newline, "B", newline, ")".
				  for(int i=0; i<col.length; i++) {
					  if(i!=0) {
						appendComma(oStringBuffer); 
						appendNewLine(oStringBuffer, isDesignScript, 1); 
					  	}
					  appendString(oStringBuffer, storageDesign.getFormatedName(col[i].getName()));
				  }
				  appendNewLine(oStringBuffer, isDesignScript, 1);
				  appendString(oStringBuffer, ')');
			  }

			  appendNewLine(oStringBuffer, isDesignScript, 0);
			  appendLineFinisher(oStringBuffer, isDesignScript);
			  DDLFileMaker.incrementAlterTable();				  

			  appendAfterAlterScript(oStringBuffer, isDesignScript, pk.getTable());
		}			
	}

	/**
	 * Writes one ALTER TABLE ... ADD CONSTRAINT ... UNIQUE statement per key whose index state is
	 * "Unique Constraint" (any case) and that is marked for generation.
	 */
	private void appendUK(StringBuffer oStringBuffer, TableProxy pTableProxy, boolean isDesignScript)
	{
		Table tab = (Table)pTableProxy.getObject();
		// Assumes every key returned by getKeys() is an Index. Non-unique states such as primary
		// or foreign keys are skipped by the test below.
		Index[] ba = (Index[])tab.getKeys();

	    if (ba.length > 0)
	       {
	      	for (int ibli=0; ibli < ba.length; ibli++)
	      		{
	      		Index iKey = ba[ibli];	    	   
				// The state is compared case-insensitively here, but appendIndexesForConstraints
				// uses exact equals for the same text.
				if (iKey.getIndexState().equalsIgnoreCase("Unique Constraint")) 
					if (iKey.isMarkedGenerate())    
					{
					  	// Set inside the loop, so storageDesign stays untouched when no unique key
					  	// qualifies.
					  	storageDesign = (StorageDesignUDBv81)getStorageDesign(pTableProxy);

					  appendNewLine(oStringBuffer, isDesignScript, 0);
					  appendBeforeAlterScript(oStringBuffer, isDesignScript, iKey.getTable() );
					  appendStringWithSpace(oStringBuffer, ALTER);
					  appendStringWithSpace(oStringBuffer, TABLE);
					  appendString(oStringBuffer, storageDesign.getFormatedName(pTableProxy.getLongName()));
					  appendNewLine(oStringBuffer, isDesignScript, 1);
					  appendStringWithSpace(oStringBuffer, ADD);
					  appendStringWithSpace(oStringBuffer, CONSTRAINT);
					  appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(iKey.getName()));
					  appendString(oStringBuffer, "UNIQUE");
					  appendNewLine(oStringBuffer, isDesignScript, 1);
					  Column[] col = (Column[])iKey.getElements();
					  if (col.length > 0) {
						  appendString(oStringBuffer, '(');
						  appendNewLine(oStringBuffer, isDesignScript, 1);
						  for(int i=0; i<col.length; i++) {
							  if(i!=0) {
								  appendComma(oStringBuffer); 
								  appendNewLine(oStringBuffer, isDesignScript, 1); 
								}
							  appendString(oStringBuffer, storageDesign.getFormatedName(col[i].getName()));
						  }
						  appendNewLine(oStringBuffer, isDesignScript, 1);
						  appendString(oStringBuffer, ')');
					  }

					  appendNewLine(oStringBuffer, isDesignScript, 0);
					  appendLineFinisher(oStringBuffer, isDesignScript);
					  DDLFileMaker.incrementAlterTable();		  
		              appendAfterAlterScript(oStringBuffer, isDesignScript, iKey.getTable());
					}
	      		}
	       }
	}
	
	/**
	 * Writes the parenthesised column definitions of an ordinary table, or hands off to
	 * appendSummaryQuery when a proxy has any summary-query value other than NO.
	 */
	protected void appendElementList(StringBuffer oStringBuffer, Table pTable, TableProxyUDBv81 pTableProxy, boolean isDesignScript) {
		Column[] cols = (Column[])pTable.getElements();
		Column col = null;
		ColumnProxyUDBv81 colProxy = null;
		
		// Reaches the table constraints as their "is first" flag. Because the loop runs only when
		// at least one column exists, it is always false there, so each table check constraint is
		// preceded by a comma.
		boolean empty = true;
		// No proxy, or a summary-query value of "NO" (case-insensitive), means an ordinary table.
		// Any other value takes the summary path.
		if (pTableProxy == null || pTableProxy.getSummaryQuery().equalsIgnoreCase("NO")) {
			// A table with no columns gets a "-- No columns" line and no parentheses. Table check
			// constraints are not written in that case.
			appendNewLine(oStringBuffer, isDesignScript, 1);
			if (cols.length < 1) {
				appendNewLine(oStringBuffer, isDesignScript, 1);
				oStringBuffer.append("-- No columns");
				appendNewLine(oStringBuffer, isDesignScript, 1);
			} else {
				// The first column opens the list with "(". Later columns are preceded by ", ",
				// and each column then starts on its own indented line.
				for (int i=0; i < cols.length; i++) {
					empty = false;
					   if ( i==0 ) appendString(oStringBuffer, '(');
					   else  oStringBuffer.append(", ");
					
					appendNewLine(oStringBuffer, isDesignScript, 1);
					
					// With a proxy, each column is fully described from its column proxy, and the
					// helpers run in the order DB2 reads the clauses. Without a proxy only the
					// name and the "DB2/UDB 8.1" datatype string are written.
					if (pTableProxy != null)
						{
						col = cols[i];
						// The column proxy is taken from this table proxy by the model column's
						// object ID and is used without a null check.
						colProxy = (ColumnProxyUDBv81) pTableProxy.getColumnProxy(col.getObjectID());
						
						// As with the table name, an over-long column name only adds an error
						// comment and increments the error count. The definition is still written.
						if (storageDesign.getFormatedName(colProxy.getName()).length() > colProxy.getMaxNameLength())
						{
					 	appendNewLine(oStringBuffer,true,0);
					 	appendStringWithSpace(oStringBuffer,"--  ERROR: Column name length exceeds maximum allowed length("+colProxy.getMaxNameLength()+")");
					 	appendNewLine(oStringBuffer,true,0);
					 	DDLFileMaker.incrementErrors();
						}
						
			         // A changed, non-empty proxy comment wins. Otherwise a non-empty model
			         // comment is written. If both are empty, no comment line appears.
			         if (colProxy.isCommentChanged() && !"".equalsIgnoreCase(colProxy.getComment())){
			        	 appendComment(oStringBuffer, colProxy);
			         }else if(!"".equalsIgnoreCase(colProxy.getObject().getComment())){
			        	 appendComment(oStringBuffer, colProxy.getObject());
			         }

					appendColumnNameAndDataType(oStringBuffer, colProxy, isDesignScript);
				
					appendBitDataDefinition(oStringBuffer, colProxy);
				
					appendColumnScope(oStringBuffer, col, colProxy, isDesignScript);
				
					appendColumnNullsAllowed(oStringBuffer, colProxy);

					appendWithDefaultDefinition(oStringBuffer, colProxy);
				
					appendColumnLobOptions(oStringBuffer, colProxy, isDesignScript);
			            	
					appendColumnDatalinkOptions(oStringBuffer, colProxy, isDesignScript);
            	
					appendColumnConstraint(oStringBuffer, col, colProxy);

					appendGeneratedColumnSpec(oStringBuffer, colProxy, isDesignScript);

					appendCompressSystemDefault(oStringBuffer, colProxy, isDesignScript);
					} else {
						// The leading space matches the indent that appendColumnNameAndDataType
						// writes in the proxy branch.
						appendString(oStringBuffer, ' ');
						appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(cols[i].getName()));
						appendStringWithSpace(oStringBuffer, cols[i].getDatatypeString("DB2/UDB 8.1"));
					}
				}
				
				// Table check constraints are written inside the same parentheses as the columns.
				if (pTableProxy != null)
					appendTableConstraintsDefinition(oStringBuffer, pTableProxy, isDesignScript, empty);

				appendNewLine(oStringBuffer, isDesignScript, 1);
				appendString(oStringBuffer, ')');
				}
			} else appendSummaryQuery(oStringBuffer, pTable, pTableProxy, isDesignScript);     	
	}
	
   /**
    * Writes the summary-table body: an optional proxy column-name list, then AS ( query definition
    * ), then either DEFINITION ONLY with copy options or the deferred-refresh options.
    */
   private void appendSummaryQuery(StringBuffer oStringBuffer, Table pHandledTable, TableProxyUDBv81 pTableProxyUDBv81, boolean pIsDesignScript) {
       // A null proxy writes nothing.
       if(pTableProxyUDBv81 == null){
           return;
       }
       
       ColumnProxyUDBv81 columnProxyUDBv81 = null;
       // Only names are listed. For columns X and Y the output is "(", X, ",", Y, ")", each name
       // taken from its column proxy and formatted.
       Column[] cols = (Column[])pHandledTable.getElements();
       if(0 < cols.length) {
           appendNewLine(oStringBuffer,pIsDesignScript,1);
           for (int i = 0; i < cols.length; i++) {
                if (i == 0) appendStringWithSpace(oStringBuffer,'(');
                else   appendComma(oStringBuffer);
      
                appendNewLine(oStringBuffer,pIsDesignScript,1);
          
                columnProxyUDBv81 = (ColumnProxyUDBv81) pTableProxyUDBv81.getColumnProxy(cols[i].getObjectID());
                appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(columnProxyUDBv81.getName()));
           }
    
        appendStringWithSpace(oStringBuffer,')');
       }
    
       // The AS clause is written even when the table has no columns, in which case no name list
       // precedes it.
       appendNewLine(oStringBuffer,pIsDesignScript,1);
       appendStringWithSpace(oStringBuffer,"AS");
       appendStringWithSpace(oStringBuffer,'(');
       appendStringWithSpace(oStringBuffer,pTableProxyUDBv81.getSummaryQueryDefinition());
       appendStringWithSpace(oStringBuffer,')');
       
       
       // The status is compared case-insensitively with the second entry of SUMMARY_STATUS_STATES.
       // That value selects DEFINITION ONLY and every other status selects the refresh options.
       if(pTableProxyUDBv81.getSummaryStatus().equalsIgnoreCase(TableProxyUDB.SUMMARY_STATUS_STATES[1])) {
           appendNewLine(oStringBuffer, pIsDesignScript, 1);
           appendStringWithSpace(oStringBuffer, "DEFINITION");
           appendStringWithSpace(oStringBuffer, "ONLY");
           appendCopyOptions(oStringBuffer, pTableProxyUDBv81, pIsDesignScript);
       } else {
           //----- DEFERRED REFRESH   
           appendRefreshableTableOptions(oStringBuffer, pTableProxyUDBv81, pIsDesignScript);
       }
   }

   /**
    * Writes two indented lines built from proxy values. For example, refresh options "IMMEDIATE",
    * optimization "ENABLE" and maintenance "BY SYSTEM" give DATA INITIALLY DEFERRED REFRESH
    * IMMEDIATE, then ENABLE QUERY OPTIMIZATION MAINTAINED BY SYSTEM.
    */
   private void appendRefreshableTableOptions(StringBuffer stringBuffer, TableProxyUDBv81 pTableProxyUDBv81, boolean pIsDesignScript) {

       appendNewLine(stringBuffer, pIsDesignScript, 1);
       appendStringWithSpace(stringBuffer,"DATA");
       appendStringWithSpace(stringBuffer,"INITIALLY");
       appendStringWithSpace(stringBuffer,"DEFERRED");
       appendStringWithSpace(stringBuffer,"REFRESH");
       appendStringWithSpace(stringBuffer,pTableProxyUDBv81.getSummaryRefreshOptions());

       //----- ENABLE   
       appendNewLine(stringBuffer, pIsDesignScript, 1);
       // The optimization value comes before the keywords, so it must hold the leading word of the
       // clause.
       appendStringWithSpace(stringBuffer,pTableProxyUDBv81.getSummaryQueryOptimization());
       appendStringWithSpace(stringBuffer,"QUERY");
       appendStringWithSpace(stringBuffer,"OPTIMIZATION");
       appendStringWithSpace(stringBuffer,"MAINTAINED");
       appendStringWithSpace(stringBuffer,pTableProxyUDBv81.getSummaryMaintenance());
   }
   
   /**
    * Writes the copy-options line of a DEFINITION ONLY summary table.
    */
   private void appendCopyOptions(StringBuffer oStringBuffer, TableProxyUDBv81 pTableProxyUDBv81, boolean pIsDesignScript) {
       appendNewLine(oStringBuffer, pIsDesignScript, 1);
       // The DEFAULTS phrase is written only when the copy-column-defaults setting is NONE,
       // compared case-insensitively.
       if ("NONE".equalsIgnoreCase(pTableProxyUDBv81.getSummaryCopyColumnDefaults())) {
           appendStringWithSpace(oStringBuffer,pTableProxyUDBv81.getSummaryIdentityColumn());
           appendStringWithSpace(oStringBuffer,"DEFAULTS");
       }
       // The IDENTITY phrase is written on every call, preceded by the getSummaryIdentityColumn
       // value.
       appendStringWithSpace(oStringBuffer,pTableProxyUDBv81.getSummaryIdentityColumn());
       appendStringWithSpace(oStringBuffer,"IDENTITY");
   }

	/**
	 * Writes " name type" from the column proxy. The type name is the proxy's getDataTypeName
	 * text, not the model's datatype string.
	 */
	private void appendColumnNameAndDataType(StringBuffer oStringBuffer, ColumnProxyUDBv81 colProxy, boolean isDesignScript)
	{
		appendString(oStringBuffer, ' ');
		appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(colProxy.getName()));
		String df_dataType = colProxy.getDataTypeName();
		appendStringWithSpace(oStringBuffer, df_dataType);
		// A type named "unknown" (any case) is still written, then followed by an error comment
		// and an error count. The next clause continues after a newline with indent 5.
		if (df_dataType.equalsIgnoreCase("unknown"))
			{
		 		appendNewLine(oStringBuffer,isDesignScript,0);
				appendStringWithSpace(oStringBuffer,"--  ERROR: Datatype UNKNOWN is not allowed");
		 		appendNewLine(oStringBuffer,isDesignScript,5);
				DDLFileMaker.incrementErrors();
			}
	}
	
	/**
	 * Writes WITH DEFAULT only when the proxy's default flag is set. The value that follows
	 * depends on which default-value choice the proxy holds.
	 */
	private void appendWithDefaultDefinition(StringBuffer oStringBuffer, ColumnProxyUDBv81 colProxy)
	{
		String defVal = colProxy.getDefaultValue();
		String defValConst = colProxy.getDefaultValueConstant();
		
		// An empty default value writes a bare WITH DEFAULT. This relies on the default value
		// never being null once the flag is set.
		if (colProxy.getDefault()) {
				appendStringWithSpace(oStringBuffer, WITH);
				appendStringWithSpace(oStringBuffer, "DEFAULT");
				// Choice 1 writes the quoted constant, or nothing after DEFAULT when the constant
				// is empty. Choice 4 writes the constant without quoting. Any other value is
				// itself quoted through addQuotesToDefault using the column's "DB2/UDB 8.1"
				// datatype string.
				if ("".equalsIgnoreCase(defVal))
					;
				else if (defVal.equalsIgnoreCase(ColumnProxyUDB.getDefaultValueChoices()[1]))
				{
					if (!"".equalsIgnoreCase(defValConst))
						appendStringWithSpace(oStringBuffer, addQuotesToDefault(colProxy.getColumn().getDatatypeString("DB2/UDB 8.1"),defValConst));
					}
				else if (defVal.equalsIgnoreCase(ColumnProxyUDB.getDefaultValueChoices()[4])){
					appendStringWithSpace(oStringBuffer, defValConst);
				}
				else appendStringWithSpace(oStringBuffer, addQuotesToDefault(colProxy.getColumn().getDatatypeString("DB2/UDB 8.1"),defVal));
		}

	}
	
	/**
	 * Nullable columns write nothing, because DB2 columns are nullable by default.
	 */
	private void appendColumnNullsAllowed(StringBuffer oStringBuffer, ColumnProxyUDBv81 pColumnProxy)
	{
		if (!pColumnProxy.getNullsAllowed())
			appendStringWithSpace(oStringBuffer, "NOT NULL");
		}	

	/**
	 * Applies only to types accepted by checkLobColumnTypes. NOT LOGGED and COMPACT are
	 * independent, each on its own line with indent 2.
	 */
	private void appendColumnLobOptions(StringBuffer oStringBuffer, ColumnProxyUDBv81 pColumnProxy, boolean pIsDesignScript)
	{
		if ( pColumnProxy.checkLobColumnTypes(pColumnProxy.getDataType()) ) {
        	if (pColumnProxy.getLogging().equalsIgnoreCase("NOT LOGGED")) {
            		appendNewLine(oStringBuffer, pIsDesignScript, 2);
            		appendStringWithSpace(oStringBuffer, "NOT LOGGED");
            	}
        	if (pColumnProxy.getCompact().equalsIgnoreCase("YES")) {
        		appendNewLine(oStringBuffer, pIsDesignScript, 2);
        		appendStringWithSpace(oStringBuffer, COMPACT);
            	}
        	}       
        }
	
	/**
	 * Applies only to types accepted by checkDLColumnTypes. LINKTYPE URL is always written for
	 * them, and the file-control options only when link control is FILE (any case).
	 */
	private void appendColumnDatalinkOptions(StringBuffer oStringBuffer, ColumnProxyUDBv81 pColumnProxy, boolean pIsDesignScript)
	{
		if ( pColumnProxy.checkDLColumnTypes(pColumnProxy.getDataType()) ) {
			  appendNewLine(oStringBuffer, pIsDesignScript, 2);
			 appendStringWithSpace(oStringBuffer, LINK_TYPE_URL);
		     // With FILE control the order is fixed: FILE LINK CONTROL INTEGRITY ALL READ
		     // PERMISSION r, then WRITE PERMISSION w RECOVERY R with the recovery value
		     // upper-cased.
		     if (pColumnProxy.getLinkControl().equalsIgnoreCase("FILE")) {
		     	appendStringWithSpace(oStringBuffer, FILE_LINK_CONTROL);
		     	appendStringWithSpace(oStringBuffer, INTEGRITY_ALL);
		     	appendStringWithSpace(oStringBuffer, READ_PERMISSION);
		     	appendStringWithSpace(oStringBuffer, pColumnProxy.getReadPermission());
		     	appendNewLine(oStringBuffer, pIsDesignScript, 2);
		     	appendStringWithSpace(oStringBuffer, WRITE_PERMISSION);
		     	appendStringWithSpace(oStringBuffer, pColumnProxy.getWritePermission());
		     	appendStringWithSpace(oStringBuffer, "RECOVERY");
		     	appendStringWithSpace(oStringBuffer, pColumnProxy.getRecovery().toUpperCase());
		     	appendNewLine(oStringBuffer, pIsDesignScript, 2);
		     	// ON UNLINK is omitted when write permission is FS, so for example write
		     	// permission "FS" leaves the ON UNLINK value unused.
		     	if (!pColumnProxy.getWritePermission().equalsIgnoreCase("FS")) {
		     		appendStringWithSpace(oStringBuffer, ON_UNLINK);
		     		appendStringWithSpace(oStringBuffer, pColumnProxy.getOnUnlink());
		     		}
		     	}
		     }
	}
	
	/**
	 * Writes each table check constraint as CONSTRAINT name CHECK(rule) followed by its state
	 * lines. pIsFirst tells whether anything precedes the first constraint inside the same
	 * parentheses.
	 */
	private void appendTableConstraintsDefinition(StringBuffer pStringBuffer, TableProxyUDB pTableProxyUDB, boolean pIsDesignScript, boolean pIsFirst) {
	        TableCheckConstraintProxyUDB tableCheckConstraintProxyUDB;
	        // True means no comma before the first constraint. After the first one, every later
	        // constraint gets a comma, so three constraints with pIsFirst true produce two commas.
	        boolean first = pIsFirst;
       
	        for (Iterator it = ((TableProxyUDBv81)pTableProxyUDB).getTableCheckConstraints().iterator(); it.hasNext();) {
	            tableCheckConstraintProxyUDB = (TableCheckConstraintProxyUDB)it.next();
	            if(!first)  appendComma(pStringBuffer);
	            
	            appendNewLine(pStringBuffer, pIsDesignScript, 1);
	            appendString(pStringBuffer,' ');
	            appendStringWithSpace(pStringBuffer,CONSTRAINT);
	            appendStringWithSpace(pStringBuffer,storageDesign.getFormatedName(tableCheckConstraintProxyUDB.getName()));
	            appendStringWithSpace(pStringBuffer,CHECK);
	            appendString(pStringBuffer,'(');
	            appendString(pStringBuffer,tableCheckConstraintProxyUDB.getTableConstraint().getRule());
	            appendString(pStringBuffer,')');            
            
	            // Set before the state lines are written, so the next constraint is
	            // comma-separated regardless of what the state text contains.
	            first = false;
	            appendTableConstraintState(pStringBuffer, tableCheckConstraintProxyUDB, pIsDesignScript);
	        }	
	    }
	    
	    /**
	     * Writes validation and query-optimization values verbatim, each on its own line with
	     * indent 2. An empty value leaves an empty indented line.
	     */
	    private void appendTableConstraintState(StringBuffer pStringBuffer, TableCheckConstraintProxyUDB pTableCheckConstraintProxyUDB, boolean pIsDesignScript) {
	        appendNewLine(pStringBuffer, pIsDesignScript, 2);
	        appendStringWithSpace(pStringBuffer, pTableCheckConstraintProxyUDB.getValidation());
	        appendNewLine(pStringBuffer, pIsDesignScript, 2);
	        appendStringWithSpace(pStringBuffer, pTableCheckConstraintProxyUDB.getQueryOptimization());
	    } 

	    /**
	     * Writes the inline column CHECK. A named constraint requires the inline-column-check
	     * setting and a name of at most 18 characters. A name that is empty or longer than 18
	     * produces an unnamed CHECK.
	     */
	    private void appendColumnConstraint(StringBuffer oStringBuffer, Column col, ColumnProxyUDBv81 colProxy) {
	    	// Columns without constraints, or whose constraint text comes back empty, write
	    	// nothing.
	    	if (col.hasConstraintsDefined()) {
	    		// The rule text is built around the formatted proxy column name, so renamed
	    		// proxies are reflected in the CHECK expression.
	    		String ruleString = col.getConstraintsText(storageDesign.getFormatedName(colProxy.getName()));
	    		if (!"".equals(ruleString)) {
	    			String conName = col.getConstraintName();
		
	    			// Traced with the setting off and name "CK_A": neither branch fires, and
	    			// appendColumnCheckConstraints later writes it as a separate ALTER TABLE. With
	    			// the setting off and a 20-character name, only the unnamed inline CHECK below
	    			// is written.
	    			if ( !"".equals(conName) && conName.length() <= 18 && col.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()){
		    			appendStringWithSpace(oStringBuffer, "CONSTRAINT");
			    		appendStringWithSpace(oStringBuffer, conName);
				    	appendStringWithSpace(oStringBuffer, "CHECK");
				    	appendStringWithSpace(oStringBuffer, '(');
				    	appendStringWithSpace(oStringBuffer, ruleString);
				    	appendStringWithSpace(oStringBuffer, ')');
			    	}

	    			if ( "".equals(conName) || (!"".equals(conName) && conName.length() > 18) || col.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
		    			appendStringWithSpace(oStringBuffer, "CHECK");
				    	appendStringWithSpace(oStringBuffer, '(');
				    	appendStringWithSpace(oStringBuffer, ruleString);
				    	appendStringWithSpace(oStringBuffer, ')');
	    			}
	    			}
	    	}
	    }
	    
	/**
	 * Writes ORGANIZE_BY_DIMENSIONS ( dims ) with the proxy's dimension text passed through
	 * verbatim.
	 */
	protected void appendDimensions(StringBuffer oStringBuffer, TableProxyUDBv81 pTableProxy, boolean isDesignScript)
	{
		if(pTableProxy.getOrganizeByDimensions()){
			appendNewLine(oStringBuffer, isDesignScript, 1);
			appendStringWithSpace(oStringBuffer, ORGANIZE_BY_DIMENSIONS);
			appendStringWithSpace(oStringBuffer,'(');
			appendStringWithSpace(oStringBuffer, pTableProxy.getDimensions());
			appendStringWithSpace(oStringBuffer,')');
		}
	}

	protected void appendDataCapture(StringBuffer oStringBuffer, TableProxyUDB pTableProxy, boolean isDesignScript)
	{
		// Any value other than NONE (any case) is written after DATA CAPTURE exactly as stored.
		if(!"NONE".equalsIgnoreCase(pTableProxy.getDataCapture())){
			appendNewLine(oStringBuffer, isDesignScript, 1);
			appendStringWithSpace(oStringBuffer, "DATA CAPTURE");
			appendStringWithSpace(oStringBuffer, pTableProxy.getDataCapture());
		}
	}

	protected void appendFederated(StringBuffer oStringBuffer, TableProxyUDB pTableProxy, boolean isDesignScript)
	{
		// The federated value is itself the whole clause and is written verbatim unless it is
		// NONE.
		if(!"NONE".equalsIgnoreCase(pTableProxy.getFederated())){
			appendNewLine(oStringBuffer, isDesignScript, 1);
			appendStringWithSpace(oStringBuffer, pTableProxy.getFederated());
		}
	}

	protected void appendTableSpace(StringBuffer oStringBuffer, TableProxyUDBv81 pTableProxy, boolean isDesignScript)
	{
		// No table space writes nothing. A table space flagged as DB-definition-only also
		// suppresses INDEX IN and LONG IN, since those are written only from inside this branch.
		if(pTableProxy.getTableSpace() != null) {
			if (pTableProxy.getTableSpace().getDBDefOnly())
				return;
			appendNewLine(oStringBuffer, isDesignScript, 1);
			appendStringWithSpace(oStringBuffer, "IN");
			appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(pTableProxy.getTableSpace().getLongName()));
			appendTableSpaceOptions(oStringBuffer, pTableProxy);
			}
	}

	/**
	 * INDEX IN and LONG IN are independent. Either may appear alone after the IN clause, using
	 * each table space's formatted long name.
	 */
	protected void appendTableSpaceOptions(StringBuffer oStringBuffer, TableProxyUDBv81 pTableProxy)
	{
		if(pTableProxy.getIndexInTableSpace() !=null){
			appendStringWithSpace(oStringBuffer, INDEX_IN);
			appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(pTableProxy.getIndexInTableSpace().getLongName()));
		}

		if(pTableProxy.getLongInTableSpace() !=null){
			appendStringWithSpace(oStringBuffer, LONG_IN);
			appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(pTableProxy.getLongInTableSpace().getLongName()));
		}
	}

	/**
	 * An empty partitioning key writes nothing. Otherwise, for example, key "ID" with hashing on
	 * gives PARTITIONING KEY ( ID ) USING HASHING.
	 */
	protected void appendPartitioningKey(StringBuffer oStringBuffer, TableProxyUDBv81 pTableProxy, boolean isDesignScript)
	{
		if(!"".equalsIgnoreCase(pTableProxy.getPartitioningKey())) {
			appendNewLine(oStringBuffer, isDesignScript, 1);
			appendStringWithSpace(oStringBuffer, PARTITIONING_KEY);
			appendStringWithSpace(oStringBuffer,'(');
			appendStringWithSpace(oStringBuffer, pTableProxy.getPartitioningKey());
			appendStringWithSpace(oStringBuffer,')');
			if(pTableProxy.getPartKeyHashing())
				appendStringWithSpace(oStringBuffer, USING_HASHING);
		}
	}

	/**
	 * Written only for YES (any case). Any other value, including empty, omits the clause.
	 */
	protected void appendValueCompression(StringBuffer oStringBuffer, TableProxyUDBv81 pTableProxy, boolean isDesignScript)
	{
		if ("YES".equalsIgnoreCase(pTableProxy.getValueCompression())) {
			appendNewLine(oStringBuffer, isDesignScript, 1);
			appendStringWithSpace(oStringBuffer, VALUE_COMPRESSION);
		}
	}

	/**
	 * Written only for YES (any case), as WITH RESTRICT ON DROP.
	 */
	protected void appendRestrictOnDrop(StringBuffer oStringBuffer, TableProxyUDBv81 pTableProxy, boolean isDesignScript)
	{
		if ("YES".equalsIgnoreCase(pTableProxy.getRestrictOnDrop())) {
			appendNewLine(oStringBuffer, isDesignScript, 1);
			appendStringWithSpace(oStringBuffer, WITH);
			appendStringWithSpace(oStringBuffer, RESTRICT_ON_DROP);
		}
	}

	/**
	 * A false initial-logging flag writes NOT LOGGED INITIALLY, and true writes nothing.
	 */
	protected void appendInitialLogging(StringBuffer oStringBuffer, TableProxyUDBv81 pTableProxy, boolean isDesignScript)
	{
		if(!pTableProxy.getInitialLogging()) {
			appendNewLine(oStringBuffer, isDesignScript, 1);
			appendStringWithSpace(oStringBuffer, NOT_LOGGED_INITIALLY);
		}
	}

	/**
	 * Writes OPTIONS ( REMOTE_SERVER 'server' ... ) with each value single-quoted. The server is
	 * always written once options are enabled.
	 */
	protected void appendRemoteOptions(StringBuffer oStringBuffer, TableProxyUDBv81 pTableProxy, boolean isDesignScript)
	{
		if(pTableProxy.getUseRemoteOptions()){
			appendNewLine(oStringBuffer, isDesignScript, 1);
			appendStringWithSpace(oStringBuffer, OPTIONS);
			appendStringWithSpace(oStringBuffer,'(');
			appendStringWithSpace(oStringBuffer, REMOTE_SERVER);
			appendString(oStringBuffer,'\'');
			appendString(oStringBuffer, pTableProxy.getRoRemoteServer());
			appendStringWithSpace(oStringBuffer,'\'');
			// Schema and table name are skipped when blank after trimming. For example, schema "
			// " and table "T1" give only the REMOTE_SERVER and REMOTE_TABNAME pairs.
			if (!"".equalsIgnoreCase(pTableProxy.getRoRemoteSchema().trim())) {
				appendStringWithSpace(oStringBuffer, REMOTE_SCHEMA);
				appendString(oStringBuffer,'\'');
				appendString(oStringBuffer, pTableProxy.getRoRemoteSchema());
				appendStringWithSpace(oStringBuffer,'\'');
			}
			if (!"".equalsIgnoreCase(pTableProxy.getRoRemoteTabName().trim())) {
				appendStringWithSpace(oStringBuffer, REMOTE_TABNAME);
				appendString(oStringBuffer,'\'');
				appendString(oStringBuffer, pTableProxy.getRoRemoteTabName());
				appendStringWithSpace(oStringBuffer,'\'');
			}
			appendStringWithSpace(oStringBuffer,')');
		}
	}

	/**
	 * When the inline-column-check setting is off, writes a separate ALTER ... ADD CONSTRAINT ...
	 * CHECK for each column check whose name is non-empty and under 19 characters, that is at
	 * most 18. These are the same names
	 * appendColumnConstraint accepts for its named form.
	 */
	private void appendColumnCheckConstraints(StringBuffer oStringBuffer, TableProxy pTableProxy, boolean isDesignScript)
	{
		// Walks the table proxy's column proxies, not the model's element list, so only columns
		// with proxies are considered.
		ColumnProxy[] ca = pTableProxy.getColumnProxies();
		for(int cai=0; cai<ca.length; cai++)
		{
			Column col = ca[cai].getColumn();
			if(col.hasConstraintsDefined()){
				// Built with the formatted proxy column name, the same text appendColumnConstraint
				// would write inline.
				String ruleString = col.getConstraintsText(storageDesign.getFormatedName(ca[cai].getName()));
				String conName = col.getConstraintName();
				
				// The inline-column-check setting decides where each named check goes. Off sends
				// it here, on lets appendColumnConstraint write it inside CREATE TABLE.
				if(!"".equals(ruleString) && !"".equals(conName) && conName.length() < 19 && !col.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()){
					// The two newlines leave a blank line between the previous statement and this
					// ALTER TABLE.
					appendNewLine(oStringBuffer, isDesignScript, 0);
					appendNewLine(oStringBuffer, isDesignScript, 0);
					appendStringWithSpace(oStringBuffer, ALTER);
					appendStringWithSpace(oStringBuffer, TABLE);
					appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(pTableProxy.getLongName()));
					appendNewLine(oStringBuffer, isDesignScript, 1);
					appendStringWithSpace(oStringBuffer, ADD);
					appendStringWithSpace(oStringBuffer, CONSTRAINT);
					appendStringWithSpace(oStringBuffer, conName);
					appendNewLine(oStringBuffer, isDesignScript, 1);
					appendStringWithSpace(oStringBuffer, "CHECK");
					appendStringWithSpace(oStringBuffer, '(');
					appendStringWithSpace(oStringBuffer, ruleString);
					appendStringWithSpace(oStringBuffer, ')');

					appendNewLine(oStringBuffer, isDesignScript, 0);
					appendLineFinisher(oStringBuffer, isDesignScript);
					appendNewLine(oStringBuffer, isDesignScript, 0);
				}

			}
		}
	}
	
	/**
	 * With a proxy, writes COMMENT ON for the table proxy and then for each column proxy. Without
	 * one, writes them from the model table and columns. doAppend calls it only with a proxy.
	 */
	protected void appendTableCommentOn(StringBuffer oStringBuffer, Table pTable, TableProxyUDB pTableProxy, boolean isDesignScript)
	{
		if (pTableProxy != null) {
			appendCommentOn(oStringBuffer, pTableProxy, isDesignScript);
		 
			ColumnProxy[] ca1 = pTableProxy.getColumnProxies();
			String colName1 = null;
			String colComment1 = null;
			for(int ici1=0; ici1<ca1.length; ici1++){
				ColumnProxy columnProxy = ca1[ici1];
				// The proxy's RDBMS comment is used only when non-null and marked changed, and the
				// name switches with it. Otherwise both come from the model column.
				if (columnProxy.getCommentInRDBMS() != null && columnProxy.isCommentInRDBMSChanged()) {
					colComment1 = columnProxy.getCommentInRDBMS();
					colName1 = columnProxy.getLongName();}
				else {
					colComment1 = columnProxy.getObject().getCommentInRDBMS();
					colName1 = ((Column)columnProxy.getObject()).getLongName();}
					
				// The fallback model comment is compared without a null check, so it must be
				// non-null. Empty comments write no statement.
				if(!colComment1.equalsIgnoreCase("")){
					appendNewLine(oStringBuffer, isDesignScript, 0);
					appendStringWithSpace(oStringBuffer, COMMENT_ON);
					appendStringWithSpace(oStringBuffer, COLUMN);
					appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(colName1));
					appendStringWithSpace(oStringBuffer, IS);
					appendString(oStringBuffer, '\'');
					// replaceSingleQuote is applied to the text inside the literal quotes, so
					// embedded apostrophes cannot end the SQL string early.
					appendString(oStringBuffer, replaceSingleQuote(colComment1));
					appendStringWithSpace(oStringBuffer, '\'');
					appendNewLine(oStringBuffer, isDesignScript, 0);
					appendLineFinisher(oStringBuffer, isDesignScript);
				}
			}

		}else
		if(pTable != null){
			// Null and empty model comments are both skipped here, unlike the proxy branch above.
			if(pTable.getCommentInRDBMS() != null && !"".equalsIgnoreCase(pTable.getCommentInRDBMS()))
			{
				appendNewLine(oStringBuffer, isDesignScript, 0);
				appendStringWithSpace(oStringBuffer, COMMENT_ON);
				appendStringWithSpace(oStringBuffer, TABLE);
				appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(pTable.getLongName()));
				appendStringWithSpace(oStringBuffer, IS);
				appendString(oStringBuffer, '\'');
				appendString(oStringBuffer, replaceSingleQuote(pTable.getCommentInRDBMS()));
				appendStringWithSpace(oStringBuffer, '\'');
				appendNewLine(oStringBuffer, isDesignScript, 0);
				appendLineFinisher(oStringBuffer, isDesignScript);
			}
			// Assumes every model element is a Column.
			ContainedObject[] ca = pTable.getElements();
			for(int ici=0; ici<ca.length; ici++){
				Column columnObj = (Column)ca[ici];
				if(columnObj.getCommentInRDBMS() != null && !"".equalsIgnoreCase(columnObj.getCommentInRDBMS())){
					appendNewLine(oStringBuffer, isDesignScript, 0);
					appendStringWithSpace(oStringBuffer, COMMENT_ON);
					appendStringWithSpace(oStringBuffer, COLUMN);
					appendStringWithSpace(oStringBuffer, storageDesign.getFormatedName(columnObj.getLongName()));
					appendStringWithSpace(oStringBuffer, IS);
					appendString(oStringBuffer, '\'');
					appendString(oStringBuffer, replaceSingleQuote(columnObj.getCommentInRDBMS()));
					appendStringWithSpace(oStringBuffer, '\'');
					appendNewLine(oStringBuffer, isDesignScript, 0);
					appendLineFinisher(oStringBuffer, isDesignScript);
				}
			}
		}
	}
	
	/**
	 * Writes GENERATED <mode> AS followed by either an IDENTITY option block or a parenthesised
	 * generation expression. Nothing is written when the identity flag is off.
	 */
	protected void appendGeneratedColumnSpec(StringBuffer oStringBuffer, ColumnProxyUDBv81 pColumnProxy, boolean isDesignScript)
	{
		if(pColumnProxy.getUseIdentity())
		{
			appendNewLine(oStringBuffer, isDesignScript, 1);
			appendStringWithSpace(oStringBuffer, "GENERATED");
			appendStringWithSpace(oStringBuffer, pColumnProxy.getGenerate());
			appendStringWithSpace(oStringBuffer, "AS");
			// An empty generation expression selects the IDENTITY form. START WITH and INCREMENT
			// BY are always written in that form.
			if("".equalsIgnoreCase(pColumnProxy.getGenerationExpression()))
			{
				appendStringWithSpace(oStringBuffer, "IDENTITY");
				appendNewLine(oStringBuffer, isDesignScript, 2);
				appendStringWithSpace(oStringBuffer,'(');
				appendNewLine(oStringBuffer, isDesignScript, 2);
				appendStringWithSpace(oStringBuffer, "START");
				appendStringWithSpace(oStringBuffer, WITH);
				appendStringWithSpace(oStringBuffer, pColumnProxy.getStartWith());
				appendNewLine(oStringBuffer, isDesignScript, 2);
				appendStringWithSpace(oStringBuffer, INCREMENT);
				appendStringWithSpace(oStringBuffer, BY);
				appendStringWithSpace(oStringBuffer, pColumnProxy.getIncrementBy());
				appendNewLine(oStringBuffer, isDesignScript, 2);
				// Each of MINVALUE and MAXVALUE has three outcomes: the NO constant writes NO
				// MINVALUE, an empty value writes nothing, anything else writes MINVALUE value.
				// For example, min "NO" and max "" give just NO MINVALUE.
				if (NO.equalsIgnoreCase(pColumnProxy.getMinValue())) {
					appendStringWithSpace(oStringBuffer, NO);
					appendStringWithSpace(oStringBuffer, MINVALUE);
					appendNewLine(oStringBuffer, isDesignScript, 2);
				} else if(!"".equals(pColumnProxy.getMinValue())){
					appendStringWithSpace(oStringBuffer, MINVALUE);
					appendStringWithSpace(oStringBuffer, pColumnProxy.getMinValue());
					appendNewLine(oStringBuffer, isDesignScript, 2);
				}
				if(NO.equalsIgnoreCase(pColumnProxy.getMaxValue())){
					appendStringWithSpace(oStringBuffer, NO);
					appendStringWithSpace(oStringBuffer, MAXVALUE);
					appendNewLine(oStringBuffer, isDesignScript, 2);
				}else if(!"".equals(pColumnProxy.getMaxValue())){
					appendStringWithSpace(oStringBuffer, MAXVALUE);
					appendStringWithSpace(oStringBuffer, pColumnProxy.getMaxValue());
					appendNewLine(oStringBuffer, isDesignScript, 2);
				}
				// Cycle, cache and order always produce a line: either NO X, or the keyword
				// followed by the value (cycle, cache) or the bare keyword (order).
				if(NO.equalsIgnoreCase(pColumnProxy.getCycle())){
					appendStringWithSpace(oStringBuffer, NO);
					appendStringWithSpace(oStringBuffer, "CYCLE");
				}else{
					appendStringWithSpace(oStringBuffer, "CYCLE");
					appendStringWithSpace(oStringBuffer, pColumnProxy.getCycle());
				}
				appendNewLine(oStringBuffer, isDesignScript, 2);
				// For example, cache "20" gives CACHE 20, and a cache equal to the NO constant
				// gives NO CACHE.
				if(NO.equalsIgnoreCase(pColumnProxy.getCache())){
					appendStringWithSpace(oStringBuffer, NO);
					appendStringWithSpace(oStringBuffer, "CACHE");
				}else{
					appendStringWithSpace(oStringBuffer, "CACHE");
					appendStringWithSpace(oStringBuffer, pColumnProxy.getCache());
				}
				appendNewLine(oStringBuffer, isDesignScript, 2);
				if(NO.equalsIgnoreCase(pColumnProxy.getOrder())){
					appendStringWithSpace(oStringBuffer, NO);
					appendStringWithSpace(oStringBuffer, "ORDER");
				}else{
					appendStringWithSpace(oStringBuffer, "ORDER");
				}
				appendNewLine(oStringBuffer, isDesignScript, 2);
				appendStringWithSpace(oStringBuffer,')');
			}
			else {
				// The expression form puts the parenthesised expression on a new indented line
				// after AS.
				appendNewLine(oStringBuffer, isDesignScript, 1);
				appendStringWithSpace(oStringBuffer, '(');
				appendStringWithSpace(oStringBuffer, pColumnProxy.getGenerationExpression());
				appendStringWithSpace(oStringBuffer, ')');
			}
		}

	  }
	
	/**
	 * Written only for YES (any case), on its own indented line.
	 */
	protected void appendCompressSystemDefault(StringBuffer oStringBuffer, ColumnProxyUDBv81 pColumnProxy, boolean isDesignScript)
	{
		if("YES".equalsIgnoreCase(pColumnProxy.getCompressSystemDefault())){
			appendNewLine(oStringBuffer, isDesignScript, 1);
			appendStringWithSpace(oStringBuffer, "COMPRESS SYSTEM DEFAULT");
		}
	  	
	}
	
	//-------------------- Object type column properties --------------------//

    // with options
    private void appendObjectTypeColProperties(StringBuffer pStringBuffer, Table pTable, TableProxyUDBv81 pTableProxy, boolean pIsDesignScript) {
        
        // Writes the WITH OPTIONS list of a typed table: per-column options, table checks, the OID
        // primary key and REF IS. Non-isBST tables and a null proxy write nothing.
        if( (!pTable.isBST()) || (pTableProxy == null) )
            return;
               
        // Roots always get the parenthesised block. Subtables get it only when something below
        // needs it.
        boolean classPropertiesExists = false;
        List columnElements = null;
        // Retrieve columns
        if(pTable.isRoot()){
            // A root lists all its elements. A subtable lists only columns of its own structured
            // type, so inherited columns are not repeated.
            columnElements = new ArrayList(pTable.getElementsCollection());
            classPropertiesExists = true;
        } else {
            columnElements = pTable.getElementsByStructuredType(pTable.getBasedOnStructuredType());
        }
        
        // An OID primary key with explicit columns, or any table check constraint, forces the
        // block even when no column needs options.
        if( (pTable.isOidIsPK() && pTable.getOidPKColumns().size()>0) || (pTableProxy.getTableCheckConstraints().size()>0) )
            classPropertiesExists = true;
        
        // Stops at the first column needing options. If none does and nothing above forced it, the
        // method returns before writing the opening parenthesis.
        if(!classPropertiesExists) {            
            for(int i = 0; i < columnElements.size(); i++) {
                Column column = (Column)columnElements.get(i);
                ColumnProxyUDB columnProxy = (ColumnProxyUDB)pTableProxy.getColumnProxy(column.getObjectID());
                classPropertiesExists = shouldGenerateObjectPropDefinition(column, columnProxy);
                if( classPropertiesExists ) 
                    break;
            }
        }
 
        if(!classPropertiesExists) {
            return;
        }
        
        // Tracks whether anything has been written inside the parentheses yet. Each later item
        // checks it to decide whether it needs a leading comma.
        boolean first = true;
        appendNewLine(pStringBuffer, pIsDesignScript, 1);
        appendStringWithSpace(pStringBuffer,'(');
        for(int i = 0; i < columnElements.size(); i++) {
            Column column = (Column)columnElements.get(i);            
            ColumnProxyUDB columnProxy = (ColumnProxyUDB)pTableProxy.getColumnProxy(column.getObjectID());
            
            if(!shouldGenerateObjectPropDefinition(column, columnProxy)) {
                continue;
            }
            
            if(first)
                first = false;
            else 
                appendComma(pStringBuffer);
            
            appendNewLine(pStringBuffer, pIsDesignScript, 1);
            
            // Only NOT NULL, SCOPE and the inline CHECK follow WITH OPTIONS here, even though
            // shouldGenerateObjectPropDefinition also reacts to defaults, value lists and AVTs.
            StringBuffer properties = new StringBuffer();
            properties.append(storageDesign.getFormatedName(columnProxy.getName()));
            properties.append(' ');
            properties.append("WITH OPTIONS ");
                   
            appendStringWithSpace(pStringBuffer, properties.toString());
            // Column proxies here are cast to the v81 class because the nullability and constraint
            // helpers take that type.
            appendColumnNullsAllowed(pStringBuffer, (ColumnProxyUDBv81)columnProxy);
            appendColumnScope(pStringBuffer, column, columnProxy, pIsDesignScript);
            appendColumnConstraint(pStringBuffer, column, (ColumnProxyUDBv81)columnProxy);
        }
        
        // table constraints
        if(pTableProxy.getTableCheckConstraints().size()>0){
            // appendTableConstraintsDefinition writes the comma before the table constraints
            // whenever a column option came first.
            appendTableConstraintsDefinition(pStringBuffer, pTableProxy, pIsDesignScript, first);
            // After table checks the block is no longer empty, so the PK and REF IS items below
            // get their comma.
            first = false;
        }
        
        // Only roots write the object-type primary key. When getOidPKColumns() is empty, the OID
        // column itself is the key.
        if(pTable.isOidIsPK() && pTable.isRoot()){
            // The comma is written before appendPK_ObjectType decides whether the PK name is
            // empty.
            if(!first) appendComma(pStringBuffer); else first = false;            
            appendPK_ObjectType(pStringBuffer, pTable, pTableProxy, pIsDesignScript, (pTable.getOidPKColumns().size()==0));
        }
        
        // REF IS column
        if(pTable.isRoot()){
            // REF IS is written only for roots with an OID element, named from the storage-wide
            // column proxy when present.
            ContainedObject oid = pTable.getOidElement();
            if (oid != null) {
                if(!first) appendComma(pStringBuffer); else first = false;
                appendNewLine(pStringBuffer, pIsDesignScript, 1);
                appendStringWithSpace(pStringBuffer,"REF");
                appendStringWithSpace(pStringBuffer,IS);
                ColumnProxy columnProxy = (ColumnProxy) storageDesign.getColumnProxySet().getProxy(oid.getObjectID());
                if ( columnProxy != null) {
                    appendStringWithSpace(pStringBuffer, storageDesign.getFormatedName(columnProxy.getName()));
                }
                else 
                    appendStringWithSpace(pStringBuffer, storageDesign.getFormatedName(oid.getName()));
                appendStringWithSpace(pStringBuffer, USER);
                appendStringWithSpace(pStringBuffer, GENERATED);                        
            }
        }
        // Closes the block opened above. Both the early return and this closing always leave the
        // parentheses balanced.
        appendNewLine(pStringBuffer, pIsDesignScript, 1);
        appendStringWithSpace(pStringBuffer,')');
    }

    /**
     * Decides whether a typed-table column needs a WITH OPTIONS entry. The first matching rule
     * wins, and OID columns are always excluded.
     */
    private boolean shouldGenerateObjectPropDefinition(Column pColumn, ColumnProxyUDB pColumnProxy) {
        
        // The OID column is described only through REF IS, never as a WITH OPTIONS column.
        if(pColumn.isOid()) {
            return false;
        }
        // NOT NULL alone is enough to need an entry.
        if(!pColumn.getNullsAllowed()) {
            return true;
        }
        //---
        String dv = pColumnProxy.getDefaultValue();
        // A null default value counts as no default, the same as empty.
        if((dv != null) && !"".equalsIgnoreCase(dv)) { 
            return true;
        }
        //---
        if(pColumn.getScope() != null) {
            return true;
        }
        //---
        if(!pColumn.getAVTs().isEmpty()) {
            return true;
        }
        //---
        ConstraintEnumeration ce = pColumn.getValueList();
        if ((ce!=null)&&(!ce.isEmpty())) {
            return true;
        }
        //---
        if (pColumn.getCheck()!=null){
            return true;
        }
        //---
        
        return false;
    }
    
   
    /**
     * Writes CONSTRAINT name PRIMARY KEY ( cols ) inside the typed-table block. An empty proxy PK
     * name writes nothing.
     */
    private void appendPK_ObjectType(StringBuffer pStringBuffer, Table pTable, TableProxy pTableProxy, boolean pIsDesignScript, boolean pIsSingleOIDColumn) {
        String pkName = pTableProxy.getPKName();
        if(!"".equals(pkName)){
            appendNewLine(pStringBuffer, pIsDesignScript, 1);
            appendStringWithSpace(pStringBuffer,CONSTRAINT);
            appendStringWithSpace(pStringBuffer,pkName);
            appendStringWithSpace(pStringBuffer,"PRIMARY KEY");
            appendStringWithSpace(pStringBuffer,'(');
            
            // With no explicit OID PK columns the single OID element is the key. Its column proxy
            // is taken from this table proxy without a fallback name.
            if(pIsSingleOIDColumn){
                ColumnProxy columnProxy = pTableProxy.getColumnProxy(pTable.getOidElement().getObjectID());                
                appendStringWithSpace(pStringBuffer,storageDesign.getFormatedName(columnProxy.getName()));
            }else{
                // Explicit PK columns use the proxy name when available, else the model name. For
                // columns A and B the list reads A , B.
                boolean first = true;
                List cols = pTable.getOidPKColumns();
                for(Iterator iter=cols.iterator(); iter.hasNext();){
                    Column col = (Column)iter.next();
                    String sqlName = col.getName();
                    ColumnProxy columnProxy = pTableProxy.getColumnProxy(col.getObjectID());
                    if(columnProxy != null){
                        sqlName = columnProxy.getName();
                    }
                    if(first){
                        appendStringWithSpace(pStringBuffer, storageDesign.getFormatedName(sqlName));
                        first = false;
                    }else{
                        appendStringWithSpace(pStringBuffer,',');
                        appendStringWithSpace(pStringBuffer, storageDesign.getFormatedName(sqlName));
                    }
                }
            }
            appendStringWithSpace(pStringBuffer,')');
        }
    }
    
    /**
     * Writes SCOPE target only for reference columns with a scope. The target is looked up as a
     * storage object by the scope's object ID and cast to TableProxy.
     */
    private void appendColumnScope(StringBuffer pStringBuffer, Column pColumn, ColumnProxy pProxy, boolean pIsDesignScript) {
        if(pColumn.isReference() &&  (pColumn.getScope()!=null)) {
            appendNewLine(pStringBuffer, pIsDesignScript, 2);
            appendStringWithSpace(pStringBuffer,SCOPE);
            TableProxy proxy = (TableProxy) storageDesign.getStorageObject(pColumn.getScope().getObjectID());
            appendStringWithSpace(pStringBuffer, storageDesign.getFormatedName(proxy.getLongName()));
           }
    }
    
    // for CWD column substitution
    private void appendInsertColumnSubstitutionTrigger(StringBuffer pStringBuffer, Table pTable, TableProxy pTableProxy, boolean pIsDesignScript) {
        // getColumnsWithRestrictedSubType decides which columns need checking. An empty list
        // writes no trigger.
        List columns = getColumnsWithRestrictedSubType(pTable);
        if(columns.size()>0) {
            boolean first = true;
            String allColumnNames = "";
            List columnNamesList = new ArrayList();
            for(int i = 0; i < columns.size(); i++){
                Column col = (Column)columns.get(i);
                ColumnProxy columnProxy = pTableProxy.getColumnProxy(col.getObjectID());
                // Each name is the formatted proxy name, or the model name when the column has no
                // proxy. The list is kept in the same order as the columns for
                // appendTriggerConditions.
                String colName = storageDesign.getFormatedName(columnProxy==null? col.getName():columnProxy.getName());
                columnNamesList.add(colName);
                if(first){
                    allColumnNames = colName;
                    first =false;
                }else{
                    allColumnNames += ", " + colName;
                }
            }
            
            if(!"".equals(allColumnNames)){
                // The table name is truncated so that prefix plus name fit 18 characters. For
                // example, with a 5-character prefix at most 13 name characters are kept, giving
                // 18.
                String triggerName = COLUMN_INS_SUBST_TR_PREFIX + getStringWithMaxLength(pTableProxy.getName(), 18 - COLUMN_INS_SUBST_TR_PREFIX.length());
                triggerName = storageDesign.getFormatedName(triggerName);
                // With a user schema the trigger name is qualified as schema.trigger, and the
                // schema name is formatted separately.
                if(pTableProxy.getUserSchema() != null){
                    triggerName = storageDesign.getFormatedName(pTableProxy.getUserSchema().getName())+"."+triggerName;
                }
                appendStringWithSpace(pStringBuffer,"CREATE TRIGGER " + storageDesign.getFormatedName(triggerName));
                appendNewLine(pStringBuffer, pIsDesignScript, 0);
                // The insert trigger fires before every insert on the table, with the new row
                // available as N.
                appendStringWithSpace(pStringBuffer, "NO CASCADE BEFORE INSERT ON " + storageDesign.getFormatedName(pTableProxy.getLongName()));
                appendNewLine(pStringBuffer, pIsDesignScript, 0);
                appendStringWithSpace(pStringBuffer, "REFERENCING NEW AS N");
                appendNewLine(pStringBuffer, pIsDesignScript, 0);
                appendStringWithSpace(pStringBuffer, "FOR EACH ROW MODE DB2SQL");
                appendNewLine(pStringBuffer, pIsDesignScript, 0);
                appendStringWithSpace(pStringBuffer,"BEGIN ATOMIC");
                // The body lists the column metadata comments first, then one IF block per
                // restricted column, all inside BEGIN ATOMIC ... END.
                appendCWDColumnMeta(pStringBuffer, columns, pIsDesignScript);
                appendTriggerConditions(pStringBuffer, columns, columnNamesList, pIsDesignScript);        
                appendNewLine(pStringBuffer, pIsDesignScript, 0);
                appendStringWithSpace(pStringBuffer,"END");
                appendNewLine(pStringBuffer, pIsDesignScript, 0);
                appendLineFinisher(pStringBuffer, pIsDesignScript);
                appendNewLine(pStringBuffer, pIsDesignScript, 0);
            }
        }
    }

    /**
     * Same structure as the insert trigger, but it fires before updates of the restricted columns
     * only and uses the update prefix for its name.
     */
    private void appendUpdateColumnSubstitutionTrigger(StringBuffer pStringBuffer, Table pTable, TableProxy pTableProxy, boolean pIsDesignScript) {
        List columns = getColumnsWithRestrictedSubType(pTable);
        if(columns.size()>0) {
            boolean first = true;
            String allColumnNames = "";
            List columnNamesList = new ArrayList();
            for(int i = 0; i < columns.size(); i++){
                Column col = (Column)columns.get(i);
                ColumnProxy columnProxy = pTableProxy.getColumnProxy(col.getObjectID());
                String colName = storageDesign.getFormatedName(columnProxy==null? col.getName():columnProxy.getName());
                columnNamesList.add(colName);
                if(first){
                    allColumnNames = colName;
                    first =false;
                }else{
                    allColumnNames += ", " + colName;
                }
            }
            
            if(!"".equals(allColumnNames)){
                
                // The same 18-character limit as the insert trigger, computed from the update
                // prefix's length.
                String triggerName = COLUMN_UPD_SUBST_TR_PREFIX + getStringWithMaxLength(pTableProxy.getName(), 18 - COLUMN_UPD_SUBST_TR_PREFIX.length());
                triggerName = storageDesign.getFormatedName(triggerName);
                if(pTableProxy.getUserSchema() != null){
                    triggerName = storageDesign.getFormatedName(pTableProxy.getUserSchema().getName())+"."+triggerName;
                }
                appendStringWithSpace(pStringBuffer,"CREATE TRIGGER " + storageDesign.getFormatedName(triggerName));
                appendNewLine(pStringBuffer, pIsDesignScript, 0);
                // The UPDATE OF list is the comma-joined column names, for example "A, B" for two
                // restricted columns.
                appendStringWithSpace(pStringBuffer, "NO CASCADE BEFORE UPDATE OF " + allColumnNames + " ON " + storageDesign.getFormatedName(pTableProxy.getLongName()));
                appendNewLine(pStringBuffer, pIsDesignScript, 0);
                appendStringWithSpace(pStringBuffer, "REFERENCING NEW AS N");
                appendNewLine(pStringBuffer, pIsDesignScript, 0);
                appendStringWithSpace(pStringBuffer, "FOR EACH ROW MODE DB2SQL");
                appendNewLine(pStringBuffer, pIsDesignScript, 0);
                appendStringWithSpace(pStringBuffer,"BEGIN ATOMIC");
                appendCWDColumnMeta(pStringBuffer, columns, pIsDesignScript);
                appendTriggerConditions(pStringBuffer, columns, columnNamesList, pIsDesignScript);        
                appendNewLine(pStringBuffer, pIsDesignScript, 0);
                appendStringWithSpace(pStringBuffer,"END");
                appendNewLine(pStringBuffer, pIsDesignScript, 0);
                appendLineFinisher(pStringBuffer, pIsDesignScript);
                appendNewLine(pStringBuffer, pIsDesignScript, 0);
            }
        }      
    }
    
    /**
     * Emits one IF ... THEN signal ... END IF block per column. pColumns and pColumnNames are
     * parallel lists read by the same index.
     */
    private void appendTriggerConditions(StringBuffer pStringBuffer, List pColumns, List pColumnNames, boolean pIsDesignScript) {
        
        for(int i = 0; i < pColumns.size(); i++) {
            Column column = (Column)pColumns.get(i);
            String columnName = (String)pColumnNames.get(i);
            String restrictedTypes = "";
            // With subtype substitution allowed, the permitted set is every permitted subtype that
            // has a generated proxy and is instantiable. Types A and B give "ONLY A, ONLY B".
            if(column.isAllowSubtypeSubstitution()){                
                boolean first = true;
                for(Iterator iter=column.getPermittedSubTypes().iterator(); iter.hasNext();){
                    StructuredType stuctTypes = (StructuredType)iter.next();
                    StructuredTypeProxy structTypeProxy = (StructuredTypeProxy)storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(stuctTypes);
                    // Subtypes without a proxy or not instantiable are left out of the list
                    // entirely.
                    if((structTypeProxy != null) && (stuctTypes.isInstantiable())){
                        String type = storageDesign.getFormatedName(structTypeProxy.getLongName());
                        if(first){
                            restrictedTypes = "ONLY " + type;
                            first = false;
                        }else{
                            restrictedTypes += ", " + "ONLY" + " " + type;
                        }
                    }
                }
                
            } else {
                // Without substitution, only the column's own structured type is permitted,
                // provided it has a generated proxy.
                StructuredType dataType = (StructuredType)column.getDataType();                
                StructuredTypeProxy structTypeProxy = (StructuredTypeProxy)storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(dataType);
                if(structTypeProxy != null){
                    String type = storageDesign.getFormatedName(structTypeProxy.getLongName());
                    restrictedTypes = "ONLY " + type;
                }
            }
            appendNewLine(pStringBuffer, pIsDesignScript, 0);
            // Reference columns are dereferenced before the type test. Plain structured columns
            // test N.column directly.
            if(column.isReference()) {
                appendStringWithSpace(pStringBuffer," IF deref(N." + columnName + ") IS NOT OF ( "+ restrictedTypes +" ) THEN");
            } else {
                appendStringWithSpace(pStringBuffer," IF N." + columnName + " IS NOT OF ( "+ restrictedTypes +" ) THEN");
            }
            appendNewLine(pStringBuffer, pIsDesignScript, 0);
            // The message drops the "ONLY " prefixes, so "ONLY A, ONLY B" is reported as "A, B".
            appendStringWithSpace(pStringBuffer,"  signal SQLSTATE '85000' ('Column " + columnName + " - Only "+ restrictedTypes.replaceAll("ONLY ", "") + " are permited');");
            appendNewLine(pStringBuffer, pIsDesignScript, 0);
            appendStringWithSpace(pStringBuffer," END IF;");
            
        }
    }
    
    /**
     * Writes SQL comment lines inside the trigger body: a marker line, then one cwd_ts_column
     * element per permitted subtype of each column.
     */
    private void appendCWDColumnMeta(StringBuffer pStringBuffer, List pColumns, boolean pIsDesignScript) {
        if(pColumns.size()>0) {
            appendNewLine(pStringBuffer, pIsDesignScript, 0);
            appendStringWithSpace(pStringBuffer,"-- DO NOT DELETE OR MODIFY THE FOLLOWING COMMENTS");
        }
        for(int i = 0; i < pColumns.size(); i++){
            Column col = (Column)pColumns.get(i);
            for(Iterator iter = col.getPermittedSubTypes().iterator(); iter.hasNext();) {
                StructuredType stuctType = (StructuredType)iter.next();
                StructuredTypeProxy structTypeProxy = (StructuredTypeProxy)storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(stuctType);
                // The type attribute uses the proxy long name when a proxy exists, else the model
                // type name. Unlike the trigger conditions, neither the column name nor the type
                // name is formatted.
                String type = stuctType.getName();
                if(structTypeProxy!=null){
                    type = structTypeProxy.getLongName();
                }
                appendNewLine(pStringBuffer, pIsDesignScript, 0);
                // Written for every permitted subtype, including ones the trigger condition
                // skipped for lacking a proxy or not being instantiable.
                appendStringWithSpace(pStringBuffer,"-- <cwd_ts_column column=\"" + col.getName() + "\" type=\"" + type + "\" />");            	
                }
        }
    }
    
    /**
     * Writes an index for each constraint key whose automatic-generation setting is on, unless an
     * existing index already covers the same columns in the same order.
     */
    private void appendIndexesForConstraints(StringBuffer pStringBuffer, Table pTable, TableProxy pTableProxy) {
        
        KeyObject[] keys = pTable.getKeys();
        // These three design-level flags select which key kinds need backing indexes. With all of
        // them off, no implicit index is written.
        boolean autoPK = pTable.getDesign().getDLSettings().isAutomaticPKGeneration();
        boolean autoUK = pTable.getDesign().getDLSettings().isAutomaticUKGeneration();
        boolean autoFK = pTable.getDesign().getDLSettings().isAutomaticFKGeneration();
        
        for(int i = 0; i < keys.length; i++){
            Index key = (Index)keys[i];
            
            // Primary and unique keys are matched by exact index-state text, and foreign keys by
            // isFK().
            if( !((autoPK && "Primary Constraint".equals(key.getIndexState())) || (autoUK && "Unique Constraint".equals(key.getIndexState())) || (key.isFK() && autoFK)) )
                continue;
            
            // Keys without columns never get an implicit index.
            ContainedObject[] columnObjects = key.getElements();
            if(columnObjects.length > 0) {
                // Sort order is not checked (pIsDesc is false), so a covering index on the same
                // columns in any direction suppresses the implicit one.
                if(getIndexForColumns(pTable, key, columnObjects, false) != null ) 
                    continue;
                else 
                    ssbIndex.appendIndexForConstraint(pStringBuffer, key, pTableProxy, true);
            }            
        }                
    }
    
    /**
     * Returns the first table index, other than pIndex itself, whose columns are the same objects
     * in the same positions as pColumnObjects, or null when none matches.
     */
    private Index getIndexForColumns(Table pTable, Index pIndex, ContainedObject[] pColumnObjects, boolean pIsDesc)
    {
        Index search = null;
        
        Object[] idxs = pTable.getIndexes().toArray();
        for(int i = 0; i < idxs.length; i++){
            Index index = (Index)((DesignObjectPlaceHolder)idxs[i]).getDesignObject();
            ContainedObject[] arr = index.getElements();
            // Only same-length indexes are compared. A key on (A,B) matches an index on (A,B), but
            // not one on (B,A) or (A,B,C).
            if(pColumnObjects.length == arr.length) {
                boolean ok = true;
                for(int j = 0; j < pColumnObjects.length; j++) {
                    // Columns are compared by object identity, not by name.
                    if(pColumnObjects[j] == arr[j]) {
                        // With pIsDesc set, every column must also sort ascending or have an empty
                        // sort order for the index to match.
                        if(pIsDesc){
                            String sortOrder = index.getColumnSortOrder(arr[j]).trim();
                            if((!"ASC".equalsIgnoreCase(sortOrder)) && (!"".equalsIgnoreCase(sortOrder))){
                                ok = false;
                                break;
                            }
                        }
                    } else {
                        ok = false;
                        break;
                    }
                }
                // The key's own index is excluded, so a constraint does not count as covering
                // itself.
                if(ok && index != pIndex) {
                        return index;
                }
            }
        }
        return search; 
    }

	/**
	 * Stays null until storageDesign has been set at least once. Callers such as doAppend check
	 * for null before using the result.
	 */
	public SSBArcFK_CheckConstr getArcConstrHandler() {
		if (arcConstrHandler == null)
			if (storageDesign!=null)
			   arcConstrHandler = new SSBArcFK_CheckConstr(storageDesign);
		return arcConstrHandler;
	}

}
