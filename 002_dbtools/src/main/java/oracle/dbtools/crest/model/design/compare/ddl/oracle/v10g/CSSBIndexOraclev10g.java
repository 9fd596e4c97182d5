/*
 * Builds the Oracle CREATE INDEX statement for a design index and appends it to a caller-supplied
 * buffer. doAppend accepts either a logical Index or its IndexProxyOraclev10g and resolves the
 * other one from it. It sets the storageDesign field, then writes the header, the ON clause, the
 * column or expression list, any spatial or domain INDEXTYPE clause, the partitioning clauses and
 * the physical attributes, in that order. The partition helpers walk the table's partitions or the
 * index's global partitions and fetch per-partition LocalIndexProperties to choose names,
 * tablespaces, segment storage and compression. State set before doAppend changes the output: the
 * renamed flag, the restored expression or columns, and the table name override. The restored
 * values are cleared once written, while the cached SDO_GEOMETRY type lives as long as the
 * instance.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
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
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * DDL handler for Oracle indexes. The name-formatting helpers all read the storageDesign field, so
 * it must be set, either by doAppend or by setStorageDesign, before any helper runs.
 */
public class CSSBIndexOraclev10g extends AbstractCSSBOracle {
	/**
	 * Cached SDO_GEOMETRY structured type, looked up on the first spatial column and reused on
	 * later calls because the field is only filled while it is null.
	 */
	private DesignObject sType;
	

	
	@Override
	public boolean canHandle(Object o) {
		// FKProxyOracle is an IndexProxy subtype, so it is excluded explicitly; otherwise
		// foreign-key proxies would be accepted here.
		if (o instanceof Index || (o instanceof IndexProxy && !(o instanceof FKProxyOracle))) {
			return true;
		}
		return false;
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object o, boolean formatted) {
		StringBuffer statement = new StringBuffer();
		Index odmIndex = null;
		IndexProxyOraclev10g storageDesignIndex = null;
		
		// Two input shapes are handled. For an Index, the proxy is found by object ID in the
		// storage design of the index's selected RDBMS site. For an IndexProxyOraclev10g, the
		// proxy's object is the Index. Any other object leaves both locals null, and nothing is
		// written.
		if(o instanceof Index){
			odmIndex = (Index)o;
			// storageDesign must be assigned first, because the proxy lookup goes through its
			// index proxy set.
			storageDesign = (StorageDesignOraclev10g) odmIndex.getDesign().getStorageDesign(odmIndex.getSelectedRDBMSSite());
			storageDesignIndex = (IndexProxyOraclev10g)storageDesign.getIndexProxySet().getProxy(odmIndex.getObjectID());
		}else if(o instanceof IndexProxyOraclev10g){
			storageDesignIndex = (IndexProxyOraclev10g) o;
			odmIndex = (Index) storageDesignIndex.getObject();
		}
		
		 // No DDL is produced for OID-key indexes or when no proxy was found. It is also skipped
		 // unless the index needs merging or setRenamed(true) was called.
		 if (odmIndex != null && !odmIndex.isOidKey() && storageDesignIndex != null  && 
		        (odmIndex.shouldBeMerge() || isRenamed())) {
			 
			 // The comment text comes from the proxy when the proxy's comment was changed, and
			 // from the logical index otherwise.
			 if(storageDesignIndex.isCommentChanged()){
				 appendComment(buffer, storageDesignIndex);
			 }else{
				 appendComment(buffer, odmIndex);
			 }
			 
			 // Re-points storageDesign at the proxy's own design, so all later formatting and
			 // property lookups use it. This matters when o was a proxy and the field still held a
			 // design from an earlier call.
			 storageDesign = (StorageDesignOraclev10g)storageDesignIndex.getStorageDesign(); 
			 
			 appendStringWithSpace(statement, "CREATE");
			 
			 //Add Unique or BitMap
			 if(storageDesignIndex.isUnique())
				 appendStringWithSpace(statement, "UNIQUE");
			 else if(storageDesignIndex.getBitmapIndex())
				 appendStringWithSpace(statement, "BITMAP");
			 
			 // UNIQUE takes precedence over BITMAP. A unique index never gets BITMAP, even if its
			 // bitmap flag is set.
			 appendStringWithSpace(statement, "INDEX");
			 // The index name is the proxy's user-qualified name, passed through the design's name
			 // formatter.
			 appendStringWithSpace(statement, storageDesign.getFormatedName(storageDesignIndex.getUserNameAndName()));
			 
			 // Captures the header, for example "CREATE UNIQUE INDEX name ", before the ON clause
			 // is added. The same header text is passed to both appendToBuffer calls below.
			 String createStmt = statement.toString();
			 appendTable(statement, storageDesignIndex);
			 
			 // The restored path is taken when a restored expression was set or the restored
			 // column text is non-empty. For example, setRestoredColumns holding "A, B" with no
			 // expression writes that text instead of the proxy's columns.
			 if(restoredExpression == null && !isNotEmpty(getRestoredColumns().toString()))
				 appendElementList(statement, odmIndex, storageDesignIndex, true);
			 else
				 appendElementListRestored(statement, odmIndex, storageDesignIndex, true);
			 
			 // Partitioning and physical attributes are written only for ordinary indexes. Spatial
			 // indexes and indexes with a domain INDEXTYPE name skip both.
			 if(!odmIndex.isSpatialIndex() && storageDesignIndex.getIndexType().equals("")){
				 appendGlobalOrLocal(statement, storageDesignIndex, formatted);
				 appendIndexAttributes(statement, storageDesignIndex, formatted);
			 }
			 
			 // The statement is handed over once before and once after the terminator and newlines
			 // are appended. Both calls use the same header, so keep them paired when changing the
			 // terminator logic.
			 appendToBuffer(buffer, statement, createStmt);
				
			 appendNewLine(statement, formatted, 0);
			 appendLineFinisher(statement, formatted);
			 appendNewLine(statement, formatted, 0);
				
			appendToBuffer(buffer, statement, createStmt);
				
			// Counts one created index in CDDLFileMaker for each statement that reaches this
			// point.
			CDDLFileMaker.incrementCreateIndex();
		 }
		
	}
	
	
	/**
	 * Writes the ON clause. A non-empty name from setTableName wins; otherwise the formatted long
	 * name of the proxy's table is used.
	 */
	private void appendTable(StringBuffer statement, IndexProxyOraclev10g storageDesignIndex) {
		appendStringWithSpace(statement, "ON");
		if(isNotEmpty(getTableName())){
			appendStringWithSpace(statement, getTableName());
		}else{
			TableProxy table = storageDesignIndex.getTableProxy();
			appendStringWithSpace(statement, storageDesign.getFormatedName(table.getLongName()));
		}
		
	}

	/**
	 * Writes "( expression )" for expression indexes, or a parenthesized list with one column per
	 * line, separated by commas. Then it adds the spatial or domain INDEXTYPE clause. When there
	 * are zero columns, an "-- No Columns" SQL comment line comes before the empty parentheses.
	 */
	private void appendElementList(StringBuffer statement, Index odmObject, IndexProxyOraclev10g storageDesignIndex, boolean formatted) {
        
    	if (odmObject.hasIndexExpression()) {
    		
        	appendStringWithSpace(statement, '(');
        	appendString(statement, odmObject.getIndexExpression());
    		appendStringWithSpace(statement, ')');
    		
        }else{
        	    ColumnProxy columns[] = null;
                        	    
                columns = storageDesignIndex.getColumnProxies();                
      		   
      		appendNewLine(statement, formatted, 1);
      		
      		// An empty column array still produces "(" and ")", so the statement text keeps its
      		// shape and the comment line records the gap.
      		if (columns.length < 1) {
      			appendStringWithSpace(statement, "-- No Columns");
      			appendNewLine(statement, formatted, 1);
      		}
      		 
      		appendStringWithSpace(statement, '(');
      		for (int i = 0; i < columns.length; i++) {
      			// A comma is written before every column except the first, so the list has no
      			// trailing comma.
      			if (i != 0) {
      				appendStringWithSpace(statement, ',');
      			}
      			ColumnProxy column = columns[i];
      			appendNewLine(statement, formatted, 1);
      			appendString(statement, ' ');
      			
      			// The formatted column name may be extended below for spatial columns before it is
      			// written.
      			String colName = storageDesign.getFormatedName(column.getName());
      			
      			// For a spatial index on a structured-type column, the reference becomes
      			// column.attribute, using the first attribute whose type is the SDO_GEOMETRY type.
      			// For example, column LOC with geometry attribute GEOM gives LOC.GEOM. Without
      			// such an attribute, the bare column name stays.
      			if(odmObject.isSpatialIndex()){
      				Datatype colType = column.getDataType();
                    	    			
	    			// Lazy lookup by the type name "SDO_GEOMETRY" in the column design's
	    			// structured type set. It is done once per instance.
	    			if(sType == null)
	    				sType = column.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName("SDO_GEOMETRY");
	    			
	    			if(colType instanceof StructuredType){
	    				Iterator it = ((StructuredType)colType).getAllElements().iterator();
	    				
	    				while(it.hasNext()){
	    					TypeElement te = (TypeElement)it.next();
	    					
	    					// Attribute types are compared by reference against the cached type
	    					// object, not by name.
	    					if(te.getType() == sType){
	    						colName = colName.concat(".").concat(storageDesign.getFormatedName(te.getName()));
	    						break;
	    					}
	    				}
	    			}
      			}
      			
      			appendStringWithSpace(statement, colName);
      			// The per-column sort order from Index.getColumnSortOrder is written only for
      			// non-spatial indexes without a domain index type.
      			if(!odmObject.isSpatialIndex() && storageDesignIndex.getIndexType().equals("")){ 
	      			String sort = odmObject.getColumnSortOrder(column);
	      			
	      			appendStringWithSpace(statement, sort);
	      		}
      		}
      		appendNewLine(statement, formatted, 1);
      		appendStringWithSpace(statement, ')');
        }
    	
    	// Spatial indexes always get the MDSYS.SPATIAL_INDEX clause. For other indexes, an
    	// INDEXTYPE clause is written only if the proxy names one.
    	if(storageDesignIndex != null){
    		if(odmObject.isSpatialIndex())
    			appendSpatialIndex(statement, odmObject, storageDesignIndex, formatted);
    		else
    			appendDomainIndexProps(statement, odmObject, storageDesignIndex, formatted);
    	}
			
	}
	
	/**
	 * Emits "INDEXTYPE IS type", plus "PARAMETERS('params')" when parameters are non-empty. An
	 * empty index type means an ordinary index, and nothing is written.
	 */
	private void appendDomainIndexProps(StringBuffer buffer, Index odmObject, IndexProxyOracle storageDesignIndex, boolean formatted) {
		
		if(!odmObject.isSpatialIndex()){
			String indexType = storageDesignIndex.getIndexType();
			
			if(!indexType.equals("")) {
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, "INDEXTYPE");
				appendStringWithSpace(buffer, "IS");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(indexType));
				
				String params = storageDesignIndex.getIndexDomainParameters();
				// The parameter text is wrapped in single quotes verbatim. Quotes inside params
				// are not altered.
				if(!params.equals("")){
					appendNewLine(buffer, formatted, 1);
					appendStringWithSpace(buffer, "PARAMETERS");
					appendString(buffer, '(');
					appendString(buffer, '\'');
					appendString(buffer, params);
					appendString(buffer, '\'');
					appendStringWithSpace(buffer, ')');
				}
			}
		}
	}
	
	/**
	 * Writes the spatial INDEXTYPE clause, then any LOCAL partition clause. A PARAMETERS string is
	 * opened only when some setting differs from the values this code treats as defaults. Those
	 * defaults are: geodetic "YES", no layer type, 2 dimensions, non-leaf not "YES", no
	 * tablespace, batch size 1000 and no work tablespace.
	 */
	private void appendSpatialIndex(StringBuffer buffer, Index odmObject, IndexProxyOraclev10g storageDesignIndex, boolean formatted) {	
		if(odmObject.isSpatialIndex()){
				
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "INDEXTYPE");
			appendStringWithSpace(buffer, "IS");
			appendStringWithSpace(buffer, "MDSYS.SPATIAL_INDEX");
			
			// Each test here mirrors one key written below. This way PARAMETERS is opened only
			// when at least one key will go inside it. For example, dims 3 and batch 500 yield the
			// keys sdo_indx_dims=3 and sdo_dml_batch_size=500.
			if(!odmObject.getGeodetic().equals("YES") || 
					(odmObject.getLayerType()!= null && !odmObject.getLayerType().equals("")) ||  
						odmObject.getDimensionsNumber() != 2 ||
							storageDesignIndex.getNonLeaf().equalsIgnoreCase("YES") ||
								storageDesignIndex.getTableSpace() != null ||
									storageDesignIndex.getBatchSize() != 1000 ||
										storageDesignIndex.getWorkTablespace() != null){
					
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, "PARAMETERS");
				appendString(buffer, '(');
				appendString(buffer, '\'');
					
				// geodetic is the first possible key, so it has no leading space. Boolean.FALSE is
				// appended as the text false.
				if(!odmObject.getGeodetic().equals("YES")){
					appendString(buffer, "geodetic");
					appendString(buffer, '=');
					appendString(buffer, Boolean.FALSE);
				}
					
				// A null or empty layer type is skipped; any other value is copied unchanged after
				// layer_gtype=.
				if(odmObject.getLayerType()!= null && !odmObject.getLayerType().equals("")){
					appendSpace(buffer);
					appendString(buffer, "layer_gtype");
					appendString(buffer, '=');
					appendString(buffer, odmObject.getLayerType());
				}
					
				if(odmObject.getDimensionsNumber() != 2){
					appendSpace(buffer);
					appendString(buffer, "sdo_indx_dims");
					appendString(buffer, '=');
					appendString(buffer, odmObject.getDimensionsNumber());
				}
				
				// Only a batch size different from 1000 is written.
				if(storageDesignIndex.getBatchSize() != 1000){
					appendSpace(buffer);
					appendString(buffer, "sdo_dml_batch_size=");
					appendString(buffer, storageDesignIndex.getBatchSize());
				}
					
				if(storageDesignIndex.getTableSpace() != null){
					appendSpace(buffer);
					appendString(buffer, "tablespace=");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(storageDesignIndex.getTableSpace().getName()));
				}
					
				if(storageDesignIndex.getWorkTablespace() != null){
					appendSpace(buffer);
					appendString(buffer, "work_tablespace=");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(storageDesignIndex.getWorkTablespace().getName()));
				}
					
				// The non-leaf flag is compared case-insensitively, so "yes" also adds
				// sdo_non_leaf_tbl=TRUE.
				if(storageDesignIndex.getNonLeaf().equalsIgnoreCase("YES")){
					appendSpace(buffer);
					appendString(buffer, "sdo_non_leaf_tbl=TRUE");
				}
					
				appendString(buffer, '\'');
				appendStringWithSpace(buffer, ')');
			}
			// The partition clause follows whether or not a PARAMETERS string was written.
			appendSpatialIndexPartitions(buffer, storageDesignIndex, formatted);
		}
	}
	
	/**
	 * Only indexes whose partitioning key is "LOCAL" (any case) get LOCAL. Partition entries are
	 * listed only when the indexed table has a partition list.
	 */
	private void appendSpatialIndexPartitions(StringBuffer buffer, IndexProxyOraclev10g storageDesignIndex, boolean formatted){
		
		if("LOCAL".equalsIgnoreCase(storageDesignIndex.getIndexPartitioned())){
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "LOCAL");
			TableProxyOraclev10g tableProxy = (TableProxyOraclev10g)storageDesignIndex.getTableProxy();
			PartitionListOraclev10g pl = (PartitionListOraclev10g)tableProxy.getPartitionList();
			
			if(pl != null)
				appendSpatialPartitions(buffer, storageDesignIndex, pl, formatted);
		}
	}
	
	/**
	 * Takes every partition in the design-wide partition set and sorts them by position. It keeps
	 * those whose partition list has pList's object ID, compared case-insensitively. Each kept
	 * partition gets PARTITION name and a PARAMETERS string built from its LocalIndexProperties:
	 * tablespace, segment storage, work tablespace, layer type and the index's non-leaf flag.
	 */
	private void appendSpatialPartitions(StringBuffer buffer, IndexProxyOraclev10g index, PartitionListOraclev10g pList, boolean formatted) {
		
		PartitionSetOraclev10g set = (PartitionSetOraclev10g)((StorageDesignOraclev10g)pList.getStorageDesign()).getPartitionSet();
		Object[] all = set.toArray();
		// Sorting sets the output order. Arrays.sort on objects is stable, so entries the
		// comparator calls equal keep the set's iteration order.
		Arrays.sort(all, new PossitionComparator());
		List partitions = new ArrayList(); 
		
		for (int i = 0; i < all.length; i++) {
			Object p = all[i];
			
			partitions.add(p);
		}
		
		boolean first = true;
		Iterator partitionIter = partitions.iterator();

		while (partitionIter.hasNext()) {
			PartitionOraclev10g partitionProxy = (PartitionOraclev10g) partitionIter.next();
			// The set holds partitions of every table in the design, so this filter keeps only the
			// partitions of this table's list.
			if (partitionProxy.getPartitionList() != null && partitionProxy.getPartitionList().getObjectID().equalsIgnoreCase(pList.getObjectID())) {
				if (first){
					appendNewLine(buffer, formatted, 1);
					appendStringWithSpace(buffer, '(');
					appendNewLine(buffer, formatted, 2);
					first = false;
				}else {
					buffer.append(',');
					appendNewLine(buffer, formatted, 2);
				}
				appendStringWithSpace(buffer, "PARTITION");
				
				// The lookup creates local index properties when none exist. A non-empty partition
				// name stored there overrides the table partition's own name.
				LocalIndexProperties localIndexProperties = getPropsForIndex(index, partitionProxy);
				if(localIndexProperties != null && !"".equalsIgnoreCase(localIndexProperties.getPartitionName()))
					appendStringWithSpace(buffer, storageDesign.getFormatedName(localIndexProperties.getPartitionName()));
				else
					appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionProxy.getName()));
				
				appendNewLine(buffer, formatted, 2);
				appendStringWithSpace(buffer, "PARAMETERS");
				appendString(buffer, '(');
				appendString(buffer, '\'');
				
				if(localIndexProperties.getTableSpace() != null){
					appendString(buffer, "tablespace=");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(localIndexProperties.getTableSpace().getName()));
				}
				
				// Segment values use spatial parameter syntax. sdo_rdr_pctfree, pctincrease,
				// minextents and maxextents are always written. initial and next are written only
				// when positive; for example, next=0 is omitted.
				SegmentOraclev10g s = (SegmentOraclev10g)localIndexProperties.getSegment();
				if(s != null){
					/* set the pctfree */
					appendSpace(buffer);
					appendString(buffer, "sdo_rdr_pctfree=");
					// String.valueOf(...).trim() turns the numeric value into text with no
					// surrounding blanks.
					appendString(buffer, String.valueOf(s.getPCTFree()).trim());
					
					/* set initial block */ 
					if(s.getSCInitialExtent() > 0 ){
						appendSpace(buffer);
						appendString(buffer, "initial=");
						appendString(buffer, String.valueOf(s.getSCInitialExtent()).trim());
					}
					
					/* set next size*/
					if(s.getSCNextExtent() > 0 ){
						appendSpace(buffer);
						appendString(buffer, "next=");
						appendString(buffer, String.valueOf(s.getSCNextExtent()).trim());
					}
					
					/* set pctincrease*/
					appendSpace(buffer);
					appendString(buffer, "pctincrease=");
					appendString(buffer, s.getSCPctIncrease());
					
					/* set minextents*/
					appendSpace(buffer);
					appendString(buffer, "minextents=");
					appendString(buffer, s.getSCMinExtents());
					
					/* set maxextents*/
					appendSpace(buffer);
					appendString(buffer, "maxextents=");
					appendString(buffer, s.getSCMaxExtents());
				}
				
				if(localIndexProperties.getWorkTablespace() != null){
					appendSpace(buffer);
					appendString(buffer, "work_tablespace=");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(localIndexProperties.getWorkTablespace().getName()));
				}
				
				if(localIndexProperties.getLayerType()!= null && !localIndexProperties.getLayerType().equals("")){
					appendSpace(buffer);
					appendString(buffer, "layer_gtype=");
					appendString(buffer, localIndexProperties.getLayerType());
				}
				
				if(index.getNonLeaf().equalsIgnoreCase("YES")){
					appendSpace(buffer);
					appendString(buffer, "sdo_non_leaf_tbl=TRUE");
				}
				
				appendString(buffer, '\'');
				appendString(buffer, ')');
			}
		}
		// The outer parenthesis is closed only if at least one partition opened it. A table with
		// no matching partitions writes just LOCAL.
		if (!first) {
			appendNewLine(buffer, formatted, 1);
			appendString(buffer, ')');
		}
	}
	
	/**
	 * A "LOCAL" key writes LOCAL followed by per-partition clauses. Otherwise the global key is
	 * mapped: "GLOBAL BY RANGE" becomes RANGE, and the two hash keys become HASH. Any other key,
	 * including when the global partitions list exists, returns without output. A null global list
	 * writes nothing at all.
	 */
	private void appendGlobalOrLocal(StringBuffer buffer, IndexProxyOracle index, boolean formatted) {
		String globalOrLocalKey = index.getIndexPartitioned();
		
		if ("LOCAL".equalsIgnoreCase(globalOrLocalKey)) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "LOCAL");
			TableProxyOraclev10g tableProxy = (TableProxyOraclev10g)index.getTableProxy();
			appendPartitionList(buffer, index, tableProxy, formatted);
		}
		else {
			IndexGlobalPartitionsListOraclev10g globalPartitionList = (IndexGlobalPartitionsListOraclev10g) index.getIndexGlobalPartitionsList();
			
			if (globalPartitionList != null) {
				String partitionByType = "";
				
				if ("GLOBAL BY RANGE".equalsIgnoreCase(globalOrLocalKey)) {
					partitionByType = "RANGE";
				}
				else if ("GLOBAL HASH PARTITIONED BY QUANTITY".equalsIgnoreCase(globalOrLocalKey)
					|| "GLOBAL HASH PARTITIONED BY LIST".equalsIgnoreCase(globalOrLocalKey) ) {
					partitionByType = "HASH";
				}
				else {
					// should never happen
					return;
				}
				
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, "GLOBAL"); 
				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, partitionByType); 
				appendStringWithSpace(buffer, '(');
				// The global partition key columns are written as one formatted, comma-separated
				// name list inside parentheses.
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(globalPartitionList.getAllGlobalPartColumns()));
				appendStringWithSpace(buffer, ')');
				
				// The range form lists explicit partitions. The quantity hash form writes
				// "PARTITIONS n", plus optional STORE IN and OVERFLOW STORE IN lists when their
				// tablespace strings are non-empty. The list hash form enumerates named hash
				// partitions.
				if ("GLOBAL BY RANGE".equalsIgnoreCase(globalOrLocalKey)) {
					appendGlobalRangePartitions(buffer, index, formatted);
				}
				else if ("GLOBAL HASH PARTITIONED BY QUANTITY".equalsIgnoreCase(globalOrLocalKey)) {
					appendNewLine(buffer, formatted, 2);
					appendStringWithSpace(buffer, "PARTITIONS");
					appendStringWithSpace(buffer, globalPartitionList.getHashPQuantity());
					if (!"".equals(globalPartitionList.getHashPTableSpaces())) {
						appendNewLine(buffer, formatted, 2);					
						appendStringWithSpace(buffer, "STORE IN");
						appendStringWithSpace(buffer, '(');
						appendStringWithSpace(buffer, storageDesign.getFormattedNameList(globalPartitionList.getAllHashPTS()));
						appendStringWithSpace(buffer, ')');
					}
					if (!"".equals(globalPartitionList.getIOTOverflowHashPTS())) {
						appendNewLine(buffer, formatted, 2);	
						appendStringWithSpace(buffer, "OVERFLOW");
						
						appendStringWithSpace(buffer, "STORE IN");
						appendStringWithSpace(buffer, '(');
						appendStringWithSpace(buffer, storageDesign.getFormattedNameList(globalPartitionList.getAllIOTOverflowHashPTS()));
						appendStringWithSpace(buffer, ')');
					}
				}
				else if ("GLOBAL HASH PARTITIONED BY LIST".equalsIgnoreCase(globalOrLocalKey)) {
					appendGlobalHashPartitions(buffer, index, formatted);
				}
			}
		}
		
	}
	
	/**
	 * Each global range partition writes PARTITION name, VALUES LESS THAN (values), an optional
	 * TABLESPACE and its segment attributes at indent 2. LOGGING or NOLOGGING follows only while
	 * the storage design is open. The value list is copied verbatim.
	 */
	protected void appendGlobalRangePartitions(StringBuffer buffer, IndexProxyOracle index, boolean formatted) {
		
		boolean first = true;
		Iterator partitionIter = index.getGlobalPartitions().iterator();
		while (partitionIter.hasNext()) {
			IndexGlobalPartitionOraclev10g partitionProxy = (IndexGlobalPartitionOraclev10g) partitionIter.next();
			if (first){
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, '(');
				first = false;
			}else {
				// Separating commas are appended raw, without the trailing space
				// appendStringWithSpace would add.
				buffer.append(',');
			}
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionProxy.getName()));
			
			// values list
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "VALUES LESS THAN");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, partitionProxy.getValueList());
			appendStringWithSpace(buffer, ')');
			
			//tablespace
			if (partitionProxy.getTableSpace() != null) {
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionProxy.getTableSpace().getName()));
			}
			
			appendSegment(buffer, (SegmentOraclev10g)partitionProxy.getSegment(), formatted, 2);
			
			// Logging is gated on storageDesign.isOpen(). When the design is not open, partition
			// logging settings are not written.
			if (storageDesign.isOpen()) {
				if ("YES".equalsIgnoreCase(partitionProxy.getLogging())) {
					appendNewLine(buffer, formatted, 2);					
					appendStringWithSpace(buffer, "LOGGING");
				}
				else if ("NO".equalsIgnoreCase(partitionProxy.getLogging())) {
					appendNewLine(buffer, formatted, 2);					
					appendStringWithSpace(buffer, "NOLOGGING");
				}
			}
		}
		if (!first) { // if the partition list is not empty
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, ')');
		}
	}
	
	/**
	 * Each global hash partition writes PARTITION name, an optional TABLESPACE, an optional
	 * OVERFLOW TABLESPACE and then LOB storage clauses for the LOB items attached to that
	 * partition.
	 */
	protected void appendGlobalHashPartitions(StringBuffer buffer, IndexProxyOracle index, boolean formatted) {
		
		boolean first = true;
		Iterator partitionIter = index.getGlobalPartitions().iterator();
		while (partitionIter.hasNext()) {
			IndexHashPartitionOraclev10g partitionProxy = (IndexHashPartitionOraclev10g) partitionIter.next();
			if (first){
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, '(');
				first = false;
			}else {
				buffer.append(',');
			}
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionProxy.getName()));

			//tablespace
			if (partitionProxy.getTableSpace() != null) {
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionProxy.getTableSpace().getName()));
			}
			
			//overflow tablespace
			if(partitionProxy.getOverflowTableSpace() != null ){
				appendStringWithSpace(buffer, "OVERFLOW");
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionProxy.getOverflowTableSpace().getName()));
			}
			
			appendHashPLobItems(buffer, partitionProxy, formatted);
		}
		if (!first) { // if the partition list is not empty
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, ')');
		}
	}
		
	
	/**
	 * Scans every hash-partition LOB item in the storage design. It writes a LOB clause only for
	 * items whose owning hash partition has this partition's object ID, compared
	 * case-insensitively.
	 */
	private void appendHashPLobItems(StringBuffer buffer, IndexHashPartitionOraclev10g hashPartitionProxy, boolean formatted) {
		IndexHashPartitionLobItemSetOraclev10g set = (IndexHashPartitionLobItemSetOraclev10g)((StorageDesignOraclev10g)hashPartitionProxy.getStorageDesign()).getIndexHashPartitionLobItemSet();
		Iterator it = set.iterator();
		
		while(it.hasNext()){
			IndexHashPartitionLobItemOraclev10g hashItemProxy = (IndexHashPartitionLobItemOraclev10g)it.next();
			if (hashItemProxy.getIndexHashPartition() != null && hashItemProxy.getIndexHashPartition().getObjectID().equalsIgnoreCase(hashPartitionProxy.getObjectID())) {
				appendNewLine(buffer, formatted, 2);
				// storeAs is passed as an empty string. The STORE AS name therefore falls back to
				// the item's name, but only when the item has no tablespace.
				appendLobPartitioningStorage(buffer, hashItemProxy.getName(), hashItemProxy.getLobColumn() , "", hashItemProxy.getTableSpace(), formatted);
			}
		}
	}
	
	/**
	 * Writes LOB ( column ) STORE AS, then a segment name and/or a ( TABLESPACE ts ) part. A null
	 * or empty column writes an error SQL comment on a new line, increments the CDDLFileMaker
	 * error count and still closes the parenthesis. For example, item L1 with tablespace T1 gives
	 * "STORE AS ( TABLESPACE T1 )" with no name.
	 */
	private void appendLobPartitioningStorage(StringBuffer buffer, String storePartitioningName, Object column, String storeAs, TableSpaceOracle ts, boolean formatted) {
		//Add LOB(column) STORE AS lobsegment name(TABLESPACE tablespace)
		appendStringWithSpace(buffer, "LOB");
		appendStringWithSpace(buffer, '(');
		String sColumn = "";
		
		if(column != null)
			sColumn = column.toString();
		
		if (sColumn.length() > 0){
			appendStringWithSpace(buffer, storageDesign.getFormatedName(sColumn));
		}else {
			appendNewLine(buffer, formatted, 0);
			buffer.append("--  ERROR: Lob ").append(storePartitioningName).append(" has no Column specified");
			CDDLFileMaker.incrementErrors();
		}
		
		appendStringWithSpace(buffer, ')');
		appendStringWithSpace(buffer, "STORE AS");
		// storeAs must be non-null, because equalsIgnoreCase is called on it. A non-empty storeAs
		// always wins over the item name.
		if (!storeAs.equalsIgnoreCase("")) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(storeAs));
		}else if(ts == null){
			appendStringWithSpace(buffer, storageDesign.getFormatedName(storePartitioningName));
		}
		
		if(ts != null){
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(ts.getName()));
			appendStringWithSpace(buffer, ')');
		}
	}
	
	/**
	 * Writes segment attributes. PCTFREE is always written; INITRANS and MAXTRANS appear only
	 * above 2. A STORAGE block follows, where INITIAL and NEXT appear only when positive and the
	 * remaining settings always appear. Outer lines use lineIndent and lines inside STORAGE use
	 * lineIndent + 1. A null segment writes nothing.
	 */
	protected void appendSegment(StringBuffer buffer, SegmentOraclev10g segment, boolean formatted, int lineIndent) {
		if (segment != null) {
			appendNewLine(buffer, formatted, lineIndent);
			appendStringWithSpace(buffer, "PCTFREE");
			appendStringWithSpace(buffer, segment.getPCTFree());
			// Values of 2 or less are left out. For example, INITRANS 2 is omitted and 4 is
			// written.
			if (segment.getInitrans() > 2) {					
				appendNewLine(buffer, formatted, lineIndent);
				appendStringWithSpace(buffer, "INITRANS");
				appendStringWithSpace(buffer, segment.getInitrans());
			}
			if (segment.getMaxTrans() > 2) {					
				appendNewLine(buffer, formatted, lineIndent);
				appendStringWithSpace(buffer, "MAXTRANS");
				appendStringWithSpace(buffer, segment.getMaxTrans());
			}					
			appendNewLine(buffer, formatted, lineIndent);
			appendStringWithSpace(buffer, "STORAGE");
			appendStringWithSpace(buffer, '(');
			appendNewLine(buffer, formatted, lineIndent + 1);
			if (segment.getSCInitialExtent() > 0) {					
				appendStringWithSpace(buffer, "INITIAL");
				appendStringWithSpace(buffer, segment.getSCInitialExtent());
				appendNewLine(buffer, formatted, lineIndent + 1);
			}
			if (segment.getSCNextExtent() > 0) {					
				appendStringWithSpace(buffer, "NEXT");
				appendStringWithSpace(buffer, segment.getSCNextExtent());
				appendNewLine(buffer, formatted, lineIndent + 1);
			}											
			appendStringWithSpace(buffer, "PCTINCREASE");						
			appendStringWithSpace(buffer, segment.getSCPctIncrease());
			appendNewLine(buffer, formatted, lineIndent + 1);

			appendStringWithSpace(buffer, "MINEXTENTS");
			appendStringWithSpace(buffer, segment.getSCMinExtents());
			appendNewLine(buffer, formatted, lineIndent + 1);

			appendStringWithSpace(buffer, "MAXEXTENTS");
			appendStringWithSpace(buffer, segment.getSCMaxExtents());
			appendNewLine(buffer, formatted, lineIndent + 1);

			appendStringWithSpace(buffer, "FREELISTS");
			appendStringWithSpace(buffer, segment.getSCFreeLists());
			appendNewLine(buffer, formatted, lineIndent + 1);
			
			appendStringWithSpace(buffer, "FREELIST");
			appendStringWithSpace(buffer, "GROUPS");								
			appendStringWithSpace(buffer, segment.getSCFreelistGroups());
			appendNewLine(buffer, formatted, lineIndent + 1);
			
			appendStringWithSpace(buffer, "BUFFER_POOL");
			appendStringWithSpace(buffer, segment.getSCBufferPool());
			appendStringWithSpace(buffer, ')');
		}
	}
	
	
	
	
	/**
	 * A "YES" temporary flag on the table suppresses TABLESPACE, segment, LOGGING and PARALLEL.
	 * ONLINE, COMPUTE STATISTICS, COMPRESS and NOSORT/REVERSE are decided independently of it.
	 * Each attribute starts on NEWLINE plus four spaces, whatever the formatted flag.
	 */
	private void appendIndexAttributes(StringBuffer buffer, IndexProxyOraclev10g index, boolean formatted) {
		TableProxyOracle tp = (TableProxyOracle) index.getTableProxy();
		boolean isGlobalTableTemporary	= (tp.getTemporary().equalsIgnoreCase("YES")) ? true : false;
		
		if(!isGlobalTableTemporary){
			//tablespace
			if (index.getTableSpace() != null) {
				buffer.append(NEWLINE).append("    ");
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(index.getTableSpace().getName()));
			}

			// The segment block uses indent 1 here, against 2 inside partition clauses.
			appendSegment(buffer, (SegmentOraclev10g)index.getSegment(), formatted, 1);
			
			// Only "YES" or "NO" (any case) write a logging keyword; any other value writes none.
			if ("YES".equalsIgnoreCase(index.getLogging())) {
				buffer.append(NEWLINE).append("    ");
				appendStringWithSpace(buffer, "LOGGING");
			} else if ("NO".equalsIgnoreCase(index.getLogging())) {
				buffer.append(NEWLINE).append("    ");
				appendStringWithSpace(buffer, "NOLOGGING");
			}			
		}
		if ("YES".equalsIgnoreCase(index.getOnline())) {
			buffer.append(NEWLINE).append("    ");
			appendStringWithSpace(buffer, "ONLINE");
		}
		
		if ("YES".equalsIgnoreCase(index.getComputeStatistics())) {
			buffer.append(NEWLINE).append("    ");
			appendStringWithSpace(buffer, "COMPUTE STATISTICS");
		}
		// A positive compression count is written as COMPRESS n. Zero or below writes nothing.
		if (index.getCompress() > 0){
			buffer.append(NEWLINE).append("    ");
			appendStringWithSpace(buffer, "COMPRESS");
			//Not sure how to select the second option - 2i Prefix Key Compression	
			appendStringWithSpace(buffer, index.getCompress());	
		} 					
		
		// I think that if index is a partitioned one then the sort type 
		// should be part of the index partitioning properties
		if (!index.getBitmapIndex() && !index.isPartitioned()) {
			// A sorted-rows value of "NO" becomes NOSORT and "REVERSE" becomes REVERSE; any other
			// value adds nothing.
			if ("NO".equalsIgnoreCase(index.getSortedRows())) {
				buffer.append(NEWLINE).append("    ");
				appendStringWithSpace(buffer, "NOSORT");
								
			} else if ("REVERSE".equalsIgnoreCase(index.getSortedRows())) {
				buffer.append(NEWLINE).append("    ");
				appendStringWithSpace(buffer, "REVERSE");
			}
		}
		if(!isGlobalTableTemporary){
			if ("YES".equalsIgnoreCase(index.getParallel())) {
				buffer.append(NEWLINE).append("    ");
				appendStringWithSpace(buffer, "PARALLEL");
				
				// The degree follows PARALLEL only when it is non-empty, so "PARALLEL" can appear
				// alone.
				if (!"".equalsIgnoreCase(index.getDegree())) {
					appendStringWithSpace(buffer, index.getDegree());
				}
			}
		}
	}
	
	
	/**
	 * Dispatches on the table's partition type. RANGE and the two composite types go to
	 * appendPartitions, the two hash types to appendHashPartitions, and LIST to
	 * appendListPartitions. Other types, or a missing partition list, leave only the LOCAL
	 * keyword. With HASH subpartitioning, a STORE IN list of the index's hash subpartition
	 * tablespaces comes first when it is non-blank.
	 */
	protected void appendPartitionList(StringBuffer buffer, IndexProxyOracle index, TableProxyOracle tableProxy, boolean formatted) {
		PartitionListOraclev10g partitionList = (PartitionListOraclev10g)tableProxy.getPartitionList();
	
		if (partitionList != null) {
			String partitionType = partitionList.getPartitionType();
			String subpartitionType = partitionList.getSubpartitionType();
			
			if(subpartitionType.equalsIgnoreCase("HASH")){
				String storeIn = index.getAllHashSubPartitionsTableSpaces();
				
				if(!"".equals(storeIn.trim())){
					appendStringWithSpace(buffer, "STORE IN");
					appendStringWithSpace(buffer, '(');
					appendStringWithSpace(buffer, storageDesign.getFormattedNameList(storeIn));
					appendStringWithSpace(buffer, ')');
				}
			}
			
			// Any non-empty subpartition type counts as having subpartitions.
			boolean hasSubpartitions = subpartitionType.equals("") ? false : true;
			
			if (
					"RANGE".equalsIgnoreCase(partitionType) 										
					||
					"COMPOSITE BY HASH".equalsIgnoreCase(partitionType)
					||
					"COMPOSITE BY LIST".equalsIgnoreCase(partitionType)
				) {

				appendPartitions(buffer, index, partitionList, hasSubpartitions, formatted);
			}
			else if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType)
					||
					"HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)
					) {
				appendHashPartitions(buffer, partitionList, index, formatted);
			}
			else if ("LIST".equalsIgnoreCase(partitionType)) {
				appendListPartitions(buffer, partitionList, index, formatted);
			}
		}
	}
	
	/**
	 * Walks the table proxy's partitions in the order it returns them. Each partition writes
	 * PARTITION with an optional override name, then segment, tablespace, logging and compression.
	 * Subpartitions follow when the list has a subpartition type. Extra clauses appear only when
	 * local index properties exist.
	 */
	private void appendListPartitions(StringBuffer buffer, PartitionListOraclev10g pList, IndexProxyOracle index, boolean formatted) {
		
		boolean first = true;
		Iterator partitionIter = ((TableProxyOracle)index.getTableProxy()).getPartitions().iterator();
		while (partitionIter.hasNext()) {
			ListPartitionOraclev10g partitionProxy = (ListPartitionOraclev10g) partitionIter.next();
			if (first){
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, '(');
				first = false;
			}else {
				// List partitions are separated by appendStringWithSpace, unlike range partitions,
				// which append a raw comma.
				appendStringWithSpace(buffer, ',');
			}
			
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "PARTITION");
			
			LocalIndexProperties localIndexProperties = getPropsForIndex(index, partitionProxy);
			if(localIndexProperties != null && !"".equalsIgnoreCase(localIndexProperties.getPartitionName()))
				appendStringWithSpace(buffer, storageDesign.getFormatedName(localIndexProperties.getPartitionName()));
			else
				appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionProxy.getName()));
			
			if (localIndexProperties != null){
				TableSpaceOraclev10g ts = (TableSpaceOraclev10g)localIndexProperties.getTableSpace();
				String logging = localIndexProperties.getLogging();
				
				SegmentOraclev10g segment = (SegmentOraclev10g)localIndexProperties.getSegment();
				if(segment != null)
					appendSegment(buffer, segment, formatted, 2);
				
				// The local properties' tablespace takes precedence. The segment's tablespace is
				// used only when the properties have none.
				if(ts != null){
					appendNewLine(buffer, formatted, 2);
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(ts.getName()));
				}else if(segment != null && segment.getTableSpace() != null){
					appendNewLine(buffer, formatted, 2);
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(segment.getTableSpace().getName()));
				}
				
				// Logging comes from the local index properties, not from the partition or index.
				// "YES" gives LOGGING and "NO" gives NOLOGGING.
				if ("YES".equalsIgnoreCase(logging)){
					appendNewLine(buffer, formatted, 2);
					appendStringWithSpace(buffer, "LOGGING");
				} else if ("NO".equalsIgnoreCase(logging)) {
					appendNewLine(buffer, formatted, 2);
					appendStringWithSpace(buffer, "NOLOGGING");
				}
				
				/* not sure for this */
				if (localIndexProperties.getKeyCompression() > 0) {
					appendNewLine(buffer, formatted, 2);
					appendStringWithSpace(buffer, "COMPRESS");
					appendStringWithSpace(buffer, localIndexProperties.getKeyCompression());
				}

				if (!pList.getSubpartitionType().equals("")) {
				
					// Converts the stored "|"-separated tablespace IDs into a formatted name list
					// before handing it to the subpartition writer.
					String partitionHashPTS = recreateIndexHashPTSSet(localIndexProperties.getHashSubPartitionsTableSpaces()); 
					
					appendIndexSubPartitions(buffer, index, pList, partitionProxy, partitionHashPTS, formatted);
				}
			}
		}
		
		if (!first) { // if the partition list is not empty
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, ')');
		}
		
	}
	
	/**
	 * "HASH BY LIST OF PARTITIONS" enumerates the table's partitions with name, tablespace and, on
	 * v11g designs only, COMPRESS. The quantity form writes only a STORE IN list of the index's
	 * hash subpartition tablespaces, when that list is non-blank.
	 */
	private void appendHashPartitions(StringBuffer buffer, PartitionListOraclev10g pList, IndexProxyOracle index, boolean formatted) {		
		if(pList.getPartitionType().equalsIgnoreCase("HASH BY LIST OF PARTITIONS")){
			
			boolean first = true;
			Iterator partitionIter = ((TableProxyOracle)index.getTableProxy()).getPartitions().iterator();
			while (partitionIter.hasNext()) {
				HashPartitionOraclev10g partitionProxy = (HashPartitionOraclev10g) partitionIter.next();
				if (first){
					appendNewLine(buffer, formatted, 1);
					appendStringWithSpace(buffer, '(');
					first = false;
				}else {
					appendStringWithSpace(buffer, ',');
				}
				
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, "PARTITION");
				LocalIndexProperties localIndexProperties = getPropsForIndex(index, partitionProxy);
				
				if(localIndexProperties != null && !"".equalsIgnoreCase(localIndexProperties.getPartitionName()))
					appendStringWithSpace(buffer, storageDesign.getFormatedName(localIndexProperties.getPartitionName()));
				else
					appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionProxy.getName()));
				
				if (localIndexProperties != null){
					TableSpaceOraclev10g ts = (TableSpaceOraclev10g)localIndexProperties.getTableSpace();
					
					if(ts != null){
						appendNewLine(buffer, formatted, 2);
						appendStringWithSpace(buffer, "TABLESPACE");
						appendStringWithSpace(buffer, storageDesign.getFormatedName(ts.getName()));
					}
					/* not sure for this */
					if (localIndexProperties.getKeyCompression() > 0 && 
							storageDesign instanceof StorageDesignOraclev11g) {
						appendNewLine(buffer, formatted, 2);					
						appendStringWithSpace(buffer, "COMPRESS");
						appendStringWithSpace(buffer, localIndexProperties.getKeyCompression());
					}
				}
				
			}
			if (!first) { // if the partition list is not empty
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, ')');
			}
		}else{
			// For the quantity form, the tablespace list comes from the index, not from
			// per-partition properties.
			String storeIn = index.getAllHashSubPartitionsTableSpaces();
			
			if(!"".equals(storeIn.trim())){
				appendStringWithSpace(buffer, "STORE IN");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(storeIn));
				appendStringWithSpace(buffer, ')');
			}
		}
	}
	
	
	/**
	 * Writes range and composite partitions from the table proxy in iteration order, with the same
	 * per-partition clauses as list partitions. Subpartitions are added when hasSubPartitions is
	 * true.
	 */
	private void appendPartitions(StringBuffer buffer, IndexProxyOracle index, PartitionListOraclev10g pList, boolean hasSubPartitions, boolean formatted) {
		
		boolean first = true;
		Iterator partitionIter =  ((TableProxyOracle)index.getTableProxy()).getPartitions().iterator();
		
		while (partitionIter.hasNext()) {
			PartitionOraclev10g partitionProxy = (PartitionOraclev10g) partitionIter.next();
			if (first){
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, '(');
				first = false;
			}else {
				// Raw comma, with the next PARTITION line starting after the newline below.
				buffer.append(',');
			}
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "PARTITION");
			
			LocalIndexProperties localIndexProperties = getPropsForIndex(index, partitionProxy);							
			if(localIndexProperties != null && !"".equalsIgnoreCase(localIndexProperties.getPartitionName()))
				appendStringWithSpace(buffer, storageDesign.getFormatedName(localIndexProperties.getPartitionName()));
			else
				appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionProxy.getName()));
			
			if (localIndexProperties != null){
				TableSpaceOracle ts = localIndexProperties.getTableSpace();
				String logging = localIndexProperties.getLogging();

				SegmentOraclev10g segment = (SegmentOraclev10g)localIndexProperties.getSegment();
				
				if(segment != null)
					appendSegment(buffer, segment, formatted, 2);
				
				if(ts != null){
					appendNewLine(buffer, formatted, 2);
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(ts.getName()));	
				}else if(segment != null && segment.getTableSpace() != null){
					appendNewLine(buffer, formatted, 2);
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(segment.getTableSpace().getName()));
				}
				
				if ("YES".equalsIgnoreCase(logging)){
					appendNewLine(buffer, formatted, 2);
					appendStringWithSpace(buffer, "LOGGING");
				} else if ("NO".equalsIgnoreCase(logging)) {
					appendNewLine(buffer, formatted, 2);
					appendStringWithSpace(buffer, "NOLOGGING");
				}
				
				/* not sure for this */
				if (localIndexProperties.getKeyCompression() > 0) {
					appendNewLine(buffer, formatted, 2);					
					appendStringWithSpace(buffer, "COMPRESS");
					appendStringWithSpace(buffer, localIndexProperties.getKeyCompression());
				}
				
				// Hash subpartition tablespace IDs in the local properties are resolved to names
				// before the subpartition clause is written.
				if (hasSubPartitions) {
					String partitionHashPTS = recreateIndexHashPTSSet(localIndexProperties.getHashSubPartitionsTableSpaces());
					
					appendIndexSubPartitions(buffer, index, pList, partitionProxy, partitionHashPTS, formatted);
				}
			}
		}
		
		if (!first) { // if the partition list is not empty
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, ')');
		}
	}
		
	/**
	 * Each overload calls the getOrCreateLocalIndexPropertiesFor variant for its parameter type.
	 * The compile-time type of the argument decides which one runs, so changing a variable's
	 * declared type changes the lookup used.
	 */
	protected LocalIndexProperties getPropsForIndex(IndexProxyOracle index, PartitionOracle partition){
		return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, index);
	}
	
	private LocalIndexProperties getPropsForIndex(IndexProxyOracle index, HashPartitionOraclev10g partition){
		return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, index);
	}
	
	private LocalIndexProperties getPropsForIndex(IndexProxyOracle index, ListPartitionOraclev10g partition){
		return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, index);
	}
	
	private LocalIndexProperties getPropsForIndex(IndexProxyOracle index, ListStorageTemplatePartitionOraclev10g partition){
		return storageDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, index);
	}
	
	/**
	 * Returns the first comma-separated token, trimmed. For example, "A , B" gives "A". An empty
	 * string, or one made only of commas, gives "", because the " " default is trimmed too.
	 */
	public static String getFirstToken(String columnList) {
        StringTokenizer tokenizer = new StringTokenizer(columnList, ",");
        String firstColumnName = " ";

        if (tokenizer.hasMoreTokens()) {
            firstColumnName = tokenizer.nextToken().trim();
        }

        return firstColumnName.trim();
    }
	
	/**
	 * Splits on "|" and resolves each trimmed token as a tablespace ID in the storage design.
	 * Unknown IDs are skipped, and the formatted names of the rest are joined with commas. For
	 * example, "id1|bad|id2" gives the names of id1 and id2, separated by one comma.
	 */
	protected String recreateIndexHashPTSSet(String tableSpaceSet){
		StringTokenizer tokenizer = new StringTokenizer(tableSpaceSet, "|");
		StringBuffer recreatedTSSet = new StringBuffer();
		boolean firstTs = true;
		
		while(tokenizer.hasMoreTokens()){
			String token = tokenizer.nextToken().trim();
			TableSpaceOracle tsProxy = (TableSpaceOracle)storageDesign.getTableSpaceSet().getById(token);
			if(tsProxy != null){
				// The firstTs flag keeps a comma from being written before the first resolved
				// name, even when earlier tokens were skipped.
				if(!firstTs)
					appendStringWithSpace(recreatedTSSet, ',');
				else
					firstTs = false;
				appendStringWithSpace(recreatedTSSet, storageDesign.getFormatedName(tsProxy.getName()));
			}
		}
		return recreatedTSSet.toString();
	}
	
	/**
	 * For HASH subpartitioning, writes the partition's named hash subpartitions, or a STORE IN
	 * list when there are none and the list is non-blank. For LIST, writes its list subpartitions.
	 * Partitions that are not PartitionOraclev10g get no subpartition clause.
	 */
	protected void appendIndexSubPartitions(StringBuffer buffer, IndexProxyOracle index, PartitionListOraclev10g pList, AbstractStorageObjectOracle partitionProxy, String partitionHashPTS, boolean formatted) {
		String subpartitionType = pList.getSubpartitionType();
		
		if(subpartitionType.equalsIgnoreCase("HASH")){
		
			if(partitionProxy instanceof PartitionOraclev10g){
				boolean subparts = appendHashSubPartitions(buffer, index, ((PartitionOraclev10g) partitionProxy).getPartitions(), formatted);
				// The STORE IN fallback is used only when appendHashSubPartitions wrote nothing.
				if(!subparts && !"".equalsIgnoreCase(partitionHashPTS.trim())){
					appendNewLine(buffer, formatted, 1);
					appendStringWithSpace(buffer, "STORE IN");
					appendStringWithSpace(buffer, '(');
					appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partitionHashPTS));
					appendStringWithSpace(buffer, ')');
				}
			}

		} else if (subpartitionType.equalsIgnoreCase("LIST")) {
			
			if(partitionProxy instanceof PartitionOraclev10g)
				appendListSubPartitions(buffer, index, ((PartitionOraclev10g) partitionProxy).getListPartitions(), formatted);
			
		} 
	}
	
	/**
	 * Each list subpartition writes SUBPARTITION with an optional override name, an optional
	 * TABLESPACE and, on v11g designs, COMPRESS. The closing parenthesis is written without a
	 * preceding newline, unlike the hash variant.
	 */
	protected void appendListSubPartitions(StringBuffer buffer, IndexProxyOracle index, StorageObjectCollection subPartitions, boolean formatted) {

		boolean first = true;
		Iterator partitionIter = subPartitions.iterator();
		while (partitionIter.hasNext()) {
			ListStorageTemplatePartitionOraclev10g partitionProxy = (ListStorageTemplatePartitionOraclev10g) partitionIter.next();
			if (first){
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, '(');
				first = false;
			}else {
				appendStringWithSpace(buffer, ',');
			}
			appendNewLine(buffer, formatted, 2);
			appendStringWithSpace(buffer, "SUBPARTITION");
			
			LocalIndexProperties localIndexProperties = getPropsForIndex(index, partitionProxy);										
			if(localIndexProperties != null && !"".equalsIgnoreCase(localIndexProperties.getPartitionName()))
				appendStringWithSpace(buffer, storageDesign.getFormatedName(localIndexProperties.getPartitionName()));
			else
				appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionProxy.getName()));
			
			if (localIndexProperties != null){
				TableSpaceOracle ts = localIndexProperties.getTableSpace();
								
				if(ts != null){
					appendNewLine(buffer, formatted, 3);
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(ts.getName()));
				}
				
				/* not sure for this */
				if (localIndexProperties.getKeyCompression() > 0 && 
						storageDesign instanceof StorageDesignOraclev11g) {
					appendNewLine(buffer, formatted, 3);					
					appendStringWithSpace(buffer, "COMPRESS");
					appendStringWithSpace(buffer, localIndexProperties.getKeyCompression());
				}
			}
		}
		if (!first) { // if the partition list is not empty
			appendStringWithSpace(buffer, ')');
		}
	}
	
	
	
	/**
	 * Writes named hash subpartitions and returns true when at least one was written. This lets
	 * the caller fall back to a STORE IN list for an empty collection.
	 */
	protected boolean appendHashSubPartitions(StringBuffer buffer, IndexProxyOracle index, StorageObjectCollection hashPartitions, boolean formatted) {
		boolean partitions = false;
		boolean first = true;
		
		Iterator partitionIter = hashPartitions.iterator();
		while (partitionIter.hasNext()) {
			HashPartitionOraclev10g partitionProxy = (HashPartitionOraclev10g) partitionIter.next();
			if (first){
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, '(');
				first = false;
				partitions = true;
			}else {
				appendStringWithSpace(buffer, ',');
			}
			appendNewLine(buffer, formatted, 2);
			appendStringWithSpace(buffer, "SUBPARTITION");
			
			LocalIndexProperties localIndexProperties = getPropsForIndex(index, partitionProxy);										
			if(localIndexProperties != null && !"".equalsIgnoreCase(localIndexProperties.getPartitionName()))
				appendStringWithSpace(buffer, storageDesign.getFormatedName(localIndexProperties.getPartitionName()));
			else
				appendStringWithSpace(buffer, storageDesign.getFormatedName(partitionProxy.getName()));
			
			if (localIndexProperties != null){
				TableSpaceOraclev10g ts = (TableSpaceOraclev10g)localIndexProperties.getTableSpace();
								
				if(ts != null){
					appendNewLine(buffer, formatted, 3);
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(ts.getName()));
				}
				
				/* not sure for this */
				if (localIndexProperties.getKeyCompression() > 0 && 
						storageDesign instanceof StorageDesignOraclev11g) {
					appendNewLine(buffer, formatted, 3);					
					appendStringWithSpace(buffer, "COMPRESS");
					appendStringWithSpace(buffer, localIndexProperties.getKeyCompression());
				}
			}
		}
		if (!first) { // if the partition list is not empty
			appendNewLine(buffer, formatted, 1);
			buffer.append(')');
		}
		
		return partitions;
	
	}
	

	
	
	/**
	 * Restored expression text. When non-blank, it replaces the index's column list in the next
	 * statement. It is reset to null after being written.
	 */
	private String restoredExpression = null;
	/**
	 * When true, doAppend emits DDL even if the index does not report shouldBeMerge. doAppend
	 * never resets it.
	 */
	private boolean isRenamed = false;
	/**
	 * Restored column text. It is the same buffer object passed to setRestoredColumns, so clearing
	 * it after use also empties the caller's buffer.
	 */
	private StringBuffer columnList = new StringBuffer();
	/**
	 * ON-clause table name override. An empty value means the proxy's table name is used.
	 */
	private String tableName = "";
	/**
	 * Storage design used for all name formatting and property lookups. doAppend overwrites it on
	 * each call that produces output.
	 */
	protected StorageDesignOraclev10g storageDesign;
	
	/**
	 * Writes the restored expression in parentheses when it is non-blank; otherwise it writes the
	 * restored column text verbatim. Either way, the same spatial or domain clause follows. Both
	 * restored values are then cleared, so the next statement falls back to the proxy's columns
	 * unless new values are set.
	 */
	private void appendElementListRestored(StringBuffer statement, Index odmObject, IndexProxyOraclev10g storageDesignIndex, boolean formatted) {
		
		// A blank-only expression such as "  " is treated as absent and falls through to the
		// column branch.
		if(restoredExpression != null && !restoredExpression.trim().equals("")){
			
			appendStringWithSpace(statement, '(');
	    	appendString(statement, restoredExpression);
			appendStringWithSpace(statement, ')');
			
		}else{
		
			appendNewLine(statement, formatted, 1);
			appendStringWithSpace(statement, '(');
			appendNewLine(statement, formatted, 1);
		    appendString(statement, ' ');
			appendString(statement, getRestoredColumns());            
		    appendNewLine(statement, formatted, 1);
		   	appendStringWithSpace(statement, ')');
		}
		   	
		if(storageDesignIndex != null){
			if(odmObject.isSpatialIndex())
				appendSpatialIndex(statement, odmObject, storageDesignIndex, formatted);
			else
				appendDomainIndexProps(statement, odmObject, storageDesignIndex, formatted);
		}
		
		// Clears the shared restored-columns buffer in place, with setLength(0), rather than
		// replacing it.
		getRestoredColumns().setLength(0);
		restoredExpression = null;
	}
	
	public void setRenamed(boolean isRenamed){
		this.isRenamed = isRenamed;
	}
	
	public boolean isRenamed(){
		return isRenamed;
	}
	
	public void setRestoredExpression(String expr){
	 restoredExpression = expr;
	}
	
	/**
	 * Stores the caller's buffer reference, so later appends by the caller change what is written
	 * here.
	 */
	public void setRestoredColumns(StringBuffer cols){
	 columnList = cols;
	}
	
	public StringBuffer getRestoredColumns(){
		return columnList;
	}
	
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Lets a caller set the design before calling the helpers directly. doAppend replaces this
	 * value from the index or proxy it receives.
	 */
	public void setStorageDesign(StorageDesignOraclev10g sd){
		storageDesign = sd;
	}
	
	/**
	 * Orders partitions by ascending position when both are PartitionOraclev10g, or both are
	 * ListPartitionOraclev10g. Mixed or other types compare as equal, which leaves their relative
	 * order to the stable sort.
	 */
	static class PossitionComparator implements Comparator {
		public int compare(Object obj1, Object obj2) {
			if(obj1 instanceof PartitionOraclev10g && obj2 instanceof PartitionOraclev10g){
				if(((PartitionOraclev10g)obj1).getPosition() > ((PartitionOraclev10g)obj2).getPosition())
					return 1;
				else if(((PartitionOraclev10g)obj1).getPosition() < ((PartitionOraclev10g)obj2).getPosition())
					return -1;
				else
					return 0;
			}else if(obj1 instanceof ListPartitionOraclev10g && obj2 instanceof ListPartitionOraclev10g){
				if(((ListPartitionOraclev10g)obj1).getPosition() > ((ListPartitionOraclev10g)obj2).getPosition())
					return 1;
				else if(((ListPartitionOraclev10g)obj1).getPosition() < ((ListPartitionOraclev10g)obj2).getPosition())
					return -1;
				else
					return 0;
			}else{
				return 0;
			}
		}
	}
}
