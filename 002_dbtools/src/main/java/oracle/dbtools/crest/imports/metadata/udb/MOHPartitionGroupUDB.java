/*
 * Reads every partition group from syscat.DBPARTITIONGROUPS, whatever the selected list holds.
 * Each group is mapped to a NodeGroupUDBv71 in the storage design, but only when that design is a
 * StorageDesignUDBv71. Otherwise the rows are read and nothing is stored. A node group that
 * already has the same name is reused rather than duplicated, and its comment is replaced by the
 * catalog's remarks.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.v71.NodeGroupUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHPartitionGroupUDB extends AbstractMOHandler {

	public static final String OBJECT_TYPE = "PARTITION GROUP";
    private static final Logger LOGGER = new Logger(MOHPartitionGroupUDB.class);
    
	public MOHPartitionGroupUDB(AbstractDBMExtractionHandler handler,ApplicationView application) {
		super(handler, application);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.crest.imports.metadata.AbstractMOHandler#getType()
	 */
	public String getType() {
		return OBJECT_TYPE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.crest.imports.metadata.AbstractMOHandler#generate(java.sql.Connection, java.util.List, oracle.dbtools.crest.util.logging.ImportLogger)
	 */
	public void generate(Connection connection, List selected, ImportLogger importMessage) throws Exception {
		Statement statement = connection.createStatement();
		ResultSet rs = null;
		try {
			StringBuffer queryStringBuffer = new StringBuffer();
			queryStringBuffer.append("select  dbpgname,remarks ");
			// There is no WHERE clause, so every partition group in the database is returned.
			queryStringBuffer.append("from syscat.DBPARTITIONGROUPS");
			rs = statement.executeQuery(queryStringBuffer.toString());
		} catch (SQLException e) {
			// After a logged failure rs stays null and no groups are imported.
			LOGGER.error("MOHPartitionGroupUDB.generate():",e);
		}
		if (rs != null) {
			
			String name;
			String comment;
			
			while (rs.next()) {
				name = rs.getString(1);
				comment = rs.getString(2);
				
				StorageDesign designPart = getStorageDesign();
				// The design type is checked for each row.
				if ((designPart != null)
						&& (designPart instanceof StorageDesignUDBv71)) {
					StorageDesignUDBv71 storageDesignPart = (StorageDesignUDBv71)designPart;	 
		
					
					NodeGroupUDBv71 nodegrp = (NodeGroupUDBv71) storageDesignPart.getNodeGroupSet().getByName(name);
					// The name is set only when the group is created, because an existing group
					// was already found by that name. The comment is updated in both cases.
					if (nodegrp == null) {
						nodegrp = (NodeGroupUDBv71) storageDesignPart.getNodeGroupSet().createNodeGroup();
						nodegrp.setName(name);
					}
					nodegrp.setCommentInRDBMS(comment);
				}
			}
			rs.close();
		}
		statement.close();
	}

}
