/*
 * A v81 instance type that adds nothing to InstanceUDB.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.storage.udb.InstanceUDB;

public class InstanceUDBv81 extends InstanceUDB {
    public InstanceUDBv81() {
    }
}
