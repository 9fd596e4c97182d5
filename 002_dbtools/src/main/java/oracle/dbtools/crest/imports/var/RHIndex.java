/*
 * Turns INDEX lines from an imported var file into relational Index objects on tables that were
 * already created, and fills in the matching DB2 index storage proxy. read() only collects
 * matching lines into the selected-line list and passes other types down the handler chain;
 * handle() later builds the index from a collected line. createIndex resolves the storage group,
 * vcat, table and ordered column list through the created-object map, then reuses or creates an
 * index and registers it under the line's general_id. fillElements copies storage attributes
 * through the fill helpers, and the numeric ones log a warning and leave the proxy unchanged when
 * a field does not parse. The fields columnNotExist and mapColumnSortType are reset at the start
 * of each createIndex call and set by getColumnFromSelected, so that method must run before they
 * are read.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.util.logging.Logger;

public class RHIndex extends RowHandler {
	public static final String OBJECT_TYPE="INDEX";
	/**
	 * Set to true by getColumnFromSelected when a column in the index's column set has no created
	 * Column; createIndex then builds nothing and leaves the line selected.
	 */
	private boolean columnNotExist=false;
	/**
	 * Maps each resolved Column to its COLJCT_5_SORT_TYPE string; only the value "1" turns into a
	 * DESC sort order when columns are added.
	 */
	private Hashtable mapColumnSortType;
    private Index index;
	private static final Logger LOGGER = new Logger(RHIndex.class);

	public RHIndex(Design designA, Fields f, List indexLinesA, Map createdIndexA, List selectedLinesA, List columnLinesA, Map createdColumnA, List primaryKeyLinesA,List commentLinesA) {
		super(designA, f, indexLinesA, createdIndexA, selectedLinesA, columnLinesA, createdColumnA, primaryKeyLinesA,commentLinesA);		
	}

	/**
	 * Matching is case-insensitive on the line type; an INDEX line is only queued here, and the
	 * index is built when handle() is called for it.
	 */
	public void read(VarFileLine line) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			addSelectedLine(line);
		} else {
			nextRead(line);
		}
	}

	public List getAllTypes() {
		List ret = new ArrayList();
		ret.add(OBJECT_TYPE);
		return ret;
	}

	public void handle(VarFileLine line, boolean withName) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			createIndex(line,withName);
		} else {
			nextHandler(line, withName);
		}
	}
	
	/**
	 * Builds nothing when the table is not yet created or a column is missing; in that case
	 * removeSelectedLine is not called, so the line stays in the selected list.
	 */
	private void createIndex(VarFileLine line, boolean withName) {
		columnNotExist=false;
		mapColumnSortType=new Hashtable();
		// The storage group and vcat may resolve to nothing; fillElements accepts null for both
		// and prefers the storage group when both are present.
		String storageGroupID = getField(line, "STORAGEGROUP");
		StorageGroupDB2 storageGroup = (StorageGroupDB2) getCreatedObject(storageGroupID);
		String vcatKey = getField(line, "VCAT");
		VCatDB2 vcat = (VCatDB2) getCreatedObject(vcatKey);
		String tableID = getField(line, "index_table_id");
		Table table = (Table) getCreatedObject(tableID);
		String columnSetID = getField(line, "coljct5");
		// This call must come before the columnNotExist test below, because it is the call that
		// sets the flag and fills mapColumnSortType.
		List columnList = getColumnFromSelected(columnSetID);
		if (table != null) {
			if (!columnNotExist) {
				// Without names, the index may belong to a primary key: the first primary-key line
				// whose trimmed primarykey_coljct5 equals this line's trimmed coljct5 (ignoring
				// case) supplies the general_id to look up.
				if (!withName) {
					index=null;
					String generalID=null;
					String coljct5key=getField(line, "coljct5").trim();
					// reuse the index created for a primary key on the same column set
					List primaryKeyLines=getAllPrimaryKeyLines();
					Iterator iter=primaryKeyLines.iterator();
					while (iter.hasNext()) {
						VarFileLine primaryKeyLine=(VarFileLine)iter.next();
						String primarykey_coljct5=getField(primaryKeyLine, "primarykey_coljct5").trim();
						if (coljct5key.equalsIgnoreCase(primarykey_coljct5)) {
							generalID=getField(primaryKeyLine, "general_id").trim();
							break; 
						}
					}
					index=(Index)getAllCreatedObjects().get(generalID);
					String i_name=getField(line, "index_name");
					// The primary key's index is reused only if it exists and has the same name,
					// ignoring case. For example, an existing "PK_EMP" with index_name "pk_emp" is
					// reused as is and gets no columns added; any other name makes a new index
					// with columns in ordinal order.
					if (index==null || !i_name.equalsIgnoreCase(index.getName())) {
						index = table.createIndex();
						Iterator iter2=columnList.iterator();
						while (iter2.hasNext()) {
							Column column=(Column)iter2.next();
							String colSort=(String)mapColumnSortType.get(column);
							index.add(column);
							if ("1".equalsIgnoreCase(colSort)) {
								index.setColumnSortOrder(column, "DESC");
							}
						}
						index.setName(i_name);
					}
					// The reused or new index is also registered under this line's own general_id,
					// so one Index can be reachable from both the primary key's id and the index
					// line's id.
					fillElements(line, index, table,storageGroup,vcat, true);
					addCreatedObject(getField(line, "general_id"), index);
					removeSelectedLine(line);
				} else {
					// With names, the lookup uses the index line's own general_id rather than a
					// primary key's.
					String generalID=getField(line, "general_id");
					index=(Index)getAllCreatedObjects().get(generalID);
					if (index!=null) {
						// If an index is already registered but the table holds no key object with
						// its ID, a fresh index is built on the table. In this case only columns
						// are added: the line stays selected and the created-object map keeps the
						// earlier index.
						if (table.getKeyObject(index.getObjectID())==null) {
							index = table.createIndex();
							Iterator iter2=columnList.iterator();
							while (iter2.hasNext()) {
								// Each column is added inside its own try, so a failure is logged
								// and the loop goes on with the next column; the index can end up
								// with fewer columns than the set.
								try {
									Column column=(Column)iter2.next();
									String colSort=(String)mapColumnSortType.get(column);
									index.add(column);
									if ("1".equalsIgnoreCase(colSort)) {
										index.setColumnSortOrder(column, "DESC");
									}
								} catch (Exception e) {
									StringBuffer sb=new StringBuffer("1 error adding columns in RHIndex.createIndex() ");
									sb.append(line.getLine());
									LOGGER.error(sb.toString(),e);
									importLog.addError("Error adding column to index "+index.toString());
								}
							}
						}
					} else {
						index = table.createIndex();
						Iterator iter2=columnList.iterator();
						while (iter2.hasNext()) {
							try {
								Column column=(Column)iter2.next();
								String colSort=(String)mapColumnSortType.get(column);
								index.add(column);
								if ("1".equalsIgnoreCase(colSort)) {
									index.setColumnSortOrder(column, "DESC");
								}
							} catch (Exception e) {
								StringBuffer sb=new StringBuffer("2 error adding columns in RHIndex.createIndex() ");
								sb.append(line.getLine());
								LOGGER.error(sb.toString(),e);
								importLog.addError("Error adding column to index "+index.toString());
							}
						}
						// This flag is passed as fillElements's withName argument, so on this path
						// the proxy's name is not set from index_name.
						boolean uniqueConstraint=false;
						fillElements(line, index, table,storageGroup,vcat, uniqueConstraint);
						addCreatedObject(getField(line, "general_id"), index);
						removeSelectedLine(line);
					}
				}
			}
		} 
	}
	
	/**
	 * Scans the selected COLJCT lines whose COLJCT_5_KEY equals columnSetID (ignoring case) and
	 * resolves each COLJCT_COLUMN_KEY to a created Column. The TreeMap orders the columns by
	 * ordinal: lines with ordinals 2 then 1 return [column of 1, column of 2]. A repeated ordinal
	 * keeps the later line's column, and a non-numeric ordinal throws NumberFormatException, which
	 * is not caught here.
	 */
	private List getColumnFromSelected(String columnSetID) {
		TreeMap treeMap = new TreeMap();
		List ret = new ArrayList();
		Iterator lineIter = getAllSelectedLines().iterator();
		String columnSortType;
		// The ordinal is read from the raw line text with field index 3 rather than by field name.
		Integer ORDNUMINDEX=new Integer(3);
		String coljict5key;
		int ordNum;
		while (lineIter.hasNext()) {
			VarFileLine line = (VarFileLine) lineIter.next();
			if (line.getType().equalsIgnoreCase("COLJCT")) {
				coljict5key=getField(line, "COLJCT_5_KEY");
				if (coljict5key.equalsIgnoreCase(columnSetID)) {
					String columnID = getField(line, "COLJCT_COLUMN_KEY");
					String generalID=columnID;
					Column col = (Column) getCreatedObject(generalID);
					columnSortType = getField(line, "COLJCT_5_SORT_TYPE");
					ordNum=Integer.parseInt(getField(line.getLine(), ORDNUMINDEX));
					if (col != null) {
						treeMap.put(new Integer(ordNum), col);
						mapColumnSortType.put(col, columnSortType);
					} else {
						columnNotExist=true;
					}
				}
			}
		}
		// Iterating the TreeMap keys yields ascending ordinals, which sets the column order of the
		// index.
		Iterator iter = treeMap.keySet().iterator();
		while (iter.hasNext()) {
			ContainedObject obj = (ContainedObject) treeMap.get((Integer) iter.next());
			if (obj!=null) {
				ret.add(obj);
			}
		}
		return ret;
	}

	/**
	 * Returns COLUMN_ORDNUM of the column line whose general_id equals columnID; unlike the other
	 * lookups, this match is case-sensitive. A badly formatted ordinal is logged and the scan goes
	 * on, and 0 is returned when no line matches.
	 */
	protected int getPosition(String columnID) {
		String generalID;
		Iterator columnLineIter = getAllColumnLines().iterator();
		while (columnLineIter.hasNext()) {
			VarFileLine line = (VarFileLine) columnLineIter.next();
			generalID=getField(line, "general_id");
			if (generalID.equals(columnID)) {
				try {
					return Integer.parseInt(getField(line, "COLUMN_ORDNUM"));
				} catch (NumberFormatException nfe) {
					StringBuffer sb=new StringBuffer("wrong Format in RHIndex.getPosition : ");
					sb.append(line.getLine());
					LOGGER.error(sb.toString(),nfe);
					importLog.addError("Wrong column position format near "+line);
				}
			}
		}

		return 0;
	}
	/**
	 * CLUSTERED 1 sets clustered, while 0 and any other number clear it; a non-numeric value only
	 * logs a warning. The field is parsed untrimmed here, whereas fillClusterType trims it.
	 */
	private void fillClustered(VarFileLine line,IndexProxyDB2 indexProxy) {
		int clustered = 0;
		try {
			clustered = Integer.parseInt(getField(line, "CLUSTERED"));
			switch (clustered) {
			case 0:
				indexProxy.setClustered(false);
				break;
			case 1:
				indexProxy.setClustered(true);
				break;
			default:
				indexProxy.setClustered(false);
			}
		} catch (NumberFormatException nfe) {
			StringBuffer sb=new StringBuffer("wrong Format in RHIndex.fillClustered : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(),nfe);
			importLog.addWarning("Wrong FILL CLUSTER format near "+line);
		}
	}
	
	/**
	 * Acts only when the trimmed CLUSTERED is "1": CLUSTER_TYPES[2] is used when some partition
	 * names this index as its part-index key, otherwise CLUSTER_TYPES[1].
	 */
	private void fillClusterType(VarFileLine line,IndexProxyDB2 indexProxy) {
        String CLUSTERED ="";
		try {
			CLUSTERED = getField(line, "CLUSTERED").trim();
			if (CLUSTERED.equals("1")) {
				List parts = getPartIndexKeys(getField(line, "general_id"));
				if (parts.size() > 0) {
					indexProxy.setClusterType(IndexProxyDB2.CLUSTER_TYPES[2]);
				} else {
					indexProxy.setClusterType(IndexProxyDB2.CLUSTER_TYPES[1]);
				}
			}			
		} catch (NumberFormatException nfe) {
			StringBuffer sb=new StringBuffer("wrong Format in RHIndex.fillClusterType : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(),nfe);
			importLog.addWarning("Wrong CLUSTER TYPE format near "+line);
		}
	}

	
	/**
	 * For each PARTITION_BOUNDARY line, searches all selected lines for the PARTITIONS line whose
	 * general_id matches the boundary's PARTID. It adds that PARTID when the partition's
	 * TABLESPACE_PART_INDEX_KEY equals general_id. The nested scan is quadratic in the number of
	 * selected lines, and a PARTID shared by several boundaries is added once per boundary.
	 */
	private List getPartIndexKeys(String general_id) {
		List availablePartitionParts = new ArrayList();
		String PARTITION_BOUNDARY_PARTID;
        VarFileLine partitionBoundaryLine = null;
		Iterator lineIter = getAllSelectedLines().iterator();
		while (lineIter.hasNext()) {
			VarFileLine line = (VarFileLine) lineIter.next();
			if (line.getType().equalsIgnoreCase("PARTITION_BOUNDARY")) {
				PARTITION_BOUNDARY_PARTID = getField(line, "PARTITION_BOUNDARY_PARTID");
				partitionBoundaryLine = null;
				Iterator partIter = getAllSelectedLines().iterator();
				VarFileLine partitionsLine = null;
				String tablespacePartIndexKey="";
				while (partIter.hasNext()) {
					partitionsLine = (VarFileLine) partIter.next();
					if (partitionsLine.getType().equalsIgnoreCase("PARTITIONS")) {
						String partitions_general_id = getField(partitionsLine, "general_id");
						if (partitions_general_id.equalsIgnoreCase(PARTITION_BOUNDARY_PARTID)) {
							tablespacePartIndexKey = getField(partitionsLine, "TABLESPACE_PART_INDEX_KEY");
							if (general_id.equalsIgnoreCase(tablespacePartIndexKey)) {
								availablePartitionParts.add(PARTITION_BOUNDARY_PARTID);
							}
						}
					}
				}
			}
		}
		return availablePartitionParts;
	}

	/**
	 * Only positive ratios are applied; 0 and negative values leave the proxy's existing ratio.
	 */
	private void fillClusteredRatio(VarFileLine line,IndexProxyDB2 indexProxy) {
		int custeredRatio = -1;
		try {
			custeredRatio = Integer.parseInt(getField(line, "CLUSTEREDRATIO"));
			if (custeredRatio > 0) {
				indexProxy.setClusterRatio(custeredRatio);
			}
		} catch (NumberFormatException nfe) {
			StringBuffer sb=new StringBuffer("wrong Format in RHIndex.fillClusterdRatio : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(),nfe);
			importLog.addWarning("Wrong CLUSTER RATIO format near "+line);
		}
	}

	/**
	 * Only 0 and 1 are mapped; any other number leaves the close setting unchanged.
	 */
	private void fillCloseRule(VarFileLine line,IndexProxyDB2 indexProxy) {
		int closeRule=0;
		try {
			closeRule = Integer.parseInt(getField(line, "CLOSERULE"));
			if (closeRule == 0) {
				indexProxy.setClose(false);
			} else if (closeRule == 1) {
				indexProxy.setClose(true);
			}
		} catch (NumberFormatException nfe) {
			StringBuffer sb=new StringBuffer("wrong Format in RHIndex.fillCloseRule : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(),nfe);
			importLog.addWarning("Wrong FILL CLOSE RULE format near "+line);
		}
	}

	/**
	 * Writes into the proxy's storage template, so fillElements must have set a template before
	 * calling this; values other than 0 and 1 are ignored.
	 */
	private void fillEraseRule(VarFileLine line,IndexProxyDB2 indexProxy) {
		int eraseRule=0;
		try {
			eraseRule = Integer.parseInt(getField(line, "ERASERULE"));
			if (eraseRule == 0) {
				indexProxy.getStorageTemplate().setSgErase(false);
			} else if (eraseRule == 1) {
				indexProxy.getStorageTemplate().setSgErase(true);
			}
		} catch (NumberFormatException nfe) {
			StringBuffer sb=new StringBuffer("wrong Format in RHIndex.fillEraseRule : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(),nfe);
			importLog.addWarning("Wrong FILL ERASE RULE format near "+line);
		}
	}

	/**
	 * Zero is accepted here, while negative values are skipped.
	 */
	private void fillFreepage(VarFileLine line,IndexProxyDB2 indexProxy) {
		int freepage=0;
		try {
			freepage = Integer.parseInt(getField(line, "FREEPAGE"));
			if (freepage >= 0) {
				indexProxy.getStorageTemplate().setFreePage(freepage);
			}
		} catch (NumberFormatException nfe) {
			StringBuffer sb=new StringBuffer("wrong Format in RHIndex.fillFreepage : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(),nfe);
			importLog.addWarning("Wrong FILL FREE PAGE format near "+line);
		}
	}

	/**
	 * Only a positive interval is applied.
	 */
	private void fillInterval(VarFileLine line,IndexProxyDB2 indexProxy) {
		int interval=0;
		try {
			interval = Integer.parseInt(getField(line, "INTERVAL"));
			if (interval > 0) {
				indexProxy.setMaintenanceInterval(interval);
			}
		} catch (NumberFormatException nfe) {
			StringBuffer sb=new StringBuffer("wrong Format in RHIndex.fillInterval : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(),nfe);
			importLog.addWarning("Wrong FILL INTERVAL format near "+line);
		}
	}

	private void fillPctfree(VarFileLine line,IndexProxyDB2 indexProxy) {
		int pctFree=0;
		try {
			pctFree = Integer.parseInt(getField(line, "PCTFREE"));
			if (pctFree >= 0) {
				indexProxy.getStorageTemplate().setPctFree(pctFree);
			}
		} catch (NumberFormatException nfe) {
			StringBuffer sb=new StringBuffer("wrong Format in RHIndex.fillPctfree : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(),nfe);
			importLog.addWarning("Wrong FILL PCT FREE format near "+line);
		}
	}

	/**
	 * Any value from 0 upward is applied, and 0 counts as a valid primary quantity.
	 */
	private void fillPriqty(VarFileLine line,IndexProxyDB2 indexProxy) {
		int priQty=-1;
		try {
			priQty = Integer.parseInt(getField(line, "PRIQTY"));
			if (priQty > -1) {
				indexProxy.getStorageTemplate().setSgPriqty(priQty);
			}
		} catch (NumberFormatException nfe) {
			StringBuffer sb=new StringBuffer("wrong Format in RHIndex.fillPriqty : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(),nfe);
			importLog.addWarning("Wrong FILL PRIQTY format near "+line);
		}
	}

	/**
	 * Same rule as the primary quantity: any value above -1 is applied.
	 */
	private void fillSecqty(VarFileLine line,IndexProxyDB2 indexProxy) {
		int secQty=-1;
		try {
			secQty = Integer.parseInt(getField(line, "SECQTY"));
			if (secQty > -1) {
				indexProxy.getStorageTemplate().setSgSeqty(secQty);
			}
		} catch (NumberFormatException nfe) {
			StringBuffer sb=new StringBuffer("wrong Format in RHIndex.fillSecqty : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(),nfe);
			importLog.addWarning("Wrong FILL SECQTY format near "+line);
		}
	}

	private void fillSpaceAlloc(VarFileLine line,IndexProxyDB2 indexProxy) {
		int spaceAlloc=0;
		try {
			spaceAlloc = Integer.parseInt(getField(line, "SPACE_ALLOC"));
			if (spaceAlloc >= 0) {
				indexProxy.setSpaceAllocationInterval(spaceAlloc);
			}
		} catch (NumberFormatException nfe) {
			StringBuffer sb=new StringBuffer("wrong Format in RHIndex.fillSpaceAlloc : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(),nfe);
			importLog.addWarning("Wrong FILL SPACE ALLOC format near "+line);
		}
	}

	/**
	 * The original text is kept and suffixed with " K" once it parses positive; for example,
	 * "4096" becomes "4096 K" and "04" becomes "04 K".
	 */
	private void fillPieceSize(VarFileLine line,IndexProxyDB2 indexProxy) {
		String pieceSize = "";
		int pieceSizeInt=0;
		try {
			pieceSize = getField(line, "PIECESIZE");
			pieceSizeInt = Integer.parseInt(pieceSize);
			if (pieceSizeInt > 0) {
				indexProxy.setPieceSize(pieceSize + " K");				
			}
		} catch (NumberFormatException nfe) {
			StringBuffer sb=new StringBuffer("wrong Format in RHIndex.fillPieceSize : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(),nfe);
			importLog.addWarning("Wrong FILL PIECE SIZE format near "+line);
		}
	}

	/**
	 * BG_CACHE 1 and 2 select the matching GBCACHE entry; other numbers leave the template
	 * unchanged.
	 */
	private void fillGBCache(VarFileLine line,IndexProxyDB2 indexProxy) {
		int gbCacheInt=0;
		try {
			gbCacheInt = Integer.parseInt(getField(line, "BG_CACHE"));
			if (gbCacheInt == 1) {
				indexProxy.getStorageTemplate().setGbCache(StorageTemplateDB2.GBCACHE[1]);
			} else if (gbCacheInt == 2) {
				indexProxy.getStorageTemplate().setGbCache(StorageTemplateDB2.GBCACHE[2]);
			}
		} catch (NumberFormatException nfe) {
			StringBuffer sb=new StringBuffer("wrong Format in RHIndex.fillGBCache : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(),nfe);
			importLog.addWarning("Wrong FILL GB CACHE format near "+line);
		}
	}

	private void fillDefer(VarFileLine line,IndexProxyDB2 indexProxy) {
		int deferInt=0;
		try {
			deferInt = Integer.parseInt(getField(line, "DEFER"));
			if (deferInt == 0) {
				indexProxy.setDefer(false);
			} else if (deferInt == 1) {
				indexProxy.setDefer(true);
			}
		} catch (NumberFormatException nfe) {
			StringBuffer sb=new StringBuffer("wrong Format in RHIndex.fillDefer : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(),nfe);
			importLog.addWarning("Wrong FILL DEFER format near "+line);
		}
	}

	/**
	 * Reads uniqueness from one of two line layouts, chosen by the IS_COOL field constant. With
	 * 1000, each COLUMN_SET line whose general_id equals COLUMNSET_KEY decides: "1" marks the
	 * index unique, and "2" also sets where-not-null. Otherwise cool_unique "1" marks it unique
	 * whatever constraint holds, and cool_where_not_null "1" sets where-not-null on its own.
	 */
	private void fillUnique(IndexProxyDB2 indexProxy, Index index,VarFileLine line) {
		String cool_where_not_null = null;
		String constraint = null;
		String cool_unique = null;
        String coljct5 = null;
        String allconstraints = null;
		if (((Integer) getFieldConstants().get("IS_COOL")).intValue() == 1000) {
			String columnset_key = getField(line, "COLUMNSET_KEY").trim();
			Iterator lineIter = getAllSelectedLines().iterator();
			while (lineIter.hasNext()) {
				VarFileLine sline = (VarFileLine) lineIter.next();
				if (sline.getType().equalsIgnoreCase("COLUMN_SET") && columnset_key.equalsIgnoreCase(getField(sline, "general_id"))) {
					String cs_colset_unique = getField(sline, "COLUMNSET_COLSET_UNIQUE").trim();
					if (cs_colset_unique.equals("1")) {
						index.setIndexState("Unique Plain Index");						
					} else if (cs_colset_unique.equals("2")) {
						index.setIndexState("Unique Plain Index");
						indexProxy.setWhereNotNull(true);
					}
				}
			}
		} else {
			cool_where_not_null = getField(line, "cool_where_not_null").trim();			
			cool_unique = getField(line, "cool_unique").trim();
			constraint = getField(line, "constraint").trim();
			if (cool_unique.equals("1")) {
				if (constraint.equals("1")) {
					index.setIndexState("Unique Plain Index");
				} else {
					index.setIndexState("Unique Plain Index");
				}
			} 
			if (cool_where_not_null.equals("1")) {
				indexProxy.setWhereNotNull(true);				
			}
		}
	}

	/**
	 * The buffer pool is set only when it was already created; otherwise the proxy keeps its
	 * current one.
	 */
	private void fillBufferpool(VarFileLine line,IndexProxyDB2 indexProxy) {
		String bp=getField(line, "BUFFERPOOL");
		BufferPoolDB2 bufferPool=(BufferPoolDB2)getCreatedObject(bp);
		if (bufferPool!=null) {
			indexProxy.setBufferPool(bufferPool);
		}
	}

	/**
	 * Every TEXT line whose general_id matches overwrites the RDBMS comment, so the last matching
	 * line wins.
	 */
	private void fillCommentOn(VarFileLine line,IndexProxyDB2 indexProxy) {
        String commentID =getField(line, "TEXT");
        Iterator lineIter = getAllSelectedLines().iterator();
        VarFileLine commentLine = null;
		while (lineIter.hasNext()) {
			commentLine = (VarFileLine) lineIter.next();
			if (commentLine.getType().equalsIgnoreCase("TEXT")) {
				if (getField(commentLine, "general_id").equalsIgnoreCase(commentID)) {
					indexProxy.setCommentInRDBMS(getField(commentLine, "text_comment"));
				}
			}
		}
	}

	/**
	 * With IS_COOL 1000, the owner is keyed by the CREATE_BY name and created once, then cached in
	 * the created-object map so later indexes by the same creator share it. Otherwise the owner is
	 * copied from the table's proxy, which assumes that proxy exists in the storage design.
	 */
	private void fillOwner(VarFileLine line,IndexProxyDB2 indexProxy,Table table) {
		if (((Integer) getFieldConstants().get("IS_COOL")).intValue() == 1000) {
			String ownerName = getField(line, "CREATE_BY");
		    String ownerID = ownerName;
			Owner owner = (Owner) getAllCreatedObjects().get(ownerID);
			if (owner == null) {
				AbstractStorageDesignDB2 asDesign = (AbstractStorageDesignDB2) indexProxy.getStorageDesign();
				owner = (Owner) asDesign.getOwnerSet().createElement(null);
				owner.setName(ownerName);
                addCreatedObject(ownerID, owner);
			}
            indexProxy.setOwner(owner);
        } else {
			TableProxyDB2 tp=(TableProxyDB2)indexProxy.getStorageDesign().getTableProxySet().getProxy(table.getObjectID());
			indexProxy.setOwner(tp.getOwner());
		}
	}

	/**
	 * UPDATE_RATE is a fraction scaled to percent: "0.25" becomes 25.0. The range is not checked.
	 */
	private void fillUpdateRate(VarFileLine line,IndexProxyDB2 indexProxy) {
		float updateRate=0;
		try {
			updateRate=Float.parseFloat(getField(line, "UPDATE_RATE"));
			indexProxy.setUpdateRatePercent(updateRate*100);
		} catch (NumberFormatException nfe) {
			StringBuffer sb=new StringBuffer("wrong Format in RHIndex.fillUpdateRate : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(),nfe);
			importLog.addWarning("Wrong FILL UPDATE RATE format near "+line);
		}
	}

	/**
	 * Sets the comment and creator fields on the Index, then works on its DB2 proxy. When the
	 * selected site's storage design has no proxy for the index, nothing more is done. Here
	 * withName controls only whether the proxy takes the line's index_name.
	 */
	protected void fillElements(VarFileLine line, Index index, Table table,StorageGroupDB2 storageGroup, VCatDB2 vcat, boolean withName) {
		index.setComment(getComment(line));
        setCreatorChanger(index,line);
		RDBMSSite site = getDesign().getSelectedRDBMSSite();
		// The selected site's storage design is cast to StorageDesignDB2v70, so the import expects
		// that storage design type.
		StorageDesignDB2v70 sDesign = (StorageDesignDB2v70)getDesign().getStorageDesign(site);
		IndexProxyDB2 indexProxy = (IndexProxyDB2)sDesign.getIndexProxySet().getProxy(index.getObjectID());
		if (indexProxy != null) {
			indexProxy.setAllowIntegrityIndexNR(false);
			if (withName) {
				indexProxy.setName(getField(line, "index_name"));
			}
			indexProxy.setNoIntegrity(true);
			// A fresh storage template must be in place before the fill calls below, because
			// several of them write into getStorageTemplate().
			indexProxy.setStorageTemplate(sDesign.getStorageTemplateSet().createStorageTemplate());
			if (storageGroup!=null) {
				indexProxy.getStorageTemplate().setStorageGroup(storageGroup);
			} else if (vcat!=null){
				indexProxy.getStorageTemplate().setVCat(vcat);
			}
			fillOwner(line,indexProxy,table);
			// Uniqueness from the line is applied only to indexes not already marked as primary
			// key or unique.
			if (!index.isPK() && !index.isUnique()) {
				fillUnique(indexProxy, index,line);
			}
			fillClustered(line,indexProxy);
			fillClusterType(line,indexProxy);
			fillClusteredRatio(line,indexProxy);
            indexProxy.setCreatedBy(getField(line, "CREATE_BY"));
			fillCloseRule(line,indexProxy);
			fillEraseRule(line, indexProxy);
			fillFreepage(line, indexProxy);
			fillInterval(line, indexProxy);
			fillPctfree(line,indexProxy);
			fillPriqty(line,indexProxy);
			fillSecqty(line, indexProxy);
			fillSpaceAlloc(line, indexProxy);
			fillPieceSize(line,indexProxy);
			fillDefer(line, indexProxy);
			fillGBCache(line, indexProxy);
			fillBufferpool(line,indexProxy);
			fillUpdateRate(line,indexProxy);
			fillCommentOn(line,indexProxy);

			// share an equal existing storage template instead of keeping a duplicate
			StorageTemplateDB2 st=sDesign.getStorageTemplateSet().removeIfExistEqual(indexProxy.getStorageTemplate());
			if (st!=indexProxy.getStorageTemplate()) {
				indexProxy.setStorageTemplate(st);
			}
		}
	}

	/**
	 * An INDEX_TEXT_ID of "0" means no comment and gives an empty string; otherwise the TEXT
	 * comment line is looked up, and the result stays null if none is found.
	 */
	private String getComment(VarFileLine line) {
		VarFileLine c = null;
		String comment = null;
		if (!getField(line, "INDEX_TEXT_ID").equalsIgnoreCase("0")) {
			c = getCommentLine(getField(line, "INDEX_TEXT_ID"), "TEXT");
			if (c != null) {
				comment = getField(c, "text_comment");
			}
		} else {
			comment = "";
		}

		return comment;
	}
}
