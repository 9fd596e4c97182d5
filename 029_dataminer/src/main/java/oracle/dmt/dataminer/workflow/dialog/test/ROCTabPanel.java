/*
 * Shows the ROC results of a test comparison and lets the user tune one classification test result
 * from them. The constructor builds the form only when at least one ClassTestResult has an ROC
 * result; initUI then starts LoadUI, which loads the ROC state in the background and, when done,
 * fills in the graph, the summary table and the combo boxes. Selecting a summary row stores that
 * test result's name in the shared state, and the performance matrix and tuning display are
 * rebuilt from that name. The Tune button turns the threshold of the chosen ROC row into a derived
 * cost matrix stored with setTuningCustom, and Clear resets the result to no tuning. The _loading
 * flag stays true from construction until a load finishes, and jTargetCombActionPerformed ignores
 * combo events while it is set.
 */
package oracle.dmt.dataminer.workflow.dialog.test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import oracle.bali.share.nls.StringUtils;
import oracle.dmt.dataminer.controls.BaseCostMatrixDataProvider;
import oracle.dmt.dataminer.controls.BaseCostMatrixTable;
import oracle.dmt.dataminer.controls.CostMatrixInfo;
import oracle.dmt.dataminer.controls.DateCellRenderer2;
import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.controls.GenericTableFixedColumns;
import oracle.dmt.dataminer.controls.GraphPanel2;
import oracle.dmt.dataminer.controls.NumberCellRenderer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.repository.ClassTestResult;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.tviewer.roc.ROCDetailDialog;
import oracle.dmt.dataminer.tviewer.roc.ROCTabPanelState;
import oracle.dmt.dataminer.tviewer.roc.ThresholdDialog;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogPanel;
import oracle.dmt.dataminer.workflow.xmlschema.CostMatrixType;
import oracle.dmt.dataminer.workflow.xmlschema.ROCAccuracyType;
import oracle.dmt.dataminer.workflow.xmlschema.ROCCustomThresholdType;
import oracle.dmt.dataminer.workflow.xmlschema.TuningType;
import oracle.dmt.dataminer.workflow.xmlschema.WeightsType;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.controls.ColorIcon;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.ResourceUtils;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TransparentPanel;

/**
 * Tab panel of a tuning dialog. Every state access goes through getState, which narrows the dialog
 * state to TuneState; the ROC-specific data lives in getRocState() and the selected test result
 * lives in getShareState().
 */
@SuppressWarnings("serial")
public class ROCTabPanel extends AbstractPropertiesDialogPanel
{
    /**
     * Created with an empty data model by initGraph. LoadUI.construct fills it with the ROC graph
     * model, and LoadUI.finished swaps it into jRocGraphPanel in place of the "Loading..." text.
     */
    private GraphPanel2 _graphPanel;
    /**
     * Set to true in the constructor and in jTargetCombActionPerformed, and cleared only in the
     * finally block of LoadUI.finished. While it is true, target-combo events are ignored, so
     * changes made to the combo in code during a load do not start another load.
     */
    private boolean _loading;

    //for number format use
    private static Preferences _p = Preferences.getPreferences();
    /**
     * Preference settings that supply the percentage precision level for the format below.
     */
    private ModelViewerPreferenceSettings _modelViewerPrefenceSettings = ModelViewerPreferenceSettings.getInstance(_p);
    /**
     * Used for every number on the right-hand side: performance matrix cells, derived cost matrix
     * cells, and the threshold and criteria labels.
     */
    private NumberFormat _percentageFormat = NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel(), 0, 0);

    //Constructor, form is initialized only when a ROC result exists
    public ROCTabPanel(TraversableContext tc)
    {
        super(tc);
        // Set before anything can fire a target-combo event, so that events raised while the form
        // is built and first loaded are ignored.
        _loading = true;
        boolean needRocTab = false;
        // Each TestResult is cast to ClassTestResult, so every result of the compare node must be
        // one, or the cast throws ClassCastException.
        for(TestResult tr: getState().getTestCompareNode().getTestResults())
        {
            ClassTestResult rc = (ClassTestResult)tr;
            if(rc.rocResultExists())
            {
                needRocTab = true;
                break;
            }
        }
        // With no ROC result the form is never built, and every component field stays null. Any
        // method that touches the components may only run when at least one ROC result exists.
        if(needRocTab)
        {
            // Order matters: initComponents creates the components that the later calls use
            // (jRocGraphPanel, the labels, jROCToolbar).
            initComponents();
            //call the initGraph to initialize this panel.
            initGraph();
            //call to initRes to initiate all strings
            initRes();
            // initUI starts the background load, so it must run last, after the graph panel and
            // labels exist.
            initUI();
        }
    }


    //This call will initiate the top section to display the graphic panel.
    private void initGraph()
    {
        //First time, we will load up the graph panel with initial empty Graph Data.
        _graphPanel =
            new GraphPanel2(new DefaultGraphDataModel(null, //title
                                                      null, //graph type
                                                      null, //column labels
                                                      null, //domain
                                                      (Object[][])null //data
            ));

        //initially put a text aread to show a message "Loading...".
        jRocGraphPanel.add(new JTextArea("Loading..."), BorderLayout.CENTER);
        // Makes the placeholder text show before the real graph replaces it in LoadUI.finished.
        jRocGraphPanel.updateUI();

    }

    /**
     * Sets the localized text, mnemonics and accessible name and description of the labels and
     * buttons, overwriting the fixed English texts set by initComponents. Each label is passed to
     * ResourceUtils together with the control it names.
     */
    public void initRes()
    {
        //call ResourecUtils to initiate each JLabel.
        ResourceUtils.resLabel(jTargetLbl, jTargetComb, TestViewerLrb.get("TARGET_VALUE"));
        // The accessible name is taken from the raw resource string. Other labels below strip the
        // mnemonic marker from it first.
        jTargetLbl.getAccessibleContext().setAccessibleName(TestViewerLrb.get("TARGET_VALUE"));
        jTargetLbl.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("TARGET_VALUE_ADA"));

        ResourceUtils.resButton(jCustomROCButton, TestViewerLrb.get("ROC_CUSTOM_BTN"));
        jCustomROCButton.getAccessibleContext().setAccessibleName(TestViewerLrb.get("ROC_CUSTOM_BTN"));
        jCustomROCButton.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("ROC_CUSTOM_BTN_ADA"));

        //strip out mnemonic when setting the text or accessible name of a label.
        ResourceUtils.resLabel(jMatrixLbl, jMatrixTable, DialogsLrb.get("TUNE_COMMON_PERFORMANCE_MATRIX"));
        // stripMnemonic removes the mnemonic marker, so screen readers get the plain text.
        jMatrixLbl.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_PERFORMANCE_MATRIX")));
        jMatrixLbl.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_PERFORMANCE_MATRIX_ADA"));

        // The hint label names no control, so only its text and accessible name are set, both
        // without the mnemonic.
        jLabel1.setText(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_PERF_MATRIX_HINT")));
        jLabel1.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_PERF_MATRIX_HINT")));

        ResourceUtils.resButton(jTuneBtn, DialogsLrb.get("TUNE_COMMON_TUNE"));
        jTuneBtn.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_TUNE")));
        jTuneBtn.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_TUNE_ADA"));

        jTuneSettingsLabel.setText(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_TUNE_SETTINGS")));
        jTuneSettingsLabel.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_TUNE_SETTINGS")));

        ResourceUtils.resButton(jClearButton, DialogsLrb.get("TUNE_COMMON_CLEAR"));
        jClearButton.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_CLEAR")));
        jClearButton.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_CLEAR_ADA"));

        ResourceUtils.resLabel(jTuneMethodLabel, jTuneMethodValue, DialogsLrb.get("TUNE_COMMON_METHOD"));
        jTuneMethodLabel.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_METHOD")));
        jTuneMethodLabel.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_METHOD_ADA"));

        ResourceUtils.resLabel(jTuneTargetLabel, jTuneTargetValue, DialogsLrb.get("TUNE_COMMON_TARGET"));
        jTuneTargetLabel.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_TARGET")));
        jTuneTargetLabel.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_TARGET_ADA"));


        ResourceUtils.resLabel(jTuneCriteriaLabel, jTuneCriteriaValue, DialogsLrb.get("TUNE_COMMON_CRITERIA"));
        jTuneCriteriaLabel.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_CRITERIA")));
        jTuneCriteriaLabel.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_CRITERIA_ADA"));


        ResourceUtils.resLabel(jTuneThresholdLabel, jTuneThresholdValue, DialogsLrb.get("TUNE_COMMON_THRESHOLD"));
        jTuneThresholdLabel.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_THRESHOLD")));
        jTuneThresholdLabel.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_THRESHOLD_ADA"));


        ResourceUtils.resLabel(jMatrixLbl1, jTuneMatrixTable, DialogsLrb.get("TUNE_COMMON_DERIVED_COST_MATRIX"));
        // Sets the displayed mnemonic key for this label explicitly, using the key code taken from
        // the same resource string.
        jMatrixLbl1.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(DialogsLrb.get("TUNE_COMMON_DERIVED_COST_MATRIX")));
        jMatrixLbl1.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_DERIVED_COST_MATRIX")));
        jMatrixLbl1.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_DERIVED_COST_MATRIX_ADA"));
    }

    /**
     * Scroll pane around the summary table. It is kept as a field because LoadUI.finished passes
     * it to findOrCreateTableRowHeader so that the fixed name column can be placed in the row
     * header.
     */
    private JScrollPane tscroller;
    /**
     * Builds the summary table area under its title bar, installs the detail button, and sets up
     * placeholder models and listeners before the first load starts.
     */
    public void initUI()
    {
        //The ROCSummary table is not a fixed-column table. We still create ROCSummaryTable as a table with fixed-column,
        //but we only put a single column to this fixed-column table.
        jROCSummaryTable = new CustomGenericTable();

        //We will put jROCSummaryTable into the JScrolllPane
        tscroller = new JScrollPane(jROCSummaryTable);

        //This scroller will be the component to be put into the ComponentWithTitlebar jROCToolbar.
        jROCToolbar.setComponent(tscroller);

        //Create a label to be as a title, and put to jROCToolbar
        jROCToolbar.setLabel(new JLabel(TestViewerLrb.get("ROC_RESULT_SUMMARY_TABLE")));

        //create a controlBar.
        ControlBar cb = new ControlBar();

        //add a detail button to control layout
        installROCSummaryActions(cb);

        //add the controlbar to the toolbar
        jROCToolbar.setControlBar(cb);

        //Initialize each control, some of ecntrols need data provide.
        initializeControls();

        //Start a new thread to load up data, go to finished when ready
        new LoadUI().start();
    }

    /**
     * Both icons are loaded from the same icon name each time installROCSummaryActions runs, one
     * for the enabled state and one for the disabled state.
     */
    private static Icon _detailBtnIconEna;
    private static Icon _detailBtnIconDis;
    /**
     * Detail button in the summary title bar. enableControls allows it only while a summary row is
     * selected.
     */
    private JButton jDetailBtn;
    /**
     * The button's action reads the selected row, so the button relies on enableControls keeping
     * it disabled when no row is selected.
     */
    private void installROCSummaryActions(ControlBar cb)
    {
        _detailBtnIconEna = OracleIcons.getIcon("lov.png");
        _detailBtnIconDis = OracleIcons.getIcon("lov.png");

        jDetailBtn = new JButton(_detailBtnIconEna);
        jDetailBtn.setDisabledIcon(_detailBtnIconDis);

        jDetailBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { jDetailBtnActionPerformed(e);}});

        cb.add(jDetailBtn);
    }





    /**
     * b is the overall switch, false while a load runs. The tuning rows depend on how the selected
     * test result is tuned: target, threshold, criteria and the derived matrix table are shown
     * only for custom tuning; the derived matrix label is shown for custom, cost or benefit
     * tuning; the View button only for cost or benefit. Example: b true, a row selected and cost
     * tuning, so the label and View button show while the custom rows stay hidden.
     */
    private void enableControls(boolean b)
    {
        jTargetComb.setEnabled(b);
        jCustomROCButton.setEnabled(b);

        // The detail dialog reads the first selected row, so the button needs both b and a
        // selection.
        jDetailBtn.setEnabled(b && this.jROCSummaryTable.getSelectedRowCount() > 0);

        boolean bCustom = false;
        boolean bCost = false;
        boolean bBenefit = false;
        
        // With no selected row all three flags stay false, so every tuning-specific control is
        // hidden whatever b is.
        if(jROCSummaryTable.getSelectedRowCount() > 0)
        {
            //get the selected test result
            String testResult = getState().getShareState().getSelectTestResult();
            
            // The three checks are asked separately. If none is true (no tuning), only the
            // always-visible method label shows.
            bCustom = getState().isTuningCustom(testResult);
            bBenefit = getState().isTuningBenefit(testResult);
            bCost = getState().isTuningCost(testResult);
            

        }
        
        // Target, threshold and criteria are filled only by the custom branch of loadTuneMatrix,
        // so they are shown only for custom tuning.
        jTuneTargetLabel.setVisible(b && bCustom);
        jTuneTargetValue.setVisible(b && bCustom);
        jTuneThresholdLabel.setVisible(b && bCustom);
        jTuneThresholdValue.setVisible(b && bCustom);
        jTuneCriteriaLabel.setVisible(b && bCustom);
        jTuneCriteriaValue.setVisible(b && bCustom);

        // The derived cost matrix label heads both the custom matrix table and the View button, so
        // it shows for any of the three tuning kinds.
        jMatrixLbl1.setVisible(b && (bCustom || bCost || bBenefit));
        jCostMatrixBtn.setVisible(b && (bCost || bBenefit));

        jScrollPane2.setVisible(b && bCustom);
        jTuneMatrixTable.setVisible(b && bCustom);
        jLabel7.setVisible(b && bCustom);
        
    }

    /**
     * Installs empty placeholder models so the summary table and target combo can be shown before
     * LoadUI has loaded anything, registers the selection listener, and keeps the controls
     * disabled until the load finishes.
     */
    private void initializeControls()
    {
        //initialize jROCSummaryTable.
        jROCSummaryTable.setModel((new ROCTabPanelState(getState().getShareState(), null)).new ROCTuneTableModel(null));
        // Single selection matches the handlers, which only ever read the first selected row.
        jROCSummaryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //initialize combo box target
        jTargetComb.setModel(new DefaultComboBoxModel<String>(new String[] {"Loading..."}));
        // initComponents registers the same handler on this combo, so each combo action reaches
        // jTargetCombActionPerformed twice. The first call sets _loading, so the second one
        // returns at once.
        jTargetComb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { jTargetCombActionPerformed(e);}});

        jROCSummaryTable.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) { jROCSummaryTableValueChanged(e); }    });

        // LoadUI.finished enables the controls again once data is in place.
        enableControls(false);

    }

    /**
     * Opens the detail dialog with the ROC data list of the selected test result.
     */
    private void jDetailBtnActionPerformed(ActionEvent e)
    {
        //Get the specific algorithm in the ROC Table
        int[] rowIndices = jROCSummaryTable.getSelectedRowsInModel();
        // getSelectedRowsInModel maps the selected view row to a model row, which matters when the
        // table is sorted. Column 0 of the ROC table model holds the test result name.
        String algo = (String)getState().getRocState().getRocTableModel().getValueAt(rowIndices[0], 0);

        // The ROC data map is keyed by test result name, and its values are lists of ROC rows.
        boolean ok = (new ROCDetailDialog(algo, (List)getState().getRocState().getROCData().get(algo))).invoke();
        if(true == ok)
        {


        }
    }

    /**
     * Handles a selection change in the summary table. It ignores events while the selection is
     * still changing and events that leave the selection empty (as happens when the table model is
     * replaced), so the shared state keeps the last selected test result.
     */
    private void jROCSummaryTableValueChanged(ListSelectionEvent e)
    {
        if (e.getValueIsAdjusting())
            return;
        
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty())
            return;

        //Get the first row only in the selecton
        int[] rowIndices = jROCSummaryTable.getSelectedRowsInModel();

        // The model row index is used with the ROC state's table model, which is the model
        // LoadUI.finished installs on the table.
        String algo = (String)getState().getRocState().getRocTableModel().getValueAt(rowIndices[0], 0);

        //save algorithm in the share state
        getState().getShareState().setSelectTestResult(algo);
        
        // The name must be saved first, because both loaders and enableControls read the selected
        // test result from the shared state.
        loadConfusionMatrix();
        loadTuneMatrix();
        enableControls(true);
    }


    /**
     * Every dialog state this panel gets must be a TuneState, or the cast throws
     * ClassCastException.
     */
    protected final TuneState getState()
    {
        return (TuneState)super.getState();
    }

    /**
     * The tuning actions write into the state as they happen, so this panel has nothing to copy
     * out here.
     */
    public void processInput()
    {
        //nothing to process for this panel.
    }


    /**
     * Called when the tab is shown again. It returns at once if no ROC data has loaded yet.
     * Otherwise it selects the row of the test result currently held in the shared state, since
     * another tab may have changed it.
     */
    public void tabSelected()
    {
        if(getState().getRocState().getRocTableModel() == null)
        {
            return;
        }
        //Find if the algorithm in the ROC table is equal to true selected algorithm
        String algo = getState().getShareState().getSelectTestResult();
        
        // Row 0 is used when no row carries the shared name.
        int idx = 0;
        // The loop walks model rows; the view and the model have the same row count, and the
        // matching model row is converted to its sorted view position.
        for(int i = 0; i < jROCSummaryTable.getRowCount(); i++)
        {
            Object rowName = getState().getRocState().getRocTableModel().getValueAt(i, 0);
            if(algo.equals(rowName))
            {
                idx = jROCSummaryTable.convertRowIndexToView(i);
                break;
            }
        }
        // If the row is already selected, setting the same interval raises no selection event, so
        // the tuning display is refreshed explicitly below.
        jROCSummaryTable.setRowSelectionInterval(idx, idx);
        loadTuneMatrix();
        enableControls(true);

    }

    /**This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Creates all components with placeholder texts and models. The layout is a vertical split
        // whose top is a horizontal split (ROC graph with target combo and custom button on the
        // left, performance matrix and tuning settings in a scroll pane on the right) and whose
        // bottom is the summary table panel.
        jSplitPane1 = new JSplitPane();
        jSplitPane2 = new JSplitPane();
        jROCPanel = new JPanel();
        jRocControls = new JPanel();
        jTargetLbl = new JLabel();
        jTargetComb = new JComboBox<String>();
        jCustomROCButton = new JButton();
        jRocGraphPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        jCostMatrixPanel = new JPanel();
        jMatrixLbl = new JLabel();
        jComboAccurayTypes = new JComboBox<String>();
        jScrollPane = new JScrollPane();
        jMatrixTable = new BaseCostMatrixTable();
        jLabel1 = new JLabel();
        jClearButton = new JButton();
        jTuneBtn = new JButton();
        jTuneSettingsLabel = new JLabel();
        jSeparator1 = new JSeparator();
        jTuneMethodLabel = new JLabel();
        jTuneMethodValue = new JLabel();
        jTuneTargetLabel = new JLabel();
        jTuneTargetValue = new JLabel();
        jTuneCriteriaLabel = new JLabel();
        jTuneCriteriaValue = new JLabel();
        jTuneThresholdLabel = new JLabel();
        jTuneThresholdValue = new JLabel();
        jMatrixLbl1 = new JLabel();
        jCostMatrixBtn = new JButton();
        jScrollPane2 = new JScrollPane();
        jTuneMatrixTable = new BaseCostMatrixTable();
        jLabel7 = new JLabel();
        jROCTablePanel = new TransparentPanel();
        jROCToolbar = new ComponentWithTitlebar();

        // Minimum and preferred size are both 750 by 490, which matches the default sizes given to
        // jSplitPane1 in the top-level layout below.
        setMinimumSize(new java.awt.Dimension(750, 490));
        setPreferredSize(new java.awt.Dimension(750, 490));
        // The top area starts 360 pixels tall; the one-touch buttons let the user collapse either
        // side.
        jSplitPane1.setDividerLocation(360);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setAutoscrolls(true);
        jSplitPane1.setLastDividerLocation(360);
        jSplitPane1.setMinimumSize(new java.awt.Dimension(0, 0));
        jSplitPane1.setName("jSplitPane1");
        jSplitPane1.setOneTouchExpandable(true);
        jSplitPane1.setPreferredSize(new java.awt.Dimension(0, 0));
        jSplitPane2.setDividerLocation(450);
        jSplitPane2.setAutoscrolls(true);
        jSplitPane2.setName("jSplitPane2");
        jSplitPane2.setOneTouchExpandable(true);
        jROCPanel.setAutoscrolls(true);
        jROCPanel.setName("jROCPanel");
        jROCPanel.setPreferredSize(new java.awt.Dimension(300, 300));
        jRocControls.setName("jRocControls");
        jTargetLbl.setHorizontalAlignment(SwingConstants.LEFT);
        jTargetLbl.setText("Target Value:");
        jTargetLbl.setName("jTargetLbl");
        // Placeholder items, replaced by "Loading..." in initializeControls and by the real target
        // values in LoadUI.finished.
        jTargetComb.setModel(new DefaultComboBoxModel<String>(new String[] {"Item 1", "Item 2", "Item 3", "Item 4"}));
        jTargetComb.setName("jTargetComb");
        jTargetComb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTargetCombActionPerformed(evt);
            }
        });

        jCustomROCButton.setHorizontalAlignment(SwingConstants.RIGHT);
        jCustomROCButton.setName("jCustomROCButton");
        jCustomROCButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCustomROCActionPerformed(evt);
            }
        });

        GroupLayout jRocControlsLayout = new GroupLayout(jRocControls);
        jRocControls.setLayout(jRocControlsLayout);

        jRocControlsLayout.setHorizontalGroup(
            jRocControlsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jRocControlsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTargetLbl)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTargetComb, -2, 147, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 180, Short.MAX_VALUE)
                .addComponent(jCustomROCButton)
                .addContainerGap())
        );

        jRocControlsLayout.setVerticalGroup(
            jRocControlsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jRocControlsLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jRocControlsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jTargetLbl)
                    .addComponent(jCustomROCButton)
                    .addComponent(jTargetComb, -2, -1, -2)))
        );

        jRocGraphPanel.setName("jRocGraphPanel");
        jRocGraphPanel.setLayout(new BorderLayout());

        GroupLayout jROCPanelLayout = new GroupLayout(jROCPanel);
        jROCPanel.setLayout(jROCPanelLayout);

        jROCPanelLayout.setHorizontalGroup(
            jROCPanelLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(jRocGraphPanel, -1, 449, Short.MAX_VALUE)
            .addComponent(jRocControls, -1, -1, Short.MAX_VALUE)
        );

        jROCPanelLayout.setVerticalGroup(
            jROCPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jROCPanelLayout.createSequentialGroup()
                .addComponent(jRocControls, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRocGraphPanel, -1, 325, Short.MAX_VALUE))
        );

        jSplitPane2.setLeftComponent(jROCPanel);

        jScrollPane1.setName("jScrollPane1");
        jCostMatrixPanel.setName("jCostMatrixPanel");
        jMatrixLbl.setText("Performance Matrix:");
        jMatrixLbl.setName("jMatrixLbl");
        // Placeholder items, replaced by the four accuracy criteria in initConfusionMatrix.
        jComboAccurayTypes.setModel(new DefaultComboBoxModel<String>(new String[] {"Item 1", "Item 2", "Item 3", "Item 4"}));
        jComboAccurayTypes.setName("jComboAccurayTypes");
        jComboAccurayTypes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboAccurayTypesActionPerformed(evt);
            }
        });

        jScrollPane.setName("jScrollPane");
        jScrollPane.setPreferredSize(new java.awt.Dimension(450, 200));
        // Placeholder 4 by 4 model, replaced by the 2 by 2 performance matrix model in
        // loadConfusionMatrix.
        jMatrixTable.setModel(new DefaultTableModel(
            new Object[][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String[] {"Title 1", "Title 2", "Title 3", "Title 4"}
        ));

        jMatrixTable.setName("jMatrixTable");
        // Only the cells' contents matter, so row selection is turned off for the matrix.
        jMatrixTable.setRowSelectionAllowed(false);
        jScrollPane.setViewportView(jMatrixTable);

        jLabel1.setText("Rows: Actual; Columns: Predicted");
        jLabel1.setName("jLabel1");
        jClearButton.setText("Clear");
        jClearButton.setName("jClearButton");
        jClearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jClearButtonActionPerformed(evt);
            }
        });

        jTuneBtn.setText("Tune");
        jTuneBtn.setName("jTuneBtn");
        jTuneBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTuneBtnActionPerformed(evt);
            }
        });

        jTuneSettingsLabel.setText("Tune Settings");
        jTuneSettingsLabel.setName("jTuneSettingsLabel");
        jSeparator1.setName("jSeparator1");
        jTuneMethodLabel.setText("Method:");
        jTuneMethodLabel.setName("jTuneMethodLabel");
        // The method, target, criteria and threshold values are placeholders that loadTuneMatrix
        // overwrites.
        jTuneMethodValue.setText("ROC");
        jTuneMethodValue.setName("jTuneMethodValue");
        jTuneTargetLabel.setText("Target Value:");
        jTuneTargetLabel.setName("jTuneTargetLabel");
        jTuneTargetValue.setText("1");
        jTuneTargetValue.setName("jTuneTargetValue");
        jTuneCriteriaLabel.setText("Criteria:");
        jTuneCriteriaLabel.setName("jTuneCriteriaLabel");
        jTuneCriteriaValue.setText("Average Accuracy");
        jTuneCriteriaValue.setName("jTuneCriteriaValue");
        jTuneThresholdLabel.setText("Threshold:");
        jTuneThresholdLabel.setName("jTuneThresholdLabel");
        jTuneThresholdValue.setText("0.56789");
        jTuneThresholdValue.setName("jTuneThresholdValue");
        jMatrixLbl1.setText("Derived Cost Matrix:");
        jMatrixLbl1.setName("jMatrixLbl1");
        jCostMatrixBtn.setText("View...");
        jCostMatrixBtn.setName("jCostMatrixBtn");
        jCostMatrixBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCostMatrixBtnActionPerformed(evt);
            }
        });

        jScrollPane2.setName("jScrollPane2");
        // Placeholder model, replaced by the derived cost matrix model in the custom branch of
        // loadTuneMatrix.
        jTuneMatrixTable.setModel(new DefaultTableModel(
            new Object[][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String[] {"Title 1", "Title 2", "Title 3", "Title 4"}
        ));

        jTuneMatrixTable.setName("jTuneMatrixTable");
        jTuneMatrixTable.setRowSelectionAllowed(false);
        jScrollPane2.setViewportView(jTuneMatrixTable);

        jLabel7.setText("Rows: Actual; Columns: Predicted");
        jLabel7.setName("jLabel7");
        GroupLayout jCostMatrixPanelLayout = new GroupLayout(jCostMatrixPanel);
        jCostMatrixPanel.setLayout(jCostMatrixPanelLayout);

        // Every right-hand component sits in one column that is not resizable as a group,
        // left-aligned, except the Clear/Tune button pair, which uses the group's trailing
        // alignment. The tuning labels form their own two sub-columns of names and values.
        jCostMatrixPanelLayout.setHorizontalGroup(
            jCostMatrixPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jCostMatrixPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jCostMatrixPanelLayout.createParallelGroup(Alignment.TRAILING, false)
                    .addComponent(jScrollPane, Alignment.LEADING, 0, 0, Short.MAX_VALUE)
                    .addComponent(jLabel1, Alignment.LEADING)
                    .addComponent(jMatrixLbl, Alignment.LEADING)
                    .addComponent(jComboAccurayTypes, Alignment.LEADING, 0, -1, Short.MAX_VALUE)
                    .addComponent(jScrollPane2, Alignment.LEADING, 0, 0, Short.MAX_VALUE)
                    .addComponent(jTuneSettingsLabel, Alignment.LEADING)
                    .addComponent(jSeparator1, Alignment.LEADING, -1, 235, Short.MAX_VALUE)
                    .addGroup(jCostMatrixPanelLayout.createSequentialGroup()
                        .addComponent(jClearButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTuneBtn))
                    .addGroup(Alignment.LEADING, jCostMatrixPanelLayout.createSequentialGroup()
                        .addGap(71, 71, 71)
                        .addComponent(jTuneMethodValue)
                        .addGap(66, 66, 66))
                    .addComponent(jTuneMethodLabel, Alignment.LEADING)
                    .addGroup(Alignment.LEADING, jCostMatrixPanelLayout.createSequentialGroup()
                        .addGroup(jCostMatrixPanelLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jTuneThresholdLabel)
                            .addComponent(jTuneTargetLabel)
                            .addComponent(jTuneCriteriaLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jCostMatrixPanelLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jTuneTargetValue)
                            .addComponent(jTuneCriteriaValue)
                            .addComponent(jTuneThresholdValue)))
                    .addComponent(jLabel7, Alignment.LEADING)
                    .addGroup(Alignment.LEADING, jCostMatrixPanelLayout.createSequentialGroup()
                        .addComponent(jMatrixLbl1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCostMatrixBtn)))
                .addContainerGap(28, Short.MAX_VALUE))
        );

        // Top-to-bottom order: performance matrix label, criterion combo, matrix, hint, Tune/Clear
        // buttons, then the tune settings heading, separator, the four setting rows, the derived
        // matrix label with View, the derived matrix and its hint.
        jCostMatrixPanelLayout.setVerticalGroup(
            jCostMatrixPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jCostMatrixPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jMatrixLbl)
                .addGap(1, 1, 1)
                .addComponent(jComboAccurayTypes, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane, -2, 54, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jCostMatrixPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jCostMatrixPanelLayout.createSequentialGroup()
                        .addGap(43, 43, 43)
                        .addComponent(jTuneSettingsLabel))
                    .addGroup(jCostMatrixPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jTuneBtn)
                        .addComponent(jClearButton)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, -2, 10, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jCostMatrixPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jTuneMethodLabel)
                    .addComponent(jTuneMethodValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jCostMatrixPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jTuneTargetLabel)
                    .addComponent(jTuneTargetValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jCostMatrixPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jTuneCriteriaLabel)
                    .addComponent(jTuneCriteriaValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jCostMatrixPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jTuneThresholdLabel)
                    .addComponent(jTuneThresholdValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jCostMatrixPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jMatrixLbl1)
                    .addComponent(jCostMatrixBtn))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, -2, 54, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel7)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        jScrollPane1.setViewportView(jCostMatrixPanel);

        jSplitPane2.setRightComponent(jScrollPane1);

        jSplitPane1.setTopComponent(jSplitPane2);

        jROCTablePanel.setName("jROCTablePanel");
        jROCToolbar.setName("jROCToolbar");
        GroupLayout jROCTablePanelLayout = new GroupLayout(jROCTablePanel);
        jROCTablePanel.setLayout(jROCTablePanelLayout);

        jROCTablePanelLayout.setHorizontalGroup(
            jROCTablePanelLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(jROCToolbar, -1, 748, Short.MAX_VALUE)
        );

        jROCTablePanelLayout.setVerticalGroup(
            jROCTablePanelLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(jROCToolbar, -1, 124, Short.MAX_VALUE)
        );

        // In a vertical split the "right" component is the bottom one, so the summary table sits
        // under the graph area.
        jSplitPane1.setRightComponent(jROCTablePanel);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jSplitPane1, -1, 750, Short.MAX_VALUE)
        );

        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jSplitPane1, -1, 490, Short.MAX_VALUE)
        );

    }//GEN-END:initComponents

    /**
     * Reloads the ROC statistics for a newly chosen target value. It returns at once while a load
     * is running, which also absorbs the second call from the duplicate listener and the events
     * raised by setting the combo contents during a load.
     */
    private void jTargetCombActionPerformed(ActionEvent evt)
    {
        if(_loading)
        {
            return;
        }

        //get slelected target value and set to selectedTargetValue
        getState().getRocState().setSelectedTargetValue( (String)this.jTargetComb.getSelectedItem() );

        // Set before the reload starts and cleared by LoadUI.finished, so further target changes
        // are ignored until this reload completes.
        _loading = true;
        //We need re-load ALL ROC data and update all three sections.

        //First update the graph panel, by loading up "Loading..."
        jRocGraphPanel.removeAll();
        // The "Loading..." text shows in place of the graph until LoadUI.finished puts the graph
        // panel back.
        jRocGraphPanel.add(new JTextArea("Loading..."), BorderLayout.CENTER);

        //Second, update the ROC Raw Data summary
        jROCSummaryTable.setModel((new ROCTabPanelState(getState().getShareState(), null)).new ROCTuneTableModel(null));

        //control will be enabled after data loaded in another thread
        enableControls(false);

        //Create a separate Thread to reload ROC data, it will update the graphic panel and ROC table in the finished section
        new LoadUI(true).start();


    }

    /**
     * Lets the user edit the custom threshold in ThresholdDialog. On OK it recomputes the custom
     * threshold data and reloads everything the same way a target change does. On cancel nothing
     * changes.
     */
    private void jCustomROCActionPerformed(ActionEvent evt)
    {
        // The dialog works directly on the ROC state object that later calls read.
        boolean ok = (new ThresholdDialog(getState().getRocState())).invoke();
        if(true == ok)
        {
            //re-execute refreshCustomThresholdData in the ROCTabPanelState
            getState().getRocState().refreshCustomThresholdData();

            //We need re-load ALL ROC data and update all three sections.

            //First update the graph panel, by loading up "Loading..."
            jRocGraphPanel.removeAll();
            jRocGraphPanel.add(new JTextArea("Loading..."), BorderLayout.CENTER);

            //Second, update the ROC Raw Data summary
            jROCSummaryTable.setModel((new ROCTabPanelState(getState().getShareState(), null)).new ROCTuneTableModel(null));

            //control will be enabled after data loaded in another thread
            enableControls(false);

            //Create a separate Thread to reload ROC data, it will update the graphic panel and ROC table in the finished section
            new LoadUI(true).start();

        }
    }

    /**
     * Switching the accuracy criterion changes which ROC row the performance matrix shows.
     */
    private void jComboAccurayTypesActionPerformed(ActionEvent evt)
    {
        //Load the Confusion Matrix
        loadConfusionMatrix();

    }

    /**
     * Derives a custom tuning for the selected test result from the ROC row chosen by the accuracy
     * criterion. That row's probability threshold p becomes a cost of (1 - p) / p for predicting
     * any other class when the actual class is the selected target; every other misclassification
     * costs 1, and each class costs 0 against itself. The ROC settings and the cost matrix are
     * stored with setTuningCustom, and the summary table and tuning display are then refreshed.
     */
    private void jTuneBtnActionPerformed(ActionEvent evt)
    {
        ROCAccuracyType cacType = null;
        ROCCustomThresholdType cthreType = null;
        double cacValue = 0.0D;

        // The label is compared with the same four localized strings that initConfusionMatrix puts
        // into the combo. If it matches none of them, i stays 0 and cacType stays null.
        String accur_text = (String)jComboAccurayTypes.getSelectedItem();
        String testResult = getState().getShareState().getSelectTestResult();
        int i = 0;
        if(accur_text.equals(TestViewerLrb.get("OVERALL_ACCURACY")))
        {
            // The statistics data holds, for each test result, the index of the ROC row that wins
            // under each criterion.
            i = ((ROCTabPanelState.StatisticsData)getState().getRocState().getStatisticsData().get(testResult)).getMaxOverallAccuracyIdx();
            cacType = ROCAccuracyType.MAX_ACCURACY;
        }
        else if(accur_text.equals(TestViewerLrb.get("AVG_ACCURACY")))
        {
            i = ((ROCTabPanelState.StatisticsData)getState().getRocState().getStatisticsData().get(testResult)).getMaxAvgAccuracyIdx();
            cacType = ROCAccuracyType.AVG_ACCURACY;
        }
        else if(accur_text.equals(TestViewerLrb.get("CUSTOM_ACCURACY")))
        {
            i = ((ROCTabPanelState.StatisticsData)getState().getRocState().getStatisticsData().get(testResult)).getCustomAccuracyIdx();
            cacType = ROCAccuracyType.CUSTOM_ACCURACY;
            cacValue = getState().getRocState().getCustomThresholdValue();
            String temp_value = getState().getRocState().getCustomThresholdOption();
            // The custom threshold option is compared with key strings. If it matches none of
            // them, cthreType stays null.
            if(temp_value.compareTo("CUSTOM_THRESHOLD_OP_HIT_RATIO") == 0)
            {
                cthreType = ROCCustomThresholdType.HIT_RATIO;
            }
            else if(temp_value.compareTo("CUSTOM_THRESHOLD_OP_FALSE_ALARM") == 0)
            {
                cthreType = ROCCustomThresholdType.FALSE_ALARM;
            }
            else if(temp_value.compareTo("CUSTOM_THRESHOLD_OP_FALSE_RATIO") == 0)
            {
                cthreType = ROCCustomThresholdType.FALSE_POS_NEG_RATIO;
            }


        }
        else if(accur_text.equals(TestViewerLrb.get("CURRENT_ACCURACY")))
        {
            i = ((ROCTabPanelState.StatisticsData)getState().getRocState().getStatisticsData().get(testResult)).getModelAccuracyIdx();
            cacType = ROCAccuracyType.CURRENT_MODEL;
            
        }        


        // A negative index means there is no ROC row for the criterion, and then nothing is stored
        // or refreshed.
        if(i >= 0)
        {
            // The ROC data list of the test result is indexed by the row index the criterion
            // selected.
            ROCTabPanelState.ROCData rocdata = ((List<ROCTabPanelState.ROCData>)getState().getRocState().getROCData().get(testResult)).get(i);
            
            // The probability threshold of the chosen ROC row, stored below both as the custom
            // threshold value and in the ROC settings.
            double prob = rocdata.getProb();

            //store prob into the custom tunning property
            getState().getRocState().setCustomThresholdValue(prob);

            //calculate cost for misclassifying the target class
            //use a small delta of prob to deal with numerical rounding precision issues
            double delta = 0.000001f;
            
            // The threshold is lowered by about 0.000001, so a score exactly at the threshold
            // still falls on the target side despite rounding.
            double probDelta = prob - delta;
            
            // When p is smaller than the delta, p itself is used; with p equal to 0 the double
            // division below then gives Infinity.
            if(probDelta < 0)
                probDelta = prob;
            
            // Example: p = 0.25 gives probDelta ≈ 0.249999 and cost ≈ 0.750001 / 0.249999 ≈
            // 3.000016, about three times the cost of the other errors.
            double cost = (1.0f - probDelta) / (probDelta);

            // The cost is applied to the row of the target value currently chosen in the target
            // combo.
            String targetValue = getState().getRocState().getSelectedTargetValue();

            //create a CostMatrixType type to save user's computed cost matrix.
            CostMatrixType cmt = new CostMatrixType();
            
            //set ROC at tunning property into GUI State
            TuningType.Custom.Settings.ROC rocSettings = new TuningType.Custom.Settings.ROC();
            // cacType is the criterion that picked the row; it is null if the combo label matched
            // no criterion.
            rocSettings.setAccuracy(cacType);
            // The stored threshold is the raw p, not the lowered value used for the cost.
            rocSettings.setThreshold(prob);


            // Only the custom criterion carries the option and value of the user's custom
            // threshold.
            if( cacType == ROCAccuracyType.CUSTOM_ACCURACY)
            {
                TuningType.Custom.Settings.ROC.CustomThreshold ctt = new TuningType.Custom.Settings.ROC.CustomThreshold();
                ctt.setType(cthreType);
                ctt.setValue(cacValue);
                rocSettings.setCustomThreshold(ctt);
            }

            // The model's target values serve as both actual and predicted classes, so n values
            // give n × n cost items, compared by their toString text.
            Vector<Object> actualValues = getState().getModelTargetValues();

            for(Object av: actualValues)
            {
                for(Object pv: actualValues)
                {
                    //create a cost item
                    CostMatrixType.Item  item = new CostMatrixType.Item();

                    item.setActual(av.toString());
                    item.setPredict(pv.toString());

                    // Example with values A and B and target A: A→A and B→B cost 0, A→B gets the
                    // derived cost, and B→A costs 1.0.
                    if(av.toString().compareTo(pv.toString())==0) {
                        item.setCost(0.0);
                        // fill the cost values, from a class to itself -> 0
                        // from class labeled by targetValue to other classes -> cost (cost calculated from selected record by GUI), 
                        // all other cells -> 1.0D
                    }
                    else if( av.toString().compareTo(targetValue)==0 && pv.toString().compareTo(targetValue)!=0) {  
                        
                        // The actual class is the target and the predicted class is another one.
                        item.setCost(cost);
                    }
                    else {
                        // Any other misclassification, with an actual class that is not the
                        // target, keeps a cost of 1.
                        item.setCost(1.0);
                    }
                    //put this cost item add to cost matrix type object
                    cmt.getItem().add(item);
                }
            }//for each target value

            //put ROC data and cst matrix into the map data of GUI
            getState().setTuningCustom(testResult, targetValue, rocSettings, cmt);


            //update the ROC Summary to display tunning threshold value and custom threshold value
            int selRow = jROCSummaryTable.getSelectedRow();
            // Firing a whole-table change clears the selection, so the row selected before is
            // restored right after. It is restored only when a row was selected, because selRow
            // is -1 otherwise.
            jROCSummaryTable.tableChanged(new TableModelEvent(jROCSummaryTable.getModel()));
            if(selRow >= 0)
                jROCSummaryTable.setRowSelectionInterval(selRow, selRow);

            //update the derived cost matrix table
            loadTuneMatrix();

            //Enable all controles
            enableControls(true);
            

        }
    }

    /**
     * Removes any tuning from the selected test result. loadTuneMatrix then shows the "none"
     * method text, and enableControls hides the rows specific to custom tuning.
     */
    private void jClearButtonActionPerformed(ActionEvent evt)
    {
        // The test result comes from the shared state, which the summary table selection keeps up
        // to date.
        String testResult = getState().getShareState().getSelectTestResult();

        //set this algorithm to have no tunning.
        getState().setTuningNone(testResult);


        //update the ROC Summary to display tunning threshold value and custom threshold value
        int selRow = jROCSummaryTable.getSelectedRow();
        // Same as in tuning: refresh the whole summary table, then reselect the previous row,
        // when a selection exists.
        jROCSummaryTable.tableChanged(new TableModelEvent(jROCSummaryTable.getModel()));
        if(selRow >= 0)
            jROCSummaryTable.setRowSelectionInterval(selRow, selRow);

        //update the derived cost matrix table
        loadTuneMatrix();

        //Enable all controles
        enableControls(true);


    }

    /**
     * Shows the details of cost or benefit tuning. Benefit is checked first, so if both a benefit
     * weight and a cost matrix are set, only the benefit dialog appears. If neither is set,
     * nothing happens.
     */
    private void jCostMatrixBtnActionPerformed(ActionEvent evt)
    {
        String testResult = getState().getShareState().getSelectTestResult();
        // A null benefit weight means the result is not tuned by benefit; the same rule applies to
        // the cost matrix on the next line.
        boolean isBenefit = (getState().getBenefitState().getTuneBenefitWeight(testResult) != null);
        boolean isCost = (getState().getCostState().getTuneCostMatrix(testResult) != null);
        if(isBenefit)
        {
            //pop up a window and show user the info
            WeightsType weights = getState().getBenefitState().getTuneBenefitWeight(testResult);
            CostBenefitDetailDialog dlg = new CostBenefitDetailDialog(weights);
            dlg.invoke();
            
        }
        else  if(isCost)
        {
            CostMatrixInfo cmi = getState().getCostState().getTuneCostMatrixInfo(testResult);
            CostMatrixDetailDialog dlg = new CostMatrixDetailDialog(cmi);
            dlg.invoke();
        }
        
        
    }

    /**
     * Rebuilds the 2 by 2 performance matrix for the selected test result from the ROC row picked
     * by the accuracy criterion. A combo label that matches no criterion leaves row 0; a negative
     * index leaves rocdata null, and every cell is then blank.
     */
    private void loadConfusionMatrix()
    {
        //get algorith first, which is saved in shared state
        String algo = getState().getShareState().getSelectTestResult();
        // Defaults to row 0, kept when the combo still holds labels that match no criterion.
        int rowIdx = 0;
        ROCTabPanelState.ROCData rocdata = null;
        String accur_text = (String)jComboAccurayTypes.getSelectedItem();
        if(accur_text.equals(TestViewerLrb.get("OVERALL_ACCURACY")))
        {
            // Max Overall Accuracy
            rowIdx = ((ROCTabPanelState.StatisticsData)getState().getRocState().getStatisticsData().get(algo)).getMaxOverallAccuracyIdx();
        }
        else if(accur_text.equals(TestViewerLrb.get("AVG_ACCURACY")))
        {
            // Max Average Accuracy
            rowIdx = ((ROCTabPanelState.StatisticsData)getState().getRocState().getStatisticsData().get(algo)).getMaxAvgAccuracyIdx();
        }
        else if(accur_text.equals(TestViewerLrb.get("CUSTOM_ACCURACY")))
        {
            // Custom Accuracy
            rowIdx = ((ROCTabPanelState.StatisticsData)getState().getRocState().getStatisticsData().get(algo)).getCustomAccuracyIdx();
        }
        else if(accur_text.equals(TestViewerLrb.get("CURRENT_ACCURACY")))
        {
            // Current Model Accuracy
            rowIdx = ((ROCTabPanelState.StatisticsData)getState().getRocState().getStatisticsData().get(algo)).getModelAccuracyIdx();
        }

        //get ROC data for confusion matrix table
        if(rowIdx >= 0)
        {
            // Only a non-negative index is used, since a negative one would fail in List.get.
            rocdata = ((List<ROCTabPanelState.ROCData>)getState().getRocState().getROCData().get(algo)).get(rowIdx);
        }

        //get the user selected target value
        String targetValue = getState().getRocState().getSelectedTargetValue();

        // Name of the second matrix row and column.
        String otherValue;
        Vector<Object> actualValues = getState().getModelTargetValues();
        // Example: target values "0" and "1" with target "1" give other value "0". With three or
        // more classes, every non-target class is grouped under the localized "other targets"
        // label.
        if(actualValues.size() == 2)
        {
            if(targetValue.compareTo(actualValues.firstElement().toString()) == 0)
            {
                otherValue = actualValues.lastElement().toString();
            }
            else
            {
                otherValue = actualValues.firstElement().toString();
            }
        }
        else
        {
            otherValue = TestViewerLrb.get("OTHER_TARGETS");
        }

        //Create the MatrixModel and assign to the jMatrixTable.
        ((BaseCostMatrixTable)jMatrixTable).setModel(new TuneState.MatrixModel(new PerformanceMatrixDataProvider(getState().getRocState().getSelectedTargetValue(), otherValue, rocdata, _percentageFormat)));

    }

    /**
     * Supplies a read-only 2 by 2 matrix: row 0 is the actual positive target, row 1 is actual
     * other, column 0 is predicted positive, column 1 is predicted other, each cell formatted with
     * the percentage format.
     */
    private class PerformanceMatrixDataProvider implements BaseCostMatrixDataProvider

    {
        private String _positiveTarget;
        private String _otherTarget;
        private ROCTabPanelState.ROCData _data;
        private NumberFormat _percentageFormat;

        PerformanceMatrixDataProvider(String positiveTarget, String otherTarget, ROCTabPanelState.ROCData data, NumberFormat percentageFormat)

        {
            _positiveTarget=positiveTarget;
            _otherTarget=otherTarget;
            _data=data;
            _percentageFormat = percentageFormat;
        }

        /**
         * The two labels used for both rows and columns, in the same order as the cell indices of
         * getValueAt.
         */
        public Object[] getTargetValues()
        {
            return new Object[]{_positiveTarget,_otherTarget};
        }

        /**
         * Example: row 1, column 0 (actual other, predicted target) gives the false positives. Any
         * other index pair gives "Undefined", and a null ROC row gives null for every cell.
         */
        public Object getValueAt(int row, int col)
        {
            if(_data==null) return null;
            if(row==0 && col==0) return _percentageFormat.format(_data.getTruePositives());
            if(row==0 && col==1) return _percentageFormat.format(_data.getFalseNegatives());
            if(row==1 && col==0) return _percentageFormat.format(_data.getFalsePositives());
            if(row==1 && col==1) return _percentageFormat.format(_data.getTrueNegatives());
            return "Undefined";
        }

        /**
         * Edits are discarded, so the matrix cannot be changed from the table.
         */
        public void setValueAt(Object value, int row, int col)
        {
        }


    }

    /**
     * Shows how the selected test result is tuned. Every kind sets the method text, but only
     * custom tuning fills the target, criteria and threshold labels and the derived matrix. For
     * the other kinds those labels keep older values and are hidden by enableControls.
     */
    private void loadTuneMatrix()
    {
        //get test result first, which is saved in shared state
        String testResult = getState().getShareState().getSelectTestResult();

        // The checks are made in the order none, benefit, cost, custom; the first one that holds
        // decides the display.
        if(getState().isTuningNone(testResult))
        {
            jTuneMethodValue.setText(TuneState.TUNE_OPTION_NONE);

        }
        else if(getState().isTuningBenefit(testResult))
        {
            jTuneMethodValue.setText(TuneState.TUNE_METHOD_BENEFIT);
        }
        else if(getState().isTuningCost(testResult))
        {
            jTuneMethodValue.setText(TuneState.TUNE_METHOD_COST);
        }
        else if(getState().isTuningCustom(testResult))
        {

            TuneState.TuningCustomData tcd = null;

            // When the result is tuned by the custom kind, its data holds the target value, the
            // tuning settings object and the cost matrix.
            tcd = getState().getTuningCustomData(testResult);
            

            //get target value
            String targetValue = tcd.getTargetValue();
            Vector<Object> actualValues = getState().getModelTargetValues();

            //set target value to jTuneTargetValue
            jTuneTargetValue.setText(targetValue);

            Object tt = tcd.getTuneType();
            CostMatrixType cmt = tcd.getCostMatrix();
            // The custom settings object is one of ROC, Lift or Profit, and the method, criteria
            // and threshold texts are built differently for each.
            if(tt instanceof TuningType.Custom.Settings.ROC)
            {
                TuningType.Custom.Settings.ROC roc = (TuningType.Custom.Settings.ROC )tt;
                jTuneMethodValue.setText(TuneState.TUNE_METHOD_ROC);

                ROCAccuracyType acType = roc.getAccuracy();

                // Custom accuracy also shows the custom threshold type and value, e.g.
                // "<accuracy>, <threshold type>: <value>"; other criteria show only the accuracy
                // name.
                if(acType == ROCAccuracyType.CUSTOM_ACCURACY)
                {
                    //display custom tuning
                    TuningType.Custom.Settings.ROC.CustomThreshold cct = roc.getCustomThreshold();
                    String thresholdtype = cct.getType().value();

                    jTuneCriteriaValue.setText(acType.value() +", " + thresholdtype +": "+_percentageFormat.format(cct.getValue()));
                }
                else
                {
                    //display some kind of tuning
                    jTuneCriteriaValue.setText(acType.value());
                    
                }


                // The threshold p stored by the Tune button, shown with the percentage format.
                jTuneThresholdValue.setText(_percentageFormat.format(roc.getThreshold()));
            }
            else if(tt instanceof TuningType.Custom.Settings.Lift)
            {

                TuningType.Custom.Settings.Lift lift = (TuningType.Custom.Settings.Lift )tt;
                jTuneMethodValue.setText(TuneState.TUNE_METHOD_LIFT);
                String valType = lift.getType().value();

                // Criteria text is the quantile with the lift type in parentheses.
                jTuneCriteriaValue.setText("Quantile: "+lift.getQuantile()+" ("+valType+")");

                jTuneThresholdValue.setText(_percentageFormat.format(lift.getThreshold()));
            }
            else if(tt instanceof TuningType.Custom.Settings.Profit)
            {

                TuningType.Custom.Settings.Profit profit = (TuningType.Custom.Settings.Profit )tt;
                jTuneMethodValue.setText(TuneState.TUNE_METHOD_PROFIT);

                // Population and ROI are shown with a "%" sign; the threshold label shows the
                // profit value.
                jTuneCriteriaValue.setText("Population: "+ _percentageFormat.format(profit.getPopulation())+"%, ROI: "+_percentageFormat.format(profit.getROI())+"%");
                jTuneThresholdValue.setText(_percentageFormat.format(profit.getProfit()));

            }

            //get the other values of classes
            String otherValue;

            // Same pairing as in loadConfusionMatrix, but based on the target stored with the
            // tuning rather than the current combo choice.
            if(actualValues.size() == 2)
            {
                if(targetValue.compareTo(actualValues.firstElement().toString()) == 0)
                {
                    otherValue = actualValues.lastElement().toString();
                }
                else
                {
                    otherValue = actualValues.firstElement().toString();
                }
            }
            else
            {
                otherValue = TestViewerLrb.get("OTHER_TARGETS");
            }

            //Create the MatrixModel and assign to the jTuneMatrixTable.
            ((BaseCostMatrixTable)jTuneMatrixTable).setModel(new TuneState.MatrixModel(new TuneState.TuneMatrixDataProvider(targetValue, otherValue, cmt, _percentageFormat)));
            
        }

    }

    /**
     * Runs only on the first load. It fills the criterion combo in the same order of labels that
     * loadConfusionMatrix and the Tune button check, selects max overall accuracy, and loads the
     * performance matrix for it.
     */
    private void initConfusionMatrix()
    {
        //add items to combo Accuracy Type
        jComboAccurayTypes.setModel(new DefaultComboBoxModel<String>(new String[] {TestViewerLrb.get("OVERALL_ACCURACY"), 
                                                                         TestViewerLrb.get("AVG_ACCURACY"),
                                                                         TestViewerLrb.get("CUSTOM_ACCURACY"),
                                                                         TestViewerLrb.get("CURRENT_ACCURACY") }));
        // Index 0 is the overall accuracy label.
        jComboAccurayTypes.setSelectedIndex(0);    //Max Overall Accuracy

        //Load Confusion Matrix
        loadConfusionMatrix();
    }


    /************************************************************************
     Declare all variables used in this java code
    ************************************************************************/
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JSplitPane jSplitPane1;
    private JSplitPane jSplitPane2;
    private JPanel jROCPanel;
    private JPanel jRocControls;
    private JLabel jTargetLbl;
    private JComboBox<String> jTargetComb;
    private JButton jCustomROCButton;
    private JPanel jRocGraphPanel;
    /**
     * Scroll pane around the whole right-hand panel, so the tuning settings stay reachable when
     * the split is narrow.
     */
    private JScrollPane jScrollPane1;
    private JPanel jCostMatrixPanel;
    private JLabel jMatrixLbl;
    private JComboBox<String> jComboAccurayTypes;
    private JScrollPane jScrollPane;
    private JLabel jLabel1;
    private JButton jClearButton;
    private JButton jTuneBtn;
    private JLabel jTuneSettingsLabel;
    private JSeparator jSeparator1;
    private JLabel jTuneMethodLabel;
    private JLabel jTuneMethodValue;
    private JLabel jTuneTargetLabel;
    private JLabel jTuneTargetValue;
    private JLabel jTuneCriteriaLabel;
    private JLabel jTuneCriteriaValue;
    private JLabel jTuneThresholdLabel;
    private JLabel jTuneThresholdValue;
    private JLabel jMatrixLbl1;
    private JButton jCostMatrixBtn;
    private JScrollPane jScrollPane2;
    /**
     * Built as a BaseCostMatrixTable in initComponents; loadTuneMatrix casts it back to set the
     * derived cost matrix model.
     */
    private GenericTable jTuneMatrixTable;
    private JLabel jLabel7;
    private TransparentPanel jROCTablePanel;
    /**
     * Title-bar container for the summary table; initUI sets its component, title and control bar.
     */
    private ComponentWithTitlebar<JComponent> jROCToolbar;
    /**
     * Built as a BaseCostMatrixTable in initComponents; loadConfusionMatrix casts it back to set
     * the performance matrix model.
     */
    private GenericTable jMatrixTable;
    /**
     * Created in initUI rather than in initComponents, because it needs this panel's own table
     * subclass.
     */
    private CustomGenericTable jROCSummaryTable;
    // End of variables declaration//GEN-END:variables


    /* Custom table
     *
    */
    class CustomGenericTable extends GenericTableFixedColumns
    {
        /**
         * Summary table with one fixed column for the test result name. It formats cell text and
         * tooltips by value type, using the user's precision preferences.
         */
        private DateFormat _df =  DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT,Locale.getDefault());
        //for number format use
        private Preferences _p = Preferences.getPreferences();
        /**
         * The precision levels for this table's formats come from these settings.
         */
        private ModelViewerPreferenceSettings _prefenceSettings = ModelViewerPreferenceSettings.getInstance(_p);
        /**
         * Used for Double cells; the format on the next line is used for Integer and BigDecimal
         * cells.
         */
        private NumberFormat _percentageFormat = NumericFormat.getInstance(true, _prefenceSettings.getPercentagePrecisionLevel(),0, 0);
        private NumberFormat _numericalFormat = NumericFormat.getInstance(true, _prefenceSettings.getNumericalPrecisionLevel(),0, 0);

        CustomGenericTable()
        {
            super();
            // Both formats are capped at the percentage precision level for fraction digits and
            // show at least one integer digit, so a half prints as 0.5 rather than .5.
            _percentageFormat.setMaximumFractionDigits(_prefenceSettings.getPercentagePrecisionLevel());
            _percentageFormat.setMinimumIntegerDigits(1);

            _numericalFormat.setMaximumFractionDigits(_prefenceSettings.getPercentagePrecisionLevel());
            _numericalFormat.setMinimumIntegerDigits(1);
        }

        /**
         * Assigns renderers by column name: a colored-icon renderer for the name column, number
         * renderers for columns 2 to 6, and a date renderer for column 8. The names are read from
         * the ROC table model, so this must run after the model is loaded.
         */
        public void addDynamicCellRenderers()
        {
            NumberCellRenderer ncr = new NumberCellRenderer();
            addCellRenderer(getState().getRocState().getRocTableModel().getColumnName(0), new CustomCellRenderer());
            addCellRenderer(getState().getRocState().getRocTableModel().getColumnName(2), ncr);
            addCellRenderer(getState().getRocState().getRocTableModel().getColumnName(6), ncr);
            addCellRenderer(getState().getRocState().getRocTableModel().getColumnName(5), ncr);
            addCellRenderer(getState().getRocState().getRocTableModel().getColumnName(4), ncr);
            addCellRenderer(getState().getRocState().getRocTableModel().getColumnName(3), ncr);
            addCellRenderer(getState().getRocState().getRocTableModel().getColumnName(8), new DateCellRenderer2());
       }


        /**
         * Maps a cell value to display text: null stays null, a Double uses the percentage format,
         * an Integer or BigDecimal uses the numerical format, a Date uses the short date-time
         * format of the default locale, and any other value uses toString.
         */
        private String formatCellValue(Object obj)
        {
            String sObj = null;

            if(obj == null)
                return sObj;

            if(obj instanceof Double)
            {
                sObj = _percentageFormat.format(((Double)obj).doubleValue());
            }
            else if(obj instanceof Integer)
            {
                sObj = _numericalFormat.format(((Integer)obj).intValue());
            }
            else if(obj instanceof BigDecimal)
            {
                sObj = _numericalFormat.format( ((BigDecimal)obj).doubleValue());
            }
            else if(obj instanceof Date)
            {
                sObj = _df.format(obj);
            }
            else
            {
                sObj = obj.toString();
            }

            return sObj;
        }

        /**
         * Cell text uses the same formatting as tooltips, so both always match.
         */
        public String convertValueToText(Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {
            String sObj = "";

            return formatCellValue(value);
        }

        //set tool tips
        public String getToolTipText(MouseEvent event)
        {
            // Shows the formatted value of the cell under the mouse as its tooltip.
            String str = "";
            Object value = null;

            int row = rowAtPoint(event.getPoint());
            int col = columnAtPoint(event.getPoint());
            // Outside every cell, null means no tooltip is shown.
            if (row == -1 || col == -1)
            {
                return null;
            }

            // row and col come from the mouse point, i.e. view coordinates, which is what
            // JTable.getValueAt expects.
            value = getValueAt(row, col);
            return formatCellValue(value);
        }

    }

    /**
     * Renders the test result name with a color icon matching that result's curve in the ROC
     * graph.
     */
    private class CustomCellRenderer
       extends DefaultTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The assert is checked only when assertions are enabled; otherwise a non-String value
            // fails at the cast on the next line.
            assert value instanceof String;

            String testResult = (String)value;
            //get color
            Color c = getState().getRocState().getParentTestViewerState().getTestResultGraphColor(testResult);
            setIcon(new ColorIcon(c));
            return comp;
        }
    }


    /************************************************************************
    The LoadUI:
    The LoadUI class extends SwingWorker.
    In its construct method,
    It will create the graphic data model,
    than graphic panel process it.

    In its finished method,
    update GUI - fill data into ROC table and second tier listens to selection change on
    ROC table to draw confusion matrix
    Enable all controles
    ************************************************************************/
    private class LoadUI extends SwingWorker
    {
        /**
         * Failure captured by construct, reported in finished.
         */
        Exception _ex = null;
        boolean _success = false;
        /**
         * True for a target or threshold change, which recomputes the statistics; false for the
         * first load, which loads the whole ROC state.
         */
        boolean _reloadROC;

        public LoadUI(boolean reloadROC)
        {
            super();
            _reloadROC = reloadROC;
        }

        public LoadUI()
        {
            super();
            _reloadROC = false;
        }

        /**
         * Does the loading work on the worker thread; no Swing component is touched here except
         * the not-yet-attached graph panel. Any exception is caught and recorded instead of
         * thrown.
         */
        public Object construct()
        {
            try
            {
                if(_reloadROC)
                {
                    getState().getRocState().refreshROCStatData();
                }
                else 
                {
                    // The full load also provides the target values and the selected target used
                    // by finished on the first load.
                    getState().getRocState().load();
                }

                // The graph panel is filled here, before finished attaches it to the visible
                // panel.
                _graphPanel.initGraph(getState().getRocState().getRocGraphModel());
                _success = true;
                
            }
            catch(Exception ex)
            {
                _ex = ex;
                _success = false;
            }
            // The returned state object is not read by finished, which reads the state through
            // getState.
            return getState().getRocState();
        }

        /**
         * Applies the loaded data to the UI. On success it shows the graph, installs and
         * configures the summary table, selects a row and fills the combos or matrices. Otherwise
         * it shows an error dialog. The finally block clears _loading in every case.
         */
        public void finished()
        {

            // One fixed column (the test result name) sits in the row header, so the main column
            // model starts at model column 1, and model column k is at getColumn(k - 1). Example:
            // model column 6 is at getColumn(5).
            final int nFixedColumns = 1;
            try
            {
                if(_success && _ex == null)
                {
                    //Draw graph panel
                    jRocGraphPanel.removeAll();
                    jRocGraphPanel.add(_graphPanel, BorderLayout.CENTER);
                    jRocGraphPanel.updateUI();

                    //It is time to get current selected algorithm from share state
                    String testResult = getState().getShareState().getSelectTestResult();

                    // The fixed column count is set before the model, so the table splits its
                    // columns as soon as the model arrives.
                    jROCSummaryTable.setFixedColumnCount(nFixedColumns);

                    // Replaces the placeholder model that initializeControls or a reload
                    // installed.
                    jROCSummaryTable.setModel(getState().getRocState().getRocTableModel());

                    String fixedColumnName = getState().getRocState().getRocTableModel().getColumnName(0);

                    //make a perfered width for the first column
                    jROCSummaryTable.setFixedColumnPreferredWidth(fixedColumnName, 175);

                    //create row header for the table
                    jROCSummaryTable.findOrCreateTableRowHeader(tscroller);

                    //set sorted, usually the table's caption row display arrows to show it can be sorted by clicking caption.
                    jROCSummaryTable.setSorted(true);

                    //Turn off auto-rize to allow table display horizontal scroller
                    jROCSummaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    // Renderers are looked up by column name, so they are registered only after
                    // the real model is set.
                    jROCSummaryTable.addDynamicCellRenderers();

                    TableColumnModel cm = jROCSummaryTable.getColumnModel();

                    // Preferred widths for model columns 1 to 8 (the scrolling columns), since
                    // auto-resize is off and the widths decide the horizontal scroll extent.
                    cm.getColumn(1-nFixedColumns).setPreferredWidth(90);
                    cm.getColumn(2-nFixedColumns).setPreferredWidth(120);
                    cm.getColumn(6-nFixedColumns).setPreferredWidth(150);
                    cm.getColumn(5-nFixedColumns).setPreferredWidth(150);
                    cm.getColumn(4-nFixedColumns).setPreferredWidth(150);
                    cm.getColumn(3-nFixedColumns).setPreferredWidth(150);

                    //set perfered width for other columns.
                    cm.getColumn(7-nFixedColumns).setPreferredWidth(150);
                    cm.getColumn(8-nFixedColumns).setPreferredWidth(150);


                    //Allow User can only sleect single line
                    jROCSummaryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                    //If allow user to visible/invisible column, we set it as true
                    jROCSummaryTable.setColumnSelectorAvailable(true);

                    //Allow show tool Tips
                    jROCSummaryTable.setShowToolTips(true);

                    //Default after sorted will keep current selection
                    jROCSummaryTable.setSortRetainsSelection(true);

                    //enable row selection
                    jROCSummaryTable.setRowSelectionAllowed(true);

                    // Applies the registered renderers to the body columns and to the fixed
                    // row-header column.
                    jROCSummaryTable.setCellRenderers();
                    jROCSummaryTable.setRowHeaderCellRenderers();

                    // Row 0 is used when the shared name matches no row, or when no row has a
                    // column 2 value above 0.
                    int rowIdx = 0;

                    //find the row of the selected test result, or the row with the biggest value in column 2
                    if(testResult != null)
                    {
                        // With a test result already chosen in the shared state, its row is kept
                        // after a reload.
                        for(int i = 0; i < jROCSummaryTable.getRowCount(); i++)
                        {
                            Object rowName = getState().getRocState().getRocTableModel().getValueAt(i, 0);
                            if(testResult.equals(rowName))
                            {
                                rowIdx = i;
                                break;
                            }
                        }
                    }
                    else
                    {
                        // With no test result chosen, the row with the largest column 2 value
                        // wins. Example: values 0.7, 0.9 and 0.8 select row 1; ties keep the
                        // earlier row.
                        double biggest = 0.0D;
                        double tmp_value = 0.0D;
                        for(int i = 0; i < jROCSummaryTable.getRowCount(); i++)
                        {
                            // Column 2 of the ROC table model must hold Double values, or this
                            // cast fails and the outer catch reports it.
                            tmp_value = ((Double)getState().getRocState().getRocTableModel().getValueAt(i, 2)).doubleValue();
                            if(biggest < tmp_value)
                            {
                                biggest = tmp_value;
                                rowIdx = i;
                            }

                        }
                    }

                    //select the row
                    jROCSummaryTable.setRowSelectionInterval(rowIdx, rowIdx);


                    //under below conditions, we need to fulfill different confusion matrix tables and combo items
                    //1. it is not custom thredshold data, means it is done by first loading before.
                    //2. It is caused by target value changed
                    if(!_reloadROC)
                    {
                        //add items to jTargetComb
                        jTargetComb.setModel(new DefaultComboBoxModel<String>(getState().getRocState().getTargetValues()));
                        // Setting the model and the selection fires the target combo listener, but
                        // _loading is still true until the finally block, so no second load
                        // starts.
                        jTargetComb.setSelectedItem(getState().getRocState().getSelectedTargetValue());

                        //Initialize the combo Accuracy Types
                        //and the right confusion matrix
                        initConfusionMatrix();
                    }
                    else
                    {
                        //different target value, and re-calculate data, we just need reload ROC table and confusion matrix
                        loadConfusionMatrix();
                    }



                }
                else if(_ex != null)
                {
                    // construct failed with an exception, which is shown in the exception dialog.
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                        _ex,
                                                        TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                                                        TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),
                                                        null);
                }
                else
                {
                    // Reached when construct reported no success and recorded no exception.
                    MessageDialog.error(Ide.getMainWindow(),
                                        null,
                                        TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                                        TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"));
                }
                //always enable controls
                enableControls(true);

            }
            catch(Exception realEx)
            {
                // Any failure while applying the data, for example a wrong cell type or a missing
                // column, is reported here.
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                    realEx,
                                                    TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                                                    TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),
                                                    null);
            }
            finally
            {
                // Cleared even when updating the UI fails, so the target combo responds again
                // after every load.
                _loading = false;
            }
        }
    }
}
