/*
 * Drives the connection and export-scope page of the Data Pump export wizard: the user picks a
 * connection, whether to export data, DDL or both, and one of four scopes (database, tablespace,
 * schema, table). All choices live in an ExtractListModel shared through the wizard context under
 * "KEY_EXPORT_OBJECTS". onEntry restores the choices from that model and, when no connection name
 * is stored yet, resolves one in a background task from the context's "DBOBJECT". Choosing a
 * connection runs a modal task that sets the connection up, then connectionChangedUI enables the
 * scope buttons from the SYS and privilege flags. onExit validates the page and writes the choices
 * back, and getExitTransition picks the next page key from the scope and the data/DDL choice.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.controls.OracleConnectionComboBox;
import oracle.dbtools.raptor.datatools.core.BaseDataFormat;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
import oracle.dbtools.raptor.extract.models.ExtractDataFormat;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.controls.WaitCursor;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;

public class DpExpWizSource
  extends DefaultTraversablePanel
  implements LayoutControl
{
  /**
   * The four scope buttons share one ButtonGroup; the one selected is stored as "DP_KEY_BRANCH" in
   * onExit and picks the next page in getExitTransition.
   */
  private JRadioButton _rbDatabase = new JRadioButton(DpWizardArb.getString("EXP_DATABASE"));
  private JRadioButton _rbTablespace = new JRadioButton(DpWizardArb.getString("EXP_TABLESPACE"));
  private JRadioButton _rbSchema = new JRadioButton(DpWizardArb.getString("EXP_SCHEMA"));
  private JRadioButton _rbTable = new JRadioButton(DpWizardArb.getString("EXP_TABLE"));
  /**
   * Set by connectionChangedUI; while it is TRUE, all scope buttons are disabled and onExit
   * refuses to traverse when the direction is 1.
   */
  private Boolean _isSYS = Boolean.FALSE;
  private ButtonGroup _bGroup = null;
  private JPanel _jp = null;
  /**
   * Kept in step with the selected index of _dataMeta: BOTH is index 0, DATA is 1 and DDL is 2.
   */
  private MetadataEnum _storeMeta = MetadataEnum.BOTH;
  private JComboBox _connCombo;
  private JComboBox _dataMeta;
  private DBConnectionComboBox _connSelector;
  private static final long serialVersionUID = 1L;
  private ExtractListModel _listModel;
  private boolean _wipeListModel = false;
  /**
   * Updated only when the connection is not SYS; onExit copies it to "DP_KEY_IS_PRIVILIGED", which
   * decides whose schemas are listed.
   */
  private Boolean _isPrivileged = Boolean.FALSE;
  /**
   * Assigned in onEntry; connectionChanged and wipeListModel both use it, so they need onEntry to
   * have run first.
   */
  private TraversableContext _dataContext;
  
  public DpExpWizSource()
  {
    buildUI();
  }
  
  /**
   * The constant order matches the item order of the _dataMeta combo, and the switches in onEntry
   * and onExit rely on that mapping.
   */
  public enum MetadataEnum
  {
    BOTH,  DATA,  DDL;
  }
  
  private void buildUI()
  {
    setLayout(new GridBagLayout());
    
    // Table is the default scope until onEntry restores a stored branch.
    this._rbTable.setSelected(true);
    this._rbTablespace.setSelected(false);
    this._rbSchema.setSelected(false);
    this._rbDatabase.setSelected(false);
    
    this._bGroup = new ButtonGroup();
    this._bGroup.add(this._rbDatabase);
    this._bGroup.add(this._rbTablespace);
    this._bGroup.add(this._rbSchema);
    this._bGroup.add(this._rbTable);
    
    // The items must stay in MetadataEnum order, because the selected index is translated to and
    // from that enum.
    this._dataMeta = new JComboBox(new String[] { DpWizardArb.getString("EXP_DDL_COMBO_BOTH"), DpWizardArb.getString("EXP_DDL_COMBO_DATA"), DpWizardArb.getString("EXP_DDL_COMBO_DLL") });
    
    this._connSelector = new OracleConnectionComboBox();
    this._connCombo = this._connSelector.getJComboBox();
    // Every action event on the connection combo re-checks the connection, including events fired
    // when onEntry or the task callbacks set the selection in code.
    this._connCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        DpExpWizSource.this.connectionChanged(e);
      }
    });
    this._jp = new JPanel();
    this._jp.setLayout(new GridBagLayout());
    
    this._jp.add(Box.createVerticalGlue(), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.3D, 18, 1, new Insets(0, 0, 
      0, 0), 0, 0));
    this._jp.add(this._rbDatabase, LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.PAGE_START_FULL_SUB));
    this._jp.add(this._rbTablespace, LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.LINE_FULL_SUB));
    this._jp.add(this._rbSchema, LayoutControl.GBC.gbc(0, 2, 1, 1, LayoutControl.GBC.Inset.LINE_FULL_SUB));
    this._jp.add(this._rbTable, LayoutControl.GBC.gbc(0, 3, 1, 1, LayoutControl.GBC.Inset.PAGE_END_FULL_SUB));
    this._jp.add(Box.createHorizontalGlue(), LayoutControl.GBC.gbc(1, 0, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.NONE, LayoutControl.GBC.Spring.X));
    this._jp.setBorder(BorderFactory.createTitledBorder(DpWizardArb.getString("EXP_TYPE_LABEL")));
    
    add(new JLabel(DpWizardArb.getString("EXP_CONNECTION")), LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START));
    add(this._connCombo, LayoutControl.GBC.gbc(1, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_END_LABEL2CONTROL, LayoutControl.GBC.Fill.X));
    
    add(new JLabel(DpWizardArb.getString("EXP_DDL_LABEL")), LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.LINE_START));
    
    add(this._dataMeta, LayoutControl.GBC.gbc(1, 1, 1, 1, LayoutControl.GBC.Inset.LINE_END_LABEL2CONTROL, LayoutControl.GBC.Fill.X));
    
    // The glue in column 3 takes any extra width, so the label and combo columns keep their
    // preferred sizes.
    add(Box.createHorizontalGlue(), LayoutControl.GBC.gbc(3, 0, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.NONE, LayoutControl.GBC.Spring.X));
    add(this._jp, LayoutControl.GBC.gbc(0, 2, 3, 1, LayoutControl.GBC.Inset.PAGE_END_FULL, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.X));
    
    // Vertical glue in the last row pushes the controls to the top of the page.
    add(Box.createVerticalGlue(), LayoutControl.GBC.gbc(0, 3, 3, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.NONE, LayoutControl.GBC.Spring.Y));
  }
  
  public void connectionChanged(ActionEvent e)
  {
    String name = this._connSelector.getCurrentConnectionName();
    // A null or empty name, such as after the selection is cleared to -1, leaves the model
    // untouched.
    if ((name != null) && (!name.equals("")))
    {
      String existingConnection = (String)this._listModel.getPropertyValue("KEY_CNAME");
      // Switching to a different connection replaces the shared model, so objects chosen under the
      // old connection are not carried over.
      if ((existingConnection != null) && (!existingConnection.equals(name))) {
        wipeListModel();
      }
      // Example: the model holds "A"; picking "A" again only rewrites the name and returns, while
      // picking "B" wipes the model, stores "B" on the new model and runs the setup task.
      boolean newConn = true;
      if ((existingConnection != null) && (existingConnection.equals(name))) {
        newConn = false;
      }
      this._listModel.setProperty("KEY_CNAME", name);
      if (!newConn) {
        return;
      }
      // doWork hands back a TraversalException as its result instead of throwing it, so a setup
      // failure reaches taskFinished and is shown as a dialog there.
      DatabaseQueryTask<TraversalException> task = new DatabaseQueryTask<TraversalException>(DpWizardArb.getString("EXP_CALCULATE"), IRaptorTaskRunMode.MODAL, false, false)
      {
        public void canProceedTask()
          throws ExecutionException
        {
          checkCanProceed();
        }
        
        protected TraversalException doWork()
          throws TaskException
        {
          TraversalException result = null;
          try
          {
            DpWizCommon.setupConnection(DpExpWizSource.this._listModel, true);
          }
          catch (TraversalException e)
          {
            result = e;
          }
          return result;
        }
        
        public String getQuery()
        {
          return DpWizardArb.getString("EXP_GET_DATABASE_SETTINGS");
        }
        
        public String getConnectionName()
        {
          return (String)DpExpWizSource.this._listModel.getPropertyValue("KEY_CNAME");
        }
      };
      // The callbacks move to the Swing event thread with invokeLater before touching any
      // component or showing a dialog.
      RaptorTaskAdapter adapter = new RaptorTaskAdapter()
      {
        public void taskFinished(RaptorTaskEvent evt)
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              TraversalException ree = null;
              try
              {
                // A failure to read the result is turned into a TraversalException, so it shows
                // the same kind of dialog as a failed setup.
                ree = (TraversalException)task.getResult();
              }
              catch (InterruptedException e)
              {
                String header = DpWizardArb.getString("IMP_EXCEPTION_OCCURRED");
                ree = new TraversalException(DpWizardArb.format("IMP_EXCEPTION", new Object[] { e.getLocalizedMessage() }), header);
              }
              catch (ExecutionException e)
              {
                String header = DpWizardArb.getString("IMP_EXCEPTION_OCCURRED");
                ree = new TraversalException(DpWizardArb.format("IMP_EXCEPTION", new Object[] { e.getLocalizedMessage() }), header);
              }
              // After an error the method returns without re-enabling the wizard buttons that were
              // disabled before the task was queued.
              if (ree != null)
              {
                ree.showMessageDialog(DpExpWizSource.this);
                return;
              }
              try
              {
                // On success the scope buttons are refreshed from the flags the setup left in the
                // model, and the buttons are enabled with the same flags onEntry uses.
                DpExpWizSource.this.connectionChangedUI();
                
                DpExpWizSource.this._dataContext.getWizardCallbacks().wizardEnableButtons(false, true, false);
              }
              catch (Exception e) {}
            }
          });
        }
        
        public void taskFailed(RaptorTaskEvent evt)
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              TraversalException ree = new TraversalException(DpWizardArb.getString("IMP_TASK_FAILED"), DpWizardArb.getString("IMP_TASK_FAILED"));
              ree.showMessageDialog(DpExpWizSource.this);
            }
          });
        }
        
        public void taskCancelled(RaptorTaskEvent evt)
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              TraversalException ree = new TraversalException(DpWizardArb.getString("IMP_TASK_CANCELLED_CANCEL_WIZARD"), DpWizardArb.getString("IMP_TASK_CANCELLED"));
              ree.showMessageDialog(DpExpWizSource.this);
            }
          });
        }
      };
      // The wizard buttons are disabled while the modal task runs, so the page cannot be left with
      // a half-set-up connection.
      this._dataContext.getWizardCallbacks().wizardEnableButtons(false, false, false);
      task.getDescriptor().addListener(adapter);
      RaptorTaskManager.getInstance().addTask(task);
    }
  }
  
  public void connectionChangedUI()
  {
    // With no "DP_EXP_IS_SYS" entry, FALSE is used, so a connection without setup results counts
    // as neither SYS nor privileged.
    this._isSYS = ((Boolean)DpWizCommon.getOrInitializeList(this._listModel, "DP_EXP_IS_SYS", Boolean.FALSE));
    if (this._isSYS.equals(Boolean.TRUE))
    {
      this._rbTablespace.setEnabled(false);
      this._rbDatabase.setEnabled(false);
      this._rbTable.setEnabled(false);
      this._rbSchema.setEnabled(false);
    }
    else
    {
      this._isPrivileged = ((Boolean)DpWizCommon.getOrInitializeList(this._listModel, "DP_EXP_IS_PRIV", Boolean.FALSE));
      if (this._isPrivileged.equals(Boolean.TRUE))
      {
        this._rbTablespace.setEnabled(true);
        this._rbDatabase.setEnabled(true);
        this._rbTable.setEnabled(true);
        this._rbSchema.setEnabled(true);
      }
      else
      {
        // A non-privileged user may export only a schema or a table; if a disabled scope was
        // selected, the selection moves to Table so a disabled button never stays selected.
        this._rbTablespace.setEnabled(false);
        this._rbDatabase.setEnabled(false);
        if ((this._rbTablespace.isSelected()) || (this._rbDatabase.isSelected())) {
          this._rbTable.setSelected(true);
        }
        this._rbTable.setEnabled(true);
        this._rbSchema.setEnabled(true);
      }
    }
  }
  
  public void onEntry(final TraversableContext dataContext)
  {
    this._dataContext = dataContext;
    // The model is fetched from the context (or a new one is used) on every entry, because another
    // page or wipeListModel may have replaced it.
    this._listModel = ((ExtractListModel)DpExpWizMain.getOrInitializeContext(dataContext, "KEY_EXPORT_OBJECTS", new ExtractListModel()));
    // The Data Pump export format is applied again on each entry, matching the setup in
    // wipeListModel.
    ExtractDataFormat edf = new ExtractDataFormat(BaseDataFormat.EXPORT_WIZARD);
    edf.setFormat(BaseDataFormat.DATAPUMP);
    edf.isExportEnabled(true);
    this._listModel.setDataFormat(edf);
    
    super.onEntry(dataContext);
    this._rbTable.setSelected(false);
    this._rbTablespace.setSelected(false);
    this._rbSchema.setSelected(false);
    this._rbDatabase.setSelected(false);
    // The stored branch is applied to the buttons, with "DP_TABLE" used when none is stored.
    String branch = (String)DpWizCommon.getOrInitializeList(this._listModel, "DP_KEY_BRANCH", "DP_TABLE");
    if (branch.equals("DP_DATABASE")) {
      this._rbDatabase.setSelected(true);
    } else if (branch.equals("DP_TABLESPACE")) {
      this._rbTablespace.setSelected(true);
    } else if (branch.equals("DP_SCHEMA")) {
      this._rbSchema.setSelected(true);
    } else if (branch.equals("DP_TABLE")) {
      this._rbTable.setSelected(true);
    }
    this._storeMeta = ((MetadataEnum)DpWizCommon.getOrInitializeList(this._listModel, "DP_KEY_STOREMETA", MetadataEnum.BOTH));
    // Example: a stored DDL gives field 2, the third combo item.
    int field = 0;
    switch (this._storeMeta)
    {
    case BOTH: 
      field = 0;
      break;
    case DATA: 
      field = 1;
      break;
    case DDL: 
      field = 2;
    }
    this._dataMeta.setSelectedIndex(field);
    this._connCombo = this._connSelector.getJComboBox();
    String connName = (String)this._listModel.getPropertyValue("KEY_CNAME");
    // With a stored name the combo is simply set to it; otherwise the name is resolved off the
    // event thread from the connection of the context's "DBOBJECT".
    if (connName != null)
    {
      this._connCombo.setSelectedItem(connName);
    }
    else
    {
      final WaitCursor wc = new WaitCursor(this);
      
      RaptorTask<String> task = new RaptorTask<String>(DpWizardArb.getString("EXP_CONNECTING"), true, IRaptorTaskRunMode.TASKVIEWER)
      {
        protected String doWork()
          throws TaskException
        {
          String connName = null;
          try
          {
            DBObject dbo = (DBObject)dataContext.get("DBOBJECT");
            Connection c = dbo.getConnection();
            // The name is read only when the lock is obtained, and the lock is released in
            // finally; if the lock is not obtained the task returns null.
            if (Connections.getInstance().lock(c)) {
              try
              {
                connName = Connections.getInstance().getConnectionName(c);
              }
              finally
              {
                Connections.getInstance().unlock(c);
              }
            }
          }
          catch (Exception ioe)
          {
            throw new TaskException(ioe);
          }
          return connName;
        }
      };
      // Cancellation and failure clear the combo selection, and success selects the resolved name;
      // all three paths hide the wait cursor in cleanup.
      RaptorTaskAdapter adapter = new RaptorTaskAdapter()
      {
        public void taskCancelled(RaptorTaskEvent evt)
        {
          cleanup(true, null);
        }
        
        public void taskFailed(RaptorTaskEvent evt)
        {
          // unwrap nested database exceptions to report the underlying cause
          Throwable t = evt.getThrowable();
          Throwable cause;
          // Example: a DBException whose cause is an SQLException reports the SQLException; the
          // walk stops as soon as the cause is not an Exception, such as null or an Error.
          while ((t instanceof DBException))
          {
            cause = t.getCause();
            if (!(cause instanceof Exception)) {
              break;
            }
            t = cause;
          }
          ExceptionHandler.handleException((Exception)t);
          cleanup(true, null);
        }
        
        public void taskFinished(RaptorTaskEvent evt)
        {
          try
          {
            // If reading the result throws, the exception is reported but cleanup is not called.
            cleanup(false, (String)task.getResult());
          }
          catch (InterruptedException e)
          {
            ExceptionHandler.handleException(e);
          }
          catch (ExecutionException e)
          {
            ExceptionHandler.handleException(e);
          }
        }
        
        private void cleanup(final boolean failure, final String connName)
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              wc.hide();
              try
              {
                if (failure)
                {
                  DpExpWizSource.this._connCombo.setSelectedIndex(-1);
                }
                else
                {
                  DpExpWizSource.this._connCombo.setSelectedItem(connName);
                }
              }
              catch (Exception ee) {}
            }
          });
        }
      };
      task.getDescriptor().addListener(adapter);
      // The wait cursor is shown before the task is queued so that cleanup can hide it on the
      // event thread.
      wc.show();
      RaptorTaskManager.getInstance().addTask(task);
    }
    dataContext.getWizardCallbacks().wizardEnableButtons(false, true, false);
  }
  
  private void wipeListModel()
  {
    // The new model replaces the old one in the context so that later pages see it, and it gets
    // the same Data Pump format that onEntry sets.
    this._listModel = new ExtractListModel();
    this._dataContext.put("KEY_EXPORT_OBJECTS", this._listModel);
    ExtractDataFormat edf = new ExtractDataFormat(BaseDataFormat.EXPORT_WIZARD);
    edf.setFormat(BaseDataFormat.DATAPUMP);
    edf.isExportEnabled(true);
    this._listModel.setDataFormat(edf);
  }
  
  public void onExit(TraversableContext dataContext)
    throws TraversalException
  {
    this._listModel = ((ExtractListModel)DpExpWizMain.getOrInitializeContext(dataContext, "KEY_EXPORT_OBJECTS", new ExtractListModel()));
    // The SYS check runs before super.onExit, and the empty-name check applies only when the
    // direction is 1, but the "KEY_CONN" check below applies in every direction.
    if ((dataContext.getDirection() == 1) && (this._isSYS.equals(Boolean.TRUE))) {
      throw new TraversalException(DpWizardArb.getString("EXP_SYS_WARNING"), DpWizardArb.getString("EXP_PRIV_ERROR"));
    }
    super.onExit(dataContext);
    String name = this._connSelector.getCurrentConnectionName();
    if ((dataContext.getDirection() == 1) && (
      (name == null) || (name.trim().equals("")))) {
      throw new TraversalException(DpWizardArb.getString("EXP_NO_CONNECTION"));
    }
    Connection conn = null;
    // "KEY_CONN" must already be in the model, from the connection setup; it is then copied to
    // both the context and the model.
    conn = (Connection)this._listModel.getPropertyValue("KEY_CONN");
    if (conn == null) {
      throw new TraversalException(DpWizardArb.getString("EXP_NO_CONNECTION"));
    }
    dataContext.put("KEY_CONN", conn);
    this._listModel.setProperty("KEY_CONN", conn);
    
    dataContext.put("KEY_CNAME", name);
    this._listModel.setProperty("KEY_CNAME", name);
    
    // BOTH is the fallback when the combo has no selection, index -1.
    this._storeMeta = MetadataEnum.BOTH;
    switch (this._dataMeta.getSelectedIndex())
    {
    case 0: 
      this._storeMeta = MetadataEnum.BOTH;
      break;
    case 1: 
      this._storeMeta = MetadataEnum.DATA;
      break;
    case 2: 
      this._storeMeta = MetadataEnum.DDL;
    }
    this._listModel.setProperty("DP_KEY_STOREMETA", this._storeMeta);
    if (this._rbDatabase.isSelected()) {
      this._listModel.setProperty("DP_KEY_BRANCH", "DP_DATABASE");
    } else if (this._rbTablespace.isSelected()) {
      this._listModel.setProperty("DP_KEY_BRANCH", "DP_TABLESPACE");
    } else if (this._rbSchema.isSelected()) {
      this._listModel.setProperty("DP_KEY_BRANCH", "DP_SCHEMA");
    } else if (this._rbTable.isSelected()) {
      this._listModel.setProperty("DP_KEY_BRANCH", "DP_TABLE");
    }
    // setThisSchemaOrAllTheSchemas reads this flag, so it must be stored before that call.
    this._listModel.setProperty("DP_KEY_IS_PRIVILIGED", this._isPrivileged);
    
    dataContext.put("KEY_EXPORT_OBJECTS", this._listModel);
    
    // A stored job name is kept; if it is empty, the generated name "DP_EXP_GEN_NAME" is used, and
    // the result is empty when neither is set.
    String jobname = (String)DpWizCommon.getOrInitializeList(this._listModel, "DP_EXP_JNAME", "");
    if (jobname.equals("")) {
      jobname = (String)DpWizCommon.getOrInitializeList(this._listModel, "DP_EXP_GEN_NAME", "");
    }
    this._listModel.setProperty("DP_EXP_JNAME", jobname);
    
    setThisSchemaOrAllTheSchemas(dataContext);
  }
  
  public Object getExitTransition()
  {
    // Needs "DP_KEY_STOREMETA" in the model, which onExit stores; a DDL-only export drops any data
    // selection already made.
    if (((MetadataEnum)this._listModel.getPropertyValue("DP_KEY_STOREMETA")).equals(MetadataEnum.DDL)) {
      this._listModel.clearSelectExtractData();
    }
    // The checks run in a fixed order: schema, then tablespace, then database. Example: Table with
    // DATA goes to "TRANSTableData" with an empty include/exclude list, while Table with BOTH or
    // DDL goes to "TRANSTable".
    if (this._rbSchema.isSelected()) {
      return "TRANSSchema";
    }
    if (this._rbTablespace.isSelected()) {
      return "TRANSTablespace";
    }
    if (this._rbDatabase.isSelected()) {
      return "TRANSFilterOptions";
    }
    if ((((MetadataEnum)this._listModel.getPropertyValue("DP_KEY_STOREMETA")).equals(MetadataEnum.DATA)) && (this._rbTable.isSelected()))
    {
      this._listModel.setProperty("DP_EXP_INCLUDE_EXCLUDE_DIR_FILE", new ArrayList());
      return "TRANSTableData";
    }
    return "TRANSTable";
  }
  
  void setThisSchemaOrAllTheSchemas(TraversableContext dataContext)
  {
    // Schema names are taken from the "USERNAME" key of each row map: all users for a privileged
    // connection, only the current user otherwise.
    ArrayList<String> list = new ArrayList();
    List users = (List)this._listModel.getPropertyValue("EXP_ALL_USERS");
    if (this._listModel.getPropertyValue("DP_KEY_IS_PRIVILIGED").equals(Boolean.FALSE)) {
      users = (List)this._listModel.getPropertyValue("EXP_THIS_USER");
    }
    for (Map m : (List<Map>)users) {
      list.add((String)m.get("USERNAME"));
    }
    String[] schemaList = new String[list.size()];
    list.toArray(schemaList);
    
    dataContext.put("EXTRACT_SCHEMA_LIST", list);
    // "EXTRACT_LIST_UPDATED" is the negation of compareStringList on the old and new schema
    // arrays; when the model had no schemas yet it is false.
    if (this._listModel.getSchemas() != null)
    {
      if (DpWizCommon.compareStringList(this._listModel.getSchemas(), schemaList)) {
        dataContext.put("EXTRACT_LIST_UPDATED", Boolean.valueOf(false));
      } else {
        dataContext.put("EXTRACT_LIST_UPDATED", Boolean.valueOf(true));
      }
    }
    else {
      dataContext.put("EXTRACT_LIST_UPDATED", Boolean.valueOf(false));
    }
    dataContext.put("EXTRACT_SCHEMA_LIST", list);
    // The new array replaces the old one, so the next call compares against this list.
    this._listModel.setSchemas(schemaList);
  }
}
