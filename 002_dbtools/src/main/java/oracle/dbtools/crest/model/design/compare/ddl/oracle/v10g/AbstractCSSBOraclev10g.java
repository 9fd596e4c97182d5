/*
 * Builds fragments of Oracle DDL text into a caller-supplied StringBuffer. The fragments are
 * XMLType, varray and nested table column storage clauses; the parenthesized property list of an
 * object table, with DEFAULT, NOT NULL, WITH ROWID and unnamed CHECK items; and INSERT statements
 * that register spatial columns in USER_SDO_GEOM_METADATA. Every method writes through inherited
 * helpers such as appendStringWithSpace, appendString and appendNewLine, and passes
 * isNewCreateTableStmt to each appendNewLine call together with a number that grows with nesting
 * depth. Emitted names go through the shared storageDesign field, so it must be set before any of
 * these methods runs. The sType field keeps the looked-up SDO_GEOMETRY type between spatial calls.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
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
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Abstract base holding the storage design and the cached geometry type that all the clause
 * writers share; it also calls the static CSSBCreateTableOraclev10g.appendColumnConstraints while
 * writing object table columns.
 */
public abstract class AbstractCSSBOraclev10g extends AbstractCSSBOracle {
	/**
	 * Set lazily to the structured type named SDO_GEOMETRY from the first table that reaches the
	 * structured-type branch of appendSpatialColumnDefinition, then compared by identity on later
	 * calls, so it keeps the type from that first table's design.
	 */
	private DesignObject sType;
	
	/**
	 * Formats every emitted name and supplies structured type proxies and the RDBMS type name; it
	 * is not assigned in this class, so it must be set before any of these methods is called.
	 */
	protected StorageDesignOracle storageDesign;
	
	
	/**
	 * Writes "XMLTYPE COLUMN name STORE AS" and then either OBJECT RELATIONAL or a LOB clause with
	 * its parenthesized parameters, and always finishes with appendXMLSchemaSpec. For a plain 10g
	 * proxy, isBinaryXml stays false and both allow strings stay empty, so CLOB is written
	 * whatever getStoreAs returns.
	 */
	protected void appendXMLTypeColumnProps(StringBuffer sb, ColumnProxyOraclev10g colProxy, boolean isNewCreateTableStmt){
		boolean isBinaryXml = false;
		String allowAnySchema = "";
		String allowNonSchema = "";
		
		appendNewLine(sb,isNewCreateTableStmt,1);
		appendStringWithSpace(sb,"XMLTYPE");
		appendStringWithSpace(sb,"COLUMN");
		appendStringWithSpace(sb,storageDesign.getFormatedName(colProxy.getName()));
		
		appendStringWithSpace(sb,"STORE AS");
		// getStoreAs must not be null here, because equalsIgnoreCase is called on it; the OBJECT
		// RELATIONAL branch skips the whole LOB parameter block.
		if(colProxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")){
			appendStringWithSpace(sb,"OBJECT RELATIONAL");
		} else {
			// Only an 11g proxy contributes SECUREFILE or BASICFILE, the binary flag and the allow
			// values; for example, storeAs "BINARY XML" with LOB type "SECUREFILE" gives "STORE AS
			// SECUREFILE BINARY XML".
			if(colProxy instanceof ColumnProxyOraclev11g){
				
				if(((ColumnProxyOraclev11g)colProxy).getLobStorageType().equalsIgnoreCase("SECUREFILE")){
					appendStringWithSpace(sb,"SECUREFILE");
				} else if (((ColumnProxyOraclev11g)colProxy).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
					appendStringWithSpace(sb,"BASICFILE");
				}
				//Allow Any Schema and Allow Non Schema properties are only available for 11g columns
				allowAnySchema = ((ColumnProxyOraclev11g)colProxy).getAllowAnySchema();
				allowNonSchema = ((ColumnProxyOraclev11g)colProxy).getAllowNonSchema();
				isBinaryXml = colProxy.getStoreAs().equalsIgnoreCase("BINARY XML")?true:false;
			}
			if(isBinaryXml){
				appendStringWithSpace(sb,"BINARY XML");
			} else {
				appendStringWithSpace(sb,"CLOB");
			}
			
			// The segment name is optional; when it is null or empty, the parameter list follows
			// the storage keyword directly.
			String lobSegName = colProxy.getLobSegmentName();
			if(lobSegName != null && lobSegName.length()> 0){
				appendStringWithSpace(sb,storageDesign.getFormatedName(lobSegName));
			}
			
			appendNewLine(sb,isNewCreateTableStmt,1);
			appendStringWithSpace(sb,'(');
			appendNewLine(sb,isNewCreateTableStmt,2);
			

			// The tablespace is written only when the proxy has one, otherwise the list starts at
			// STORAGE.
			if (colProxy.getTablespace() != null) {
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(colProxy.getTablespace().getName()));
				appendNewLine(sb,isNewCreateTableStmt,2);
			}

			appendStringWithSpace(sb,"STORAGE");
			appendStringWithSpace(sb,'(');
			appendNewLine(sb,isNewCreateTableStmt,3);
			// INITIAL and NEXT appear only for positive sizes, while PCTINCREASE, MINEXTENTS,
			// MAXEXTENTS and FREELISTS are always written, even when their values are zero.
			if(colProxy.getSCInitialExtent()>0) {
				appendStringWithSpace(sb,"INITIAL");
				appendStringWithSpace(sb,colProxy.getSCInitialExtent());
				appendNewLine(sb,isNewCreateTableStmt,3);
			}
			if(colProxy.getSCNextExtent()>0) {
				appendStringWithSpace(sb,"NEXT");
				appendStringWithSpace(sb,colProxy.getSCNextExtent());
				appendNewLine(sb,isNewCreateTableStmt,3);
			}
			appendStringWithSpace(sb,"PCTINCREASE");
			appendStringWithSpace(sb,colProxy.getSCPctIncrease());
			appendNewLine(sb,isNewCreateTableStmt,3);
			appendStringWithSpace(sb,"MINEXTENTS");
			appendStringWithSpace(sb,colProxy.getSCMinExtents());
			appendNewLine(sb,isNewCreateTableStmt,3);
			appendStringWithSpace(sb,"MAXEXTENTS");
			appendStringWithSpace(sb,colProxy.getSCMaxExtents());
			appendNewLine(sb,isNewCreateTableStmt,3);
			appendStringWithSpace(sb,"FREELISTS");
			appendStringWithSpace(sb,colProxy.getSCFreeLists());
			// FREELIST GROUPS is written only for values above 1, and FREEPOOLS below only when
			// groups are 1 or fewer, so the two never appear together; for example, groups 2 with
			// freepools 3 gives FREELIST GROUPS 2 and no FREEPOOLS.
			if(colProxy.getSCFreelistGroups()>1){
				appendNewLine(sb,isNewCreateTableStmt,3);
				appendStringWithSpace(sb,"FREELIST");
				appendStringWithSpace(sb,"GROUPS");
				appendStringWithSpace(sb,colProxy.getSCFreelistGroups());
			}
			appendNewLine(sb,isNewCreateTableStmt,3);
			appendStringWithSpace(sb,"BUFFER_POOL");
			appendStringWithSpace(sb,colProxy.getSCBufferPool());
			appendNewLine(sb,isNewCreateTableStmt,2);
			appendStringWithSpace(sb,')');
			appendNewLine(sb,isNewCreateTableStmt,2);
			
			if(colProxy.getChunk()>0) {
				appendStringWithSpace(sb,"CHUNK");
				appendStringWithSpace(sb,colProxy.getChunk());
				appendNewLine(sb,isNewCreateTableStmt,2);
			}
			
			// An old-versions setting of RETENTION, in any case, writes RETENTION alone; any other
			// value writes PCTVERSION with the proxy's percentage.
			if (colProxy.getOldVersions().equalsIgnoreCase("RETENTION")){
				appendStringWithSpace(sb, "RETENTION");
			}else{
				appendStringWithSpace(sb,"PCTVERSION");
				appendStringWithSpace(sb,colProxy.getPCTVersion());
			}
			
			if(colProxy.getSCFreelistGroups()<=1 && colProxy.getFreepools()>0) {
				appendNewLine(sb,isNewCreateTableStmt,2);
				appendStringWithSpace(sb,"FREEPOOLS");
				appendStringWithSpace(sb,colProxy.getFreepools());
			}
			appendNewLine(sb,isNewCreateTableStmt,2);
			
			// in row storage attributes are written before cache and logging
			if("ENABLE".equalsIgnoreCase(colProxy.getStorageInRow())){
				appendStringWithSpace(sb,"ENABLE");
			} else {
				appendStringWithSpace(sb,"DISABLE");
			}
			sb.append("STORAGE IN ROW");
			appendNewLine(sb,isNewCreateTableStmt,2);
			
			// The cache value is written verbatim and also decides the logging keyword in the
			// chain below.
			appendStringWithSpace(sb, colProxy.getCache());
			
			// This branch casts to the 11g proxy, so it is taken only for 11g proxies.
			if("FILESYSTEM_LIKE_LOGGING".equalsIgnoreCase(colProxy.getLogging()) 
					&& colProxy instanceof ColumnProxyOraclev11g
					&& (((ColumnProxyOraclev11g) colProxy).getLobStorageType()).equalsIgnoreCase("SECUREFILE")){
				// FILESYSTEM_LIKE_LOGGING wins even when the cache is CACHE; otherwise CACHE
				// suppresses logging, and only logging "YES" or "NO" produce LOGGING or NOLOGGING,
				// so any other value writes no logging word.
				appendStringWithSpace(sb, "FILESYSTEM_LIKE_LOGGING");
			} else if("CACHE".equalsIgnoreCase(colProxy.getCache())){
				//no logging clause with CACHE
			} else if("YES".equalsIgnoreCase(colProxy.getLogging())){
				appendStringWithSpace(sb,"LOGGING");
			} else if("NO".equalsIgnoreCase(colProxy.getLogging())){
				appendStringWithSpace(sb,"NOLOGGING");
			}
			appendNewLine(sb,isNewCreateTableStmt,1);
			// Closes the LOB parameter list opened before TABLESPACE.
			appendStringWithSpace(sb,')');
		}
		// Runs for both storage branches, so the schema and element clauses follow OBJECT
		// RELATIONAL as well as LOB storage.
		appendXMLSchemaSpec(sb, colProxy.getXmlSchemaUrl(),colProxy.getXmlSchemaElement(),isBinaryXml, allowAnySchema, allowNonSchema, isNewCreateTableStmt);
	}
	
	/**
	 * Writes the XMLSCHEMA and ELEMENT clauses only when an element is given; the URL alone is
	 * ignored. Both values are wrapped in double quotes as given, not passed through
	 * getFormatedName. The ALLOW and DISALLOW words are added only for binary XML and compare
	 * case-sensitively, so allowAnySchema and allowNonSchema must be non-null then; a value of
	 * "NO" for non-schema gives DISALLOW NONSCHEMA, and any value other than YES or NO gives
	 * nothing.
	 */
	protected void appendXMLSchemaSpec(StringBuffer sb, String xmlSchemaURL, String xmlSchemaElement,boolean isBinaryXml, String allowAnySchema, String allowNonSchema ,boolean isNewCreateTableStmt) {
		
		if((xmlSchemaElement!=null) && !(xmlSchemaElement.length()<=0)) {
			appendNewLine(sb,isNewCreateTableStmt,2);
			if( (xmlSchemaURL != null )&&  !(xmlSchemaURL.length()<=0)) {
				sb.append("XMLSCHEMA").append(' ').append('\"').append(xmlSchemaURL).append('\"');
				appendNewLine(sb,isNewCreateTableStmt,2);
			}
			sb.append("ELEMENT").append(' ').append('\"').append(xmlSchemaElement).append('\"').append(' ');
		}
		if(isBinaryXml){
			if(allowAnySchema.equals("YES")) {
				appendNewLine(sb,isNewCreateTableStmt,2);
				appendStringWithSpace(sb, "ALLOW");
				appendStringWithSpace(sb, "ANYSCHEMA");
			}
			if(allowNonSchema.equals("YES")) {
				appendNewLine(sb,isNewCreateTableStmt,2);
				appendStringWithSpace(sb, "ALLOW");
				appendStringWithSpace(sb, "NONSCHEMA");
			} else if (allowNonSchema.equals("NO")) {
				appendNewLine(sb,isNewCreateTableStmt,2);
				appendStringWithSpace(sb, "DISALLOW");
				appendStringWithSpace(sb, "NONSCHEMA");				
			}
		}
	}
	
	/**
	 * Writes "VARRAY name", the substitutability words without the COLUMN keyword, and, when a LOB
	 * segment name is set, "STORE AS [SECUREFILE|BASICFILE] LOB segment"; getLobSegname must be
	 * non-null.
	 */
	protected void appendVarrayColumnProp(StringBuffer sb, ColumnProxyOraclev10g colProxy,boolean isNewCreateTableStmt) {
		
		if(hasVarrayClause(colProxy)) {
			appendNewLine(sb,isNewCreateTableStmt, 1);
			appendStringWithSpace(sb,"VARRAY");
			appendStringWithSpace(sb,storageDesign.getFormatedName(colProxy.getName()));
			appendSubstitutableColumnClause(sb,colProxy,isNewCreateTableStmt,false);
			
			if(!colProxy.getLobSegname().equals("")){
				appendStringWithSpace(sb,"STORE AS");
				if(colProxy instanceof ColumnProxyOraclev11g){
					
					if(((ColumnProxyOraclev11g)colProxy).getLobStorageType().equalsIgnoreCase("SECUREFILE")){
						appendStringWithSpace(sb,"SECUREFILE");
					} else if (((ColumnProxyOraclev11g)colProxy).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
						appendStringWithSpace(sb,"BASICFILE");
					}
				}
				appendStringWithSpace(sb,"LOB");
				appendStringWithSpace(sb,storageDesign.getFormatedName(colProxy.getLobSegname()));
			}
		}
		
	}
	

	
	/**
	 * Writes the parenthesized property list of an object table, and only for a BST table that has
	 * a proxy. A first pass decides whether the parentheses are needed: they are when there are
	 * OID primary key columns or any table check constraints, or else when the first column that
	 * needs a definition is found. A second pass writes every qualifying column, then the merged
	 * check constraints, then the primary key.
	 */
	protected void appendObjectTypeColProperties(StringBuffer sb, Table table, TableProxyOraclev10g tableProxy,boolean isNewCreateTableStmt) {
		
		if(table.isBST() && tableProxy != null)  {
			
			// Assumes getElements returns a Column array; any other array type fails this cast.
			Column[] columns = (Column[])table.getElements();
			boolean shouldAppendLeftBrackets = false;
			
			if(table.getOidPKColumns().size()>0 || tableProxy.getTableCheckConstraints().size()>0 ) {
				shouldAppendLeftBrackets = true;
			} else {
				for(int i=0;i<columns.length;i++) {
					Column column = columns[i];
					// Each column needs a ColumnProxyOraclev10g; the proxy is read for every
					// non-OID column that allows nulls.
					ColumnProxyOraclev10g cp = (ColumnProxyOraclev10g)tableProxy.getColumnProxy(column.getObjectID());
					shouldAppendLeftBrackets = shouldGenerateObjectPropDefinition(column, cp);
					if(shouldAppendLeftBrackets) {
						break;
					}
				}
			}
			if(shouldAppendLeftBrackets) {
				// Stays true until the first item is written inside the parentheses, so commas go
				// only between items; the same flag carries into appendTableConstraintsDefinition.
				boolean isFisrt = true;
				appendNewLine(sb,isNewCreateTableStmt, 1);
				
				appendStringWithSpace(sb,'(');
				
				
				for(int i=0;i<columns.length;i++) {
					Column column = columns[i];
					
					ColumnProxyOraclev10g cp = (ColumnProxyOraclev10g)tableProxy.getColumnProxy(column.getObjectID());
					
					if(!shouldGenerateObjectPropDefinition(column, cp)) {
						continue;
					}
					if(!isFisrt) {
						appendComma(sb);
					} else {
						isFisrt = false;
					}	
					
					appendNewLine(sb,isNewCreateTableStmt,1);
					appendStringWithSpace(sb,storageDesign.getFormatedName(cp.getName()));
					// The order per column is name, DEFAULT and NOT NULL, WITH ROWID, then the
					// static column constraint writer.
					appendColumnOptions(sb,tableProxy,column,cp,isNewCreateTableStmt);
					appendInlineRefConstraint(sb,column,cp,isNewCreateTableStmt);
					CSSBCreateTableOraclev10g.appendColumnConstraints(sb,column,cp,isNewCreateTableStmt);
				}
				// The returned flag is still true only when nothing has been written yet; for
				// example, after two column definitions it is false, so the primary key gets a
				// leading comma.
				boolean isFirstConstriant = appendTableConstraintsDefinition(sb, tableProxy,isNewCreateTableStmt,isFisrt);
				// The primary key is added only when OID primary key columns exist and the
				// formatted key name is not blank.
				if(table.getOidPKColumns().size()>0 && !"".equals(storageDesign.getFormatedName(tableProxy.getPKName()))) {
					if(!isFirstConstriant) {
						appendComma(sb);
					} else {
						isFirstConstriant = false;
					}
					// A blank primary key name skips this block, so no comma is added for it.
					appendPK_ObjectType(sb,table,tableProxy,isNewCreateTableStmt);
					isFirstConstriant = false;
				}
				
				// Closes the list opened above, even when no column or constraint qualified inside
				// it.
				appendNewLine(sb,isNewCreateTableStmt,1);
				appendStringWithSpace(sb,')');
			}
		}
	}
	
	/**
	 * Check whether the column needs a property definition in the object table.
	 * @param column the column
	 * @param cp the column's storage proxy
	 * @return true if a definition has to be generated
	 */
	private boolean shouldGenerateObjectPropDefinition(Column column, ColumnProxyOraclev10g cp) {
		// there is no need to define named constraint for object id
		if(column.isOid()) {
			return false;
		} else if(!column.getNullsAllowed()) {
			// A column that does not allow nulls always needs a definition, because
			// appendColumnOptions will write NOT NULL for it.
			return true;
		}
		
		// This test reads the proxy's default, while appendWithDefaultDefinition reads the
		// column's default whenever the storage design is not open, so the two can disagree.
		String def = cp.getDefaultValue();
		if(def!= null && !"".equalsIgnoreCase(def)) {
			return true;
		}
		if(column.isReference() && "YES".equalsIgnoreCase(cp.getWithRowId())) {
			return true;
		}
		if(!column.getAVTs().isEmpty()) {
			return true;
		}
		ConstraintEnumeration cstrEn = column.getValueList();
		if(cstrEn != null && !cstrEn.isEmpty()) {
			return true;
		}
		if(column.getCheck()!=null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Writes "CONSTRAINT name PRIMARY KEY (" and the formatted proxy names of the OID primary key
	 * columns, separated by commas, then the closing bracket; a blank formatted key name writes
	 * nothing at all.
	 */
	private void appendPK_ObjectType(StringBuffer constraintsBuffer, Table table,
			TableProxyOracle tableProxy, boolean isNewCreateTableStmt) {
		String pkName = storageDesign.getFormatedName(tableProxy.getPKName());
		if(!"".equals(pkName)) {
			Iterator iterator;

			appendNewLine(constraintsBuffer, isNewCreateTableStmt,1);

			appendStringWithSpace(constraintsBuffer,"CONSTRAINT");
			appendStringWithSpace(constraintsBuffer,pkName);

			appendStringWithSpace(constraintsBuffer,"PRIMARY KEY");
			appendStringWithSpace(constraintsBuffer,'(');
			iterator = table.getOidPKColumns().iterator();
			boolean isFirst = true;
			while (iterator.hasNext()) {
				Column col = (Column) iterator.next();
				// Every OID primary key column must have a 10g column proxy in the table proxy, or
				// this cast or the name lookup fails.
				ColumnProxyOracle colp = (ColumnProxyOraclev10g) tableProxy.getColumnProxy(col.getObjectID());
				String colpName = storageDesign.getFormatedName(colp.getName());
				if(isFirst) {
					appendStringWithSpace(constraintsBuffer,colpName);
					isFirst = false;
				} else {
					appendStringWithSpace(constraintsBuffer,',');
					appendStringWithSpace(constraintsBuffer,colpName);
				}
			}
			appendStringWithSpace(constraintsBuffer,')');
		}
	}
	
	/**
	 * Writes the type name unchanged; for "unknown" in any case it also writes an error comment
	 * into the DDL and raises CDDLFileMaker's error count, while the type word itself stays in the
	 * output.
	 */
	protected void appendDatatype(StringBuffer buffer, String dataType, ColumnProxyOraclev10g colProxy,boolean isNewCreateTableStmt) {
		appendStringWithSpace(buffer,dataType);
		
		if(dataType.equalsIgnoreCase("unknown")){
			appendNewLine(buffer, isNewCreateTableStmt,0);
			appendStringWithSpace(buffer,"--  ERROR: Datatype UNKNOWN is not allowed");
			appendNewLine(buffer, isNewCreateTableStmt,5);
			CDDLFileMaker.incrementErrors();
		}
	}
	
	/**
	 * Currently adds only WITH ROWID; being protected, it can be overridden to add further inline
	 * reference clauses.
	 */
	protected void appendInlineRefConstraint(StringBuffer buffer, Column column, ColumnProxyOraclev10g cp,boolean isNewCreateTableStmt) {
		appendWithRowid(buffer,column,cp,isNewCreateTableStmt);
	}

	private void appendWithRowid(StringBuffer buffer, Column column, ColumnProxyOraclev10g cp,boolean isNewCreateTableStmt) {
		// Only reference columns whose proxy flag is "YES", in any case, get WITH ROWID on a new
		// line.
		if(column.isReference() && "YES".equalsIgnoreCase(cp.getWithRowId())) {
			
			appendNewLine(buffer, isNewCreateTableStmt,2);
			
			appendStringWithSpace(buffer, "WITH");
			appendStringWithSpace(buffer, "ROWID");
		}
	}
	
	/**
	 * DEFAULT is always written before NOT NULL, so a column with both gives "DEFAULT value NOT
	 * NULL".
	 */
	protected void appendColumnOptions(StringBuffer buffer, TableProxyOraclev10g tableProxy, Column column,
			ColumnProxyOraclev10g cp, boolean isNewCreateTableStmt) {
		
		appendWithDefaultDefinition(buffer,cp);
		
		// NOT NULL is generated only for columns that do not allow nulls
		if(!column.getNullsAllowed()) {
			appendNotNullDefinition(buffer,cp, isNewCreateTableStmt);
		}
	}
	
	protected void appendWithDefaultDefinition(StringBuffer buffer, ColumnProxyOraclev10g cp) {
		// an open storage design uses the proxy's default value, otherwise the column's one
		boolean isEditor = cp.getStorageDesign().isOpen();
		String default_ = "";
		Column column = (Column)cp.getColumn();
		
		// For example, with the design closed, a column default of "0" and a proxy default of "1",
		// the emitted value is "0"; an empty or null result writes no DEFAULT clause.
		default_ = (!isEditor)?column.getDefaultValue():cp.getDefaultValue();
		if(default_!= null && !"".equalsIgnoreCase(default_)) {
			appendStringWithSpace(buffer, "DEFAULT");
			// addQuotesToDefault receives the column's datatype string for the current RDBMS name,
			// so quoting depends on the column's type rather than on the proxy.
			appendStringWithSpace(buffer, addQuotesToDefault(column.getDatatypeString(storageDesign.getRDBMSType().getName()), default_));
		}
	}
	
	/**
	 * Writes CHECK items only for constraints flagged to merge, without a user name, and with a
	 * non-empty rule, and returns the updated first-item flag so the caller can keep placing
	 * commas. A null proxy returns isFirst unchanged. The constraint name must be non-null,
	 * because toUpperCase is called on it.
	 */
	protected boolean appendTableConstraintsDefinition(StringBuffer constraintsBuffer, TableProxyOracle tableProxy,boolean isNewCreateTableStmt, boolean isFirst) {
		if(tableProxy != null) {
			Iterator iterator =tableProxy.getTableCheckConstraints().iterator();
			while(iterator.hasNext()) {
				TableCheckConstraintOracle cstr = (TableCheckConstraintOracle)iterator.next();
				if(!cstr.getTableConstraint().shouldBeMerge())	{
					continue;
				}
				String rule = cstr.getTableConstraint().getRule();
				String cstrName = cstr.getName();
				// system generated names are treated as unnamed
				if (cstrName.toUpperCase().startsWith("SYS_")){
					cstrName = "";
				}
				// only unnamed constraints with a rule are written here
				if("".equals(cstrName) && !"".equals(rule) ) {
					if(isFirst) {
						isFirst = false;
					} else {
						appendComma(constraintsBuffer);
					}
					
					appendNewLine(constraintsBuffer, isNewCreateTableStmt,1);

					appendStringWithSpace(constraintsBuffer,"CHECK");
					// appendString adds no spacing, so the brackets sit right around the rule
					// text.
					appendString(constraintsBuffer, '(');
					appendString(constraintsBuffer, rule);		
					appendString(constraintsBuffer, ')');

					appendTableConstraintState(constraintsBuffer,cstr, isNewCreateTableStmt);
				}
			}
		}
		return isFirst;
	}
	
	/**
	 * Adds DEFERRABLE unless deferrable is "NO", so a null value also gives DEFERRABLE, with
	 * INITIALLY DEFERRED only inside that case. DISABLE appears only when enable is "NO", and
	 * NOVALIDATE only when validate is "NO". For example, enable "NO" with validate "NO" gives
	 * DISABLE followed by NOVALIDATE.
	 */
	protected void appendTableConstraintState(StringBuffer cstrDefBuff,TableCheckConstraintOracle cstr,boolean isNewCreateTableStmt) {	
			if(!"NO".equalsIgnoreCase(cstr.getDeferrable())) {
				appendNewLine(cstrDefBuff,isNewCreateTableStmt,2);
				appendStringWithSpace(cstrDefBuff,"DEFERRABLE");
				if("DEFERRED".equalsIgnoreCase(cstr.getInitially())) {
					appendStringWithSpace(cstrDefBuff,"INITIALLY");
					appendStringWithSpace(cstrDefBuff,"DEFERRED");
				}
			}
			if("NO".equalsIgnoreCase(cstr.getEnable())) {
				appendNewLine(cstrDefBuff,isNewCreateTableStmt,2);
				appendStringWithSpace(cstrDefBuff,"DISABLE");
				if("YES".equalsIgnoreCase(cstr.getValidate())) {
					appendStringWithSpace(cstrDefBuff,"VALIDATE");
				}
			}
			if("NO".equalsIgnoreCase(cstr.getValidate())) {
				appendNewLine(cstrDefBuff,isNewCreateTableStmt,2);
				appendStringWithSpace(cstrDefBuff,"NOVALIDATE");				
			}
			if(cstr.getExceptionsTable() != null) {
				appendNewLine(cstrDefBuff,isNewCreateTableStmt,2);
				appendStringWithSpace(cstrDefBuff,"EXCEPTIONS");
				appendStringWithSpace(cstrDefBuff,"INTO");
				appendStringWithSpace(cstrDefBuff,storageDesign.getFormatedName((cstr.getExceptionsTable()).getName()));
			}
	}
	
	/**
	 * Chooses the proxy's not-null name when it was changed, otherwise the column's name. When the
	 * state is non-deferrable, enabled and validated and there is no name, it writes a bare NOT
	 * NULL on the same line and returns. Otherwise it starts a new line, may write CONSTRAINT
	 * name, then NOT NULL and the state words.
	 */
	protected void appendNotNullDefinition(StringBuffer simpleConstr, ColumnProxyOraclev10g cp, boolean isNewCreateTableStmt) {
		
		String cstrName = cp.isNotNullConstraintNameChanged()?
				cp.getNncName() : cp.getColumn().getNotNullConstraintName();
		
		if("NO".equalsIgnoreCase(cp.getNncDeferrable()) &&
				"YES".equalsIgnoreCase(cp.getNncEnable()) && 
				"YES".equalsIgnoreCase(cp.getNncValidate()) &&
				(cstrName==null || "".equals(cstrName))) {
			// constraint has required attributes only, so it is short form not null definition,
			// i.e, ... NOT NULL
			appendString(simpleConstr, ' ');
			appendStringWithSpace(simpleConstr,"NOT");
			appendStringWithSpace(simpleConstr,"NULL");
			return;
		}
		
		appendNewLine(simpleConstr, isNewCreateTableStmt,1);
		appendString(simpleConstr, ' ');
		
		// The short-form setting suppresses only the CONSTRAINT name; the DEFERRABLE and DISABLE
		// words after NOT NULL are still written.
		if(!cp.getDesign().getAppView().getSettings().notNullShortFormGeneration() &&
				(cstrName!=null && !"".equals(cstrName))) {
			String cstrNameStr = storageDesign.getFormatedName(cstrName);
			appendStringWithSpace(simpleConstr, "CONSTRAINT");
			appendStringWithSpace(simpleConstr, cstrNameStr);
			
		}
		
		appendStringWithSpace(simpleConstr, "NOT");
		appendStringWithSpace(simpleConstr, "NULL");
		
		if(!"NO".equalsIgnoreCase(cp.getNncDeferrable())) {
			appendStringWithSpace(simpleConstr, "DEFERRABLE");
			if("DEFERRED".equalsIgnoreCase(cp.getNncInitially())) {
				appendStringWithSpace(simpleConstr, "INITIALLY");
				appendStringWithSpace(simpleConstr, "DEFERRED");
			}
		}
		// These tests compare against "YES", unlike the table check state that compares against
		// "NO", so a null enable gives DISABLE and a null validate gives NOVALIDATE here.
		if(!"YES".equalsIgnoreCase(cp.getNncEnable())) {
			appendStringWithSpace(simpleConstr, "DISABLE");
			if("YES".equalsIgnoreCase(cp.getNncValidate())) {
				appendStringWithSpace(simpleConstr, "VALIDATE");
			}
		}
		if(!"YES".equalsIgnoreCase(cp.getNncValidate())) {
			appendStringWithSpace(simpleConstr, "NOVALIDATE");
		}
	}
	/**
	 * Writes "NESTED TABLE name", the substitutability words, and "STORE AS storage" only when a
	 * storage table name is set. That name, the extra storage text in brackets and the RETURN AS
	 * value are all written verbatim, without getFormatedName; all three getters must be non-null.
	 */
	protected void appendNestedTableColumnProp(StringBuffer sb,ColumnProxyOraclev10g colProxy,boolean isNewCreateTableStmt) {
		
		if(!colProxy.getNtStorageTable().equals("")){
			appendNewLine(sb,isNewCreateTableStmt,1);
			appendStringWithSpace(sb,"NESTED");
			appendStringWithSpace(sb,"TABLE");
			appendStringWithSpace(sb,storageDesign.getFormatedName(colProxy.getName()));
			appendSubstitutableColumnClause(sb, colProxy, isNewCreateTableStmt, false);
			
			appendStringWithSpace(sb,"STORE AS");
			appendStringWithSpace(sb,colProxy.getNtStorageTable());
			if(!colProxy.getAdditionalNTS().equals("")){
				appendNewLine(sb,isNewCreateTableStmt,1);
				appendStringWithSpace(sb,'(');
				appendStringWithSpace(sb,colProxy.getAdditionalNTS());
				appendStringWithSpace(sb,')');
			}
			if(!colProxy.getNtReturn().equals("")){
				appendNewLine(sb,isNewCreateTableStmt,1);
				appendStringWithSpace(sb,"RETURN");
				appendStringWithSpace(sb,"AS");
				appendStringWithSpace(sb,colProxy.getNtReturn());
			}
			
		}
	}
	
	/**
	 * Writes nothing for a reference column, or for a BST table that is not substitutable. With
	 * subtype substitution allowed, the IS OF TYPE (ONLY ...) form needs appendColumnKW and either
	 * exactly one permitted subtype or the setting "ONLY FOR TYPE". Otherwise only "YES" or "NO"
	 * write [NOT] SUBSTITUTABLE AT ALL LEVELS. The varray and nested table callers here pass
	 * false, so for them "ONLY FOR TYPE" writes nothing.
	 */
	protected void appendSubstitutableColumnClause(StringBuffer sb,ColumnProxyOraclev10g colProxy, boolean isNewCreateTableStmt, boolean appendColumnKW) {
		
		Column column = colProxy.getColumn();
		
		// Assumes the column's container is a Table; any other container fails this cast.
		Table table = (Table)column.getContainerWithKeyObject();
		if(table.isBST() && !table.isSubstitutable()) {
			return;
		}
		
		if (!column.isReference()) {
			if (column.isAllowSubtypeSubstitution()) {
				if( appendColumnKW && // this identifies that the function is being called from the appendColumnDefintion. 
						((column.isRestrictedTypeSubstitution() &&
                                column.getPermittedSubTypes().size()==1)
								||
						colProxy.getSubtitutable().equals("ONLY FOR TYPE"))) {
					
					//Field : Only for type 
					appendNewLine(sb,isNewCreateTableStmt,1);
					appendStringWithSpace(sb,"COLUMN");
					appendStringWithSpace(sb,storageDesign.getFormatedName(colProxy.getName()));	
					appendStringWithSpace(sb,"IS");
					appendStringWithSpace(sb,"OF");
					appendStringWithSpace(sb,"TYPE");
					appendStringWithSpace(sb,'(');
					appendStringWithSpace(sb, "ONLY");
					
					// A single permitted subtype is named by its generated proxy's long name when
					// the storage design has one, otherwise by the subtype's own name; in any
					// other case the proxy's element type text is used verbatim.
					if(column.isRestrictedTypeSubstitution() &&
                            column.getPermittedSubTypes().size()==1){
						
						StructuredType subType = (StructuredType)column.getPermittedSubTypes().get(0);
						StructuredTypeProxyOracle proxy = (StructuredTypeProxyOracle)storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(subType);
						
						if(proxy != null){
							appendStringWithSpace(sb, storageDesign.getFormatedName(proxy.getLongName()));
						} else {
							appendStringWithSpace(sb, storageDesign.getFormatedName(subType.getName()));
						}	
					} else {
						appendStringWithSpace(sb, colProxy.getElementType());
					}			
					appendStringWithSpace(sb, ')');
					
				}else
				//Field: Substitutable at all levels	
				if (colProxy.getSubtitutable().equals("YES") || colProxy.getSubtitutable().equals("NO")) {
					if(appendColumnKW){
						appendNewLine(sb,isNewCreateTableStmt,1);
						appendStringWithSpace(sb,"COLUMN");
						appendStringWithSpace(sb,storageDesign.getFormatedName(colProxy.getName()));
					}
					
					if(colProxy.getSubtitutable().equals("NO")){
						appendStringWithSpace(sb, "NOT");
					}
					appendStringWithSpace(sb, "SUBSTITUTABLE");
					appendStringWithSpace(sb, "AT");
					appendStringWithSpace(sb, "ALL");
					appendStringWithSpace(sb, "LEVELS");
					
				}
			} else {
				//Field: Not Substitutable at all levels   
				if(appendColumnKW){
					appendNewLine(sb,isNewCreateTableStmt,1);
					appendStringWithSpace(sb,"COLUMN");
					appendStringWithSpace(sb,storageDesign.getFormatedName(colProxy.getName()));
				}
				appendStringWithSpace(sb, "NOT");
				appendStringWithSpace(sb, "SUBSTITUTABLE");
				appendStringWithSpace(sb, "AT");
				appendStringWithSpace(sb, "ALL");
				appendStringWithSpace(sb, "LEVELS");
			}
		}
	}

	
	/**
	 * A varray clause is needed when either a substitutability setting or a LOB segment name is
	 * present; both getters must be non-null.
	 */
	private boolean hasVarrayClause(ColumnProxyOraclev10g colProxy) {
		// a varray clause is needed for a substitutability setting or a LOB segment
		if(colProxy.getSubtitutable().equals("") && colProxy.getLobSegname().equals("") ){
			return false;
		}
		
		return true;
	}

	/**
	 * Builds "INSERT INTO USER_SDO_GEOM_METADATA" into a local buffer and records that prefix as
	 * startString. It then adds the column-based and function-based value parts and hands the
	 * buffer to appendToBuffer, then adds the line finisher and hands it over again. If neither
	 * part applies, the buffer holds only the prefix.
	 */
	protected void appendRegisterSpatialTable(StringBuffer sb, Table table, SpatialColumnDefObject spatialColumnDefDesign, boolean isNewCreateTableStmt) {
		StringBuffer buffer = new StringBuffer();
		String startString = "";
		appendNewLine(sb,isNewCreateTableStmt,0);

		appendStringWithSpace(buffer, "INSERT");
		appendStringWithSpace(buffer, "INTO");
		appendStringWithSpace(buffer, "USER_SDO_GEOM_METADATA");

		startString = buffer.toString();

		appendSpatialColumnDefinition(buffer, table, spatialColumnDefDesign, isNewCreateTableStmt);
		appendFunctionDefinition(buffer, table, spatialColumnDefDesign, isNewCreateTableStmt);
		appendToBuffer(sb, buffer, startString);
		appendNewLine(buffer,isNewCreateTableStmt,0);
		
		appendLineFinisher(buffer,isNewCreateTableStmt);
		appendNewLine(buffer,isNewCreateTableStmt,0);

		appendToBuffer(sb, buffer, startString);
	}
	
	/**
	 * For a function-based entry, writes VALUES with no column list: the quoted table name, the
	 * function expression quoted verbatim, the dimension array and the SRID.
	 */
	private void appendFunctionDefinition(StringBuffer sb,
			Table table, SpatialColumnDefObject spatialColumnDefDesign,
			boolean isNewCreateTableStmt) {
		
		if(spatialColumnDefDesign.isFunction()) {
			
			appendNewLine(sb,isNewCreateTableStmt,1);
			
			appendString(sb, "VALUES");
			appendNewLine(sb, isNewCreateTableStmt,1);
			appendStringWithSpace(sb,'(');
			
			appendNewLine(sb,isNewCreateTableStmt,2);
			
			appendString(sb,'\'');
			appendString(sb,storageDesign.getFormatedName(table.getName()));
			appendString(sb,'\'');
			appendString(sb,',');
			
			appendNewLine(sb,isNewCreateTableStmt,2);
			
			appendString(sb,'\'');
			appendString(sb,spatialColumnDefDesign.getFuncExpression());
			appendString(sb,'\'');
			appendString(sb,',');
			
			appendSpace(sb);
			
			appendTableDimensional(sb,spatialColumnDefDesign,isNewCreateTableStmt);
			
			appendStringWithSpace(sb,',');
			
			appendNewLine(sb, isNewCreateTableStmt,2);
			
			// A null or blank system ID writes the literal NULL; otherwise the ID text goes in
			// unquoted.
			if((spatialColumnDefDesign.getSystemID() != null) && !(spatialColumnDefDesign.getSystemID().trim().equals(""))) {
				appendStringWithSpace(sb,spatialColumnDefDesign.getSystemID());
			} else {
				appendStringWithSpace(sb,"NULL");
			}
			appendNewLine(sb,isNewCreateTableStmt,1);
			appendString(sb,')');
		}
	}

	/**
	 * For a column-based entry, writes the explicit column list TABLE_NAME, COLUMN_NAME, DIMINFO
	 * and SRID, followed by VALUES with the quoted table name, the quoted column path, the
	 * dimension array and the SRID.
	 */
	private void appendSpatialColumnDefinition(StringBuffer sb, Table table,
			SpatialColumnDefObject spatialColumnDefDesign,
			boolean isNewCreateTableStmt) {
		if(spatialColumnDefDesign.getSpatialColumn()!= null) {
			appendStringWithSpace(sb,'(');
			appendStringWithSpace(sb,"TABLE_NAME");
			appendStringWithSpace(sb,',');
			appendStringWithSpace(sb,"COLUMN_NAME");
			appendStringWithSpace(sb,',');
			appendStringWithSpace(sb,"DIMINFO");
			appendStringWithSpace(sb,',');
			
			appendStringWithSpace(sb,"SRID");
			
			appendStringWithSpace(sb,')');
			appendNewLine(sb,isNewCreateTableStmt,1);
			
			appendStringWithSpace(sb, "VALUES");
			appendStringWithSpace(sb,'(');
			appendString(sb,'\'');
			appendString(sb,storageDesign.getFormatedName(table.getName()));
			appendString(sb,'\'');
			appendStringWithSpace(sb,',');
			
			appendString(sb,'\'');
			Datatype datatype = spatialColumnDefDesign.getSpatialColumn().getDataType();
			String columnName = storageDesign.getFormatedName(spatialColumnDefDesign.getSpatialColumn().getName());
			// For a structured column type, the first attribute whose type is the same object as
			// SDO_GEOMETRY is appended as a path; for example, column LOC with geometry attribute
			// GEOM gives 'LOC.GEOM'. If no attribute matches, the bare column name stays.
			if(datatype instanceof StructuredType) {
				if(sType==null) {
					sType=table.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName("SDO_GEOMETRY");
				}
				// for a structured type the geometry attribute is referenced
				Iterator  it =	((StructuredType)datatype).getAllElements().iterator();
				while (it.hasNext()) {
					TypeElement elem = (TypeElement) it.next();
					if(elem.getType() == sType){
						columnName = columnName.concat(".").concat(storageDesign.getFormatedName(elem.getName()));
						break;
					}
				}
			}
			appendString(sb,columnName);
			appendStringWithSpace(sb,'\'');
			appendStringWithSpace(sb,',');
			appendTableDimensional(sb,spatialColumnDefDesign,isNewCreateTableStmt);
			
			appendStringWithSpace(sb,',');
			
			appendNewLine(sb, isNewCreateTableStmt,2);
			
			if((spatialColumnDefDesign.getSystemID() != null) && !(spatialColumnDefDesign.getSystemID().trim().equals(""))) {
				appendStringWithSpace(sb,spatialColumnDefDesign.getSystemID());
			} else {
				appendStringWithSpace(sb,"NULL");
			}
			appendNewLine(sb,isNewCreateTableStmt,1);
			appendStringWithSpace(sb,')');
		}
	}
	
	/**
	 * Writes MDSYS.SDO_DIM_ARRAY( with one MDSYS.SDO_DIM_ELEMENT('name',low,upper,tolerance) per
	 * dimension, and the boundaries and tolerance unquoted. A comma follows every element except
	 * the last; for example, dimensions X and Y give X's element, a comma, then Y's element. An
	 * empty list writes empty brackets.
	 */
	private void appendTableDimensional(StringBuffer sb,  SpatialColumnDefObject spatialColumnDefDesign, boolean isNewCreateTableStmt ){
		appendNewLine(sb,isNewCreateTableStmt,2);
		
		appendStringWithSpace(sb, "MDSYS.SDO_DIM_ARRAY");
		appendStringWithSpace(sb,'(');
		Iterator iterator = spatialColumnDefDesign.getTableDimensions().iterator();
		while(iterator.hasNext()) {
			SpatialColumnDefObject.TableDimension dimension = (SpatialColumnDefObject.TableDimension) iterator.next();
			
			appendNewLine(sb, isNewCreateTableStmt, 3);
			appendStringWithSpace(sb, "MDSYS.SDO_DIM_ELEMENT");
			appendString(sb,'(');
			
			appendString(sb,'\'');
			appendString(sb,storageDesign.getFormatedName(dimension.getName()));
			appendString(sb,'\'');
			appendString(sb,',');
			appendString(sb,dimension.getLowBoundary());
			appendString(sb,',');
			appendString(sb,dimension.getUpperBoundary());
			appendString(sb,',');
			appendString(sb,dimension.getTolerance());
			appendString(sb,')');
			if(iterator.hasNext()) {
				appendString(sb,',');
			}
		}
		appendNewLine(sb,isNewCreateTableStmt,2);
		appendString(sb,')');
	}
	
	
	
}
