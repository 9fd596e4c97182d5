/*
 * Generates Oracle 10g `CREATE INDEX` DDL text for relational indexes and their Oracle storage
 * proxies. `doAppend` resolves an `Index` and its `IndexProxyOraclev10g`, then builds the
 * statement in order: header, `ON` table, column or expression list, spatial or domain clauses,
 * partitioning, and physical attributes. `appendIndexForConstraint` is a separate, simpler path
 * for indexes that back primary, unique and foreign key constraints; it writes only the header,
 * table and column list. Both entry points set the shared `storageDesign` field from the proxy
 * before calling any helper, because every helper formats names and reads design-level sets
 * through it. Errors found along the way are written as SQL comments and counted in
 * `DDLFileMaker`.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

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
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writer for index DDL. `canHandle` selects the objects it accepts, and the protected helpers can
 * be reused by subclasses for later Oracle versions.
 */
public class SSBIndexOraclev10g extends AbstractSSBOracle {

	/**
	 * Design whose name formatting and object sets every helper uses. It is reassigned from the
	 * proxy at the start of each generation call, so helpers see the design of the index currently
	 * being written.
	 */
	protected StorageDesignOraclev10g storageDesign;
	/**
	 * Structured type named `SDO_GEOMETRY`, looked up lazily on the first spatial column. It is
	 * then kept for the rest of this instance's life and reused by later calls.
	 */
	private Object sType;
	
	/**
	 * Accepts an `Index` or an `IndexProxy` only when it is marked for generation and is not an
	 * `FKProxyOracle`. Foreign-key proxies are generated through `appendIndexForConstraint`
	 * instead.
	 */
	@Override
	public boolean canHandle(Object obj) {
		if (obj instanceof Index && (!(obj instanceof FKProxyOracle)) && ((Index)obj).isMarkedGenerate()){ 
			return true;
		}else if (obj instanceof IndexProxy && (!(obj instanceof FKProxyOracle)) && ((IndexProxy) obj).isMarkedGenerate()){
			return true;
		}
		return false;
	}

	/**
	 * Accepts either the model `Index` or its 10g proxy and resolves the other side, so both kinds
	 * of input produce the same statement. The header and body are built in `sb2`, then passed to
	 * `appendToBuffer` together with `lName`, the `CREATE ... INDEX name` prefix captured before
	 * the `ON` clause. The create-index counter is bumped only when a statement is produced.
	 */
	@Override
	protected void doAppend(StringBuffer sb, Object obj, boolean pretty) {
		StringBuffer sb2 = new StringBuffer();
		String lName = "";
		Index ix = null;
		IndexProxyOraclev10g ixProxy = null;
		
		// For a model index, the proxy is fetched from the design's index proxy set by object ID.
		// A missing proxy leaves `ixProxy` null and ends the method at the next check.
		if (obj instanceof Index){
			ix = (Index)obj;
			ixProxy = (IndexProxyOraclev10g) ((StorageDesignOraclev10g)getStorageDesign(obj)).getIndexProxySet().getProxy(ix.getObjectID());
		}else if (obj instanceof IndexProxyOraclev10g) {
			ixProxy = (IndexProxyOraclev10g) obj;
			ix = (Index) ixProxy.getObject();
		}
		// Nothing is written for unresolved objects or for indexes flagged as OID keys.
		if (ix == null || ix.isOidKey() || ixProxy == null){
			return;
		}
		// Must be set before any helper runs, since they all read `storageDesign`.
		storageDesign = (StorageDesignOraclev10g) ixProxy.getStorageDesign();

		// An index needs either columns or an expression. Without both, only an error comment is
		// written, the error counter is bumped, and no `CREATE` statement follows.
		if (ix.getElements().length <= 0 && !ix.hasIndexExpression()) {
			appendNewLine(sb, pretty, 0);
			sb.append("-- Error - Index ");
			sb.append(storageDesign.getFormatedName(ix.getName()));
			sb.append(" has no columns");
			appendNewLine(sb, pretty, 0);
			DDLFileMaker.incrementErrors();			
			return;
		}

		if (ixProxy.isMarkedGenerate()){
			// A comment edited on the proxy takes precedence over the model index comment.
			if (ixProxy.isCommentChanged()) {
				appendComment(sb, ixProxy);
			} else {
				appendComment(sb, ix);
			}
			// An over-long name is reported as an error comment and counted, but generation
			// continues, so the statement is still emitted with that name.
			if (ixProxy.getName().length() > ixProxy.getMaxNameLength()) {
				appendNewLine(sb, pretty, 0);
				appendStringWithSpace(sb,
						"--  ERROR: Index name length exceeds maximum allowed length(" + ixProxy.getMaxNameLength()
								+ ")");
				appendNewLine(sb, pretty, 0);
				DDLFileMaker.incrementErrors();			
			}

			appendStringWithSpace(sb2, "CREATE");
			
			// `UNIQUE` wins over `BITMAP`; a unique bitmap flag combination yields only `UNIQUE`.
			if (ixProxy.isUnique()) {
				appendStringWithSpace(sb2, "UNIQUE");
			} else if (ixProxy.getBitmapIndex()) {
				appendStringWithSpace(sb2, "BITMAP");
			}
			appendStringWithSpace(sb2, "INDEX");
			appendStringWithSpace(sb2, storageDesign.getFormatedName(ixProxy.getUserNameAndName()));
			lName = sb2.toString();
		
			// `pretty` is passed as true here, so the element list is laid out on separate lines
			// regardless of the caller's setting.
			appendTable(sb2, ixProxy);
			appendElementList(sb2, ix, ixProxy, true);

			// Partitioning and storage attributes are written only for plain indexes. Spatial
			// indexes and domain indexes (non-empty index type) get their clauses inside
			// `appendElementList` instead.
			if (!ix.isSpatialIndex() && ixProxy.getIndexType().equals("")) {
				appendGlobalOrLocal(sb2, ixProxy, pretty);
				appendIndexAttributes(sb2, ixProxy, pretty);
			}

			appendToBuffer(sb, sb2, lName);
			// The line terminator is appended after the first flush, and the buffer is handed to
			// `appendToBuffer` a second time with the same prefix.
			appendNewLine(sb2, pretty, 0);
			appendLineFinisher(sb2, pretty);

			appendToBuffer(sb, sb2, lName);
			DDLFileMaker.incrementCreateIndex();			
		}
	}

	/**
	 * Writes `ON` followed by the formatted long name of the proxy's table.
	 */
	private void appendTable(StringBuffer sb, IndexProxy ix) {
		TableProxy table = ix.getTableProxy();

		appendStringWithSpace(sb, "ON");
		appendStringWithSpace(sb, storageDesign.getFormatedName(table.getLongName()));
	}

	/**
	 * Writes the parenthesised index key, either the raw expression text or the column list. For
	 * spatial columns of a structured type, the name becomes `column.element`, using the first
	 * element whose type is the cached `SDO_GEOMETRY` type. Sort order (from `getColumnSortOrder`)
	 * is added only for plain indexes. The spatial or domain `INDEXTYPE` clauses follow.
	 */
	private void appendElementList(StringBuffer sb, Index ix, IndexProxyOraclev10g pIndex, boolean pretty) {
		
		ColumnProxy[] cols = null;
		// An expression is copied verbatim, without name formatting.
		if (ix.hasIndexExpression()){
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, '(');
			appendNewLine(sb, pretty, 1);
			appendString(sb,' ');
			appendString(sb, ix.getIndexExpression());
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, ')');
		}else{
			cols = pIndex.getColumnProxies();
			appendNewLine(sb, pretty, 1);
			
			// An empty column list still produces the parentheses, preceded by a `-- No Columns`
			// marker line.
			if (cols.length < 1) {
				appendStringWithSpace(sb, "-- No Columns");
				appendNewLine(sb, pretty, 1);
			}
			
			appendStringWithSpace(sb, '(');
			for (int i = 0; i < cols.length; i++) {
				if (i != 0) {
					appendStringWithSpace(sb, ',');
				}
				ColumnProxy ce = cols[i];
				appendNewLine(sb, pretty, 1);
				appendString(sb,' ');
				String name = storageDesign.getFormatedName(ce.getName());
				
				// Example: column `GEOM` of a structured type whose element `SHAPE` has type
				// `SDO_GEOMETRY` is written as `GEOM.SHAPE`. If no element matches, the plain
				// column name is used.
				if (ix.isSpatialIndex()) {
					Datatype dt = ce.getDataType();

					// The lookup goes through the column's design, so the cached type comes from
					// the design of the first spatial column seen.
					if (sType == null) {
						//default type
						sType = ce.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName("SDO_GEOMETRY");
					}
					if (dt instanceof StructuredType) {
						// use the first element of the geometry type as the indexed column
						Iterator it = ((StructuredType) dt).getAllElements().iterator();
						while (it.hasNext()) {
							TypeElement el = (TypeElement)it.next();
							if (el.getType() == sType) {
								name = name.concat(".").concat(storageDesign.getFormatedName(el.getName()));
								break;
							}
						}
					}
				}

				appendStringWithSpace(sb, name);
				if (!ix.isSpatialIndex() && pIndex.getIndexType().equals("")) {
					appendStringWithSpace(sb, ix.getColumnSortOrder(ce));
				}
			}
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, ')');
		}
		// Spatial indexes get `MDSYS.SPATIAL_INDEX` clauses; all others are checked for a
		// user-defined index type.
		if (pIndex != null) {
			if (ix.isSpatialIndex()) {
				appendSpatialIndex(sb, ix, pIndex, pretty);
			} else {
				appendDomainIndexProps(sb, ix, pIndex, pretty);
			}
		}
	}

	/**
	 * Emits `INDEXTYPE IS <type>` only when the proxy names an index type. `PARAMETERS('...')` is
	 * added when domain parameters are non-empty; the parameter text is quoted but otherwise
	 * inserted unchanged.
	 */
	private void appendDomainIndexProps(StringBuffer sb, Index ix, IndexProxyOracle pIndex, boolean pretty) {
		if (!ix.isSpatialIndex()) {
			String sIT = pIndex.getIndexType();
			if (!sIT.equals("")) {
				appendNewLine(sb, pretty, 1);
				appendStringWithSpace(sb, "INDEXTYPE");
				appendStringWithSpace(sb, "IS");
				appendStringWithSpace(sb, storageDesign.getFormatedName(sIT));

				String sID = pIndex.getIndexDomainParameters();
				if (!sID.equals("")) {
					appendNewLine(sb, pretty, 1);
					appendStringWithSpace(sb, "PARAMETERS");
					appendString(sb, '(');
					appendString(sb, '\'');
					appendString(sb, sID);
					appendString(sb, '\'');
					appendStringWithSpace(sb, ')');
				}
			}
		}
	}

	/**
	 * Writes the spatial `INDEXTYPE` and a `PARAMETERS` string that lists only the settings that
	 * differ from their defaults. The defaults are geodetic `YES`, no layer type, 2 dimensions,
	 * batch size 1000, non-leaf not `YES`, and no tablespace or work tablespace. The local
	 * partition clause follows.
	 */
	private void appendSpatialIndex(StringBuffer sb, Index ix, IndexProxyOraclev10g pIndex, boolean pretty) {
		if (ix.isSpatialIndex()) {
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, "INDEXTYPE");
			appendStringWithSpace(sb, "IS");
			appendStringWithSpace(sb, "MDSYS.SPATIAL_INDEX");

			// The condition mirrors the individual checks below, so `PARAMETERS` appears only when
			// at least one entry will be written inside it. Example: 3 dimensions with everything
			// else at defaults writes only the `sdo_indx_dims` entry.
			if ((!ix.getGeodetic().equals("YES")) || 
					((ix.getLayerType() != null) && (!ix.getLayerType().equals(""))) || 
					(ix.getDimensionsNumber() != 2) ||
					(pIndex.getNonLeaf().equalsIgnoreCase("YES")) || 
					(pIndex.getTableSpace() != null) || 
					(pIndex.getBatchSize() != 1000) || 
					(pIndex.getWorkTablespace() != null)) {
				appendNewLine(sb, pretty, 1);
				appendStringWithSpace(sb, "PARAMETERS");
				appendString(sb, '(');
				appendString(sb, '\'');
				// Geodetic is the first possible entry and gets no leading space; each later entry
				// is preceded by `appendSpace`.
				if (!ix.getGeodetic().equals("YES")) {
					appendString(sb, "geodetic");
					appendString(sb, '=');
					appendString(sb, Boolean.FALSE);
				}
				if ((ix.getLayerType() != null) && (!ix.getLayerType().equals(""))) {
					appendSpace(sb);
					appendString(sb, "layer_gtype");
					appendString(sb, '=');
					appendString(sb, ix.getLayerType());
				}
				if (ix.getDimensionsNumber() != 2) {
					appendSpace(sb);
					appendString(sb, "sdo_indx_dims");
					appendString(sb, '=');
					appendString(sb, ix.getDimensionsNumber());
				}
				if (pIndex.getBatchSize() != 1000) {
					appendSpace(sb);
					appendString(sb, "sdo_dml_batch_size=");
					appendString(sb, pIndex.getBatchSize());
				}
				if (pIndex.getTableSpace() != null) {
					appendSpace(sb);
					appendString(sb, "tablespace=");
					appendStringWithSpace(sb, storageDesign.getFormatedName(pIndex.getTableSpace().getName()));
				}
				if (pIndex.getWorkTablespace() != null) {
					appendSpace(sb);
					appendString(sb, "work_tablespace=");
					appendStringWithSpace(sb, storageDesign.getFormatedName(pIndex.getWorkTablespace().getName()));
				}
				if (pIndex.getNonLeaf().equalsIgnoreCase("YES")) {
					appendSpace(sb);
					appendString(sb, "sdo_non_leaf_tbl=TRUE");
				}
				appendString(sb, '\'');
				appendStringWithSpace(sb, ')');
			}

			appendSpatialIndexPartitions(sb, pIndex, pretty);
		}
	}

	/**
	 * Only an index marked `LOCAL` gets a partition clause here. Global partitioning is not
	 * generated for spatial indexes. Partitions are listed only when the table has a partition
	 * list.
	 */
	private void appendSpatialIndexPartitions(StringBuffer sb, IndexProxyOraclev10g pIndex, boolean pretty) {
		String iPD = pIndex.getIndexPartitioned();
		if ("LOCAL".equalsIgnoreCase(iPD)) {
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, "LOCAL");

			TableProxyOraclev10g tpv10g = (TableProxyOraclev10g) pIndex.getTableProxy();
			PartitionListOraclev10g partitionList = (PartitionListOraclev10g) tpv10g.getPartitionList();
			if (partitionList != null) {
				appendSpatialPartitions(sb, pIndex, partitionList, pretty);
			}
		}

	}

	/**
	 * Lists local spatial index partitions with per-partition `PARAMETERS` strings. Partitions are
	 * taken from the design-wide partition set, sorted by position, and kept only when their
	 * partition list's object ID matches the table's, compared case-insensitively. Each
	 * partition's name and settings come from its local index properties, falling back to the
	 * table partition name.
	 */
	private void appendSpatialPartitions(StringBuffer sb, IndexProxyOraclev10g pIndex,
			PartitionListOraclev10g partitionList, boolean pretty) {
		boolean first = true;
		PartitionSetOraclev10g pset = ((PartitionSetOraclev10g) ((StorageDesignOraclev10g) partitionList
				.getStorageDesign()).getPartitionSet());
		Object[] allPartitions = pset.toArray();
		// Sorting by position makes the index partitions appear in the same order as the table's
		// partitions.
		Arrays.sort(allPartitions, new PossitionComparator());
		List<PartitionOraclev10g> myPartitionList = new ArrayList<PartitionOraclev10g>();
		for (int i = 0; i < allPartitions.length; i++) {
			myPartitionList.add((PartitionOraclev10g) allPartitions[i]);
		}
		for (PartitionOraclev10g part : myPartitionList) {
			if (part.getPartitionList() != null
					&& part.getPartitionList().getObjectID().equalsIgnoreCase(partitionList.getObjectID())) {
				// The opening parenthesis is written lazily, so a table with no matching
				// partitions produces no empty list. The closing parenthesis at the end depends on
				// the same flag.
				if (first) {
					appendNewLine(sb, pretty, 1);
					appendStringWithSpace(sb, '(');
					appendNewLine(sb, pretty, 2);
					first = false;
				} else {
					sb.append(',');
					appendNewLine(sb, pretty, 2);
				}
				appendStringWithSpace(sb, "PARTITION");

				LocalIndexProperties propsForIndex = getPropsForIndex(pIndex,
						(PartitionOraclev10g) part);
				if (propsForIndex != null && !"".equalsIgnoreCase(propsForIndex.getPartitionName())) {
					appendStringWithSpace(sb, storageDesign.getFormatedName(propsForIndex.getPartitionName()));
				} else {
					appendStringWithSpace(sb, storageDesign.getFormatedName(part.getName()));
				}

				appendNewLine(sb, pretty, 2);
				appendStringWithSpace(sb, "PARAMETERS");
				appendString(sb, '(');
				appendString(sb, '\'');

				// Segment values go in as spatial parameters. Initial and next extents appear only
				// when positive, while `pctincrease`, `minextents` and `maxextents` are written
				// whenever the segment is marked for generation.
				if (propsForIndex.getTableSpace() != null) {
					appendString(sb, "tablespace=");
					appendStringWithSpace(sb, storageDesign.getFormatedName(propsForIndex
							.getTableSpace().getName()));
				}

				SegmentOraclev10g sv10g = (SegmentOraclev10g) propsForIndex
						.getSegment();
				if (sv10g != null && sv10g.isMarkedGenerate()) {
					appendSpace(sb);
					appendString(sb, "sdo_rdr_pctfree=");
					appendString(sb, String.valueOf(sv10g.getPCTFree()).trim());
					if (sv10g.getSCInitialExtent() > 0) {
						appendSpace(sb);
						appendString(sb, "initial=");
						appendString(sb, String.valueOf(sv10g.getSCInitialExtent()).trim());
					}
					if (sv10g.getSCNextExtent() > 0) {
						appendSpace(sb);
						appendString(sb, "next=");
						appendString(sb, String.valueOf(sv10g.getSCNextExtent()).trim());
					}
					appendSpace(sb);
					appendString(sb, "pctincrease=");
					appendString(sb, sv10g.getSCPctIncrease());
					appendSpace(sb);
					appendString(sb, "minextents=");
					appendString(sb, sv10g.getSCMinExtents());
					appendSpace(sb);
					appendString(sb, "maxextents=");
					appendString(sb, sv10g.getSCMaxExtents());
				}

				if (propsForIndex.getWorkTablespace() != null) {
					appendSpace(sb);
					appendString(sb, "work_tablespace=");
					appendStringWithSpace(sb, storageDesign.getFormatedName(propsForIndex
							.getWorkTablespace().getName()));
				}

				if ((propsForIndex.getLayerType() != null) && (!propsForIndex.getLayerType().equals(""))) {
					appendSpace(sb);
					appendString(sb, "layer_gtype=");
					appendString(sb, propsForIndex.getLayerType());
				}

				// The non-leaf flag is taken from the index proxy, not from the partition's
				// properties, so it is the same for every partition.
				if (pIndex.getNonLeaf().equalsIgnoreCase("YES")) {
					appendSpace(sb);
					appendString(sb, "sdo_non_leaf_tbl=TRUE");
				}

				appendString(sb, '\'');
				appendString(sb, ')');
			}
		}
		if (!first) {
			appendNewLine(sb, pretty, 1);
			appendString(sb, ')');
		}
	}

	/**
	 * Chooses between a `LOCAL` clause, which follows the table's partitioning, and a `GLOBAL
	 * PARTITION BY` clause taken from the proxy's global partition list. For global partitioning
	 * the mode string maps to `RANGE` or `HASH`; any other value, or a missing list, writes
	 * nothing. Example: `GLOBAL BY RANGE` over columns A and B writes `GLOBAL PARTITION BY RANGE (
	 * A, B )`, then the range partitions.
	 */
	private void appendGlobalOrLocal(StringBuffer sb, IndexProxyOraclev10g pIndex, boolean pretty) {
		String iPD = pIndex.getIndexPartitioned();
		if ("LOCAL".equalsIgnoreCase(iPD)) {
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, "LOCAL");

			TableProxyOraclev10g tpv10g = (TableProxyOraclev10g) pIndex.getTableProxy();
			appendPartitionList(sb, pIndex, tpv10g, pretty);
		} else {
			IndexGlobalPartitionsListOraclev10g iPList = (IndexGlobalPartitionsListOraclev10g) pIndex
					.getIndexGlobalPartitionsList();
			if (iPList != null) {
				String pType = "";
				if ("GLOBAL BY RANGE".equalsIgnoreCase(iPD)) {
					pType = "RANGE";
				} else if ("GLOBAL HASH PARTITIONED BY QUANTITY".equalsIgnoreCase(iPD)
						|| "GLOBAL HASH PARTITIONED BY LIST".equalsIgnoreCase(iPD)) {
					pType = "HASH";
				} else {
					return;
				}
				appendNewLine(sb, pretty, 1);
				appendStringWithSpace(sb, "GLOBAL");
				appendStringWithSpace(sb, "PARTITION");
				appendStringWithSpace(sb, "BY");
				appendStringWithSpace(sb, pType);
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(iPList.getAllGlobalPartColumns()));
				appendStringWithSpace(sb, ')');

				if ("GLOBAL BY RANGE".equalsIgnoreCase(iPD)) {
					appendGlobalRangePartitions(sb, pIndex, pretty);
				} else if ("GLOBAL HASH PARTITIONED BY QUANTITY".equalsIgnoreCase(iPD)) {
					appendNewLine(sb, pretty, 2);
					appendStringWithSpace(sb, "PARTITIONS");
					appendStringWithSpace(sb, iPList.getHashPQuantity());
					if (!"".equals(iPList.getHashPTableSpaces())) {
						appendNewLine(sb, pretty, 2);
						appendStringWithSpace(sb, "STORE IN");
						appendStringWithSpace(sb, '(');
						appendStringWithSpace(sb,
								storageDesign.getFormattedNameList(iPList.getAllHashPTS()));
						appendStringWithSpace(sb, ')');
					}
					if (!"".equals(iPList.getIOTOverflowHashPTS())) {
						appendNewLine(sb, pretty, 2);
						appendStringWithSpace(sb, "OVERFLOW");
						appendStringWithSpace(sb, "STORE IN");
						appendStringWithSpace(sb, '(');
						appendStringWithSpace(sb,
								storageDesign.getFormattedNameList(iPList.getAllIOTOverflowHashPTS()));
						appendStringWithSpace(sb, ')');
					}
				} else if ("GLOBAL HASH PARTITIONED BY LIST".equalsIgnoreCase(iPD)) {
					appendGlobalHashPartitions(sb, pIndex, pretty);
				}
			}
		}

	}

	/**
	 * Writes each global range partition with its `VALUES LESS THAN` bound, tablespace and segment
	 * storage. The bound text is inserted as stored. Logging is written only while the design is
	 * open, and only for explicit `YES` or `NO` values.
	 */
	private void appendGlobalRangePartitions(StringBuffer sb, IndexProxyOraclev10g pIndex, boolean pretty) {
		boolean first = true;
		Iterator it = pIndex.getGlobalPartitions().iterator();
		while (it.hasNext()) {
			IndexGlobalPartitionOraclev10g gp10g = (IndexGlobalPartitionOraclev10g) it.next();
			if (first) {
				appendNewLine(sb, pretty, 1);
				appendStringWithSpace(sb, '(');
				first = false;
			} else {
				sb.append(',');
			}
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, storageDesign.getFormatedName(gp10g.getName()));

			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, "VALUES LESS THAN");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, gp10g.getValueList());
			appendStringWithSpace(sb, ')');

			if (gp10g.getTableSpace() != null) {
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(gp10g.getTableSpace().getName()));
			}

			SegmentOraclev10g sv10g = (SegmentOraclev10g) gp10g.getSegment();
			appendSegment(sb, sv10g, pretty, 2);

			if (storageDesign.isOpen()) {
				if ("YES".equalsIgnoreCase(gp10g.getLogging())) {
					appendNewLine(sb, pretty, 2);
					appendStringWithSpace(sb, "LOGGING");
				} else if ("NO".equalsIgnoreCase(gp10g.getLogging())) {
					appendNewLine(sb, pretty, 2);
					appendStringWithSpace(sb, "NOLOGGING");
				}
			}
		}
		if (!first) {
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, ')');
		}
	}	
	
	/**
	 * Writes each global hash partition with its optional data and overflow tablespaces, followed
	 * by any LOB storage entries bound to that partition.
	 */
	private void appendGlobalHashPartitions(StringBuffer sb, IndexProxyOraclev10g pIndex, boolean pretty) {
		boolean first = true;
		Iterator it = pIndex.getGlobalPartitions().iterator();
		while (it.hasNext()) {
			IndexHashPartitionOraclev10g hp10g = (IndexHashPartitionOraclev10g) it.next();
			if (first) {
				appendNewLine(sb, pretty, 1);
				appendStringWithSpace(sb, '(');
				first = false;
			} else {
				sb.append(',');
			}
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, storageDesign.getFormatedName(hp10g.getName()));

			if (hp10g.getTableSpace() != null) {
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(hp10g.getTableSpace().getName()));
			}
			if (hp10g.getOverflowTableSpace() != null) {
				appendStringWithSpace(sb, "OVERFLOW");
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(hp10g.getOverflowTableSpace().getName()));
			}

			appendHashPLobItems(sb, hp10g, pretty);
		}
		if (!first) {
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, ')');
		}
	}

	/**
	 * Scans the whole LOB item set of the partition's design and emits only the items whose hash
	 * partition has the same object ID as `hp10g`. The cost grows with the design's total number
	 * of LOB items.
	 */
	private void appendHashPLobItems(StringBuffer sb, IndexHashPartitionOraclev10g hp10g, boolean pretty) {
		IndexHashPartitionLobItemSetOraclev10g hPLobSet = (IndexHashPartitionLobItemSetOraclev10g) ((StorageDesignOraclev10g) hp10g
				.getStorageDesign()).getIndexHashPartitionLobItemSet();
		Iterator it1 = hPLobSet.iterator();
		while (it1.hasNext()) {
			IndexHashPartitionLobItemOraclev10g hPLob10g = (IndexHashPartitionLobItemOraclev10g) it1.next();
			if (hPLob10g.getIndexHashPartition() != null
					&& hPLob10g.getIndexHashPartition().getObjectID().equalsIgnoreCase(hp10g.getObjectID())) {
				appendNewLine(sb, pretty, 2);
				appendLobPartitioningStorage(sb, hPLob10g.getName(), hPLob10g.getLobColumn(), "",
						hPLob10g.getTableSpace(), pretty);
			}
		}
	}

	/**
	 * Writes `LOB (column) STORE AS`, followed by a segment name and/or a parenthesised
	 * tablespace. A missing or empty column writes an inline error comment in place of the column
	 * and bumps the error counter, but the clause continues.
	 */
	private void appendLobPartitioningStorage(StringBuffer sb, String objName, Object col,
			String storeAs, TableSpaceOracle ts,
			boolean pretty) {
		String colName;

		appendStringWithSpace(sb, "LOB");
		appendStringWithSpace(sb, '(');
		colName = "";
		if (col != null) {
			colName = col.toString();
		}
		if (colName.length() > 0) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(colName));
		} else {
			appendNewLine(sb, pretty, 0);
			sb.append("--  ERROR: Lob ");
			sb.append(objName);
			sb.append(" has no Column specified");
			DDLFileMaker.incrementErrors();			
		}
		appendStringWithSpace(sb, ')');
		appendStringWithSpace(sb, "STORE AS");

		// With no explicit `storeAs`, the object name becomes the LOB segment name only when no
		// tablespace is given. When a tablespace is given, the tablespace clause alone follows
		// `STORE AS`.
		if (!storeAs.equalsIgnoreCase("")) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(storeAs));
		} else {
			if (ts == null) {
				appendStringWithSpace(sb, storageDesign.getFormatedName(objName));
			}
		}

		if (ts != null) {
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, "TABLESPACE");
			appendStringWithSpace(sb, storageDesign.getFormatedName(ts.getName()));
			appendStringWithSpace(sb, ')');
		}
	}

	/**
	 * Writes the physical storage attributes of a segment marked for generation; an unmarked or
	 * null segment writes nothing. `PCTFREE` is always included. `INITRANS` and `MAXTRANS` appear
	 * only above 2, and `INITIAL` and `NEXT` only when positive. The remaining `STORAGE` entries
	 * are written unconditionally. `level` sets the indentation and is raised by one for the lines
	 * inside `STORAGE (...)`.
	 */
	protected void appendSegment(StringBuffer sb, SegmentOraclev10g sv10g, boolean pretty, int level) {
		if (sv10g != null && sv10g.isMarkedGenerate()) {
			appendNewLine(sb, pretty, level);
			appendStringWithSpace(sb, "PCTFREE");

			appendStringWithSpace(sb, sv10g.getPCTFree());

			if (sv10g.getInitrans() > 2) {
				appendNewLine(sb, pretty, level);
				appendStringWithSpace(sb, "INITRANS");
				appendStringWithSpace(sb, sv10g.getInitrans());
			}

			if (sv10g.getMaxTrans() > 2) {
				appendNewLine(sb, pretty, level);
				appendStringWithSpace(sb, "MAXTRANS");
				appendStringWithSpace(sb, sv10g.getMaxTrans());
			}

			appendNewLine(sb, pretty, level);
			appendStringWithSpace(sb, "STORAGE");
			appendStringWithSpace(sb, '(');
			// Only the local copy of `level` changes, so the caller's indentation is unaffected.
			level++;

			appendNewLine(sb, pretty, level);

			if (sv10g.getSCInitialExtent() > 0) {
				appendStringWithSpace(sb, "INITIAL");
				appendStringWithSpace(sb, sv10g.getSCInitialExtent());
				appendNewLine(sb, pretty, level);
			}
			if (sv10g.getSCNextExtent() > 0) {
				appendStringWithSpace(sb, "NEXT");
				appendStringWithSpace(sb, sv10g.getSCNextExtent());
				appendNewLine(sb, pretty, level);

			}

			appendStringWithSpace(sb, "PCTINCREASE");
			appendStringWithSpace(sb, sv10g.getSCPctIncrease());
			appendNewLine(sb, pretty, level);

			appendStringWithSpace(sb, "MINEXTENTS");
			appendStringWithSpace(sb, sv10g.getSCMinExtents());
			appendNewLine(sb, pretty, level);

			appendStringWithSpace(sb, "MAXEXTENTS");
			appendStringWithSpace(sb, sv10g.getSCMaxExtents());
			appendNewLine(sb, pretty, level);

			appendStringWithSpace(sb, "FREELISTS");
			appendStringWithSpace(sb, sv10g.getSCFreeLists());
			appendNewLine(sb, pretty, level);

			appendStringWithSpace(sb, "FREELIST");
			appendStringWithSpace(sb, "GROUPS");

			appendStringWithSpace(sb, sv10g.getSCFreelistGroups());
			appendNewLine(sb, pretty, level);

			appendStringWithSpace(sb, "BUFFER_POOL");

			appendStringWithSpace(sb, sv10g.getSCBufferPool());
			appendStringWithSpace(sb, ')');
		}
	}

	/**
	 * Writes tablespace, segment storage and index options after the partition clause. For a table
	 * whose temporary flag is `YES`, tablespace, segment, logging and parallel settings are
	 * skipped. All option keywords are written only while the design is open. These lines are
	 * indented with `NEWLINE` plus four spaces whatever `pretty` is.
	 */
	private void appendIndexAttributes(StringBuffer sb, IndexProxyOraclev10g ix, boolean pretty) {
		boolean temp = ((TableProxyOracle) ix.getTableProxy()).getTemporary().equalsIgnoreCase("YES");

		if (!temp) {
			if (ix.getTableSpace() != null) {
				sb.append(NEWLINE).append("    ");
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(ix.getTableSpace().getName()));
			}
			appendSegment(sb, (SegmentOraclev10g) ix.getSegment(), pretty, 1);
		}

		if (storageDesign.isOpen()) {
			if (!temp) {
				if ("YES".equalsIgnoreCase(ix.getLogging())) {
					sb.append(NEWLINE).append("    ");
					appendStringWithSpace(sb, "LOGGING");
				} else if ("NO".equalsIgnoreCase(ix.getLogging())) {
					sb.append(NEWLINE).append("    ");
					appendStringWithSpace(sb, "NOLOGGING");
				}
			}
			if ("YES".equalsIgnoreCase(ix.getOnline())) {
				sb.append(NEWLINE).append("    ");
				appendStringWithSpace(sb, "ONLINE");
			}
			if ("YES".equalsIgnoreCase(ix.getComputeStatistics())) {
				sb.append(NEWLINE).append("    ");
				appendStringWithSpace(sb, "COMPUTE STATISTICS");
			}
			if (ix.getCompress() > 0) {
				sb.append(NEWLINE).append("    ");
				appendStringWithSpace(sb, "COMPRESS");
				appendStringWithSpace(sb, ix.getCompress());
			}
			// NOSORT / REVERSE only for non-bitmap, non-partitioned indexes
			if (!ix.getBitmapIndex() && !ix.isPartitioned()) {
				if ("NO".equalsIgnoreCase(ix.getSortedRows())) {
					sb.append(NEWLINE).append("    ");
					appendStringWithSpace(sb, "NOSORT");
				} else if ("REVERSE".equalsIgnoreCase(ix.getSortedRows())) {
					sb.append(NEWLINE).append("    ");
					appendStringWithSpace(sb, "REVERSE");
				}
			}

			// `PARALLEL` is written with no degree when the degree string is empty.
			if (!temp && "YES".equalsIgnoreCase(ix.getParallel())) {
				sb.append(NEWLINE).append("    ");
				appendStringWithSpace(sb, "PARALLEL");
				if (!"".equalsIgnoreCase(ix.getDegree())) {
					appendStringWithSpace(sb, ix.getDegree());
				}
			}
		}
	}

	/**
	 * Writes the body of a `LOCAL` clause from the table's partition list. A hash-subpartition
	 * tablespace list is written first when present. The partition type then selects one
	 * generator: range and composite types list partitions (with subpartitions when a subpartition
	 * type is set), hash types use the hash generator, and `LIST` uses the list generator. An
	 * unknown type writes nothing more.
	 */
	public void appendPartitionList(StringBuffer sb, IndexProxyOracle pIndex,
			TableProxyOraclev10g table, boolean pretty) {
		PartitionListOraclev10g parent = (PartitionListOraclev10g) table.getPartitionList();

		if (parent != null) {

			String pType = parent.getPartitionType();
			String subPType = parent.getSubpartitionType();

			String hPTS = "";
			if (subPType.equalsIgnoreCase("HASH")) {
				hPTS = pIndex.getAllHashSubPartitionsTableSpaces();
				if (!"".equals(hPTS.trim())) {
					appendStringWithSpace(sb, "STORE IN");
					appendStringWithSpace(sb, '(');
					appendStringWithSpace(sb, storageDesign.getFormattedNameList(hPTS));
					appendStringWithSpace(sb, ')');
				}
			}

			boolean hasSubPartitions = !subPType.equals("");

			if ("RANGE".equalsIgnoreCase(pType) || "COMPOSITE BY HASH".equalsIgnoreCase(pType)
					|| "COMPOSITE BY LIST".equalsIgnoreCase(pType)) {
				appendPartitions(sb, pIndex, parent, hasSubPartitions, pretty);
			} else if ("HASH BY QUANTITY".equalsIgnoreCase(pType)
					|| "HASH BY LIST OF PARTITIONS".equalsIgnoreCase(pType)) {
				appendHashPartitions(sb, parent, pIndex, pretty);
			} else if ("LIST".equalsIgnoreCase(pType)) {
				appendListPartitions(sb, parent, pIndex, pretty);
			}
		}
	}

	/**
	 * Lists one local index partition per table partition, in the table's iteration order. The
	 * name and attributes come from the index's local properties for that partition. Every element
	 * of the table's partition collection must be a `ListPartitionOraclev10g`, because of the
	 * cast.
	 */
	protected void appendListPartitions(StringBuffer sb, PartitionListOraclev10g parent,
			IndexProxyOracle ix, boolean pretty) {
		boolean first = true;
		TableProxyOracle tmp = (TableProxyOracle) ix.getTableProxy();
		Iterator it2 = tmp.getPartitions().iterator();
		while (it2.hasNext()) {
			ListPartitionOraclev10g part = (ListPartitionOraclev10g) it2.next();
			if (first) {
				appendNewLine(sb, pretty, 1);
				appendStringWithSpace(sb, '(');
				first = false;
			} else {
				appendStringWithSpace(sb, ',');
			}
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, "PARTITION");
			LocalIndexProperties propsForIndex = getPropsForIndex(ix, part);
			if (propsForIndex != null && !"".equalsIgnoreCase(propsForIndex.getPartitionName())) {
				appendStringWithSpace(sb, storageDesign.getFormatedName(propsForIndex.getPartitionName()));
			} else {
				appendStringWithSpace(sb, storageDesign.getFormatedName(part.getName()));
			}

			// The tablespace comes from the local properties, or else from the properties'
			// segment. Segment storage is written before the tablespace.
			if (propsForIndex != null) {
				TableSpaceOraclev10g ts = (TableSpaceOraclev10g) propsForIndex.getTableSpace();
				String logging = propsForIndex.getLogging();
				SegmentOraclev10g sv10g = (SegmentOraclev10g) propsForIndex.getSegment();

				if (sv10g != null) {
					appendSegment(sb, sv10g, pretty, 2);
				}
				if (ts != null) {
					appendNewLine(sb, pretty, 2);
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(ts.getName()));
				} else if (sv10g != null && sv10g.getTableSpace() != null) {
					appendNewLine(sb, pretty, 2);
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(sv10g.getTableSpace().getName()));
				}
				if ("YES".equalsIgnoreCase(logging)) {
					appendNewLine(sb, pretty, 2);
					appendStringWithSpace(sb, "LOGGING");
				} else if ("NO".equalsIgnoreCase(logging)) {
					appendNewLine(sb, pretty, 2);
					appendStringWithSpace(sb, "NOLOGGING");
				}

				if (propsForIndex.getKeyCompression() > 0) {
					appendNewLine(sb, pretty, 2);
					appendStringWithSpace(sb, "COMPRESS");
					appendStringWithSpace(sb, propsForIndex.getKeyCompression());
	
				}

				// Subpartitions are written only when the table defines a subpartition type. The
				// properties' `|`-separated tablespace IDs are first turned into a formatted name
				// list.
				if (!parent.getSubpartitionType().equals("")) {
					appendIndexSubPartitions(sb, ix, parent, part,
							recreateIndexHashPTSSet(propsForIndex.getHashSubPartitionsTableSpaces()), pretty);
				}
			}
		}
		if (!first) {
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, ')');
		}
	}

	/**
	 * Hash `BY LIST OF PARTITIONS` lists each table partition with its local name and tablespace.
	 * Any other hash type writes only a `STORE IN` list of the index's hash tablespaces when there
	 * are any. `COMPRESS` is emitted only when the design is an Oracle 11g design.
	 */
	protected void appendHashPartitions(StringBuffer sb, PartitionListOraclev10g parent,
			IndexProxyOracle ix, boolean pretty) {
		String pType = parent.getPartitionType();

		if (pType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS")) {
			boolean first = true;
			TableProxyOracle tmp = (TableProxyOracle) ix.getTableProxy();
			Iterator it2 = tmp.getPartitions().iterator();
			while (it2.hasNext()) {
				HashPartitionOraclev10g part = (HashPartitionOraclev10g) it2.next();
				if (first) {
					appendNewLine(sb, pretty, 1);
					appendStringWithSpace(sb, '(');
					first = false;
				} else {
					appendStringWithSpace(sb, ',');
				}
				appendNewLine(sb, pretty, 1);
				appendStringWithSpace(sb, "PARTITION");
				LocalIndexProperties propsForIndex = getPropsForIndex(ix, part);
				if (propsForIndex != null && !"".equalsIgnoreCase(propsForIndex.getPartitionName())) {
					appendStringWithSpace(sb, storageDesign.getFormatedName(propsForIndex.getPartitionName()));
				} else {
					appendStringWithSpace(sb, storageDesign.getFormatedName(part.getName()));
				}

				if (propsForIndex != null) {
					TableSpaceOraclev10g ts = (TableSpaceOraclev10g) propsForIndex.getTableSpace();

					if (ts != null) {
						appendNewLine(sb, pretty, 2);
						appendStringWithSpace(sb, "TABLESPACE");
						appendStringWithSpace(sb, storageDesign.getFormatedName(ts.getName()));
					}

					if (propsForIndex.getKeyCompression() > 0 && storageDesign instanceof StorageDesignOraclev11g) {
						appendNewLine(sb, pretty, 2);
						appendStringWithSpace(sb, "COMPRESS");
						appendStringWithSpace(sb, propsForIndex.getKeyCompression());
					}
				}
			}
			if (!first) {
				appendNewLine(sb, pretty, 1);
				appendStringWithSpace(sb, ')');
			}

		} else {
			String hPTS = ix.getAllHashSubPartitionsTableSpaces();
			if (!"".equals(hPTS.trim())) {
				appendStringWithSpace(sb, "STORE IN");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(hPTS));
				appendStringWithSpace(sb, ')');
			}
		}
	}

	/**
	 * Same structure as the list variant, used for range and composite tables. `subPartitioned`
	 * decides whether each partition is followed by its subpartition list.
	 */
	private void appendPartitions(StringBuffer sb, IndexProxyOracle ix, PartitionListOraclev10g parent,
			boolean subPartitioned, boolean pretty) {
		boolean first = true;
		TableProxyOracle tmp = (TableProxyOracle) ix.getTableProxy();
		Iterator it2 = tmp.getPartitions().iterator();
		while (it2.hasNext()) {
			PartitionOraclev10g part = (PartitionOraclev10g) it2.next();
			if (first) {
				appendNewLine(sb, pretty, 1);
				appendStringWithSpace(sb, '(');
				first = false;
			} else {
				sb.append(',');
			}
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, "PARTITION");
			LocalIndexProperties propsForIndex = getPropsForIndex(ix, part);
			if (propsForIndex != null && !"".equalsIgnoreCase(propsForIndex.getPartitionName())) {
				appendStringWithSpace(sb, storageDesign.getFormatedName(propsForIndex.getPartitionName()));
			} else {
				appendStringWithSpace(sb, storageDesign.getFormatedName(part.getName()));
			}

			if (propsForIndex != null) {
				TableSpaceOracle ts = (TableSpaceOracle) propsForIndex.getTableSpace();
				String logging = propsForIndex.getLogging();
				SegmentOraclev10g sv10g = (SegmentOraclev10g) propsForIndex.getSegment();

				if (sv10g != null) {
					appendSegment(sb, sv10g, pretty, 2);
				}

				if (ts != null) {
					appendNewLine(sb, pretty, 2);
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(ts.getName()));
				} else if (sv10g != null && sv10g.getTableSpace() != null) {
					appendNewLine(sb, pretty, 2);
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(sv10g.getTableSpace().getName()));
				}
				if ("YES".equalsIgnoreCase(logging)) {
					appendNewLine(sb, pretty, 2);
					appendStringWithSpace(sb, "LOGGING");
				} else if ("NO".equalsIgnoreCase(logging)) {
					appendNewLine(sb, pretty, 2);
					appendStringWithSpace(sb, "NOLOGGING");
				}
				if (propsForIndex.getKeyCompression() > 0) {
					appendNewLine(sb, pretty, 2);
					appendStringWithSpace(sb, "COMPRESS");
					appendStringWithSpace(sb, propsForIndex.getKeyCompression());

				}
				if (subPartitioned) {
					appendIndexSubPartitions(sb, ix, parent, part,
							recreateIndexHashPTSSet(propsForIndex.getHashSubPartitionsTableSpaces()), pretty);
				}
			}
		}
		if (!first) {
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, ')');
		}
	}

	/**
	 * Each overload delegates to `getOrCreateLocalIndexPropertiesFor` in the local index
	 * properties set. The static type of the partition argument picks the overload at each call
	 * site; this one handles the general `PartitionOracle` case.
	 */
	protected LocalIndexProperties getPropsForIndex(IndexProxyOracle pIndex, PartitionOracle partition) {
		LocalIndexProperties localIndexProperties = storageDesign.getLocalIndexPropertiesSet()
				.getOrCreateLocalIndexPropertiesFor(partition, pIndex);

		return localIndexProperties;
	}

	private LocalIndexProperties getPropsForIndex(IndexProxyOracle pIndex, HashPartitionOraclev10g partition) {
		LocalIndexProperties localIndexProperties = storageDesign.getLocalIndexPropertiesSet()
				.getOrCreateLocalIndexPropertiesFor(partition, pIndex);

		return localIndexProperties;
	}

	private LocalIndexProperties getPropsForIndex(IndexProxyOracle pIndex, ListPartitionOraclev10g partition) {
		LocalIndexProperties localIndexProperties = storageDesign.getLocalIndexPropertiesSet()
				.getOrCreateLocalIndexPropertiesFor(partition, pIndex);

		return localIndexProperties;
	}

	private LocalIndexProperties getPropsForIndex(IndexProxyOracle pIndex,
			ListStorageTemplatePartitionOraclev10g partition) {
		LocalIndexProperties localIndexProperties = storageDesign.getLocalIndexPropertiesSet()
				.getOrCreateLocalIndexPropertiesFor(partition, pIndex);

		return localIndexProperties;
	}

	/**
	 * Returns the first comma-separated token, trimmed. For example, `" TS1 , TS2"` gives `"TS1"`,
	 * and input with no tokens gives an empty result.
	 */
	public static String getFirstToken(String hashSubPartitionsTS) {
		StringTokenizer st = new StringTokenizer(hashSubPartitionsTS, ",");
		String result = " ";
		if (st.hasMoreTokens()) {
			result = (String) st.nextToken().trim();
		}
		return result.trim();
	}

	/**
	 * Converts a `|`-separated list of tablespace object IDs into formatted, comma-separated
	 * tablespace names. IDs not found in the design's tablespace set are skipped without a
	 * separator. Example: `"a|b"` where only `a` exists yields just `a`'s formatted name.
	 */
	protected String recreateIndexHashPTSSet(String idTS) {
		StringTokenizer stI = new StringTokenizer(idTS, "|");
		boolean first = true;
		StringBuffer appBuffer = new StringBuffer();

		while (stI.hasMoreTokens()) {
			String idTS1 = (String) stI.nextToken().trim();
			TableSpaceOracle ts = (TableSpaceOracle) storageDesign.getTableSpaceSet().getById(idTS1);
			if (ts != null) {
				if (first) {
					first = false;
				} else {
					appendStringWithSpace(appBuffer, ',');
				}
				
				appendStringWithSpace(appBuffer, storageDesign.getFormatedName(ts.getName()));
			}
		}
		return appBuffer.toString();
	}

	/**
	 * For `HASH` subpartitioning, explicit subpartitions are listed first. The `STORE IN`
	 * tablespace list is used only when none were written and `hashIdTS` is non-blank. For `LIST`,
	 * the partition's list subpartitions are written. Other partition object types or subpartition
	 * types produce nothing.
	 */
	protected void appendIndexSubPartitions(StringBuffer sb, IndexProxyOracle ix,
			PartitionListOraclev10g parent, AbstractStorageObjectOracle part, String hashIdTS,
			boolean pretty) {
		String subpartType = parent.getSubpartitionType();
		
		if (subpartType.equalsIgnoreCase("HASH")) {
			if (part instanceof PartitionOraclev10g) {
				boolean added = appendHashSubPartitions(sb, ix, ((PartitionOraclev10g) part)
					.getPartitions(), pretty); 
				if (!added && !"".equalsIgnoreCase(hashIdTS.trim())) {
					appendNewLine(sb, pretty, 1);
					appendStringWithSpace(sb, "STORE IN");
					appendStringWithSpace(sb, '(');
					appendStringWithSpace(sb, storageDesign.getFormattedNameList(hashIdTS));
					appendStringWithSpace(sb, ')');
				}
			}
		} else if (subpartType.equalsIgnoreCase("LIST")) {
			if (part instanceof PartitionOraclev10g) {
				appendListSubPartitions(sb, ix, ((PartitionOraclev10g) part)
					.getListPartitions(), pretty);
			}
		}
	}

	/**
	 * Writes one `SUBPARTITION` entry per element of `col`, named from local properties or the
	 * subpartition itself, with optional tablespace. `COMPRESS` is added only for Oracle 11g
	 * designs. An empty collection writes nothing, including no parentheses.
	 */
	protected void appendListSubPartitions(StringBuffer sb, IndexProxyOracle ix, StorageObjectCollection col, boolean pretty) {
		boolean first = true;
		Iterator it3 = col.iterator(); 
		while(it3.hasNext()){
			ListStorageTemplatePartitionOraclev10g subPart = (ListStorageTemplatePartitionOraclev10g) it3.next();
			
			if (first) {
				appendNewLine(sb, pretty, 1);
				appendStringWithSpace(sb, '(');
				first = false;
			} else {
				appendStringWithSpace(sb, ',');
			}
			appendNewLine(sb, pretty, 2);
			appendStringWithSpace(sb, "SUBPARTITION");
			LocalIndexProperties propsForIndex = getPropsForIndex(ix, subPart);
			if (propsForIndex != null && !"".equalsIgnoreCase(propsForIndex.getPartitionName())) {
				appendStringWithSpace(sb, storageDesign.getFormatedName(propsForIndex.getPartitionName()));
			} else {
				appendStringWithSpace(sb, storageDesign.getFormatedName(subPart.getName()));
			}
	
			if (propsForIndex != null) {
				TableSpaceOracle ts = propsForIndex.getTableSpace();
				if (ts != null) {
					appendNewLine(sb, pretty, 3);
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(ts.getName()));
				}
				if (propsForIndex.getKeyCompression() > 0 && storageDesign instanceof StorageDesignOraclev11g) {
					appendNewLine(sb, pretty, 3);
					appendStringWithSpace(sb, "COMPRESS");
					appendStringWithSpace(sb, propsForIndex.getKeyCompression());
				}
			}
		}
		if (!first) {
			appendStringWithSpace(sb, ')');
		}
	}

	/**
	 * Same layout as the list variant, for hash subpartitions. Returns true when at least one
	 * subpartition was written, which the caller uses to decide whether a `STORE IN` fallback is
	 * needed.
	 */
	protected boolean appendHashSubPartitions(StringBuffer sb, IndexProxyOracle ix, StorageObjectCollection col, boolean pretty) {
		boolean added = false;
		
		boolean first = true;
		Iterator it3 = col.iterator(); 
		while(it3.hasNext()){
			HashPartitionOraclev10g subPart = (HashPartitionOraclev10g) it3.next();
			
			if (first) {
				appendNewLine(sb, pretty, 1);
				appendStringWithSpace(sb, '(');
				first = false;
				added = true;
			} else {
				appendStringWithSpace(sb, ',');
			}
			appendNewLine(sb, pretty, 2);
			appendStringWithSpace(sb, "SUBPARTITION");
			LocalIndexProperties propsForIndex = getPropsForIndex(ix, subPart);
			if (propsForIndex != null && !"".equalsIgnoreCase(propsForIndex.getPartitionName())) {
				appendStringWithSpace(sb, storageDesign.getFormatedName(propsForIndex.getPartitionName()));
			} else {
				appendStringWithSpace(sb, storageDesign.getFormatedName(subPart.getName()));
			}
	
			if (propsForIndex != null) {
				TableSpaceOraclev10g ts = (TableSpaceOraclev10g) propsForIndex.getTableSpace();
				if (ts != null) {
					appendNewLine(sb, pretty, 3);
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(ts.getName()));
				}
				if (propsForIndex.getKeyCompression() > 0 && storageDesign instanceof StorageDesignOraclev11g) {
					appendNewLine(sb, pretty, 3);
					appendStringWithSpace(sb, "COMPRESS");
					appendStringWithSpace(sb, propsForIndex.getKeyCompression());
				}
			}
		}
		if (!first) {
			appendNewLine(sb, pretty, 1);
			sb.append(')');
		}		
		return added;
	}
	
	/**
	 * Constraint-index variant of the element list. It has only columns, each with its sort order,
	 * and no expression, spatial or domain handling.
	 */
	private void appendConstraintElementList(StringBuffer sb, Index ix, IndexProxy pIndex, boolean pretty) {
		ColumnProxy[] cols = null;
		
		cols = pIndex.getColumnProxies();
		appendNewLine(sb, pretty, 1);
		
		if (cols.length < 1) {
			appendStringWithSpace(sb, "-- No Columns");
			appendNewLine(sb, pretty, 1);
		}

		appendStringWithSpace(sb, '(');
		for (int i = 0; i < cols.length; i++) {
			if (i != 0) {
				appendStringWithSpace(sb, ',');
			}
			ColumnProxy ce = cols[i];
			appendNewLine(sb, pretty, 1);
			appendString(sb,' ');
			appendStringWithSpace(sb, storageDesign.getFormatedName(ce.getName()));
			appendStringWithSpace(sb, ix.getColumnSortOrder(ce));
		}
		appendNewLine(sb, pretty, 1);
		appendStringWithSpace(sb, ')');
	}

	
	/**
	 * Writes a plain `CREATE [UNIQUE] INDEX` for a constraint-backing index, with no partitioning
	 * or storage clauses. The proxy set is chosen by index state: `Primary Constraint` uses the PK
	 * set, `Unique Constraint` the unique set, and foreign keys the FK set. Any other index, or a
	 * missing proxy, writes nothing.
	 */
	public void appendIndexForConstraint(StringBuffer sb, Index ix, boolean pretty) {
		StringBuffer sb2 = new StringBuffer();
		String lName = "";

		IndexProxy ixProxy = null;
		
		StorageDesignOraclev10g sd = (StorageDesignOraclev10g) getStorageDesign(ix);

		if ("Primary Constraint".equals(ix.getIndexState())) {
			ixProxy = (IndexProxyOracle) sd.getPKProxySet().getProxy(ix.getObjectID());
		} else if ("Unique Constraint".equals(ix.getIndexState())) {
			ixProxy = (IndexProxyOracle) sd.getUniqueSet().getProxy(ix.getObjectID());
		} else if (ix.isFK()) {
			ixProxy = (FKProxyOracle) sd.getFKProxySet().getProxy(ix.getObjectID());
		}
		if (ixProxy == null){
			return;
		}
		if (ix.isOidKey()) {
			return;
		}

		// Must be set before `appendTable` and `appendConstraintElementList`, which format names
		// through the field.
		storageDesign = (StorageDesignOraclev10g) ixProxy.getStorageDesign();
		if (ixProxy.isMarkedGenerate()) {
			if (ix.getElements().length > 0){
				if (ixProxy.isCommentChanged()) {
					appendComment(sb, ixProxy);
				} else {
					appendComment(sb, ix);
				}
				String oName = ixProxy.getName();
				String trunc = null;

				// Non-Oracle proxies take the schema prefix from the table's long name. Example:
				// table `HR.EMP` and index `EMP_FK` give `HR.EMP_FK`; a table name without a dot
				// gives the bare index name.
				if (ixProxy instanceof IndexProxyOracle) {
					trunc = ((IndexProxyOracle) ixProxy).getUserNameAndName();
				} else {
					String tn = ixProxy.getTableProxy().getLongName();
					int idx = tn.indexOf('.');
					if (idx > -1) {
						trunc = tn.substring(0, idx + 1) + oName;
					} else {
						trunc = oName;
					}
					
				}
				if (oName.length() < ixProxy.getMaxNameLength()) {
					String templ = "X";
					trunc = trunc + templ;
				} else if (oName.length() > ixProxy.getMaxNameLength()) {
					// An over-long name is reported and counted, but the statement is still
					// generated.
					appendNewLine(sb, pretty, 0);
					appendStringWithSpace(sb,
							"--  ERROR: Index name length exceeds maximum allowed length(" + ixProxy.getMaxNameLength()
									+ ")");
					appendNewLine(sb, pretty, 0);
					DDLFileMaker.incrementErrors();			
				}

				appendStringWithSpace(sb2, "CREATE");
				
				// Primary and unique constraint indexes are created `UNIQUE`; foreign-key indexes
				// are not.
				if ("Primary Constraint".equals(ix.getIndexState())) {
					appendStringWithSpace(sb2, "UNIQUE");
				} else if ("Unique Constraint".equals(ix.getIndexState())) {
					appendStringWithSpace(sb2, "UNIQUE");
				}

				appendStringWithSpace(sb2, "INDEX");
				appendStringWithSpace(sb2, sd.getFormatedName(trunc));
				lName = sb2.toString();
			
				appendTable(sb2, ixProxy);
				appendConstraintElementList(sb2, ix, ixProxy, true);

				appendNewLine(sb2, pretty, 0);
				appendLineFinisher(sb2, pretty);

				appendToBuffer(sb, sb2, lName);
				DDLFileMaker.incrementCreateIndex();			
			} else {
				// A constraint index with no elements produces only an error comment and bumps the
				// error counter.
				appendNewLine(sb, pretty, 0);
				sb.append("-- Error - Index ");
				sb.append(sd.getFormatedName(ix.getName()));
				sb.append(" has no columns");
				appendNewLine(sb, pretty, 0);
				DDLFileMaker.incrementErrors();			
			}
		}
	}

	public StorageDesignOraclev10g getStorageDesign() {
		return storageDesign;
	}

	public void setStorageDesign(StorageDesignOraclev10g pStorageDesign) {
		storageDesign = pStorageDesign;
	}

	/**
	 * Orders partitions by ascending `getPosition` when both sides are `PartitionOraclev10g`, or
	 * both are `ListPartitionOraclev10g`. Any other pair compares equal, so their relative order
	 * is left to the sort.
	 */
	static class PossitionComparator implements Comparator {
		@Override
		public int compare(Object p1, Object p2) {
			if (p1 instanceof PartitionOraclev10g && p2 instanceof PartitionOraclev10g) {
				if (((PartitionOraclev10g) p1).getPosition() > ((PartitionOraclev10g) p2).getPosition()) {
					return 1;
				} else if (((PartitionOraclev10g) p1).getPosition() < ((PartitionOraclev10g) p2).getPosition()) {
					return -1;
				} else {
					return 0;
				}
			} else if (p1 instanceof ListPartitionOraclev10g && p2 instanceof ListPartitionOraclev10g) {
				if (((ListPartitionOraclev10g) p1).getPosition() > ((ListPartitionOraclev10g) p2).getPosition()) {
					return 1;
				} else if (((ListPartitionOraclev10g) p1).getPosition() < ((ListPartitionOraclev10g) p2).getPosition()) {
					return -1;
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		} 
	}
}
