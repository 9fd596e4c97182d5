/*
 * Builds the list of SQL Server 2000 staging tables that an offline capture loads into, and the
 * SQL that creates, drops and empties them. The constructor merges this class's own specs with the
 * SQL Server 7 ones, renamed to the SS2K_ prefix. One list then drives all three kinds of
 * statement in the same table order.
 */
package oracle.dbtools.migration.workbench.sqlserver2000;

import java.util.ArrayList;
import java.util.Arrays;

import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7OfflineCaptureTables;

/**
 * The staging tables of the SQL Server 2000 offline capture (SS2K_*), the database id first, then
 * the columns in the order of SQLServer2000DoOfflineCaptureLoad's field types.
 */
public class SQLServer2000OfflineCaptureTables {

    /**
     * Each spec is {table name, column names separated by spaces, one OracleDatatypeIdentifiers
     * code per column}; SS2K_SYSDATABASES has 13 names and 13 digits, with DB_ID coded 3
     * (NUMBER_TYPE) and NAME coded 1 (VARCHAR2_TYPE).
     */
    private static final String[][] TABLES = {
        {"SS2K_SYSLOGINS", "DB_ID SID STATUS CREATEDATE UPDATEDATE ACCDATE TOTCPU TOTIO SPACELIMIT TIMELIMIT RESULTLIMIT NAME DBNAME PASSWORD LANGUAGE DENYLOGIN HASACCESS ISNTNAME ISNTGROUP ISNTUSER SYSADMIN SECURITYADMIN SERVERADMIN SETUPADMIN PROCESSADMIN DISKADMIN DBCREATOR BULKADMIN LOGINNAME SUID",
         "363555333331111333333333333313"},
        {"SS2K_SYSDATABASES", "DB_ID NAME DBID SID MODE STATUS STATUS2 CRDATE RESERVED CATEGORY CMPTLEVEL FILENAME VERSION", "3136333553313"},
        {"SS2K_SYSUSERS", "DB_ID UID STATUS NAME SID ROLES CREATEDATE UPDATEDATE ALTUID PASSWORD GID ENVIRON HASDBACCESS ISLOGIN ISNTNAME ISNTGROUP ISNTUSER ISSQLUSER ISALIASED ISSQLROLE ISAPPROLE",
         "333167553631333333333"},
        {"SS2K_SYSPERMISSIONS", "DB_ID ID GRANTEE GRANTOR ACTADD ACTMOD SELADD SELMOD UPDADD UPDMOD REFADD REFMOD", "333333666666"},
        {"SS2K_SYSPROTECTS", "DB_ID ID UID ACTION PROTECTTYPE COLUMNS GRANTOR", "3333363"},
        {"SS2K_SYSOBJECTS", "DB_ID NAME ID XTYPE UID INFO STATUS BASE_SCHEMA_VER REPLINFO PARENT_OBJ CRDATE FTCATID SCHEMA_VER STATS_SCHEMA_VER TYPE USERSTAT SYSSTAT INDEXDEL REFDATE VERSION DELTRIG INSTRIG UPDTRIG SELTRIG CATEGORY CACHE",
         "31383333335333833353333333"},
        {"SS2K_SYSCOLUMNS", "DB_ID NAME ID XTYPE TYPESTAT XUSERTYPE LENGTH XPREC XSCALE COLID XOFFSET BITPOS RESERVED COLSTAT CDEFAULT DOMAIN NUMBER COLORDER AUTOVAL OFFSET COLLATIONID LANGUAGE STATUS TYPE PRINTFMT USERTYPE PREC SCALE ISCOMPUTED ISNULLABLE COLLATION TDSCOLLATION",
         "31333333333333333333333313333316"},
        {"SS2K_SYSTYPES", "DB_ID NAME XTYPE STATUS XUSERTYPE LENGTH XPREC XSCALE TDEFAULT DOMAIN UID RESERVED COLLATIONID USERTYPE VARIABLE ALLOWNULLS TYPE PRINTFMT PREC SCALE COLLATION",
         "313333333333333331331"},
        {"SS2K_SYSINDEXES", "DB_ID ID STATUS FIRST INDID ROOT MINLEN KEYCNT GROUPID DPAGES RESERVED USED ROWCNT ROWMODCTR RESERVED3 RESERVED4 XMAXLEN MAXIROW ORIGFILLFACTOR STATVERSION RESERVED2 FIRSTIAM IMPID LOCKFLAGS PGMODCTR KEYS NAME STATBLOB MAXLEN ROWS",
         "333636333333333333333633361133"},
    };

    private ArrayList<String> m_tables = new ArrayList<String>();
    /**
     * Starts with this class's own specs, so they come first in every generated list and take the
     * place of any SQL Server 7 spec of the same name.
     */
    private ArrayList<String[]> m_specs = new ArrayList<String[]>(Arrays.asList(TABLES));

    /**
     * The tables whose columns are as SQL Server 7's (references, constraints, comments, ...) are
     * taken from the SQL Server 7 staging tables under the SS2K_ prefix.
     */
    public SQLServer2000OfflineCaptureTables() {
        for (String[] spec : SQLServer7OfflineCaptureTables.TABLES) {
            // Drops the first four characters of the SQL Server 7 name and puts SS2K_ in front, so
            // XXX_SYSMEMBERS would give SS2K_SYSMEMBERS.
            String name = "SS2K_" + spec[0].substring(4);
            boolean own = false;
            // A linear scan over TABLES flags a name this class already defines; that SQL Server 7
            // spec is left out, which keeps one spec per SS2K_ name.
            for (String[] mine : TABLES)
                own |= mine[0].equals(name);
            if (!own)
                m_specs.add(new String[] {name, spec[1], spec[2]});
        }
        for (String[] spec : m_specs)
            m_tables.add(spec[0]);
    }

    public ArrayList<String> getCreateStatements() {
        // Hands the merged specs to the SQL Server 7 statement builder and copies the result into
        // a new list that the caller may change.
        return new ArrayList<String>(Arrays.asList(SQLServer7OfflineCaptureTables.createStatements(m_specs.toArray(new String[0][]))));
    }

    public ArrayList<String> getDropStatements() {
        ArrayList<String> drops = new ArrayList<String>();
        for (String table : m_tables)
            drops.add("DROP TABLE " + table);
        return drops;
    }

    /**
     * One TRUNCATE per table, in the same order as the create and drop statements.
     */
    public String[] getTruncateStatements() {
        String[] truncates = new String[m_tables.size()];
        for (int i = 0; i < truncates.length; i++)
            truncates[i] = "TRUNCATE TABLE " + m_tables.get(i);
        return truncates;
    }
}
