/*
 * Pairs each sequence-privilege constant with the SQL privilege text that getPrivilege returns,
 * such as CREATE ANY SEQUENCE.
 */
package oracle.dbtools.raptor.timesten;

enum SequencePrivilege {
    CREATEINSAMESCHEMA("CREATE SEQUENCE"),
    CREATEINDIFFSCHEMA("CREATE ANY SEQUENCE"),
    DROPINDIFFSCHEMA("DROP ANY SEQUENCE");

    private String _priv;

    SequencePrivilege(String priv) {
        _priv = priv;
    }

    public String getPrivilege() {
        return _priv;
    }
    ;
}
