/*
 * Imports every DB2 database partition group from the catalog into the node group set of a UDB
 * v8.1 storage design. A group already present with the same name only has its comment updated;
 * otherwise a new group is created and named. Rows change nothing when the storage design is not
 * of that kind, and a failed query is logged and imports nothing.
 */
package oracle.dbtools.crest.imports.metadata.udb.v81;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.udb.MOHPartitionGroupUDB;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.v81.DBPartitionGroupUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHPartitionGroupUDBv81 extends MOHPartitionGroupUDB {

	/**
	 * The object type string reported by getType.
	 */
	public static final String OBJECT_TYPE = "PARTITION GROUP";
	
	private static final Logger LOGGER = new Logger(MOHPartitionGroupUDBv81.class);


    public MOHPartitionGroupUDBv81(AbstractDBMExtractionHandler adbmeh, ApplicationView v) {
		super(adbmeh, v);
	}
	
    @Override
    public String getType() {
        return OBJECT_TYPE;
    }
    
	@Override
	public void generate(Connection conn, List l, ImportLogger importLogger) throws Exception {
		Statement st = conn.createStatement();
		ResultSet rs = null;
		try {
			   StringBuffer sb = new StringBuffer();

			   sb.append("select  dbpgname,remarks ");
			   sb.append("from syscat.DBPARTITIONGROUPS");
			   // The query has no parameters and no filter, so it returns all groups in the
			   // database.
			   rs = st.executeQuery(sb.toString());
		} catch (SQLException sqlEx) {
			LOGGER.error("MOHPartitionGroupUDBv81.generate():", sqlEx);
		}
		if(rs != null) {
		while(rs.next()){
			String name =  rs.getString(1);
			String remarks = rs.getString(2);
			// The storage design is fetched and checked again for every row.
			StorageDesign sd = getStorageDesign();
			if(sd != null && sd instanceof StorageDesignUDBv81){
				StorageDesignUDBv81 sdu = (StorageDesignUDBv81)sd;
				DBPartitionGroupUDBv81 dbpg =(DBPartitionGroupUDBv81)sdu
						.getNodeGroupSet().getByName(name);
				if(dbpg == null){
				   dbpg = (DBPartitionGroupUDBv81)sdu
						   .getNodeGroupSet().createNodeGroup();
				   dbpg.setName(name);
				}
				// The comment is overwritten for both found and new groups, with null when the
				// catalog has no remarks.
				dbpg.setCommentInRDBMS(remarks);
			}
		}
		rs.close();
		}
		st.close();
	}
}
