/*
 * Shows the result of a database comparison as an IDE editor: a check tree of compared objects
 * sits above two tabs, one comparing the two create scripts side by side and one showing the
 * read-only alter script for the selected object. Selecting a tree node, or toggling either filter
 * check box, sets _selectedDiffObject and calls refresh, which rebuilds both tabs. The toolbar
 * button opens an options dialog. When the user applies valid options, writeDiff queues a
 * WriteDiffTask whose doWork calls outputDiff to write the checked objects' DDL through an
 * ExportGenerationOutputStream, then opens the result. While the editor is open, the create patch
 * IDE action is disabled; close restores its earlier state, so open must run before close.
 */
package oracle.dbtools.raptor.dbdiff.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.dbdiff.DBDiffResources;
import oracle.dbtools.raptor.dbdiff.Messages;
import oracle.dbtools.raptor.dbdiff.editor.tree.CheckTreeManager;
import oracle.dbtools.raptor.dbdiff.editor.tree.DbDiffCheckTree;
import oracle.dbtools.raptor.dbdiff.models.DbDiffObject;
import oracle.dbtools.raptor.ddl.TargetFormat;
import oracle.dbtools.raptor.export.ExportGenerationOutputStream;
import oracle.dbtools.raptor.export.wizard.ExportWizArb;
import oracle.dbtools.raptor.export.wizard.TargetOptionsPanel;
import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.config.EnvironOptions;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpSystem;
import oracle.ide.model.UpdateMessage;
import oracle.ide.util.IdeUtil;
import oracle.javatools.compare.CompareFailedException;
import oracle.javatools.compare.CompareView;
import oracle.javatools.compare.CompareViewFactory;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdeveloper.compare.StreamType;
import oracle.jdevimpl.compare.CompareAddin;
import oracle.jdevimpl.compare.CompareInvocation;
import oracle.jdevimpl.compare.CompareUtil;

/**
 * The GUI is built in open from the DbDiffEditorNode in the context, so open must run before
 * getGUI, since refresh uses the _sql pane that buildUI creates.
 */
public class DbDiffEditor extends Editor {
    private JPanel _panel = new JPanel();
    private JPanel _ui = new JPanel();
    private Toolbar _toolbar = new Toolbar();
    private JLabel _connsLabel = new JLabel();
    /**
     * Starts unchecked. Its state and that of _isShowNewCb are always passed together to
     * refreshModel when either box changes.
     */
    JCheckBox _isShowEqualsCb = new JCheckBox(DBDiffResources.getString("DbDiffEditor_showEqual"), false);
    /**
     * Starts checked, the opposite of _isShowEqualsCb.
     */
    JCheckBox _isShowNewCb = new JCheckBox(DBDiffResources.getString("DbDiffEditor_showNew"), true);
    private DbDiffEditorNode _editorNode;
    /**
     * Self reference so the anonymous toolbar action can reach getGUI for the options panel's
     * parent.
     */
    private DbDiffEditor _editor;
    private DbDiffCheckTree _dbDiffCheckTree;
    private BasicEditorPane _sql; //ddl alter script
    private CompareView _diff;
    /**
     * The difference shown in the tabs. Null means nothing is selected, and refresh then empties
     * both tabs. Tree selection sets it, and toggling either check box resets it to null.
     */
    private DbDiffObject _selectedDiffObject;
    /**
     * Enabled state of the create patch action captured in open and put back in close.
     */
    private boolean actionState;
    /**
     * Looked up once per editor instance when the field is initialised.
     */
    private IdeAction action = IdeAction.find(CompareAddin.getCreatePatchCommandID());
    /**
     * Filled by getTerm on first use and kept for the life of the editor, so a later change to the
     * IDE setting is not picked up.
     */
    private String _EOL; //line terminator;
    //allows the BasicEditorPane used by the CompareView to be used
    private JPanel diffPanel = new JPanel(new GridBagLayout());
    /**
     * Static and shared by all editors. It gives the current time as year through seconds with no
     * separators, appended to the control prefix in outputDiff.
     */
    private static final SimpleDateFormat S_DATEFORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Rebuilt on each toolbar click and read back through getFormat when the user applies.
     */
    private TargetOptionsPanel _targetOptions;
    /**
     * Read by outputDiff for the save-as type and passed to the output stream.
     */
    private TargetFormat _targetFormat;
    /**
     * doWork resets this to null before outputDiff, so a null after outputDiff means nothing was
     * written and nothing is opened.
     */
    private ExportGenerationOutputStream _genOutputStream;
    /**
     * Taken from the first written object's list model and passed to openTargetInUI.
     */
    private String _destConnName;
    private JEWTDialog _actionDialog;

    /**
     * The same help topic is registered on _ui here and again in open.
     */
    public DbDiffEditor() {
        setEditorAttribute("scrollable", Boolean.FALSE);
        _editor = this;
        _panel.setLayout(new BorderLayout());
        HelpSystem.getHelpSystem().registerTopic(_ui, "f1_db_diffresults_html");
    }

    /**
     * Returns false for any action and context.
     */
    public boolean update(IdeAction action, Context context) {
        return false;
    }

    /**
     * _editorNode must be set first because both buildToolbar and buildUI read its diff objects.
     * The toolbar listeners that touch _dbDiffCheckTree only run after buildUI has created it.
     */
    public void open() {
        _editorNode = (DbDiffEditorNode)getContext().getNode();
        buildToolbar();
        _panel.add(_toolbar, BorderLayout.PAGE_START);
        buildUI();
        _panel.add(_ui);
        HelpSystem.getHelpSystem().registerTopic(_ui, "f1_db_diffresults_html");

        // Remembers the current enabled state before disabling, so close can restore it rather
        // than forcing it on.
        actionState = action.isEnabled();
        action.setEnabled(false);

    }

    @Override
    public void close() {
        // Restores the state saved in open before the base class closes.
        action.setEnabled(actionState);
        super.close();
    }

    @Override
    public Component getGUI() {
        // Every call rebuilds the tabs from _selectedDiffObject. The toolbar action also calls
        // getGUI to get a dialog parent, which refreshes again.
        refresh();
        return _panel;
    }

    /**
     * Call refresh when a difference object differs from the current one
     * displayed.
     */
    private void refresh() {
        // The pane is made editable for the text update and set read-only again at the end of
        // refresh on every path, including the compare failure.
        _sql.setEditable(true);
        //if something selected
        if (_selectedDiffObject != null) {
            ExtractObject extractObject =
                _selectedDiffObject.getExtractObject();
            //object doesn't exist in dest
            if (extractObject.isExistsSource() &&
                !extractObject.isExistsDest()) {
                _sql.setText(_selectedDiffObject.getAlterRight());
            } else {
                // check the equality
                if (_selectedDiffObject.isChanged()) {
                    _sql.setText(_selectedDiffObject.getAlterRight());
                } else {
                    _sql.setText("-- " +
                                 DBDiffResources.getString("DbDiffEditor_objectsEqual"));
                }
            }
            _sql.updateUI();
            // The left side of the compare is built from getCreateLeft and the right side from
            // getCreateRight, and the model and view are built from that pair.
            DiffTextCompareContributor contributor =
                new DiffTextCompareContributor(_selectedDiffObject.getCreateLeft());
            DiffTextCompareContributor contributor1 =
                new DiffTextCompareContributor(_selectedDiffObject.getCreateRight());
            CompareInvocation invocation =
                CompareUtil.createInvocationContext(contributor, contributor1,
                                                    StreamType.OTHER);

            try {
                _diff =
 CompareViewFactory.createCompareView(CompareUtil.createCompareModel(contributor,
                                                                     contributor1,
                                                                     invocation));
                // Clearing first keeps exactly one compare view in the panel.
                diffPanel.removeAll();
                diffPanel.add(_diff.getGUI(),
                              new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                     GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(0, 0, 0, 0), 0,
                                                     0));
                diffPanel.updateUI();

            } catch (CompareFailedException e) {
                //if exception sql still viewable just output warning
                diffPanel.removeAll();
                // On a failed compare, only the DDL tab is emptied and the script tab keeps its
                // text. The warning uses the first stack frame as its message.
                diffPanel.updateUI();
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                                                                e.getStackTrace()[0].toString(),
                                                                e);

            }

            //no selected difference object
        } else {
            // With no selection, both tabs are emptied.
            _sql.setText("");
            diffPanel.removeAll();
            diffPanel.updateUI();
        }
        _sql.setEditable(false);
    }

    /**
     * Add the button, connection label and check boxes to the toolbar
     */
    private void buildToolbar() {
        // Each click builds a new TargetFormat and options panel, so choices from an earlier click
        // are not kept.
        AbstractAction action =
            new AbstractAction(Messages.getString("DbDiffEditor.12"),
                               CommonArb.getIcon("SQLWORKSHEET_ICON")) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    _targetFormat = new TargetFormat(1, 2);
                    _targetFormat.setShowEncoding(true);
                    _targetFormat.setShowCompression(false);
                    _targetFormat.setShowSaveAsType(true);
                    _targetFormat.isCompressed(false);
                    // Save-as type starts at 0. In outputDiff, type 0 prints the header into the
                    // stream, while other types set it as the controlling file header.
                    _targetFormat.setSaveAsType(0);
                    _targetFormat.setSaveAs(_targetFormat.getDefaultSaveAs());
                    _targetOptions =
                            new TargetOptionsPanel(_editor.getGUI(), _targetFormat);
                    JPanel optionsPanel = _targetOptions.getPanel();
                    // Whenever a new save-as type is selected, the panel is told "sql" as the
                    // type.
                    _targetOptions.getSaveAsTypeComponent().addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent itemEvent) {
                            if (itemEvent.getStateChange() ==
                                ItemEvent.SELECTED) {
                                _targetOptions.saveAsTypeChanged("sql");
                            }
                        }
                    });
                    HelpSystem.getHelpSystem().registerTopic(optionsPanel,
                                                             "f1_diffGenDDL_html");
                    optionsPanel.setBackground(UIManager.getColor("EWTDialog.background"));
                    _actionDialog =
                            OnePageWizardDialogFactory.createJEWTDialog(optionsPanel,
                                                                        null,
                                                                        Messages.getString("DbDiffEditor.GenSqlTitle"),
                                                                        14);
                    // The "apply" command validates first, and messageCode 0 means proceed. For
                    // example, with save-as type 2, a validateSaveAs result of 0 writes and closes
                    // the dialog, 1 shows an error and leaves the dialog open, and any other code
                    // leaves it open with no message. Types 4 and above skip validation. Any other
                    // command keeps code 0 and just closes the dialog.
                    ActionListener myAL = new ActionListener() {
                        public void actionPerformed(ActionEvent actionEvent) {
                            int messageCode = 0;
                            if (actionEvent.getActionCommand().equalsIgnoreCase("apply")) {
                                // Reads the user's choices back from the panel so outputDiff sees
                                // them.
                                _targetFormat = _targetOptions.getFormat();
                                if (_targetFormat.getSaveAsType() < 4) {
                                    messageCode =
                                            _targetFormat.validateSaveAs(Ide.getMainWindow());
                                }
                                if (messageCode == 0) {
                                    // writeDiff only queues the task, so the dialog closes right
                                    // away without waiting for the file.
                                    writeDiff();
                                }
                            }
                            if (messageCode == 0) {
                                _actionDialog.setVisible(false);
                                _actionDialog.dispose();
                            } else if (messageCode == 1) {
                                MessageDialog.error(Ide.getMainWindow(),
                                                    _targetFormat.getValidationMessage(),
                                                    Messages.getString("DbDiffEditor.GenSqlTitle") /*title*/,
                                                    "DBDIFF_FILE_ERROR" /*helpTopic*/);
                            }
                        }
                    };
                    _actionDialog.addActionListener(myAL);
                    // Sizes the dialog to the panel's preferred size plus 28 wide and 100 high.
                    // For example, a 400 by 300 panel gives a 428 by 400 dialog.
                    Dimension panelSize = optionsPanel.getPreferredSize();
                    int height = (int) panelSize.getHeight() + 100;
                    int width = (int) panelSize.getWidth() + 28;
                    _actionDialog.setSize(width, height);
                    _actionDialog.setPreferredSize(width, height);
                    IdeUtil.centerWindow(Ide.getMainWindow(), _actionDialog);
                    _actionDialog.setVisible(true);

                }
            };
        action.putValue(Action.SHORT_DESCRIPTION,
                        Messages.getString("DbDiffEditor.14"));
        _toolbar.add(action);
        _toolbar.addFiller();
        _toolbar.addSeparator();
        _toolbar.addFiller();
        // The source and target names come from the first diff object's list model alone. With no
        // diff objects, a no-results message is shown instead.
        if (_editorNode.getDiffObjects().size() > 0) {
            DbDiffObject diff = (DbDiffObject)_editorNode.getDiffObjects().getFirst();
            String src = Connections.getDisplayName(Connections.getInstance().getConnectionName(diff.getExtractObject().getListModel().getSourceConn()));
            String target = Connections.getDisplayName(Connections.getInstance().getConnectionName(diff.getExtractObject().getListModel().getDestConn()));
            _connsLabel.setText(src + " -> " + target);
        } else {
            _connsLabel.setText(Messages.getString("DbDiffEditor.NoResults"));
        }
        _toolbar.add(_connsLabel);
        _toolbar.addFiller();
        _toolbar.addSeparator();
        _toolbar.addFiller();
        //check box for whether to display equal objects
        _isShowEqualsCb.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    _dbDiffCheckTree.refreshModel(_isShowEqualsCb.isSelected(),
                                                  _isShowNewCb.isSelected());
                    _selectedDiffObject = null;
                    DbDiffEditor.this.refresh();
                }
            });
        _toolbar.add(_isShowEqualsCb);
        _toolbar.addFiller();
        _toolbar.addSeparator();
        _toolbar.addFiller();
        //check to hide new objects
        _isShowNewCb.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    _dbDiffCheckTree.refreshModel(_isShowEqualsCb.isSelected(),
                                                  _isShowNewCb.isSelected());
                    _selectedDiffObject = null;
                    DbDiffEditor.this.refresh();
                }
            });
        _toolbar.add(_isShowNewCb);
    }

    /**
     * Build up the split pane holding the tree and the tabs
     */
    private void buildUI() {
        //create check tree
        _dbDiffCheckTree = new DbDiffCheckTree(_editorNode.getDiffObjects());
        JTree tree = _dbDiffCheckTree.getTree();
        //tree selection listener
        _dbDiffCheckTree.addTreeSelectionListener(new TreeSelectionListener() {

                @Override
                public void valueChanged(TreeSelectionEvent e) {
                    // Whatever getSelectedDifference returns becomes the shown object, and refresh
                    // handles a null by clearing the tabs.
                    _selectedDiffObject =
                            _dbDiffCheckTree.getSelectedDifference();
                    DbDiffEditor.this.refresh();
                }
            });
        //alter code viewer window
        buildSqlEditor();

        // The tree and the tabs each get their own scroller before going into the split pane.
        JScrollPane scrollTree = new JScrollPane();
        scrollTree.setViewportView(tree);

        JScrollPane _scroller = new JScrollPane();

        //tabs
        JTabbedPane tabs = new JTabbedPane();
        // The first tab holds diffPanel, whose content refresh replaces, and the second holds the
        // read-only script pane.
        tabs.addTab(DBDiffResources.getString("DbDiffEditor_DdlTab"), null,
                    diffPanel,
                    DBDiffResources.getString("DbDiffEditor_DdlTabTip"));
        tabs.addTab(DBDiffResources.getString("DbDiffEditor_ScriptTab"), null,
                    _sql,
                    DBDiffResources.getString("DbDiffEditor_ScriptTabTip"));
        _scroller.setViewportView(tabs);

        // Vertical split with the tree on top and the tabs below. A resize weight of 0.5 shares
        // extra space evenly between them.
        JSplitPane split =
            new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollTree, _scroller);
        split.setOneTouchExpandable(true);
        split.setResizeWeight(0.5);

        // Weights of 1.0 with BOTH fill let the split pane take all of _ui.
        _ui.setLayout(new GridBagLayout());
        _ui.add(split,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 0, 0, 0), 0, 0));
    }


    /**
     * Build up the editor to hold the sql.
     */
    private void buildSqlEditor() {
        //create the Editor
        _sql = EditorFactory.createIdeEditorPane();
        //set the language of the text
        _sql.setDocument(new BasicDocument("foo.plsql"));
        //set the preferred size
        _sql.setPreferredSize(new Dimension(300, 200));
        //remove the text
        _sql.setText("");
        //the script is read only
        _sql.setEditable(false);
    }


    /**
     * Left empty; the override is still declared.
     */
    @Override
    public void update(Object o, UpdateMessage uM) {
        // do nothing, method needed.   
    }


    /**
     * While true, outputDiff skips the DDL steps and progress calls for each object in both
     * passes.
     */
    private boolean _cancel = false;
    /**
     * Write the diff out to a file when the user presses the write diff button
     */
    public void writeDiff() {
        final String task_name = Messages.getString("DbDiffEditor.16");
        // Arguments after the run mode are pausable, cancellable and background, so the task is
        // pausable and cancellable but not a background task.
        WriteDiffTask task =
            new WriteDiffTask(task_name, IRaptorTaskRunMode.MODAL_OPTIONAL,
                              true, true, false);
        // A finished task needs nothing more here. A cancelled or failed one is logged at SEVERE
        // with the task name and error text.
        task.getDescriptor().addListener(new RaptorTaskAdapter() {
                @Override
                public void taskFinished(RaptorTaskEvent event) {
                }
                @Override
                public void taskCancelled(RaptorTaskEvent event) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
                                                                    event.getTaskDescriptor().getName() +
                                                                    " " +
                                                                    RaptorTaskUtils.getErrorMessage(event.getThrowable()));
                }

                @Override
                public void taskFailed(RaptorTaskEvent event) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
                                                                    event.getTaskDescriptor().getName() +
                                                                    " " +
                                                                    RaptorTaskUtils.getErrorMessage(event.getThrowable()));
                }
            });
        // Hands the task to the shared task manager, which runs doWork. writeDiff returns without
        // waiting.
        RaptorTaskManager.getInstance().addTask(task);
    }

    //line terminator from the IDE settings, falling back to the system one
    private String getTerm() {
        // The IDE setting maps 1 to CRLF, 2 to LF and 3 to CR. Any other value, or an IDE that is
        // not running, falls back to the system line.separator. The first answer is cached.
        if (_EOL == null) {
            if (Ide.isRunning()) {
                EnvironOptions envOptions =
                    (EnvironOptions)Ide.getSettings().getData("environment-options");
                int lineTerm = envOptions.getLineTerminator();
                if (lineTerm == 1) {
                    _EOL = "\r\n";
                } else if (lineTerm == 3) {
                    _EOL = "\r";
                } else if (lineTerm == 2) {
                    _EOL = "\n";
                } else {
                    _EOL = System.getProperty("line.separator");
                }
            } else {
                _EOL = System.getProperty("line.separator");
            }
        }
        return _EOL;
    }

    //dumps out the create/alter ddl FOR the selected objects to a file, as specific in the Options tab.
    public void outputDiff(IRaptorTaskProgressUpdater updater) throws Exception
         {
        //figure out what the user has selected
        ArrayList paths =
            CheckTreeManager.getAllCheckedPaths(_dbDiffCheckTree.getCheckTreeManager(),
                                                _dbDiffCheckTree.getTree());
        // Collects the checked objects that end up with non-empty DDL, in tree order. A second
        // pass later reorders them.
        ArrayList<ExtractObject> objs = new ArrayList<ExtractObject>();
        for (Object path : paths) {            
            TreePath tree_path = (TreePath)path;
            Object tree_obj = tree_path.getLastPathComponent();
            // Only tree nodes whose user object is a DbDiffObject count, and other checked nodes
            // are skipped.
            if (tree_obj instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode tree_node =
                    (DefaultMutableTreeNode)tree_obj;
                Object userobj = tree_node.getUserObject();
                if (userobj != null && userobj instanceof DbDiffObject) {
                    DbDiffObject diffObj = (DbDiffObject)userobj;                
                    ExtractObject extractObj =
                        ((DbDiffObject)userobj).getExtractObject();
                    
                    // Stores the changed flag on the extract object so the second pass can read it
                    // after getCreateProcessList has reordered the list.
                    extractObj.setProperty("DIFF_IS_CHANGED",diffObj.isChanged());
                    //Only write out to the file the create stream for a create script, 
                    //and only the alterStream for  alter script.
                    if (!_cancel) {
                        // An object in the destination gets DIFF_DDL only when changed, and an
                        // object missing from the destination always gets it. An unchanged object
                        // in both gets no DDL in this step.
                        if(extractObj.isExistsDest()) {
                            if (diffObj.isChanged()) { 
                                //alter script - write out the alter stream.
                                extractObj.setProperty("DIFF_DDL",
                                                       diffObj.getAlterRight());
                                
                            }
                        } else {
                            //create script - write out the create stream
                            extractObj.setProperty("DIFF_DDL",
                                                   diffObj.getAlterRight());
                        }
                        // Updates the task message with the object's name and calls
                        // checkCanProceed once per checked object.
                        updater.getDescriptor().setMessage(diffObj.getObjectName());
                        updater.checkCanProceed();
                    }
                    
                    // Only objects whose DIFF_DDL is set and non-empty are kept. For example, an
                    // unchanged object in both schemas set nothing above and is dropped.
                    if (extractObj.getPropertyValue("DIFF_DDL") != null &&
                        ((String)extractObj.getPropertyValue("DIFF_DDL")).length() >
                        0) {
                        objs.add(((DbDiffObject)userobj).getExtractObject());
                    }
                }
            }
        }
        // If no checked object has DDL, no stream is created and _genOutputStream stays null, so
        // doWork opens nothing.
        if (!objs.isEmpty()) {
            _genOutputStream =
                    new ExportGenerationOutputStream(_targetFormat);
            // The preamble is the control prefix followed by the compact timestamp from
            // S_DATEFORMAT.
            _genOutputStream.startPreamble(ExportWizArb.getString("CONTROL_PREFIX") +
                                           S_DATEFORMAT.format(Calendar.getInstance().getTime()));
            _genOutputStream.endPreamble();
            // The header is a dashed line, the created-on message with the date as
            // weekday-month-day-year, then another dashed line, each ending with getTerm.
            DateFormat formatter =
                new SimpleDateFormat("EEEE-MMMM-dd-yyyy");
            Date date = new Date();
            String hdr =
                "--------------------------------------------------------" +
                getTerm() + Messages.getString("DbDiffEditor.FileCreated") +
                formatter.format(date) + "   " + getTerm() +
                "--------------------------------------------------------" +
                getTerm();
            // Save-as type 0 prints the header inline. Any other type passes it as the controlling
            // file header instead.
            if (_targetFormat.getSaveAsType() == 0) {
                _genOutputStream.println(hdr);
            } else {
                _genOutputStream.setControllingFileHeader(hdr);
            }
            ArrayList<ExtractObject> createObjs = new ArrayList<ExtractObject>();
            ArrayList<ExtractObject> scriptObjs = objs;
            // The write order comes from the first object's list model applied to all kept
            // objects, not from tree order.
            createObjs =
                    (ArrayList<ExtractObject>)objs.get(0).getListModel().getCreateProcessList(scriptObjs,
                                                                                              1);
            _destConnName =
                    objs.get(0).getListModel().getDestConnName();

            for (int j = 0; j < createObjs.size(); j++) {
                ExtractObject objc = createObjs.get(j);
                
                // Reads back the flag stored in the first pass.
                Boolean isChanged = (Boolean)objc.getPropertyValue("DIFF_IS_CHANGED");
                if (!_cancel) {
                    DBObject rec = objc.getDBObject();
                    String objName = rec.getObjectName();
                    String objType = rec.getObjectType();
                    //write object name:
                    if (objc.isExistsDest()) {
                        //alter
                        if (isChanged) {
                            // A changed object in the destination gets a banner with the changed
                            // label, its type and its name, then its alter DDL. An unchanged one
                            // writes nothing.
                            _genOutputStream.startObject(objName,
                                                         objType);
                            _genOutputStream.println("---------------------------" +
                                                     getTerm());
                            _genOutputStream.println("--" +
                                                     Messages.getString("DbDiffEditor.Changed") +
                                                     " " +
                                                     objc.getDBObject().getObjectType() +
                                                     getTerm());
                            _genOutputStream.println("--" +
                                                     objc.getDBObject().getObjectName() +
                                                     getTerm());
                            _genOutputStream.println("---------------------------" +
                                                     getTerm());
                            _genOutputStream.println((String)objc.getPropertyValue("DIFF_DDL") +
                                                     getTerm());

                            
                        }
                    } else {
                        //create
                        _genOutputStream.startObject(objName, objType);
                        // An object missing from the destination gets the same banner with the new
                        // label, then its DDL.
                        _genOutputStream.println("---------------------------" +
                                                 getTerm());
                        _genOutputStream.println("--" +
                                                 Messages.getString("DbDiffEditor.New") +
                                                 " " +
                                                 objc.getDBObject().getObjectType() +
                                                 getTerm());
                        _genOutputStream.println("--" +
                                                 objc.getDBObject().getObjectName() +
                                                 getTerm());
                        _genOutputStream.println("---------------------------" +
                                                 getTerm());
                        _genOutputStream.println((String)objc.getPropertyValue("DIFF_DDL") +
                                                 getTerm());
                    }
                    // Progress message and checkCanProceed are called once per object in this pass
                    // as well.
                    updater.getDescriptor().setMessage(objName);
                    updater.checkCanProceed();
                }
            }
            // finished is called once, after every object has been written.
            _genOutputStream.finished();
        }
         
    }

    /**
     * Runs outputDiff on the task framework and shares _genOutputStream and _destConnName with the
     * enclosing editor.
     */
    private class WriteDiffTask extends RaptorTask<Void> {

        public WriteDiffTask(String name, IRaptorTaskRunMode mode, boolean pausable, boolean cancellable, boolean background) {
            // The superclass takes background before mode, a different order from this
            // constructor's own parameters.
            super(name, background, mode);
            setMessage(name);
            setPausable(pausable);
            setCancellable(cancellable);
        }

        @Override
        protected Void doWork() {

            // Cleared so that a non-null value afterwards proves outputDiff created a stream in
            // this run.
            _genOutputStream = null;
            try {
            // Any exception from outputDiff is logged as a warning and the task ends without
            // opening output.
            outputDiff(getRaptorTaskProgressUpdater());
            } catch(Exception e) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                                                                e.getStackTrace()[0].toString(),
                                                                e);
                     
                     return null;               
            }
            if (_genOutputStream != null) {

                try {
                    // Opens the generated output using the destination connection name. An
                    // exception caused by a CancellationException is not logged, and any other is
                    // logged at SEVERE.
                    _genOutputStream.openTargetInUI(_destConnName);
                } catch (Exception e) {
                    if (!(e.getCause() instanceof CancellationException)) {
                        Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
                                                                        e.getStackTrace()[0].toString(),
                                                                        e);
                    }
                }
            }
            // Void task, so there is no result to return.
            return null;
        }
    }
    
}
