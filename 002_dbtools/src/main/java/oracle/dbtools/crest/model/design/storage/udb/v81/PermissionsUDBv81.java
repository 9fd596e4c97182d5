/*
 * A v81 permissions type with no members beyond PermissionsUDB.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.storage.udb.PermissionsUDB;

public class PermissionsUDBv81 extends PermissionsUDB {
    public PermissionsUDBv81()
    {
        super();
    }
}
