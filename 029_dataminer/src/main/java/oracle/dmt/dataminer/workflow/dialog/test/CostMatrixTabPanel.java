/*
 * Builds a dialog tab where the user edits cost-matrix weights per target value and applies or
 * clears cost tuning for one selected test result, reading and writing all shared data through the
 * TuneState returned by getState(). The constructor lays out the widgets, loads localized text,
 * then installs a fixed-column result table with a loading placeholder and starts a LoadUI worker,
 * whose finished step puts in the real models, selects the remembered test result and fills the
 * target combo. Each selection in the result table stores the chosen test name in the shared
 * state; loadTuneMatrix and enableControls then read that name back to fill the tune-settings pane
 * and decide which of its widgets to show. The Tune and Clear buttons change the tuning kind in
 * state and redraw the table while keeping the selection. Apply writes one weight for the chosen
 * target into the cost-matrix info and redraws the weights table.
 */
package oracle.dmt.dataminer.workflow.dialog.test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.share.nls.StringUtils;
import oracle.dmt.dataminer.controls.BaseCostMatrixTable;
import oracle.dmt.dataminer.controls.CostMatrixDataProvider;
import oracle.dmt.dataminer.controls.CostMatrixInfo;
import oracle.dmt.dataminer.controls.CostMatrixModel;
import oracle.dmt.dataminer.controls.DateCellRenderer2;
import oracle.dmt.dataminer.controls.GenericTableFixedColumns;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.model.ModelPropertiesState;
import oracle.dmt.dataminer.workflow.xmlschema.CostMatrixType;
import oracle.dmt.dataminer.workflow.xmlschema.ROCAccuracyType;
import oracle.dmt.dataminer.workflow.xmlschema.TuningType;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.controls.ColorIcon;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.ResourceUtils;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TransparentPanel;

public class CostMatrixTabPanel extends AbstractPropertiesDialogPanel {
    /**
     * One static Preferences object serves every instance; it is used only to look up the
     * model-viewer settings below.
     */
    private static Preferences _p = Preferences.getPreferences();
    /**
     * Supplies the percentage precision level that the format below is built with.
     */
    private ModelViewerPreferenceSettings _modelViewerPrefenceSettings =
        ModelViewerPreferenceSettings.getInstance(_p);
    /**
     * Percentage format used by loadTuneMatrix for thresholds, criteria values and the derived
     * matrix cells; its precision is read once, when the panel is created.
     */
    private NumberFormat _percentageFormat =
        NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel(),
                                  0, 0);
    
    /**
     * The order matters: initComponents creates every widget field, initRes then sets their
     * localized text, and initUI needs both before it starts loading data.
     */
    public CostMatrixTabPanel(TraversableContext traversableContext) {
        super(traversableContext);
        initComponents();
        initRes();
        initUI();
    }

    /**
     * Overwrites the placeholder text set in initComponents with resource strings, and sets up the
     * weight field so that it takes an unsigned Double starting at
     * ModelPropertiesState.DEFAULT_WEIGHT.
     */
    public void initRes() {
        // update descriptions, tip of the day and translatable string
        // resources
        jLabelTitle.setText(oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb.get("COST_MATRIX_SETTINGS_DIALOG_DETAILED_DESCRIPTION"));
        _jDescription.setText(oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb.get("COST_MATRIX_WEIGHTING_DESCRIPTION"));
        // The description label goes into this viewport here, not in initComponents; the scroll
        // pane has both scrollbars turned off and the layout fixes its height at 39 px.
        jScrollPaneDescription.getViewport().add(_jDescription);
        jRdBtnFalsPositive.setText(oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb.get("COST_MATRIX_FP_DEFINITION"));
        jRdBtnFalseNegative.setText(oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb.get("COST_MATRIX_FN_DEFINITION"));
        jLblTarget.setText(oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb.get("COST_MATRIX_MATRIX_TARGET"));
        jLblTable.setText(oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb.get("COST_MATRIX_MATRIX_TARGET_TABLE_TITLE"));
        jLabelFootNote.setText(oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb.get("COST_MATRIX_MATRIX_NOTE"));
        // These three calls must run before Apply is used, because jBtnApplyActionPerformed parses
        // getNumber(jTxtFldWeight) as a double.
        setDataType(jTxtFldWeight, Double.class);
        setSigned(jTxtFldWeight, false);
        setNumber(jTxtFldWeight, ModelPropertiesState.DEFAULT_WEIGHT);
        jTxtFldWeight.setToolTipText(oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb.get("COST_MATRIX_MATRIX_TARGET_TOOLTIP"));
        jBtnApply.setText(oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb.get("COST_MATRIX_WEIGHT_APPLY"));
        
        // For each tune widget, accessible names and label texts use the form of the same resource
        // string with the mnemonic marker stripped.
        ResourceUtils.resButton(jTuneBtn, DialogsLrb.get("TUNE_COMMON_TUNE"));
        jTuneBtn.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_TUNE")));
        jTuneBtn.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_TUNE_ADA"));
        jTuneSettingsLabel.setText(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_TUNE_SETTINGS")));
        jTuneSettingsLabel.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_TUNE_SETTINGS")));
        ResourceUtils.resButton(jClearButton, DialogsLrb.get("TUNE_COMMON_CLEAR"));
        jClearButton.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_CLEAR")));
        jClearButton.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_CLEAR_ADA"));
        jTuneMethodLabel.setText(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_METHOD")));
        jTuneMethodLabel.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_METHOD")));
        jTuneMethodLabel.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_METHOD_ADA"));
        // Each value label is tied to its caption with setLabelFor, so assistive technology reads
        // the caption with the value.
        jTuneMethodLabel.setLabelFor(jTuneMethodValue);
        jTuneTargetLabel.setText(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_TARGET")));
        jTuneTargetLabel.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_TARGET")));
        jTuneTargetLabel.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_TARGET_ADA"));
        jTuneTargetLabel.setLabelFor(jTuneTargetValue);
        jTuneCriteriaLabel.setText(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_CRITERIA")));
        jTuneCriteriaLabel.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_CRITERIA")));
        jTuneCriteriaLabel.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_CRITERIA_ADA"));
        jTuneCriteriaLabel.setLabelFor(jTuneCriteriaValue);
        jTuneThresholdLabel.setText(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_THRESHOLD")));
        jTuneThresholdLabel.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_THRESHOLD")));
        jTuneThresholdLabel.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_THRESHOLD_ADA"));
        jTuneThresholdLabel.setLabelFor(jTuneThresholdValue);
        // Only this label keeps a displayed mnemonic; since it is set as the label for
        // jTuneMatrixTable, pressing the mnemonic moves focus to the derived matrix table.
        jMatrixLbl1.setText(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_DERIVED_COST_MATRIX")));
        jMatrixLbl1.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(DialogsLrb.get("TUNE_COMMON_DERIVED_COST_MATRIX")));
        jMatrixLbl1.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_DERIVED_COST_MATRIX")));
        jMatrixLbl1.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_DERIVED_COST_MATRIX_ADA"));
        jMatrixLbl1.setLabelFor(jTuneMatrixTable);
    }


    public void initUI() {
        // False positive is the default choice that Apply uses until the user picks the other
        // radio button.
        jRdBtnFalsPositive.setSelected(true);
        // The result table is built here and not in initComponents; initializeControls below sets
        // its model and selection listener, so it must exist first.
        jResultTable = new CustomGenericTable();

        // tscroller is kept in a field because LoadUI.finished later builds the table's row header
        // inside this same scroll pane.
        tscroller = new JScrollPane(jResultTable);
        jLiftToolbar.setComponent(tscroller);
        // The control bar is handed to installLiftResultsActions before it is attached to the
        // title bar component that holds the table.
        ControlBar bar = new ControlBar();
        installLiftResultsActions(bar);
        jLiftToolbar.setControlBar(bar);

        // populate grids with -- loading data
        initializeControls();
        (new LoadUI()).start();
    }
    
    /**
     * Shows or hides the tune-detail widgets by the tuning kind of the selected test. With enable
     * false, or with no selected row (all three flags stay false), every widget touched here is
     * hidden. Custom tuning shows target, criteria, threshold, the derived matrix table and its
     * caption; cost or benefit tuning shows only the matrix label and the View button. Example:
     * enable true and the selected test tuned by cost gives jMatrixLbl1 and jCostMatrixBtn visible
     * and all custom widgets hidden.
     */
    private void enableControls(boolean enable) {
        boolean tuningCustom = false;
        boolean tuningCost = false;
        boolean tuningBenefit = false;
        
        // The kind is looked up by the name kept in shared state, not by the selected row, so the
        // selection listener must have stored that name first.
        if ((jResultTable.getSelectedRowCount() > 0)) {
            String selectTestResult = getState().getShareState().getSelectTestResult();
            tuningCustom =  getState().isTuningCustom(selectTestResult);
            tuningBenefit = getState().isTuningBenefit(selectTestResult);
            tuningCost = getState().isTuningCost(selectTestResult);
        }
        
        jTuneTargetLabel.setVisible(enable && tuningCustom);
        jTuneTargetValue.setVisible(enable && tuningCustom);
        jTuneThresholdLabel.setVisible(enable && tuningCustom);
        jTuneThresholdValue.setVisible(enable && tuningCustom);
        jTuneCriteriaLabel.setVisible(enable && tuningCustom);
        jTuneCriteriaValue.setVisible(enable && tuningCustom);
        
        // The matrix label is shared by both cases: it heads the derived table for custom tuning
        // and sits beside the View button for cost or benefit tuning.
        jMatrixLbl1.setVisible(enable && (tuningCustom || tuningCost || tuningBenefit));
        jCostMatrixBtn.setVisible(enable && (tuningCost || tuningBenefit));
        jScrollPane2.setVisible(enable && tuningCustom);
        jTuneMatrixTable.setVisible(enable && tuningCustom);
        jLabel7.setVisible(enable && tuningCustom);
    }

    /**
     * Puts placeholders in place until LoadUI finishes: a loading model in the result table and a
     * single "Loading..." entry in the target combo. The selection listener is added once here and
     * stays for the life of the panel.
     */
    private void initializeControls() {
        // initially disabled
        javax.swing.table.TableModel ttm =
            getState().getCostState().getLoadingCostTableModel();
        // The loading model comes from the cost state, so getState() must already return a
        // TuneState when the constructor runs.
        jResultTable.setModel(ttm);
        jResultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jCmbBoxTarget.setModel(new DefaultComboBoxModel(new String[] { "Loading..." }));
        jResultTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jResultTableValueChanged(e);
            }
        });
        
        // Hides every tune-detail widget until loading has finished and a row has been selected.
        enableControls(false);        
    }
    
    
    /**
     * handle table on selection change
     */
    public void jResultTableValueChanged(ListSelectionEvent e) {
        //Ignore extra messages.
        if (e.getValueIsAdjusting()) {
          return;
        }
        // Adjusting events are skipped so that a drag is handled once, at its end. An empty
        // selection returns at once, leaving the stored test name and the shown details as they
        // were.
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty()) {
          return;
        } else {
          // The selected view row is turned into a model row, so the name is read from the cost
          // tune model correctly even after the user sorts; single selection means only rows[0]
          // matters, and column 0 holds the test name.
          int[] rows = jResultTable.getSelectedRowsInModel();
          String testName = (String)
              getState().getCostState().getCostTuneTableModel().getValueAt(rows[0],0);

          // The name is stored before the two calls below, because both read it back from shared
          // state rather than taking it as an argument.
          getState().getShareState().setSelectTestResult(testName);          
          loadTuneMatrix();
          enableControls(true);
        }
    }


    /**
     * asserts the complies of the state interface
     */ 
    @Override
    protected final TuneState getState() {
        // Narrows the inherited state to TuneState; a panel given any other state type fails here
        // with a ClassCastException on its first state access.
        return (TuneState)super.getState();
    }


    /**
     * Reselects the shared test result when the tab is shown again. It returns at once if loading
     * has not yet supplied the cost tune model. The loop finds the model row whose column 0 equals
     * the stored name and turns it into a view row, so a sorted table still highlights the right
     * line; if no row matches, view row 0 is selected.
     */
    public void tabSelected() {
        if (getState().getCostState().getCostTuneTableModel() == null)
            return;
        
        String testName = getState().getShareState().getSelectTestResult();
        int selectRow = 0;

        for (int i = 0; i < jResultTable.getRowCount(); i++)
            if (testName.equals(getState().getCostState().getCostTuneTableModel().getValueAt(i, 0))) {
                selectRow = jResultTable.convertRowIndexToView(i);
                break;
            }

        // If that row is already selected no selection event fires, so the matrix and widget
        // visibility are refreshed directly below instead of relying on the listener.
        jResultTable.setRowSelectionInterval(selectRow, selectRow);
        loadTuneMatrix();
        enableControls(true);
    }


  /**
   * Nothing is gathered on commit: the button handlers write their changes into the shared state
   * as soon as they are pressed.
   */
  public void processInput() {
    return;
  }


  /** This method is called from within the constructor to
   * initialize the form.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    // Builds the widget tree and its GroupLayouts. Several texts set here, such as the tune values
    // "ROC", "1" and "0.56789", are only placeholders that initRes or loadTuneMatrix replace.
    buttonGroup = new ButtonGroup();
    jSplitPane1 = new JSplitPane();
    jSplitPane2 = new JSplitPane();
    jPanel1 = new JPanel();
    jLblTarget = new JLabel();
    jCmbBoxTarget = new JComboBox();
    jScrollPaneDescription = new JScrollPane();
    jRdBtnFalsPositive = new JRadioButton();
    jRdBtnFalseNegative = new JRadioButton();
    jLblWeight = new JLabel();
    jTxtFldWeight = new NumberTextField();
    jLblTable = new JLabel();
    jScrollPaneTable = new JScrollPane();
    niceTableCosts = new BaseCostMatrixTable();
    jLabelFootNote = new JLabel();
    jLabelTitle = new JLabel();
    jBtnApply = new JButton();
    jScrollPane1 = new JScrollPane();
    jCostMatrixPanel = new JPanel();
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
    jScrollPane2 = new JScrollPane();
    jTuneMatrixTable = new BaseCostMatrixTable();
    jLabel7 = new JLabel();
    jCostMatrixBtn = new JButton();
    jLiftTablePanel = new TransparentPanel();
    jLiftToolbar = new ComponentWithTitlebar();

    // Grouping the two radio buttons lets only one be selected at a time, which is what the
    // boolean passed by Apply relies on.
    buttonGroup.add(jRdBtnFalsPositive);
    buttonGroup.add(jRdBtnFalseNegative);

    // Minimum and preferred sizes are the same, 750 by 490, matching the sizes the outer layout
    // gives the split pane.
    setMinimumSize(new Dimension(750, 490));
    setPreferredSize(new Dimension(750, 490));
    // The outer split is vertical: its top holds the inner left/right split and its bottom holds
    // the result table panel, with the divider starting at 360 px.
    jSplitPane1.setDividerLocation(360);
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane1.setName("jSplitPane1");
    jSplitPane1.setOneTouchExpandable(true);

    // The inner split puts the weight editor on the left and the tune-settings pane on the right,
    // with the divider starting at 450 px.
    jSplitPane2.setDividerLocation(450);
    jSplitPane2.setName("jSplitPane2");
    jSplitPane2.setOneTouchExpandable(true);

    jPanel1.setName("jPanel1");

    jLblTarget.setText("Target:");
    jLblTarget.setName("jLblTarget");

    jCmbBoxTarget.setName("jCmbBoxTarget");
    // Each choice in the combo is copied into the cost state, which is where Apply reads the
    // target from.
    jCmbBoxTarget.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jCmbBoxTargetActionPerformed(evt);
      }
    });

    // No border and no scrollbars, so the description shows as plain text inside the 39 px slot
    // set in the vertical layout.
    jScrollPaneDescription.setBorder(null);
    jScrollPaneDescription.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPaneDescription.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    jScrollPaneDescription.setName("jScrollPaneDescription");

    jRdBtnFalsPositive.setText("False Positive");
    jRdBtnFalsPositive.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jRdBtnFalsPositive.setMargin(new Insets(0, 0, 0, 0));
    jRdBtnFalsPositive.setName("jRdBtnFalsPositive");

    jRdBtnFalseNegative.setText("False Negative");
    jRdBtnFalseNegative.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jRdBtnFalseNegative.setMargin(new Insets(0, 0, 0, 0));
    jRdBtnFalseNegative.setName("jRdBtnFalseNegative");

    jLblWeight.setText("Weight:");
    jLblWeight.setName("jLblWeight");

    jTxtFldWeight.setToolTipText("Range > 0");
    jTxtFldWeight.setName("jTxtFldWeight");

    jLblTable.setText("Cost matrix Weights:");
    jLblTable.setName("jLblTable");

    jScrollPaneTable.setName("jScrollPaneTable");

    // Empty model with no rows or columns until LoadUI.finished installs a CostMatrixModel built
    // on the loaded cost-matrix info.
    niceTableCosts.setModel(new DefaultTableModel(
      new Object [][] {

      },
      new String [] {

      }
    ));
    niceTableCosts.setName("niceTableCosts");
    jScrollPaneTable.setViewportView(niceTableCosts);

    jLabelFootNote.setText("Cost Matrix: Rows = Actual; Columns = Predicted");
    jLabelFootNote.setName("jLabelFootNote");

    jLabelTitle.setText("Use this screen to define costs for your target values for scoring purposes.");
    jLabelTitle.setName("jLabelTitle");

    jBtnApply.setText("Apply");
    jBtnApply.setName("jBtnApply");
    jBtnApply.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jBtnApplyActionPerformed(evt);
      }
    });

    // Left pane layout: most rows share a 429 px preferred width and grow with the pane, while the
    // weight field stays fixed at 82 px.
    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jLabelTitle, GroupLayout.DEFAULT_SIZE, 429, Short.MAX_VALUE)
          .addComponent(jScrollPaneDescription, GroupLayout.DEFAULT_SIZE, 429, Short.MAX_VALUE)
          .addComponent(jScrollPaneTable, GroupLayout.DEFAULT_SIZE, 429, Short.MAX_VALUE)
          .addGroup(jPanel1Layout.createSequentialGroup()
            .addGap(10, 10, 10)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(jRdBtnFalsPositive, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
              .addComponent(jRdBtnFalseNegative, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)))
          .addGroup(jPanel1Layout.createSequentialGroup()
            .addComponent(jLblWeight)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jTxtFldWeight, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jBtnApply))
          .addComponent(jLblTable, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
          .addGroup(jPanel1Layout.createSequentialGroup()
            .addComponent(jLblTarget)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jCmbBoxTarget, 0, 389, Short.MAX_VALUE))
          .addComponent(jLabelFootNote, GroupLayout.DEFAULT_SIZE, 429, Short.MAX_VALUE))
        .addContainerGap())
    );
    // Top to bottom: title, target row, description, the two radio buttons, the weight row, the
    // table caption, the weights table and the footnote; the weights table is the only part that
    // grows in height.
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jLabelTitle)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLblTarget)
          .addComponent(jCmbBoxTarget, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jScrollPaneDescription, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jRdBtnFalsPositive)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jRdBtnFalseNegative)
        .addGap(15, 15, 15)
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLblWeight)
          .addComponent(jTxtFldWeight, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(jBtnApply))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jLblTable)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jScrollPaneTable, GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jLabelFootNote)
        .addContainerGap())
    );

    jSplitPane2.setLeftComponent(jPanel1);

    jScrollPane1.setName("jScrollPane1");

    jCostMatrixPanel.setName("jCostMatrixPanel");

    jClearButton.setText("Clear");
    jClearButton.setName("jClearButton");
    // Clear and Tune both act on the test result whose name is stored in shared state.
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

    // Placeholder values; loadTuneMatrix overwrites the method for every tuning kind it
    // recognizes, but target, criteria and threshold only for custom tuning.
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

    jScrollPane2.setName("jScrollPane2");

    // A 4 by 4 placeholder; for custom tuning loadTuneMatrix swaps in a TuneState.MatrixModel
    // built from the stored cost matrix.
    jTuneMatrixTable.setModel(new DefaultTableModel(
      new Object [][] {
        { null, null, null, null},
        { null, null, null, null},
        { null, null, null, null},
        { null, null, null, null}
      },
      new String [] {
        "Title 1", "Title 2", "Title 3", "Title 4"
      }
    ));
    jTuneMatrixTable.setName("jTuneMatrixTable");
    // Row selection is off because the derived matrix is only shown, not picked from.
    jTuneMatrixTable.setRowSelectionAllowed(false);
    jScrollPane2.setViewportView(jTuneMatrixTable);

    jLabel7.setText("Rows: Actual; Columns: Predicted");
    jLabel7.setName("jLabel7");

    jCostMatrixBtn.setText("View...");
    jCostMatrixBtn.setName("jCostMatrixBtn");
    jCostMatrixBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jCostMatrixBtnActionPerformed(evt);
      }
    });

    // The right pane's column group is not resizable, so its width follows its widest child, with
    // at least 39 px of gap after it.
    GroupLayout jCostMatrixPanelLayout = new GroupLayout(jCostMatrixPanel);
    jCostMatrixPanel.setLayout(jCostMatrixPanelLayout);
    jCostMatrixPanelLayout.setHorizontalGroup(
      jCostMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jCostMatrixPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jCostMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
          .addComponent(jScrollPane2, GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
          .addComponent(jTuneSettingsLabel, GroupLayout.Alignment.LEADING)
          .addComponent(jSeparator1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
          .addGroup(jCostMatrixPanelLayout.createSequentialGroup()
            .addComponent(jClearButton)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jTuneBtn))
          .addGroup(GroupLayout.Alignment.LEADING, jCostMatrixPanelLayout.createSequentialGroup()
            .addGap(71, 71, 71)
            .addComponent(jTuneMethodValue)
            .addGap(66, 66, 66))
          .addComponent(jTuneMethodLabel, GroupLayout.Alignment.LEADING)
          .addGroup(GroupLayout.Alignment.LEADING, jCostMatrixPanelLayout.createSequentialGroup()
            .addGroup(jCostMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(jTuneThresholdLabel)
              .addComponent(jTuneTargetLabel)
              .addComponent(jTuneCriteriaLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jCostMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(jTuneTargetValue)
              .addComponent(jTuneCriteriaValue)
              .addComponent(jTuneThresholdValue)))
          .addComponent(jLabel7, GroupLayout.Alignment.LEADING)
          .addGroup(GroupLayout.Alignment.LEADING, jCostMatrixPanelLayout.createSequentialGroup()
            .addComponent(jMatrixLbl1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jCostMatrixBtn)
            .addGap(71, 71, 71)))
        .addContainerGap(39, Short.MAX_VALUE))
    );
    // The settings label sits 43 px down inside a parallel group with the buttons, so it appears
    // below the Tune and Clear row; the derived matrix scroll pane is fixed at 54 px high.
    jCostMatrixPanelLayout.setVerticalGroup(
      jCostMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jCostMatrixPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jCostMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(jCostMatrixPanelLayout.createSequentialGroup()
            .addGap(43, 43, 43)
            .addComponent(jTuneSettingsLabel))
          .addGroup(jCostMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jTuneBtn)
            .addComponent(jClearButton)))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jCostMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jTuneMethodLabel)
          .addComponent(jTuneMethodValue))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jCostMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jTuneTargetLabel)
          .addComponent(jTuneTargetValue))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jCostMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jTuneCriteriaLabel)
          .addComponent(jTuneCriteriaValue))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jCostMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jTuneThresholdLabel)
          .addComponent(jTuneThresholdValue))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jCostMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jMatrixLbl1)
          .addComponent(jCostMatrixBtn))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jLabel7)
        .addContainerGap(82, Short.MAX_VALUE))
    );

    // The tune-settings pane is wrapped in a scroll pane so that it stays reachable when the right
    // side of the split is made narrow.
    jScrollPane1.setViewportView(jCostMatrixPanel);

    jSplitPane2.setRightComponent(jScrollPane1);

    jSplitPane1.setTopComponent(jSplitPane2);

    jLiftTablePanel.setName("jLiftTablePanel");

    jLiftToolbar.setName("jLiftToolbar");
    // This bottom panel holds only jLiftToolbar, which in turn gets the result table's scroll pane
    // in initUI.
    GroupLayout jLiftTablePanelLayout = new GroupLayout(jLiftTablePanel);
    jLiftTablePanel.setLayout(jLiftTablePanelLayout);
    jLiftTablePanelLayout.setHorizontalGroup(
      jLiftTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jLiftToolbar, GroupLayout.DEFAULT_SIZE, 748, Short.MAX_VALUE)
    );
    jLiftTablePanelLayout.setVerticalGroup(
      jLiftTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jLiftToolbar, GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
    );

    jSplitPane1.setRightComponent(jLiftTablePanel);

    // The panel itself holds just the outer split, stretched to fill it in both directions.
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 750, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE)
    );

  }// </editor-fold>//GEN-END:initComponents

    /**
     * Copies the cost-matrix info edited on the left into the tune cost matrix of the selected
     * test, reads it back as a CostMatrixType and marks that test as cost tuned. The state is
     * changed before the redraw and before loadTuneMatrix, since both read the tuning kind back
     * from it.
     */
    private void jTuneBtnActionPerformed(ActionEvent evt) {
      String testName = getState().getShareState().getSelectTestResult();
      getState().getCostState().setTuneCostMatrix(testName,
          getState().getCostState().getCostMatrixInfo());
      CostMatrixType cmt = getState().getCostState().getTuneCostMatrix(testName);
      getState().setTuningCost(testName, cmt);
    
      // refresh table
      int selectedRow = jResultTable.getSelectedRow();
      // The selected view row is saved first and restored afterwards, because a change event
      // covering the whole table can drop the selection; restoring it also reaches the selection
      // listener.
      jResultTable.tableChanged(new TableModelEvent(jResultTable.getModel()));
      if (selectedRow >= 0)
        jResultTable.setRowSelectionInterval(selectedRow, selectedRow);
      loadTuneMatrix();
      enableControls(true);
    }


    /**
     * Sets the selected test back to no tuning; afterwards loadTuneMatrix shows TUNE_OPTION_NONE
     * and enableControls hides every tune-detail widget. The table redraw keeps the selection in
     * the same way as in jTuneBtnActionPerformed.
     */
    private void jClearButtonActionPerformed(ActionEvent evt) {
      String testName = getState().getShareState().getSelectTestResult();
      getState().setTuningNone(testName);
    
      // refresh table
      int selectedRow = jResultTable.getSelectedRow();
      jResultTable.tableChanged(new TableModelEvent(jResultTable.getModel()));
      if (selectedRow >= 0)
        jResultTable.setRowSelectionInterval(selectedRow, selectedRow);
      loadTuneMatrix();
      enableControls(true);
    }


    private void installLiftResultsActions(ControlBar controlBar) {
    }

  private void jCmbBoxTargetActionPerformed(ActionEvent evt) {
    // The item is cast to String; with no selection the stored target value becomes null.
    String target = (String)jCmbBoxTarget.getSelectedItem();
    getState().getCostState().setSelectedTargetValue(target);
  }


  /**
   * Writes one weight into the cost-matrix info for the target value last chosen in the combo. The
   * radio buttons pick whether it is a false-positive (true) or false-negative (false) weight.
   * Example: target "1", False Positive selected and 2.5 typed gives setCostMatrixInfo("1", true,
   * 2.5), after which the weights table is told to re-read all its data.
   */
  private void jBtnApplyActionPerformed(ActionEvent evt) {
    String targetValue = getState().getCostState().getSelectedTargetValue();
    boolean falsePos = jRdBtnFalsPositive.isSelected();
    getState().getCostState().setCostMatrixInfo(targetValue, falsePos,
            Double.parseDouble(getNumber(jTxtFldWeight).toString()));
    ((DefaultTableModel)niceTableCosts.getModel()).fireTableDataChanged();
  }


  /**
   * Opens a detail dialog on the tune cost-matrix info stored under the selected test name; this
   * button is shown only for cost or benefit tuning, and the dialog's result changes nothing here.
   */
  private void jCostMatrixBtnActionPerformed(ActionEvent evt) {
    String costMatrixId = getState().getShareState().getSelectTestResult();
    CostMatrixInfo costMatrixInfo = getState().getCostState().getTuneCostMatrixInfo(costMatrixId);
    CostMatrixDetailDialog cmtp = new CostMatrixDetailDialog(costMatrixInfo);
    boolean status = cmtp.invoke();
    if (true == status) {
      // Do noting.
    }
  }
    
    /**
     * Fills the tune-settings pane for the selected test. The tuning kinds are checked in the
     * order none, benefit, cost, custom, and the first match wins. Only the custom branch sets
     * target, criteria, threshold and the derived matrix; in the other branches those widgets keep
     * their earlier text but enableControls hides them.
     */
    private void loadTuneMatrix() {
        // tune result
        String testName = getState().getShareState().getSelectTestResult();
        if (getState().isTuningNone(testName)) {
            jTuneMethodValue.setText(TuneState.TUNE_OPTION_NONE);
        } else if (getState().isTuningBenefit(testName)) {
            jTuneMethodValue.setText(TuneState.TUNE_METHOD_BENEFIT);
        } else if (getState().isTuningCost(testName)) {
            jTuneMethodValue.setText(TuneState.TUNE_METHOD_COST);
        } else if (getState().isTuningCustom(testName)) {
            Object type = null;
            TuningType.Custom.Settings settings = null;
            String targetValue = null;
            String selTargetValue = null;
            CostMatrixType costMatrix = null;
            TuneState.TuningCustomData customData =
                getState().getTuningCustomData(testName);
            targetValue = customData.getTargetValue();
            Vector modelTargetValues = getState().getModelTargetValues();
            jTuneTargetValue.setText(targetValue);
            type = customData.getTuneType();
            costMatrix = customData.getCostMatrix();
            // The custom tune type decides the method text and how criteria and threshold are
            // written; all numbers go through the panel's percentage format.
            if (type instanceof TuningType.Custom.Settings.ROC) {
                TuningType.Custom.Settings.ROC roc =
                    (TuningType.Custom.Settings.ROC)type;
                jTuneMethodValue.setText(TuneState.TUNE_METHOD_ROC);
                ROCAccuracyType roct = roc.getAccuracy();
                // Only custom accuracy has a threshold of its own, so only then is its type and
                // value added to the criteria text, as in "accuracy, type: value".
                if (roct == ROCAccuracyType.CUSTOM_ACCURACY) {
                    TuningType.Custom.Settings.ROC.CustomThreshold ct =
                        roc.getCustomThreshold();
                    String roctType = ct.getType().value();
                    jTuneCriteriaValue.setText(roct.value() + ", " + roctType + ": " +
                                               _percentageFormat.format(ct.getValue()));
                } else
                    jTuneCriteriaValue.setText(roct.value());
                jTuneThresholdValue.setText(_percentageFormat.format(roc.getThreshold()));
            } else if (type instanceof TuningType.Custom.Settings.Lift) {
                TuningType.Custom.Settings.Lift lift =
                    (TuningType.Custom.Settings.Lift)type;
                jTuneMethodValue.setText(TuneState.TUNE_METHOD_LIFT);
                String liftType = lift.getType().value();
                jTuneCriteriaValue.setText("Quantile: " + lift.getQuantile() + " (" + liftType + ")");
                jTuneThresholdValue.setText(_percentageFormat.format(lift.getThreshold()));
            } else if (type instanceof TuningType.Custom.Settings.Profit) {
                TuningType.Custom.Settings.Profit profit =
                    (TuningType.Custom.Settings.Profit)type;
                jTuneMethodValue.setText(TuneState.TUNE_METHOD_PROFIT);
                // Population and ROI get a literal "%" after the formatted number, while the
                // profit threshold is shown without one.
                jTuneCriteriaValue.setText("Population: " +
                                            _percentageFormat.format(profit.getPopulation()) + "%, " +
                                            "ROI: " + _percentageFormat.format(profit.getROI()) + "%");
                jTuneThresholdValue.setText(_percentageFormat.format(profit.getProfit()));
            }

            // Picks the column value for the derived matrix. With two target values it is the one
            // that differs from the tuned target; otherwise a single "other targets" label stands
            // for all the rest. Example: values ["0", "1"] and target "1": "1" differs from the
            // first element, so "0" is chosen. With three values the label is used.
            if (modelTargetValues.size() == 2) {
                if (targetValue.compareTo((String)modelTargetValues.
                                               firstElement().toString()) ==
                    0)
                    selTargetValue =
                            (String)modelTargetValues.lastElement().toString();
                else
                    selTargetValue =
                            (String)modelTargetValues.firstElement().toString();
            } else
                selTargetValue = TestViewerLrb.get("OTHER_TARGETS");

            ((BaseCostMatrixTable)jTuneMatrixTable).setModel(new TuneState.MatrixModel(new TuneState.TuneMatrixDataProvider(targetValue, selTargetValue,
                                                                                                 costMatrix,
                                                                                                 _percentageFormat)));
        }
    }


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private ButtonGroup buttonGroup;
  private JButton jBtnApply;
  private JButton jClearButton;
  private JComboBox jCmbBoxTarget;
  private JButton jCostMatrixBtn;
  private JPanel jCostMatrixPanel;
  private JLabel jLabel7;
  private JLabel jLabelFootNote;
  private JLabel jLabelTitle;
  private JLabel jLblTable;
  private JLabel jLblTarget;
  private JLabel jLblWeight;
  private TransparentPanel jLiftTablePanel;
  private ComponentWithTitlebar<JComponent> jLiftToolbar;
  private JLabel jMatrixLbl1;
  private JPanel jPanel1;
  private JRadioButton jRdBtnFalsPositive;
  private JRadioButton jRdBtnFalseNegative;
  private JScrollPane jScrollPane1;
  private JScrollPane jScrollPane2;
  private JScrollPane jScrollPaneDescription;
  private JScrollPane jScrollPaneTable;
  private JSeparator jSeparator1;
  private JSplitPane jSplitPane1;
  private JSplitPane jSplitPane2;
  private JButton jTuneBtn;
  private JLabel jTuneCriteriaLabel;
  private JLabel jTuneCriteriaValue;
  /**
   * Declared as GenericTable but created as a BaseCostMatrixTable, which is why loadTuneMatrix
   * casts it before setting a model.
   */
  private GenericTable jTuneMatrixTable;
  private JLabel jTuneMethodLabel;
  private JLabel jTuneMethodValue;
  private JLabel jTuneSettingsLabel;
  private JLabel jTuneTargetLabel;
  private JLabel jTuneTargetValue;
  private JLabel jTuneThresholdLabel;
  private JLabel jTuneThresholdValue;
  private JTextField jTxtFldWeight;
  /**
   * Also created as a BaseCostMatrixTable; LoadUI.finished casts it the same way.
   */
  private GenericTable niceTableCosts;
  /**
   * Created in initUI rather than initComponents, as a fixed-column table with its own formatting
   * and tool tips.
   */
  private CustomGenericTable jResultTable;
  private JScrollPane tscroller;
  // End of variables declaration//GEN-END:variables
  private JMultiLineLabel _jDescription = new JMultiLineLabel();


    /**
     * Loads the cost state through construct and applies the outcome to the widgets in finished.
     * Any exception thrown by the load is stored instead of being thrown, so finished can report
     * it in a dialog.
     */
    private class LoadUI extends SwingWorker {
        /**
         * Holds the exception from the load, or null if it finished normally.
         */
        Exception _ex = null;

        /**
         * Set true only when load returns without an exception.
         */
        boolean _success = false;

        public LoadUI() {
            super();
        }

        public Object construct() {
            try {
                getState().getCostState().load();
                _success = true;
            } catch (Exception ex) {
                _ex = ex;
                _success = false;
            }

            return getState().getCostState();
        }

        /**
         * On success this installs the weights model, sets up the result table with one fixed
         * column, sorting, widths and renderers, selects the remembered test result and fills the
         * target combo. On failure it shows either the stored exception or a generic error.
         * enableControls(true) runs in both cases, and any error while applying is caught and
         * shown in an exception dialog.
         */
        public void finished() {
            try {
                if (_success && _ex == null) {
                    // The remembered name is read before the new model and selection are set,
                    // because selecting a row through the listener overwrites it.
                    String tRow = getState().getShareState().getSelectTestResult();

                    // pupulate user weights table
                    ((BaseCostMatrixTable)niceTableCosts).setModel(new CostMatrixModel(new CostMatrixDataProvider(getState().getCostState().getCostMatrixInfo())));
                    ((BaseCostMatrixTable)niceTableCosts).setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

                    // One fixed column keeps the test name column beside the rows while the rest
                    // scroll; the column indexes below subtract this count, so model column 1 is
                    // looked up at 0 and column 3 at 2.
                    int fixedColumnCount = 1;
                    jResultTable.setFixedColumnCount(fixedColumnCount);
                    
                    // pupulate top table with test results
                    jResultTable.setModel(getState().getCostState().getCostTuneTableModel());
                    // Column 0 of the model, the test name column, is the one sized to 175 px.
                    final String columnName = getState().getCostState().getCostTuneTableModel().getColumnName(0);
                    jResultTable.setFixedColumnPreferredWidth(columnName, 175);

                    // Must come after setModel, and tscroller must already be this table's scroll
                    // pane, since the row header is built inside it.
                    jResultTable.findOrCreateTableRowHeader(tscroller);

                    // Enable sorting functionality when header entry is clicked.
                    jResultTable.setSorted(true);

                    // no auto resize
                    jResultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    // Renderers are keyed by column name, so they can only be added once the real
                    // model, with its real column names, is in place.
                    jResultTable.addDynamicCellRenderers();
                    TableColumnModel tcm = jResultTable.getColumnModel();

                    // Preferred widths 90, 150 and 200 px go to model columns 1, 2 and 3, taken
                    // with the fixed-column offset described above.
                    tcm.getColumn(1-fixedColumnCount).setPreferredWidth(90);
                    tcm.getColumn(2-fixedColumnCount).setPreferredWidth(150);
                    tcm.getColumn(3-fixedColumnCount).setPreferredWidth(200);

                    // selectinonModel
                    jResultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    jResultTable.setColumnSelectorAvailable(true);
                    jResultTable.setShowToolTips(true);                    
                    jResultTable.setSortRetainsSelection(true);
                    jResultTable.setRowSelectionAllowed(true);

                    // set cell renderers
                    jResultTable.setCellRenderers();

                    // set cell renderers
                    jResultTable.setRowHeaderCellRenderers();

                    // set selection
                    int selectRow = 0;
                    // With no stored name, or none that matches column 0, row 0 is selected; an
                    // empty table makes the selection call throw, which the outer catch reports.
                    if (tRow != null) {
                     for (int i = 0; i < jResultTable.getRowCount(); i++)
                         if (tRow.equals(getState().getCostState().getCostTuneTableModel().getValueAt(i, 0))) {
                             selectRow = i;
                             break;
                         }
                    }
                    jResultTable.setRowSelectionInterval(selectRow, selectRow);

                    // The combo gets its values only after a successful load, replacing the
                    // "Loading..." placeholder.
                    jCmbBoxTarget.setModel(new DefaultComboBoxModel(getState().getCostState().getTargetValues()));
                } else {
                    // A stored exception is shown with its details; otherwise only the generic
                    // failure message appears.
                    if (_ex != null)
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                            _ex,
                                                            oracle.dmt.dataminer.tviewer.TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                                                            oracle.dmt.dataminer.tviewer.TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),
                                                            null);
                    else
                        MessageDialog.error(Ide.getMainWindow(),
                                            null,
                                            oracle.dmt.dataminer.tviewer.TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                                            oracle.dmt.dataminer.tviewer.TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"));
                }
                // enable tables

                enableControls(true);
            } catch (Exception ex) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                    ex,
                                                    oracle.dmt.dataminer.tviewer.TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                                                    oracle.dmt.dataminer.tviewer.TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),
                                                    null);
            }

        }
    }


    /**
     * A fixed-column table that writes every cell and tool tip as text by the type of its value,
     * using precision levels from the model-viewer settings. Each instance builds its own formats,
     * so they are not shared with the outer panel's format.
     */
    class CustomGenericTable extends GenericTableFixedColumns {
        
        /**
         * Short date and short time in the default locale, used for Date cells.
         */
        private DateFormat _df =
            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
        
        private Preferences _p = Preferences.getPreferences();
        private ModelViewerPreferenceSettings _prefenceSettings =
            ModelViewerPreferenceSettings.getInstance(_p);
        private NumberFormat _percentageFormat =
            NumericFormat.getInstance(true,
                                      _prefenceSettings.getPercentagePrecisionLevel(), 0, 0);
        /**
         * Used for Integer and BigDecimal cells; Double cells use the percentage format instead.
         */
        private NumberFormat _numericalFormat =
            NumericFormat.getInstance(true, _prefenceSettings.getNumericalPrecisionLevel(), 0, 0);

        /**
         * Sets the maximum fraction digits to the preference levels and requires at least one
         * integer digit, so a fraction such as 0.5 shows as "0.5" and not ".5".
         */
        CustomGenericTable() {
            _percentageFormat.setMaximumFractionDigits(_prefenceSettings.getPercentagePrecisionLevel());
            _percentageFormat.setMinimumIntegerDigits(1);
            _numericalFormat.setMaximumFractionDigits(_prefenceSettings.getNumericalPrecisionLevel());
            _numericalFormat.setMinimumIntegerDigits(1);
        }
        
        /**
         * Renderers are registered by the names of model columns 0 and 3: a colour-icon renderer
         * for the test name column and a date renderer for column 3; the model must be set first.
         */
        public void addDynamicCellRenderers() {
            addCellRenderer(getState().getCostState().getCostTuneTableModel().getColumnName(0),
                            new CustomCellRenderer());
            addCellRenderer(getState().getCostState().getCostTuneTableModel().getColumnName(3),
                            new DateCellRenderer2());
        }
        
    
        /**
         * Picks the format by runtime type: Double with the percentage format, Integer widened to
         * long and BigDecimal turned into a double with the numerical format, Date with the date
         * format, and anything else by toString. A null value gives null, not an empty string.
         */
        private String formatCellValue(Object value) {
            String text = null;
        
            if (value != null) {
                if (value instanceof Double)
                    text = _percentageFormat.format((double)((Double)value));
                else if (value instanceof Integer)
                    text = _numericalFormat.format((long)((Integer)value));
                else if (value instanceof BigDecimal)
                    text = _numericalFormat.format(((BigDecimal)value).doubleValue());
                else if (value instanceof Date)
                    text = _df.format(value);
                else
                    text = value.toString();
            }
        
            return text;
        }
        
        /**
         * Every cell's text goes through formatCellValue, so a null cell value yields null text
         * here.
         */
        public String convertValueToText(Object value, boolean selected,
            boolean expanded, int row, int column) {
            
            String text = "";
            
            text = formatCellValue(value);
            return text;
        }
        
        /**
         * Shows the same formatted text as the cell under the pointer, so values cut off in narrow
         * columns can still be read.
         */
        public String getToolTipText(MouseEvent e) {
            String tip = "";
            Object value = null;
        
            int row = this.rowAtPoint(e.getPoint());
            int col = this.columnAtPoint(e.getPoint());
        
            // A point outside every row or column returns null, which shows no tool tip.
            if (row == -1 || col == -1)
                return null;
        
            // row and col are view indexes, which is what JTable.getValueAt expects, so sorting
            // does not mix up the tip.
            value = getValueAt(row, col);
            tip = formatCellValue(value);
        
            return tip;
        }
    }


    /**
     * Draws a test name cell with the default look plus a colour icon for that test result, taken
     * from the parent test viewer state.
     */
    private class CustomCellRenderer extends DefaultTableCellRenderer {
        CustomCellRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column) {
            Component comp =
                super.getTableCellRendererComponent(table, value, isSelected,
                                                    hasFocus, row, column);

            // The assert is checked only when assertions are enabled; a value that is not a String
            // then fails at the cast below instead.
            assert (value instanceof String);
            String testResultName = (String)value;
            Color currentColor = getState().getCostState().getParentTestViewerState().getTestResultGraphColor(testResultName);
            // The default renderer returns itself as the component, so setting the icon on this
            // also changes comp; a new icon is made on every call, because the same renderer draws
            // every row.
            this.setIcon(new ColorIcon(currentColor));
            return comp;
        }
    }

}
