/*
 * Shows the workflow jobs of one selected database connection in a dockable Swing panel. A toolbar
 * combo lists connection names, and choosing one runs switchConnection. On a background worker,
 * that method moves the RunManager listener registration of the owning TasksWindow from the old
 * connection to the new one, and it empties the table while the jobs load. Job events then arrive
 * through addJobItem, changeJobItem, finishJobItem and removeJobItem. These update the inner
 * TaskTableModel, which holds a job list plus each job's connection name, and then refresh the
 * button states; StatusCellRenderer draws each job's state. Connection notifications keep the
 * combo current, and connectionLost and connectionReestablished toggle a flag that the combo
 * renderer reads to choose its icon.
 */
package oracle.dmt.dataminer.runner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dmt.dataminer.CommonLrb;
import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.navigator.BaseDeferredFilter;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.NavigatorAddin;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.navigator.net.DMURLFormatHelper;
import oracle.dmt.dataminer.repository.EventLog;
import oracle.dmt.dataminer.repository.WorkflowJob;
import oracle.dmt.dataminer.repository.WorkflowJobNode;
import oracle.dmt.dataminer.utils.DataMinerConnections;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.docking.DockableWindow;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.NodeFactory;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;

public class JobsPanel extends JPanel implements DataminerGUIPanel, ConnectionListener
{
	/**
	 * Cast to TasksWindow wherever a RunManager listener is added or removed, so the window, not
	 * this panel, is the key RunManager registers under.
	 */
	protected DockableWindow _dockableWindow;
	/**
	 * Seeded from preferences in the constructor and kept current by the preference listener in
	 * initUI; while false, autoSwitchConnection returns at once.
	 */
	private boolean _autoSwitchConnection;
	/**
	 * Read by ConnectionItemRenderer to choose the error icon for the closed combo; set by
	 * connectionLost and cleared by switchConnection and connectionReestablished.
	 */
	private boolean _connectionLost;
	private GenericTable _jobsTable;
	private JScrollPane _scrollPane;
	private Toolbar _toolbar;
    /**
     * Connection whose jobs are being monitored; null when the combo has no entries. stopWorkflow
     * and listener removal both use it.
     */
    private String _connectionName;
    private TaskTableModel _tableModel;
    private JComboBox _connCombo;
    private ToolButton _btnLog;
    private ToolButton _btnCancel;
    private ToolButton _btnPrefs;
    private ToolButton _btnResortByTime;
    
  /**
   * Static, so the icons load once and all panels share them; initRes tests only the enabled icon
   * and sets both together.
   */
  private static Icon _cancelIconEna;
  private static Icon _cancelIconDis;
  
	/**
	 * _dockableWindow must be assigned before initUI, because the combo selection made in initUI
	 * fires switchConnection, which casts that window to TasksWindow.
	 */
	public JobsPanel(DockableWindow dockableWindow)
	{
		initComponents();
		_dockableWindow = dockableWindow;
		_connectionLost = false;
		_autoSwitchConnection = RunnerPreferencesSettings.getInstance().getAutoSelectConnection();
		initRes();
		initUI();
	}

	/**
	 * Lays out only the bare frame: the toolbar at the top and the scroll pane holding the jobs
	 * table in the centre; initUI fills the toolbar and wires the table.
	 */
	private void initComponents()
	{
		_toolbar = new Toolbar();
		_scrollPane = new javax.swing.JScrollPane();
		_jobsTable = new oracle.dmt.javatools.ui.table.table.GenericTable();

		setLayout(new java.awt.BorderLayout());

		_scrollPane.setViewportView(_jobsTable);
		
		add(_toolbar, BorderLayout.PAGE_START);
		add(_scrollPane, BorderLayout.CENTER);

	}


  public void initRes()
  {
    Class clazz = JobsPanel.class;
    if( _cancelIconEna == null ){
   _cancelIconEna = UIResourceHelper.getImageIcon(clazz, RunManagerLrb.get("CANCEL_ICON_ENA"));
   _cancelIconDis = UIResourceHelper.getImageIcon(clazz, RunManagerLrb.get("CANCEL_ICON_DIS"));
    }
  }
  

	// Unique command IDs
	private static int EVENTLOG_CMDID = Ide.findOrCreateCmdID("oracle.dataminer.openEventLog");
	private static int TERMINATE_CMDID = Ide.findOrCreateCmdID("oracle.dataminer.doTerminate");
	private static int PREFS_CMDID = Ide.findOrCreateCmdID("oracle.dataminer.runManagerPrefs");
	private static int RESORT_CMDID = Ide.findOrCreateCmdID("oracle.dataminer.resortTime");

	/**
	 * Builds the empty table model, the connection combo, the buttons, the popup menu items and
	 * all listeners; the first combo selection here starts monitoring through switchConnection.
	 */
	public void initUI()
	{
	    // The model starts empty and is installed into the table only by showLoading(false), which
	    // is why getJobAtPoint and cancelJob check the table's model type first.
	    _tableModel = new TaskTableModel(new ArrayList<WorkflowJob>());

	    List<String> connections = null;
	    List<String> connectionList = new ArrayList<String>();
	    try
	    {
	      // If getConnections throws, the listener registration after it is skipped and
	      // connectionList stays empty, so the combo and buttons are disabled below.
	      connections = oracle.dmt.dataminer.navigator.Connections.getInstance().getConnections();
	      Connections.getInstance().addListener(this);
	      connectionList.addAll(connections);
	    }
	    catch (Exception e1)
	    {
	      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e1, RunManagerLrb.get("JOB_UI_INIT_FAIL"), RunManagerLrb
	          .get("JOB_UI_INIT_FAIL_DESCR"), null);
	    }
	    String[] connichNames = connectionList.toArray(new String[connectionList.size()]);
	    // Sorted so that connectionAdded's insertion loop can keep the order; for example
	    // ["sales", "hr"] becomes ["hr", "sales"].
	    Arrays.sort(connichNames);
	    DefaultComboBoxModel model = new DefaultComboBoxModel(connichNames);
	    IdeAction logAction = IdeAction.get(EVENTLOG_CMDID);
	    IdeAction terminateAction = IdeAction.get(TERMINATE_CMDID);
	    IdeAction prefsAction = IdeAction.get(PREFS_CMDID);
	    IdeAction resortAction = IdeAction.get(RESORT_CMDID);

	    _btnCancel = new ToolButton(terminateAction);
	    _btnLog = new ToolButton(logAction);
	    _btnPrefs = new ToolButton(prefsAction);
	    _btnResortByTime = new ToolButton(resortAction);
	    _btnCancel.setIcon(OracleIcons.getIcon("terminate.png"));
	    _btnCancel.setToolTipText(RunManagerLrb.get("STOP_WORKFLOW")); //$NON-NLS-1$
	    _btnLog.setIcon(OracleIcons.getIcon("log.png")); //$NON-NLS-1$
	    _btnLog.setToolTipText(RunManagerLrb.get("VIEW_LOG")); //$NON-NLS-1$
	    _btnPrefs.setIcon(OracleIcons.getIcon("settings.png"));
	    _btnPrefs.setToolTipText(RunManagerLrb.get("RUN_MGR_PREFS"));
	    _btnResortByTime.setIcon(OracleIcons.getIcon("sortbylocation.png"));
	    _btnResortByTime.setToolTipText(RunManagerLrb.get("SORT_BY_TIME"));
	    _connCombo = new JComboBox();
	    _connCombo.setRenderer(new ConnectionItemRenderer());
	    _connCombo.setToolTipText(RunManagerLrb.get("CONNECTION_TOOLTIP"));
	    _connCombo.setModel(model);
	    // Fires on every selection, including the programmatic ones from setSelectedItem and
	    // setSelectedIndex in this class, so each of them re-runs switchConnection.
	    _connCombo.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent ev)
	      {
	        switchConnection();
	      }
	    });

	    // Reacts to two preference keys: the auto-select toggle updates the flag, and a new
	    // maximum job age is passed to RunManager before monitoring restarts.
	    RunnerPreferencesSettings.getInstance().addStructureChangeListener(new StructureChangeListener()
	    {
	      public void structureValuesChanged(StructureChangeEvent event)
	      {
	        ChangeInfo[] changes = event.getChangeDetails();
	        for (int i = 0; i < changes.length; ++i)
	        {
	          ChangeInfo changeInfo = changes[i];

	          if (changeInfo.getPropertyName().equals(RunnerPreferencesSettings.AUTO_SELECT_CONNECTION))
	          {
	            _autoSwitchConnection = changeInfo.getNewValueAsBoolean();
	          }
	          else if (changeInfo.getPropertyName().equals(RunnerPreferencesSettings.MAX_JOB_AGE))
	          {
	            RunManager.setMaxJobAge(changeInfo.getNewValueAsInt());
	            RunManager runMgr = (RunManager) AddinManager.getAddinManager().getAddin(RunManager.class);
	            // The listener for the same connection is dropped first because switchConnection,
	            // with an unchanged name, re-registers only when getListener returns null.
	            runMgr.removeListener((TasksWindow) _dockableWindow, _connectionName);
	            switchConnection();
	          }
	        }
	      }
	    });

	    // The combo is filled before this point, so selecting an item here fires switchConnection
	    // through the action listener. If loading threw above, connectionList stays empty.
	    if (connectionList.size() != 0)
	    {
	      // Name saved by the last switchConnection. A DefaultComboBoxModel built from an array
	      // already has its first element selected.
	      String lastConn = RunnerPreferencesSettings.getInstance().getDefaultConnectionName();
	      if (lastConn != null)
	      {
	        // selecting the item triggers switchConnection
	        _connCombo.setSelectedItem(lastConn);
	      }
	      else
	      {
	        // use the first available connection as default
	        _connectionName = connichNames[0];
	        // Presetting the name makes switchConnection see old equal to new. For example, with
	        // ["a", "b"] and no saved default, old and new are both "a", so it registers only if
	        // no listener exists yet.
	        _connCombo.setSelectedIndex(0);
	      }
	    }
	    else
	    {
	      // With no connections, everything stays disabled until connectionAdded inserts the first
	      // name and re-enables the combo and the log button.
	      _connectionName = null;
	      _connCombo.setEnabled(false);
	      _btnLog.setEnabled(false);
	      _btnCancel.setEnabled(false);
	    }

	    _btnLog.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent event)
	      {
	        openLog();
	      }
	    });
	    _btnCancel.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent event)
	      {
	        // The first selected model row decides whether cancelJob asks for confirmation, and
	        // cancelJob then stops every selected row; updateButtonStates enables this button only
	        // when all selected jobs are active.
	        int[] rows = _jobsTable.getSelectedRowsInModel();
	        WorkflowJob wfj = (WorkflowJob) _tableModel.getDataList().get(rows[0]);
	        cancelJob(wfj);
	      }
	    });

	    _btnPrefs.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent event)
	      {
	        openPreferences();
	      }
	    });

	    _btnResortByTime.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent event)
	      {
	        setupTable(true);
	      }
	    });

	    _jobsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
	    _jobsTable.setColumnSelectorAvailable(false);

	    _jobsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
	    {
	      public void valueChanged(ListSelectionEvent arg0)
	      {
	        // Skips the intermediate events of a drag selection so the buttons update once, on the
	        // final selection.
	        if (arg0.getValueIsAdjusting())
	          return;
	        updateButtonStates();
	      }
	    });

	    // Menu items are created once and reused by every popup that showPopup builds.
	    final JMenuItem goToItem = new JMenuItem(RunManagerLrb.get("OPEN_WORKFLOW"));
	    goToItem.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent actionevent)
	      {
	        openWorkflow();
	      }
	    });
	    final JMenuItem cancelItem = new JMenuItem(RunManagerLrb.get("STOP_WORKFLOW"));
	    cancelItem.setIcon(OracleIcons.getIcon("terminate.png")); //$NON-NLS-1$
	    cancelItem.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent actionevent)
	      {
	        int[] rows = _jobsTable.getSelectedRowsInModel();
	        if (rows.length > 0)
	        {
	          WorkflowJob wfj = (WorkflowJob) _tableModel.getDataList().get(rows[0]);
	          cancelJob(wfj);
	        }
	      }
	    });
	    final JMenuItem openLogItem = new JMenuItem(RunManagerLrb.get("VIEW_LOG"));
	    openLogItem.setIcon(OracleIcons.getIcon("log.png")); //$NON-NLS-1$
	    openLogItem.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent actionevent)
	      {
	        openLog();
	      }
	    });
	    final JMenuItem resortItem = new JMenuItem(RunManagerLrb.get("SORT_BY_TIME"));
	    resortItem.setIcon(OracleIcons.getIcon("sortbylocation.png"));
	    resortItem.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent actionevent)
	      {
	        setupTable(true);
	      }
	    });

	    final JMenuItem preferencesItem = new JMenuItem(RunManagerLrb.get("RUN_MGR_PREFS"));
	    preferencesItem.setIcon(OracleIcons.getIcon("settings.png"));
	    preferencesItem.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent actionevent)
	      {
	        openPreferences();
	      }
	    });

	    // double-click to open job
	    _jobsTable.addMouseListener(new MouseListener()
	    {
	      public void mouseClicked(MouseEvent arg0)
	      {
	      }

	      public void mouseEntered(MouseEvent arg0)
	      {
	      }

	      public void mouseExited(MouseEvent arg0)
	      {
	      }

	      // Converts the view row to a model row because the sorter may reorder rows; selecting on
	      // press means a right-click also selects the row before the popup reads the selection.
	      public void mousePressed(MouseEvent arg0)
	      {
	        int viewRow = _jobsTable.rowAtPoint(arg0.getPoint());
	        if (viewRow < 0)
	          return;
	        int modelRow = _jobsTable.convertRowIndexToModel(viewRow);
	        _jobsTable.setSelectedRowInModel(modelRow);

	        if (arg0.getClickCount() == 2)
	        {
	          openWorkflow();
	        }

	      }

	      public void mouseReleased(MouseEvent arg0)
	      {
	      }
	    });

	    _jobsTable.addMouseListener(new MouseAdapter()
	    {
	      public void mousePressed(MouseEvent event)
	      {
	        showPopup(event);
	      }

	      public void mouseReleased(MouseEvent event)
	      {
	        showPopup(event);
	      }

	      // isPopupTrigger is tested on both press and release because platforms differ on which
	      // event triggers a popup. Job-specific items appear only over a row, and the cancel item
	      // appears only when that job is active.
	      private void showPopup(MouseEvent event)
	      {
	        if (!event.isPopupTrigger())
	          return;
	        ContextMenu menu = new ContextMenu();
	        JPopupMenu popup = (JPopupMenu) menu.getGUI(true);

	        WorkflowJob job = getJobAtPoint(event.getPoint());
	        if (job != null)
	        {
	          if (job.isActive())
	            popup.add(cancelItem);
	          popup.add(goToItem);
	          popup.add(openLogItem);
	          popup.add(resortItem);
	          popup.addSeparator();
	        }
	        popup.add(resortItem);
	        popup.addSeparator();
	        // the preference item is always there
	        popup.add(preferencesItem);

	        popup.show(event.getComponent(), event.getX(), event.getY());
	        popup = null;
	      }
	    });

	    _toolbar.add(_connCombo);

	    // Called after the combo is added, then updateButtonStates disables the selection buttons,
	    // since nothing is selected yet.
	    _toolbar.forcePrimaryViewToolbar(true);
	    updateButtonStates();

	}
	
	/**
	 * For the closed combo the renderer is called with index -1, and only there does it show an
	 * icon: the error icon while the connection is lost, the connection icon otherwise. Items in
	 * the open list show text only.
	 */
	class ConnectionItemRenderer extends JLabel implements ListCellRenderer
    {
      public ConnectionItemRenderer()
      {
        super();
        setOpaque(true);
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
          boolean cellHasFocus)
      {
        String connName = (String) value;
        setText(connName);
        if (isSelected)
        {
          setBackground(list.getSelectionBackground());
          setForeground(list.getSelectionForeground());
        }
        else
        {
          setBackground(list.getBackground());
          setForeground(list.getForeground());
        }

        // The same label is reused for every cell, so the icon is cleared first or a list item
        // would keep the icon drawn for the closed combo.
        this.setIcon(null);
        if (index == -1)
        {
          // Rendering combo
          if (_connectionLost)
          {
            this.setIcon(OracleIcons.getIcon("error.png")); //$NON-NLS-1$
          }
          else
          {
            this.setIcon(OracleIcons.getIcon("dbconn.png")); //$NON-NLS-1$
          }
        }
        return this;
      }
    }
	
	/**
	 * Opens the IDE settings dialog at the run manager page beneath the Data Miner preferences
	 * node.
	 */
	private void openPreferences()
	{
		String[] paths = { PreferencesLrb.get("DATA_MINER_PREFERENCES_KEY"), PreferencesLrb.get("RUNNER_PREFERENCES_KEY") };
		Ide.getSettings().showDialog(Ide.getMainWindow(), paths);
	}

	/**
	 * Uses the first selected model row. The connection name passed on is the one recorded when
	 * that job's event arrived, not necessarily the combo's current selection.
	 */
	private void openLog()
	{
	    WorkflowJob wfJob = null;
	    int[] rows = _jobsTable.getSelectedRowsInModel();
	    if (rows.length > 0)
	    {
	      wfJob = _tableModel.getDataList().get(rows[0]);
	    }
	    if (wfJob == null)
	    {
	      return;
	    }
	    EventLogDialog log = new EventLogDialog();
	    String connName = _tableModel.getJobConnectionName(wfJob);

	    EventLog.EntryInfo entryInfo = new EventLog.EntryInfo(null);
	    if (wfJob != null)
	    {
	      entryInfo.setJob(wfJob);
	      entryInfo.setJobId(wfJob.getWorkflowId());
	      entryInfo.setJobName(wfJob.getName());
	      entryInfo.setProjectId(wfJob.getProjectId());
	      entryInfo.setProjectName(wfJob.getProjectName());
	      entryInfo.setWorkflowId(wfJob.getWorkflowId());
	      entryInfo.setWorkflowName(wfJob.getWorkflowName());
	    }
	    // The project and workflow ids come from the job itself; the entry's job id is also set
	    // from the workflow id.
	    log.invoke(connName, entryInfo.getJob().getProjectId(), entryInfo.getJob().getWorkflowId(), entryInfo, false);

	}
	
	/**
	 * Finds the navigator node for the first selected job and opens its editor behind a
	 * cancellable progress dialog that runs ExpandTask; nothing happens without a selection.
	 */
	private void openWorkflow()
	  {
	    WorkflowJob wfJob = null;
	    int[] rows = _jobsTable.getSelectedRowsInModel();
	    if (rows.length > 0)
	    {
	      wfJob = (WorkflowJob) _tableModel.getDataList().get(rows[0]);
	    }
	    if (wfJob == null)
	    {
	      return;
	    }
	    // The path joins the combo's connection name, the project and the workflow; for example
	    // "conn1", "P" and "W" give "conn1/P/W" before DMURLFormatHelper turns it into a URL.
	    final URL wfURL = DMURLFormatHelper.getURL(this.getConnectionName() + "/" + wfJob.getProjectName() + "/" + wfJob.getWorkflowName());
	    final NavigatorAddin addin = (NavigatorAddin) AddinManager.getAddinManager().getAddin(NavigatorAddin.class);
	    final TreeExplorer explorer = (TreeExplorer) addin.getNavigatorManager().getNavigatorWindow().getTreeExplorer();
	    try
	    {
	      final WorkflowNode wfNode = (WorkflowNode) NodeFactory.findOrCreate(wfURL);
	      class ExpandTask implements Runnable
	      {
	        private TNode targetNode = null;
	        ProgressBar progressBar;

	        public ExpandTask()
	        {
	        }

	        public void run()
	        {
	          progressBar.updateProgress(RunManagerLrb.get("OPEN_LOCATING"), "");
	          // Search connection folder
	          ConnectionFolder connFolder = (ConnectionFolder) NodeFactory.find(DMURLFormatHelper.getURL(getConnectionName()));
	          // A breadth-first search finds the connection folder's tree node, and findTreeNode
	          // then looks for the workflow only beneath it.
	          TNode root = explorer.searchTNodeBreadthFirst(connFolder, explorer.getRoot());
	          targetNode = BaseDeferredFilter.findTreeNode(wfNode, root);
	          // A null node means the workflow was not found in the navigator tree; an error is
	          // shown and the progress dialog is closed.
	          if (targetNode == null)
	          {
	            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), new Exception(), RunManagerLrb.get("OPEN_ERROR"));
	            progressBar.setDoneStatus();
	            return;
	          }
	          try
	          {
	            // The editor is opened on the event thread, and invokeAndWait holds this task
	            // until that finishes, so the done status follows the open.
	            SwingUtilities.invokeAndWait(new Runnable()
	            {
	              public void run()
	              {
	                progressBar.updateProgress(RunManagerLrb.get("OPEN_OPENING"), "");
	                // Cancellation is checked only here, after locating has finished and just
	                // before the editor would open.
	                if (progressBar.hasUserCancelled())
	                {
	                  return;
	                }
	                EditorManager.getEditorManager().openDefaultEditorInFrame(Context.newIdeContext(wfNode));
	              }
	            });
	          }
	          catch (Exception e)
	          {
	            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, RunManagerLrb.get("OPEN_ERROR"));
	          }
	          progressBar.setDoneStatus();
	        }

	        public void setProgressBar(ProgressBar dialog)
	        {
	          this.progressBar = dialog;
	        }
	      }

	      ExpandTask locateTask = new ExpandTask();
	      ProgressBar progress = new ProgressBar(Ide.getMainWindow(), RunManagerLrb.get("OPEN_OPEN"), locateTask, false);
	      progress.setCancelable(true);
	      // The task reads progressBar as its first step, so it must be set before start runs the
	      // task.
	      locateTask.setProgressBar(progress);
	      progress.start(RunManagerLrb.get("OPEN_LOCATING"), "");

	    }
	    catch (Exception e)
	    {
	      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, "Unable to open workflow",
	          "Unable to open workflow due to internal error");
	    }
	  }
	
	/**
	 * Returns null until the table holds a TaskTableModel, and also when the point lies below the
	 * last row, where rowAtPoint gives -1. Otherwise the view row is converted to a model row,
	 * since sorting changes the order.
	 */
	private WorkflowJob getJobAtPoint(Point point)
	{
		
		if(!(_jobsTable.getModel() instanceof TaskTableModel))
		    return null;
		
		TaskTableModel model = (TaskTableModel)_jobsTable.getModel();
		
		if (!(model instanceof TaskTableModel)) {
			return null;
		}
		
		int viewRow = _jobsTable.rowAtPoint(point);
	    if (viewRow == -1) return null;
	    int modelRow = _jobsTable.convertRowIndexToModel(viewRow);
	    
		return model.getDataList().get(modelRow);
	}
	
	/**
	 * Cancels the selected workflow jobs if the given job is running.
	 * 
	 * @param job
	 */
	private void cancelJob(WorkflowJob job)
	{
		if (job == null) {
			return;
		}
	  if (!(_jobsTable.getModel() instanceof TaskTableModel)) {
	    return;
	  }
		
		TaskTableModel model = (TaskTableModel) _jobsTable.getModel();
		int[] rows = _jobsTable.getSelectedRowsInModel();
		
		// Only the passed job's state decides the branch: an active job leads to a confirmation
		// prompt, and an inactive one leads to an information message.
		if (job.isActive())
	    {
	        if (MessageDialog.confirm(Ide.getMainWindow(), RunManagerLrb.get("WORKFLOW_WILL_BE_CANCELED"), RunManagerLrb.get("WORKFLOW_CANCEL_WARNING_TITLE"), null))
	        {
	          try
	          {
	            // Every selected model row is sent, together with the panel's current connection;
	            // for example, rows {0, 2} stop both of those jobs.
	            oracle.dmt.dataminer.runner.RunManager.stopWorkflow(model.getSelectedJobs(rows), _connectionName);
	          }
	          catch (Exception e)
	          {
	            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, RunManagerLrb.get("JOB_UI_CANCEL_FAIL"), RunManagerLrb
	                .get("JOB_UI_CANCEL_FAIL_DESCR"), null);
	          }
	        }
	    }
	    else
	    {
	        MessageDialog.information(Ide.getMainWindow(), RunManagerLrb.get("WORKFLOW_NOT_RUNNING_DESCR"), RunManagerLrb
	            .get("WORKFLOW_NOT_RUNNING"), null);
	    }

	}
	
	
	  // when the selected row changed, update the button states
	  private void updateButtonStates()
	  {
	    // For example, with two rows selected and one of them STOPPED, cancel is disabled, and log
	    // is disabled too because it needs exactly one row.
	    int selectedRows = _jobsTable.getSelectedRowCount();
	    if (selectedRows >= 1)
	    {
	      boolean allJobActive = ((TaskTableModel) _jobsTable.getModel()).isJobActive(_jobsTable.getSelectedRowsInModel());
	      _btnCancel.setEnabled(allJobActive);
	      _btnLog.setEnabled( selectedRows == 1 );
	    }
	    else
	    {
	      enableSelectionSensitiveControls(false);
	    }
	  }
	  
	  /**
	   * Loading disables the buttons, shows the loading text and empties the model. Finishing
	   * installs the model in the table and reapplies the renderer and sorter.
	   */
	  private void showLoading(boolean isLoading)
	  {
	    if (isLoading)
	    {
	      enableSelectionSensitiveControls(false);
	      _jobsTable.setNoEntryInstructionText(CommonLrb.get("COMMON_LOADING"));
	      _tableModel.clearJobs();
	    }
	    else
	    {
	      _jobsTable.setModel(_tableModel);
	      _jobsTable.setNoEntryInstructionText(RunManagerLrb.get("NO_JOBS_MSG"));
	      setupTable(false);
	    }
	  }
	  
	  /**
	   * Does nothing until the model is installed, that is, until there are at least two columns.
	   * It then puts the status renderer on the JOB column, installs a descending start-time
	   * sorter when none exists or on an explicit resort, and hides the TIME column.
	   */
	  private void setupTable(boolean resortByTime)
	  {
	    int columnCount = _jobsTable.getColumnModel().getColumnCount();
	    TaskTableModel model = this._tableModel;

	    if (columnCount < 2)
	    {
	      return; // not initialized yet
	    }
	    
	    TableColumnModel tableModel = _jobsTable.getColumnModel();
	    tableModel.getColumn(model.JOB).setCellRenderer(new StatusCellRenderer());
	    RowSorter rowSorter = _jobsTable.getRowSorter();
	    
	    if (rowSorter == null || resortByTime)
	    {
	      boolean fSameOrder = false;
	      if (rowSorter != null)
	      {
	        List<? extends RowSorter.SortKey> sortKeys = rowSorter.getSortKeys();
	        // The keys count as already sorted by time only when TIME is the single key; the
	        // direction is not compared. For example, keys [NAME] lead to a new sorter, while
	        // [TIME ascending] are left as they are.
	        if (sortKeys.size() == 1 && ((RowSorter.SortKey) sortKeys.get(0)).getColumn() == TaskTableModel.TIME)
	        {
	          fSameOrder = true;
	        }
	      }
	      if (!fSameOrder)
	      {
	        TableRowSorter<TaskTableModel> sorter = new TableRowSorter<TaskTableModel>(_tableModel);
	        List<RowSorter.SortKey> sKey = new ArrayList<RowSorter.SortKey>();
	        sKey.add(new RowSorter.SortKey(TaskTableModel.TIME, SortOrder.DESCENDING));
	        sorter.setSortKeys(sKey);
	        // Rows added or changed by job events are re-sorted at once, which keeps the newest
	        // start time on top.
	        sorter.setSortsOnUpdates(true);
	        _jobsTable.setRowSorter(sorter);
	      }
	    }
	    // hide the Date column
	    if ( _jobsTable.getHiddenColumns().length == 0) {
	        int[] hiddenColumns = {TaskTableModel.TIME};
	        _jobsTable.setHiddenColumns(hiddenColumns);
	    }
	  }
	  
	  private void enableSelectionSensitiveControls(boolean enable)
	  {
	    //tool buttons
	    _btnCancel.setEnabled(enable);
	    _btnLog.setEnabled(enable);
	  }
	  
	  /**
	   * 
	   * @return the toolbar for this panel
	   */
	  public Toolbar getToolbar() {
	      return this._toolbar;
	  }
	  
  /**
   * Static, so the background workers of every JobsPanel instance take turns in their
   * check-remove-add sequence.
   */
  private static Object syncForSwitchConnection = new Object(); 
  /* Switch the connection that specified by connection name */
  public void autoSwitchConnection(final String connectionName)
  {
    // Skipped when the preference is off. It also changes nothing when the combo has no selection
    // or already shows that name; otherwise the selection fires switchConnection through the
    // action listener.
    if (!this._autoSwitchConnection)
    {
      return;
    }
    String currentConn = (String) this._connCombo.getSelectedItem();
    if (currentConn != null && !currentConn.equals(connectionName)){
      this._connCombo.setSelectedItem(connectionName);
    }
  }

  /**
   * Holds one token per switchConnection call that is still pending. Tokens are added when the
   * call is made and removed in the worker's done, and isLastUIRequest compares against the end of
   * the list.
   */
  private transient List<Object> commandQueue = new ArrayList<Object>();
  
  /*
   * Fired when the user switches the connection manually or the connection is switched
   * automatically.
   */
  public void switchConnection()
  {
    // The lost flag is cleared before anything else, so the combo shows the normal icon for the
    // newly chosen connection.
    this._connectionLost = false;
    final RunManager runMgr = (RunManager) AddinManager.getAddinManager().getAddin(RunManager.class);
    final String oldConnectionName = this._connectionName;
    this._connectionName = (String) this._connCombo.getSelectedItem();
    if (this._connectionName == null)
    {
      this._jobsTable.setNoEntryInstructionText(RunManagerLrb.get("NOTHING_TO_MONITOR"));
      this._tableModel.clearJobs();
      this._connCombo.setEnabled(false);
      this._btnLog.setEnabled(false);
      return;
    }
    else
    {
      this._connCombo.setEnabled(true);
    }
    // The choice is saved as the default connection that initUI selects next time.
    RunnerPreferencesSettings.getInstance().setDefaultConnectionName(this._connectionName);
    // Prepare command id.
    final Object queuePos = new Object();
    // The token is queued before the worker starts, so a later call always queues after it and
    // takes over as the last request.
    add(queuePos);
    SwingWorker<Boolean, Object> worker = new SwingWorker<Boolean, Object>()
    {
      public Boolean doInBackground()
      {
        synchronized (JobsPanel.syncForSwitchConnection)
        {
          // Registration happens only if the name changed or no listener exists. _connectionName
          // is read when the worker runs, so a newer selection is what gets registered.
          if (!(_connectionName.equals(oldConnectionName))
              || runMgr.getListener((TasksWindow) _dockableWindow, _connectionName) == null)
          {

            // The listener for the previous name is removed before the newness check; for example,
            // picks of A and then B queue t1 and t2, t1 returns FALSE because t2 is last, and t2
            // registers B.
            runMgr.removeListener((TasksWindow) _dockableWindow, oldConnectionName);

            // only the most recent request goes on
            if (!isLastUIRequest(queuePos))
            {
              return Boolean.FALSE;
            }
            try
            {
              // invokeAndWait ensures the table has been cleared and shows the loading text before
              // the new listener is added.
              SwingUtilities.invokeAndWait(new Runnable()
              {
                public void run()
                {
                  showLoading(true);
                }
              });
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            runMgr.addListener((TasksWindow) _dockableWindow, _connectionName);

          }
          else
          {
            return Boolean.FALSE;
          }
        }
        return Boolean.TRUE;
      }

      public void done()
      {
        // Runs whether the worker returned TRUE or FALSE, so finished requests never block the
        // newness check of later ones.
        remove(queuePos);
      }
    };
    worker.execute();
    return;
  }
  
  /**
   * True when the token is last in the queue; for example, with [t1, t2], t2 sits at index 1,
   * equal to size minus 1, so it returns true, while t1 returns false.
   */
  private boolean isLastUIRequest(Object o)
  {
    if (commandQueue.indexOf(o) == commandQueue.size() - 1)
    {
      return Boolean.TRUE;
    }
    else
    {
      return Boolean.FALSE;
    }
  }

  private void remove(Object o)
  {
    commandQueue.remove(o);
  }

  private void add(Object o)
  {
    commandQueue.add(o);
  }
  
  
  public String getConnectionName()
  {
	  return _connectionName;
  }
  
  /*
   * ConnectionListener notification.
   * 
   * Add each new connection to the combo in sorted order.
   */
  public void connectionAdded(ConnectionEvent event)
  {
    // With an empty combo, the name is inserted and selected, which starts monitoring. Otherwise
    // it goes before the first name that compares greater; for example, "beta" enters [alpha,
    // gamma] at index 1, and a name greater than all of them is appended.
    String connName = DataMinerConnections.getUnqualifiedName(event.getConnectionName());
    DefaultComboBoxModel model = (DefaultComboBoxModel) this._connCombo.getModel();
    if (model.getSize() == 0)
    {
      model.insertElementAt(connName, 0);
      this._connCombo.setEnabled(true);
      this._btnLog.setEnabled(true);
      this._connCombo.setSelectedIndex(0);
    }
    else
    {
      for (int i = 0; i < model.getSize(); i++)
      {
        String comboName = (String) model.getElementAt(i);
        if (comboName.compareTo(connName) > 0)
        {
          model.insertElementAt(connName, i);
          return;
        }
      }
      model.addElement(connName);
    }
  }
  
  public void connectionRemoved(ConnectionEvent event)
  {
    // Removes the first matching name. When the combo becomes empty, this window's listener for
    // the removed name is dropped too.
    String connName = DataMinerConnections.getUnqualifiedName(event.getConnectionName());
    DefaultComboBoxModel model = (DefaultComboBoxModel) this._connCombo.getModel();
    for (int i = 0; i < model.getSize(); i++)
    {
      String comboName = (String) model.getElementAt(i);
      if (comboName.equals(connName))
      {
        model.removeElementAt(i);
        // if removed connection is the only one,stop listening.
        if (model.getSize() == 0)
        {
          RunManager runMgr = (RunManager) AddinManager.getAddinManager().getAddin(RunManager.class);
          runMgr.removeListener((TasksWindow) this._dockableWindow, connName);
        }
        break;
      }
    }
  }
 
  /*
   * Replaces a renamed connection in the combo.
   */
  public void connectionModified(ConnectionEvent event)
  {
    // The new name takes the old one's index, with no re-sorting. If the renamed entry was
    // selected, it is selected again and switchConnection moves the listener to the new name.
    String oldName = DataMinerConnections.getUnqualifiedName(event.getOldName());
    DefaultComboBoxModel model = (DefaultComboBoxModel) this._connCombo.getModel();
    for (int i = 0; i < model.getSize(); i++)
    {
      String name = (String) model.getElementAt(i);
      if (name.equals(oldName))
      {
        int index = model.getIndexOf((Object) name);
        // The selected index is read before removal, because removing the selected element moves
        // the model's selection.
        int selected = this._connCombo.getSelectedIndex();
        model.removeElementAt(i);
        model.insertElementAt(DataMinerConnections.getUnqualifiedName(event.getConnectionName()), index);
        if (selected == index)
        { // if rename the selected item ,refresh it.
          this._connCombo.setSelectedIndex(index);
          switchConnection();
        }
        break;
      }
    }
  }


  public void connectionRenamed(ConnectionEvent event)
  {
    // do nothing
  }
  public void connectionOpened(ConnectionEvent event)
  {
    // do nothing
  }

  public void connectionClosed(ConnectionEvent event)
  {
    // do nothing
  }
  
  void clearTasks()
  {
    this._tableModel.clearJobs();
  }

  /**
   * Clears leftover jobs once more, then showLoading(false) installs the model, the renderer and
   * the time sorter.
   */
  protected void jobsListenerInitialized()
  {
    this._tableModel.clearJobs();
    showLoading(false);
  }

  protected void addJobItem(RunManagerEvent jobEvent)
  {
    // When the table is empty and already holds the model, the status renderer is set again before
    // the first job is added.
    if (this._tableModel.getDataList().size() == 0 && this._jobsTable.getModel() instanceof TaskTableModel)
    {
      TableColumnModel tableModel = _jobsTable.getColumnModel();
      TaskTableModel model = this._tableModel;
      tableModel.getColumn(model.JOB).setCellRenderer(new StatusCellRenderer());
    }
    this._tableModel.addJobItem(jobEvent);
    updateButtonStates();
  }

  protected void removeJobItem(RunManagerEvent jobEvent)
  {
    this._tableModel.removeJobItem(jobEvent);
    updateButtonStates();
  }
  
  protected void changeJobItem(RunManagerEvent jobEvent)
  {
    // The selection is saved as model rows, because the row update and the re-sorting can change
    // view positions; it is restored after setupTable.
    int rows[] = this._jobsTable.getSelectedRowsInModel();
    this._tableModel.changeJobItem(jobEvent);
    setupTable(false);
    // restore the selected rows
    this._jobsTable.setSelectedRowsInModel(rows);
    updateButtonStates();
  }
  
  /**
   * Same path as changeJobItem: the event's job replaces the stored one, so a finished job's final
   * state is shown in place.
   */
  protected void finishJobItem(RunManagerEvent jobEvent)
  {
    int rows[] = this._jobsTable.getSelectedRowsInModel();
    this._tableModel.changeJobItem(jobEvent);
    setupTable(false);
    // restore the selected rows
    this._jobsTable.setSelectedRowsInModel(rows);
    updateButtonStates();
  }

  public void connectionLost(RunManagerEvent runMgrEvent)
  {
	  this._connectionLost = true;
      this._connCombo.repaint();
      // A connection that cannot be monitored puts its own message in the combo tooltip; any other
      // failure gets the generic text.
      if (runMgrEvent.getExceptionInfo() instanceof RunManager.UnmonitorableConnectionException)
      {
        RunManager.UnmonitorableConnectionException realException = (RunManager.UnmonitorableConnectionException) runMgrEvent
            .getExceptionInfo();
        this._connCombo.setToolTipText(realException.getMessage());
      }
      else
      {
        this._connCombo.setToolTipText(RunManagerLrb.get("CONNECTION_FAILED"));
      }
      this._jobsTable.setNoEntryInstructionText(RunManagerLrb.get("NOT_MONITORED"));
  }
   
  public void connectionReestablished(RunManagerEvent runMgrEvent)
  {
      this._connectionLost = false;
      // The repaint makes the combo renderer show the normal icon again.
      this._connCombo.repaint();
      this._connCombo.setToolTipText(RunManagerLrb.get("CONNECTION_CONNECTED"));
      this._jobsTable.setNoEntryInstructionText(RunManagerLrb.get("NO_JOBS_MSG"));
  }
  
  public void saveSettings() {
      
  }
	
	/**
	 * Rows are kept in arrival order and indexed by model row. The column constants are used for
	 * rendering, hiding and sorting, and getColumnClass uses the literal indexes 2 and 3, which
	 * equal JOB and TIME.
	 */
	class TaskTableModel extends GenericBaseTableModel
	{
		/**
		 * The same list that was passed to the constructor; getDataList returns it directly, and
		 * callers index it with model row numbers.
		 */
		private transient List<WorkflowJob> _data;
		/**
		 * Keyed by the job object stored in _data; changeJobItem adds an entry for the replacement
		 * object.
		 */
		private transient Map<WorkflowJob, String> _connNames;
		public static final int NAME = 0;
		public static final int PROJECT = 1;
		public static final int JOB = 2;
		public static final int TIME = 3;
		public static final int COLUMN_COUNT = 4;
		/**
		 * Order matches the NAME, PROJECT, JOB and TIME indexes.
		 */
		private String[] columnNames = { RunManagerLrb.get("RUN_COL_WF"), RunManagerLrb.get("RUN_COL_PROJ"), RunManagerLrb.get("RUN_COL_STATUS"), RunManagerLrb.get("RUN_COL_TIME") };
		
		/**
		 * The Constructor.
		 * 
		 * @param data
		 */
		public TaskTableModel(List<WorkflowJob> data)
		{
			this._data = data;
			this._connNames = new HashMap<WorkflowJob, String>();
		}
		
		/**
		 * 
		 * @return the row count of this table model.
		 */
		public int getRowCount()
		{
			return _data != null ? _data.size() : 0;
		}

		
		  public String getColumnName(int iCol)
		  {
		    return columnNames[iCol];
		  }

		  public int getColumnCount()
		  {
		    return columnNames.length;
		  }
		  
		  /**
		   * Add a WorkflowJob to table model.
		   * 
		   * @param runMgrEvent
		   */
		  public void addJobItem(RunManagerEvent runMgrEvent)
		  {
		    WorkflowJob job = runMgrEvent.getJob();
		    _data.add(job);
		    _connNames.put(job, runMgrEvent.getSource().getConnectionName());
		    // indexOf finds the position the job now occupies, and only that one row is reported
		    // as inserted.
		    int row = _data.indexOf(job);
		    fireTableRowsInserted(row, row);
		  }
		  
		  public void removeJobItem(RunManagerEvent runMgrEvent)
		  {
		    WorkflowJob template = runMgrEvent.getJob();
		    // Matched by workflow id, since the event's job can be a different object from the
		    // stored one. An unknown id makes findJob return null, indexOf(null) gives -1, and
		    // nothing is removed.
		    WorkflowJob job = findJob(template.getWorkflowId());
		    int row = _data.indexOf(job);
		    if (row != -1)
		    {
		      _data.remove(row);
		      _connNames.remove(job);
		      fireTableRowsDeleted(row, row);
		    }
		  }

		  
		  public void changeJobItem(RunManagerEvent runMgrEvent)
		  {
		    WorkflowJob template = runMgrEvent.getJob();
		    // The stored job is replaced by the event's object at the same row; an unknown id is
		    // ignored, so a change event never adds a row.
		    WorkflowJob job = findJob(template.getWorkflowId());
		    int row = _data.indexOf(job);
		    if (row != -1)
		    {
		      _data.set(row, template);
		      _connNames.put(template, runMgrEvent.getSource().getConnectionName());
		      fireTableRowsUpdated(row, row);
		    }
		  }
		  
		  /**
		   * A linear scan that returns the first job with an equal id, or null; BigDecimal.equals
		   * also compares scale, so 5 and 5.0 do not match.
		   */
		  private WorkflowJob findJob(BigDecimal jobId)
		  {
		    WorkflowJob foundJob = null;
		    Iterator<WorkflowJob> jobIter = _data.iterator();
		    WorkflowJob job;
		    for (; jobIter.hasNext();)
		    {
		      job = jobIter.next();
		      if (jobId.equals(job.getWorkflowId()))
		      {
		        foundJob = job;
		        break;
		      }
		    }
		    return foundJob;
		  }
		  
		  /**
		   * Clear all WorkflowJob from the table model.
		   */
		  public void clearJobs()
		  {
		    this._data.clear();
		    _connNames.clear();
		    this.fireTableDataChanged();
		  }
		  
		  public String getJobConnectionName(WorkflowJob job)
		  {
		    return _connNames.get(job);
		  }
		  
		  /**
		   * 
		   * @return the class for the cell at columnIndex.
		   */
		  public Class getColumnClass(int columnIndex)
		  {
		    // Timestamp, which is Comparable, lets TableRowSorter order the TIME column
		    // chronologically.
		    if (columnIndex == 2)
		    {
		      return WorkflowJob.class;
		    }
		    else if (columnIndex == 3)
		    {
		      return java.sql.Timestamp.class;   
		    }
		    return String.class;
		  }
		  
		  public Object getValueAt(int rowIndex, int columnIndex)
		  {

		    assert rowIndex >= 0 && rowIndex < getRowCount() : "row out of bounds!";
		    assert columnIndex >= 0 && columnIndex < getColumnCount() : "column out of bounds";

		    // The JOB column returns the whole job, so the status renderer can read its state and
		    // nodes.
		    WorkflowJob job = (WorkflowJob) _data.get(rowIndex);
		    Object value = null;
		    switch (columnIndex)
		    {
		    case NAME:
		      value = job.getWorkflowName();
		      break;
		    case PROJECT:
		      value = job.getProjectName();
		      break;
		    case JOB:
		      value = job;
		      break;
		    case TIME:
		      value = job.getStartTime();
		      break;
		    default:
		      assert false : "Out of bounds column";
		    }
		    return value;
		  }
		  
		  /**
		   * Check if the jobs from the given rows are all running 
		   * true : all jobs of the selected row are all running
		   * false : at least, one job is not running.
		   */
		  public boolean isJobActive(int[] rows)
		  {
		    boolean allJobActive = true;
		    // An empty selection counts as not active. For example, rows {0, 1} with row 1 STOPPED
		    // return false; an exception while reading ends the loop and returns the value reached
		    // so far.
		    if(rows.length == 0)
		        return false;
		    try
		    {
		      for (int i = 0; i < rows.length; i++)
		      {
		        WorkflowJob wfJob = (WorkflowJob) _data.get(rows[i]);
		        if (!wfJob.isActive())
		        {
		          allJobActive = false;
		          break;
		        }
		      }
		    }
		    catch (Exception e)
		    {
		    }
		    return allJobActive;
		  }
		  
		  public List<WorkflowJob> getSelectedJobs(int[] rows)
		  {
		    ArrayList<WorkflowJob> selectedJobs = new ArrayList<WorkflowJob>();
		    WorkflowJob wfJob = null;
		    // Jobs are listed in the order of the given rows; an exception ends the loop and
		    // returns those collected so far.
		    if(rows.length == 0)
		        return selectedJobs;
		    try
		    {
		      for (int i = 0; i < rows.length; i++)
		      {
		        wfJob = (WorkflowJob) _data.get(rows[i]);
		        selectedJobs.add(wfJob);
		      }
		    }
		    catch (Exception e)
		    {
		    }
		    return selectedJobs;
		  }
		  
		  public List<WorkflowJob> getDataList()
		  {
			  return _data;
		  }
	}

	/**
	 * One label and one progress bar are reused for every cell. getComponent picks between them by
	 * the job's state string and resets their text and icon each time.
	 */
	class StatusCellRenderer extends Component implements TableCellRenderer
	{
		private JLabel _statusLabel;
		private JProgressBar _progress;

		public StatusCellRenderer()
		{
			this._statusLabel = new JLabel();
			this._progress = new JProgressBar();
			this._statusLabel.setOpaque(true);
			this._progress.setOpaque(true);
			this._statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}

		/**
		 * Renders the status of the job shown in the cell.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			assert value != null;
			WorkflowJob job = (WorkflowJob) value;
			JComponent renderer = getComponent(job);
			// Selection colours are applied only when the label is returned; the progress bar
			// keeps its own colours.
			if (renderer instanceof JLabel)
			{
				if (isSelected)
				{
					renderer.setBackground(table.getSelectionBackground());
					renderer.setForeground(table.getSelectionForeground());
				}
				else
				{
					renderer.setBackground(table.getBackground());
					renderer.setForeground(table.getForeground());
				}
			}
			renderer.setOpaque(true);
			return renderer;
		}

		private JComponent getComponent(WorkflowJob value)
		{
			JComponent component = null;
			// Must not be null, since equals is called on it; unmatched values fall through to the
			// unexpected-status text.
			String state = value.getState();
			Icon icon = null;
			if (state.equals("INACTIVE"))
			{
				// A finished job shows the error icon when any step failed and the check icon
				// otherwise.
				if (value.getHasFailedSteps())
				{
					this._statusLabel.setIcon(OracleIcons.getIcon("error.png"));
					this._statusLabel.setText("");
					component = _statusLabel;
				}
				else
				{
					this._statusLabel.setIcon(OracleIcons.getIcon("check.png"));
					this._statusLabel.setText("");
					component = _statusLabel;
				}
			}
			else if (state.equals("QUEUED"))
			{
				this._statusLabel.setIcon(null);
				this._statusLabel.setText(RunManagerLrb.get("STATUS_INITIALIZING"));
				component = _statusLabel;
			}
			else if (state.equals("STOPPING"))
			{
				this._statusLabel.setIcon(null);
				this._statusLabel.setText(RunManagerLrb.get("STATUS_STOPPING"));
				component = _statusLabel;
			}
			else if (state.equals("ACTIVE"))
			{
				Map nodeMap = value.getNodes();
				// Progress counts the SUCCEEDED nodes out of all nodes; for example, 5 nodes with
				// 2 succeeded show a bar at 2 of 5.
				this._progress.setMaximum(nodeMap.size());

				Iterator nodeIter = nodeMap.entrySet().iterator();

				int succeededNodeCount = 0;

				for (; nodeIter.hasNext();)
				{

					Map.Entry node = (Map.Entry) nodeIter.next();

					WorkflowJobNode wfJobNode = (WorkflowJobNode) node.getValue();

					if (wfJobNode.getState().equals("SUCCEEDED"))
					{
						succeededNodeCount++;
					}
				}
				this._progress.setValue(succeededNodeCount);
				component = _progress;
			}
			else if (state.equals("FAILED"))
			{
				this._statusLabel.setIcon(OracleIcons.getIcon("error.png"));
				this._statusLabel.setText("");
				component = _statusLabel;
			}
			else if (state.equals("STOPPED"))
			{
				this._statusLabel.setText(RunManagerLrb.get("STATUS_CANCELLED"));
				this._statusLabel.setIcon(null);
				component = _statusLabel;
			}
			else
			{
				this._statusLabel.setText(RunManagerLrb.get("STATUS_UNEXPECTED"));
				this._statusLabel.setIcon(null);
				component = _statusLabel;
			}
			return component;

		}
	}
}
