/*
 * Synchronizes a relational design with the data dictionary of a database connection.
 * syncDataDictionary picks one of the design's import connection stamps, asking the user when
 * there are several, and opens the named connection. It then builds the list of database objects
 * to compare and passes it to DBMExtractionController.generateDesign. The two iterator overloads
 * turn model objects into upper-case names, ask the handler for every database object of one type,
 * and keep the objects whose names match. Failures are shown in an error dialog and logged, not
 * thrown.
 */
package oracle.dbtools.crest.imports;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBMExtractionController;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBUserSqlServer;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.JListDialog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.jdeveloper.db.DatabaseConnections;

public class SyncUtils {

	private static final Logger LOGGER = new Logger(SyncUtils.class);

	/**
	 * When objectsHM is non-null, only tables and views whose object IDs are keys in it are
	 * synced. When it is null, every table and view is synced, plus the Oracle storage kinds
	 * enabled in the sync settings.
	 */
	public static void syncDataDictionary(RelationalDesign design, boolean includeOthers, Map objectsHM) {
		try {
			// These two steps run before the stamp check, so the design becomes current even when
			// it has no stamps and nothing is synced.
			design.getDesign().setRelationalDesign(design);
			design.getAppView().setCurrentDesign(design.getDesign());
			// With no recorded import connection there is nothing to compare against, so the
			// method returns quietly.
			if (design.getImportConnectionStamps().isEmpty()) {
				return;
			} else {
				int idx = 0;
				// The first stamp is used as it is when it is the only one, and it is the
				// preselected entry when the user is asked to choose.
				DBConnectionStamp stamp = design.getImportConnectionStamp(idx);
				if (design.getImportConnectionStamps().size() > 1) {
					Object[] stamps = design.getImportConnectionStamps().toArray();
					stamp = (DBConnectionStamp) JListDialog.showDialog(Ide.getMainWindow(),
							oracle.dbtools.crest.swingui.relational.Messages.getString("ControllerRelational.SelectConnection"),
							oracle.dbtools.crest.swingui.relational.Messages.getString("ControllerRelational.DataDictionaryConnections"),
							stamps, stamp);
					// A cancelled dialog returns null, which ends the sync.
					if (stamp == null) {
						return;
					}
					// The index is looked up again by connection name so that the stored stamp
					// index points at the stamp the user chose, not at index 0.
					idx = design.findImportConnectionStamp(stamp.getConnName());
				}
				design.setImportConnectionStampIndex(idx);
				String connName = stamp.getConnName();
				int connType = stamp.getConnType();
				// An empty connection name means the stamp names no connection, so nothing is
				// done.
				if (!"".equals(connName)) {
					try {
						// The connection is looked up by name in the IDE's registered connections
						// and may come back null.
						Connection conn = DatabaseConnections.getInstance().getConnection(connName);
						if (conn != null) {
							Properties params = new Properties();
							DBMExtractionController dbmExtractionController = new DBMExtractionController(
									design.getAppView());
							// The handler is chosen by connection type and is passed on to
							// getSelectedObjects, which uses it to list the database's objects.
							AbstractDBMExtractionHandler handler = dbmExtractionController
									.getDBMExtractionHandler(connType);
							List objectsIN = getSelectedObjects(design, objectsHM, stamp.getConnName(),
									stamp.getConnType(), conn, handler);
							RDBMSSite targetSite = design.getSelectedRDBMSSite();
							try {
								if (includeOthers) {
									// This is a static field, so setting it affects every use in
									// the process, not just this design.
									FKIndexAssociation.RESET_COLUMNS_IN_RESETMANDATORY_FROM_COLUMNS = false;
								}
								dbmExtractionController.generateDesign(conn, params, objectsIN, design, includeOthers,
										targetSite, true, objectsHM);
							} catch (Throwable ex) {
								MessageDialogs.showErrorMessage(ex.getMessage());
								LOGGER.error(ex);
							}
						} else {
							String message = "";
						}
					} catch (SQLException ex) {
						String message = "";
						MessageDialogs.showErrorMessage(ex.getMessage());
						LOGGER.error(ex);
					}
				}
			}
		} catch (Throwable ex) {
			MessageDialogs.showErrorMessage(ex.getMessage());
			LOGGER.error(ex);
		}
	}

	/**
	 * Objects are gathered kind by kind: tables first, then views, then the Oracle storage kinds.
	 * With objectsHM, the only storage kind added is all tablespaces. Without it, each storage
	 * kind enabled in the sync settings is added, followed by the object types.
	 */
	public static List getSelectedObjects(RelationalDesign design, Map objectsHM, String connName, int connType,
			Connection conn, AbstractDBMExtractionHandler handler) throws Exception {
		// The sync settings iterator is only read in the branch where objectsHM is null.
		Iterator syncObjects = design.getDesign().getAppView().getSettings().getSyncObjects().iterator();
		List objectsIN = new ArrayList();
		StorageDesign storageDesign = design.getStorageDesign();
		if (objectsHM != null) {
			List objects = new ArrayList();
			for (Iterator i = design.getTableSet().iterator(); i.hasNext();) {
				ModelIDObject object = (ModelIDObject) i.next();
				if (objectsHM.containsKey(object.getObjectID())) {
					objects.add(object);
				}
			}
			objectsIN.addAll(getSelectedObjects(connName, connType, conn, handler, objects.iterator(), "TABLE"));
			// The same list is reused for views, so it must be emptied first or the tables would
			// be looked up again as views.
			objects.clear();
			for (Iterator i = design.getTableViewSet().iterator(); i.hasNext();) {
				ModelIDObject object = (ModelIDObject) i.next();
				if (objectsHM.containsKey(object.getObjectID())) {
					objects.add(object);
				}
			}
			objectsIN.addAll(getSelectedObjects(connName, connType, conn, handler, objects.iterator(), "VIEW"));
			// Only an Oracle storage design contributes storage objects; any other storage design
			// yields just tables and views.
			if ((storageDesign != null) && (storageDesign instanceof StorageDesignOracle)) {
				objectsIN.addAll(
						getSelectedObjectsNoSchema(connName, connType, conn, handler,
								((StorageDesignOracle) storageDesign).getTableSpaceSet().iterator(), "TABLESPACE"));
			}
		} else {
			objectsIN.addAll(
					getSelectedObjects(connName, connType, conn, handler, design.getTableSet().iterator(), "TABLE"));
			objectsIN.addAll(
					getSelectedObjects(connName, connType, conn, handler, design.getTableViewSet().iterator(), "VIEW"));
			if ((storageDesign != null) && (storageDesign instanceof StorageDesignOracle)) {
				StorageDesignOracle storageDesignOracle = (StorageDesignOracle)storageDesign;
				// Only settings entries for the "Oracle" database that are marked used add
				// objects, and a type with no branch below is ignored.
				while (syncObjects.hasNext()) {
					SyncObject object = (SyncObject) syncObjects.next();
					if (!object.getDatabase().equals("Oracle")) {
						continue;
					}
	
					// Kinds without a schema (tablespaces, roles, users, directories, contexts) go
					// through getSelectedObjectsNoSchema. Kinds inside a schema are matched by
					// schema-qualified name.
					if (object.getType().equals("TABLESPACE") && object.isUsed()) {
						objectsIN.addAll(getSelectedObjectsNoSchema(connName, connType, conn, handler,
								storageDesignOracle.getTableSpaceSet().iterator(), "TABLESPACE"));
					} else if (object.getType().equals("TEMP TABLESPACE") && object.isUsed()) {
						objectsIN.addAll(getSelectedObjectsNoSchema(connName, connType, conn, handler,
								storageDesignOracle.getTemporaryTablespaceSet().iterator(), "TEMP TABLESPACE"));
					} else if (object.getType().equals("UNDO TABLESPACE") && object.isUsed()) {
						objectsIN.addAll(getSelectedObjectsNoSchema(connName, connType, conn, handler,
								storageDesignOracle.getUndoTablespaceSet().iterator(), "UNDO TABLESPACE"));
					} else if (object.getType().equals("ROLE") && object.isUsed()) {
						objectsIN.addAll(getSelectedObjectsNoSchema(connName, connType, conn, handler,
								storageDesignOracle.getRoleSet().iterator(), "ROLE"));
					} else if (object.getType().equals("USER") && object.isUsed()) {
						objectsIN.addAll(getSelectedObjectsNoSchema(connName, connType, conn, handler,
								storageDesignOracle.getUserSet().iterator(), "USER"));
					} else if (object.getType().equals("DIRECTORY") && object.isUsed()) {
						objectsIN.addAll(getSelectedObjectsNoSchema(connName, connType, conn, handler,
								storageDesignOracle.getDirectorySet().iterator(), "DIRECTORY"));
					} else if (object.getType().equals("EXTERNAL TABLE") && object.isUsed()) {
						objectsIN.addAll(getSelectedObjects(connName, connType, conn, handler,
								storageDesignOracle.getExternalTableSet().iterator(), "EXTERNAL TABLE"));
					} else if (object.getType().equals("CONTEXT") && object.isUsed()) {
						objectsIN.addAll(getSelectedObjectsNoSchema(connName, connType, conn, handler,
								storageDesignOracle.getContextSet().iterator(), "CONTEXT"));
					} else if (object.getType().equals("CLUSTER") && object.isUsed()) {
						objectsIN.addAll(getSelectedObjects(connName, connType, conn, handler,
								storageDesignOracle.getClusterSet().iterator(), "CLUSTER"));
					} else if (object.getType().equals("SEQUENCE") && object.isUsed()) {
						objectsIN.addAll(getSelectedObjects(connName, connType, conn, handler,
								storageDesignOracle.getSequenceSet().iterator(), "SEQUENCE"));
					} else if (object.getType().equals("SYNONYM") && object.isUsed()) {
						objectsIN.addAll(getSelectedObjects(connName, connType, conn, handler,
								storageDesignOracle.getSynonymSet().iterator(), "SYNONYM"));
					} else if (object.getType().equals("DIMENSION") && object.isUsed()) {
						objectsIN.addAll(getSelectedObjects(connName, connType, conn, handler,
								storageDesignOracle.getDimensionSet().iterator(), "DIMENSION"));
					} else if (object.getType().equals("PACKAGE") && object.isUsed()) {
						objectsIN.addAll(getSelectedObjects(connName, connType, conn, handler,
								storageDesignOracle.getPackageSet().iterator(), "PACKAGE"));
					} else if (object.getType().equals("PROCEDURE") && object.isUsed()) {
						objectsIN.addAll(getSelectedObjects(connName, connType, conn, handler,
								storageDesignOracle.getStoredProcedureSet().iterator(), "PROCEDURE"));
					} else if (object.getType().equals("FUNCTION") && object.isUsed()) {
						objectsIN.addAll(getSelectedObjects(connName, connType, conn, handler,
								storageDesignOracle.getFunctionSet().iterator(), "FUNCTION"));
					}
				}
				// Collection and structured type proxies are merged into one list and matched as
				// type "OBJECT", whatever the sync settings say.
				List l = new ArrayList();
				((StorageDesignOracle) storageDesign).getCollectionTypeProxySet().addAllElementsTo(l);
				((StorageDesignOracle) storageDesign).getStructuredTypeProxySet().addAllElementsTo(l);
				objectsIN.addAll(getSelectedObjects(connName, connType, conn, handler, l.iterator(), "OBJECT"));
			}
		}
		return objectsIN;
	}

	/**
	 * Example: a model table imported from hr.emp gives the key "HR.EMP". If the handler returns
	 * HR.EMP and HR.DEPT for schema HR, only HR.EMP is kept.
	 */
	public static List getSelectedObjects(String connName, int connType, Connection conn,
			AbstractDBMExtractionHandler handler, Iterator objects, String type) throws Exception {
		List objectsIN = new ArrayList();
		// Keyed by upper-case schema name, so each schema is requested from the handler only once.
		Map schemas0 = new TreeMap();
		List objects0 = new ArrayList();
		List objectsWS = new ArrayList();
		while (objects.hasNext()) {
			ModelObject object = (ModelObject) objects.next();
			RelationalDesign _design = (RelationalDesign) object.getDesign().getRelationalDesign();
			// Objects created in the model (empty source connection) and objects imported from the
			// same database are kept. Objects imported from another database are skipped.
			if ("".equals(object.getSourceConnName()) || _design.isSameDB(connName, object.getSourceConnName())) {

				String objectName = "";
				String schemaName = "";

				// Imported objects are matched by their recorded source name and schema, because
				// their model names may have changed since import.
				if (!"".equals(object.getSourceConnName())) {
					objectName = object.getSourceObjName().toUpperCase();
					schemaName = object.getSourceObjSchema().toUpperCase();
				} else {
					objectName = object.getName().toUpperCase();
					if (object instanceof DesignObject) {
						schemaName = ((DesignObject) object).getSchema().toUpperCase();
					}
					// When there is no schema, the user of this connection's stamp is used.
					// Example: a model table EMP with no schema, synced over a connection whose
					// user is scott, gives "SCOTT.EMP".
					if ("".equals(schemaName)) {
						DBConnectionStamp stamp = _design
								.getImportConnectionStamp(_design.findImportConnectionStamp(connName));
						schemaName = stamp.getConnUser().toUpperCase();
					}
				}
				// For SQL Server, the schema is described by the owner and uid of the same-named
				// schema in the storage design. If no such schema exists, the schema is not added,
				// so no objects are fetched for it.
				if (!"".equals(schemaName) && (!schemas0.containsKey(schemaName))) {
					// connection type 2 is SQL Server
					if (connType != 2) {
						schemas0.put(schemaName, new DBObject(true, schemaName));
					} else {
						if (connType == 2) {
							StorageDesign storageDesign = (StorageDesign) _design.getStorageDesign();
							if ((storageDesign != null) && (storageDesign instanceof StorageDesignSqlServer)) {
								SchemaSqlServer schema = (SchemaSqlServer) ((StorageDesignSqlServerv2k5) storageDesign)
										.getSchemaSet().getByName(schemaName);
								if (schema != null) {
									String owner = schema.getSourceObjSchema();
									String uid = schema.getUid();
									DBUserSqlServer schemaUser = new DBUserSqlServer(true, schemaName, "Schema");
									schemaUser.setDb(owner);
									schemaUser.setId(uid);
									schemaUser.setUid(uid);
									schemas0.put(schemaName, schemaUser);
								}
							}
						}
					}
				}
				// Objects with no schema get a bare name as their key.
				objectsWS.add(("".equals(schemaName) ? "" : (schemaName + ".")) + objectName);
			}
		}
		// If no schema was collected, the handler is not called and the result is empty.
		if (!schemas0.isEmpty()) {
			List objects1 = handler.getDBObjects(conn, new ArrayList(schemas0.values()), type);
			for (Iterator i = objects1.iterator(); i.hasNext();) {
				DBObject object = (DBObject) i.next();
				String so = object.getSchema().toUpperCase();
				// Both sides of the comparison are upper-cased, so names match regardless of case.
				if (objectsWS.contains(("".equals(so) ? "" : (so + ".")) + object.getName().toUpperCase())) {
					objectsIN.add(object);
				}
			}
		}
		return objectsIN;
	}

	/**
	 * Works like the schema variant, but objects are matched on their bare upper-case name. The
	 * handler is called with an empty schema list, and it is called even when no model object
	 * qualified.
	 */
	public static List getSelectedObjectsNoSchema(String connName, int connType, Connection conn,
			AbstractDBMExtractionHandler handler, Iterator objects, String type) throws Exception {
		List objectsIN = new ArrayList();
		Map schemas0 = new TreeMap();
		List objects0 = new ArrayList();
		List objectsWS = new ArrayList();
		while (objects.hasNext()) {
			ModelObject object = (ModelObject) objects.next();
			RelationalDesign _design = (RelationalDesign) object.getDesign().getRelationalDesign();
			if ("".equals(object.getSourceConnName()) || _design.isSameDB(connName, object.getSourceConnName())) {

				String objectName = "";
				String schemaName = "";

				if (!"".equals(object.getSourceConnName())) {
					objectName = object.getSourceObjName().toUpperCase();
				} else {
					objectName = object.getName().toUpperCase();
				}
				// No schema prefix is added, because these kinds are not owned by a schema.
				objectsWS.add(objectName);
			}
		}
		List objects1 = handler.getDBObjects(conn, new ArrayList(schemas0.values()), type);
		for (Iterator i = objects1.iterator(); i.hasNext();) {
			DBObject object = (DBObject) i.next();
			// Matching is by name alone, so every returned object whose name is in the list is
			// included.
			if (objectsWS.contains(object.getName().toUpperCase())) {
				objectsIN.add(object);
			}
		}
		return objectsIN;
	}

}
