/*
 * Turns database objects dragged from a navigator tree into objects of the current relational or
 * data-types design, acting as an AWT drop target. During a drag, dragEnter, dragOver and
 * dropActionChanged accept only supported tree nodes, and only while a relational or data-types
 * part is shown. drop then passes each dropped node through dropObject, which takes the JDBC
 * connection from the first node and fills the shared selectedObjects list plus name lists for
 * tables, views and types. A Runner thread then picks an extraction handler by database product
 * name, imports the collected objects, adds foreign keys and lays out the new diagram elements.
 * The volatile importRunning flag ties both sides together: drop refuses new drops until the
 * Runner's finally clears it, so the worker's shared lists and connection are not overwritten.
 * setApplicationView must be called before any drag event arrives, because it sets appView and
 * builds the type list that the checks read.
 */
package oracle.dbtools.crest.fcp.extension;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBObjectSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBUserSqlServer;
import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.navigator.xml.AbstractNodeInstance;
import oracle.ide.util.dnd.TransferableTreeNode;
import oracle.ide.util.dnd.TransferablesList;
import oracle.ideimpl.explorer.ExplorerNode;
import oracle.ideimpl.explorer.dnd.MultiTransferable;

/**
 * Instances keep per-drop state in fields, so each instance serves one drop target. That state is
 * the collected objects, the connection and the cached statements, and it is reused across drops
 * after being reset in drop.
 */
public class EXTDropHandler implements DropTargetListener {

	/**
	 * Substrings matched against the upper-cased JDBC database product name to choose a branch in
	 * dropObject and Runner. DB_TYPE_JDBC is never matched; it is only passed to getAllObjects for
	 * products that fall through to the last branch.
	 */
	private static final String DB_TYPE_ORACLE = "ORACLE";
	public static final String DB_TYPE_MS_SQL_SERVER = "MICROSOFT";
	private static final String DB_TYPE_DB2 = "DB2";
	private static final String DB_TYPE_JDBC = "JDBC";

	/**
	 * Keys read from navigator nodes, folders and their child instances with getProperty.
	 * PROPERTY_TYPE gives the object kind, and the others give the schema, catalog or object name.
	 */
	private static final String PROPERTY_SCHEMA = "SCHEMA";
	private static final String PROPERTY_CATALOG = "CATALOG";
	private static final String PROPERTY_TABLE_CATALOG = "TABLE_CATALOG";
	private static final String PROPERTY_OBJECT_NAME = "OBJECT_NAME";
	private static final String PROPERTY_TABLE_NAME = "TABLE_NAME";
	private static final String PROPERTY_DIRECTORY_NAME = "DIRECTORY_NAME";
	private static final String PROPERTY_SYNONYM_NAME = "SYNONYM_NAME";
	private static final String PROPERTY_NAME = "NAME";
	private static final String PROPERTY_TYPE = "TYPE";
	private static final String PROPERTY_UTYPES = "UTYPES";

	/**
	 * Values of the TYPE property that the code recognises; matching is always case-insensitive
	 * through equalsIgnoreCase.
	 */
	private static final String PROPERTY_TABLE = "TABLE";
	private static final String PROPERTY_VIEW = "VIEW";
	private static final String PROPERTY_MATERIALIZED_VIEW = "MATERIALIZED VIEW";
	private static final String PROPERTY_SYNONYM = "SYNONYM";
	private static final String PROPERTY_PUBLIC_SYNONYM = "PUBLIC_SYNONYM";
	private static final String PROPERTY_SEQUENCE = "SEQUENCE";
	private static final String PROPERTY_DIRECTORY = "DIRECTORY";
	private static final String PROPERTY_PROCEDURE = "PROCEDURE";
	private static final String PROPERTY_PROCEDURES = "PROCEDURES";
	private static final String PROPERTY_ALIASES = "ALIASES";
	

	/**
	 * Set only by setApplicationView; every model check and the import reach the current design
	 * and diagram through it, so it must be set before any event arrives.
	 */
	private ApplicationView appView;
	/**
	 * DBObject entries for the current drop: one USER or SCHEMA entry per schema, then the dropped
	 * objects. Runner hands this list to the extraction handler, and in copy mode replaces it with
	 * the list getAllObjects returns.
	 */
	private List selectedObjects = new ArrayList();
	/**
	 * Table names recorded while collecting, later resolved against the relational design's table
	 * set to find the new diagram shapes to arrange. clearImportedTables also edits it.
	 */
	private List droppedTables = new ArrayList();
	private List droppedViews = new ArrayList();
	private List droppedTypes = new ArrayList();

	/**
	 * Taken from the first dropped node or folder that reaches dropObject and reused for all later
	 * elements of the same drop. It is set back to null at the start of each accepted drop.
	 */
	private Connection currentConnection = null;
	/**
	 * Location of the current drop; used only as the anchor point when new structured types are
	 * arranged in the data-types model.
	 */
	private Point currentPoint;
	/**
	 * TYPE values accepted for nodes while a relational model is shown; built in
	 * setApplicationView and null until then.
	 */
	private List types;

	/**
	 * Cached lookups prepared lazily by getObjectTypeKind and getObjectTypeKindUDB. They are reset
	 * at the start of a drop and closed at its end, after all dropObject calls have run.
	 */
	private PreparedStatement objectTypeStatement = null;
	private PreparedStatement objectTypeStatementUDB = null;

	/**
	 * True when the drop action carries the copy bit. Runner then widens selectedObjects through
	 * getAllObjects(true) before importing.
	 */
	private boolean copy_mode = false;

	/**
	 * Volatile because drop reads it on the drag-and-drop thread while the Runner thread clears
	 * it. It is true from the moment a worker is started until that worker's run method finishes.
	 */
	private volatile boolean importRunning = false;

	private static final Logger LOGGER = new Logger(EXTDropHandler.class);

	public EXTDropHandler() {
	}

	/**
	 * Stores the view and rebuilds the list of TYPE values accepted in a relational model. UTYPES
	 * is not in this list, so that value is accepted only by the data-types checks in
	 * isSupportedNode.
	 */
	public void setApplicationView(ApplicationView appView) {
		this.appView = appView;
		types = new ArrayList();
		types.add(PROPERTY_TABLE);
		types.add(PROPERTY_VIEW);
		types.add(PROPERTY_MATERIALIZED_VIEW);
		types.add(PROPERTY_SYNONYM);
		types.add(PROPERTY_PUBLIC_SYNONYM);
		types.add(PROPERTY_SEQUENCE);
		types.add(PROPERTY_DIRECTORY);
		types.add(PROPERTY_PROCEDURE);
		types.add(PROPERTY_PROCEDURES);
		types.add(PROPERTY_ALIASES);
	}

	/**
	 * Both model checks read the design part of the current view each time they are called, so the
	 * answer follows whichever part is active at drag time and again on the Runner thread.
	 */
	private boolean isRelationalModelSelected() {
		return (appView.getCurrentDPV().getDesignPart() instanceof RelationalDesign);
	}

	private boolean isDatatypeModelSelected() {
		return (appView.getCurrentDPV().getDesignPart() instanceof DataTypesDesign);
	}

	/**
	 * Decides whether one transfer element may be dropped on the active model; anything that is
	 * not an ExplorerNode returns false. With a relational model, an ObjectNode, PlSqlNode or
	 * ObjectFolder passes if its TYPE matches an entry of types; for example, a folder with TYPE
	 * "view" passes because the match ignores case. With a data-types model, a PlSqlNode needs
	 * TYPE "TYPE", a folder needs "TYPE" or "UTYPES", and an ObjectNode needs "UTYPES". With
	 * neither model active, the result is false.
	 */
	private boolean isSupportedNode(Object transferData) {
		if ((transferData != null) && (transferData instanceof ExplorerNode)) {
			Object object = ((ExplorerNode) transferData).getUserObject();
			// Model check comes first, so the same node can be accepted over a relational diagram
			// and refused over a data-types diagram.
			if (isRelationalModelSelected()) {
				if (object instanceof ObjectNode) {
					Object obj = ((ObjectNode) object).getProperty(PROPERTY_TYPE);
					if (obj != null) {
						for (Iterator iterator = types.iterator(); iterator.hasNext();) {
							String t = (String) iterator.next();
							if (t.equalsIgnoreCase((String) obj)) {
								return true;
							}
						}
					}
				}

				else if (object instanceof PlSqlNode) {
					Object obj = ((PlSqlNode) object).getProperty(PROPERTY_TYPE);
					if (obj != null) {
						for (Iterator iterator = types.iterator(); iterator.hasNext();) {
							String t = (String) iterator.next();
							if (t.equalsIgnoreCase((String) obj)) {
								return true;
							}
						}
					}
				}

				else if (object instanceof ObjectFolder) {
					Object obj = ((ObjectFolder) object).getProperty(PROPERTY_TYPE);
					if (obj != null) {
						for (Iterator iterator = types.iterator(); iterator.hasNext();) {
							String t = (String) iterator.next();
							if (t.equalsIgnoreCase((String) obj)) {
								return true;
							}
						}
					}
				}
			}

			else if (isDatatypeModelSelected()) {
				if (object instanceof PlSqlNode) {
					Object obj = ((PlSqlNode) object).getProperty(PROPERTY_TYPE);
					if (obj != null) {
						if (PROPERTY_TYPE.equalsIgnoreCase((String) obj)) {
							return true;
						}
					}
				}

				else if (object instanceof ObjectFolder) {
					Object obj = ((ObjectFolder) object).getProperty(PROPERTY_TYPE);
					if (obj != null) {
						if (PROPERTY_TYPE.equalsIgnoreCase((String) obj) || PROPERTY_UTYPES.equalsIgnoreCase((String) obj)) {
							return true;
						}
					}
				}

				else if (object instanceof ObjectNode) {
					Object obj = ((ObjectNode) object).getProperty(PROPERTY_TYPE);
					if (obj != null) {
						if (PROPERTY_UTYPES.equalsIgnoreCase((String) obj)) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * The preferred tree-node flavor needs its single node to be supported. The list flavor
	 * returns true as soon as one MultiTransferable element carries a supported tree node; for
	 * example, a list of an unsupported node followed by a TABLE node is accepted. Elements of any
	 * other class are skipped. Read failures and the absence of a relational or data-types model
	 * both give false.
	 */
	private boolean isDragFlavorSupported(DropTargetDragEvent event) {

		// Without one of the two supported model parts on screen, nothing can be dropped, whatever
		// the flavor.
		if (isRelationalModelSelected() || isDatatypeModelSelected()) {
			if (event.isDataFlavorSupported(TransferableTreeNode.TREE_NODE_FLAVOR)) {
				try {
					if (!isSupportedNode(event.getTransferable().getTransferData(TransferableTreeNode.TREE_NODE_FLAVOR))) {
						return false;
					}

				} catch (IOException | UnsupportedFlavorException e) {
					return false;
				}
				return true;
			} else if (event.isDataFlavorSupported(TransferablesList.TRANSFERABLE_LIST_FLAVOR)) {
				try {
					// The whole list is fetched here only to inspect it; drop fetches it again
					// from the drop event.
					Object object = event.getTransferable().getTransferData(TransferablesList.TRANSFERABLE_LIST_FLAVOR);
					if ((object != null) && (object instanceof TransferablesList)) {

						Iterator it = ((TransferablesList) object).iterator();
						while (it.hasNext()) {
							Object transferEl = it.next();
							if (transferEl instanceof MultiTransferable) {
								MultiTransferable transferElMult = (MultiTransferable) transferEl;
								if (transferElMult.isDataFlavorSupported(TransferableTreeNode.TREE_NODE_FLAVOR)) {
									if (isSupportedNode(transferElMult.getTransferData(TransferableTreeNode.TREE_NODE_FLAVOR))) {
										return true;
									}
								}
							}
						}

					} else {
						return false;
					}
				} catch (IOException | UnsupportedFlavorException e) {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Prefers the single tree-node flavor over the list flavor, matching the order used in
	 * isDragFlavorSupported. Returns null when neither is offered, which drop treats as a refusal.
	 */
	private DataFlavor chooseDropFlavor(DropTargetDropEvent event) {
		DataFlavor flavor = null;
		// Choose a flavor in order of preference
		if (event.isDataFlavorSupported(TransferableTreeNode.TREE_NODE_FLAVOR)) {
			flavor = TransferableTreeNode.TREE_NODE_FLAVOR;
		} else if (event.isDataFlavorSupported(TransferablesList.TRANSFERABLE_LIST_FLAVOR)) {
			flavor = TransferablesList.TRANSFERABLE_LIST_FLAVOR;
		}
		return flavor;
	}

	/**
	 * Shared acceptance test for the three drag callbacks. A viewer build refuses unless the
	 * design is new; then the flavor and node check must pass, and then the action must include
	 * copy, move or link.
	 */
	private boolean isDragOk(DropTargetDragEvent event) {
		// If it's a read-only viewer and
		// the design is not new -> reject Drag
		if (ApplicationView.IS_VIEWER && !appView.getCurrentDesign().isNewDesign()) {
			return false;
		}

		if (!isDragFlavorSupported(event)) {
			return false;
		}

		// Reject if the action is neither copy/move nor link
		if ((event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) <= 0 && (event.getDropAction() & DnDConstants.ACTION_LINK) <= 0) {
			// Reached when the action has none of the ACTION_COPY_OR_MOVE bits (value 3) and not
			// the ACTION_LINK bit. A pure link drag passes here even though drop later rejects any
			// action whose bits don't meet 3; for example, ACTION_LINK alone gives 0x40000000 & 3
			// = 0.
			return false;
		}

		return true;
	}

	/**
	 * dragEnter, dragOver and dropActionChanged run the same test on each event and accept with
	 * the action the user currently requests. A change of modifier keys or a move onto another
	 * model part can therefore flip the answer mid-drag.
	 */
	public void dragEnter(DropTargetDragEvent event) {
		if (!isDragOk(event)) {
			event.rejectDrag();
		} else {
			event.acceptDrag(event.getDropAction());
		}
	}

	public void dragOver(DropTargetDragEvent event) {
		if (!isDragOk(event)) {
			event.rejectDrag();
		} else {
			event.acceptDrag(event.getDropAction());
		}
	}

	public void dropActionChanged(DropTargetDragEvent event) {
		if (!isDragOk(event)) {
			event.rejectDrag();
		} else {
			event.acceptDrag(event.getDropAction());
		}
	}

	/**
	 * Leaving the target needs no cleanup, because no state is stored before drop.
	 */
	public void dragExit(DropTargetEvent event) {
	}

	/**
	 * Runs on the drag-and-drop thread and does only the fast work itself: it checks the event,
	 * resets per-drop state and calls dropObject for each node, which reads properties and may
	 * query the connection. It then starts a Runner thread for the import and reports completion
	 * at once, so the import runs after this method has returned.
	 */
	public void drop(DropTargetDropEvent event) {
		// Checked first, before any shared field is touched, because the running worker still
		// reads selectedObjects, the name lists and currentConnection.
		if (importRunning) {
			// Refuse the drop while an earlier import is still running
			event.rejectDrop();
			return;
		}
		// Unlike the drag checks, this step does not call isSupportedNode; node types are filtered
		// again only by the branches inside dropObject.
		DataFlavor flavor = chooseDropFlavor(event);

		if (flavor == null) {
			// Refuse the drop
			event.rejectDrop();
			return;
		}

		// For example, ACTION_MOVE (2) passes this test and leaves copy_mode false, while
		// ACTION_COPY (1) or ACTION_COPY_OR_MOVE (3) set copy_mode true, because the copy bit is
		// tested on its own.
		int action = event.getDropAction();
		if ((action & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
			// Refuse the drop
			event.rejectDrop();
			return;
		}

		if ((action & DnDConstants.ACTION_COPY) != 0) {
			copy_mode = true; // Copy selected
		} else {
			copy_mode = false; // Move selected
		}

		Object transferData = null;
		// Accept the drop...
		try {
			// The drop is accepted before the data is read, so any failure while reading must
			// still be answered with dropComplete(false) in the catch below.
			event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			Transferable transferable = event.getTransferable();

			transferData = transferable.getTransferData(flavor);

			if (null == transferData) {
				return;
			}
		}

		// Make sure we always report back to the DragSource about the
		// operation. Notice the broad Throwable catch below...
		catch (Throwable t) {
			// And report the drop transaction failure...
			event.dropComplete(false);
			return;
		}

		// Per-drop state is reset here, not in the worker. Drops are refused while an earlier
		// Runner is still running, so the lists and the connection it reads are not overwritten.
		selectedObjects.clear();
		droppedTables.clear();
		droppedViews.clear();
		droppedTypes.clear();
		currentConnection = null;
		objectTypeStatement = null;
		objectTypeStatementUDB = null;
		// Location saved for Runner, which positions new data types relative to it.
		currentPoint = event.getLocation();
		// A single node is collected and the worker started right away. For a list, every
		// MultiTransferable element offering the tree-node flavor is collected first, and one
		// worker then imports them together.
		if (transferData instanceof ExplorerNode) {
			dropObject(transferData);
			// The flag is set before the thread starts, so a second drop arriving at once is
			// already refused.
			importRunning = true;
			new Thread(new Runner()).start();
		} else if (transferData instanceof TransferablesList) {
			try {
				Iterator it = ((TransferablesList) transferData).iterator();
				while (it.hasNext()) {
					Object transferEl = it.next();
					if (transferEl instanceof MultiTransferable) {
						MultiTransferable transferElMult = (MultiTransferable) transferEl;
						if (transferElMult.isDataFlavorSupported(TransferableTreeNode.TREE_NODE_FLAVOR)) {
							transferData = transferElMult.getTransferData(TransferableTreeNode.TREE_NODE_FLAVOR);

							if ((transferData != null) && (transferData instanceof ExplorerNode)) {
								dropObject(transferData);
							}
						}
					}
				}
				// Reached only after the whole list was walked, so one worker imports all elements
				// of the drop. If no element reached dropObject, currentConnection stays null and
				// the worker only clears the flag.
				importRunning = true;
				new Thread(new Runner()).start();
			} catch (Exception e) {
			}
		}

		else {
			// The data is not of the expected type...
			// So report the drop transaction failure...
			event.dropComplete(false);
			return;
		}

		// Alright we're done.
		event.dropComplete(true);

		// The cached statements are prepared only by dropObject calls during this method. Closing
		// them here ends their life for this drop, and the Runner does not use them.
		if (objectTypeStatement != null) {
			try {
				objectTypeStatement.close();
			} catch (SQLException e) {
				LOGGER.error("EXTDropHandler.drop():", e);
			}

			objectTypeStatement = null;
		}

		if (objectTypeStatementUDB != null) {
			try {
				objectTypeStatementUDB.close();
			} catch (SQLException e) {
				LOGGER.error("EXTDropHandler.drop():", e);
			}

			objectTypeStatementUDB = null;
		}
	}

	/**
	 * Returns true when any collected object, not only a USER or SCHEMA entry, has the given
	 * schema ignoring case. Callers add the schema entry first, so for example a second table from
	 * schema S finds the entry already added for the first. A null schema argument always gives
	 * false, so every object with a null schema adds another entry.
	 */
	private boolean schemaExists(String str) {
		for (Iterator iterator = selectedObjects.iterator(); iterator.hasNext();) {
			DBObject model = (DBObject) iterator.next();

			if (model.getSchema().equalsIgnoreCase(str)) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Removes from the import any table that already exists in the design for the given site, and
	 * records the rest as dropped. For example, with selectedObjects [USER S, TABLE EMP, TABLE
	 * DEPT] and EMP already present under schema S, EMP leaves both selectedObjects and
	 * droppedTables, and DEPT is added to droppedTables if it is not there yet.
	 */
	private void clearImportedTables(RDBMSSite site) {
		// Iterates over a copy because entries are removed from selectedObjects inside the loop;
		// removing through the live iterator would throw ConcurrentModificationException.
		List selectedObjectsTemp = new ArrayList();
		selectedObjectsTemp.addAll(selectedObjects);
		for (Iterator iterator = selectedObjectsTemp.iterator(); iterator.hasNext();) {
			DBObject dbObject = (DBObject) iterator.next();
			// Only TABLE entries are checked; views, sequences, users and other kinds always stay
			// in the import.
			if (PROPERTY_TABLE.equalsIgnoreCase(dbObject.getType())) {
				Table table = getTable(dbObject.getSchema(), dbObject.getName(), site);
				if (table != null) {
					// Removing the name as well keeps the Runner from rearranging the existing
					// table as though it were new.
					droppedTables.remove(dbObject.getName());
					selectedObjects.remove(dbObject);

				} else {
					if (!droppedTables.contains(dbObject.getName())) {
						droppedTables.add(dbObject.getName());
					}
				}
			}
		}
	}

	/**
	 * Searches the table proxies of the site's storage design for one named tableName, ignoring
	 * case. The schema comes from the proxy's user schema name, or from the table's SCHEMA
	 * property when there is no user schema. When that schema is null, the name alone decides; for
	 * example, a proxy EMP with no schema matches a request for S.EMP and for T.EMP alike. Returns
	 * null when there is no relational design or no match.
	 */
	private Table getTable(String schema, String tableName, RDBMSSite site) {
		RelationalDesign r_design = appView.getCurrentDesign().getRelationalDesign();
		if (r_design != null) {
			RDBMSSite ddl_site = site;
			for (Iterator iterator2 = r_design.getStorageDesign(ddl_site).getTableProxySet().iterator(); iterator2.hasNext();) {
				TableProxy tProxy = (TableProxy) iterator2.next();
				StorageObject uSchema = tProxy.getUserSchema();
				String sch = "";
				if (uSchema != null) {
					sch = uSchema.getName();
				}
				Table logicalTable = (Table) tProxy.getObject();
				// Fallback only when no user schema is attached; the table's own SCHEMA property
				// may itself be null, which enables the name-only match below.
				if (uSchema == null) {
					sch = (String) logicalTable.getProperty(PROPERTY_SCHEMA);
				}
				if (((sch != null) && (sch.equalsIgnoreCase(schema)) && tableName.equalsIgnoreCase(tProxy.getName()))
						|| ((sch == null) && tableName.equalsIgnoreCase(tProxy.getName()))) {
					return logicalTable;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the typecode of one type from sys.all_types for the given owner and name, returning
	 * the first row's value. That value is whatever string the row holds, such as COLLECTION.
	 * "OBJECT" is returned when there is no connection, no row, or any exception, which is logged.
	 * Only the single PlSqlNode TYPE branch of dropObject calls it.
	 */
	private String getObjectTypeKind(String name, String schema) {
		if (currentConnection != null) {
			try {
				// Prepared once per drop and reused for every later type node. drop sets the field
				// to null at the start and closes it at the end.
				if (objectTypeStatement == null) {
					objectTypeStatement = currentConnection.prepareStatement(
							" select typecode from sys.all_types where owner = ? and type_name = ?");
				}
				String typeKind = "OBJECT";
				if (objectTypeStatement == null) {
					return typeKind;
				}

				objectTypeStatement.setString(1, schema);
				objectTypeStatement.setString(2, name);
				ResultSet objectTypeResult = null;

				objectTypeResult = objectTypeStatement.executeQuery();
				if (objectTypeResult == null) {
					return typeKind;
				}
				if (objectTypeResult.next()) {
					typeKind = objectTypeResult.getString(1);
				}
				if (objectTypeResult != null) {
					objectTypeResult.close();
				}
				return typeKind;
			} catch (Exception e) {
				LOGGER.error("EXTDropHandler.getObjectTypeKind():", e);
				return "OBJECT";
			}
		} else {
			return "OBJECT";
		}
	}

	/**
	 * Works like getObjectTypeKind, against syscat.datatypes, but maps the metatype to two kinds
	 * instead of passing it on. "T" in any case gives "DATATYPE"; every other value, null, a
	 * missing row, a missing connection, or an exception gives "TYPE". For example, metatype "A"
	 * yields "TYPE".
	 */
	private String getObjectTypeKindUDB(String name, String schema) {
		if (currentConnection != null) {
			try {
				if (objectTypeStatementUDB == null) {
					objectTypeStatementUDB = currentConnection.prepareStatement(
							"select metatype from syscat.datatypes where typeschema = ? and typename = ?");
				}
				String typeKind = "TYPE";
				if (objectTypeStatementUDB == null) {
					return typeKind;
				}

				objectTypeStatementUDB.setString(1, schema);
				objectTypeStatementUDB.setString(2, name);
				ResultSet objectTypeResult = null;

				objectTypeResult = objectTypeStatementUDB.executeQuery();
				if (objectTypeResult == null) {
					return typeKind;
				}
				if (objectTypeResult.next()) {
					// Only the first row is read; any further rows are ignored.
					String type = objectTypeResult.getString(1);
					// A = Array
					// B = Big Integer
					// I = Integer
					// R = Reference
					// S = Small Integer
					// T = Distinct User-defined Type
					if (type != null && "T".equalsIgnoreCase(type)) {
						typeKind = "DATATYPE";
					} else {
						typeKind = "TYPE";
					}
				}
				if (objectTypeResult != null) {
					objectTypeResult.close();
				}
				return typeKind;
			} catch (Exception e) {
				LOGGER.error("EXTDropHandler.getObjectTypeKindUDB():", e);
				return "TYPE";
			}
		} else {
			return "TYPE";
		}
	}

	/**
	 * Adds one dropped explorer node to the per-drop lists; callers pass only ExplorerNode values.
	 * The first node that gets this far supplies currentConnection, and the product name of that
	 * connection picks the branch. An ObjectNode or PlSqlNode adds one object, while an
	 * ObjectFolder adds an entry for each child instance it lists. Each branch adds its schema's
	 * USER or SCHEMA entry before the objects, unless schemaExists already finds it. Exceptions in
	 * a branch are caught and ignored, so a failing node adds only what was appended before the
	 * failure.
	 */
	private void dropObject(Object transferData) {
		Object obj = ((ExplorerNode) transferData).getUserObject();

		if (obj != null) {
			// The ObjectNode branch, unlike the folder branch, does not check which model is
			// active; it relies on the drag checks having filtered nodes for the current model.
			if (obj instanceof ObjectNode) {
				ObjectNode node = (ObjectNode) obj;
				Object objProperty = node.getProperty(PROPERTY_TYPE);
				if (objProperty != null) {
					// add nodes to the list
					try {
						// ensureOpen is paired with the close in the finally below, so the node is
						// closed even when a lookup in between throws.
						node.ensureOpen();
						try {
							// The connection is taken once per drop. When it is first taken and
							// the current part is relational, that part becomes the design's
							// relational design, and the Runner later reads tables and views from
							// it.
							if (currentConnection == null) {
								currentConnection = node.getNodeInstance().getObjectFactory().getConnection();
								if (appView.getCurrentDPV().getDesignPart() instanceof RelationalDesign) {
									appView.getCurrentDesign()
											.setRelationalDesign((RelationalDesign) (appView.getCurrentDPV()
													.getDesignPart()));
								}
							}
							String db_product = currentConnection.getMetaData().getDatabaseProductName();
							if (db_product != null) {
								// Branch order matters, because the product name is matched by
								// substring: DB_TYPE_ORACLE is tested before DB_TYPE_MS_SQL_SERVER
								// and DB_TYPE_DB2, and anything else falls into the last branch.
								if (db_product.toUpperCase().contains(DB_TYPE_ORACLE)) {
									String schema = (String) node.getNodeInstance().getProperty(PROPERTY_SCHEMA);
									if (!schemaExists(schema)) {
										DBObject user = new DBObject(true, schema, "USER", schema);
										selectedObjects.add(user);
									}
									// Materialized views are recorded with type TABLE and in
									// droppedTables, so they are imported and arranged as tables.
									if (PROPERTY_TABLE.equalsIgnoreCase(String.valueOf(objProperty))
											|| PROPERTY_MATERIALIZED_VIEW
													.equalsIgnoreCase(String.valueOf(objProperty))) {
										String objectName = node.getShortLabel();
										if (objectName != null) {
											DBObject table = new DBObject(true, objectName, PROPERTY_TABLE, schema);
											selectedObjects.add(table);
											droppedTables.add(objectName);
										}
									} else if (PROPERTY_VIEW.equalsIgnoreCase(String.valueOf(objProperty))) {
										String objectName = node.getShortLabel();
										if (objectName != null) {
											DBObject view = new DBObject(true, objectName, PROPERTY_VIEW, schema);
											selectedObjects.add(view);
											droppedViews.add(objectName);
										}
									} else if (PROPERTY_SEQUENCE.equalsIgnoreCase(String.valueOf(objProperty))) {
										String objectName = node.getShortLabel();
										if (objectName != null) {
											DBObject seq = new DBObject(true, objectName, PROPERTY_SEQUENCE, schema);
											selectedObjects.add(seq);
										}
									} else if (PROPERTY_SYNONYM.equalsIgnoreCase(String.valueOf(objProperty))
											|| PROPERTY_PUBLIC_SYNONYM
													.equalsIgnoreCase(String.valueOf(objProperty))) {
										String objectName = node.getShortLabel();
										if (objectName != null) {
											DBObject syn = new DBObject(true, objectName, PROPERTY_SYNONYM, schema);
											selectedObjects.add(syn);
										}
									} else if (PROPERTY_DIRECTORY.equalsIgnoreCase(String.valueOf(objProperty))) {
										String objectName = node.getShortLabel();
										if (objectName != null) {
											DBObject d = new DBObject(true, objectName, PROPERTY_DIRECTORY, schema);
											selectedObjects.add(d);
										}
									}
								} else if (db_product.toUpperCase().contains(DB_TYPE_MS_SQL_SERVER)) {
									// Objects in this branch are the SQL Server subclasses and
									// carry a catalog set through setDb. A missing CATALOG
									// property becomes "" so setDb never receives null from here.
									String schema = (String) node.getNodeInstance().getProperty(PROPERTY_SCHEMA);
									String cat = (String) node.getNodeInstance().getProperty(PROPERTY_CATALOG);
									if (cat == null)
										cat = "";
									if (!schemaExists(schema)) {
										DBUserSqlServer user = new DBUserSqlServer(true, schema, "USER", schema);
										user.setDb(cat);
										selectedObjects.add(user);
									}
									if (PROPERTY_TABLE.equalsIgnoreCase(String.valueOf(objProperty))) {
										String objectName = node.getShortLabel();
										if (objectName != null) {
											DBObjectSqlServer table = new DBObjectSqlServer(true, objectName,
													PROPERTY_TABLE, schema);
											table.setDb(cat);
											selectedObjects.add(table);
											droppedTables.add(objectName);
										}
									} else if (PROPERTY_VIEW.equalsIgnoreCase(String.valueOf(objProperty))) {
										String objectName = node.getShortLabel();
										if (objectName != null) {
											DBObjectSqlServer view = new DBObjectSqlServer(true, objectName,
													PROPERTY_VIEW, schema);
											view.setDb(cat);
											selectedObjects.add(view);
											droppedViews.add(objectName);
										}
									} else if (PROPERTY_PROCEDURES.equalsIgnoreCase(String.valueOf(objProperty))) {
										String objectName = node.getShortLabel();
										if (objectName != null) {
											DBObjectSqlServer proc = new DBObjectSqlServer(true, objectName,
													PROPERTY_PROCEDURE, schema);
											proc.setDb(cat);
											selectedObjects.add(proc);
										}
									}
								} else if (db_product.toUpperCase().contains(DB_TYPE_DB2)) {
									// Schema names are trimmed in this branch and the last one, so
									// padded names, for example "S  ", compare equal to "S" in
									// schemaExists. The schema entry is typed "SCHEMA", not
									// "USER".
									String schema = (String) node.getNodeInstance().getProperty(PROPERTY_SCHEMA);
									if (schema != null)
										schema = schema.trim();
									if (!schemaExists(schema)) {
										DBObject user = new DBObject(true, schema, "SCHEMA", schema);
										selectedObjects.add(user);
									}
									if (PROPERTY_TABLE.equalsIgnoreCase(String.valueOf(objProperty))) {
										String objectName = node.getShortLabel();
										if (objectName != null) {
											DBObject table = new DBObject(true, objectName, PROPERTY_TABLE, schema);
											selectedObjects.add(table);
											droppedTables.add(objectName);
										}
									} else if (PROPERTY_VIEW.equalsIgnoreCase(String.valueOf(objProperty))) {
										String objectName = node.getShortLabel();
										if (objectName != null) {
											DBObject view = new DBObject(true, objectName, PROPERTY_VIEW, schema);
											selectedObjects.add(view);
											droppedViews.add(objectName);
										}
									} else if (PROPERTY_UTYPES.equalsIgnoreCase(String.valueOf(objProperty))) {
										// For a single user type, getObjectTypeKindUDB decides
										// between "DATATYPE" and "TYPE", and the name goes to
										// droppedTypes so the Runner can look it up in the
										// structured type set.
										String objectName = node.getShortLabel();
										if (objectName != null) {
											String tKind = getObjectTypeKindUDB(objectName, schema);
											DBObject type = new DBObject(true, objectName, tKind, schema);
											selectedObjects.add(type);
											droppedTypes.add(objectName);
										}
									} else if (PROPERTY_ALIASES.equalsIgnoreCase(String.valueOf(objProperty))) {
										String objectName = node.getShortLabel();
										if (objectName != null) {
											// The ALIAS entry's name is also stored in
											// droppedTypes, while the folder branch stores alias
											// names in droppedViews.
											DBObject alias = new DBObject(true, objectName, "ALIAS", schema);
											selectedObjects.add(alias);
											droppedTypes.add(objectName);
										}
									}
								} else { // ALL Others
									// Every product not matched above takes this branch, which
									// handles only tables and views; a node of any other type adds
									// just the schema entry.
									String schema = (String) node.getNodeInstance().getProperty(PROPERTY_SCHEMA);
									if (schema != null)
										schema = schema.trim();
									if (!schemaExists(schema)) {
										DBObject user = new DBObject(true, schema, "SCHEMA", schema);
										selectedObjects.add(user);
									}
									if (PROPERTY_TABLE.equalsIgnoreCase(String.valueOf(objProperty))) {
										String objectName = node.getShortLabel();
										if (objectName != null) {
											DBObject table = new DBObject(true, objectName, PROPERTY_TABLE, schema);
											selectedObjects.add(table);
											droppedTables.add(objectName);
										}
									} else if (PROPERTY_VIEW.equalsIgnoreCase(String.valueOf(objProperty))) {
										String objectName = node.getShortLabel();
										if (objectName != null) {
											DBObject view = new DBObject(true, objectName, PROPERTY_VIEW, schema);
											selectedObjects.add(view);
											droppedViews.add(objectName);
										}
									}
								}
							}
						}

						finally {
							node.close();
						}
					} catch (Exception e) {
					}
				}
			} else if (obj instanceof PlSqlNode) {
				// PlSqlNode entries are handled only when the product name contains
				// DB_TYPE_ORACLE. For other products the node adds nothing beyond taking the
				// connection.
				PlSqlNode node = (PlSqlNode) obj;
				Object objProperty = node.getProperty(PROPERTY_TYPE);
				if (objProperty != null) {
					// add nodes to the list
					try {
						node.ensureOpen();
						try {
							if (currentConnection == null) {
								currentConnection = node.getNodeInstance().getObjectFactory().getConnection();
								if (isRelationalModelSelected())
									appView.getCurrentDesign().setRelationalDesign(
											(RelationalDesign) (appView.getCurrentDPV().getDesignPart()));
							}
							String db_product = currentConnection.getMetaData().getDatabaseProductName();
							if (db_product.toUpperCase().contains(DB_TYPE_ORACLE)) {
								String schema = (String) node.getNodeInstance().getProperty(PROPERTY_SCHEMA);
								if (!schemaExists(schema)) {
									DBObject user = new DBObject(true, schema, "USER", schema);
									selectedObjects.add(user);
								}
								if ("TYPE".equalsIgnoreCase(String.valueOf(objProperty))) {
									String objectName = node.getShortLabel();
									if (objectName != null) {
										// A single type node gets its real kind from the catalog,
										// while the folder branch below marks every child type as
										// "OBJECT" without a lookup.
										String tKind = getObjectTypeKind(objectName, schema);
										DBObject user = new DBObject(true, objectName, tKind, schema);
										selectedObjects.add(user);
										droppedTypes.add(objectName);
									}
								} else if ("PROCEDURE".equalsIgnoreCase(String.valueOf(objProperty))) {
									String objectName = node.getShortLabel();
									if (objectName != null) {
										DBObject user = new DBObject(true, objectName, "PROCEDURE", schema);
										selectedObjects.add(user);
									}
								}
							}

						} finally {
							node.close();
						}
					} catch (Exception e) {
					}
				}
			} else if (obj instanceof ObjectFolder) {
				// A folder adds an entry for each listed child instance, reading the name from a
				// property that depends on the folder type. Null or empty names are skipped.
				// Tables, views and aliases in the DB_TYPE_ORACLE, DB_TYPE_DB2 and fallback
				// branches are skipped when the name was already recorded. Sequences, synonyms,
				// directories, procedures, and every list in the SQL Server branch, add duplicates
				// without that check.
				ObjectFolder folder = (ObjectFolder) obj;
				Object objProperty = folder.getProperty(PROPERTY_TYPE);
				if (objProperty != null) {
					// With a relational model, the full set of folder kinds is handled; with a
					// data-types model, only TYPE and UTYPES folders are. No connection is taken
					// when neither model is active.
					if (isRelationalModelSelected()) {

						try {
							if (currentConnection == null) {
								currentConnection = folder.getFolderInstance().getObjectFactory().getConnection();
								if (appView.getCurrentDPV().getDesignPart() instanceof RelationalDesign) {
									appView.getCurrentDesign()
											.setRelationalDesign((RelationalDesign) (appView.getCurrentDPV()
													.getDesignPart()));
								}
							}
							String db_product = currentConnection.getMetaData().getDatabaseProductName();
							if (db_product != null) {
								if (db_product.toUpperCase().contains(DB_TYPE_ORACLE)) {
									// The schema is read from the folder instance once and applied
									// to every child of the folder.
									String schema = (String) folder.getFolderInstance().getProperty(PROPERTY_SCHEMA);
									if (!schemaExists(schema)) {
										DBObject user = new DBObject(true, schema, "USER", schema);
										selectedObjects.add(user);
									}
									if (PROPERTY_TABLE.equalsIgnoreCase((String) objProperty)
											|| PROPERTY_MATERIALIZED_VIEW
													.equalsIgnoreCase(String.valueOf(objProperty))) {
										List displayChildren = folder.getFolderInstance().listChildren();
										Iterator childIt = displayChildren.iterator();
										while (childIt.hasNext()) {
											AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
											String objectName = (String) displayChild
													.getProperty(PROPERTY_OBJECT_NAME);
											// Table children may carry their name under
											// OBJECT_NAME or NAME, so NAME serves as a fallback;
											// view and sequence children here are read from
											// OBJECT_NAME only.
											if (objectName == null) {
												objectName = (String) displayChild.getProperty(PROPERTY_NAME);
											}
											if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
												// Skips names already recorded, so dropping a table
												// node and its folder in one drop imports the table
												// once.
												if (!droppedTables.contains(objectName)) {
													DBObject table = new DBObject(true, objectName, PROPERTY_TABLE,
															schema);
													selectedObjects.add(table);
													droppedTables.add(objectName);
												}
											}
										}
									} else if (PROPERTY_VIEW.equalsIgnoreCase(String.valueOf(objProperty))) {
										List displayChildren = folder.getFolderInstance().listChildren();
										Iterator childIt = displayChildren.iterator();
										while (childIt.hasNext()) {
											AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
											String objectName = (String) displayChild
													.getProperty(PROPERTY_OBJECT_NAME);
											if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
												if (!droppedViews.contains(objectName)) {
													DBObject view = new DBObject(true, objectName, PROPERTY_VIEW,
															schema);
													selectedObjects.add(view);
													droppedViews.add(objectName);
												}
											}
										}
									} else if (PROPERTY_SEQUENCE.equalsIgnoreCase(String.valueOf(objProperty))) {
										// Sequence, synonym, directory and procedure folders each
										// read their name from a different child property:
										// OBJECT_NAME, SYNONYM_NAME, DIRECTORY_NAME and NAME. None
										// of them record names for later layout.
										List displayChildren = folder.getFolderInstance().listChildren();
										Iterator childIt = displayChildren.iterator();
										while (childIt.hasNext()) {
											AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
											String objectName = (String) displayChild
													.getProperty(PROPERTY_OBJECT_NAME);
											if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
												DBObject seq = new DBObject(true, objectName, PROPERTY_SEQUENCE,
														schema);
												selectedObjects.add(seq);
											}
										}
									} else if (PROPERTY_SYNONYM.equalsIgnoreCase(String.valueOf(objProperty))
											|| PROPERTY_PUBLIC_SYNONYM.equalsIgnoreCase(String.valueOf(objProperty))) {
										List displayChildren = folder.getFolderInstance().listChildren();
										Iterator childIt = displayChildren.iterator();
										while (childIt.hasNext()) {
											AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
											String objectName = (String) displayChild
													.getProperty(PROPERTY_SYNONYM_NAME);
											if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
												DBObject syn = new DBObject(true, objectName, PROPERTY_SYNONYM,
														schema);
												selectedObjects.add(syn);
											}
										}
									} else if (PROPERTY_DIRECTORY.equalsIgnoreCase(String.valueOf(objProperty))) {
										List displayChildren = folder.getFolderInstance().listChildren();
										Iterator childIt = displayChildren.iterator();
										while (childIt.hasNext()) {
											AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
											String objectName = (String) displayChild
													.getProperty(PROPERTY_DIRECTORY_NAME);
											if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
												DBObject d = new DBObject(true, objectName, PROPERTY_DIRECTORY,
														schema);
												selectedObjects.add(d);
											}
										}
									} else if (PROPERTY_PROCEDURE.equalsIgnoreCase(String.valueOf(objProperty))) {
										List displayChildren = folder.getFolderInstance().listChildren();
										Iterator childIt = displayChildren.iterator();
										while (childIt.hasNext()) {
											AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
											String objectName = (String) displayChild.getProperty(PROPERTY_NAME);
											if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
												DBObject proc = new DBObject(true, objectName, PROPERTY_PROCEDURE,
														schema);
												selectedObjects.add(proc);
											}
										}
									}
								} else if (db_product.toUpperCase().contains(DB_TYPE_MS_SQL_SERVER)) {
									String schema = (String) folder.getFolderInstance().getProperty(PROPERTY_SCHEMA);
									// cat starts from the folder's CATALOG property, or "" when
									// that is missing.
									String cat = (String) folder.getFolderInstance().getProperty(PROPERTY_CATALOG);
									if (cat == null)
										cat = "";
									if (!schemaExists(schema)) {
										DBUserSqlServer user = new DBUserSqlServer(true, schema, "USER", schema);
										user.setDb(cat);
										selectedObjects.add(user);
									}
									if (PROPERTY_TABLE.equalsIgnoreCase(String.valueOf(objProperty))) {
										List displayChildren = folder.getFolderInstance().listChildren();
										Iterator childIt = displayChildren.iterator();
										while (childIt.hasNext()) {
											AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
											String objectName = (String) displayChild
													.getProperty(PROPERTY_TABLE_NAME);
											if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
												DBObjectSqlServer table = new DBObjectSqlServer(true, objectName,
														PROPERTY_TABLE, schema);
												// When the folder has no catalog, the first child's
												// TABLE_CATALOG is taken and then kept for all later
												// children, because cat is overwritten. For example,
												// with CATALOG missing and the first child's
												// TABLE_CATALOG "C1", every object of the folder
												// gets "C1", while the user entry added above keeps
												// "".
												if ("".equalsIgnoreCase(cat))
													cat = (String) displayChild
															.getProperty(PROPERTY_TABLE_CATALOG);
												if (cat == null)
													cat = "";
												table.setDb(cat);
												selectedObjects.add(table);
												droppedTables.add(objectName);
											}
										}
									} else if (PROPERTY_VIEW.equalsIgnoreCase(String.valueOf(objProperty))) {
										List displayChildren = folder.getFolderInstance().listChildren();
										Iterator childIt = displayChildren.iterator();
										while (childIt.hasNext()) {
											AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
											String objectName = (String) displayChild
													.getProperty(PROPERTY_TABLE_NAME);
											if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
												DBObjectSqlServer view = new DBObjectSqlServer(true, objectName,
														PROPERTY_VIEW, schema);
												if ("".equalsIgnoreCase(cat))
													cat = (String) displayChild
															.getProperty(PROPERTY_TABLE_CATALOG);
												if (cat == null)
													cat = "";
												view.setDb(cat);
												selectedObjects.add(view);
												droppedViews.add(objectName);
											}
										}
									} else if (PROPERTY_PROCEDURES.equalsIgnoreCase(String.valueOf(objProperty))) {
										List displayChildren = folder.getFolderInstance().listChildren();
										Iterator childIt = displayChildren.iterator();
										while (childIt.hasNext()) {
											AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
											String objectName = (String) displayChild.getProperty(PROPERTY_NAME);
											if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
												DBObjectSqlServer proc = new DBObjectSqlServer(true, objectName,
														PROPERTY_PROCEDURE, schema);
												if ("".equalsIgnoreCase(cat))
													cat = (String) displayChild
															.getProperty(PROPERTY_TABLE_CATALOG);
												if (cat == null)
													cat = "";
												proc.setDb(cat);
												selectedObjects.add(proc);
											}
										}
									}

								} else if (db_product.toUpperCase().contains(DB_TYPE_DB2)) {
									String schema = (String) folder.getFolderInstance().getProperty(PROPERTY_SCHEMA);
									if (schema != null)
										schema = schema.trim();
									if (!schemaExists(schema)) {
										DBObject user = new DBObject(true, schema, "SCHEMA", schema);
										selectedObjects.add(user);
									}
									if (PROPERTY_TABLE.equalsIgnoreCase((String) objProperty)) {
										List displayChildren = folder.getFolderInstance().listChildren();
										Iterator childIt = displayChildren.iterator();
										while (childIt.hasNext()) {
											AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
											String objectName = (String) displayChild
													.getProperty(PROPERTY_OBJECT_NAME);
											if (objectName == null) {
												objectName = (String) displayChild.getProperty(PROPERTY_NAME);
											}
											if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
												if (!droppedTables.contains(objectName)) {
													DBObject table = new DBObject(true, objectName, PROPERTY_TABLE,
															schema);
													selectedObjects.add(table);
													droppedTables.add(objectName);
												}
											}
										}
									} else if (PROPERTY_VIEW.equalsIgnoreCase(String.valueOf(objProperty))) {
										List displayChildren = folder.getFolderInstance().listChildren();
										Iterator childIt = displayChildren.iterator();
										while (childIt.hasNext()) {
											AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
											String objectName = (String) displayChild
													.getProperty(PROPERTY_OBJECT_NAME);
											if (objectName == null) {
												objectName = (String) displayChild.getProperty(PROPERTY_NAME);
											}
											if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
												if (!droppedViews.contains(objectName)) {
													DBObject view = new DBObject(true, objectName, PROPERTY_VIEW,
															schema);
													selectedObjects.add(view);
													droppedViews.add(objectName);
												}
											}
										}
									} else if (PROPERTY_ALIASES.equalsIgnoreCase(String.valueOf(objProperty))) {
										// Alias children are checked against and recorded in
										// droppedViews, so the Runner looks their names up in the
										// view set when it arranges shapes.
										List displayChildren = folder.getFolderInstance().listChildren();
										Iterator childIt = displayChildren.iterator();
										while (childIt.hasNext()) {
											AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
											String objectName = (String) displayChild
													.getProperty(PROPERTY_OBJECT_NAME);
											if (objectName == null) {
												objectName = (String) displayChild.getProperty(PROPERTY_NAME);
											}
											if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
												if (!droppedViews.contains(objectName)) {
													DBObject alias = new DBObject(true, objectName, "ALIAS", schema);
													selectedObjects.add(alias);
													droppedViews.add(objectName);
												}
											}
										}
									}
								} else {
									// The fallback branch for other products handles table and
									// view folders only, with the same OBJECT_NAME then NAME
									// lookup and the same duplicate check as the DB_TYPE_DB2
									// branch.
									String schema = (String) folder.getFolderInstance().getProperty(PROPERTY_SCHEMA);
									if (schema != null)
										schema = schema.trim();
									if (!schemaExists(schema)) {
										DBObject user = new DBObject(true, schema, "SCHEMA", schema);
										selectedObjects.add(user);
									}
									if (PROPERTY_TABLE.equalsIgnoreCase((String) objProperty)) {
										List displayChildren = folder.getFolderInstance().listChildren();
										Iterator childIt = displayChildren.iterator();
										while (childIt.hasNext()) {
											AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
											String objectName = (String) displayChild
													.getProperty(PROPERTY_OBJECT_NAME);
											if (objectName == null) {
												objectName = (String) displayChild.getProperty(PROPERTY_NAME);
											}
											if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
												if (!droppedTables.contains(objectName)) {
													DBObject table = new DBObject(true, objectName, PROPERTY_TABLE,
															schema);
													selectedObjects.add(table);
													droppedTables.add(objectName);
												}
											}
										}
									} else if (PROPERTY_VIEW.equalsIgnoreCase(String.valueOf(objProperty))) {
										List displayChildren = folder.getFolderInstance().listChildren();
										Iterator childIt = displayChildren.iterator();
										while (childIt.hasNext()) {
											AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
											String objectName = (String) displayChild
													.getProperty(PROPERTY_OBJECT_NAME);
											if (objectName == null) {
												objectName = (String) displayChild.getProperty(PROPERTY_NAME);
											}
											if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
												if (!droppedViews.contains(objectName)) {
													DBObject view = new DBObject(true, objectName, PROPERTY_VIEW,
															schema);
													selectedObjects.add(view);
													droppedViews.add(objectName);
												}
											}
										}
									}
								}

							}
						} catch (Exception e) {
						}
					} else if (isDatatypeModelSelected()) {

						// This path does not set the relational design, because only structured
						// types are collected for the data-types model.
						try {
							if (currentConnection == null) {
								currentConnection = folder.getFolderInstance().getObjectFactory().getConnection();
							}
							String db_product = currentConnection.getMetaData().getDatabaseProductName();
							if (db_product.toUpperCase().contains(DB_TYPE_ORACLE)) {
								String schema = (String) folder.getFolderInstance().getProperty(PROPERTY_SCHEMA);
								if (!schemaExists(schema)) {
									DBObject user = new DBObject(true, schema, "USER", schema);
									selectedObjects.add(user);
								}
								if (PROPERTY_TYPE.equalsIgnoreCase(String.valueOf(objProperty))) {
									List displayChildren = folder.getFolderInstance().listChildren();
									Iterator childIt = displayChildren.iterator();
									while (childIt.hasNext()) {
										AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
										String objectName = (String) displayChild.getProperty(PROPERTY_NAME);
										if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
											// All children of a TYPE folder are typed "OBJECT" and
											// recorded in droppedTypes for arrangement in the
											// data-types diagram.
											DBObject table = new DBObject(true, objectName, "OBJECT", schema);
											selectedObjects.add(table);
											droppedTypes.add(objectName);
										}
									}

								}
							} else if (db_product.toUpperCase().contains(DB_TYPE_DB2)) {
								String schema = (String) folder.getFolderInstance().getProperty(PROPERTY_SCHEMA);
								if (schema != null)
									schema = schema.trim();
								if (!schemaExists(schema)) {
									DBObject user = new DBObject(true, schema, "SCHEMA", schema);
									selectedObjects.add(user);
								}
								// Likewise, every child of a UTYPES folder becomes kind "TYPE"
								// without the catalog lookup that a single dropped type gets.
								if (PROPERTY_UTYPES.equalsIgnoreCase(String.valueOf(objProperty))) {
									List displayChildren = folder.getFolderInstance().listChildren();
									Iterator childIt = displayChildren.iterator();
									while (childIt.hasNext()) {
										AbstractNodeInstance displayChild = (AbstractNodeInstance) childIt.next();
										String objectName = (String) displayChild.getProperty(PROPERTY_NAME);
										if ((objectName != null) && !"".equalsIgnoreCase(objectName)) {
											DBObject type = new DBObject(true, objectName, "TYPE", schema);
											selectedObjects.add(type);
											droppedTypes.add(objectName);
										}
									}

								}
							}
						} catch (Exception e) {
						}

					}
				}
			}
		}

	}

	/**
	 * Background import started by drop. It reads the fields that drop and dropObject filled and
	 * does nothing when no connection was found. The outer finally always clears importRunning, so
	 * a failed or empty import still lets the next drop through.
	 */
	private class Runner implements java.lang.Runnable {

		public void run() {
			try {
			// A null connection means no dropped element reached dropObject successfully; the
			// finally below still resets the flag.
			if (currentConnection != null) {
				ImportLogger importLogger = new ImportLogger();
				ProgressDialog progressDialog = null;
				// Progress runs from 0 to 100: 5 at the start, 85 once extraction ends, and 100
				// after layout and marking the design dirty.
				progressDialog = new ProgressDialog(appView, "", 0, 100);
				try {
					progressDialog.setProgress(5);

					progressDialog.setNote(Messages.getString("EXTDropHandler.DropObjects"));
					// Default top offsets of 20, used when no relational model is shown. Otherwise
					// they are read from the main relational view and the current view before
					// generateDesign runs, so they describe the diagrams as they were before this
					// drop.
					int topLeftRelational = 20;
					int topLeftConcrete = 20;
					if (isRelationalModelSelected()) {
						topLeftRelational = ((DPVRelational) appView.getCurrentDesign().getRelationalDesign()
								.getMainView()).getMaxTopPoint();
						topLeftConcrete = ((DPVRelational) appView.getCurrentDPV()).getMaxTopPoint();
					}

					try {
						// PK change propagation is off only while objects are extracted; the
						// finally restores it even if extraction throws.
						appView.getCurrentDesign().setPropagatePKChahges(false);
						String db_product = currentConnection.getMetaData().getDatabaseProductName();
						String db_version = currentConnection.getMetaData().getDatabaseProductVersion();
						if (db_product != null) {
							boolean is_zOS = false;
							// is_zOS is set when the version or the product name contains "Z" or
							// "390" anywhere. For example, a version string containing the letter
							// Z is enough, and such a product then skips the DB_TYPE_DB2 branch
							// and uses the generic JDBC handler.
							if (db_product.toUpperCase().contains(DB_TYPE_DB2)) { // DB2
								if (db_version != null && (db_version.toUpperCase().contains("Z")
										|| db_version.toUpperCase().contains("390"))) {
									// DB2 for zOS
									is_zOS = true;
								}
								if (db_product.toUpperCase().contains("Z") || db_product.toUpperCase().contains("390")) {
									// DB2 for zOS
									is_zOS = true;
								}
							}
							// Each of the four branches runs the same steps in the same order.
							// init comes first, so getRDBMSSite has a site to return, and that
							// site is selected in the design before clearImportedTables compares
							// against it. Then copy mode widens the list, existing tables are
							// removed, and, only if anything is left, the design is generated and
							// foreign keys are added from the child tables.
							if (db_product.toUpperCase().contains(DB_TYPE_ORACLE)) { // ORACLE
								ExtractionHandlerOracle eHandler = new ExtractionHandlerOracle(appView);
								eHandler.init(currentConnection);
								appView.getCurrentDesign().setSelectedRDBMSSite(eHandler.getRDBMSSite());
								SubordinateTablesOracle stOracle = new SubordinateTablesOracle(currentConnection,
										selectedObjects);
								// In copy mode the collected list is replaced by the result of
								// getAllObjects(true). The subordinate-tables helper was built
								// with the original list before this replacement.
								if (copy_mode) {
									selectedObjects = stOracle.getAllObjects(true);
								}
								// Run after the copy-mode widening, so objects brought in by
								// getAllObjects are also checked against tables already in the
								// design.
								clearImportedTables(eHandler.getRDBMSSite());
								if (selectedObjects.size() > 0) {
									// The copy is taken before generateDesign receives the live
									// list, so the foreign-key step sees the objects as they were
									// before generation, whatever generateDesign does to its
									// argument.
									List selectedObjectsTemp = new ArrayList();
									selectedObjectsTemp.addAll(selectedObjects);
									eHandler.generateDesign(currentConnection, selectedObjects, importLogger,
											progressDialog);
									stOracle.generateFKs_fromChilds(currentConnection, selectedObjectsTemp,
											appView.getCurrentDesign(), eHandler.getRDBMSSite());
								}
							} else if (db_product.toUpperCase().contains(DB_TYPE_MS_SQL_SERVER)) {
								// Same sequence for products matched by DB_TYPE_MS_SQL_SERVER,
								// with the SQL Server handler and the generic subordinate-tables
								// helper.
								ExtractionHandlerSQLServer eHandler = new ExtractionHandlerSQLServer(appView);
								eHandler.init(currentConnection);
								appView.getCurrentDesign().setSelectedRDBMSSite(eHandler.getRDBMSSite());
								SubordinateTablesJDBC stJdbc = new SubordinateTablesJDBC(currentConnection,
										selectedObjects);
								if (copy_mode) {
									selectedObjects = stJdbc.getAllObjects(true, DB_TYPE_MS_SQL_SERVER);
								}
								clearImportedTables(eHandler.getRDBMSSite());
								if (selectedObjects.size() > 0) {
									List selectedObjectsTemp = new ArrayList();
									selectedObjectsTemp.addAll(selectedObjects);
									eHandler.generateDesign(currentConnection, selectedObjects, importLogger,
											progressDialog);
									stJdbc.generateFKs_fromChilds(currentConnection, selectedObjectsTemp,
											appView.getCurrentDesign(), eHandler.getRDBMSSite());
								}
							} else if (db_product.toUpperCase().contains(DB_TYPE_DB2) && !is_zOS) {
								// A DB_TYPE_DB2 product not flagged as is_zOS gets its own
								// handler; one flagged as is_zOS falls to the generic branch
								// below.
								ExtractionHandlerDB2 eHandler = new ExtractionHandlerDB2(appView);
								eHandler.init(currentConnection);
								appView.getCurrentDesign().setSelectedRDBMSSite(eHandler.getRDBMSSite());
								SubordinateTablesJDBC stJdbc = new SubordinateTablesJDBC(currentConnection,
										selectedObjects);
								if (copy_mode) {
									selectedObjects = stJdbc.getAllObjects(true, DB_TYPE_DB2);
								}
								clearImportedTables(eHandler.getRDBMSSite());
								if (selectedObjects.size() > 0) {
									List selectedObjectsTemp = new ArrayList();
									selectedObjectsTemp.addAll(selectedObjects);
									eHandler.generateDesign(currentConnection, selectedObjects, importLogger,
											progressDialog);
									stJdbc.generateFKs_fromChilds(currentConnection, selectedObjectsTemp,
											appView.getCurrentDesign(), eHandler.getRDBMSSite());
								}
							} else { // ANY OTHER JDBC/ODBC Driver
								// Every other product, including DB2 flagged as is_zOS, uses the
								// generic ODBC handler with DB_TYPE_JDBC passed to getAllObjects.
								ExtractionHandlerODBC eHandler = new ExtractionHandlerODBC(appView);
								eHandler.init(currentConnection);
								appView.getCurrentDesign().setSelectedRDBMSSite(eHandler.getRDBMSSite());
								SubordinateTablesJDBC stJdbc = new SubordinateTablesJDBC(currentConnection,
										selectedObjects);
								if (copy_mode) {
									selectedObjects = stJdbc.getAllObjects(true, DB_TYPE_JDBC);
								}
								clearImportedTables(eHandler.getRDBMSSite());
								if (selectedObjects.size() > 0) {
									List selectedObjectsTemp = new ArrayList();
									selectedObjectsTemp.addAll(selectedObjects);
									eHandler.generateDesign(currentConnection, selectedObjects, importLogger,
											progressDialog);
									stJdbc.generateFKs_fromChilds(currentConnection, selectedObjectsTemp,
											appView.getCurrentDesign(), eHandler.getRDBMSSite());
								}
							}
						}
					}

					catch (Exception e) {
						LOGGER.error("EXTDropHandler.Runner.run():", e);
					}

					finally {
						// PK change propagation is turned off before the extraction and turned on
						// again afterwards.
						appView.getCurrentDesign().setPropagatePKChahges(true);
					}
					// Layout runs even when extraction failed and was logged, so names that do
					// resolve in the design are still arranged.
					progressDialog.setNote(Messages.getString("EXTDropHandler.RearrangeObjects"));
					progressDialog.setProgress(85);
					try {
						if (isRelationalModelSelected()) {
							// Recorded names are resolved to design objects here. Names that
							// resolve to nothing, for example a table whose extraction failed, are
							// skipped.
							List droppedTables_dps = new ArrayList();
							List droppedViews_dps = new ArrayList();
							if (droppedTables.size() > 0) {
								for (Iterator iterator2 = droppedTables.iterator(); iterator2.hasNext();) {
									String tName = (String) iterator2.next();
									if (tName != null) {
										DesignObject dObject = appView.getCurrentDesign().getRelationalDesign()
												.getTableSet().getByName(tName);
										if (dObject != null) {
											droppedTables_dps.add(dObject);
										}
									}
								}
							}
							if (droppedViews.size() > 0) {
								for (Iterator iterator2 = droppedViews.iterator(); iterator2.hasNext();) {
									String tName = (String) iterator2.next();
									if (tName != null) {
										DesignObject dObject = appView.getCurrentDesign().getRelationalDesign()
												.getTableViewSet().getByName(tName);
										if (dObject != null) {
											droppedViews_dps.add(dObject);
										}
									}
								}
							}
							// An empty relational design gets a full rearrangement. Otherwise only
							// the new tables and views are placed below the offsets read earlier,
							// in the main view and, when it is different, also in the current
							// view. Each view gets its own shapes from getTopViews.
							if (appView.getCurrentDesign().getRelationalDesign().isEmpty()) {
								// The current view may be a subview of the relational model rather
								// than its main view, in which case both views are rearranged.
								if (appView.getCurrentDPV() != appView.getCurrentDesign().getRelationalDesign()
										.getMainView()) {
									((DPVRelational) appView.getCurrentDesign().getRelationalDesign().getMainView())
											.rearrangeNewDiagram();
									((DPVRelational) appView.getCurrentDPV()).rearrangeNewDiagram();
								} else {
									((DPVRelational) appView.getCurrentDesign().getRelationalDesign().getMainView())
											.rearrangeNewDiagram();
								}

							} else {
								if (appView.getCurrentDPV() != appView.getCurrentDesign().getRelationalDesign()
										.getMainView()) {
									((DPVRelational) appView.getCurrentDesign().getRelationalDesign().getMainView())
											.rearrangeNewTables(
													getTopViews(droppedTables_dps,
															appView.getCurrentDesign().getRelationalDesign()
																	.getMainView()),
													topLeftRelational);
									((DPVRelational) appView.getCurrentDesign().getRelationalDesign().getMainView())
											.rearrangeNewViews(getTopViews(droppedViews_dps,
													appView.getCurrentDesign().getRelationalDesign().getMainView()));
									((DPVRelational) appView.getCurrentDPV()).rearrangeNewTables(
											getTopViews(droppedTables_dps, appView.getCurrentDPV()), topLeftConcrete);
									((DPVRelational) appView.getCurrentDPV())
											.rearrangeNewViews(getTopViews(droppedViews_dps, appView.getCurrentDPV()));
								} else {
									((DPVRelational) appView.getCurrentDesign().getRelationalDesign()
											.getMainView())
													.rearrangeNewTables(
															getTopViews(droppedTables_dps,
																	appView.getCurrentDesign().getRelationalDesign()
																			.getMainView()),
															topLeftRelational);
									((DPVRelational) appView.getCurrentDesign().getRelationalDesign().getMainView())
											.rearrangeNewViews(getTopViews(droppedViews_dps,
													appView.getCurrentDesign().getRelationalDesign().getMainView()));
								}
							}
						} else if (isDatatypeModelSelected()) {
							// In the data-types model only structured types are arranged, around
							// the drop location saved in currentPoint; names not found in the
							// structured type set are skipped.
							if (droppedTypes.size() > 0) {
								List droppedTypes_dps = new ArrayList();
								for (Iterator iterator2 = droppedTypes.iterator(); iterator2.hasNext();) {
									String tName = (String) iterator2.next();
									if (tName != null) {
										DesignObject dObject = appView.getCurrentDesign().getDataTypesDesign()
												.getStructuredTypeSet().getByName(tName);
										if (dObject != null) {
											droppedTypes_dps.add(dObject);
										}
									}
								}
								appView.getCurrentDesign().getDataTypesDesign().rearrangeTypes(droppedTypes_dps,
										currentPoint);
							}
						}
					} catch (Exception e) {
					}

					// The design and the storage design of the selected site are marked dirty, and
					// the storage design is opened, even if extraction or layout failed, because
					// those errors were caught above.
					appView.getCurrentDesign().setDirty(true);

					appView.getCurrentDesign().getStorageDesign(appView.getCurrentDesign().getSelectedRDBMSSite())
							.setOpen(true);
					appView.getCurrentDesign().getStorageDesign(appView.getCurrentDesign().getSelectedRDBMSSite())
							.setDirty(true);
					progressDialog.setProgress(100);
					System.gc();

				} finally {
					// The dialog is closed in a finally, so a failure in layout or in marking the
					// design dirty still removes it.
					progressDialog.close();
				}
			}
			} finally {
				// Runs on every exit from run, including when no connection was set, so drop
				// accepts the next drop.
				importRunning = false;
			}
		}
	}

	/**
	 * Maps each design object to its first shape in the given view and returns them in input
	 * order. Objects with no shape in that view are left out; for example, a table that appears
	 * only in the main view yields nothing for a subview. Every element of dropNodes must be a
	 * MultiShapedDesignObject, or the cast throws.
	 */
	private List getTopViews(List dropNodes, DesignPartView dpv) {
		List pos = new ArrayList();
		for (Iterator iterator = dropNodes.iterator(); iterator.hasNext();) {
			MultiShapedDesignObject node_r = (MultiShapedDesignObject) iterator.next();
			TopView tView = node_r.getFirstViewForDPV(dpv);
			if (tView != null) {
				pos.add(tView);
			}
		}

		return pos;
	}

}
