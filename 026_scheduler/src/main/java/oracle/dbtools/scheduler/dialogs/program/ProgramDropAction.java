package oracle.dbtools.scheduler.dialogs.program;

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
 * Dialog that drops one scheduler program using the PROGRAM_DROP template; the user cannot edit
 * the SQL.
 */
public class ProgramDropAction extends ActionDialog
{
  static private final String PROGRAM_NAME="name";
  static private final String FORCE="force";
  static private final String DROP_MSG="msg";
  
  private String programName;
  private boolean force = false;
  
  public ProgramDropAction() {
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
      String programBaseName = getObjectName();
      // Quoting keeps the exact case of the name in the generated SQL.
      programName = "\""+programBaseName+"\"";
    } catch (Exception e) {
      // Returning null means no controls are built when the name cannot be read.
      return null;
    } 
    try {      
      // get schema of selected object - if in a node always the owner. If in results and 
      // table has prefix we do have the schema prefix
      String programOwner=getDBObjectSchemaName();
      if(programOwner ==null){
        programOwner=getDBObject().getSchemaName();
      }
      // An empty owner counts as missing, so the name then stays unqualified.
      if (checkNull(programOwner) != null){
        // Gives "OWNER"."PROG", e.g. owner HR and program P1 give "HR"."P1".
        programName="\""+programOwner+"\""+"."+programName;
      }
    } catch (Exception e) {
      // A failure here leaves the name quoted but without a schema.
      ; // we may be in a non-DBTable object
    }    
    // box displaying the program name
    TextBoxActionControl nameControl = new TextBoxActionControl(PROGRAM_NAME, SchedulerArb.getString("PROGRAM_DROP_NAME_LABEL"), programName);
    // label - can't edit but data here
    LabelActionControl msg = new LabelActionControl(DROP_MSG, SchedulerArb.getString("PROGRAM_DROP_LABEL"));
    // checkbox for the force option
    BooleanCheckBoxActionControl forceControl = new BooleanCheckBoxActionControl(FORCE, SchedulerArb.getString("PROGRAM_DROP_FORCE_LABEL"),force);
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
      // The force value reaches the template as the string the checkbox returns.
      String forceValue = values.get(FORCE);
      Map<String, String> model=new TreeMap<String, String>();
      model.put("name",programName);
      model.put("force",forceValue);
      Map<String,Map<String, String>> programmap=new TreeMap<String,Map<String, String>>();
      programmap.put("model", model);
      String genName = null;
      // The template reads its values under the "model" key with the "name" and "force" entries.
      String scriptText=dbmsgen.generate(dbVersion, "PROGRAM_DROP", programmap);
      return scriptText;
  }
  
  /**
   * Returns the title of the action dialog
   * @return the title of the action dialog
   */
  protected String getTitle() {
    return SchedulerArb.getString("PROGRAM_DROP_ACTION");
  }
  
  /**
   * Turns an empty string into null; other values come back unchanged.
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
      if(s.length() > 0){
        // Doubles each single quote for use inside a SQL string literal, e.g. it's becomes it''s.
        result= result.replace("'","''");
      }
    }
    return result;
  }
}
