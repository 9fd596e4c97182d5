/*
 * Wizard page for an Oracle Data Pump import where the user picks a connection, a job name,
 * whether to import data, DDL or both, and an import type, with directory choices handled by an
 * embedded ImportDirectoriesUI. Choices are kept in an ExtractListModel that is shared with later
 * pages through the traversable context under "KEY_EXPORT_OBJECTS". onEntry restores the saved
 * choices and selects a connection, either by its saved name or by resolving the context's
 * "DBOBJECT" in a background task. Selecting a connection fires connectionChanged, which reads
 * database settings in a modal task and then calls connectionChangedUI to enable import types by
 * privilege. onExit checks the choices, writes them back to the model and context, and relies on
 * _listModel and _dataContext that onEntry sets.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.imp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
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
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp.DpExpWizMain;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp.DpExpWizSource;
import oracle.dbtools.raptor.extract.models.ExtractDataFormat;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.ui.LayoutControl.GBC;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.controls.WaitCursor;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;

/**
 * A traversable wizard panel whose lifecycle is driven by the wizard through onEntry and onExit;
 * the constructor only builds widgets.
 */
public class DpImpWizType extends DefaultTraversablePanel {
    /**
     * Directory sub-panel; it gets the directory list after connection setup and is forwarded
     * onEntry and onExit so its own state reaches the context.
     */
    private ImportDirectoriesUI iOD = new ImportDirectoriesUI();
    /**
     * Shared wizard model; onEntry takes it from the context, and connectionChanged replaces it
     * with a fresh one when the user switches to a different connection name.
     */
    private ExtractListModel _listModel = null;
    private JRadioButton _rbFull = new JRadioButton(DpWizardArb.getString("IMP_FULL"));
    private JRadioButton _rbTablespace = new JRadioButton(DpWizardArb.getString("EXP_TABLESPACE"));
    private JRadioButton _rbSchema = new JRadioButton(DpWizardArb.getString("EXP_SCHEMA"));
    private JRadioButton _rbTable = new JRadioButton(DpWizardArb.getString("EXP_TABLE"));

    /**
     * Groups the four type buttons so at most one import type is selected at a time.
     */
    private ButtonGroup _bGroup = null;

    /**
     * Data/metadata choice; it maps to _dataMeta index 0 (BOTH), 1 (DATA) or 2 (DDL) in both
     * onEntry and onExit.
     */
    private DpExpWizSource.MetadataEnum _storeMeta = DpExpWizSource.MetadataEnum.BOTH;

    private DBConnectionComboBox _connSelector;
    private JComboBox _connCombo;
    private JComboBox _dataMeta;
    private JPanel _jp = null;
    /**
     * Null until connectionChangedUI runs after a successful settings query, which is why onExit
     * compares it with Boolean.TRUE.equals.
     */
    private Boolean _isSYS = null;
    /**
     * Stays null for SYS connections, because connectionChangedUI reads it only in the non-SYS
     * branch; onExit stores it in the model as it stands.
     */
    private Boolean _isPrivileged = null;
    private String[] _gotDirectories;

    /**
     * Context passed to onEntry; the connection handlers use it to reach the wizard callbacks and
     * directories.
     */
    private TraversableContext _dataContext;

    /**
     * Optional job name; onExit falls back to stored names when it is empty.
     */
    private JTextField jName = new JTextField(20);

    DpImpWizType() {
        buildUI();
    }

    /**
     * Lays out connection, job name and data/metadata rows 0 to 2, the import type box at row 3,
     * the directories panel from row 6, and glue at row 10 that pushes content to the top.
     */
    void buildUI() {
        setLayout(new GridBagLayout());
        // The four buttons start with Full selected; onEntry later replaces that with the stored
        // branch.
        setLayout(new GridBagLayout());
        _rbTable.setSelected(false);
        _rbTablespace.setSelected(false);
        _rbSchema.setSelected(false);
        _rbFull.setSelected(true);

        _bGroup = new ButtonGroup();
        _bGroup.add(_rbFull);
        _bGroup.add(_rbSchema);
        _bGroup.add(_rbTable);
        _bGroup.add(_rbTablespace);

        // Item order here must match the index mapping in onEntry and onExit, so inserting or
        // reordering entries would store the wrong MetadataEnum.
        _dataMeta = new JComboBox(new String[]
                {DpWizardArb.getString("EXP_DDL_COMBO_BOTH"),
                 DpWizardArb.getString("EXP_DDL_COMBO_DATA"),
                 DpWizardArb.getString("EXP_DDL_COMBO_DLL")}
        );

        _connSelector = new OracleConnectionComboBox();
        _connCombo = _connSelector.getJComboBox();

        // Every selection change, including the programmatic setSelectedItem calls in onEntry,
        // goes through connectionChanged.
        _connCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connectionChanged(e);
            }
        });

        _jp = new JPanel();
        _jp.setLayout(new GridBagLayout());
        // Vertical glue in cell (0,0) of the type box, sharing the cell with the Full button.
        _jp.add(Box.createVerticalGlue(),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.3, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
        _jp.add(_rbFull, GBC.gbc(0, 0, 1, 1, GBC.Inset.PAGE_START_FULL_SUB));
        _jp.add(_rbSchema, GBC.gbc(0, 1, 1, 1, GBC.Inset.LINE_FULL_SUB));
        _jp.add(_rbTable, GBC.gbc(0, 2, 1, 1, GBC.Inset.LINE_FULL_SUB));
        _jp.add(_rbTablespace, GBC.gbc(0, 3, 1, 1, GBC.Inset.PAGE_END_FULL_SUB));

        _jp.setBorder(BorderFactory.createTitledBorder(DpWizardArb.getString("IMP_TYPE_LABEL")));

        add(new JLabel(DpWizardArb.getString("EXP_CONNECTION")), GBC.gbc(0, 0, 1, 1, GBC.Inset.FIRST_LINE_START));
        add(_connCombo, GBC.gbc(1, 0, 1, 1, GBC.Inset.FIRST_LINE_END_LABEL2CONTROL, GBC.Fill.X));

        JLabel label = new JLabel(DpWizardArb.getString("EXP_JOB_NAME_NO_COLON"));
        add(label, GBC.gbc(0, 1, 1, 1, GBC.Inset.LINE_START));
        add(jName, GBC.gbc(1, 1, 1, 1, GBC.Inset.LINE_END_LABEL2CONTROL, GBC.Fill.Y));
        label.setLabelFor(jName);

        add(new JLabel(DpWizardArb.getString("EXP_DDL_LABEL")), GBC.gbc(0, 2, 1, 1, GBC.Inset.LINE_START));
        add(_dataMeta, GBC.gbc(1, 2, 1, 1, GBC.Inset.LINE_END_LABEL2CONTROL, GBC.Fill.X));

        // The type box spans three columns and stretches horizontally.
        add(_jp, GBC.gbc(0, 3, 3, 1, GBC.Inset.LINE_FULL, GBC.Fill.Y, GBC.Spring.X));

        add(iOD, GBC.gbc(0, 6, 3, 3, GBC.Inset.LINE_START, GBC.Fill.Y, GBC.Spring.X, GBC.Anchor.FIRST_LINE_START));

        add(Box.createVerticalGlue(),
                GBC.gbc(0, 10, 3, 1, GBC.Inset.NONE, GBC.Fill.NONE, GBC.Spring.Y));
    }

    /**
     * Reacts to a connection choice by resetting the model if the name changed and, unless the
     * name is unchanged, running a modal task that loads database settings and then refreshes the
     * page.
     */
    public void connectionChanged(ActionEvent e) {
        String newConnectionName = _connSelector.getCurrentConnectionName();
        // Empty or null selections, such as setSelectedIndex(-1) after a failed lookup, are
        // ignored without touching the model.
        if (newConnectionName == null || newConnectionName.equals("")) {
            return;
        }

        // ConnectionName changed, get a new listModel
        String previousConnectionName = (String)_listModel.getPropertyValue("KEY_CNAME");
        // A new model is made only when a previous name exists and differs; on the first selection
        // (previous name null) the model from onEntry is kept and simply gets its name.
        if (previousConnectionName != null && !previousConnectionName.equals(newConnectionName)) {
            _listModel = new ExtractListModel();
            _dataContext.put("KEY_EXPORT_OBJECTS", _listModel);
        }


        // if the connection is different get DatabaseSetting from DB
        boolean gatherInfo = true;
        // Settings are re-read unless the same name is chosen again; for example, reselecting "A"
        // while the model holds "A" ends right after the name is stored.
        if (previousConnectionName != null) {
            if (previousConnectionName.equals(newConnectionName)) {
                gatherInfo = false;
            }
        }


        // The name must be stored before the task starts, because the task's getConnectionName and
        // DpWizCommon.setupConnection read it from the model.
        _listModel.setProperty("KEY_CNAME", newConnectionName);

        if (gatherInfo == false) {
            return;
        }

        // Modal task whose result is the TraversalException raised by setupConnection, or null on
        // success.
        final DatabaseQueryTask<TraversalException> task = new DatabaseQueryTask<TraversalException>(DpWizardArb.getString("EXP_GET_DATABASE_SETTINGS"),
            IRaptorTaskRunMode.MODAL, false, false) {

            public void canProceedTask()
                throws ExecutionException {
                checkCanProceed();
            }

            // The exception is returned rather than thrown so that taskFinished can show it as a
            // dialog instead of the task failing.
            protected TraversalException doWork()
                throws TaskException {
                TraversalException result = null;
                try {
                    DpWizCommon.setupConnection(_listModel, false);
                } catch (TraversalException f) {
                    result = f;
                }
                return result;
            }


            public String getQuery() {
                return DpWizardArb.getString("EXP_GET_DATABASE_SETTINGS");
            }

            public String getConnectionName() {
                return (String)_listModel.getPropertyValue("KEY_CNAME");
            }
        };

        RaptorTaskAdapter taskAdapter = new RaptorTaskAdapter() {
            @Override
            public void taskFinished(RaptorTaskEvent taskEvent) {
                // Task events may arrive off the Swing thread, so all dialog and widget work is
                // posted to the event dispatch thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        TraversalException setupConnectionResult = null;

                        // Interruption or execution errors while fetching the result are turned
                        // into a TraversalException so one dialog path handles every failure.
                        try {
                            setupConnectionResult = task.getResult();
                        } catch (InterruptedException er) {
                            final String applTitle = DpWizardArb.getString("IMP_EXCEPTION_OCCURRED");
                            setupConnectionResult =
                                    new TraversalException(DpWizardArb.format("IMP_EXCEPTION",
                                                                              er.getLocalizedMessage()),
                                                           applTitle);
                        } catch (ExecutionException ee) {
                            final String applTitle = DpWizardArb.getString("IMP_EXCEPTION_OCCURRED");
                            setupConnectionResult =
                                    new TraversalException(DpWizardArb.format("IMP_EXCEPTION",
                                                                              ee.getLocalizedMessage()),
                                                           applTitle);
                        }
                        // On failure the dialog is shown and the buttons stay disabled, so the
                        // user cannot go on with a connection whose settings were not loaded.
                        if (setupConnectionResult != null) {
                            setupConnectionResult.showMessageDialog(DpImpWizType.this );
                        } else {
                            // only if successful
                            try {
                                connectionChangedUI();
                                // Re-enables only the Next button once settings are applied.
                                _dataContext.getWizardCallbacks().wizardEnableButtons(false, true, false);
                            } catch (Exception ex) {
                                // the connection may have been lost meanwhile; ignore
                            }
                        }
                    }
                });
            }

            @Override
            public void taskFailed(RaptorTaskEvent taskEvent) {
                // Failed and cancelled tasks only show a message; wizard buttons stay disabled.
                final String applTitle = DpWizardArb.getString("IMP_TASK_FAILED");
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        TraversalException f =
                            new TraversalException(DpWizardArb.getString("IMP_TASK_FAILED"),
                                                   applTitle);
                        f.showMessageDialog(DpImpWizType.this );
                    }
                });
            }

            public void taskCancelled(RaptorTaskEvent taskEvent) {
                final String applTitle = DpWizardArb.getString("IMP_TASK_CANCELLED");
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        TraversalException f =
                            new TraversalException(DpWizardArb.getString("IMP_TASK_CANCELLED_CANCEL_WIZARD"),
                                                   applTitle);
                        f.showMessageDialog(DpImpWizType.this );
                    }
                });
            }
        };
        task.getDescriptor().addListener(taskAdapter);
        // All wizard buttons are disabled before the task is queued, so navigation cannot start
        // while settings load.
        _dataContext.getWizardCallbacks().wizardEnableButtons(false, false, false);
        RaptorTaskManager.getInstance().addTask(task);
    }

    /**
     * Applies the settings stored in the model after a connection setup: default job name, enabled
     * import types, and the directory list.
     */
    public void connectionChangedUI() {
        // The generated name goes into the job name field, replacing what onEntry put there.
        jName.setText(
            (String)DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_GEN_NAME", ""));
        _isSYS = (Boolean)DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_IS_SYS", Boolean.FALSE);
        // For SYS every type button is disabled, and onExit also refuses to move forward.
        if (_isSYS.equals(Boolean.TRUE)) {
            //this is not possible to do as SYS
            _rbTablespace.setEnabled(false);
            _rbFull.setEnabled(false);
            _rbTable.setEnabled(false);
            _rbSchema.setEnabled(false);
        } else {
            _isPrivileged = (Boolean)DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_IS_PRIV", Boolean.FALSE);
            if (_isPrivileged.equals(Boolean.TRUE)) {
                _rbTablespace.setEnabled(true);
                _rbFull.setEnabled(true);
                _rbTable.setEnabled(true);
                _rbSchema.setEnabled(true);
            } else {
                // Non-privileged users cannot import by tablespace, so that option is disabled and
                // a tablespace selection moves to Table.
                _rbTablespace.setEnabled(false);
                _rbFull.setEnabled(true);
                if (_rbTablespace.isSelected())
                    _rbTable.setSelected(true);
                _rbTable.setEnabled(true);
                _rbSchema.setEnabled(true);
            }
        }
        // Directories are loaded through the context only after setup, then the sub-panel is given
        // the context.
        iOD.setDirectories(DpWizCommon.getDirectories(_dataContext));
        iOD.onEntry(_dataContext);
    }

    /**
     * Restores stored choices into the widgets and then selects a connection, which in turn
     * triggers connectionChanged.
     */
    public void onEntry(final TraversableContext traversableContext) {
        _dataContext = traversableContext;

        // Reuses the model already in the context, or installs a new one, so later pages and
        // revisits see the same object.
        _listModel =
                (ExtractListModel)DpExpWizMain.getOrInitializeContext(traversableContext,
        "KEY_EXPORT_OBJECTS", new ExtractListModel());

        // Marks the model's format as a Data Pump export-wizard format before any connection setup
        // uses it.
        final ExtractDataFormat edf = new ExtractDataFormat(BaseDataFormat.EXPORT_WIZARD);
        edf.setFormat(BaseDataFormat.DATAPUMP);
        edf.isExportEnabled(true);
        _listModel.setDataFormat(edf);


        super.onEntry(traversableContext);

        _rbTable.setSelected(false);
        _rbTablespace.setSelected(false);
        _rbSchema.setSelected(false);
        _rbFull.setSelected(false);

        // The branch key is one of the four strings onExit writes; on the first visit it defaults
        // to "DP_TABLE".
        String kb = (String)DpWizCommon.getOrInitializeList(_listModel, "DP_KEY_BRANCH", "DP_TABLE");
        if (kb.equals("IMP_FULL"))
            _rbFull.setSelected(true);
        else if (kb.equals("DP_TABLESPACE"))
            _rbTablespace.setSelected(true);
        else if (kb.equals("DP_SCHEMA"))
            _rbSchema.setSelected(true);
        else if (kb.equals("DP_TABLE"))
            _rbTable.setSelected(true);


        _storeMeta =
                (DpExpWizSource.MetadataEnum)DpWizCommon.getOrInitializeList(_listModel, "DP_KEY_STOREMETA",
                                                                             DpExpWizSource.MetadataEnum.BOTH);

        int sIndex = 0;
        // Converts the stored enum into the combo index, the reverse of the mapping in onExit.
        switch (_storeMeta) {
        case BOTH:
            sIndex = 0;
            break;
        case DATA:
            sIndex = 1;
            break;
        case DDL:
            sIndex = 2;
            break;
        }
        _dataMeta.setSelectedIndex(sIndex);

        _connCombo = _connSelector.getJComboBox();

        // A stored name means this page was visited before, so the earlier connection is restored
        // directly.
        String oldConnName = (String)_listModel.getPropertyValue("KEY_CNAME");

        // The stored job name is shown first; connectionChangedUI may later overwrite it with the
        // generated name.
        String DpExpJName = (String)DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_JNAME", "");
        jName.setText(DpExpJName);

        if (oldConnName != null) {
            // Setting the item fires the combo listener and so connectionChanged with that name.
            _connCombo.setSelectedItem(oldConnName);
        }
        // Connection from already selected tree item
        else {
            // Without a stored name the connection comes from the tree object in the context,
            // found in a background task while a wait cursor shows.
            final WaitCursor wc = new WaitCursor(DpImpWizType.this);
            final RaptorTask<String> task =
                new RaptorTask<String>(DpWizardArb.getString("EXP_GET_DATABASE_SETTINGS"), true,
                                       IRaptorTaskRunMode.TASKVIEWER) {

                    protected String doWork() throws TaskException {
                        String conName = null;
                        try {
                            DBObject dbo = (DBObject)traversableContext.get("DBOBJECT");
                            Connection conn = dbo.getConnection();
                            // The name is read only if the connection lock is obtained; otherwise
                            // the result is null, and connectionChanged ignores it.
                            if (Connections.getInstance().lock(conn)) {
                                try {
                                    conName = Connections.getInstance().getConnectionName(conn);
                                } finally {
                                    Connections.getInstance().unlock(conn);
                                }
                            }
                        } catch (Exception e) {
                            // Any error, including a missing or wrongly typed "DBOBJECT", is
                            // wrapped so the task reports it through taskFailed.
                            throw new TaskException(e);
                        }
                        return conName;
                    }
                };


            RaptorTaskAdapter taskAdapter = new RaptorTaskAdapter() {
                public void taskCancelled(RaptorTaskEvent event) {
                    cleanup(true, null);
                }


                public void taskFailed(RaptorTaskEvent event) {
                    Throwable e = event.getThrowable();
                    // Unwraps nested DBException layers down to the first cause that is not a
                    // DBException, stopping when a cause is not an Exception.
                    while (e instanceof DBException) {
                        Throwable cause = e.getCause();
                        if (cause instanceof Exception) {
                            e = cause;
                        } else {
                            break;
                        }
                    }
                    ExceptionHandler.handleException((Exception)e);
                    cleanup(true, null);
                }

                public void taskFinished(RaptorTaskEvent event) {
                    try {
                        // Errors while reading the result are reported, and cleanup is not called
                        // in that case, so the wait cursor is not hidden.
                        cleanup(false, task.getResult());
                    } catch (InterruptedException e) {
                        ExceptionHandler.handleException(e);
                    } catch (ExecutionException e) {
                        ExceptionHandler.handleException(e);
                    }
                }

                // Hides the wait cursor on the event thread; failure clears the selection (index
                // -1), success selects the name and so fires connectionChanged.
                private void cleanup(final boolean failed, final String connName) {
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            wc.hide();
                            try {
                                if (failed) {
                                    _connCombo.setSelectedIndex(-1);
                                } else {
                                    // fire event and setup ExportListModel
                                    _connCombo.setSelectedItem(connName);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            };
            task.getDescriptor().addListener(taskAdapter);

            wc.show();
            RaptorTaskManager.getInstance().addTask(task);
        }

        // Next is enabled right away, even while the settings task started by the selection may
        // still be running.
        traversableContext.getWizardCallbacks().wizardEnableButtons(false, true, false);
    }

    /**
     * Checks the page and saves its choices to the model and context; a thrown TraversalException
     * keeps the wizard on this page.
     */
    public void onExit(TraversableContext traversableContext) throws TraversalException {

        // The directory panel saves its state first, before any check below can stop the exit.
        iOD.onExit(traversableContext);

        // Direction 1 is forward; only forward moves are blocked for SYS, so going back still
        // works.
        if (traversableContext.getDirection() == 1) {
            if (Boolean.TRUE.equals(_isSYS)) {
                // not possible to do it as SYS
                throw new TraversalException(DpWizardArb.getString("EXP_SYS_WARNING"),
                                             DpWizardArb.getString("EXP_PRIV_ERROR"));
            }
        }

        super.onExit(traversableContext);

        // A connection name must be selected, ignoring surrounding whitespace.
        String newConnectionName = _connSelector.getCurrentConnectionName();
        if (newConnectionName == null || newConnectionName.trim().equals("")) {
            throw new TraversalException(DpWizardArb.getString("EXP_NO_CONNECTION"));
        }

        // The connection object has to be in the model already under "KEY_CONN"; without it the
        // page refuses to leave.
        Connection oldConn = (Connection)_listModel.getPropertyValue("KEY_CONN");

        if (oldConn == null) {
            throw new TraversalException(DpWizardArb.getString("EXP_NO_CONNECTION"));
        } else {
            // store in context so the selected connection is used for the job
            traversableContext.put("KEY_CONN", oldConn);
            _listModel.setProperty("KEY_CONN", oldConn);
            traversableContext.put("KEY_CNAME", newConnectionName);
            _listModel.setProperty("KEY_CNAME", newConnectionName);
        }

        // Defaults to BOTH so that an unexpected combo index still stores a valid value.
        _storeMeta = DpExpWizSource.MetadataEnum.BOTH;
        switch (_dataMeta.getSelectedIndex()) {
        case 0:
            _storeMeta = DpExpWizSource.MetadataEnum.BOTH;
            break;
        case 1:
            _storeMeta = DpExpWizSource.MetadataEnum.DATA;
            break;
        case 2:
            _storeMeta = DpExpWizSource.MetadataEnum.DDL;
            break;
        }

        _listModel.setProperty("DP_KEY_STOREMETA", _storeMeta);
        // Stores the selected type as the same key strings onEntry reads back; if nothing is
        // selected the old branch stays.
        if (_rbFull.isSelected()) {
            _listModel.setProperty("DP_KEY_BRANCH", "IMP_FULL");
        } else if (_rbTablespace.isSelected()) {
            _listModel.setProperty("DP_KEY_BRANCH", "DP_TABLESPACE");
        } else if (_rbSchema.isSelected()) {
            _listModel.setProperty("DP_KEY_BRANCH", "DP_SCHEMA");
        } else if (_rbTable.isSelected()) {
            _listModel.setProperty("DP_KEY_BRANCH", "DP_TABLE");
        }

        _listModel.setProperty("DP_KEY_IS_PRIVILIGED", _isPrivileged);

        // Puts the model back into the context, covering the case where connectionChanged replaced
        // it.
        traversableContext.put("KEY_EXPORT_OBJECTS", _listModel);

        // Scheduled jobs use a "SCH_" prefix, and moving forward fails when the total exceeds 30
        // characters; for example a 27-character name gives 31.
        if (!jName.getText().equals("")) {
            String jobControl = "SCH_" + jName.getText();
            if (traversableContext.getDirection() == 1 && jobControl.length() > 30) {
                throw new TraversalException(DpWizardArb.getString("EXP_JNAME_TOO_LONG_SCHEDULED"),
                                             DpWizardArb.getString("EXP_JNAME_TOO_LONG"));
            }
        }

        // An empty field falls back to the stored job name, then to the generated name.
        String jobName = jName.getText();
        if (jobName.equals("")) {
            jobName = (String)_listModel.getPropertyValue("DP_EXP_JNAME");
            if (jobName.equals("")) {
                jobName = (String)_listModel.getPropertyValue("DP_EXP_GEN_NAME");
            }
        }
        _listModel.setProperty("DP_EXP_JNAME", jobName);

        // Import object and data lists are reset to new empty lists on every exit from this page.
        ArrayList objList = new ArrayList<>();
        ArrayList dataList = new ArrayList<>();
        _listModel.setProperty("IMP_OBJ_LIST", objList);
        _listModel.setProperty("IMP_DATA_LIST", dataList);
    }
}
