package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;

public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {
    /**
     * Orders partitions by getPosition() ascending, so the DDL lists them in their stored order
     * and not in collection order. Both arguments must be PartitionOraclev10g instances, or the
     * cast throws ClassCastException.
     */
    static class PossitionComparator implements Comparator {
        public int compare(Object partition1, Object partition2) {
            if (((PartitionOraclev10g) partition1).getPosition() > ((PartitionOraclev10g) partition2).getPosition())
                return 1;
            else if (((PartitionOraclev10g) partition1).getPosition() < ((PartitionOraclev10g) partition2).getPosition())
                return -1;
            else    return 0;
        }
    }

    private TableSelection tableObj;

    /**
     * Appends the Partition List to the DDL
     */
    protected void appendPartitionList(StringBuffer buff, TableProxyOraclev10g table, boolean newLines) {
        PartitionListOraclev10g partitionList = (PartitionListOraclev10g) (table.getPartitionList());
        if (partitionList != null) {
            String pType = partitionList.getPartitionType();
            String spType = partitionList.getSubpartitionType();

            appendNewLine(buff, newLines, 1);
            if ("RANGE".equalsIgnoreCase(pType) || "COMPOSITE BY HASH".equalsIgnoreCase(pType) || "COMPOSITE BY LIST".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buff, "PARTITION");
                appendStringWithSpace(buff, "BY");
                appendStringWithSpace(buff, "RANGE");
                appendStringWithSpace(buff, '(');
                appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getColumnList()));
                appendStringWithSpace(buff, ')');

                // spType is dereferenced directly, so a partition list reaching this branch must
                // have a non-null subpartition type. For the composite types, "HASH" and "LIST"
                // are the only values that add a SUBPARTITION BY clause.
                if (spType.equalsIgnoreCase("HASH")) {
                    appendNewLine(buff, newLines, 1);
                    appendStringWithSpace(buff, "SUBPARTITION");
                    appendStringWithSpace(buff, "BY");
                    appendStringWithSpace(buff, "HASH");
                    appendStringWithSpace(buff, '(');
                    appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
                    appendStringWithSpace(buff, ')');

                    // With no subpartition template, the subpartition count and tablespaces are
                    // given inline. Only "NO" selects this path; any other value, including null,
                    // falls through to the template path.
                    if ("NO".equals(partitionList.getUseSubpartStorageTemplate()) == true) {
                        // Writing "SUBPARTITIONS 1" with no tablespaces would only repeat the
                        // default, so the clause is skipped then. A non-empty tablespace list
                        // forces the clause even when the quantity is 1.
                        if ((partitionList.getSubPartitionsQuantity() > 1) || ("".equals(partitionList.getSubPartitionsTableSpaces()) == false)) {
                            appendNewLine(buff, newLines, 1);
                            appendStringWithSpace(buff, "SUBPARTITIONS");
                            appendStringWithSpace(buff, partitionList.getSubPartitionsQuantity());

                            if ("".equals(partitionList.getSubPartitionsTableSpaces()) == false) {
                                appendNewLine(buff, newLines, 1);
                                appendStringWithSpace(buff, "STORE IN");
                                appendStringWithSpace(buff, '(');
                                appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getAllSubPartitionsTableSpaces()));
                                appendStringWithSpace(buff, ')');
                            }
                        }
                    } else {
                        appendHashSubPartitionTemplates(buff, table, newLines);
                    }
                } else if (spType.equalsIgnoreCase("LIST")) {
                    appendNewLine(buff, newLines, 1);
                    appendStringWithSpace(buff, "SUBPARTITION");
                    appendStringWithSpace(buff, "BY");
                    appendStringWithSpace(buff, "LIST");
                    appendStringWithSpace(buff, '(');
                    appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
                    appendStringWithSpace(buff, ')');

                    appendListSubPartitionTemplates(buff, table, newLines);
                }
                // Range partitions are written for plain RANGE and for both composite types.
                // Subpartition clauses go inside each partition only when a subpartition type is
                // set. spType must not be null here; an empty string means no subpartitioning.
                appendPartitions(buff, partitionList, true, spType.equalsIgnoreCase("") == false, newLines);
            } else if ("HASH BY QUANTITY".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buff, "PARTITION");
                appendStringWithSpace(buff, "BY");
                appendStringWithSpace(buff, "HASH");
                appendStringWithSpace(buff, '(');
                appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getColumnList()));
                appendStringWithSpace(buff, ')');
                appendNewLine(buff, newLines, 1);
                appendStringWithSpace(buff, "PARTITIONS");
                appendStringWithSpace(buff, partitionList.getHashPQuantity());

                // An empty tablespace string omits STORE IN, so placement of the hash partitions
                // is left to the table's default tablespace.
                if (!"".equals(partitionList.getHashPTableSpaces())) {                          
                    appendNewLine(buff, newLines, 1);
                    appendStringWithSpace(buff, "STORE IN");
                    appendStringWithSpace(buff, '(');
                    appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getAllHashPTableSpaces()));
                    appendStringWithSpace(buff, ')');
                }
                
                // The OVERFLOW STORE IN clause is written independently of the data STORE IN
                // clause. An empty string omits it, and neither clause depends on the other.
                if(!"".equals(partitionList.getIOTOverflowHashPTS())){
                    appendNewLine(buff, newLines, 1);
                    appendStringWithSpace(buff, "OVERFLOW");
                    appendStringWithSpace(buff, "STORE IN");
                    appendStringWithSpace(buff, '(');
                    appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getAllIOTOverflowHashPTS()));
                    appendStringWithSpace(buff, ')');
                }
            } else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buff, "PARTITION");
                appendStringWithSpace(buff, "BY");
                appendStringWithSpace(buff, "HASH");
                appendStringWithSpace(buff, '(');
                appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getColumnList()));
                appendStringWithSpace(buff, ')');

                // A hash table partitioned by an explicit list writes each named partition through
                // appendHashPartitions. This differs from the quantity form above, which only
                // gives a count.
                appendHashPartitions(buff, table, newLines);
            } else if ("LIST".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buff, "PARTITION");
                appendStringWithSpace(buff, "BY");
                appendStringWithSpace(buff, "LIST");
                appendStringWithSpace(buff, '(');
                appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getColumnList()));
                appendStringWithSpace(buff, ')');

                // List partitioning passes the partition list as well, so each partition can add
                // its subpartitions when a subpartition type is set.
                appendListPartitions(buff, table, partitionList, newLines);
            }                
        }
    }

    /**
     * Appends the list subpartition template of the table to the DDL
     */
    protected void appendListSubPartitionTemplates(StringBuffer buff, TableProxyOraclev10g table, boolean newLines) {
        // The template's parentheses are always written, even when the collection is empty. An
        // empty list therefore yields "SUBPARTITION TEMPLATE ( )".
        appendNewLine(buff, newLines, 1);
        appendStringWithSpace(buff, "SUBPARTITION");
        appendStringWithSpace(buff, "TEMPLATE");
        appendNewLine(buff, newLines, 1);
        appendStringWithSpace(buff, '(');

        StorageObjectCollection lstCollection = table.getListStorageTemplates();                    

        for (int j =0; j < lstCollection.size(); j++) {
            ListStorageTemplatePartitionOraclev10g listStorageTemplatePartition= (ListStorageTemplatePartitionOraclev10g)lstCollection.getElement(j);

            // A comma goes before every entry except the first, giving "a , b , c" with no
            // trailing comma.
            if(j > 0){
                appendStringWithSpace(buff, ',');
            }
            appendNewLine(buff, newLines, 2);
            appendStringWithSpace(buff, "SUBPARTITION");
            appendStringWithSpace(buff, storageDesign.getFormatedName(listStorageTemplatePartition.getName()));
            appendStringWithSpace(buff, "VALUES");
            appendStringWithSpace(buff, '(');
            // An empty value list becomes VALUES (DEFAULT), the catch-all subpartition for rows
            // that match no other list.
            if("".equalsIgnoreCase(listStorageTemplatePartition.getValueList())==false){
                appendStringWithSpace(buff, listStorageTemplatePartition.getValueList());
            }
            else{
                appendStringWithSpace(buff, "DEFAULT");
            }
            appendStringWithSpace(buff, ')');

            appendPartStorage(buff, listStorageTemplatePartition, newLines);
        }      
        appendNewLine(buff, newLines, 1);
        appendStringWithSpace(buff, ')');
    }

    /**
     * Appends the hash subpartition template of the table to the DDL
     */
    protected void appendHashSubPartitionTemplates(StringBuffer buff, TableProxyOraclev10g table, boolean newLines) {
        // With no templates, nothing is written, not even the TEMPLATE keyword.
        if(table.getListStorageTemplates().size()>0){
            appendNewLine(buff, newLines, 1);
            appendStringWithSpace(buff, "SUBPARTITION");
            appendStringWithSpace(buff, "TEMPLATE");

            boolean first=true;
            Iterator it = table.getListStorageTemplates().iterator();
            while (it.hasNext()) {
                HashPartitionOraclev10g subpartition=(HashPartitionOraclev10g) it.next();
                // A template item that carries a positive hash quantity writes only that number,
                // which is the quantity form of the template. Named items are collected into the
                // parenthesised list.
                if (subpartition.getPartitionList() != null && subpartition.getPartitionList().getHashPQuantity() > 0) {
                    buff.append(subpartition.getPartitionList().getHashPQuantity()); 
                } else {
                    if (first) {
                        first=false;
                        appendNewLine(buff, newLines, 1);
                        appendStringWithSpace(buff, '(');
                        appendNewLine(buff, newLines, 1);
                    }
                    else {
                        appendStringWithSpace(buff, ',');
                        appendNewLine(buff, newLines, 1);
                    }
                    appendStringWithSpace(buff, "SUBPARTITION");
                    appendStringWithSpace(buff, storageDesign.getFormatedName(subpartition.getName()));
                    if(subpartition.getTableSpace()!=null){
                        appendStringWithSpace(buff, "TABLESPACE");
                        appendStringWithSpace(buff, storageDesign.getFormatedName(subpartition.getTableSpace().getName()));                
                    }
                }
            }
            // The closing parenthesis is written only when at least one named subpartition opened
            // the list. A template of quantities alone therefore gets no parentheses.
            if (first==false)  {
                appendNewLine(buff, newLines, 1);
                appendStringWithSpace(buff, ')');
            }
        }
    }

    /**
     * Appends the tablespace, compression and LOB storage of a partition to the DDL
     */
    protected void appendPartStorage(StringBuffer buff, AbstractStorageObjectOracle partition, boolean newLines) {

        // tsO is set only for hash partitions, the only kind here with an IOT overflow tablespace.
        // dataSegmentCompression stays "" for hash partitions, so no compression clause is emitted
        // for them.
        TableSpaceOracle ts=null, tsO=null;
        String dataSegmentCompression="";
        StorageObjectCollection lobs=null;
        if(partition instanceof PartitionOraclev10g){
            ts=((PartitionOraclev10g)partition).getTableSpace();
            dataSegmentCompression = ((PartitionOraclev10g)partition).getDataSegmentCompression();
            lobs=((PartitionOraclev10g)partition).getLobs();            
        }
        else if(partition instanceof HashPartitionOraclev10g){
            ts=((HashPartitionOraclev10g)partition).getTableSpace(); 
            tsO=((HashPartitionOraclev10g)partition).getIotOverflowTablespace();
            lobs=((HashPartitionOraclev10g)partition).getLobs();               
        }
        else if(partition instanceof ListStorageTemplatePartitionOraclev10g){
            ts=((ListStorageTemplatePartitionOraclev10g)partition).getTablespace();
            dataSegmentCompression = ((ListStorageTemplatePartitionOraclev10g)partition).getDataSegmentCompression();
            lobs=((ListStorageTemplatePartitionOraclev10g)partition).getLobs();
        }
        if(ts!=null){
            appendNewLine(buff, newLines, 2);
            appendStringWithSpace(buff, "TABLESPACE");
            appendStringWithSpace(buff, storageDesign.getFormatedName(ts.getName()));

        }
        if(tsO!=null){
            appendNewLine(buff, newLines, 2);
            appendStringWithSpace(buff, "OVERFLOW");
            appendStringWithSpace(buff, "TABLESPACE");
            appendStringWithSpace(buff, storageDesign.getFormatedName(tsO.getName()));

        }
        // Partition-level COMPRESS/NOCOMPRESS is emitted only when the design is
        // StorageDesignOraclev11g. Any other value of the flag emits nothing.
        if (storageDesign instanceof StorageDesignOraclev11g) {
            if (dataSegmentCompression.equalsIgnoreCase("NO")) {
                appendNewLine(buff, newLines, 2);
                appendStringWithSpace(buff, "NOCOMPRESS");
            }
            else if (dataSegmentCompression.equalsIgnoreCase("YES")) {
                appendNewLine(buff, newLines, 2);
                appendStringWithSpace(buff, "COMPRESS");
            }
        }
        if (lobs != null) {
            Iterator it = lobs.iterator();
            while (it.hasNext()) {
                Object lob=it.next();
                if(lob instanceof  LobStorageOraclev10g){
                    LobStorageOraclev10g lobOcc=(LobStorageOraclev10g)lob;
                    // A LOB with neither a tablespace nor a segment name has nothing to declare
                    // and is skipped. getLobSegmentName() is trimmed, so it must not return null.
                    if (lobOcc.getTableSpace() == null) {
                        if(lobOcc.getLobSegmentName().trim().equals("")){
                            //continue on condition tablespace and lobseg is not declared
                            continue;
                        }
                    }
                    appendNewLine(buff, newLines, 2);
                    appendLobPartitioningStorage(buff, lobOcc.getName(), lobOcc.getColumn(), (LobStorageOraclev10g)lobOcc,
                            lobOcc.getTableSpace(), newLines);
                }
                else if (lob instanceof  HashPartitionLobItemOraclev10g){
                    HashPartitionLobItemOraclev10g lobOcc=(HashPartitionLobItemOraclev10g) lob;
                    // Hash partition LOB items are written only when they name a tablespace; they
                    // pass an empty segment name.
                    if(lobOcc.getTableSpace()!=null){
                        appendNewLine(buff, newLines, 2);
                        appendLobPartitioningStorage(buff, lobOcc.getName(), lobOcc.getLobColumn(), "",
                                lobOcc.getTableSpace(), newLines);
                    }
                }
            }
        }
    }

    /**
     * Appends the list partitions of the table to the DDL
     */
    protected void appendListPartitions(StringBuffer buff, TableProxyOraclev10g table,
            PartitionListOraclev10g partitionList, boolean newLines) {
        // Partitions are written in collection order, unlike appendPartitions, which sorts by
        // position. Every element must be a ListPartitionOraclev10g, or the cast fails.
        boolean isFirst = true;
        Iterator it = table.getPartitions().iterator();
        while (it.hasNext()) {
            ListPartitionOraclev10g part = (ListPartitionOraclev10g) it.next();
            if (isFirst) {
                isFirst = false;
                appendNewLine(buff, newLines, 1);
                appendStringWithSpace(buff, '(');
                appendNewLine(buff, newLines, 1);
            } else {
                appendStringWithSpace(buff, ',');
                appendNewLine(buff, newLines, 1);
            }
            appendStringWithSpace(buff, "PARTITION");
            appendStringWithSpace(buff, storageDesign.getFormatedName(part.getName()));

            appendStringWithSpace(buff, "VALUES");
            appendStringWithSpace(buff, '(');
            // Empty values produce VALUES (DEFAULT), the list partition that takes every unmatched
            // key.
            if("".equalsIgnoreCase(part.getColumns())==false){
                appendStringWithSpace(buff, part.getColumns());
            }
            else{
                appendStringWithSpace(buff, "DEFAULT");
            }
            appendStringWithSpace(buff, ')');

            // When a segment exists, tablespace and logging are written through appendSegment.
            // Otherwise they are written directly below, so neither clause is emitted twice.
            if (part.getSegment() != null) {
                appendSegment(buff, (SegmentOraclev10g) part.getSegment(), true, newLines, part.getTablespace(), part.getLogging());
            }
            if (part.getDataSegmentCompression().equalsIgnoreCase("NO")) {
                appendNewLine(buff, newLines, 1);
                appendStringWithSpace(buff, "NOCOMPRESS");
            } else if (part.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                appendNewLine(buff, newLines, 1);
                appendStringWithSpace(buff, "COMPRESS");
            }

            if (part.getSegment() == null) {
                if (part.getTablespace() != null) {
                    appendNewLine(buff, newLines, 1);
                    appendStringWithSpace(buff, "TABLESPACE");
                    appendStringWithSpace(buff, storageDesign.getFormatedName(part.getTablespace().getName()));
                }
                // LOGGING/NOLOGGING without a segment is written only when storageDesign.isOpen()
                // is true. Any value other than "YES" or "NO" emits nothing.
                if (storageDesign.isOpen()) {
                    if (part.getLogging().equalsIgnoreCase("YES")) {
                        appendNewLine(buff, newLines, 1);
                        appendStringWithSpace(buff, "LOGGING");
                    } else if (part.getLogging().equalsIgnoreCase("NO")) {
                        appendNewLine(buff, newLines, 1);
                        appendStringWithSpace(buff, "NOLOGGING");
                    }
                }
            }
            // Per-partition LOB storage is omitted for spatial tables.
            if(((Table)table.getObject()).isSpatialTable()==false){
                Iterator lobIt = part.getLobStorages().iterator();
                while (lobIt.hasNext()) {
                    LobStorageOracle lobOcc = (LobStorageOracle) lobIt.next();
                    appendLobStorage(buff, (LobStorageOraclev10g)lobOcc, newLines);
                }
            }
            // getSubpartitionType() must not be null; an empty string means no subpartitions.
            if(partitionList.getSubpartitionType().length()>0)
                appendSubPartitions(buff, (AbstractStorageObjectOracle)part, partitionList, newLines);
        }
        if (isFirst == false) {
            appendNewLine(buff, newLines, 1);
            appendStringWithSpace(buff, ')');
        }
    }

    /**
     * Appends the partitions of the partition list's table, sorted by position, to the DDL
     */
    protected void appendPartitions(StringBuffer buff,
            PartitionListOraclev10g partitionList,
            boolean isRangeOrHashecified, boolean isSubPart, boolean newLines) {
        TableProxyOraclev10g table = (TableProxyOraclev10g) partitionList.getTable();
        StorageObjectCollection partitions = table.getPartitions();

        if (partitions.size() > 0) {
            // The collection is sorted as a copy. For example, positions 3, 1, 2 are written in
            // the order 1, 2, 3.
            Object[] partArray = partitions.toArray();
            Arrays.sort(partArray, new PossitionComparator());
            List pList = new ArrayList();
            for (int j = 0; j < partArray.length; j++) {
                pList.add(partArray[j]);
            }
            boolean isFirst = true;
            Iterator it = pList.iterator();
            while (it.hasNext()) {
                Object po = it.next();
                // Elements that are not PartitionOracle are skipped and do not count toward the
                // opening parenthesis. If none match, no parentheses are written.
                if (po instanceof PartitionOracle) {
                    PartitionOracle part = (PartitionOracle) po;
                    if (isFirst) {
                        isFirst = false;
                        appendNewLine(buff, newLines, 1);
                        appendStringWithSpace(buff, '(');
                    } else {
                        appendStringWithSpace(buff, ',');
                    }
                    appendNewLine(buff, newLines, 1);
                    appendStringWithSpace(buff, "PARTITION");
                    appendStringWithSpace(buff, storageDesign.getFormatedName(part.getName()));

                    if (isRangeOrHashecified) {
                        appendStringWithSpace(buff, "VALUES LESS THAN");
                        appendStringWithSpace(buff, '(');
                        appendStringWithSpace(buff, part.getValueList());
                        appendStringWithSpace(buff, ')');
                    }
                    if (part.getSegment() != null) {
                        appendSegment(buff, (SegmentOraclev10g)part.getSegment(), true, newLines, part.getTableSpace(), part.getLogging());
                    } else {
                        if (part.getTableSpace() != null) {
                            appendNewLine(buff, newLines, 2);
                            appendStringWithSpace(buff, "TABLESPACE");

                            appendStringWithSpace(buff, storageDesign.getFormatedName(part.getTableSpace().getName()));
                        }
                        if (storageDesign.isOpen()) {
                            if (part.getLogging().equalsIgnoreCase("NO")) {
                                appendNewLine(buff, newLines, 2);
                                appendStringWithSpace(buff, "NOLOGGING");
                            } else if (part.getLogging().equalsIgnoreCase("YES")) {
                                appendNewLine(buff, newLines, 2);
                                appendStringWithSpace(buff, "LOGGING");
                            }
                        }
                    }
                    if (part.getDataSegmentCompression().equalsIgnoreCase("NO")) {
                        appendNewLine(buff, newLines, 1);
                        appendStringWithSpace(buff, "NOCOMPRESS");
                    } else if (part.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                        appendNewLine(buff, newLines, 1);
                        appendStringWithSpace(buff, "COMPRESS");
                    }

                    // If the overflow segment has no tablespace, it falls back to the partition's
                    // tablespace.
                    SegmentOracle s1 = part.getIOTOverflowSegment();
                    if (s1 != null) {
                        TableSpaceOracle ts1 = s1.getTableSpace();
                        if (ts1 == null) {
                            ts1 = part.getTableSpace();
                        }
                        appendStringWithSpace(buff, "OVERFLOW");
                        appendSegment(buff, (SegmentOraclev10g)s1, true, newLines, ts1, part.getLogging());
                    }
                    // This reads the tableObj field rather than the partition list's table, so
                    // tableObj must be set before this runs, or it throws NullPointerException.
                    if(((Table)tableObj.getObject()).isSpatialTable()==false){
                        Iterator lobIt = part.getLobs().iterator();
                        while (lobIt.hasNext()) {
                            LobStorageOracle lobOcc = (LobStorageOracle) lobIt.next();
                            appendLobStorage(buff, (LobStorageOraclev10g)lobOcc, newLines);
                        }
                    }
                    if (isSubPart)
                        appendSubPartitions(buff, (AbstractStorageObjectOracle)part, partitionList, newLines);
                }
            }
            if (isFirst == false) {
                appendNewLine(buff, newLines, 1);
                appendStringWithSpace(buff, ')');
            }
        }
    }
}
