/*
 * Holds a per-instance choice of database object types for DDL generation and turns it into
 * ordered type lists, maps and folder labels. Each type has two flags: an enable flag (the _do
 * fields) and a show flag (the _show fields), and a type counts as selected only when both are
 * true, which is what the non-show getters return. setTypes derives the enable flags from a list
 * of extract objects, and the list builders such as getCreateTypes, getDropTypes and getTypes then
 * read the combined flags in their own fixed orders. The static folder helpers turn a type
 * constant into resource keys for a label and an icon.
 */
package oracle.dbtools.raptor.ddl;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;

import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;

public class DDLTypes {
    
    /**
     * Type names used as list entries and map keys. Several contain spaces, such as "PACKAGE
     * BODY", which the folder helpers turn into underscores when building resource keys.
     */
    public static final String DROP = "DROP";
    public static final String DATA = "DATA";
    public static final String TRUNCATE = "TRUNCATE";
    public static final String APEX_PAGE = "APEX_PAGE";
    public static final String APEX = "APEX";
    public static final String QUEUETABLE = "QUEUE TABLE";
    public static final String REFCONSTRAINT = "REFCONSTRAINT";
    public static final String CONSTRAINT = "CONSTRAINT";
    public static final String QUEUE = "QUEUE";
    public static final String DIRECTORY = "DIRECTORY";
    public static final String MATVIEWLOG = "MATERIALIZED VIEW LOG";
    public static final String SYNONYM = "SYNONYM";
    public static final String DBLINK= "DATABASE LINK";
    public static final String FUNCTION = "FUNCTION";
    public static final String INDEX = "INDEX";
    public static final String MATVIEW = "MATERIALIZED VIEW";
    public static final String PACKSPEC = "PACKAGE";
    public static final String PACKBODY = "PACKAGE BODY";
    public static final String PROCEDURE = "PROCEDURE";
    public static final String SEQUENCE = "SEQUENCE";
    public static final String TABLE = "TABLE";
    public static final String TRIGGER = "TRIGGER";
    public static final String TYPE = "TYPE";
    public static final String EDITION_VIEW = "EDITION_VIEW";

    public static final String VIEW = "VIEW";
	  /**
	   * Same types as DATA_OBJECT_TYPES, but materialized view is written with '+' in place of the
	   * space, the form a space takes in URL-encoded text.
	   */
	  public static final String[] DATA_OBJECT_URL_TYPES = new String[]{TABLE, VIEW, EDITION_VIEW, "MATERIALIZED+VIEW"};
	  public static final String[] DATA_OBJECT_TYPES = new String[]{TABLE, VIEW, MATVIEW, EDITION_VIEW};

	public static final LinkedHashMap<String,String> ret = new LinkedHashMap<String,String>();

	/**
	 * Enable flags, one per type. Table deps, directory and both APEX types start disabled; all
	 * others start enabled.
	 */
	private boolean _doView = true;
	private boolean _doTypes = true;
	private boolean _doTriggers = true;
	private boolean _doTables = true;
	private boolean _doSequence = true;
	private boolean _doProcedure = true;
	private boolean _doPackBody = true;
	private boolean _doPackSpec = true;
	private boolean _doMatView = true;
	private boolean _doIndex = true;
	private boolean _doFunction = true;
	private boolean _doDbLink = true;
	private boolean _doConstraints = true;
	private boolean _doRefConstraints = true;
	private boolean _doSynonymn = true;
	private boolean _doMatViewLog = true;
	private boolean _doTabDeps = false;
	private boolean _doDirectory = false;
	private boolean _doQueue = true;
	private boolean _doQueueTable = true;
	private boolean _doApex = false;
	private boolean _doApexPage = false;

	/**
	 * Show flags, one per type. _showRefConstraints starts false, so getRefConstraint follows the
	 * constraint flags until setShowRefConstraint(true) is called.
	 */
	private boolean _showView = true;
	private boolean _showTypes = true;
	private boolean _showTriggers = true;
	private boolean _showTables = true;
	private boolean _showSequence = true;
	private boolean _showProcedure = true;
	private boolean _showPackBody = true;
	private boolean _showPackSpec = true;
	private boolean _showMatView = true;
	private boolean _showIndex = true;
	private boolean _showFunction = true;
	private boolean _showDbLink = true;

	private boolean _showConstraints = true;
	private boolean _showRefConstraints = false;
	private boolean _showSynonymn = true;
	private boolean _showMatViewLog = true;
	private boolean _showTabDeps = false;
	private boolean _showDirectory = false;
	private boolean _showQueue = true;
	private boolean _showQueueTable = true;
	private boolean _showApex = false;
	private boolean _showApexPage= false;

	/**
	 * Sets every enable flag except _doRefConstraints, so setEnable(false) leaves that flag as it
	 * was. While _showRefConstraints is false, getRefConstraint ignores that flag anyway.
	 */
	public void setEnable(boolean value) {

		_doView=value ;
		_doTypes=value ;
		_doTriggers=value ;
		_doTables=value ;
		_doSequence=value ;
		_doProcedure=value ;
		_doPackBody=value ;
		_doPackSpec=value ;
		_doMatView=value ;
		_doIndex=value ;
		_doFunction=value ;
		_doDbLink=value ;
		_doConstraints=value ;
		_doSynonymn=value ;
		_doMatViewLog=value ;
		_doTabDeps=value ;
		_doDirectory=value ;
		_doQueue=value ;
		_doQueueTable=value ;
		_doApex=value ;
		_doApexPage=value ;
	}
	
	/**
	 * Sets every show flag except _showRefConstraints, so it does not change whether ref
	 * constraints follow the constraint flags or use their own.
	 */
	public void setShow(boolean value) {

		_showView=value ;
		_showTypes=value ;
		_showTriggers=value ;
		_showTables=value ;
		_showSequence=value ;
		_showProcedure=value ;
		_showPackBody=value ;
		_showPackSpec=value ;
		_showMatView=value ;
		_showIndex=value ;
		_showFunction=value ;
		_showDbLink=value ;
		_showConstraints=value ;
		_showSynonymn=value ;
		_showMatViewLog=value ;
		_showTabDeps=value ;
		_showDirectory=value ;
		_showQueue=value ;
		_showQueueTable=value ;
		_showApex=value ;
		_showApexPage=value ;
	}

// ----------------------------------------------------- Enable -----------------------------------------------------
	public void setView(boolean value) {_doView = value;           }
	/**
	 * Per-type enable setters change only the _do flag. A type still needs its show flag set to
	 * appear in any list below.
	 */
	public void setType(boolean value) {_doTypes = value;          }
	public void setTrigger(boolean value) {_doTriggers = value;    }
	public void setTable(boolean value) {_doTables = value;        }
	public void setSequence(boolean value) {_doSequence = value;   }
	public void setProcedure(boolean value) {_doProcedure = value; }
	public void setPackBody(boolean value) {_doPackBody = value;   }
	public void setPackSpec(boolean value) {_doPackSpec = value;   }
	public void setMatView(boolean value) {_doMatView = value;     }
	public void setIndex(boolean value) {_doIndex = value;         }
	public void setFunction(boolean value) {_doFunction = value;   }
	public void setDbLink(boolean value) {_doDbLink = value;       }
	public void setConstraint(boolean value) {_doConstraints = value;       }
	public void setRefConstraint(boolean value) {_doRefConstraints = value; }
	public void setSynonymn(boolean value) {_doSynonymn = value;   }
	public void setMatViewLog(boolean value) {_doMatViewLog = value; }
	public void setTableDeps(boolean value) {_doTabDeps = value;     }
	public void setDirectory(boolean value) {_doDirectory = value;   }
	public void setQueue(boolean value) {_doQueue = value;   }
	public void setQueueTable(boolean value) {_doQueueTable = value;   }
	public void setApex(boolean value) {_doApex = value;   }
	public void setApexPage(boolean value) {_doApexPage = value;   }


	
// ----------------------------------------------------- Get Enable -----------------------------------------------------
	public boolean getView() {    return (_showView && _doView); }
	/**
	 * Effective selection is the AND of show and enable. Example: setTable(true) with
	 * setShowTable(false) gives getTable() false, so TABLE is left out of every list and map.
	 */
	public boolean getType() {    return (_showTypes && _doTypes); }
	public boolean getTrigger() { return (_showTriggers && _doTriggers); }
	public boolean getTable() {    return (_showTables && _doTables);  }
	public boolean getSequence() { return (_showSequence && _doSequence);  }
	public boolean getProcedure() { return (_showProcedure && _doProcedure);  }
	public boolean getPackBody() { return (_showPackBody && _doPackBody);  }
	public boolean getPackSpec() { return (_showPackSpec && _doPackSpec);  }
	public boolean getMatView() { return (_showMatView && _doMatView);  }
	public boolean getIndex() {    return (_showIndex && _doIndex);  }
	public boolean getFunction() { return (_showFunction && _doFunction);  }
	public boolean getDbLink() {   return (_showDbLink && _doDbLink);  }
	public boolean getConstraint() {   return (_showConstraints && _doConstraints); }
	/**
	 * Example with the defaults (_showRefConstraints false): setConstraint(false) makes this false
	 * even after setRefConstraint(true), because the constraint flags decide.
	 */
	public boolean getRefConstraint() {  
		// when ref constraints are not shown separately they follow the constraint setting
		if (!_showRefConstraints) {
			return (_showConstraints && _doConstraints); 
		} else {
			return (_showRefConstraints && _doRefConstraints); 
		}
	   }
	public boolean getSynonymn() {  return (_showSynonymn && _doSynonymn); }
	public boolean getMatViewLog() { return (_showMatViewLog && _doMatViewLog); }
	public boolean getTableDeps() { return (_showTabDeps && _doTabDeps); }
	public boolean getDirectory() { return (_showDirectory && _doDirectory); }
	public boolean getQueue() { return (_showQueue && _doQueue); }
	public boolean getQueueTable() { return (_showQueueTable && _doQueueTable); }
	public boolean getApex() { return (_showApex && _doApex); }
	public boolean getApexPage() { return (_showApexPage && _doApexPage); }
	
// ----------------------------------------------------- Show -----------------------------------------------------
	
	public void setShowView(boolean value) {_showView = value;           }
	/**
	 * Per-type show setters. setShowRefConstraint(true) makes getRefConstraint use the
	 * ref-constraint flags instead of the constraint flags.
	 */
	public void setShowType(boolean value) {_showTypes = value;          }
	public void setShowTrigger(boolean value) {_showTriggers = value;    }
	public void setShowTable(boolean value) {_showTables = value;        }
	public void setShowSequence(boolean value) {_showSequence = value;   }
	public void setShowProcedure(boolean value) {_showProcedure = value; }
	public void setShowPackBody(boolean value) {_showPackBody = value;   }
	public void setShowPackSpec(boolean value) {_showPackSpec = value;   }
	public void setShowMatView(boolean value) {_showMatView = value;     }
	public void setShowIndex(boolean value) {_showIndex = value;         }
	public void setShowFunction(boolean value) {_showFunction = value;   }
	public void setShowDbLink(boolean value) {_showDbLink = value;       }
	public void setShowData(boolean value) {}
	public void setShowConstraint(boolean value) {_showConstraints = value;       }
	public void setShowRefConstraint(boolean value) {_showRefConstraints = value; }
	public void setShowSynonymn(boolean value) {_showSynonymn = value;   }
	public void setShowMatViewLog(boolean value) {_showMatViewLog = value; }
	public void setShowTableDeps(boolean value) {_showTabDeps = value;     }
	public void setShowDirectory(boolean value) {_showDirectory = value;   }
	public void setShowQueue(boolean value) {_showQueue = value;   }
	public void setShowQueueTable(boolean value) {_showQueueTable = value;   }
	public void setShowApex(boolean value) {_showApex = value;   }
	public void setShowApexPage(boolean value) {_showApexPage = value;   }


	
// ----------------------------------------------------- Get Show -----------------------------------------------------
	public boolean getShowView() {    return (_showView); }
	/**
	 * Show getters return the raw show flag and ignore the enable flag, unlike the getters above.
	 */
	public boolean getShowType() {    return (_showTypes); }
	public boolean getShowTrigger() { return (_showTriggers); }
	public boolean getShowTable() {    return (_showTables);  }
	public boolean getShowSequence() { return (_showSequence);  }
	public boolean getShowProcedure() { return (_showProcedure);  }
	public boolean getShowPackBody() { return (_showPackBody);  }
	public boolean getShowPackSpec() { return (_showPackSpec);  }
	public boolean getShowMatView() { return (_showMatView);  }
	public boolean getShowIndex() {    return (_showIndex);  }
	public boolean getShowFunction() { return (_showFunction);  }
	public boolean getShowDbLink() {   return (_showDbLink);  }
	public boolean getShowConstraint() {   return (_showConstraints); }
	public boolean getShowRefConstraint() {  return (_showRefConstraints); }
	public boolean getShowSynonymn() {  return (_showSynonymn); }
	public boolean getShowMatViewLog() {return (_showMatViewLog); }
	public boolean getShowTableDeps() { return (_showTabDeps); }
	public boolean getShowDirectory() { return (_showDirectory); }
	public boolean getShowQueue() { return (_showQueue); }
	public boolean getShowQueueTable() { return (_showQueueTable); }
	public boolean getShowApex() { return (_showApex); }
	public boolean getShowApexPage() { return (_showApexPage); }
	

	
	/**
	 * Chooses a list by style: 1 all create types, 2 pre-data creates, 3 post-data creates, 4 drop
	 * order. Styles 5, 6 and 7 all give the table-only list. Any other value leaves ret null, so
	 * callers must handle a null result.
	 */
	public ArrayList<String> getTypes(int style) {
		ArrayList<String> ret = null;
		switch(style) {
		case 1: 
			ret = getCreateTypes();
			break;
		case 2: 
			ret = getCreatePreDataTypes();
			break;
		case 3: 
			ret = getCreatePostDataTypes();
			break;
		case 4:
			ret = getDropTypes();
			break;
		case 5:
			ret = getTableType();
			break;
		case 6:
			ret = getTableType();
			break;
		case 7:
			ret = getTableType();
			break;
		}
		return ret;
	}
	/**
	 * Builds every selected type in one list for creation. The order of the checks is the order
	 * callers receive, so moving a check changes output order. Returns an empty list when nothing
	 * is selected.
	 */
	public ArrayList<String> getCreateTypes() {		
		ArrayList<String> ret = new ArrayList<String>();
		if (getDbLink()) {
            ret.add(DBLINK);
		}
		if (getType()) {
			ret.add(TYPE);
		}
		if (getSequence()) {
			ret.add(SEQUENCE);
		}		
		if (getTable()) {
            ret.add(TABLE);
		}		
		if (getView()) {
            ret.add(VIEW);
		}		
		if (getMatView()) {
            ret.add(MATVIEW);
		}
		if (getIndex()) {
            ret.add(INDEX);
		}
		if (getConstraint()) {
            ret.add(CONSTRAINT);
		}
		if (getRefConstraint()) {
            ret.add(REFCONSTRAINT);
		}		
		if (getTrigger()) {
            ret.add(TRIGGER);
		}		
		if (getMatViewLog()) {
            ret.add(MATVIEWLOG);
		}		
		if (getFunction()) {
            ret.add(FUNCTION);
		}		
		if (getPackSpec()) {
            ret.add(PACKSPEC);
		}		
		if (getPackBody()) {
            ret.add(PACKBODY);
		}
		if (getProcedure()) {
            ret.add(PROCEDURE);
		}
		if (getSynonymn()) {
			ret.add(SYNONYM);
		}
		if (getDirectory()) {
			ret.add(DIRECTORY);
		}
		if (getQueue()) {
			ret.add(QUEUE);
		}
		if (getQueueTable()) {
			ret.add(QUEUETABLE);
		}
		if (getApex()) {
			ret.add(APEX);
		}
		if (getApexPage()) {
			ret.add(APEX_PAGE);
		}

		
		return ret;
	}

	/**
	 * The part of the creation list that goes before data: database links, types, sequences,
	 * tables, views and materialized views.
	 */
	public ArrayList<String> getCreatePreDataTypes() {
		ArrayList<String> ret = new ArrayList<String>();
		if (getDbLink()) {
			ret.add(DBLINK);
		}
		if (getType()) {
			ret.add(TYPE);
		}
		if (getType()) {
			ret.add(DIRECTORY);
		}
		if (getSequence()) {
			ret.add(SEQUENCE);
		}		
		if (getTable()) {
			ret.add(TABLE);
		}		
		if (getView()) {
			ret.add(VIEW);
		}		
		if (getMatView()) {
			ret.add(MATVIEW);
		}
		return ret;
	}
	
	
	/**
	 * The part of the creation list that goes after data: indexes, constraints and triggers come
	 * after tables and views, followed by code objects, synonyms, queues and APEX types.
	 */
	public ArrayList<String> getCreatePostDataTypes() {		
		ArrayList<String> ret = new ArrayList<String>();
		if (getIndex()) {
			ret.add(INDEX);
		}
		if (getConstraint()) {
			ret.add(CONSTRAINT);
		}
		if (getRefConstraint()) {
			ret.add(REFCONSTRAINT);
		}		
		if (getTrigger()) {
			ret.add(TRIGGER);
		}		
		if (getMatViewLog()) {
			ret.add(MATVIEWLOG);
		}		
		if (getFunction()) {
			ret.add(FUNCTION);
		}		
		if (getPackSpec()) {
			ret.add(PACKSPEC);
		}		
		if (getPackBody()) {
			ret.add(PACKBODY);
		}		
		
		if (getProcedure()) {
			ret.add(PROCEDURE);
		}
		if (getSynonymn()) {
			ret.add(SYNONYM);
		}
		if (getDirectory()) {
			ret.add(DIRECTORY);
		}
		if (getQueue()) {
			ret.add(QUEUE);
		}
		if (getQueueTable()) {
			ret.add(QUEUETABLE);
		}
		if (getApex()) {
			ret.add(APEX);
		}
		if (getApexPage()) {
			ret.add(APEX_PAGE);
		}
		
		return ret;
	}
	/**
	 * Order for dropping objects. Tables come first and types and directories come last. APEX
	 * types are never listed here, whatever their flags.
	 */
	public ArrayList<String> getDropTypes() {		
		ArrayList<String> ret = new ArrayList<String>();
		if (getTable()) {
    		ret.add(TABLE);
    		// triggers and indexes are listed only when tables are not
		} else {
			if (getTrigger()) {
				ret.add(TRIGGER);
			}
			if (getIndex()) {
				ret.add(INDEX);
			}						
		}

		if (getSynonymn()) {
			ret.add(SYNONYM);
		}		
		
		if (getDbLink()) {
			ret.add(DBLINK);
		}		
		
		if (getSequence()) {
			ret.add(SEQUENCE);
		}
		
		if (getMatView()) {
			ret.add(MATVIEW);
		}
		if (getMatViewLog()) {
			ret.add(MATVIEWLOG);
		}
		
		if (getView()) {
			ret.add(VIEW);
		}		
		if (getFunction()) {
			ret.add(FUNCTION);
		}		
		if (getPackSpec()) {
			ret.add(PACKSPEC);
		}		
		if (getPackBody()) {
			ret.add(PACKBODY);
		}
		if (getProcedure()) {
			ret.add(PROCEDURE);
		}
		if (getQueue()) {
			ret.add(QUEUE);
		}
		if (getQueueTable()) {
			ret.add(QUEUETABLE);
		}
		if (getType()) {
			ret.add(TYPE);
		}
		if (getDirectory()) {
			ret.add(DIRECTORY);
		}
		
		
		
		return ret;
	}


	/**
	 * Returns a list holding only TABLE when tables are selected; otherwise returns an empty list.
	 */
	public ArrayList<String> getTableType() {
		ArrayList<String> ret = new ArrayList<String>();
		if (getTable()) {
			ret.add(TABLE);
		}
		return ret;		
	}


	

	/**
	 * Maps each selected type constant to an "Oracle#" identifier in which spaces become
	 * underscores. LinkedHashMap keeps insertion order, so iteration follows the order of the
	 * checks. The flag adds a DATA entry whatever the selection.
	 */
	public LinkedHashMap<String,String> getTypes(boolean onlyFullyFormedTypes) {
		LinkedHashMap<String,String> ret = new LinkedHashMap<String,String>();
		if (getDbLink()) {
            ret.put(DDLTypes.DBLINK, "Oracle#DATABASE_LINK");
		}
		if (getType()) {
			ret.put(DDLTypes.TYPE,"Oracle#TYPE");
		}
		if (getSequence()) {
			ret.put(DDLTypes.SEQUENCE,"Oracle#SEQUENCE");
		}		
		if (getTable()) {
            ret.put(DDLTypes.TABLE, "Oracle#TABLE");
		}		
		if (getView()) {
            ret.put(DDLTypes.VIEW, "Oracle#VIEW");
		}		
		if (getMatView()) {
            ret.put(DDLTypes.MATVIEW, "Oracle#MATERIALIZED_VIEW");
		}
		// DATA is inserted after the materialized view entry and before INDEX, so in iteration
		// order it falls between table-like objects and their indexes and constraints.
		if (onlyFullyFormedTypes) {
			ret.put(DDLTypes.DATA, "Oracle#DATA");
		}
		if (getIndex()) {
            ret.put(DDLTypes.INDEX, "Oracle#INDEX");
		}
		if (getConstraint()) {
            ret.put(DDLTypes.CONSTRAINT, "Oracle#CONSTRAINT");
		}
		if (getRefConstraint()) {
            ret.put(DDLTypes.REFCONSTRAINT, "Oracle#REFCONSTRAINT");
		}		
		if (getTrigger()) {
            ret.put(DDLTypes.TRIGGER, "Oracle#TRIGGER");
		}		
		if (getMatViewLog()) {
            ret.put(DDLTypes.MATVIEWLOG, "Oracle#MATERIALIZED_VIEW_LOG");
		}		
		if (getFunction()) {
            ret.put(DDLTypes.FUNCTION, "Oracle#FUNCTION");
		}		
		if (getPackSpec()) {
            ret.put(DDLTypes.PACKSPEC, "Oracle#PACKAGE");
		}		
		if (getPackBody()) {
            ret.put(DDLTypes.PACKBODY, "Oracle#PACKAGE_BODY");
		}		
		
		if (getProcedure()) {
            ret.put(DDLTypes.PROCEDURE, "Oracle#PROCEDURE");
		}
		if (getSynonymn()) {
			ret.put(DDLTypes.SYNONYM, "Oracle#SYNONYM");
		}
		if (getDirectory()) {
			ret.put(DDLTypes.DIRECTORY, "Oracle#DIRECTORY");
		}
		if (getQueue()) {
			ret.put(DDLTypes.QUEUE, "Oracle#QUEUE");
		}
		if (getQueueTable()) {
			ret.put(DDLTypes.QUEUETABLE, "Oracle#QUEUE_TABLE");
		}
		if (getApex()) {
			ret.put(DDLTypes.APEX, "Oracle#APEX");
		}
		if (getApexPage()) {
			ret.put(DDLTypes.APEX_PAGE, "Oracle#APEX_PAGE");
		}
		return ret;		
	}
	
	/**
	 * Builds the full map, DATA included, on each call and tests the key. Matching is exact
	 * against the constants, so "PACKAGE BODY" matches but "PACKAGE_BODY" does not. DATA always
	 * matches, and a null argument gives false because LinkedHashMap.get(null) returns null for a
	 * missing key.
	 */
	public boolean isSupportedType(String urlType) {
		return (getTypes(true).get(urlType) != null);
	}
	
	/**
	 * A selected-type list in its own order: indexes and triggers follow tables and come before
	 * views, and TYPE comes after procedures rather than near the start.
	 */
	public ArrayList<String> getTypeList() {
		
		ArrayList<String> ret = new ArrayList<String>();
		if (getDbLink()) {
            ret.add(DBLINK);
		}
		if (getSequence()) {
			ret.add(SEQUENCE);
		}		
		if (getTable()) {
            ret.add(TABLE);
		}		
		if (getIndex()) {
            ret.add(INDEX);
		}		
		if (getTrigger()) {
			ret.add(TRIGGER);
		}
		if (getView()) {
            ret.add(VIEW);
		}		
		if (getMatView()) {
            ret.add(MATVIEW);
		}		
		if (getMatViewLog()) {
            ret.add(MATVIEWLOG);
		}		
		if (getFunction()) {
			ret.add(FUNCTION);
		}		
		if (getPackSpec()) {
            ret.add(PACKSPEC);
		}		
		if (getPackBody()) {
            ret.add(PACKBODY);
		}				
		if (getProcedure()) {
            ret.add(PROCEDURE);
		}
		if (getType()) {
			ret.add(TYPE);
		}
		if (getSynonymn()) {
			ret.add(SYNONYM);
		}
		if (getDirectory()) {
			ret.add(DIRECTORY);
		}
		if (getQueue()) {
			ret.add(QUEUE);
		}
		if (getQueueTable()) {
			ret.add(QUEUETABLE);
		}
		if (getApex()) {
			ret.add(APEX);
		}
		if (getApexPage()) {
			ret.add(APEX_PAGE);
		}
		return ret;		
		
	}

	/**
	 * Data-bearing types that are selected, in the order table, view, materialized view. Edition
	 * views are not included here.
	 */
	public ArrayList<String> getTypeListForData() {
		ArrayList<String> ret = new ArrayList<String>();
		if (getTable()) {
			ret.add(TABLE);
		}
		if (getView()) {
			ret.add(VIEW);
		}		
		if (getMatView()) {
			ret.add(MATVIEW);
		}
		return ret;		
	}
	/**
	 * Each type is put in front of the string built so far, so the result is in reverse list order
	 * and ends with a colon. Example: [TABLE, VIEW] gives "TABLE:" and then "VIEW:TABLE:". An
	 * empty list gives "".
	 */
	public String getAllTypes() {
		String ret = "";
		for (String type : getTypeList()) {
			ret = type+":"+ret;
		}
		return ret;
	}

	/**
	 * Sets the enable flags to exactly the types found in objList. Show flags are left unchanged,
	 * so a type found in the list still needs its show flag to be selected.
	 */
	public void setTypes(List<ExtractObject> objList) {
		// Clearing first means only the types found below end up enabled. An empty list leaves
		// every type that setEnable changes disabled.
		this.setEnable(false);
		for (ExtractObject obj : objList) {
			// When the URL is null every branch below is skipped, so that object enables nothing.
			URL url = obj.getDBObject().getURL();
			
			// Plain views and edition views both turn on the single view flag.
			if (url != null && (DBURLFormatHelper.getBaseType(url).equals(VIEW) || DBURLFormatHelper.getBaseType(url).equals(DDLTypes.EDITION_VIEW))) {
				setView(true);
			} else 
				if (url != null && DBURLFormatHelper.getBaseType(url).equals(TYPE)) {
					setType(true);
				} else
					if (url != null && DBURLFormatHelper.getBaseType(url).equals(TRIGGER)) {
						setTrigger(true);
					} else  
						if (url != null && DBURLFormatHelper.getBaseType(url).equals(TABLE)) {
							// A table also turns on its constraints, ref constraints, indexes and
							// triggers, so those are selected together with it.
							setTable(true);
							setConstraint(true);
							setRefConstraint(true);
							setIndex(true);
							setTrigger(true);
						} else   
							if (url != null && DBURLFormatHelper.getBaseType(url).equals(SEQUENCE)) {
								setSequence(true);
							} else    
								if (url != null && DBURLFormatHelper.getBaseType(url).equals(PROCEDURE)) {
									setProcedure(true);
								} else     
									if (url != null && DBURLFormatHelper.getBaseType(url).equals(PACKBODY)) {
										setPackBody(true);						
									} else   
										if (url != null && DBURLFormatHelper.getBaseType(url).equals(PACKSPEC)) {
											setPackSpec(true);
										} else    
											if (url != null && DBURLFormatHelper.getBaseType(url).equals(MATVIEW)) {
												setMatView(true);
											} else     
												if (url != null && DBURLFormatHelper.getBaseType(url).equals(INDEX)) {
													setIndex(true);						
												} else     
													if (url != null && DBURLFormatHelper.getBaseType(url).equals(FUNCTION)) {
														setFunction(true);
													} else    
														if (url != null && DBURLFormatHelper.getBaseType(url).equals(DBLINK)) {
															setDbLink(true);
														} else    
															if (url != null && DBURLFormatHelper.getBaseType(url).equals(SYNONYM)) {
																setSynonymn(true);
															} else    
																if (url != null && DBURLFormatHelper.getBaseType(url).equals(MATVIEWLOG)) {
																	setMatViewLog(true);
																} else     
																	if (url != null && DBURLFormatHelper.getBaseType(url).equals(DIRECTORY)) {
																		setDirectory(true);
																	} else   
																		if (url != null && DBURLFormatHelper.getBaseType(url).equals(QUEUE)) {
																			setQueue(true);
																		} else  
																			if (url != null && DBURLFormatHelper.getBaseType(url).equals(QUEUETABLE)) {
																				setQueueTable(true);
																			} else 
																				if (url != null && DBURLFormatHelper.getBaseType(url).equals(APEX)) {
																					setApex(true);
																				} else
																					if (url != null && DBURLFormatHelper.getBaseType(url).equals(APEX_PAGE)) {
																						// A base type that matches no constant enables
																						// nothing. Repeated objects of the same type just
																						// set the same flag again.
																						setApexPage(true);
																					} 


		}
	}


	/**
	 * Builds a label whose text and icon both come from resources keyed by the type. See
	 * getFolderName and getFolderIcon.
	 */
	public static JLabel getFolderLabel(String type) {
		JLabel ret = new JLabel();
		ret.setText(getFolderName(type));
		ret.setIcon(getFolderIcon(type));
		return ret;
	}

	public static String getFolderName(String type) {
		// Key is the type with spaces turned into underscores plus a suffix. Example: "PACKAGE
		// BODY" gives "PACKAGE_BODY_FOLDER_LABEL". A null type throws NullPointerException at
		// replaceAll.
		return (DDLResources.getString(type.replaceAll(" ", "_")+"_FOLDER_LABEL"));
	}

	
	
	public static Icon getFolderIcon(String type) {
		// Same key scheme as getFolderName with the icon suffix. Example: "MATERIALIZED VIEW LOG"
		// gives "MATERIALIZED_VIEW_LOG_FOLDER_ICON".
		return (DDLResources.getIcon(type.replaceAll(" ", "_")+"_FOLDER_ICON"));
	}





}
