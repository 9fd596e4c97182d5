/*
 * Builds and drives the export wizard page for Data Pump options: worker thread count, size
 * estimate method, an optional log directory and file, and a flashback sub-pane. Every value is
 * read from and written back to the shared ExtractListModel passed in the traversal context under
 * "KEY_EXPORT_OBJECTS". onEntry loads the widgets from the model, and onExit validates them and
 * stores them back. The Calculate button stores the current options first. It then runs two
 * background tasks in sequence: one builds the estimate PL/SQL from the model, and the next runs
 * it, polls the resulting Data Pump job, and writes the byte total into a status label.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

/**
 * Wizard page that also acts as the listener for its own Calculate button; actionPerformed is
 * reached only through that button.
 */
public class DpExpWizOptions extends DefaultTraversablePanel implements ActionListener {
  public DpExpWizOptions() {
    buildUI();
  }

  /**
   * Shared wizard model; null until the first onEntry, so actionPerformed and storePanelOptions
   * depend on onEntry having run.
   */
  private ExtractListModel _listModel = null;
  private static final long serialVersionUID = 1L;
  private JComboBox        _directoriesCombo = null;
  /**
   * Enables logging; its item listener and onEntry both toggle the log directory, log file and log
   * label together.
   */
  private JCheckBox _cb=null;
  /**
   * Status label for the size estimate or for an error text; its text is saved under
   * DP_BLOCKS_STATISTICS_RESULT, so a later onEntry shows it again.
   */
  private JLabel _jl=null;
  /**
   * Field initializers like this run before the constructor body, so buildUI can rely on these
   * widgets already existing.
   */
  private JTextField _threadNumber=new JTextField(5);
  private JTextField _logFile=new JTextField(15);
  private JLabel _logLabel=new JLabel(DpWizardArb.getString("EXP_LOG_FILE"));
  /**
   * Index 0 is the blocks method and index 1 the statistics method; storePanelOptions turns index
   * 0 into DP_EXP_BLOCKS true.
   */
  private JComboBox _blocksOrStatistics=new JComboBox(new Object []{DpWizardArb.getString("EXP_BLOCKS"),DpWizardArb.getString("EXP_STATISTICS")});
  /**
   * Created in buildUI and handed the same context on entry and exit as this page.
   */
  private FlashbackPane _flashbackPane = null;
  private JPanel _jpOpt = null;
  //button to go to summary
   protected final JCheckBox _cbGoToSummary=new JCheckBox();
  /**
   * Read only in buildUI during construction, so the summary checkbox is added only if this is
   * true at that point.
   */
  private boolean _isShowGoToSummary= false;
  
  /**
   * Lays out a two-row grid: the options panel at the top and the flashback pane 20 pixels below
   * it. Glue components in column 1 and row 4 take the spare space, which keeps both panes pinned
   * to the top-left.
   */
  private void buildUI() {
    setLayout(new GridBagLayout());
     _jpOpt = new JPanel();
     _jpOpt.setLayout(new GridBagLayout());
     _flashbackPane = new FlashbackPane();
     add(_jpOpt ,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
     add(_flashbackPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 0, 0, 0), 0, 0));



     JPanel jp=new JPanel();
     jp.setLayout(new GridBagLayout());
     // The thread label spans columns 0–1, so the thread field sits in column 2, in line with the
     // Calculate button on the next row.
     _jpOpt.add(new JLabel(DpWizardArb.getString("EXP_THREAD_LABEL")),new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
     _jpOpt.add(_threadNumber,new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
     _jpOpt.add(new JLabel(DpWizardArb.getString("EXP_ESTIMATE")),new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
     
     _jpOpt.add(_blocksOrStatistics,new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));     
     JButton button = new JButton(DpWizardArb.getString("EXP_CALCULATE"));

     button.addActionListener(this);
     _jpOpt.add(button       ,new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
     
     // The minimum width keeps the status label from collapsing to nothing while its text is
     // empty.
     _jl=new JLabel();
     _jl.setMinimumSize(new Dimension(100,15));
     _jpOpt.add(_jl       ,new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
     _jpOpt.add(Box.createHorizontalGlue(),new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));


     // Starts empty; onEntry fills it from the model's DP_EXP_DIRECTORIES list.
     _directoriesCombo = new JComboBox(new String []{});
     addLabelandText(jp,0,_logLabel, _directoriesCombo);


     JPanel panel=new JPanel(new GridBagLayout());
     panel.add(jp,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

     _cb=new JCheckBox(DpWizardArb.getString("EXP_ENABLE_LOGGING"));
     // The logging checkbox serves as the title of the pane around the directory and file row.
     TitledPane pane=new TitledPane(_cb,panel);
     JPanel cpane=new JPanel();
     cpane.setLayout(new BorderLayout());
     cpane.add(pane,BorderLayout.CENTER );


     // Placed in column 3 of the same row where addLabelandText put the label (column 0) and the
     // combo (column 1); the extra 3 pixels of internal padding make the field slightly taller.
     jp.add(_logFile,new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 3));

     // Row 3 is used, with no row 2, so the logging pane sits below the estimate row with a
     // 20-pixel gap above it.
     _jpOpt.add(cpane,new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(20, 5, 0, 0), 0, 0));
     
     
     add(Box.createHorizontalGlue(), new GridBagConstraints(1, 0, 1, 1, 10.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
     add(Box.createVerticalGlue(), new GridBagConstraints(0, 4, 1, 1, 0.0, 10.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

     // Keeps the directory combo, log file field and log label enabled only while logging is
     // checked; onEntry repeats the same logic because setSelected there may not fire an event if
     // the state is unchanged.
     _cb.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
              if ( e.getStateChange() == ItemEvent.SELECTED) {
                _logFile.setEnabled(true) ;
                JComboBox cb = getDirectoriesCombo();
                if(cb!=null){
                  cb.setEnabled(true);
                }
                _logLabel.setEnabled(true);
              }  else {
                _logFile.setEnabled(false);
                JComboBox cb = getDirectoriesCombo();  
                if(cb!=null){
                  cb.setEnabled(false);
                }
                _logLabel.setEnabled(false);
              }
            }
          });
    if(_isShowGoToSummary){
    ResourceUtils.resButton(_cbGoToSummary, StringUtils.stripMnemonic(UiResources.getString("GOTO_SUMMARY")));
    add(_cbGoToSummary, new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }
  }
  
  /**
   * Adds a label in column 0 and its field in column 1 of row i, both with 5-pixel insets.
   */
  private void addLabelandText(JPanel jp,int i, JLabel txtLabel, JComponent field){
    jp.add(txtLabel,   new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    jp.add(field, new GridBagConstraints(1, i, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
  }


  /**
   * Loads every widget from the model whenever the page is shown, passing each value's default to
   * DpWizCommon.getOrInitializeList. It then enters the flashback pane, clears the summary
   * shortcut and enables the wizard buttons. It must run before the Calculate button is used,
   * because it sets _listModel.
   */
  @SuppressWarnings("unchecked")
  public void onEntry(TraversableContext tctx) {
    _listModel = (ExtractListModel)tctx.get("KEY_EXPORT_OBJECTS");
    _threadNumber.setText((String)DpWizCommon.getOrInitializeList(_listModel,"DP_EXP_THREAD_NUMBER","1"));
    
    // DP_EXP_BLOCKS defaults to TRUE, which selects index 0; any other stored value selects index
    // 1.
    if(Boolean.valueOf(DpWizCommon.getOrInitializeList(_listModel,"DP_EXP_BLOCKS",Boolean.TRUE).equals(Boolean.TRUE))) {
      
      _blocksOrStatistics.setSelectedIndex(0);
    } else {
      _blocksOrStatistics.setSelectedIndex(1);
    }
    
    // With nothing stored, the label shows the "not calculated" text until an estimate runs.
    _jl.setText((String)DpWizCommon.getOrInitializeList(_listModel,"DP_BLOCKS_STATISTICS_RESULT",DpWizardArb.getString("EXP_NOT_CALCULATED")));
    if(Boolean.valueOf(DpWizCommon.getOrInitializeList(_listModel,"DP_EXP_BLOCKS",Boolean.TRUE).equals(Boolean.TRUE))) {      
      _blocksOrStatistics.setSelectedIndex(0);
    } else {
      _blocksOrStatistics.setSelectedIndex(1);
    }
    
    // The combo is rebuilt from scratch each time, so entries from an earlier visit do not pile
    // up.
    String[] dirs=getDirectories(tctx);
    _directoriesCombo.removeAllItems();
    for (String dir: dirs) {
      _directoriesCombo.addItem(dir);
    }
    _directoriesCombo.setVisible(true);
    boolean exists=false;
    // The stored log directory, which defaults to DATA_PUMP_DIR, is selected only if it is one of
    // the listed directories. Otherwise the first directory is used; for example, with dirs {A,B}
    // and a stored value C, A is selected. With an empty list nothing is selected.
    String logDir=(String)DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_LOGDIR",(String)"DATA_PUMP_DIR");
    for (String dir: dirs) {
      if(dir.equals(logDir)) {
        _directoriesCombo.setSelectedItem(logDir);
        exists=true;
        break;
      }
    }
    if(!exists && dirs.length>0) {
      _directoriesCombo.setSelectedItem(dirs[0]);
    }

    _logFile.setText((String)DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_LOGFILE", (String)"EXPDAT.LOG"));

    // Logging defaults to enabled when the model has no DP_EXP_LOG_ENABLED value.
    _cb.setSelected(((Boolean)DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_LOG_ENABLED", Boolean.valueOf(true))).equals(Boolean.TRUE));
    
    if(_cb.isSelected()) {
      _logFile.setEnabled(true) ;
      getDirectoriesCombo().setEnabled(true);
      _logLabel.setEnabled(true);
    } else {
      _logFile.setEnabled(false);
      getDirectoriesCombo().setEnabled(false);
      _logLabel.setEnabled(false);
    }
    // The flashback pane enters after this page's own fields are loaded, and validate() then lays
    // out the rebuilt combo.
    super.onEntry(tctx);
    _flashbackPane.onEntry(tctx);
    validate();
    //always unselected
    _cbGoToSummary.setSelected(false);
    tctx.getWizardCallbacks().wizardEnableButtons(true, true, false);
  }
  /**
   * Calculate handler. It stores the current options without a context, so only the thread-count
   * check applies. An invalid count shows the exception message, looked up as a resource key, in
   * the status label and stops. Otherwise it queues a modal task that builds the estimate PL/SQL.
   * When that finishes, a second task runs the estimate and shows the result in the label.
   */
  @Override
  public void actionPerformed(ActionEvent arg0)       {
    Long id = Long.valueOf(0);
    Long sqlSize = Long.valueOf(0);
    Long ii = Long.valueOf(0);

    // With a null context, storePanelOptions skips the directory and file checks but still rejects
    // a thread count that is not a non-negative integer.
    try {
    storePanelOptions(null);
    }catch (TraversalException e) {
      String key=e.getMessage();
      String text=DpWizardArb.getString(key);
      _jl.setText(text);
      return;
    }

    // Final copies let the anonymous task classes below use the connection and its name.
    final Connection conn = (Connection)_listModel.getPropertyValue("KEY_CONN");
     final String connectionName = (String)_listModel.getPropertyValue("KEY_CNAME");
     String result="";
     // First task: under the connection lock it asks DpExpWizSummary for the estimate PL/SQL built
     // from the model. If the lock is not obtained, it returns null without building anything.
     DatabaseQueryTask task =    new DatabaseQueryTask<String>(DpWizardArb.getString("EXP_CALCULATE"),IRaptorTaskRunMode.MODAL,false,false) {
       @Override
       protected String doWork() throws TaskException {
         String estimate=null;
         // The connection is released in finally, so a failure while building the PL/SQL does not
         // leave it locked.
         boolean lockInfo = Connections.getInstance().lock(conn);
         if (lockInfo) {
           try {
               estimate = DpExpWizSummary.getEstimatePLSQL(_listModel);
             } catch (Exception e) {
               throw new TaskException(e);
           }finally {
             Connections.getInstance().unlock(conn);
         }
         }
         return estimate;
       }

       public String getQuery() {
           return DpWizardArb.getString("EXP_CALCULATE");
       }
       @Override
       public boolean cancel() {
         return true;
       }

       public String getConnectionName() {
           return connectionName;
       }
     };
      // Each callback moves to the Swing event thread with invokeLater before touching the status
      // label.
      RaptorTaskAdapter listener = new RaptorTaskAdapter() {
       @Override
       public void taskFinished(final RaptorTaskEvent taskevent) {
         SwingUtilities.invokeLater(new Runnable() {
           @Override
           public void run() {
             final Connection conn = (Connection)_listModel.getPropertyValue("KEY_CONN");
             final String connectionName = (String)_listModel.getPropertyValue("KEY_CNAME");
             String cc=(String)_listModel.getPropertyValue("EXP_GEN_ESTIMATE_NAME");
             String result="";
            try {
              // The first task's result is the PL/SQL text that the second task prepares and runs.
              String estimate=(String)task.getResult();
               

              // Second task: runs the estimate PL/SQL to get a job handle, then blocks in a PL/SQL
              // loop until that job ends, and formats the reported total bytes. Its statements are
              // fields so that cancel() can reach the one currently running.
              DatabaseQueryTask task1 =    new DatabaseQueryTask<String>(DpWizardArb.getString("EXP_CALCULATE"),IRaptorTaskRunMode.MODAL,false,true) {

                CallableStatement call=null;
                CallableStatement callInit=null;
                @Override
                protected String doWork() throws TaskException {
                  String result="";
                  boolean error=false;
                  Long id = null;
                  Long sqlSize = Long.valueOf(0);

                  // If the lock is not obtained, nothing runs and the empty result string leaves
                  // the label blank.
                  boolean lockInfo = Connections.getInstance().lock(conn);
                  if (lockInfo) {
                    try {
                      // The estimate PL/SQL must have a numeric OUT bind at position 1; its value
                      // is read as the Data Pump job handle.
                      callInit=conn.prepareCall(estimate);
                      callInit.registerOutParameter(1,java.sql.Types.NUMERIC);
                      callInit.execute();
                      id=callInit.getLong(1);

                      // Calls dbms_datapump.get_status with a timeout of -1 until the job state is
                      // COMPLETED, STOPPED or NOT RUNNING. Only a COMPLETED job fills binds 2–4
                      // with total bytes, bytes processed and percent done. Errors from the final
                      // detach for an invalid handle, success-with-info or a missing job are
                      // ignored.
                      call=conn.prepareCall("Declare\n"+
                          "      jobState  user_datapump_jobs.state%TYPE := 'INITIAL';\n"+
                          "      sts ku$_Status;\n"+
                          "      h1 number:=:1;\n"+
                          "      js ku$_JobStatus;\n"+
                      "begin\n"+
                          "         while (jobState!='COMPLETED') AND (jobState != 'STOPPED') AND (jobState != 'NOT RUNNING')\n"+
                          "         LOOP\n"+
                          "         dbms_datapump.get_status(h1,\n"+
                          "         dbms_datapump.ku$_status_job_error +\n"+
                          "         dbms_datapump.ku$_status_job_status +\n"+
                          "         dbms_datapump.ku$_status_wip,-1,jobState,sts);\n"+
                          "         END LOOP;\n"+
                          "         js := sts.job_status;\n"+
                          "         if (upper(js.state)='COMPLETED')\n"+
                          "         then \n"+
                          "         :2:=js.total_bytes;\n"+
                          "         :3:=js.bytes_processed;\n"+
                          "         :4:=js.percent_done;\n"+
                          "         end if;\n"+
                      "         --do not flag detatch error \n"+
                          "         BEGIN\n"+
                          "             dbms_datapump.detach(handle => h1); \n"+
                          "         EXCEPTION\n"+
                          "             when dbms_datapump.INVALID_HANDLE then null;\n"+
                          "             when dbms_datapump.SUCCESS_WITH_INFO then null;\n"+
                          "             when dbms_datapump.NO_SUCH_JOB then null;\n"+
                          "         END;\n"+
                      " end;");


                      // Only bind 2, the total bytes, is read afterwards; binds 3 and 4 are
                      // registered but not used.
                      call.registerOutParameter(2,java.sql.Types.NUMERIC);
                      call.registerOutParameter(3,java.sql.Types.NUMERIC);
                      call.registerOutParameter(4,java.sql.Types.NUMERIC);
                      checkCanProceed();
                      call.setLong(1,id);
                      call.execute();
                      sqlSize=call.getLong(2);
                      // Converts bytes to kilobytes with integer division, for example 52,428,800
                      // bytes gives 51,200 K.
                      sqlSize/=1024;
                      // getLong returns 0 for SQL NULL, so wasNull is what tells a job that did
                      // not complete apart from a real zero size; it is read before the statement
                      // is closed.
                      boolean wasNull=call.wasNull();
                      try {
                        if(call!=null) {
                          call.close();call=null;
                        }

                      } catch(SQLException e) {
                      }
                      if(wasNull) {
                        sqlSize=null;
                        result=result+DpWizardArb.getString("EXP_ESTIMATION_FAILED");

                      }
                      else
                      if(sqlSize>10000) {

                        // Values above 10,000 K are shown in megabytes: 51,200 K becomes 50M. A
                        // value such as 5,000 K stays as 5000K.
                        result=result+(sqlSize/1024)+"M"+DpWizardArb.getString("EXP_BYTES");
                      } else {
                        result=result+sqlSize+"K"+DpWizardArb.getString("EXP_BYTES");
                      }
                    } catch(SQLException e) {
                      // An SQLException whose message starts with ORA-01013 is not logged but sets
                      // error, so the finally block stops the job. Every other SQLException is
                      // logged as a warning. In both cases the label shows the failure text.
                      if(!e.getMessage().startsWith("ORA-01013:")) {
                        Logger.getLogger(DpExpWizOptions.class.getClass().getName()).log(Level.WARNING,e.getLocalizedMessage());
                      } else {
                        error=true;
                      }
                      result=DpWizardArb.getString("EXP_ESTIMATION_FAILED");
                    } catch (ExecutionException e) {
                      error=true;
                    } catch (Exception e) {
                      throw new TaskException(e);
                  }finally {
                      try {
                        // Stopping the job comes before the statements are closed and the
                        // connection is unlocked, so it runs on the still-locked connection.
                        if(error) {
                          stopDataPump(id);
                        }
                        if(callInit!=null) {
                          try {
                            callInit.close();callInit=null;
                          } catch(SQLException e) {
                          }
                        }
                        if(call!=null) {
                          try {
                            call.close();call=null;
                          } catch(SQLException e) {
                          }
                        }
                    }finally {
                      Connections.getInstance().unlock(conn);
                  }
                  }
                  }
                  return result;
                }

                public String getQuery() {
                    return DpWizardArb.getString("EXP_CALCULATE");
                }

                // Cancels the polling statement if one is open, so the blocking PL/SQL returns an
                // SQLException that the catch above handles. If there is none, it logs a failure
                // message. It reports true either way.
                @Override
                public boolean cancel() {
                  boolean ok=false;
                  if(call!=null) {
                    try {
                      call.cancel();
                      ok=true;
                    } catch (Exception e) {
                        Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getLocalizedMessage());
                    }
                  }
                  else {
                      Logger.getLogger(getClass().getName()).log(Level.SEVERE, DpWizardArb.getString("EXP_ESTIMATE_CANCEL_FAILED"));
                  }
                  return true;
                }

                public String getConnectionName() {
                    return connectionName;
                }

                // Sends dbms_datapump.stop_job for the given handle on the shared connection,
                // logging any failure rather than throwing, and always closes its own statement.
                private void stopDataPump(long jobHandle){

                  CallableStatement call=null;
                  try {
                      call=conn.prepareCall("Declare\n"+
                          "    h1 number:=:1;\n"+
                          "begin\n"+
                          "       dbms_datapump.stop_job( h1,1,0,0);\n"+
                      "End;");
                      call.setLong(1,jobHandle);
                      call.execute();
                  } catch (Exception e) {
                    Logger.getLogger(DpExpWizOptions.class.getClass().getName()).log(Level.SEVERE,e.getLocalizedMessage());
                } finally {
                    if(call!=null)
                    {
                      try {
                        call.close();
                    } catch (SQLException e) {
                    }
                     }
                }
                }
              };


              // Shows the second task's outcome: the formatted size or failure text on success,
              // the failure text on failure, and the cancelled text on cancel.
              RaptorTaskAdapter listener = new RaptorTaskAdapter() {
                @Override
                public void taskFinished(RaptorTaskEvent taskevent) {
                  SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        String result = null;
                      try {
                        // InterruptedException or ExecutionException from getResult replaces the
                        // result with the failure text.
                        result = (String)task1.getResult();
                      } catch (InterruptedException e) {
                        // final result is not available
                        result=DpWizardArb.getString("EXP_ESTIMATION_FAILED");

                      } catch (ExecutionException e) {
                        // final result is not available
                        result=DpWizardArb.getString("EXP_ESTIMATION_FAILED");
                    }
                      try {
                        _jl.setText(result);
                    } catch(Exception e) {
                      }

                 }
                });
               }

                  @Override
                public void taskFailed(RaptorTaskEvent taskevent) {
                    SwingUtilities.invokeLater(new Runnable() {
                      @Override
                      public void run() {
                          String result=DpWizardArb.getString("EXP_ESTIMATION_FAILED");
                           try {
                             _jl.setText(result);
                          } catch (Exception e) {
                          }


                   }
                  });

                }


                  @Override
                  public void taskCancelled(RaptorTaskEvent taskevent) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {

                            String result=DpWizardArb.getString("CANCELLED");

                             try {
                               _jl.setText(result);
                            } catch(Exception e) {
                              }

                     }
                    });
                }
              };
              // The listener is attached before the task is queued, so no finish event can be
              // missed.
              task1.getDescriptor().addListener(listener);
              RaptorTaskManager.getInstance().addTask(task1);

            } catch (InterruptedException e) {
              // If the first task's result cannot be read, no estimate is run and the label shows
              // the failure text.
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    String result=DpWizardArb.getString("EXP_ESTIMATION_FAILED");
                     try {
                       _jl.setText(result);
                    } catch(Exception e) {
                      }

               }
              });
           } catch (ExecutionException e) {
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    String result=DpWizardArb.getString("EXP_ESTIMATION_FAILED");
                     try {
                       _jl.setText(result);
                    } catch(Exception e) {
                      }

               }
              });

           }

           }
         });

      }
         // A failure of the first task, including a TaskException from building the PL/SQL, shows
         // the failure text.
         @Override
         public void taskFailed(RaptorTaskEvent taskevent) {
             SwingUtilities.invokeLater(new Runnable() {
               @Override
               public void run() {
                   String result=DpWizardArb.getString("EXP_ESTIMATION_FAILED");

                    try {
                      _jl.setText(result);
                   } catch(Exception e) {
                     }

            }
           });

         }


           @Override
           public void taskCancelled(RaptorTaskEvent taskevent) {
             SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {

                    String result=DpWizardArb.getString("CANCELLED");

                     try {
                       _jl.setText(result);
                    } catch(Exception e) {
                      }

             }
            });
         }
       };
       // Starts the chain; everything after this runs through the listener callbacks above.
       task.getDescriptor().addListener(listener);
       RaptorTaskManager.getInstance().addTask(task);
  }

  /**
   * Used by the logging listener and onEntry, which check it for null before enabling or disabling
   * the combo.
   */
  private JComboBox getDirectoriesCombo() {
    return _directoriesCombo;
  }

  /**
   * Reads the directory list stored under DP_EXP_DIRECTORIES, defaulting to an empty array, and
   * caches it in _gotDirectories; the context argument is not used.
   */
  @SuppressWarnings("unchecked")

  public String []getDirectories(TraversableContext tctx) {
    _gotDirectories = (String [])DpWizCommon.getOrInitializeList(_listModel,"DP_EXP_DIRECTORIES", new String []{});
    return _gotDirectories;

  }
  private String [] _gotDirectories=null;

  /**
   * Copies the widget values into the model, throwing TraversalException to block the move.
   * Logging checks apply only with a non-null context and direction 1: a selected directory and a
   * non-empty log file are required. The thread count must parse to 0 or more unless a context
   * with another direction is given.
   */
  @SuppressWarnings("unchecked")

  private void storePanelOptions(TraversableContext tctx)  throws TraversalException      {
    String selectedDir=null;
    // With logging off, or from the Calculate button (null context), selectedDir stays null, so
    // DP_EXP_LOGDIR below keeps its earlier value.
    if ((_cb.isSelected()) && (tctx!=null))       {
    if(_directoriesCombo != null && _directoriesCombo.getSelectedItem() != null) {
      selectedDir = _directoriesCombo.getSelectedItem().toString();
    }
    if((tctx == null) || (tctx.getDirection() == 1)) {
        if(selectedDir == null) {
          throw new TraversalException(DpWizardArb.getString("EXP_DIRECTORY_TEXT"),DpWizardArb.getString("EXP_DIRECTORY_TITLE"));
        }
        if(_logFile.getText().equals(""))
          throw new TraversalException(DpWizardArb.getString("EXP_FILE_TEXT"),DpWizardArb.getString("EXP_FILE_TITLE"));
      }
    }
    // Non-numeric text becomes -1. For example "abc" fails with direction 1 or with a null
    // context, but is still stored when the direction is anything else.
    String result=_threadNumber.getText();
    int res=-1;
    try {
      res=Integer.parseInt(result);
    }catch(NumberFormatException e) {
      res=-1;
    }
      if(((tctx != null) && (tctx.getDirection()!=1)) || (res>=0) )
      {
        if (_cb.isSelected()) {
          _listModel.setProperty("DP_EXP_LOG_ENABLED", Boolean.TRUE);
          
        } else {
          _listModel.setProperty("DP_EXP_LOG_ENABLED", Boolean.FALSE);
        }
        _listModel.setProperty("DP_EXP_THREAD_NUMBER", _threadNumber.getText());
        if(selectedDir != null) {
          _listModel.setProperty("DP_EXP_LOGDIR", selectedDir);
        }
        _listModel.setProperty("DP_EXP_LOGFILE", _logFile.getText());
        // Index 0 of the estimate combo is stored as blocks true; anything else is stored as
        // false.
        Boolean blocks=Boolean.valueOf(false);
        if(_blocksOrStatistics.getSelectedIndex()==0) {
          blocks=Boolean.valueOf(true);
        }
        _listModel.setProperty("DP_EXP_BLOCKS", blocks);
        // Saves the label text so the last estimate or message shows again on re-entry.
        _listModel.setProperty("DP_BLOCKS_STATISTICS_RESULT",  _jl.getText());
      } else {
        
        throw new TraversalException(DpWizardArb.getString("EXP_THREAD_TEXT"),DpWizardArb.getString("EXP_THREAD_LABEL"));
      }
  }

  /**
   * The superclass exits first. If storePanelOptions throws, the flashback pane's onExit is
   * skipped and the page stays put.
   */
  public void onExit(TraversableContext tctx) throws TraversalException {
    super.onExit(tctx);
    storePanelOptions(tctx);
    _flashbackPane.onExit(tctx);
  }

  /**
   * Goes to the "Fin" transition when the summary shortcut is checked, otherwise to
   * "TRANSFileOptions".
   */
  @Override
  public Object getExitTransition() {
          if(_cbGoToSummary.isSelected()){
              return "Fin";
          }else{
            return "TRANSFileOptions";
          }
      }



}
