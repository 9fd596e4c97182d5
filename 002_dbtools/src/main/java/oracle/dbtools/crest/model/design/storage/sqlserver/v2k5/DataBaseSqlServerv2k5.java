package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectPlaceHolder;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DistinctTypeProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionFunctionSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UsedUserDefinedData;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.DataBasePropertyDialogSqlServerv2k5;

/**
 * Database node for SQL Server 2005 designs. It exposes 14 child folders and keeps them in step
 * with the design's object sets by listening to both set events and per-object change events.
 */
public class DataBaseSqlServerv2k5 extends DataBaseSqlServer {

	@Override
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			// The dialog opens only when none is already visible, so repeated calls do not stack
			// dialogs.
			DataBasePropertyDialogSqlServerv2k5 ddp = new DataBasePropertyDialogSqlServerv2k5(getDesign().getAppView(), getStorageDesign(),this);
			ddp.show();
		}
	}

	public DataBaseSqlServerv2k5(StorageDesign argParent) {
		super(argParent);
		// argParent must be a StorageDesignSqlServerv2k5, otherwise this cast throws
		// ClassCastException before any collection is built.
		StorageDesignSqlServerv2k5 sd = (StorageDesignSqlServerv2k5) argParent;
		// Each folder is backed by the matching design set. The set-method name and parent class
		// are stored with the folder; filegroups, logs and defaults use "setDataBase", while the
		// later folders use "setDatabase", matching the getters that changed() checks for each
		// type.
		filegroups = new StorageObjectCollection(((StorageDesignSqlServer) argParent).getFileGroupSet());
		filegroups.setParent(this);
		filegroups.setName(Messages.getString("DataBaseSqlServer.FileGroups"));
		filegroups.setSetMethod("setDataBase");
		filegroups.setClassForParent(DataBaseSqlServer.class);
		filegroups.setIcon(GUIConfiguration.getInstance().getIcon("GROUP_ICON", 16));
		
		// Transaction logs are backed by the design's data file set, so every DataFileSqlServer
		// event is routed into this folder.
		transactionLogs = new StorageObjectCollection(((StorageDesignSqlServer) argParent).getDataFileSet());
		transactionLogs.setParent(this);
		transactionLogs.setName(Messages.getString("DataBaseSqlServer.LogsFiles"));
		transactionLogs.setSetMethod("setDataBase");
		transactionLogs.setClassForParent(DataBaseSqlServer.class);
		transactionLogs.setIcon(GUIConfiguration.getInstance().getIcon("DATAFILE_ICON", 16));
		
		defaults = new StorageObjectCollection(((StorageDesignSqlServer) argParent).getDefaultSet());
		defaults.setParent(this);
		defaults.setName(Messages.getString("DataBaseSqlServer.Defaults"));
		defaults.setSetMethod("setDataBase");
		defaults.setClassForParent(DataBaseSqlServer.class);
		defaults.setIcon(GUIConfiguration.getInstance().getIcon("DEFAULT_ICON", 16));
		
		// Unlike the other folders, users is built without a backing design set, so
		// createElement-style helpers have no set to work from here.
		users = new StorageObjectCollection();
		users.setParent(this);
		users.setName(Messages.getString("StorageDesignOracle.Users"));
		users.setSetMethod("setDatabase");
		users.setClassForParent(DataBaseSqlServer.class);
		users.setIcon(GUIConfiguration.getInstance().getIcon("USER_FOLDER_ICON", 16));
		
		schemas = new StorageObjectCollection(((StorageDesignSqlServer) argParent).getSchemaSet());
		schemas.setParent(this);
		schemas.setName(Messages.getString("RelationalDesign.Schemas"));
		schemas.setSetMethod("setDatabase");
		schemas.setClassForParent(DataBaseSqlServer.class);
		schemas.setIcon(GUIConfiguration.getInstance().getIcon("SCHEMA_FOLDER_ICON", 16));

		roles = new StorageObjectCollection(((StorageDesignSqlServer) argParent).getRoleSet());
		roles.setParent(this);
		roles.setName(Messages.getString("StorageDesignOracle.Roles"));
		roles.setSetMethod("setDatabase");
		roles.setClassForParent(DataBaseSqlServer.class);
		roles.setIcon(GUIConfiguration.getInstance().getIcon("ROLE_ICON", 16));

		rules = new StorageObjectCollection(((StorageDesignSqlServer) argParent).getRuleSet());
		rules.setParent(this);
		rules.setName(Messages.getString("DataBaseSqlServer.Rules"));
		rules.setSetMethod("setDatabase");
		rules.setClassForParent(DataBaseSqlServer.class);
		rules.setIcon(GUIConfiguration.getInstance().getIcon("RULE_ICON", 16));
		
		partitionFunction = new StorageObjectCollection(sd.getPartitionFunctionSet());
		partitionFunction.setParent(this);
		partitionFunction.setName(Messages.getString("DataBaseSqlServerv2k5.PartitionFunctions"));
		partitionFunction.setSetMethod("setDatabase");
		partitionFunction.setClassForParent(DataBaseSqlServer.class);
		partitionFunction.setIcon(GUIConfiguration.getInstance().getIcon("FUNCTION_FOLDER_ICON", 16));
		
		// Tables and views get no backing set and no set method. They only ever hold
		// StorageObjectPlaceHolder wrappers added by the change handlers.
		tables = new StorageObjectCollection();
		tables.setParent(this);
		tables.setName(Messages.getString("StorageDesignOracle.Tables"));
		tables.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON", 16));
		// Existing proxies get this listener first, and the set listener then covers proxies added
		// later. Reversing the order could register a proxy twice if it is added in between.
		registerToTableProxyFromDesign(argParent.getTableProxySet());
		argParent.getTableProxySet().addSetListener(this);

		views = new StorageObjectCollection();
		views.setParent(this);
		views.setName(Messages.getString("StorageDesignOracle.Views"));
		views.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON", 16));
		registerToViewProxyFromDesign(argParent.getTableViewProxySet());
		argParent.getTableViewProxySet().addSetListener(this);

		procedures = new StorageObjectCollection(((StorageDesignSqlServer) argParent).getStoredProcedureSet());
		procedures.setParent(this);
		procedures.setName(Messages.getString("StorageDesignOracle.StoredProcedures"));
		procedures.setSetMethod("setDatabase");
		procedures.setClassForParent(DataBaseSqlServer.class);
		procedures.setIcon(GUIConfiguration.getInstance().getIcon("PROCEDURE_FOLDER_ICON", 16));

		// Distinct types and user-defined domains share one backing set. Which folder an element
		// lands in is decided by isBaseOnDistinctType() in the change handlers.
		distinctTypes = new StorageObjectCollection(((StorageDesignSqlServer) argParent).getUsedUserDefinedDataSet());
		// Elements of these two folders cannot be created from the folder itself.
		distinctTypes.setForbiddenCreateElement(true);
		distinctTypes.setParent(this);
		distinctTypes.setName(Messages.getString("StorageDesignSqlServerv2k5.UDDTDistinctTypes"));
		distinctTypes.setSetMethod("setDatabase");
		distinctTypes.setClassForParent(DataBaseSqlServer.class);
		distinctTypes.setIcon(GUIConfiguration.getInstance().getIcon("STRUCTURED_TYPE_ICON", 16));

		userDefinedDomains = new StorageObjectCollection(((StorageDesignSqlServer) argParent).getUsedUserDefinedDataSet());
		userDefinedDomains.setForbiddenCreateElement(true);
		userDefinedDomains.setParent(this);
		userDefinedDomains.setName(Messages.getString("StorageDesignSqlServerv2k5.UDDTDomains"));
		userDefinedDomains.setSetMethod("setDatabase");
		userDefinedDomains.setClassForParent(DataBaseSqlServer.class);
		userDefinedDomains.setIcon(GUIConfiguration.getInstance().getIcon("DOMAIN_ICON", 16));
		
		xmlSchemaCollections = new StorageObjectCollection(sd.getXmlSchemaCollectionSet());
		xmlSchemaCollections.setParent(this);
		xmlSchemaCollections.setName(Messages.getString("DataBaseSqlServerv2k5.XMLSchemaCollections"));
		xmlSchemaCollections.setSetMethod("setDatabase");
		xmlSchemaCollections.setClassForParent(DataBaseSqlServer.class);
		xmlSchemaCollections.setIcon(GUIConfiguration.getInstance().getIcon("XML_FILE_ICON", 16));

		// Listen to additions and removals in the design's object sets
		sd.getDataFileSet().addSetListener(this);
		sd.getFileGroupSet().addSetListener(this);
		sd.getDefaultSet().addSetListener(this);
		sd.getUserSet().addSetListener(this);
		sd.getSchemaSet().addSetListener(this);
		sd.getRoleSet().addSetListener(this);
		sd.getRuleSet().addSetListener(this);
		sd.getStoredProcedureSet().addSetListener(this);
		// For the distinct type proxy set, only removals are acted on (see the
		// RelationalObjectProxySet handler); additions are ignored.
		sd.getDistinctTypeProxySet().addSetListener(this);
		sd.getUserDefinedTypeSet().addSetListener(this);
		sd.getUsedUserDefinedDataSet().addSetListener(this);
		sd.getPartitionFunctionSet().addSetListener(this);
		sd.getXmlSchemaCollectionSet().addSetListener(this);
	}

	@Override
	public String getObjectTypeName() {
		return "DataBase";
	}

	@Override
	public String getIDPrefix() {
		return "DB";
	}

	// ModelObject
	@Override
    public int getNumberOfChildren() {
	// Must equal the number of cases in getChild and getIndexForChild; all three have to change
	// together when a folder is added.
	return 14;
    }

	@Override
    public ModelObject getChild(int index) {
	ModelObject mo = null;
	// The index order here defines the display order of the folders and must mirror
	// getIndexForChild. An index outside 0..13 returns null.
	switch (index) {
	case 0:
	    mo = filegroups;
	    break;
	case 1:
	    mo = transactionLogs;
	    break;
	case 2:
	    mo = defaults;
	    break;
	case 3:
	    mo = users;
	    break;
	case 4:
	    mo = schemas;
	    break;
	case 5:
	    mo = roles;
	    break;
	case 6:
	    mo = rules;
	    break;
	case 7:
		mo = tables;
		break;
	case 8:
		mo = views;
		break;
	case 9:
		mo = partitionFunction;
		break;
	case 10:
		mo = procedures;
		break;
	case 11:
		mo = distinctTypes;
		break;
	case 12:
		mo = userDefinedDomains;
		break;
	case 13:
		mo = xmlSchemaCollections;
		break;
	}
	return mo;
    }

	@Override
    public Object getChildPlain(int index) {
	// Same as getChild; no separate plain representation exists for the folders.
	return getChild(index);
    }

	@Override
    public int getIndexForChild(ModelObject mo) {
	// Matching is by identity, not equals. Any object that is not one of this node's own folders
	// gives -1.
	if (mo == filegroups) {
	    return 0;
	} else if (mo == transactionLogs) {
	    return 1;
	} else if (mo == defaults) {
	    return 2;
	} else if (mo == users) {
	    return 3;
	} else if (mo == schemas) {
	    return 4;
	} else if (mo == roles) {
	    return 5;
	} else if (mo == rules) {
	    return 6;
	} else if (mo == tables) {
		return 7;
	} else if (mo == views) {
		return 8;
	} else if (mo == partitionFunction) {
		return 9;
	} else if (mo == procedures) {
		return 10;
	} else if (mo == distinctTypes) {
		return 11;
	} else if (mo == userDefinedDomains) {
		return 12;
	} else if (mo == xmlSchemaCollections) {
		return 13;
	}
	
	return -1;
    }

	@Override
    public int getIndexForChild(Object mo) {
	// Object overload with the same identity mapping; keep both overloads in step with getChild.
	if (mo == filegroups) {
	    return 0;
	} else if (mo == transactionLogs) {
	    return 1;
	} else if (mo == defaults) {
	    return 2;
	} else if (mo == users) {
	    return 3;
	} else if (mo == schemas) {
	    return 4;
	} else if (mo == roles) {
	    return 5;
	} else if (mo == rules) {
	    return 6;
	} else if (mo == tables) {
		return 7;
	} else if (mo == views) {
		return 8;
	} else if (mo == partitionFunction) {
		return 9;
	} else if (mo == procedures) {
		return 10;
	} else if (mo == distinctTypes) {
		return 11;
	} else if (mo == userDefinedDomains) {
		return 12;
	} else if (mo == xmlSchemaCollections) {
		return 13;
	}
	return -1;
    }

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public void clearChildren() {
		// This only empties the folders. Listeners registered on design sets and objects stay
		// attached, so later events can refill them.
		filegroups.removeAll();
		transactionLogs.removeAll();
		defaults.removeAll();
		users.removeAll();
		schemas.removeAll();
		roles.removeAll();
		rules.removeAll();
		tables.removeAll();
		views.removeAll();
		procedures.removeAll();
		distinctTypes.removeAll();
		userDefinedDomains.removeAll();
		partitionFunction.removeAll();
		xmlSchemaCollections.removeAll();
	}

	/**
	 * Set events for the design's object sets. Type 1 is treated as an addition (the listener is
	 * attached) and type 0 as a removal (the listener is detached).
	 */
	public void changed(ModelObjectSet t, ModelObjectSetEvent e) {
	if (e.isType(1)) {
	    if (e.getAffected() instanceof DataFileSqlServer) {
		DataFileSqlServer fs = (DataFileSqlServer) e.getAffected();
		// The object listener is attached even when this database is not the owner. A later change
		// of its database then arrives through changed(StorageObject, ...) and moves it into this
		// folder.
		fs.addObjectListener(this);
		// An object that names another database, or none, is removed from this folder so it never
		// shows under two databases.
		if (fs.getDataBase() == null || fs.getDataBase() != this) {
		    // remove in any case just in case object has been added
		    // but we really have not ownership
		    transactionLogs.remove(fs);
		} else {
		    fs.setParent(transactionLogs);
		    transactionLogs.add(fs);
		}
	    } else if (e.getAffected() instanceof FileGroupSqlServer) {
		FileGroupSqlServer fgs = (FileGroupSqlServer) e.getAffected();
		fgs.addObjectListener(this);
		if (fgs.getDataBase() == null || fgs.getDataBase() != this) {
		    // remove in any case just in case object has been added
		    // but we really have not ownership
		    filegroups.remove(fgs);
		} else {
		    fgs.setParent(filegroups);
		    filegroups.add(fgs);
		}
	    } else if (e.getAffected() instanceof DefaultSqlServer) {
		DefaultSqlServer ds = (DefaultSqlServer) e.getAffected();
		ds.addObjectListener(this);
		if (ds.getDataBase() == null || ds.getDataBase() != this) {
		    // remove in any case just in case object has been added
		    // but we really have not ownership
		    defaults.remove(ds);
		} else {
		    ds.setParent(defaults);
		    defaults.add(ds);
		}
	    } else if (e.getAffected() instanceof UserSqlServer) {
		UserSqlServer us = (UserSqlServer) e.getAffected();
		us.addObjectListener(this);
		if (us.getDatabase() == null || us.getDatabase() != this) {
		    // remove in any case just in case object has been added
		    // but we really have not ownership
		    users.remove(us);
		} else {
		    us.setParent(users);
		    users.add(us);
		}
	    } else if (e.getAffected() instanceof SchemaSqlServer) {
		SchemaSqlServer ss = (SchemaSqlServer) e.getAffected();
		ss.addObjectListener(this);
		if (ss.getDatabase() == null || ss.getDatabase() != this) {
		    // remove in any case just in case object has been added
		    // but we really have not ownership
		    schemas.remove(ss);
		} else {
		    ss.setParent(schemas);
		    schemas.add(ss);
		}
	    } else if (e.getAffected() instanceof RoleSqlServer) {
		RoleSqlServer rs = (RoleSqlServer) e.getAffected();
		rs.addObjectListener(this);
		if (rs.getDatabase() == null || rs.getDatabase() != this) {
		    // remove in any case just in case object has been added
		    // but we really have not ownership
		    roles.remove(rs);
		} else {
		    rs.setParent(roles);
		    roles.add(rs);
		}
	    } else if (e.getAffected() instanceof RuleSqlServer) {
		RuleSqlServer rs = (RuleSqlServer) e.getAffected();
		rs.addObjectListener(this);
		if (rs.getDatabase() == null || rs.getDatabase() != this) {
		    // remove in any case just in case object has been added
		    // but we really have not ownership
		    rules.remove(rs);
		} else {
		    rs.setParent(rules);
		    rules.add(rs);
		}
	    } else if (e.getAffected() instanceof StoredProcedureSqlServer) {
		StoredProcedureSqlServer sps = (StoredProcedureSqlServer) e.getAffected();
		sps.addObjectListener(this);
		if (sps.getDatabase() == null || sps.getDatabase() != this) {
			procedures.remove(sps);
		} else {
			sps.setParent(procedures);
			procedures.add(sps);
		    }
	    } else if (e.getAffected() instanceof UserDefinedTypeSqlServerv2k5) {
		UserDefinedTypeSqlServerv2k5 udts = (UserDefinedTypeSqlServerv2k5) e.getAffected();
		udts.addObjectListener(this);
		if (udts.getDatabase() == null || udts.getDatabase() != this) {
			userDefinedDomains.remove(udts);
		} else {
			udts.setParent(userDefinedDomains);
			userDefinedDomains.add(udts);
		}
	    } else if (e.getAffected() instanceof UsedUserDefinedDatav2k5) {
		UsedUserDefinedDatav2k5 uuuds = (UsedUserDefinedDatav2k5) e.getAffected();
		uuuds.addObjectListener(this);
		// Used data based on a distinct type goes to distinctTypes. Otherwise it is placed only
		// when it has a user-defined type; with neither, the event is ignored apart from the
		// listener being attached.
		if (uuuds.isBaseOnDistinctType()) {
			// Only identity with this database counts here; a null database falls into the removal
			// branch.
			if (uuuds.getDatabase() == this) {
			    uuuds.setParent(distinctTypes);
			    distinctTypes.add(uuuds);
			} else {
				distinctTypes.remove(uuuds);
			}		   
		} else {
			if (uuuds.getUserDefinedType() != null) {
				if (uuuds.getDatabase() == this) {
				    uuuds.setParent(userDefinedDomains);
				    userDefinedDomains.add(uuuds);
				} else {
					userDefinedDomains.remove(uuuds);
				}
			}
		}
	    } else if (e.getAffected() instanceof PartitionFunctionSqlServer) {
			PartitionFunctionSqlServer am = (PartitionFunctionSqlServer) e.getAffected();
			am.addObjectListener(this);
			if (am.getDatabase() == null || am.getDatabase() != this) {
				partitionFunction.remove(am);
			    } else {
			    	am.setParent(partitionFunction);
			    	partitionFunction.add(am);
			    }
	    } else if (e.getAffected() instanceof XMLSchemaCollectionSqlServerv2k5) {
			XMLSchemaCollectionSqlServerv2k5 xsc = (XMLSchemaCollectionSqlServerv2k5) e.getAffected();
			xsc.addObjectListener(this);
			if (xsc.getDatabase() == null || xsc.getDatabase() != this) {
				xmlSchemaCollections.remove(xsc);
			    } else {
			    	xsc.setParent(xmlSchemaCollections);
			    	xmlSchemaCollections.add(xsc);
			    }
	    }
	} else if (e.isType(0)) {
	    // On removal from the design set, the object leaves the folder whether or not this
	    // database owned it.
	    if (e.getAffected() instanceof DataFileSqlServer) {
		DataFileSqlServer fs = (DataFileSqlServer) e.getAffected();
		transactionLogs.remove(fs);
		fs.removeObjectListener(this);
	    } else if (e.getAffected() instanceof FileGroupSqlServer) {
		FileGroupSqlServer fgs = (FileGroupSqlServer) e.getAffected();
		filegroups.remove(fgs);
		fgs.removeObjectListener(this);
	    } else if (e.getAffected() instanceof DefaultSqlServer) {
		DefaultSqlServer ds = (DefaultSqlServer) e.getAffected();
		defaults.remove(ds);
		ds.removeObjectListener(this);
	    } else if (e.getAffected() instanceof UserSqlServer) {
		UserSqlServer us = (UserSqlServer) e.getAffected();
		users.remove(us);
		us.removeObjectListener(this);
	    } else if (e.getAffected() instanceof SchemaSqlServer) {
		SchemaSqlServer ss = (SchemaSqlServer) e.getAffected();
		schemas.remove(ss);
		ss.removeObjectListener(this);
	    } else if (e.getAffected() instanceof RoleSqlServer) {
		RoleSqlServer rs = (RoleSqlServer) e.getAffected();
		roles.remove(rs);
		rs.removeObjectListener(this);
	    } else if (e.getAffected() instanceof RuleSqlServer) {
		RuleSqlServer rs = (RuleSqlServer) e.getAffected();
		rules.remove(rs);
		rs.removeObjectListener(this);
	    } else if (e.getAffected() instanceof StoredProcedureSqlServer) {
		StoredProcedureSqlServer sps = (StoredProcedureSqlServer) e.getAffected();
		procedures.remove(sps);
		sps.removeObjectListener(this);
	    } else if (e.getAffected() instanceof UserDefinedTypeSqlServerv2k5) {
		UserDefinedTypeSqlServerv2k5 udts = (UserDefinedTypeSqlServerv2k5) e.getAffected();
		userDefinedDomains.remove(udts);
		udts.removeObjectListener(this);
	    } else if (e.getAffected() instanceof PartitionFunctionSqlServer) {
			PartitionFunctionSqlServer am = (PartitionFunctionSqlServer) e.getAffected();
			partitionFunction.remove(am);
			am.removeObjectListener(this);
	    } else if (e.getAffected() instanceof UsedUserDefinedData) {
		UsedUserDefinedDatav2k5 uuuds = (UsedUserDefinedDatav2k5) e.getAffected();
		if (uuuds.isBaseOnDistinctType()) {
				distinctTypes.remove(uuuds);
				uuuds.removeObjectListener(this);
		} else {
			if (uuuds.getUserDefinedType() != null) {
				userDefinedDomains.remove(uuuds);
				uuuds.removeObjectListener(this);
			}
		}
	    } else if (e.getAffected() instanceof XMLSchemaCollectionSqlServerv2k5) {
			XMLSchemaCollectionSqlServerv2k5 xsc = (XMLSchemaCollectionSqlServerv2k5) e.getAffected();
			xmlSchemaCollections.remove(xsc);
			xsc.removeObjectListener(this);
	    }
	}
    }

	/**
	 * Per-object change events. Ownership is re-evaluated on every change, so reassigning an
	 * object's database moves it between database nodes.
	 */
	public void changed(StorageObject so,ObjectChangeEvent objectEvent) {
	if ((objectEvent.getAffected() instanceof DataFileSqlServer) ) {
	    DataFileSqlServer affected=(DataFileSqlServer)objectEvent.getAffected();
	    if ( affected.getDataBase() == null || affected.getDataBase() != this ) {
		// remove in any case just in case object has been added
		// but we really have not ownership
		transactionLogs.remove(affected);
	    }
	    else {
		affected.setParent(transactionLogs);
		transactionLogs.add(affected);
	    }
	} else if ((objectEvent.getAffected() instanceof FileGroupSqlServer) ) {
		FileGroupSqlServer affected=(FileGroupSqlServer)objectEvent.getAffected();
		if ( affected.getDataBase() == null || affected.getDataBase() != this ) {
		    // remove in any case just in case object has been added
		    // but we really have not ownership
		    filegroups.remove(affected);
		}
		else {
		    affected.setParent(filegroups);
		    filegroups.add(affected);
		}
	} else if ((objectEvent.getAffected() instanceof DefaultSqlServer) ) {
		DefaultSqlServer affected=(DefaultSqlServer)objectEvent.getAffected();
		if ( affected.getDataBase() == null || affected.getDataBase() != this ) {
		    // remove in any case just in case object has been added
		    // but we really have not ownership
		    defaults.remove(affected);
		}
		else {
		    affected.setParent(defaults);
		    defaults.add(affected);
		}
	} else if ((objectEvent.getAffected() instanceof UserSqlServer) ) {
		UserSqlServer affected=(UserSqlServer)objectEvent.getAffected();
		if ( affected.getDatabase() == null || affected.getDatabase() != this ) {
		    // remove in any case just in case object has been added
		    // but we really have not ownership
		    users.remove(affected);
		}
		else {
		    affected.setParent(users);
		    users.add(affected);
		}
	} else if ((objectEvent.getAffected() instanceof SchemaSqlServer) ) {
		SchemaSqlServer affected=(SchemaSqlServer)objectEvent.getAffected();
		if ( affected.getDatabase() == null || affected.getDatabase() != this ) {
		    // remove in any case just in case object has been added
		    // but we really have not ownership
		    schemas.remove(affected);
		}
		else {
		    affected.setParent(schemas);
		    schemas.add(affected);
		}
	} else if ((objectEvent.getAffected() instanceof RoleSqlServer) ) {
		RoleSqlServer affected=(RoleSqlServer)objectEvent.getAffected();
		if ( affected.getDatabase() == null || affected.getDatabase() != this ) {
		    // remove in any case just in case object has been added
		    // but we really have not ownership
		    roles.remove(affected);
		}
		else {
		    affected.setParent(roles);
		    roles.add(affected);
		}
	} else if ((objectEvent.getAffected() instanceof RuleSqlServer) ) {
		RuleSqlServer affected=(RuleSqlServer)objectEvent.getAffected();
		if ( affected.getDatabase() == null || affected.getDatabase() != this ) {
		    // remove in any case just in case object has been added
		    // but we really have not ownership
		    rules.remove(affected);
		}
		else {
		    affected.setParent(rules);
		    rules.add(affected);
		}
	} else if ((objectEvent.getAffected() instanceof StoredProcedureSqlServer) ) {
		StoredProcedureSqlServer affected=(StoredProcedureSqlServer)objectEvent.getAffected();
		if ( affected.getDatabase() == null || affected.getDatabase() != this ) {
		    // remove in any case just in case object has been added
		    // but we really have not ownership
		    procedures.remove(affected);
		}
		else {
		    affected.setParent(procedures);
		    procedures.add(affected);
		}
	} else if ((objectEvent.getAffected() instanceof TableProxy) ) {
		// For tables, the folder holds a placeholder wrapping the proxy rather than the proxy
		// itself, and removal looks the placeholder up through the proxy.
		TableProxySqlServer affected = (TableProxySqlServer) objectEvent.getAffected();
		if (affected.getDatabase() == null || affected.getDatabase() != this) {
			tables.removePlaceHolderFor(affected); // remove in any case, just
													// in case object has been
													// added but we really have
													// not ownership
		} else {
			// A fresh placeholder is built on every qualifying change; the TABLE_ICON is set per
			// placeholder because the folder icon differs.
			StorageObjectPlaceHolder stob = new StorageObjectPlaceHolder(affected);
			stob.setParent(tables);
			stob.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_ICON", 16));
			tables.add(stob);
		}
	} else if ((objectEvent.getAffected() instanceof TableViewProxy) ) {
		TableViewProxySqlServer affected=(TableViewProxySqlServer)objectEvent.getAffected();
		if ( affected.getDataBase() == null || affected.getDataBase() != this ) {
		    views.removePlaceHolderFor(affected);// remove in any case, just in case object has been added but we really have not ownership
		}
		else {	
			StorageObjectPlaceHolder stob = new StorageObjectPlaceHolder(affected);
			stob.setParent(views);			    
			stob.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_ICON", 16));		
			views.add(stob);
		}
	} else if ((objectEvent.getAffected() instanceof UsedUserDefinedDatav2k5) ) {
		UsedUserDefinedDatav2k5 uuuds =(UsedUserDefinedDatav2k5)objectEvent.getAffected();
		if ( uuuds.isBaseOnDistinctType()) {
			if ( uuuds.getDatabase() == this ) {
			    uuuds.setParent(distinctTypes);
			    distinctTypes.add(uuuds);
			} else {
				distinctTypes.remove(uuuds);
			}
		} else {
			if (uuuds.getUserDefinedType() != null) {
				if ( uuuds.getDatabase() == this ) {
				    uuuds.setParent(userDefinedDomains);
				    userDefinedDomains.add(uuuds);
				} else {
					userDefinedDomains.remove(uuuds);
				}
			}
		}
	} else if ((objectEvent.getAffected() instanceof PartitionFunctionSqlServer) ) {
		PartitionFunctionSqlServer am = (PartitionFunctionSqlServer) objectEvent.getAffected();
		if (am.getDatabase() == null || am.getDatabase() != this) {
			partitionFunction.remove(am);
		    } else {
		    	am.setParent(partitionFunction);
		    	partitionFunction.add(am);
		    }
	} else if ((objectEvent.getAffected() instanceof XMLSchemaCollectionSqlServerv2k5) ) {
		XMLSchemaCollectionSqlServerv2k5 xsc = (XMLSchemaCollectionSqlServerv2k5) objectEvent.getAffected();
		if (xsc.getDatabase() == null || xsc.getDatabase() != this) {
			xmlSchemaCollections.remove(xsc);
		    } else {
		    	xsc.setParent(xmlSchemaCollections);
		    	xmlSchemaCollections.add(xsc);
		    }
	}
    }
	
	/**
	 * Set events from the table and view proxy sets. Additions always attach the listener but only
	 * add a placeholder when this database is the owner.
	 */
	public void changed(RelationalObjectProxySet t,  ModelObjectSetEvent e ) {
		if (e.isType(1)) {
			if ((e.getAffected()  instanceof TableProxy)) {
				TableProxySqlServer oaffected = (TableProxySqlServer) e.getAffected();
				oaffected.addObjectListener(this);
				if (this == oaffected.getDatabase()) {
					StorageObjectPlaceHolder stob = new StorageObjectPlaceHolder(oaffected);
					stob.setParent(tables);
					stob.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_ICON", 16));
					tables.add(stob);
				}				
			} else if ((e.getAffected()  instanceof TableViewProxy)) {
				TableViewProxySqlServer affected=(TableViewProxySqlServer)e.getAffected();
				affected.addObjectListener(this);
				if ( this == affected.getDataBase()) {
					StorageObjectPlaceHolder stob = new StorageObjectPlaceHolder(affected);
					stob.setParent(views);			    
					stob.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_ICON", 16));					
					views.add(stob);
				}					
			}
		} else if (e.isType(0)) {
			// Removals drop the placeholder unconditionally and detach the listener.
			if ((e.getAffected()  instanceof TableProxy)) {
				TableProxySqlServer proxy = (TableProxySqlServer) e.getAffected();
				proxy.removeObjectListener(this);
				// remove in any case just in case object has been added but we really have not ownership
				tables.removePlaceHolderFor(proxy);
			} else if ((e.getAffected()  instanceof TableViewProxy)) {
				TableViewProxySqlServer proxy =(TableViewProxySqlServer)e.getAffected();
				proxy.removeObjectListener(this);	
				// remove in any case just in case object has been added but we really have not ownership
				views.removePlaceHolderFor(proxy);		
			} else if ((e.getAffected() instanceof DistinctTypeProxySqlServerv2k5)) {
				DistinctTypeProxySqlServer proxy = (DistinctTypeProxySqlServer) e.getAffected();
				proxy.removeObjectListener(this);					
			}
		}
	}

	@Override
	public void registerToTableProxyFromDesign(RelationalObjectProxySet proxies) {
		RelationalObjectProxySet set = proxies;
		Iterator i = set.iterator();
		while (i.hasNext()) {
			TableProxySqlServer tp = (TableProxySqlServer) i.next();
			tp.addObjectListener(this);
		}
	}
	
	@Override
	public void registerToViewProxyFromDesign(RelationalObjectProxySet proxies) {
		RelationalObjectProxySet set = proxies;
		Iterator i = set.iterator();
		while (i.hasNext()) {
			TableViewProxySqlServer tp = (TableViewProxySqlServer) i.next();
			tp.addObjectListener(this);
		}
	}
	
	private StorageObjectCollection transactionLogs;

	private StorageObjectCollection filegroups;

	private StorageObjectCollection defaults;

	private StorageObjectCollection users;

	private StorageObjectCollection schemas;

	private StorageObjectCollection roles;

	private StorageObjectCollection rules;
	
	private StorageObjectCollection procedures;
	
	private StorageObjectCollection tables;

	private StorageObjectCollection views;
	
	private StorageObjectCollection distinctTypes;

	private StorageObjectCollection userDefinedDomains;

	private StorageObjectCollection partitionFunction;
	
	private StorageObjectCollection xmlSchemaCollections;
	
	/**
	 * Valid choices for each option. The matching static sets are built lazily on first check and
	 * then shared by all instances.
	 */
	private static final String[] USER_STATES = new String[] { "SINGLE_USER", "RESTRICTED_USER", "MULTI_USER" };

	private static Set userSet = null;
	
	private static final String[] ON_OFF_STATES = new String[] { "ON", "OFF" };

	private static Set onOffSet = null;
	
	private static final String[] CURSOR_DEFAULT_STATES = new String[] { "LOCAL", "GLOBAL" };

	private static Set cursorDefaultSet = null;
	
	private static final String[] RECOVERY_STATES = new String[] { "FULL", "BULK_LOGGED", "SIMPLE" };

	private static Set recoverySet = null;

	/**
	 * Initial option values. Several start as "", which is not in ON_OFF_STATES, so their setters
	 * can move them to ON or OFF but never back to "".
	 */
	private String userState = "MULTI_USER";
	/**
	 * Collation starts as a single space, not empty or null.
	 */
	private String collationName = " ";
	private String cursorCloseOnCommit = "ON";
	private String cursorDefault = "GLOBAL";
	private String autoClose = "ON";
	private String autoCreateStatistics = "ON";
	private String autoUpdateStatistics = "ON";
	private String autoShrink = "ON";	
	private String recovery = "FULL";
	private String tornPageDetection = "ON";	
	private String ansiNulls = "OFF";
	private String ansiPadding = "";
	private String ansiWarnings = "";
	private String arithabort = "";
	private String concatNullYieldsNull = "";
	private String numericRoundabort = "";
	private String quotedIdentifier = "OFF";
	private String recursiveTriggers = "";

	public static String[] getUserChoices() {
		return USER_STATES;
	}
	
	protected boolean checkUser(String newUser) {
		// Built on first use from getUserChoices(); later calls reuse the same set.
		if (userSet == null) {
			userSet = new HashSet();
			userSet.addAll(Arrays.asList(getUserChoices()));
		}
		// A null or unknown value gives false, because HashSet.contains(null) is simply false
		// here.
		return userSet.contains(newUser);
	}

	public static String[] getOnOffChoices() {
		return ON_OFF_STATES;
	}
	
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
	
	protected boolean checkRecovery(String recovery) {
		if (recoverySet == null) {
			recoverySet = new HashSet();
			recoverySet.addAll(Arrays.asList(getRecoveryChoices()));
		}
		return recoverySet.contains(recovery);
	}


	public String getUserState() {
		return userState;
	}
	
	public String getAnsiNulls() {
		return ansiNulls;
	}
	
	public String getAnsiPadding() {
		return ansiPadding;
	}
	
	public String getAnsiWarnings() {
		return ansiWarnings;
	}

	public String getArithabort() {
		return arithabort;
	}
	
	public String getAutoClose() {
		return autoClose;
	}
	
	public String getAutoCreateStatistics() {
		return autoCreateStatistics;
	}
	
	public String getAutoUpdateStatistics() {
		return autoUpdateStatistics;
	}

	public String getAutoShrink() {
		return autoShrink;
	}
	
	public String getConcatNullYieldsNull() {
		return concatNullYieldsNull;
	}
	
	public String getCursorCloseOnCommit() {
		return cursorCloseOnCommit;
	}
	
	public String getCursorDefault() {
		return cursorDefault;
	}

	public String getRecovery() {
		return recovery;
	}
	
	public String getRecursiveTriggers() {
		return recursiveTriggers;
	}
	
	public String getTornPageDetection() {
		return tornPageDetection;
	}
	
	public String getNumericRoundabort() {
		return numericRoundabort;
	}

	public String getQuotedIdentifier() {
		return quotedIdentifier;
	}

	/**
	 * Every option setter follows the same rule: a value outside its choice set, including null
	 * and "", is silently ignored and fires no change event. For example, setAnsiNulls("on") is
	 * dropped because matching is case-sensitive.
	 */
	public void setAnsiNulls(String value) {
		if (checkOnOff(value)) {
			ansiNulls = value;
			fireDataFieldChange();
		}	
	}
	
	public void setAnsiPadding(String value) {
		if (checkOnOff(value)) {
			ansiPadding = value;
			fireDataFieldChange();
		}	
	}
	
	public void setAnsiWarnings(String value) {
		if (checkOnOff(value)) {
			ansiWarnings = value;
			fireDataFieldChange();
		}	
	}
	
	public void setArithabort(String value) {
		if (checkOnOff(value)) {
			arithabort = value;
			fireDataFieldChange();
		}	
	}
	
	public void setAutoClose(String value) {
		if (checkOnOff(value)) {
			autoClose = value;
			fireDataFieldChange();
		}	
	}
	
	public void setAutoCreateStatistics(String value) {
		if (checkOnOff(value)) {
			autoCreateStatistics = value;
			fireDataFieldChange();
		}	
	}
	
	public void setAutoUpdateStatistics(String value) {
		if (checkOnOff(value)) {
			autoUpdateStatistics = value;
			fireDataFieldChange();
		}	
	}

	public void setAutoShrink(String value) {
		if (checkOnOff(value)) {
			autoShrink = value;
			fireDataFieldChange();
		}	
	}
	
	public void setConcatNullYieldsNull(String value) {
		if (checkOnOff(value)) {
			concatNullYieldsNull = value;
			fireDataFieldChange();
		}	
	}
	
	public void setCursorCloseOnCommit(String value) {
		if (checkOnOff(value)) {
			cursorCloseOnCommit = value;
			fireDataFieldChange();
		}
	}
	
	/**
	 * Only LOCAL or GLOBAL are accepted.
	 */
	public void setCursorDefault(String value) {
		if (checkCursorDefault(value)) {
			cursorDefault = value;
			fireDataFieldChange();
		}	
	}

	public void setNumericRoundabort(String value) {
		if (checkOnOff(value)) {
			numericRoundabort = value;
			fireDataFieldChange();
		}	
	}
	
	public void setQuotedIdentifier(String value) {
		if (checkOnOff(value)) {
			quotedIdentifier = value;
			fireDataFieldChange();
		}	
	}

	/**
	 * Only FULL, BULK_LOGGED or SIMPLE are accepted.
	 */
	public void setRecovery(String value) {
		if (checkRecovery(value)) {
			recovery = value;
			fireDataFieldChange();
		}	
	}
	
	public void setRecursiveTriggers(String value) {
		if (checkOnOff(value)) {
			recursiveTriggers = value;
			fireDataFieldChange();
		}	
	}
	
	/**
	 * Only SINGLE_USER, RESTRICTED_USER or MULTI_USER are accepted.
	 */
	public void setUserState(String usrState) {
		if (checkUser(usrState)) {
			userState = usrState;
			fireDataFieldChange();
		}

	}
	
	public void setTornPageDetection(String value) {
		if (checkOnOff(value)) {
			tornPageDetection = value;
			fireDataFieldChange();
		}	
	}
	
	
	public String getCollationName() {
		return collationName;
	}

	/**
	 * Null is ignored; any other string, including "", is accepted without validation and fires a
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

	public List getTablesList() {
		// Returns a new list of the folder's placeholders, so changing the list does not change
		// the folder.
		List l = new ArrayList();
		tables.addAllElementsTo(l);
		return l;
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

	public StorageObjectCollection getSchemas() {
		return schemas;
	}

	public StorageObjectCollection getUsedDistinctTypes() {
		return distinctTypes;
	}

	public StorageObjectCollection getUserDefinedDomains() {
		return userDefinedDomains;
	}

	public StorageObjectCollection getPartitionFunction() {
		return partitionFunction;
	}

	public StorageObjectCollection getXmlSchemaCollection() {
		return xmlSchemaCollections;
	}
	
	public FileGroupSqlServer createFilegroup() {
		// Returns null when the folder has no backing design set; callers must handle that.
		if (filegroups.getStorageObjectSet() != null) {
			return (FileGroupSqlServer) filegroups.createElement(null);
		}
		return null;
	}

	public DataFileSqlServer createTransactionLog() {
		if (transactionLogs.getStorageObjectSet() != null) {
			return (DataFileSqlServer) transactionLogs.createElement(null);
		}
		return null;
	}

	/**
	 * The distinct-type and domain creators both create in the shared used-data set.
	 */
	public UsedUserDefinedData createUsedDistinctType() {
		if (distinctTypes.getStorageObjectSet() != null) {
			return (UsedUserDefinedData) distinctTypes.createElement(null);
		}
		return null;
	}

	public UsedUserDefinedData createUserDefinedDomain() {
		if (userDefinedDomains.getStorageObjectSet() != null) {
			return (UsedUserDefinedData) userDefinedDomains.createElement(null);
		}
		return null;
	}

	/**
	 * Copies this database into design sd, matching by name. An existing target is overwritten
	 * only when this object is not raw; otherwise nothing at all is copied, including child objects.
	 */
	public void copy(StorageDesign sd) {
		DataBaseSqlServerv2k5 targetDb = null;
		StorageObject targetObject = (StorageObject) ((StorageDesignSqlServerv2k5) sd).getDataBaseSet().getByName(getName());
		if (targetObject != null) {
			// update the pre existing database only if this is not a raw object
			if (!isRawObject()) {
				targetDb = (DataBaseSqlServerv2k5) targetObject;
			}
		} else {
			// With no match by name, a new database is created in the target set.
			targetDb = (DataBaseSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getDataBaseSet().createDataBase();
		}
		if (targetDb != null) {
			targetDb.setName(getName());
			// The copy goes through the validating setters. A source value of "" is rejected, so
			// the target keeps whatever value it already had for that option.
			targetDb.setUserState(getUserState());
			targetDb.setCollationName(getCollationName());
			targetDb.setCursorCloseOnCommit(getCursorCloseOnCommit());
			targetDb.setCursorDefault(getCursorDefault());
			targetDb.setAutoClose(getAutoClose());
			targetDb.setAutoCreateStatistics(getAutoCreateStatistics());
			targetDb.setAutoUpdateStatistics(getAutoUpdateStatistics());
			targetDb.setAutoShrink(getAutoShrink());
			targetDb.setRecovery(getRecovery());
			targetDb.setTornPageDetection(getTornPageDetection());
			targetDb.setAnsiPadding(getAnsiPadding());
			targetDb.setAnsiNulls(getAnsiNulls());
			targetDb.setAnsiWarnings(getAnsiWarnings());
			targetDb.setArithabort(getArithabort());
			targetDb.setConcatNullYieldsNull(getConcatNullYieldsNull());
			targetDb.setNumericRoundabort(getNumericRoundabort());
			targetDb.setQuotedIdentifier(getQuotedIdentifier());
			targetDb.setRecursiveTriggers(getRecursiveTriggers());
			targetDb.setComment(getComment());

			// The copied database is marked non-raw even when the source was raw.
			targetDb.setRawObject(false);

			// FileGroupSqlServer
			// Add in the target set
			for (Iterator iterator = getFilegroups().iterator(); iterator.hasNext();) {
				// Each element must be the v2k5 subclass or the cast throws; the same holds for
				// every loop below.
				FileGroupSqlServerv2k5 fileGroup = (FileGroupSqlServerv2k5) iterator.next();
				FileGroupSqlServerv2k5 targetFileGroup = (FileGroupSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getFileGroupSet().getByName(fileGroup.getName());
				if (targetFileGroup == null) {
					// Create One and add it to the target set
					targetFileGroup = (FileGroupSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getFileGroupSet().createFileGroup();
					targetFileGroup.setName(fileGroup.getName());
					// sets the database for this file group to databasetarget
					targetFileGroup.setDataBase(targetDb);
					// Set as raw object so it would not
					// create the syntax of that file group
					targetFileGroup.setRawObject(true);
					// add it to databaseTarget-filegroups
					targetDb.getFilegroups().add(targetFileGroup);
				} else {
					// sets the database for this file group to databasetarget
					targetFileGroup.setDataBase(targetDb);
					// add it to databaseTarget-filegroups
					targetDb.getFilegroups().add(targetFileGroup);
				}
			}
			// DataFileSqlServer
			// Add in the target set
			for (Iterator iterator = getTransactionLogs().iterator(); iterator.hasNext();) {
				DataFileSqlServerv2k5 dataFile = (DataFileSqlServerv2k5) iterator.next();
				DataFileSqlServerv2k5 targetDataFile = (DataFileSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getDataFileSet().getByName(dataFile.getName());
				if (targetDataFile == null) {
					// Create One and add it to the target set
					targetDataFile = (DataFileSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getDataFileSet().createDataFile();
					targetDataFile.setName(dataFile.getName());
					// sets the database for this data file to databasetarget
					targetDataFile.setDataBase(targetDb);
					// Set as raw object so it would not
					// create the syntax of that data file
					targetDataFile.setRawObject(true);
					// add it to databaseTarget-datafiles
					targetDb.getTransactionLogs().add(targetDataFile);
				} else {
					// sets the database for this data file to databasetarget
					targetDataFile.setDataBase(targetDb);
					// add it to databaseTarget-datafiles
					targetDb.getTransactionLogs().add(targetDataFile);
				}
			}
			// DefaultSqlServer
			// Add in the target set
			for (Iterator iterator = getDefaults().iterator(); iterator.hasNext();) {
				DefaultSqlServerv2k5 def = (DefaultSqlServerv2k5) iterator.next();
				DefaultSqlServerv2k5 targetDefault = (DefaultSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getDefaultSet().getByName(def.getName());
				if (targetDefault == null) {
					// Create One and add it to the target set
					targetDefault = (DefaultSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getDefaultSet().createDefault();
					targetDefault.setName(def.getName());
					// sets the database for this default to databasetarget
					targetDefault.setDataBase(targetDb);
					// Set as raw object so it would not
					// create the syntax of that default
					targetDefault.setRawObject(true);
					// add it to databaseTarget-defaults
					targetDb.getDefaults().add(targetDefault);
				} else {
					// sets the database for this default to databasetarget
					targetDefault.setDataBase(targetDb);
					// add it to databaseTarget-defaults
					targetDb.getDefaults().add(targetDefault);
				}
			}
			// UserSqlServer
			// Add in the target set
			for (Iterator iterator = getUsers().iterator(); iterator.hasNext();) {
				// In the user and role loops, the object is not added to a targetDb folder here;
				// only setDatabase links it.
				UserSqlServerv2k5 usr = (UserSqlServerv2k5) iterator.next();
				UserSqlServerv2k5 targetUser = (UserSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getUserSet().getByName(usr.getName());
				if (targetUser == null) {
					// Create One and add it to the target set
					targetUser = (UserSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getUserSet().createUser();
					targetUser.setName(usr.getName());
					// sets the database for this user to databasetarget
					targetUser.setDatabase(targetDb);
					// Set as raw object so it would not
					// create the syntax of that user
					targetUser.setRawObject(true);
				} else {
					// sets the database for this user to databasetarget
					targetUser.setDatabase(targetDb);
				}
			}
			// SchemaSqlServer
			// Add in the target set
			for (Iterator iterator = getSchemas().iterator(); iterator.hasNext();) {
				SchemaSqlServerv2k5 schs = (SchemaSqlServerv2k5) iterator.next();
				SchemaSqlServerv2k5 targetSchema = (SchemaSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getSchemaSet().getByName(schs.getName());
				if (targetSchema == null) {
					// Create One and add it to the target set
					targetSchema = (SchemaSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getSchemaSet().createSchema();
					targetSchema.setName(schs.getName());
					// sets the database for this schema to databasetarget
					targetSchema.setDatabase(targetDb);
					// Set as raw object so it would not
					// create the syntax of that schema
					targetSchema.setRawObject(true);
					targetDb.getSchemas().add(targetSchema);
				} else {
					// sets the database for this schema to databasetarget
					targetSchema.setDatabase(targetDb);
					// add it to databaseTarget-schemas
					targetDb.getSchemas().add(targetSchema);
				}
			}
			// RoleSqlServer
			// Add in the target set
			for (Iterator iterator = getRoles().iterator(); iterator.hasNext();) {
				RoleSqlServerv2k5 role = (RoleSqlServerv2k5) iterator.next();
				RoleSqlServerv2k5 targetRole = (RoleSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getRoleSet().getByName(role.getName());
				if (targetRole == null) {
					// Create One and add it to the target set
					targetRole = (RoleSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getRoleSet().createRole();
					targetRole.setName(role.getName());
					// sets the database for this role to databasetarget
					targetRole.setDatabase(targetDb);
					// Set as raw object so it would not
					// create the syntax of that role
					targetRole.setRawObject(true);
				} else {
					// sets the database for this role to databasetarget
					targetRole.setDatabase(targetDb);
				}
			}
			// RuleSqlServer
			// Add in the target set
			for (Iterator iterator = getRules().iterator(); iterator.hasNext();) {
				RuleSqlServerv2k5 rule = (RuleSqlServerv2k5) iterator.next();
				RuleSqlServerv2k5 targetRule = (RuleSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getRuleSet().getByName(rule.getName());
				if (targetRule == null) {
					// Create One and add it to the target set
					targetRule = (RuleSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getRuleSet().createRule();
					targetRule.setName(rule.getName());
					// sets the database for this rule to databasetarget
					targetRule.setDatabase(targetDb);
					// Set as raw object so it would not
					// create the syntax of that rule
					targetRule.setRawObject(true);
					targetDb.getRules().add(targetRule);
				} else {
					// sets the database for this rule to databasetarget
					targetRule.setDatabase(targetDb);
					// add it to databaseTarget-rules
					targetDb.getRules().add(targetRule);
				}
			}
			// Partition Function
			// Add in the target set
			for (Iterator iterator = getPartitionFunction().iterator(); iterator.hasNext();) {
				PartitionFunctionSqlServerv2k5 partFun = (PartitionFunctionSqlServerv2k5) iterator.next();
				PartitionFunctionSqlServerv2k5 targetPartFun = (PartitionFunctionSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getPartitionFunctionSet().getByName(partFun.getName());
				if (targetPartFun == null) {
					// Create One and add it to the target set
					targetPartFun = (PartitionFunctionSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getPartitionFunctionSet().createPartitionFunction();
					targetPartFun.setName(partFun.getName());
					// sets the database for this partition function to databasetarget
					targetPartFun.setDatabase(targetDb);
					// Set as raw object so it would not
					// create the syntax of that partition function
					targetPartFun.setRawObject(true);
					targetDb.getPartitionFunction().add(targetPartFun);
				} else {
					// sets the database for this partition function to databasetarget
					targetPartFun.setDatabase(targetDb);
					// add it to databaseTarget-partition functions
					targetDb.getPartitionFunction().add(targetPartFun);
				}
			}
			// Table
			// Add in the target set
			for (Iterator iterator = getTables().iterator(); iterator.hasNext();) {
				// Table folder entries are placeholders, so the lookup uses the placeholder's name
				// and its generator when a proxy must be created.
				StorageObjectPlaceHolder sop = (StorageObjectPlaceHolder) iterator.next();
				TableProxySqlServerv2k5 tc = (TableProxySqlServerv2k5) ((TableProxySetSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd)
						.getTableProxySet()).getByName(sop.getName());

				if (tc == null) {

					// Create one.
					tc = (TableProxySqlServerv2k5) ((TableProxySetSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd)
							.getTableProxySet()).createProxy(sop.getGenerator());
					tc.setName(sop.getName());
					// Setting the database to the target database
					tc.setDatabase(targetDb);
					// Setting the raw object to true to not create the table
					tc.setRawObject(true);
					// Adding it to the targetDesign tableSet
					((StorageDesignSqlServerv2k5) sd).getTableProxySet().add(tc);
					// Registering the target database to the table changes
					targetDb.registerToTableProxyFromDesign(((StorageDesignSqlServerv2k5) sd).getTableProxySet());
				} else {

					// update the container and add it to the table collection
					tc.setDatabase(targetDb);
					// Adding it to the targetDesign tableSet. add if not added
					((StorageDesignSqlServerv2k5) sd).getTableProxySet().add(tc);
					// Registering the target database to the table changes
					targetDb.registerToTableProxyFromDesign(((StorageDesignSqlServerv2k5) sd).getTableProxySet());
				}

			}
			// View
			// Add in the target set
			for (Iterator iterator = getViews().iterator(); iterator.hasNext();) {
				StorageObjectPlaceHolder sop = (StorageObjectPlaceHolder) iterator.next();
				TableViewProxySqlServerv2k5 tv = (TableViewProxySqlServerv2k5) ((TableViewProxySetSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd)
						.getTableViewProxySet()).getByName(sop.getName());

				if (tv == null) {

					// Create one.
					tv = (TableViewProxySqlServerv2k5) ((TableViewProxySetSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd)
							.getTableViewProxySet()).createProxy(sop.getGenerator());
					tv.setName(sop.getName());
					// Views follow the same pattern as tables but use setDataBase with a capital
					// B.
					tv.setDataBase(targetDb);
					tv.setRawObject(true);
					((StorageDesignSqlServerv2k5) sd).getTableViewProxySet().add(tv);
					targetDb.registerToViewProxyFromDesign(((StorageDesignSqlServerv2k5) sd).getTableViewProxySet());
				} else {

					// update the container and add it to the view collection
					tv.setDataBase(targetDb);
					// Adding it to the targetDesign viewSet. add if not added
					((StorageDesignSqlServerv2k5) sd).getTableViewProxySet().add(tv);
					targetDb.registerToViewProxyFromDesign(((StorageDesignSqlServerv2k5) sd).getTableViewProxySet());
				}

			}
			// Procedures
			// Add in the target set
			for (Iterator iterator = getProcedures().iterator(); iterator.hasNext();) {
				StoredProcedureSqlServerv2k5 sto = (StoredProcedureSqlServerv2k5) iterator.next();
				StoredProcedureSqlServerv2k5 targetSto = (StoredProcedureSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getStoredProcedureSet().getByName(sto.getName());
				if (targetSto == null) {
					// Create One and add it to the target set
					targetSto = (StoredProcedureSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getStoredProcedureSet().createStoredProcedure();
					targetSto.setName(sto.getName());
					// sets the database for this procedure to databasetarget
					targetSto.setDatabase(targetDb);
					// Set as raw object so it would not
					// create the syntax of that procedure
					targetSto.setRawObject(true);
					targetDb.getProcedures().add(targetSto);
				} else {
					// sets the database for this procedure to databasetarget
					targetSto.setDatabase(targetDb);
					// add it to databaseTarget-procedures
					targetDb.getProcedures().add(targetSto);
				}
			}
			// used distinct type
			// Add in the target set
			for (Iterator iterator = getUsedDistinctTypes().iterator(); iterator.hasNext();) {
				// Distinct types and domains are both looked up by name in the same used-data set,
				// so one name cannot map to two separate targets.
				UsedUserDefinedDatav2k5 uudt = (UsedUserDefinedDatav2k5) iterator.next();
				UsedUserDefinedDatav2k5 targetUudt = (UsedUserDefinedDatav2k5) ((StorageDesignSqlServerv2k5) sd).getUsedUserDefinedDataSet().getByName(uudt.getName());
				if (targetUudt == null) {
					// Create One and add it to the target set
					targetUudt = (UsedUserDefinedDatav2k5) ((StorageDesignSqlServerv2k5) sd).getUsedUserDefinedDataSet().createUsedUserDefinedData();
					targetUudt.setName(uudt.getName());
					targetUudt.setDatabase(targetDb);
					// Set as raw object so it would not
					// create the syntax of that type
					targetUudt.setRawObject(true);
					targetDb.getUsedDistinctTypes().add(targetUudt);
				} else {
					targetUudt.setDatabase(targetDb);
					// add it to databaseTarget-distinct types
					targetDb.getUsedDistinctTypes().add(targetUudt);
				}
			}
			// user defined domains
			// Add in the target set
			for (Iterator iterator = getUserDefinedDomains().iterator(); iterator.hasNext();) {
				UsedUserDefinedDatav2k5 uudt = (UsedUserDefinedDatav2k5) iterator.next();
				UsedUserDefinedDatav2k5 targetUudt = (UsedUserDefinedDatav2k5) ((StorageDesignSqlServerv2k5) sd).getUsedUserDefinedDataSet().getByName(uudt.getName());
				if (targetUudt == null) {
					// Create One and add it to the target set
					targetUudt = (UsedUserDefinedDatav2k5) ((StorageDesignSqlServerv2k5) sd).getUsedUserDefinedDataSet().createUsedUserDefinedData();
					targetUudt.setName(uudt.getName());
					targetUudt.setDatabase(targetDb);
					// Set as raw object so it would not
					// create the syntax of that domain
					targetUudt.setRawObject(true);
					targetDb.getUserDefinedDomains().add(targetUudt);
				} else {
					targetUudt.setDatabase(targetDb);
					// add it to databaseTarget-domains
					targetDb.getUserDefinedDomains().add(targetUudt);
				}
			}
			// xmlschema collections
			// Add in the target set
			for (Iterator iterator = getXmlSchemaCollection().iterator(); iterator.hasNext();) {
				XMLSchemaCollectionSqlServerv2k5 col = (XMLSchemaCollectionSqlServerv2k5) iterator.next();
				XMLSchemaCollectionSqlServerv2k5 targetCol = (XMLSchemaCollectionSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getXmlSchemaCollectionSet().getByName(col.getName());
				if (targetCol == null) {
					// Create One and add it to the target set
					targetCol = (XMLSchemaCollectionSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd).getXmlSchemaCollectionSet().createType();
					targetCol.setName(col.getName());
					targetCol.setDatabase(targetDb);
					// Set as raw object so it would not
					// create the syntax of that collection
					targetCol.setRawObject(true);
					targetDb.getXmlSchemaCollection().add(targetCol);
				} else {
					targetCol.setDatabase(targetDb);
					// add it to target
					targetDb.getXmlSchemaCollection().add(targetCol);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void clearMergableStructure(Map toPlaceHolder) {
		// A null map means nothing is removed. Tables, views and schemas are never included in
		// this clean-up.
		if (toPlaceHolder != null) {
			List l = new ArrayList();
			transactionLogs.addAllElementsTo(l);
			filegroups.addAllElementsTo(l);
			defaults.addAllElementsTo(l);
			users.addAllElementsTo(l);
			roles.addAllElementsTo(l);
			rules.addAllElementsTo(l);
			procedures.addAllElementsTo(l);
			distinctTypes.addAllElementsTo(l);
			userDefinedDomains.addAllElementsTo(l);
			partitionFunction.addAllElementsTo(l);
			xmlSchemaCollections.addAllElementsTo(l);

			for (Iterator iterator = l.iterator(); iterator.hasNext();) {
				StorageObject so = (StorageObject) iterator.next();
				// Only objects whose ID has an entry in toPlaceHolder survive; all others are
				// removed with remove(true).
				if (toPlaceHolder.get(so.getObjectID()) == null) {
					so.remove(true);
				}
			}
		}
	}
	
	@Override	
	public void setIsNullInstance(boolean isNullInstance) {
		// A null instance forbids creating filegroups and transaction logs. Clearing the flag
		// re-enables creation for only those two folders.
		super.setIsNullInstance(isNullInstance);
		filegroups.setForbiddenCreateElement(isNullInstance);
		transactionLogs.setForbiddenCreateElement(isNullInstance);
	}

}
