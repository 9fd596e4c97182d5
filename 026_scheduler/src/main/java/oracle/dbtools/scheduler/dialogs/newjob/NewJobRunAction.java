/*
 * Dialog action that runs an existing scheduler job. createControls builds the quoted, optionally
 * schema-qualified job name and shows it read-only with a message label, and getScript passes that
 * name to the DBMS_SCHEDULER code generator under the JOB_RUN template. Both use the name field,
 * so createControls must run before getScript.
 */
package oracle.dbtools.scheduler.dialogs.newjob;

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

public class NewJobRunAction extends ActionDialog
{
  /**
   * Control keys; JOB_NAME is also the key under which the generator's model receives the job
   * name.
   */
  private static final String   JOB_NAME                = "name";
  private static final String   RUN_MSG                 = "msg"; 
  /**
   * Quoted, optionally schema-qualified job name built in createControls and read later by
   * getScript.
   */
  private String name;

  //----------------------------------------------------------------------
  public NewJobRunAction()
  //----------------------------------------------------------------------
  {
    super();
    setScriptEditingEnabled(false);
  }
  
  //----------------------------------------------------------------------
  @Override  
  protected List<ActionControl> createControls(Connection connection)
  //----------------------------------------------------------------------  
  {
    // If the object name cannot be read, no controls are returned.
    try {
      name = getObjectName();
      name = "\"" + name + "\"";
    } catch (Exception e) {
      return null;
    }
    // The schema comes from the URL, else from the DBObject, and an empty one becomes null. Schema
    // HR and job NIGHTLY give "HR"."NIGHTLY"; with no schema the result is just "NIGHTLY".
    // Failures here are ignored and leave the unqualified name.
    try {
      String schemaName = getDBObjectSchemaName();
      if (schemaName == null)
      {
        schemaName = getDBObject().getSchemaName();
      }
      schemaName = checkNull(schemaName);
      if (schemaName != null)
        name = "\"" + schemaName + "\"" + "." + name;
    } catch (Exception e) {
    }
    TextBoxActionControl propCntrRunName  = new TextBoxActionControl(NewJobRunAction.JOB_NAME, SchedulerArb.getString("JOB_RUN_NAME_LABEL"), name);
    LabelActionControl   propCntrRunMsg   = new LabelActionControl(NewJobRunAction.RUN_MSG, SchedulerArb.getString("JOB_RUN_LABEL"));
    List<ActionControl>  controlList      = new Vector<ActionControl>();
    // The name is shown read-only, and getScript uses the stored field, not the control's value.
    propCntrRunName.setEditable(false);
    controlList.add(propCntrRunName);  
    controlList.add(propCntrRunMsg);
    return controlList;
  }  
  //----------------------------------------------------------------------
  @Override  
  protected String getScript(Values values)
  //----------------------------------------------------------------------
  {
    String generateSrc = getDBObject().getDBVersion(); 
    DBMSSchedulerCodeGenerator dbmsSchedGenerator = DBMSSchedulerCodeGenerator.getInstance();

    // The generator receives the values nested under "model", e.g. {model={name="HR"."NIGHTLY"}},
    // with the database version passed as its first argument.
    Map<String, Object> map = new TreeMap<String, Object>();
    map.put(NewJobRunAction.JOB_NAME,name);
     
    Map<String, Object> vql= new TreeMap<String, Object>();       
    vql.put("model", map);
    String query = null;
    query = dbmsSchedGenerator.generate(generateSrc, "JOB_RUN",vql );
    return query;
  }
  //----------------------------------------------------------------------
  @Override  
  protected String getTitle()
  //----------------------------------------------------------------------
  {
    return SchedulerArb.getString("JOB_RUN_ACTION_TITLE");    
  }
 
  //----------------------------------------------------------------------
  // convert an empty string into null
  //----------------------------------------------------------------------
  public static String checkNull(String string)
  //----------------------------------------------------------------------
  {
    String ret = string;
    // Whitespace-only strings count as non-empty and are returned as they are.
    if (ret != null && ret.length() == 0)
      ret = null;
    return ret;
  }   
 
  //----------------------------------------------------------------------
  // Double the quotes into String
  //----------------------------------------------------------------------
  public static String checkQuotes(String string)
  //----------------------------------------------------------------------
  {
    // Empty input returns null; otherwise each single quote is doubled, so O'Brien becomes
    // O''Brien.
    String ret = checkNull(string);
    if (ret != null  && ret.length() > 0)
      ret = ret.replace("\'", "\'\'");
    return ret;
  } 
  
}
