/*
 * Wizard page that collects Data Pump export options: thread count, estimate method (blocks or
 * statistics), whether to log, the log directory and log file, plus a nested flashback pane.
 * onEntry loads each value from the ExtractListModel held in the context under
 * "KEY_EXPORT_OBJECTS", and onExit validates the controls and writes them back through
 * storePanelOptions. The Calculate button saves the options, then chains two modal background
 * tasks: the first builds the estimate PL/SQL, and the second runs it, waits for the Data Pump job
 * and shows the size in the result label. _listModel is set only by onEntry, so onEntry must run
 * before the button or onExit is used.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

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
import java.sql.Types;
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
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizardArb;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

/**
 * Listens to its own Calculate button; the panel is the ActionListener registered in buildUI.
 */
public class DpExpWizOptions extends DefaultTraversablePanel implements ActionListener {
	/**
	 * Holds the array last returned by getDirectories.
	 */
	private String[] _gotDirectories = null;
	/**
	 * Shared option store for the whole wizard; every read and write of the page's values goes
	 * through it.
	 */
	private ExtractListModel _listModel = null;
	private static final long serialVersionUID = 1L;
	private JComboBox _directoriesCombo = null;
	private JCheckBox _cb = null;
	/**
	 * Shows the estimate, an error or a cancel message; its text is also saved under
	 * "DP_BLOCKS_STATISTICS_RESULT" so it reappears on re-entry.
	 */
	private JLabel _jl = null;
	/**
	 * Free text; storePanelOptions parses it and rejects non-numbers and negative values when
	 * moving forward.
	 */
	private JTextField _threadNumber = new JTextField(5);
	private JTextField _logFile = new JTextField(35);
	private JLabel _logLabel = new JLabel(DpWizardArb.getString("CLOUD_LOG_DIR"));
	private JLabel _logFileLabel = new JLabel(DpWizardArb.getString("EXP_LOG_FILE"));
	/**
	 * Index 0 means blocks and index 1 means statistics; the choice is stored as the Boolean
	 * "DP_EXP_BLOCKS".
	 */
	private JComboBox _blocksOrStatistics = new JComboBox(new Object[] { DpWizardArb.getString("EXP_BLOCKS"),
			DpWizardArb.getString("EXP_STATISTICS") });
	private FlashbackPane _flashbackPane = null;
	private JPanel _jpOpt = null;
	protected final JCheckBox _cbGoToSummary = new JCheckBox();
	/**
	 * Read only once, inside buildUI during construction, to decide whether the go-to-summary
	 * check box is added.
	 */
	private boolean _isShowGoToSummary =false; 

	
	public DpExpWizOptions() {
		super();
		buildUI();
	}

	/**
	 * Lays out _jpOpt at row 0 and the flashback pane at row 1. Glue in column 1 and row 4 takes
	 * the extra space, which keeps the content in the top-left corner.
	 */
	private void buildUI() {
		// General Wizard Panel
		setLayout(new GridBagLayout());
		// Option Panel
		_jpOpt = new JPanel();
		_jpOpt.setLayout(new GridBagLayout());
		//flash back 
		_flashbackPane = new FlashbackPane();
		this.add(_jpOpt, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));		
		this.add(_flashbackPane, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(20, 0, 0, 0), 0, 0));
		// first row in OPtions Panel
		JPanel logDirectryPanel = new JPanel();
		logDirectryPanel.setLayout(new GridBagLayout());
		// The thread label spans columns 0–1 so the thread field lines up in column 2, above the
		// Calculate button.
		_jpOpt.add(new JLabel(DpWizardArb.getString("EXP_THREAD_LABEL")),
				new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));
		_jpOpt.add(_threadNumber, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		// second row: estimate
		_jpOpt.add(new JLabel(DpWizardArb.getString("EXP_ESTIMATE")),
				new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));
		
		// Row 1 holds the estimate label, the method combo, the Calculate button and the result
		// label in columns 0 to 3.
		_jpOpt.add(_blocksOrStatistics, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));		
		JButton calculateButton = new JButton(DpWizardArb.getString("EXP_CALCULATE"));
		calculateButton.addActionListener(this);		
		_jpOpt.add(calculateButton,
				new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		_jl = new JLabel();
		// Keeps the result label from collapsing to zero width while its text is empty.
		_jl.setMinimumSize(new Dimension(100, 15));
		_jpOpt.add(_jl, new GridBagConstraints(3, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

		// Glue with weightx 1.0 in column 3 absorbs the spare width, so the other columns keep
		// their preferred sizes.
		_jpOpt.add(Box.createHorizontalGlue(), new GridBagConstraints(3, 0, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// logging section

		_directoriesCombo = new JComboBox(new String[0]);
		// The directory row goes at row 0 of the log sub-panel; the log file row is added at row 1
		// further down, and both rows land in the same panel regardless of that order.
		addLabelandText(logDirectryPanel, 0, _logLabel, _directoriesCombo);
		// check box titled pane

		JPanel logPanel = new JPanel(new GridBagLayout());
		logPanel.add(logDirectryPanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		_cb = new JCheckBox(DpWizardArb.getString("EXP_ENABLE_LOGGING"));
		// The logging check box becomes the title of the titled pane that wraps the log directory
		// and file rows.
		TitledPane tpLog = new TitledPane(_cb, logPanel);
		JPanel container = new JPanel();
		container.setLayout(new BorderLayout());
		container.add(tpLog,BorderLayout.CENTER);
		// add line with LogFile
		addLabelandText(logDirectryPanel,1, _logFileLabel, _logFile);
		_jpOpt.add(container, new GridBagConstraints(0, 3, 4, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(20, 5, 0, 0), 0, 0));

		// Filler section
		this.add(Box.createHorizontalGlue(), new GridBagConstraints(1, 0, 1, 1, 10, 0.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(Box.createVerticalGlue(), new GridBagConstraints(0, 4, 1, 1, 0.0D, 10.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Keeps the log file field, the directory combo and the directory label enabled exactly
		// when logging is checked.
		_cb.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					_logFile.setEnabled(true);
					JComboBox jc = getDirectoriesCombo();
					if (jc != null) {
						jc.setEnabled(true);
					}
					_logLabel.setEnabled(true);
				} else {
					_logFile.setEnabled(false);
					JComboBox jc = getDirectoriesCombo();
					if (jc != null) {
						jc.setEnabled(false);
					}
					_logLabel.setEnabled(false);
				}
			}
		});	
		if (_isShowGoToSummary) {
			ResourceUtils.resButton(_cbGoToSummary, StringUtils.stripMnemonic(UiResources.getString("GOTO_SUMMARY")));
			this.add(_cbGoToSummary, new GridBagConstraints(0, 5, 4, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		// The log file name is never typed by the user; it comes only from the stored value or the
		// default built in onEntry.
		_logFile.setEditable(false);				
	}

	/**
	 * Puts the label in column 0 and the control in column 1 of the given row; the control fills
	 * only vertically, so it keeps its preferred width.
	 */
	private void addLabelandText(JPanel logDirectryPanel,int row, JLabel labelName, JComponent textControl) {
		logDirectryPanel.add(labelName, new GridBagConstraints(0, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		logDirectryPanel.add(textControl, new GridBagConstraints(1, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));
		return;
	}

	// on entry, fill the controls from the stored options
	@Override
	@SuppressWarnings("unchecked")
	public void onEntry(TraversableContext ctx) {
		// Each value is fetched with getOrInitializeList, passing the default used for that key,
		// such as "1" for the thread count.
		_listModel = (ExtractListModel) ctx.get("KEY_EXPORT_OBJECTS");
		_threadNumber.setText(((String) DpWizCommon.getOrInitializeList(_listModel,
				"DP_EXP_THREAD_NUMBER", "1")));
		Object bStored = DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_BLOCKS",
				Boolean.TRUE);
		// Only Boolean.TRUE selects blocks; any other stored value selects statistics at index 1.
		Boolean isBlocks = Boolean.valueOf(bStored.equals(Boolean.TRUE));
		if (isBlocks) {
			_blocksOrStatistics.setSelectedIndex(0);
		} else {
			_blocksOrStatistics.setSelectedIndex(1);
		}
		_jl.setText(((String) DpWizCommon.getOrInitializeList(_listModel, "DP_BLOCKS_STATISTICS_RESULT",
				DpWizardArb.getString("EXP_NOT_CALCULATED"))));
		isBlocks = Boolean.valueOf(DpWizCommon
				.getOrInitializeList(_listModel, "DP_EXP_BLOCKS", Boolean.TRUE)
				.equals(Boolean.TRUE));
		if (isBlocks) {
			_blocksOrStatistics.setSelectedIndex(0);
		} else {
			_blocksOrStatistics.setSelectedIndex(1);
		}
		// log directoryName combo
		String[] dirsCombo = getDirectories(ctx);
		// Clearing first stops items from piling up when the page is entered again.
		_directoriesCombo.removeAllItems();
		for (String dirN : dirsCombo) {
			_directoriesCombo.addItem(dirN);
		}
		_directoriesCombo.setVisible(true);
		String logDirName = ((String) DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_LOGDIR",
				"DATA_PUMP_DIR"));
		// Selects the stored directory if it is in the list, otherwise the first entry. For
		// example, a stored "DATA_PUMP_DIR" with the list {"A","B"} selects "A". An empty list
		// leaves no selection, so a forward move with logging on then fails in storePanelOptions.
		boolean logDirFound = false;
		for (String dirN : dirsCombo) {
			if (dirN.equals(logDirName)) {
				_directoriesCombo.setSelectedItem(logDirName);
				logDirFound = true;
				break;
			}
		}
		if (!logDirFound && dirsCombo.length > 0) {
			_directoriesCombo.setSelectedItem(dirsCombo[0]);
		}
		// log file
		String genLogFileName = (String) _listModel.getPropertyValue("CLOUD_BASE_ID");
		String logFileName = (String) DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_LOGFILE",
				genLogFileName + ".LOG");
		_logFile.setText(logFileName);
		Boolean enabled = (Boolean) DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_LOG_ENABLED",
				Boolean.TRUE);
		_cb.setSelected(enabled.equals(Boolean.TRUE));
		// set enabling in case value was set from storage
		if (_cb.isSelected()) {
			_logFile.setEnabled(true);
			getDirectoriesCombo().setEnabled(true);
			_logLabel.setEnabled(true);

		} else {
			_logFile.setEnabled(false);
			getDirectoriesCombo().setEnabled(false);
			_logLabel.setEnabled(false);
		}
		super.onEntry(ctx);
		// The flashback pane is filled from the same context after the base class entry.
		_flashbackPane.onEntry(ctx);
		validate();
		// Cleared on every entry, so going straight to the summary is never carried over from an
		// earlier visit.
		_cbGoToSummary.setSelected(false);
		ctx.getWizardCallbacks().wizardEnableButtons(true, true, false);
	}

	// Callback for estimated button.
	@Override
	public void actionPerformed(ActionEvent e) {
		Long size = 0L;
		Long est = 0L;
		Long isEst = 0L;
		
		try {
			// With a null context the log directory and file checks are skipped and only the
			// thread count is checked. Storing first means the estimate PL/SQL is built from the
			// current control values. On an invalid count, the exception message is looked up
			// again and shown in the result label, and no task starts.
			storePanelOptions(null);
		} catch (TraversalException e1) {			
			String s = DpWizardArb.getString(e1.getMessage());
			_jl.setText(s);
			return ;
		}
		Connection conn = (Connection) _listModel.getPropertyValue("KEY_CONN");
		final String connectionName = (String) _listModel.getPropertyValue("KEY_CNAME");
		String sReturn = "";
		// The first modal task only builds the estimate PL/SQL text while holding the connection
		// lock. If the lock cannot be taken, the result is null.
		DatabaseQueryTask qt = new DatabaseQueryTask<String>(DpWizardArb.getString("EXP_CALCULATE"), IRaptorTaskRunMode.MODAL,
				false, false) {
			@Override
			protected String doWork() throws TaskException {
				String result = null;
				// lock the connection
				if (Connections.getInstance().lock(conn)) {
					try {
						result = DpExpWizSummary.getEstimatePLSQL(_listModel);
						return result;
					} catch (Exception e) {
						throw new TaskException(e);
					} finally {
						Connections.getInstance().unlock(conn);
					}
				}
				return result;
			}

			public String getQuery() {
				return DpWizardArb.getString("EXP_CALCULATE");
			}

			// Reports success without interrupting anything; building the PL/SQL is not cancelled.
			@Override
			public boolean cancel() {
				return true;
			}

			public String getConnectionName() {
				return connectionName;
			}
		};
		
		// When the first task finishes, this listener moves to the Swing thread, reads the
		// generated PL/SQL and starts the second task that runs it.
		RaptorTaskAdapter listener = new RaptorTaskAdapter() {
			@Override
			public void taskFinished(RaptorTaskEvent evt) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {					
						final Connection conn = (Connection) _listModel.getPropertyValue("KEY_CONN");
						final String connectionName = (String) _listModel
								.getPropertyValue("KEY_CNAME");
						final String estimateString = (String) _listModel
								.getPropertyValue("EXP_GEN_ESTIMATE_NAME");
						String sReturn = "";
															
							try {								
								final String estimatePlSQLString = (String) qt.getResult();
								//Gets job handler from submitted plsql 
								//waits while complete, gets status.
								DatabaseQueryTask qt1 = new DatabaseQueryTask<String>(DpWizardArb.getString("EXP_CALCULATE"),
										IRaptorTaskRunMode.MODAL, false, true) {
									// Kept as fields so that cancel() can reach the statement that
									// is running.
									CallableStatement call = null;
									CallableStatement callInit = null;

									@Override
									protected String doWork() throws TaskException {
										String sRet = "";
										boolean stopJob=false;
										Long job_id =null;
										Long result = 0L;
										// lock the connection
										if (Connections.getInstance().lock(conn)) {
												try {
													// invoke plsql to call submit
													callInit = conn.prepareCall(estimatePlSQLString);
													callInit.registerOutParameter(1, Types.NUMERIC);
													callInit.execute();
													job_id = callInit.getLong(1);
													
													// wait results
									            	call = conn.prepareCall("Declare\n"
									            			+ "      jobState  user_datapump_jobs.state%TYPE := 'INITIAL';\n"
									            			+ "      sts ku$_Status;\n"
									            			+ "      h1 number:=:1;\n"
									            			+ "      js ku$_JobStatus;\n"
									            			+ "begin\n"
									            			+ "         while (jobState!='COMPLETED') AND (jobState != 'STOPPED') AND (jobState != 'NOT RUNNING')\n"
									            			+ "         LOOP\n"
									            			+ "         dbms_datapump.get_status(h1,\n"
									            			+ "         dbms_datapump.ku$_status_job_error +\n"
									            			+ "         dbms_datapump.ku$_status_job_status +\n"
									            			+ "         dbms_datapump.ku$_status_wip,-1,jobState,sts);\n"
									            			+ "         END LOOP;\n"
									            			+ "         js := sts.job_status;\n"
									            			+ "         if (upper(js.state)='COMPLETED')\n"
									            			+ "         then \n"
									            			+ "         :2:=js.total_bytes;\n"
									            			+ "         :3:=js.bytes_processed;\n"
									            			+ "         :4:=js.percent_done;\n"
									            			+ "         end if;\n"
									            			+ "         --do not flag detatch error \n"
									            			+ "         BEGIN\n"
									            			+ "             dbms_datapump.detach(handle => h1); \n"
									            			+ "         EXCEPTION\n"
									            			+ "             when dbms_datapump.INVALID_HANDLE then null;\n"
									            			+ "             when dbms_datapump.SUCCESS_WITH_INFO then null;\n"
									            			+ "             when dbms_datapump.NO_SUCH_JOB then null;\n"
									            			+ "         END;\n"
									            			+ " end;");
									            	// Only parameter 2 is read back, but 3 and 4 are
									            	// registered because the block assigns them too.
									            	call.registerOutParameter(2, Types.NUMERIC);		
									            	call.registerOutParameter(3, Types.NUMERIC);
									            	call.registerOutParameter(4, Types.NUMERIC);
									            	// stop here if the task was cancelled
													checkCanProceed();												      		
									            	call.setLong(1, job_id);
									            	call.execute();						            	
									            	
									            	// total bytes in kilobytes
									            	result = call.getLong(2)/1024;
									            	// wasNull refers to the last value read, so it must
									            	// be called before the statement is closed.
									            	boolean wasNull = call.wasNull();
									            	// closed here
									            	if (call != null) {
														try {
															call.close();
															call = null;
														} catch (final SQLException e) {
															// Ignore on close exceptions
														}
													}						            
									            	if(wasNull){	
									            		Long est = null; 
									            		sRet +=DpWizardArb.getString("EXP_ESTIMATION_FAILED");
									            		
									            	}else{
									            		// Values above 10000 KB are shown in MB by integer
									            		// division. For example, 52428800 bytes gives 51200
									            		// K and then "50M"; 8192000 bytes gives 8000 K and
									            		// stays "8000K".
									            		if(result>10000){
									            			sRet +=result/1024+ "M"+ DpWizardArb.getString("EXP_BYTES");
									            		}else{
									            			sRet +=result+ "K"+ DpWizardArb.getString("EXP_BYTES");
									            		}
									            	}
												} catch (SQLException e) {
													// ORA-01013 is Oracle's user-requested-cancel error,
													// raised here when cancel() interrupts the wait.
													// Such a cancel is not logged; instead the job is
													// stopped.
													if(!e.getMessage().startsWith("ORA-01013:")){
														Logger log = Logger.getLogger(DpExpWizOptions.class.getClass().getName());
														log.log(Level.WARNING, e.getLocalizedMessage());
													}
													else{
														stopJob=true;
													}		
													sRet =DpWizardArb.getString("EXP_ESTIMATION_FAILED");																		
												}catch (ExecutionException e) {
													stopJob=true;
													return sRet;											
												} catch (Exception e) {
													
													throw new TaskException(e);
												}finally {
													try{
														// stop the Data Pump job when the estimate was interrupted
														if(stopJob){
															stopDataPump(job_id);
														}
														if (callInit != null) {
															try {
																callInit.close();
																callInit = null;
															} catch (final SQLException e) {															
															}
														}
														if (call != null) {
															try {
																call.close();
																call = null;
															} catch (final SQLException e) {															
															}
														}
													}finally{
														Connections.getInstance().unlock(conn);	
													}
												}
											 return sRet;
									      }
									      return sRet;
									}															
									
									
									public String getQuery() {
										return DpWizardArb.getString("EXP_CALCULATE");
									}

									// Cancels the wait statement if one is open. Otherwise nothing
									// can be interrupted and only a message is logged. Either way
									// it returns true.
									@Override
									public boolean cancel() {
										boolean cancelled = false;	
										if(call !=null){
											try {
												call.cancel();
												cancelled = true;
											} catch (Exception e) {
												Logger log = Logger.getLogger(this.getClass().getName());
												log.log(Level.SEVERE,
														e.getLocalizedMessage());
											} 
										}else{
											Logger log = Logger.getLogger(this.getClass().getName());
											log.log(Level.SEVERE,DpWizardArb.getString("EXP_ESTIMATE_CANCEL_FAILED"));
										}
										return true;
									}

									public String getConnectionName() {
										return connectionName;
									}
									// Runs dbms_datapump.stop_job on the given handle. Failures
									// are logged and not rethrown, and the statement is closed in
									// the finally block.
									private void stopDataPump(long job_handler){
										CallableStatement stopInitCall  = null;
										try{
											try {
												stopInitCall = conn.prepareCall("Declare\n    h1 number:=:1;\nbegin\n       dbms_datapump.stop_job( h1,1,0,0);\nEnd;");						        						        	
												stopInitCall.setLong(1,job_handler);									            	
												stopInitCall.execute();
												
											} catch (Exception e1) {
												Logger log = Logger.getLogger(DpExpWizOptions.class
														.getClass().getName());
												log.log(Level.SEVERE,e1.getLocalizedMessage());
											}
										 }finally {
												try {
													if (stopInitCall != null) {
														stopInitCall.close();
													}
												} catch (SQLException e) {
												}
										}	
										
									}
								};
								
								// Puts the second task's text into the result label on the Swing
								// thread; if the result cannot be read, the failure text is shown
								// instead.
								RaptorTaskAdapter listener1 = new RaptorTaskAdapter() {
									@Override
									public void taskFinished(RaptorTaskEvent evt) {
										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												String sResult=null;
						    					try {
						    						sResult = (String) qt1.getResult();
						    					} catch (InterruptedException e) {
						    						sResult = DpWizardArb.getString("EXP_ESTIMATION_FAILED");
												} catch (ExecutionException e) {
													sResult = DpWizardArb.getString("EXP_ESTIMATION_FAILED");
												}
												
					    						try {											
													_jl.setText(sResult);												
												} catch (Exception e) {
												}
					    				}
					    				});
									}

									// A failure of the wait task shows the estimation-failed text.
									@Override
									public void taskFailed(RaptorTaskEvent evt) {
										
										SwingUtilities.invokeLater(new Runnable() {
					    					public void run() {
					    						String sCancel = DpWizardArb.getString("EXP_ESTIMATION_FAILED");					    						
						    					try {											
													_jl.setText(sCancel);												
												} catch (Exception e1) {
												}
					    				}
					    				});
									}

									// A cancel of the wait task shows the cancelled text.
									@Override
									public void taskCancelled(RaptorTaskEvent evt) {
										SwingUtilities.invokeLater(new Runnable() {
					    					public void run() {
					    						String sCancel = DpWizardArb.getString("CANCELLED");
					    						
					    						try {											
													_jl.setText(sCancel);												
												} catch (Exception e) {
												}
					    				}
					    				});
									}
				    			};
				    		// The listener is added before the task is queued, so no finish, fail
				    		// or cancel event is missed.
				    		qt1.getDescriptor().addListener(listener1);
				    		RaptorTaskManager.getInstance().addTask(qt1);
							}catch (InterruptedException e1) {
								SwingUtilities.invokeLater(new Runnable() {
			    					public void run() {
			    						String sCancel = DpWizardArb.getString("EXP_ESTIMATION_FAILED");
			    						
			    						try {											
											_jl.setText(sCancel);												
										} catch (Exception e1) {
										}
			    				}
			    				});
							} catch (ExecutionException e1) {
								SwingUtilities.invokeLater(new Runnable() {
			    					public void run() {
			    						String sCancel = DpWizardArb.getString("EXP_ESTIMATION_FAILED");
			    						
			    						try {											
											_jl.setText(sCancel);												
										} catch (Exception e) {
										}
			    				}
			    				});
							}
					
						
					}
				});
			}

			// The first task failed, so the estimation-failed text is shown.
			@Override
			public void taskFailed(RaptorTaskEvent evt) {
				SwingUtilities.invokeLater(new Runnable() {
    					public void run() {
    						String sCancel = DpWizardArb.getString("EXP_ESTIMATION_FAILED");
    						
    						try {											
								_jl.setText(sCancel);												
							} catch (Exception e) {
							}
    				}
    				});
			}

			// The first task was cancelled, so the cancelled text is shown.
			@Override
			public void taskCancelled(RaptorTaskEvent evt) {
				SwingUtilities.invokeLater(new Runnable() {
    					public void run() {
    						String sCancel = DpWizardArb.getString("CANCELLED");
    						
    						try {											
								_jl.setText(sCancel);												
							} catch (Exception e) {
							}
    				}
    				});
			}
		};
		// The listener is registered before the task is queued, so its events reach the listener.
		qt.getDescriptor().addListener(listener);
		RaptorTaskManager.getInstance().addTask(qt);
	}

	private JComboBox getDirectoriesCombo() {
		return _directoriesCombo;
	}

	
	/**
	 * Ignores ctx and reads "DP_EXP_DIRECTORIES" from the model, defaulting to an empty array.
	 * _listModel must already be set by onEntry.
	 */
	public String[] getDirectories(TraversableContext ctx) {				
		_gotDirectories = (String[]) DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_DIRECTORIES",
				new String[0]);
		return _gotDirectories;
	}

	/**
	 * Checks directory and log file only when logging is on, a context exists and its direction is
	 * 1. Then it parses the thread count. Values are stored when the direction is not 1 or the
	 * count is at least 0; otherwise the thread exception is thrown. For example, "abc" while
	 * moving forward throws, "abc" while moving back is stored as is, and "0" passes. With a null
	 * context the rule reduces to a count of at least 0.
	 */
	private void storePanelOptions(TraversableContext ctx) throws TraversalException {
		String folederName = null;
		if (_cb.isSelected() && ctx != null) {
			if (_directoriesCombo != null && _directoriesCombo.getSelectedItem() != null) {
				folederName = _directoriesCombo.getSelectedItem().toString();
			}
			if (ctx == null || (ctx.getDirection() == 1)) {
				if (folederName == null) {
					throw new TraversalException(DpWizardArb.getString("EXP_DIRECTORY_TEXT"),
							DpWizardArb.getString("EXP_DIRECTORY_TITLE"));
				}
				if (_logFile.getText().equals(""))
					throw new TraversalException(DpWizardArb.getString("EXP_FILE_TEXT"),
							DpWizardArb.getString("EXP_FILE_TITLE"));
			}
		}
		int gotTreads = -1; // need for validation
		try {
			String treads = _threadNumber.getText();
			gotTreads = Integer.parseInt(treads);
		} catch (NumberFormatException e) {
			gotTreads = -1;
		}
		// store when moving back or when the thread count is valid
		if ((ctx != null && ctx.getDirection() != 1) || gotTreads >= 0) {
			if (_cb.isSelected()) {
				_listModel.setProperty("DP_EXP_LOG_ENABLED", Boolean.TRUE);
			} else {
				_listModel.setProperty("DP_EXP_LOG_ENABLED", Boolean.FALSE);
			}
			_listModel.setProperty("DP_EXP_THREAD_NUMBER", _threadNumber.getText());
			// store folder Name only if checked enabled
			if (folederName != null) {
				_listModel.setProperty("DP_EXP_LOGDIR", folederName);
			}
			_listModel.setProperty("DP_EXP_LOGFILE", _logFile.getText());
			Boolean saveBlocks = Boolean.FALSE;
			if (_blocksOrStatistics.getSelectedIndex() == 0) {
				saveBlocks = Boolean.TRUE;
			}
			_listModel.setProperty("DP_EXP_BLOCKS", saveBlocks);
			// Saves the displayed estimate so onEntry can show it again.
			_listModel.setProperty("DP_BLOCKS_STATISTICS_RESULT", _jl.getText());
		} else {
			throw new TraversalException(DpWizardArb.getString("EXP_THREAD_TEXT"),
					DpWizardArb.getString("EXP_THREAD_LABEL"));
		}
	}

	/**
	 * Stores and validates before the flashback pane exits, so a TraversalException here keeps the
	 * flashback pane's onExit from running.
	 */
	@Override
	public void onExit(TraversableContext ctx) throws TraversalException {
		super.onExit(ctx);
		storePanelOptions(ctx);
		_flashbackPane.onExit(ctx);
		
	}

	/**
	 * Jumps to the "Fin" page when go-to-summary is checked; otherwise it continues to the file
	 * options page.
	 */
	@Override
	public Object getExitTransition() {
        if (_cbGoToSummary.isSelected()) {                    
        	return "Fin";
        }
		return "TRANSFileOptions";
	}
}
