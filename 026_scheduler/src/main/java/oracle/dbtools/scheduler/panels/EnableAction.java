/*
 * Shows a single Enabled check box for a scheduler object and generates a script that applies the
 * new state. createControls locks the connection and runs a generator-produced query with
 * OBJECT_NAME and OBJECT_OWNER binds. From that query it reads the object's current enabled flag
 * and owner into fields. getScript builds a model and change flags from those fields and the
 * dialog values, and passes them to DBMSSchedulerCodeGenerator under ENABLE_DISABLE.
 * createControls must run before getScript.
 */
package oracle.dbtools.scheduler.panels;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;

public class EnableAction extends ActionDialog
{
    private static final String ENABLED = "enabled";
    private static final String OWNER = "owner";
    private static final String NAME = "name";
    
    /**
     * Written by createControls and read by getScript, so they carry the loaded state between the
     * two calls.
     */
    String owner = null;
    String name = null;
    boolean enabled = false;
    
    public EnableAction() {
        super();
        
        setScriptEditingEnabled(false);
    }
    
    protected String getTitle() {
		return SchedulerArb.getString("ENABLE_DISABLE_DIALOG_TITLE");
	}
    
    /**
     * objType is used directly as the generator key with no parameters; a null script means no
     * query is run.
     */
    protected String getQuery(Connection con, String objType) {

    	String version = DBUtil.getDbVersion(con).toCanonicalString();
		DBMSSchedulerCodeGenerator instance = DBMSSchedulerCodeGenerator.getInstance();
		String script = instance.generate(version, objType, null);
		
		return script;
    }
	
	@Override
	protected List<ActionControl> createControls(Connection con) {

		String objName;
		try {
			objName = this.getObjectName();
		} catch (Exception e) {
			// Failure to read the name or owner sends the text null as the bind value rather than
			// aborting.
			objName = "null";
		}
		
		String objOwner;
		try {
			objOwner = this.getDBObjectSchemaName();
			if (objOwner == null) {
				objOwner = this.getDBObject().getSchemaName();
			}
		} catch (Exception e) {
			objOwner = "null";
		}

		// If the lock cannot be taken, no query runs and the fields keep their earlier values.
		if (Connections.getInstance().lock(con)) {
			ResultSetWrapper rsw = null;
			try {
				Map<String, Object> bindParams = new HashMap<>();
				bindParams.put("OBJECT_NAME", objName);
				bindParams.put("OBJECT_OWNER", objOwner);
				
				owner = objOwner;
				name = objName;
				enabled = false;
				
				DBUtil dbUtil = DBUtil.getInstance(con);
				dbUtil.setRaiseError(true);
				
				// Get current state of object.
				String args = getArgs();

				String query = getQuery(con, args);
				if (query != null) {
					rsw = dbUtil.executeOracleQuery(query, bindParams);
				}
				if (rsw != null) {
					ResultSet rs = rsw.getResultSet();
					if (rs.next()) {
						String text = rs.getString("ENABLED");
						// Boolean.valueOf accepts only true in any letter case, so TRUE gives true
						// while YES or a null column gives false.
						text = text == null ? text : text.toLowerCase();
						enabled = text == null ? false : Boolean.valueOf(text);
						// The owner from the result replaces the bound owner in the model used
						// later.
						owner = rs.getString("OWNER");
					}
				}
			} catch (Exception e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
			} finally {
				if (rsw != null) {
					rsw.close();
				}
				// Unlocking in finally releases the connection even when the query fails.
				Connections.getInstance().unlock(con);
			}
		}

		ActionControl ac = null;

		ac = new BooleanCheckBoxActionControl(ENABLED, SchedulerArb.getString("CHAINPANEL_ENABLED_LABEL"), enabled);
		
		final ArrayList<ActionControl> al = new ArrayList<ActionControl>();
		al.add(ac);
		
		return al;
	}
	
	@Override
	protected String getScript(Values vals) {

		String version = getDBObject().getDBVersion();
		DBMSSchedulerCodeGenerator instance = DBMSSchedulerCodeGenerator.getInstance();
		
		String owner2 = vals.get(OWNER);
		String name2 = vals.get(NAME);
		String enabled2 = vals.get(ENABLED);
		
		// Empty strings are treated as absent, so they compare as unequal below.
		if (owner2 != null && owner2.length() == 0) owner2 = null;
		if (name2 != null && name2.length() == 0) name2 = null;

		// Create partially formed model.
		Map<String, Object> model = new TreeMap<>();
		
		model.put(OWNER, owner);
		model.put(NAME, name);
		model.put(ENABLED, enabled2 == null ? false : Boolean.valueOf(enabled2));

		// Create partially formed changes list.
		Map<String, Object> changes = new TreeMap<>();
		
		// Because equals is false when either side is null, a missing owner2 marks owner as
		// changed. Example: owner2 null and owner X give true.
		changes.put(OWNER, !equals(owner2, owner));
		changes.put(NAME,  !equals(name2, name));
		
		// Complete generator's input map.
		Map<String, Object> parameters = new TreeMap<>();
		parameters.put("model", model);
		parameters.put("changes", changes);
		
		String arg = null;
		String script = instance.generate(version, "ENABLE_DISABLE", parameters);
		
		return script;
	}
	
	/**
	 * Unlike Objects.equals, two nulls compare unequal here.
	 */
	private static Boolean equals(Object o1, Object o2) {
		if (o1 == null || o2 == null) {
			return false;
		}
		return o1.equals(o2);
	}

	public void launch() {
		try {
			// Any Throwable, including errors, is printed and swallowed, so launch never throws to
			// its caller.
			super.launch();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
