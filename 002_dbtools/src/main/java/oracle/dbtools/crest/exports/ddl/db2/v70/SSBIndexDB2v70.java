/*
 * Builds DB2 CREATE INDEX statements for a design, along with optional COMMENT ON INDEX
 * statements. doAppend accepts a model Index or its DB2 index proxy and resolves the other one
 * through the storage design. It stores that design in m_sd and then calls the append helpers in
 * the order the clauses appear in the statement. Every helper formats names through m_sd, so
 * doAppend or appendIndexForConstraint must have set it first. appendIndexForConstraint is a
 * second path, for constraint indexes: it writes only the name, table and column list, and finds
 * the columns through a given table proxy.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexPartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBIndexDB2v70 extends AbstractSSBDB2 {

	/**
	 * Storage design of the index currently being written. It is reassigned on each doAppend and
	 * appendIndexForConstraint call and is read by every helper that formats a name.
	 */
	AbstractStorageDesignDB2 m_sd;
	@Override
	public boolean canHandle(Object obj) {
		// Model indexes that back foreign keys are refused whatever their generate flag; proxies
		// are accepted on their own generate flag alone.
		if (obj instanceof Index) {
			// FK indexes are not generated here
			if (!((Index) obj).isFK() && ((Index)obj).isMarkedGenerate()) {
				return true;
			}
		} else if (obj instanceof IndexProxy) {
			if (((IndexProxy) obj).isMarkedGenerate()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void doAppend(StringBuffer buf, Object obj, boolean showSQL) {
		Index i = null;
		IndexProxyDB2 ip = null;

		// For a model index, the DB2 proxy is looked up by the index's object ID in the design's
		// index proxy set; for a proxy, the model index is taken from it. Any other object,
		// including a proxy that is not the DB2 kind, leaves both null and nothing is written.
		if (obj instanceof Index) {
			i = (Index) obj;
			m_sd = (AbstractStorageDesignDB2) getStorageDesign(i);
			ip = (IndexProxyDB2) m_sd.getIndexProxySet().getProxy(i.getObjectID());

		} else if (obj instanceof IndexProxyDB2) {
			ip = (IndexProxyDB2) obj;
			i = (Index)ip.getObject();
			m_sd = (AbstractStorageDesignDB2)getStorageDesign(ip);
		}

		// If the proxy lookup returned null or the index has no elements, control falls to the
		// error branch below, which reports either case as "has no columns".
		if ((i != null && ip != null) && i.getElementsCollection().size() > 0) {
			if (ip.isMarkedGenerate()) {
				// A comment changed on the proxy takes precedence over the model index comment.
				if (ip.isCommentChanged()) {
					appendComment(buf, ip);
				} else {
					appendComment(buf, i);
				}
				appendCreate(buf);
				// UNIQUE and WHERE NOT NULL are written before the INDEX keyword, so these two
				// calls must stay ahead of it.
				appendUnique(buf, ip);
				appendNotNull(buf, ip);
				appendStringWithSpace(buf, "INDEX");
				appendStringWithSpace(buf, m_sd.getFormatedName(ip.getLongName()));
				appendTable(buf, i, showSQL);
				// Passes true as showSQL, so the column list gets the same newline handling
				// whatever the caller's flag is.
				appendElementList(buf, i, ip, true);	
				// The USING, FREEPAGE/PCTFREE, GBPCACHE and DEFINE helpers each write nothing when
				// the proxy has no storage template.
				appendUsingBlock(buf, ip.getStorageTemplate(), showSQL);
				appendFreeBlock(buf, ip.getStorageTemplate(), showSQL);
				appendGbpCacheBlock(buf, ip.getStorageTemplate(), showSQL);
				appendDefine(buf, ip.getStorageTemplate(), showSQL);
				appendCluster(buf, ip, showSQL);
				appendBufferPool(buf, ip, showSQL);
				appendClose(buf, ip, showSQL);
				appendDefer(buf, ip, showSQL);
				appendCopy(buf, ip, showSQL);
				appendPieceSize(buf, ip, showSQL);
				appendNewLine(buf, showSQL, 0);
				appendLineFinisher(buf, showSQL);
				// Counts one created index per CREATE statement; the error path increments the
				// error counter instead.
				DDLFileMaker.incrementCreateIndex();
				// The COMMENT ON statement follows the line finisher as a separate statement, and
				// is written only when the application settings ask for comments in the database.
				if (i.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
					appendIndexComment(buf, i, ip, showSQL);
				}
			} else
				// Index comments
				if (i.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
					// A proxy not marked for generation still gets its comment statement, though
					// no CREATE INDEX is written for it.
					appendIndexComment(buf, i, ip, showSQL);
				}
		} else {
			if (i != null) {
				appendNewLine(buf, showSQL, 0);
				buf.append("-- Error - Index ");
				// Names the index as container name, a dot, then index name, each formatted by the
				// storage design.
				buf.append(m_sd.getFormatedName(i.getContainerWithKeyObject().getName()) + "." + m_sd.getFormatedName(i.getName()));
				buf.append(" has no columns");
				appendNewLine(buf, showSQL, 0);
				DDLFileMaker.incrementErrors();
			}
		}
	}

	/**
	 * Prefers the proxy comment when it was changed. Otherwise uses the model comment, and only if
	 * it is non-blank after trimming. The comment text is placed between quotes, with each quote doubled.
	 */
	private void appendIndexComment(StringBuffer buf, Index i, IndexProxyDB2 ip, boolean showSQL) {
		if (ip != null && ip.isCommentInRDBMSChanged()) {
			appendNewLine(buf, showSQL, 0);
			appendStringWithSpace(buf, "COMMENT ON");
			appendStringWithSpace(buf, "INDEX");
			appendStringWithSpace(buf, m_sd.getFormatedName(ip.getLongName()));
			appendStringWithSpace(buf, "IS");
			appendString(buf, '\'');
			appendString(buf, replaceSingleQuote(ip.getCommentInRDBMS()));
			appendStringWithSpace(buf, '\'');
			appendNewLine(buf, showSQL, 0);
			appendLineFinisher(buf, showSQL);
		} else if (i != null && !"".equalsIgnoreCase(i.getCommentInRDBMS().trim())) {
			appendNewLine(buf, showSQL, 0);
			appendStringWithSpace(buf, "COMMENT ON");
			appendStringWithSpace(buf, "INDEX");
			appendStringWithSpace(buf, m_sd.getFormatedName(i.getLongName()));
			appendStringWithSpace(buf, "IS");
			appendString(buf, '\'');
			appendString(buf, replaceSingleQuote(i.getCommentInRDBMS()));
			appendStringWithSpace(buf, '\'');
			appendNewLine(buf, showSQL, 0);
			appendLineFinisher(buf, showSQL);
		}
	}

	protected void appendTable(StringBuffer buf, Index i, boolean showSQL) {
		// The index's top-level container is cast to Table and its proxy is found by object ID.
		// Without a proxy the line break is still written, but there is no ON clause.
		Table t = (Table) i.getTopLevelContainer();
		TableProxy tp = (TableProxy) m_sd.getTableProxySet().getProxy(t.getObjectID());
		
		appendNewLine(buf, showSQL, 1);

		if (tp != null) {
			appendStringWithSpace(buf, "ON");
			appendStringWithSpace(buf, m_sd.getFormatedName(tp.getLongName()));
		}
	}
	
	protected void appendElementList(StringBuffer buf, Index i, IndexProxyDB2 ip, boolean showSQL) {
		
		// if there is an index expression use it (avoids using a column proxy)
		if (i.hasIndexExpression()) {
            appendStringWithSpace(buf, '(');
            appendString(buf, i.getIndexExpression());
            appendStringWithSpace(buf, ')');
		} else {
			// Columns come from the index proxy, each followed by its sort order from the model
			// index. A comma follows every column but the last, so three columns give two commas.
			ColumnProxy[] cps = ip.getColumnProxies();

			Object a = null;

			appendNewLine(buf, showSQL, 1);
			appendStringWithSpace(buf, '(');
			for (int z = 0; z < cps.length; z++) {
				ColumnProxy cp = cps[z];
				appendNewLine(buf, showSQL, 1);

				appendString(buf, ' ');
				appendStringWithSpace(buf, m_sd.getFormatedName(cp.getName()));
				appendStringWithSpace(buf, i.getColumnSortOrder(cp));

				if (z < (cps.length - 1))
					appendComma(buf);
			}
			appendNewLine(buf, showSQL, 1);
			appendStringWithSpace(buf, ')');
		}
	}

	protected void appendUnique(StringBuffer buf, IndexProxyDB2 ip) {
		if (ip.isUnique()) {
			appendStringWithSpace(buf, "UNIQUE");
		}
	}

	protected void appendNotNull(StringBuffer buf, IndexProxyDB2 ip) {
		// WHERE NOT NULL needs both the unique-plain-index flag and the where-not-null flag.
		if (ip.isUniquePlainIndex() && ip.isWhereNotNull()) {
			appendStringWithSpace(buf, "WHERE NOT NULL");
		}
	}
	
	protected void appendUsingBlock(StringBuffer buf, StorageTemplateDB2 st, boolean stored) {
		// A VCAT takes precedence over a storage group. PRIQTY, SECQTY and ERASE are written only
		// with a storage group, and with neither nothing is written.
		if (st != null) {
			VCatDB2 vCat = st.getVCat();
			if (vCat != null) {
				appendNewLine(buf, stored, 2);
				appendStringWithSpace(buf, "USING");
				appendStringWithSpace(buf, "VCAT");
				appendStringWithSpace(buf, m_sd.getFormatedName(vCat.getName()));
			} else {
				StorageGroupDB2 sg = st.getStorageGroup();
				if (sg != null) {				
					appendNewLine(buf, stored, 2);
					appendStringWithSpace(buf, "USING");
					appendStringWithSpace(buf, "STOGROUP");
					appendStringWithSpace(buf, m_sd.getFormatedName(sg.getLongName()));
					appendNewLine(buf, stored, 2);
					appendStringWithSpace(buf, "PRIQTY");
					appendStringWithSpace(buf, st.getSgPriqty());
					appendNewLine(buf, stored, 2);
					appendStringWithSpace(buf, "SECQTY");
					appendStringWithSpace(buf, st.getSgSeqty());
					appendNewLine(buf, stored, 2);
					appendStringWithSpace(buf, "ERASE");
					appendStringWithSpace(buf, st.isSgErase() ? "YES" : "NO");
				}
			}
		}
	}
	
	protected void appendFreeBlock(StringBuffer buf, StorageTemplateDB2 st, boolean stored) {
		if (st != null) {
			appendNewLine(buf, stored, 2);
			appendStringWithSpace(buf, "FREEPAGE");
			appendStringWithSpace(buf, st.getFreePage());
			appendNewLine(buf, stored, 2);
			appendStringWithSpace(buf, "PCTFREE");
			appendStringWithSpace(buf, st.getPctFree());
		}
	}

	protected void appendGbpCacheBlock(StringBuffer buf, StorageTemplateDB2 st, boolean stored) {
		// GBPCACHE is left out when the template's value is the empty string.
		if (st != null && !"".equalsIgnoreCase(st.getGbCache())) {
			appendNewLine(buf, stored, 2);
			appendStringWithSpace(buf, "GBPCACHE");
			appendStringWithSpace(buf, st.getGbCache());
		}
	}
	
	protected void appendDefine(StringBuffer buf, StorageTemplateDB2 st, boolean stored) {
		// The clause is written only when define is false, so it always reads DEFINE NO.
		if (st != null && !st.isDefine()) {
			appendNewLine(buf, stored, 2);
			appendStringWithSpace(buf, "DEFINE");
			appendStringWithSpace(buf, st.isDefine() ? "YES" : "NO");
		}
	}

	protected void appendCluster(StringBuffer buf, IndexProxyDB2 ip, boolean stored) {
		// Any cluster type other than NONE, compared ignoring case, writes CLUSTER. Partition
		// definitions follow only for the third entry of CLUSTER_TYPES and only when the proxy
		// reports at least one part.
		if (!ip.getClusterType().equalsIgnoreCase("NONE")) {
			appendNewLine(buf, stored, 1);
			appendStringWithSpace(buf, "CLUSTER");
			if (ip.getClusterType().equalsIgnoreCase(IndexProxyDB2.CLUSTER_TYPES[2])) {		
				if (ip.getNumParts() > 0) {
					appendPartitions(buf, ip, stored);
				}
			}
		}
	}
	
	protected void appendPartitions(StringBuffer buf, IndexProxyDB2 ip, boolean stored) {
		// Each partition is written as PART, its number, VALUES and its constants in parentheses,
		// then that partition's own USING, FREEPAGE/PCTFREE and GBPCACHE clauses. Commas separate
		// partitions, with none after the last.
		IndexPartitionDB2[] partitions = ip.getPartitions();
		
		appendNewLine(buf, stored, 1);
		appendStringWithSpace(buf, '(');
		
		for (int i = 0; i < partitions.length; i++) {
			IndexPartitionDB2 ipd = partitions[i];
			appendNewLine(buf, stored, 1);
			appendStringWithSpace(buf, "PART");
			appendStringWithSpace(buf, ipd.getPartNumber());
			appendStringWithSpace(buf, "VALUES");
			appendStringWithSpace(buf, '(');
			appendStringWithSpace(buf, ipd.getPartConstants());
			appendStringWithSpace(buf, ')');
			
			appendUsingBlock(buf, ipd.getStorageTemplate(), stored);
			appendFreeBlock(buf, ipd.getStorageTemplate(), stored);
			appendGbpCacheBlock(buf, ipd.getStorageTemplate(), stored);
			
			if (i < (partitions.length - 1))
				appendComma(buf);
		}
		
		appendNewLine(buf, stored, 1);
		appendStringWithSpace(buf, ')');
	}
	
	protected void appendBufferPool(StringBuffer buf, IndexProxyDB2 ip, boolean stored) {
		BufferPoolDB2 bp = ip.getBufferPool();
		if (bp != null) {
			appendNewLine(buf, stored, 1);
			appendStringWithSpace(buf, "BUFFERPOOL");
			appendStringWithSpace(buf, m_sd.getFormatedName(bp.getLongName()));
		}
	}
	
	protected void appendClose(StringBuffer buf, IndexProxyDB2 ip, boolean stored) {
		// Written only when close is false, so the clause always reads CLOSE NO.
		if (!ip.isClose()) {
			appendNewLine(buf, stored, 1);
			appendStringWithSpace(buf, "CLOSE");
			appendStringWithSpace(buf, ip.isClose() ? "YES" : "NO");
		}
	}
	
	protected void appendDefer(StringBuffer buf, IndexProxyDB2 ip, boolean stored) {
		// Unlike the other clauses here, DEFER is written unconditionally, as YES or NO.
		appendNewLine(buf, stored, 1);
		appendStringWithSpace(buf, "DEFER");
		appendStringWithSpace(buf, ip.isDefer() ? "YES" : "NO");	
	}
	
	protected void appendCopy(StringBuffer buf, IndexProxyDB2 ip, boolean stored) {
		// Written only when copy is true, so the clause always reads COPY YES.
		if (ip.isCopy()) {
			appendNewLine(buf, stored, 1);
			appendStringWithSpace(buf, "COPY");
			appendStringWithSpace(buf, ip.isCopy() ? "YES" : "NO");	
		}
	}
	
	protected void appendPieceSize(StringBuffer buf, IndexProxyDB2 ip, boolean stored) {
		// A piece size of exactly one space means no PIECESIZE clause; any other value is written
		// as it is.
		if (!ip.getPieceSize().equalsIgnoreCase(" ")) {
			appendNewLine(buf, stored, 1);
			appendStringWithSpace(buf, "PIECESIZE");
			appendStringWithSpace(buf, ip.getPieceSize());
		}
	}

	/**
	 * Writes a reduced CREATE INDEX for a constraint index: the name, an optional UNIQUE, the
	 * table and the columns, with no storage clauses. OID key indexes and indexes not marked for
	 * generation produce nothing.
	 */
	public void appendIndexForConstraint(StringBuffer buf, Index i, TableProxy tp, boolean showSQL) {
		StringBuffer sql = new StringBuffer();
        String commentStr = "";
        
		Object ip = null;
		Index i1 = i;
	    
	    // The index name is formatted through the index's own storage design, while the error text
	    // and the column names use m_sd, taken from the table proxy.
	    StorageDesign sd = getStorageDesign(i);
		
		if (i1 != null && !i1.isOidKey()) {
			m_sd = (AbstractStorageDesignDB2)tp.getStorageDesign();
            
            if (i1.isMarkedGenerate()) {
                if(i1.getElements().length > 0) {
					String indexName = i1.getName();
				    // Names shorter than 18 characters get an X appended, so a 17-character name
				    // becomes 18 and a 10-character name becomes 11; a name of exactly 18 is kept.
				    // A longer name gets an error comment ahead of it, and its statement is still
				    // generated.
				    if (indexName.length() < 18) {
				        indexName = indexName + "X";
				    }
                    if (indexName.length() > 18) {
                        appendNewLine(buf, showSQL, 0);
                        appendStringWithSpace(buf, "--  ERROR: Index name length exceeds maximum allowed length(18)");
                        appendNewLine(buf, showSQL, 0);
                        DDLFileMaker.incrementErrors();
                    }

                    appendStringWithSpace(sql, "CREATE");
                    // UNIQUE is added only for the index states "Primary Constraint" and "Unique
                    // Constraint".
                    if ("Primary Constraint".equals(i1.getIndexState()) || "Unique Constraint".equals(i1.getIndexState())) {
                        appendStringWithSpace(sql, "UNIQUE");
                    }
                    appendStringWithSpace(sql, "INDEX");
                    appendStringWithSpace(sql,sd.getFormatedName(indexName));

					// The text up to and including the index name is captured before ON and the
					// columns are added, then handed to appendToBuffer together with the full
					// statement.
					commentStr = sql.toString();
					appendTable(sql, i1, true);
					appendConstraintElementList(sql, i1, tp, true);

					appendNewLine(sql, showSQL, 0);
					appendLineFinisher(sql, showSQL);
					appendToBuffer(buf, sql, commentStr);
					DDLFileMaker.incrementCreateIndex();
                } else {
                    appendNewLine(buf, showSQL, 0);
                    buf.append("-- Error - Index ");
                    buf.append(m_sd.getFormatedName(i1.getName()));
                    buf.append(" has no columns");
                    appendNewLine(buf, showSQL, 0);
                    DDLFileMaker.incrementErrors();
                }
           }
        }
	}


	/**
	 * Columns come from the model index's elements, each mapped by object ID to the table proxy's
	 * column proxy; columns without a proxy are dropped. If none remain, a "-- No Columns" line
	 * comes before an empty pair of parentheses.
	 */
	private void appendConstraintElementList(StringBuffer buf, Index i, TableProxy tp, boolean showSQL) {
		Object a = null;
	      List<ColumnProxy> cpList = new ArrayList<>();

		        for (Column c : (Collection<Column>) i.getElementsCollectionImmutable()) {
		        	// get the column proxy from the table
		        	ColumnProxy cp = tp.getColumnProxy(c.getObjectID());
		        	
		            if (cp != null)
		                cpList.add(cp);
		        }

		    Object[] cps = cpList.toArray();   

		    appendNewLine(buf, showSQL, 1);
		    if (cps.length < 1) {
		    	appendStringWithSpace(buf, "-- No Columns");
		    	appendNewLine(buf, showSQL, 1);
		    }
		    appendStringWithSpace(buf, '(');
		        for(int z=0;z < cps.length; z++) {
		            // A comma goes before every column after the first, which yields the same
		            // separators as appendElementList.
		            if(z != 0)
		                appendStringWithSpace(buf, ',');
		            ColumnProxy cp = (ColumnProxy)cps[z];
		            appendNewLine(buf, showSQL, 1);
		            
		            appendString(buf, ' ');
		            appendStringWithSpace(buf, m_sd.getFormatedName(cp.getName()));
		            appendStringWithSpace(buf, i.getColumnSortOrder(cp));
		        }
		        
		        appendNewLine(buf, showSQL, 1);
		        appendStringWithSpace(buf, ')');
	}

}
