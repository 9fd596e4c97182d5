package oracle.dbtools.raptor.plsql;

/**
 * The references tab of a PL/SQL object: the objects that use it, each linked to its own page.
 * Binds :OBJECT_OWNER, :OBJECT_NAME and :OBJECT_TYPE.
 */
public class PLSQLReferences {

    private PLSQLReferences() {
    }

    /**
     * The same for every release.
     */
    public static String query(int version) {
        // The link columns repeat owner, name and type so each row opens the page of the object
        // that references this one; version is ignored.
        return "select owner, name, type, owner sdev_link_owner, name sdev_link_name, type sdev_link_type\n" //$NON-NLS-1$
                + "from all_dependencies where referenced_owner = :OBJECT_OWNER and referenced_name = :OBJECT_NAME\n" //$NON-NLS-1$
                + "and referenced_type = :OBJECT_TYPE order by owner, name, type"; //$NON-NLS-1$
    }
}
