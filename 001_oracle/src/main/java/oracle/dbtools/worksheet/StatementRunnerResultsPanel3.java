/*
 * Shows one worksheet statement's result rows in an editable grid inside a result tab. The
 * constructor only binds the connection name, SQL text and bind values to the grid and builds the
 * toolbar; nothing runs until open() hands the grid a task wrapper carrying this panel's listeners
 * and task viewer. An ExecutionException from open() replaces the grid with a read-only text area
 * holding the error. Tab label, icon and state are plain fields behind the overridden accessors,
 * and tabClosed() releases the grid's model.
 */
package oracle.dbtools.worksheet;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.controls.IActionUpdater;
import oracle.dbtools.raptor.controls.grid.EditableResultSetTable;
import oracle.dbtools.raptor.controls.grid.RaptorEditableGridTaskWrapper;
import oracle.dbtools.raptor.controls.grid.contextmenu.DeleteSettings;
import oracle.dbtools.raptor.dialogs.BindDialog;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.ide.controller.IdeAction;
import oracle.javatools.controls.HyperlinkButton;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ghost.GhostPalette;

/**
 * Editable grid tab for worksheet results: the SQL button shows the statement in a ghost palette
 * (StatementRunnerResultsPanel3Closure) and the delete-settings command is handled by
 * StatementRunnerResultsPanel3Closure2.
 */
public class StatementRunnerResultsPanel3 extends AbstractWorksheetTaskResultPanel implements IActionUpdater {
    private static final long serialVersionUID = 1L;

    private String m_id = null;
    /**
     * Default tab label. open() passes whatever label is current at that moment to the task
     * wrapper, so a label set after open() does not reach the running task.
     */
    private String m_tabName = Messages.getString("RunQueryPanel.0");
    private WorksheetState m_state = WorksheetState.CLOSED;
    private String _connName = null;
    /**
     * One icon serves as the initial, waiting and ran-OK tab icon; only the running state uses a
     * different one.
     */
    private final Icon _ranOkIcon = OracleIcons.getIcon("run.png");
    private Icon tabIcon = _ranOkIcon;

    /** command to run */
    ISQLCommand m_command = null;
    /** the grid */
    EditableResultSetTable _table = null;
    /** palette showing the SQL; one open at a time */
    GhostPalette gp = null;

    /**
     * Created once and reused: createErrorComp sets its text and swaps it in where the grid was.
     */
    JTextArea _errArea = new JTextArea();

    public StatementRunnerResultsPanel3(String id, WorksheetContext context, ISQLCommand command) {
        super();
        _table = new EditableResultSetTable(this);
        setContext(context);
        m_id = id;
        _connName = context.getConnectionName();
        m_command = command;

        // The command is looked up by its id and may be absent; then no delete-settings button is
        // added and the toolbar starts with the SQL link.
        IdeAction deleteSettings = IdeAction.get(DeleteSettings._cmdIdDeleteSettings);
        if (deleteSettings != null) {
            deleteSettings.setName(deleteSettings.getValue(Action.NAME).toString());
            deleteSettings.putValue(Action.SMALL_ICON, OracleIcons.getIcon("remove_file.png"));
            deleteSettings.addController(new StatementRunnerResultsPanel3Closure2(this));
            _toolbar.add(deleteSettings);
        }
        HyperlinkButton sqlBut = new HyperlinkButton("SQL");
        sqlBut.addActionListener(new StatementRunnerResultsPanel3Closure(this));
        _toolbar.add(sqlBut);
        _toolbar.addSeparator();
        _toolbar.add(getStatusPanel());

        _errArea.setEditable(false);
        // Binds the query without running it; the bind values are taken from the statement's own
        // text. The query runs later, in open().
        _table.setQuery(_connName, m_command.getSql(), null, BindDialog.getBindValues(command.getSql()));
        JScrollPane scrollPane = new JScrollPane(_table);
        _resultsPanel.add(scrollPane, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        _mainPanel.add(_resultsPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Runs the query into the grid.
     */
    public void open() {
        try {
            // The wrapper gets the tab label, the task-viewer run mode, this panel's task
            // listener, a worksheet UI listener for this command and the task viewer; a failure to
            // start goes to createErrorComp.
            _table.open(new RaptorEditableGridTaskWrapper(getTabLabel(), IRaptorTaskRunMode.TASKVIEWER, true,
                    Collections.singletonList(getTaskListener()), Collections.emptyList(),
                    Collections.singletonList(new WorksheetTaskUIListener(getContext(), m_command)),
                    Collections.singletonList(getTaskViewer())));
        } catch (ExecutionException e) {
            createErrorComp(e);
        }
    }

    @Override
    protected void createErrorComp(Throwable error) {
        _errArea.setText(error == null ? "" : error.getLocalizedMessage());
        // Removing everything drops the grid's scroll pane, and nothing in this class adds it
        // back, so the error stays in view.
        _resultsPanel.removeAll();
        _resultsPanel.add(_errArea, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 1,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    @Override
    protected void initCommands() {
        CLEAR_CMD_ID = SAVE_CMD_ID = NULL_CMD_ID;
    }

    @Override
    public Icon getTabIcon() { return tabIcon; }
    @Override
    public void setTabIcon(Icon icon) { tabIcon = icon; }
    @Override
    protected Icon getRunningIcon() { return OracleIcons.getIcon("throbber.gif"); }
    @Override
    protected Icon getWaitingIcon() { return _ranOkIcon; }
    @Override
    protected Icon getRanOKIcon() { return _ranOkIcon; }
    @Override
    public void clear() { }
    @Override
    public String getConnectionName() { return _connName; }
    @Override
    public String getSQL() { return m_command.getSql(); }
    @Override
    public String getOutputText() { return null; }
    @Override
    public JComponent getGUI() { return this; }
    @Override
    public String getID() { return m_id; }
    @Override
    public WorksheetState getState() { return m_state; }
    @Override
    public void setState(WorksheetState state) { m_state = state; }
    @Override
    public String getTabLabel() { return m_tabName; }
    @Override
    public void setTabLabel(String label) { m_tabName = label; }
    /**
     * The tooltip shows the command's original SQL text (getSQLOrig), while getSQL returns getSql,
     * so the two can differ.
     */
    @Override
    public String getTabToolTip() { return m_command.getSQLOrig(); }
    @Override
    public boolean isCloseable() { return true; }
    @Override
    public void updateActions() { }

    /**
     * Frees the grid's model when the tab goes away.
     */
    public void tabClosed() {
        _table.closeModel();
    }
}
