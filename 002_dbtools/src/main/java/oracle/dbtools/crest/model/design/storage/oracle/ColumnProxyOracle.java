/*
 * Holds the Oracle storage settings for one relational column. These cover the column's constraint
 * state, a second set of the same settings for its not-null constraint, a default value, a
 * with-rowid flag and an auto-increment user. Several getters read live from the wrapped Column,
 * its containing Table and that table's proxy in the storage design. The setters test values
 * against the YES/NO or IMMEDIATE/DEFERRED sets and silently ignore anything else.
 * getPositionInCluster only returns what the most recent getCluster call stored, so getCluster
 * must run first.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ColumnPropertyDialogOraclev9i;

public class ColumnProxyOracle extends ColumnProxy {
    /**
     * 1-based position of this column in its table's cluster column list, as found by getCluster;
     * 0 means not found or not yet looked up.
     */
    private int position = 0;
    /**
     * Empty here means "no proxy-level default", which makes getDefaultValue fall back to the
     * column's own default.
     */
    private String defaultValue = "";
    private String deferrable = ConstantsOracle.NO;

    public static final String IMMEDIATE = "IMMEDIATE";
    public static final String DEFERRED = "DEFERRED";
    private static final String[] INITIALLY = { IMMEDIATE, DEFERRED };
    /**
     * Built on the first checkInitially call and shared by every instance.
     */
    private static Set initiallySet = null;
    private String initially = INITIALLY[0];
    private String enable = ConstantsOracle.YES;
    private String validate = ConstantsOracle.YES;
    private TableProxyOracle exceptionsTable = null;

    private NotNullConstraintOracle notNullConstraintOracle = null;
    private String nncInitially = INITIALLY[0];
    private String nncDeferrable = ConstantsOracle.NO;
    private String nncEnable = ConstantsOracle.YES;
    private String nncValidate = ConstantsOracle.YES;
    private String nncRely = ConstantsOracle.NO;
    private TableProxyOracle nncExceptionsTable = null;
    private String nncName = "";

    protected String withRowId = ConstantsOracle.NO;

    protected UserOracle autoIncrementUser;

    /**
     * Only stored and returned by this class; nothing here sets it automatically.
     */
    private boolean notNullConstraintNameChanged = false;

    public ColumnProxyOracle(Column column, StorageDesign parent) {
        super(column, parent);
    }

    public ColumnProxyOracle(Design design, String data, String key, StorageDesign parent) {
        super(design, data, key, parent);
    }

    public String getComments() {
        return getColumn().getComment();
    }

    public boolean getNullsAllowed() {
        return getColumn().getNullsAllowed();
    }

    /**
     * Converts the table's 0-based index into a 1-based column number, so the third column (index
     * 2) gives 3; the container must be a Table or the cast throws.
     */
    public int getColno() {
        Column col = getColumn();
        Table tab = ((Table) col.getContainer());
        int cno = 1 + tab.getIndexOf(col);
        return cno;
    }

    // Retrieve the name of the cluster.  While we are at it, also ensure we
    // know the position in the cluster of the column.
    //
    public String getCluster() {
        Column column = getColumn();
        Table table = ((Table) column.getContainer());

        // The cluster column list is a comma-separated string of column object IDs; each token is
        // trimmed and compared case-insensitively, so for "C1, C2, C3" the column with ID c2 gets
        // position 2.
        TableProxyOracle tableProxy = (TableProxyOracle) getStorageDesign()
                .getTableProxySet().getProxy(table.getObjectID());
        StringTokenizer tokens = new StringTokenizer(tableProxy.getClusterColumns(), ",");
        int colno = 0;

        while (tokens.hasMoreTokens()) {
            colno++;
            String colid = tokens.nextToken().trim();
            if (colid.equalsIgnoreCase(column.getObjectID())) {
                position = colno;
                return tableProxy.getCluster().getName();
            }
        }
        // On no match the cached position is reset so a stale value from an earlier lookup is not
        // returned.
        position = 0;
        return "";
    }

    public TableProxyOracle getTableProxy() {
        Column column = getColumn();
        Table table = ((Table) column.getContainer());
        // Same lookup getCluster uses: the table proxy is keyed by the table's object ID in the
        // storage design's table proxy set.
        TableProxyOracle tableProxy = (TableProxyOracle) getStorageDesign()
                .getTableProxySet().getProxy(table.getObjectID());
        return tableProxy;
    }

    public int getPositionInCluster() {
        return position;
    }

    public void changed(DesignObject source, ObjectChangeEvent event) {
        // Lets the base class handle the change first, then passes the same event on through
        // fireChangeNoDirty.
        super.changed(source, event);
        fireChangeNoDirty(event);
    }

    public void showPropertyDialog() {
        // Opens a new dialog only when none is already visible, so repeated requests do not stack
        // dialogs.
        if (!isDialogVisible()) {
            new ColumnPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    public void setDefaultValue(String s) {
        // Compares against the effective value, which may be the column's default, so setting a
        // value equal to that default stores nothing and fires no change.
        String old = this.getDefaultValue();
        if (old != null && !old.equals(s)) {
            defaultValue = s;
            fireDataFieldChange();
        }
    }

    public String getDefaultValue() {
        // The comparison with the empty constant catches "" only; null and "" both fall back to
        // the column's default.
        if (defaultValue == null || ConstantsOracle.EMPTY_STRING.equalsIgnoreCase(defaultValue)) {
            return this.getColumn().getDefaultValue();
        } else {
            return defaultValue;
        }
    }

    public static String[] getInitiallyChoices() {
        return INITIALLY;
    }

    protected boolean checkInitially(String s) {
        // Matching is exact and case-sensitive: "DEFERRED" passes, "deferred" and null do not.
        if (initiallySet == null) {
            initiallySet = new HashSet();
            initiallySet.addAll(Arrays.asList(getInitiallyChoices()));
        }
        return initiallySet.contains(s);
    }

    public void setInitially(String s) {
        // A value outside IMMEDIATE/DEFERRED is dropped without any error or event.
        if (checkInitially(s)) {
            initially = s;
            fireDataFieldChange();
        }
    }

    public String getInitially() {
        return initially;
    }

    public void setDeferrable(String s) {
        if (ConstantsOracle.checkYesNo(s)) {
            deferrable = s;
            fireDataFieldChange();
        }
    }

    public String getDeferrable() {
        return deferrable;
    }

    public void setEnable(String s) {
        if (ConstantsOracle.checkYesNo(s)) {
            enable = s;
            fireDataFieldChange();
        }
    }

    public String getEnable() {
        return enable;
    }

    public void setValidate(String s) {
        if (ConstantsOracle.checkYesNo(s)) {
            validate = s;
            fireDataFieldChange();
        }
    }

    public String getValidate() {
        return validate;
    }

    public TableProxyOracle getExceptionsTable() {
        return exceptionsTable;
    }

    public void setExceptionsTable(TableProxyOracle proxy) {
        // Accepts any proxy, including null, and always fires a change.
        exceptionsTable = proxy;
        fireDataFieldChange();
    }

    public String getWithRowId() {
        return withRowId;
    }

    public void setWithRowId(String s) {
        if (ConstantsOracle.checkYesNo(s)) {
            withRowId = s;
            fireDataFieldChange();
        }
    }

    public int getMaxNameLength() {
        return 30;
    }

    public NotNullConstraintOracle getNotNullConstraintOracle() {
        return notNullConstraintOracle;
    }

    /**
     * Registers the constraint with the table proxy only when both it and the constraint are
     * non-null; otherwise the field is just stored.
     */
    public void setNotNullConstraintOracle(NotNullConstraintOracle newValue) {
        notNullConstraintOracle = newValue;
        if (getTableProxyR() != null && notNullConstraintOracle != null) {
            getTableProxyR().addObject(notNullConstraintOracle);
        }
    }

    public String getNncDeferrable() {
        return nncDeferrable;
    }

    /**
     * The nnc setters validate like the plain ones but fire no data-field change event, unlike
     * setDeferrable and its siblings.
     */
    public void setNncDeferrable(String s) {
        if (ConstantsOracle.checkYesNo(s))
            nncDeferrable = s;
    }

    public String getNncEnable() {
        return nncEnable;
    }

    public void setNncEnable(String s) {
        if (ConstantsOracle.checkYesNo(s))
            nncEnable = s;
    }

    public TableProxyOracle getNncExceptionsTable() {
        return nncExceptionsTable;
    }

    public void setNncExceptionsTable(TableProxyOracle proxy) {
        nncExceptionsTable = proxy;
    }

    public String getNncInitially() {
        return nncInitially;
    }

    public void setNncInitially(String s) {
        if (checkInitially(s))
            nncInitially = s;
    }

    public String getNncRely() {
        return nncRely;
    }

    public void setNncRely(String s) {
        if (ConstantsOracle.checkYesNo(s))
            nncRely = s;
    }

    public String getNncValidate() {
        return nncValidate;
    }

    public void setNncValidate(String s) {
        if (ConstantsOracle.checkYesNo(s))
            nncValidate = s;
    }

    public String getNncName() {
        return nncName;
    }

    public void setNncName(String s) {
        // Stored as given, with no validation and no change event.
        nncName = s;
    }

    public boolean isTopLevelObject() {
        return false;
    }

    public UserOracle getAutoIncrementUser() {
        return autoIncrementUser;
    }

    public void setAutoIncrementUser(UserOracle newValue) {
        autoIncrementUser = newValue;
    }

    public boolean isNotNullConstraintNameChanged() {
        return notNullConstraintNameChanged;
    }

    public void setNotNullConstraintNameChanged(boolean newValue) {
        notNullConstraintNameChanged = newValue;
    }
}
