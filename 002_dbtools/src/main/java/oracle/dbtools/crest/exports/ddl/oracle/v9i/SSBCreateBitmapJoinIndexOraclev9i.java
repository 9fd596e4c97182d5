/*
 * Builds the Oracle CREATE BITMAP INDEX statement for a v9i bitmap join index and appends it to a
 * caller's buffer. doAppend writes the statement into its own buffer in a fixed order: the create
 * clause with an optional schema prefix, ON with the indexed columns, FROM with the fact table and
 * dimension tables, and WHERE with the join equalities. An optional LOCAL partition clause and the
 * index attributes follow. doAppend first stores the index's storage design in the field sd, and
 * the helpers read it to format names and find local partition properties. The LOCAL clause
 * branches on the table's partition type into range, composite, hash or list writers, which filter
 * partitions by their partition list and read per-partition tablespace, segment and logging
 * settings.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.BitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Accepts only v9i bitmap join indexes marked for generation (see canHandle). The public entry
 * points are doAppend and doAppendBJIndex.
 */
public class SSBCreateBitmapJoinIndexOraclev9i extends AbstractSSBOracle {
   /**
    * Storage design of the index being written, replaced on each doAppend call. All name
    * formatting and local-property lookups read it, so one instance cannot write two indexes at
    * the same time.
    */
   private StorageDesignOraclev9i sd;

   public SSBCreateBitmapJoinIndexOraclev9i() {

   }

   /**
    * Runs the clause writers in SQL order on a fresh buffer, because each writer appends to the
    * end of the text the previous one left. The snapshot sIndex holds only the create clause, for
    * example "CREATE BITMAP INDEX SALES.FACT_BJI", and both appendToBuffer calls receive it
    * together with the full buffer.
    */
   @SuppressWarnings("unused")
protected void doAppend(StringBuffer ddl, Object object, boolean bPretty) {
      StringBuffer sbIndex = new StringBuffer();
      String sIndex = "";
      BitmapJoinIndexOraclev9i bjIndex = (BitmapJoinIndexOraclev9i)object;
      // This assignment must come before any helper runs, because every helper dereferences sd.
      sd = (StorageDesignOraclev9i)bjIndex.getStorageDesign();

      appendComment(ddl, bjIndex);
      appendCreateBitmapJoinIndex(sbIndex, bjIndex);
      // The snapshot is taken before the column, FROM and WHERE text is added, so it never
      // contains them.
      sIndex = sbIndex.toString();
      appendIndexColumns(sbIndex, bjIndex, bPretty);
      appendFrom(sbIndex, bjIndex, bPretty);
      appendWhere(sbIndex, bjIndex, bPretty);

      // sbIndex keeps growing after this call: a newline and the line finisher go into the same
      // buffer, which is then passed again with the same snapshot.
      appendToBuffer(ddl, sbIndex, sIndex);
      appendNewLine(sbIndex, bPretty, 0);

      appendLineFinisher(sbIndex, bPretty);
      appendToBuffer(ddl, sbIndex, sIndex);
      // The create-index counter goes up once for each index statement produced.
      DDLFileMaker.incrementCreateIndex();
   }


   /**
    * The schema prefix comes from the index's user when one is set. Otherwise it is the part of
    * the table's long name before the first dot. For example, with no user and table "SALES.FACT",
    * the text becomes "SALES." followed by the formatted index name. A table name without a dot
    * gets no prefix.
    */
   private void appendCreateBitmapJoinIndex(StringBuffer ddl, BitmapJoinIndexOraclev9i index) {
      appendCreate(ddl);
      appendStringWithSpace(ddl, "BITMAP");
      appendStringWithSpace(ddl, "INDEX");
      if(index.getUser() != null) {
         appendString(ddl, sd.getFormatedName(index.getUser().getName()));
         ddl.append('.');
      } else {
         String tt = index.getTable().getLongName();
         int ix = tt.indexOf('.');
         if(ix > -1) {
            appendString(ddl, sd.getFormatedName(tt.substring(0, ix)));
            appendString(ddl, '.');
         }
      }
      appendStringWithSpace(ddl, sd.getFormatedName(index.getName()));
   }

   /**
    * Writes "ON table ( col order, ... )". The table name is formatted through sd, and each column
    * name is formatted through its own proxy's storage design.
    */
   private void appendIndexColumns(StringBuffer sbIndex, BitmapJoinIndexOraclev9i index, boolean bPretty) {
      appendNewLine(sbIndex, bPretty, 1);
      appendStringWithSpace(sbIndex, "ON");
      appendStringWithSpace(sbIndex, sd.getFormatedName(index.getTable().getLongName()));
      appendNewLine(sbIndex, bPretty, 1);
      appendStringWithSpace(sbIndex, '(');
      appendNewLine(sbIndex, bPretty, 1);
      // entries come in pairs: column name followed by its sort order
      Object[] sListArray = index.getIndexColumnSet().toArray();
      // The loop advances ii a second time inside the body to consume the sort order. With
      // ["F.CUST","ASC","F.REG","DESC"], ii=0 writes CUST ASC and reads index 1; the loop step
      // then gives 2, which writes a comma, REG DESC and reads index 3.
      for (int ii = 0; ii < sListArray.length; ii++) {
         if(ii > 0) {
            appendComma(sbIndex);
            appendNewLine(sbIndex, bPretty, 1);
         }
         String iColumn = (String)sListArray[ii];
         // Names resolve through the column proxy set of the index's storage design. When the
         // lookup returns null, nothing is written for that entry and ii is not advanced past a
         // sort order.
         ColumnProxyOracle col = (ColumnProxyOracle)index.getStorageDesign().getColumnProxySet().getProxy(iColumn);
         if(col != null) {
            ii++;
            String iASC = (String)sListArray[ii];
            appendString(sbIndex, ' ');
            appendStringWithSpace(sbIndex, col.getStorageDesign().getFormatedName(col.getLongName()));
            appendStringWithSpace(sbIndex, iASC);
         }
      }
      appendNewLine(sbIndex, bPretty, 1);
      appendStringWithSpace(sbIndex, ')');
   }

   /**
    * The fact table comes first. A comma and a name are added only for dimension tables whose
    * proxy is found, so unknown names leave no stray comma. For example, dimensions D1 and D2 with
    * D2 unknown give "FROM FACT , D1".
    */
   private void appendFrom(StringBuffer sbIndex, BitmapJoinIndexOraclev9i index, boolean bPretty) {
      appendNewLine(sbIndex, bPretty, 1);
      appendStringWithSpace(sbIndex, "FROM");
      appendStringWithSpace(sbIndex, sd.getFormatedName(index.getTable().getLongName()));

      // getDimensionTables() is called on every pass, and each element is cast to String to serve
      // as the proxy key.
      for(int i = 0;i < index.getDimensionTables().length; i++) {
         TableProxyOracle dimT = (TableProxyOracle)index.getStorageDesign().getTableProxySet().getProxy((String)index.getDimensionTables()[i]);
         if(dimT != null){
            appendComma(sbIndex);
            appendStringWithSpace(sbIndex, sd.getFormatedName(dimT.getLongName()));
         }
      }
   }

   /**
    * Each pair of join columns becomes "left = right", and each pair after the first is preceded
    * by AND at indent level 2. The LOCAL partition clause and the index attributes come after the
    * join conditions, in that order.
    */
   private void appendWhere(StringBuffer sbIndex, BitmapJoinIndexOraclev9i index, boolean bPretty) {
      appendNewLine(sbIndex, bPretty, 1);
      appendStringWithSpace(sbIndex, "WHERE");
      // entries come in pairs of joined columns
      Object[] sListArray = index.getJoinColumnSet().toArray();
      // Each pass consumes two entries through the inner ii++, so the join column set must hold an
      // even number of names.
      for (int ii = 0; ii < sListArray.length; ii++) {
         if(ii > 0) {
            appendNewLine(sbIndex, bPretty, 2);
            appendStringWithSpace(sbIndex, "AND");
         }
         String column1 = (String)sListArray[ii];
         ii++;
         String column2 = (String)sListArray[ii];
         ColumnProxyOracle c1 = (ColumnProxyOracle)index.getStorageDesign().getColumnProxySet().getProxy(column1);
         ColumnProxyOracle c2 = (ColumnProxyOracle)index.getStorageDesign().getColumnProxySet().getProxy(column2);
         // A condition is written only when both names resolve to column proxies. Both sides are
         // formatted through the first column's storage design.
         if(c1 != null && c2 != null) {
            appendStringWithSpace(sbIndex, c1.getStorageDesign().getFormatedName(c1.getLongName()));
            appendStringWithSpace(sbIndex, "=");
            appendStringWithSpace(sbIndex, c1.getStorageDesign().getFormatedName(c2.getLongName()));
         }
      }
      // LOCAL is written when local partitioning is YES or when the table's partitioned value is
      // anything other than NO, ignoring case. The partitioned value is dereferenced directly, so
      // it must not be null.
      if("YES".equalsIgnoreCase(index.getLocalPartitioning()) || !index.getTable().getPartitioned().equalsIgnoreCase("NO") ) {
         appendNewLine(sbIndex, bPretty, 1);
         appendStringWithSpace(sbIndex, "LOCAL");
         appendPartitionList(sbIndex, index, index.getTable(), bPretty);
      }
      appendIndexAttributes(sbIndex, index, bPretty);
   }
   /**
    * Appends Local Partitioning clause for Partitioned table.
    * @param sbDDL StringBuffer to append DDL.
    */
   private void appendPartitionList(StringBuffer sbDDL, BitmapJoinIndexOraclev9i bjindex, TableProxyOracle tableproxy, boolean bPretty) {
      // The table's partition list decides the form of the LOCAL clause. With no partition list,
      // LOCAL stands alone.
      PartitionListOraclev9i partitionlist = (PartitionListOraclev9i)tableproxy.getPartitionList();

      if(partitionlist != null ) {
         // The partition type is matched without regard to case. RANGE uses appendPartitions with
         // subpartitions turned off. Both composite types share one writer, and both hash types
         // share another. An unrecognised type adds nothing after LOCAL.
         String partitionType = partitionlist.getPartitionType();
         if ("RANGE".equalsIgnoreCase(partitionType)) {
            appendPartitions(sbDDL, bjindex, partitionlist, false, bPretty);
         } else if("COMPOSITE BY HASH".equalsIgnoreCase(partitionType)) {
            appendOnCompPartitioned(sbDDL, bjindex, partitionlist, bPretty);
         } else if("COMPOSITE BY LIST".equalsIgnoreCase(partitionType)) {
            appendOnCompPartitioned(sbDDL, bjindex, partitionlist, bPretty);
         } else if("HASH BY QUANTITY".equalsIgnoreCase(partitionType)) {
            appendHashPartitions(sbDDL, partitionlist, bjindex, bPretty);
         } else if("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)) {
            appendHashPartitions(sbDDL, partitionlist, bjindex, bPretty);
         } else if("LIST".equalsIgnoreCase(partitionType)) {
            appendListPartitions(sbDDL, partitionlist, bjindex, bPretty);
         }
      }
   }

   /**
    * Writes "( PARTITION name attributes , ... )" for the list partitions that belong to the given
    * partition list. Partitions come out in ascending position order, and the parentheses appear
    * only if at least one partition matches.
    */
   private void appendListPartitions(StringBuffer sbIdx, PartitionListOraclev9i partitionList,
         BitmapJoinIndexOraclev9i idx, boolean bPretty) {
      // The list partitions come from the whole storage design, not from the table, so the
      // toString test below narrows them to this table's partition list.
      ListPartitionSetOraclev9i setPPs = (ListPartitionSetOraclev9i)((StorageDesignOraclev9i)partitionList.getStorageDesign()).getListPartitionSet();
      Object objectSet[] = setPPs.toArray();
      // The comparator casts each element to PartitionOracle, so every list partition must be of
      // that type.
      Arrays.sort(objectSet, new PossitionComparator());
      List<ListPartitionOraclev9i> listData = new ArrayList<ListPartitionOraclev9i>();
      for(int i = 0; i < objectSet.length; i++) {
         listData.add((ListPartitionOraclev9i)objectSet[i]);
      };
      boolean bFirst = true;
      for(ListPartitionOraclev9i pp :listData) {
         // Membership is decided by comparing toString values ignoring case, not by object
         // identity.
         if(pp.getPartitionList() != null && (pp.getPartitionList().toString().equalsIgnoreCase(partitionList.toString()))) {
            if(bFirst) {
               // This writer uses a fixed newline plus four spaces in place of appendNewLine, so
               // its layout does not depend on bPretty.
               sbIdx.append(NEWLINE).append("    ");
               appendStringWithSpace(sbIdx, '(');
               sbIdx.append(NEWLINE).append("    ");
               bFirst = false;
            } else {
               appendStringWithSpace(sbIdx, ',');
               sbIdx.append(NEWLINE).append("    ");
            }
            appendStringWithSpace(sbIdx, "PARTITION");
            appendStringWithSpace(sbIdx, sd.getFormatedName(pp.getName()));
            // When no properties come back, only the partition name is written, with no segment,
            // tablespace or logging.
            LocalIndexProperties localIP = getPropsForIndex(idx, pp);
            if(localIP != null) {
               TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i)localIP.getTableSpace();
               String logging = localIP.getLogging();
               SegmentOraclev9i segment = (SegmentOraclev9i)localIP.getSegment();
               if(segment != null ) {
                  appendSegment(sbIdx, segment, bPretty);
               }
               // An explicit tablespace in the local properties takes precedence. The segment's
               // tablespace is used only when there is none, and at most one TABLESPACE clause is
               // written.
               if(tableSpace != null) {
                  appendNewLine(sbIdx, bPretty, 1);
                  appendStringWithSpace(sbIdx, "TABLESPACE");
                  appendStringWithSpace(sbIdx, sd.getFormatedName(tableSpace.getName()));
               } else if (segment != null && segment.getTableSpace() != null){
                  appendNewLine(sbIdx, bPretty, 1);
                  appendStringWithSpace(sbIdx, "TABLESPACE");
                  appendStringWithSpace(sbIdx, sd.getFormatedName(segment.getTableSpace().getName()));
               }
               // Logging YES gives LOGGING and NO gives NOLOGGING. Any other value, including
               // null, writes neither.
               if("YES".equalsIgnoreCase(logging)) {
                  appendNewLine(sbIdx, bPretty, 1);
                  appendStringWithSpace(sbIdx, "LOGGING");
               } else if("NO".equalsIgnoreCase(logging)) {
                  appendNewLine(sbIdx, bPretty, 1);
                  appendStringWithSpace(sbIdx, "NOLOGGING");
               }

            }

         }
      }
      if(!bFirst) {
         sbIdx.append(NEWLINE).append("    ");
         appendStringWithSpace(sbIdx, ')');
      }
   }

   /**
    * Handles two hash forms. For HASH BY LIST OF PARTITIONS, it lists the matching hash partitions
    * with an optional tablespace each. For any other type, it writes a STORE IN list taken from
    * the index's hash subpartition tablespaces, or DEFAULT when that value is empty.
    */
   private void appendHashPartitions(StringBuffer sbIdx, PartitionListOraclev9i partitionList,
         BitmapJoinIndexOraclev9i idx, boolean bPretty) {
      if(partitionList.getPartitionType().equalsIgnoreCase("HASH BY LIST OF PARTITIONS")) {
         boolean bFirstPartition = true;
         HashPartitionSetOraclev9i sas = (HashPartitionSetOraclev9i)((StorageDesignOraclev9i)partitionList.getStorageDesign()).getHashPartitionSet();
         // Unlike the range and list writers, this loop does not sort, so partitions appear in the
         // hash partition set's iteration order.
         for(Iterator iterator = sas.iterator(); iterator.hasNext();) {
            HashPartitionOraclev9i pp = (HashPartitionOraclev9i)iterator.next();
            if(pp.getPartitionList() != null && (pp.getPartitionList().toString().equalsIgnoreCase(partitionList.toString()))) {
               if(bFirstPartition) {
                  sbIdx.append(NEWLINE).append("    ");
                  appendStringWithSpace(sbIdx, '(');
                  sbIdx.append(NEWLINE).append("    ");
                  bFirstPartition = false;
               } else {
                  appendStringWithSpace(sbIdx, ',');
                  sbIdx.append(NEWLINE).append("    ");
               }
               appendStringWithSpace(sbIdx, "PARTITION");
               appendStringWithSpace(sbIdx, sd.getFormatedName(pp.getName()));
               // Only the tablespace is read from the hash partition's properties. Segment and
               // logging are not written here.
               LocalIndexProperties localIP = getPropsForIndex(idx, pp);
               if(localIP != null) {
                  TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i)localIP.getTableSpace();
                  if(tableSpace != null) {
                     appendNewLine(sbIdx, bPretty, 1);
                     appendStringWithSpace(sbIdx, "TABLESPACE");
                     appendStringWithSpace(sbIdx, sd.getFormatedName(tableSpace.getName()));
                  }
               }
            }
         }
         if(!bFirstPartition) {
            sbIdx.append(NEWLINE).append("    ");
            appendStringWithSpace(sbIdx, ')');
         }
      } else {
         // In the quantity form, no partition names are written, only where the partitions are
         // stored.
         appendStringWithSpace(sbIdx, "STORE IN");
         appendStringWithSpace(sbIdx, '(');
         if(!"".equalsIgnoreCase(idx.getAllHashSubPartitionsTableSpaces())) {
            sbIdx.append(idx.getAllHashSubPartitionsTableSpaces());
         } else {
            sbIdx.append("DEFAULT");
         }
         sbIdx.append(')');
      }
   }

   /**
    * Writes the index-wide STORE IN clause first, then the matching partitions in position order.
    * Each partition gets its segment, tablespace and logging, followed by its subpartition clause.
    */
   private void appendOnCompPartitioned(StringBuffer sbIdx, BitmapJoinIndexOraclev9i idx,
         PartitionListOraclev9i partitionList, boolean bPretty) {
      appendStringWithSpace(sbIdx, "STORE IN");
      appendStringWithSpace(sbIdx, '(');
      // An empty index-wide tablespace list becomes "STORE IN (DEFAULT)".
      if(!"".equalsIgnoreCase(idx.getAllHashSubPartitionsTableSpaces())) {
         sbIdx.append(idx.getAllHashSubPartitionsTableSpaces());
      } else {
         sbIdx.append("DEFAULT");
      }
      sbIdx.append(')');
      // Partitions come from the storage design's general partition set and are narrowed to this
      // partition list by the toString test below.
      Object partitionSet[] = ((StorageDesignOracle)partitionList.getStorageDesign()).getPartitionSet().toArray();
      Arrays.sort(partitionSet, new PossitionComparator());
      List <PartitionOraclev9i>listData = new ArrayList<PartitionOraclev9i>();
      for(int i = 0; i < partitionSet.length; i++) {
         listData.add((PartitionOraclev9i)partitionSet[i]);
      }
      boolean bFirstPartition = true;
      for(PartitionOraclev9i pp : listData) {
         if(pp.getPartitionList() != null && (pp.getPartitionList().toString().equalsIgnoreCase(partitionList.toString()))) {
            if(bFirstPartition) {
               appendNewLine(sbIdx, bPretty, 1);
               appendStringWithSpace(sbIdx, '(');
               appendNewLine(sbIdx, bPretty, 1);
               bFirstPartition = false;
            } else {
               sbIdx.append(',');
               appendNewLine(sbIdx, bPretty, 1);
            }
            appendStringWithSpace(sbIdx, "PARTITION");
            appendStringWithSpace(sbIdx, sd.getFormatedName(pp.getName()));

            LocalIndexProperties localIP = getPropsForIndex(idx, pp);

            if(localIP != null) {
               TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i)localIP.getTableSpace();
               String logging = localIP.getLogging();
               SegmentOraclev9i segment = (SegmentOraclev9i)localIP.getSegment();
               // Turns the partition's "|"-separated hash subpartition tablespaces into a
               // comma-separated list, for example TS1|TS2 into TS1 , TS2. This list feeds the
               // subpartition STORE IN fallback.
               String shp = recreateIndexHashPTSSet(localIP.getHashSubPartitionsTableSpaces());
               if(segment != null ) {
                  appendSegment(sbIdx, segment, bPretty);
               }
               if(tableSpace != null) {
                  appendNewLine(sbIdx, bPretty, 1);
                  appendStringWithSpace(sbIdx, "TABLESPACE");
                  appendStringWithSpace(sbIdx, sd.getFormatedName(tableSpace.getName()));
               } else if (segment != null && segment.getTableSpace() != null){
                  appendNewLine(sbIdx, bPretty, 1);
                  appendStringWithSpace(sbIdx, "TABLESPACE");
                  appendStringWithSpace(sbIdx, sd.getFormatedName(segment.getTableSpace().getName()));
               }
               if("YES".equalsIgnoreCase(logging)) {
                  appendNewLine(sbIdx, bPretty, 1);
                  appendStringWithSpace(sbIdx, "LOGGING");
               } else if("NO".equalsIgnoreCase(logging)) {
                  appendNewLine(sbIdx, bPretty, 1);
                  appendStringWithSpace(sbIdx, "NOLOGGING");
               }
               // The subpartition clause is written only when local properties exist for this
               // partition.
               appendIndexSubPartitions(sbIdx, idx, pp, shp, bPretty);
            }
         }
      }
      if(!bFirstPartition) {
         sbIdx.append(NEWLINE).append("    ").append(')');
      }
   }
   /**
    *  Appends Partitions and Subpartitions for the Partitioned table.
    *
    *  @param sbIdx StringBuffer to add partition and subpartition details of the table.
    *  @param partitionlist <CODE>PartitionList</CODE> object representing Partition level and partition pair.
    */
   private void appendPartitions(StringBuffer sbIdx, BitmapJoinIndexOraclev9i idx, PartitionListOraclev9i partitionlist,
         boolean append, boolean bPretty) {
      // Same sorting, filtering and attribute order as the composite writer, but without the
      // leading STORE IN. appendPartitionList passes false for append, so no subpartition clause
      // is written for range-partitioned tables.
      Object partitionSet[] = ((StorageDesignOracle)partitionlist.getStorageDesign()).getPartitionSet().toArray();
      Arrays.sort(partitionSet, new PossitionComparator());
      List <PartitionOraclev9i>listData = new ArrayList<PartitionOraclev9i>();
      for(int i = 0; i < partitionSet.length; i++) {
         listData.add((PartitionOraclev9i)partitionSet[i]);
      }
      boolean bFirstPartition = true;
      for(PartitionOraclev9i pp : listData) {
         if(pp.getPartitionList() != null && (pp.getPartitionList().toString().equalsIgnoreCase(partitionlist.toString()))) {
            if(bFirstPartition) {
               appendNewLine(sbIdx, bPretty, 1);
               appendStringWithSpace(sbIdx, '(');
               appendNewLine(sbIdx, bPretty, 1);
               bFirstPartition = false;
            } else {
               sbIdx.append(',');
               appendNewLine(sbIdx, bPretty, 1);
            }
            appendStringWithSpace(sbIdx, "PARTITION");
            appendStringWithSpace(sbIdx, sd.getFormatedName(pp.getName()));
            LocalIndexProperties localIP = getPropsForIndex(idx, pp);
            if(localIP != null) {
               TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i)localIP.getTableSpace();
               String logging = localIP.getLogging();
               SegmentOraclev9i segment = (SegmentOraclev9i)localIP.getSegment();
               // shp is computed even when append is false, in which case it is not used.
               String shp = recreateIndexHashPTSSet(localIP.getHashSubPartitionsTableSpaces());
               if(segment != null ) {
                  appendSegment(sbIdx, segment, bPretty);
               }
               if(tableSpace != null) {
                  appendNewLine(sbIdx, bPretty, 1);
                  appendStringWithSpace(sbIdx, "TABLESPACE");
                  appendStringWithSpace(sbIdx, sd.getFormatedName(tableSpace.getName()));
               } else if (segment != null && segment.getTableSpace() != null){
                  appendNewLine(sbIdx, bPretty, 1);
                  appendStringWithSpace(sbIdx, "TABLESPACE");
                  appendStringWithSpace(sbIdx, sd.getFormatedName(segment.getTableSpace().getName()));
               }

               if("YES".equalsIgnoreCase(logging)) {
                  appendNewLine(sbIdx, bPretty, 1);
                  appendStringWithSpace(sbIdx, "LOGGING");
               } else if("NO".equalsIgnoreCase(logging)) {
                  appendNewLine(sbIdx, bPretty, 1);
                  appendStringWithSpace(sbIdx, "NOLOGGING");
               }
               // The append flag alone decides whether subpartitions follow the partition's
               // attributes.
               if (append) {
                  appendIndexSubPartitions(sbIdx, idx, pp, shp, bPretty);
               }
            }
         }
      }

      if(!bFirstPartition) {
         sbIdx.append(NEWLINE).append("    ").append(')');
      }
   }

   /**
    * The three overloads differ only in the partition's parameter type. The static type of the
    * argument at each call site chooses which overload of getOrCreateLocalIndexPropertiesFor is
    * called on sd's set.
    */
   private LocalIndexProperties getPropsForIndex(BitmapJoinIndexOraclev9i idx, PartitionOracle pp) {
      LocalIndexProperties lIDXP = null;
      lIDXP = (LocalIndexProperties)sd.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(pp, idx);
      return lIDXP;
   }

   private LocalIndexProperties getPropsForIndex(BitmapJoinIndexOraclev9i idx, HashPartitionOraclev9i pp) {
      LocalIndexProperties lIDXP = null;
      lIDXP = (LocalIndexProperties)sd.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(pp, idx);
      return lIDXP;
   }

   private LocalIndexProperties getPropsForIndex(BitmapJoinIndexOraclev9i idx, ListPartitionOraclev9i pp) {
      LocalIndexProperties lIDXP = null;
      lIDXP = (LocalIndexProperties)sd.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(pp, idx);
      return lIDXP;
   }

   /**
    * Returns the text before the first comma, trimmed. For example, "TS1 , TS2" gives "TS1". For
    * an empty string or one made only of commas, the default " " is trimmed, so the result is an
    * empty string.
    */
   public static String getFirstToken(String attr){
      StringTokenizer st = new StringTokenizer(attr, ",");
      String firstToken = " ";
      if(st.hasMoreTokens()) {
         firstToken = st.nextToken().trim();
      }

      return firstToken.trim();
   }

   /**
    * Splits on "|" and joins the trimmed tokens with commas. StringTokenizer skips empty tokens,
    * so "A||B" gives two names. Input with no tokens gives an empty string, which callers turn
    * into DEFAULT.
    */
   private String recreateIndexHashPTSSet(String attr){
      StringTokenizer st = new StringTokenizer(attr, "|");
      StringBuffer sbIDXHP = new StringBuffer();
      boolean bFirst = true;
      while(st.hasMoreTokens()) {
         if(!bFirst) {
            appendStringWithSpace(sbIDXHP, ',');
         } else {
            bFirst = false;
         }
         appendStringWithSpace(sbIDXHP, st.nextToken().trim());
      }

      return sbIDXHP.toString();
   }

   private void appendIndexSubPartitions(StringBuffer sbIdx, BitmapJoinIndexOraclev9i idx, PartitionOraclev9i pp, String shp, boolean bPretty) {
      // Hash subpartitions are tried first. When they are absent, list templates are tried, and a
      // STORE IN follows only if no template matches either.
      boolean bHash = appendHashSubPartitions(sbIdx, idx, pp, bPretty);
      if(!bHash) {
         boolean bList = appendListSubPartitions(sbIdx,pp);
         if(!bList) {
            appendNewLine(sbIdx, bPretty, 1);
            appendStringWithSpace(sbIdx, "STORE IN");
            appendStringWithSpace(sbIdx, '(');
            // An empty tablespace list gives STORE IN (DEFAULT), so the clause always has content.
            if(!"".equalsIgnoreCase(shp)) {
               appendStringWithSpace(sbIdx, shp);
            } else {
               appendStringWithSpace(sbIdx, "DEFAULT");
            }
            appendStringWithSpace(sbIdx, ')');
         }
      }
   }

   /**
    * Writes the list subpartition templates attached to the partition, each with an optional
    * TABLESPACE on the same line. It returns true as soon as one template is written, which tells
    * appendIndexSubPartitions to skip the STORE IN fallback.
    */
   private boolean appendListSubPartitions(StringBuffer ddl, PartitionOraclev9i pp) {
      boolean bFirst = true;
      boolean bListFound = false;
      ListStorageTemplatePartitionSetOraclev9i templates = (ListStorageTemplatePartitionSetOraclev9i)((StorageDesignOraclev9i)pp.getStorageDesign()).getListStorageTemplatePartitionSet();
      for(Iterator iterator = templates.iterator(); iterator.hasNext();) {
         ListStorageTemplatePartitionOraclev9i template = (ListStorageTemplatePartitionOraclev9i)iterator.next();
         // Templates are matched to the partition by comparing toString values ignoring case, as
         // partitions are matched to partition lists elsewhere.
         if(template.getSubPartitionOf() != null && template.getSubPartitionOf().toString().equalsIgnoreCase(pp.toString())) {
            if(bFirst) {
               ddl.append(NEWLINE).append("    ");
               appendStringWithSpace(ddl, '(');
               bFirst = false;
               bListFound = true;
            } else {
               appendStringWithSpace(ddl, ',');
               ddl.append(NEWLINE).append("    ");
            }
            appendStringWithSpace(ddl, "SUBPARTITION");
            appendStringWithSpace(ddl, sd.getFormatedName(template.getName()));
            if(template.getTablespace() != null) {
               appendStringWithSpace(ddl, "TABLESPACE");
               appendStringWithSpace(ddl, sd.getFormatedName(template.getTablespace().getName()));
            }

         }
      };
      if(!bFirst) {
         appendStringWithSpace(ddl, ')');
      }
      return bListFound;
   }

   /**
    * Writes the hash subpartitions of the partition, each on its own line with an optional
    * tablespace. It returns true if any were written, and then no list templates or STORE IN are
    * tried.
    */
   private boolean appendHashSubPartitions(StringBuffer ddl, BitmapJoinIndexOraclev9i idx, PartitionOraclev9i pp, boolean bPretty) {
      boolean bFirst = true;
      boolean bListFound = false;
      HashPartitionSetOraclev9i hs = (HashPartitionSetOraclev9i)((StorageDesignOraclev9i)pp.getStorageDesign()).getHashPartitionSet();
      for(Iterator iterator = hs.iterator(); iterator.hasNext();) {
         HashPartitionOraclev9i hp = (HashPartitionOraclev9i)iterator.next();
         // Parent matching here uses reference identity, so only subpartitions pointing to this
         // exact partition object are written. Equal names or toString values are not enough.
         if(hp.getSubPartitionOf() == pp) {
            if(bFirst) {
               appendNewLine(ddl, bPretty, 1);
               appendStringWithSpace(ddl, '(');
               bFirst = false;
               bListFound = true;
            } else {
               appendStringWithSpace(ddl, ',');
            }
            appendNewLine(ddl, bPretty, 1);
            appendStringWithSpace(ddl, "SUBPARTITION");
            appendStringWithSpace(ddl, sd.getFormatedName(hp.getName()));
            // The tablespace written for each subpartition comes from the properties fetched for
            // that subpartition.
            LocalIndexProperties localIP = getPropsForIndex(idx, hp);
            if(localIP != null) {
               TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i)localIP.getTableSpace();
               if(tableSpace != null) {
                  appendNewLine(ddl, bPretty, 1);
                  appendStringWithSpace(ddl, "TABLESPACE");
                  appendStringWithSpace(ddl, sd.getFormatedName(tableSpace.getName()));
               }
            }
         }
      };
      if(!bFirst) {
         appendNewLine(ddl, bPretty, 1);
         ddl.append(')');
      }
      return bListFound;
   }

   /**
    * A null segment writes nothing. Otherwise PCTFREE, PCTINCREASE, MINEXTENTS, MAXEXTENTS,
    * FREELISTS, FREELIST GROUPS and BUFFER_POOL are always written. INITRANS and MAXTRANS are
    * written only above 2, so an INITRANS of 2 is omitted and 3 is written.
    */
   private void appendSegment(StringBuffer sbDDL, SegmentOracle segment, boolean bPretty) {
      if (segment != null){
         appendNewLine(sbDDL, bPretty, 2);
         sbDDL.append("PCTFREE ").append(segment.getPCTFree());
         if (segment.getInitrans() > 2){ // default value, no need to write it if not set
            appendNewLine(sbDDL, bPretty, 2); // put onto new line
            sbDDL.append("INITRANS ").append(segment.getInitrans());
         }
         if(segment.getMaxTrans() > 2){ // default value, no need to write it if not set
            appendNewLine(sbDDL, bPretty, 2); // put onto new line
            sbDDL.append("MAXTRANS ").append(segment.getMaxTrans());
         }

         appendNewLine(sbDDL, bPretty, 2); // put onto new line
         sbDDL.append(" STORAGE (");
         appendNewLine(sbDDL, bPretty, 3); // put onto new line
         // INITIAL and NEXT are written only when positive. An extent of 0 leaves the clause out
         // and lets the STORAGE list begin with PCTINCREASE.
         if(segment.getSCInitialExtent() > 0 ){
            sbDDL.append("INITIAL ").append(segment.getSCInitialExtent());
            appendNewLine(sbDDL, bPretty, 3); // put onto new line
         }
         if(segment.getSCNextExtent() > 0) {
            sbDDL.append("NEXT ").append(segment.getSCNextExtent());
            appendNewLine(sbDDL, bPretty, 3); // put onto new line
         }
         sbDDL.append("PCTINCREASE ").append(segment.getSCPctIncrease());
         appendNewLine(sbDDL, bPretty, 3); // put onto new line
         sbDDL.append("MINEXTENTS ").append(segment.getSCMinExtents());
         appendNewLine(sbDDL, bPretty, 3); // put onto new line
         sbDDL.append("MAXEXTENTS ").append(segment.getSCMaxExtents());
         appendNewLine(sbDDL, bPretty, 3); // put onto new line
         sbDDL.append("FREELISTS ").append(segment.getSCFreeLists());
         appendNewLine(sbDDL, bPretty, 3); // put onto new line
         sbDDL.append("FREELIST GROUPS ").append(segment.getSCFreelistGroups());
         appendNewLine(sbDDL, bPretty, 3); // put onto new line
         sbDDL.append("BUFFER_POOL ").append(segment.getSCBufferPool()).append(')');
      }
   }

   /**
    * Writes the index-level attributes in a fixed order: tablespace, segment, logging, online,
    * compute statistics, compression and parallelism. The last two are always written, in their
    * positive or negative form.
    */
   private void appendIndexAttributes(StringBuffer sbIndex, BitmapJoinIndexOraclev9i index, boolean bPretty) {
      // Tablespace Name
      String tblSpace = index.getTablespace();
      // A null or empty tablespace writes nothing. DEFAULT is written only for an index with local
      // partitioning YES. Any other value is formatted as a name.
      if (tblSpace != null && !tblSpace.equals("")) {
         // doesn't need to be followed by a newline and space, segment adds it.
         if ("DEFAULT".equalsIgnoreCase(tblSpace)){
            if("YES".equalsIgnoreCase(index.getLocalPartitioning())) {
               appendNewLine(sbIndex, bPretty, 1);
               appendStringWithSpace(sbIndex, "TABLESPACE");
               appendStringWithSpace(sbIndex, "DEFAULT");
            }
         } else {
            appendNewLine(sbIndex, bPretty, 1);
            appendStringWithSpace(sbIndex, "TABLESPACE");
            appendStringWithSpace(sbIndex, sd.getFormatedName(tblSpace));
         }
      }

      // Add segment attributes
      appendSegment(sbIndex, index.getSegment(), bPretty);

      //Logging
      if ("YES".equalsIgnoreCase(index.getLogging())) {
         // These attributes use a fixed newline and four-space indent whatever the value of
         // bPretty.
         sbIndex.append(NEWLINE).append("    ");
         sbIndex.append("LOGGING");
      } else if ("NO".equalsIgnoreCase(index.getLogging())) {
         sbIndex.append(NEWLINE).append("    ");
         sbIndex.append("NOLOGGING");
      }

      //Online
      if ("YES".equalsIgnoreCase(index.getOnline())) {
         sbIndex.append(NEWLINE).append("    ");
         sbIndex.append("ONLINE");
      }

      //Compute Statistics
      if ("YES".equalsIgnoreCase(index.getComputeStatistics())) {
         sbIndex.append(NEWLINE).append("    ");;
         appendStringWithSpace(sbIndex, "COMPUTE STATISTICS");
      }

      //Compress
      sbIndex.append(NEWLINE).append("    ");;
      // A compress value of 2 gives "COMPRESS 2". Zero or a negative value gives NOCOMPRESS.
      if (index.getCompress() > 0) {
         appendStringWithSpace(sbIndex, "COMPRESS");
         appendStringWithSpace(sbIndex, index.getCompress());
      } else {
         appendStringWithSpace(sbIndex, "NOCOMPRESS");
      }
      //Parallel and Degree
      sbIndex.append(NEWLINE).append("    ");;
      // PARALLEL is followed by the degree only when the degree is non-empty, so YES with an empty
      // degree gives a bare PARALLEL. Any value other than YES gives NOPARALLEL.
      if ("YES".equalsIgnoreCase(index.getParallel())) {
         appendStringWithSpace(sbIndex, "PARALLEL");
         if (!"".equalsIgnoreCase(index.getDegree())) {
            appendStringWithSpace(sbIndex, index.getDegree());
         }
      } else {
         appendStringWithSpace(sbIndex, "NOPARALLEL");
      }
   }

   public boolean canHandle(Object object) {
      // The instanceof test comes before the cast, so any other object returns false without an
      // exception.
      return object instanceof BitmapJoinIndexOraclev9i && ((BitmapJoinIndexOraclev9i)object).isMarkedGenerate();
   }

   /**
    * Delegates to doAppend with the same arguments, so the output is the same and sd is also
    * replaced.
    */
   public void doAppendBJIndex(StringBuffer ddl, Object object, boolean bPretty) {
      doAppend(ddl, object, bPretty);
   }

   /**
    * Comparator class used for Sorting Partitions and Subpartitions en-queued
    * into the List while generating DDL
    *
    */
   static class PossitionComparator implements Comparator{

      /**
       * Orders partitions by ascending position and returns 0 for equal positions. Arrays.sort on
       * objects is stable, so partitions with equal positions keep the order in which they came
       * from their set.
       */
      public int compare(Object opartition, Object mpartition) {
         if (((PartitionOracle)opartition).getPosition() > ((PartitionOracle)mpartition).getPosition())
            return 1;
         else if (((PartitionOracle)opartition).getPosition() < ((PartitionOracle)mpartition).getPosition())
            return -1;

         return 0;
      }
   }
}
