/*
 * Builds the ROC tab of the test result viewer: a target value combo and a custom operating point
 * button above a split pane, with a graph on top and a summary table below holding one row per
 * test result. Loading goes through the LoadUI worker. Its construct step fills the shared
 * ROCTabPanelState and the graph model, and its finishing step installs the graph, the table
 * model, renderers and column widths, then selects a row and fills the combo. Each action that
 * changes the data (target value, custom threshold, compared test results) follows the same order:
 * show a loading text, swap in a placeholder table model, disable the controls, then start a
 * LoadUI. The _loading flag ties these paths together, because the combo and table listeners
 * return early while it is set. Selecting a row stores the test result name in the state, and
 * getROCData uses that name to pick the ROC entry.
 */
package oracle.dmt.dataminer.tviewer.roc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.aeditor.dialog.CompareTestResultsFlatDialog;
import oracle.dmt.dataminer.aeditor.dialog.DialogsLrb;
import oracle.dmt.dataminer.controls.DateCellRenderer2;
import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.controls.GenericTableFixedColumns;
import oracle.dmt.dataminer.controls.GraphPanel2;
import oracle.dmt.dataminer.controls.NumberCellRenderer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.repository.ClassTestResult;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.AbstractTestEditor;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.controls.ColorIcon;
import oracle.ide.util.ResourceUtils;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TransparentPanel;

/**
 * The class for displaying the ROC Tab in Test Result viewer.
 * 
 */
@SuppressWarnings("serial")
public class ROCTabPanel extends DataMinerViewGUI {

    /** Graph panel displaying multiple ROC curves. */
    private GraphPanel2 _graphPanel;

    /** Legend state object (stores state) */
    private ROCTabPanelState _state;

    /** Flag denoting if the panel is loading */
    private boolean _loading = true;

    /**
     * Opens the custom operating point dialog; enableControls turns it on and off together with
     * the target combo.
     */
    private JButton jCustomROCButton;

    private JPanel jPanel2;

    private TransparentPanel jROCPanel;

    private ComponentWithTitlebar<JComponent> jROCToolbar;

    private JPanel jRocGraphPanel;

    private JSplitPane jSplitPane1;

    private JComboBox jTargetComb;

    private JLabel jTargetLbl;

    private JButton jDetailBtn;

    /**
     * Created only when more than one test result exists in total, so it stays null otherwise.
     */
    private JButton _jBT_AddOrRemove;

    /**
     * Created in initUI, not initComponents, and given a new model on every reload.
     */
    private CustomGenericTable jROCSummaryTable;

    /**
     * The icon fields are static, so every panel shares them, and each instance reassigns them
     * when it installs its summary actions.
     */
    private static Icon _detailBtnIconEna;

    private static Icon _detailBtnIconDis;

    private static Icon _jIC_UpdateENA;

    private static Icon _jIC_UpdateDIS;

    /**
     * Scroll pane around the summary table; the worker passes it to findOrCreateTableRowHeader
     * after setting one fixed column.
     */
    private JScrollPane tscroller;

    /**
     * Creates a new instance of <code>ROCTabPanel</code>.
     * 
     * @param editor Test Viewer editor instance where the panel is hosted
     */
    public ROCTabPanel(ROCEditor editor, Context context) {
        super(editor, context);

        // The state wraps the editor's cached shared legend state, so the list of test results
        // comes from the parent test viewer state.
        _state = new ROCTabPanelState((SharedTestEditorState) editor.getCachedLegendState(), context);

        // Becomes true as soon as any single test result reports ROC results, and the loop stops
        // at that first one. Every entry must be a ClassTestResult, or the cast throws.
        boolean rocResultFoundInAll = false;
        Iterator iter = _state.getParentTestViewerState().getTestResults().iterator();
        while (iter.hasNext()) {
            TestResult res = (TestResult) iter.next();
            if (((ClassTestResult) res).rocResultExists()) {
                rocResultFoundInAll = true;
                break;
            }
        }

        // Without any ROC result the components are never built, leaving the panel empty and its
        // component fields null. The order matters: initComponents creates the controls that
        // initGraph, initRes and initUI then fill, and initUI starts the first load last.
        if (rocResultFoundInAll) {
            initComponents();
            initGraph();
            initRes();
            initUI();
        }
    }

    /**
     * Creates the graph with an empty data model and shows a loading text in its place; the worker
     * later initializes the graph from the state's ROC graph model and swaps it in.
     */
    private void initGraph() {
        // construct the graph panel
        _graphPanel = new GraphPanel2(new DefaultGraphDataModel(null, null,
                null, null, (Object[][]) null));

        // Initially use disabled text area to show 'loading' message on the
        // graph area
        jRocGraphPanel.add(new JTextArea(TestViewerLrb.get("LOADING_SHORTENED")),
                BorderLayout.CENTER);
        jRocGraphPanel.updateUI();
    }

    /** Set up strings for localization */
    public void initRes() {
        // initialize controls
        // target value combo
        ResourceUtils.resLabel(jTargetLbl, jTargetComb,
                TestViewerLrb.get("TARGET_VALUE"));
        jTargetLbl.getAccessibleContext().setAccessibleName(
                TestViewerLrb.get("TARGET_VALUE"));
        jTargetLbl.getAccessibleContext().setAccessibleDescription(
                TestViewerLrb.get("TARGET_VALUE_ADA"));

        // custom rule button
        ResourceUtils.resButton(jCustomROCButton, TestViewerLrb.get("ROC_CUSTOM_BTN"));
        jCustomROCButton.getAccessibleContext().setAccessibleName(
                TestViewerLrb.get("ROC_CUSTOM_BTN"));
        jCustomROCButton.getAccessibleContext().setAccessibleDescription(
                TestViewerLrb.get("ROC_CUSTOM_BTN_ADA"));

    }

    /** User interface initialization */
    public void initUI() {
        // Set the flag
        _loading = true;

        // The table must exist before the mouse listener, the toolbar and initializeControls use
        // it below.
        jROCSummaryTable = new CustomGenericTable();
        tscroller = new JScrollPane(jROCSummaryTable);

        // Add mouse listener to jROCSummaryTable to show ROC detail dialog on
        // double click
        jROCSummaryTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    // On a double click, column 0 of the first selected row gives the test result
                    // name, which keys that result's list of ROC data entries for the detail
                    // dialog. The array is read without a length check, so this relies on the
                    // click leaving a row selected.
                    int selRows[] = jROCSummaryTable.getSelectedRowsInModel();

                    String testResultName = (String) _state.getRocTableModel().getValueAt(
                            selRows[0], 0);
                    List rocList = (List) _state.getROCData().get(testResultName);
                    ROCDetailDialog dlg = new ROCDetailDialog(testResultName, rocList);
                    // The dialog's return value leads to no further action; the dialog is only
                    // shown.
                    if (true == dlg.invoke()) {
                        // Dialog Output
                    }
                }
            }
        });

        // The titled toolbar component holds the table's scroll pane, and its control bar gets the
        // detail button and, if present, the compare button.
        jROCToolbar.setComponent(tscroller);
        jROCToolbar.setLabel(new JLabel(TestViewerLrb.get("MODELS")));

        // add control bar
        ControlBar controlBar = new ControlBar();
        installROCSummaryActions(controlBar);
        jROCToolbar.setControlBar(controlBar);

        // initialize the controls
        initializeControls();

        // The proportional divider gives the graph 85% of the height once the split pane has a
        // size. The resize weight keeps giving the graph 85% of any later change in height.
        jSplitPane1.setDividerLocation(.85);
        jSplitPane1.setResizeWeight(.85d);

        // start loading the graph panel
        LoadUI load = new LoadUI();
        // The first load uses the no-argument worker, so it runs the full state load and rebuilds
        // the target combo when done.
        load.start();
    }

    /** Enables the control of the panel */
    private void enableControls(boolean isEnable) {
        jTargetComb.setEnabled(isEnable);
        jCustomROCButton.setEnabled(isEnable);
        // The detail button is enabled only when enabling and a summary row is selected at that
        // moment, because its handler reads the first selected row.
        jDetailBtn.setEnabled(isEnable ? jROCSummaryTable.getSelectedRowCount() > 0 : false);
    }

    private void initializeControls() {
        // Set the ROC summary table model
        ROCTabPanelState.ROCTableModel t = new ROCTabPanelState(_state.getParentTestViewerState(),
                getContext()).new ROCTableModel();
        jROCSummaryTable.setModel(t);

        // Currently single selection on the summary table is supported
        jROCSummaryTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

        // initialize the target value combo
        jTargetComb.setModel(new DefaultComboBoxModel<String>(new String[] {
                TestViewerLrb.get("LOADING_SHORTENED") }));
        // Selections are acted on only once _loading is false, and the worker clears it only after
        // it has filled the combo with real target values.
        jTargetComb.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTargetCombActionPerformed(evt);
            }
        });

        // add selection listener to the ROC summary table
        jROCSummaryTable.getSelectionModel()
                .addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        // Selection changes made while loading, such as model swaps and the
                        // worker's own row selection, are ignored here; the worker calls
                        // updateSelection itself when it finishes.
                        if (_loading)
                            return;
                        jROCSummaryTableValueChanged(e);
                        // update the property selection
                        getEditor().updateSelection();
                    }
                });

        // Controls start disabled until the first load finishes.
        enableControls(false);
    }

    /**
     * Called when selection is made on the ROC Summary table
     * 
     * @param e List selection event
     */
    public void jROCSummaryTableValueChanged(javax.swing.event.ListSelectionEvent e) {
        // Only the final event of a drag or keyboard adjustment is handled.
        if (e.getValueIsAdjusting())
            return;

        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        // An empty selection changes nothing: the previously stored test result and the control
        // states stay as they were.
        if (lsm.isSelectionEmpty() == false) {
            int selRows[] = jROCSummaryTable.getSelectedRowsInModel();
            String testResultName = (String) _state.getRocTableModel().getValueAt(selRows[0], 0);
            // Storing the name lets the worker reselect that row after a reload and lets
            // getROCData find it without the table.
            _state.setSelectedTestResult(testResultName);
            enableControls(true);

            // notify listeners of the selected test result
            fireViewPropertySelectionChange(this, testResultName);
        }
    }

    /**
     * Retrieves ROC Data corresponding to the selected Test Result.
     * <p>
     * If no test result is stored in the state, the row selected in the
     * summary table is used.
     * 
     * @return ROCData at the maximum overall accuracy point for the selected
     *         test result, or null if no test result is selected
     */
    public ROCTabPanelState.ROCData getROCData() {
        // A name stored by an earlier selection takes precedence over the table's current
        // selection.
        String selTestResultName = _state.getSelectedTestResult();
        if (selTestResultName == null) {
            // Fall back to the row selected in the summary table
            int selRows[] = jROCSummaryTable.getSelectedRowsInModel();
            // Guards against an empty selection array and a -1 index; in either case no name is
            // found and null is returned.
            if (selRows.length > 0 && -1 != selRows[0]) {
                selTestResultName = (String) _state.getRocTableModel().getValueAt(selRows[0], 0);
                _state.setSelectedTestResult(selTestResultName);
            }

            if (selTestResultName == null)
                return null;
        }

        // The statistics entry for the name gives an index into that result's ROC list, so both
        // maps must hold the name. Example: an index of 3 returns the fourth ROCData entry.
        int maxOverallAccRuleIdx = ((ROCTabPanelState.StatisticsData) _state.getStatisticsData()
                .get(selTestResultName)).getMaxOverallAccuracyIdx();
        List rocList = (List) _state.getROCData().get(selTestResultName);
        ROCTabPanelState.ROCData rdt = (ROCTabPanelState.ROCData) rocList
                .get(maxOverallAccRuleIdx);
        // The label is set on the entry taken from the state's list, so the test result name stays
        // on that entry for later callers.
        rdt.setLabel(selTestResultName);

        return rdt;
    }

    /**
     * Builds the controls and the GroupLayout: label, combo and button on one baseline row above
     * the split pane, which holds the graph panel on top and the summary area below. initRes then
     * applies resource strings to the label and button, and initializeControls replaces the combo
     * model.
     */
    private void initComponents() {
        jTargetLbl = new javax.swing.JLabel();
        jTargetComb = new javax.swing.JComboBox();
        jSplitPane1 = new javax.swing.JSplitPane();
        jRocGraphPanel = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jROCPanel = new TransparentPanel();
        jROCToolbar = new ComponentWithTitlebar();
        jCustomROCButton = new javax.swing.JButton();

        jTargetLbl.setText("Target Value:");
        jTargetComb.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1",
                "Item 2", "Item 3", "Item 4" }));
        jTargetComb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTargetCombActionPerformed(evt);
            }
        });

        // A fixed pixel divider applies first; initUI later switches to a proportional one.
        jSplitPane1.setDividerLocation(400);
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setOneTouchExpandable(true);
        jRocGraphPanel.setMinimumSize(new java.awt.Dimension(100, 100));
        jRocGraphPanel.setLayout(new java.awt.BorderLayout());
        jSplitPane1.setTopComponent(jRocGraphPanel);

        javax.swing.GroupLayout jROCPanelLayout = new javax.swing.GroupLayout(jROCPanel);
        jROCPanel.setLayout(jROCPanelLayout);
        jROCPanelLayout.setHorizontalGroup(jROCPanelLayout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addComponent(jROCToolbar,
                javax.swing.GroupLayout.DEFAULT_SIZE, 573, Short.MAX_VALUE));
        jROCPanelLayout.setVerticalGroup(jROCPanelLayout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addComponent(jROCToolbar,
                javax.swing.GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE));

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addComponent(jROCPanel,
                javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addComponent(jROCPanel,
                javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE));

        // In a vertical split the right component is the bottom one, so the summary area sits
        // under the graph.
        jSplitPane1.setRightComponent(jPanel2);

        jCustomROCButton.setText("Edit Custom Operating Point...");
        jCustomROCButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCustomROCActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        layout
                                                .createParallelGroup(
                                                        javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(jSplitPane1,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE, 575,
                                                        Short.MAX_VALUE)
                                                .addGroup(
                                                        layout
                                                                .createSequentialGroup()
                                                                .addComponent(jTargetLbl)
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(jTargetComb, 0, 242,
                                                                        Short.MAX_VALUE)
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED,
                                                                        85, Short.MAX_VALUE)
                                                                .addComponent(jCustomROCButton,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)))
                                .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        layout
                                                .createParallelGroup(
                                                        javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(jTargetLbl)
                                                .addComponent(jCustomROCButton)
                                                .addComponent(jTargetComb,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE,
                                        513, Short.MAX_VALUE).addContainerGap()));
    }

    /**
     * Always builds the detail button. The compare add/remove button is built only when the parent
     * state holds more than one test result in total, counted with getAllTestResults rather than
     * only the compared ones.
     */
    private void installROCSummaryActions(ControlBar controlBar) {
        Class classInfo = AbstractTestEditor.class;
        
        // Both detail icons use the same image name, so the enabled and disabled states show the
        // same image.
        _detailBtnIconEna = OracleIcons.getIcon("lov.png");
        _detailBtnIconDis = OracleIcons.getIcon("lov.png");


        jDetailBtn = new JButton(_detailBtnIconEna);
        jDetailBtn.setDisabledIcon(_detailBtnIconDis);
        jDetailBtn.setToolTipText(TestViewerLrb.get("ROC_DETAIL_DIALOG"));
        jDetailBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jDetailBtnActionPerformed(evt);
            }
        });
        controlBar.add(jDetailBtn);

        if (_state.getParentTestViewerState().getAllTestResults().size() > 1) {
            // add/remove model to/from comparison list
            _jIC_UpdateENA = UIResourceHelper.getImageIcon(classInfo,
                    TestViewerLrb.get("ADD_REMOVE_BTN_ICON_ENA"));
            _jIC_UpdateDIS = UIResourceHelper.getImageIcon(classInfo,
                    TestViewerLrb.get("ADD_REMOVE_BTN_ICON_DIS"));

            _jBT_AddOrRemove = new JButton(_jIC_UpdateENA);
            _jBT_AddOrRemove.setDisabledIcon(_jIC_UpdateDIS);
            _jBT_AddOrRemove.setToolTipText(DialogsLrb.get("COMPARE_TEST_RESULTS_DLG_TITLE"));
            _jBT_AddOrRemove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    _jBT_Compare_AddOrRemove_actionPerformed(evt);
                }
            });

            controlBar.add(_jBT_AddOrRemove);
        }
    }

    private void _jBT_Compare_AddOrRemove_actionPerformed(ActionEvent event_p) {
        CompareTestResultsFlatDialog ctrfd = new CompareTestResultsFlatDialog();

        // The dialog receives the full list of test results and the currently compared ones. Only
        // on OK does its user object become the new list of compared test result names.
        if (true == ctrfd.invoke(_state.getParentTestViewerState(),
                _state.getParentTestViewerState().getContext(),
                _state.getParentTestViewerState().getParentActivity(),
                _state.getParentTestViewerState().getAllTestResults(),
                _state.getParentTestViewerState().getTestResults())) {
            List newSelectedModelNames = (List) ctrfd.getUserObject();

            _state.getParentTestViewerState().setTestResults(newSelectedModelNames);

            // Set the flag
            _loading = true;

            // Use disabled text area to show 'loading' message on the graph area
            jRocGraphPanel.removeAll();
            // _loading is set before the swap, so the listeners ignore the table model change and
            // the combo updates until the worker finishes.
            jRocGraphPanel.add(new JTextArea(TestViewerLrb.get("LOADING_SHORTENED")),
                    BorderLayout.CENTER);

            //Load the new Table Model
            ROCTabPanelState.ROCTableModel t = new ROCTabPanelState(_state.getParentTestViewerState(),
                    getContext()).new ROCTableModel();
            jROCSummaryTable.setModel(t);

            //Disable controls on the panel
            enableControls(false);

            // start loading the graph panel
            LoadUI load = new LoadUI(false);
            // Unlike the target and threshold paths, this path starts LoadUI(false), so the worker
            // runs the full state load for the new set of results and rebuilds the target combo.
            load.start();
        }
    }

    private void jEditCustOPBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // The threshold dialog edits the shared state directly. Only on OK is the custom threshold
        // data refreshed, and only then does the reload sequence run.
        ThresholdDialog dlg = new ThresholdDialog(_state);
        if (true == dlg.invoke()) {
            _state.refreshCustomThresholdData();

            // Use disabled text area to show 'loading' message on the on the
            // graph area
            jRocGraphPanel.removeAll();
            jRocGraphPanel.add(new JTextArea(TestViewerLrb.get("LOADING_SHORTENED")),
                    BorderLayout.CENTER);

            //Load the new Table Model
            ROCTabPanelState.ROCTableModel t = new ROCTabPanelState(_state.getParentTestViewerState(),
                    getContext()).new ROCTableModel();
            jROCSummaryTable.setModel(t);

            //Disable controls on the panel
            enableControls(false);

            // start loading the graph panel
            LoadUI load = new LoadUI(true);
            // LoadUI(true) refreshes only the ROC statistics and leaves the combo model as it is.
            load.start();
        }
    }

    private void jDetailBtnActionPerformed(java.awt.event.ActionEvent evt) {
        int selRows[] = jROCSummaryTable.getSelectedRowsInModel();
        // Same lookup as the double-click handler. The button is enabled only through
        // enableControls, which requires a selected row at that moment.
        String testResultName = (String) _state.getRocTableModel().getValueAt(selRows[0], 0);
        List rocList = (List) _state.getROCData().get(testResultName);
        ROCDetailDialog dlg = new ROCDetailDialog(testResultName, rocList);
        if (true == dlg.invoke()) {
            // Dialog Output
        }
    }

    private void jTargetCombActionPerformed(java.awt.event.ActionEvent evt) {
        // Returns early while loading, which covers the events fired when initializeControls or
        // the worker replaces the combo model and selection.
        if (_loading)
            return;

        // set the selected target value to _state
        _state.setSelectedTargetValue((String) jTargetComb.getSelectedItem());

        // Set the flag
        _loading = true;

        // Use disabled text area to show 'loading' message on the graph area
        jRocGraphPanel.removeAll();
        jRocGraphPanel.add(new JTextArea(TestViewerLrb.get("LOADING_SHORTENED")),
                BorderLayout.CENTER);

        //Load the new Table Model
        ROCTabPanelState.ROCTableModel t = new ROCTabPanelState(_state.getParentTestViewerState(),
                getContext()).new ROCTableModel();
        jROCSummaryTable.setModel(t);

        //Disable controls on the panel
        enableControls(false);

        // start loading the graph panel
        LoadUI load = new LoadUI(true);
        // A refresh load keeps the combo model, so the target value the user just picked stays
        // selected.
        load.start();
    }

    private void jCustomROCActionPerformed(java.awt.event.ActionEvent evt) {
        // show custom threshold dialog
        jEditCustOPBtnActionPerformed(evt);
    }

    /**
     * Incoming state is ignored; the panel keeps the _state it built in the constructor.
     */
    public void setCachedPropertyState(Object state) {
    }

    public Object getCachedPropertyState() {
        // Returns the ROC tab state, which wraps the editor's cached legend state.
        return _state;
    }

    /**
     * Worker used for every load. construct fills the state and graph model and records the
     * outcome in _success and _ex, and finished applies that outcome to the components. _reload
     * chooses between a full state load and a refresh of the ROC statistics only.
     */
    private class LoadUI extends SwingWorker {
        Exception _ex = null;
        boolean _success = false;
        boolean _reload = false;

        public LoadUI(boolean iReload) {
            _reload = iReload;
        }

        public LoadUI() {
            _reload = false;
        }

        public Object construct() {
            // Any exception is recorded instead of thrown, so finished can report it and still
            // clear _loading. On success the graph panel is initialized from the state's freshly
            // built graph model.
            try {
                //  load lazy data for state
                if (_reload)
                    _state.refreshROCStatData();
                else
                    _state.load();
                // initialize the graph panel
                _graphPanel.initGraph(_state.getRocGraphModel());

                _success = true;
            } catch (Exception e) {
                _ex = e;
                _success = false;
            }

            return _state;
        }

        public void finished() {
            try {
                // Model column 0, the test result name, is the one fixed column, so the column
                // model below is addressed with each model index minus one.
                int NUM_OF_FIXED_COLS = 1;
                if (_success && _ex == null) {

                    // add the graph panel
                    jRocGraphPanel.removeAll();
                    // The loaded graph replaces the loading text.
                    jRocGraphPanel.add(_graphPanel, BorderLayout.CENTER);
                    jRocGraphPanel.updateUI();

                    // The stored test result name decides which row is selected below.
                    String selectedTestResultName = _state.getSelectedTestResult();

                    //Load the new Table Model
                    jROCSummaryTable.setFixedColumnCount(NUM_OF_FIXED_COLS);
                    // The loaded model from _state replaces the placeholder model installed before
                    // loading.
                    jROCSummaryTable.setModel(_state.getRocTableModel());
                    String testResultColHdr = _state.getRocTableModel().getColumnName(0);
                    // The fixed column's width is set by its header name, the name of model column
                    // 0.
                    jROCSummaryTable.setFixedColumnPreferredWidth(testResultColHdr, 165);
                    jROCSummaryTable.findOrCreateTableRowHeader(tscroller);

                    jROCSummaryTable.setSorted(true);
                    jROCSummaryTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
                    jROCSummaryTable.addDynamicCellRenderers();
                    TableColumnModel tcm = jROCSummaryTable.getColumnModel();
                    // Example: with one fixed column, model column 1 is addressed as column 0 and
                    // gets 120 pixels, and model column 7 is addressed as column 6 and gets 135.
                    tcm.getColumn(1 - NUM_OF_FIXED_COLS).setPreferredWidth(120);
                    tcm.getColumn(2 - NUM_OF_FIXED_COLS).setPreferredWidth(150);
                    tcm.getColumn(3 - NUM_OF_FIXED_COLS).setPreferredWidth(150);
                    tcm.getColumn(4 - NUM_OF_FIXED_COLS).setPreferredWidth(125);
                    tcm.getColumn(5 - NUM_OF_FIXED_COLS).setPreferredWidth(120);
                    tcm.getColumn(6 - NUM_OF_FIXED_COLS).setPreferredWidth(135);
                    tcm.getColumn(7 - NUM_OF_FIXED_COLS).setPreferredWidth(135);

                    jROCSummaryTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                    jROCSummaryTable.setColumnSelectorAvailable(true);

                    jROCSummaryTable.setShowToolTips(true);
                    jROCSummaryTable.setSortRetainsSelection(true);
                    jROCSummaryTable.setRowSelectionAllowed(true);
                    
                    jROCSummaryTable.setCellRenderers();
                    jROCSummaryTable.setRowHeaderCellRenderers();

                    // Select the stored test result's row, or the row with the highest
                    // value in column 1 if none is stored
                    int selRowIndex = 0;
                    // Without a stored name, the row with the largest column 1 value is chosen,
                    // and that column must hold Double values. The strict comparison keeps the
                    // first of equal maxima and leaves row 0 when no value is above zero. Example:
                    // values 0.72, 0.85, 0.85 select row 1.
                    if (null == selectedTestResultName) {
                        double maxOverallAcc = 0;
                        double value = 0;
                        for (int rowIndex = 0; rowIndex < jROCSummaryTable.getRowCount(); rowIndex++) {
                            value = ((Double) _state.getRocTableModel().getValueAt(rowIndex, 1)).doubleValue();
                            if (maxOverallAcc < value) {
                                maxOverallAcc = value;
                                selRowIndex = rowIndex;
                            }
                        }
                    } else {
                        // With a stored name, the last row whose column 0 equals it is chosen; if
                        // no row matches, row 0 stays selected.
                        for (int rowIndex = 0; rowIndex < jROCSummaryTable.getRowCount(); rowIndex++) {
                            Object value = _state.getRocTableModel().getValueAt(rowIndex, 0);
                            if (selectedTestResultName.equals(value)) {
                                selRowIndex = rowIndex;
                            }
                        }
                    }
                    // The table listener sees this selection while _loading is still true and
                    // ignores it. With an empty table, the call for row 0 throws, and the catch
                    // below reports it.
                    jROCSummaryTable.setRowSelectionInterval(selRowIndex, selRowIndex);

                    // Only full loads rebuild the combo from the state's target values and select
                    // the stored one. The combo handler ignores the events these changes fire,
                    // because _loading is still set.
                    if (!_reload) {
                        // update the combo
                        jTargetComb.setModel(new DefaultComboBoxModel(_state
                                .getTargetValues()));
                        jTargetComb.setSelectedItem(_state.getSelectedTargetValue());
                    }
                } else {
                    // show error dialog
                    if (_ex != null) {
                        // A recorded exception is shown with its details; otherwise a plain error
                        // message is shown.
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex,
                                TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                                TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"), null);
                    } else {
                        MessageDialog.error(Ide.getMainWindow(), null, TestViewerLrb
                                .get("TEST_VIEWER_FAILURE_TITLE"), TestViewerLrb
                                .get("TEST_VIEWER_FAILURE_MESG"));
                    }
                }

                // enable the controls
                enableControls(true);

                // This runs after both success and failure, so the controls are re-enabled and the
                // editor's selection is refreshed either way.
                getEditor().updateSelection();
            } catch (Exception e) {
                // A failure while applying the results ends in the same failure dialog.
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex, TestViewerLrb
                        .get("TEST_VIEWER_FAILURE_TITLE"), TestViewerLrb
                        .get("TEST_VIEWER_FAILURE_MESG"), null);
            } finally {
                // Cleared last, so the listeners stay muted through all the component updates
                // above.
                _loading = false;
            }
        }
    }

    /**
     * Renders the test result name column with a color swatch that matches that result's line
     * color in the graph.
     */
    private class CustomCellRenderer extends javax.swing.table.DefaultTableCellRenderer {
        public CustomCellRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Values in this column must be test result names; the assertion is checked only when
            // assertions are enabled.
            assert (value instanceof String);
            String testResultName = (String) value;

            // Get the graph color of the test result
            Color lineColor = _state.getParentTestViewerState().getTestResultGraphColor(
                    testResultName);

            // Setting the icon after the super call still takes effect, because
            // DefaultTableCellRenderer returns itself as the component.
            this.setIcon(new ColorIcon(lineColor));

            return comp;
        }
    }

    /**
     * Summary table that formats cell text and tooltips by value type. The precision levels come
     * from the model viewer preferences, read once when the table is created, so later preference
     * changes do not reach an existing table.
     */
    class CustomGenericTable extends GenericTableFixedColumns {
        /**
         * Short date and time in the default locale, used for Date cells.
         */
        private DateFormat _df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT, Locale.getDefault());
        
        private Preferences _p = Preferences.getPreferences();
        private ModelViewerPreferenceSettings _prefenceSettings =
            ModelViewerPreferenceSettings.getInstance(_p); 
        /**
         * Used for Double cells, with the percentage precision level from the preferences.
         */
        private NumberFormat _percentageFormat =
            NumericFormat.getInstance(true, _prefenceSettings.getPercentagePrecisionLevel(),
                                      0, 0);;
        /**
         * Used for Integer and BigDecimal cells, with the numerical precision level from the
         * preferences.
         */
        private NumberFormat _numericalFormat =
            NumericFormat.getInstance(true, _prefenceSettings.getNumericalPrecisionLevel(), 0,
                                      0);
        
        /**
         * The precision is applied again, and at least one integer digit is forced, so a value
         * below one keeps its leading zero.
         */
        CustomGenericTable () {
            // Set 'maximumFractionDigits' and 'minimum integer digits'
            // for _percentageFormat
            this._percentageFormat.setMaximumFractionDigits(
                    _prefenceSettings.getPercentagePrecisionLevel());
            this._percentageFormat.setMinimumIntegerDigits(1);
            
            // Set 'maximumFractionDigits' and 'minimum integer digits'
            // for _numericalFormat
            this._numericalFormat.setMaximumFractionDigits(
                  _prefenceSettings.getNumericalPrecisionLevel());
            this._numericalFormat.setMinimumIntegerDigits(1);
        }

        /**
         * Adds cell renderers specific to the table data.
         * <p>
         * Dynamically adds the cell renderers to the TableColumns specific
         * to the Table data model.
         */
        public void addDynamicCellRenderers() {
            // One NumberCellRenderer instance is shared by model columns 1 to 5; this method adds
            // no renderer for column 6.
            final NumberCellRenderer cellRenderer = new NumberCellRenderer();

            // Adds the test result column cell renderer.
            addCellRenderer(_state.getRocTableModel().getColumnName(0),
                    new CustomCellRenderer());

            // Adds cell renderers for numeric columns.
            addCellRenderer(_state.getRocTableModel().getColumnName(1), cellRenderer);

            addCellRenderer(_state.getRocTableModel().getColumnName(5), cellRenderer);
            addCellRenderer(_state.getRocTableModel().getColumnName(4), cellRenderer);
            addCellRenderer(_state.getRocTableModel().getColumnName(3), cellRenderer);
            addCellRenderer(_state.getRocTableModel().getColumnName(2), cellRenderer);
            
            // Adds the date column cell renderer.
            addCellRenderer(_state.getRocTableModel().getColumnName(7), new DateCellRenderer2());
        }
        
        /**
         * The value's type picks the format: Double uses the percentage format, Integer and
         * BigDecimal the numerical format, Date the short date-time format, and anything else
         * toString, while null gives null. Example: with a numerical precision of 2, BigDecimal
         * 3.14159 is converted to double and formatted with at most two fraction digits.
         */
        private String formatCellValue(Object obj) {
            String rs = null;
            if (null != obj) {
                if (obj instanceof Double)
                    rs = this._percentageFormat.format(((Double) obj).doubleValue());
                else if (obj instanceof Integer)
                    rs = this._numericalFormat.format(((Integer) obj).intValue());
                else if (obj instanceof BigDecimal)
                    rs = this._numericalFormat.format(((BigDecimal) obj).doubleValue());
                else if (obj instanceof Date) {
                    rs = _df.format(obj);
                } else
                    rs = obj.toString();
            }
            return rs;            
        }
        
        /**
         * Convert object to String
         * <p>
         * @param value Object to be converted to String
         * @param selected Row selected flag
         * @param hasFocus Row has focus
         * @param row Row index in table
         * @param column Column index in table
         * @return Converted object value
         */
        public String convertValueToText(Object value, boolean selected, boolean hasFocus, int row,
                                         int column) {
            String rs = "";
            // The selection, focus and position flags do not affect the text; only the value does.
            rs = formatCellValue(value);
            return rs;
        }
        
        
        public String getToolTipText(MouseEvent me) {
            String rs = "";
            Object obj = null;
            int appRow;
            int appCol;
            // Shows a tooltip with the formatted cell value
            appRow = rowAtPoint(me.getPoint());
            appCol = columnAtPoint(me.getPoint());
            // rowAtPoint and columnAtPoint return -1 outside any cell, and returning null then
            // shows no tooltip.
            if (-1 == appRow || -1 == appCol)
                return null;
            obj = getValueAt(appRow, appCol);
            // The tooltip shows the same formatted text as the cell.
            rs = formatCellValue(obj);
            return rs;
        }
    }
}
