/*
 * Builds a confirmation dialog for dropping one scheduler chain and generates the drop script.
 * createControls forms a quoted, schema-qualified chain name, stores it in a field and shows it
 * read-only with a force checkbox and a message. getScript then passes that stored name and the
 * raw force value to the CHAIN_DROP template. createControls must run before getScript, since the
 * name is set only there.
 */
package oracle.dbtools.scheduler.panels.chain;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.LabelActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;

public class ChainDropAction extends ActionDialog {

    private final static String CHAIN_NAME = "name";
    private final static String FORCE = "force";
    private final static String DROP_MSG = "msg";

    /**
     * Quoted name such as "HR"."MY_CHAIN", or just "MY_CHAIN" when no schema is known.
     */
    private String chainName; 
    private boolean force = false;
    
    public ChainDropAction() {
        super();
        setScriptEditingEnabled(false);
    }

    protected List<ActionControl> createControls(Connection conn) {
        
        try {
            String name = getObjectName();
            chainName = "\"" + name + "\"";
        } catch (Exception e1) {
            // Without an object name there is nothing to drop, so no controls are returned.
            return null;
        }
        try {
            String schemaName = getDBObjectSchemaName();
                if ( schemaName== null )
                    schemaName = getDBObject().getSchemaName();
                // An empty schema counts as absent and leaves the name unqualified; a failed
                // schema lookup does the same.
                if (checkNull(schemaName) != null) {
                    chainName = "\"" + schemaName + "\"." + chainName;
                }
            } catch (Exception e) {
                // schema is optional; keep the unqualified name
            }
        
        TextBoxActionControl nameCtl = 
            new TextBoxActionControl(CHAIN_NAME, 
                                     SchedulerArb.getString("CHAIN_DROP_NAME_LABEL"), chainName);
        LabelActionControl msgCtl = 
            new LabelActionControl(DROP_MSG, SchedulerArb.getString("CHAIN_DROP_LABEL"));
        BooleanCheckBoxActionControl forceCtl = 
            new BooleanCheckBoxActionControl(FORCE, SchedulerArb.getString("CHAIN_DROP_FORCE_LABEL"), 
                                             force);

        List<ActionControl> controls = new Vector<ActionControl>();
        nameCtl.setEditable(false);
        controls.add(nameCtl);
        controls.add(forceCtl);
        controls.add(msgCtl);

        return controls;
    }

    protected String getScript(Values values) {
        String ver = getDBObject().getDBVersion();
        DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
        
        // Force is passed on as the checkbox's text value, not parsed to a boolean.
        String unparseForce = values.get(FORCE); 
        //Chain properties
                                   
        Map<String, Object> props = new TreeMap<String, Object>();
        props.put(CHAIN_NAME, chainName);
        props.put(FORCE, unparseForce);
        
        Map<String, Object> model = new TreeMap<String, Object>();
        model.put("model", props);
        String script = null;
        script = generator.generate(ver, "CHAIN_DROP", model);
        
        return script;
    }

    protected String getTitle() {
        return SchedulerArb.getString("CHAIN_DROP_ACTION_TITLE");
    }
    
    /**
     * Turns the empty string into null and returns any other value unchanged.
     */
    public static String checkNull(String arg) {
        if (arg != null && arg.length() == 0) {
            arg = null;
        }
        return arg;
    }

    /**
     * Doubles single quotes for use inside a SQL string literal, so O'Brien becomes O''Brien; null
     * and empty input give null.
     */
    public static String checkQuotes(String arg) {
        String str = checkNull(arg);
        if (str != null && str.length() > 0) {
            str = str.replace("'", "''");
        }
        return str;
    }
}
