/*
 * Holds the SQL Server settings of one relational column and opens their property dialog. The
 * default, the identity values, ROWGUIDCOL, the collation and the extended properties are stored
 * here. The computed flag and the formula are read from the column until their changed flag is
 * set. The extended properties live in an InlineList, and props holds a text copy of it that is
 * refreshed after each change. Most setters fire a data field change; the changed-flag setters and
 * clear fire nothing.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.ColumnProxyPropertyDialogSqlServer;

/**
 * SQL Server storage settings for one relational column: its default (a value or a bound default
 * object), identity (seed, increment, for replication), ROWGUIDCOL, computed formula, collation
 * and extended properties. Computed and formula come from the column unless changed here.
 */
public class ColumnProxySqlServer extends ColumnProxy {
    private String defaultValue = "";
    private boolean defineDefault = false;
    private DefaultSqlServer defaultObject = null;
    private boolean asIdentity = false;
    /**
     * Set only through its own setter, which fires no change event; getAsIdentity returns
     * asIdentity whatever this flag holds.
     */
    private boolean asIdentityChanged = false;
    /**
     * Kept as text while the increment is an int; both start at 1.
     */
    private String identitySeed = "1";
    private int identityIncrement = 1;
    /**
     * Only the YES or NO values that ConstantsSqlServer.checkYesNo accepts are stored here;
     * rowGuidCol follows the same rule.
     */
    private String identityForReplication = ConstantsSqlServer.NO;
    private String rowGuidCol = ConstantsSqlServer.NO;
    private boolean computed = false;
    private boolean computedChanged = false;
    private String formula = "";
    private boolean formulaChanged = false;
    private String collation = "";
    private String props = "";
    /**
     * Stays null until getExtPropsSet or recreateExtPropertiesSet first creates it.
     */
    private InlineList extPropsSet = null;

    public ColumnProxySqlServer(Column column, StorageDesign parent) {
        super(column, parent);
    }

    public ColumnProxySqlServer(Design design, String id, String name, StorageDesign parent) {
        super(design, id, name, parent);
    }

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            new ColumnProxyPropertyDialogSqlServer(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    public TableProxySqlServer getTableProxy() {
        return (TableProxySqlServer) getTableProxyR();
    }

    public UserSqlServer getUser() {
        // Null when the column has no table proxy; otherwise the table proxy's user.
        return getTableProxy() != null ? getTableProxy().getUser() : null;
    }

    public boolean belongsToPK() {
        // Read from the column on each call, so nothing is cached here; the two getters below do
        // the same.
        return getColumn().isPKElement();
    }

    public boolean getNullsAllowed() {
        return getColumn().getNullsAllowed();
    }

    public String getDataTypeName() {
        // Asks the column for its data type string in this design's RDBMS type.
        return getColumn().getDatatypeString(getRDBMSType().toString()).toString();
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        fireDataFieldChange();
    }

    /**
     * True when the column takes its default from a bound default object rather than a value.
     */
    public boolean getDefineDefault() {
        return defineDefault;
    }

    public void setDefineDefault(boolean defineDefault) {
        this.defineDefault = defineDefault;
        fireDataFieldChange();
    }

    public DefaultSqlServer getDefaultObject() {
        return defaultObject;
    }

    public void setDefaultObject(DefaultSqlServer defaultObject) {
        this.defaultObject = defaultObject;
        fireDataFieldChange();
    }

    public boolean getAsIdentity() {
        return asIdentity;
    }

    public void setAsIdentity(boolean asIdentity) {
        this.asIdentity = asIdentity;
        fireDataFieldChange();
    }

    public boolean isAsIdentityChanged() {
        return asIdentityChanged;
    }

    public void setAsIdentityChanged(boolean asIdentityChanged) {
        this.asIdentityChanged = asIdentityChanged;
    }

    public String getIdentitySeed() {
        return identitySeed;
    }

    public void setIdentitySeed(String identitySeed) {
        this.identitySeed = identitySeed;
        fireDataFieldChange();
    }

    public int getIdentityIncrement() {
        return identityIncrement;
    }

    public void setIdentityIncrement(int identityIncrement) {
        this.identityIncrement = identityIncrement;
        fireDataFieldChange();
    }

    public String getIdentityForReplication() {
        return identityForReplication;
    }

    /**
     * Only "YES" or "NO" is taken.
     */
    public void setIdentityForReplication(String identityForReplication) {
        // A rejected value leaves the field unchanged and fires no event.
        if (ConstantsSqlServer.checkYesNo(identityForReplication)) {
            this.identityForReplication = identityForReplication;
            fireDataFieldChange();
        }
    }

    public String getRowGuidCol() {
        return rowGuidCol;
    }

    /**
     * Only "YES" or "NO" is taken.
     */
    public void setRowGuidCol(String rowGuidCol) {
        if (ConstantsSqlServer.checkYesNo(rowGuidCol)) {
            this.rowGuidCol = rowGuidCol;
            fireDataFieldChange();
        }
    }

    public boolean getComputed() {
        // Example: the column is computed and setComputed(false) was called, but computedChanged
        // is still false, so true is returned. Once setComputedChanged(true) is called, false is
        // returned.
        if (computedChanged) {
            return computed;
        }
        Boolean c = getColumn().isComputed();
        // The column gives a Boolean; null counts as not computed.
        return c != null && c.booleanValue();
    }

    public void setComputed(boolean computed) {
        // Has no effect on getComputed until setComputedChanged(true) is called, since the flag is
        // not set here.
        this.computed = computed;
        fireDataFieldChange();
    }

    public boolean isComputedChanged() {
        return computedChanged;
    }

    public void setComputedChanged(boolean computedChanged) {
        this.computedChanged = computedChanged;
    }

    public String getFormula() {
        // Same fallback as getComputed: setFormula alone does not change what is returned until
        // setFormulaChanged(true).
        if (formulaChanged) {
            return formula;
        }
        return getColumn().getFormulaDesc();
    }

    public void setFormula(String formula) {
        this.formula = formula;
        fireDataFieldChange();
    }

    public boolean isFormulaChanged() {
        return formulaChanged;
    }

    public void setFormulaChanged(boolean formulaChanged) {
        this.formulaChanged = formulaChanged;
    }

    public String getCollation() {
        return collation;
    }

    public void setCollation(String collation) {
        this.collation = collation;
        fireDataFieldChange();
    }

    /**
     * Extended properties as one list of alternating names and values.
     */
    public InlineList getExtPropsSet() {
        // Created on first request, so callers never get null.
        if (extPropsSet == null) {
            extPropsSet = new InlineList();
        }
        return extPropsSet;
    }

    public String getProps() {
        return props;
    }

    /**
     * While loading, the value is a comma separated list that replaces the current set;
     * afterwards each call appends one entry.
     */
    public void setProps(String newProps) {
        // Example: while loading, "a, 1, b, 2" replaces the list with [a, 1, b, 2]; after loading,
        // setProps("c") appends and props becomes "a, 1, b, 2, c".
        if (getStorageDesign().isLoading()) {
            recreateExtPropertiesSet(newProps);
        } else {
            getExtPropsSet().add(newProps);
        }
        // props is rebuilt from the list rather than taken from the argument, so it always shows
        // the list in ", " joined form.
        props = getExtPropsSet().toString();
        fireDataFieldChange();
    }

    public void recreateExtPropertiesSet(String s) {
        extPropsSet = new InlineList();
        // StringTokenizer skips empty tokens, so "a,,b" gives two entries and "" an empty list;
        // each token is trimmed.
        StringTokenizer tk = new StringTokenizer(s, ",");
        while (tk.hasMoreTokens()) {
            extPropsSet.add(tk.nextToken().trim());
        }
        // Called directly, this fires no data field change; only setProps fires one.
        props = extPropsSet.toString();
    }

    /**
     * Drops all extended properties.
     */
    public void clear() {
        // Also fires no data field change.
        getExtPropsSet().clear();
        props = "";
    }

    /**
     * Vector whose toString joins the elements with ", " and no brackets.
     */
    public class InlineList extends Vector {
        @Override
        public String toString() {
            // Example: ["x", "y"] gives "x, y", and an empty list gives "". Every element must be
            // a String, or the cast below throws ClassCastException.
            StringBuffer stringBuffer = new StringBuffer();
            for (Iterator iterator = this.iterator(); iterator.hasNext(); ) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(", ");
                }
                stringBuffer.append((String) iterator.next());
            }
            return stringBuffer.toString();
        }
    }
}
