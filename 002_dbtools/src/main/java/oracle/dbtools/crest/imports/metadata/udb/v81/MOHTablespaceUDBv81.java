/*
 * Imports DB2 UDB 8.1 tablespaces into the storage design. extract lists every tablespace name in
 * syscat.TABLESPACES as a TABLESPACE DBObject. generate takes the chosen objects and reads each
 * one's catalog row joined to its buffer pool. It builds a tablespace model only when the storage
 * design does not already hold one of that name. initTbprivileges then reads that tablespace's
 * grants from syscat.tbspaceauth, so it needs the name already set; the query methods log an
 * SQLException and carry on with a null result set instead of throwing.
 */
package oracle.dbtools.crest.imports.metadata.udb.v81;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.BufferPoolUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.DBPartitionGroupUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.OwnerUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableSpaceUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.UserGroupUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * UDB 8.1 Tablespace import manager object.
 * <p>
 * The <code>MOHTablespaceUDBv81</code> class contains all the methods which
 * imports Tablespace objects from UDB 8.1
 * </p>
 * 
 */
public class MOHTablespaceUDBv81 extends AbstractMOHandler {
	/**
	 * Matched case-insensitively against each DBObject type in generate, and stamped on every
	 * object that extract returns.
	 */
	public static final String OBJECT_TYPE = "TABLESPACE";
	private static final Logger LOGGER = new Logger(
			MOHTablespaceUDBv81.class);

	public MOHTablespaceUDBv81(AbstractDBMExtractionHandler cBDBMExtractionHandler, 
			ApplicationView cBApp) {
		super(cBDBMExtractionHandler, cBApp);
	}

	@Override
	public String getType() {
		return OBJECT_TYPE;
	}

	@Override
	public void generate(Connection connection, List selectedObjects, ImportLogger importLogger) throws Exception {
		// Objects of other types in the shared list are skipped. Each tablespace object is counted
		// and marked handled even when its query failed, returned no row or the tablespace already
		// existed.
		for (int i = 0; i < selectedObjects.size(); i++) {
			DBObject nextEl = (DBObject) selectedObjects.get(i);
			String tableSpaceName = nextEl.getName();
			boolean typeMatch = OBJECT_TYPE.equalsIgnoreCase(nextEl.getType());
			if (!typeMatch) {
				// The type does not match. Skip this one.
				continue;
			}

			// Now actual import code
			Statement stmt = connection.createStatement();
			ResultSet rs = null;
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("SELECT  tbspace,tbspacetype managed_by,datatype, ");
				sb.append("extentsize,prefetchsize,ts.pagesize,  ");
				sb.append("ts.dbpgname,transferrate, ");
				sb.append("drop_recovery,remarks,overhead,bpname  ");
				sb.append("from syscat.TABLESPACES ts,syscat.BUFFERPOOLS bp ");
				// Single quotes in the name are doubled for the SQL literal, so O'X becomes
				// 'O''X'; String.valueOf turns a null name into the text null.
				sb.append("WHERE tbspace = '").append(String.valueOf(tableSpaceName).replace("'", "''")).append("'");
				sb.append(" and ts.bufferpoolid = bp.bufferpoolid");

				rs = stmt.executeQuery(sb.toString());
			} catch (SQLException ex) {
				LOGGER.error("MOHTablespaceUDBv81.generate():", ex);
			}

			// A null result set means the query threw and was logged; the object is still counted
			// and marked handled below.
			if (rs != null) {
				// Only the first row of the joined result is read.
				if (rs.next()) {
				        TableSpaceUDB tableSpaceUDB = null ;
				        StorageDesign storageDesign = getStorageDesign();
					if ((storageDesign != null)
							&& (storageDesign instanceof StorageDesignUDB)) {
					    StorageDesignUDB storageDesignUDB = (StorageDesignUDB)storageDesign ;
						// First Create tableSpace
					    tableSpaceUDB = (TableSpaceUDBv81) storageDesignUDB.getTableSpaceSet().getByName(tableSpaceName);
						if (tableSpaceUDB == null) {
						  // Columns are read by position, in the order of the SELECT list above;
						  // the name is replaced by the catalog spelling.
						  tableSpaceName = rs.getString(1);
						  String managedBy = rs.getString(2);
						  String dataType = rs.getString(3);
						  int extentsize = rs.getInt(4);
						  int prefetchsize = rs.getInt(5);
						  int pagesize = rs.getInt(6);
						  String dpgname = rs.getString(7);
						  float transferrate = rs.getFloat(8);
						  String drop_recovery = rs.getString(9);
						  String remarks = rs.getString(10);
						  float overhead = rs.getFloat(11);
						  String bufferpool = rs.getString(12);

						  tableSpaceUDB = storageDesignUDB.getTableSpaceSet().createTableSpace();
						  tableSpaceUDB.setName(tableSpaceName);
						  tableSpaceUDB.setDataType(dataType);
						  // Only the catalog code D sets DATABASE; any other value leaves
						  // managed-by as the new tablespace had it.
						  if ("D".equalsIgnoreCase(managedBy)) {
						      tableSpaceUDB.setManagedBy("DATABASE");
						  }

						  BufferPoolUDB bufferPool = (BufferPoolUDB) storageDesignUDB
						      .getBufferPoolSet().getByName(bufferpool);
						  // The buffer pool must already exist in the storage design under the
						  // catalog name. If it does not, no buffer pool is set and none is
						  // created.
						  if (bufferPool != null)
						      tableSpaceUDB.setBufferPool(bufferPool);

						  // Now Fill Other properties
						  tableSpaceUDB.setDataType(getDataTypeTB(dataType));
						  tableSpaceUDB.setExtentSize(String.valueOf(extentsize));
						  tableSpaceUDB.setPrefetchSize(String.valueOf(prefetchsize));
						  tableSpaceUDB.setPageSize(pagesize);
						  tableSpaceUDB.setOverhead(overhead);
						  tableSpaceUDB.setTransferRate(transferrate);

						  // Unlike buffer pools, a missing partition group is created on demand
						  // with the catalog name, so later tablespaces in the same group find and
						  // reuse it.
						  DBPartitionGroupUDBv81 nodeGroup = (DBPartitionGroupUDBv81)
						      storageDesignUDB.getNodeGroupSet().getByName(dpgname);
						  if (nodeGroup == null) {
						      nodeGroup = (DBPartitionGroupUDBv81)storageDesignUDB.getNodeGroupSet().createNodeGroup();
						      nodeGroup.setName(dpgname);
						  }
						  tableSpaceUDB.setNodeGroup(nodeGroup);

						  if ("Y".equalsIgnoreCase(drop_recovery))
						      tableSpaceUDB.setDroppedTableRecovery(true);

						  // Privileges are read after setName because their query filters on the
						  // tablespace's name.
						  initTbprivileges(connection, tableSpaceUDB );

						  tableSpaceUDB.setCommentInRDBMS(remarks);						    
						}
					} else {
					    LOGGER.error("Unable to find Storage Design!");
					}
				}
				rs.close();
			}
			stmt.close();
			importLogger.incrementImportedStatements();
			addToHandledObjects(nextEl);
		}
	}

	// Initialize tablespace Privileges
	private void initTbprivileges(Connection connection, TableSpaceUDB udb ) throws Exception {
				
		// Reads every grant row for the tablespace. Grantee type U is matched against owners and G
		// against user groups, and a grantee not found in the model is ignored. A useauth value of
		// G sets the grant option to YES whatever the grantee type. Rows are applied only when the
		// storage design is the 8.1 variant.
		Statement stmt = connection.createStatement();
	        ResultSet rs = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT  grantee,granteetype,useauth ");
			sb.append("from syscat.tbspaceauth "); 					   
			sb.append("WHERE tbspace = '").append(String.valueOf(udb.getName()).replace("'", "''")).append("'");
		        rs = stmt.executeQuery(sb.toString());
		} catch (SQLException ex) {
		  LOGGER.error("MOHTablespaceUDBv81.initTbprivileges():", ex);
		}

		if (rs != null) {
			while (rs.next()) {
			  String grantee = rs.getString(1);
			  String granteetype = rs.getString(2);
			  String useauth = rs.getString(3);
			  StorageDesign storageDesign = getStorageDesign();
			  if ((storageDesign != null)
			      && (storageDesign instanceof StorageDesignUDBv81)) {
			      StorageDesignUDBv81 storageDesignUDBv81 = (StorageDesignUDBv81)storageDesign;
			      if ("U".equalsIgnoreCase(granteetype)) {
				  OwnerUDBv81 owner = (OwnerUDBv81)storageDesignUDBv81.getOwnerSet().getByName(grantee);
				  if ( owner != null) {
				    udb.setUsers(owner.getName());
				  }
			      } else if ("G".equalsIgnoreCase(granteetype)) {
				  UserGroupUDBv81 userGroup = (UserGroupUDBv81)storageDesignUDBv81.getUserGroupSet().getByName(grantee);
				  if ( userGroup != null) {
				      udb.setGroups(userGroup.getName());
				  }
			      }
			      if ("G".equalsIgnoreCase(useauth)) {
				    udb.setGrantOption("YES");
			      }
			  }
			}
			rs.close();
		}
		stmt.close();

	}

	// Extract function
	@Override
	public List extract(Connection cn, List sel) throws Exception {
		// The list covers the whole catalog, and each object's selected flag comes from the
		// handler-wide isAllSelected setting.
		List out = new ArrayList();

		Statement stmt = cn.createStatement();
		ResultSet rs = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT tbspace from syscat.TABLESPACES");

			rs = stmt.executeQuery(sb.toString());
		} catch (SQLException ex) {
			LOGGER.error("MOHTablespaceUDBv81.extract(): ", ex);
		}

		if (rs != null) {
			while (rs.next()) {
				String objectName = rs.getString(1);
				DBObject next = new DBObject(
						AbstractDBMExtractionHandler.isAllSelected(), objectName,
						OBJECT_TYPE);
				out.add(next);
			}
			rs.close();
		}
		stmt.close();

		return out;
	}

	/**
	 * Maps the catalog datatype code, ignoring case: L gives LARGE, T gives SYSTEM TEMPORARY and U
	 * gives USER TEMPORARY. Any other code, for example A, falls back to REGULAR.
	 */
	private String getDataTypeTB(String type) {
	    if (type.equalsIgnoreCase("L"))
		return "LARGE";
	    else if (type.equalsIgnoreCase("T"))
		return "SYSTEM TEMPORARY";
	    else if (type.equalsIgnoreCase("U"))
		return "USER TEMPORARY";
	    else
		return "REGULAR";
	}

	

}
