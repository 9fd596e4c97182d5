/*
 * Builds the create-program dialog pre-filled from an existing scheduler program. createEditPane
 * in CreateProgramBase sets the shared fields first and then calls initEditPane here. initEditPane
 * builds the property panel, picks the selected program from the IDE selection or a context
 * property, and queues background tasks that fill the shared model with schema lists, the
 * program's properties, procedures, package procedures and arguments. getScript then passes the
 * recorded changes, the template wrapper and its arguments to the PROGRAM_CREATE generator
 * template.
 */
package oracle.dbtools.scheduler.dialogs.program;

import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.dbtools.scheduler.panels.common.RaptorTaskSerialiser;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanel;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanelDBTask;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanelModel;
import oracle.ide.help.HelpSystem;
import oracle.ide.model.Element;
import oracle.ide.model.Node;

/**
 * Create program like an existing one.
 * This is a custom dialog (as DBMSSchedulerCodeGenerator is used).
 */
public class CreateLikeProgramAction extends CreateProgramBase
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
    // capture context
    if (ctxt != null)
    {
      // A single selected Node replaces the node that createEditPane took from the context. Zero
      // or several selected elements leave it unchanged.
      Element[] elements = ctxt.getSelection();
      if (elements != null && elements.length == 1 && (elements[0] instanceof Node))
      {
        node = (Node)elements[0];
      }
    }

    // If the node matches none of these types, dbObj keeps the object that createEditPane already
    // resolved.
    if (node instanceof ViewerNode)
    {
      viewerNode = (ViewerNode)node;
      dbObj = viewerNode.getDBObject();
    }
    else if (node instanceof ObjectFolder || node instanceof ObjectNode)
    { 
      dbObj = (DBObject)ctxt.getProperty("ObjectAction.DBOBJECT");
    }
    
    // This line needs a non-null dbObj. createEditPane only calls this method after checking that
    // dbObj and its connection name are set.
    final String dbVersion = dbObj.getDBVersion();
    
    // find out what metadata_attribute is valid for DBMS_METADATA calls in this version
    String metadata_castring = dbmsgen.generate(dbObj.getConnection(), "ARGUMENT_METADATA_ATTRIBUTES", null);
    // Unlike the other templates, this one is generated from the live connection rather than from
    // the version string.
    model.setMetadata_argument_names(metadata_castring);
    
    // tasks will be started but data populated later after 
    // dialog SwingUtilities.invokeLater
    
    String gen = dbmsgen.generate(dbVersion, "SCHEMAS_LIST", null);
    ProgramPropertyPanelDBTask t0 = new ProgramPropertyPanelDBTask(dbObj.getConnectionName(), dbObj.getObjectName(), dbObj.getSchemaName(), model, SchedulerArb.getString("PROGRAMPANEL_SCHEMA_LIST_UPDATE.TASK") + "_11"
        , gen, ProgramPropertyPanelModel.SCHEMA_LIST_UPDATE_METHOD);

    gen = dbmsgen.generate(dbObj.getDBVersion(), "PROGRAM_MODEL_PROCEDURES", null);
    // The schema passed here is read before any task runs, so it may be empty at this point.
    // doWork reads it again.
    ProgramPropertyPanelDBTask t3 = new ProgramPropertyPanelDBTask(dbObj.getConnectionName(), dbObj.getObjectName(), model.getStoredProcSchema(), model, SchedulerArb.getString("PROGRAMPANEL_MODEL_UPDATE.TASK") + "_12"
        , gen, ProgramPropertyPanelModel.PROCEDURES_UPDATE_METHOD)
    {

      protected Boolean doWork() throws TaskException
      {
        // Re-reads the stored-procedure schema when the task actually runs, so the query uses the
        // value that earlier tasks (such as the UPDATE_LIKE load in t1) may have placed in the
        // model.
        this.objectOwner = model.getStoredProcSchema();
        return super.doWork();
      }
    };

    gen = dbmsgen.generate(dbVersion, "PROGRAM_MODEL_PKG_PROCEDURES", null);
    // Unlike the others, this task uses the base-class connection name and schema and passes no
    // object name.
    ProgramPropertyPanelDBTask t4 = new ProgramPropertyPanelDBTask(connectionName, null, schema, model, SchedulerArb.getString("PROGRAMPANEL_MODEL_UPDATE.TASK") + "_13"
        , gen, ProgramPropertyPanelModel.PKG_PROCEDURES_UPDATE_METHOD);

    gen = dbmsgen.generate(dbVersion, "PROGRAM_MODEL_UPDATE_LIKE", null);
    ProgramPropertyPanelDBTask t1 = new ProgramPropertyPanelDBTask(dbObj.getConnectionName(), dbObj.getObjectName(), dbObj.getSchemaName(), model, SchedulerArb.getString("PROGRAMPANEL_MODEL_UPDATE.TASK") + "_14"
        , gen, ProgramPropertyPanelModel.MODEL_UPDATE_METHOD);

    gen = dbmsgen.generate(dbVersion, "PROGRAM_MODEL_PROGRAM_ARGUMENTS", null);
    ProgramPropertyPanelDBTask t2 = new ProgramPropertyPanelDBTask(dbObj.getConnectionName(), dbObj.getObjectName(), dbObj.getSchemaName(), model, SchedulerArb.getString("PROGRAMPANEL_MODEL_UPDATE.TASK") + "_15"
        , gen, ProgramPropertyPanelModel.PROG_ARGS_UPDATE_METHOD);

    // Clears the change record and then attaches the listeners. Model updates made by the tasks
    // that run before it are therefore not recorded as user changes.
    RaptorTask t = new RaptorTask<Boolean>("ClearModel_16")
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
    new RaptorTaskSerialiser(t0, t1, t3, t4, t, t2).run();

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
    return SchedulerArb.getString("PROGRAMCREATELIKEDIALOG_TITLE");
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
    // The template wrapper, not the raw model, is what the generator reads. The arguments are
    // passed as a separate entry.
    map.put("model", templateModel);    
    map.put("arguments",templateModel.getProgramArguments());
    
    String script;
    try
    {
      script = dbmsgen.generate(version, actionname, map);
    }
    catch (Throwable e)
    {
      // Any failure during generation, including an Error, yields an empty script instead of
      // propagating.
      script = "";
    }

    return script;
  }
  
  protected void initializeValues(JEWTDialog dlg)
  {
    // ORs bit 4 into the existing button mask, which keeps the buttons already set.
    dlg.setButtonMask(dlg.getButtonMask() | 4);
    
    HelpSystem hs = HelpSystem.getHelpSystem();
    JComponent jc = (JComponent)(dlg.getContent());
    hs.registerTopic(jc, "f1_createProgramDialog_html");
  }
}
