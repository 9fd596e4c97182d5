/*
 * Imports Oracle's locally managed temporary tablespaces, other than SYSTEM, from the data
 * dictionary into the model's storage design. extract reads their names from dba_tablespaces or
 * user_tablespaces, depending on the dbaUser flag set at construction, and wraps each name in a
 * DBObject of type TEMP TABLESPACE. generate takes those objects and looks up each one's initial
 * extent with a prepared statement, adding the BIGFILE column for a v10g design. It then adds a
 * temporary tablespace to the design, stamps it, and registers the object as handled. Query
 * failures are logged and the methods carry on with whatever they collected.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TemporaryTablespaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TemporaryTablespaceOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHTempTableSpaceOracle extends AbstractMOHandler {

	/**
	 * Object Type Name constant.
	 */
	public static final String OBJECT_TYPE = "TEMP TABLESPACE";
	/**
	 * Class logger.
	 */
	private static final Logger LOGGER = new Logger(MOHTempTableSpaceOracle.class);
	/**
	 * True if DBA user.
	 */
	protected boolean dbaUser = false;

	/**
	 * Constructor.
	 * 
	 * @param dbmHandler
	 * @param view
	 */
	public MOHTempTableSpaceOracle(AbstractDBMExtractionHandler dbmHandler,	ApplicationView view) {
		// This constructor leaves dbaUser false, so both queries read user_tablespaces.
		super(dbmHandler, view);
	}

	/**
	 * Constructor.
	 * 
	 * @param dbmHandler
	 * @param view
	 * @param dbaUser
	 */
	public MOHTempTableSpaceOracle(AbstractDBMExtractionHandler dbmHandler,
			ApplicationView view, boolean dbaUser) {
		super(dbmHandler, view);
		// When true, both queries read dba_tablespaces instead of user_tablespaces.
		this.dbaUser = dbaUser;
	}

	@Override
	public String getType() {
		return OBJECT_TYPE;
	}

	@Override
	public List extract(Connection connection, List xobjects) throws Exception {
		// result list for MOHandler
		List result = new ArrayList();
		// Stays null if building or running the query throws, and the method then returns an empty
		// list instead of propagating the error.
		ResultSet resultSet = null;
		// Create statement
		Statement statement = connection.createStatement();
		try {
			// Initialize sb
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT").append(' ');
			sb.append("TABLESPACE_NAME").append(' ');
			sb.append("FROM").append(' ');
			// The assembled query is SELECT TABLESPACE_NAME FROM <view> WHERE TABLESPACE_NAME NOT
			// IN ('SYSTEM') AND CONTENTS='TEMPORARY' AND EXTENT_MANAGEMENT='LOCAL' ORDER BY
			// TABLESPACE_NAME, so the names come back sorted.
			sb.append(dbaUser ? "dba_tablespaces" : "user_tablespaces").append(' ');
			sb.append("WHERE").append(' ');
			sb.append("TABLESPACE_NAME").append(' ').append("NOT").append(' ').append("IN").append(' ');
			sb.append('(').append('\'').append("SYSTEM").append('\'').append(')').append(' ');
			sb.append("AND").append(' ');
			sb.append("CONTENTS").append('=').append('\'').append("TEMPORARY").append('\'').append(' ');
			sb.append("AND").append(' ');
			sb.append("EXTENT_MANAGEMENT").append('=').append('\'').append("LOCAL").append('\'').append(' ');
			sb.append("ORDER BY").append(' ');
			sb.append("TABLESPACE_NAME");
			// Execute query
			resultSet = statement.executeQuery(sb.toString());
		} catch (Exception e) {
			System.out.println("MOHTempTableSpaceOracle.extract(): " + e.getMessage());
			LOGGER.error("MOHTempTableSpaceOracle.extract():", e);
		}
		if (resultSet != null) {
			while (resultSet.next()) {
				String name = resultSet.getString(1);
				result.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, OBJECT_TYPE));
			}
			resultSet.close();
		}
		statement.close();
		return result;
	}

	@Override
	public void generate(Connection connection, List xobjects, ImportLogger importLogger) throws Exception {
		// Retrieve the StorageDesign, if exist
		StorageDesign storageDesign = getStorageDesign();
		// Prepared statement
		PreparedStatement preparedStatement = null;
		// Initialize sb
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT").append(' ');
		sb.append("INITIAL_EXTENT");
		// BIGFILE is selected only for a v10g design, and the BIGFILE read further down relies on
		// that column being present in the result.
		if(storageDesign instanceof StorageDesignOraclev10g) {
			sb.append(',');
			sb.append("BIGFILE");
		}
		sb.append(' ');
		sb.append("FROM").append(' ');
		sb.append(dbaUser ? "dba_tablespaces" : "user_tablespaces").append(' ');
		sb.append("WHERE").append(' ');
		// The placeholder is bound to each object's name, so one prepared statement serves every
		// iteration of the loop.
		sb.append("TABLESPACE_NAME").append(' ').append('=').append(' ').append('?').append(' ');
		sb.append("AND").append(' ');
		sb.append("CONTENTS").append('=').append('\'').append("TEMPORARY").append('\'').append(' ');
		sb.append("AND").append(' ');
		sb.append("EXTENT_MANAGEMENT").append('=').append('\'').append("LOCAL").append('\'');
		// Loop on DBObjects
		for(int idx = 0; idx < xobjects.size(); idx++) {
			// Retrieve DBObject
			DBObject dbObject = (DBObject)xobjects.get(idx);
			// Check object type
			if(!OBJECT_TYPE.equalsIgnoreCase(dbObject.getType())) {
				// Objects of other types in the shared list are skipped: they are neither counted
				// nor registered as handled.
				continue;
			}
			ResultSet resultSet = null;
			try {
				// Prepare statement
				if(preparedStatement == null) {
					// The statement is prepared lazily on the first matching object, so none is
					// created when no object matches; it is closed once after the loop.
					preparedStatement = connection.prepareStatement(sb.toString());
				}
				// Execute Query
				preparedStatement.setString(1, dbObject.getName());
				resultSet = preparedStatement.executeQuery();
			} catch(Exception e){
				System.out.println("MOHTempTableSpaceOracle.generate(): " + e.getMessage());
				LOGGER.error("MOHTempTableSpaceOracle.generate():", e);
			}
			// If the query failed, or the name has no matching row, no tablespace is built, but
			// the object is still counted and registered below.
			if(resultSet != null) {
				// Process ResultSet
				if(resultSet.next()) {
					if(storageDesign instanceof StorageDesignOracle) {
						// Create an empty TemporaryTablespaceOracle
						TemporaryTablespaceOracle tableSpaceOracle = ((StorageDesignOracle)storageDesign).getTemporaryTablespaceSet().createTemporaryTablespace();
						// Set name
						tableSpaceOracle.setName(dbObject.getName());
						// Set UniformSize ("INITIAL_EXTENT")
						String initialExtent = resultSet.getString("INITIAL_EXTENT");
						// This is the fallback when INITIAL_EXTENT is null or not numeric, since
						// Long.parseLong throws in both cases; 1024 then becomes a uniform size of
						// 1 K.
						long bits = 1024L; // initial default value
						try {
							bits = Long.parseLong(initialExtent);
						} catch(Exception e) {
							// issue error
							LOGGER.error("MOHTempTableSpaceOracle.generate(): Error parsing \"INITIAL_EXTENT\" - " + initialExtent);
						}
						// Byte counts that divide evenly by 1024 are stored in kilobytes. For
						// example, 1048576 becomes 1024 with unit "K", while 1000 stays 1000 with
						// an empty unit.
						if((bits % 1024) == 0) {
							tableSpaceOracle.setUniformSize(bits / 1024);
							tableSpaceOracle.setMeasureUnitUniformSize("K");
						} else {
							tableSpaceOracle.setUniformSize(bits);
							tableSpaceOracle.setMeasureUnitUniformSize("");
						}
						// Is TemporaryTablespaceOraclev10g ?
						if(tableSpaceOracle instanceof TemporaryTablespaceOraclev10g) {
							// Retrieve value
							String value = resultSet.getString("BIGFILE");
							// Any other value, including null, leaves the file type as
							// createTemporaryTablespace set it.
							if("YES".equals(value)){
								((TemporaryTablespaceOraclev10g)tableSpaceOracle).setFileType(TemporaryTablespaceOraclev10g.BIGFILE);
							} else if("NO".equals(value)){
								((TemporaryTablespaceOraclev10g)tableSpaceOracle).setFileType(TemporaryTablespaceOraclev10g.SMALLFILE);
							}
						}
						// Stamp ownership
						stampModelObject(tableSpaceOracle, dbObject);
					} else {
						// issue error
						LOGGER.error("Unable to find Storage Design!");
					}
				}
				resultSet.close();
			}
			// This runs for every matching object, whether or not a tablespace was created for it.
			importLogger.incrementImportedStatements();
			// Register handled object
			addToHandledObjects(dbObject);
		}
		// Close prepared statement
		if(preparedStatement != null)
			preparedStatement.close();
	}

}
