/*
 * Holds the 9i storage settings of a unique constraint: index sort order, how its index is
 * supplied, and an optional CREATE INDEX statement. The two choice setters check values against
 * fixed arrays through sets built lazily on first use; a rejected value changes nothing and fires
 * no event. setUsingIndex also controls the inherited partitions set, allowing partitions only for
 * GLOBAL_PARTITIONED.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.UniqueConstraintPropertyDialogOraclev9i;

/**
 * Storage properties of a unique constraint in the 9i storage model: index sort order, how its
 * index is supplied, and its global index partitions, as for the 9i primary key.
 */
public class UniqueOraclev9i extends UniqueOracle {

    public static final String NO = "NO";
    public static final String SORTED = "SORTED";
    public static final String REVERSE = "REVERSE";
    public static final String LOCAL_PARTITIONED = "LOCAL PARTITIONED";
    public static final String GLOBAL_PARTITIONED = "GLOBAL PARTITIONED";
    public static final String BY_INDEX_NAME = "BY INDEX NAME";
    public static final String BY_CREATE_INDEX_STATEMENT = "BY CREATE INDEX STATEMENT";

    /**
     * Returned directly by getIndexSortChoices, so this array is also the list offered to callers.
     */
    private static final String[] INDEX_SORT = {
        NO, SORTED, REVERSE
    };
    /**
     * Built on the first setIndexSort call and shared by all instances; lookups are exact and case
     * sensitive, so "sorted" is rejected.
     */
    private static Set indexSortSet = null;
    /**
     * Starts as SORTED, a value inside INDEX_SORT, so the getter never returns a value the setter
     * would refuse.
     */
    private String indexSort = SORTED;

    /**
     * Only GLOBAL_PARTITIONED lets partitions be created for this constraint.
     */
    private static final String[] USING_INDEX = {
        NO, LOCAL_PARTITIONED, GLOBAL_PARTITIONED, BY_INDEX_NAME, BY_CREATE_INDEX_STATEMENT
    };
    private static Set usingIndexSet = null;
    /**
     * Starts as NO; the constructors shown do not touch the partitions set, so its starting state
     * is whatever the superclass gives it.
     */
    private String usingIndex = NO;

    /**
     * Stored as given, with no check against usingIndex.
     */
    private String createIndexStatement = "";

    public UniqueOraclev9i(Index index, StorageDesign storageDesign) {
        super(index, storageDesign);
    }

    public UniqueOraclev9i(Design design, String name, String comment, StorageDesign storageDesign) {
        super(design, name, comment, storageDesign);
    }

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            new UniqueConstraintPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    public static String[] getIndexSortChoices() {
        return INDEX_SORT;
    }

    /**
     * A value outside INDEX_SORT is ignored silently.
     */
    public void setIndexSort(String indexSort) {
        if (indexSortSet == null) {
            indexSortSet = new HashSet(Arrays.asList(INDEX_SORT));
        }
        // Example: setIndexSort("REVERSE") stores the value and fires a change;
        // setIndexSort("DESC") leaves the old value and fires nothing.
        if (indexSortSet.contains(indexSort)) {
            this.indexSort = indexSort;
            fireDataFieldChange();
        }
    }

    public String getIndexSort() {
        return indexSort;
    }

    public static String[] getUsingIndexChoices() {
        return USING_INDEX;
    }

    /**
     * A value outside USING_INDEX is ignored silently; any other than GLOBAL_PARTITIONED drops the
     * partitions.
     */
    public void setUsingIndex(String usingIndex) {
        if (usingIndexSet == null) {
            usingIndexSet = new HashSet(Arrays.asList(USING_INDEX));
        }
        // The set match is case sensitive, so the case-insensitive test below only ever sees an
        // exact value from USING_INDEX.
        if (usingIndexSet.contains(usingIndex)) {
            this.usingIndex = usingIndex;
            if (GLOBAL_PARTITIONED.equalsIgnoreCase(usingIndex)) {
                partitions.setForbiddenCreateElement(false);
            } else {
                // Example: moving from GLOBAL PARTITIONED to BY INDEX NAME blocks new partitions
                // and removes the existing ones. Moving back allows creation again, but the
                // removed partitions do not return; the removal also runs when the old value was
                // already something other than GLOBAL PARTITIONED.
                partitions.setForbiddenCreateElement(true);
                partitions.removeAll();
            }
            fireDataFieldChange();
        }
    }

    public String getUsingIndex() {
        return usingIndex;
    }

    public String getCreateIndexStatement() {
        return createIndexStatement;
    }

    public void setCreateIndexStatement(String createIndexStatement) {
        // Not checked against usingIndex; the statement is kept whatever index choice is set.
        this.createIndexStatement = createIndexStatement;
        fireDataFieldChange();
    }
}
