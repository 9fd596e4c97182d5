/*
 * Represents one SQL Server database in a storage design tree. It keeps nine child collections:
 * filegroups, transaction logs, defaults, users, roles, rules, tables, views and procedures. It
 * keeps them current by listening to the design's object sets and proxy sets and to each member
 * object, and it lists a member only while that member's database is this exact instance. Tables
 * and views appear as placeholders that wrap their proxies. The database option strings are
 * checked against fixed choice lists, and each accepted change calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.RelationalObjectProxySetListener;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectPlaceHolder;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.DataBasePropertyDialogSqlServer;

public class DataBaseSqlServer extends AbstractStorageObjectSqlServer
		implements ModelObjectSetListener, StorageObjectListener, RelationalObjectProxySetListener {
	/** collections */
	private StorageObjectCollection transactionLogs;
	/**
	 * The nine collections are exactly the children reported by getChild, in the order fixed
	 * there.
	 */
	private StorageObjectCollection filegroups;
	private StorageObjectCollection defaults;
	private StorageObjectCollection users;
	private StorageObjectCollection roles;
	private StorageObjectCollection rules;
	private StorageObjectCollection procedures;
	private StorageObjectCollection tables;
	private StorageObjectCollection views;

	/**
	 * Allowed values for the option setters; each array has a matching static set built lazily on
	 * the first check call.
	 */
	public static final String[] USER_STATES = { "SINGLE_USER", "RESTRICTED_USER", "MULTI_USER" };
	/**
	 * Null until checkUser first runs, then shared by every instance for the life of the class.
	 */
	private static Set userSet = null;
	public static final String[] ON_OFF_STATES = { "ON", "OFF" };
	private static Set onOffSet = null;
	public static final String[] CURSOR_DEFAULT_STATES = { "LOCAL", "GLOBAL" };
	private static Set cursorDefaultSet = null;
	public static final String[] RECOVERY_STATES = { "FULL", "BULK_LOGGED", "SIMPLE" };
	private static Set recoverySet = null;

	/**
	 * A constant defining the name of the type.
	 */
	public static final String TYPE_NAME = "DataBase"; //$NON-NLS-1$

	/** fields */
	private String userState = "MULTI_USER"; //$NON-NLS-1$
	/**
	 * Starts as a single space, not empty; setCollationName accepts any non-null string, so this
	 * can later hold anything, including "".
	 */
	private String collationName = " "; //$NON-NLS-1$
	private String cursorCloseOnCommit = "ON"; //$NON-NLS-1$
	private String cursorDefault = "GLOBAL"; //$NON-NLS-1$
	private String autoClose = "ON"; //$NON-NLS-1$
	private String autoCreateStatistics = "ON"; //$NON-NLS-1$
	private String autoUpdateStatistics = "ON"; //$NON-NLS-1$
	private String autoShrink = "ON"; //$NON-NLS-1$
	private String recovery = "FULL"; //$NON-NLS-1$
	private String tornPageDetection = "ON"; //$NON-NLS-1$
	private String ansiNulls = "OFF"; //$NON-NLS-1$
	/**
	 * This and several later options start as "", which is not in ON_OFF_STATES, so once set they
	 * cannot be returned to "" through their setters.
	 */
	private String ansiPadding = ""; //$NON-NLS-1$
	private String ansiWarnings = ""; //$NON-NLS-1$
	private String arithabort = ""; //$NON-NLS-1$
	private String concatNullYieldsNull = ""; //$NON-NLS-1$
	private String numericRoundabort = ""; //$NON-NLS-1$
	private String quotedIdentifier = "OFF"; //$NON-NLS-1$
	private String recursiveTriggers = ""; //$NON-NLS-1$

	/**
	 * Standard constructor, which sets a new StorageDesign for this object.
	 * 
	 * @param design
	 *            the storage design.
	 * @throws java.lang.NullPointerException
	 *             if design is <code>null</code>.
	 */
	public DataBaseSqlServer(StorageDesign design) {
		// The cast on the next line requires a StorageDesignSqlServer; any other design type
		// throws ClassCastException, and a null design fails at the first dereference of d.
		setStorageDesign(design);
		StorageDesignSqlServer d = (StorageDesignSqlServer) design;

		/** create the collections **/
		filegroups = new StorageObjectCollection(d.getFileGroupSet());
		filegroups.setParent(this);
		filegroups.setName(Messages.getString("DataBaseSqlServer.FileGroups")); //$NON-NLS-1$
		filegroups.setSetMethod("setDataBase"); //$NON-NLS-1$
		filegroups.setClassForParent(DataBaseSqlServer.class);
		filegroups.setIcon(GUIConfiguration.getInstance().getIcon("GROUP_ICON", 16)); //$NON-NLS-1$

		// The transaction log collection is backed by the design's data file set, so
		// createTransactionLog creates data file elements.
		transactionLogs = new StorageObjectCollection(d.getDataFileSet());
		transactionLogs.setParent(this);
		transactionLogs.setName(Messages.getString("DataBaseSqlServer.LogsFiles")); //$NON-NLS-1$
		transactionLogs.setSetMethod("setDataBase"); //$NON-NLS-1$
		transactionLogs.setClassForParent(DataBaseSqlServer.class);
		transactionLogs.setIcon(GUIConfiguration.getInstance().getIcon("DATAFILE_ICON", 16)); //$NON-NLS-1$

		defaults = new StorageObjectCollection(d.getDefaultSet());
		defaults.setParent(this);
		defaults.setName(Messages.getString("DataBaseSqlServer.Defaults")); //$NON-NLS-1$
		defaults.setSetMethod("setDataBase"); //$NON-NLS-1$
		defaults.setClassForParent(DataBaseSqlServer.class);
		defaults.setIcon(GUIConfiguration.getInstance().getIcon("DEFAULT_ICON", 16)); //$NON-NLS-1$

		// Built with no design set passed in, unlike roles and rules, so it is not tied to the
		// design's user set; members arrive through the change callbacks.
		users = new StorageObjectCollection();
		users.setParent(this);
		users.setName(Messages.getString("StorageDesignOracle.Users")); //$NON-NLS-1$
		users.setSetMethod("setDatabase"); //$NON-NLS-1$
		users.setClassForParent(DataBaseSqlServer.class);
		users.setIcon(GUIConfiguration.getInstance().getIcon("USER_FOLDER_ICON", 16)); //$NON-NLS-1$

		roles = new StorageObjectCollection(d.getRoleSet());
		roles.setParent(this);
		roles.setName(Messages.getString("StorageDesignOracle.Roles")); //$NON-NLS-1$
		roles.setSetMethod("setDatabase"); //$NON-NLS-1$
		roles.setClassForParent(DataBaseSqlServer.class);
		roles.setIcon(GUIConfiguration.getInstance().getIcon("ROLE_ICON", 16)); //$NON-NLS-1$

		rules = new StorageObjectCollection(d.getRuleSet());
		rules.setParent(this);
		rules.setName(Messages.getString("DataBaseSqlServer.Rules")); //$NON-NLS-1$
		rules.setSetMethod("setDatabase"); //$NON-NLS-1$
		rules.setClassForParent(DataBaseSqlServer.class);
		rules.setIcon(GUIConfiguration.getInstance().getIcon("RULE_ICON", 16)); //$NON-NLS-1$

		// Tables and views hold StorageObjectPlaceHolder wrappers rather than the proxies
		// themselves, so they get no set method or parent class.
		tables = new StorageObjectCollection();
		tables.setParent(this);
		tables.setName(Messages.getString("StorageDesignOracle.Tables")); //$NON-NLS-1$
		tables.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON", 16)); //$NON-NLS-1$
		// Existing proxies only get this object as a listener here, with no placeholder added; a
		// placeholder appears once a proxy's change event reports this database.
		registerToTableProxyFromDesign(design.getTableProxySet());
		// Also listening to the proxy set means proxies added or removed later reach
		// changed(RelationalObjectProxySet, ...).
		design.getTableProxySet().addSetListener(this);

		views = new StorageObjectCollection();
		views.setParent(this);
		views.setName(Messages.getString("StorageDesignOracle.Views")); //$NON-NLS-1$
		views.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON", 16)); //$NON-NLS-1$
		registerToViewProxyFromDesign(design.getTableViewProxySet());
		design.getTableViewProxySet().addSetListener(this);

		procedures = new StorageObjectCollection(d.getStoredProcedureSet());
		procedures.setParent(this);
		procedures.setName(Messages.getString("StorageDesignOracle.StoredProcedures")); //$NON-NLS-1$
		procedures.setSetMethod("setDatabase"); //$NON-NLS-1$
		procedures.setClassForParent(DataBaseSqlServer.class);
		procedures.setIcon(GUIConfiguration.getInstance().getIcon("PROCEDURE_FOLDER_ICON", 16)); //$NON-NLS-1$

		/** add listeners to the object sets of the design */
		d.getDataFileSet().addSetListener(this);
		d.getFileGroupSet().addSetListener(this);
		d.getDefaultSet().addSetListener(this);
		d.getUserSet().addSetListener(this);
		d.getRoleSet().addSetListener(this);
		d.getRuleSet().addSetListener(this);
		d.getStoredProcedureSet().addSetListener(this);
		d.getDistinctTypeProxySet().addSetListener(this);

	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	/**
	 * get the ID Prefix of an database
	 * 
	 * @return "DB"
	 */
	public String getIDPrefix() {
		return "DB"; //$NON-NLS-1$
	}

	/**
	 * creator for a new propertyDialog
	 */
	public void showPropertyDialog() {
		// Guards against opening a second property dialog while one is already showing.
		if (!isDialogVisible()) {
			(new DataBasePropertyDialogSqlServer(getDesign().getAppView(), getStorageDesign(), this)).show();
		}
	}

	/**
	 * Must match the cases in getChild and both getIndexForChild overloads; reordering or adding a
	 * collection means updating all four together.
	 */
	public int getNumberOfChildren() {
		return 9;
	}

	/**
	 * Indexes 0 to 8 map to the fixed child order; any other index, including negatives, yields
	 * null.
	 */
	public ModelObject getChild(int index) {
		switch (index) {
		case 0:
			return filegroups;
		case 1:
			return transactionLogs;
		case 2:
			return defaults;
		case 3:
			return users;
		case 4:
			return roles;
		case 5:
			return rules;
		case 6:
			return tables;
		case 7:
			return views;
		case 8:
			return procedures;
		default:
			return null;
		}

	}

	public Object getChildPlain(int index) {
		return getChild(index);
	}

	/**
	 * Uses identity comparison, so only these exact collection instances match; anything else,
	 * including null, gives -1.
	 */
	public int getIndexForChild(ModelObject child) {
		if (child == filegroups) {
			return 0;
		}
		if (child == transactionLogs) {
			return 1;
		}
		if (child == defaults) {
			return 2;
		}
		if (child == users) {
			return 3;
		}
		if (child == roles) {
			return 4;
		}
		if (child == rules) {
			return 5;
		}
		if (child == tables) {
			return 6;
		}
		if (child == views) {
			return 7;
		}
		if (child == procedures) {
			return 8;
		}
		return -1;

	}

	/**
	 * Mirrors the ModelObject overload index for index, and both must stay in step with getChild.
	 */
	public int getIndexForChild(Object child) {
		if (child == filegroups) {
			return 0;
		}
		if (child == transactionLogs) {
			return 1;
		}
		if (child == defaults) {
			return 2;
		}
		if (child == users) {
			return 3;
		}
		if (child == roles) {
			return 4;
		}
		if (child == rules) {
			return 5;
		}
		if (child == tables) {
			return 6;
		}
		if (child == views) {
			return 7;
		}
		if (child == procedures) {
			return 8;
		}
		return -1;

	}

	/**
	 * Always reports a branch, even when all nine collections are empty.
	 */
	public boolean isLeaf() {
		return false;
	}

	/**
	 * Empties each collection but leaves the listeners registered on members and sets in place.
	 */
	public void clearChildren() {
		filegroups.removeAll();
		transactionLogs.removeAll();
		defaults.removeAll();
		users.removeAll();
		roles.removeAll();
		rules.removeAll();
		tables.removeAll();
		views.removeAll();
		procedures.removeAll();
	}

	/***
	 * ModelObjectSetListener
	 */
	public void changed(ModelObjectSet eventSource, ModelObjectSetEvent evt) {
		// type 1: object added to the set
		if (evt.isType(1)) {
			// For an added object, the matching branch subscribes to that object's own changes
			// first, then files it here only if its database is this instance, and otherwise
			// removes it. For example, a filegroup added with another database goes to the else
			// branch; if its database is later set to this one, changed(StorageObject, ...) adds
			// it, which works only because the listener was attached here.
			if (evt.getAffected() instanceof DataFileSqlServer) {
				DataFileSqlServer datafile = (DataFileSqlServer) evt.getAffected();
				datafile.addObjectListener(this);
				if (datafile.getDataBase() != null && datafile.getDataBase() == this) {
					// The parent is set to the collection before it is added, so the object's
					// parent is the collection that now lists it.
					datafile.setParent(transactionLogs);
					transactionLogs.add(datafile);
				} else {
					transactionLogs.remove(datafile);
				}
			} else if (evt.getAffected() instanceof FileGroupSqlServer) {
				FileGroupSqlServer filegroup = (FileGroupSqlServer) evt.getAffected();
				filegroup.addObjectListener(this);
				if (filegroup.getDataBase() != null && filegroup.getDataBase() == this) {
					filegroup.setParent(filegroups);
					filegroups.add(filegroup);
				} else {
					filegroups.remove(filegroup);
				}
			} else if (evt.getAffected() instanceof DefaultSqlServer) {
				DefaultSqlServer defaultunknow = (DefaultSqlServer) evt.getAffected();
				defaultunknow.addObjectListener(this);
				if (defaultunknow.getDataBase() != null && defaultunknow.getDataBase() == this) {
					defaultunknow.setParent(defaults);
					defaults.add(defaultunknow);
				} else {
					defaults.remove(defaultunknow);
				}
			} else if (evt.getAffected() instanceof UserSqlServer) {
				UserSqlServer userunknow = (UserSqlServer) evt.getAffected();
				userunknow.addObjectListener(this);
				if (userunknow.getDatabase() != null && userunknow.getDatabase() == this) {
					userunknow.setParent(users);
					users.add(userunknow);
				} else {
					users.remove(userunknow);
				}
			} else if (evt.getAffected() instanceof RoleSqlServer) {
				RoleSqlServer roleunknow = (RoleSqlServer) evt.getAffected();
				roleunknow.addObjectListener(this);
				if (roleunknow.getDatabase() != null && roleunknow.getDatabase() == this) {
					roleunknow.setParent(roles);
					roles.add(roleunknow);
				} else {
					roles.remove(roleunknow);
				}
			} else if (evt.getAffected() instanceof RuleSqlServer) {
				RuleSqlServer ruleunknow = (RuleSqlServer) evt.getAffected();
				ruleunknow.addObjectListener(this);
				if (ruleunknow.getDatabase() != null && ruleunknow.getDatabase() == this) {
					ruleunknow.setParent(rules);
					rules.add(ruleunknow);
				} else {
					rules.remove(ruleunknow);
				}
			} else if (evt.getAffected() instanceof StoredProcedureSqlServer) {
				StoredProcedureSqlServer procedureunknow = (StoredProcedureSqlServer) evt.getAffected();
				procedureunknow.addObjectListener(this);
				if (procedureunknow.getDatabase() != null && procedureunknow.getDatabase() == this) {
					procedureunknow.setParent(procedures);
					procedures.add(procedureunknow);
				} else {
					procedures.remove(procedureunknow);
				}
			}
		} else {
			// type 0: object removed from the set
			if (evt.isType(0)) {
				// On removal from the design set, the object is dropped and unsubscribed whichever
				// database it pointed to, so no further change events reach this instance.
				if (evt.getAffected() instanceof DataFileSqlServer) {
					DataFileSqlServer datafile = (DataFileSqlServer) evt.getAffected();
					transactionLogs.remove(datafile);
					datafile.removeObjectListener(this);
				} else if (evt.getAffected() instanceof FileGroupSqlServer) {
					FileGroupSqlServer filegroup = (FileGroupSqlServer) evt.getAffected();
					filegroups.remove(filegroup);
					filegroup.removeObjectListener(this);
				} else if (evt.getAffected() instanceof DefaultSqlServer) {
					DefaultSqlServer defaultunknow = (DefaultSqlServer) evt.getAffected();
					defaults.remove(defaultunknow);
					defaultunknow.removeObjectListener(this);
				} else if (evt.getAffected() instanceof UserSqlServer) {
					UserSqlServer userunknow = (UserSqlServer) evt.getAffected();
					users.remove(userunknow);
					userunknow.removeObjectListener(this);
				} else if (evt.getAffected() instanceof RoleSqlServer) {
					RoleSqlServer roleunknow = (RoleSqlServer) evt.getAffected();
					roles.remove(roleunknow);
					roleunknow.removeObjectListener(this);
				} else if (evt.getAffected() instanceof RuleSqlServer) {
					RuleSqlServer ruleunknow = (RuleSqlServer) evt.getAffected();
					rules.remove(ruleunknow);
					ruleunknow.removeObjectListener(this);
				} else if (evt.getAffected() instanceof StoredProcedureSqlServer) {
					StoredProcedureSqlServer procedureunknow = (StoredProcedureSqlServer) evt.getAffected();
					procedures.remove(procedureunknow);
					procedureunknow.removeObjectListener(this);
				}
			}
		}
	}

	/***
	 * StorageObjectListener
	 */
	public void changed(StorageObject eventSource, ObjectChangeEvent evt) {
		// Runs when any subscribed member or proxy reports a change, not only a database change.
		// Each branch re-checks ownership, so moving an object to this database adds it, and
		// moving it away or clearing its database removes it. Add runs again on every event while
		// the object belongs here.
		if (evt.getAffected() instanceof DataFileSqlServer) {
			DataFileSqlServer datafile = (DataFileSqlServer) evt.getAffected();
			if (datafile.getDataBase() != null && datafile.getDataBase() == this) {
				datafile.setParent(transactionLogs);
				transactionLogs.add(datafile);
			} else {
				transactionLogs.remove(datafile);
			}
		} else if (evt.getAffected() instanceof FileGroupSqlServer) {
			FileGroupSqlServer filegroup = (FileGroupSqlServer) evt.getAffected();
			if (filegroup.getDataBase() != null && filegroup.getDataBase() == this) {
				filegroup.setParent(filegroups);
				filegroups.add(filegroup);
			} else {
				filegroups.remove(filegroup);
			}
		} else if (evt.getAffected() instanceof DefaultSqlServer) {
			DefaultSqlServer defaultunknow = (DefaultSqlServer) evt.getAffected();
			if (defaultunknow.getDataBase() != null && defaultunknow.getDataBase() == this) {
				defaultunknow.setParent(defaults);
				defaults.add(defaultunknow);
			} else {
				defaults.remove(defaultunknow);
			}
		} else if (evt.getAffected() instanceof UserSqlServer) {
			UserSqlServer userunknow = (UserSqlServer) evt.getAffected();
			if (userunknow.getDatabase() != null && userunknow.getDatabase() == this) {
				userunknow.setParent(users);
				users.add(userunknow);
			} else {
				users.remove(userunknow);
			}
		} else if (evt.getAffected() instanceof RoleSqlServer) {
			RoleSqlServer roleunknow = (RoleSqlServer) evt.getAffected();
			if (roleunknow.getDatabase() != null && roleunknow.getDatabase() == this) {
				roleunknow.setParent(roles);
				roles.add(roleunknow);
			} else {
				roles.remove(roleunknow);
			}
		} else if (evt.getAffected() instanceof RuleSqlServer) {
			RuleSqlServer ruleunknow = (RuleSqlServer) evt.getAffected();
			if (ruleunknow.getDatabase() != null && ruleunknow.getDatabase() == this) {
				ruleunknow.setParent(rules);
				rules.add(ruleunknow);
			} else {
				rules.remove(ruleunknow);
			}
		} else if (evt.getAffected() instanceof StoredProcedureSqlServer) {
			StoredProcedureSqlServer procedureunknow = (StoredProcedureSqlServer) evt.getAffected();
			if (procedureunknow.getDatabase() != null && procedureunknow.getDatabase() == this) {
				procedureunknow.setParent(procedures);
				procedures.add(procedureunknow);
			} else {
				procedures.remove(procedureunknow);
			}
		} else if (evt.getAffected() instanceof TableProxy) {
			// Matched by instanceof TableProxy but cast to TableProxySqlServer, so every table
			// proxy reaching here must be the SQL Server type or a ClassCastException is thrown.
			TableProxySqlServer tabP = (TableProxySqlServer) evt.getAffected();
			if (tabP.getDatabase() != null && tabP.getDatabase() == this) {
				// Each qualifying event wraps the proxy in a new placeholder rather than reusing
				// an existing one.
				StorageObjectPlaceHolder holder = new StorageObjectPlaceHolder(tabP);
				holder.setParent(tables);
				holder.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_ICON", 16)); //$NON-NLS-1$
				tables.add(holder);
			} else if (tabP.getDatabase() == null || (tabP.getDatabase() != null && tabP.getDatabase() != this)) {
				tables.removePlaceHolderFor(tabP);
			}
		} else if (evt.getAffected() instanceof TableViewProxy) {
			// Views follow the same rule as tables, with the cast to TableViewProxySqlServer and
			// the proxy's getDataBase deciding ownership.
			TableViewProxySqlServer viewP = (TableViewProxySqlServer) evt.getAffected();
			if (viewP.getDataBase() != null && viewP.getDataBase() == this) {
				StorageObjectPlaceHolder holder = new StorageObjectPlaceHolder(viewP);
				holder.setParent(views);
				views.add(holder);
				holder.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_ICON", 16)); //$NON-NLS-1$
			} else if (viewP.getDataBase() == null || (viewP.getDataBase() != null && viewP.getDataBase() != this)) {
				views.removePlaceHolderFor(viewP);
			}
		}
	}

	/**
	 * RelationalObjectProxySetListener
	 */
	public void changed(RelationalObjectProxySet eventSource, ModelObjectSetEvent evt) {
		// type 1: proxy added, type 0: proxy removed
		if (evt.isType(1)) {
			// A newly added proxy is subscribed to whether or not it belongs here, so a later move
			// to this database can still add its placeholder.
			if (evt.getAffected() instanceof TableProxy) {
				TableProxySqlServer toadd = (TableProxySqlServer) evt.getAffected();
				toadd.addObjectListener(this);
				// Only proxies already pointing at this instance get a placeholder now; the others
				// wait for a change event.
				if (this == toadd.getDatabase()) {
					StorageObjectPlaceHolder holder = new StorageObjectPlaceHolder(toadd);
					holder.setParent(tables);
					holder.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_ICON", 16)); //$NON-NLS-1$
					tables.add(holder);
				}
			} else if (evt.getAffected() instanceof TableViewProxy) {
				TableViewProxySqlServer toadd = (TableViewProxySqlServer) evt.getAffected();
				toadd.addObjectListener(this);
				if (this == toadd.getDataBase()) {
					StorageObjectPlaceHolder holder = new StorageObjectPlaceHolder(toadd);
					holder.setParent(views);
					holder.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_ICON", 16)); //$NON-NLS-1$
					views.add(holder);
				}
			}
		} else if (evt.isType(0)) {
			// On removal the proxy is unsubscribed and its placeholder is dropped by matching the
			// wrapped proxy.
			if (evt.getAffected() instanceof TableProxy) {
				TableProxySqlServer totdadd = (TableProxySqlServer) evt.getAffected();
				totdadd.removeObjectListener(this);
				tables.removePlaceHolderFor(totdadd);
			} else if (evt.getAffected() instanceof TableViewProxy) {
				TableViewProxySqlServer tottadd = (TableViewProxySqlServer) evt.getAffected();
				tottadd.removeObjectListener(this);
				views.removePlaceHolderFor(tottadd);
			}
		}
	}

	/**
	 * Registers this object as listener on all table proxies of the given set.
	 * 
	 * @param set
	 */
	public void registerToTableProxyFromDesign(RelationalObjectProxySet set) {
		// Every element is cast to TableProxySqlServer, so the set must hold only that type. The
		// method subscribes without creating placeholders.
		Iterator it = set.iterator();
		while (it.hasNext()) {
			TableProxySqlServer tabP = (TableProxySqlServer) it.next();
			tabP.addObjectListener(this);
		}
	}

	/**
	 * Same as the table version, for view proxies, each cast to TableViewProxySqlServer.
	 */
	public void registerToViewProxyFromDesign(RelationalObjectProxySet set) {
		Iterator it = set.iterator();
		while (it.hasNext()) {
			TableViewProxySqlServer viewP = (TableViewProxySqlServer) it.next();
			viewP.addObjectListener(this);
		}
	}

	/**
	 * Returns the shared static array itself, not a copy.
	 */
	public static String[] getUserChoices() {
		return USER_STATES;
	}

	/**
	 * Builds the lookup set on the first call and then tests exact, case-sensitive membership.
	 * "MULTI_USER" passes, "multi_user" fails, and null gives false.
	 */
	protected boolean checkUser(String userstate) {
		if (userSet == null) {
			userSet = new HashSet();
			userSet.addAll(Arrays.asList(getUserChoices()));
		}
		return userSet.contains(userstate);
	}

	public static String[] getOnOffChoices() {
		return ON_OFF_STATES;
	}

	/**
	 * Same lazy set pattern as checkUser, over "ON" and "OFF"; "on" or "" is rejected.
	 */
	protected boolean checkOnOff(String onOff) {
		if (onOffSet == null) {
			onOffSet = new HashSet();
			onOffSet.addAll(Arrays.asList(getOnOffChoices()));
		}
		return onOffSet.contains(onOff);
	}

	public static String[] getCursorDefaultChoices() {
		return CURSOR_DEFAULT_STATES;
	}

	/**
	 * Accepts only "LOCAL" or "GLOBAL", with the same lazy static set and exact matching.
	 */
	protected boolean checkCursorDefault(String cursorDefault) {
		if (cursorDefaultSet == null) {
			cursorDefaultSet = new HashSet();
			cursorDefaultSet.addAll(Arrays.asList(getCursorDefaultChoices()));
		}
		return cursorDefaultSet.contains(cursorDefault);
	}

	public static String[] getRecoveryChoices() {
		return RECOVERY_STATES;
	}

	/**
	 * Accepts only "FULL", "BULK_LOGGED" or "SIMPLE"; the set is built once and reused.
	 */
	protected boolean checkRecovery(String recovery) {
		if (recoverySet == null) {
			recoverySet = new HashSet();
			recoverySet.addAll(Arrays.asList(getRecoveryChoices()));
		}
		return recoverySet.contains(recovery);
	}

	public String getUserState() {
		return this.userState;
	}

	public String getAnsiNulls() {
		return this.ansiNulls;
	}

	/**
	 * Can return "" when the setter has never accepted a value, since the field's initial "" is
	 * outside the allowed choices.
	 */
	public String getAnsiPadding() {
		return this.ansiPadding;
	}

	public String getAnsiWarnings() {
		return this.ansiWarnings;
	}

	public String getArithabort() {
		return this.arithabort;
	}

	public String getAutoClose() {
		return this.autoClose;
	}

	public String getAutoCreateStatistics() {
		return this.autoCreateStatistics;
	}

	public String getAutoUpdateStatistics() {
		return this.autoUpdateStatistics;
	}

	public String getAutoShrink() {
		return this.autoShrink;
	}

	public String getConcatNullYieldsNull() {
		return this.concatNullYieldsNull;
	}

	public String getCursorCloseOnCommit() {
		return this.cursorCloseOnCommit;
	}

	public String getCursorDefault() {
		return this.cursorDefault;
	}

	public String getRecovery() {
		return this.recovery;
	}

	public String getRecursiveTriggers() {
		return this.recursiveTriggers;
	}

	public String getTornPageDetection() {
		return this.tornPageDetection;
	}

	public String getNumericRoundabort() {
		return this.numericRoundabort;
	}

	public String getQuotedIdentifier() {
		return this.quotedIdentifier;
	}

	/**
	 * Each option setter silently ignores a value outside its choice list, with no exception and
	 * no event. An accepted value fires fireDataFieldChange even when it equals the current one.
	 */
	public void setAnsiNulls(String value) {
		if (checkOnOff(value)) {
			this.ansiNulls = value;
			fireDataFieldChange();
		}
	}

	public void setAnsiPadding(String value) {
		if (checkOnOff(value)) {
			this.ansiPadding = value;
			fireDataFieldChange();
		}
	}

	public void setAnsiWarnings(String value) {
		if (checkOnOff(value)) {
			this.ansiWarnings = value;
			fireDataFieldChange();
		}
	}

	public void setArithabort(String value) {
		if (checkOnOff(value)) {
			this.arithabort = value;
			fireDataFieldChange();
		}
	}

	public void setAutoClose(String value) {
		if (checkOnOff(value)) {
			this.autoClose = value;
			fireDataFieldChange();
		}
	}

	public void setAutoCreateStatistics(String value) {
		if (checkOnOff(value)) {
			this.autoCreateStatistics = value;
			fireDataFieldChange();
		}
	}

	public void setAutoUpdateStatistics(String value) {
		if (checkOnOff(value)) {
			this.autoUpdateStatistics = value;
			fireDataFieldChange();
		}
	}

	public void setAutoShrink(String value) {
		if (checkOnOff(value)) {
			this.autoShrink = value;
			fireDataFieldChange();
		}
	}

	public void setConcatNullYieldsNull(String value) {
		if (checkOnOff(value)) {
			this.concatNullYieldsNull = value;
			fireDataFieldChange();
		}
	}

	public void setCursorCloseOnCommit(String value) {
		if (checkOnOff(value)) {
			this.cursorCloseOnCommit = value;
			fireDataFieldChange();
		}
	}

	/**
	 * Checked against CURSOR_DEFAULT_STATES, not the ON/OFF list, so "ON" is ignored here.
	 */
	public void setCursorDefault(String value) {
		if (checkCursorDefault(value)) {
			this.cursorDefault = value;
			fireDataFieldChange();
		}
	}

	public void setNumericRoundabort(String value) {
		if (checkOnOff(value)) {
			this.numericRoundabort = value;
			fireDataFieldChange();
		}
	}

	public void setQuotedIdentifier(String value) {
		if (checkOnOff(value)) {
			this.quotedIdentifier = value;
			fireDataFieldChange();
		}
	}

	/**
	 * Checked against RECOVERY_STATES; for example, "SIMPLE" is stored and fires a change, while
	 * "NONE" leaves "FULL" in place.
	 */
	public void setRecovery(String value) {
		if (checkRecovery(value)) {
			this.recovery = value;
			fireDataFieldChange();
		}
	}

	public void setRecursiveTriggers(String value) {
		if (checkOnOff(value)) {
			this.recursiveTriggers = value;
			fireDataFieldChange();
		}
	}

	/**
	 * Validated by checkUser against USER_STATES; rejected values leave the state unchanged.
	 */
	public void setUserState(String value) {
		if (checkUser(value)) {
			userState = value;
			fireDataFieldChange();
		}

	}

	public void setTornPageDetection(String value) {
		if (checkOnOff(value)) {
			this.tornPageDetection = value;
			fireDataFieldChange();
		}
	}

	public String getCollationName() {
		return collationName;
	}

	/**
	 * The only check is non-null, so unlike the option setters any string is stored and fires a
	 * change.
	 */
	public void setCollationName(String collationName) {
		if (collationName != null) {
			this.collationName = collationName;
			fireDataFieldChange();
		}
	}

	public StorageObjectCollection getDefaults() {
		return defaults;
	}

	public StorageObjectCollection getFilegroups() {
		return filegroups;
	}

	public StorageObjectCollection getProcedures() {
		return procedures;
	}

	public StorageObjectCollection getRoles() {
		return roles;
	}

	public StorageObjectCollection getRules() {
		return rules;
	}

	public StorageObjectCollection getTables() {
		return tables;
	}

	public StorageObjectCollection getTransactionLogs() {
		return transactionLogs;
	}

	public StorageObjectCollection getUsers() {
		return users;
	}

	public StorageObjectCollection getViews() {
		return views;
	}

	/**
	 * Always null; this database exposes no schema collection.
	 */
	public StorageObjectCollection getSchemas() {
		return null;
	}

	/**
	 * Returns null when the filegroup collection has no backing set; otherwise the collection
	 * creates the element, passing null as its argument.
	 */
	public FileGroupSqlServer createFilegroup() {
		if (filegroups.getStorageObjectSet() != null) {
			return (FileGroupSqlServer) filegroups.createElement(null);
		}
		return null;
	}

	/**
	 * Same pattern as createFilegroup, creating through the transaction log collection's backing
	 * set.
	 */
	public DataFileSqlServer createTransactionLog() {
		if (transactionLogs.getStorageObjectSet() != null) {
			return (DataFileSqlServer) transactionLogs.createElement(null);
		}
		return null;
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("DATABASE_ICON", 16); //$NON-NLS-1$
	}

	/**
	 * Removes elements from itself that do not occur in the given map.
	 * 
	 * @param map
	 *            The map containing the object ids of the objects to keep.
	 */
	public void clearMergableStructure(Map map) {

		// A null map removes nothing and returns at once, rather than treating every element as
		// missing.
		if (map == null) {
			return;
		}

		// Elements are copied into one list first so that removals, which can reach these
		// collections through the listener callbacks, do not change what is being iterated. Tables
		// and views are not gathered, so their placeholders are never removed here.
		List tempList = new ArrayList();
		transactionLogs.addAllElementsTo(tempList);
		filegroups.addAllElementsTo(tempList);
		defaults.addAllElementsTo(tempList);
		users.addAllElementsTo(tempList);
		roles.addAllElementsTo(tempList);
		rules.addAllElementsTo(tempList);
		procedures.addAllElementsTo(tempList);

		for (Iterator iter = tempList.iterator(); iter.hasNext();) {
			StorageObject e = (StorageObject) iter.next();
			// Elements are kept by object ID. With map {"A" -> x}, element A stays and element B
			// is removed; a key present but mapped to null is also removed.
			if (map.get(e.getObjectID()) == null) {
				e.remove(true);
			}
		}
	}

	/**
	 * A null instance forbids creating new filegroups and transaction logs through their
	 * collections; the other collections are not touched here.
	 */
	public void setIsNullInstance(boolean isNullInstance) {
		super.setIsNullInstance(isNullInstance);
		filegroups.setForbiddenCreateElement(isNullInstance);
		transactionLogs.setForbiddenCreateElement(isNullInstance);
	}

	/**
	 * Derives IDs for this database's PUBLIC role and dbo user from its own ID, so an ID of "DB1"
	 * gives "DB1_PUBLIC" and "DB1_dbo".
	 */
	public void setObjectID(String id) {
		super.setObjectID(id);
		// The ID is read back after super rather than taken from id, so the derived IDs follow
		// whatever the superclass stored.
		String ownObjId = getObjectID();
		StorageDesignSqlServer design = (StorageDesignSqlServer) getStorageDesign();
		// Looked up by name and this database, so a PUBLIC role belonging to another database is
		// untouched; if none exists, that step is skipped.
		RoleSqlServer role = (RoleSqlServer) design.getRoleSet().getByNameAndDatabase("PUBLIC", this); //$NON-NLS-1$
		if (role != null) {
			role.setObjectID(ownObjId + "_" + "PUBLIC"); //$NON-NLS-1$//$NON-NLS-2$
		}
		UserSqlServer user = (UserSqlServer) design.getUserSet().getByNameAndDatabase("dbo", this); //$NON-NLS-1$
		if (user != null) {
			user.setObjectID(ownObjId + "_" + "dbo"); //$NON-NLS-1$//$NON-NLS-2$
		}
	}

}
