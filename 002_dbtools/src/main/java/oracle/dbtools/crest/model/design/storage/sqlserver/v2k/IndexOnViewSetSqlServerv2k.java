/*
 * Builds index-on-view elements for this set, each with the passed ID, the set's storage design
 * and design, and a name from createName, and adds each before returning it.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexOnViewSetSqlServer;

public class IndexOnViewSetSqlServerv2k extends IndexOnViewSetSqlServer {

	@Override
	public ModelIDObject createElement(String id) {
		IndexOnViewSqlServerv2k spt = new IndexOnViewSqlServerv2k();
		spt.setStorageDesign(this.getStorageDesign());
		spt.setObjectID(id);
		spt.setName(this.createName());
		spt.setDesign(this.getDesign());
		this.add(spt);
		return spt;
	}

}
