/*
 * Shows the result of one SQL command in a worksheet tab: a ResultSetTable grid, or an error text
 * area in its place. The constructor applies substitution variables and asks for bind values. It
 * throws CancellationException if either step fails or the bind dialog is cancelled. It then gives
 * the query to the grid and builds a toolbar with refresh, delete-grid-settings, the SQL link and
 * the status panel. open() starts the grid task; refresh() swaps the grid back in and reruns it.
 * Failures from open, refresh or status messages go through createErrorComp, which puts _errArea
 * where _scrollPane was and sets the problem icon; tabClosed releases the grid model, the consumer
 * registration and the delete-settings controller.
 */
package oracle.dbtools.worksheet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.logging.IStatusMessageConsumer;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.ui.IImageRegistry;
import oracle.dbtools.raptor.controls.grid.RaptorGridPersistedSettings;
import oracle.dbtools.raptor.controls.grid.RaptorGridTaskWrapper;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.dialogs.BindDialog;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.Substitution;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.oerr.Oerr;
import oracle.dbtools.raptor.utils.oerr.OerrException;
import oracle.dbtools.util.Utility;
import oracle.dbtools.worksheet.sqlhistory.SqlEditorHistory;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleAction;
import oracle.ide.db.util.IconWithSmallOverlay;
import oracle.javatools.clipboard.ClipboardStack;
import oracle.javatools.controls.HyperlinkButton;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ghost.GhostPalette;
import oracle.javatools.ui.ghost.UIConstants;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.ext.LockableUI;

/**
 * The panel registers itself with _table as a status consumer in the constructor, so grid errors
 * reach setStatusMessage; tabClosed unregisters it.
 */
@SuppressWarnings("serial")
public class StatementRunnerResultsPanel extends AbstractWorksheetTaskResultPanel implements IStatusMessageConsumer {

	private String m_id = null;
    /**
     * The constructor compares this with NULL_CMD_ID; when they are equal, the refresh button gets
     * no accelerator tooltip and is not added to the toolbar.
     */
    protected int REFRESH_CMD_ID = 51;

	private IdeAction m_SQLAction = null;

	/**
	 * Clicking this action calls refresh(), which reruns the grid query.
	 */
	protected ToggleAction _refreshAction = null;
	protected IdeAction _deleteGridSettings = null;
	/**
	 * Held so that tabClosed can detach this panel's controller from _deleteGridSettings and then
	 * drop the reference.
	 */
	private Controller _deleteSettingsController = null;
	/**
	 * The most recent SQL palette from showSQLWindow; it is hidden before a replacement is built.
	 */
	protected GhostPalette gp = null;

    private static final long serialVersionUID = 1L;

	private String m_tabName = Messages.getString("RunQueryPanel.0");
	/**
	 * Changed only through setState; nothing in this class moves it on its own.
	 */
	private WorksheetState m_state = WorksheetState.CLOSED;
	private ISQLCommand m_command = null;
	private String _connName = null;
	private JScrollPane _scrollPane = null;
    /**
     * The grid that runs the query; _scrollPane wraps it, and it takes turns with _errArea as the
     * content of _resultsPanel.
     */
    final ResultSetTable _table = new ResultSetTable();
	/**
	 * Read-only text shown in place of the grid by createErrorComp, and printed by printOutput
	 * when it is the visible one.
	 */
	JTextArea _errArea = new JTextArea();

	/**
	 * @return the tabIcon
	 */
    private Icon tabIcon = getWaitingIcon();
	/**
	 * refresh() sets this to the running icon and createErrorComp sets it to the problem icon.
	 */
	public Icon getTabIcon() {
		return tabIcon;
	}

	/**
	 * @param tabIcon
	 *            the tabIcon to set
	 */
	public void setTabIcon(Icon tabIcon) {
		this.tabIcon = tabIcon;
	}

	/**
	 * Each of the running, waiting and problem icons is the run icon combined with an overlay
	 * (throbber, light-yellow mark or exception mark); the ran-OK icon is the plain run icon.
	 */
	private final Icon _runningIcon = new IconWithSmallOverlay(
			OracleIcons.getIcon("throbber.gif"), OracleIcons.getIcon("run.png")); //$NON-NLS-1$ //$NON-NLS-2$
	private final Icon _waitingIcon = new IconWithSmallOverlay(OracleIcons.getIcon("run.png"), //$NON-NLS-1$
			IImageRegistry.LIGHT_YELLOW);
	private final Icon _ranOkIcon = OracleIcons.getIcon("run.png"); //$NON-NLS-1$
	private final Icon _problemIcon = new IconWithSmallOverlay(
			OracleIcons.getIcon("run.png"), OracleIcons.getIcon("exception.png")); //$NON-NLS-1$ 

	public Icon getRunningIcon() {
		return _runningIcon;
	}

	public Icon getWaitingIcon() {
		return _waitingIcon;
	}

	public Icon getRanOKIcon() {
		return _ranOkIcon;
	}

	/**
	 * Returns the same icon as getRanOKIcon; the two spellings are interchangeable.
	 */
	public Icon getRanOkIcon() {
		return _ranOkIcon;
	}

	public Icon getProblemIcon() {
		return _problemIcon;
	}

	private static final String SQL = "SQL"; //$NON-NLS-1$

	/**
	 * The context must be set before _connName is read from it. Callers must expect
	 * CancellationException when substitution fails or the bind dialog is cancelled; in that case
	 * the panel is never finished.
	 */
	public StatementRunnerResultsPanel(String id, WorksheetContext context,
			ISQLCommand cmd) {
		super();

		setContext(context);
		m_id = id;
		_connName = context.getConnectionName();
		this.m_command = cmd;

		_refreshAction = new ToggleAction(CreateDialogArb.getString("DATAED_REFRESH"), //$NON-NLS-1$
				OracleIcons.getIcon("refresh.png")) { //$NON-NLS-1$
			@Override
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		};
		// Gives the action the same name as its display label (Action.NAME).
		_refreshAction.setName(_refreshAction.getValue(Action.NAME).toString());
		IdeAction ideAction = null;
		if (REFRESH_CMD_ID != NULL_CMD_ID) {
			try {
				{
					{
						setupAcceleratorToolTip(_refreshAction, REFRESH_CMD_ID);
						_toolbar.add(_refreshAction);
					}
				}
			} catch (Exception oegsiex) {
				// A failure while adding the refresh button is ignored; construction goes on and
				// the action is still enabled below.
				oegsiex.getMessage();
			}
		}
		_refreshAction.setEnabled(true);

		HyperlinkButton hb = new HyperlinkButton(SQL);
		// Both the SQL action's controller (for SQL_ID) and the hyperlink's own listener lead to
		// showSQLWindow.
		m_SQLAction = IdeAction.getEnabled(SQL_ID, SQL);
		hb.setAction(m_SQLAction);
		setupAcceleratorToolTip(m_SQLAction, -1);
		m_SQLAction.addController(new Controller() {
			public boolean update(IdeAction ideAction, Context context) {
				return true;
			}

			public boolean handleEvent(IdeAction ideAction, Context context) {
				if (ideAction.getCommandId() == SQL_ID) {
					showSQLWindow();
					return true;
				}
				return false;
			}
		});
		m_SQLAction.setName(m_SQLAction.getValue((Action.NAME)).toString());
		hb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showSQLWindow();
			}
		});
		hb.setToolTipText(SQL + buildToolTip(SQL_ID));

		// Toolbar order after refresh: delete grid settings, the SQL link, a separator, a 5-pixel
		// strut, then the status panel.
		_toolbar.add(getDeleteGridActions());
		_toolbar.add(hb);
		// Add a space between the SQL button and the status msg and bar.
		_toolbar.addSeparator();
		_toolbar.add(Box.createHorizontalStrut(5));
		// Non-opaque, so the toolbar background shows behind the status panel and label.
		getStatusPanel().setOpaque(false);
		getStatusLabel().setOpaque(false);
		_toolbar.add(getStatusPanel());

		_errArea.setEditable(false);
		_table.setColumnSelectorAvailable(true);

		// Substitution rewrites cmd before the bind lookup, so getBindValues and setQuery both see
		// the substituted SQL text.
		Substitution sub = new Substitution(context.getScriptRunnerContext());
		try {
			sub.replaceSubstitution(cmd);
		} catch (Substitution.SubstitutionException e) {
			Logger.getLogger(getClass().getName()).log(
					Level.SEVERE,
					e.getStackTrace()[0].toString(), e);
			// if we cant run cancel right here.
			throw new CancellationException();
		}
		// A null map means the bind dialog was cancelled.
		Map binds = BindDialog.getBindValues(cmd.getSql());
		if (binds == null) {
			// Cancelled.
			throw new CancellationException();
		}
		// Persisted sort is not applied automatically for this grid; registering as consumer
		// routes the grid's status messages to setStatusMessage.
		_table.setQuery(_connName, this.m_command.getSql(), null, binds);
		_table.getGridModel().autoApplyPersistedSort(false);
		_table.registerConsumer(this);
		_scrollPane = new JScrollPane(_table,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The grid's row header goes in its own viewport, sized from the row header's maximum
		// size, so it stays beside the rows as they scroll.
		JViewport rowHeaderView = new JViewport();
		JTable rowHeader = _table.getRowHeader();
		rowHeaderView.setView(rowHeader);
		rowHeaderView.setPreferredSize(rowHeader.getMaximumSize());
		_scrollPane.setRowHeader(rowHeaderView);

		_resultsPanel.add(_scrollPane, new GridBagConstraints(0,
				GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,
						0, 0, 0), 0, 0));
		// The results panel is wrapped in a JXLayer driven by a LockableUI and placed in row 1 of
		// _mainPanel.
		setLockableUI(new LockableUI());
		JXLayer<JComponent> jxl = new JXLayer<JComponent>(_resultsPanel,
				getLockableUI());
		_mainPanel.add(
				jxl,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Starts the query as a task-viewer task with two runnable listeners: the task listener and
	 * the history listener. An ExecutionException here is shown in the error area in place of
	 * the grid.
	 */
	public void open() {
		// The text saved to history is the original SQL plus the statement terminator, if there is
		// one. For example, "select 1 from dual" with ";" becomes "select 1 from dual;". The task
		// listener runs alongside the history listener, and the task viewer shows progress.
		try {
			List<IRaptorTaskListener> runnableListeners = new ArrayList<IRaptorTaskListener>();
			runnableListeners.add(getTaskListener());
			runnableListeners.add(getHistoryListener(m_command.getSQLOrig()
					+ (m_command.getStatementTerminator() != null ? m_command.getStatementTerminator() : ""), _connName));
			List uiListeners = Collections
					.singletonList(new WorksheetTaskUIListener(
							getContext(), m_command));
			_table.open(new RaptorGridTaskWrapper(getTabLabel(),
					IRaptorTaskRunMode.TASKVIEWER, true, runnableListeners,
					uiListeners, Collections
							.singletonList(getTaskViewer())));
		} catch (ExecutionException ex) {
			createErrorComp(ex);
		}
	}

	private IRaptorTaskListener getHistoryListener(final String executedText,
			final String connectionName) {
		return new RaptorTaskAdapter() {

			// Saves history only once: the flag clears after the first finish that was not
			// cancelled, so a cancelled run leaves it set for a later finish.
			boolean m_firstRun = true;

			@Override
			public void taskFinished(RaptorTaskEvent e) {
				if (m_firstRun) {
					if (!e.getTaskDescriptor().isCancelled()) {
						SqlEditorHistory.saveSql(executedText.trim(),
								Connections.getDisplayName(connectionName),
								SqlEditorHistory.TYPE_SQL_HISTORY,
								getFetchTime(e));
						m_firstRun = false;
					}
				}
			}
		};
	}

	/**
	 * Does nothing unless the results panel is on screen. Each call hides any previous palette and
	 * builds a new one at the results panel's location, converted to root-component coordinates.
	 * The palette shows the connection display name and the SQL and has a copy link.
	 */
	private void showSQLWindow() {
		if (_resultsPanel.isShowing()) {
			if (gp != null) {
				// dispose or hide
				if (gp.isShowing()) {
					gp.setVisible(false);
				}
			}
			gp = new GhostPalette(_resultsPanel);
			gp.setHideOnLoseFocus(true);
			gp.fadeInOut(true);
			gp.setLook(UIConstants.Look.LIGHT);
			int x = _resultsPanel.getLocation().x;
			int y = _resultsPanel.getLocation().y;
			Point p = new Point(x, y);
			p = SwingUtilities.convertPoint(_resultsPanel, p, null);
			gp.setLocation(p);
			gp.setTitle(getTabLabel() + " " + "SQL");
			MultiLineLabel mll = new MultiLineLabel();
			mll.setTextWrapper(WordWrapper.getTextWrapper());
			mll.setText(Connections.getDisplayName(getConnectionName()) + " : " + m_command.getSql());
			JScrollPane workPanel = new JScrollPane(mll,
					ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			// Half the results panel in each direction: an 800x600 panel gives a 400x300 palette,
			// and the palette takes this same size.
			workPanel.setPreferredSize(new Dimension(
					_resultsPanel.getSize().width / 2, _resultsPanel.getSize().height / 2));
			final HyperlinkButton copy = new HyperlinkButton(
					Messages.getString("StatementRunnerResultsPanel.2"));
			copy.setBorder(BorderFactory.createEmptyBorder());
			copy.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// put the sql on the clipboard.
					StringSelection stringSelection = new StringSelection(m_command.getSql());
					Clipboard clipboard = Toolkit.getDefaultToolkit()
							.getSystemClipboard();
					// The current clipboard is pushed onto ClipboardStack before the SQL replaces
					// it; the link is then deselected.
					ClipboardStack.pushCurrentClipboard();
					clipboard.setContents(stringSelection, stringSelection);
					copy.setSelected(false);
				}
			});
			JPanel pana = new JPanel(new BorderLayout());
			pana.add(workPanel, BorderLayout.CENTER);
			pana.add(copy, BorderLayout.SOUTH);
			gp.add(pana);
			gp.setSize(workPanel.getPreferredSize());
			gp.show(
					Ide.getMainWindow().getLayeredPane(), false, false);
		}
	}

	/**
	 * Created once and reused. Its controller deletes the grid's persisted settings, refreshes the
	 * grid if it is visible, then reports pass or fail in a dialog. An ExecutionException from
	 * that refresh is only logged, and the pass message is still shown.
	 */
	private IdeAction getDeleteGridActions() {
		if (_deleteGridSettings == null) {
			_deleteGridSettings = IdeAction.get(DELETE_GRID_SETTINGS_ID, null,
					Messages.getString("RunQueryPanel.11"), //$NON-NLS-1$
					null,
					null,
					OracleIcons.getIcon("remove_file.png"), //$NON-NLS-1$
					null, true);
			setupAcceleratorToolTip(_deleteGridSettings, -1);
			_deleteGridSettings.addController(_deleteSettingsController = new Controller() {
				public boolean update(IdeAction ideAction, Context context) {
					return true;
				}

				public boolean handleEvent(IdeAction ideAction, Context context) {
					if (ideAction.getCommandId() == DELETE_GRID_SETTINGS_ID) {
						String msg = Messages.getString("StatementRunnerResultsPanel.DeleteSettings.Pass");
						if (_table != null) {
							if (RaptorGridPersistedSettings.deletePersistentSettings(_table)) {
								try {
									if (_table.isVisible()) {
										_table.refresh();
									}
								} catch (ExecutionException e) {
									Logger.getLogger(getClass().getName())
				    			      	.log(Level.WARNING, e.getStackTrace()[0].toString(), e);								}
							} else {
								msg = Messages.getString("StatementRunnerResultsPanel.DeleteSettings.Fail");
							}
							MessageDialog.information(_table, msg,
									Messages.getString("StatementRunnerResultsPanel.DeleteSettings.Title"), null);
							return true;
						}
					}
					return false;
				}
			});
		}
		return _deleteGridSettings;
	}

	/**
	 * Nothing to clear: initCommands gives the clear command NULL_CMD_ID.
	 */
	public void clear() {
	};

	public String getConnectionName() {
		return _connName;
	}

	/**
	 * The grid has no plain-text form, so there is no output text.
	 */
	@Override
	public String getOutputText() {
		// cant get any text from the grid stuff.
		return null;
	}

	public String getSQL() {
		return m_command.getSql();
	}

	// Provides concrete class with a means to initialize the cmd ids for the
	// actions.
	@Override
	protected void initCommands() {
		CLEAR_CMD_ID = NULL_CMD_ID;
		SAVE_CMD_ID = NULL_CMD_ID;
	}

	/**
	 * May be called off the event thread, so the work runs on it directly or through invokeLater.
	 * Only a non-null exception has an effect. When its cause is a CancellationException, the
	 * cause is passed on, so createErrorComp sets the problem icon but leaves the grid in place.
	 */
	public void setStatusMessage(final String message, final Exception e) {
		final Runnable r = new Runnable() {
			public void run() {
				String errMsg = message;
				if (e != null) {
					if (e.getCause() instanceof CancellationException) {
						createErrorComp(e.getCause());
					} else {
						createErrorComp(e);
					}
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	public JComponent getGUI() {
		return this;
	}

	public String getID() {
		return m_id;
	}

	public WorksheetState getState() {
		return m_state;
	}

	public String getTabLabel() {
		return m_tabName;
	}

	@Override
	public String getTabToolTip() {
		// HTML-wrapped so the tooltip shows the connection name followed by the original,
		// unsubstituted SQL.
		return "<html>" + Connections.getDisplayName(getConnectionName()) + " : " + m_command.getSQLOrig() + "</html>";
	}

	public boolean isCloseable() {
		return true;
	}

	public void setState(WorksheetState state) {
		this.m_state = state;
	}

	public void setTabLabel(String newLabel) {
		this.m_tabName = newLabel;
	}

	/**
	 * Closes the grid model, stops status messages to this panel and detaches the delete-settings
	 * controller; the controller reference is cleared so it is removed only once.
	 */
	public void tabClosed() {
		if (_table != null) {
			_table.closeModel();
			_table.unRegisterConsumer(this);
		}
		if (_deleteGridSettings != null && _deleteSettingsController != null) {
			_deleteGridSettings.removeController(_deleteSettingsController);
			_deleteSettingsController = null;
		}
	}

	/**
	 * Undoes createErrorComp: removes the error area, re-adds the grid scroll pane and shows the
	 * running icon before rerunning. A failed rerun puts the error area back.
	 */
	protected void refresh() {
		setTabIcon(_runningIcon);
		_resultsPanel.remove(_errArea);
		_resultsPanel.add(
				_scrollPane,
				new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1,
						1.0, 1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		try {
			_table.refresh();
		} catch (ExecutionException e) {
			createErrorComp(e);
		}
	}

	/**
	 * True only for the insert, update, delete, select, merge and with subtypes; cmd must be
	 * non-null.
	 */
	public final boolean isNotPLSQL(String cmd) {
		return cmd.equals(SQLCommand.StmtSubType.G_S_INSERT)
				|| cmd.equals(SQLCommand.StmtSubType.G_S_UPDATE)
				|| cmd.equals(SQLCommand.StmtSubType.G_S_DELETE)
				|| cmd.equals(SQLCommand.StmtSubType.G_S_SELECT) 
				|| cmd.equals(SQLCommand.StmtSubType.G_S_MERGE)
				|| cmd.equals(SQLCommand.StmtSubType.G_S_WITH)
		;
	}

	/**
	 * The problem icon is set even for a CancellationException, but nothing else changes then. The
	 * SQLException is taken from ex itself, from its cause, or from the cause of a TaskException
	 * cause. If its message contains "ORA", the oerr text is appended and the error offset in the
	 * SQL is looked up; an OerrException skips both. With no SQLException message, a cancelled
	 * cause gives the cancelled text and anything else gives ex's own message.
	 */
	@Override
	protected void createErrorComp(Throwable ex) {
		setTabIcon(_problemIcon);
		// Show error for user feedback, unless just cancelled.

		// getCause if it exists, else Exception.
		if (!(ex instanceof CancellationException)) {
			_errArea.setText(""); //$NON-NLS-1$
			String message = null;
			SQLException sqlException = null;
			int offset = -1;
			if (ex != null) {
				if (ex instanceof SQLException) {
					sqlException = (SQLException) ex;
				} else {
					if (ex.getCause() instanceof SQLException) {
						sqlException = (SQLException) ex.getCause();
					} else if (ex.getCause() instanceof TaskException) {
						TaskException te = (TaskException) ex.getCause();
						if (te.getCause() instanceof SQLException) {
							sqlException = (SQLException) te.getCause();
						}
					}
				}
				if (sqlException != null) {
					message = sqlException.getLocalizedMessage();
				}
				if (message != null) {
					if (message.indexOf("ORA") > -1) { //$NON-NLS-1$
						Oerr oerr = new Oerr();
						// If a SQLException happens, get and add
						// the oerr message here.
						try {
							message += oerr.oerr(message);
							offset = DBUtil.getInstance(getConnectionName())
									.getErrorOffset(m_command.getSql());
						} catch (OerrException e) {
							// not interested in this. Want to show real error.
						}
					}
				}
				if (message == null) {
					if ((ex instanceof CancellationException)
							|| (ex.getCause() instanceof CancellationException)) {
						message = Messages.getString("RunQueryPanel.10"); //$NON-NLS-1$
					} else {
						// include whatever message come back from ex.
						message = ex.getLocalizedMessage();
					}
				}
			}
			// Offsets below 1 (including the -1 default) show the message alone; otherwise a
			// line-and-column line follows. For example, an ORA message with offset 15 gets a
			// second line built from position 15 in the original SQL.
			if (offset < 1) {
				_errArea.setText(message);
			} else {
				_errArea.setText(message + "\n" + getCommandDetails(offset)); //$NON-NLS-1$
			}
			_resultsPanel.remove(_scrollPane);
			_resultsPanel
					.add(_errArea, new GridBagConstraints(0,
							GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.BOTH, new Insets(0, 0, 0,
									0), 0, 0));
		}

	}

	/**
	 * The command's start line plus one is passed to getLineAndColumn, so positions are counted
	 * from the command's place in the script. With offSet -1 the format arguments stay null.
	 */
	private String getCommandDetails(int offSet) {
		Object[] msgOpts = null;

		if (offSet != -1) {
			int errCmdIndex = m_command.getStartLine();
			msgOpts = SQLErrorDialog.getLineAndColumn(
					m_command.getSQLOrig(), offSet, errCmdIndex + 1,
					1);
		}
		return MessageFormat.format(
				oracle.dbtools.raptor.dialogs.Messages
						.getString("SQLErrorDialog.10"), msgOpts); //$NON-NLS-1$
	}

	/**
	 * When the grid is showing, all rows are fetched before printing so the printout is not
	 * limited to the rows loaded so far. When the error area is showing, its text is printed under
	 * the tab label. In every other case, or when printing throws, the result is false.
	 */
	@Override
	public boolean printOutput() {
		try {
			if (_scrollPane != null && _scrollPane.isShowing()) {
				_table.getGridModel().fetchAllRows(
				                                   true);
				_table.print();
				return true;
			} else if (_errArea != null && _errArea.isShowing()) {
				String txt = _errArea.getText();
				return Utility.printText(getTabLabel(), txt);
			}
		} catch (PrinterException e) {
			Logger.getLogger(getClass().getName()).log(
					Level.SEVERE, e.getStackTrace()[0].toString(), e);
		} catch (ExecutionException e) {
			Logger.getLogger(getClass().getName()).log(
					Level.SEVERE, e.getStackTrace()[0].toString(), e);
		}
		return false;
	}
	
	/**
	 * Uses the grid model's own fetch time when there is one, so history records the grid's
	 * timing; otherwise it falls back to the inherited value.
	 */
	@Override
	float getFetchTime(RaptorTaskEvent e){
		if(_table != null && _table.getGridModel() != null){
			return _table.getGridModel().getFetchTime();
		}
		return super.getFetchTime(e);
	}

}
