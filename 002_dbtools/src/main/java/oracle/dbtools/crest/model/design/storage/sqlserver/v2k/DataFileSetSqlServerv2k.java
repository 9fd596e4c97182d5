/*
 * Builds data file elements for this set, each with the passed ID, the set's storage design and
 * design, and a name from createName, and adds each to the set before returning it.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSetSqlServer;

public class DataFileSetSqlServerv2k extends DataFileSetSqlServer {

	@Override
	public ModelIDObject createElement(String id) {
		DataFileSqlServerv2k spt = new DataFileSqlServerv2k();
		spt.setStorageDesign(this.getStorageDesign());
		spt.setObjectID(id);
		spt.setName(this.createName());
		spt.setDesign(this.getDesign());
		this.add(spt);
		return spt;
	}

}
