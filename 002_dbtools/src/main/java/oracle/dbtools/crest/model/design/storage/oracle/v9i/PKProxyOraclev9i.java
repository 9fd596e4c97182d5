/*
 * Holds the Oracle 9i storage settings for a primary key's constraint and index: sort order,
 * statistics, how the index is created, an optional create-index text and an optional global
 * partition list. The choice setters check their values and silently ignore anything else, and
 * each accepted change calls fireDataFieldChange. The using-index choice and the attached global
 * partition list together decide whether the inherited partitions collection may create elements,
 * and any other choice than GLOBAL PARTITIONED empties it. copy pushes these settings onto the
 * matching proxy in another storage design. It creates placeholder objects there for anything it
 * cannot find by name or id.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.PKPropertyDialogOraclev9i;

public class PKProxyOraclev9i extends PKProxyOracle {
    /**
     * Stored as given with no validation; empty until set.
     */
    private String createIndexStatement = "";
    public static final String NO = "NO";
    public static final String SORTED = "SORTED";
    public static final String REVERSE = "REVERSE";
    public static final String LOCAL_PARTITIONED = "LOCAL PARTITIONED";
    public static final String GLOBAL_PARTITIONED = "GLOBAL PARTITIONED";
    public static final String BY_INDEX_NAME = "BY INDEX NAME";
    public static final String BY_CREATE_INDEX_STATEMENT = "BY CREATE INDEX STATEMENT";
    /**
     * Allowed indexSort values; checkIndexSort matches them exactly, so case matters and "sorted"
     * is rejected.
     */
    private static final String[] INDEX_SORT = {
        NO, SORTED, REVERSE
    };
    /**
     * Built on the first check and then shared by all instances.
     */
    private static Set indexSortSet = null;
    /**
     * Defaults are SORTED for indexSort and NO for computeStatistics and usingIndex.
     */
    private String indexSort = SORTED;
    private String computeStatistics = NO;
    /**
     * Allowed usingIndex values, matched case-sensitively by checkUsingIndex; only GLOBAL
     * PARTITIONED lets the partitions collection create elements.
     */
    private static final String[] USING_INDEX = {
        NO, LOCAL_PARTITIONED, GLOBAL_PARTITIONED, BY_INDEX_NAME, BY_CREATE_INDEX_STATEMENT
    };
    private static Set usingIndexSet = null;
    private String usingIndex = NO;

    public PKProxyOraclev9i(Index pk, StorageDesign sd) {
        super(pk, sd);
    }

    public PKProxyOraclev9i(Design design, String schema, String table, StorageDesign sd) {
        super(design, schema, table, sd);
    }

    @Override
        public void showPropertyDialog() {
        // Skipped while isDialogVisible reports a dialog already open, so repeated calls don't
        // open a second one.
        if (!isDialogVisible()) {
            new PKPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    @Override
    public void setIndexGlobalPL(IndexGlobalPartitionsListOracle indexGlobalPL) {
        // Replacing one list with a different one drops the partitions taken from the old list and
        // blocks creation; setting the same list again, or setting one where there was none, skips
        // this.
        if (this.indexGlobalPartitionList != null && this.indexGlobalPartitionList != indexGlobalPL) {
            partitions.removeAll();
            partitions.setForbiddenCreateElement(true);
        } 
        this.indexGlobalPartitionList = indexGlobalPL;
        if (this.indexGlobalPartitionList != null) {
            // Links the list back to this proxy before the check below reads the list's index.
            this.indexGlobalPartitionList.setIndex(this);
            partitions.setLogicalParent(indexGlobalPL);
            // The list's index must be a PKProxyOracle or this cast fails. Only a GLOBAL
            // PARTITIONED index pulls in the design's global index partitions and allows more to
            // be created; any other choice leaves the collection empty and locked.
            if ((((PKProxyOracle)indexGlobalPL.getIndex()).getUsingIndex()).equalsIgnoreCase(GLOBAL_PARTITIONED)) {
                addIGPFromDesign(((StorageDesignOracle) getStorageDesign()).getIndexGlobalPartitionSet());
                partitions.setForbiddenCreateElement(false);
            } else {
                partitions.removeAll();    
                partitions.setForbiddenCreateElement(true);
            }
        }
        // Fires even when the list is null or unchanged.
        fireDataFieldChange();
    }

    public static String[] getIndexSortChoices() {
        return INDEX_SORT;
    }

    private boolean checkIndexSort(String indexSort) {
        if (indexSortSet == null) {
            indexSortSet = new HashSet();
            indexSortSet.addAll(Arrays.asList(getIndexSortChoices()));
        }
        return indexSortSet.contains(indexSort);
    }

    @Override
        public void setIndexSort(String indexSort) {
        // An unlisted value, null included, leaves indexSort unchanged and fires nothing.
        if (checkIndexSort(indexSort)) {
            this.indexSort = indexSort;
            fireDataFieldChange();
        }
    }

    @Override
        public String getIndexSort() {
        return indexSort;
    }

    public String getCreateIndexStatement() {
        return createIndexStatement;
    }

    public void setCreateIndexStatement(String createIndexStatement) {
        // There is no check and no equality test, so every call fires a change, even with the same
        // text.
        this.createIndexStatement = createIndexStatement;
        fireDataFieldChange();
    }

    @Override
        public String getComputeStatistics() {
        return computeStatistics;
    }

    @Override
        public void setComputeStatistics(String computeStatistics) {
        // Only values that ConstantsOracle.checkYesNo accepts are stored; others are ignored
        // without notice.
        if (ConstantsOracle.checkYesNo(computeStatistics)) {
            this.computeStatistics = computeStatistics;
            fireDataFieldChange();
        }
    }

    public static String[] getUsingIndexChoices() {
        return USING_INDEX;
    }

    private boolean checkUsingIndex(String usingIndex) {
        if (usingIndexSet == null) {
            usingIndexSet = new HashSet();
            usingIndexSet.addAll(Arrays.asList(getUsingIndexChoices()));
        }
        return usingIndexSet.contains(usingIndex);
    }

    @Override
        public void setUsingIndex(String usingIndex) {
        if (checkUsingIndex(usingIndex)) {
            this.usingIndex = usingIndex;
            // Case-insensitive here, though the check above already required the exact text.
            if (this.usingIndex.equalsIgnoreCase(GLOBAL_PARTITIONED)) {
                partitions.setForbiddenCreateElement(false);
            } else {
                // Any other choice locks the collection and discards its partitions, so switching
                // from GLOBAL PARTITIONED to NO and back does not bring them back.
                partitions.setForbiddenCreateElement(true);
                partitions.removeAll();
            } 
            fireDataFieldChange();
        }
    }

    @Override
        public String getUsingIndex() {
        return usingIndex;
    }

    /**
     * The destination primary key is found by name in the target's global index set, and its proxy
     * is then found by that index's object ID.
     */
    @Override
    public void copy(StorageDesign toSD) {
        // find destination PK proxy for PK
        Index pk = (Index) toSD.getPhysicalDesign().getTableSet().getGlobalIndexSet().getByName(getObject().getName());
        PKProxyOraclev9i pkProxy = null;
        RelationalObjectProxy proxy = ((StorageDesignOraclev9i)toSD).getPKProxySet().getProxy(pk.getObjectID());
        // A raw source copies nothing, even when the destination proxy exists.
        if (proxy != null && isRawObject() == false) {
            pkProxy = (PKProxyOraclev9i) proxy;
        }
        if (pkProxy != null) {
            pkProxy.setName(getName());
            pkProxy.setDeferrable(getDeferrable());
            pkProxy.setInitially(getInitially());
            pkProxy.setEnable(getEnable());
            pkProxy.setValidate(getValidate());
            // Copied before the global partition list is attached, because setIndexGlobalPL reads
            // the using-index value of the list's index, which is set to pkProxy just before that
            // call.
            pkProxy.setUsingIndex(getUsingIndex());
            if (getExceptionsTable() != null) {
                // The exceptions table is matched by object ID; if it is absent, a proxy is
                // created from the same table object and flagged raw as a placeholder.
                TableProxyOraclev9i exTabProxy = (TableProxyOraclev9i)((StorageDesignOraclev9i)toSD).getTableProxySet().getProxy(getExceptionsTable().getObjectID());
                if (exTabProxy == null) {
                    exTabProxy = (TableProxyOraclev9i) ((TableProxySetOraclev9i)((StorageDesignOraclev9i)toSD).getTableProxySet()).
                        createProxy(this.getExceptionsTable().getObject());
                    exTabProxy.setName(getName());
                    exTabProxy.setRawObject(true);
                    pkProxy.setExceptionsTable(exTabProxy);
                } else {
                    pkProxy.setExceptionsTable(exTabProxy);
                }
            }
            if(getIndexGlobalPL() != null) {
                // Global partition lists, segments and tablespaces are matched by name instead; a
                // missing one is created with only its name copied and is flagged raw.
                IndexGlobalPartitionsListOraclev9i igpl = (IndexGlobalPartitionsListOraclev9i)((StorageDesignOraclev9i)toSD).getIndexGlobalPartitionsListSet().getByName(
                    getIndexGlobalPL().getName());
                if (igpl == null) {
                    igpl = (IndexGlobalPartitionsListOraclev9i) ((StorageDesignOraclev9i)toSD).
                        getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
                    // The new list is named after the source list, so a later copy finds it.
                    igpl.setName(getIndexGlobalPL().getName());
                    igpl.setRawObject(true);
                    igpl.setIndex(pkProxy);
                    pkProxy.setIndexGlobalPL(igpl);
                } else {
                    igpl.setIndex(pkProxy);
                    pkProxy.setIndexGlobalPL(igpl);
                }
            }
            if (getIndexSegment() != null) {
                SegmentOraclev9i s = (SegmentOraclev9i)((StorageDesignOraclev9i)toSD).getSegmentSet().getByName(getIndexSegment().getName());
                if (s == null) {
                    s = (SegmentOraclev9i)((StorageDesignOraclev9i)toSD).getSegmentSet().createSegment();
                    s.setName(getIndexSegment().getName());
                    s.setRawObject(true);
                    pkProxy.setIndexSegment(s);
                } else {
                    pkProxy.setIndexSegment(s);
                }
            }
            pkProxy.setIndexSort(getIndexSort());
            if (getTableSpace() != null) {
                TableSpaceOraclev9i ts = (TableSpaceOraclev9i)((StorageDesignOraclev9i)toSD).getTableSpaceSet().getByName(getTableSpace().getName());
                if (ts == null) {
                    ts = (TableSpaceOraclev9i) ((StorageDesignOraclev9i)toSD).getTableSpaceSet().createTableSpace();
                    ts.setName(getTableSpace().getName());
                    ts.setRawObject(true);
                    pkProxy.setTableSpace(ts);
                } else {
                    pkProxy.setTableSpace(ts);
                }
            }
            pkProxy.setLogging(getLogging());
            pkProxy.setComment(getComment());
            pkProxy.setCommentInRDBMS(getCommentInRDBMS());
            // Only the destination proxy loses the raw flag; placeholders created above stay raw.
            pkProxy.setRawObject(false);
        }
    }
}
