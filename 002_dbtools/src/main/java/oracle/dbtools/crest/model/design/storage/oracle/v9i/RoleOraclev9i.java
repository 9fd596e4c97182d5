package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.RolePropertyDialogOracle;

/**
 * A role of an Oracle 9i design: how it is identified and the system privileges it can hold.
 */
public class RoleOraclev9i extends RoleOracle {

    /**
     * Types of authentication
     */
    private static final String[] AUTH_TYPES = {
        "BY_PASSWORD",
        "EXTERNALLY",
        "GLOBALLY",
        "USING PACKAGE" };

    /**
     * Built from AUTH_TYPES on the first setAuthType call and shared by every role.
     */
    private static Set authTypeSet = null;

    /**
     * Starts as the first entry, BY_PASSWORD.
     */
    private String authType = AUTH_TYPES[0];

    /**
     * The schema and package of a role identified USING PACKAGE; with no schema (null) the package
     * name stands alone, and an empty schema counts as none.
     */
    private String schema = null;
    private String pack = "";

    public RoleOraclev9i() {
        super();
    }

    /**
     * Returns the array itself, in dialog order; callers must not change it.
     */
    public static String[] getAuthTypes() {
        return AUTH_TYPES;
    }

    /**
     * An unknown type is ignored silently, with no change and no event.
     */
    public void setAuthType(String type) {
        if (authTypeSet == null) {
            authTypeSet = new HashSet(Arrays.asList(AUTH_TYPES));
        }
        // The match is exact and case-sensitive. Null is never in the set, so it is ignored too.
        if (authTypeSet.contains(type)) {
            authType = type;
            fireDataFieldChange();
        }
    }

    public String getAuthType() {
        return authType;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = (schema == null || schema.length() == 0) ? null : schema;
        fireDataFieldChange();
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
        fireDataFieldChange();
    }

    /**
     * Roles offer the 9i privilege list whatever version the design is.
     */
    public String[] getPrivilegesValues() {
        return UserOraclev9i.PRIVILEGES_ORA9I;
    }

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            new RolePropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }
}
