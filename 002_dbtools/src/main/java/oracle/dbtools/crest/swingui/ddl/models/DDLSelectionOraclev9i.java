/*
 * Extends the 8i selection tree with later-version objects. Undo tablespaces are added at the top
 * level, bitmap join indexes under each table, and external tables and collection types under each
 * owning user or under the group for unowned objects. Each override calls super first and then
 * adds its own groups. The design version is tested with instanceof for 9i and for 10g separately;
 * a design that is neither gets no undo tablespaces, external tables or bitmap join indexes.
 * Lazily created lists are passed as the last argument of each addContainerObjects call and are
 * exposed through public getters.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ddl.Messages;

public class DDLSelectionOraclev9i extends DDLSelectionOraclev8i {

	private static final String UNDO_TABLESPACES = Messages.getString("DDLSelectionOraclev9i.UndoTablespaces"); //$NON-NLS-1$
	private static final String BJINDEXES = Messages.getString("DDLSelectionOraclev9i.BitmapJoinIndexes"); //$NON-NLS-1$
	private static final String EXTERNAL_TABLES = Messages.getString("DDLSelectionOraclev9i.ExternalTables"); //$NON-NLS-1$
	private static final String COLLECTION_TYPES = Messages.getString("DDLSelectionOraclev9i.CollectionTypes"); //$NON-NLS-1$
	private List extTableList;
	private List collTypeList;
	private List bjList;

	public DDLSelectionOraclev9i(StorageDesign storagedes) {
		super(storagedes);
	}

	public DDLSelectionOraclev9i(StorageDesign storagedes, DesignPartView subview) {
		super(storagedes, subview);
	}



	protected void addFromStorageDesign() {
		super.addFromStorageDesign();

		// The 10g type is checked in the else branch. A design of neither type adds no
		// undo-tablespace group.
		if (getStorageDesign() instanceof StorageDesignOraclev9i) {
			addObjects(UNDO_TABLESPACES, this, ((StorageDesignOraclev9i) getStorageDesign()).getUndoTablespaceSet().getElementsList());
		}
		else {
			if (getStorageDesign() instanceof StorageDesignOraclev10g) {
				addObjects(UNDO_TABLESPACES, this, ((StorageDesignOraclev10g) getStorageDesign()).getUndoTablespaceSet().getElementsList());
			}
		}
		sort();
	}



	protected void addObjectsNotAssignedToUsers(String name, ModelIdObjectSelection objectSelection) {
		super.addObjectsNotAssignedToUsers(name,objectSelection);
		// Scans only the direct children and extends every child whose name matches the given
		// name, ignoring case.
		for (ModelIdObjectSelection go : (List<ModelIdObjectSelection>) objectSelection.getChilds()) {
			if (go.getName().equalsIgnoreCase(name) ) {
				addContainerObjects(COLLECTION_TYPES, go, getCollTypeWithoutUser(), getCollTypeList());
				addContainerObjects(EXTERNAL_TABLES, go, getExtTablesWithoutUser(), getExtTableList());
				// The matched child is re-sorted so the two new groups fall in order among its
				// existing children.
				go.sort();
			}
		}
	}

	protected void addUserDetails(UserOracle user,  ModelIdObjectSelection userSelection) {
		super.addUserDetails(user, userSelection);
		List extTables = getExtTablesForUser(user);
		// The group is added only when non-empty, so a user who owns no external tables gets no
		// empty group.
		if (extTables.size() > 0) {
			addContainerObjects(EXTERNAL_TABLES, userSelection, extTables, getExtTableList());
			userSelection.sort();
		}
		List collTypes = getCollTypeForUser(user);
		if (collTypes.size() > 0)  {
			addContainerObjects(COLLECTION_TYPES, userSelection, collTypes, getCollTypeList());
			userSelection.sort();
		}
	}


	protected void addTableProxyDetails(TableProxyOracle table,
			ModelIdObjectSelection fromside) {
		super.addTableProxyDetails(table, fromside);
		// Stays null when the design is neither 9i nor 10g, so no bitmap-join-index group is
		// added.
		StorageObjectCollection bjIndexes = null;
		if (getStorageDesign() instanceof StorageDesignOraclev9i) {
			// With a 9i design, the table must be a TableProxyOraclev9i, or the cast throws
			// ClassCastException.
			bjIndexes = ((TableProxyOraclev9i) table).getBjIndexes();
		}
		else {
			if (getStorageDesign() instanceof StorageDesignOraclev10g) {
				bjIndexes = ((TableProxyOraclev10g) table).getBjIndexes();
				}
		}
		if (bjIndexes != null) {
			// Both checks must pass: a collection is present and it holds at least one index.
			if (bjIndexes.size() > 0 )  {
				addContainerObjects(BJINDEXES, fromside, bjIndexes.getElementsList(), getBjList());
			}
		}
	}


	/**
	 * Created on first call; later calls return the same list.
	 */
	public List getExtTableList() {
		if (extTableList == null)
			extTableList = new ArrayList();
		return extTableList;
	}

	public List getCollTypeList() {
		if (collTypeList == null)
			collTypeList = new ArrayList();
		return collTypeList;
	}

	/**
	 * An external table with a null owner counts as unowned. The result is an empty list when the
	 * design is neither 9i nor 10g.
	 */
	private List getExtTablesWithoutUser() {
		List onlyExtTables = new ArrayList();
		List tempExtTables = new ArrayList();
		if (getStorageDesign() instanceof StorageDesignOraclev9i) {
			tempExtTables = ((StorageDesignOraclev9i) getStorageDesign()).getExternalTableSet().getElementsList();
		}
		else {
			if (getStorageDesign() instanceof StorageDesignOraclev10g) {
				tempExtTables = ((StorageDesignOraclev10g) getStorageDesign()).getExternalTableSet().getElementsList();
				}
		}
		if (tempExtTables.size() > 0) {
			for (ExternalTableOracle sTable : (List<ExternalTableOracle>)tempExtTables) {
				if (sTable.getOwner() == null) {
					onlyExtTables.add(sTable);
				}
			}
		}
		return onlyExtTables;
	}

	private List getExtTablesForUser(UserOracle user) {
		List onlyExtTables = new ArrayList();
		List tempExtTables = new ArrayList();
		if (getStorageDesign() instanceof StorageDesignOraclev9i) {
			tempExtTables = ((StorageDesignOraclev9i) getStorageDesign()).getExternalTableSet().getElementsList();
		}
		else {
			if (getStorageDesign() instanceof StorageDesignOraclev10g) {
				tempExtTables = ((StorageDesignOraclev10g) getStorageDesign()).getExternalTableSet().getElementsList();
				}
		}
		if (tempExtTables.size() > 0) {
			for (ExternalTableOracle sTable : (List<ExternalTableOracle>)tempExtTables) {
				if (sTable.getOwner() != null) {
					// Ownership is matched on object IDs, ignoring case; for example, an owner ID
					// "u1" matches a user ID "U1".
					if (sTable.getOwner().getObjectID().equalsIgnoreCase(user.getObjectID())) {
						onlyExtTables.add(sTable);
					}
				}
			}
		}
		return onlyExtTables;
	}

	private List getCollTypeWithoutUser() {
		List onlyCollTypes = new ArrayList();
		// Collection types are read from getCollectionTypeProxySet on any storage design, with no
		// version check. A null owner means unowned.
		for (Iterator it = getStorageDesign().getCollectionTypeProxySet().iterator(); it.hasNext();) {
			CollectionTypeProxyOracle cType = (CollectionTypeProxyOracle) it.next();
			if (cType.getOwner() == null) {
				onlyCollTypes.add(cType);
			}
		}
		return onlyCollTypes;
	}

	private List getCollTypeForUser(UserOracle user) {
		List onlyCollTypes = new ArrayList();
		for (Iterator it = getStorageDesign().getCollectionTypeProxySet().iterator(); it.hasNext();) {
			CollectionTypeProxyOracle cType = (CollectionTypeProxyOracle) it.next();
			if (cType.getOwner() != null) {
				// Same case-insensitive object-ID match as the one used for external tables.
				if (cType.getOwner().getObjectID().equalsIgnoreCase(user.getObjectID())) {
					onlyCollTypes.add(cType);
				}
			}
		}
		return onlyCollTypes;
	}

	/**
	 * Created on first call and shared by every table's bitmap-join-index group.
	 */
	public List getBjList() {
		if (bjList == null)
			bjList = new ArrayList();
		return bjList;
	}
}
