/*
 * Builds default elements for this set, each with the passed ID, the set's storage design and
 * design, and a name from createName, and adds each to the set before returning it.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSetSqlServer;

public class DefaultSetSqlServerv2k extends DefaultSetSqlServer {

	@Override
	public ModelIDObject createElement(String id) {
		DefaultSqlServerv2k fs = new DefaultSqlServerv2k();
		fs.setStorageDesign(this.getStorageDesign());
		fs.setObjectID(id);
		fs.setName(this.createName());
		fs.setDesign(this.getDesign());
		this.add(fs);
		return fs;
	}

}
