/*
 * Builds SQL Server 2000 CREATE INDEX script text into a StringBuffer, starting from either a
 * relational Index or its storage proxy. doAppend pairs the index with its proxy and storage
 * design, writes the object comment, and then writes the statement in a fixed order: UNIQUE and
 * CLUSTERED keywords, name, table and columns, WITH options, filegroup, GO, and optional
 * description and extended-property calls. appendIndexForConstraint writes a separate index for
 * primary, unique or foreign key constraints, taking the proxy from the matching proxy set. Both
 * entry points set the shared storageDesign field, which the helpers read to format names, so one
 * of them must run before any helper.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.IndexProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Script builder used for creating SQL Server 2000 index DDL
 */
public class SSBIndexSqlServerv2k extends AbstractSSBSqlServer {

	/**
	 * Holds the storage design of the most recent doAppend or appendIndexForConstraint call, and
	 * the helpers format every name through it.
	 */
	StorageDesignSqlServerv2k storageDesign;

	@Override
	protected void doAppend(StringBuffer out, Object obj, boolean format) {
		Index index = null;
    	IndexProxySqlServerv2k indexProxy = null;
    	// A model Index has its proxy looked up by object ID in the design's index proxy set, so
    	// indexProxy stays null when no proxy is registered for it.
    	if (obj instanceof Index) {
    		index = (Index)obj;
    		storageDesign = (StorageDesignSqlServerv2k)getStorageDesign(obj);
    		indexProxy = (IndexProxySqlServerv2k)storageDesign.getIndexProxySet().getProxy(index.getObjectID());
    	} else if (obj instanceof IndexProxySqlServer){
    		indexProxy = (IndexProxySqlServerv2k)obj;
    		index = (Index)((IndexProxySqlServerv2k)obj).getObject();
    		storageDesign = (StorageDesignSqlServerv2k)getStorageDesign(obj);
    	}
		// The proxy's comment is used only when it was edited on the proxy; otherwise the model
		// index's own comment is written.
		if (indexProxy != null && indexProxy.isCommentChanged()) {
			appendComment(out, indexProxy);			
		} else {
			appendComment(out, index);
		}
		if (indexProxy != null) {
			// Only proxies marked for generation produce a CREATE INDEX. Unmarked ones emit their
			// raw index expression, or else a SQL "--" note saying the index is not created.
			if (indexProxy.isMarkedGenerate()) {
				appendNewLine(out, format, 0);
				appendNewLine(out, format, 0);
				appendStringWithSpace(out, "CREATE");
				appendUnique(out, indexProxy);
				appendClustered(out, indexProxy);
				appendStringWithSpace(out, "INDEX");
				appendNewLine(out, format, 1);
				// The index is named by the proxy's long name, not the model index name.
				appendStringWithSpace(out, storageDesign.getFormatedName(indexProxy.getLongName()));
				appendTable(out, indexProxy, format);
				appendOptions(out, indexProxy);
				appendFilegroup(out, indexProxy, format);
				appendNewLine(out, format, 0);
				appendStringWithSpace(out, "GO");
		// The counter is incremented once for each CREATE INDEX actually written.
		DDLFileMaker.incrementCreateIndex();				
			appendNewLine(out, format, 0);
			// append comment
			if(index.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
				appendIndexComment(out, index, indexProxy, format);
			}
				appendExtProperties(out, indexProxy, format);
			} else {
				if (index.hasIndexExpression()) {
					appendStringWithSpace(out, index.getIndexExpression());
				} else {
					// add comment - index not created in ddl
					out.append("-- Index ").append(index.getName()).append(" on Table ").append(indexProxy.getTableName()).append(" not created in ddl");
					appendNewLine(out, format, 0);
				}
			}
		} else {
			// index proxy does not exist
			if(index.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
				appendIndexComment(out, index, indexProxy, format);
			}
		}
		
	}
	
	/**
	 * Appends comments to create index statements
	 * @param out
	 * @param index
	 * @param indexProxy
	 * @param format
	 */
	protected void appendIndexComment(StringBuffer out, Index index, IndexProxySqlServer indexProxy, boolean format) {
		// The comment text and table name come from the proxy when its RDBMS comment was changed,
		// and otherwise from the index and its container object. A null or blank comment writes
		// nothing. The output has the shape EXEC sp_addextendedproperty 'MS_Description' , 'text'
		// , ['user' , 'owner' ,] 'table' , 'T1' , 'index' , 'IDX1', followed by GO.
		String comment = null;
		String tableName = null;
		if (indexProxy != null && indexProxy.isCommentInRDBMSChanged()) {
			comment = indexProxy.getCommentInRDBMS();
			tableName = indexProxy.getTableProxy().getName();
		} else if (index != null) {
			comment = index.getCommentInRDBMS();
			tableName = index.getContainerObject().getName();
		}
		if (comment != null && !comment.trim().equalsIgnoreCase("")) {
			appendNewLine(out, format, 0);
			appendNewLine(out, format, 0);
			appendNewLine(out, format, 0);
			appendStringWithSpace(out, "EXEC");
			appendStringWithSpace(out, "sp_addextendedproperty");
			appendStringWithSpace(out, "'MS_Description'");
			appendStringWithSpace(out, ',');
			appendString(out, '\'');
			// The comment passes through replaceSingleQuote before it is wrapped in single quotes.
			appendString(out, replaceSingleQuote(comment));
			appendStringWithSpace(out, '\'');
			appendStringWithSpace(out, ',');
			// The user level pair is written only when a proxy exists and its table proxy has an
			// owner user.
			if (indexProxy != null && ((TableProxySqlServer)indexProxy.getTableProxy()).getUser() != null) {
				appendString(out, "'user'");
				appendStringWithSpace(out, ',');
				appendString(out, '\'');
				appendString(out, storageDesign.getFormatedName(((TableProxySqlServer)indexProxy.getTableProxy()).getUser().getName()));
				appendStringWithSpace(out, '\'');
				appendStringWithSpace(out, ',');
			}
			appendString(out, "'table'");
			appendStringWithSpace(out, ',');
			appendString(out, '\'');
			appendString(out, storageDesign.getFormatedName(tableName));
			appendStringWithSpace(out, '\'');
			appendStringWithSpace(out, ',');
			appendString(out, "'index'");
			appendStringWithSpace(out, ',');
			appendString(out, '\'');
			// The index level uses the model index's name, not the proxy's long name.
			appendString(out, storageDesign.getFormatedName(index.getName()));
			appendStringWithSpace(out, '\'');
			appendNewLine(out, format, 0);
			appendString(out, "GO");
			appendNewLine(out, format, 0);
		}
	}
	
	/**
	 * Method that apends uniqueness to the create index statement
	 * @param out
	 * @param indexProxy
	 */
	private void appendUnique(StringBuffer out, IndexProxySqlServerv2k indexProxy) {
		// Any value other than "YES", in any letter case, leaves out UNIQUE.
		if (indexProxy.getUnique().equalsIgnoreCase("YES")) {
			appendStringWithSpace(out, "UNIQUE");
		}
	}
	
	/**
	 * Method that appends clustering to the create index statement
	 * @param out
	 * @param indexProxy
	 */
	private void appendClustered(StringBuffer out, IndexProxySqlServerv2k indexProxy) {
		// Either CLUSTERED or NONCLUSTERED is always written, so the server default is never
		// relied on.
		if (indexProxy.isClustered()) {
			appendStringWithSpace(out, "CLUSTERED");
		} else {
			appendStringWithSpace(out, "NONCLUSTERED");
		}
	}
	
	/**
	 * Method that appends table name and columns/expressions to the create index statement
	 * @param out
	 * @param indexProxy
	 * @param format
	 */
	private void appendTable(StringBuffer out, IndexProxySqlServerv2k indexProxy, boolean format) {
		// Writes "ON table (", then the optional index expression, then one column per line, then
		// ")".
		appendStringWithSpace(out, "ON");
		appendStringWithSpace(out, storageDesign.getFormatedName(indexProxy.getTableProxy().getName()));
		appendNewLine(out, format, 1);
		appendStringWithSpace(out, '(');
		appendNewLine(out, format, 1);
		if (indexProxy.getIndex().hasIndexExpression()) {
			appendString(out, ' ');
			appendString(out, indexProxy.getIndex().getIndexExpression());
			appendNewLine(out, format, 1);
		}
		ColumnProxy[] cola = indexProxy.getColumnProxies();
		for (int i = 0; i < cola.length; i++) {
			String sortOrder = "";
			// A column proxy with no underlying model column gets an empty sort order, which
			// counts as ascending.
			if (cola[i].getObject() != null) {
				sortOrder = ((Index)indexProxy.getObject()).getColumnSortOrder(cola[i].getObject());
			}
			appendString(out, ' ');
			// Only DESC is written out, and ascending columns are left bare. For example, columns
			// A ascending and B descending give "A ," and then "B DESC".
			if ("DESC".equalsIgnoreCase(sortOrder)) {
				appendStringWithSpace(out, storageDesign.getFormatedName(cola[i].getName()) + " " + sortOrder);
			} else {
				appendStringWithSpace(out, storageDesign.getFormatedName(cola[i].getName()));
			}
			// A comma follows every column except the last.
			if (i != (cola.length - 1)) {
				appendComma(out);
			}
			appendNewLine(out, format, 1);
		}
		appendStringWithSpace(out, ')');
	}
	
	/**
	 * Method that appends options to the create index statement
	 * @param out
	 * @param indexProxy
	 */
	private void appendOptions(StringBuffer out, IndexProxySqlServerv2k indexProxy) {
		// WITH is written only when at least one of these four options is set. PAD_INDEX is not
		// among them because it is written only alongside a fill factor greater than zero.
		if (indexProxy.getFillFactor() > 0 
				|| indexProxy.getIgnoreDupKey().equalsIgnoreCase("YES") 
				|| indexProxy.getRecomputeStatistics().equalsIgnoreCase("NO")
				|| indexProxy.getSortInTempDB().equalsIgnoreCase("YES")) {
			appendStringWithSpace(out, "WITH");
			// Records whether an option has already been written, so that later options are
			// preceded by a comma. For example, fill factor 80 with pad index and sort-in-tempdb
			// gives "WITH PAD_INDEX , FILLFACTOR = 80 , SORT_IN_TEMPDB".
			boolean commaApended = false;
			if (indexProxy.getFillFactor() > 0) {
				if (indexProxy.getPadIndex().equalsIgnoreCase("YES")) {
					appendStringWithSpace(out, "PAD_INDEX");
					appendComma(out);
				}
				appendStringWithSpace(out, "FILLFACTOR");
				appendStringWithSpace(out, '=');
				appendStringWithSpace(out, indexProxy.getFillFactor());
				commaApended = true;
			}
			if (indexProxy.getIgnoreDupKey().equalsIgnoreCase("YES")) {
				if (commaApended) {
					appendComma(out);
				}
				appendStringWithSpace(out, "IGNORE_DUP_KEY");
				commaApended = true;
			}
			// A "NO" for statistics recomputation maps to the STATISTICS_NORECOMPUTE option.
			if (indexProxy.getRecomputeStatistics().equalsIgnoreCase("NO")) {
				if (commaApended) {
					appendComma(out);
				}
				appendStringWithSpace(out, "STATISTICS_NORECOMPUTE");
				commaApended = true;
			}
			if (indexProxy.getSortInTempDB().equalsIgnoreCase("YES")) {
				if (commaApended) {
					appendComma(out);
				}
				appendStringWithSpace(out, "SORT_IN_TEMPDB");
			}
		}
	}
	
	/**
	 * Method that appends filegroup to the create index statement
	 * @param out
	 * @param indexProxy
	 * @param format
	 */
	private void appendFilegroup(StringBuffer out, IndexProxySqlServerv2k indexProxy, boolean format) {
		// With no filegroup, no ON clause is written and the index goes to the server's default
		// filegroup.
		if (indexProxy.getFilegroup() != null) {
			appendNewLine(out, format, 1);
			appendStringWithSpace(out, "ON");
			appendStringWithSpace(out, storageDesign.getFormatedName(indexProxy.getFilegroup().getName()));
		}
	}
	
	/**
	 * Method that appends extended properties to the create index statement
	 * @param out
	 * @param indexProxy
	 * @param format
	 */
	private void appendExtProperties(StringBuffer out, IndexProxySqlServerv2k indexProxy, boolean format) {
		// Runs only when the property string is not blank and the table proxy has an owner user.
		// The trimmed string is split on commas and read two tokens at a time as name and value,
		// so it needs an even number of items. An odd count makes the second nextToken call throw
		// NoSuchElementException.
		if (!indexProxy.getProps().trim().equalsIgnoreCase("") && ((TableProxySqlServer)indexProxy.getTableProxy()).getUser() != null) {
			StringTokenizer st = new StringTokenizer(indexProxy.getProps().trim(), ",");
			while (st.hasMoreTokens()) {
				String propertyName = st.nextToken();
				String propertyValue = st.nextToken();
				appendNewLine(out, format, 0);
				appendStringWithSpace(out, "EXEC");
				appendStringWithSpace(out, "sp_addextendedproperty");
				// The property name and value are written exactly as stored, with no quoting added
				// here.
				appendStringWithSpace(out, propertyName);
				appendComma(out);
				appendStringWithSpace(out, propertyValue);
				String propLevel0Type = "";
				String propLevel0Name = ((TableProxySqlServer)indexProxy.getTableProxy()).getUser().getName();
				appendComma(out);
				appendNewLine(out, format, 1);
				appendStringWithSpace(out, "'user'");
				appendComma(out);
				appendStringWithSpace(out, storageDesign.getFormatedName(propLevel0Name));
				appendComma(out);
				appendStringWithSpace(out, "'table'");
				appendComma(out);
				appendStringWithSpace(out, storageDesign.getFormatedName(indexProxy.getTableProxy().getName()));
				appendComma(out);
				appendStringWithSpace(out, "'index'");
				appendComma(out);
				appendStringWithSpace(out, storageDesign.getFormatedName(indexProxy.getName()));
				appendNewLine(out, format, 0);
				appendString(out, "GO");
				appendNewLine(out, format, 1);
			}
		}
	}

	   /**
	    * An Index qualifies when it is marked for generation. An IndexProxy qualifies only when it
	    * is marked and its table proxy has a database that is neither null nor the null instance.
	    */
	   @Override
	   public boolean canHandle(Object obj) {
		   if ((obj instanceof Index) && (((Index) obj).isMarkedGenerate())) {
				   return true;
		   }
		   if ((obj instanceof IndexProxy) && (((TableProxySqlServer)((IndexProxy)obj).getTableProxy()).getDatabase() != null)
				   && !((TableProxySqlServer)((IndexProxy)obj).getTableProxy()).getDatabase().isNullInstance()
				   		&& ((IndexProxy) obj).isMarkedGenerate()) {
			   return true;
		   }
		   return false;
	   }
	   
		/**
		 * Chooses the proxy set from the index state: "Primary Constraint" uses the PK set,
		 * "Unique Constraint" the unique set, and foreign keys the FK set. Any other index, an OID
		 * key, or a missing proxy returns without output. If the proxy's base name is shorter than
		 * the maximum, "X" is added to both names; with a maximum of 30, a 29-character name
		 * becomes 30 characters and a 30-character name is left as it is. An over-long name gets
		 * an error line and an error count, but its statement is still written. The "CREATE
		 * [UNIQUE] INDEX name" prefix is kept in msg and handed to appendToBuffer together with
		 * the full statement.
		 */
		public void appendIndexForConstraint(StringBuffer out, Index index, boolean format) {
			StringBuffer sb = new StringBuffer();
			String msg = "";
			Object element = null;
			IndexProxy proxy = null;
			Index idx = index;

			StorageDesignSqlServerv2k sd = (StorageDesignSqlServerv2k) getStorageDesign(index);
			if ("Primary Constraint".equals(idx.getIndexState())) {
				proxy = (IndexProxy) sd.getPKProxySet().getProxy(idx.getObjectID());
			} else if ("Unique Constraint".equals(idx.getIndexState())) {
				proxy = (IndexProxy) sd.getUniqueProxySet().getProxy(idx.getObjectID());
			} else if (idx.isFK()) {
				proxy = (IndexProxy) sd.getFKProxySet().getProxy(idx.getObjectID());
			}
			if (idx == null || idx.isOidKey() || proxy == null) {
				return;
			} else {
				storageDesign = (StorageDesignSqlServerv2k)proxy.getStorageDesign();
			}
			if (proxy.isMarkedGenerate()) {
				if (idx.getElements().length > 0) {
					if (proxy.isCommentChanged()) {
						appendComment(out, proxy);
					} else {
						appendComment(out, idx);
					}
					String indexName = proxy.getName();
					String longIndexName = proxy.getLongName();
					if (indexName.length() < proxy.getMaxNameLength()) {
						indexName = indexName + "X";
						longIndexName = longIndexName + "X";
					}
					if (indexName.length() > proxy.getMaxNameLength()) {
						appendNewLine(out, format, 0);
						appendStringWithSpace(out, "--  ERROR: Index name length exceeds maximum allowed length(" + proxy.getMaxNameLength() + ")");
						appendNewLine(out, format, 0);
						DDLFileMaker.incrementErrors();
					}
					appendStringWithSpace(sb, "CREATE");
					if ("Primary Constraint".equals(idx.getIndexState()) || "Unique Constraint".equals(idx.getIndexState())) {
						appendStringWithSpace(sb, "UNIQUE");
					}
					appendStringWithSpace(sb, "INDEX");
					appendStringWithSpace(sb, sd.getFormatedName(longIndexName));
					msg = sb.toString();
					appendStringWithSpace(sb, "ON");
					appendStringWithSpace(sb, sd.getFormatedName(((IndexProxy) proxy).getTableProxy().getLongName()));
					appendConstraintElementList(sb, idx, (IndexProxy) proxy, true);
					
					appendNewLine(sb, format, 0);
					appendLineFinisher(sb, format);
					appendToBuffer(out, sb, msg);
					DDLFileMaker.incrementCreateIndex();
				} else {
					appendNewLine(out, format, 0);
					out.append("-- Error - Index ");
					out.append(sd.getFormatedName(idx.getName()));
					out.append(" has no columns");
					appendNewLine(out, format, 0);
					DDLFileMaker.incrementErrors();
				}
			}
		}
		   
		   /**
		    * Method that appends constraint elements list
		    * @param out
		    * @param index
		    * @param proxy
		    * @param attachedToTable
		    */
		   private void appendConstraintElementList(StringBuffer out, Index index, IndexProxy proxy, boolean attachedToTable) {
				// attachedToTable is passed as the line-break format flag. An empty column list
				// writes a "-- No Columns" note followed by empty parentheses. Each column after
				// the first is preceded by a comma and followed by its sort order from the index,
				// written as returned.
				Object element = null;
				ColumnProxy[] cola = ((IndexProxy)proxy).getColumnProxies();
				appendNewLine(out, attachedToTable, 1);
				if (cola.length < 1) {
					appendStringWithSpace(out, "-- No Columns");						
					appendNewLine(out, attachedToTable, 1);
				}
				appendStringWithSpace(out, '(');
				for (int i = 0; i < cola.length; i++) {
					if (i != 0) {
						appendStringWithSpace(out, ',');
					}
					element = cola[i];
					appendNewLine(out, attachedToTable, 1);
					appendString(out, ' ');
					appendStringWithSpace(out, storageDesign.getFormatedName(((ColumnProxy)element).getName()));
					appendStringWithSpace(out, ((Index)index).getColumnSortOrder((ColumnProxy) element));
				}
				appendNewLine(out, attachedToTable, 1);
				appendStringWithSpace(out, ')');
		   }
}
