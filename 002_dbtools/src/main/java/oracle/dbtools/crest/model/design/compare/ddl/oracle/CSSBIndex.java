/*
 * Builds the text of an Oracle CREATE INDEX statement for a relational index and appends it, with
 * the index comment, to a caller's buffer. doAppend resolves the model Index and its
 * IndexProxyOraclev9i. It then appends the header, the ON table, the column list or expression,
 * any spatial or domain clauses, the partitioning clauses and the physical attributes, in that
 * order, through the helper methods below. All helpers read the storageDesign field that doAppend
 * sets, so they only work after doAppend has assigned it. Table name, restored columns and
 * restored expression are set on the instance before doAppend and override what the proxy
 * supplies; the two restored values are cleared once used.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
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
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Instance fields carry state from one doAppend call to the next, so setTableName,
 * setRestoredColumns, setRestoredExpression and setRenamed must be called before the doAppend they
 * are meant to affect.
 */
public class CSSBIndex extends AbstractCSSBOracle {
	/**
	 * Cached structured type named SDO_GEOMETRY, looked up from the first spatial column's design
	 * and then reused for every later column and call on this instance.
	 */
	private DesignObject sType;
	/**
	 * Storage design used for name formatting, tablespace lookups and local index properties;
	 * doAppend assigns it first from the index's selected site and then from the proxy.
	 */
	private StorageDesignOraclev9i storageDesign;
	/**
	 * When true, doAppend emits the statement even if the index is not flagged by shouldBeMerge.
	 */
	private boolean isRenamed = false;
	/**
	 * Prebuilt column text that, when non-empty, replaces the proxy's columns; it is held by
	 * reference, so clearing it after use also empties the buffer the caller passed in.
	 */
	private StringBuffer columnList = new StringBuffer();
	/**
	 * Expression text that, when non-blank, is written in parentheses instead of any column list;
	 * reset to null after one statement.
	 */
	private String restoredExpression = null;
	/**
	 * When non-empty, written verbatim after ON instead of the formatted long name of the proxy's
	 * table; never reset by this class.
	 */
	private String tableName = "";

	/**
	 * Accepts model indexes and index proxies but rejects FKProxyOracle instances; a
	 * CompareObjectSelection is not accepted here even though doAppend can unwrap one.
	 */
	public boolean canHandle(Object element) {
		if (element instanceof Index) {
			return true;
		} else if (element instanceof IndexProxy && !(element instanceof FKProxyOracle)) {
			return true;
		}
		return false;
	}

	@Override
	protected void doAppend(StringBuffer into, Object element, boolean formatted) {
		StringBuffer result = new StringBuffer();
		DesignObject object = null;
		IndexProxyOraclev9i proxy = null;
		if (element instanceof CompareObjectSelection) {
			object = (DesignObject) ((CompareObjectSelection) element).getObject();
			storageDesign = (StorageDesignOraclev9i) ((Index) object).getDesign()
					.getStorageDesign(((Index) object).getSelectedRDBMSSite());
			proxy = (IndexProxyOraclev9i) storageDesign.getIndexProxySet().getProxy(object.getObjectID());
		} else if (element instanceof Index) {
			object = (DesignObject) element;
			storageDesign = (StorageDesignOraclev9i) ((Index) object).getDesign()
					.getStorageDesign(((Index) object).getSelectedRDBMSSite());
			proxy = (IndexProxyOraclev9i) storageDesign.getIndexProxySet().getProxy(object.getObjectID());
		}else if (element instanceof IndexProxyOraclev9i)  {
			proxy = (IndexProxyOraclev9i) element;
			object = (DesignObject) proxy.getObject();
		}
	
		// OID key indexes never produce DDL.
		if (object==null || ((Index) object).isOidKey()) {
			return;
		}
		
		// A proxy is required, and the index must either be flagged for merge or this instance
		// marked as renamed.
		if (proxy != null && (((Index) object).shouldBeMerge() || isRenamed() )) {
			
			// The proxy's comment is used only when it was changed; otherwise the model index's
			// comment is written.
			if(proxy.isCommentChanged()){
				appendComment(into, proxy);
			}else{
				appendComment(into, (Index) object);
			}
			// From here on the helpers format names against the proxy's own storage design, not
			// the one looked up from the index's site.
			storageDesign = (StorageDesignOraclev9i) proxy.getStorageDesign();
			
			appendStringWithSpace(result, "CREATE");
			// UNIQUE takes precedence: a unique proxy that also has the bitmap flag yields CREATE
			// UNIQUE INDEX, and BITMAP is only considered for non-unique indexes.
			if (proxy.isUnique()) {
				appendStringWithSpace(result, "UNIQUE");
			} else {
				if (proxy.getBitmapIndex()) {
					appendStringWithSpace(result, "BITMAP");
				}
			}
			appendStringWithSpace(result, "INDEX");
			appendStringWithSpace(result, storageDesign.getFormatedName(proxy.getUserNameAndName()));
			// Captures only the CREATE ... INDEX name part, before the table and column parts are
			// added, and hands it to appendToBuffer.
			String prefix = result.toString();
			appendTable(result, proxy);
											
			// A non-null restored expression, even a blank one, or non-empty restored columns
			// route to the restored path; there a blank expression falls back to the restored
			// column text.
			if ((restoredExpression != null) || isNotEmpty(getRestoredColumns().toString())
) {
				appendElementListRestored(result, (Index) object, proxy, true);
			} else {
				appendElementList(result, (Index) object, proxy, true);
			}
			// Only ordinary indexes get partitioning and physical attributes: spatial indexes and
			// domain indexes, which have a non-empty index type, skip both.
			if (!((Index) object).isSpatialIndex() && proxy.getIndexType().equals("")) {
				appendGlobalOrLocal(result, proxy, formatted);
				appendIndexAttributes(result, proxy, formatted);
			}
			// The same result buffer goes to appendToBuffer twice: first holding the statement
			// body, then after a newline, the line finisher and another newline have been appended
			// to it.
			appendToBuffer(into, result, prefix);
			appendNewLine(result, formatted, 0);
			appendLineFinisher(result, formatted);
			appendNewLine(result, formatted, 0);
			appendToBuffer(into, result, prefix);
			// The shared created-index counter is bumped once per statement emitted.
			CDDLFileMaker.incrementCreateIndex();
		}
	}
	/**
	 * Writes ON followed by the tableName override when it is non-empty, else the formatted long
	 * name of the proxy's table.
	 */
	private void appendTable(StringBuffer result, IndexProxyOraclev9i proxy) {
	
		appendStringWithSpace(result, "ON"); 
		if (this.isNotEmpty(getTableName())) {
			appendStringWithSpace(result, getTableName());
		} else {
			TableProxy tab = proxy.getTableProxy();
			appendStringWithSpace(result, storageDesign.getFormatedName(tab.getLongName()));
		}
	}

	/**
	 * An index expression wins over columns and is written without formatting. Otherwise each
	 * column proxy is written on its own line, with a comma before every column after the first.
	 * Spatial columns are extended with their geometry element, and sort order is added only for
	 * ordinary indexes. With no columns a "-- No Columns" line precedes empty parentheses. The
	 * spatial or domain clause is then appended after the list.
	 */
	private void appendElementList(StringBuffer result, Index index, IndexProxyOraclev9i proxy, boolean formatted) {
		/* append field list */
		if (index.hasIndexExpression()) {
			appendStringWithSpace(result, '(');
			appendString(result, index.getIndexExpression());
			appendStringWithSpace(result, ')');
		} else {
			Object future = null;
			ColumnProxy[] cols = proxy.getColumnProxies();
			appendNewLine(result, formatted, 1);
			if (cols.length < 1) {
				appendStringWithSpace(result, "-- No Columns");
				appendNewLine(result, formatted, 1);
			}
			appendStringWithSpace(result, '(');
			for (int i = 0; i < cols.length; i++) {
				if (i != 0) {
					appendStringWithSpace(result, ',');
				}
				appendNewLine(result, formatted, 1);
				ColumnProxy col = cols[i];
				appendString(result, ' ');
				String name = storageDesign.getFormatedName((col.getName()));
				if (index.isSpatialIndex()) {
					Datatype dtype = col.getDataType();
					// The lookup runs only once per instance, and the result is compared by
					// identity with each element's type below.
					if (sType == null) {
						sType = col.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName("SDO_GEOMETRY");
					}
					// A spatial column of a structured type is qualified with the first element
					// whose type is SDO_GEOMETRY; for example, column LOC with element GEOM
					// becomes LOC.GEOM, each part formatted separately.
					if (dtype instanceof StructuredType) {
						for (Iterator iterator = ((StructuredType) dtype).getAllElements().iterator(); iterator
								.hasNext();) {
							TypeElement element = (TypeElement) iterator.next();
							if (element.getType() == sType) {
								name = name.concat(".").concat(storageDesign.getFormatedName(element.getName()));
								break;
							}
						}
					}
				}

				appendStringWithSpace(result, name);
				// Sort order is omitted for spatial and domain indexes, whose index type clause
				// follows the list.
				if (!index.isSpatialIndex() && proxy.getIndexType().equals("")) {
					appendStringWithSpace(result, index.getColumnSortOrder(col));
				}

			}
			appendNewLine(result, formatted, 1);
			appendStringWithSpace(result, ')');
		}
		if (proxy != null) {
			if (index.isSpatialIndex()) {
				appendSpatialIndex(result, index, proxy, formatted);
			} else {
				appendDomainIndexProps(result, index, proxy, formatted);
			}
		}
	}

	/**
	 * Writes nothing for spatial indexes or an empty index type. Otherwise it writes INDEXTYPE IS
	 * with the formatted type name, and PARAMETERS only when the parameter string is non-empty;
	 * for example, type T with parameters p gives INDEXTYPE IS T PARAMETERS('p').
	 */
	private void appendDomainIndexProps(StringBuffer result, Index index, IndexProxyOracle proxy, boolean formatted) {
		// INDEXTYPE IS <domain index type> and its parameters.
		if (!index.isSpatialIndex()) {
			String name = proxy.getIndexType();
			if (!name.equals("")) {
				appendNewLine(result, formatted, 1);
				appendStringWithSpace(result, "INDEXTYPE");
				appendStringWithSpace(result, "IS");
				appendStringWithSpace(result, storageDesign.getFormatedName(name));
				String params = proxy.getIndexDomainParameters();
				if (!params.equals("")) {
					appendNewLine(result, formatted, 1);
					appendStringWithSpace(result, "PARAMETERS");
					appendString(result, '(');
					appendString(result, '\'');
					appendString(result, params);
					appendString(result, '\'');
					appendStringWithSpace(result, ')');

				}
			}
		}
	}

	/**
	 * Always names MDSYS.SPATIAL_INDEX, then writes only the spatial parameters that differ from
	 * the default case tested below. The local partitions are appended afterwards in every case.
	 */
	private void appendSpatialIndex(StringBuffer result, Index index, IndexProxyOraclev9i proxy, boolean formatted) {
		// IndexType IS MDSYS.SPATIAL_INDEX and spatial params.
		if (index.isSpatialIndex()) {
			appendNewLine(result, formatted, 1);
			appendStringWithSpace(result, "INDEXTYPE");
			appendStringWithSpace(result, "IS");
			appendStringWithSpace(result, "MDSYS.SPATIAL_INDEX");
			// "PARAMETERS (' tablespace = USERS sdo_rdr_pctfree = 0
			// initial = 16K next = 16K pctincrease = 0 minextents = 2
			// maxextents = 8192 layer_gtype = polygon ')"),
			if (index.getGeodetic().equals("YES") && proxy.getTableSpace() == null
					&& (index.getLayerType() == null || index.getLayerType().equals(""))
					&& index.getDimensionsNumber() == 2) {
				// defaults ignore
			} else {
				appendNewLine(result, formatted, 1);
				appendStringWithSpace(result, "PARAMETERS");
				appendString(result, '(');
				appendString(result, '\'');
				// Each item is written only when non-default; for example, geodetic NO, layer
				// POLYGON and three dimensions give geodetic=, layer_gtype=POLYGON and
				// sdo_indx_dims=3 inside one quoted string. Items after the first are preceded by
				// a space, so when geodetic is YES the string starts with a space.
				if (!index.getGeodetic().equals("YES")) {
					appendString(result, ("geodetic"));
					appendString(result, '=');
					appendString(result, Boolean.FALSE);
				}
				if (index.getLayerType() != null && !index.getLayerType().equals("")) {
					appendSpace(result);
					appendString(result, ("layer_gtype"));
					appendString(result, '=');
					appendString(result, index.getLayerType());
				}
				if (index.getDimensionsNumber() != 2) {
					appendSpace(result);
					appendString(result, ("sdo_indx_dims"));
					appendString(result, '=');
					appendString(result, index.getDimensionsNumber());
				}
				if (proxy.getTableSpace() != null) {
					appendSpace(result);
					appendString(result, ("tablespace="));
					appendStringWithSpace(result, storageDesign.getFormatedName(proxy.getTableSpace().getName()));
				}

				appendString(result, '\'');
				appendStringWithSpace(result, ')');
			}

			appendSpatialIndexPartitions(result, proxy, formatted);
		}
	}

	/**
	 * Only LOCAL partitioning is written for spatial indexes; any other value, including GLOBAL,
	 * adds nothing. When the table has no partition list, only the LOCAL keyword appears.
	 */
	private void appendSpatialIndexPartitions(StringBuffer result, IndexProxyOraclev9i proxy, boolean formatted) {

		String type = proxy.getIndexPartitioned();
		if ("LOCAL".equalsIgnoreCase(type)){
			appendNewLine(result, formatted, 1);
			appendStringWithSpace(result, "LOCAL");
			PartitionListOraclev9i plist = (PartitionListOraclev9i) ((TableProxyOraclev9i) proxy.getTableProxy())
					.getPartitionList();
			if (plist != null) {
				appendSpatialPartitions(result, proxy, plist, formatted);
			}
		}
		
	}

	/**
	 * Takes every partition in the storage design's partition set, not just this table's, and
	 * sorts them by position. It keeps only those whose partition list has the same object ID as
	 * plist, compared ignoring case, and writes a PARTITION entry with a PARAMETERS string for
	 * each.
	 */
	private void appendSpatialPartitions(StringBuffer result, IndexProxyOraclev9i proxy, PartitionListOraclev9i plist,
			boolean formatted) {
		
		List plist1 = null;
		Object[] plist3 = ((PartitionSetOraclev9i) ((StorageDesignOraclev9i) plist.getStorageDesign()).getPartitionSet()).toArray();
		// Sorting by position gives the partition order; pairs the comparator does not recognise
		// compare as equal and keep their relative order.
		Arrays.sort(plist3, new PossitionComparator());
		plist1 = new ArrayList();		
		for (int i = 0; i < plist3.length; i++) {
			plist1.add(plist3[i]);
		}
		boolean first = true;	
		for (Iterator iterator = plist1.iterator(); iterator.hasNext();) {
			PartitionOraclev9i part = (PartitionOraclev9i) iterator.next();
			if (part.getPartitionList()!=null && (part.getPartitionList().getObjectID().equalsIgnoreCase(plist.getObjectID()))) {
			// The opening parenthesis is written on the first match, and later matches are
			// preceded by a comma; if nothing matches, no parentheses are written at all.
			if (first) {
				appendNewLine(result, formatted, 1);
				appendStringWithSpace(result, '(');
				appendNewLine(result, formatted, 2);
				first = false;
			} else {
				result.append(',');
				appendNewLine(result, formatted, 2);
			}
			appendStringWithSpace(result, "PARTITION");
			LocalIndexProperties props = getPropsForIndex(proxy, part);
			// A non-empty partition name in the local index properties overrides the table
			// partition's own name.
			if (props != null && !"".equalsIgnoreCase(props.getPartitionName())) {
				appendStringWithSpace(result, storageDesign.getFormatedName(props.getPartitionName()));
			} else {
				appendStringWithSpace(result, storageDesign.getFormatedName(part.getName()));
			}
			
			appendNewLine(result, formatted, 2);
			appendStringWithSpace(result, "PARAMETERS");
			appendString(result, '(');
			appendString(result, '\'');
			if (props.getTableSpace() != null) {
				appendString(result, ("tablespace = "));
				appendStringWithSpace(result, storageDesign.getFormatedName(props.getTableSpace().getName()));
			}
			SegmentOraclev9i sc = (SegmentOraclev9i) props.getSegment();
			// Within the segment, initial and next are written only when positive; pctfree,
			// pctincrease, minextents and maxextents are always written.
			if (sc != null) {
				appendSpace(result);
				appendString(result, ("sdo_rdr_pctfree="));
				appendString(result, sc.getPCTFree());
				if (sc.getSCInitialExtent() > 0) {
					appendSpace(result);
					appendString(result, ("initial="));
					appendString(result, sc.getSCInitialExtent());
				}
				if (sc.getSCNextExtent() > 0) {
					appendSpace(result);
					appendString(result, ("next="));
					appendString(result, sc.getSCNextExtent());
				}
				appendSpace(result);
				appendString(result, ("pctincrease="));
				appendStringWithSpace(result, sc.getSCPctIncrease());
				appendSpace(result);
				appendString(result, ("minextents="));
				appendStringWithSpace(result, sc.getSCMinExtents());
				appendSpace(result);
				appendString(result, ("maxextents="));
				appendString(result, sc.getSCMaxExtents());
			}
			if (props.getLayerType() != null && !props.getLayerType().equals("")) {
				appendSpace(result);
				appendString(result, ("layer_gtype="));
				appendString(result, props.getLayerType());
			}

			appendString(result, '\'');
			appendString(result, ')');
			}
		}
		
		
		if (!first) {
			appendNewLine(result, formatted, 1);
			appendString(result, ')');
		}	

		}	
	
	/**
	 * A non-blank restored expression is written in parentheses; otherwise the restored column
	 * text is inserted verbatim, without name formatting or sort order. The same spatial or domain
	 * clause as appendElementList follows.
	 */
	private void appendElementListRestored(StringBuffer result, Index index, IndexProxyOraclev9i proxy,
			boolean formatted) {
		/* append field list */
		if (restoredExpression != null && !restoredExpression.trim().equals("")) {
			appendStringWithSpace(result, '(');
			appendString(result, restoredExpression);
			appendStringWithSpace(result, ')');
		} else {
			appendNewLine(result, formatted, 1);
			appendStringWithSpace(result, '(');

			appendNewLine(result, formatted, 1);
			appendString(result, ' ');
			appendString(result, getRestoredColumns());
			appendNewLine(result, formatted, 1);
			appendStringWithSpace(result, ')');
		}
		if (proxy != null) {
			if (index.isSpatialIndex()) {
				appendSpatialIndex(result, index, proxy, formatted);
			} else {
				appendDomainIndexProps(result, index, proxy, formatted);
			}
		}
		// Both restored values are cleared so the next doAppend uses the proxy's columns unless
		// the setters are called again; setLength(0) empties the buffer the caller passed to
		// setRestoredColumns.
		getRestoredColumns().setLength(0);
		restoredExpression = null;

	}

	/**
	 * GLOBAL is written only when a global partitions list exists, and always as RANGE
	 * partitioning over its columns; without the list the index is emitted unpartitioned. LOCAL
	 * defers to the table's partition layout, and any other value adds nothing.
	 */
	private void appendGlobalOrLocal(StringBuffer result, IndexProxyOraclev9i proxy, boolean formatted) {
		String type = proxy.getIndexPartitioned();
		if ("GLOBAL".equalsIgnoreCase(type)) {
			IndexGlobalPartitionsListOraclev9i gplist = (IndexGlobalPartitionsListOraclev9i) proxy
					.getIndexGlobalPartitionsList();
			if (gplist != null) {
				appendNewLine(result, formatted, 1);
				appendStringWithSpace(result, "GLOBAL");
				appendStringWithSpace(result, "PARTITION");
				appendStringWithSpace(result, "BY");
				appendStringWithSpace(result, "RANGE");
				appendStringWithSpace(result, '(');
				appendStringWithSpace(result, storageDesign.getFormattedNameList(gplist.getAllGlobalPartColumns()));
				appendStringWithSpace(result, ')');
				appendGlobalPartitions(result, proxy, formatted);
			}
		} else if ("LOCAL".equalsIgnoreCase(type)){
			appendNewLine(result, formatted, 1);
			appendStringWithSpace(result, "LOCAL");
			appendPartitionList(result, proxy, (TableProxyOraclev9i) (proxy.getTableProxy()), formatted);
		}
	}

	/**
	 * Each global partition gets its name, its VALUES LESS THAN value list written verbatim, an
	 * optional tablespace, its segment and a logging keyword. Logging YES gives LOGGING, NO gives
	 * NOLOGGING, and any other value omits it. Parentheses appear only if there is at least one
	 * partition.
	 */
	protected void appendGlobalPartitions(StringBuffer result, IndexProxyOracle proxy, boolean formatted) {
		IndexGlobalPartitionOraclev9i part = null;
		boolean first = true;
		for (Iterator iterator = proxy.getGlobalPartitions().iterator(); iterator.hasNext();) {
			part = (IndexGlobalPartitionOraclev9i) iterator.next();
			if (first) {
				appendNewLine(result, formatted, 1);
				appendStringWithSpace(result, '(');
				first = false;
			} else {
				result.append(',');
			}
			appendNewLine(result, formatted, 1);
			appendStringWithSpace(result, "PARTITION");
			appendStringWithSpace(result, storageDesign.getFormatedName(part.getName()));

			appendNewLine(result, formatted, 1);
			appendStringWithSpace(result, "VALUES LESS THAN");
			appendStringWithSpace(result, '(');
			appendStringWithSpace(result, part.getValueList());
			appendStringWithSpace(result, ')');
			if (part.getTableSpace() != null) {
				appendStringWithSpace(result, "TABLESPACE");
				appendStringWithSpace(result, storageDesign.getFormatedName(part.getTableSpace().getName()));
			}
			SegmentOraclev9i sc = (SegmentOraclev9i) part.getSegment();
			appendSegment(result, sc, formatted);
			if ("YES".equalsIgnoreCase(part.getLogging())) {
				appendNewLine(result, formatted, 2);
				appendStringWithSpace(result, "LOGGING");
			} else if ("NO".equalsIgnoreCase(part.getLogging())) {
				appendNewLine(result, formatted, 2);
				appendStringWithSpace(result, "NOLOGGING");
			}
		}

		if (!first) {
			appendNewLine(result, formatted, 1);
			appendStringWithSpace(result, ')');
		}
	}

	/**
	 * A null segment writes nothing. INITRANS and MAXTRANS appear only above 2, and INITIAL and
	 * NEXT only above 0; for example, initrans 2 and maxtrans 255 write only MAXTRANS 255.
	 * PCTINCREASE through BUFFER_POOL are always written inside STORAGE ( ).
	 */
	private void appendSegment(StringBuffer result, SegmentOraclev9i sc, boolean formatted) {
		if (sc != null) {
			appendNewLine(result, formatted, 2);
			appendStringWithSpace(result, "PCTFREE");
			appendStringWithSpace(result, sc.getPCTFree());
			if (sc.getInitrans() > 2) {
				appendNewLine(result, formatted, 2);
				appendStringWithSpace(result, "INITRANS");
				appendStringWithSpace(result, sc.getInitrans());
			}
			if (sc.getMaxTrans() > 2) {
				appendNewLine(result, formatted, 2);
				appendStringWithSpace(result, "MAXTRANS");
				appendStringWithSpace(result, sc.getMaxTrans());
			}

			appendNewLine(result, formatted, 2);
			appendStringWithSpace(result, "STORAGE");

			appendStringWithSpace(result, '(');

			appendNewLine(result, formatted, 3);
			if (sc.getSCInitialExtent() > 0) {
				appendStringWithSpace(result, "INITIAL");
				appendStringWithSpace(result, sc.getSCInitialExtent());
				appendNewLine(result, formatted, 3);
			}
			if (sc.getSCNextExtent() > 0) {
				appendStringWithSpace(result, "NEXT");
				appendStringWithSpace(result, sc.getSCNextExtent());
				appendNewLine(result, formatted, 3);
			}
			appendStringWithSpace(result, "PCTINCREASE");
			appendStringWithSpace(result, sc.getSCPctIncrease());
			appendNewLine(result, formatted, 3);

			appendStringWithSpace(result, "MINEXTENTS");
			appendStringWithSpace(result, sc.getSCMinExtents());
			appendNewLine(result, formatted, 3);

			appendStringWithSpace(result, "MAXEXTENTS");
			appendStringWithSpace(result, sc.getSCMaxExtents());
			appendNewLine(result, formatted, 3);

			appendStringWithSpace(result, "FREELISTS");
			appendStringWithSpace(result, sc.getSCFreeLists());
			appendNewLine(result, formatted, 3);

			appendStringWithSpace(result, "FREELIST");
			appendStringWithSpace(result, "GROUPS");
			appendStringWithSpace(result, sc.getSCFreelistGroups());
			appendNewLine(result, formatted, 3);

			appendStringWithSpace(result, "BUFFER_POOL");
			appendStringWithSpace(result, sc.getSCBufferPool());

			appendStringWithSpace(result, ')');
		}

	}

	/**
	 * Indexes on temporary tables skip tablespace, segment, logging and PARALLEL; ONLINE, COMPUTE
	 * STATISTICS, COMPRESS and the sort option are still written. These lines use NEWLINE plus
	 * four spaces whatever the formatted flag says.
	 */
	private void appendIndexAttributes(StringBuffer result, IndexProxyOraclev9i proxy, boolean formatted) {
		boolean isTemporary = ((TableProxyOracle) proxy.getTableProxy()).getTemporary().equalsIgnoreCase("YES");
		if (!isTemporary) {
			// please note that Tablespace should always be after partition
			if (proxy.getTableSpace() != null) {
				result.append(NEWLINE).append("    ");
				appendStringWithSpace(result, "TABLESPACE");
				appendStringWithSpace(result, storageDesign.getFormatedName(proxy.getTableSpace().getName()));
			}
			appendSegment(result, (SegmentOraclev9i) proxy.getSegment(), formatted);
			if ("YES".equalsIgnoreCase(proxy.getLogging())) {
				result.append(NEWLINE).append("    ");
				appendStringWithSpace(result, "LOGGING");
			} else if ("NO".equalsIgnoreCase(proxy.getLogging())) {
				result.append(NEWLINE).append("    ");
				appendStringWithSpace(result, "NOLOGGING");
			}
		}
		if ("YES".equalsIgnoreCase(proxy.getOnline())) {
			result.append(NEWLINE).append("    ");
			appendStringWithSpace(result, "ONLINE");
		}
		if ("YES".equalsIgnoreCase(proxy.getComputeStatistics())) {
			result.append(NEWLINE).append("    ");
			appendStringWithSpace(result, "COMPUTE STATISTICS");
		}
		// COMPRESS is written only for a positive prefix length.
		if (proxy.getCompress() > 0) {
			result.append(NEWLINE).append("    ");
			appendStringWithSpace(result, "COMPRESS");
			appendStringWithSpace(result, proxy.getCompress());
		}
		// NOSORT and REVERSE apply only to non-bitmap, non-partitioned indexes; any other
		// sorted-rows value writes neither.
		if (proxy.getBitmapIndex() == false && !proxy.isPartitioned()) {
			if ("NO".equalsIgnoreCase(proxy.getSortedRows())) {
				result.append(NEWLINE).append("    ");
				appendStringWithSpace(result, "NOSORT");
			} else if ("REVERSE".equalsIgnoreCase(proxy.getSortedRows())) {
				result.append(NEWLINE).append("    ");
				appendStringWithSpace(result, "REVERSE");
			}
		}
		if (!isTemporary && "YES".equalsIgnoreCase(proxy.getParallel())) {
			result.append(NEWLINE).append("    ");
			appendStringWithSpace(result, "PARALLEL");
			// PARALLEL is written alone when the degree is empty, otherwise followed by the
			// degree.
			if (!"".equalsIgnoreCase(proxy.getDegree())) {
				appendStringWithSpace(result, proxy.getDegree());
			}
		}
	}

	/**
	 * Chooses the local partition layout from the table's partition type. RANGE writes partitions
	 * without subpartitions. COMPOSITE BY HASH writes an optional STORE IN list, then partitions
	 * with subpartitions. COMPOSITE BY LIST writes partitions with subpartitions. The two HASH
	 * types and LIST have their own writers. A missing list or any other type leaves only LOCAL.
	 */
	private void appendPartitionList(StringBuffer result, IndexProxyOraclev9i proxy, TableProxyOraclev9i tab,
			boolean formatted) {
		PartitionListOraclev9i plist = (PartitionListOraclev9i) tab.getPartitionList();
		if (plist != null) {
			String type = plist.getPartitionType();
			if ("RANGE".equalsIgnoreCase(type)) {
				appendPartitions(result, proxy, plist, false, formatted);
			} else if ("COMPOSITE BY HASH".equalsIgnoreCase(type)) {
			    String store = proxy.getAllHashSubPartitionsTableSpaces();
			    
				// STORE IN is written only when the index's combined hash subpartition tablespace
				// string is not blank.
				if (!"".equals(store.trim())) {
					appendStringWithSpace(result, "STORE IN");
					appendStringWithSpace(result, '(');
					appendStringWithSpace(result, storageDesign.getFormattedNameList(store));
					appendStringWithSpace(result, ')');
				}
				appendPartitions(result, proxy, plist, true, formatted);
			} else if ("COMPOSITE BY LIST".equalsIgnoreCase(type)) {
				appendPartitions(result, proxy, plist, true, formatted);
			} else if ("HASH BY QUANTITY".equalsIgnoreCase(type)
					|| "HASH BY LIST OF PARTITIONS".equalsIgnoreCase(type)) {
				appendHashPartitions(result, plist, proxy, formatted);
			} else if ("LIST".equalsIgnoreCase(type)) {
				appendListPartitions(result, plist, proxy, formatted);
			}
		}

	}

	/**
	 * Iterates the table proxy's partitions, not plist, and expects each to be a list partition.
	 * The index partition name comes from the local properties when set. The segment is written
	 * before TABLESPACE, which is taken from the properties or else from the segment's own
	 * tablespace.
	 */
	private void appendListPartitions(StringBuffer result, PartitionListOraclev9i plist, IndexProxyOraclev9i proxy,
			boolean formatted) {
		ListPartitionOraclev9i part = null;
		boolean first = true;
		for (Iterator iterator = ((TableProxyOracle) proxy.getTableProxy()).getPartitions().iterator(); iterator
				.hasNext();) {
			part = (ListPartitionOraclev9i) iterator.next();
			if (first) {
				appendNewLine(result, formatted, 1);
				appendStringWithSpace(result, '(');
				first = false;
			} else {
				appendStringWithSpace(result, ',');
			}
			appendNewLine(result, formatted, 1);
			appendStringWithSpace(result, "PARTITION");

			LocalIndexProperties props = getPropsForIndex(proxy, part);
			if (props != null && !"".equalsIgnoreCase(props.getPartitionName())) {
				appendStringWithSpace(result, storageDesign.getFormatedName(props.getPartitionName()));
			} else {
				appendStringWithSpace(result, storageDesign.getFormatedName(part.getName()));
			}

			if (props != null) {
				TableSpaceOraclev9i tabSpace = (TableSpaceOraclev9i) props.getTableSpace();
				String logg = props.getLogging();
				SegmentOraclev9i segment = (SegmentOraclev9i) props.getSegment();
				if (segment != null) {
					appendSegment(result, segment, formatted);
				}
				if (tabSpace != null) {
					appendNewLine(result, formatted, 1);
					appendStringWithSpace(result, "TABLESPACE");
					appendStringWithSpace(result, storageDesign.getFormatedName(tabSpace.getName()));
				} else if (segment != null && segment.getTableSpace() != null) {
					appendNewLine(result, formatted, 1);
					appendStringWithSpace(result, "TABLESPACE");
					appendStringWithSpace(result, storageDesign.getFormatedName(segment.getTableSpace().getName()));
				}
				if ("YES".equalsIgnoreCase(logg)) {
					appendNewLine(result, formatted, 1);
					appendStringWithSpace(result, "LOGGING");
				} else if ("NO".equalsIgnoreCase(logg)) {
					appendNewLine(result, formatted, 1);
					appendStringWithSpace(result, "NOLOGGING");
				}
			}
		}
		if (!first) {
			result.append(NEWLINE).append("    ");
			appendStringWithSpace(result, ')');
		}

	}

	/**
	 * HASH BY LIST OF PARTITIONS writes one PARTITION entry per table partition with an optional
	 * tablespace. Any other hash type writes only a STORE IN list, and only when the combined
	 * tablespace string is not blank.
	 */
	private void appendHashPartitions(StringBuffer result, PartitionListOraclev9i plist, IndexProxyOraclev9i proxy,
			boolean formatted) {
		if (plist.getPartitionType().equalsIgnoreCase("HASH BY LIST OF PARTITIONS")) {
			HashPartitionOraclev9i part = null;
			boolean first = true;
			for (Iterator iterator = ((TableProxyOracle) proxy.getTableProxy()).getPartitions().iterator(); iterator
					.hasNext();) {
				part = (HashPartitionOraclev9i) iterator.next();
				if (first) {
					appendNewLine(result, formatted, 1);
					appendStringWithSpace(result, '(');
					first = false;
				} else {
					appendStringWithSpace(result, ',');
				}
				appendNewLine(result, formatted, 1);
				appendStringWithSpace(result, "PARTITION");

				LocalIndexProperties props = getPropsForIndex(proxy, part);
				if (props != null && !"".equalsIgnoreCase(props.getPartitionName())) {
					appendStringWithSpace(result, storageDesign.getFormatedName(props.getPartitionName()));
				} else {
					appendStringWithSpace(result, storageDesign.getFormatedName(part.getName()));
				}

				if (props != null) {
					TableSpaceOraclev9i tabSpace = (TableSpaceOraclev9i) props.getTableSpace();
					if (tabSpace != null) {
						appendNewLine(result, formatted, 1);
						appendStringWithSpace(result, "TABLESPACE");
						appendStringWithSpace(result, storageDesign.getFormatedName(tabSpace.getName()));
					}
				}
			}
			if (!first) {
				result.append(NEWLINE).append("    ");
				appendStringWithSpace(result, ')');
			}

		} else {
			String store = proxy.getAllHashSubPartitionsTableSpaces();
			
			
			if (!"".equals(store.trim())) {
				appendStringWithSpace(result, "STORE IN");
				appendStringWithSpace(result, '(');
				appendStringWithSpace(result, storageDesign.getFormattedNameList(store));
				appendStringWithSpace(result, ')');
			}
		}
	}

	/**
	 * Writes one PARTITION entry per table partition with name, segment, tablespace, logging and
	 * COMPRESS from the local properties. When subPartitions is true, it adds the subpartition
	 * clause for the table's composite type. The closing parenthesis follows four spaces rather
	 * than a newline call.
	 */
	private void appendPartitions(StringBuffer result, IndexProxyOraclev9i proxy, PartitionListOraclev9i plist,
			boolean subPartitions, boolean formatted) {
		PartitionOraclev9i part = null;
		boolean first = true;
		for (Iterator iterator = ((TableProxyOracle) proxy.getTableProxy()).getPartitions().iterator(); iterator
				.hasNext();) {
			part = (PartitionOraclev9i) iterator.next();
			if (first) {
				appendNewLine(result, formatted, 1);
				appendStringWithSpace(result, '(');
				first = false;
			} else {
				result.append(',');
			}
			appendNewLine(result, formatted, 1);
			appendStringWithSpace(result, "PARTITION");
			LocalIndexProperties props = getPropsForIndex(proxy, part);
			if (props != null && !"".equalsIgnoreCase(props.getPartitionName())) {
				appendStringWithSpace(result, storageDesign.getFormatedName(props.getPartitionName()));
			} else {
				appendStringWithSpace(result, storageDesign.getFormatedName(part.getName()));
			}
			if (props != null) {

				TableSpaceOracle tabSpace = props.getTableSpace();
				String logg = props.getLogging();
				SegmentOraclev9i segment = (SegmentOraclev9i) props.getSegment();
				if (segment != null) {
					appendSegment(result, segment, formatted);
				}
				if (tabSpace != null) {
					appendNewLine(result, formatted, 1);
					appendStringWithSpace(result, "TABLESPACE");
					appendStringWithSpace(result, storageDesign.getFormatedName(tabSpace.getName()));
				} else if (segment != null && segment.getTableSpace() != null) {
					appendNewLine(result, formatted, 1);
					appendStringWithSpace(result, "TABLESPACE");
					appendStringWithSpace(result, storageDesign.getFormatedName(segment.getTableSpace().getName()));
				}
				if ("YES".equalsIgnoreCase(logg)) {
					appendNewLine(result, formatted, 1);
					appendStringWithSpace(result, "LOGGING");
				} else if ("NO".equalsIgnoreCase(logg)) {
					appendNewLine(result, formatted, 1);
					appendStringWithSpace(result, "NOLOGGING");
				}
				// Key compression is written only when positive, so 0 or a negative value omits
				// COMPRESS.
				int tmp = props.getKeyCompression();
				if (tmp > 0) {
					appendNewLine(result, formatted, 1);
					appendStringWithSpace(result, "COMPRESS");
					appendStringWithSpace(result, props.getKeyCompression());
				}
				if (subPartitions) {
					// The stored subpartition tablespace IDs are turned into formatted names for
					// the STORE IN fallback used when a partition has no explicit hash
					// subpartitions.
					String hashPTS = recreateIndexHashPTSSet(props.getHashSubPartitionsTableSpaces());
					appendIndexSubPartitions(result, proxy, plist.getPartitionType(), part, hashPTS, formatted);
				}

			}
		}
		if (!first) {
			result.append("    ").append(')');
		}
	}

	/**
	 * Each overload delegates to the storage design's local index properties set with the
	 * partition and index proxy; the overload used is chosen at compile time by the static type of
	 * part.
	 */
	private LocalIndexProperties getPropsForIndex(IndexProxyOracle proxy, PartitionOracle part) {
		return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(part, proxy);
	}

	private LocalIndexProperties getPropsForIndex(IndexProxyOracle proxy, HashPartitionOraclev9i part) {
		return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(part, proxy);
	}

	private LocalIndexProperties getPropsForIndex(IndexProxyOracle proxy, ListPartitionOraclev9i part) {
		return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(part, proxy);
	}

	private LocalIndexProperties getPropsForIndex(IndexProxyOracle proxy, ListStorageTemplatePartitionOraclev9i part) {
		return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(part, proxy);
	}


	/**
	 * Returns the first comma-separated token, trimmed; for example, " A , B" gives "A". An input
	 * with no tokens, such as "" or ",,", gives an empty string because the " " default is trimmed
	 * too.
	 */
	public static String getFirstToken(String str) {
		StringTokenizer st = new StringTokenizer(str,",");
		String name = " ";
		if (st.hasMoreTokens()){
		       name= st.nextToken().trim();
		  }
		return name.trim(); 				
	}

	/**
	 * Splits the string on "|", looks up each trimmed token as a tablespace ID and keeps only
	 * those found. For example, id1|x|id2, where only id1 and id2 resolve to TS1 and TS2, yields
	 * TS1 and TS2 separated by a comma. The comma is placed only between names that were found.
	 */
	private String recreateIndexHashPTSSet(String str) {
		StringTokenizer st = new StringTokenizer(str, "|");
		StringBuffer sb = new StringBuffer("");
		String name;

		boolean first = true;
		while (st.hasMoreTokens()) {
			name = st.nextToken().trim();
			TableSpaceOracle tsOracle = (TableSpaceOracle) storageDesign.getTableSpaceSet().getById(name);
			if (tsOracle != null) {
				if (first) {
					first = false;
				} else {
					appendStringWithSpace(sb, ',');

				}
				appendStringWithSpace(sb, storageDesign.getFormatedName(tsOracle.getName()));
			}
		}
		return (sb.toString());
	}

	/**
	 * For COMPOSITE BY HASH, explicit hash subpartitions are written, and STORE IN with subP is
	 * used only when the partition has none and subP is not blank. COMPOSITE BY LIST writes list
	 * subpartitions, and other types write nothing.
	 */
	private void appendIndexSubPartitions(StringBuffer result, IndexProxyOraclev9i proxy, String partitionType,
			PartitionOraclev9i part, String subP, boolean formatted) {
		if (partitionType.equalsIgnoreCase("COMPOSITE BY HASH")) {
			boolean haspartitions = appendHashSubPartitions(result, proxy, part, formatted);
			if (!haspartitions && !"".equalsIgnoreCase(subP.trim())) {
				appendNewLine(result, formatted, 1);
				appendStringWithSpace(result, "STORE IN");
				appendStringWithSpace(result, '(');
				appendStringWithSpace(result, storageDesign.getFormattedNameList(subP));
				appendStringWithSpace(result, ')');
			}
		} else if (partitionType.equalsIgnoreCase("COMPOSITE BY LIST")) {
			appendListSubPartitions(result, proxy, part, formatted);
		}

	}

	/**
	 * Writes each list subpartition of the partition as a SUBPARTITION entry, with its local
	 * properties name and tablespace on the same line; parentheses appear only if there is at
	 * least one.
	 */
	private void appendListSubPartitions(StringBuffer result, IndexProxyOracle proxy, PartitionOraclev9i part,
			boolean formatted) {
		ListStorageTemplatePartitionOraclev9i part2 = null;
		boolean first = true;
		for (Iterator iterator = ((PartitionOraclev9i) part).getListPartitions().iterator(); iterator.hasNext();) {
			part2 = (ListStorageTemplatePartitionOraclev9i) iterator.next();
			if (first) {
				appendNewLine(result, formatted, 1);
				appendStringWithSpace(result, '(');
				first = false;
			} else {
				appendStringWithSpace(result, ',');
			}
			appendNewLine(result, formatted, 1);
			appendStringWithSpace(result, "SUBPARTITION");

			LocalIndexProperties props = getPropsForIndex(proxy, part2);
			if (props != null && !"".equalsIgnoreCase(props.getPartitionName())) {
				appendStringWithSpace(result, storageDesign.getFormatedName(props.getPartitionName()));
			} else {
				appendStringWithSpace(result, storageDesign.getFormatedName(part2.getName()));
			}

			if (props != null) {
				TableSpaceOracle tabSpace = props.getTableSpace();
				if (tabSpace != null) {
					appendStringWithSpace(result, "TABLESPACE");
					appendStringWithSpace(result, storageDesign.getFormatedName(tabSpace.getName()));
				}
			}
		}

		if (!first) {
			appendStringWithSpace(result, ')');
		}

	}

	/**
	 * Returns true when at least one hash subpartition was written, which tells
	 * appendIndexSubPartitions whether the STORE IN fallback is needed.
	 */
	private boolean appendHashSubPartitions(StringBuffer result, IndexProxyOraclev9i proxy, PartitionOraclev9i part,
			boolean formatted) {
		HashPartitionOraclev9i part1 = null;
		boolean first = true;
		boolean hasPartitions = false;
		for (Iterator iterator = part.getPartitions().iterator(); iterator.hasNext();) {
			part1 = (HashPartitionOraclev9i) iterator.next();
			if (first) {
				appendNewLine(result, formatted, 1);
				appendStringWithSpace(result, '(');
				first = false;
				hasPartitions = true;
			} else {
				appendStringWithSpace(result, ',');
			}
			appendNewLine(result, formatted, 1);
			appendStringWithSpace(result, "SUBPARTITION");

			LocalIndexProperties props = getPropsForIndex(proxy, part1);
			if (props != null && !"".equalsIgnoreCase(props.getPartitionName())) {
				appendStringWithSpace(result, storageDesign.getFormatedName(props.getPartitionName()));
			} else {
				appendStringWithSpace(result, storageDesign.getFormatedName(part1.getName()));
			}

			if (props != null) {
				TableSpaceOraclev9i tabSpace = (TableSpaceOraclev9i) props.getTableSpace();
				if (tabSpace != null) {
					appendNewLine(result, formatted, 1);
					appendStringWithSpace(result, "TABLESPACE");
					appendStringWithSpace(result, storageDesign.getFormatedName(tabSpace.getName()));
				}
			}
		}

		if (!first) {
			appendNewLine(result, formatted, 1);
			result.append(')');
		}
		return hasPartitions;
	}

	public void setRenamed(boolean isRenamed) {
		this.isRenamed = isRenamed;
	}

	public boolean isRenamed() {
		return isRenamed;
	}


	public void setRestoredExpression(String restoredExpression) {
		this.restoredExpression = restoredExpression;
	}


	/**
	 * The buffer is kept by reference rather than copied, and appendElementListRestored empties it
	 * after use.
	 */
	public void setRestoredColumns(StringBuffer columnList) {
		this.columnList = columnList;
	}



	public StringBuffer getRestoredColumns() {
		return columnList;
	}



	public String getTableName() {
		return tableName;
	}


	/**
	 * Must be set before doAppend to replace the table name after ON; an empty string restores the
	 * proxy-derived name.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}


	/**
	 * Orders two PartitionOraclev9i objects, or two ListPartitionOraclev9i objects, by ascending
	 * position; mixed or other types and equal positions compare as 0.
	 */
	static class PossitionComparator implements Comparator {
		public int compare(Object obj1, Object obj2) {
			if ((obj1 instanceof PartitionOraclev9i) && (obj2 instanceof PartitionOraclev9i)) {
				if (((PartitionOraclev9i) obj1).getPosition() > ((PartitionOraclev9i) obj2).getPosition()) {
					return 1;
				} else if (((PartitionOraclev9i) obj1).getPosition() < ((PartitionOraclev9i) obj2).getPosition()) {

					return -1;
				}
			} else if ((obj1 instanceof ListPartitionOraclev9i) && (obj2 instanceof ListPartitionOraclev9i)) {
				if (((ListPartitionOraclev9i) obj1).getPosition() > ((ListPartitionOraclev9i) obj2).getPosition()) {

					return 1;
				} else if (((ListPartitionOraclev9i) obj1).getPosition() < ((ListPartitionOraclev9i) obj2)
						.getPosition()) {

					return -1;
				}
			}

			return 0;
		}
	}
}
