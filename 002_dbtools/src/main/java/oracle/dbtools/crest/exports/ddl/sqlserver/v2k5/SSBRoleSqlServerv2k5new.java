/*
 * Emits the SQL Server 2005 DDL for one role. It writes a comment and the database context, then
 * either a database role with one sp_addrolemember call per member or an application role with its
 * password and optional default schema, and finally any system privileges granted to it. doAppend
 * fixes this order. Both creation methods bump the create-role counter in DDLFileMaker, while
 * member and privilege output does not. canHandle admits only marked roles tied to a database that
 * is present and not the null instance.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import java.util.Iterator;
import java.util.Collection;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.RoleSqlServerv2k5;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBRoleSqlServerv2k5new extends AbstractSSBSqlServer {
    protected void doAppend(StringBuffer buffer, Object object, boolean formatted) {
        RoleSqlServerv2k5 role = (RoleSqlServerv2k5)object;
        this.appendNewLine(buffer, formatted, 0);
        this.appendComment(buffer, role);
        this.appendNewLine(buffer, formatted, 0);
        this.appendDataBase(buffer, role.getDatabase(), formatted);
        // Members are added only for ordinary roles; the application-role branch writes no
        // sp_addrolemember calls.
        if (!role.getIsApplicationRole()) {
            this.appendAddRole(buffer, role, formatted);
            this.appendAddRoleMember(buffer, role, formatted);
        } else {
            this.appendAddApplRole(buffer, role, formatted);
        }

        this.appendPrivileges(buffer, role, formatted);
    }

    /**
     * The role name is wrapped in double quotes as given, with no name formatter applied.
     * AUTHORIZATION follows only when an owner is set.
     */
    protected void appendAddRole(StringBuffer buffer, RoleSqlServerv2k5 role, boolean formatted) {
        this.appendStringWithSpace(buffer, "CREATE");
        this.appendStringWithSpace(buffer, "ROLE");
        this.appendString(buffer, '"');
        this.appendString(buffer, role.getName());
        this.appendStringWithSpace(buffer, '"');
        if (role.getOwner() != null) {
            this.appendStringWithSpace(buffer, "AUTHORIZATION");
            this.appendString(buffer, role.getOwner());
        }

        this.appendNewLine(buffer, formatted, 0);
        this.appendStringWithSpace(buffer, "GO");
        this.appendNewLine(buffer, formatted, 0);
        DDLFileMaker.incrementCreateRole();
    }

    /**
     * Writes one EXEC sp_addrolemember 'role','user' batch per entry of the user set, in iteration
     * order. An empty set writes nothing, and each entry is cast to String.
     */
    protected void appendAddRoleMember(StringBuffer buffer, RoleSqlServerv2k5 role, boolean formatted) {
        Collection users = role.getUserSet();
        Iterator iterator = users.iterator();

        while(iterator.hasNext()) {
            String user = (String)iterator.next();
            this.appendNewLine(buffer, formatted, 0);
            this.appendStringWithSpace(buffer, "EXEC");
            this.appendStringWithSpace(buffer, "sp_addrolemember");
            this.appendString(buffer, '\'');
            this.appendString(buffer, role.getName());
            this.appendString(buffer, '\'');
            this.appendComma(buffer);
            this.appendString(buffer, '\'');
            this.appendString(buffer, user);
            this.appendString(buffer, '\'');
            this.appendNewLine(buffer, formatted, 0);
            this.appendStringWithSpace(buffer, "GO");
            this.appendNewLine(buffer, formatted, 0);
        }

    }

    /**
     * Produces CREATE APPLICATION ROLE "name" WITH PASSWORD = '...' using the value from
     * decodePassword. DEFAULT_SCHEMA = x is added only when the default schema is not the empty
     * string.
     */
    protected void appendAddApplRole(StringBuffer buffer, RoleSqlServerv2k5 role, boolean formatted) {
        this.appendStringWithSpace(buffer, "CREATE");
        this.appendStringWithSpace(buffer, "APPLICATION");
        this.appendStringWithSpace(buffer, "ROLE");
        this.appendString(buffer, '"');
        this.appendString(buffer, role.getName());
        this.appendString(buffer, '"');
        this.appendNewLine(buffer, formatted, 1);
        this.appendStringWithSpace(buffer, "WITH");
        this.appendStringWithSpace(buffer, "PASSWORD");
        this.appendStringWithSpace(buffer, '=');
        this.appendString(buffer, '\'');
        this.appendString(buffer, role.decodePassword());
        this.appendString(buffer, '\'');
        if (!role.getDefaultSchema().equals("")) {
            this.appendComma(buffer);
            this.appendStringWithSpace(buffer, "DEFAULT_SCHEMA");
            this.appendStringWithSpace(buffer, '=');
            this.appendStringWithSpace(buffer, role.getDefaultSchema());
        }

        this.appendNewLine(buffer, formatted, 0);
        this.appendStringWithSpace(buffer, "GO");
        this.appendNewLine(buffer, formatted, 0);
        DDLFileMaker.incrementCreateRole();
    }

    /**
     * Nothing is written when the system privileges string is empty. When the database is present
     * and not the null instance, a USE db / GO pair comes first so the GRANT targets that
     * database. A privilege set holding ALL collapses to GRANT ALL.
     */
    private void appendPrivileges(StringBuffer buffer, RoleSqlServerv2k5 role, boolean formatted) {
        if (!"".equalsIgnoreCase(role.getSystemPrivileges())) {
            this.appendNewLine(buffer, formatted, 0);
            if (role.getDatabase() != null && !role.getDatabase().isNullInstance()) {
                this.appendStringWithSpace(buffer, "USE");
                this.appendStringWithSpace(buffer, role.getDatabase());
                this.appendNewLine(buffer, formatted, 0);
                this.appendString(buffer, "GO");
                this.appendNewLine(buffer, formatted, 0);
            }

            this.appendStringWithSpace(buffer, "GRANT");
            if (role.getPrivilegesSet().contains("ALL")) {
                this.appendString(buffer, "ALL");
            } else {
                this.appendString(buffer, role.getSystemPrivileges());
            }

            this.appendNewLine(buffer, formatted, 1);
            this.appendStringWithSpace(buffer, "TO");
            // The role object itself is appended as the grantee, so its text comes from
            // appendString's handling of the object.
            this.appendString(buffer, role);
            this.appendNewLine(buffer, formatted, 0);
            this.appendString(buffer, "GO");
            this.appendNewLine(buffer, formatted, 1);
        }
    }

    /**
     * All three conditions must hold: the right type, a database that is present and not the null
     * instance, and the generate mark.
     */
    public boolean canHandle(Object object) {
        return object instanceof RoleSqlServerv2k5 && ((RoleSqlServerv2k5)object).getDatabase() != null && !((RoleSqlServerv2k5)object).getDatabase().isNullInstance() && ((RoleSqlServerv2k5)object).isMarkedGenerate();
    }
}
