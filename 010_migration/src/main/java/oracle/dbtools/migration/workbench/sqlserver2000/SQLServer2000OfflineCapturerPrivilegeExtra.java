/*
 * Stores a SQL Server 2000 user's object grants and denies, and each role's members, as privileges
 * in the migration repository. It reads either the live system tables or their SS2K_ staging
 * copies. The query helper turns one SQL template into either form: it fills the {0} table prefix
 * and, offline, appends conditions that tie every joined row to
 * SQLServer7AbstractCapturer.OfflineDbId. Both capture methods resolve the schema through the
 * CATALOGID context variable and store through SQLServer7AbstractCapturer.storeGrant.
 */
package oracle.dbtools.migration.workbench.sqlserver2000;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdGroup;
import oracle.dbtools.metadata.persistence.MdUser;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceUtility;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7AbstractCapturer;

/**
 * The object permissions and role memberships of a SQL Server 2000 database, read from the staging
 * tables (SS2K_*, the captured database's rows) or, online, from the current database.
 */
public class SQLServer2000OfflineCapturerPrivilegeExtra {

    /**
     * {0} marks where the table prefix goes; the user or role name is the first bind, and online
     * it is the only one.
     */
    private static final String PRIVILEGES = "SELECT o.name, p.action, p.protecttype FROM {0}sysprotects p, {0}sysobjects o, {0}sysusers u"
        + " WHERE p.id = o.id AND p.\"UID\" = u.\"UID\" AND u.name = ?";
    private static final String MEMBERS = "SELECT m.name FROM {0}sysmembers s, {0}sysusers m, {0}sysusers g"
        + " WHERE s.memberuid = m.\"UID\" AND s.groupuid = g.\"UID\" AND g.name = ?";
    /**
     * Appended only offline: the database id is bound second and every joined table must share
     * that db_id, so rows of other loaded databases do not join in.
     */
    private static final String OFFLINE_PRIVILEGES = " AND p.db_id = ? AND o.db_id = p.db_id AND u.db_id = p.db_id";
    private static final String OFFLINE_MEMBERS = " AND s.db_id = ? AND m.db_id = s.db_id AND g.db_id = s.db_id";

    private ResultSet query(Connection conn, String sql, String offlineWhere, String name, boolean online) throws SQLException {
        // Online, {0} becomes empty and nothing is appended; offline, the tables become
        // SS2K_sysprotects and so on, with the db_id filter after the name condition.
        PreparedStatement ps = conn.prepareStatement(sql.replace("{0}", online ? "" : "SS2K_") + (online ? "" : offlineWhere));
        ps.setString(1, name);
        if (!online)
            ps.setInt(2, SQLServer7AbstractCapturer.OfflineDbId);
        // The statement closes once its result set is closed, which both callers do after reading.
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    public void capturePrivileges(Connection inRepositoryConnection, MigrationStorer inStorer, CaptureContext inCaptureContext,
                                  ArrayList<MdGroup> inGroups, MdGroup inGroup, MdUser inMdUser, boolean online)
        throws SQLException, PersistenceException {
        DBObjectId schemaId = inStorer.getPersistenceUtility().getIdForSchema((DBObjectId) inCaptureContext.getContextVariable("CATALOGID"), inMdUser.getUsername());
        ResultSet rs = query(inRepositoryConnection, PRIVILEGES, OFFLINE_PRIVILEGES, inMdUser.getUsername(), online);
        while (rs.next()) {
            String action = SQLServer7AbstractCapturer.actionName(rs.getInt(2));
            // Protect type 206 gives DENY and any other gives GRANT, e.g. action 193 on object T
            // for user U with type 206 gives DENY SELECT ON T TO U.
            SQLServer7AbstractCapturer.storeGrant(inStorer, schemaId, inMdUser.getKey(), rs.getString(1), "MD_TABLES", action,
                (rs.getInt(3) == 206 ? "DENY " : "GRANT ") + action + " ON " + rs.getString(1) + " TO " + inMdUser.getUsername());
        }
        rs.close();
    }

    public void captureRoleMembership(Connection inConnection, MigrationStorer inStorer, CaptureContext inCaptureContext,
                                      ArrayList<MdGroup> inGroups, boolean online) throws SQLException, PersistenceException {
        PersistenceUtility util = inStorer.getPersistenceUtility();
        for (MdGroup group : inGroups) {
            ResultSet rs = query(inConnection, MEMBERS, OFFLINE_MEMBERS, group.getObjectName(), online);
            while (rs.next()) {
                DBObjectId schemaId = util.getIdForSchema((DBObjectId) inCaptureContext.getContextVariable("CATALOGID"), rs.getString(1));
                // A member with no schema or no user in the catalog gets no grant.
                DBObjectId userId = schemaId == null ? null : util.getIdForUser(schemaId, rs.getString(1));
                if (userId != null)
                    SQLServer7AbstractCapturer.storeGrant(inStorer, schemaId, userId, group.getObjectName(), "MD_GROUPS", "ROLE",
                        "EXEC sp_addrolemember '" + group.getObjectName() + "', '" + rs.getString(1) + "'");
            }
            rs.close();
        }
    }
}
