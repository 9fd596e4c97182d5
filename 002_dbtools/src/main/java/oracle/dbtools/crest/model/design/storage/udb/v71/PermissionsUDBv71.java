/*
 * A subclass that gives the v7.1 design its own permissions type.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.storage.udb.PermissionsUDB;

public class PermissionsUDBv71 extends PermissionsUDB {
}
