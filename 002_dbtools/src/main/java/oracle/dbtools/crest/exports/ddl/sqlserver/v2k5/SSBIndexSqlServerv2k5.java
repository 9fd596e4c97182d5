/*
 * Builds SQL Server index DDL text into a caller's StringBuffer from a logical Index and its
 * storage proxy. doAppend resolves the proxy and storage design from whichever of the two it is
 * given, then chains the private helpers to write CREATE INDEX with its table, INCLUDE, WITH and
 * ON clauses, followed by optional description and extended-property statements. The storageDesign
 * field set there is shared state that the helpers read for name formatting, so it must be
 * assigned before any helper runs. appendIndexForConstraint is a separate path that writes CREATE
 * INDEX statements for primary, unique and foreign key indexes.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.IndexProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableProxySqlServerv2k5;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBIndexSqlServerv2k5 extends AbstractSSBSqlServer {
	/**
	 * Assigned by doAppend and appendIndexForConstraint on each call, and read by appendTable,
	 * appendFilegroup, appendExtProperties and appendConstraintElementList to format names.
	 */
	StorageDesignSqlServerv2k5 storageDesign;
	
	@Override
	protected void doAppend(StringBuffer argBuffer, Object argComponent, boolean argNewLine) {
		// Either argument form is reduced to the same pair: a logical index and its SQL Server
		// 2005 proxy. When the argument is an Index, the proxy is looked up by object ID in the
		// storage design's index proxy set, so it can be null if no proxy is registered.
		Index indexLogical = null;
		IndexProxySqlServerv2k5 indexProxy = null;
		if (argComponent instanceof Index) {			
			indexLogical = (Index) argComponent;
			storageDesign = (StorageDesignSqlServerv2k5) getStorageDesign(argComponent);
			indexProxy = (IndexProxySqlServerv2k5) storageDesign.getIndexProxySet()
					.getProxy(indexLogical.getObjectID());			
		} else if (argComponent instanceof IndexProxySqlServer) {
			indexProxy = (IndexProxySqlServerv2k5) argComponent;
			indexLogical = (Index) indexProxy.getObject(); 
			storageDesign = (StorageDesignSqlServerv2k5) getStorageDesign(argComponent);
		}
		
		// A comment edited on the proxy takes precedence, and otherwise the logical index's
		// comment is used.
		if(indexProxy != null && indexProxy.isCommentChanged())
			appendComment(argBuffer, indexProxy);
		else
			appendComment(argBuffer, indexLogical);
		
		if (indexProxy != null) {
			if (indexProxy.isMarkedGenerate()) {
				// Every helper call below appends in place, so this order is the clause order of
				// the statement: CREATE [UNIQUE] CLUSTERED|NONCLUSTERED INDEX name ON table (cols)
				// [INCLUDE] [WITH] ON storage, then GO.
				appendNewLine(argBuffer, argNewLine, 0);
				appendNewLine(argBuffer, argNewLine, 0);
				appendStringWithSpace(argBuffer, "CREATE");
				appendUnique(argBuffer, indexProxy);
				appendClustered(argBuffer, indexProxy);
				appendStringWithSpace(argBuffer, "INDEX");
				appendNewLine(argBuffer, argNewLine, 1);
				appendStringWithSpace(argBuffer, storageDesign.getFormatedName(indexProxy.getLongName()));
				appendTable(argBuffer, indexProxy, argNewLine);
				appendIncludeColumn(argBuffer, indexProxy, argNewLine);
				appendOptions(argBuffer, indexProxy, argNewLine);
				appendFilegroup(argBuffer, indexProxy, argNewLine);		
				
				appendNewLine(argBuffer, argNewLine, 0);
				appendStringWithSpace(argBuffer, "GO");
				// Counts each generated CREATE INDEX on DDLFileMaker; the not-generated branch
				// below does not count.
				DDLFileMaker.incrementCreateIndex();
				
				appendNewLine(argBuffer, argNewLine, 0);
				// The description statement is written only when the design's settings ask for
				// comments in the RDBMS; extended properties are written regardless of that
				// setting.
				if(indexLogical.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS())
					appendIndexComment(argBuffer, indexLogical, indexProxy, argNewLine);
				appendExtProperties(argBuffer, indexProxy, argNewLine);
			} else {
				// For an index not marked for generation, an index expression is written verbatim;
				// without one, a SQL comment line records that the index was skipped.
				if (indexLogical.hasIndexExpression()) {
					appendStringWithSpace(argBuffer, indexLogical.getIndexExpression());
				} else {
					argBuffer.append("-- Index ").append(indexLogical.getName()).append(" on Table ")
							.append(indexProxy.getTableName()).append(" not created in ddl");
					appendNewLine(argBuffer, argNewLine, 0);
				}
			}
		} else {
			// With no proxy, only the optional description statement can be produced.
			if(indexLogical.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS())
				appendIndexComment(argBuffer, indexLogical, indexProxy, argNewLine);
		}
	}
	/**
	 * Appends the include columns
	 */
	private void appendIncludeColumn(StringBuffer argBuffer, IndexProxySqlServerv2k5 indexProxy, boolean argNewLine) {
		// An empty include-column string means no INCLUDE clause. Columns are emitted in the
		// table's element order, not in the order of the include set; for example, a table with
		// columns A, B, C and an include set holding C and A yields INCLUDE ( A , C ).
		if(!indexProxy.getIncludeColumns().equalsIgnoreCase("")) {
			boolean commaRequired = false;
			appendNewLine(argBuffer, argNewLine, 1);
			appendStringWithSpace(argBuffer, "INCLUDE");
			appendStringWithSpace(argBuffer, '(');

			Column[] columns = (Column[]) indexProxy.getTable().getElements();
			for (int x = 0; x < columns.length; x++) {
				if (indexProxy.getIncludeColumnsSet().contains(columns[x].getObjectID())) {
					if (commaRequired)
						appendComma(argBuffer);
					appendStringWithSpace(argBuffer, columns[x]);
					commaRequired = true;
				}
			}
			appendStringWithSpace(argBuffer, ')');
		}
	}
	/**
	 * Writes an sp_addextendedproperty call that stores the comment as MS_Description at table and
	 * index level, with a user level added in front when the table proxy has a user.
	 */
	protected void appendIndexComment(StringBuffer buf, Index argIndex, IndexProxySqlServer indexProxy, boolean argNewLine) {
		String iName = null;
		String tName = null;
		// A changed RDBMS comment on the proxy replaces the logical one, and the table name then
		// comes from the proxy's table proxy instead of the index's container.
		if (indexProxy != null && indexProxy.isCommentInRDBMSChanged()) {
			iName = indexProxy.getCommentInRDBMS();
			tName = indexProxy.getTableProxy().getName();
		}	
		else if (argIndex != null) {
			iName = argIndex.getCommentInRDBMS();
			tName = argIndex.getContainerObject().getName();
		}
		// Blank or whitespace-only comments produce no statement. The comment text is placed
		// between single quotes, with any single quote inside it doubled.
		if(iName != null && !iName.trim().equalsIgnoreCase("")) {
			appendNewLine(buf, argNewLine, 0);
			appendNewLine(buf, argNewLine, 0);	
			appendNewLine(buf, argNewLine, 0);	
			appendStringWithSpace(buf, "EXEC");
			appendStringWithSpace(buf, "sp_addextendedproperty");
			appendStringWithSpace(buf, "'MS_Description'");
			appendStringWithSpace(buf, ',');
			appendString(buf, '\'');
			appendString(buf, replaceSingleQuote(iName));
			appendStringWithSpace(buf, '\'');
			appendStringWithSpace(buf, ',');
			// The user level is emitted only when a proxy was given and its table proxy has a
			// user, so with no proxy the call names only the table and index levels.
			if (indexProxy!=null && ((TableProxySqlServer) indexProxy.getTableProxy()).getUser()!=null) {
				appendString(buf, "'user'");
				appendStringWithSpace(buf, ',');
				appendString(buf, '\'');
				appendString(buf, ((TableProxySqlServer)indexProxy.getTableProxy()).getUser().getName());
				appendStringWithSpace(buf, '\'');
				appendStringWithSpace(buf, ',');
			}
			appendString(buf, "'table'");
			appendStringWithSpace(buf, ',');
			appendString(buf, '\'');
			appendString(buf, tName);
			appendStringWithSpace(buf, '\'');
			appendStringWithSpace(buf, ',');
			appendString(buf, "'index'");
			appendStringWithSpace(buf, ',');
			appendString(buf, '\'');
			appendString(buf, argIndex.getName());
			appendStringWithSpace(buf, '\'');
			appendNewLine(buf,argNewLine,0);
			appendString(buf, "GO");
			appendNewLine(buf,argNewLine,0);
		}
	}

	private void appendUnique(StringBuffer buf, IndexProxySqlServerv2k5 indexProxy) {
		// Only the case-insensitive value "YES" makes the index UNIQUE; any other value leaves the
		// keyword out.
		if(indexProxy.getUnique().equalsIgnoreCase("YES")) {
			appendStringWithSpace(buf, "UNIQUE");
		}
	}
	private void appendClustered(StringBuffer buf, IndexProxySqlServerv2k5 indexProxy) {

		// Exactly one of CLUSTERED or NONCLUSTERED is always written, so the statement always
		// states the kind explicitly.
		if(indexProxy.isClustered()) {
			appendStringWithSpace(buf, "CLUSTERED");
		} 
		else { 
			appendStringWithSpace(buf, "NONCLUSTERED");
		}
	}
	/**
	 * Writes ON table followed by a parenthesised key list: the index expression first if there is
	 * one, then one line per column proxy.
	 */
	private void appendTable(StringBuffer buf, IndexProxy indexProxy, boolean argNewLine) {		
		appendStringWithSpace(buf, "ON");	
		appendStringWithSpace(buf, storageDesign.getFormatedName(indexProxy.getTableProxy().getLongName()));   
		appendNewLine(buf,argNewLine,1);
		appendStringWithSpace(buf, '(');
		appendNewLine(buf,argNewLine,1);

		if(indexProxy.getIndex().hasIndexExpression()){
            appendString(buf, ' ');
            appendString(buf, indexProxy.getIndex().getIndexExpression());
            appendNewLine(buf,argNewLine,1);
		}
		
		final ColumnProxy[] cols = indexProxy.getColumnProxies();
		for (int x=0; x< cols.length; x++) {
			// Only a DESC sort order is written after the column name; ASC, an empty order, or a
			// column proxy with no underlying object gives just the name.
			String sortOrder ="";
			if(cols[x].getObject() != null)
				sortOrder = ((Index)indexProxy.getObject()).getColumnSortOrder(cols[x].getObject());
			appendString(buf, ' ');
			if("DESC".equalsIgnoreCase(sortOrder))
				appendStringWithSpace(buf, storageDesign.getFormatedName(cols[x].getName())+" "+ sortOrder);
			else
				appendStringWithSpace(buf, storageDesign.getFormatedName(cols[x].getName()));
			// Commas separate entries, so the last column gets none; for three columns, commas
			// follow the first two only.
			if(x != cols.length - 1){
				appendComma(buf);
			}
			appendNewLine(buf,argNewLine,1);
		}
		appendStringWithSpace(buf, ')');	
	}
	private void appendOptions(StringBuffer buf, IndexProxySqlServerv2k5 indexProxy, boolean argNewLine) {
		// The WITH block is written only if at least one option differs from what these checks
		// treat as plain: a fill factor above zero, IGNORE_DUP_KEY on, statistics recompute OFF,
		// or sort in tempdb on. Once written, all five of IGNORE_DUP_KEY, STATISTICS_NORECOMPUTE,
		// SORT_IN_TEMPDB, ALLOW_ROW_LOCKS and ALLOW_PAGE_LOCKS are listed.
		if(indexProxy.getFillFactor() > 0 || indexProxy.getIgnoreDupKey().equalsIgnoreCase("YES")
				|| indexProxy.getRecomputeStatistics().equalsIgnoreCase("OFF") || indexProxy.getSortInTempDB().equalsIgnoreCase("YES")) {
			appendNewLine(buf,argNewLine,1);
			appendStringWithSpace(buf, "WITH");
			appendNewLine(buf,argNewLine,1);
			appendStringWithSpace(buf, '(');
			appendNewLine(buf,argNewLine,1);
			appendSpace(buf);
			boolean isCommaRequired = false;
			// PAD_INDEX appears only alongside FILLFACTOR, and only when pad index is "YES"; it
			// ends with its own comma, so FILLFACTOR follows on the next line.
			if(indexProxy.getFillFactor() > 0){
				if(indexProxy.getPadIndex().equalsIgnoreCase("YES")) {
					appendStringWithSpace(buf, "PAD_INDEX");
					appendStringWithSpace(buf, '=');
					appendStringWithSpace(buf, "ON");
					appendComma(buf);
					appendNewLine(buf,argNewLine,1);
					appendSpace(buf);
				}
				appendStringWithSpace(buf, "FILLFACTOR");
				appendStringWithSpace(buf, '=');
				appendStringWithSpace(buf, indexProxy.getFillFactor());
				isCommaRequired = true;
			}

			// Separates FILLFACTOR from IGNORE_DUP_KEY; without a fill factor, IGNORE_DUP_KEY is
			// the first option and needs no leading comma.
			if(isCommaRequired){
				appendComma(buf);
				appendNewLine(buf,argNewLine,1);
				appendSpace(buf);
			}
			appendStringWithSpace(buf, "IGNORE_DUP_KEY");
			appendStringWithSpace(buf, '=');
			if(indexProxy.getIgnoreDupKey().equalsIgnoreCase("YES")) {
				appendStringWithSpace(buf, "ON");
			}
			else {
				appendStringWithSpace(buf, "OFF");
			}
			appendComma(buf);
			appendNewLine(buf,argNewLine,1);
			appendSpace(buf);
			appendStringWithSpace(buf, "STATISTICS_NORECOMPUTE");
			appendStringWithSpace(buf, '=');
			// The option is negated in the output: a recompute-statistics value of "OFF" becomes
			// STATISTICS_NORECOMPUTE = ON, and any other value becomes OFF.
			if(indexProxy.getRecomputeStatistics().equalsIgnoreCase("OFF")) {
				appendStringWithSpace(buf, "ON");
			}
			else {
				appendStringWithSpace(buf, "OFF");
			}
			appendComma(buf);
			appendNewLine(buf,argNewLine,1);
			appendSpace(buf);
			appendStringWithSpace(buf, "SORT_IN_TEMPDB");
			appendStringWithSpace(buf, '=');
			if(indexProxy.getSortInTempDB().equalsIgnoreCase("YES")) {
				appendStringWithSpace(buf, "ON");
			}
			else {
				appendStringWithSpace(buf, "OFF");
			}
			appendComma(buf);
			appendNewLine(buf,argNewLine,1);
			appendSpace(buf);
			appendStringWithSpace(buf, "ALLOW_ROW_LOCKS");
			appendStringWithSpace(buf, '=');
			// The row- and page-lock values are copied as stored, with no ON/OFF mapping.
			appendStringWithSpace(buf, indexProxy.getAllowRowLocks());
			appendComma(buf);
			appendNewLine(buf,argNewLine,1);
			appendSpace(buf);
			appendStringWithSpace(buf, "ALLOW_PAGE_LOCKS");
			appendStringWithSpace(buf, '=');
			appendStringWithSpace(buf, indexProxy.getAllowPageLocks());  
			appendNewLine(buf,argNewLine,1);
			appendString(buf, ')');

		}
	}
	/**
	 * The storage target is chosen in this order: the partition scheme, with its partitioning
	 * column in parentheses when one is set; otherwise the filegroup; otherwise the quoted default
	 * filegroup.
	 */
	private void appendFilegroup(StringBuffer buf, IndexProxySqlServerv2k5 indexProxy, boolean argNewLine) {						
		appendNewLine(buf,argNewLine,1);
		appendStringWithSpace(buf, "ON");
		if(indexProxy.getPartitionScheme() != null) {
			appendStringWithSpace(buf, storageDesign.getFormatedName(indexProxy.getPartitionScheme().getName()));
			if(indexProxy.getPartitioningColumn()!=null){
				appendStringWithSpace(buf, '(');		
				appendStringWithSpace(buf, storageDesign.getFormatedName(indexProxy.getPartitioningColumn().getName()));
				appendStringWithSpace(buf, ')');
			}
		}
		else if(indexProxy.getFilegroup() != null && indexProxy.getPartitionScheme() == null ) {
			appendStringWithSpace(buf, storageDesign.getFormatedName(indexProxy.getFilegroup().getName()));
		}
		else {
			appendStringWithSpace(buf, "\"default\"");
		}
	}
	private void appendExtProperties(StringBuffer buf, IndexProxySqlServerv2k5 indexProxy, boolean argNewLine) {

		// The props string is read as comma-separated key,value pairs, and each pair yields one
		// sp_addextendedproperty call at user, table and index level. For example,
		// "'k1','v1','k2','v2'" produces two statements. Nothing is written when the table proxy
		// has no user.
		if(!indexProxy.getProps().trim().equalsIgnoreCase("") ) {
			if(((TableProxySqlServer) indexProxy.getTableProxy()).getUser() != null) {
				StringTokenizer st = new StringTokenizer(indexProxy.getProps().trim(),",");
				String key = "";
				String value = "";
				while(st.hasMoreTokens()) {
					key = st.nextToken();
					value = st.nextToken();

					appendNewLine(buf, argNewLine, 0);
					appendStringWithSpace(buf, "EXEC");
					appendStringWithSpace(buf, "sp_addextendedproperty");	
					// Key and value are written exactly as they appear in the props string, so any
					// quoting they need has to be part of the stored text.
					appendStringWithSpace(buf, key);
					appendComma(buf);
					appendStringWithSpace(buf, value);
					String levelOne = "";
					levelOne = ((TableProxySqlServer) indexProxy.getTableProxy()).getUser().getName();
					appendComma(buf);
					appendNewLine(buf,argNewLine,1);
					appendStringWithSpace(buf, "'user'");
					appendComma(buf);
					appendStringWithSpace(buf, storageDesign.getFormatedName(levelOne));
					appendComma(buf);
					appendStringWithSpace(buf, "'table'");
					appendComma(buf);
					appendStringWithSpace(buf, storageDesign.getFormatedName(indexProxy.getTableProxy().getName()));
					appendComma(buf);
					appendStringWithSpace(buf, "'index'");
					appendComma(buf);
					appendStringWithSpace(buf, storageDesign.getFormatedName(indexProxy.getName()));
					appendNewLine(buf, argNewLine, 0);
					appendString(buf, "GO");
					appendNewLine(buf,argNewLine,1);	                    
				}
			}
		}
	}
	 @Override
		public boolean canHandle(Object argComponent) {
		 // A logical Index qualifies only if it is marked for generation. A SQL Server 2005 proxy
		 // qualifies only if its table proxy has a real database (non-null and not the null
		 // instance), it is marked for generation, and it is not a primary XML index.
		 if (argComponent instanceof Index) {
			 if (((Index)argComponent).isMarkedGenerate()) {
				 return true;
			 }
		 } else if (argComponent instanceof IndexProxySqlServerv2k5) {
			if (((TableProxySqlServerv2k5)((IndexProxySqlServerv2k5)argComponent).getTableProxy()).getDatabase() != null && 
					!((TableProxySqlServerv2k5)((IndexProxySqlServerv2k5)argComponent).getTableProxy()).getDatabase().isNullInstance()) {
				if (((IndexProxy)argComponent).isMarkedGenerate()) {
					if (! ((IndexProxySqlServerv2k5) argComponent).isPrimaryXmlIndex()) {
						return true;
					}
				}
			}
		}
		return false;
	 }
	/**
	 * Writes CREATE [UNIQUE] INDEX for an index backing a constraint. The proxy is looked up by
	 * index state in the primary key, unique or foreign key proxy set. OID keys and indexes with
	 * no matching proxy produce no output.
	 */
	public void appendIndexForConstraint(StringBuffer argBuffer, Index logicalIndex, boolean argNewLine) {
		StringBuffer tmpBuffer = new StringBuffer();
		String constraintPrefix = "";
		String indexName = "";
		Index index = null;
		IndexProxy proxy = null;
		index = logicalIndex;
		// This local variable shadows the field; the field itself is assigned from the proxy below
		// so that appendConstraintElementList formats names with the proxy's storage design.
		StorageDesignSqlServerv2k5 storageDesign = (StorageDesignSqlServerv2k5) getStorageDesign(index);
		if ("Primary Constraint".equals(index.getIndexState())) {
			proxy = (IndexProxy) storageDesign.getPKProxySet().getProxy(index.getObjectID());
		} else if ("Unique Constraint".equals(index.getIndexState())) {
			proxy = (IndexProxy) storageDesign.getUniqueProxySet().getProxy(index.getObjectID());
		} else if (index.isFK()) {
			proxy = (IndexProxy) storageDesign.getFKProxySet().getProxy(index.getObjectID());
		}
		if (index != null && !index.isOidKey() && proxy != null) {
			this.storageDesign = (StorageDesignSqlServerv2k5) proxy.getStorageDesign();
			if (proxy.isMarkedGenerate()) {
				if (index.getElements().length > 0) {
					if(proxy.isCommentChanged())
						appendComment(argBuffer, proxy);
					else
						appendComment(argBuffer, index);					
					indexName = proxy.getName();
					String longName = proxy.getLongName();
					// A name shorter than the maximum length gets an "X" appended to both the
					// short and long names. With a maximum of 30, a 29-character name becomes 30
					// and passes the check below, while a 31-character name is left as is and
					// triggers the error comment and the error counter.
					if (indexName.length() < proxy.getMaxNameLength()) {
						indexName += "X";
						longName += "X";
					}
					if (indexName.length() > proxy.getMaxNameLength()) {
						appendNewLine(argBuffer, argNewLine, 0);
						appendStringWithSpace(argBuffer, "--  " + "ERROR: Index name length exceeds maximum allowed length" + "("
								+ proxy.getMaxNameLength() + ")");
						appendNewLine(argBuffer, argNewLine, 0);
						DDLFileMaker.incrementErrors();
					}
					// The statement is built in a temporary buffer so that its leading text
					// (CREATE [UNIQUE] INDEX name) can be captured as constraintPrefix before ON
					// is added, and passed with the finished statement to appendToBuffer.
					appendStringWithSpace(tmpBuffer, "CREATE");
					// Primary and unique constraint indexes are created UNIQUE; foreign key
					// indexes are not.
					if ("Primary Constraint".equals(index.getIndexState())
							|| "Unique Constraint".equals(index.getIndexState())) {
						appendStringWithSpace(tmpBuffer, "UNIQUE");
					}
					appendStringWithSpace(tmpBuffer, "INDEX");
					appendStringWithSpace(tmpBuffer, storageDesign.getFormatedName(longName));
					constraintPrefix = tmpBuffer.toString();
					appendStringWithSpace(tmpBuffer, "ON");
					appendStringWithSpace(tmpBuffer, storageDesign.getFormatedName(proxy.getTableProxy().getLongName()));
					appendConstraintElementList(tmpBuffer, index, proxy, true);
					appendNewLine(tmpBuffer, argNewLine, 0);
					appendLineFinisher(tmpBuffer, argNewLine);
					appendToBuffer(argBuffer, tmpBuffer, constraintPrefix);
					DDLFileMaker.incrementCreateIndex();
				} else {
					// An index with no elements is reported as an error comment and counted, and
					// no statement is written.
					appendNewLine(argBuffer, argNewLine, 0);
					argBuffer.append("-- Error - Index ");
					argBuffer.append(storageDesign.getFormatedName(index.getName()));
					argBuffer.append(" has no columns");
					appendNewLine(argBuffer, argNewLine, 0);
					DDLFileMaker.incrementErrors();
				}
			}
		}
	}
	/**
	 * Unlike appendTable, every column is followed by whatever getColumnSortOrder returns, not
	 * only DESC. An empty column list still gets its parentheses, preceded by a "-- No Columns"
	 * marker line.
	 */
	private void appendConstraintElementList(StringBuffer buf, Index index, IndexProxy indexProxy, boolean argNewLine) {
		String orderingName = null;
		final ColumnProxy[] cols = indexProxy.getColumnProxies();
		appendNewLine(buf, argNewLine, 1);
		if (cols.length < 1) {
			appendStringWithSpace(buf, "-- No Columns");
			appendNewLine(buf, argNewLine, 1);
		}
		appendStringWithSpace(buf, '(');
		for (int x = 0; x < cols.length; x++) {
			if (x!=0) {
				appendStringWithSpace(buf, ',');
			}
			final ColumnProxy column = cols[x];
			appendNewLine(buf, argNewLine, 1);
			appendString(buf, ' ');
			appendStringWithSpace(buf, storageDesign.getFormatedName(column.getName()));
			appendStringWithSpace(buf, index.getColumnSortOrder(column));		
		}
		appendNewLine(buf, argNewLine, 1);
		appendStringWithSpace(buf, ')');
	}
}
