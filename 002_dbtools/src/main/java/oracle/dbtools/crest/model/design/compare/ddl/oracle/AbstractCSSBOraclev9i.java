/*
 * Builds fragments of Oracle DDL text for relational tables into caller-supplied StringBuffers:
 * XMLType, VARRAY and nested-table column storage clauses, object-table column properties, NOT
 * NULL and check-constraint state, and USER_SDO_GEOM_METADATA inserts for spatial columns. The
 * table-level entry points call the column and constraint helpers in a fixed order, so commas,
 * parentheses and newlines only come out right when that order is kept. Names pass through
 * storageDesign.getFormatedName before they are written. Every layout call takes the pretty flag
 * plus an indent depth, so one routine serves both compact and indented output.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTableOraclev10g;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateTableOraclev10g;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;

/**
 * Abstract base for 9i-level DDL generation; the shared appendString, appendNewLine and
 * appendComma helpers come from AbstractCSSBOracle.
 */
public abstract class AbstractCSSBOraclev9i extends AbstractCSSBOracle {
	
	/**
	 * Lazily cached SDO_GEOMETRY structured type, looked up on first spatial use and compared by
	 * identity afterwards; a failed lookup stays null and is retried on the next call.
	 */
	private DesignObject sType;
    /**
     * Must be set before any append method that formats a name runs, because those methods
     * dereference it directly.
     */
    protected StorageDesignOracle storageDesign;

	/**
	 * Writes "XMLTYPE COLUMN name STORE AS" and then either OBJECT RELATIONAL or a CLOB clause
	 * with a full LOB parameter block; the schema spec follows in both cases. getStoreAs and, on
	 * the CLOB path, getOldVersions must not return null, since equalsIgnoreCase is called on
	 * them.
	 */
	protected void appendXMLTypeColumnProps(StringBuffer mainBuffer, ColumnProxyOraclev9i colStorage, boolean pretty){
		appendNewLine(mainBuffer, pretty, 1);
		appendStringWithSpace(mainBuffer, "XMLTYPE");
		appendStringWithSpace(mainBuffer, "COLUMN");
		appendStringWithSpace(mainBuffer, (String)storageDesign.getFormatedName(colStorage.getName()));
		appendStringWithSpace(mainBuffer, "STORE AS");
		
		if (colStorage.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")){
			appendStringWithSpace(mainBuffer, "OBJECT RELATIONAL");
		}else{
			appendStringWithSpace(mainBuffer, "CLOB");	
			String lobSegName = colStorage.getLobSegmentName();
			// A null or empty segment name is left out, so CLOB is followed directly by the
			// parameter block.
			if (lobSegName!= null && lobSegName.length() > 0){
				appendStringWithSpace(mainBuffer, (String)storageDesign.getFormatedName(lobSegName));
			}
			
			
		   	appendNewLine(mainBuffer, pretty, 1);
		   	appendStringWithSpace(mainBuffer, (char) '(');
		   	appendNewLine(mainBuffer, pretty, 2);
		   	
		   	if(colStorage.getTablespace() != null){
		   		appendStringWithSpace(mainBuffer, "TABLESPACE");
		   		appendStringWithSpace(mainBuffer,(String)storageDesign.getFormatedName(colStorage.getTablespace().getName()));
		   		appendNewLine(mainBuffer, pretty, 2);	
		 	}
		   	appendStringWithSpace(mainBuffer, "STORAGE");
		   	appendStringWithSpace(mainBuffer, (char) '(');
		   	appendNewLine(mainBuffer, pretty, 3);	
		   	// Extents of zero or below are treated as unset and their clauses are dropped; the
		   	// later storage keywords are written unconditionally.
		   	if(colStorage.getSCInitialExtent() > 0){
		   		appendStringWithSpace(mainBuffer, "INITIAL");
		   		appendStringWithSpace(mainBuffer, colStorage.getSCInitialExtent());
		   		appendNewLine(mainBuffer, pretty, 3);
		   	}
		   	if(colStorage.getSCNextExtent() > 0){
		   		appendStringWithSpace(mainBuffer,  "NEXT");
		   		appendStringWithSpace(mainBuffer,colStorage.getSCNextExtent());
		   		appendNewLine(mainBuffer, pretty, 3);
		   	}
		   	appendStringWithSpace(mainBuffer, "PCTINCREASE");
		   	appendStringWithSpace(mainBuffer, colStorage.getSCPctIncrease());
		   	appendNewLine(mainBuffer, pretty, 3);
		   	appendStringWithSpace(mainBuffer, "MINEXTENTS");
		   	appendStringWithSpace(mainBuffer, colStorage.getSCMinExtents());
		   	appendNewLine(mainBuffer, pretty, 3);
		   	appendStringWithSpace(mainBuffer, "MAXEXTENTS");
		   	appendStringWithSpace(mainBuffer, colStorage.getSCMaxExtents()); 
		   	appendNewLine(mainBuffer, pretty, 3);
		   	appendStringWithSpace(mainBuffer, "FREELISTS");
		   	appendStringWithSpace(mainBuffer, colStorage.getSCFreeLists()); 
		   	// A value of 1 or less writes no FREELIST GROUPS line, so a group count of 1 never
		   	// appears in the output.
		   	if(colStorage.getSCFreelistGroups() > 1 ){
		   		appendNewLine(mainBuffer, pretty, 3);
		   		appendStringWithSpace(mainBuffer, "FREELIST");
		   		appendStringWithSpace(mainBuffer, "GROUPS");
		   		appendStringWithSpace(mainBuffer, colStorage.getSCFreelistGroups()); 
		   	}
		   	appendNewLine(mainBuffer, pretty, 3);
		   	appendStringWithSpace(mainBuffer, "BUFFER_POOL");
		   	appendStringWithSpace(mainBuffer, colStorage.getSCBufferPool());
		   	
		   	appendNewLine(mainBuffer, pretty, 2);	
		   	appendStringWithSpace(mainBuffer, (char) ')');
		   	
		   	appendNewLine(mainBuffer, pretty, 2);
		   	if(colStorage.getChunk()>0){
		   		appendStringWithSpace(mainBuffer, "CHUNK");
		   		appendStringWithSpace(mainBuffer, colStorage.getChunk());
		   		appendNewLine(mainBuffer, pretty, 2);
		   	}
		   	// Any value other than RETENTION, null excluded, takes the PCTVERSION branch with the
		   	// proxy's percentage.
		   	if (colStorage.getOldVersions().equalsIgnoreCase("RETENTION")){
		   		appendStringWithSpace(mainBuffer, "RETENTION");
		   	}else{
		   		appendStringWithSpace(mainBuffer, "PCTVERSION");
		   		appendStringWithSpace(mainBuffer, colStorage.getPCTVersion());
		   	}
		   	// FREEPOOLS is written only when FREELIST GROUPS was not, so the two never appear
		   	// together; for example groups 2 with freepools 3 gives only FREELIST GROUPS 2.
		   	if(colStorage.getSCFreelistGroups() <= 1 && colStorage.getFreepools() >0){
		   		appendNewLine(mainBuffer, pretty, 2);
		   		appendStringWithSpace(mainBuffer, "FREEPOOLS");
		   		appendStringWithSpace(mainBuffer, colStorage.getFreepools()); 	
		   	}
		   	appendNewLine(mainBuffer, pretty, 2);	
		   	// Any value other than ENABLE, null included, produces DISABLE.
		   	if("ENABLE".equalsIgnoreCase(colStorage.getStorageInRow())){
		   		appendStringWithSpace(mainBuffer, "ENABLE");
		   	}else{
		   		appendStringWithSpace(mainBuffer, "DISABLE");
		   	}
		   	// Appended raw, unlike the neighbouring tokens, so whatever comes before it supplies
		   	// the separating space.
		   	mainBuffer.append("STORAGE IN ROW");
		   	appendNewLine(mainBuffer, pretty, 2);
		   	// The cache setting is written as stored; LOGGING or NOLOGGING is added only when it
		   	// is not CACHE, and a logging value other than YES or NO adds nothing.
		   	appendStringWithSpace(mainBuffer, colStorage.getCache());
			if(!"CACHE".equalsIgnoreCase(colStorage.getCache())){
				if("YES".equalsIgnoreCase(colStorage.getLogging())){
					appendStringWithSpace(mainBuffer, "LOGGING");
				}else
					if("NO".equalsIgnoreCase(colStorage.getLogging())){
						appendStringWithSpace(mainBuffer, "NOLOGGING");
					}
			}
		   	appendNewLine(mainBuffer, pretty, 1);	
		   	appendStringWithSpace(mainBuffer, (char)')');
		}
		
		appendXMLSchemaSpec(mainBuffer, colStorage.getXmlSchemaUrl(), colStorage.getXmlSchemaElement(), pretty);
		
	}

	/**
	 * Writes nothing unless an element name is present; the URL is optional. Both are wrapped in
	 * double quotes, and the element gets a trailing space. For example url "u" and element "e"
	 * give XMLSCHEMA "u", a newline, then ELEMENT "e".
	 */
	protected void appendXMLSchemaSpec(StringBuffer mainBuffer, String SchemaUrl, String SchemaElement, boolean pretty){
		if (SchemaElement != null && SchemaElement.length()>0){
			appendNewLine(mainBuffer, pretty, 2);
			if (SchemaUrl != null && SchemaUrl.length() > 0){
				mainBuffer.append("XMLSCHEMA").append((char)' ').append((char)'\"').append(SchemaUrl).append((char)'\"');
				appendNewLine(mainBuffer, pretty, 2);
			}
			mainBuffer.append("ELEMENT").append((char)' ').append((char)'\"').append(SchemaElement).append((char)'\"').append((char)' ');
		}
	}

	/**
	 * Emits "VARRAY name" plus an optional substitutability phrase and "STORE AS LOB segment" only
	 * when hasVarrayClause finds a substitutable setting or a LOB segment name. getLobSegname must
	 * not be null.
	 */
	protected void appendVarrayColumnProp(StringBuffer mainBuffer, ColumnProxyOraclev9i colStorage, boolean pretty){
			
		if (hasVarrayClause(colStorage)){
			appendNewLine(mainBuffer, pretty, 1);
			appendStringWithSpace(mainBuffer, "VARRAY");
			appendStringWithSpace(mainBuffer, (String)(storageDesign.getFormatedName(colStorage.getName())));
			
			// Passing false means no COLUMN prefix and no IS OF TYPE (ONLY ...) form; only the
			// NOT/SUBSTITUTABLE AT ALL LEVELS phrase can appear.
			appendSubstitutableColumnClause(mainBuffer, colStorage, pretty, false);		
			
			if (!colStorage.getLobSegname().equals("")){			
				appendStringWithSpace(mainBuffer, "STORE AS");
				appendStringWithSpace(mainBuffer, "LOB");
				appendStringWithSpace(mainBuffer, (String)(storageDesign.getFormatedName(colStorage.getLobSegname())));
			}
		}	
	}

	
	/**
	 * Writes a parenthesised object-table property list, made of per-column options, merged check
	 * constraints and the OID primary key. It only applies when table.isBST() is true and a proxy
	 * exists.
	 */
	protected void appendObjectTypeColProperties(StringBuffer tableTxt, Table table, TableProxyOracle tableProxy, boolean pretty) {
		if(table.isBST() == false || tableProxy == null){
			return;
		}
		Column[] columns = (Column[])table.getElements();
		boolean hasOIDColumn = false;
		if (table.getOidPKColumns().size() > 0) {
			hasOIDColumn = true;
		}
		List tcheck = tableProxy.getTableCheckConstraints();
		
		boolean hasObjectTypeColProp = false;
		// A non-empty check-constraint list opens the block even when
		// appendTableConstraintsDefinition later writes none of its entries.
		if (hasOIDColumn || tcheck.size() >0){
			hasObjectTypeColProp = true;
		}
		
		// Stops at the first column that needs a definition; the loop only decides whether to open
		// the block.
		if(hasObjectTypeColProp == false){
			for (int i = 0; i < columns.length; i++) {
				Column column = columns[i];
				ColumnProxyOracle columnProxyOracle = (ColumnProxyOracle)tableProxy.getColumnProxy(column.getObjectID());
				hasObjectTypeColProp = shouldGenerateObjectPropDefinition(column, columnProxyOracle);
				if(hasObjectTypeColProp){
					break;
				}
			}
		}
		if (hasObjectTypeColProp){
			boolean first = true;
			appendNewLine(tableTxt, pretty, 1);
			appendStringWithSpace(tableTxt, (char)'(');
			for (int i = 0; i < columns.length; i++) {
				Column column = columns[i];
				// The proxy is cast to the 9i subtype here because the option writers require it,
				// while the scan above only needs ColumnProxyOracle.
				ColumnProxyOraclev9i columnProxyOracle = (ColumnProxyOraclev9i)tableProxy.getColumnProxy(column.getObjectID());
				if(shouldGenerateObjectPropDefinition(column, columnProxyOracle) == false){
					continue;
				}
				// The first flag puts a comma before every entry after the first; it is handed on
				// so table constraints continue the same list.
				if (!first){
					appendComma(tableTxt);
				}else{
					first = false;
				}
				appendNewLine(tableTxt, pretty, 1);
				appendStringWithSpace(tableTxt, (String)(columnProxyOracle.getStorageDesign().getFormatedName(columnProxyOracle.getName())));
				appendColumnOptions(tableTxt, column, columnProxyOracle, pretty);
				appendInlineRefConstraint(tableTxt, column, columnProxyOracle, pretty);
				CSSBCreateTableOraclev10g.appendColumnConstraints(tableTxt, column, columnProxyOracle, pretty);
			}
			//Table Constraints
			boolean result = appendTableConstraintsDefinition(tableTxt, tableProxy, pretty, first);

			if (hasOIDColumn) {
				if (!result) {
					appendComma(tableTxt);
				}
				appendPK_ObjectType(tableTxt, table, tableProxy, pretty);
			}
			appendNewLine(tableTxt, pretty, 1);
			appendStringWithSpace(tableTxt, (char)')');
		}
		
	}
	
	/**
	 * OID columns are always skipped. Any other column qualifies when it is NOT NULL, has a
	 * non-empty default on the proxy, is a reference marked WITH ROWID YES, or needs an inline
	 * constraint according to SSBTableOraclev10g. Unlike appendWithDefaultDefinition, the default
	 * here always comes from the proxy.
	 */
	private boolean shouldGenerateObjectPropDefinition(Column column, ColumnProxyOracle columnProxyOracle) {
		if(column.isOid()){
			return false;
		}
		if(column.getNullsAllowed() == false){
			return true;
		}
		String defaultValue = columnProxyOracle.getDefaultValue();
		if(defaultValue != null && "".equalsIgnoreCase(defaultValue) == false){
			return true;
		}
		if(column.isReference() && "YES".equalsIgnoreCase(columnProxyOracle.getWithRowId())){
			return true;
		}
		if (SSBTableOraclev10g.willGenerateInlineColumnConstrOra(column, columnProxyOracle)) {
			return true;
		}
		return false;
	}

	/**
	 * Writes "CONSTRAINT name PRIMARY KEY (cols)" over the table's OID primary-key columns, with
	 * names formatted through each column proxy's own storage design. For columns A and B the list
	 * reads ( A , B ).
	 */
	private void appendPK_ObjectType(StringBuffer tableTxt , Table table, TableProxyOracle tableProxy, boolean pretty) {
		//constraint "*constraint_name" primary key ("column_name ")
		String PKInsertName = storageDesign.getFormatedName(tableProxy.getPKName());
		// An empty formatted PK name suppresses the whole constraint, although the caller may
		// already have appended the comma for it.
		if (!"".equals(PKInsertName)){
		    	appendNewLine(tableTxt, pretty, 1);
				appendStringWithSpace(tableTxt, "CONSTRAINT");
				appendStringWithSpace(tableTxt, PKInsertName);
				appendStringWithSpace(tableTxt, "PRIMARY KEY");
		    	appendStringWithSpace(tableTxt, (char)'(');
		    	boolean first = true;
		    	List secondTmpCol = table.getOidPKColumns();
		    	for (Iterator tIter = secondTmpCol.iterator(); tIter.hasNext();) {
		    		Column col2 = (Column) tIter.next();
		    		ColumnProxyOracle proxyPK = (ColumnProxyOracle) tableProxy.getColumnProxy(col2.getObjectID());
		    		if (!first){
		    			appendStringWithSpace(tableTxt, (char)',');
		    		}else{
		    			first = false;
		    		}
		    		appendStringWithSpace(tableTxt,(String)(proxyPK.getStorageDesign().getFormatedName(proxyPK.getName())));
		    	}
		    	appendStringWithSpace(tableTxt, (char) ')');
			}	
	}
	
	/**
	 * The only inline reference clause at this level is WITH ROWID.
	 */
	protected void appendInlineRefConstraint(StringBuffer buffer, Column column, ColumnProxyOraclev9i colStorage, boolean pretty){
		appendWithRowid(buffer, column, colStorage, pretty);
	}

	/**
	 * Needs both a reference column and a WithRowId of YES in any case; every other combination
	 * writes nothing.
	 */
	private void appendWithRowid(StringBuffer tableStr, Column col, ColumnProxyOraclev9i colStorage, boolean pretty) {
		if (col.isReference() && "YES".equalsIgnoreCase(colStorage.getWithRowId())) {		
			appendNewLine(tableStr, pretty, 2);
			appendStringWithSpace(tableStr,"WITH");
			appendStringWithSpace(tableStr,"ROWID");
		}
	}

   	/**
   	 * DEFAULT must come before NOT NULL, matching the column syntax the output follows.
   	 */
   	protected void appendColumnOptions(StringBuffer tableStr, Column col, ColumnProxyOraclev9i colStorage, boolean pretty) {		
   	
		//Default Value
   		appendWithDefaultDefinition(tableStr, colStorage);
		
		//Null
		if (!col.getNullsAllowed()){
			appendNotNullDefinition(tableStr, colStorage, pretty);
		}
	}
	
   	/**
   	 * Reads the default from the logical column when the proxy's storage design is not open, and
   	 * from the proxy when it is. Null or empty writes nothing. Otherwise the value and the
   	 * column's Oracle9i datatype string go to addQuotesToDefault.
   	 */
   	protected void appendWithDefaultDefinition(StringBuffer buffer, ColumnProxyOraclev9i columnProxy){
   		String defaultValue = "";
		if (!columnProxy.getStorageDesign().isOpen())
			defaultValue = columnProxy.getColumn().getDefaultValue();
		else
			defaultValue = columnProxy.getDefaultValue();
		if(defaultValue != null && "".equalsIgnoreCase(defaultValue) == false){
			appendStringWithSpace(buffer, "DEFAULT");
			String datatype = columnProxy.getColumn().getDatatypeString("Oracle9i");
			appendStringWithSpace(buffer, addQuotesToDefault(datatype, defaultValue));
		}
		
   	}

	/**
	 * Writes merged check constraints as anonymous CHECK (rule) entries and returns the updated
	 * first flag. For example, starting with first true, two eligible constraints give one comma
	 * between them and a return of false.
	 */
	protected boolean appendTableConstraintsDefinition(StringBuffer tableStr,	TableProxyOracle proxy, boolean pretty, boolean first) {
		if (proxy != null) {
		    java.util.List checkConstr = null;
		    checkConstr = proxy.getTableCheckConstraints();
		    
		    for (Iterator iter = checkConstr.iterator(); iter.hasNext();) {
			    TableCheckConstraintOracle cc = (TableCheckConstraintOracle) iter.next();
			    if (cc.getTableConstraint().shouldBeMerge()) { 
				String rule = cc.getTableConstraint().getRule();
				String checkName = cc.getName();
				// system generated names are not written out
				if (checkName.toUpperCase().startsWith("SYS_")){
					checkName = "";
				}
				if ("".equals(checkName) && !"".equals(rule)){
					if (first) first = false;
					else  appendComma(tableStr);
					
					appendNewLine(tableStr, pretty, 1);					
					appendStringWithSpace(tableStr, "CHECK");
					appendString(tableStr, (char)'(');
					appendString(tableStr,rule);
					appendString(tableStr, (char)')');

					appendTableConstraintState(tableStr, cc, pretty);		
				}
			    }
		        }		 
			}
		return first;
	}
	
	/**
	 * DEFERRABLE is written for any setting but NO, null included. DISABLE appears only for an
	 * explicit NO, with VALIDATE when validate is YES. NOVALIDATE appears for an explicit NO
	 * whatever the enable state.
	 */
	protected void appendTableConstraintState(StringBuffer buffer, TableCheckConstraintOracle colStorage, boolean pretty){
		if (!"NO".equalsIgnoreCase(colStorage.getDeferrable())){
			appendNewLine(buffer, pretty, 2);
	
			appendStringWithSpace(buffer, "DEFERRABLE");				
			if ("DEFERRED".equalsIgnoreCase(colStorage.getInitially()))
			{
				appendStringWithSpace(buffer, "INITIALLY");
				appendStringWithSpace(buffer, "DEFERRED");
	
			}
		}
		if ("NO".equalsIgnoreCase(colStorage.getEnable())){
			appendNewLine(buffer, pretty, 2);
	
			appendStringWithSpace(buffer, "DISABLE");
			if ("YES".equalsIgnoreCase(colStorage.getValidate()))
				appendStringWithSpace(buffer, "VALIDATE");
		}
		if ("NO".equalsIgnoreCase(colStorage.getValidate())){
			appendNewLine(buffer, pretty, 2);
	
			appendStringWithSpace(buffer, "NOVALIDATE");
		}

		// A non-null exceptions table adds "EXCEPTIONS INTO name", with the name formatted through
		// this class's storageDesign.
		if (colStorage.getExceptionsTable()!=null){
			appendNewLine(buffer, pretty, 2);

			appendStringWithSpace(buffer, "EXCEPTIONS");

			appendStringWithSpace(buffer, "INTO");
			appendStringWithSpace(buffer, (String)(storageDesign.getFormatedName(colStorage.getExceptionsTable().getName())));
		}
	}

	/**
	 * Takes the proxy's constraint name if it was changed there, otherwise the column's.
	 */
	protected void appendNotNullDefinition(StringBuffer tableStr, ColumnProxyOraclev9i proxyCol, boolean pretty) {
		final String nncName = proxyCol.isNotNullConstraintNameChanged() ? proxyCol.getNncName(): 
			proxyCol.getColumn().getNotNullConstraintName();
		// The default state (not deferrable, enabled, validated, unnamed) gives a bare NOT NULL on
		// the same line; anything else goes to the longer form below on a new line.
		if( "NO".equalsIgnoreCase(proxyCol.getNncDeferrable()) && 
		    "YES".equalsIgnoreCase(proxyCol.getNncEnable()) &&
		    "YES".equalsIgnoreCase(proxyCol.getNncValidate()) &&
		    (nncName == null || "".equals(nncName)) ) {
			appendString(tableStr, ' ');
			appendStringWithSpace(tableStr,"NOT");
			appendStringWithSpace(tableStr,"NULL");
			return;						
		}
		appendNewLine(tableStr, pretty, 1);	
		appendString(tableStr, ' ');
		
		// The CONSTRAINT name prefix is left out when the settings ask for short-form NOT NULL,
		// even though the name exists.
		if (!proxyCol.getDesign().getAppView().getSettings().notNullShortFormGeneration() && nncName != null && !"".equals(nncName)){
			String  formatedNNNName = storageDesign.getFormatedName(nncName);
			appendStringWithSpace(tableStr, "CONSTRAINT");
			appendStringWithSpace(tableStr, formatedNNNName);
		}
			appendStringWithSpace(tableStr,"NOT");
			appendStringWithSpace(tableStr,"NULL");
			// These tests compare against the enabled default rather than an explicit NO, unlike
			// appendTableConstraintState. A null enable gives DISABLE, and a null validate gives
			// NOVALIDATE. For example, deferrable YES, initially DEFERRED, enable YES and validate
			// YES give NOT NULL DEFERRABLE INITIALLY DEFERRED.
			if (!"NO".equalsIgnoreCase(proxyCol.getNncDeferrable())){
			    appendStringWithSpace(tableStr, "DEFERRABLE");
			    if ("DEFERRED".equalsIgnoreCase(proxyCol.getNncInitially()))
			    {
					appendStringWithSpace(tableStr, "INITIALLY");
					appendStringWithSpace(tableStr, "DEFERRED");
			    }
			}
			if (!"YES".equalsIgnoreCase(proxyCol.getNncEnable())){
			    appendStringWithSpace(tableStr, "DISABLE");
			    if ("YES".equalsIgnoreCase(proxyCol.getNncValidate()))
					appendStringWithSpace(tableStr, "VALIDATE");
			}
			if (!"YES".equalsIgnoreCase(proxyCol.getNncValidate())){
				appendStringWithSpace(tableStr, "NOVALIDATE");
			}
	}

	/**
	 * Emits "NESTED TABLE name ... STORE AS storage" only when a storage table name is set. That
	 * name, the extra storage text in parentheses and the RETURN AS value are written as stored,
	 * without name formatting. The getters must not return null.
	 */
	protected void appendNestedTableColumnProp(StringBuffer buffer, ColumnProxyOraclev9i colStorage, boolean pretty){
		if (!colStorage.getNtStorageTable().equals("")){
			appendNewLine(buffer, pretty, 1);
			
			appendStringWithSpace(buffer, "NESTED");
			appendStringWithSpace(buffer, "TABLE");
			appendStringWithSpace(buffer, (String)(storageDesign.getFormatedName(colStorage.getName())));
			
			appendSubstitutableColumnClause(buffer, colStorage, pretty, false);	

			appendStringWithSpace(buffer, "STORE AS");
			appendStringWithSpace(buffer, colStorage.getNtStorageTable());
			
			if (!colStorage.getAdditionalNTS().equals("")){
				appendNewLine(buffer, pretty, 1);
				
				appendStringWithSpace(buffer, (char)'(');
				appendStringWithSpace(buffer, colStorage.getAdditionalNTS());
				appendStringWithSpace(buffer, (char) ')');
			}
			if(!colStorage.getNtReturn().equals("")){
				appendNewLine(buffer, pretty, 1);
				
				appendStringWithSpace(buffer, "RETURN");
				appendStringWithSpace(buffer, "AS");
				appendStringWithSpace(buffer, colStorage.getNtReturn());
			}
			
		}
	}
	
	/**
	 * Applies only to tables that are not BST or are substitutable, and never to reference
	 * columns. With hasColumnClause false, every caller in this class gets no COLUMN prefix and
	 * never the IS OF TYPE (ONLY ...) form.
	 */
	protected void appendSubstitutableColumnClause(StringBuffer mainBuffer, ColumnProxyOraclev9i colStorage, boolean pretty, boolean hasColumnClause){
		
			Column column = colStorage.getColumn();
			Table table = (Table)column.getContainerWithKeyObject();
			if(!table.isBST() || table.isSubstitutable()){
				if (!column.isReference()){
					//Can not put substitutable/not substitutable for reference types! 
					//Because there it has no sense
					
					if (column.isAllowSubtypeSubstitution()){
						//this column allows substitution
						if (hasColumnClause &&
							((column.isRestrictedTypeSubstitution() && column.getPermittedSubTypes().size() == 1) ||
							 colStorage.getSubtitutable().equals("ONLY FOR TYPE"))
							){
							//this column allows only one type substitution!
							appendNewLine(mainBuffer, pretty, 1);
							
							appendStringWithSpace(mainBuffer, "COLUMN");
							appendStringWithSpace(mainBuffer, (String)(storageDesign.getFormatedName(colStorage.getName()))); 
							appendStringWithSpace(mainBuffer, "IS");
							appendStringWithSpace(mainBuffer, "OF");
							appendStringWithSpace(mainBuffer, "TYPE");
							appendStringWithSpace(mainBuffer, (char) '(');
							appendStringWithSpace(mainBuffer, "ONLY");
							
							// Find the syntetic type!
							if(column.isRestrictedTypeSubstitution() && column.getPermittedSubTypes().size() == 1){
								StructuredType stType = (StructuredType)column.getPermittedSubTypes().get(0);
								// The generated proxy's long name is preferred; the type's own
								// name is the fallback when no proxy was generated for it.
								StructuredTypeProxyOracle stTypeProxy = (StructuredTypeProxyOracle)storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(stType);
								if (stTypeProxy != null){
									appendStringWithSpace(mainBuffer, (String)storageDesign.getFormatedName(stTypeProxy.getLongName()));
								}else{
									appendStringWithSpace(mainBuffer, (String)storageDesign.getFormatedName(stType.getName()));
								}
							}else{

								// Without a single restricted subtype, the element type text from
								// the proxy is written as stored.
								appendStringWithSpace(mainBuffer, colStorage.getElementType());
							}
							appendStringWithSpace(mainBuffer, (char)')');
							
						}else if (colStorage.getSubtitutable().equals("YES") || colStorage.getSubtitutable().equals("NO")){
							if(hasColumnClause){
								appendNewLine(mainBuffer, pretty, 1);
								
								appendStringWithSpace(mainBuffer, "COLUMN");
								appendStringWithSpace(mainBuffer, (String)(storageDesign.getFormatedName(colStorage.getName()))); 
							}
							
							if (colStorage.getSubtitutable().equals("NO")){
								appendStringWithSpace(mainBuffer, "NOT");
							}
							appendStringWithSpace(mainBuffer, "SUBSTITUTABLE");
							appendStringWithSpace(mainBuffer, "AT");
							appendStringWithSpace(mainBuffer, "ALL");
							appendStringWithSpace(mainBuffer, "LEVELS");
						}
					}else{
						//not substitutable
						if(hasColumnClause){
							appendNewLine(mainBuffer, pretty, 1);
							
							appendStringWithSpace(mainBuffer, "COLUMN");
							appendStringWithSpace(mainBuffer, (String)(storageDesign.getFormatedName(colStorage.getName())));
						}
						appendStringWithSpace(mainBuffer, "NOT");
						appendStringWithSpace(mainBuffer, "SUBSTITUTABLE");
						appendStringWithSpace(mainBuffer, "AT");
						appendStringWithSpace(mainBuffer, "ALL");
						appendStringWithSpace(mainBuffer, "LEVELS");
					}
				}
			}
	}
	
	/**
	 * @param colStorage Current column storage
	 * @return true if there is needed a VARRAY clause for this column
	 */
	private boolean hasVarrayClause(ColumnProxyOraclev9i colStorage){

		// Both getters must return non-null strings; either one being non-empty is enough to
		// require the clause.
		if (colStorage.getSubtitutable().equals("") && colStorage.getLobSegname().equals("")){
			//no substitutable attr and no lob segment name -> no need for varray clause
			return false;
		}
		return true;
	}

	/**
	 * Writes an "INSERT INTO USER_SDO_GEOM_METADATA" statement for one spatial column into a local
	 * buffer. The prefix text is captured before the column and VALUES parts are added, and it is
	 * passed to appendToBuffer with that buffer, both before and after the line finisher is
	 * appended.
	 */
	protected void appendRegisterSpatialTable(StringBuffer scriptTxt, Table table, SpatialColumnDefObject col, boolean pretty) {
		StringBuffer tableTxt = new StringBuffer();
		String insertIntoStr = null;
		appendNewLine(scriptTxt,  pretty, 0);
		appendStringWithSpace(tableTxt,"INSERT");
		appendStringWithSpace(tableTxt,"INTO");
		appendStringWithSpace(tableTxt,"USER_SDO_GEOM_METADATA");
		insertIntoStr = tableTxt.toString();
		
		appendSpatialColumnDefinition(tableTxt, table, col, pretty);
		appendFunctionDefinition(tableTxt, table, col, pretty);
		appendToBuffer(scriptTxt,tableTxt,insertIntoStr);
		appendNewLine(tableTxt, pretty, 0);
		appendLineFinisher(tableTxt,pretty);
		appendNewLine(tableTxt, pretty, 0);
		appendToBuffer(scriptTxt,tableTxt,insertIntoStr);
	}
	
	/**
	 * Only function-based spatial definitions produce output. They give VALUES ('table',
	 * 'expression', dimension array, SRID), with the expression written verbatim inside single
	 * quotes.
	 */
	private void appendFunctionDefinition(StringBuffer buffer, Table table, SpatialColumnDefObject col, boolean pretty){
		if(col.isFunction()){
			appendNewLine(buffer,  pretty, 1);
			appendString(buffer, "VALUES");
			appendNewLine(buffer,  pretty, 1);
			appendStringWithSpace(buffer,(char)'(');
			appendNewLine(buffer,  pretty, 2);
			appendString(buffer,(char)'\'');
			appendString(
					buffer,
					(String) storageDesign
							.getFormatedName(table.getName()));
			appendString(buffer,(char)'\'');
			appendString(buffer,(char)',');
			appendNewLine(buffer,  pretty, 2);
			
			appendString(buffer,(char)'\'');
			appendString(buffer,(col.getFuncExpression()));
			appendString(buffer,(char)'\'');
			appendString(buffer,(char)',');
			
			appendSpace(buffer);
			appendTableDimensional(buffer, col, pretty);			
			appendStringWithSpace(buffer,(char)',');
			appendNewLine(buffer,  pretty, 2);
			// A null or blank SRID becomes the NULL literal rather than empty text.
			if(col.getSystemID() == null || col.getSystemID().trim().equals("")){
				appendStringWithSpace(buffer, "NULL");
			}else appendStringWithSpace(buffer,(col.getSystemID()));
			appendNewLine(buffer,  pretty, 1);
			appendString(buffer,(char)')');
		}
	}
	
	/**
	 * Writes the explicit column list and VALUES row for a column-based spatial definition;
	 * nothing is written when no spatial column is set.
	 */
	private void appendSpatialColumnDefinition(StringBuffer buffer, Table table, SpatialColumnDefObject col, boolean pretty){
		if(col.getSpatialColumn() != null){
	
			appendStringWithSpace(buffer,(char)'(');
			appendStringWithSpace(buffer, "TABLE_NAME");
			appendStringWithSpace(buffer,(char)',');
			appendStringWithSpace(buffer, "COLUMN_NAME");
			appendStringWithSpace(buffer,(char)',');
			appendStringWithSpace(buffer, "DIMINFO");
			appendStringWithSpace(buffer,(char)',');
			appendStringWithSpace(buffer, "SRID");
			appendStringWithSpace(buffer,(char)')');
			appendNewLine(buffer,  pretty, 1);

	
			appendStringWithSpace(buffer, "VALUES");	
			appendStringWithSpace(buffer,(char)'(');
			appendString(buffer,(char)'\'');
			appendString(
					buffer,
					(String) storageDesign
							.getFormatedName(table.getName()));
			appendString(buffer,(char)'\'');
			appendStringWithSpace(buffer,(char)',');
			appendString(buffer,(char)'\'');
			Datatype type = col.getSpatialColumn().getDataType();
			String columnName = col.getSpatialColumn().getName();
			String name = (String) storageDesign.getFormatedName(columnName);
			// For a structured column, the first attribute whose type is the cached SDO_GEOMETRY
			// object is appended as a path. A column LOC with such an attribute GEOM gives
			// 'LOC.GEOM'; without a match the bare column name is kept.
			if(type instanceof StructuredType){
				if(sType == null){
					sType = table.getDesign()
							.getDataTypesDesign()
							.getStructuredTypeSet()
							.getByName("SDO_GEOMETRY");//$NON-NLS-1$

				}

				Iterator itr = ((StructuredType)type).getAllElements().iterator();
				while(itr.hasNext()){
					TypeElement elem = (TypeElement)itr.next();
					
					if(elem.getType() == sType){
						name = name.concat(".").concat((String) storageDesign
								.getFormatedName(elem.getName()));
						break;
						
					}
				}
			}
			
			appendString(buffer,(name));
			appendStringWithSpace(buffer,(char)'\'');
			appendStringWithSpace(buffer,(char)',');
			appendTableDimensional(buffer, col, pretty);			
			appendStringWithSpace(buffer,(char)',');
			appendNewLine(buffer,  pretty, 2);
			if(col.getSystemID() == null || col.getSystemID().trim().equals("")){
				appendStringWithSpace(buffer, "NULL");
			}else appendStringWithSpace(buffer,(col.getSystemID()));
			appendNewLine(buffer,  pretty, 1);
			appendStringWithSpace(buffer,(char)')');
			
		}		
	}
	/**
	 * Builds MDSYS.SDO_DIM_ARRAY(...) with one MDSYS.SDO_DIM_ELEMENT('name', low, upper,
	 * tolerance) per dimension. Bounds and tolerance are written as stored. Commas go between
	 * elements only, and an empty dimension list yields an empty array.
	 */
	private void appendTableDimensional(StringBuffer buffer, SpatialColumnDefObject col, boolean pretty){
		appendNewLine(buffer,  pretty, 2);
		appendStringWithSpace(buffer,"MDSYS.SDO_DIM_ARRAY");
		appendStringWithSpace(buffer,(char)'(');
		Iterator tdimensions = col.getTableDimensions().iterator();
		while (tdimensions.hasNext()) {

			SpatialColumnDefObject.TableDimension dim = (SpatialColumnDefObject.TableDimension) tdimensions.next();
			appendNewLine(buffer,  pretty, 3);
			appendStringWithSpace(buffer,("MDSYS.SDO_DIM_ELEMENT"));
			appendString(buffer,(char)'(');
			appendString(buffer,(char)'\'');
			appendString(buffer,((String)storageDesign.getFormatedName(dim.getName())));
			appendString(buffer,(char)'\'');
			appendString(buffer,(char)',');

			appendString(buffer,(dim.getLowBoundary()));
			appendString(buffer,(char)',');

			appendString(buffer,(dim.getUpperBoundary()));
			appendString(buffer,(char)',');

			appendString(buffer,(dim.getTolerance()));
			appendString(buffer,(char)')');

			if (tdimensions.hasNext())
				appendString(buffer,(char)',');
		}
		appendNewLine(buffer,  pretty, 2);
		appendString(buffer,(char)')');

	}
}
