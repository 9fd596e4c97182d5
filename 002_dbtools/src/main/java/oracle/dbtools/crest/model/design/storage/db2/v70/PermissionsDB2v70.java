/*
 * A DB2 v7 permissions object that only calls the DB2 permissions constructor.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import oracle.dbtools.crest.model.design.storage.db2.PermissionsDB2;

public class PermissionsDB2v70 extends PermissionsDB2 {

	public PermissionsDB2v70() {
		super();
	}
}
