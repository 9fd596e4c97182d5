package oracle.dbtools.raptor.plsql;

/**
 * The dependencies tab of a PL/SQL object: the objects it uses, each linked to its own page.
 * Binds :OBJECT_OWNER, :OBJECT_NAME and :OBJECT_TYPE.
 */
public class PLSQLDependencies {

    private PLSQLDependencies() {
    }

    /**
     * The same for every release.
     */
    public static String query(int version) {
        // The version is ignored. The referenced columns appear twice, the second time as the
        // sdev_link_* columns that link each row.
        return "select referenced_owner, referenced_name, referenced_type, referenced_owner sdev_link_owner,\n" //$NON-NLS-1$
                + "referenced_name sdev_link_name, referenced_type sdev_link_type\n" //$NON-NLS-1$
                + "from all_dependencies where owner = :OBJECT_OWNER and name = :OBJECT_NAME and type = :OBJECT_TYPE\n" //$NON-NLS-1$
                + "order by referenced_owner, referenced_name, referenced_type"; //$NON-NLS-1$
    }
}
