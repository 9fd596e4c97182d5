/*
 * Copies a data file's name, file name, size and growth settings and comment into the same-named
 * data file of a target storage design, creating that file if none exists.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;

public class DataFileSqlServerv2k extends DataFileSqlServer {

	@Override
	public void copy(StorageDesign design) {
		DataFileSqlServerv2k c = null;
		StorageObject s = (StorageObject) ((StorageDesignSqlServerv2k) design).getDataFileSet().getByName(getName());
		// A found target is overwritten only when this source is not raw; otherwise c stays null
		// and nothing changes.
		if (s != null) {
			if (!isRawObject()) {
				c = (DataFileSqlServerv2k) s;
			}
		} else {
			c = (DataFileSqlServerv2k) ((StorageDesignSqlServerv2k) design).getDataFileSet().createDataFile();
		}
		if (c != null) {
			c.setName(getName());
			c.setFileName(getFileName());
			c.setInitialSize(getInitialSize());
			c.setGrowthMethod(getGrowthMethod());
			c.setGrowthValue(getGrowthValue());
			c.setIsUnlimited(getIsUnlimited());
			c.setMaxSize(getMaxSize());
			c.setComment(getComment());
			c.setRawObject(false);
		}

	}

}
