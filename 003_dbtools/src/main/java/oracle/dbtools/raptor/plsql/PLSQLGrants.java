package oracle.dbtools.raptor.plsql;

/**
 * The grants tab of a PL/SQL object: who may execute or debug it. Binds :OBJECT_OWNER and
 * :OBJECT_NAME.
 */
public class PLSQLGrants {

    private PLSQLGrants() {
    }

    /**
     * The same for every release.
     */
    public static String query(int version) {
        // In all_tab_privs the table_name column holds the name of any object, PL/SQL units
        // included.
        return "select privilege, grantee, grantable, grantor from all_tab_privs\n" //$NON-NLS-1$
                + "where table_schema = :OBJECT_OWNER and table_name = :OBJECT_NAME order by privilege, grantee"; //$NON-NLS-1$
    }
}
