/*
 * Shows a dialog with a single checkbox for enabling or disabling a scheduler object owned by SYS,
 * then turns the choice into a script. createControls runs a version-specific query to read the
 * object's current ENABLED state; getScript later feeds the stored owner and name plus the
 * checkbox value into the ENABLE_DISABLE template. The owner, name and enabled fields carry state
 * from createControls to getScript, so createControls has to run first for the script to name the
 * object.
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

public class EnableSysAction extends ActionDialog {
    private static final String NAME = "name";
    private static final String OWNER = "owner";
    private static final String ENABLED = "enabled";
   
    /**
     * Fixed owner, bound as OBJECT_OWNER in the state query and used as the model owner in the
     * script.
     */
    String owner = "SYS";
    /**
     * Set by createControls from the object name; stays null until then, so getScript has no name
     * before the controls exist.
     */
    String name = null;
    /**
     * State read from the database, used as the checkbox's initial value.
     */
    boolean enabled = false;
    
    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------
    public EnableSysAction() {
        super();
        // disable showing the ddl edit panel
        setScriptEditingEnabled(false);
    }

    // -------------------------------------------------------------------------
    // Overrides of ActionDialog
    // -------------------------------------------------------------------------
    @Override
    protected String getTitle() {
        return  SchedulerArb.getString("ENABLE_DISABLE_DIALOG_TITLE");
    }
    
    @Override
    protected String getQuery(Connection conn, String templateName) {
        // The canonical database version lets the generator pick a template for that release; the
        // model is null because the query only needs bind values.
        String dbVersion = DBUtil.getDbVersion(conn).toCanonicalString();
        String query = DBMSSchedulerCodeGenerator.getInstance().generate(dbVersion, templateName, null);
        return query;
    }
    
    @Override
    protected List<ActionControl> createControls(Connection conn) {
        String existing = null;
        try{
            // If the name lookup throws, the text "null" is bound instead, so the query still runs
            // with that text as the name.
            existing = getObjectName();
        }catch(Exception e){
            existing = "null";
        }
        ResultSetWrapper rsw = null;
        // The query runs only when the connection lock is taken; otherwise name and enabled keep
        // their previous values (null and false on first use).
        if (Connections.getInstance().lock(conn)) {
            try {
                Map<String, String> bindVals = new HashMap<String, String>();
                bindVals.put("OBJECT_NAME", existing);
                bindVals.put("OBJECT_OWNER", owner);
                name = existing;
                // Reset before querying so that when no row comes back the checkbox starts
                // unchecked.
                enabled = false;
                DBUtil dbUtil = DBUtil.getInstance(conn);
                dbUtil.setRaiseError(true);
                String query = getQuery(conn, getArgs());
                if (query != null) {
                    rsw = dbUtil.executeOracleQuery(query, bindVals);
                }
                if (rsw != null) {
                    ResultSet rs = rsw.getResultSet();
                    if (rs.next()) {
                        String valu = rs.getString("ENABLED");
                        // Lower-casing before Boolean.valueOf: "TRUE" gives true, while "FALSE",
                        // "Y" or a null column all give false.
                        this.enabled = valu == null ? false : Boolean.valueOf(valu.toLowerCase()).booleanValue();
                    }
                }
            } catch (Exception e) {
               // The failure is logged under its top stack frame and the dialog still opens, using
               // whatever enabled holds.
               Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
            finally {
                // Runs on success and failure alike, so the lock taken above is always released.
                if (rsw!=null) rsw.close();
                Connections.getInstance().unlock(conn);                
            }
        } 
        // The control is named ENABLED so getScript finds its value under the same key.
        BooleanCheckBoxActionControl enable = new BooleanCheckBoxActionControl(ENABLED, SchedulerArb.getString("CHAINPANEL_ENABLED_LABEL"), enabled);
        
        List<ActionControl> controls = new ArrayList<ActionControl>();
        controls.add(enable);
        return controls;
    }
    
    @Override
    protected String getScript(Values values) {
        // The version comes from the dialog's database object, not from a connection.
        String dbVersion = getDBObject().getDBVersion();
        DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
        String templateName = "ENABLE_DISABLE";
        String newOwner = values.get(OWNER);
        String newName = values.get(NAME);
        String newEnabled = values.get(ENABLED);
        // Empty strings count as absent, the same as null.
        if (newOwner!=null && newOwner.length()==0) newOwner=null;
        if (newName!=null && newName.length()==0) newName=null;
        
        // The model keeps the stored owner and name; only enabled comes from the form, with null
        // read as false and "true" as true.
        Map model = new TreeMap();
        model.put(OWNER, this.owner);
        model.put(NAME, this.name);
        model.put(ENABLED, (newEnabled == null) ? Boolean.valueOf(false) : Boolean.valueOf(newEnabled));
        
        Map changes = new TreeMap();
        // Because equals treats null as unequal, a missing newOwner yields FALSE here and the
        // change flag becomes TRUE.
        changes.put(OWNER, !equals(newOwner, this.owner)); 
        changes.put(NAME, !equals(newName, this.name)); 

        
        // The template receives one root map whose "model" and "changes" entries hold the two maps
        // above.
        Map m = new TreeMap();
        m.put("model", model);
        m.put("changes", changes);
        String sql = generator.generate(dbVersion, templateName, m );
        return sql;
    }
    
    /**
     * Unlike an ordinary null-safe comparison, two nulls are unequal here: equals(null, null)
     * returns FALSE.
     */
    private static Boolean equals(Object o1, Object o2) {
        return o1!=null && o2!=null ? Boolean.valueOf(o1.equals(o2)) : Boolean.FALSE;
    }
    
    @Override
    public void launch()
    {
        try
        {
            // Any Throwable from the dialog is printed rather than passed on, so the caller
            // carries on.
            super.launch();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
}
