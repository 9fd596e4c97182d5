/*
 * Backs one page of a cloud Data Pump export wizard: it chooses a cloud connection, whether to
 * export data, DDL or both, and the export type (schema or table). All choices live in an
 * ExtractListModel kept in the TraversableContext under "KEY_EXPORT_OBJECTS", which onEntry
 * fetches or creates and onExit writes back for later pages. When the database connection
 * selection changes, connectionChanged runs a modal background task through
 * DpWizCommon.setupConnection and then refreshes the radio buttons in connectionChangedUI. onExit
 * validates the page and stores every selection, and getExitTransition then picks the next page
 * from the stored data/DDL choice.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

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
import oracle.dbtools.raptor.cloud.controls.CloudConnectionComboBox;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.controls.OracleConnectionComboBox;
import oracle.dbtools.raptor.datatools.core.BaseDataFormat;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizardArb;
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

public class DpExpWizDetails extends DefaultTraversablePanel implements LayoutControl {
    /**
     * Only _rbSchema and _rbTable are placed on the page; the database and tablespace buttons
     * still belong to the button group, so onEntry can select them from a stored branch and
     * connectionChangedUI can move a selection away from them.
     */
    private JRadioButton _rbDatabase = new JRadioButton(DpWizardArb.getString("EXP_DATABASE"));
    private JRadioButton _rbTablespace = new JRadioButton(DpWizardArb.getString("EXP_TABLESPACE"));
    private JRadioButton _rbSchema = new JRadioButton(DpWizardArb.getString("EXP_SCHEMA_NO_S"));
    private JRadioButton _rbTable = new JRadioButton(DpWizardArb.getString("EXP_TABLE"));
    /**
     * Filled from the model property "DP_EXP_IS_SYS" in connectionChangedUI; when TRUE, onExit
     * refuses forward traversal.
     */
    private Boolean _isSYS = Boolean.FALSE;
    private ButtonGroup _bGroup = null;
    private JPanel _jp = null;
    /**
     * The constant order matches the item order of _dataMeta, so onEntry and onExit convert by
     * index: 0 is BOTH, 1 is DATA, 2 is DDL.
     */
    public enum MetadataEnum {
    	BOTH, DATA, DDL
    };
    private MetadataEnum _storeMeta = MetadataEnum.BOTH;
    /**
     * Inner combo of _connSelector; each of its action events, including ones caused by
     * setSelectedItem in code, goes through connectionChanged.
     */
    private JComboBox _connCombo;
    private JComboBox _dataMeta;
    private DBConnectionComboBox _connSelector;
    private static final long serialVersionUID = 1L;
    /**
     * Shared export state, assigned in onEntry and possibly replaced by wipeListModel;
     * connectionChanged reads it, so it relies on onEntry having run first.
     */
    private ExtractListModel _listModel;
    private Boolean _isPrivileged = Boolean.FALSE;
    /**
     * Its selection is restored in onEntry from the context key "CLOUD_CONN_NAME" and saved back
     * under the same key in onExit.
     */
    private CloudConnectionComboBox CloudConn = new CloudConnectionComboBox();

    /**
     * Builds the widgets only; the model and the context arrive later, in onEntry.
     */
    public DpExpWizDetails() {
        super();
        buildUI();
    }
    
    /**
     * Grid rows: 0 holds the cloud connection label and combo, 1 the data/DDL combo, 2 the titled
     * export type panel spanning three columns, and 3 vertical glue that keeps the rows pushed to
     * the top.
     */
    private void buildUI(){
        this.setLayout(new GridBagLayout());
        _rbTable.setSelected( true );
        _rbTablespace.setSelected( false );
        _rbSchema.setSelected( false );
        _rbDatabase.setSelected( false );
        _bGroup = new ButtonGroup();
        _bGroup.add( _rbDatabase );
        _bGroup.add( _rbTablespace );
        _bGroup.add( _rbSchema );
        _bGroup.add( _rbTable);
        // Item order must stay aligned with MetadataEnum, because both onEntry and onExit map
        // between the two by position.
        _dataMeta = new JComboBox(new String[]{ DpWizardArb.getString("EXP_DDL_COMBO_BOTH"), DpWizardArb.getString("EXP_DDL_COMBO_DATA"), DpWizardArb.getString("EXP_DDL_COMBO_DLL")});
        _connSelector = new OracleConnectionComboBox();

        _connCombo = _connSelector.getJComboBox();
        _connCombo.addActionListener(new ActionListener(){

        public void actionPerformed(ActionEvent p1){
                    connectionChanged(p1);
                }
            
        });
    
        _jp = new JPanel();
        _jp.setLayout(new GridBagLayout());
        // Glue with a vertical weight of 0.3 in the inner panel's first row takes up part of the
        // spare height above the radio buttons.
        _jp.add(Box.createVerticalGlue(), 
             new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.3D, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this._jp.add(_rbSchema, LayoutControl.GBC.gbc(0, 2, 1, 1, LayoutControl.GBC.Inset.PAGE_START_FULL_SUB));
        this._jp.add(_rbTable, LayoutControl.GBC.gbc(0, 3, 1, 1, LayoutControl.GBC.Inset.PAGE_END_FULL_SUB));
        this._jp.add(Box.createHorizontalGlue(), LayoutControl.GBC.gbc(1, 0, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.NONE, LayoutControl.GBC.Spring.X));
        this._jp.setBorder(BorderFactory.createTitledBorder(DpWizardArb.getString("EXP_TYPE_LABEL"))); 
        this.add( new JLabel(DpWizardArb.getString("CLOUD_CONNECTION")), LayoutControl.GBC.gbc(0,0,1,1,LayoutControl.GBC.Inset.LINE_START) );
        this.add( CloudConn.getComboBox(), LayoutControl.GBC.gbc(1,0,1,1,LayoutControl.GBC.Inset.LINE_END_LABEL2CONTROL, LayoutControl.GBC.Fill.X) );
        this.add( new JLabel(DpWizardArb.getString("EXP_DDL_LABEL")), LayoutControl.GBC.gbc(0,1,1,1,LayoutControl.GBC.Inset.LINE_START) );
        this.add( _dataMeta, LayoutControl.GBC.gbc(1,1,1,1,LayoutControl.GBC.Inset.LINE_END_LABEL2CONTROL, LayoutControl.GBC.Fill.X));
        this.add( Box.createHorizontalGlue(), LayoutControl.GBC.gbc(3,0,1,1,LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.NONE, LayoutControl.GBC.Spring.X));
        this.add( _jp, LayoutControl.GBC.gbc(0,2,3,1,LayoutControl.GBC.Inset.PAGE_END_FULL, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.X));
        this.add( Box.createVerticalGlue(), LayoutControl.GBC.gbc(0,3,3,1,LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.NONE, LayoutControl.GBC.Spring.Y));
    
    }

    /**
     * Compares the selected name with "KEY_CNAME" in the model. Example: stored "A", selected "B"
     * → the model is wiped and the setup task runs; stored null, selected "A" → no wipe, task
     * runs; stored "A", selected "A" → only the property is rewritten and the method returns. An
     * empty or null selection is ignored.
     */
    public void connectionChanged( ActionEvent p1 ) {
        String currentConnectionName = _connSelector.getCurrentConnectionName();
        if ( currentConnectionName == null || currentConnectionName.equals("") ) {
          return;
        }
        String oldConnName = (String) _listModel.getPropertyValue("KEY_CNAME");
        if ( oldConnName != null && !oldConnName.equals(currentConnectionName) ) {
          // A different connection invalidates objects picked earlier, so a fresh model replaces
          // the old one in the context before the new name is stored on it.
          wipeListModel();
        }
        boolean change = false;
        if ( oldConnName == null || !oldConnName.equals(currentConnectionName) ) {
          change = true;
        }
        _listModel.setProperty("KEY_CNAME", currentConnectionName);
        if ( change == false ) {
          return;
        }
        // doWork hands back a TraversalException as its result instead of throwing it, so
        // taskFinished can show the setup error in a dialog; a null result means the setup
        // succeeded.
        DatabaseQueryTask task = new DatabaseQueryTask<TraversalException> ( DpWizardArb.getString("EXP_CALCULATE"),IRaptorTaskRunMode.MODAL,false,false ) {
              public void canProceedTask() throws ExecutionException {
              this.checkCanProceed();
            }
              protected TraversalException doWork() throws TaskException {
              TraversalException ret = null;
              try {
                DpWizCommon.setupConnection(_listModel, true);
              } catch ( TraversalException e1 ) {
                ret = e1;
              }
              return ret;
            }
              public String getQuery() {
              return DpWizardArb.getString("EXP_GET_DATABASE_SETTINGS");
            }
              public String getConnectionName() {
              return (String) _listModel.getPropertyValue("KEY_CNAME");
            }
            };
        // Each callback defers its work with invokeLater, because Swing components and dialogs
        // must be touched on the event dispatch thread.
        RaptorTaskAdapter b =
          new RaptorTaskAdapter() {
              public void taskFinished( RaptorTaskEvent p1 ) {
                SwingUtilities.invokeLater(new Runnable(){
                      public void run() {
                        TraversalException e = null;
                        Map initial = null;
                        String ED = null;
                        try {
                          // Interruption or an execution failure while reading the result is
                          // turned into a TraversalException, so every error reaches the dialog
                          // through the same path.
                          e = (TraversalException) task.getResult();
                        } catch ( InterruptedException e1 ) {
                          String cause = DpWizardArb.getString("IMP_EXCEPTION_OCCURRED");
                          e =
                                  new TraversalException(DpWizardArb.format("IMP_EXCEPTION", e1.getLocalizedMessage()), cause);
                        } catch ( ExecutionException e1 ) {
                          String cause = DpWizardArb.getString("IMP_EXCEPTION_OCCURRED");
                          e =
                                  new TraversalException(DpWizardArb.format("IMP_EXCEPTION", e1.getLocalizedMessage()), cause);
                        }
                        // On success the radio states are recalculated and the buttons get the
                        // same enable flags onEntry sets; any exception from this step is
                        // swallowed.
                        if ( e != null ) {
                          e.showMessageDialog(DpExpWizDetails.this);
                        } else {
                          try {
                            connectionChangedUI();
                            _dataContext.getWizardCallbacks().wizardEnableButtons(false,true,false);
                          } catch ( Exception ee ) {
                          }
                        }
                      }
                    });
                }
              public void taskFailed( RaptorTaskEvent p1 ) {
                SwingUtilities.invokeLater(new Runnable(){
                      public void run() {
                        TraversalException e =
                          new TraversalException(DpWizardArb.getString("IMP_TASK_FAILED"), DpWizardArb.getString("IMP_TASK_FAILED"));
                        e.showMessageDialog(DpExpWizDetails.this);
                      }
                    });
                }
              public void taskCancelled( RaptorTaskEvent p1 ) {
                SwingUtilities.invokeLater(new Runnable(){
                      public void run() {
                        TraversalException e =
                          new TraversalException(DpWizardArb.getString("IMP_TASK_CANCELLED_CANCEL_WIZARD"),
                                                 DpWizardArb.getString("IMP_TASK_CANCELLED"));
                        e.showMessageDialog(DpExpWizDetails.this);
                      }
                    });
                }
            };
        // Buttons are disabled before the task is queued so the page cannot be traversed while
        // setup runs, and the listener is attached before addTask so the finish event cannot be
        // missed.
        _dataContext.getWizardCallbacks().wizardEnableButtons(false, false, false);
        task.getDescriptor().addListener(b);
        RaptorTaskManager.getInstance().addTask(task);
      }

      /**
       * Falls back to FALSE when "DP_EXP_IS_SYS" is absent. With TRUE every export type is
       * disabled; otherwise database and tablespace stay disabled, a selection on either of them
       * moves to table, and schema and table are enabled.
       */
      public void connectionChangedUI() {
        _isSYS = (Boolean) DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_IS_SYS", Boolean.FALSE);
        if ( _isSYS.equals(Boolean.TRUE) ) {
          _rbTablespace.setEnabled(false);
          _rbDatabase.setEnabled(false);
          _rbTable.setEnabled(false);
          _rbSchema.setEnabled(false);
        } else {
          _rbTablespace.setEnabled(false);
          _rbDatabase.setEnabled(false);
          if ( _rbTablespace.isSelected() || _rbDatabase.isSelected() ) {
            _rbTable.setSelected(true);
          }
          _rbTable.setEnabled(true);
          _rbSchema.setEnabled(true);
        }
      }
    /**
     * Set in onEntry; connectionChanged and wipeListModel use it to reach the wizard callbacks and
     * to replace the model.
     */
    private TraversableContext _dataContext;
      /**
       * Restores state in order: cloud connection, model with a Data Pump format, export type from
       * "DP_KEY_BRANCH" (default "DP_TABLE"), data/DDL choice, then the database connection. A
       * branch value other than the four known ones leaves every export type unselected.
       */
      public void onEntry( TraversableContext dataContext ) {
        _dataContext = dataContext;
        String CloudConnName = (String)dataContext.get("CLOUD_CONN_NAME");
        if (CloudConnName != null && !"".equals(CloudConnName))
        {
          CloudConn.getComboBox().setSelectedItem(CloudConnName);

        }
        _listModel = (ExtractListModel) DpExpWizMain.getOrInitializeContext(dataContext, "KEY_EXPORT_OBJECTS", new ExtractListModel());
        ExtractDataFormat fmt = new ExtractDataFormat(BaseDataFormat.EXPORT_WIZARD);
        fmt.setFormat(BaseDataFormat.DATAPUMP);
        fmt.isExportEnabled(true);
        _listModel.setDataFormat(fmt);
        super.onEntry(dataContext);
        _rbTable.setSelected(false);
        _rbTablespace.setSelected(false);
        _rbSchema.setSelected(false);
        _rbDatabase.setSelected(false);
        String branch = (String) DpWizCommon.getOrInitializeList(_listModel, "DP_KEY_BRANCH", "DP_TABLE");
        if ( branch.equals("DP_DATABASE") ) {
          _rbDatabase.setSelected(true);
        } else if ( branch.equals("DP_TABLESPACE") ) {
          _rbTablespace.setSelected(true);
        } else if ( branch.equals("DP_SCHEMA") ) {
          _rbSchema.setSelected(true);
        } else if ( branch.equals("DP_TABLE") ) {
          _rbTable.setSelected(true);
        }
        _storeMeta = (MetadataEnum) DpWizCommon.getOrInitializeList(_listModel, "DP_KEY_STOREMETA", MetadataEnum.BOTH);
        int index = 0;
        // There is no default case; a value outside the three constants leaves index at 0, which
        // is BOTH.
        switch ( _storeMeta ) {
        case BOTH:
          index = 0;
          break;
        case DATA:
          index = 1;
          break;
        case DDL:
          index = 2;
        }
        _dataMeta.setSelectedIndex(index);
        _connCombo = _connSelector.getJComboBox();
        String connectionName = (String) _listModel.getPropertyValue("KEY_CNAME");
        // Selecting the stored name fires connectionChanged, but because the name equals
        // "KEY_CNAME" no setup task starts.
        if ( connectionName != null ) {
          _connCombo.setSelectedItem(connectionName);
        } else {
          // The wait cursor stays up until cleanup hides it on the event thread, whatever way the
          // task ends.
          final WaitCursor wc = new WaitCursor(this);
          // Finds the connection of the "DBOBJECT" context entry and asks for its registered name
          // while holding the connection lock; if the lock is not obtained, the result stays null.
          RaptorTask<String> task = new RaptorTask<String> (DpWizardArb.getString("EXP_CONNECTING"), true, IRaptorTaskRunMode.TASKVIEWER) {
              protected String doWork() throws TaskException {
              Connection connection = null;
              String result = null;
              try {
                connection = ((DBObject) dataContext.get("DBOBJECT")).getConnection();
                if ( Connections.getInstance().lock(connection) ) {
                  try {
                    result = Connections.getInstance().getConnectionName(connection);
                  } finally {
                    // Unlocking in finally releases the lock even when the name lookup throws.
                    Connections.getInstance().unlock(connection);
                  }
                }
              } catch ( Exception e ) {
                throw new TaskException(e);
              }
              return result;
            }
            };
        RaptorTaskAdapter taskListener = new RaptorTaskAdapter() {
              public void taskCancelled( RaptorTaskEvent event ) {
                cleanup(true, null);
              }
              public void taskFailed( RaptorTaskEvent event ) {
                Throwable t = event.getThrowable();
                // Example: a DBException wrapping another DBException that wraps an SQLException
                // is reported as the SQLException; the loop stops at the first non-DBException or
                // when the cause is not an Exception.
                while ( (t instanceof DBException) && (t.getCause() instanceof Exception) ) { // unwrap nested DBExceptions
                  t = t.getCause();
                }
                ExceptionHandler.handleException((Exception) t);
                cleanup(true, null);
              }
              public void taskFinished( RaptorTaskEvent event ) {
                try {
                  // Selecting the resolved name fires connectionChanged; since the model has no
                  // "KEY_CNAME" yet, that starts the connection setup task.
                  cleanup(false, task.getResult());
                } catch ( InterruptedException e ) {
                  ExceptionHandler.handleException(e);
                } catch ( ExecutionException e ) {
                  ExceptionHandler.handleException(e);
                }
              }
              // Runs on the event thread: a failure or cancel clears the combo selection, a
              // success selects the found name; exceptions from the selection are ignored.
              private void cleanup( final boolean failure, final String connName ) {
                SwingUtilities.invokeLater(new Runnable() {
                      public void run() {
                        wc.hide();
                        try {

                          if ( failure ) {
                            _connCombo.setSelectedIndex(-1);
                          } else {

                            _connCombo.setSelectedItem(connName);
                          }

                        } catch ( Exception ignore ) {
                        }
                      }
                    });
              }
            };

          task.getDescriptor().addListener(taskListener);
          // Cursor is shown before queueing so it is visible while the connection name is being
          // resolved.
          wc.show();
          RaptorTaskManager.getInstance().addTask(task);

        }
        // Sets the buttons at once, without waiting for the background lookup.
        dataContext.getWizardCallbacks().wizardEnableButtons(false, true, false);
      }
    /**
     * Wipe list model
     */
      private void wipeListModel() {
        _listModel = new ExtractListModel();
        _dataContext.put("KEY_EXPORT_OBJECTS", _listModel);
        ExtractDataFormat fmt = new ExtractDataFormat(BaseDataFormat.EXPORT_WIZARD);
        fmt.setFormat(BaseDataFormat.DATAPUMP);
        fmt.isExportEnabled(true);
        _listModel.setDataFormat(fmt);
      }

    /**
     * Forward traversal (direction 1) fails for a SYS connection before anything is saved, and
     * fails when no connection name is selected. "KEY_CONN" must already be in the model whatever
     * the direction, otherwise traversal is refused.
     */
    public void onExit(TraversableContext context) throws TraversalException {
        _listModel = (ExtractListModel) DpExpWizMain.getOrInitializeContext(context, "KEY_EXPORT_OBJECTS", new ExtractListModel());
        // direction 1 is forward traversal
        if ( context.getDirection() == 1 && _isSYS.equals(Boolean.TRUE) ) {
          TraversalException e =
            new TraversalException(DpWizardArb.getString("EXP_SYS_WARNING"), DpWizardArb.getString("EXP_PRIV_ERROR"));
          throw e;
        }
        super.onExit(context);
        String conname = _connSelector.getCurrentConnectionName();
        if ( context.getDirection() == 1 && (conname == null || conname.trim().equals("")) ) {
          TraversalException e = new TraversalException(DpWizardArb.getString("EXP_NO_CONNECTION"));
          throw e;
        }
        Connection con = null;
        con = (Connection) _listModel.getPropertyValue("KEY_CONN");
        if ( con == null ) {
          throw new TraversalException(DpWizardArb.getString("EXP_NO_CONNECTION"));
        }
        // The cloud connection name, JDBC connection and connection name are written to both the
        // context and the model, so later pages can read them from either.
        context.put("CLOUD_CONN_NAME", CloudConn.getCurrentConnectionName());
        _listModel.setProperty("CLOUD_CONN_NAME", CloudConn.getCurrentConnectionName());
        context.put("KEY_CONN", con);
        _listModel.setProperty("KEY_CONN", con);
        context.put("KEY_CNAME", conname);
        _listModel.setProperty("KEY_CNAME", conname);

        // Starts from BOTH, so a selected index of -1 or any unmapped index is stored as BOTH.
        _storeMeta = MetadataEnum.BOTH;
        switch ( _dataMeta.getSelectedIndex() ) {
        case 0:
          _storeMeta = MetadataEnum.BOTH;
          break;
        case 1:
          _storeMeta = MetadataEnum.DATA;
          break;
        case 2:
          _storeMeta = MetadataEnum.DDL;
          break;
        default:
        }
        _listModel.setProperty("DP_KEY_STOREMETA", _storeMeta);
        // When no radio button is selected, "DP_KEY_BRANCH" keeps whatever value it had before.
        if ( _rbDatabase.isSelected() ) {
          _listModel.setProperty("DP_KEY_BRANCH", "DP_DATABASE");
        } else if ( _rbTablespace.isSelected() ) {
          _listModel.setProperty("DP_KEY_BRANCH", "DP_TABLESPACE");
        } else if ( _rbSchema.isSelected() ) {
          _listModel.setProperty("DP_KEY_BRANCH", "DP_SCHEMA");
        } else if ( _rbTable.isSelected() ) {
          _listModel.setProperty("DP_KEY_BRANCH", "DP_TABLE");
        }
        _listModel.setProperty("DP_KEY_IS_PRIVILIGED", _isPrivileged);
        context.put("KEY_EXPORT_OBJECTS", _listModel);
        // An explicit job name is kept; when it is empty, the value under "DP_EXP_GEN_NAME" is
        // used, with an empty string if that is absent too.
        String jobName = (String) DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_JNAME", "");
        if ( jobName.equals("") ) {
          jobName = (String) DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_GEN_NAME", "");
        }
        _listModel.setProperty("DP_EXP_JNAME", jobName);
        // For a schema export, "DP_SCHEMA_LIST" gets the "USERNAME" of each map in
        // "EXP_THIS_USER"; that list must be present, as setThisSchema also reads it on every
        // exit.
        if ( ((String) _listModel.getPropertyValue("DP_KEY_BRANCH")).equals("DP_SCHEMA") ) {
          List<String> tmpUsernameList = new ArrayList<String>();
          List<Map> users = (List<Map>)_listModel.getPropertyValue("EXP_THIS_USER");
          for (Map<String, Object> next : users) {
            tmpUsernameList.add((String)next.get("USERNAME")); 
          }
          _listModel.setProperty("DP_SCHEMA_LIST", tmpUsernameList);
        }
        setThisSchema(context);
    }

    /**
     * Reads the data/DDL choice stored by onExit. DDL clears the selected extract data and goes to
     * "TRANSTable"; DATA resets the include/exclude list and goes to "TRANSTableData"; BOTH goes
     * to "TRANSTable".
     */
    public Object getExitTransition() {
        if ( ((MetadataEnum) _listModel.getPropertyValue("DP_KEY_STOREMETA")).equals(MetadataEnum.DDL) ) {
          _listModel.clearSelectExtractData();
        }
        if ( ((MetadataEnum) _listModel.getPropertyValue("DP_KEY_STOREMETA")).equals(MetadataEnum.DATA) ) {
          _listModel.setProperty("DP_EXP_INCLUDE_EXCLUDE_DIR_FILE", new ArrayList<String[]>());
          return "TRANSTableData";
        }
        return "TRANSTable";
    }
        /**
         * Publishes the user names as "EXTRACT_SCHEMA_LIST" and marks "EXTRACT_LIST_UPDATED" true
         * only when the model already held schemas and compareStringList reports them different
         * from the new array; with no previous schemas it is false. The new names then replace the
         * model's schemas, so the next exit compares against them.
         */
        void setThisSchema(TraversableContext context) {
          ArrayList<String> tmpUsernameList = new ArrayList<String>();
          List<Map> users = (List<Map>)_listModel.getPropertyValue("EXP_THIS_USER");
          for (Map<String, Object> next : users) {
            tmpUsernameList.add((String)next.get("USERNAME")); 
          }
          String[] s = new String[tmpUsernameList.size()];
          tmpUsernameList.toArray(s);
          context.put("EXTRACT_SCHEMA_LIST",tmpUsernameList);
          if (_listModel.getSchemas() != null) {
            if (DpWizCommon.compareStringList(_listModel.getSchemas(), s)) {
              context.put("EXTRACT_LIST_UPDATED", false);
            } else {
              context.put("EXTRACT_LIST_UPDATED", true);
            }
          } else {
            context.put("EXTRACT_LIST_UPDATED", false); 
          }
          context.put("EXTRACT_SCHEMA_LIST",tmpUsernameList);
          _listModel.setSchemas(s);
      }
}
