/*
 * Builds Oracle CREATE INDEX statements as text, appending them to a caller's StringBuffer. For an
 * Index or an IndexProxyOraclev9i, doAppend finds the matching proxy and writes a comment and any
 * error lines into the target buffer. It then assembles the statement in a sub-buffer, in this
 * order: the ON clause, the column list or expression with any spatial or domain-index clauses,
 * and, for plain indexes only, the GLOBAL or LOCAL partition clauses and the storage attributes.
 * The storageDesign field is set at the start of each generation, and every helper reads it for
 * name formatting and local-index property lookups. appendIndexForConstraint is a second entry
 * point for primary key, unique and foreign key constraint indexes. Created statements and errors
 * are counted through DDLFileMaker's static counters.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBIndexOraclev9i extends AbstractSSBOracle {
	/**
	 * Assigned by doAppend and appendIndexForConstraint before any helper runs, and replaced on
	 * every call. Helpers use it to format names, resolve table space ids and look up local index
	 * properties, so a helper called before assignment would find it null.
	 */
	private StorageDesignOraclev9i storageDesign;
	/**
	 * Cache of the structured type found by name as SDO_GEOMETRY. It is looked up on the first
	 * spatial column while it is still null, and kept for the life of this instance. Element types
	 * are compared with it by reference.
	 */
	private Object sType;

	/**
	 * Accepts Index or IndexProxy objects that are not FKProxyOracle and are marked for
	 * generation. Every other object returns false, so foreign key proxies are left to other
	 * generators.
	 */
	public boolean canHandle(Object so) {
		if (so instanceof Index && !(so instanceof FKProxyOracle)) {
			Index index = (Index) so;
			if (index.isMarkedGenerate()) {
				return true;
			}
		} 
		if (so instanceof IndexProxy && !(so instanceof FKProxyOracle)) {
			IndexProxy indexProxy = (IndexProxy) so;
			if (indexProxy.isMarkedGenerate()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The so argument may be an Index, whose proxy is looked up in the storage design of its
	 * selected RDBMS site by object ID, or an IndexProxyOraclev9i, whose model object is the
	 * Index. Any other object leaves both variables null, and nothing is written.
	 */
	protected void doAppend(StringBuffer sb, Object so, boolean goodContext) {
		Index index = null;
		IndexProxyOraclev9i indexProxy = null;
		StringBuffer subBuffer = new StringBuffer();
		String finalName = "";
		appendNewLine(subBuffer, goodContext, 0);

		if (so instanceof Index) {
			index = (Index) so;
			storageDesign = (StorageDesignOraclev9i) index.getDesign()
					.getStorageDesign(index.getSelectedRDBMSSite());
			indexProxy= (IndexProxyOraclev9i) storageDesign.getIndexProxySet()
					.getProxy(index.getObjectID());
		} else if (so instanceof IndexProxyOraclev9i) {
			indexProxy = (IndexProxyOraclev9i) so;

			index = (Index) indexProxy.getObject();
		}

		// OID key indexes and indexes whose proxy could not be resolved produce no output at all.
		if (index != null && !index.isOidKey() && indexProxy != null) {
			// Reassigned from the proxy, so every helper below formats names against the proxy's
			// own storage design, even when so was an Index.
			storageDesign = (StorageDesignOraclev9i) indexProxy
					.getStorageDesign();

			// An index with no elements and no index expression gets an error comment line and an
			// increment of the error counter instead of a statement.
			if (index.getElements().length <= 0
					&& !index.hasIndexExpression()) {
				appendNewLine(sb, goodContext, 0);
				sb.append("-- Error - Index ").append(
						storageDesign.getFormatedName(index.getName()))
						.append(" has no columns");
				appendNewLine(sb, goodContext, 0);
				DDLFileMaker.incrementErrors();
			} else {
				// The proxy's generate flag decides here, not the index's. The proxy's comment is
				// used only when it has been changed; otherwise the index's comment is used.
				if (indexProxy.isMarkedGenerate()) {
					if (indexProxy.isCommentChanged())
						appendComment(sb, indexProxy);
					else
						appendComment(sb, index);

					// The length check only warns. For example, with a limit of 30 and a
					// 31-character name, the ERROR line is written and the CREATE statement still
					// follows.
					if ((indexProxy.getName().length()) > indexProxy
							.getMaxNameLength()) {
						appendNewLine(sb, goodContext, 0);
						appendStringWithSpace(sb,
								"--  ERROR: Index name length exceeds maximum allowed length("
										+ indexProxy.getMaxNameLength() + ")");
						appendNewLine(sb, goodContext, 0);
						DDLFileMaker.incrementErrors();
					}
					appendStringWithSpace(subBuffer, "CREATE");
					// UNIQUE takes precedence, so an index that is both unique and bitmap is
					// written with UNIQUE only.
					if (indexProxy.isUnique())
						appendStringWithSpace(subBuffer, "UNIQUE");
					else if (indexProxy.getBitmapIndex())
						appendStringWithSpace(subBuffer, "BITMAP");
					appendStringWithSpace(subBuffer, "INDEX");
					appendStringWithSpace(subBuffer, storageDesign.getFormatedName(indexProxy.getUserNameAndName()));
					// Captures the sub-buffer text up to and including the index name, before the
					// ON clause is added. This prefix is passed to both appendToBuffer calls
					// below.
					String idxname = subBuffer.toString();
					appendTable(subBuffer, indexProxy);
					appendElementList(subBuffer, index, indexProxy, true);
					// Partition and storage clauses are written only for plain indexes: not
					// spatial and with an empty index type. Spatial and domain indexes get their
					// trailing clauses from appendElementList instead.
					if (!index.isSpatialIndex()
							&& indexProxy.getIndexType().equals("")) {
						appendGlobalOrLocal(subBuffer, indexProxy, goodContext);
						appendIndexAttributes(subBuffer, indexProxy,
								goodContext);
					}
					// The sub-buffer is passed to appendToBuffer twice: once after the body, and
					// again after the closing newline and line finisher have been added to it.
					appendToBuffer(sb, subBuffer, idxname);
					appendNewLine(subBuffer, goodContext, 0);
					appendLineFinisher(subBuffer, goodContext);

					appendToBuffer(sb, subBuffer, idxname);
					// Counted once for each CREATE statement produced by this path. Error-only
					// output is not counted here.
					DDLFileMaker.incrementCreateIndex();
				}
			}
		}
	}

	/**
	 * Writes ON followed by the formatted long name of the table proxy that owns the index.
	 */
	private void appendTable(StringBuffer sb, IndexProxy indexProxy) {
		TableProxy t = indexProxy.getTableProxy();
		appendStringWithSpace(sb, "ON");
		appendStringWithSpace(sb, storageDesign.getFormatedName(t.getLongName()));
	}

	/**
	 * Writes either the index expression verbatim inside parentheses, or one column per line with
	 * its sort order. It then adds the spatial clause or domain-index clause. doAppend always
	 * passes true for goodContext here, whatever its own flag is.
	 */
	private void appendElementList(StringBuffer sb, Index index,
			IndexProxyOraclev9i indexProxy, boolean goodContext) {
		if (index.hasIndexExpression()) {
			appendStringWithSpace(sb, '(');
			appendString(sb, index.getIndexExpression());
			appendStringWithSpace(sb, ')');
		} else {
			ColumnProxy[] elementProxy = null;
			elementProxy = indexProxy.getColumnProxies();
			appendNewLine(sb, goodContext, 1);
			// An empty proxy column array still yields a "-- No Columns" marker and empty
			// parentheses. The earlier check in doAppend looks at the index elements, not at these
			// column proxies.
			if (elementProxy.length < 1) {
				appendStringWithSpace(sb, "-- No Columns");
				appendNewLine(sb, goodContext, 1);
			}
			appendStringWithSpace(sb, '(');

			for (int i = 0; i < elementProxy.length; i++) {
				// The comma goes after the previous column, before the newline. For example, two
				// columns A and B come out as A ASC, then B DESC on the next line.
				if (i != 0)
					appendStringWithSpace(sb, ',');
				appendNewLine(sb, goodContext, 1);
				ColumnProxy elem = elementProxy[i];
				appendString(sb, ' ');
				String name = storageDesign.getFormatedName(elem.getName());
				// For a spatial index on a structured-type column, the first attribute whose type
				// is the SDO_GEOMETRY type is appended after a dot. For example, column LOC with
				// such an attribute GEOM becomes LOC.GEOM, with both parts formatted. Columns of
				// other types keep their plain name.
				if (index.isSpatialIndex()) {
					Datatype dt = elem.getDataType();
					if (sType == null)
						sType = elem
								.getDesign()
								.getDataTypesDesign()
								.getStructuredTypeSet()
								.getByName("SDO_GEOMETRY");
					if (dt instanceof StructuredType) {
						for (Iterator iterator = ((StructuredType) dt)
								.getAllElements().iterator(); iterator
								.hasNext();) {
							TypeElement currentElem = (TypeElement) iterator
									.next();
							// Reference comparison against the cached type. The break keeps only
							// the first matching attribute.
							if (currentElem.getType() == sType) {
								name = name.concat(".").concat(
										storageDesign.getFormatedName(currentElem
												.getName()));
								break;
							}
						}
					}
				}
				appendStringWithSpace(sb, name);
				// ASC/DESC is written only for plain indexes. Spatial and domain index columns
				// carry no sort order.
				if (!index.isSpatialIndex()
						&& indexProxy.getIndexType().equals(""))
					appendStringWithSpace(sb,
							index.getColumnSortOrder((ColumnProxy) elem));
			}
			appendNewLine(sb, goodContext, 1);
			appendStringWithSpace(sb, ')');
		}
		// Spatial indexes get the MDSYS spatial clause. All other indexes go to
		// appendDomainIndexProps, which writes nothing when the index type is empty.
		if (indexProxy != null) {
			if (index.isSpatialIndex()) {
				appendSpatialIndex(sb, index, indexProxy, goodContext);
			}
			else
				appendDomainIndexProps(sb, index, indexProxy, goodContext);
			
		}
	}
	
	/**
	 * For a non-empty index type, writes INDEXTYPE IS with the formatted type name. If domain
	 * parameters are non-empty, it adds PARAMETERS with the parameter string written unformatted
	 * inside single quotes.
	 */
	private void appendDomainIndexProps(StringBuffer sb, Index index, IndexProxyOracle indexProxy, boolean goodContext) {
		if (!index.isSpatialIndex()) {
			String indexType = indexProxy.getIndexType();
			if (!indexType.equals("")) {
				appendNewLine(sb, goodContext, 1);
				appendStringWithSpace(sb,"INDEXTYPE");
				appendStringWithSpace(sb,"IS");
				appendStringWithSpace(sb,storageDesign.getFormatedName(indexType));
				String indexDomainParameters = indexProxy.getIndexDomainParameters();
				if (!indexDomainParameters.equals("")) {
					
					appendNewLine(sb, goodContext, 1);
					appendStringWithSpace(sb,"PARAMETERS");
					appendString(sb,'(');
					appendString(sb,'\'');
					appendString(sb,indexDomainParameters);
					appendString(sb,'\'');
					appendStringWithSpace(sb,')');
					
				}
			}
		}
	}
	
	private void appendSpatialIndex(StringBuffer sb, Index index,
			IndexProxyOraclev9i indexProxy, boolean goodContext){
		
		if (index.isSpatialIndex()) {
			appendNewLine(sb, goodContext,1);
			appendStringWithSpace(sb,"INDEXTYPE");
			appendStringWithSpace(sb,"IS");
			appendStringWithSpace(sb,"MDSYS.SPATIAL_INDEX");
		
			// PARAMETERS is written only when some value differs from its default: geodetic other
			// than "YES", a table space set, a non-empty layer type, or a dimension count other
			// than 2. For example, geodetic YES, no table space, no layer type and 2 dimensions
			// give just INDEXTYPE IS MDSYS.SPATIAL_INDEX.
			if (!index.getGeodetic().equals("YES") || indexProxy.getTableSpace() != null || ((index.getLayerType()!= null) &&!index.getLayerType().equals("")) || index.getDimensionsNumber() != 2 ) {
				appendNewLine(sb,goodContext, 1);
				appendStringWithSpace(sb,"PARAMETERS");
				appendString(sb,'(');
				appendString(sb,'\'');			
				
				// The geodetic entry is written first with no leading space, and every later entry
				// is preceded by a space. With geodetic NO, layer type POINT and 3 dimensions, the
				// quoted text holds geodetic=, then layer_gtype=POINT, then sdo_indx_dims=3.
				if (!index.getGeodetic().equals("YES")) {
					appendString(sb,"geodetic");
					appendString(sb,'=');
					appendString(sb,Boolean.FALSE);
				}
				if ((index.getLayerType()!= null) && !index.getLayerType().equals("")) {
					appendSpace(sb);
					appendString(sb,"layer_gtype");
					appendString(sb,'=');
					appendString(sb,index.getLayerType());
					
				}
				if (index.getDimensionsNumber() != 2) {
					appendSpace(sb);
					appendString(sb,"sdo_indx_dims");
					appendString(sb,'=');
					appendString(sb,index.getDimensionsNumber());
				}
				if (indexProxy.getTableSpace() != null) {
					appendSpace(sb);
					appendString(sb,"tablespace=");
					appendStringWithSpace(sb,storageDesign.getFormatedName(indexProxy.getTableSpace().getName()));
				}
				appendString(sb,'\'');
				appendStringWithSpace(sb,')');
			}
			// Partition clauses are appended whether or not a PARAMETERS clause was written.
			appendSpatialIndexPartitions(sb,indexProxy,goodContext);
		}
	}
	/**
	 * Only an index marked LOCAL (any case) gets partitions here. They come from the owning
	 * table's partition list; if the table has none, just the LOCAL keyword is written.
	 */
	private void appendSpatialIndexPartitions(StringBuffer sb, IndexProxyOraclev9i indexProxy, boolean goodContext) {
		if ("LOCAL".equalsIgnoreCase(indexProxy.getIndexPartitioned())) {
			appendNewLine(sb, goodContext, 1);
			appendStringWithSpace(sb, "LOCAL");
			
			PartitionListOraclev9i partitionList = (PartitionListOraclev9i) ((TableProxyOraclev9i) indexProxy
					.getTableProxy()).getPartitionList();
			if (partitionList!= null)
				appendSpatialPartitions(sb, indexProxy, partitionList,goodContext);
		}
		
	}
	
	/**
	 * Takes every partition in the storage design's partition set and sorts it by position. It
	 * keeps only partitions that belong to the table's partition list, and writes each as
	 * PARTITION name PARAMETERS with quoted table space, storage and layer type entries.
	 */
	private void appendSpatialPartitions(StringBuffer sb,
			IndexProxyOraclev9i indexProxy, PartitionListOraclev9i partitionList, boolean goodContext) {
		boolean isFirst = true;
				
				
		Object[] partList = ((PartitionSetOraclev9i) ((StorageDesignOraclev9i) partitionList
				.getStorageDesign()).getPartitionSet()).toArray();
		// Output order follows getPosition, not the set's iteration order. For example, positions
		// 3, 1, 2 are written as 1, 2, 3.
		Arrays.sort(partList, new PossitionComparator());
		List partitions = new ArrayList();
		for(int i=0; i < partList.length ; i++) {
			partitions.add(partList[i]);
		}
		
		
		
		for (Iterator iterator = partitions
				.iterator(); iterator.hasNext();) {
			PartitionOraclev9i partition = (PartitionOraclev9i) iterator.next();
			
			
			// Membership is decided by a case-insensitive match on the partition list object IDs.
			// Partitions with no list are skipped.
			if (partition.getPartitionList() != null
					&& partition
							.getPartitionList()
							.getObjectID()
							.equalsIgnoreCase(
									partitionList
											.getObjectID())) {
				// The first matching partition opens the parenthesis, and each later one is
				// preceded by a comma. If no partition matches, no parentheses are written at all.
				if (isFirst) {
					appendNewLine(sb, goodContext, 1);
					appendStringWithSpace(sb, '(');
					appendNewLine(sb, goodContext, 2);
					isFirst = false;
				} else {
					sb.append(',');
					appendNewLine(sb, goodContext, 2);
				}
				appendStringWithSpace(sb, "PARTITION");
				LocalIndexProperties propForIndex = getPropsForIndex(
						indexProxy, partition);
				// A non-empty partition name stored in the local index properties overrides the
				// table partition's own name.
				if (propForIndex != null
						&& !"".equalsIgnoreCase(propForIndex
								.getPartitionName())) {
					appendStringWithSpace(
							sb,
							storageDesign
									.getFormatedName(propForIndex
											.getPartitionName()));
				} else {
					appendStringWithSpace(
							sb,
							storageDesign
									.getFormatedName(partition
											.getName()));
				}
				appendNewLine(sb, goodContext, 2);
				appendStringWithSpace(sb, "PARAMETERS");
				appendString(sb, '(');
				appendString(sb, '\'');
				
					if (propForIndex.getTableSpace() != null) {
						appendString(sb, "tablespace = ");
						appendStringWithSpace(sb,storageDesign.getFormatedName(propForIndex.getTableSpace().getName()));
					}
				
				
				SegmentOraclev9i segment = (SegmentOraclev9i) propForIndex
						.getSegment();
				// With a segment present, sdo_rdr_pctfree, pctincrease, minextents and maxextents
				// are always written, while initial and next appear only when positive. For
				// example, initial 0 and next 64 yield next=64 and no initial entry.
				if (segment != null) {
					appendSpace(sb);
					appendString(sb, "sdo_rdr_pctfree=");
					appendString(sb, segment.getPCTFree());

					if (segment.getSCInitialExtent() > 0) {
						appendSpace(sb);
						appendString(sb, "initial=");
						appendString(sb, segment.getSCInitialExtent());

					}
					if (segment.getSCNextExtent() > 0) {
						appendSpace(sb);
						appendString(sb, "next=");
						appendString(sb, segment.getSCNextExtent());

					}
					appendSpace(sb);
					appendString(sb, "pctincrease=");
					appendStringWithSpace(sb,
							segment.getSCPctIncrease());
					appendSpace(sb);
					appendString(sb, "minextents=");
					appendStringWithSpace(sb,
							segment.getSCMinExtents());
					appendSpace(sb);
					appendString(sb, "maxextents=");
					appendString(sb, segment.getSCMaxExtents());
				}
				if ((propForIndex.getLayerType()!= null) && !propForIndex.getLayerType().equals("")) {
					appendSpace(sb);
					appendString(sb,"layer_gtype=");
					appendString(sb,propForIndex.getLayerType());
					
				}
				
				appendString(sb, '\'');
				appendString(sb, ')');

				
			}
			
		}
		if (!isFirst) {
			appendNewLine(sb, goodContext, 1);
			appendString(sb, ')');
			
		}
	}
	
	/**
	 * For GLOBAL, writes GLOBAL PARTITION BY RANGE with the global partition columns, followed by
	 * the partitions, but only when a global partitions list exists. For LOCAL, it defers to
	 * appendPartitionList with the owning table. Any other value writes nothing.
	 */
	private void appendGlobalOrLocal(StringBuffer sb,
			IndexProxyOraclev9i indexProxy, boolean goodContext) {
		
		if ("GLOBAL".equalsIgnoreCase(indexProxy.getIndexPartitioned())) {
			IndexGlobalPartitionsListOraclev9i indexGlobalPartitionList = (IndexGlobalPartitionsListOraclev9i) indexProxy.getIndexGlobalPartitionsList();
			if (indexGlobalPartitionList != null) {
				appendNewLine(sb, goodContext, 1);
				appendStringWithSpace(sb, "GLOBAL");
				appendStringWithSpace(sb, "PARTITION");
				
				appendStringWithSpace(sb, "BY");
				appendStringWithSpace(sb, "RANGE");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign
						.getFormattedNameList(indexGlobalPartitionList
								.getAllGlobalPartColumns()));
				appendStringWithSpace(sb, ')');
				appendGlobalPartitions(sb, indexProxy,
						goodContext  );
			}
		} else if ("LOCAL".equalsIgnoreCase(indexProxy.getIndexPartitioned())) {
			appendNewLine(sb, goodContext, 1);
			appendStringWithSpace(sb, "LOCAL");
			
			TableProxyOraclev9i indexOwner = (TableProxyOraclev9i) indexProxy
					.getTableProxy();
			appendPartitionList(sb, indexProxy, indexOwner,goodContext);
		}
	}

	/**
	 * Writes each global partition as PARTITION name VALUES LESS THAN with its value list, which
	 * is not name-formatted. After that come an optional TABLESPACE, the segment storage and, when
	 * the design is open, a logging keyword.
	 */
	private void appendGlobalPartitions(StringBuffer sb,
			IndexProxyOraclev9i indexProxy, boolean goodContext) {
		
		boolean isFirst = true;

		for (Iterator iterator = indexProxy.getGlobalPartitions()
				.iterator(); iterator.hasNext();) {
			IndexGlobalPartitionOraclev9i partition = (IndexGlobalPartitionOraclev9i) iterator.next();
			if (isFirst) {
				appendNewLine(sb, goodContext, 1);
				appendStringWithSpace(sb, '(');
				
				isFirst = false;
			} else {
				// The comma is appended directly after the previous partition's last clause. The
				// newline for the next partition follows it.
				sb.append(',');
			}
			appendNewLine(sb, goodContext, 1);
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(
					sb,
					storageDesign.getFormatedName(partition
							.getName()));
			
			appendNewLine(sb, goodContext, 1);
			appendStringWithSpace(sb, "VALUES LESS THAN");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb,partition.getValueList());
			
			appendStringWithSpace(sb, ')');
			if (partition.getTableSpace() != null) {
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(
						sb,
						storageDesign.getFormatedName(partition
								.getTableSpace().getName()));
			}
			appendSegment(sb, (SegmentOraclev9i) partition
					.getSegment(), goodContext);

			// LOGGING or NOLOGGING is written only for an open storage design and only for the
			// values YES or NO. Any other logging value writes nothing.
			if (storageDesign.isOpen()) {
				
					if ("YES".equalsIgnoreCase(partition
							.getLogging())) {
						appendNewLine(sb, goodContext, 2);
						appendStringWithSpace(sb, "LOGGING");
					} else if ("NO".equalsIgnoreCase(partition.getLogging())) {
						appendNewLine(sb, goodContext, 2);
						appendStringWithSpace(sb, "NOLOGGING");
					}
				}
			
		}
		if (!isFirst) {
			appendNewLine(sb, goodContext, 1);
			appendStringWithSpace(sb, ')');
		}
	}
	
	/**
	 * A null segment writes nothing. PCTFREE is always written, while INITRANS and MAXTRANS appear
	 * only when above 2: a value of 2 is omitted and 3 is written.
	 */
	private void appendSegment(StringBuffer sb, SegmentOraclev9i segment, boolean goodContext) {
		if (segment != null) {
			appendNewLine(sb, goodContext, 2);
			appendStringWithSpace(sb, "PCTFREE");
			appendStringWithSpace(sb, segment.getPCTFree());

			if (segment.getInitrans() > 2) {
				appendNewLine(sb, goodContext, 2);
				appendStringWithSpace(sb, "INITRANS");
				appendStringWithSpace(sb, segment.getInitrans());
			}
			if (segment.getMaxTrans() > 2) {
				appendNewLine(sb, goodContext, 2);
				appendStringWithSpace(sb, "MAXTRANS");
				appendStringWithSpace(sb, segment.getMaxTrans());
			}
				// The STORAGE group is always written for a non-null segment. Only INITIAL and
				// NEXT are conditional (positive values), and every other line in the group is
				// always written.
				appendNewLine(sb, goodContext, 2);
				appendStringWithSpace(sb, "STORAGE");
				appendStringWithSpace(sb, '(');

				appendNewLine(sb, goodContext, 3);
				
				// Each emitted entry ends with its own newline at indent 3, so skipping INITIAL or
				// NEXT leaves no blank line.
				if (segment.getSCInitialExtent() > 0) {
					appendStringWithSpace(sb, "INITIAL");
					appendStringWithSpace(sb, segment.getSCInitialExtent());
					appendNewLine(sb, goodContext, 3);
				}

				if (segment.getSCNextExtent() > 0) {
					appendStringWithSpace(sb, "NEXT");
					appendStringWithSpace(sb, segment.getSCNextExtent());
					appendNewLine(sb, goodContext, 3);
				}
				appendStringWithSpace(sb,"PCTINCREASE");
				appendStringWithSpace(sb,segment.getSCPctIncrease());
				appendNewLine(sb, goodContext, 3);
				appendStringWithSpace(sb,"MINEXTENTS");
				appendStringWithSpace(sb,segment.getSCMinExtents());
				appendNewLine(sb, goodContext, 3);
				appendStringWithSpace(sb,"MAXEXTENTS");
				appendStringWithSpace(sb,segment.getSCMaxExtents());
				appendNewLine(sb, goodContext, 3);
				appendStringWithSpace(sb,"FREELISTS");
				appendStringWithSpace(sb, segment.getSCFreeLists());
				appendNewLine(sb, goodContext, 3);
				appendStringWithSpace(sb,"FREELIST");
				appendStringWithSpace(sb,"GROUPS");
				appendStringWithSpace(sb, segment.getSCFreelistGroups());
				appendNewLine(sb, goodContext, 3);
				appendStringWithSpace(sb, "BUFFER_POOL");
				appendStringWithSpace(sb, segment.getSCBufferPool());

				
				
				appendStringWithSpace(sb, ')');
			
			
		}
		
	}

	/**
	 * For non-temporary tables, writes TABLESPACE and the segment storage. Then, for an open
	 * design only, it writes LOGGING, ONLINE, COMPUTE STATISTICS, COMPRESS, NOSORT or REVERSE, and
	 * PARALLEL, in that order. These lines start with NEWLINE plus four spaces rather than
	 * appendNewLine, so goodContext does not affect them.
	 */
	private void appendIndexAttributes(StringBuffer sb,
			  IndexProxyOraclev9i indexProxy, boolean goodContext) {
		
		// A table counts as temporary when getTemporary equals YES in any case. Table space and
		// segment storage are then left out.
		if (!(((TableProxyOracle)indexProxy.getTableProxy()).getTemporary().equalsIgnoreCase("YES"))) {
			if (indexProxy.getTableSpace() != null) {
				sb.append(NEWLINE).append("    ");
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(indexProxy.getTableSpace().getName()));
			}
			appendSegment(sb, (SegmentOraclev9i) indexProxy.getSegment(), goodContext);
		}
		
		if (storageDesign.isOpen()) {
			// LOGGING, NOLOGGING
			if (!(((TableProxyOracle)indexProxy.getTableProxy()).getTemporary().equalsIgnoreCase("YES"))) {
				if ("YES".equalsIgnoreCase(indexProxy.getLogging())) {
					sb.append(NEWLINE).append("    ");
					appendStringWithSpace(sb, "LOGGING");
				} else if ("NO".equalsIgnoreCase(indexProxy.getLogging())) {
					sb.append(NEWLINE).append("    ");
					appendStringWithSpace(sb, "NOLOGGING");
				}
			}
			
			// ONLINE
			if ("YES".equalsIgnoreCase(indexProxy.getOnline())) {
				sb.append(NEWLINE).append("    ");
				appendStringWithSpace(sb, "ONLINE");
			}
			
			// COMPUTE STATISTICS
			if ("YES".equalsIgnoreCase(indexProxy.getComputeStatistics())) {
				sb.append(NEWLINE).append("    ");
				appendStringWithSpace(sb, "COMPUTE STATISTICS");
			}

			// KEY COMPRESSION
			if(indexProxy.getCompress() > 0){
				sb.append(NEWLINE).append("    ");
				appendStringWithSpace(sb, "COMPRESS");
				appendStringWithSpace(sb, indexProxy.getCompress());
			}
			// Bitmap and partitioned indexes never get NOSORT or REVERSE. For others, sorted rows
			// NO gives NOSORT, REVERSE gives REVERSE, and any other value gives nothing.
			if (!indexProxy.getBitmapIndex() && !indexProxy.isPartitioned()) {
						if ("NO".equalsIgnoreCase(indexProxy.getSortedRows())) {
							sb.append(NEWLINE).append("    ");
							appendStringWithSpace(sb, "NOSORT");
						} else if ("REVERSE".equalsIgnoreCase(indexProxy.getSortedRows())) {
							sb.append(NEWLINE).append("    ");
							appendStringWithSpace(sb, "REVERSE");
						}

			}
			
			// PARALLEL
			if (!(((TableProxyOracle)indexProxy.getTableProxy()).getTemporary().equalsIgnoreCase("YES"))) {
				// PARALLEL is skipped for temporary tables. The degree follows only when it is a
				// non-empty string.
				if ("YES".equalsIgnoreCase(indexProxy.getParallel())) {
					sb.append(NEWLINE).append("    ");
					appendStringWithSpace(sb, "PARALLEL");
					if(!"".equalsIgnoreCase(indexProxy.getDegree()))
						appendStringWithSpace(sb, indexProxy.getDegree());
				}
			}
		
		}
	}
	
	/**
	 * Dispatches on the table's partition type, ignoring case. RANGE gives partitions without
	 * subpartitions. COMPOSITE BY HASH gives an optional STORE IN, then partitions with
	 * subpartitions. COMPOSITE BY LIST gives partitions with subpartitions. Both HASH types go to
	 * appendHashPartitions, and LIST goes to appendListPartitions. Unknown types or no partition
	 * list leave only LOCAL.
	 */
	private void appendPartitionList(StringBuffer sb, IndexProxyOraclev9i indexProxy, TableProxyOraclev9i indexOwner,boolean goodContext) {
		PartitionListOraclev9i partitionList = (PartitionListOraclev9i) indexOwner
				.getPartitionList();
		if (partitionList != null) {
			String partitionType = partitionList.getPartitionType();
			if ("RANGE".equalsIgnoreCase(partitionType)) {
				appendPartitions(sb, indexProxy, partitionList, false, goodContext);
			} else if ("COMPOSITE BY HASH".equalsIgnoreCase(partitionType)) {
				String tableSpaces = indexProxy
						.getAllHashSubPartitionsTableSpaces();
				// STORE IN is written only when the table space list is not blank after trimming.
				if (!"".equals(tableSpaces.trim())) {
					appendStringWithSpace(sb, "STORE IN");
					appendStringWithSpace(sb, '(');
					appendStringWithSpace(
							sb,
							storageDesign
									.getFormattedNameList(tableSpaces));
					appendStringWithSpace(sb, ')');
				}
				appendPartitions(sb, indexProxy, partitionList, true,goodContext);
			} else if ("COMPOSITE BY LIST".equalsIgnoreCase(partitionType)) {
				appendPartitions(sb, indexProxy, partitionList, true,goodContext);
			} else if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType)
					|| "HASH BY LIST OF PARTITIONS"
							.equalsIgnoreCase(partitionType)) {
				appendHashPartitions(sb,partitionList, indexProxy ,goodContext);
			} else if ("LIST".equalsIgnoreCase(partitionType)) {
				appendListPartitions(sb, partitionList, indexProxy, goodContext);
			}
		}
	}
	/**
	 * Iterates the owning table's partitions, each cast to a list partition. Each is written with
	 * its name, segment storage and table space, and with logging when the design is open.
	 */
	private void appendListPartitions(StringBuffer sb,
			PartitionListOraclev9i partitionList,IndexProxyOraclev9i indexProxy, boolean goodContext) {
		boolean isFirst = true;
		// PARTITION partition_name [TABLESPACE tablepace_name]
		for (Iterator iterator = ((TableProxyOracle) indexProxy.getTableProxy()).getPartitions().iterator(); iterator.hasNext();) {
			ListPartitionOraclev9i partition = (ListPartitionOraclev9i) iterator.next();
			if (isFirst) {
				appendNewLine(sb, goodContext, 1);
				appendStringWithSpace(sb, '(');
				isFirst = false;
			} else {
				appendStringWithSpace(sb, ',');
			}
			appendNewLine(sb, goodContext, 1);
			appendStringWithSpace(sb, "PARTITION");

			LocalIndexProperties propForIndex = getPropsForIndex(indexProxy, partition);
			if (propForIndex != null && !"".equalsIgnoreCase(propForIndex.getPartitionName())){
				appendStringWithSpace(sb,storageDesign.getFormatedName(propForIndex.getPartitionName()));
			} else {
				appendStringWithSpace(
						sb,
						storageDesign
								.getFormatedName(partition
										.getName()));
			}
			
			if (propForIndex != null) {
				TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i) propForIndex
						.getTableSpace();
				String logging = propForIndex.getLogging();
				SegmentOraclev9i segment = (SegmentOraclev9i) propForIndex
						.getSegment();

				if (segment != null) {
					appendSegment(sb, segment, goodContext);
				}

				
				// The table space in the local index properties wins. The segment's table space is
				// used only when the properties have none.
				if (tableSpace != null) {
					appendNewLine(sb, goodContext, 1);
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb,	storageDesign.getFormatedName(tableSpace.getName()));
				}
				// use table space from segment
				else if (segment != null
						&& segment.getTableSpace() != null) {
					appendNewLine(sb, goodContext, 1);
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb,	storageDesign.getFormatedName(segment.getTableSpace().getName()));
				}
				
				if (storageDesign.isOpen()) {

					if ("YES".equalsIgnoreCase(logging)) {
						appendNewLine(sb, goodContext, 1);
						appendStringWithSpace(sb,"LOGGING");
					} else if ("NO".equalsIgnoreCase(logging)) {
						appendNewLine(sb, goodContext, 1);
						appendStringWithSpace(sb,"NOLOGGING");
					}
				}
			}
		}
		// The closing parenthesis goes on a new line indented by four spaces, and only when at
		// least one partition was written.
		if (!isFirst) {
			sb.append(NEWLINE).append("    ");
			appendStringWithSpace(sb, ')');
		}
	}
	
	/**
	 * HASH BY LIST OF PARTITIONS lists each partition with its name and optional table space. The
	 * other hash type, by quantity, writes no partition list, only a STORE IN of the hash
	 * subpartition table spaces when that list is non-blank.
	 */
	private void appendHashPartitions(StringBuffer sb, PartitionListOraclev9i partitionList, IndexProxyOraclev9i indexProxy, boolean goodContext) {
		boolean isFirst = true;
		if (partitionList.getPartitionType().equalsIgnoreCase(
				"HASH BY LIST OF PARTITIONS")) {

			for (Iterator iterator = ((TableProxyOracle) indexProxy.getTableProxy()).getPartitions().iterator(); iterator.hasNext();) { 
				HashPartitionOraclev9i partition = 
						
					(HashPartitionOraclev9i) iterator.next();
				if (isFirst) {
					appendNewLine(sb, goodContext, 1);
					appendStringWithSpace(sb, '(');
					isFirst = false;
				} else {
					appendStringWithSpace(sb,',');
				}
				appendNewLine(sb, goodContext, 1);
				appendStringWithSpace(sb,"PARTITION");

				LocalIndexProperties propForIndex = getPropsForIndex(
						indexProxy, partition);

				if (propForIndex != null
						&& !"".equalsIgnoreCase(propForIndex
								.getPartitionName())){
					appendStringWithSpace(sb,
							storageDesign
									.getFormatedName(propForIndex
											.getPartitionName()));
				} else {
					appendStringWithSpace(sb,
							storageDesign
									.getFormatedName(partition
											.getName()));
				}
				if (propForIndex != null) {
					TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i) propForIndex
							.getTableSpace();
				
					if (tableSpace != null) {
						appendNewLine(sb, goodContext, 1);
						appendStringWithSpace(sb,"TABLESPACE");
						appendStringWithSpace(sb,	storageDesign.getFormatedName(tableSpace.getName()));
					}
				}

			}
			if (!isFirst) {
				sb.append(NEWLINE).append("    ");
				appendStringWithSpace(sb,')');
			}
		} else {
			String tableSpaces = indexProxy
					.getAllHashSubPartitionsTableSpaces();
			if (!"".equals(tableSpaces.trim())) {
				appendStringWithSpace(sb, "STORE IN");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb,
						storageDesign
								.getFormattedNameList(tableSpaces
										));
				appendStringWithSpace(sb,')');
			}
		}
	}

	
	
	/**
	 * Used for RANGE and composite tables. Each table partition is written with its name, segment,
	 * table space, logging and key compression. When subpartitions is true, its subpartitions
	 * follow. Unlike the list path, logging here does not depend on isOpen.
	 */
	private void appendPartitions(StringBuffer sb,
			IndexProxyOraclev9i indexProxy,
			PartitionListOraclev9i partitionList, boolean subpartitions, boolean goodContext) {
		boolean isFirst = true;

		// PARTITION partition_name [TABLESPACE tablepace_name]
		for (Iterator iterator = ((TableProxyOracle) indexProxy.getTableProxy()).getPartitions().iterator(); iterator.hasNext();) {
			PartitionOraclev9i partition = (PartitionOraclev9i) iterator.next();
			if (isFirst) {
				appendNewLine(sb, goodContext, 1);
				appendStringWithSpace(sb,'(');
				isFirst = false;
			} else {
				sb.append(',');
			}
			appendNewLine(sb, goodContext, 1);
			appendStringWithSpace(sb,"PARTITION");
			LocalIndexProperties propForIndex = getPropsForIndex(indexProxy, partition);
			if (propForIndex != null && !"".equalsIgnoreCase(propForIndex.getPartitionName())){
				appendStringWithSpace(sb,storageDesign.getFormatedName(propForIndex.getPartitionName()));
			} else {
				appendStringWithSpace(sb,
						storageDesign
								.getFormatedName(partition
										.getName()));
			}

			if (propForIndex != null) {
				TableSpaceOracle tableSpace = propForIndex
						.getTableSpace();
				String logging = propForIndex.getLogging();
				
				SegmentOraclev9i segment = (SegmentOraclev9i) propForIndex.getSegment();
				if (segment != null) {
					appendSegment(sb, segment, goodContext);
				}
				if(tableSpace != null) {
					appendNewLine(sb, goodContext, 1);
					appendStringWithSpace(sb,"TABLESPACE");
					appendStringWithSpace(sb,storageDesign.getFormatedName(tableSpace.getName()));
				}
				// use table space from segment
				else if(segment != null && segment.getTableSpace() != null ){
					appendNewLine(sb, goodContext, 1);
					appendStringWithSpace(sb,"TABLESPACE");
					appendStringWithSpace(sb,storageDesign.getFormatedName( segment.getTableSpace().getName()));
				}

				if ("YES".equalsIgnoreCase(logging)) {
					appendNewLine(sb, goodContext, 1);
					appendStringWithSpace(sb,"LOGGING");
				} else if ("NO".equalsIgnoreCase(logging)) {
					appendNewLine(sb, goodContext, 1);
					appendStringWithSpace(sb,"NOLOGGING");
				}
				if (propForIndex.getKeyCompression() > 0) {
					appendNewLine(sb, goodContext, 1);
					appendStringWithSpace(sb,"COMPRESS");
					appendStringWithSpace(sb,propForIndex.getKeyCompression());
				}
				
				
				// The properties hold hash subpartition table space ids separated by '|'. These
				// are turned into formatted names, which are used only by the COMPOSITE BY HASH
				// case, and only when the partition has no explicit subpartitions.
				if (subpartitions) {
					String ptsets = recreateIndexHashPTSSet(propForIndex
							.getHashSubPartitionsTableSpaces());
					appendIndexSubPartitions(sb, indexProxy,
							partitionList.getPartitionType(), partition,
							ptsets, goodContext);
				}
			}
		}
		// Closes with four spaces and a parenthesis but no newline, and only when some partition
		// was written.
		if (!isFirst) {
			sb.append("    ").append(')');
		}
	}

	/**
	 * Each overload hands the partition and proxy to getOrCreateLocalIndexPropertiesFor on the
	 * current storage design. The overloads exist so the static partition type picks the matching
	 * method of the properties set.
	 */
	private LocalIndexProperties getPropsForIndex(
			IndexProxyOracle indexProxy, PartitionOracle partition) {
		return storageDesign.getLocalIndexPropertiesSet()
				.getOrCreateLocalIndexPropertiesFor(partition, indexProxy);
	}

	private LocalIndexProperties getPropsForIndex(
			IndexProxyOracle indexProxy,
			HashPartitionOraclev9i hashPartition) {
		return storageDesign.getLocalIndexPropertiesSet()
				.getOrCreateLocalIndexPropertiesFor(hashPartition, indexProxy);
	}

	private LocalIndexProperties getPropsForIndex(
			IndexProxyOracle indexProxy, ListPartitionOraclev9i listPartition) {
		return storageDesign.getLocalIndexPropertiesSet()
				.getOrCreateLocalIndexPropertiesFor(listPartition, indexProxy);
	}
	
	private LocalIndexProperties getPropsForIndex(IndexProxyOracle indexProxy,
			ListStorageTemplatePartitionOraclev9i listSubPartition) {
		return storageDesign.getLocalIndexPropertiesSet()
				.getOrCreateLocalIndexPropertiesFor(listSubPartition, indexProxy);
	}
	
	/**
	 * Returns the first comma-separated token, trimmed. For example, " A , B" gives "A". An empty
	 * input or one made only of commas yields no token, and the " " default trims to an empty
	 * string.
	 */
	public static String getFirstToken(String sString) {

		StringTokenizer st = new StringTokenizer(sString, ",");

		String first = " ";

		if (st.hasMoreTokens()) {

			first = st.nextToken().trim();

		}
		return first.trim();
	}

	// Resolves a '|'-separated list of table space ids into a list of formatted table space names

	private String recreateIndexHashPTSSet(String sTableSpaceSet) {

		// Ids that do not resolve to a table space are skipped silently. Commas are placed only
		// between resolved names, so "id1|bad|id2" gives two names and one comma.
		StringTokenizer st = new StringTokenizer(sTableSpaceSet, "|");
		StringBuffer result = new StringBuffer();
		boolean isFirst = true;

		while (st.hasMoreTokens()) {

			String curId = st.nextToken().trim();
			TableSpaceOracle ts = (TableSpaceOracle) storageDesign
					.getTableSpaceSet().getById(curId);
			if (ts != null) {

				if (isFirst == false) {
					appendStringWithSpace(result, ',');
				} else {
					isFirst = false;
				}
				appendStringWithSpace(
						result,
						storageDesign
								.getFormatedName(ts.getName()));
			}

		}
		return result.toString();
	}

	/**
	 * For COMPOSITE BY HASH, explicit hash subpartitions are written first. STORE IN with the
	 * given table spaces is used only when the partition has no subpartitions and the list is not
	 * blank. COMPOSITE BY LIST writes list subpartitions. Other types write nothing.
	 */
	private void appendIndexSubPartitions(StringBuffer sb,
			IndexProxyOraclev9i indexProxy, String partitionType,
			PartitionOraclev9i partition, String tableSpaces, boolean goodContext) {
		if (partitionType.equalsIgnoreCase("COMPOSITE BY HASH")) {
			boolean isSubpartitionsAppended = appendHashSubPartitions(sb,
					indexProxy, partition, goodContext);
			if (!isSubpartitionsAppended) {
				if (!"".equalsIgnoreCase(tableSpaces.trim())) {
					appendNewLine(sb,goodContext, 1);
					appendStringWithSpace(sb, "STORE IN");
					appendStringWithSpace(sb, '(');
					appendStringWithSpace(
							sb,
							storageDesign
									.getFormattedNameList(tableSpaces
											));
					appendStringWithSpace(sb, ')');
				}
			}
		} else if (partitionType.equalsIgnoreCase("COMPOSITE BY LIST")) {
			appendListSubPartitions(sb, indexProxy, partition, goodContext );
		}
	}

	/**
	 * Writes each list subpartition as SUBPARTITION name, with TABLESPACE on the same line. The
	 * name from the local index properties is used when non-empty. The closing parenthesis follows
	 * with no newline.
	 */
	private void appendListSubPartitions(StringBuffer sb,
			IndexProxyOracle indexProxy, PartitionOraclev9i partition, boolean goodContext) {
		boolean isFirst = true;
		for (Iterator iterator = partition.getListPartitions().iterator(); iterator
				.hasNext();) {
			ListStorageTemplatePartitionOraclev9i subPartition = (ListStorageTemplatePartitionOraclev9i) iterator
					.next();
			if (isFirst) {
				appendNewLine(sb,goodContext, 1);
				appendStringWithSpace(sb, '(');
				isFirst = false;
			} else {
				appendStringWithSpace(sb, ',');
			}
			appendNewLine(sb, goodContext, 1);
			appendStringWithSpace(sb, "SUBPARTITION");

			LocalIndexProperties propForIndex = getPropsForIndex(indexProxy,
					subPartition);

			if (propForIndex != null
					&& !"".equalsIgnoreCase(propForIndex
							.getPartitionName())) {
				appendStringWithSpace(
						sb,
						storageDesign
								.getFormatedName(propForIndex
										.getPartitionName()));
			} else {
				appendStringWithSpace(
						sb,
						storageDesign.getFormatedName(subPartition
								.getName()));
			}

			if (propForIndex != null) {
				TableSpaceOracle tableSpace = propForIndex
						.getTableSpace();
				if (tableSpace != null) {
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(
							sb,
							storageDesign.getFormatedName(tableSpace
									.getName()));
				}
			}
		}
		if (!isFirst) {
			appendStringWithSpace(sb, ')');
		}
	}

	/**
	 * Writes each hash subpartition of the partition with its name and optional table space on a
	 * new line. Returns true only if at least one subpartition was written, which lets the caller
	 * fall back to STORE IN.
	 */
	private boolean appendHashSubPartitions(StringBuffer sb,
			IndexProxyOraclev9i indexProxy, PartitionOraclev9i partition, boolean goodContext) {
		boolean isSubpartitionsAppended = false;
		boolean isFirst = true;
		for (Iterator iterator = partition.getPartitions().iterator(); iterator
				.hasNext();) {
			HashPartitionOraclev9i subPartition = (HashPartitionOraclev9i) iterator
					.next();
			if (isFirst) {
				appendNewLine(sb,goodContext, 1);
				appendStringWithSpace(sb, '(');
				isFirst = false;
				isSubpartitionsAppended = true;
			} else {
				appendStringWithSpace(sb, ',');
			}
			appendNewLine(sb,goodContext, 1);
			appendStringWithSpace(sb, "SUBPARTITION");

			LocalIndexProperties propForIndex = getPropsForIndex(indexProxy,
					subPartition);

			if (propForIndex != null
					&& !"".equalsIgnoreCase(propForIndex
							.getPartitionName())) {
				appendStringWithSpace(
						sb,
						storageDesign
								.getFormatedName(propForIndex
										.getPartitionName()));
			} else {
				appendStringWithSpace(
						sb,
						storageDesign.getFormatedName(subPartition
								.getName()));
			}

			if (propForIndex != null) {
				TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i) propForIndex
						.getTableSpace();
				if (tableSpace != null) {
					appendNewLine(sb,goodContext, 1);
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(
							sb,
							storageDesign.getFormatedName(tableSpace
									.getName()));
				}
				
			}
		}
		if (!isFirst) {
			appendNewLine(sb,goodContext, 1);
			sb.append(')');
		}
		return isSubpartitionsAppended;
	}

	/**
	 * Orders two partitions of the same class by ascending getPosition. Any other pairing compares
	 * as equal, and Arrays.sort on objects keeps equal elements in their existing order.
	 */
	static class PossitionComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			if ((o1 instanceof PartitionOraclev9i)
					&& (o2 instanceof PartitionOraclev9i)) {
				if (((PartitionOraclev9i) o1).getPosition() > ((PartitionOraclev9i) o2)
						.getPosition())
					return 1;
				else if (((PartitionOraclev9i) o1).getPosition() < ((PartitionOraclev9i) o2)
						.getPosition())
					return -1;
				else
					return 0;
			} else if ((o1 instanceof ListPartitionOraclev9i)
					&& (o2 instanceof ListPartitionOraclev9i)) {
				if (((ListPartitionOraclev9i) o1).getPosition() > ((ListPartitionOraclev9i) o2)
						.getPosition())
					return 1;
				else if (((ListPartitionOraclev9i) o1).getPosition() < ((ListPartitionOraclev9i) o2)
						.getPosition())
					return -1;
				else
					return 0;
			} else
				return 0;
		}
	}
	/**
	 * Same column layout as the column branch of appendElementList, but without spatial handling,
	 * and it always writes each column's sort order.
	 */
	private void appendConstraintElementList(StringBuffer sb, Index index, IndexProxy indexProxy, boolean goodContext) {
		ColumnProxy[] elementProxy = null;
		elementProxy = indexProxy.getColumnProxies();
		appendNewLine(sb, goodContext, 1);
		if (elementProxy.length < 1) {
			appendStringWithSpace(sb,"-- No Columns");
			appendNewLine(sb, goodContext, 1);
		}
		appendStringWithSpace(sb,'(');

		for (int i = 0; i < elementProxy.length; i++) {
			if (i != 0)
				appendStringWithSpace(sb,',');
			ColumnProxy elem =   elementProxy[i] ;
			appendNewLine(sb, goodContext, 1);
			appendString(sb,' ');
			String name = storageDesign.getFormatedName(elem.getName());
			
			appendStringWithSpace(sb,name);
			appendStringWithSpace(sb,index.getColumnSortOrder(elem));
		}
		appendNewLine(sb, goodContext, 1);
		appendStringWithSpace(sb,')');
	}

    /**
     * Chooses the proxy set by index state: "Primary Constraint" uses the PK set, "Unique
     * Constraint" the unique set, and otherwise the FK set when isFK is true. With no proxy found
     * it returns without writing anything.
     */
    public void appendIndexForConstraint(StringBuffer sb, Index index, boolean goodContext) {
		StringBuffer subBuffer = new StringBuffer();
		IndexProxy indexProxy = null;
				String finalName = "";
				// This local variable shadows the field for the rest of the method. The proxy
				// lookup and the name formatting in the CREATE line use it, while the helpers use
				// the field assigned from the proxy below.
				StorageDesignOraclev9i storageDesign = (StorageDesignOraclev9i) getStorageDesign(index);

				
					
				if ("Primary Constraint".equals(index.getIndexState())) {
					indexProxy = (IndexProxyOracle) storageDesign.getPKProxySet().getProxy(index.getObjectID());
				} else if ("Unique Constraint".equals(index.getIndexState())) {
					indexProxy = (IndexProxyOracle) storageDesign.getUniqueSet().getProxy(index.getObjectID());
				} else if (index.isFK()) {
						 indexProxy = (FKProxyOracle) storageDesign.getFKProxySet().getProxy(index.getObjectID());
						 }
			if(indexProxy == null) {
				return;
			}
			// OID key indexes and proxies not marked for generation produce no output. An index
			// with no elements gets an error comment instead.
			if (!index.isOidKey()) {
				this.storageDesign = (StorageDesignOraclev9i) indexProxy.getStorageDesign();
				if (indexProxy.isMarkedGenerate()) {
					if (index.getElements().length > 0) {
						if (indexProxy.isCommentChanged())
							appendComment(sb, indexProxy);
						else 
							appendComment(sb, index);
						
						
						
						String indexName = indexProxy.getName();
						
						// Oracle proxies use their user-qualified name. Other proxies take the
						// prefix of the table's long name up to its first period and add the index
						// name, so table HR.EMP with index EMP_FK gives HR.EMP_FK.
						if (
								indexProxy instanceof IndexProxyOracle) {
							finalName = ((IndexProxyOracle) indexProxy)
								.getUserNameAndName();
						} else {
							String parent = indexProxy.getTableProxy().getLongName();
							int lastPeriod = parent.indexOf('.');
							if (lastPeriod > -1)
								finalName = parent.substring(0,
										lastPeriod+1) + indexName;
							else
								finalName = indexName;
						}
						// A name shorter than the limit gets an X appended: with a limit of 30,
						// EMP_PK becomes EMP_PKX after qualification. A name of exactly the limit
						// is unchanged. A longer name gets an error line and is still generated.
						if (indexName.length() < indexProxy.getMaxNameLength())
							finalName = finalName + "X";
						else if (indexName.length() > indexProxy
								.getMaxNameLength()) {
							appendNewLine(sb, goodContext, 0);
							appendStringWithSpace(sb,"--  ERROR: Index name length exceeds maximum allowed length("
											+ indexProxy.getMaxNameLength()
											+ ")");
							appendNewLine(sb, goodContext, 0);
							DDLFileMaker.incrementErrors();
						}
						appendStringWithSpace(subBuffer,"CREATE");
						// Primary and unique constraints produce UNIQUE indexes, while foreign key
						// indexes are plain.
						if ("Primary Constraint".equals(index.getIndexState())
								|| "Unique Constraint".equals(index
										.getIndexState())) {
							appendStringWithSpace(subBuffer,"UNIQUE");
						}
						appendStringWithSpace(subBuffer,"INDEX");
						appendStringWithSpace(subBuffer,storageDesign.getFormatedName(finalName));
						String indexName1 = subBuffer
								.toString();
						appendTable(subBuffer,indexProxy);
						appendConstraintElementList(subBuffer,index, indexProxy,true);
						
						// Unlike doAppend, the finisher is added before the single appendToBuffer
						// call, and no partition or storage clauses are written.
						appendNewLine(subBuffer, goodContext, 0);
						appendLineFinisher(subBuffer, goodContext);
						appendToBuffer(sb, subBuffer, indexName1);
						DDLFileMaker.incrementCreateIndex();
					} else {
						appendNewLine(sb, goodContext, 0);
						sb.append("-- Error - Index ").append(
								storageDesign.getFormatedName(index.getName()))
								.append(" has no columns");
						appendNewLine(sb, goodContext, 0);
						DDLFileMaker.incrementErrors();
					}
				}
			}
		}

}
