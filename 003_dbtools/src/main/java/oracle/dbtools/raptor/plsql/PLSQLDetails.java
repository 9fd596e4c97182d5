package oracle.dbtools.raptor.plsql;

/**
 * The details tab of a PL/SQL object: its dictionary row, shown as name/value pairs. Binds
 * :OBJECT_OWNER, :OBJECT_NAME and :OBJECT_TYPE.
 */
public class PLSQLDetails {

    private PLSQLDetails() {
    }

    /**
     * From release 10 on the compiler settings of the object are added.
     */
    public static String query(int version) {
        // Before release 10 the settings view is not queried, so only the dictionary columns are
        // shown.
        if (version >= 10) {
            return "select o.owner, o.object_name, o.object_type, o.status, o.created, o.last_ddl_time,\n" //$NON-NLS-1$
                    + "s.plsql_optimize_level, s.plsql_code_type, s.plsql_debug, s.plsql_warnings\n" //$NON-NLS-1$
                    + "from all_objects o left join all_plsql_object_settings s\n" //$NON-NLS-1$
                    + "on s.owner = o.owner and s.name = o.object_name and s.type = o.object_type\n" //$NON-NLS-1$
                    + "where o.owner = :OBJECT_OWNER and o.object_name = :OBJECT_NAME and o.object_type = :OBJECT_TYPE"; //$NON-NLS-1$
        }
        return "select owner, object_name, object_type, status, created, last_ddl_time from all_objects\n" //$NON-NLS-1$
                + "where owner = :OBJECT_OWNER and object_name = :OBJECT_NAME and object_type = :OBJECT_TYPE"; //$NON-NLS-1$
    }
}
