/*
 * Builds file group elements for this set; the storage design goes to the constructor and is set
 * again, then the ID, design and a createName name are set and the group is added.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSetSqlServer;

public class FileGroupSetSqlServerv2k extends FileGroupSetSqlServer {

	@Override
	public ModelIDObject createElement(String id) {
		FileGroupSqlServerv2k fs = new FileGroupSqlServerv2k(this.getStorageDesign());
		fs.setStorageDesign(this.getStorageDesign());
		fs.setObjectID(id);
		fs.setName(this.createName());
		fs.setDesign(this.getDesign());
		this.add(fs);
		return fs;
	}

}
