/*
 * Copies a file group's state, data file links and comment into the same-named file group of a
 * target storage design, reusing or creating that group.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;

public class FileGroupSqlServerv2k extends FileGroupSqlServer {

	public FileGroupSqlServerv2k(StorageDesign _d) {
		super(_d);
	}

	@Override
	public void copy(StorageDesign design) {
		FileGroupSqlServerv2k c = null;
		StorageObject s = (StorageObject) ((StorageDesignSqlServerv2k) design).getFileGroupSet().getByName(getName());
		if (s != null) {
			if (!isRawObject()) {
				c = (FileGroupSqlServerv2k) s;
			}
		} else {
			c = (FileGroupSqlServerv2k) ((StorageDesignSqlServerv2k) design).getFileGroupSet().createFileGroup();
		}
		if (c != null) {
			c.setName(getName());
			c.setState(getState());
			// DataFiles:
			for (Iterator i = this.getDatafiles().iterator(); i.hasNext();) {
				DataFileSqlServerv2k dt = (DataFileSqlServerv2k) i.next();
				DataFileSqlServerv2k dat = null;
				dat = (DataFileSqlServerv2k) ((StorageDesignSqlServerv2k) design).getDataFileSet().getByName(dt.getName());
				if (dat == null) {
					dat = (DataFileSqlServerv2k) ((StorageDesignSqlServerv2k) design).getDataFileSet().createDataFile();
					dat.setName(dt.getName());
					dat.setFileGroup(c);
					dat.setRawObject(true);
					// c collects its data files from the whole data file set after each link, so
					// this runs once per source file rather than once after the loop.
					c.addDataFilesFromDesign(((StorageDesignSqlServerv2k) design).getDataFileSet());
				} else {
					dat.setFileGroup(c);
					c.addDataFilesFromDesign(((StorageDesignSqlServerv2k) design).getDataFileSet());
				}
			}
			c.setComment(getComment());
			c.setRawObject(false);
		}
	}

}
