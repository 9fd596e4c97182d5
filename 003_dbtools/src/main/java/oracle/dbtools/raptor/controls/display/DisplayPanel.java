package oracle.dbtools.raptor.controls.display;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.BindInfo;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.javatools.db.DBException;

/**
 * Shows a display model: a toolbar, the display of the model's style and, when the model has
 * displays under it, those in tabs below, each run with the binds of the row selected above.
 */
public class DisplayPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final Toolbar _toolbar = new Toolbar();
    private DisplayModel _model;
    private String _connName;
    private DisplayAdapter _display;
    private final List<DisplayAdapter> _childDisplays = new ArrayList<DisplayAdapter>();
    private JComboBox _timerInterval;
    private boolean _promptForBinds;

    public DisplayPanel(DisplayModel model) {
        super(new BorderLayout());
        add(_toolbar, BorderLayout.NORTH);
        setModel(model);
    }

    public Toolbar getToolbar() {
        return _toolbar;
    }

    public DisplayModel getModel() {
        return _model;
    }

    /**
     * Shows the model, replacing what was shown; null shows nothing.
     */
    public void setModel(DisplayModel model) {
        // Close first so the old displays are cleared and the old centre component leaves the
        // panel before the new one is added.
        close();
        _model = model;
        if (model == null) {
            return;
        }
        // A model without a connection name keeps the panel's current one.
        if (model.getConnName() != null) {
            _connName = model.getConnName();
        }
        // createDisplay reads _connName, so the name must be settled before this.
        _display = createDisplay(model);
        JComponent main = _display.getUI();
        if (model.hasChildren()) {
            JTabbedPane tabs = new JTabbedPane();
            for (DisplayModel child : model.getChildren()) {
                DisplayAdapter display = createDisplay(child);
                _childDisplays.add(display);
                tabs.addTab(child.getName(), display.getUI());
            }
            // Only a Table display has a row selection to drive the tabs; children under any other
            // style are not refreshed from here.
            if (_display instanceof DisplayResultTable) {
                ((DisplayResultTable)_display).getGrid().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        // Waiting until the selection settles runs the children once, not once for
                        // every row dragged over.
                        if (!e.getValueIsAdjusting()) {
                            refreshChildren();
                        }
                    }
                });
            }
            main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, main, tabs);
            ((JSplitPane)main).setResizeWeight(0.5);
        }
        add(main, BorderLayout.CENTER);
        // The chooser may have been set before this model, so it is enabled again for the new
        // style.
        if (_timerInterval != null) {
            _timerInterval.setEnabled(isEnableRefresh());
        }
        revalidate();
        repaint();
    }

    private DisplayAdapter createDisplay(DisplayModel model) {
        DisplayAdapter display = DisplayRegistry.createDisplay(model.getStyle());
        display.setModel(model);
        display.setConnectionName(_connName);
        display.addActions(model.getActions());
        return display;
    }

    public void setConnectionName(String connName) {
        _connName = connName;
    }

    /**
     * @return the named connection, or null when it cannot be had
     */
    public Connection getConnection() {
        if (_connName == null) {
            return null;
        }
        try {
            return Connections.getInstance().getConnection(_connName);
        } catch (DBException e) {
            // A connection that cannot be had gives null, and getQuery is then called with null.
            return null;
        }
    }

    /**
     * @param prompt whether the next run asks for the values of the query's binds
     */
    public void promptForBindsOnNextRun(boolean prompt) {
        _promptForBinds = prompt;
    }

    /**
     * @param timerInterval the refresh interval chooser of the editor showing the panel; it is
     *        enabled only for styles that refresh on a timer
     */
    public void setTimerInterval(JComboBox timerInterval) {
        _timerInterval = timerInterval;
        if (_timerInterval != null && _model != null) {
            _timerInterval.setEnabled(isEnableRefresh());
        }
    }

    /**
     * @return whether the shown style may refresh itself on a timer
     */
    public boolean isEnableRefresh() {
        return _model != null && DisplayRegistry.isEnableRefresh(_model.getStyle());
    }

    /**
     * Runs the display's query again with the model's binds, asking for them first if so set.
     */
    public void refresh(boolean forceReload) {
        if (_display == null) {
            return;
        }
        Map<String, Object> binds = getBinds();
        // Null means the prompt was cancelled; nothing runs and the shown rows stay.
        if (binds == null) {
            return;
        }
        // Children take the connection now so the next row selection runs them on it.
        for (DisplayAdapter display : _childDisplays) {
            display.setConnectionName(_connName);
        }
        _display.setConnectionName(_connName);
        _display.setBindMap(binds);
        _display.refresh(forceReload);
    }

    /**
     * @param inBackground whether the call comes from another thread than the event thread (a
     *        timer); the refresh then runs on the event thread
     */
    public void refresh(final boolean forceReload, boolean inBackground) {
        // A call already on the event thread runs at once.
        if (inBackground && !SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    refresh(forceReload);
                }
            });
        } else {
            refresh(forceReload);
        }
    }

    /**
     * @return the query's binds' values, by name, or null when the user cancelled the prompt
     */
    private Map<String, Object> getBinds() {
        // A copy, so the model's binds stay as they were when the prompt is cancelled.
        Map<String, Object> binds = new HashMap<String, Object>(_model.getQueriesBindMap());
        Query query = _model.getQuery(getConnection());
        if (query == null) {
            // With no query the binds are neither stored in the model nor is the prompt flag
            // reset.
            return binds;
        }
        List<Bind> queryBinds = query.getBinds();
        if (_promptForBinds && !queryBinds.isEmpty()) {
            // the binds panel starts from the values last run with (or a drill-down's row values)
            for (Bind bind : queryBinds) {
                // Only String values seed the prompt; any other value leaves the bind's own value
                // shown.
                if (binds.get(bind.getName()) instanceof String) {
                    bind.setValue((String)binds.get(bind.getName()));
                }
            }
            query.setBinds(queryBinds);
            if (!OnePageWizardDialogFactory.runDialog(new BindInfo(query), null, CreateDialogArb.getString("BindDialog.TITLE"))) {
                return null;
            }
            for (Bind bind : query.getBinds()) {
                // A value entered as the text NULL_VALUE is passed on as DBUtil.NULL_VALUE.
                binds.put(bind.getName(), "NULL_VALUE".equals(bind.getValue()) ? DBUtil.NULL_VALUE : bind.getValue());
            }
        } else {
            for (Bind bind : queryBinds) {
                // A value already held wins over the query's default, so a bind filled from a
                // selected row keeps that row's value.
                binds.put(bind.getName(), binds.containsKey(bind.getName()) ? binds.get(bind.getName()) : bind.getValue());
            }
        }
        // The prompt is asked once; the flag is reset only after the binds were gathered.
        _promptForBinds = false;
        _model.setQueriesBindMap(binds);
        return binds;
    }

    private void refreshChildren() {
        // Children get the selected row's columns over the parent's binds; with no row selected,
        // just the parent's binds.
        Map<String, Object> binds = ((DisplayResultTable)_display).getBinds();
        for (DisplayAdapter display : _childDisplays) {
            display.setBindMap(binds);
            display.refresh(true);
        }
    }

    /**
     * Lets go of the shown displays.
     */
    public void close() {
        if (_display != null) {
            _display.clear();
            // Only the centre component goes; the toolbar in the north stays.
            java.awt.Component center = ((BorderLayout)getLayout()).getLayoutComponent(BorderLayout.CENTER);
            if (center != null) {
                remove(center);
            }
            _display = null;
        }
        // Children are cleared even when no main display was shown.
        for (DisplayAdapter display : _childDisplays) {
            display.clear();
        }
        _childDisplays.clear();
    }
}
