/*
 * Shared writer for stored PL/SQL source objects such as packages and procedures. For an object
 * marked for generation, doAppend writes one of two things. For wrapped source it writes a
 * one-line placeholder comment. Otherwise it writes the stored source under a CREATE OR REPLACE
 * header, a slash terminator, and GRANT statements built from the storage design's permissions. In
 * both cases it then calls incrementCreateObject, which each subclass implements to increment its
 * own DDLFileMaker count.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.imports.metadata.oracle.MOHPlSqlStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.util.string.StringUtilities;

public abstract class SSBPlSqlSourceStorageObjectOracle extends AbstractSSBOracle {
    protected void doAppend(StringBuffer sql, Object model, boolean defaultCheckedVersionForSettings) {

        PlSqlSourceStorageObjectOracle plSqlSourceStorageObjectOracle = (PlSqlSourceStorageObjectOracle) model;
        StringBuffer sb = new StringBuffer();

        // Unmarked objects produce no output and are not counted.
        if (plSqlSourceStorageObjectOracle.isMarkedGenerate()) {
            appendNewLine(sql, defaultCheckedVersionForSettings, 0);
            // wrapped sources are not reproduced, only a comment line naming the object is written
            if (plSqlSourceStorageObjectOracle.getSource().toUpperCase().indexOf(MOHPlSqlStorageObjectOracle.SPACE_WRAPPED) > -1) {
                appendStringWithSpace(sql, "-- "+plSqlSourceStorageObjectOracle.getObjectTypeName());
                
                appendStringWithSpace(sql, plSqlSourceStorageObjectOracle.getStorageDesign().getFormatedName(plSqlSourceStorageObjectOracle.getLongName()));
                appendStringWithSpace(sql, "is"+MOHPlSqlStorageObjectOracle.SPACE_WRAPPED); 
                appendNewLine(sql, defaultCheckedVersionForSettings, 0);
            } else {
                appendComment(sql, plSqlSourceStorageObjectOracle);
                appendString(sb, plSqlSourceStorageObjectOracle.getSource());
                StringBuffer buf = new StringBuffer();
                appendCreateOrReplace(buf, plSqlSourceStorageObjectOracle);
                appendToBuffer(sql, sb, buf.toString(), true);
                appendNewLine(sql, defaultCheckedVersionForSettings, 0);
                // The lone slash line ends the PL/SQL unit in the script, so the GRANT statements
                // that follow run as separate statements.
                appendString(sql, "/");
                appendNewLine(sql, defaultCheckedVersionForSettings, 0);
                appendPermissions(sql, plSqlSourceStorageObjectOracle);
            }
            // Wrapped objects are counted too, even though only a comment line was written for
            // them.
            incrementCreateObject(model);
        }
    }

    protected abstract void incrementCreateObject(Object model);

    /**
     * Scans every permission in the storage design and keeps those whose package, procedure or
     * function is this object and which name a user or a role. For each, it writes a plain GRANT
     * when privileges are set and a separate grant-option GRANT when privileges with grant option
     * are set, so one permission can yield two statements.
     */
    protected void appendPermissions(StringBuffer sql, PlSqlSourceStorageObjectOracle plSqlSourceStorageObjectOracle) {
        StorageDesignOracle storageDesignOracle = plSqlSourceStorageObjectOracle.getStorageDesignOracle();
        StringBuffer addon = new StringBuffer();
        for (Iterator iterator = storageDesignOracle.getPermissionsSet().iterator(); iterator.hasNext();) {
            PermissionsOracle permissionsOracle = (PermissionsOracle) iterator.next();
            if ((plSqlSourceStorageObjectOracle.equals(permissionsOracle.getPackage()) || plSqlSourceStorageObjectOracle.equals(permissionsOracle.getProc()) || plSqlSourceStorageObjectOracle
                    .equals(permissionsOracle.getFunctionOracle()))
                    && (permissionsOracle.getUser() != null || permissionsOracle.getRole() != null)) {

                if (StringUtilities.isNotEmpty(permissionsOracle.getPrivileges())) {
                    appendPrivileges(sql, addon, permissionsOracle, plSqlSourceStorageObjectOracle, storageDesignOracle, false);
                }
                if (StringUtilities.isNotEmpty(permissionsOracle.getPrivilegesWithGrantOption())) {
                    appendPrivileges(sql, addon, permissionsOracle, plSqlSourceStorageObjectOracle, storageDesignOracle, true);
                }
            }
        }
    }

    /**
     * Builds the GRANT text in addon. For example, privileges EXECUTE on object P for user U
     * become GRANT EXECUTE, then a new line with ON P TO U, with P and U formatted. A snapshot is
     * taken before the semicolon line is added, and both appendToBuffer calls receive that
     * snapshot.
     */
    private void appendPrivileges(StringBuffer sql, StringBuffer addon, PermissionsOracle permissionsOracle, PlSqlSourceStorageObjectOracle plSqlSourceStorageObjectOracle,
            StorageDesignOracle storageDesignOracle, boolean withGrantOption) {
        addon.append(NEWLINE);
        addon.append(NEWLINE);
        appendComment(addon, permissionsOracle);
        appendStringWithSpace(addon, "GRANT");
        if (withGrantOption) {
            addon.append(permissionsOracle.getPrivilegesWithGrantOption());
        } else {
            addon.append(permissionsOracle.getPrivileges());
        }

        appendObject(addon, plSqlSourceStorageObjectOracle, storageDesignOracle);
        appendTo(addon, permissionsOracle, storageDesignOracle);
        if (withGrantOption) {
            appendGrantOption(addon, permissionsOracle);
        }
        String permissionAddOn = addon.toString();
        appendToBuffer(sql, addon, permissionAddOn);
        addon.append(NEWLINE);
        addon.append(';');
        addon.append(NEWLINE);
        appendToBuffer(sql, addon, permissionAddOn);
    }

    private void appendObject(StringBuffer sql, PlSqlSourceStorageObjectOracle plSqlSourceStorageObjectOracle, StorageDesign owner) {
        sql.append(NEWLINE);
        appendStringWithSpace(sql, "ON");
        appendStringWithSpace(sql, owner.getFormatedName(plSqlSourceStorageObjectOracle.getLongName()));
    }

    private void appendTo(StringBuffer sql, PermissionsOracle permissionsOracle, StorageDesign owner) {
        appendStringWithSpace(sql, "TO");
        // PUBLIC takes precedence over a user or role, and is chosen by a value of YES in any
        // letter case.
        if ("YES".equalsIgnoreCase(permissionsOracle.getPublic())) {
            appendStringWithSpace(sql, "PUBLIC");
        } else if (permissionsOracle.getUser() != null) {
            appendStringWithSpace(sql, owner.getFormatedName(permissionsOracle.getUser().getName()));
        } else if (permissionsOracle.getRole() != null) {
            appendStringWithSpace(sql, owner.getFormatedName(permissionsOracle.getRole().getName()));
        }
    }

    private void appendGrantOption(StringBuffer sql, PermissionsOracle permissionsOracle) {
        // Oracle does not allow WITH GRANT OPTION when the grantee is a role, so the clause is
        // written only for other grantees.
        if (permissionsOracle.getRole() == null) {
            appendStringWithSpace(sql, "WITH GRANT OPTION");
        }
    }
}
