/*
 * Defines the confirmation dialog for dropping a schedule. It shows the quoted, schema-qualified
 * schedule name read-only, a force checkbox and a message, then fills the SCHEDULE_DROP template
 * of DBMSSchedulerCodeGenerator with that name and the force choice. createControls must run
 * before getScript, because it sets jobName and the script reads it.
 */
package oracle.dbtools.scheduler.dialogs.schedule;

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

public class ScheduleDropAction extends ActionDialog {
  /*
   * control names
   */
  private static final String SCHEDULE_NAME = "name";
  private static final String FORCE = "force";
  private static final String DROP_MSG = "msg";

  private String jobName;
  private boolean force = false;


  public ScheduleDropAction() {
    setScriptEditingEnabled(false);
  }


  /**
   * @see oracle.dbtools.raptor.ui.actions.ActionDialog#createControls(java.sql.Connection)
   */
  @Override
  protected List<ActionControl> createControls(Connection connection) {
    // If the object name cannot be read, no controls are returned and jobName keeps its previous
    // value.
    try {
      String jName = getObjectName();
      jobName = "\"" + jName + "\"";
    } catch (Exception e) {
      return null;
    }
    try {
      String jName = getDBObjectSchemaName();
      // The schema comes from the dialog's schema name, or else from the database object, and
      // checkNull turns an empty string into null so no empty prefix is added. Example: name SCH1
      // with schema HR gives "HR"."SCH1"; if both lookups fail the result stays "SCH1".
      if (jName == null) {
        jName = getDBObject().getSchemaName();
      }
      jName = checkNull(jName);
      if (jName != null) {
        jobName = "\"" + jName + "\"." + jobName;
      }
    } catch (Exception e1) {
      // DO NOTHING JUST LEAVE WITHOUT SCHEMA
    }
    TextBoxActionControl nameCtrl = new TextBoxActionControl(SCHEDULE_NAME, SchedulerArb.getString("SCHEDULE_DROP_NAME_LABEL"), jobName);
    LabelActionControl dropMsg = new LabelActionControl(DROP_MSG, SchedulerArb.getString("SCHEDULE_DROP_LABEL"));
    BooleanCheckBoxActionControl forceCtrl = new BooleanCheckBoxActionControl(FORCE, SchedulerArb.getString("SCHEDULE_DROP_FORCE_LABEL"), force);
    List<ActionControl> controls = new Vector<ActionControl>();
    // The box is read-only, and getScript uses jobName rather than whatever text this box holds.
    nameCtrl.setEditable(false);
    controls.add(nameCtrl);
    controls.add(forceCtrl);
    controls.add(dropMsg);
    return controls;
  }

  /**
   * @see oracle.dbtools.raptor.ui.actions.ActionDialog#getScript(oracle.dbtools.raptor.ui.actions.ActionDialog.Values)
   */
  @Override
  protected String getScript(Values values) {
    String version = getDBObject().getDBVersion();
    DBMSSchedulerCodeGenerator gen = DBMSSchedulerCodeGenerator.getInstance();
    // The checkbox value arrives as a string and goes into the template model unchanged.
    String force = values.get(FORCE);
    
    Map<String,Object> model = new TreeMap<String,Object>();
    model.put(SCHEDULE_NAME, jobName);
    model.put(FORCE, force);
    Map<String,Object> static_params = new TreeMap<String,Object>();
    static_params.put("model", model);
    String result = null;
    result = gen.generate(version, "SCHEDULE_DROP", static_params);
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * oracle.dbtools.raptor.ui.actions.ActionDialog#getTitle()
   */
  @Override
  protected String getTitle() {
    return SchedulerArb.getString("SCHEDULE_DROP_ACTION_TITLE");
  }

  public static String checkNull(String in) {
    String result = in;
    if (result != null && result.length() == 0) {
      result = null;
    }
    return result;
  }

  /**
   * Blank input becomes null; otherwise each single quote is doubled for a SQL string literal, so
   * O'Hara becomes O''Hara.
   */
  public static String checkQuotes(String in) {
    String result = in;
    result = checkNull(in);
    if (result != null && result.length() > 0) {
      result = result.replace("'", "''");
    }
    return result;
  }

}
