/*
 * Builds a confirmation dialog for running one scheduler chain and generates the run script from
 * the CHAIN_RUN template. createControls stores a quoted, schema-qualified chain name in a field
 * and shows it read-only beside a message. getScript uses only that field, so it depends on
 * createControls having run first.
 */
package oracle.dbtools.scheduler.panels.chain;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.LabelActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;

public class ChainRunAction extends ActionDialog {

    private final static String CHAIN_NAME = "name";
    private final static String RUN_MSG = "msg";
    /**
     * Set in createControls, for example "HR"."MY_CHAIN"; null until then.
     */
    private String chainName; 
    
    public ChainRunAction() {
        super();
        setScriptEditingEnabled(false);
    }

    protected List<ActionControl> createControls(Connection conn) {


        try {
            String name = getObjectName(); 
            chainName = "\"" + name + "\"";
        } catch (Exception e1) {
            // Without an object name no controls are returned.
            return null;
        }
        try {
            String schemaName = getDBObjectSchemaName();
            if ( schemaName== null )
              schemaName = getDBObject().getSchemaName();
            // The name is qualified only when a non-empty schema was found; schema lookup errors
            // leave it unqualified.
            if (checkNull(schemaName) != null) {
                chainName = "\"" + schemaName + "\"." + chainName;
            }
        } catch (Exception e) {
            // schema is optional; keep the unqualified name
        }
    
        TextBoxActionControl nameCtl = 
            new TextBoxActionControl(CHAIN_NAME, 
                                     SchedulerArb.getString("CHAIN_RUN_NAME_LABEL"), chainName);
        LabelActionControl msgCtl = 
            new LabelActionControl(RUN_MSG, SchedulerArb.getString("CHAIN_RUN_LABEL"));

        List<ActionControl> controls = new Vector<ActionControl>();

        nameCtl.setEditable(false);
        controls.add(nameCtl);
        controls.add(msgCtl);

        return controls;
    }

    protected String getScript(Values values) {
        String ver = getDBObject().getDBVersion();
        DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
                                   
        //Map properties
        Map<String, Object> props = new TreeMap<String, Object>();
        // The dialog values are not read; the model holds only the stored name.
        props.put(CHAIN_NAME, chainName);
        
        Map<String, Object> model = new TreeMap<String, Object>();
        model.put("model", props);
        String script = null;
        script = generator.generate(ver, "CHAIN_RUN", model);
        
        return script;
    }

    protected String getTitle() {
        return SchedulerArb.getString("CHAIN_RUN_ACTION_TITLE");
    }
    
    /**
     * Maps the empty string to null and leaves other values as they are.
     */
    public static String checkNull(String arg) {
        if (arg != null && arg.length() == 0) {
            arg = null;
        }
        return arg;
    }

    /**
     * Doubles single quotes after mapping "" to null, so it's becomes it''s.
     */
    public static String checkQuotes(String arg) {
        String str = checkNull(arg);
        if (str != null && str.length() > 0) {
            str = str.replace("'", "''");
        }
        return str;
    }
}
