package oracle.dbtools.scheduler.dialogs.newjob;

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

/**
 * Dialog that stops one scheduler job; the SQL comes from the JOB_STOP template and cannot be
 * edited by the user.
 */
public class NewJobStopAction extends ActionDialog
{
  static private final String JOB_NAME="name";
  static private final String FORCE="force";
  static private final String STOP_MSG="msg";
  
  private String jobName;
  private boolean force = false;
  
  public NewJobStopAction() {
    super();
      
    //Disable script editing, the user cannot customize the sql
    setScriptEditingEnabled(false);
  }

  /**
   * Creates and returns the control specification that will describe  
   * the controls within the dialog
   * @param connection the database connection to be used by the action
   */
  protected List<ActionControl> createControls(Connection connection) {
    
    try {
      // get name of selected object
      String jobBaseName = getObjectName();
      // The name is wrapped in double quotes so its case and any special characters are kept when
      // the generated SQL runs.
      jobName = "\""+jobBaseName+"\"";
    } catch (Exception e) {
      // Returning null here means no controls are built when the selected object has no readable
      // name.
      return null;
    } 
    try {      
      // get schema of selected object - if in a node always the owner. If in results and 
      // table has prefix we do have the schema prefix
      String jobOwner=getDBObjectSchemaName();
      if(jobOwner ==null){
        jobOwner=getDBObject().getSchemaName();
      }
      // An empty owner counts as missing, so the name then stays unqualified rather than becoming
      // an empty quoted prefix.
      if (checkNull(jobOwner) != null){
        // Gives "OWNER"."JOB", e.g. owner SCOTT and job J1 give "SCOTT"."J1".
        jobName="\""+jobOwner+"\""+"."+jobName;
      }
    } catch (Exception e) {
      // A failure here leaves jobName as the quoted base name without a schema.
      ; // we may be in a non-DBTable object
    }    
    // box displaying the job name
    TextBoxActionControl nameControl = new TextBoxActionControl(JOB_NAME, SchedulerArb.getString("JOB_STOP_NAME_LABEL"), jobName);
    // label - can't edit but data here
    LabelActionControl msg = new LabelActionControl(STOP_MSG, SchedulerArb.getString("JOB_STOP_LABEL"));
    // checkbox for the force option
    BooleanCheckBoxActionControl forceControl = new BooleanCheckBoxActionControl(FORCE, SchedulerArb.getString("JOB_STOP_FORCE_LABEL"),force);
    // set up, put in vector and return
    List<ActionControl> list = new Vector<ActionControl>();
    // lock the name from editing
    nameControl.setEditable(false);
    // add to list
    list.add(nameControl);
    // The order of adding sets the order the controls show in the dialog.
    list.add(forceControl);
    list.add(msg);
    // return list of plain controls
    return list;
  }
  /**
   * Returns the generated SQL statement.
   * 
   * @param values list of Label/Value pairs gathered from the action controls
   * @return the SQL statement for this action
   */
  protected String getScript(ActionDialog.Values values){
        // get the database version (needed if there is version specific code)
      final String dbVersion = getDBObject().getDBVersion();
      // get generator
      DBMSSchedulerCodeGenerator dbmsgen =DBMSSchedulerCodeGenerator.getInstance();
      // The checkbox value is passed as the string the dialog returns, not converted to a boolean.
      String forceValue = values.get(FORCE);
      Map<String, String> model=new TreeMap<String, String>();
      model.put("name",jobName);
      model.put("force",forceValue);
      Map<String,Map<String, String>> jobmap=new TreeMap<String,Map<String, String>>();
      jobmap.put("model", model);
      String genName = null;
      // The template reads its values under the "model" key, so the key names here must match
      // JOB_STOP.
      String scriptText=dbmsgen.generate(dbVersion, "JOB_STOP", jobmap);
      return scriptText;
  }
  
  /**
   * Returns the title of the action dialog
   * @return the title of the action dialog
   */
  protected String getTitle() {
    return SchedulerArb.getString("JOB_STOP_ACTION_TITLE");
  }
  
  /**
   * Turns an empty string into null; null and non-empty strings come back unchanged.
   */
  public static String checkNull(String s){
    // if we have an empty string set to null
    if(s !=null){
      if(s.length() == 0){
        s=null;
      }
    }
    return s;
  }
  
  public static String checkQuotes(String s){
    // if we have an empty string set to null, otherwise double single quotes
    String result = checkNull(s);
    if(result != null){
      // Doubling each single quote lets the text sit inside a SQL string literal, e.g. O'Brien
      // becomes O''Brien.
      if(s.length() > 0){
        result= result.replace("'","''");
      }
    }
    return result;
  }

}
