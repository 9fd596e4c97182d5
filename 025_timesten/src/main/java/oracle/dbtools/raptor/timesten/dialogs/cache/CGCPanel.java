/*
 * Drives a tabbed wizard that builds a CREATE ... CACHE GROUP statement from three sub-panels for
 * group attributes, tables and aging, plus a DDL tab. initGUI creates the sub-panels. Unless the
 * timesten.inhibitIdleInit property is set, it also starts a daemon thread whose run calls
 * idleInit to preload the table-to-group map, the table names and each sub-panel's data. The two
 * lookups can also be triggered on demand through Feedback requests that doWork dispatches by
 * name. Each new instance is published in the static theDialog, and a static per-connection
 * registry holds values such as the grid name.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.timesten.DataSheet;
import oracle.dbtools.raptor.timesten.Feedback;
import oracle.dbtools.raptor.timesten.FeedbackHandler;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.SimpleQuery;
import oracle.dbtools.raptor.timesten.connection.X10ConnectionProperties;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Cache groups wizard dialog
 */

public class CGCPanel extends DialogBase implements Runnable, FeedbackHandler
{

/**
 * Assigned by every constructor call, so it refers to the most recently created panel;
 * hasTimestampCols reads through it.
 */
public static CGCPanel theDialog = null;

// Define this system property if you don't want the idle init thread
// to run in the background; the init is then done in the foreground.

public static final boolean inhibitIdleInit = Boolean.getBoolean("timesten.inhibitIdleInit");


/**
 * One key-value map per JDBC Connection; getMap drops a connection's map once the connection
 * reports closed and starts a fresh one.
 */
private static Hashtable<Connection, Hashtable<String, Object>> registries = new Hashtable<Connection, Hashtable<String, Object>>();

/**
 * Not synchronized itself, but its only callers are static synchronized, so the class lock guards
 * every access. If isClosed throws, the connection is treated as open and its map is kept.
 */
private static Hashtable<String, Object> getMap (DBObject dbObject)
{
	Connection c = dbObject.getConnection();
	Hashtable<String, Object> registry = registries.get(c);
	if (registry != null)
	{
		boolean dead = false;
		try
		{
			dead = c.isClosed();
		}
		catch (Exception e)
		{
		}
		if (dead)
		{
			registries.remove(c);
			registry = null;
		}
	}
	if (registry == null)
	{
		registry = new Hashtable<String, Object>();
		registries.put(c, registry);
	}
	return (registry);
}

public static synchronized Object RegistryGet (DBObject dbObject, String key)
{
	return (getMap(dbObject).get(key));
}

public static synchronized void RegistryPut (DBObject dbObject, String key, Object o)
{
	getMap(dbObject).put(key, o);
}

/**
 * True when the connection, with its name first resolved through Connections, has no sys2 property
 * or an empty one.
 */
public static boolean isNonCacheConnection (DBObject dbObject)
{
	String connName = dbObject.getConnectionName();
	connName = Connections.getInstance().getConnectionName(connName);

	String sysProp = X10ConnectionProperties.getTheInstance().getProperty(connName, "sys2");
	if (sysProp == null  ||  sysProp.length() == 0)
		return (true);

	return (false);
}

public static boolean allowTypeMapLOB (DBObject dbObject)
{
	return (DataSheet.getInstance().isCapable(dbObject, DataSheet.FeatureType.TypeMapLOB));
}

public static boolean allowDynamicCG (DBObject dbObject)
{
	return (DataSheet.getInstance().isCapable(dbObject, DataSheet.FeatureType.GlobalDynamicCG));
}

public static boolean allowSecondsLevelTBAging (DBObject dbObject)
{
	return (DataSheet.getInstance().isCapable(dbObject, DataSheet.FeatureType.SecondsPrecisionTimeBasedAging));
}

public static boolean allowNonDynamicGlobalCG (DBObject dbObject)
{
	return (DataSheet.getInstance().isCapable(dbObject, DataSheet.FeatureType.NonDynamicGlobalCG));
}

public static String getGridName (DBObject dbObject)
{
	return ((String)RegistryGet(dbObject, "gridName"));
}

public void cgTypeChanged ()
{
	_tablesPanel.cgTypeChanged();
}

public boolean isRO ()
{
	int type = _cgPanel.getCGType();
	// read-only or user-managed
	return (type == 1  ||  type == 4);
}

public boolean isDynamicCG ()
{
	return (_cgPanel.isCGTypeDynamic());
}

public boolean isGlobalCG ()
{
	return (_cgPanel.isCGTypeGlobal());
}

/**
 * Type code 2 is the one getSql renders as ASYNCHRONOUS WRITETHROUGH.
 */
public boolean isAWT ()
{
	return (_cgPanel.getCGType() == 2);
}

public boolean isSWT ()
{
	// Type code 3 is the one getSql renders as SYNCHRONOUS WRITETHROUGH.
	return (_cgPanel.getCGType() == 3);
}

public int getCGType ()
{
	return (_cgPanel.getCGType());
}

public boolean isAutorefresh ()
{
	return (_cgPanel.isAutorefresh());
}

public boolean isAgingTB ()
{
	// time-based aging
	return (_agingPanel.getAgingType() == 2);
}

public CGCTableTreeNode getRootTable ()
{
	return (_tablesPanel.getRootTable());
}

public boolean isRootColCached (String colName)
{
	return (getRootTable().getCol(colName).getCached());
}

public boolean hasTimestampCols ()
{
	// Walks the timestamp columns of the static theDialog and returns true at the first one cached
	// in the root table; any exception during the walk yields false.
	Iterator iter = theDialog.getTimestampCols();
	if (iter != null)
	{
		try
		{
			while (iter.hasNext())
			{
				if (isRootColCached(iter.next().toString()))
					return (true);
			}
		}
		catch (Exception e)
		{
		}
	}

	return (false);
}

public void nudgeTheDialog ()
{
	fixupAgingOptions();
	fixupWhereBox();
}

public void fixMenuAgingTB ()
{
	_agingPanel.fixMenuAgingTB();
}

public void fixupAgingOptions ()
{
	_agingPanel.fixupAgingOptions();
}

public void fixupWhereBox ()
{
	_tablesPanel.fixupWhereBox();
}

public void nodeSelected (CGCTableTreeNode node)
{
	_tablesPanel.nodeSelected(node);
}

public String getDefaultOwner ()
{
	return (getUserName());
}

CGCAgingPanel getAgingPanel ()
{
	return (_agingPanel);
}

CGCTablesPanel getTablePanel ()
{
	return (_tablesPanel);
}

public void startOver ()
{
	clearTimestampCols();
	_tablesPanel.startOver();
	_agingPanel.startOver();
}

public CGCTableColsTableModel getTableModel (CGCTableTreeNode node)
{
	return (_tablesPanel.getTableModel(node));
}

public void clearTimestampCols ()
{
	_timestampCols.clear();
}

public void saveTimestampCol (CGCColInfo colName)
{
	_timestampCols.add(colName);
}

public Iterator getTimestampCols ()
{
	return (_timestampCols.iterator());
}

//
// idle init things that need/want someone else's thread
//

public Object[] getTableList ()
{
	// Sends the request string that doWork maps to init_tables, which queries only while _tables
	// is null, then returns the field.
	new Feedback(this, "init_tables()");
	return (_tables);
}

public CGCTableTreeNode getCurrentSelection ()
{
	return (_tablesPanel.getCurrentSelection());
}

public boolean isVanillaCG ()
{
	// The checks leave true only for a type code below 1 with autorefresh off; every code from 1
	// upward returns false.
	int type = _cgPanel.getCGType();

	if (type == 1
	||  type == 2
	||  type == 3)
		return (false);

	if (type >= 4)
		return (false);

	if (type >= 5)
		return (false);

	if (_cgPanel.isAutorefresh())
		return (false);

	return (true);
}

Hashtable<String, String> _tblsingroups = null;

public String getTablesCacheGroup (String tname)
{
	// Sends the request that doWork maps to init_tblsingroups, which queries once and keeps the
	// map for later lookups.
	new Feedback(this, "init_tblsingroups()");

	LOUD("looking up table's CG: " + tname);
	String result = (String)_tblsingroups.get(tname);
	LOUD("..done looking up table's CG: " + tname + " -> " + result);

	return (result);
}

// toggles the dummy text field so that a change gets noticed

public void setThingsChanged ()
{
	// Alternates the dummy field between empty and x, so its text changes on every call.
	_gui_dummy.setText(_gui_dummy.getText().length() > 0 ? "" : "x");
}

/**
 * The running idle-init thread, or null; it is recorded after the thread starts and cleared by run
 * when it finishes, and access to it is synchronized on this panel.
 */
Thread _t = null;

synchronized void setIdleThreadID (Thread tcr)
{
	_t = tcr;
}

synchronized Thread getIdleThreadID()
{
	return (_t);
}

//////////////////////////////////////////////////////////////////////

public CGCPanel (DBObject dbObject, String header)
{
	super(dbObject, header, "CGCPanel");
	theDialog = this;
}

public boolean applicable (DBObject dbObject)
{
	// The capability query runs before the connection check. A null result, or a null first
	// element, fails; an empty array passes.
	String[] capIndicator = SimpleQuery.nStringColQuery(dbObject, "call ttCacheUidGet()", 1);

	if (isNonCacheConnection(dbObject))
	{
		TTDialog.showError(Messages.getString("CGCPanel.creatingACacheGroupRequiresACacheConnection"));
		return (false);
	}

	if (capIndicator == null
	||  (capIndicator.length > 0
		 &&  capIndicator[0] == null))
	{
		TTDialog.showError(Messages.getString("CGCPanel.creatingACacheGroupRequiresThatThe"));
		return (false);
	}

	return (true);
}

protected void initGUI ()
{
	// With the background thread enabled, a call made while that thread is still recorded returns
	// before anything is rebuilt. With it inhibited, idleInit runs synchronously here, before this
	// call creates the sub-panels below.
	if (! inhibitIdleInit)
	{
		if (getIdleThreadID() != null)
		{
			// idle init thread already running
			return;
		}

	}
	else
	{
		idleInit();
	}

	String gridName = "";

	try
	{
		// The grid name is queried only when the database supports dynamic cache groups; otherwise
		// an empty string is stored. A failed query is logged, and the registry entry is left
		// unchanged.
		gridName = (allowDynamicCG(_dbObject)) ? SimpleQuery.ttGridNameGet(_dbObject) : "";
		RegistryPut(_dbObject, "gridName", gridName);
	}
	catch (Exception e)
	{
		Logger.getLogger(getClass().getName()).log(Level.WARNING, "failed to get grid name");
	}

	// The three sub-panels receive the same _textValues collection that the dummy field is added
	// to below.
	_cgPanel = new CGCCGPanel(_dbObject, null, _textValues);
	_tablesPanel = new CGCTablesPanel(_dbObject, null, _textValues);
	_agingPanel = new CGCAgingPanel(_dbObject, null, _textValues);

	_gui_dummy = new JTextField("x");

	_textValues.add(_gui_dummy);

	_timestampCols = new ArrayList();
	fixupAgingOptions();

	if (! inhibitIdleInit)
	{
		// As a daemon, the preload thread does not keep the JVM alive; its id is recorded only
		// after start.
		Thread t = new Thread(this, "Idle Init");
		t.setDaemon(true);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();

		setIdleThreadID(t);
	}
}

public final String[] getTabTitles()
{
	// Titles are in the same order as the panels from getPanels: attributes, tables, aging, DDL.
	return new String[] {
		Messages.getString("CGCPanel.cacheGroupAttributes"), //$NON-NLS-1$;
		Messages.getString("CGCPanel.tables"), //$NON-NLS-1$
		Messages.getString("CGCPanel.aging"), //$NON-NLS-1$;
		Messages.getString("CGCPanel.DDL"), //$NON-NLS-1$
	};
}

public JPanel[] getPanels(final JPanel defineSQLPanel)
{
	return new JPanel[] {
			_cgPanel,
			_tablesPanel,
			_agingPanel,
			defineSQLPanel,
	};
}

public String getConfirmMessage()
{
	return MessageFormat.format(Messages.getString("CGCPanel.cacheGroupHasBeenCreated"), //$NON-NLS-1$
	_cgPanel.getName());
}

public String getSql()
{
	StringBuffer sql = new StringBuffer(1000);

	// Fragments are joined with no added separators. For type 1 the result is CREATE, the dynamic
	// fragment, READONLY, the global fragment, CACHE GROUP, the quoted name and a newline, then
	// the attributes clause, FROM and the tables clause.
	sql.append("CREATE " + _cgPanel.getCGTypeDynamic()); //$NON-NLS-1$

	// Codes 4 to 6 all map to USERMANAGED; any other code adds no type keyword.
	switch (_cgPanel.getCGType())
	{
	case 1:
		sql.append("READONLY "); //$NON-NLS-1$
		break;

	case 2:
		sql.append("ASYNCHRONOUS WRITETHROUGH "); //$NON-NLS-1$
		break;
			
	case 3:
		sql.append("SYNCHRONOUS WRITETHROUGH "); //$NON-NLS-1$
		break;
		
	case 4:
	case 5:
	case 6:
		sql.append("USERMANAGED "); //$NON-NLS-1$
		break;
	}

	sql.append(_cgPanel.getCGTypeGlobal());

	sql.append("CACHE GROUP"); //$NON-NLS-1$

	sql.append(" \"");
	sql.append(_cgPanel.getName());
	sql.append("\" \n"); //$NON-NLS-1$
	sql.append(_cgPanel.getSql());
	sql.append(" FROM"); //$NON-NLS-1$
	sql.append(_tablesPanel.getSql());

	return sql.toString();
}

public boolean validateValues()
{
	// Short-circuits, so a panel's validateValues is not called once an earlier panel fails.
	return (_cgPanel.validateValues()
			&&  _tablesPanel.validateValues()
			&&  _agingPanel.validateValues());
}

//////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////

public void run ()
{
	idleInit();
	Logger.getLogger(getClass().getName()).log(Level.INFO, "idle init done");
	// Clearing the id lets a later initGUI start a new thread.
	setIdleThreadID(null);
}

private synchronized void init_tblsingroups ()
{
	// Synchronized and guarded by the null check, so the query repeats only until it yields a
	// non-null map.
	if (_tblsingroups != null)
		return;

	LOUD("tblsingroups");
	Hashtable<String, String> result = SimpleQuery.tblsingroups(_dbObject);
	LOUD(".. done tblsingroups");

	_tblsingroups = result;
}

/**
 * Fetches, from the DB, the list of owner-table names.
 */

private synchronized void init_tables ()
{
	// Same rule as init_tblsingroups: a null result leaves _tables null and the next call queries
	// again.
	if (_tables != null)
		return;

	LOUD("getOraTblsNames");

		Object[] result = SimpleQuery.getOraTblsNames_gen(_dbObject);

		LOUD(".. done getOraTblsNames");

		_tables = result;
}

/**
 * Loads up a whole bunch of stuff for later use.
 */

public void idleInit ()
{
	LOUD("idleInit");

	// Any exception, including one from checkIsCancelled, ends the sequence silently and skips the
	// remaining steps.
	try
	{
		init_tblsingroups();
		checkIsCancelled();

		init_tables();

		LOUD("CGCCGPanel");
		_cgPanel.idleInit();

		LOUD("CGCTablesPanel");
		_tablesPanel.idleInit();

		LOUD("CGCAgingPanel");
		_agingPanel.idleInit();
	}
	catch (Exception e)
	{
	}

	LOUD(".. done idleInit");
}

public void doCancel ()
{
	LOUD("user cancelled");
}

public void doWork (Object request)
{
	// Requests must match the strings sent by getTableList and getTablesCacheGroup exactly; any
	// other string is ignored.
	String req = (String)request;

	if (req.equals("init_tblsingroups()"))
		init_tblsingroups();
	else if (req.equals("init_tables()"))
		init_tables();
}

private CGCCGPanel _cgPanel;
private CGCTablesPanel _tablesPanel;
private CGCAgingPanel _agingPanel;
private JTextField _gui_dummy;

/**
 * Null until init_tables stores a result.
 */
Object[] _tables;
ArrayList _timestampCols;
}
