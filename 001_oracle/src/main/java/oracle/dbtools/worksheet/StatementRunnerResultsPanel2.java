package oracle.dbtools.worksheet;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import oracle.dbtools.logging.IStatusMessageConsumer;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.ui.IImageRegistry;
import oracle.dbtools.raptor.controls.IActionUpdater;
import oracle.dbtools.raptor.controls.grid.EditableResultSetTable;
import oracle.dbtools.raptor.controls.grid.RaptorEditableGridTaskWrapper;
import oracle.dbtools.raptor.controls.grid.RaptorGridPersistedSettings;
import oracle.dbtools.raptor.controls.grid.contextmenu.DeleteSettings;
import oracle.dbtools.raptor.dialogs.BindDialog;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.utils.oerr.Oerr;
import oracle.dbtools.raptor.utils.oerr.OerrException;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleAction;
import oracle.ide.db.util.IconWithSmallOverlay;
import oracle.ide.log.AbstractLogPage;
import oracle.javatools.controls.HyperlinkButton;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.actiontip.ActionTipManager;
import oracle.javatools.ui.actiontip.ActionTipTask;
import oracle.javatools.ui.actiontip.DefaultActionTipComponent;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.ext.LockableUI;

/**
 * Grid (Run Query) tab for worksheet results
 */
public class StatementRunnerResultsPanel2 extends AbstractWorksheetTaskResultPanel implements IStatusMessageConsumer, IActionUpdater {
    /** ID for panel */
    private String m_id = null;
    protected int REFRESH_CMD_ID = 51;
    protected ToggleAction _refreshAction = null;
    
    // Grid editing actions
    protected ToggleAction _insertAction = null;
    protected int INSERT_CMD_ID = Ide.findOrCreateCmdID("insertt");
    protected ToggleAction _deleteAction = null;
    protected int DELETE_CMD_ID = Ide.findOrCreateCmdID("deletee");
    protected ToggleAction _commitAction = null;
    protected int COMMIT_CMD_ID = Ide.findOrCreateCmdID("committ");
    protected ToggleAction _rollbackAction = null;
    protected int ROLLBACK_CMD_ID = Ide.findOrCreateCmdID("rollbackk");
    // Delete Grid Persisted Settings
    protected IdeAction _deleteGridSettings = null;
    private Controller _deleteSettingsController = null;

	private static final long serialVersionUID = 1L;
    /** tab name */
    private String m_tabName = Messages.getString("RunQueryPanel.0");
    
    /** State */
    private WorksheetState m_state = WorksheetState.CLOSED;
    

    /** command to run */
    private ISQLCommand m_command = null;
    
    /** Connection name */
    private String _connName = null;
    
    /** Scroll pane for the table */
    private JScrollPane _scrollPane = null;
    
    /** Create the GridTable */
        private EditableResultSetTable _table = null;

    /** Error display */
    JTextArea _errArea=new JTextArea();

	/**
	 * Tab Icon
	 */
	private Icon	tabIcon	= getWaitingIcon();

	/**
	 *	RUNNING icon - used when execution takes place
	 */
	private final Icon _runningIcon = new IconWithSmallOverlay(
		OracleIcons.getIcon("throbber.gif"), OracleIcons.getIcon("run.png"));

	/**
	 *	WAITING icon - used when the object is created
	 */
	private final Icon _waitingIcon = new IconWithSmallOverlay(
		OracleIcons.getIcon("run.png"), IImageRegistry.LIGHT_YELLOW);

	/**
	 *	RAN_OK icon - used when execution completes normally
	 */
	private final Icon _ranOkIcon = OracleIcons.getIcon("run.png");
	/**
	 *	RAN_OK icon - used when execution completes normally
	 */
	public Icon getRanOkIcon() {
		return _ranOkIcon;
	}
	public Icon getProblemIcon() {
		return _problemIcon;
	}
	
	/**
	 *	PROBLEM icon - used when execution completes with a problem
	 */
	private final Icon _problemIcon = new IconWithSmallOverlay(
		OracleIcons.getIcon("run.png"),
		OracleIcons.getIcon("exception.png"));

    /**
     * Get the tab icon 
     * @return Icon
     */
    @Override
    public Icon getTabIcon() {
    	return tabIcon;
    }

    /**
     * Set the tab image to the passed in icon.
     * @param tabIcon - icon to set
     */
    @Override
    public void setTabIcon(Icon tabIcon) {
    	this.tabIcon = tabIcon;
    }
    
    /**
     * Get the running icon 
     * @return Icon
     */
    @Override
    public Icon getRunningIcon() {
    	return _runningIcon;
    }

    /**
     * Get the waiting icon 
     * @return Icon
     */
    @Override
    public Icon getWaitingIcon() {
    	return _waitingIcon;
    }
    
    /**
     * Get the ran OK icon 
     * @return Icon
     */
    @Override
    public Icon getRanOKIcon() {
    	return _ranOkIcon;
    }
    /**
     * Create a run query panel
     * @param id
     * @param context
     * @param command 
     */
    @SuppressWarnings("rawtypes")
	public StatementRunnerResultsPanel2(String id, WorksheetContext context, ISQLCommand command) {
        super();
        
        // The table is created before the actions, whose handlers and the tip task all call into
        // it.
        _table = new EditableResultSetTable(this);
        
        setContext(context);
        m_id = id;
        // The connection name is read once here, and context must not be null.
        _connName = context.getConnectionName();
        m_command = command;
      
        
        /**
		 * Create RefreshAction
		 */
		_refreshAction = new ToggleAction(
			CreateDialogArb.getString("DATAED_REFRESH"),
			OracleIcons.getIcon("refresh.png")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		};
		_refreshAction.setName(_refreshAction.getValue(Action.NAME).toString());
		// The refresh button goes on the toolbar only when its command ID is not NULL_CMD_ID; the
		// same check guards the insert, delete, commit and rollback buttons.
		if (REFRESH_CMD_ID != NULL_CMD_ID) {
			_toolbar.add(_refreshAction);
		}
		_refreshAction.setEnabled(true);
        
        /**
		 * Create Insert Action
		 */
		_insertAction = new ToggleAction("insert", OracleIcons.getIcon("add.png")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				_table.addRow();
			}
		};
		_insertAction.setName(_insertAction.getValue(Action.NAME).toString());
		if (INSERT_CMD_ID != NULL_CMD_ID) {
			_toolbar.add(_insertAction);
		}
		_insertAction.setEnabled(true);

		/**
		 * Create Delete Action
		 */
		_deleteAction = new ToggleAction("delete", OracleIcons.getIcon("delete.png")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				_table.deleteRow();
			}
		};
		_deleteAction.setName(_deleteAction.getValue(Action.NAME).toString());
		if (DELETE_CMD_ID != NULL_CMD_ID) {
			_toolbar.add(_deleteAction);
		}
		_deleteAction.setEnabled(true);

		/**
		 * Create Commit Action
		 */
		_commitAction = new ToggleAction("commit", OracleIcons.getIcon("commit.png")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				_table.save();
			}
		};
		_commitAction.setName(_commitAction.getValue(Action.NAME).toString());
		if (COMMIT_CMD_ID != NULL_CMD_ID) {
			_toolbar.add(_commitAction);
		}
		// The IDE commit action found by COMMIT_CMD_ID gets commitController, which enables it
		// only while the table holds unsaved changes. It is skipped when no action is registered
		// under that ID.
		IdeAction commitAction = null;
	        commitAction = IdeAction.find(COMMIT_CMD_ID);
	        if(commitAction!=null) {
	            commitAction.addController(commitController);
	            commitAction.setName(commitAction.getValue(Action.NAME).toString());
	        }

		/**
		 * Create Rollback Action
		 */
		_rollbackAction = new ToggleAction("rollback", OracleIcons.getIcon("rollback.png")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				_table.rollback();
			}
		};
		_rollbackAction.setName(_rollbackAction.getValue(Action.NAME).toString());
		if (ROLLBACK_CMD_ID != NULL_CMD_ID) {
			_toolbar.add(_rollbackAction);
		}
		_rollbackAction.setEnabled(true);

		ActionTipTask tipTask = new ActionTipTask() {
			public JComponent getActionTipContent() {
				return new DefaultActionTipComponent(this,
					"tippp", "details");
			}
			public JComponent getParentComponent() {
				return _table;
			}
			public Rectangle getLocation() {
				// The tip is anchored to the first cell of the table.
				return _table.getCellRect(0,0,true);
			}
			public boolean isCancelable() {
				return true;
			}
			@Override
			public void actionTipResult(ActionTipManager.TaskResult result) {
			}
		};

        HyperlinkButton sqlBut = new HyperlinkButton("SQL");
        
        sqlBut.addActionListener(new ActionListener() {
	   		@Override
			public void actionPerformed(ActionEvent e)
		    {
	   			ActionTipManager.getActionTipManager().submitTipTask(tipTask);
		    }
        });

        // Delete the grid persisted settings
        _deleteGridSettings = IdeAction.get(DeleteSettings._cmdIdDeleteSettings);
        if (_deleteGridSettings != null) {
            _deleteGridSettings.setName(_deleteGridSettings.getValue(Action.NAME).toString());
            _toolbar.add(_deleteGridSettings);
            _deleteGridSettings.putValue(Action.SMALL_ICON, OracleIcons.getIcon("remove_file.png"));
            _deleteGridSettings.addController(_deleteSettingsController = new Controller() {
            
                @SuppressWarnings("deprecation")
                public boolean handleEvent(IdeAction action, Context context) {
                    // Check if this is the correct command id
                   if (action.getCommandId() == DeleteSettings._cmdIdDeleteSettings) {
                        StringBuilder message = new StringBuilder("Delete Persisted Settings ");
                        if (_table != null) {
                            // Delete settings
                            if (RaptorGridPersistedSettings.deletePersistentSettings(_table)) {
                                message.append("successful");
                                // Refresh the model if necessary
                                if (_table.isVisible()) {
                                    _table.refresh();
                                }
                            } else {
                                message.append("unsuccessful");
                            }
                            MessageDialog.information(_table, message, "Delete Peristed Settings", null);
                            return true;
                        }
                    }
                    return false;
                }
            
                // Claims every update without changing the action's enabled state.
                public boolean update(IdeAction action, Context context) {
                    return true;
                }
            });
        }

        _toolbar.add(sqlBut);
        
		// Display the status panel
		_toolbar.addSeparator();
		_toolbar.add(Box.createHorizontalStrut(5));
		getStatusPanel().setOpaque(false);
		getStatusLabel().setOpaque(false);
		_toolbar.add(getStatusPanel());

        _errArea.setEditable(false);
        _table.setColumnSelectorAvailable(true);
        // Bind values are derived from the command's SQL and passed with the query, so command
        // must not be null.
        Map<String, Object> bindValues = BindDialog.getBindValues(command.getSql());  //Bind variables definitions
        _table.setQuery(_connName, m_command.getSql(), null, bindValues);      
        _table.registerConsumer(this);

        // add the table to a scroll pane
        _scrollPane =  new JScrollPane(_table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        //  Use the row header from the table as the row header for the scroll pane
        JViewport viewport = new JViewport();
        // The row header's maximum size becomes the viewport's preferred size, so the header
        // column keeps its full width beside the scrolled table.
        viewport.setView(_table.getRowHeader());
        viewport.setPreferredSize( _table.getRowHeader().getMaximumSize());
        _scrollPane.setRowHeader( viewport );
        

        // add the table to the results panel
        // insets give better look
        _resultsPanel.add(_scrollPane,new GridBagConstraints (0, GridBagConstraints.RELATIVE, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The lockable UI must be set before the layer is built, since the layer is created from
        // getLockableUI().
        setLockableUI(new LockableUI());
        JXLayer<JComponent> jxlayer = new JXLayer<JComponent>(_resultsPanel, getLockableUI());
        // add the results panel to the main panel
        // insets give better look
        _mainPanel.add(jxlayer, new GridBagConstraints (0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
    
    /**
     * Open the grid
     */
    @SuppressWarnings("rawtypes")
	public void open() {
        // Each listener goes in as a single-element list. An ExecutionException from opening the
        // grid is swallowed, leaving the panel as it is.
        try {
            // Add task listeners           
            List taskListeners = new ArrayList();
            taskListeners.add(getTaskListener());
            List saveTaskListeners = new ArrayList();
            saveTaskListeners.add(getSaveTaskListener());
            final List uiListeners = Collections.singletonList(new WorksheetTaskUIListener(getContext(), m_command));
            _table.open(new RaptorEditableGridTaskWrapper(getTabLabel(), IRaptorTaskRunMode.TASKVIEWER, true, 
            		taskListeners, 
            		saveTaskListeners, 
            		uiListeners, 
            		Collections.singletonList(getTaskViewer())));
        } catch (ExecutionException e) {
        }
    }

	/** 
     * Nothing to clear as one off
     **/
	@Override
	public void clear() {
	}
	
    /**
     * Get the connection name
     * @return Connection name
     */
	@Override
	public String getConnectionName() {
		return _connName;
	}
    

	/** 
     * Not implemented
     */
	@Override
	public String getOutputText() {
		return null;
	}

    /**
     * Get the SQL that was executed
     */
    @Override
	public String getSQL() {
        return m_command.getSql();
    }
    

	@Override
	protected void initCommands() {
		// The chained assignment sets both base command IDs to NULL_CMD_ID. In this class a
		// toolbar button is added only when its command ID differs from NULL_CMD_ID.
		CLEAR_CMD_ID = SAVE_CMD_ID = NULL_CMD_ID; 
	}
	/**
	 * receive log messages 
	 */
    @Override
	public void setStatusMessage(final String message, final Exception e) {
        Runnable runnable = new Runnable() {
            public void run() {
                String str = message;
                // A cancellation wrapped in another exception is unwrapped, so createErrorComp
                // sees the CancellationException itself and shows the cancellation text.
                if (e != null) {
                    // Unwrap a cancellation exception before showing it
                    if (e.getCause() instanceof CancellationException) {
                        createErrorComp(e.getCause());
                    } else {
                        createErrorComp(e);
                    }
                } else {
                    getStatusLabel().setText(str);
                }
            }
        };
        
        // Swing components must be touched on the event dispatch thread. The update runs at once
        // there and is queued from any other thread.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

  /** 
   * Get the GUI
   * @return JComponent
   */
    @Override
    public JComponent getGUI() {
    	return this;
    }

    /**
     * Get the ID
     * @return String
     */
    @Override
    public String getID() {
    	return m_id;
    }
    
    /**
     * Get the state of the panel
     * @return state
     */
    @Override
    public WorksheetState getState() {
    	return m_state;
    }
    
    /**
     * Get the tab label
     * @return Label
     */
    @Override
    public String getTabLabel() {
    	return m_tabName;
    }
    
    /**
     * Get the tooltip
     * Override this to get a specific tool tip otherwise the tooltip from the
     * tab label is used
     * @return string for tooltip
     */
    @Override
    public String getTabToolTip() {
    	return "<html>" + m_command.getSQLOrig() + "</html>";
    }

	/**
	 * Get the closeable state of the page
	 * @return true - can be closed, false - cannot be closed
	 */
	@Override
	public boolean isCloseable() {
		return true;
	}
	
    /**
     * Set the state of the panel
     * @param state
     */
    @Override
    public void setState(WorksheetState state) {
    	m_state = state;
    }
    
    /**
     * Set the tab label
     * @param label
     */
    @Override
    public void setTabLabel(String label) {
    	m_tabName = label;
    }
    
    /**
     * Close DataModel when closing tab
     */
    public void tabClosed() { 
    	// Closing the tab closes the table's data model.
    	if (_table != null) {
    		_table.closeModel();
    	}
    	if (_deleteGridSettings != null && _deleteSettingsController != null) {
    		_deleteGridSettings.removeController(_deleteSettingsController);
    		_deleteSettingsController = null;
    	}
    }
    
    @Override
	public void updateActions() {
        
    }

  /** 
   * Refresh the grid and show the table in the scroll pane
   */
    @SuppressWarnings("deprecation")
    protected void refresh() {
    	setTabIcon(_runningIcon);
    	// Container.add first removes a component from its current parent, so re-adding the scroll
    	// pane never adds it twice.
    	_resultsPanel.remove(_errArea);
    	_resultsPanel.add(_scrollPane,new GridBagConstraints (0, GridBagConstraints.RELATIVE, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The table is refreshed only while visible; the tab icon and panel swap happen either
        // way.
        if (_table.isVisible()) {
            _table.refresh();
        }    
	}  

    
    /**
     * Test if contained in non PLSQL command
     * @param command
     * @return true/false
     */
    public final boolean isNotPLSQL(String command) {
        // command must not be null. The test is true only for the insert, update, delete, select,
        // merge and with subtypes.
        return command.equals(SQLCommand.StmtSubType.G_S_INSERT) ||
        command.equals(SQLCommand.StmtSubType.G_S_UPDATE) ||
        command.equals(SQLCommand.StmtSubType.G_S_DELETE) ||
        command.equals(SQLCommand.StmtSubType.G_S_SELECT) ||
        command.equals(SQLCommand.StmtSubType.G_S_MERGE) ||
        command.equals(SQLCommand.StmtSubType.G_S_WITH);
    }

    /**
     * Replace the table with a text area showing the error message
     * @param error error to show
     */
    @Override
    protected void createErrorComp(Throwable error) {
    	// The problem icon is set even when error is null. In that case the text stays null, the
    	// area shows nothing, and the table is still swapped out.
    	setTabIcon(_problemIcon);
    	_errArea.setText("");
    	String sb = null;
    	SQLException exception = null;
        // Ignore if no error
        if (error != null) {
            // The SQL error is looked for in a fixed order: the error itself, then its cause, then
            // the cause of a TaskException cause. Deeper nesting is not searched.
            if (error instanceof SQLException) {
                exception = (SQLException)error;
                // check if cause is an sql exception
            } else if (error.getCause() instanceof SQLException) {
            	exception = (SQLException)error.getCause();
                // check if cause is an exception
            } else if (error.getCause() instanceof TaskException) {
            	TaskException taskEx = (TaskException)error.getCause();
                // check if cause is an exception within the taskex
                if (taskEx.getCause() instanceof SQLException) {
                    exception = (SQLException)taskEx.getCause();
                }
            }

            if (exception != null) {           	
		        sb =  exception.getLocalizedMessage(); 
		        // Only messages containing "ORA" get the Oerr text appended. If the lookup fails,
		        // the message is shown as it was.
		        if(sb!= null && sb.indexOf("ORA")> -1) {
		            Oerr oerr = new Oerr();
		            try {
		                // Add text after existing message
		                sb = sb + oerr.oerr(sb);
		            } catch (OerrException e1) {
		            }
		        }
            }
            // If not SQLException
            if(sb==null) {
                // With no SQL message, a cancellation (direct or as the cause) shows the fixed
                // cancellation text; anything else shows the error's own message.
                if(error instanceof CancellationException || error.getCause() instanceof CancellationException) {
                	sb = Messages.getString("RunQueryPanel.10");
                } else {
                	sb=error.getLocalizedMessage();
                }
            }
                       
        }   
        _errArea.setText(sb);
        // Removing a component that is not a child is a no-op, so repeated errors just replace the
        // text area at the end of the panel.
        _resultsPanel.remove(_scrollPane);
    	_resultsPanel.add(_errArea,new GridBagConstraints (0, GridBagConstraints.RELATIVE, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
    private SaveTaskListener _saveTaskListener;


    /**
     * Created once per panel and reused, so every save logs to the log page captured when the
     * listener was made.
     */
    private SaveTaskListener getSaveTaskListener() {
        if (_saveTaskListener == null) {
            _saveTaskListener = new SaveTaskListener();
        }
        return _saveTaskListener;
    }
    
    /**
     * Save changes listener - logs the save messages to Log page.
     */
    protected final class SaveTaskListener extends RaptorTaskAdapter {
        
        AbstractLogPage logPage;

        protected SaveTaskListener() {
            logPage = EditableResultSetTable.getLogPage();
        }
        
        @Override
        public void taskScheduled(RaptorTaskEvent e) {
            // Two blank lines separate the output of successive saves in the log.
            logPage.log("\n\n");
        }
        
        @Override
        public void taskFailed(RaptorTaskEvent e) {
            showMessages();
        }
        
        @Override
        public void taskFinished(RaptorTaskEvent e) {
            showMessages();
        }
        
        private void showMessages() {
            // The log page and the table are read inside invokeLater so this runs on the event
            // dispatch thread whichever thread reports the task event.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    
                    logPage.show();
                    logPage.activate();
                    List errMessage = _table.getLog();
                    // Null log entries are skipped. Every other entry must be a String or the cast
                    // fails.
                    for(int i = 0; i<errMessage.size();i++){
                        if(errMessage.get(i)!=null) {
                            logPage.log(((String)errMessage.get(i))+  System.getProperty("line.separator"));
                        }
                    }
                    logPage.log(System.getProperty("line.separator"));
                    int i = _table.getNumberOfSaveErrors();
                    if (i > 0) {
                        
                        // Log the number of save errors, then each failed row
                        String errorMessage;
                        // The singular format receives only the table name as {0}; the plural one
                        // receives the count then the name. For example, 3 errors gives
                        // format(plural, 3, name).
                        if (i == 1){
                            errorMessage=ConnectionArb.getString("EDITRS_SING_ERR");
                            logPage.log(MessageFormat.format(errorMessage, _table.getDbTableName())+  System.getProperty("line.separator"));
                        }else{
                            errorMessage=ConnectionArb.getString("EDITRS_PLUR_ERR");
                            logPage.log(MessageFormat.format(errorMessage, new Integer(i), _table.getDbTableName())+  System.getProperty("line.separator"));
                        }
                        int errorCount = 0;
                        // Logged row numbers are 1-based, so row index 0 appears as row 1.
                        for (int jj = 0; jj < _table.getLoadedRowCount(); jj++) {
                            if (_table.isRowError(jj)){
                                logPage.log(MessageFormat.format(ConnectionArb.getString("EDITRS_ROW_ERR"), new Integer(jj + 1),_table.getErrorMessage(jj)));
                            }
                        }
                    }
                    //activate focus on current editable table tab
                    requestFocusInWindow();
                }
            });
        }
    }
    /**
     * Instance field initializers run before the constructor body, so this controller already
     * exists when the constructor attaches it to the commit IdeAction.
     */
    private Controller commitController = new CommitActionController();
    private class CommitActionController implements Controller {

        @Override
        public boolean handleEvent(IdeAction action, Context context) {
            // Never handles the event, so invoking the commit command is left to other
            // controllers.
            return false;
        }

        @Override
        public boolean update(IdeAction action, Context context) {
            // Claims the update only for the commit command, enabling it exactly when the table
            // reports changes. Other commands return false and are left to their own controllers.
            if (action.getCommandId() == COMMIT_CMD_ID) {
                action.setEnabled(_table.isChanged());
                return true;
            } else {
                return false;
            }
        }      
    }

}
