package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.Iterator;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Builds Oracle 10g storage clauses (partitions, subpartitions, LOB and segment storage) for a
 * create-or-rename table script, appending them as text to a shared StringBuffer.
 */
public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {
    
    /**
     * Returns true only when at least one SUBPARTITION entry was written; the caller uses false to
     * fall back to a SUBPARTITIONS count.
     */
    protected boolean appendHashSubPartitions(StringBuffer buffer, StorageObjectCollection subPartitions, PartitionListOraclev10g partitionList, boolean newLines) {
        boolean appendedSubpartition = false;
        
        // Explicit subpartitions are written only when the subpartition storage template is not in
        // use; with the template set to YES nothing is added and false is returned.
        if (!(partitionList.getUseSubpartStorageTemplate().equalsIgnoreCase("YES"))) {
            boolean first = true;
            
            for (Iterator it = subPartitions.iterator(); it.hasNext(); ) {
                HashPartitionOraclev10g subpartition = (HashPartitionOraclev10g)it.next();
                if (first) {
                    appendNewLine(buffer, newLines, 1);
                    appendStringWithSpace(buffer, '(');
                    first = false;
                    appendedSubpartition = true;
                }
                else {
                    appendStringWithSpace(buffer, ',');
                    appendNewLine(buffer, newLines, 1);
                    appendStringWithSpace(buffer, ' ');
                }
                
                appendStringWithSpace(buffer, "SUBPARTITION");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(subpartition.getName()));
                appendPartStorage(buffer, subpartition, newLines);
            }
            
            // The closing parenthesis is added only if at least one subpartition opened the list,
            // so an empty collection leaves the buffer unchanged.
            if (!first) {
                appendStringWithSpace(buffer, ')');
            }
        }

        return appendedSubpartition;
    }
    
    /**
     * Returns true only when at least one PARTITION entry was written; an empty partition
     * collection adds nothing.
     */
    protected boolean appendHashPartitions(StringBuffer buffer, TableProxyOraclev10g dbTableObject, boolean newLines) {
        boolean appendedPartition = false;
        
        boolean first = true;
        for (Iterator it = dbTableObject.getPartitions().iterator(); it.hasNext(); ) {
            HashPartitionOraclev10g partition = (HashPartitionOraclev10g)it.next();
            if (first) {
                appendNewLine(buffer, newLines, 1);
                appendStringWithSpace(buffer, '(');
                appendNewLine(buffer, newLines, 1);
                first = false;
                appendedPartition = true;
            }
            else {
                appendStringWithSpace(buffer, ',');
                appendNewLine(buffer, newLines, 1);
            }
            
            appendStringWithSpace(buffer, "PARTITION");
            appendStringWithSpace(buffer, storageDesign.getFormatedName(partition.getName()));
            if (partition.getTableSpace() != null) {
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(partition.getTableSpace().getName()));
            }
            appendHashPLobItems(buffer, partition, newLines);
        }
        
        // Close the list only when it was opened, keeping the parentheses balanced.
        if (!first) {
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, ')');    
        }
        
        return appendedPartition;
    }
    
    private void appendHashPLobItems(StringBuffer buffer, HashPartitionOraclev10g partition, boolean newLines) {
        // Every LOB item of the whole storage design is scanned for each partition, so the cost
        // grows with partitions times LOB items.
        StorageObjectCollection hashpartitionLobItemCol = ((StorageDesignOraclev10g)partition.getStorageDesign()).getHashPartitionLobItemSet();
        for (Iterator ite = ((HashPartitionLobItemSetOraclev10g) hashpartitionLobItemCol).iterator(); ite.hasNext(); ) {
            HashPartitionLobItemOraclev10g hs = (HashPartitionLobItemOraclev10g) ite.next(); 
            // LOB items are matched to this partition by comparing toString() values
            // case-insensitively, so two partitions whose string forms differ only in case would
            // share each other's LOB clauses.
            if ((hs.getHashPartition() != null) && ((hs.getHashPartition().toString()).equalsIgnoreCase(partition.toString()))) {
                appendNewLine(buffer, newLines, 2);
                // An empty string is passed as storage, so neither the SECUREFILE/BASICFILE check
                // nor the segment-name lookup in appendLobPartitioningStorage can fire; only the
                // item name or its tablespace reaches the output.
                appendLobPartitioningStorage(buffer,hs.getName(), hs.getLobColumn(), "", hs.getTableSpace(), newLines);
            }
        }
    }

    private void appendLobPartitioningStorage(StringBuffer buffer, String name, Object column, Object storage, TableSpaceOracle space, boolean newLines) {
        appendStringWithSpace(buffer, "LOB");
        appendStringWithSpace(buffer, '(');
        String cname = "";
        if (column != null) {
            cname = column.toString();
        }
        if (cname.length() > 0) {
            appendStringWithSpace(buffer, storageDesign.getFormatedName(cname));
        } else {
            // A LOB with no column still gets its "LOB (" and ")" written around an inline error
            // comment, and the global error count is raised so the script run can report it.
            appendNewLine(buffer, newLines, 0);
            buffer.append("--  ERROR: Lob ");       
            buffer.append(name);   
            buffer.append(" has no Column specified");
            CDDLFileMaker.incrementErrors();
        }
        appendStringWithSpace(buffer, ')');
        
        appendStringWithSpace(buffer, "STORE AS");
        if (storage instanceof LobStorageOraclev11g) {
            if (((LobStorageOraclev11g)storage).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                appendStringWithSpace(buffer, "SECUREFILE");
            } else if (((LobStorageOraclev11g)storage).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
                appendStringWithSpace(buffer, "BASICFILE");                                    
            }
        }

        String segmentName = "";
        if (storage instanceof LobStorageOraclev10g) {
            segmentName = ((LobStorageOraclev10g)storage).getLobSegmentName();
        }
        // The segment name wins over the LOB name; the LOB name is used as segment name only when
        // there is neither a segment name nor a tablespace.
        if (!segmentName.equalsIgnoreCase("")) {
            appendStringWithSpace(buffer, storageDesign.getFormatedName(segmentName));            
        }
        else if (space == null) {
            appendStringWithSpace(buffer, storageDesign.getFormatedName(name));            
        }
        
        if (space != null) {
            appendStringWithSpace(buffer, '(');            
            appendStringWithSpace(buffer, "TABLESPACE");
            appendStringWithSpace(buffer, storageDesign.getFormatedName(space.getName()));
            appendStringWithSpace(buffer, ')');
        }
    }

    private void appendLobStorage(StringBuffer buffer, LobStorageOraclev10g lobStorage, boolean newLines) {
        // A null LOB storage writes nothing at all, not even a newline.
        if (lobStorage != null) {
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, "LOB");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormatedName(lobStorage.getColumn()));
            appendStringWithSpace(buffer, ')');
            
            appendStringWithSpace(buffer, "STORE AS");
            if (lobStorage instanceof LobStorageOraclev11g) {
                if (((LobStorageOraclev11g)lobStorage).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                    appendStringWithSpace(buffer, "SECUREFILE");
                } else if (((LobStorageOraclev11g)lobStorage).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
                    appendStringWithSpace(buffer, "BASICFILE");                                    
                }
            }
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, '(');
            appendNewLine(buffer, newLines, 2);

            if (lobStorage.getTableSpace() != null) {
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(lobStorage.getTableSpace().getName()));
                appendNewLine(buffer, newLines, 2);
            }

            appendStringWithSpace(buffer, "STORAGE");
            appendStringWithSpace(buffer, '(');
            appendNewLine(buffer, newLines, 3);
            // INITIAL and NEXT are written only for positive sizes, so zero or negative leaves
            // them out, while PCTINCREASE, MINEXTENTS and MAXEXTENTS are always written.
            if (lobStorage.getSCInitialExtent() > 0) {
                appendStringWithSpace(buffer, "INITIAL");
                appendStringWithSpace(buffer, lobStorage.getSCInitialExtent());
                appendNewLine(buffer, newLines, 3);                
            }
            if (lobStorage.getSCNextExtent() > 0) {
                appendStringWithSpace(buffer, "NEXT");
                appendStringWithSpace(buffer, lobStorage.getSCNextExtent());
                appendNewLine(buffer, newLines, 3);                
            }
            appendStringWithSpace(buffer, "PCTINCREASE");
            appendStringWithSpace(buffer, lobStorage.getSCPctIncrease());
            appendNewLine(buffer, newLines, 3);
            appendStringWithSpace(buffer, "MINEXTENTS");
            appendStringWithSpace(buffer, lobStorage.getSCMinExtents());
            appendNewLine(buffer, newLines, 3);
            appendStringWithSpace(buffer, "MAXEXTENTS");
            appendStringWithSpace(buffer, lobStorage.getSCMaxExtents());
            appendNewLine(buffer, newLines, 3);
            
            appendStringWithSpace(buffer, "FREELISTS");
            appendStringWithSpace(buffer, lobStorage.getSCFreeLists());
            // FREELIST GROUPS is left out at the value 1 or below; for example 1 prints only
            // FREELISTS, while 2 prints both.
            if (lobStorage.getSCFreelistGroups() > 1) {
                appendNewLine(buffer, newLines, 3);
                appendStringWithSpace(buffer, "FREELIST");
                appendStringWithSpace(buffer, "GROUPS");
                appendStringWithSpace(buffer, lobStorage.getSCFreelistGroups());
            }

            appendNewLine(buffer, newLines, 3);            
            appendStringWithSpace(buffer, "BUFFER_POOL");
            appendStringWithSpace(buffer, lobStorage.getSCBufferPool());
            appendNewLine(buffer, newLines, 2);
            appendStringWithSpace(buffer, ')');
            appendNewLine(buffer, newLines, 2);
            
            if (lobStorage.getChunk() > 0) {
                appendStringWithSpace(buffer, "CHUNK");
                appendStringWithSpace(buffer, lobStorage.getChunk());
                appendNewLine(buffer, newLines, 2);                
            }
            // RETENTION and PCTVERSION are mutually exclusive; any value other than RETENTION
            // falls back to PCTVERSION.
            if (lobStorage.getOldVersions().equalsIgnoreCase("RETENTION")) {
                appendStringWithSpace(buffer, "RETENTION");
            }
            else {
                appendStringWithSpace(buffer, "PCTVERSION");
                appendStringWithSpace(buffer, lobStorage.getPCTVersion());
            }
            
            // FREEPOOLS is written only when FREELIST GROUPS was not, that is when groups is 1 or
            // less, so the two clauses never appear together.
            if (lobStorage.getSCFreelistGroups() <= 1 && lobStorage.getFreepools() > 0) {
                appendNewLine(buffer, newLines, 2);
                appendStringWithSpace(buffer, "FREEPOOLS");
                appendStringWithSpace(buffer, lobStorage.getFreepools());
            }
            
            appendNewLine(buffer, newLines, 2);
            if ("ENABLE".equalsIgnoreCase(lobStorage.getStorageInRow())) {
                appendStringWithSpace(buffer, "ENABLE");
            }
            else {
                appendStringWithSpace(buffer, "DISABLE");
            }
            // Appended directly rather than through appendStringWithSpace, so this text follows
            // ENABLE or DISABLE exactly as that helper left the buffer.
            buffer.append("STORAGE IN ROW");
            
            appendNewLine(buffer, newLines, 2);
            appendStringWithSpace(buffer, lobStorage.getCache());
            
            // FILESYSTEM_LIKE_LOGGING is emitted only for SECUREFILE storage; otherwise LOGGING or
            // NOLOGGING is added only when the cache setting is not CACHE, and nothing when
            // logging is neither YES nor NO.
            if ("FILESYSTEM_LIKE_LOGGING".equalsIgnoreCase(lobStorage.getLogging()) &&
            		lobStorage.getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
            	appendStringWithSpace(buffer, "FILESYSTEM_LIKE_LOGGING");                
            } else if ("CACHE".equalsIgnoreCase(lobStorage.getCache()) == false) {
                if ("YES".equalsIgnoreCase(lobStorage.getLogging())) {
                    appendStringWithSpace(buffer, "LOGGING");                
                } else if ("NO".equalsIgnoreCase(lobStorage.getLogging())) {
                    appendStringWithSpace(buffer, "NOLOGGING");                
                }
            }
            
            
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, ')');
        }
    }

    /**
     * The override tablespace, when given, replaces the segment's own; an empty logging string
     * writes no logging clause, "NO" writes NOLOGGING and any other value writes LOGGING.
     */
    private void appendSegment(StringBuffer buffer, SegmentOraclev10g segment, boolean appendPctUsed, boolean newLines, TableSpaceOracle tableSpaceOverride, String logging) {
        if (segment != null) {
            appendNewLine(buffer, newLines, 2);
            appendStringWithSpace(buffer, "PCTFREE");
            appendStringWithSpace(buffer, segment.getPCTFree());
            if (appendPctUsed) {
                appendNewLine(buffer, newLines, 2);
                appendStringWithSpace(buffer, "PCTUSED");
                appendStringWithSpace(buffer, segment.getPCTUsed());
            }

            // INITRANS and MAXTRANS appear only above 1, so 0 and 1 are both left out.
            if (segment.getInitrans() > 1) {
                appendNewLine(buffer, newLines, 2);
                appendStringWithSpace(buffer, "INITRANS");
                appendStringWithSpace(buffer, segment.getInitrans());
            }

            if (segment.getMaxTrans() > 1) {
                appendNewLine(buffer, newLines, 2);
                appendStringWithSpace(buffer, "MAXTRANS");
                appendStringWithSpace(buffer, segment.getMaxTrans());
            }

            if (tableSpaceOverride != null) {
                appendNewLine(buffer, newLines, 2);
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(tableSpaceOverride.getName()));
            } else if (segment.getTableSpace() != null) {
            	appendNewLine(buffer, newLines, 2);
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(segment.getTableSpace().getName()));
            }
            
            if (!"".equals(logging)){
            	appendNewLine(buffer, newLines, 2);
            	if (logging.equalsIgnoreCase("NO")) {
            		appendStringWithSpace(buffer, "NOLOGGING");
            		
            	} else {
            		appendStringWithSpace(buffer, "LOGGING");
            	}
            	
            }

            appendNewLine(buffer, newLines, 2);
            appendStringWithSpace(buffer, "STORAGE");
            appendStringWithSpace(buffer, '(');
            appendNewLine(buffer, newLines, 2);
            if (segment.getSCInitialExtent() > 0) {
                appendStringWithSpace(buffer, "INITIAL");
                appendStringWithSpace(buffer, segment.getSCInitialExtent());
                appendNewLine(buffer, newLines, 2);                
            }
            if (segment.getSCNextExtent() > 0) {
                appendStringWithSpace(buffer, "NEXT");
                appendStringWithSpace(buffer, segment.getSCNextExtent());
                appendNewLine(buffer, newLines, 2);                
            }
            appendStringWithSpace(buffer, "PCTINCREASE");
            appendStringWithSpace(buffer, segment.getSCPctIncrease());
            appendNewLine(buffer, newLines, 2);

            appendStringWithSpace(buffer, "MINEXTENTS");
            appendStringWithSpace(buffer, segment.getSCMinExtents());
            appendNewLine(buffer, newLines, 2);

            appendStringWithSpace(buffer, "MAXEXTENTS");
            appendStringWithSpace(buffer, segment.getSCMaxExtents());
            
            appendNewLine(buffer, newLines, 2);
            appendStringWithSpace(buffer, "FREELISTS");
            appendStringWithSpace(buffer, segment.getSCFreeLists());

            appendNewLine(buffer, newLines, 2);
            appendStringWithSpace(buffer, "FREELIST");
            appendStringWithSpace(buffer, "GROUPS");
            appendStringWithSpace(buffer, segment.getSCFreelistGroups());

            appendNewLine(buffer, newLines, 2);
            appendStringWithSpace(buffer, "BUFFER_POOL");
            appendStringWithSpace(buffer, segment.getSCBufferPool());
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, ')');
        }
    }

	protected void appendListSubPartitions(StringBuffer buffer, StorageObjectCollection partitionspartitionsList, boolean newLines) {
        // An empty list writes no parentheses at all; otherwise every entry gets its own VALUES
        // list and storage, separated by commas.
        if (partitionspartitionsList.size() > 0) {
            boolean first = true;
            Iterator it = partitionspartitionsList.iterator();
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, '(');
            
            while (it.hasNext()) {
                ListStorageTemplatePartitionOraclev10g subpartition = (ListStorageTemplatePartitionOraclev10g)it.next();
                if (first) {
                    first = false;
                } else {
                    appendStringWithSpace(buffer, ',');
                }

                appendNewLine(buffer, newLines, 2);
                appendStringWithSpace(buffer, "SUBPARTITION");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(subpartition.getName()));
                appendStringWithSpace(buffer, "VALUES");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, subpartition.getValueList());
                appendStringWithSpace(buffer, ')');
                appendPartStorage(buffer, subpartition, newLines);
            }
            
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, ')');
        }
    }
    
    /**
     * Only HASH and LIST subpartition types write anything here, and only for PartitionOraclev10g
     * partitions; any other type or partition class leaves the buffer unchanged.
     */
    protected void appendSubPartitions(StringBuffer buffer, AbstractStorageObjectOracle partition, PartitionListOraclev10g partitionList, boolean newLines) {
        if (partitionList.getSubpartitionType().equalsIgnoreCase("HASH")) {
            if (partition instanceof PartitionOraclev10g) {
                PartitionOraclev10g ptn = (PartitionOraclev10g) partition;
                // When no explicit hash subpartitions were written, a positive subpartition count
                // is written instead, for example SUBPARTITIONS 4.
                if (appendHashSubPartitions(buffer, ptn.getPartitions(), partitionList, newLines) == false) {
                    if (ptn.getSubPartitionsQuantity() > 0) {
                        appendNewLine(buffer, newLines, 1);
                        appendStringWithSpace(buffer, "SUBPARTITIONS");
                        appendStringWithSpace(buffer, ptn.getSubPartitionsQuantity());
                        // STORE IN is added only when the tablespace string is non-empty; the list
                        // itself comes from the full tablespace collection.
                        if ("".equalsIgnoreCase(ptn.getSubPartitionsTableSpaces()) == false) {
                            appendNewLine(buffer, newLines, 1);
                            appendStringWithSpace(buffer, "STORE IN");
                            appendStringWithSpace(buffer, '(');
                            appendStringWithSpace(buffer, storageDesign.getFormattedNameList(ptn.getAllSubPartitionsTableSpaces()));
                            appendStringWithSpace(buffer, ')');
                        }
                    }
                }
            }
        }
        else if (partitionList.getSubpartitionType().equalsIgnoreCase("LIST")) {
            if (partition instanceof PartitionOraclev10g) {
                appendListSubPartitions(buffer, ((PartitionOraclev10g)partition).getListPartitions(), newLines);
            }
        }
        
    }
    

}
