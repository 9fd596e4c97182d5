/*
 * Copies a foreign key proxy's name, update option, replication flag and comment into the
 * same-named proxy of a target storage design.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.FKProxySqlServer;

public class FKProxySqlServerv2k extends FKProxySqlServer {

	public FKProxySqlServerv2k(Index obj, StorageDesign design) {
		super(obj, design);
	}
	
	public FKProxySqlServerv2k(Design dgn, String name, String synName, StorageDesign design) {
		super(dgn, name, synName, design);
	}

	@Override
	public void copy(StorageDesign design) {
		FKProxySqlServerv2k c = null;
		// There is no create branch: when the target holds no proxy of that name, or this source
		// is raw, c stays null and nothing is copied.
		IndexProxy s = ((StorageDesignSqlServerv2k) design).getFKProxySet().getByName(this.getName());
		if (s != null) {
			if (!isRawObject()) {
				c = (FKProxySqlServerv2k) s;
			}
		}
		if (c != null) {
			c.setName(getName());
			c.setOnUpdate(getOnUpdate());
			c.setForReplication(getForReplication());
			c.setComment(getComment());
			c.setRawObject(false);
		}
	}

}
