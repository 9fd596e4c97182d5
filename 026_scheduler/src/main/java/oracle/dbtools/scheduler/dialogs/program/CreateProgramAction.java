package oracle.dbtools.scheduler.dialogs.program;

import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.dbtools.scheduler.panels.common.RaptorTaskSerialiser;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanel;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanelDBTask;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanelModel;
import oracle.ide.help.HelpSystem;

/**
 * Create program action
 * This is a custom dialog (as DBMSSchedulerCodeGenerator is used).
 */
public class CreateProgramAction extends CreateProgramBase
{ 
  /*
   * (non-Javadoc)
   * @see oracle.dbtools.scheduler.panels.common.AbstractActionDialogBase#initEditPane()
   */
  protected JComponent initEditPane()
  {

    // create the program panel
    ProgramPropertyPanel ppp = new ProgramPropertyPanel(PanelType.CREATE, model, controller);

    // get code generator in order to build template scrape queries
    DBMSSchedulerCodeGenerator dbmsgen = DBMSSchedulerCodeGenerator.getInstance();

    // find out what metadata_attribute is valid for DBMS_METADATA calls in this version
    String metadata_castring = dbmsgen.generate(dbObj.getConnection(), "ARGUMENT_METADATA_ATTRIBUTES", null);
    // This must be set before the tasks that run with the model.
    model.setMetadata_argument_names(metadata_castring);

    // tasks will be started but data populated later after 
    // dialog SwingUtilities.invokeLater
    String gen = dbmsgen.generate(version, "SCHEMAS_LIST", null);
    // The tasks only hold their queries here; their data reaches the model later, when the
    // serialiser runs them.
    ProgramPropertyPanelDBTask t0 = new ProgramPropertyPanelDBTask(connectionName, null, schema, model, 
        SchedulerArb.getString("PROGRAMCREATEDIALOG_CREATE_TASK") + "_21", gen, ProgramPropertyPanelModel.SCHEMA_LIST_UPDATE_METHOD);

    // Loads the current schema so the new program starts in the user's own schema.
    gen = dbmsgen.generate(version, "CURRENT_SCHEMA", null);
    ProgramPropertyPanelDBTask t7 = new ProgramPropertyPanelDBTask(connectionName, null, schema, model, 
        SchedulerArb.getString("PROGRAMCREATEDIALOG_CREATE_TASK") + "_22", gen, ProgramPropertyPanelModel.SCHEMA_UPDATE_METHOD);
    
    gen = dbmsgen.generate(version, "PROGRAM_MODEL_PROCEDURES", null);
    ProgramPropertyPanelDBTask t3 = new ProgramPropertyPanelDBTask(connectionName, null, schema, model, 
        SchedulerArb.getString("PROGRAMPANEL_MODEL_UPDATE.TASK") + "_23", gen, ProgramPropertyPanelModel.PROCEDURES_UPDATE_METHOD);
    
    gen = dbmsgen.generate(version, "PROGRAM_MODEL_PKG_PROCEDURES", null);
    ProgramPropertyPanelDBTask t4 = new ProgramPropertyPanelDBTask(connectionName, null, schema, model, 
        SchedulerArb.getString("PROGRAMPANEL_MODEL_UPDATE.TASK") + "_24", gen, ProgramPropertyPanelModel.PKG_PROCEDURES_UPDATE_METHOD);
    
    // Listeners are attached last so the values loaded by the earlier tasks are not recorded as
    // user changes.
    RaptorTask t = new RaptorTask<Boolean>("ClearModel_25")
    {

      protected Boolean doWork()
      {
        modelChanges.clear();
        model.addPropertyChangeListener(modelChanges);
        model.addPropertyChangeListener(storedProcUpdateListener);
        return Boolean.TRUE;
      }

    };
    
    // run the tasks one after another
    new RaptorTaskSerialiser(t0, t7, t3, t4, t).run();
    
    return ppp;

  }

  public void setArgs(String args)
  {
  }

  @Override
  protected String getEditPaneTitle()
  {
    return UiResources.getString("PROPERTIES_TAB");
  }

  @Override
  protected String getTitle()
  {
    return SchedulerArb.getString("PROGRAMCREATEDIALOG_TITLE");
  }

  /**
   * Returns the script text for the action.
   *
   * @return the sql
   */
  @Override
  protected String getScript()
  {
   // get code generator
    DBMSSchedulerCodeGenerator dbmsgen = DBMSSchedulerCodeGenerator.getInstance();

    // actionname
    String actionname = "PROGRAM_CREATE";

    // hash table to collect all values in and send to generator
    Map<String, Object> map = new Hashtable<String, Object>();

    // put all the changes in the map
    map.put("changes", modelChanges);
    map.put("model", templateModel);    
    map.put("arguments",templateModel.getProgramArguments());
    
    String script;
    try
    {
      // Any failure, errors included, yields an empty script and leaves the dialog open.
      script = dbmsgen.generate(version, actionname, map);
    }
    catch (Throwable e)
    {
      script = "";
    }

    return script;
  }
  
  protected void initializeValues(JEWTDialog dlg)
  {
    // Adds bit 4 to the existing button mask and keeps the buttons that are already set.
    dlg.setButtonMask(dlg.getButtonMask() | 4);
    
    HelpSystem hs = HelpSystem.getHelpSystem();
    JComponent jc = (JComponent)(dlg.getContent());
    hs.registerTopic(jc, "f1_createProgramDialog_html");
  }
}
