/*
 * Oracle 10g role that picks its privilege list by design version: the 11g list from
 * UserOraclev10g when its storage design is a StorageDesignOraclev11g, otherwise the 10g list.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.RoleOraclev9i;

public class RoleOraclev10g extends RoleOraclev9i {

	public String[] getPrivilegesValues() {
		if (getStorageDesign() instanceof StorageDesignOraclev11g) {
			return UserOraclev10g.PRIVILEGES_ORA11G;
		}
		return UserOraclev10g.PRIVILEGES_ORA10G;
	}

}
