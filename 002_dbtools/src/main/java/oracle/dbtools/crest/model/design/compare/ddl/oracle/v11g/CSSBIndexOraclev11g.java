/*
 * Builds the subpartition part of global index DDL for 11g partitioned storage, extending the 10g
 * index builder. appendIndexSubPartitions reads the subpartition type from the partition list. It
 * then takes the matching subpartition collection from the storage object, depending on whether
 * that object is a PartitionOraclev11g or a ListPartitionOraclev11g, and hands it to the hash,
 * list or range writer. The range writer here emits one SUBPARTITION entry per element, taking the
 * name, tablespace and key compression from the index's local properties when those exist. All
 * output is appended to the caller's StringBuffer, and nothing is returned.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;

/**
 * SQL Syntax Builder for Index for ORCLv11g
 * All data used for building the ddl is derived from the model
 **/
public class CSSBIndexOraclev11g extends CSSBIndexOraclev10g {

    /**
     * append the global index subpartitions information to the ddl statement.
     * Specifics for 11G including Range and Composite subpartitioning
     *
     * @param buffer         stringBuffer to populate
     * @param indexProxy  {@link IndexProxyOracle}
     * @param partitionList {@link oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g}
     * @param storageObject {@link AbstractStorageObjectOracle}
     * @param globalTbsp    String with the list of tablespace
     * @param pretty        boolean is pretty print
     */
    @Override
    protected void appendIndexSubPartitions(StringBuffer buffer,
                                            IndexProxyOracle indexProxy,
                                            PartitionListOraclev10g partitionList,
                                            AbstractStorageObjectOracle storageObject,
                                            String globalTbsp,
                                            boolean pretty) {

        // The type is matched ignoring case. A value other than HASH, LIST or RANGE adds nothing,
        // and in each branch so does a storage object of any other class.
        String subPartitionType = partitionList.getSubpartitionType();
        if (subPartitionType.equalsIgnoreCase("HASH")) {
            // For HASH the collection comes from getPartitions on a PartitionOraclev11g but from
            // getHashSubpartitions on a ListPartitionOraclev11g. It stays null for any other
            // class, which skips the whole hash output.
            StorageObjectCollection p = null;
            if (storageObject instanceof PartitionOraclev11g)
                p = ((PartitionOraclev11g) storageObject).getPartitions();
            else if (storageObject instanceof ListPartitionOraclev11g)
                p =((ListPartitionOraclev11g) storageObject).getHashSubpartitions();
            // STORE IN is a fallback written only when appendHashSubPartitions returns false.
            // globalTbsp is trimmed first, so a value of only blanks, such as "  ", writes no
            // clause.
            if (p != null && !appendHashSubPartitions(buffer, indexProxy, p, pretty)) {
                if (!"".equalsIgnoreCase(globalTbsp.trim())) {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer,"STORE IN");
                    appendStringWithSpace(buffer,'(');
                    appendStringWithSpace(buffer,globalTbsp);
                    appendStringWithSpace(buffer,')');
                }
            }
        }else if (subPartitionType.equalsIgnoreCase("LIST")) {
            if (storageObject instanceof PartitionOraclev11g)
                appendListSubPartitions(buffer, indexProxy, ((PartitionOraclev11g)storageObject).getListPartitions(), pretty);
            else if(storageObject instanceof ListPartitionOraclev11g)
                appendListSubPartitions(buffer, indexProxy, ((ListPartitionOraclev11g)storageObject).getListSubpartitions(), pretty);
        }else if (subPartitionType.equalsIgnoreCase("RANGE")) {
            if (storageObject instanceof PartitionOraclev11g)
                appendRangeSubPartitions(buffer, indexProxy, ((PartitionOraclev11g)storageObject).getRangeSubpartitions(), pretty);
            else if(storageObject instanceof ListPartitionOraclev11g)
                appendRangeSubPartitions(buffer, indexProxy, ((ListPartitionOraclev11g)storageObject).getRangeSubpartitions(), pretty);
        }
    }

    /**
     * append the global index range subpartitions information to the ddl statement.
     *
     * @param buffer        StringBuffer to populate
     * @param indexProxy    {@link IndexProxyOracle}
     * @param subPartitions {@link oracle.dbtools.crest.model.design.storage.StorageObjectCollection}
     * @param pretty        boolean is pretty print
     */
    private void appendRangeSubPartitions(StringBuffer buffer,
                                          IndexProxyOracle indexProxy,
                                          StorageObjectCollection subPartitions,
                                          boolean pretty) {
        // first records whether any entry has been written. It chooses between the opening bracket
        // and a separating comma, and at the end decides whether a closing bracket is needed, so
        // an empty collection adds nothing at all.
        boolean first = true;
        Iterator i = subPartitions.iterator();
        PartitionOraclev11g storageObject = null;
        for (; i.hasNext(); ) {
            // Each element must be a PartitionOraclev11g or the cast throws ClassCastException.
            // Entries are written in the collection's own iteration order, unsorted.
            storageObject = (PartitionOraclev11g) i.next();
            //left bracket
            if (first) {
                appendNewLine(buffer, pretty, 1);
                appendStringWithSpace(buffer, '(');
                first = false;
            } else {
                appendStringWithSpace(buffer, ',');
            }

            appendNewLine(buffer, pretty, 2);
            appendStringWithSpace(buffer, "SUBPARTITION");
            // The index's local properties for this subpartition may be null. When they exist and
            // carry a non-empty partition name, that name replaces the table subpartition's own
            // name; for example, table subpartition P1 with local name P1_IX gives SUBPARTITION
            // P1_IX.
            LocalIndexProperties lip = getPropsForIndex(indexProxy, storageObject);
            if (lip!= null && !"".equalsIgnoreCase(lip.getPartitionName())) {
                appendStringWithSpace(buffer, storageDesign.getFormatedName(lip.getPartitionName()));
            } else {
                appendStringWithSpace(buffer, storageDesign.getFormatedName(storageObject.getName()));
            }
            if (lip != null) {
                TableSpaceOracle ts = lip.getTableSpace();
                if (ts != null) {
                    appendNewLine(buffer,pretty,3);
                    appendStringWithSpace(buffer,"TABLESPACE");
                    appendStringWithSpace(buffer,storageDesign.getFormatedName(ts.getName()));
                }
                // COMPRESS is written only for a positive key-compression value; zero or a
                // negative value means no clause.
                if (lip.getKeyCompression()>0) {
                    appendNewLine(buffer,pretty,3);
                    appendStringWithSpace(buffer,"COMPRESS");
                    appendStringWithSpace(buffer,lip.getKeyCompression());
                }
            }

        }
        // With two elements the output reads roughly ( SUBPARTITION A , SUBPARTITION B ), and this
        // is where the closing bracket is added.
        if (!first) {
            appendStringWithSpace(buffer, ')');
        }
    }

}
