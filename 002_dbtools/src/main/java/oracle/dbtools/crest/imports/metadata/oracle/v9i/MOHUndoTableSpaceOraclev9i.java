/*
 * Lists the database's undo tablespaces and turns the ones the user selected into undo tablespace
 * objects in the current storage design. extract builds and runs one catalog query and wraps each
 * tablespace name in a DBObject of type UNDO TABLESPACE. generate takes those DBObjects back,
 * creates an UndoTablespaceOracle for each matching one in the v9i storage design, and records it
 * as imported and handled.
 */
package oracle.dbtools.crest.imports.metadata.oracle.v9i;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHUndoTableSpaceOraclev9i extends AbstractMOHandler {

	public static final String OBJECT_TYPE = "UNDO TABLESPACE";
	private static final Logger LOGGER = new Logger(MOHUndoTableSpaceOraclev9i.class);
	/**
	 * Chosen at construction; it decides whether extract reads dba_tablespaces or
	 * user_tablespaces.
	 */
	protected boolean dbaUser;

	public MOHUndoTableSpaceOraclev9i(AbstractDBMExtractionHandler defaultDBMExtractionHandler,
			ApplicationView applicationView, boolean dbaUser) {
		super(defaultDBMExtractionHandler, applicationView);
		this.dbaUser = dbaUser;
	}

	@Override
	public String getType() {
		return OBJECT_TYPE;
	}

	@Override
	public List extract(Connection connection, List mohObjects) throws Exception {
		List list = new ArrayList();
		Statement statement = connection.createStatement();
		ResultSet resultSet = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("SELECT").append(' ');
			buffer.append("TABLESPACE_NAME").append(' ');
			buffer.append("FROM").append(' ');
			buffer.append(dbaUser ? "dba_tablespaces" : "user_tablespaces").append(' ');
			buffer.append("WHERE").append(' ');
			buffer.append("TABLESPACE_NAME").append(' ');
			// The finished text is: SELECT TABLESPACE_NAME FROM user_tablespaces WHERE
			// TABLESPACE_NAME NOT IN ('SYSTEM') AND CONTENTS='UNDO' ORDER BY TABLESPACE_NAME, with
			// dba_tablespaces in place of user_tablespaces when dbaUser is true.
			buffer.append("NOT").append(' ').append("IN").append(' ');
			buffer.append('(').append('\'');
			buffer.append("SYSTEM").append('\'').append(')').append(' ');
			buffer.append("AND").append(' ');
			buffer.append("CONTENTS").append('=').append('\'');
			buffer.append("UNDO").append('\'').append(' ');
			buffer.append("ORDER BY").append(' ');
			buffer.append("TABLESPACE_NAME");
			resultSet = statement.executeQuery(buffer.toString());
		} catch (Exception ex) {
			// A failed query is only logged: resultSet stays null, the statement is still closed
			// and an empty list is returned.
			System.out.println("MOHUndoTableSpaceOraclev9i.extract(): " + ex.getMessage());

			LOGGER.error("MOHUndoTableSpaceOraclev9i.extract():", ex);
		}
		if (resultSet != null) {
			while (resultSet.next()) {
				String tablespaceName = resultSet.getString(1);
				// Each row starts selected or not according to
				// AbstractDBMExtractionHandler.isAllSelected().
				list.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), tablespaceName, OBJECT_TYPE));
			}
			resultSet.close();
		}
		statement.close();
		return list;
	}

	@Override
	public void generate(Connection connection, List mohObjects, ImportLogger importLogger) throws Exception {
		for (int i = 0; i < mohObjects.size(); i++) {
			DBObject dbObject = (DBObject) mohObjects.get(i);
			// The type match ignores case, and entries of any other type are skipped here.
			if (OBJECT_TYPE.equalsIgnoreCase(dbObject.getType())) {
				StorageDesign storageDesign = getStorageDesign();
				// Without a v9i storage design the error is logged and no tablespace is created,
				// yet the entry is still counted and marked handled below.
				if (storageDesign instanceof StorageDesignOraclev9i) {
					UndoTablespaceOracle undoTablespaceOracle = ((StorageDesignOraclev9i) storageDesign)
							.getUndoTablespaceSet().createTablespace();
					undoTablespaceOracle.setName(dbObject.getName());
					stampModelObject(undoTablespaceOracle, dbObject);
				} else {
				    LOGGER.error("Unable to find Storage Design!");
				}
				importLogger.incrementImportedStatements();
				addToHandledObjects(dbObject);
			}
		}
	}
}
