/*
 * Builds and drives the profit tab of a test viewer dialog. The tab holds a profit graph with a
 * quantile slider, a target value selector, a performance matrix, a summary of tune settings and a
 * table of test results. Data loads in a LoadUI worker in one of three modes. While a load runs,
 * the _loading flag makes the combo and slider listeners return early; LoadUI.finished always
 * clears it. Picking a row stores the test result name in the shared TuneState, and the matrices
 * and visible controls are rebuilt from it. Tune derives a custom cost matrix from the cumulative
 * profit data at the selected quantile and stores it in that state; Clear resets the tuning to
 * none.
 */
package oracle.dmt.dataminer.workflow.dialog.test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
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
import oracle.dmt.dataminer.controls.GraphPanel;
import oracle.dmt.dataminer.controls.NumberCellRenderer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.tviewer.profit.ProfitDetailDialog;
import oracle.dmt.dataminer.tviewer.profit.ProfitInputDialog;
import oracle.dmt.dataminer.tviewer.profit.ProfitTabState;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogPanel;
import oracle.dmt.dataminer.workflow.xmlschema.CostMatrixType;
import oracle.dmt.dataminer.workflow.xmlschema.ROCAccuracyType;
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
 * Profit tab panel
 */
public class ProfitTabPanel extends AbstractPropertiesDialogPanel {

  /** The graph panel for profit.*/
  private GraphPanel _graphPanel;

  /** The loading flag */
  private boolean _loading = true;
  /** Loading mode: update whole content */
  private final static String UPDATE_ALL = "UPDATE_ALL";
  /** Loading mode: update graph */
  private final static String UPDATE_GRAPH = "UPDATE_GRAPH";
  /** Loading mode: update Threshold */
  private final static String UPDATE_THRESHOLD = "UPDATE_THRESHOLD";
  /** Reference to preferences */
  private static Preferences _p = Preferences.getPreferences();
  /** Model Viewer preference settings */
  private ModelViewerPreferenceSettings _modelViewerPrefenceSettings = ModelViewerPreferenceSettings.getInstance(_p);
  /**
   * Percentage format built from the model viewer preference's percentage precision.
   * loadConfusionMatrix and loadTuneMatrix use it for matrix cells and tune setting values.
   */
  private NumberFormat _percentageFormat = NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel(), 0, 0);
  private JButton jClearButton;
  private JButton jCostMatrixBtn;
  private JPanel jCostMatrixPanel;
  private JPanel jGraphControl;
  private JPanel jGraphPanel;
  private JPanel jGraphSelection;
  private JLabel jLabel1;
  private JLabel jLabel7;
  private JLabel jMatrixLbl;
  private JLabel jMatrixLbl1;
  private GenericTable jMatrixTable;
  private JPanel jPanel1;
  private TransparentPanel jProfitTablePanel;
  /**
   * Holds the scroll pane that wraps jResultTable, plus the control bar with the detail button;
   * initUI sets both.
   */
  private ComponentWithTitlebar<JComponent> jProfitToolbar;
  private JSlider jQuantileSlider;
  private JScrollPane jScrollPane;
  private JScrollPane jScrollPane1;
  private JScrollPane jScrollPane2;
  private JSeparator jSeparator1;
  private JButton jSettingsBtn;
  private JSplitPane jSplitPane1;
  private JSplitPane jSplitPane2;
  private JComboBox jTargetComb;
  private JLabel jTargetLbl;
  private JButton jTuneBtn;
  private JLabel jTuneCriteriaLabel;
  private JLabel jTuneCriteriaValue;
  private GenericTable jTuneMatrixTable;
  private JLabel jTuneMethodLabel;
  private JLabel jTuneMethodValue;
  private JLabel jTuneSettingsLabel;
  private JLabel jTuneTargetLabel;
  private JLabel jTuneTargetValue;
  private JLabel jTuneThresholdLabel;
  private JLabel jTuneThresholdValue;
  /** Profit detail button */
  private JButton jDetailBtn;
  /**
   * Created in initUI, not initComponents. Its model switches between the loading placeholder and
   * the loaded profit table model, and LoadUI.finished configures its columns, renderers and
   * selection.
   */
  private CustomGenericTable jResultTable;
  /** Profit detail button enabled icon */
  private static Icon _detailBtnIconEna;
  /** Profit detail button disabled icon */
  private static Icon _detailBtnIconDis;
  /**
   * Scroll pane that wraps jResultTable. finished passes it to findOrCreateTableRowHeader so the
   * frozen first column is shown beside the scrolling columns.
   */
  private JScrollPane tscroller;

  /**
   * The order of these calls matters. initComponents creates every field the other steps use.
   * initGraph adds to jGraphPanel, and initRes labels the created controls. initUI creates the
   * result table and detail button and then starts the first load, so moving it earlier would
   * touch null components.
   */
  public ProfitTabPanel(TraversableContext traverseContext) {
    super(traverseContext);
    initComponents();
    initGraph();
    initRes();
    initUI();
      
  }
  /**
   * Initializes placeholder graph panel
   */
  private void initGraph()
  {
    // The graph model starts with all-null data. This panel is added to jGraphPanel only after a
    // successful load, once LoadUI.construct has given it the real profit graph model.
    _graphPanel = new GraphPanel(new DefaultGraphDataModel(null, null, null, null, (Object[][])null));
    // This text stays in place until LoadUI.finished swaps in _graphPanel. updateUI makes the new
    // child show at once.
    jGraphPanel.add(new JTextArea("Loading..."),BorderLayout.CENTER);
    jGraphPanel.updateUI();
  }
  /** initialize resource strings */
  public void initRes() {
    // Each resLabel call pairs a label with the component it describes and gets its text from the
    // resource bundle. The accessible name and description are then set from the plain and _ADA
    // keys.
    ResourceUtils.resLabel(jTargetLbl, jTargetComb, TestViewerLrb.get("TARGET_VALUE"));
    jTargetLbl.getAccessibleContext().setAccessibleName(TestViewerLrb.get("TARGET_VALUE"));
    jTargetLbl.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("TARGET_VALUE_ADA"));

    ResourceUtils.resButton(jSettingsBtn, TestViewerLrb.get("PROFIT_SETTINGS_BTN"));
    jSettingsBtn.getAccessibleContext().setAccessibleName(TestViewerLrb.get("PROFIT_SETTINGS_BTN"));
    jSettingsBtn.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("PROFIT_SETTINGS_BTN_ADA"));
   
    ResourceUtils.resLabel(jMatrixLbl, jMatrixTable,DialogsLrb.get("TUNE_COMMON_PERFORMANCE_MATRIX"));
    jMatrixLbl.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_PERFORMANCE_MATRIX")));
    jMatrixLbl.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_PERFORMANCE_MATRIX_ADA"));

    // jLabel1 is a plain hint with no associated component, so the mnemonic marker is stripped
    // from its text.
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

    ResourceUtils.resLabel(jTuneMethodLabel, jTuneMethodValue,DialogsLrb.get("TUNE_COMMON_METHOD"));
    jTuneMethodLabel.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_METHOD")));
    jTuneMethodLabel.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_METHOD_ADA"));

    ResourceUtils.resLabel(jTuneTargetLabel, jTuneTargetValue,DialogsLrb.get("TUNE_COMMON_TARGET"));
    jTuneTargetLabel.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_TARGET")));
    jTuneTargetLabel.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_TARGET_ADA"));

    ResourceUtils.resLabel(jTuneCriteriaLabel, jTuneCriteriaValue,DialogsLrb.get("TUNE_COMMON_CRITERIA"));
    jTuneCriteriaLabel.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_CRITERIA")));
    jTuneCriteriaLabel.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_CRITERIA_ADA"));

    ResourceUtils.resLabel(jTuneThresholdLabel, jTuneThresholdValue,DialogsLrb.get("TUNE_COMMON_PROFIT"));
    jTuneThresholdLabel.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_PROFIT")));
    jTuneThresholdLabel.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_PROFIT_ADA"));
    ResourceUtils.resLabel(jMatrixLbl1, jTuneMatrixTable,DialogsLrb.get("TUNE_COMMON_DERIVED_COST_MATRIX"));
    // Unlike the other paired labels, this one also sets its displayed mnemonic explicitly from
    // the resource string.
    jMatrixLbl1.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(DialogsLrb.get("TUNE_COMMON_DERIVED_COST_MATRIX")));
    jMatrixLbl1.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_DERIVED_COST_MATRIX")));
    jMatrixLbl1.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_DERIVED_COST_MATRIX_ADA"));

  }

  /**
   *  Initializes UI: creates the profit result table, installs the table
   *  actions, initializes the controls and starts loading the data.
   */
  public void initUI() {
    // The flag is set before any model is installed. Events fired while the combo and slider are
    // being filled are then ignored until LoadUI.finished clears it.
    _loading = true;

    // create the listing table
    jResultTable = new CustomGenericTable();
    // Wrapping the table in its own scroll pane gives finished a viewport for the frozen row
    // header.
    tscroller = new JScrollPane(jResultTable);
    jProfitToolbar.setComponent(tscroller);

    ControlBar controlbar = new ControlBar();
    
    // The detail button must exist before initializeControls. That method calls enableControls,
    // which reads jDetailBtn.
    installProfitResultsActions(controlbar);

    jProfitToolbar.setControlBar(controlbar);

    initializeControls();

    // UPDATE_ALL loads the whole profit state and builds the graph. In finished it is the only
    // mode that also rebuilds the target combo and the quantile slider.
    new oracle.dmt.dataminer.workflow.dialog.test.ProfitTabPanel.LoadUI(UPDATE_ALL).start();

  }

  /**
   *  This method is called to enable/disable several controls depending on
   *  whether we are in loading mode.
   *
   *  @param enabled The (true|false)
   */
  private void enableControls(boolean enabled) {
    // The target combo and Profit Settings button follow the flag directly. The detail button also
    // needs a selected row.
    jTargetComb.setEnabled(enabled);
    jSettingsBtn.setEnabled(enabled);
    jDetailBtn.setEnabled(enabled&&(jResultTable.getSelectedRowCount() > 0));

    boolean isCustom = false;
    boolean isCost=false;
    boolean isBenefit = false;
    // Without a selected row all three tuning flags stay false, so every tune detail control below
    // is hidden. Otherwise the flags come from the tuning stored for the shared selected test
    // result.
    if( jResultTable.getSelectedRowCount() > 0 ) {
      String modelName = getState().getShareState().getSelectTestResult();
      isCustom = getState().isTuningCustom(modelName);
      isBenefit = getState().isTuningBenefit(modelName);
      isCost = getState().isTuningCost(modelName);

    }
    // Custom tuning shows the target, criteria and threshold values and the derived matrix table.
    // Cost or benefit tuning shows only the derived matrix label and the View button that opens
    // the stored matrix.
    jTuneTargetLabel.setVisible(enabled && isCustom);
    jTuneTargetValue.setVisible(enabled && isCustom);
    jTuneThresholdLabel.setVisible(enabled && isCustom);
    jTuneThresholdValue.setVisible(enabled && isCustom);
    jTuneCriteriaLabel.setVisible(enabled && isCustom);
    jTuneCriteriaValue.setVisible(enabled && isCustom);
    jMatrixLbl1.setVisible(enabled && (isCustom||isCost||isBenefit));
    jCostMatrixBtn.setVisible(enabled && (isCost || isBenefit));
    jScrollPane2.setVisible(enabled && isCustom);
    jTuneMatrixTable.setVisible(enabled && isCustom);
    jLabel7.setVisible(enabled && isCustom);
  }
   
  /*
   * Initializes the profit result table and target combo box with loading placeholders
   */
  private void initializeControls() {
    // Placeholder rows are shown until LoadUI.finished installs the real profit table model.
    // Single selection is required because every handler reads only the first selected row.
    jResultTable.setModel(getState().getProfitState().getLoadingProfitTableModel());
    jResultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Fill the target values comboBox
    jTargetComb.setModel(new DefaultComboBoxModel(new String[] { "Loading..." }));
    
    // The listener is added once here and stays on the table's selection model across later
    // setModel calls.
    jResultTable.getSelectionModel().addListSelectionListener(
      new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          jResultTableValueChanged(e);
        }
      }
    );
    
    // Controls start disabled; LoadUI.finished enables them after the first load.
    enableControls(false);
  }

  /**
   * Stores the chosen test result and refreshes the matrices and control visibility. Programmatic
   * selections, such as those made by finished, tabSelected, Clear and Tune, also land here.
   */
  public void jResultTableValueChanged(ListSelectionEvent e) {
    // Intermediate events fired during a drag are skipped; only the final selection is handled.
    if (e.getValueIsAdjusting()) return;

  	ListSelectionModel lsm = (ListSelectionModel)e.getSource();
  	
  	if (!lsm.isSelectionEmpty()) {
  	  // Rows are read in model indices so the lookup into the profit table model still matches
  	  // when the table is sorted.
  	  int[] rows = jResultTable.getSelectedRowsInModel();
  	  
  		// Column 0 of the profit table model holds the test result name. It becomes the shared
  		// selection that the tune methods and other readers of the state use.
  		String modelName = 
  		  (String)(getState().getProfitState().getProfitTableModel().getValueAt(rows[0], 0));
  		getState().getShareState().setSelectTestResult(modelName);
  		
      // The selected test result must be stored first, because both loaders read it from the
      // shared state.
      loadConfusionMatrix();
      loadTuneMatrix();
      enableControls(true);
  	}
  }

  /** Returns the <code>TuneState</code> of this panel.
   *
   *  @return The <code>TuneState</code>
   */
  @Override
  final protected TuneState getState() {
    // The state given to this panel must be a TuneState, or this cast throws ClassCastException on
    // first use.
    return (TuneState) super.getState();
  }

  
  /**
   * Call this method when a tab is selected.
   * 
   */
  @Override
  public void tabSelected()
  {
    // Nothing to select until a load has produced the profit table model.
    if (getState().getProfitState().getProfitTableModel() == null) return;
    
    // default to 1st row selection
    String selTest = getState().getShareState().getSelectTestResult();
    // Falls back to the first view row when the stored test result is not in the table.
    int rowid = 0;
    for(int i = 0; i<jResultTable.getRowCount();i++) {
      if(selTest.equals(getState().getProfitState().getProfitTableModel().getValueAt(i, 0))) {
        // The loop compares model rows, but setRowSelectionInterval takes a view index, so the
        // match is converted.
        rowid=jResultTable.convertRowIndexToView(i);
        break;
      }
    }
      // Selecting the row also fires jResultTableValueChanged, which reloads the confusion matrix.
      // The calls below refresh the tune summary and visibility directly.
      jResultTable.setRowSelectionInterval(rowid,rowid);
  		loadTuneMatrix();
  		enableControls(true);
  }
  
  /****************************************************************************/
  /****************************************************************************/
  /**                                                                        **/
  /**                                                                        **/
  /**    OVERWRITE FUNCTIONS OF PROPERTIESDIALOGPANEL                        **/
  /**                                                                        **/
  /**                                                                        **/
  /****************************************************************************/
  /****************************************************************************/

  /** Overwrites the function processInput
   *
   *  @return void
   */
  @Override
  public void processInput() {
    // nothing to do here
  }

  /** This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {
	  // Builds the static layout. jSplitPane1 splits vertically: its top holds jSplitPane2, with
	  // the graph column on the left and the scrollable matrix and tune panel on the right; its
	  // bottom holds the profit results panel. Texts, list items and table models set here are
	  // placeholders that initRes, initializeControls and the loaders replace.
	  jSplitPane1 = new JSplitPane();
	  jSplitPane2 = new JSplitPane();
	  jPanel1 = new JPanel();
	  jGraphSelection = new JPanel();
	  jTargetLbl = new JLabel();
	  jTargetComb = new JComboBox<>();
	  jSettingsBtn = new JButton();
	  jGraphPanel = new JPanel();
	  jGraphControl = new JPanel();
	  jQuantileSlider = new JSlider();
	  jScrollPane1 = new JScrollPane();
	  jCostMatrixPanel = new JPanel();
	  jMatrixLbl = new JLabel();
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
	  jProfitTablePanel = new TransparentPanel();
	  jProfitToolbar = new ComponentWithTitlebar();

	  //======== this ========
	  setMinimumSize(new Dimension(750, 490));
	  // The panel's minimum and preferred size are both 750 by 490 pixels, matching the defaults
	  // given to the top-level layout below.
	  setPreferredSize(new Dimension(750, 490));

	  //======== jSplitPane1 ========
	  {
		  // The divider sits 360 pixels from the top, leaving the rest of the height for the
		  // results table.
		  jSplitPane1.setDividerLocation(360);
		  jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		  jSplitPane1.setName("jSplitPane1");
		  jSplitPane1.setOneTouchExpandable(true);

		  //======== jSplitPane2 ========
		  {
			  // The horizontal divider gives the graph column 450 pixels; the matrix panel takes
			  // the rest.
			  jSplitPane2.setDividerLocation(450);
			  jSplitPane2.setName("jSplitPane2");
			  jSplitPane2.setOneTouchExpandable(true);

			  //======== jPanel1 ========
			  {
				  jPanel1.setName("jPanel1");

				  //======== jGraphSelection ========
				  {
					  jGraphSelection.setName("jGraphSelection");

					  //---- jTargetLbl ----
					  jTargetLbl.setText("Target Value:");
					  jTargetLbl.setName("jTargetLbl");

					  //---- jTargetComb ----
					  jTargetComb.setModel(new DefaultComboBoxModel<>(new String[] {
						  "Item 1",
						  "Item 2",
						  "Item 3",
						  "Item 4"
					  }));
					  // These items are replaced by the loading placeholder in initializeControls
					  // and by the real target values after a full load.
					  jTargetComb.setName("jTargetComb");
					  // Combo changes go to jTargetCombActionPerformed, which ignores them while
					  // _loading is true.
					  jTargetComb.addActionListener(new ActionListener() {
						  @Override
						  public void actionPerformed(ActionEvent e) {
							  jTargetCombActionPerformed(e);
						  }
					  });

					  //---- jSettingsBtn ----
					  jSettingsBtn.setText("Profit Settings...");
					  jSettingsBtn.setName("jSettingsBtn");
					  jSettingsBtn.addActionListener(new ActionListener() {
						  @Override
						  public void actionPerformed(ActionEvent e) {
							  jSettingsBtnActionPerformed(e);
						  }
					  });

					  // The target label, combo (144 pixels wide) and settings button share one
					  // baseline row. A stretchable gap pushes the button to the right edge.
					  GroupLayout jGraphSelectionLayout = new GroupLayout(jGraphSelection);
					  jGraphSelection.setLayout(jGraphSelectionLayout);
					  jGraphSelectionLayout.setHorizontalGroup(
						  jGraphSelectionLayout.createParallelGroup()
							  .addGap(0, 449, Short.MAX_VALUE)
							  .addGroup(jGraphSelectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								  .addGroup(GroupLayout.Alignment.TRAILING, jGraphSelectionLayout.createSequentialGroup()
									  .addContainerGap()
									  .addComponent(jTargetLbl)
									  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									  .addComponent(jTargetComb, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
									  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 103, Short.MAX_VALUE)
									  .addComponent(jSettingsBtn)
									  .addContainerGap())
						  )
					  );
					  jGraphSelectionLayout.setVerticalGroup(
						  jGraphSelectionLayout.createParallelGroup()
							  .addGap(0, 37, Short.MAX_VALUE)
							  .addGroup(jGraphSelectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								  .addGroup(jGraphSelectionLayout.createSequentialGroup()
									  .addGap(8, 8, 8)
									  .addGroup(jGraphSelectionLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										  .addComponent(jTargetLbl)
										  .addComponent(jSettingsBtn)
										  .addComponent(jTargetComb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									  .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						  )
					  );
				  }

				  //======== jGraphPanel ========
				  {
					  jGraphPanel.setName("jGraphPanel");
					  jGraphPanel.setLayout(new BorderLayout());
				  }

				  //======== jGraphControl ========
				  {
					  jGraphControl.setName("jGraphControl");
					  jGraphControl.setLayout(new GridBagLayout());

					  //---- jQuantileSlider ----
					  jQuantileSlider.setName("jQuantileSlider");
					  // Every slider change goes to jQuantileSliderStateChanged, which acts only
					  // once dragging ends and no load is running.
					  jQuantileSlider.addChangeListener(new ChangeListener() {
						  @Override
						  public void stateChanged(ChangeEvent e) {
							  jQuantileSliderStateChanged(e);
						  }
					  });
					  // The slider fills the row horizontally, starting 50 pixels in from the
					  // left.
					  GridBagConstraints gridBagConstraints = new GridBagConstraints();
					  gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
					  gridBagConstraints.weightx = 0.5;
					  gridBagConstraints.insets = new Insets(0, 50, 0, 0);
					  jGraphControl.add(jQuantileSlider, gridBagConstraints);
				  }

				  // The graph panel takes all spare height, between the fixed-height selection row
				  // above and the slider row below.
				  GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
				  jPanel1.setLayout(jPanel1Layout);
				  jPanel1Layout.setHorizontalGroup(
					  jPanel1Layout.createParallelGroup()
						  .addComponent(jGraphControl, GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE)
						  .addComponent(jGraphSelection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						  .addComponent(jGraphPanel, GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE)
				  );
				  jPanel1Layout.setVerticalGroup(
					  jPanel1Layout.createParallelGroup()
						  .addGroup(jPanel1Layout.createSequentialGroup()
							  .addComponent(jGraphSelection, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
							  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							  .addComponent(jGraphPanel, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE)
							  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							  .addComponent(jGraphControl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				  );
			  }
			  jSplitPane2.setLeftComponent(jPanel1);

			  //======== jScrollPane1 ========
			  {
				  jScrollPane1.setName("jScrollPane1");

				  //======== jCostMatrixPanel ========
				  {
					  jCostMatrixPanel.setName("jCostMatrixPanel");

					  //---- jMatrixLbl ----
					  jMatrixLbl.setText("Performance Matrix:");
					  jMatrixLbl.setName("jMatrixLbl");

					  //======== jScrollPane ========
					  {
						  jScrollPane.setName("jScrollPane");
						  jScrollPane.setPreferredSize(new Dimension(450, 200));

						  //---- jMatrixTable ----
						  jMatrixTable.setModel(new DefaultTableModel(
							  new Object[][]{
								  {null, null, null, null},
								  {null, null, null, null},
								  {null, null, null, null},
								  {null, null, null, null},
							  },
							  new String[]{
								  "Title 1", "Title 2", "Title 3", "Title 4"
							  }
						  ));
						  // The 4 by 4 placeholder model is replaced by a TuneState.MatrixModel in
						  // loadConfusionMatrix.
						  jMatrixTable.setName("jMatrixTable");
						  jMatrixTable.setRowSelectionAllowed(false);
						  jScrollPane.setViewportView(jMatrixTable);
					  }

					  //---- jLabel1 ----
					  jLabel1.setText("Rows: Actual; Columns: Predicted");
					  jLabel1.setName("jLabel1");

					  //---- jClearButton ----
					  jClearButton.setText("Clear");
					  jClearButton.setName("jClearButton");
					  // Clear and Tune both change the tuning of the selected test result and then
					  // refresh the table and tune summary.
					  jClearButton.addActionListener(new ActionListener() {
						  @Override
						  public void actionPerformed(ActionEvent e) {
							  jClearButtonActionPerformed(e);
						  }
					  });

					  //---- jTuneBtn ----
					  jTuneBtn.setText("Tune");
					  jTuneBtn.setName("jTuneBtn");
					  jTuneBtn.addActionListener(new ActionListener() {
						  @Override
						  public void actionPerformed(ActionEvent e) {
							  jTuneBtnActionPerformed(e);
						  }
					  });

					  //---- jTuneSettingsLabel ----
					  jTuneSettingsLabel.setText("Tune Settings");
					  jTuneSettingsLabel.setName("jTuneSettingsLabel");

					  //---- jSeparator1 ----
					  jSeparator1.setName("jSeparator1");

					  //---- jTuneMethodLabel ----
					  jTuneMethodLabel.setText("Method:");
					  jTuneMethodLabel.setName("jTuneMethodLabel");

					  //---- jTuneMethodValue ----
					  jTuneMethodValue.setText("Profit");
					  jTuneMethodValue.setName("jTuneMethodValue");

					  //---- jTuneTargetLabel ----
					  jTuneTargetLabel.setText("Target Value:");
					  jTuneTargetLabel.setName("jTuneTargetLabel");

					  //---- jTuneTargetValue ----
					  jTuneTargetValue.setText("1");
					  jTuneTargetValue.setName("jTuneTargetValue");

					  //---- jTuneCriteriaLabel ----
					  jTuneCriteriaLabel.setText("Criteria:");
					  jTuneCriteriaLabel.setName("jTuneCriteriaLabel");

					  //---- jTuneCriteriaValue ----
					  jTuneCriteriaValue.setText("Average Accuracy");
					  jTuneCriteriaValue.setName("jTuneCriteriaValue");

					  //---- jTuneThresholdLabel ----
					  jTuneThresholdLabel.setText("Threshold:");
					  jTuneThresholdLabel.setName("jTuneThresholdLabel");

					  //---- jTuneThresholdValue ----
					  jTuneThresholdValue.setText("0.56789");
					  jTuneThresholdValue.setName("jTuneThresholdValue");

					  //---- jMatrixLbl1 ----
					  jMatrixLbl1.setText("Derived Cost Matrix:");
					  jMatrixLbl1.setName("jMatrixLbl1");

					  //---- jCostMatrixBtn ----
					  jCostMatrixBtn.setText("View...");
					  jCostMatrixBtn.setName("jCostMatrixBtn");
					  // View opens a dialog for the stored benefit weights or cost matrix;
					  // enableControls shows it only for cost or benefit tuning.
					  jCostMatrixBtn.addActionListener(new ActionListener() {
						  @Override
						  public void actionPerformed(ActionEvent e) {
							  jCostMatrixBtnActionPerformed(e);
						  }
					  });

					  //======== jScrollPane2 ========
					  {
						  jScrollPane2.setName("jScrollPane2");

						  //---- jTuneMatrixTable ----
						  jTuneMatrixTable.setModel(new DefaultTableModel(
							  new Object[][]{
								  {null, null, null, null},
								  {null, null, null, null},
								  {null, null, null, null},
								  {null, null, null, null},
							  },
							  new String[]{
								  "Title 1", "Title 2", "Title 3", "Title 4"
							  }
						  ));
						  // The placeholder model is replaced in loadTuneMatrix when custom tuning
						  // is present.
						  jTuneMatrixTable.setName("jTuneMatrixTable");
						  jTuneMatrixTable.setRowSelectionAllowed(false);
						  jScrollPane2.setViewportView(jTuneMatrixTable);
					  }

					  //---- jLabel7 ----
					  jLabel7.setText("Rows: Actual; Columns: Predicted");
					  jLabel7.setName("jLabel7");

					  // Both matrix scroll panes and all labels share one left-aligned column. The
					  // tune setting labels and values form two aligned sub-columns.
					  GroupLayout jCostMatrixPanelLayout = new GroupLayout(jCostMatrixPanel);
					  jCostMatrixPanel.setLayout(jCostMatrixPanelLayout);
					  jCostMatrixPanelLayout.setHorizontalGroup(
						  jCostMatrixPanelLayout.createParallelGroup()
							  .addGroup(jCostMatrixPanelLayout.createSequentialGroup()
								  .addContainerGap()
								  .addGroup(jCostMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
									  .addComponent(jScrollPane, GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
									  .addComponent(jMatrixLbl, GroupLayout.Alignment.LEADING)
									  .addComponent(jLabel1, GroupLayout.Alignment.LEADING)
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
										  .addComponent(jMatrixLbl1)
										  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										  .addComponent(jCostMatrixBtn)))
								  .addContainerGap(28, Short.MAX_VALUE))
					  );
					  // Both matrix tables get a fixed preferred height of 54 pixels. Spare height
					  // collects in the trailing container gap.
					  jCostMatrixPanelLayout.setVerticalGroup(
						  jCostMatrixPanelLayout.createParallelGroup()
							  .addGroup(jCostMatrixPanelLayout.createSequentialGroup()
								  .addContainerGap()
								  .addComponent(jMatrixLbl)
								  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								  .addComponent(jScrollPane, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
								  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								  .addComponent(jLabel1)
								  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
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
								  .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					  );
				  }
				  // The whole matrix and tune panel scrolls as one unit inside the right side of
				  // jSplitPane2.
				  jScrollPane1.setViewportView(jCostMatrixPanel);
			  }
			  jSplitPane2.setRightComponent(jScrollPane1);
		  }
		  jSplitPane1.setTopComponent(jSplitPane2);

		  //======== jProfitTablePanel ========
		  {
			  jProfitTablePanel.setName("jProfitTablePanel");

			  //======== jProfitToolbar ========
			  {
				  jProfitToolbar.setName("jProfitToolbar");
			  }

			  GroupLayout jProfitTablePanelLayout = new GroupLayout(jProfitTablePanel);
			  jProfitTablePanel.setLayout(jProfitTablePanelLayout);
			  jProfitTablePanelLayout.setHorizontalGroup(
				  jProfitTablePanelLayout.createParallelGroup()
					  .addComponent(jProfitToolbar, GroupLayout.DEFAULT_SIZE, 748, Short.MAX_VALUE)
			  );
			  jProfitTablePanelLayout.setVerticalGroup(
				  jProfitTablePanelLayout.createParallelGroup()
					  .addComponent(jProfitToolbar, GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
			  );
		  }
		  // In a vertical split the right component is the bottom one, so the results table sits
		  // under the graph and matrices.
		  jSplitPane1.setRightComponent(jProfitTablePanel);
	  }

	  // The outer split pane fills this panel at the same 750 by 490 default size.
	  GroupLayout layout = new GroupLayout(this);
	  setLayout(layout);
	  layout.setHorizontalGroup(
		  layout.createParallelGroup()
			  .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 750, Short.MAX_VALUE)
	  );
	  layout.setVerticalGroup(
		  layout.createParallelGroup()
			  .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE)
	  );
  }

  /**
   * Action for the target value combo box. Reloads the graph and the
   * profit table for the selected target value; ignored while loading.
   * 
   * @param e The event object
   */       
  private void jTargetCombActionPerformed(ActionEvent e) {
    // Returns while a load runs, including the action fired when finished installs a new combo
    // model and selects an item. Without this check that action would start a second load.
    if(_loading)  return;
    // The new target value is stored before the reload, so refreshProfitData works from it.
    getState().getProfitState().setSelectedTargetValue((String)jTargetComb.getSelectedItem());
    // Set at once so further combo and slider events are ignored until this load finishes.
    _loading = true;
  
    // The graph is replaced by loading text and the table by placeholder rows, so stale results
    // cannot be picked during the refresh.
    jGraphPanel.removeAll();
    jGraphPanel.add(new JTextArea("Loading..."),BorderLayout.CENTER);
    jResultTable.setModel(getState().getProfitState().getLoadingProfitTableModel());

    enableControls(false);
    // UPDATE_GRAPH refreshes the profit data and rebuilds the graph model. The combo and slider
    // models stay as they are.
    new oracle.dmt.dataminer.workflow.dialog.test.ProfitTabPanel.LoadUI(UPDATE_GRAPH).start();

  }

  /**
   * Action for the Profit Settings button
   *
   * @param e The event object
   */
  private void jSettingsBtnActionPerformed(ActionEvent e) {
    // Reloads only when the settings dialog returns true. The reload follows the same UPDATE_GRAPH
    // path as a target change.
    if(true == new ProfitInputDialog(getState().getProfitState()).invoke()) {
      _loading = true;
      enableControls(false);
      new oracle.dmt.dataminer.workflow.dialog.test.ProfitTabPanel.LoadUI(UPDATE_GRAPH).start();
    }
  }

  /**
   * Resets the selected test result to no tuning and refreshes the table and tune summary so the
   * change shows.
   */
  private void jClearButtonActionPerformed(ActionEvent evt) {
    String modelName = getState().getShareState().getSelectTestResult();
    
    getState().setTuningNone(modelName);
    
    int selRow = jResultTable.getSelectedRow();
    // A whole-table change event makes the table redraw cells that may depend on tuning. The
    // selected row is saved first and selected again afterwards.
    jResultTable.tableChanged(new TableModelEvent(jResultTable.getModel()));
    if (selRow >= 0)
      jResultTable.setRowSelectionInterval(selRow, selRow);
    
    // With tuning set to none, loadTuneMatrix shows the none method. enableControls then hides all
    // custom and cost detail controls.
    loadTuneMatrix();
    enableControls(true);
  }

  /**
   * Quantile slider state change 
   * @param e Event object
   */
  private void jQuantileSliderStateChanged(ChangeEvent e) {
    // Slider changes made while a load runs, including setModel in finished, are ignored.
    if(_loading)  return;
    // Only the final value after the knob is released triggers a reload.
    if (((JSlider)e.getSource()).getValueIsAdjusting()) {
      return;
    }
    // Make sure value is no smaller than 1
    Integer qnt = Math.max(1,Integer.valueOf(jQuantileSlider.getModel().getValue()));
    getState().getProfitState().setSelectedQuantileValue(qnt);
    _loading = true;
    enableControls(false);
    // UPDATE_THRESHOLD refreshes the custom threshold data and redraws the existing graph without
    // building a new graph model.
    new oracle.dmt.dataminer.workflow.dialog.test.ProfitTabPanel.LoadUI(UPDATE_THRESHOLD).start();
  }

  private void jCostMatrixBtnActionPerformed(ActionEvent evt) {
  	String modelName =getState().getShareState().getSelectTestResult();
    // Benefit weights are checked first, so if both benefit and cost data exist, the benefit
    // dialog opens.
    boolean benefit = getState().getBenefitState().getTuneBenefitWeight(modelName)!=null;
    boolean cost = getState().getCostState().getTuneCostMatrix(modelName)!=null;
    
    if (benefit) {
      WeightsType benefitMatrix = getState().getBenefitState().getTuneBenefitWeight(modelName);
      CostBenefitDetailDialog d = new CostBenefitDetailDialog(benefitMatrix);
      d.invoke();
    } else if (cost) {
      CostMatrixInfo matrixInfo = getState().getCostState().getTuneCostMatrixInfo(modelName);
      CostMatrixDetailDialog d = new CostMatrixDetailDialog(matrixInfo);
      d.invoke();
    }
  }

  /**
   * Builds a custom profit tuning for the selected test result from its profit data at the
   * selected quantile. It stores the tuning in the state and then refreshes the table, tune
   * summary and controls.
   */
  private void jTuneBtnActionPerformed(ActionEvent evt) {
    /* 
     * Derive the cost matrix from the selected quantile and target value,
     * using the cumulative profit data of the selected test result.
     */
    int population = getState().getProfitState().getSelectedQuantileValue();
    String model =getState().getShareState().getSelectTestResult();
    // The stored quantile value is used directly as an index into the test result's list of
    // ProfitData rows. That row's threshold is also stored as the custom threshold.
    double threshold = ((ProfitTabState.ProfitData)((List)getState().getProfitState().getProfitData().get(model)).get(population))._threshold;
    getState().getProfitState().setCustomThresholdValue(threshold);
    /*
     * Shift the threshold slightly below the quantile's value so that this
     * quantile is used as the threshold point.
     */
    double epsilon = 1e-6f;
    // The threshold is lowered by about 1e-6 only when that keeps it at or above zero. For
    // example, 0.4 becomes 0.399999, while 0.0000005 stays as it is.
    threshold = (threshold-epsilon<0 ? threshold :threshold-epsilon);
    // The false negative cost is the odds of the threshold against false positives at unit cost.
    // For example, a threshold of 0.25 gives (1 - 0.25) / 0.25 = 3. A threshold of exactly 0
    // survives the guard and gives positive infinity.
    double thres = (1.0 - threshold) / threshold;
    String positiveTarget = getState().getProfitState().getSelectedTargetValue();

    List profitDt = (List)getState().getProfitState().getProfitData().get(model);
    int li = profitDt.size();
    // The last ProfitData row's cumulative target and non-target counts add up to all rows counted
    // in the test data. This total scales counts up to the configured population.
    double totR = ((ProfitTabState.ProfitData)profitDt.get(li-1))._targetCum + ((ProfitTabState.ProfitData)profitDt.get(li-1))._nonTargetCum;
    double tgtCum = ((ProfitTabState.ProfitData)profitDt.get(population))._targetCum;
    double untgtCum = ((ProfitTabState.ProfitData)profitDt.get(population))._nonTargetCum;
    
    // Example: inc_revenue 10, inc_cost 2, tgtCum 30, untgtCum 70, totR 1000, population 10000 and
    // startup 100. Then revenue = 300 and cost = 200. prof = -100 + (300 - 200) * 10000 / 1000 =
    // 900.
    double revenue = getState().getProfitState().getInc_revenue() * tgtCum;
    double cost = getState().getProfitState().getInc_cost() * (tgtCum+untgtCum);
    double prof = (-1.0 * getState().getProfitState().getStartup_cost()) + (revenue - cost) * getState().getProfitState().getPopulation() / totR;
    revenue = getState().getProfitState().getInc_revenue() * tgtCum;
    cost = getState().getProfitState().getInc_cost() * (tgtCum + untgtCum);
    // With the same numbers, ROI = (300 - 200) / 200 * 100 = 50, stored as a percentage.
    double roi = ((revenue - cost) / cost) * 100f;

    // Construct cost matrix/profit settings
    CostMatrixType costMatrix = new CostMatrixType();
    TuningType.Custom.Settings.Profit profit = new TuningType.Custom.Settings.Profit();
    // The population recorded in the Profit settings is the quantile index used above.
    profit.setPopulation(BigInteger.valueOf(population));
    profit.setProfit(prof);
    profit.setROI(roi);
    // Every ordered pair of model target values becomes one cost matrix item, n by n in all.
    Vector modelPredVals = getState().getModelTargetValues();

    // Example with targets "0" and "1" and positive target "1": (0,0) and (1,1) cost 0, (0,1)
    // costs 1, and (1,0) costs thres. Values are compared as strings through toString.
    for (Iterator actIt=modelPredVals.iterator(); actIt.hasNext();) {
      Object actVal = actIt.next();
      for (Iterator predIt=modelPredVals.iterator(); predIt.hasNext();) {
        Object predVal = predIt.next();
        CostMatrixType.Item item = new CostMatrixType.Item();
        item.setActual(actVal.toString());
        item.setPredict(predVal.toString());
        if (actVal.toString().compareTo(predVal.toString())==0) {
          // Correct prediction has 0.0 cost(benefit)
          item.setCost(0.0);
        } else if (actVal.toString().compareTo(positiveTarget)==0 && predVal.toString().compareTo(positiveTarget)!=0) {
          // The FN items have a unique cost value (as computed based on the selected quantile)
          item.setCost(thres);
        } else {
          // Each FP item has a unit cost
          item.setCost(1.0);
        }
        costMatrix.getItem().add(item);
      }
    }
    // The stored custom tuning records the positive target, the Profit settings and the matrix.
    // loadTuneMatrix reads back all three.
    getState().setTuningCustom(model,positiveTarget,profit,costMatrix);
    
    // The selection is kept across the table refresh, as in the Clear handler.
    int selRow = jResultTable.getSelectedRow();
    jResultTable.tableChanged(new TableModelEvent(jResultTable.getModel()));
    if (selRow >= 0)
      jResultTable.setRowSelectionInterval(selRow, selRow);

    // Refreshes the summary to the profit method values. enableControls then shows the custom
    // detail controls.
    loadTuneMatrix();
    enableControls(true);

    
  }


  /**
   * Profit result table actions
   * @param controlbar 
   *
   */
  private void installProfitResultsActions (ControlBar controlbar)
  { 
    // The same icon is used for the enabled and disabled states.
    _detailBtnIconEna = OracleIcons.getIcon("lov.png");
    _detailBtnIconDis = OracleIcons.getIcon("lov.png");
    jDetailBtn = new JButton(_detailBtnIconEna);
    jDetailBtn.setDisabledIcon(_detailBtnIconDis);
    jDetailBtn.addActionListener(
      new ActionListener() {
        public void actionPerformed (ActionEvent e)
        {
          jDetailBtnActionPerformed(e);
        }
      }
    );
    // The button lives in the results table's control bar. enableControls enables it only while a
    // row is selected.
    controlbar.add(jDetailBtn); 
  }
  
  private void jDetailBtnActionPerformed(ActionEvent e) {
    // Single selection mode makes the first selected model row the one to show.
    int[] rows = jResultTable.getSelectedRowsInModel();
    String model = (String)getState().getProfitState().getProfitTableModel().getValueAt(rows[0], 0);
    // The dialog receives that test result's full list of ProfitData rows together with the shared
    // profit state.
    ProfitDetailDialog d = 
      new ProfitDetailDialog(model, 
                             getState().getProfitState(),
                            (List)getState().getProfitState().getProfitData().get(model));
    // The dialog result leads to no further action.
    if (true == d.invoke()) {
    }
  }

  /**
   * Fills the performance matrix from the ProfitData row at the selected quantile of the selected
   * test result. With no selected test result, data and both labels stay null, and the provider
   * then returns null for every cell.
   */
  private void loadConfusionMatrix() {
  	String modelName =getState().getShareState().getSelectTestResult();
  	ProfitTabState.ProfitData data = null;
  	String positiveTarget = null;
    String otherTargets = null;
    if (modelName!=null) {
       
      // Reads the same list entry the Tune handler uses, indexed by the stored quantile value.
      data = (ProfitTabState.ProfitData)
        ((List)getState().getProfitState().getProfitData()
          .get(modelName))
          .get(getState().getProfitState().getSelectedQuantileValue()
        );
  	
      positiveTarget = getState().getProfitState().getSelectedTargetValue();
  	    
  	  Vector targetValues = getState().getModelTargetValues();
      // With exactly two target values, the other one labels the second row and column. Otherwise
      // all non-positive targets share one resource label.
      if (targetValues.size()==2) {
        if (positiveTarget.compareTo(targetValues.firstElement().toString())==0) {
          otherTargets = targetValues.lastElement().toString();
        } else {
          otherTargets = targetValues.firstElement().toString();
        }
      } else {
        otherTargets = TestViewerLrb.get("OTHER_TARGETS");
      }
    }
    ((BaseCostMatrixTable)jMatrixTable).setModel( new TuneState.MatrixModel(
        new PerformanceMatrixDataProvider(
                               positiveTarget,otherTargets,data, _percentageFormat)));
  }

  /**
   * Updates the tune settings summary for the selected test result. The checks run in order none,
   * benefit, cost, custom, and the first match wins. Only custom tuning fills the target, criteria
   * and threshold labels and the derived matrix table. The other branches set only the method
   * text, and enableControls hides the other custom labels.
   */
  private void loadTuneMatrix() {
  	String modelName = getState().getShareState().getSelectTestResult();
    if (getState().isTuningNone(modelName)) {
      jTuneMethodValue.setText(TuneState.TUNE_OPTION_NONE);
    } else if (getState().isTuningBenefit(modelName)) {
      jTuneMethodValue.setText(TuneState.TUNE_METHOD_BENEFIT);
    } else if (getState().isTuningCost(modelName)) {
      jTuneMethodValue.setText(TuneState.TUNE_METHOD_COST);      
    } else if (getState().isTuningCustom(modelName)) {
      String targetValue = null;
      Object tuningType = null;
      CostMatrixType costMatrix = null;
      // The custom data supplies the positive target, the tuning settings object and the cost
      // matrix.
      TuneState.TuningCustomData data = getState().getTuningCustomData(modelName);
      targetValue = data.getTargetValue();
  	 
      Vector modelTargetValues = getState().getModelTargetValues();

      jTuneTargetValue.setText(targetValue);
      tuningType = data.getTuneType();
      costMatrix = data.getCostMatrix();
     
      // The settings class chooses both the method text and how criteria and threshold are shown:
      // ROC, Lift or Profit.
      if (tuningType instanceof TuningType.Custom.Settings.ROC) {
        TuningType.Custom.Settings.ROC setting = 
          (TuningType.Custom.Settings.ROC)tuningType; 
        jTuneMethodValue.setText(TuneState.TUNE_METHOD_ROC);
        ROCAccuracyType accuType = setting.getAccuracy();
        
        
        // With custom accuracy the criteria text also names the threshold type and its formatted
        // value, for example "<accuracy>, <type>: 0.5".
        if (accuType == ROCAccuracyType.CUSTOM_ACCURACY) {
          TuningType.Custom.Settings.ROC.CustomThreshold ct = 
            setting.getCustomThreshold();
          String thresType = ct.getType().value();

          jTuneCriteriaValue.setText(
              accuType.value()+", "+thresType+": "+ _percentageFormat.format(ct.getValue()));          
        } else {
          jTuneCriteriaValue.setText(accuType.value());
        }
        
        jTuneThresholdValue.setText(_percentageFormat.format(setting.getThreshold()));
      } else if (tuningType instanceof TuningType.Custom.Settings.Lift) {
        TuningType.Custom.Settings.Lift setting = 
          (TuningType.Custom.Settings.Lift)tuningType; 
        jTuneMethodValue.setText(TuneState.TUNE_METHOD_LIFT);
        String thresType = setting.getType().value();
          
        // Lift criteria show the quantile number followed by the threshold type in parentheses.
        jTuneCriteriaValue.setText("Quantile: "+setting.getQuantile()+" ("+thresType+")");
        jTuneThresholdValue.setText(_percentageFormat.format(setting.getThreshold()));        
      } else if (tuningType instanceof TuningType.Custom.Settings.Profit){
        TuningType.Custom.Settings.Profit setting = 
          (TuningType.Custom.Settings.Profit)tuningType; 
        jTuneMethodValue.setText(TuneState.TUNE_METHOD_PROFIT);
          
        // For profit tuning the criteria show population and ROI with a percent sign, and the
        // threshold label shows the computed profit.
        jTuneCriteriaValue.setText("Population: "+ _percentageFormat.format(setting.getPopulation())
            +"%, ROI: "+ _percentageFormat.format(setting.getROI())+"%");
        jTuneThresholdValue.setText(_percentageFormat.format(setting.getProfit()));        
      }

      String nonTarget = null;
     
      // The non-target label is chosen the same way as in loadConfusionMatrix, but from the stored
      // target value rather than the current combo selection.
      if(modelTargetValues.size() == 2) {
        if (targetValue.compareTo(modelTargetValues.firstElement().toString()) 
        ==0) {
         nonTarget = modelTargetValues.lastElement().toString();
        } else {
         nonTarget = modelTargetValues.firstElement().toString();
        }
      } else {
       nonTarget = TestViewerLrb.get("OTHER_TARGETS");
      }

  	((BaseCostMatrixTable)jTuneMatrixTable).setModel( new TuneState.MatrixModel(
      new TuneState.TuneMatrixDataProvider(
        targetValue,
        nonTarget,
        costMatrix, _percentageFormat)));
    }
    
  }

  
  /****************************
   * LOAD DATA IN A THREAD
   ****************************/
  private class LoadUI extends SwingWorker {
    /**
     * Written by construct and read by finished to pick the success, exception or error path.
     */
    Exception _ex = null;
    boolean _success = false;
    String _updatemode;
    public LoadUI(String mode) {
      _updatemode = mode;
    }
    /**
     * The no-argument form runs a full load.
     */
    public LoadUI() {
      _updatemode = UPDATE_ALL;
    }
    public Object construct(){
      try
      {
        // UPDATE_THRESHOLD only refreshes threshold data and redraws. UPDATE_GRAPH refreshes
        // profit data and sets a new graph model. Any other mode does the full load.
        if(_updatemode.equals(UPDATE_THRESHOLD)) {
          getState().getProfitState().refreshCustomThresholdData();
          _graphPanel.refreshGraph();
        } else if(_updatemode.equals(UPDATE_GRAPH)) {
          getState().getProfitState().refreshProfitData();
          _graphPanel.initGraph(getState().getProfitState().getProfitGraphModel());
        } else {
          
          getState().getProfitState().load();
          _graphPanel.initGraph(getState().getProfitState().getProfitGraphModel());
        }
        _success = true;
      } catch (Exception ex) {
        // Any exception is kept for finished to show in a dialog, instead of ending the worker.
        _ex = ex;
        _success = false;
      }
      // The returned state object is not read by finished.
      return getState().getProfitState();
    }
 
   /**
    * Runs after construct. On success it installs the graph and the loaded table, picks a row and,
    * after a full load, fills the combo and slider. Every path then reloads the performance matrix
    * and enables controls.
    */
   public void finished(){
     // number of fixed (frozen) columns in the result table
     int frozenColumnCount = 1;
     try {  
      if (_success && _ex == null) {
        // The loading text is replaced by the real graph panel.
        jGraphPanel.removeAll();
        jGraphPanel.add(_graphPanel,BorderLayout.CENTER);
        jGraphPanel.updateUI();
        
        String selTest = getState().getShareState().getSelectTestResult();
        
        // The frozen column count and its 175 pixel width are set around installing the model, so
        // the first column becomes the frozen row header.
        jResultTable.setFixedColumnCount(frozenColumnCount);
        
        jResultTable.setModel(getState().getProfitState().getProfitTableModel());
        
        String mcolName = getState().getProfitState().getProfitTableModel().getColumnName(0);                  
        jResultTable.setFixedColumnPreferredWidth(mcolName, 175);

        jResultTable.findOrCreateTableRowHeader(tscroller);
        
        jResultTable.setSorted(true);
        jResultTable.setAutoResizeMode(GenericTable.AUTO_RESIZE_OFF);
        jResultTable.addDynamicCellRenderers();

        //set column preferred width
        TableColumnModel tcm = jResultTable.getColumnModel();
        // Preferred widths for model columns 1 to 9. For example, model column 4 is at index 3 and
        // gets 180 pixels.
        tcm.getColumn(1-frozenColumnCount).setPreferredWidth(90);
        tcm.getColumn(2-frozenColumnCount).setPreferredWidth(100);
        tcm.getColumn(3-frozenColumnCount).setPreferredWidth(100);
        tcm.getColumn(4-frozenColumnCount).setPreferredWidth(180);
        tcm.getColumn(5-frozenColumnCount).setPreferredWidth(150);
        tcm.getColumn(6-frozenColumnCount).setPreferredWidth(100);
        tcm.getColumn(7-frozenColumnCount).setPreferredWidth(180);
        tcm.getColumn(8-frozenColumnCount).setPreferredWidth(150);
        tcm.getColumn(9-frozenColumnCount).setPreferredWidth(150);
        jResultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jResultTable.setColumnSelectorAvailable(true);
        jResultTable.setShowToolTips(true);
        jResultTable.setSortRetainsSelection(true);
        jResultTable.setRowSelectionAllowed(true);
    
        jResultTable.setCellRenderers();
        jResultTable.setRowHeaderCellRenderers();
    
        // select the previously selected test result, otherwise the row with the top profit
        int rowid = 0;
        if(selTest == null) {
          double topProfit = 0.0;
          double profit = 0.0;
          for(int i = 0; i<jResultTable.getRowCount();i++) {
            // Column 5 of the profit table model must hold Double values, or this cast throws.
            profit =
              (Double)(getState().getProfitState().getProfitTableModel().getValueAt(i, 5));
            if( topProfit < profit) {
              topProfit = profit;
              rowid = i;
            }
          }
        } else {
          for(int i = 0; i<jResultTable.getRowCount();i++) {
            if(selTest.equals(getState().getProfitState().getProfitTableModel().getValueAt(i, 0))) {
              rowid=i;
            }
          }
        }
        // Selecting the row fires jResultTableValueChanged. That stores the test result and loads
        // both matrices.
        jResultTable.setRowSelectionInterval(rowid,rowid);
    
        // Only a full load rebuilds the combo and slider. _loading is still true here, so the
        // events these models fire are ignored.
        if(_updatemode.equals(UPDATE_ALL)) {
          jTargetComb.setModel(new DefaultComboBoxModel(getState().getProfitState().getTargetValues()));
          jTargetComb.setSelectedItem(getState().getProfitState().getSelectedTargetValue());
          Integer currentQuantileValue = new Integer(getState().getProfitState().getSelectedQuantileValue());
          // Make sure quantile starts at zero
          Integer minQuantileValue     = new Integer(0);
          // The slider runs from 0 to getMaxQuantileCnt() - 1 with zero extent. For example, 100
          // quantiles give 0 to 99, with major ticks every 10 and snapping to every step.
          Integer maxQuantileValue     = new Integer(getState().getProfitState().getMaxQuantileCnt()-1);
          jQuantileSlider.setMajorTickSpacing(10);
          jQuantileSlider.setMinorTickSpacing(1);
          jQuantileSlider.setPaintTicks(true);
          jQuantileSlider.setPaintLabels(true);
          jQuantileSlider.setSnapToTicks(true);
          jQuantileSlider.setModel(new DefaultBoundedRangeModel(currentQuantileValue.intValue(),
                                                                0,
                                                                minQuantileValue.intValue(),
                                                                maxQuantileValue.intValue()));
        }
      } else if (_ex != null) {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex,
          TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
          TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),
          null);
      } else {
        MessageDialog.error(Ide.getMainWindow(), null,
          TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
          TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"));
      }
      // These two run after success and failure alike, so controls come back even when loading
      // failed.
      loadConfusionMatrix();
      enableControls(true);
     } catch (Exception ex) {
       ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
       TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
       TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),
       null);
     } finally {
       // Clearing the flag in finally re-enables combo and slider handling even if an exception
       // occurred above.
       _loading = false;
     }
    }
  }

  /**
   * Renderer for the name column. Next to each test result name it shows a color swatch that
   * matches that test result's color in the graph.
   */
  private class CustomCellRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column) {
    
      Component c = super.getTableCellRendererComponent(table, value, isSelected,
                                                        hasFocus, row, column);
      // The assertion is checked only when assertions are enabled. Without it, a non-String value
      // fails at the cast below.
      assert value instanceof String;
      String testName = (String) value;
      Color color = getState().getProfitState().getParentTestViewerState().getTestResultGraphColor(testName);
      setIcon(new ColorIcon(color));
    
      
      return c;
    }
  }

  /**
   * Result table with one frozen column. Its text and tooltips are formatted from the model viewer
   * precision preferences.
   */
  class CustomGenericTable extends GenericTableFixedColumns {
    /**
     * Short date and time format in the default locale, used for Date cell values.
     */
    private DateFormat _df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
    private Preferences _p = Preferences.getPreferences();
    private ModelViewerPreferenceSettings _prefenceSettings = ModelViewerPreferenceSettings.getInstance(_p);
    private NumberFormat _percentageFormat = NumericFormat.getInstance(true, _prefenceSettings.getPercentagePrecisionLevel(), 0, 0);
    private NumberFormat _numericalFormat = NumericFormat.getInstance(true, _prefenceSettings.getNumericalPrecisionLevel(), 0, 0);

    CustomGenericTable() {
      // Both formats are limited to the percentage precision level and always show at least one
      // integer digit. For example, 0.5 shows as 0.5 rather than .5.
      _percentageFormat.setMaximumFractionDigits(_prefenceSettings.getPercentagePrecisionLevel());
      _percentageFormat.setMinimumIntegerDigits(1);
      _numericalFormat.setMaximumFractionDigits(_prefenceSettings.getPercentagePrecisionLevel());
      _numericalFormat.setMinimumIntegerDigits(1);
    }
    @Override
    public void addDynamicCellRenderers() {
      // Renderers are keyed by column name. One NumberCellRenderer is shared by columns 2 to 6,
      // column 0 gets the color icon renderer, and column 9 gets a date renderer.
      NumberCellRenderer r = new NumberCellRenderer();
      addCellRenderer(getState().getProfitState().getProfitTableModel().getColumnName(0), new CustomCellRenderer());
      addCellRenderer(getState().getProfitState().getProfitTableModel().getColumnName(2), r);
      addCellRenderer(getState().getProfitState().getProfitTableModel().getColumnName(3), r);
    addCellRenderer(getState().getProfitState().getProfitTableModel().getColumnName(4), r);
      addCellRenderer(getState().getProfitState().getProfitTableModel().getColumnName(5), r);
      addCellRenderer(getState().getProfitState().getProfitTableModel().getColumnName(6), r);
    addCellRenderer(getState().getProfitState().getProfitTableModel().getColumnName(9), new DateCellRenderer2());
    }

    /**
     * Doubles use the percentage format, Integers and BigDecimals the numeric format, and Dates
     * the date format. Any other value uses toString, and null gives null.
     */
    private String formatCellValue(Object value) {
      String v = null;
      if (value != null) {
        if (value instanceof Double) {
          v = _percentageFormat.format(((Double)value).doubleValue());
        } else if (value instanceof Integer) {
          v = _numericalFormat.format(((Integer)value).intValue());
        } else if (value instanceof BigDecimal) {
          v = _numericalFormat.format(((BigDecimal)value).doubleValue());
        } else if (value instanceof Date) {
          v = _df.format(value);
        } else {
          v = value.toString();
        }
      }
      return v;
    }

    @Override
    public String convertValueToText(final Object value,
                  final boolean isSelected,
                  final boolean hasFocus,
                  final int row,
                  final int column) {
    	String v = "";
      // Cell text conversion uses the same formatting as tooltips.
      return formatCellValue(value);
    }
    
    // Provides a tooltip even when the renderer does not extend
    // DefaultTableCellRenderer.
    @Override
    public String getToolTipText(MouseEvent e) {
      String v = "";
      Point p  = e.getPoint();
      int row  = this.rowAtPoint(p);
      int col  = this.columnAtPoint(p);
      // rowAtPoint and columnAtPoint return -1 outside the cells, and then there is no tooltip.
      if (row != -1 && col != -1) {
        return formatCellValue(this.getValueAt(row, col));
      } else {
        return null;
      }
    }
    
  }
  


  /**
   * Supplies the performance matrix values of the selected quantile.
   * 
   */
  private class PerformanceMatrixDataProvider implements BaseCostMatrixDataProvider{

    private String _positiveTarget;
    private String _otherTarget;
    private ProfitTabState.ProfitData _data;
    private NumberFormat _percentageFormat;

    PerformanceMatrixDataProvider(String positiveVal,String otherVal,ProfitTabState.ProfitData data,NumberFormat percentageFormat) {
      _positiveTarget = positiveVal;
      _otherTarget = otherVal;
      _data = data;
      _percentageFormat = percentageFormat;
    }
    public Object[] getTargetValues() {
     return new Object[] {_positiveTarget, _otherTarget};

    }
    public Object getValueAt(int row, int col){
      // With no selected test result every cell is null.
      if (_data == null) return null;

      if (row == 0 && col == 0) {
        return _percentageFormat.format(_data._targetCum); 
      } else if (row == 0 && col == 1) {
        return _percentageFormat.format(_data._nonTargetCum); 
      } else if (row == 1 && col == 0){
        return _percentageFormat.format(0.0); 
      } else if (row == 1 && col == 1) {
        return _percentageFormat.format(0.0); 
      }
      // Any cell outside the 2 by 2 range returns the text "Undefined".
      return "Undefined";
    }
    /**
     * Edits are ignored; the matrix only displays values.
     */
    public void setValueAt(Object aValue, int row, int col){

    }
  }

  
  
}
