/*
 * Builds a confirmation dialog for dropping a scheduler group and generates the GROUP_DROP script.
 * createControls works out the quoted group name, with the owner in front when there is one, and
 * stores it in a field that getScript reads, so it must run before getScript. The dialog shows
 * that name read-only, along with a force checkbox and a message.
 */
package oracle.dbtools.scheduler.panels.groups;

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

public class GroupDropAction extends ActionDialog {

	private static final String GROUP_NAME = "name";
	private static final String FORCE = "force";
	private static final String DROP_MSG = "msg";
	private String groupName;
	private boolean force = false;
    
    public GroupDropAction() {
    	setScriptEditingEnabled(false);
    }

    protected List<ActionControl> createControls(Connection connection) {

		try {
			groupName = getObjectName();
			// Wraps the name in double quotes; if the name can't be read, no controls are
			// returned.
			groupName = "\"" + groupName + "\"";
		} catch (Exception e) {
			return null;
		}
		try { // prefix the schema if present
			String owner = getDBObjectSchemaName();
    		if (owner == null){
    			owner = getDBObject().getSchemaName();
    		}
			// An empty or missing owner leaves just the quoted name, and errors reading the owner
			// are ignored in the same way; owner HR and group G1 give "HR"."G1", with each part in
			// double quotes.
			if (checkNull(owner)!=null) {
				groupName = "\"" + owner + "\"" + "." + groupName;
			}
		} catch (Exception e) {}

		TextBoxActionControl nameCtl = new TextBoxActionControl(GROUP_NAME, SchedulerArb.getString("GROUP_DROP_NAME_LABEL"), groupName);
		LabelActionControl msgCtl = new LabelActionControl(DROP_MSG, SchedulerArb.getString("GROUP_DROP_LABEL") );
		BooleanCheckBoxActionControl forceCtl = new BooleanCheckBoxActionControl(FORCE, SchedulerArb.getString("GROUP_DROP_FORCE_LABEL"), force);

		List<ActionControl> controls = new Vector<ActionControl>();

		nameCtl.setEditable(false);
		controls.add(nameCtl);
	    controls.add(forceCtl);
		controls.add(msgCtl);
	    return controls;
	}
    
	protected String getScript(ActionDialog.Values values) {
		String script = null;
		
		String version = getDBObject().getDBVersion();
		DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();

		// The force value is passed to the generator as the text the dialog returns, with no
		// conversion.
		String new_use_defer = values.get(FORCE);
		

        Map<String, Object> model = new TreeMap<String, Object>();
        model.put(GROUP_NAME, groupName);
        
        model.put(FORCE, new_use_defer);
        
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("model", model);
        script = generator.generate(version, "GROUP_DROP", params);
        
		return script;
	}

	protected String getTitle(){

	    return SchedulerArb.getString("GROUP_DROP_ACTION_TITLE");
	}

    /**
     * Turns the empty string into null and returns any other value, null included, unchanged.
     */
    public static String checkNull(String value) {
        if (value != null && value.length() == 0) {
            value = null;
        }
        return value;
    }

    /**
     * Doubles each single quote, as needed inside a SQL string literal, so it's becomes it''s;
     * empty input gives null.
     */
    public static String checkQuotes(String value) {
        value = checkNull(value);
        if (value != null && value.length() > 0) {
            value = value.replace("'", "''");
        }
        return value;
    }

}
