/*
 * Writes the subpartition part of a local index's DDL for Oracle 11g models, on top of the 10g
 * index writer. The overridden appendIndexSubPartitions picks the subpartition collection from two
 * things: the subpartition type of the partition list and the concrete class of the partition.
 * Hash subpartitions go to the inherited hash writer, list subpartitions to the inherited
 * appendListSubPartitions, and range subpartitions to the private range writer. All text is
 * appended to the caller's StringBuffer.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v11g;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;

public class SSBIndexOraclev11g extends SSBIndexOraclev10g {

    /**
     * Only PartitionOraclev11g and ListPartitionOraclev11g partitions produce output; for any
     * other partition class each branch writes nothing. A subpartition type other than HASH, LIST
     * or RANGE, compared ignoring case, also writes nothing.
     */
    protected void appendIndexSubPartitions(StringBuffer stringBuffer, IndexProxyOracle index,
                            PartitionListOraclev10g partitionlist, AbstractStorageObjectOracle part,
                            String aoStoreIn, boolean javadocMode) {

        String subPartType = partitionlist.getSubpartitionType();
        if (subPartType.equalsIgnoreCase("HASH")) {
            StorageObjectCollection subParts = null;
            // Plain partitions keep hash subpartitions in getPartitions, while list partitions
            // hold them in a separate getHashSubpartitions collection.
            if (part instanceof PartitionOraclev11g){
            	subParts = ((PartitionOraclev11g)part).getPartitions();
            } else if(part instanceof ListPartitionOraclev11g){
            	subParts = ((ListPartitionOraclev11g)part).getHashSubpartitions();
            }

            // The STORE IN fallback is written only when a collection was found and the inherited
            // appendHashSubPartitions returns false; a null collection skips both. A blank or
            // all-space aoStoreIn adds nothing after trimming, otherwise it is written verbatim
            // inside parentheses on a new line.
            if (subParts != null && !appendHashSubPartitions(stringBuffer, index, subParts, javadocMode)) {
                if (!"".equalsIgnoreCase(aoStoreIn.trim())) {
                    appendNewLine(stringBuffer, javadocMode, 1);
                    appendStringWithSpace(stringBuffer, "STORE IN");

                    appendStringWithSpace(stringBuffer, '(');
                    appendStringWithSpace(stringBuffer, aoStoreIn);
                    appendStringWithSpace(stringBuffer, ')');
                }
            }
        } else if (subPartType.equalsIgnoreCase("LIST")) {
        	if(part instanceof PartitionOraclev11g){
        		PartitionOraclev11g partitionOraclev11gr1 =
                    (PartitionOraclev11g)part;
                appendListSubPartitions(stringBuffer, index, partitionOraclev11gr1.getListPartitions(),
                                        javadocMode);
        	} else if(part instanceof ListPartitionOraclev11g){
        		ListPartitionOraclev11g listPartitionOraclev11gr1 =
                    (ListPartitionOraclev11g)part;
                appendListSubPartitions(stringBuffer, index, listPartitionOraclev11gr1.getListSubpartitions(),
                                        javadocMode);
        	}
        } else if (subPartType.equalsIgnoreCase("RANGE")) {
        	if(part instanceof PartitionOraclev11g){
        		PartitionOraclev11g partitionOraclev11gr1 =
                    (PartitionOraclev11g)part;
                appendRangeSubPartitions(stringBuffer, index, partitionOraclev11gr1.getRangeSubpartitions(),
                                        javadocMode);
        	} else if(part instanceof ListPartitionOraclev11g){
        		ListPartitionOraclev11g listPartitionOraclev11gr1 =
                    (ListPartitionOraclev11g)part;
                appendRangeSubPartitions(stringBuffer, index, listPartitionOraclev11gr1.getRangeSubpartitions(),
                                        javadocMode);
        	}
        }

    }

    /**
     * Writes the subpartitions in the collection's own iteration order. The opening parenthesis
     * goes before the first element, so an empty collection writes nothing, and the closing one is
     * added only if something was opened. Each element must be a PartitionOraclev11g or the cast
     * throws.
     */
    private void appendRangeSubPartitions(StringBuffer stringBuffer, IndexProxyOracle index,
                                          StorageObjectCollection subParts, boolean javadocMode) {
        boolean first = true;
        Iterator it = subParts.iterator();
        while (it.hasNext()) {
            PartitionOraclev11g subPart = (PartitionOraclev11g)it.next();
            if (first) {
                appendNewLine(stringBuffer, javadocMode, 1);
                appendStringWithSpace(stringBuffer, '(');
                first = false;
            } else {
                appendStringWithSpace(stringBuffer, ',');
            }
            appendNewLine(stringBuffer, javadocMode, 2);
            appendStringWithSpace(stringBuffer, "SUBPARTITION");

            // index-local properties override the table subpartition's name
            LocalIndexProperties chil = getPropsForIndex(index, subPart);
            // An index-local name is used only when local properties exist and the name is not
            // empty; otherwise the table subpartition's own name is written.
            if (chil != null && !"".equalsIgnoreCase(chil.getPartitionName())) {

                appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(chil.getPartitionName()));
            } else
                appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(subPart.getName()));
            // TABLESPACE and COMPRESS come only from the index-local properties, so a subpartition
            // without them gets just its name. A key compression of 0 or less writes no COMPRESS,
            // while 2 writes COMPRESS 2.
            if (chil != null) {
                TableSpaceOracle ts = chil.getTableSpace();
                if (ts != null) {
                    appendNewLine(stringBuffer, javadocMode, 3);
                    appendStringWithSpace(stringBuffer, "TABLESPACE");
                    appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(ts.getName()));
                }
                if (chil.getKeyCompression() > 0) {
                    appendNewLine(stringBuffer, javadocMode, 3);
                    appendStringWithSpace(stringBuffer, "COMPRESS");
                    appendStringWithSpace(stringBuffer, chil.getKeyCompression());
                }
            }
        }
        if (!first) {
            appendStringWithSpace(stringBuffer, ')');
        }
    }

}
