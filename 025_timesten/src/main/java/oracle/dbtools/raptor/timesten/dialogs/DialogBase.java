/*
 * Shared base for TimesTen object panels that prompt for SQL. The constructor reads the
 * dictionary, connection name and database from the DBObject, sets the THING/ROOT labels and
 * is_table from the argument's prefix, and loads aging or cache details into _model according to
 * the mode. Only when applicable(...) returns true does it go on to add hidden values and run
 * initGUI inside a non-cancelable progress runnable. Subclasses customise the panel through the
 * hooks otherInit, applicable, initHiddens, initGUI, getSql and validateValues. The defaults here
 * produce empty SQL and accept every input.
 */
package oracle.dbtools.raptor.timesten.dialogs;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.IProgressFeedback;
import oracle.dbtools.raptor.timesten.AgingInfo;
import oracle.dbtools.raptor.timesten.CacheInfo;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.sql.ISqlPromptPanel;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.db.Database;

/**
 * Base class for all TTCacheGroup based dialogs.
 * 
 */
public abstract class DialogBase extends TTJPanel implements ISqlPromptPanel {
	static long lastTime = 0L;
	// aging, cache, or none
	protected String _mode = null;

	public final static String CACHE = "cache", AGING = "aging", NONE = "none";

	/**
	 * Set by the constructor from the argument prefix: true unless the argument starts with CACHE
	 * or NONE.
	 */
	protected boolean is_table;
	protected String THING, ROOT;
	protected String _rootTableFullname;
	protected final Map<String, Object> _dict;
	protected final DBObject _dbObject;
	protected final Database _database;
	protected final String _conn;
	protected List<JComponent> _textValues;
	/**
	 * Filled by initModel from AgingInfo in aging mode or from CacheInfo in cache mode. It stays
	 * null for any other mode or when the lookup throws.
	 */
	protected Hashtable<String, String> _model = null;
	protected String _arg = null;
	protected final Logger _logger;

	/**
	 * @return dictionary
	 */
	@Override
	public Map<String, Object> getDictionary() {
		return _dict;
	}

	/** @return getTextValues */
	@Override
	public List<JComponent> getTextValues() {
		return _textValues;
	}

	/**
	 * @return getValues
	 */
	@Override
	public List<String> getValues() {
		// Returns a fresh empty list on each call, so callers cannot collect values here.
		return new ArrayList<String>();
	}

	/** @return DBObject */
	@Override
	public DBObject getDbObject() {
		return _dbObject;
	}

	public String getUserName() {
		// Requires the dictionary to hold OBJECT_OWNER; a missing key ends in a
		// NullPointerException from toString. getObjectName has the same rule for OBJECT_NAME.
		return _dict.get("OBJECT_OWNER").toString();
	}

	public String getObjectName() {
		return _dict.get("OBJECT_NAME").toString();
	}

	protected DialogBase(DBObject dbObject, String arg, String helpKey) {
		this(dbObject, arg, helpKey, NONE, null);
	}

	protected DialogBase(DBObject dbObject, String arg, String helpKey, List<JComponent> textValues) {
		this(dbObject, arg, helpKey, NONE, textValues);
	}

	/**
	 * DialogBase
	 * 
	 * @param dbObject
	 * @param arg
	 * @param helpKey
	 * @param mode
	 */
	protected DialogBase(DBObject dbObject, String arg, String helpKey, String mode) {
		this(dbObject, arg, helpKey, mode, null);

		// Runs only after the delegated constructor has returned, including its model load and
		// initGUI step. Each part of the name falls back to the DBObject's own schema or object
		// name when the cache info lacks it, and any exception leaves _rootTableFullname unset.
		if (mode != null && mode == AGING) {
			// let the modelless panel know the AS table name
			String root_schema = null;
			String root_table = null;
			try {
				Hashtable _model = CacheInfo.getCacheInfo(_dbObject);
				root_schema = (String) _model.get("ROOT SCHEMA NAME");
				root_table = (String) _model.get("ROOT TABLE NAME");
				if (root_schema == null) {
					root_schema = dbObject.getSchemaName();
				}
				if (root_table == null) {
					root_table = dbObject.getObjectName();
				}
				// Quotes each part separately; schema HR and table EMP give "HR"."EMP".
				_rootTableFullname = "\"" + root_schema + "\".\"" + root_table + "\"";
			} catch (Exception e) {
			}

		}
	}

	/**
	 * The steps run in a fixed order: fields, labels, initModel, otherInit, applicable, and only
	 * when applicable initHiddens and then initGUI. Each later hook can rely on what the earlier
	 * steps set.
	 */
	protected DialogBase(DBObject dbObject, String arg, String helpKey, String mode, List<JComponent> textValues) {
		_logger = Logger.getLogger(helpKey);
		_dbObject = dbObject;
		_dict = dbObject.getDictionary();
		_conn = dbObject.getConnectionName();
		_database = dbObject.getDatabase();
		_arg = arg;
		_mode = mode;
		// A null list is replaced with an empty one, so initHiddens can always append to it.
		_textValues = textValues != null ? textValues : new ArrayList<JComponent>();
		is_table = true;
		THING = Messages.getString("TimesTen.common.table");
		ROOT = "";
		// Only the prefix counts: an argument such as "cacheXYZ" selects the cache-group labels,
		// and a null or unmatched argument keeps the table labels.
		if (arg != null) {
			if (arg.startsWith(CACHE)) {
				is_table = false;
				THING = Messages.getString("TimesTen.common.cacheGroup");
				ROOT = Messages.getString("TimesTen.common.root");
			} else if (arg.startsWith(NONE)) {
				is_table = false;
				THING = "";
				ROOT = "";
			}
		}
		// These are called from the superclass constructor, so in an overriding subclass they run
		// before that subclass's own field initialisers.
		initModel(dbObject);
		otherInit(arg);
		_applicable = applicable(dbObject);
		if (_applicable) {
			initHiddens();
			// initGUI runs in the background behind a progress dialog
			ProgressRunnable runnable = new ProgressRunnable() {
				protected Object doWork() throws Exception {
					DialogBase.this.initGUI();
					return null;
				}
			};
			runnable.setTitle(Messages.getString("TimesTen.common.pleaseWait"));
			runnable.setCancelable(false);
			IProgressFeedback feedback = new IProgressFeedback() {
				public void feedback(String s) {
					DialogBase.this._logger.log(Level.INFO, s);
				}
			};
			try {
				// A ProgressException from the background initGUI is swallowed, and construction
				// completes either way.
				runnable.start(true);
			} catch (ProgressException e) {
			}
		}
	}

	/** Set up anything that can take time - especially if a cache group name is involved) 
	 * - called from a background thread.
	 * 
	 */
	protected void initGUI() {
	}

	/**
	 * Extra initialization hook, given the constructor argument.
	 */
	protected void otherInit(String arg) {
	}

	/**
	 * Final step that can take time
	 */
	public void idleInit() {

	}

	/**
	 * Can be overridden
	 */
	@Override
	public boolean applicable(DBObject dbObject) {
		return true;
	}

	/**
	 * Override if there are hidden things
	 */
	protected void initHiddens() {
		// In aging mode, a hidden text field carries the root table name, taken from _model or
		// else from the dictionary's OBJECT_NAME.
		if (_mode.equalsIgnoreCase(AGING)) {
			String s = _model.get("ROOT_TABLE");
			if (s == null) {
				s = _dict.get("OBJECT_NAME").toString();
			}
			_textValues.add(new JTextField(s));

		}
	}

	/**
	 * @param dbObject
	 */
	protected void initModel(DBObject dbObject) {

		try {

			try {
				// The mode picks the source of _model. Failures are logged at SEVERE with the top
				// stack frame and are not rethrown.
				if (_mode.equalsIgnoreCase(AGING)) {
					_model = AgingInfo.getAgingInfo(dbObject);

				} else if (_mode.equalsIgnoreCase(CACHE)) {
					_model = CacheInfo.getCacheInfo(dbObject);
				}
			} catch (Exception e) {
				_logger.log(Level.SEVERE, "Getting " + _mode + " info failed");
				_logger.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
			}
		} finally {

		}
	}

	/**
	 * @return caller
	 */
	public static String getCaller() {
		// Index 0 is getCaller itself and index 1 is its caller, so index 2 names the method that
		// called the method asking.
		return new Throwable().getStackTrace()[2].toString();
	}

	public static boolean isInt(JTextField c) {
		boolean ret = true;
		String nm = c.getText();
		try {
			// Integer.parseInt does not trim, so "12" passes while " 12", "" and "3000000000"
			// (above int range) all give false.
			Integer.parseInt(nm);
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	/**
	 * @param s
	 */
	public static void LOUD(String s) {
		// Writes at INFO to the logger named "DialogBase", whatever the subclass.
		Logger.getLogger("DialogBase").log(Level.INFO, s);
	}

	@Override
	public String getSql() {
		return "";
	}

	/**
	 * validateValues
	 * 
	 * @return true if values validate
	 */
	@Override
	public boolean validateValues() {
		return true;
	}
}
