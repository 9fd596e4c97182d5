/*
 * DB2 v80 permissions type with no behaviour beyond its parent.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.design.storage.db2.PermissionsDB2;

public class PermissionsDB2v80 extends PermissionsDB2 {
    public PermissionsDB2v80() {
    }
}
