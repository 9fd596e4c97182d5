/*
 * Turns one SQL Server 2005 permissions object into GRANT ... GO batches appended to a shared
 * buffer. canHandle is the gate: it accepts only objects marked for generation whose table or view
 * belongs to a database that is present and not the null instance. doAppend then writes up to
 * three kinds of statement in a fixed order: a plain grant, a grant carrying WITH GRANT OPTION,
 * and one column-level grant per entry of the column list. Names go through the storage design's
 * name formatter, which doAppend looks up and stores in a field before any block runs.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PermissionsSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;

public class SSBPermissionsSqlServerv2k5 extends AbstractSSBSqlServer {
    /**
     * Source of name formatting. It is reassigned at the start of each doAppend that passes the
     * target/grantee check, so it belongs to the object currently being written.
     */
    private StorageDesignSqlServerv2k5 storageDesign;

    /**
     * Writes nothing unless the object has both a target (table or view) and a grantee (user or
     * role). Once past that check, each of the three blocks below is skipped on its own when its
     * string is empty.
     */
    protected void doAppend(StringBuffer buffer, Object object, boolean formatted) {
        PermissionsSqlServerv2k5 permissions = (PermissionsSqlServerv2k5)object;
        // When both are set, table wins over view and user wins over role, matching the if/else-if
        // choices further down.
        if ((permissions.getTable() != null || permissions.getView() != null) && (permissions.getUser() != null || permissions.getRole() != null)) {
            this.storageDesign = (StorageDesignSqlServerv2k5)getStorageDesign(object);
            // An empty privileges string means no plain grant. The two leading new lines separate
            // this batch from whatever the buffer already holds.
            if (!"".equalsIgnoreCase(permissions.getPrivileges())) {
                this.appendNewLine(buffer, formatted, 0);
                this.appendNewLine(buffer, formatted, 0);
                this.appendComment(buffer, permissions);
                this.appendStringWithSpace(buffer, "GRANT");
                // Any list containing ALL PRIVILEGES collapses to that keyword alone. For example,
                // a set of SELECT and ALL PRIVILEGES yields GRANT ALL PRIVILEGES rather than the
                // full list.
                if (permissions.getPrivilegesSet().contains("ALL PRIVILEGES")) {
                    this.appendString(buffer, "ALL PRIVILEGES");
                } else {
                    this.appendString(buffer, permissions.getPrivileges());
                }

                this.appendNewLine(buffer, formatted, 1);
                this.appendStringWithSpace(buffer, "ON");
                if (permissions.getTable() != null) {
                    this.appendStringWithSpace(buffer, this.storageDesign.getFormatedName(permissions.getTable().getName()));
                } else if (permissions.getView() != null) {
                    this.appendStringWithSpace(buffer, this.storageDesign.getFormatedName(permissions.getView().getName()));
                }

                this.appendNewLine(buffer, formatted, 1);
                this.appendStringWithSpace(buffer, "TO");
                if (permissions.getUser() != null) {
                    this.appendString(buffer, this.storageDesign.getFormatedName(permissions.getUser().getName()));
                } else if (permissions.getRole() != null) {
                    this.appendString(buffer, this.storageDesign.getFormatedName(permissions.getRole().getName()));
                }

                // The optional AS clause is written only when an as-role is set, and it always
                // comes after the grantee.
                if (permissions.getAsRole() != null) {
                    this.appendNewLine(buffer, formatted, 1);
                    this.appendStringWithSpace(buffer, "AS");
                    this.appendStringWithSpace(buffer, this.storageDesign.getFormatedName(permissions.getAsRole().getName()));
                }

                // GO closes the batch, so each grant stands as its own batch in the generated
                // script.
                this.appendNewLine(buffer, formatted, 0);
                this.appendString(buffer, "GO");
                this.appendNewLine(buffer, formatted, 1);
            }

            // Same shape as the plain grant, with WITH GRANT OPTION before the optional AS
            // clause.
            if (!"".equalsIgnoreCase(permissions.getPrivilegesWithGrantOption())) {
                this.appendNewLine(buffer, formatted, 0);
                this.appendNewLine(buffer, formatted, 0);
                this.appendComment(buffer, permissions);
                this.appendStringWithSpace(buffer, "GRANT");
                if (permissions.getPrivilegesWithGrantOptionSet().contains("ALL PRIVILEGES")) {
                    this.appendString(buffer, "ALL PRIVILEGES");
                } else {
                    this.appendString(buffer, permissions.getPrivilegesWithGrantOption());
                }

                this.appendNewLine(buffer, formatted, 1);
                this.appendStringWithSpace(buffer, "ON");
                if (permissions.getTable() != null) {
                    this.appendStringWithSpace(buffer, this.storageDesign.getFormatedName(permissions.getTable().getName()));
                } else if (permissions.getView() != null) {
                    this.appendStringWithSpace(buffer, this.storageDesign.getFormatedName(permissions.getView().getName()));
                }

                this.appendNewLine(buffer, formatted, 1);
                this.appendStringWithSpace(buffer, "TO");
                if (permissions.getUser() != null) {
                    this.appendString(buffer, this.storageDesign.getFormatedName(permissions.getUser().getName()));
                } else if (permissions.getRole() != null) {
                    this.appendString(buffer, this.storageDesign.getFormatedName(permissions.getRole().getName()));
                }

                this.appendNewLine(buffer, formatted, 1);
                this.appendStringWithSpace(buffer, "WITH GRANT OPTION");
                if (permissions.getAsRole() != null) {
                    this.appendNewLine(buffer, formatted, 1);
                    this.appendStringWithSpace(buffer, "AS");
                    this.appendStringWithSpace(buffer, this.storageDesign.getFormatedName(permissions.getAsRole().getName()));
                }

                this.appendNewLine(buffer, formatted, 0);
                this.appendString(buffer, "GO");
                this.appendNewLine(buffer, formatted, 1);
            }

            // Skipped when the column list is empty. StringTokenizer also drops empty tokens, so
            // "a,SELECT||b,UPDATE" still gives exactly two grants.
            if (!"".equalsIgnoreCase(permissions.getColumnList())) {
                // entries are separated by '|', each of the form "column,privileges"
                StringTokenizer st = new StringTokenizer(permissions.getColumnList(), "|");

                String prev = "";
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    // Entries without a comma are ignored and produce no output. The split is at
                    // the first comma: "SAL,SELECT,UPDATE" gives column SAL and privileges
                    // "SELECT,UPDATE", written as GRANT SELECT,UPDATE ( SAL ) ON ... TO ....
                    if (token.indexOf(44) > -1) {
                        String right = token.substring(token.indexOf(44) + 1);
                        String left = token.substring(0, token.indexOf(44));
                        this.appendComment(buffer, permissions);
                        this.appendStringWithSpace(buffer, "GRANT");
                        this.appendString(buffer, right);
                        this.appendNewLine(buffer, formatted, 1);
                        this.appendStringWithSpace(buffer, '(');
                        this.appendStringWithSpace(buffer, this.storageDesign.getFormatedName(left));
                        this.appendStringWithSpace(buffer, ')');
                        this.appendStringWithSpace(buffer, "ON");
                        if (permissions.getTable() != null) {
                            // Here the table or view object itself is handed to
                            // appendStringWithSpace. Its text therefore comes from that method's
                            // handling of the object, not from getFormatedName as in the two
                            // blocks above.
                            this.appendStringWithSpace(buffer, permissions.getTable());
                        } else if (permissions.getView() != null) {
                            this.appendStringWithSpace(buffer, permissions.getView());
                        }

                        this.appendNewLine(buffer, formatted, 1);
                        this.appendStringWithSpace(buffer, "TO");
                        if (permissions.getUser() != null) {
                            this.appendString(buffer, this.storageDesign.getFormatedName(permissions.getUser().getName()));
                        } else if (permissions.getRole() != null) {
                            this.appendString(buffer, this.storageDesign.getFormatedName(permissions.getRole().getName()));
                        }

                        if (permissions.getAsRole() != null) {
                            this.appendNewLine(buffer, formatted, 1);
                            this.appendStringWithSpace(buffer, "AS");
                            this.appendStringWithSpace(buffer, this.storageDesign.getFormatedName(permissions.getAsRole().getName()));
                        }

                        this.appendNewLine(buffer, formatted, 0);
                        this.appendString(buffer, "GO");
                        this.appendNewLine(buffer, formatted, 1);
                    }
                }
            }

        }
    }

    /**
     * Returns false for any other type and for unmarked permissions. Otherwise the table is tried
     * first, then the view, and either passes only when its database is present and not the null
     * instance.
     */
    public boolean canHandle(Object object) {
        if (object instanceof PermissionsSqlServerv2k5) {
            PermissionsSqlServerv2k5 permissions = (PermissionsSqlServerv2k5)object;
            if (!permissions.isMarkedGenerate()) {
                return false;
            }

            if (permissions.getTable() != null && permissions.getTable().getDatabase() != null && !permissions.getTable().getDatabase().isNullInstance()) {
                return true;
            }

            if (permissions.getView() != null && permissions.getView().getDataBase() != null && !permissions.getView().getDataBase().isNullInstance()) {
                return true;
            }
        }

        return false;
    }
}
