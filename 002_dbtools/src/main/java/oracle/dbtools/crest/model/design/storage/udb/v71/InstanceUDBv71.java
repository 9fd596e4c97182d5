/*
 * An empty subclass that gives the v7.1 storage design its own instance type while keeping all the
 * behaviour of InstanceUDB.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.storage.udb.InstanceUDB;

public class InstanceUDBv71 extends InstanceUDB {
}
