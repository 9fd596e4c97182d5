/*
 * Shows lift results for test results in a tuning dialog tab and lets the user turn a chosen lift
 * quantile into custom tuning with a derived cost matrix. A LoadUI worker loads or refreshes lift
 * data in the shared TuneState. It then fills the graph, the results table, the target combo and
 * the quantile slider, while the _loading flag stops the combo and slider handlers from starting
 * more loads. Selecting a table row stores the test result name in the share state.
 * loadConfusionMatrix, loadTuneMatrix and enableControls read that name to show the performance
 * matrix, the current tune settings and the matching controls. The Tune and Clear buttons write
 * custom lift tuning or no tuning for that test result into the state, then redraw the table and
 * restore its selection.
 */
package oracle.dmt.dataminer.workflow.dialog.test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultBoundedRangeModel;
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
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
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
import oracle.dmt.dataminer.tviewer.lift.LiftDetailDialog;
import oracle.dmt.dataminer.tviewer.lift.LiftTabState.LiftData;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogPanel;
import oracle.dmt.dataminer.workflow.xmlschema.CostMatrixType;
import oracle.dmt.dataminer.workflow.xmlschema.LiftType;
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

public class LiftTabPanel extends AbstractPropertiesDialogPanel {	
	/**
	 * Holds the real graph. It is created with an empty model and placed into jGraphPanel only
	 * after a load succeeds; a text placeholder fills that spot until then.
	 */
	private GraphPanel _graphPanel;
	/**
	 * True while a LoadUI run is pending, and true from the start so that events fired while the
	 * constructor sets models are ignored. It is cleared only in LoadUI.finished. The display,
	 * target and slider handlers check it so they never start a second load on top of a running
	 * one.
	 */
	private boolean _loading = true;
	/**
	 * Update modes passed to LoadUI. UPDATE_ALL reloads all lift data and also refills the target
	 * combo and slider. UPDATE_GRAPH refreshes lift data after a display or target change.
	 * UPDATE_THRESHOLD only refreshes custom threshold data after a slider move.
	 */
	private static final String UPDATE_ALL  = "UPDATE_ALL";
	private static final String UPDATE_GRAPH  = "UPDATE_GRAPH";
	private static final String UPDATE_THRESHOLD  = "UPDATE_THRESHOLD";

	private static Preferences _p = Preferences.getPreferences();
	private ModelViewerPreferenceSettings _modelViewerPrefenceSettings = ModelViewerPreferenceSettings.getInstance(_p);
	/**
	 * Percentage format at the user's preferred precision, used for the performance and tune
	 * matrices and for the numbers in the tune settings labels.
	 */
	private NumberFormat _percentageFormat = NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel(),0, 0);
	
	
	/**
	 * The order matters. initComponents creates every component the later steps touch. initGraph
	 * puts the loading placeholder into the graph area. initRes applies localized texts. initUI
	 * builds the results table and starts the first load.
	 */
	public LiftTabPanel(TraversableContext ctx) {
		super(ctx);
		initComponents();
		initGraph();
		initRes();
		initUI();
	}
	
	/**
	 * Shows a Loading text in the graph area until LoadUI.finished replaces it with _graphPanel;
	 * the graph itself gets its data model later in LoadUI.construct.
	 */
	private void initGraph () {
		_graphPanel = new GraphPanel(new DefaultGraphDataModel(null, null, null, null, (Object [][]) null));
	    jGraphPanel.add(new JTextArea("Loading..."),"Center");
	    jGraphPanel.updateUI();
	}

	/**
	 * Replaces the design-time label and button texts with localized resources. Each resLabel call
	 * pairs a label with the control it names. Accessible names use the same text with its
	 * mnemonic marker stripped, and the descriptions come from the matching _ADA keys.
	 */
	public void initRes() {
		// Output Target
		ResourceUtils.resLabel(jTargetLbl, jTargetComb,
				TestViewerLrb.get("TARGET_VALUE"));
		jTargetLbl.getAccessibleContext().setAccessibleName(
				TestViewerLrb.get("TARGET_VALUE"));
		jTargetLbl.getAccessibleContext().setAccessibleDescription(
				TestViewerLrb.get("TARGET_VALUE_ADA"));
		
		// Graph Display Option
		ResourceUtils.resLabel(jDisplayLbl, jDisplayCombo,
				TestViewerLrb.get("DISPLAY_OPTION"));
		jDisplayLbl.getAccessibleContext().setAccessibleName(TestViewerLrb.get("DISPLAY_OPTION"));
		jDisplayLbl.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("DISPLAY_OPTION_ADA"));

		// Confusion Matrix
		ResourceUtils.resLabel(jMatrixLbl, jMatrixTable,
				DialogsLrb.get("TUNE_COMMON_PERFORMANCE_MATRIX"));
		jMatrixLbl.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_PERFORMANCE_MATRIX")));
		jMatrixLbl.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("TUNE_COMMON_PERFORMANCE_MATRIX_ADA"));

		// Confusion Matrix Hint
		jLabel1.setText(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_PERF_MATRIX_HINT")));
		jLabel1.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_PERF_MATRIX_HINT")));
			
		// Tune
		ResourceUtils.resButton(jTuneBtn,
				DialogsLrb.get("TUNE_COMMON_TUNE"));
		jTuneBtn.getAccessibleContext().setAccessibleName(
				StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_TUNE")));
		jTuneBtn.getAccessibleContext().setAccessibleDescription(
				DialogsLrb.get("TUNE_COMMON_TUNE_ADA"));

		// Tune Settings
		jTuneSettingsLabel.setText(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_TUNE_SETTINGS")));
		jTuneSettingsLabel.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_TUNE_SETTINGS")));
		
		// Clear
		ResourceUtils.resButton(jClearButton,
				DialogsLrb.get("TUNE_COMMON_CLEAR"));
		jClearButton.getAccessibleContext().setAccessibleName(
				StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_CLEAR")));
		jClearButton.getAccessibleContext().setAccessibleDescription(
				DialogsLrb.get("TUNE_COMMON_CLEAR_ADA"));

		// Method
		ResourceUtils.resLabel(jTuneMethodLabel, jTuneMethodValue,
				DialogsLrb.get("TUNE_COMMON_METHOD"));
		jTuneMethodLabel.getAccessibleContext().setAccessibleName(
				StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_METHOD")));
		jTuneMethodLabel.getAccessibleContext().setAccessibleDescription(
				DialogsLrb.get("TUNE_COMMON_METHOD_ADA"));

		// Target Value
		ResourceUtils.resLabel(jTuneTargetLabel, jTuneTargetValue,
				DialogsLrb.get("TUNE_COMMON_TARGET"));
		jTuneTargetLabel.getAccessibleContext().setAccessibleName(
				StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_TARGET")));
		jTuneTargetLabel.getAccessibleContext().setAccessibleDescription(
				DialogsLrb.get("TUNE_COMMON_TARGET_ADA"));

		// Criteria
		ResourceUtils.resLabel(jTuneCriteriaLabel, jTuneCriteriaValue,
				DialogsLrb.get("TUNE_COMMON_CRITERIA"));
		jTuneCriteriaLabel.getAccessibleContext().setAccessibleName(
				StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_CRITERIA")));
		jTuneCriteriaLabel.getAccessibleContext().setAccessibleDescription(
				DialogsLrb.get("TUNE_COMMON_CRITERIA_ADA"));

		// Threshold
		ResourceUtils.resLabel(jTuneThresholdLabel, jTuneThresholdValue,
				DialogsLrb.get("TUNE_COMMON_THRESHOLD"));
		jTuneThresholdLabel.getAccessibleContext().setAccessibleName(
				StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_THRESHOLD")));
		jTuneThresholdLabel.getAccessibleContext().setAccessibleDescription(
				DialogsLrb.get("TUNE_COMMON_THRESHOLD_ADA"));

		// Cost Matrix
		ResourceUtils.resLabel(jMatrixLbl1, jTuneMatrixTable,
				DialogsLrb.get("TUNE_COMMON_DERIVED_COST_MATRIX"));
		jMatrixLbl1.getAccessibleContext().setAccessibleName(
				StringUtils.stripMnemonic(DialogsLrb.get("TUNE_COMMON_DERIVED_COST_MATRIX")));
		jMatrixLbl1.getAccessibleContext().setAccessibleDescription(
				DialogsLrb.get("TUNE_COMMON_DERIVED_COST_MATRIX_ADA"));
	}
	
	/**
	 * Creates the fixed-column results table in its own scroller and hangs it in the titled
	 * toolbar panel. installLiftResultsActions must run before initializeControls, because
	 * initializeControls calls enableControls and that sets the enabled state of the detail button
	 * the former creates. The method ends by starting a full UPDATE_ALL load.
	 */
	public void initUI() {
		_loading = true;
	    
		jResultTable = new CustomGenericTable();
		tscroller = new JScrollPane( jResultTable);
		jLiftToolbar.setComponent(tscroller);

		// Add Tool bar
		ControlBar cBar = new ControlBar();
		installLiftResultsActions(cBar);
		jLiftToolbar.setControlBar(cBar);
	    
		initializeControls();
		
		LoadUI l =  new LoadUI(UPDATE_ALL);
		l.start();
	}
	
	/**
	 * Enables the display and target combos and shows the tune settings rows that fit the tuning
	 * of the selected test result. The tuning kinds are read only when a row is selected; with no
	 * selection all three flags stay false and every tuning row is hidden. Example: with ena true
	 * and cost tuning, only the derived cost matrix label and the View button show. Custom tuning
	 * shows the target, criteria and threshold rows and the matrix table, but not the View button.
	 */
	private void enableControls(boolean ena) {
		jDisplayCombo.setEnabled(ena);
		jTargetComb.setEnabled(ena);
		// The detail button needs a selected row, since its handler reads the first selected row.
		jDetailBtn.setEnabled( ena && ( jResultTable.getSelectedRowCount() > 0 ));
		boolean customR = false;
		boolean costR = false;
		boolean profitR = false;
		
		if (jResultTable.getSelectedRowCount() > 0) {
			String res = getState().getShareState().getSelectTestResult();
			customR = getState().isTuningCustom(res);
			profitR = getState().isTuningBenefit(res);
			costR = getState().isTuningCost(res);
		}

		// Manage Tune Settings Panel
		jTuneTargetLabel.setVisible(ena && customR);
		jTuneTargetValue.setVisible(ena && customR);
		jTuneThresholdLabel.setVisible(ena && customR);
		jTuneThresholdValue.setVisible(ena && customR);
		jTuneCriteriaLabel.setVisible(ena && customR);
		jTuneCriteriaValue.setVisible(ena && customR);

		jMatrixLbl1.setVisible(ena && (customR||costR||profitR));
		jCostMatrixBtn.setVisible(ena && (costR||profitR));
		jScrollPane2.setVisible( ena && customR);
		jTuneMatrixTable.setVisible( ena && customR);
		jLabel7.setVisible( ena && customR);
	}

	/**
	 * Installs a loading table model, single selection, the two localized display options and a
	 * Loading entry for targets, then disables the controls until data arrives.
	 * jDisplayComboActionPerformed matches the selected text against the first option, so the
	 * option texts here and there must stay in step.
	 */
	private void initializeControls() {
	    jResultTable.setModel(getState().getLiftState().getLoadingLiftTableModel());
	    jResultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Drop down for Output display
	    jDisplayCombo.setModel(new DefaultComboBoxModel<String>
			(new String[] {
				 TestViewerLrb.get("DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES"),
				 TestViewerLrb.get("DISPLAY_OPTION_CUMULATIVE_LIFT")}));
	    
		// Drop down for Target Values
	    jTargetComb.setModel(new DefaultComboBoxModel<String>
			( new String[] { "Loading..."} ));

	    jResultTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	    	public void valueChanged(ListSelectionEvent e) {
	    		jResultTableValueChanged(e);
	    	}});
	    enableControls(false);
	}

	/**
	 * Mirrors the table selection into the share state and refreshes both matrices and the
	 * controls. Events that are still adjusting are skipped, so only the final selection triggers
	 * the work. A cleared selection leaves the state and the matrices unchanged. The first
	 * selected row is taken as a model index before column 0 is read, because the table may be
	 * sorted.
	 */
	public void jResultTableValueChanged(ListSelectionEvent e) {
		//	follow the selection of the Test Result for interested parties
        if (e.getValueIsAdjusting()) {
            return;
        }
		ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		if (!lsm.isSelectionEmpty()) {
			int ix[] = jResultTable.getSelectedRowsInModel();
			String name = (String) getState().getLiftState().getLiftTableModel().getValueAt(ix[0], 0);
			getState().getShareState().setSelectTestResult(name);
			loadConfusionMatrix();
			loadTuneMatrix();
			enableControls(true);
		}
    }

	/**
	 * Narrows the inherited state. The dialog context must hold a TuneState, or this cast throws
	 * ClassCastException.
	 */
	protected final TuneState getState() {
	    return (TuneState) super.getState();
	}

	/**
	 * Restores the selection when the tab is shown again. The previously selected test result is
	 * looked up in model order and converted to a view row, since the table is sorted. If it is
	 * not found, the first view row is selected. Nothing happens until a lift table model has been
	 * loaded.
	 */
	public void tabSelected()
	{
       	if (getState().getLiftState().getLiftTableModel() == null)
    		return;

    	int nrow = 0;
    	String prevSelectedTestResult = getState().getShareState().getSelectTestResult();
		for (int i=0; i<jResultTable.getRowCount(); i++) {
			Object testResultName = getState().getLiftState().getLiftTableModel().getValueAt(i, 0);
			if (prevSelectedTestResult.equals(testResultName)) {
				nrow = jResultTable.convertRowIndexToView(i);
				break;
			}
		}
		// If this row was already selected, no selection event fires, so the tune matrix and the
		// controls are refreshed explicitly afterwards.
		jResultTable.setRowSelectionInterval(nrow, nrow);
		loadTuneMatrix();
		enableControls(true);
	}

  	/**
  	 * Supplies the two-by-two performance matrix for the selected quantile. Index 0 on either axis
  	 * stands for the positive target and index 1 for the other value. Row 0 shows the cumulative
  	 * target and non-target figures from LiftData, row 1 always shows zero, and any index outside
  	 * 0 and 1 gives Undefined.
  	 */
  	private class PerformanceMatrixDataProvider implements BaseCostMatrixDataProvider
	{
  		private String _positiveTarget;
		private String _otherTarget;
		private LiftData _data;
		private NumberFormat _percentageFormat;
		PerformanceMatrixDataProvider(String positiveTarget, String otherTarget, LiftData data, NumberFormat percentageFormat)
		{
			_positiveTarget = positiveTarget;
			_otherTarget = otherTarget;
			_data = data;
			_percentageFormat = percentageFormat;

		}
   		public Object[] getTargetValues()
		{
  			return new Object[] {_positiveTarget,_otherTarget};
  		}
  		public Object getValueAt(int actualIndex, int predictIndex)
  		{
	      // With no test result selected the data is null and every cell is empty.
	      if (_data == null)
	         return null;
	      if( (actualIndex==0)&&(predictIndex==0) )
			return _percentageFormat.format(_data._targetCum);
		else if( (actualIndex==0)&&(predictIndex==1) )
			return _percentageFormat.format(_data._nonTargetCum);
		else if( (actualIndex==1)&&(predictIndex==0) )
			return  _percentageFormat.format(0.0);
		else if( (actualIndex==1)&&(predictIndex==1) )
			return  _percentageFormat.format(0.0);

		return  "Undefined";
	}
	/**
	 * Cells are read-only; values written here are discarded.
	 */
	public void setValueAt(Object value,int actualIndex, int predictIndex) {}
  	}

  	/**
  	 * Loader run for each user action as a new instance started with start(). construct refreshes
  	 * the lift state and the graph model for the chosen update mode and records either success or
  	 * the exception. finished then rebuilds the table, restores or chooses the selection,
  	 * optionally refills the target combo and slider, and clears _loading.
  	 */
  	private class LoadUI extends SwingWorker {
    	Exception _ex = null;
	    boolean _success = false;
	    String _updatemode;

    	public LoadUI(String updatemode) {
    		_updatemode = updatemode;
    	}
    	/**
    	 * Without a mode argument the worker does a full reload.
    	 */
    	public LoadUI() {
    		_updatemode = UPDATE_ALL;
    	}
    	
    	/**
    	 * Catches every exception so finished can report it. The returned lift state is not used
    	 * by finished, which reads the state through getState() instead.
    	 */
    	public Object construct() {
    		try {
    			if (_updatemode.equals(UPDATE_THRESHOLD) ) {
    				getState().getLiftState().refreshCustomThresholdData();
    				// A threshold change keeps the same graph model, so the graph is only redrawn
    				// rather than given a new model.
    				_graphPanel.refreshGraph();
    			}
    			else if (_updatemode.equals(UPDATE_GRAPH) ) {
    				getState().getLiftState().refreshLiftData();
    				_graphPanel.initGraph(getState().getLiftState().getLiftGraphModel());
    			}
    			else {
    				getState().getLiftState().load();
    				_graphPanel.initGraph(getState().getLiftState().getLiftGraphModel());
    			}
    			
    			_success = true;
    		} catch ( Exception e) {
    			_ex = e;
    			_success = false;
    		}
    		return getState().getLiftState();
    	}
    	/**
    	 * On success, swaps the placeholder for the graph, installs the lift table model with one
    	 * fixed column, restores or chooses a row, and for UPDATE_ALL fills the target combo and
    	 * slider. On failure, shows an exception or error dialog. On both paths the confusion
    	 * matrix and controls are refreshed afterwards. Any exception thrown here is shown in a
    	 * dialog, and the finally block clears _loading so user events are handled again.
    	 */
    	public void finished() {
    		try
    		{
    			if( _success && _ex == null)
    			{
    				jGraphPanel.removeAll();
    				jGraphPanel.add(_graphPanel,"Center");
    				jGraphPanel.updateUI();
    				String curr_tr = null;
    				curr_tr = getState().getShareState().getSelectTestResult();
    				// Column 0 of the model holds the test result name and is kept as one fixed
    				// column with a preferred width of 175 pixels.
    				jResultTable.setFixedColumnCount(1);
    				jResultTable.setModel(getState().getLiftState().getLiftTableModel());
    				String testResultColumnName = getState().getLiftState().getLiftTableModel().getColumnName(0);
    				jResultTable.setFixedColumnPreferredWidth(testResultColumnName, 175);
    				
    				jResultTable.findOrCreateTableRowHeader(tscroller);
    				jResultTable.setSorted(true);
    				jResultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    				jResultTable.addDynamicCellRenderers();
    				// the fixed test result column is not part of this column model
    				TableColumnModel tcm = jResultTable.getColumnModel();
    				// These widths cover the seven scrolling columns, so index 0 here is the
    				// model's second column.
    				tcm.getColumn(0).setPreferredWidth(90);
    				tcm.getColumn(1).setPreferredWidth(150);
    				tcm.getColumn(2).setPreferredWidth(150);
    				tcm.getColumn(3).setPreferredWidth(180);
    				tcm.getColumn(4).setPreferredWidth(150);
    				tcm.getColumn(5).setPreferredWidth(150);
    				tcm.getColumn(6).setPreferredWidth(150);
    				jResultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    				jResultTable.setColumnSelectorAvailable( true );
    				jResultTable.setShowToolTips( true );
    				jResultTable.setSortRetainsSelection( true );
    				jResultTable.setRowSelectionAllowed(true);
    				jResultTable.setCellRenderers();
    				jResultTable.setRowHeaderCellRenderers();
    				
    				// Picks the row to select. If a test result is recorded, its row is used.
    				// Otherwise the row with the largest value wins, read from model column 3 for
    				// cumulative positive cases and from column 2 otherwise.
    				int nrow = 0;
    				if (curr_tr != null) {
    					for (int i=0; i<jResultTable.getRowCount(); i++) {
    						Object testResultName = getState().getLiftState().getLiftTableModel().getValueAt(i, 0);
    						if (curr_tr.equals(testResultName)) {
    							nrow = i;
    							break;
    						}
    					}
    				}
    				else {
    					// Example: column values 0.4, 0.7 and 0.7 select row 1, since the strict
    					// comparison keeps the first maximum. If no value exceeds 0, row 0 stays
    					// selected.
    					double maxVal = 0.0;
    					double tmpVal = 0.0;
    					for (int i=0; i<jResultTable.getRowCount(); i++) {
    						
    						if (getState().getLiftState().getSelectedDisplayOption().equals("DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES"))
    						tmpVal = (Double) getState().getLiftState().getLiftTableModel().getValueAt(i, 3);
    						else
    							tmpVal = (Double) getState().getLiftState().getLiftTableModel().getValueAt(i, 2);
					
    						if (maxVal < tmpVal) {
    							maxVal = tmpVal;
    							nrow = i;
    						}
    					}
    				}
    				// Selecting the row fires the table's selection listener, which stores the
    				// test result and reloads both matrices.
    				jResultTable.setRowSelectionInterval(nrow, nrow);
    				

    				// Only the full load rebuilds the target list and the slider; graph and
    				// threshold updates keep the user's current choices. _loading is still true
    				// here, so the action and change events fired by these setters are ignored.
    				if (_updatemode.equals(UPDATE_ALL) ) {
    					// Select output targets
    					jTargetComb.setModel(new DefaultComboBoxModel<String>(getState().getLiftState().getTargetValues()) );
    					jTargetComb.setSelectedItem(getState().getLiftState().getSelectedTargetValue());
    					
    					// Initialize the Quantile slider
    					Integer val = new Integer( getState().getLiftState().getSelectedQuantileValue());
    					Integer min = new Integer( 0 );
    					// The slider spans quantile indexes from 0 to the quantile count minus
    					// one. For example, 100 quantiles give a range of 0 to 99 with a labelled
    					// tick every 10, snapping to whole steps. The stored quantile becomes the
    					// starting value.
    					Integer max = new Integer(getState().getLiftState().getMaxQuantileCnt() - 1);
    					jQuantileSlider.setMajorTickSpacing(10);
    					jQuantileSlider.setMinorTickSpacing(1);
    					jQuantileSlider.setPaintTicks(true);
    					jQuantileSlider.setPaintLabels(true);
    					jQuantileSlider.setSnapToTicks(true);
    					jQuantileSlider.setModel(new DefaultBoundedRangeModel(val, 0, min, max));
    				}

    			}
    			else if( _ex != null)
    			{
    				// A recorded exception means construct threw. Without one, the run did not
    				// complete and a generic error message is shown instead.
    				ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
							_ex,
							TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
							TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),null);
    			}
    			else
    			{
    				MessageDialog.error(Ide.getMainWindow(), null, TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"), TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"));
    			}

    			// Runs after both the success and the failure branches, so the matrix and the
    			// controls always reflect the current state.
    			loadConfusionMatrix();
    			enableControls(true);
    		}
    		catch( Exception ex)
    		{
    			ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
						ex,
						TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
						TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),null);

    		}
    		finally
    		{
    			// Cleared even if the code above throws, so the combo and slider handlers do not
    			// stay blocked.
    			_loading = false;
    		}
    	}
  	}
	/**
	 * Draws the test result name with a color swatch, using the color the parent test viewer state
	 * assigns to that test result's graph. The value in this column must be the test result name
	 * as a String.
	 */
	private class CustomCellRenderer extends DefaultTableCellRenderer {
			
		public Component getTableCellRendererComponent(JTable table, Object value,
													   boolean isSelected, boolean hasFocus, int row, int column) {

			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			assert value instanceof String;
			String testResult = (String) value;
			Color color = getState().getLiftState().getParentTestViewerState().getTestResultGraphColor(testResult);
			this.setIcon(new ColorIcon(color));
			return c;
		}
	}
	
	/**
	 * Results table whose cell text and tooltips both come from one formatter, so what a cell
	 * shows and what its tooltip says always match.
	 */
	class CustomGenericTable extends GenericTableFixedColumns
    {
		/**
		 * Short date and time in the default locale, used for Date cells.
		 */
		private DateFormat _df =  DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());

	    private Preferences _p = Preferences.getPreferences();
	    private ModelViewerPreferenceSettings _prefenceSettings = ModelViewerPreferenceSettings
																	.getInstance(_p);
		private NumberFormat _percentageFormat =
	    NumericFormat.getInstance(true,_prefenceSettings.getPercentagePrecisionLevel(),
			              0, 0);
			
	    private NumberFormat _numericalFormat = 
			NumericFormat.getInstance(true,
		                   _prefenceSettings.getNumericalPrecisionLevel(), 
		                   0, 0);
		/**
		 * Both formats keep at most the preferred percentage precision in fraction digits and at
		 * least one integer digit, so 0.5 prints as 0.5 rather than .5.
		 */
		CustomGenericTable()
		{
	    	_percentageFormat.setMaximumFractionDigits(_prefenceSettings.getPercentagePrecisionLevel());
	    	_percentageFormat.setMinimumIntegerDigits(1);
	
		    _numericalFormat.setMaximumFractionDigits(_prefenceSettings.getPercentagePrecisionLevel());
			_numericalFormat.setMinimumIntegerDigits(1);
		}
		

        /**
         * Registers renderers by column name: the color swatch renderer for the test result
         * column, one shared number renderer for model columns 2 to 5, and a date renderer for
         * column 7. The names are read from the current lift table model, so that model must
         * already be loaded, as it is when LoadUI.finished calls this.
         */
        public void addDynamicCellRenderers()
        {
            NumberCellRenderer p = new NumberCellRenderer();
            this.addCellRenderer(getState().getLiftState().getLiftTableModel().getColumnName(0), new CustomCellRenderer());
            this.addCellRenderer(getState().getLiftState().getLiftTableModel().getColumnName(2) , p );
            this.addCellRenderer(getState().getLiftState().getLiftTableModel().getColumnName(3) , p );
            this.addCellRenderer(getState().getLiftState().getLiftTableModel().getColumnName(4) , p );
            this.addCellRenderer(getState().getLiftState().getLiftTableModel().getColumnName(5) , p );
            this.addCellRenderer(getState().getLiftState().getLiftTableModel().getColumnName(7) , new DateCellRenderer2() );
        }
        /**
         * Chooses a format by the value's runtime type. A Double goes through the percentage
         * format. An Integer or a BigDecimal, the latter as a double, goes through the numerical
         * format. A Date uses the short date-time format, and anything else uses toString. A null
         * value yields null.
         */
        private String formatCellValue( Object cellValue) {
            String tip = null;
            if ( null != cellValue )
            {
                if ( cellValue instanceof Double )
                {
                    tip = _percentageFormat.format(((Double)cellValue).doubleValue());
                }
                else if ( cellValue instanceof Integer )
                {
                    Integer tipInt = (Integer)cellValue;
                    tip = _numericalFormat.format(tipInt.intValue());
                }
                else if ( cellValue instanceof BigDecimal )
                {
                    BigDecimal bd = (BigDecimal)cellValue;
                    tip =  _numericalFormat.format(bd.doubleValue());
                }
                else if ( cellValue instanceof Date ) 
                {
                    tip = _df.format(cellValue);
                }
                else
                    tip = cellValue.toString();
            }
            return tip;
        }

        /**
         * Cell text uses the same formatted string as the tooltip.
         */
        public String convertValueToText( Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            String sval = "";
            sval = formatCellValue(value);
            return sval;
        }
        
		/**
		 * Returns null when the pointer is outside any cell, so no tooltip shows. Otherwise it
		 * returns the formatted value of the cell under the pointer.
		 */
		public String getToolTipText(MouseEvent me) {
            String s = "";
			Object oval = null;
            int row = rowAtPoint( me.getPoint() );
            int col = columnAtPoint( me.getPoint() );
			if( row == -1 || col == -1 )
                return null;
			 oval = getValueAt( row, col );
            
			s = formatCellValue(oval);
			return s;
		}
    }

	private JPanel jCostMatrixPanel;
	private GenericTable jMatrixTable;
	private JButton jCostMatrixBtn;
	private JLabel jMatrixLbl;
	private JLabel jMatrixLbl1;
	private JScrollPane jScrollPane;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JLabel jTuneSettingsLabel;
	private JLabel jTuneThresholdLabel;
	private JLabel jTuneCriteriaLabel;
	private JButton jClearButton;
	private JComboBox jDisplayCombo;
	private JLabel jDisplayLbl;
	private JSplitPane jSplitPane1;
	private JSplitPane jSplitPane2;
	private JPanel jPanel1;
	private JPanel jGraphPanel;
	private JPanel jGraphControl;
	private JPanel jGraphSelection;
	private JSlider jQuantileSlider;
	private JComboBox jTargetComb;
	private JLabel jTargetLbl;
	private JButton jTuneBtn;
	/**
	 * Created in initUI rather than initComponents, so it is null until initUI runs.
	 */
	private CustomGenericTable jResultTable;
	private JButton jDetailBtn;

	/**
	 * Left empty: tuning changes are written to the state directly by the Tune and Clear handlers,
	 * so nothing is collected here.
	 */
	@Override
	public void processInput() {
	}

	/**
	 * Builds the component tree. A vertical split holds another split at the top and the titled
	 * lift results table panel at the bottom. The inner split puts the graph panel on the left and
	 * the scrollable performance and tune matrix panel on the right. Texts set here are design
	 * defaults; initRes, initializeControls and loadTuneMatrix replace them.
	 */
	private void initComponents() {
		jSplitPane1 = new JSplitPane();
		jSplitPane2 = new JSplitPane();
		jPanel1 = new JPanel();
		jGraphSelection = new JPanel();
		jDisplayLbl = new JLabel();
		jDisplayCombo = new JComboBox<>();
		jTargetLbl = new JLabel();
		jTargetComb = new JComboBox<>();
		jGraphPanel = new JPanel();
		jGraphControl = new JPanel();
		jQuantileSlider = new JSlider();
		jScrollPane1 = new JScrollPane();
		jCostMatrixPanel = new JPanel();
		jMatrixLbl = new JLabel();
		jScrollPane = new JScrollPane();
		// Both matrix tables are BaseCostMatrixTable instances, which the casts in
		// loadConfusionMatrix and loadTuneMatrix rely on.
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
		jLiftTablePanel = new TransparentPanel();
		jLiftToolbar = new ComponentWithTitlebar();

		// The tab asks for 750 by 490 pixels as both its minimum and its preferred size.
		setMinimumSize(new Dimension(750, 490));
		setPreferredSize(new Dimension(750, 490));

		// The top area starts 360 pixels high and the graph side 450 pixels wide. One-touch arrows
		// let either part be collapsed.
		jSplitPane1.setDividerLocation(360);
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jSplitPane1.setName("jSplitPane1"); // NOI18N
		jSplitPane1.setOneTouchExpandable(true);

		jSplitPane2.setDividerLocation(450);
		jSplitPane2.setName("jSplitPane2"); // NOI18N
		jSplitPane2.setOneTouchExpandable(true);

		jPanel1.setName("jPanel1"); // NOI18N

		jGraphSelection.setName("jGraphSelection"); // NOI18N

		jDisplayLbl.setText("Display:");
		jDisplayLbl.setName("jDisplayLbl"); // NOI18N

		// Placeholder items, replaced by the two localized options in initializeControls.
		jDisplayCombo.setModel(new DefaultComboBoxModel<>(new String[] {
				"Cumulative Positive Cases", "Cumulative Lift", "Profit" }));
		jDisplayCombo.setMinimumSize(new Dimension(0, 0));
		jDisplayCombo.setName("jDisplayCombo"); // NOI18N
		jDisplayCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jDisplayComboActionPerformed(evt);
			}
		});

		jTargetLbl.setText("Target Value:");
		jTargetLbl.setName("jTargetLbl"); // NOI18N

		// Placeholder items, replaced by a Loading entry in initializeControls and by the real
		// target values after the first full load.
		jTargetComb.setModel(new DefaultComboBoxModel<>(new String[] {
				"Item 1", "Item 2", "Item 3", "Item 4" }));
		jTargetComb.setMinimumSize(new Dimension(0, 0));
		jTargetComb.setName("jTargetComb"); // NOI18N
		jTargetComb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTargetCombActionPerformed(evt);
			}
		});

		// Lays out the display label and combo, a 26-pixel gap, then the target label and combo.
		// Only the target combo grows with the panel width.
		GroupLayout jGraphSelectionLayout = new GroupLayout(jGraphSelection);
		jGraphSelection.setLayout(jGraphSelectionLayout);
		jGraphSelectionLayout
				.setHorizontalGroup(jGraphSelectionLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								Alignment.TRAILING,
								jGraphSelectionLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(jDisplayLbl)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(jDisplayCombo,
												GroupLayout.PREFERRED_SIZE,
												176,
												GroupLayout.PREFERRED_SIZE)
										.addGap(26, 26, 26)
										.addComponent(jTargetLbl)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(jTargetComb, 0, 116,
												Short.MAX_VALUE).addContainerGap()));
		jGraphSelectionLayout
				.setVerticalGroup(jGraphSelectionLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jGraphSelectionLayout
										.createSequentialGroup()
										.addGap(11, 11, 11)
										.addGroup(
												jGraphSelectionLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(jDisplayLbl)
														.addComponent(
																jTargetComb,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jTargetLbl)
														.addComponent(
																jDisplayCombo,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(11, Short.MAX_VALUE)));

		jGraphPanel.setName("jGraphPanel"); // NOI18N
		jGraphPanel.setLayout(new BorderLayout());

		jGraphControl.setName("jGraphControl"); // NOI18N
		jGraphControl.setLayout(new GridBagLayout());

		jQuantileSlider.setName("jQuantileSlider"); // NOI18N
		jQuantileSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				jQuantileSliderStateChanged(evt);
			}
		});
		// The slider stretches horizontally with a 45-pixel left inset.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 45, 0, 0);
		jGraphControl.add(jQuantileSlider, gridBagConstraints);

		// Stacks the selection bar, the graph and the slider; only the graph panel takes extra
		// height.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout
				.createParallelGroup(Alignment.LEADING)
				.addComponent(jGraphSelection, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jGraphPanel, GroupLayout.DEFAULT_SIZE, 449,
						Short.MAX_VALUE)
				.addComponent(jGraphControl, Alignment.TRAILING,
						GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE));
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addComponent(jGraphSelection,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(jGraphPanel,
												GroupLayout.DEFAULT_SIZE, 280,
												Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(jGraphControl,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)));

		jSplitPane2.setLeftComponent(jPanel1);

		jScrollPane1.setName("jScrollPane1"); // NOI18N

		jCostMatrixPanel.setName("jCostMatrixPanel"); // NOI18N

		jMatrixLbl.setText("Performance Matrix:");
		jMatrixLbl.setName("jMatrixLbl"); // NOI18N

		jScrollPane.setName("jScrollPane"); // NOI18N
		jScrollPane.setPreferredSize(new Dimension(450, 200));

		// A placeholder 4 by 4 model, replaced by a MatrixModel in loadConfusionMatrix.
		jMatrixTable.setModel(new DefaultTableModel(new Object[][] {
				{ null, null, null, null }, { null, null, null, null },
				{ null, null, null, null }, { null, null, null, null } },
				new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		jMatrixTable.setName("jMatrixTable"); // NOI18N
		jMatrixTable.setRowSelectionAllowed(false);
		jScrollPane.setViewportView(jMatrixTable);

		jLabel1.setText("Rows: Actual; Columns: Predicted");
		jLabel1.setName("jLabel1"); // NOI18N

		jClearButton.setText("Clear");
		jClearButton.setName("jClearButton"); // NOI18N
		jClearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jClearButtonActionPerformed(evt);
			}
		});

		jTuneBtn.setText("Tune");
		jTuneBtn.setName("jTuneBtn"); // NOI18N
		jTuneBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTuneBtnActionPerformed(evt);
			}
		});

		jTuneSettingsLabel.setText("Tune Settings");
		jTuneSettingsLabel.setName("jTuneSettingsLabel"); // NOI18N

		jSeparator1.setName("jSeparator1"); // NOI18N

		jTuneMethodLabel.setText("Method:");
		jTuneMethodLabel.setName("jTuneMethodLabel"); // NOI18N

		jTuneMethodValue.setText("Lift");
		jTuneMethodValue.setName("jTuneMethodValue"); // NOI18N

		jTuneTargetLabel.setText("Target Value:");
		jTuneTargetLabel.setName("jTuneTargetLabel"); // NOI18N

		jTuneTargetValue.setText("1");
		jTuneTargetValue.setName("jTuneTargetValue"); // NOI18N

		jTuneCriteriaLabel.setText("Criteria:");
		jTuneCriteriaLabel.setName("jTuneCriteriaLabel"); // NOI18N

		jTuneCriteriaValue.setText("Average Accuracy");
		jTuneCriteriaValue.setName("jTuneCriteriaValue"); // NOI18N

		jTuneThresholdLabel.setText("Threshold:");
		jTuneThresholdLabel.setName("jTuneThresholdLabel"); // NOI18N

		jTuneThresholdValue.setText("0.56789");
		jTuneThresholdValue.setName("jTuneThresholdValue"); // NOI18N

		jMatrixLbl1.setText("Derived Cost Matrix:");
		jMatrixLbl1.setName("jMatrixLbl1"); // NOI18N

		jCostMatrixBtn.setText("View...");
		jCostMatrixBtn.setName("jCostMatrixBtn"); // NOI18N
		jCostMatrixBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jCostMatrixBtnActionPerformed(evt);
			}
		});

		jScrollPane2.setName("jScrollPane2"); // NOI18N

		jTuneMatrixTable.setModel(new DefaultTableModel(new Object[][] {
				{ null, null, null, null }, { null, null, null, null },
				{ null, null, null, null }, { null, null, null, null } },
				new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		jTuneMatrixTable.setName("jTuneMatrixTable"); // NOI18N
		jTuneMatrixTable.setRowSelectionAllowed(false);
		jScrollPane2.setViewportView(jTuneMatrixTable);

		jLabel7.setText("Rows: Actual; Columns: Predicted");
		jLabel7.setName("jLabel7"); // NOI18N

		GroupLayout jCostMatrixPanelLayout = new GroupLayout(jCostMatrixPanel);
		jCostMatrixPanel.setLayout(jCostMatrixPanelLayout);
		jCostMatrixPanelLayout
				.setHorizontalGroup(jCostMatrixPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jCostMatrixPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jCostMatrixPanelLayout
														.createParallelGroup(
																Alignment.TRAILING,
																false)
														.addComponent(jScrollPane,
																Alignment.LEADING,
																0, 0,
																Short.MAX_VALUE)
														.addComponent(
																jMatrixLbl,
																Alignment.LEADING)
														.addComponent(jLabel1,
																Alignment.LEADING)
														.addComponent(
																jScrollPane2,
																Alignment.LEADING,
																0, 0,
																Short.MAX_VALUE)
														.addComponent(
																jTuneSettingsLabel,
																Alignment.LEADING)
														.addComponent(
																jSeparator1,
																Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE,
																235,
																Short.MAX_VALUE)
														.addGroup(
																jCostMatrixPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				jClearButton)
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addComponent(
																				jTuneBtn))
														.addGroup(
																Alignment.LEADING,
																jCostMatrixPanelLayout
																		.createSequentialGroup()
																		.addGap(71,
																				71,
																				71)
																		.addComponent(
																				jTuneMethodValue)
																		.addGap(66,
																				66,
																				66))
														.addComponent(
																jTuneMethodLabel,
																Alignment.LEADING)
														.addGroup(
																Alignment.LEADING,
																jCostMatrixPanelLayout
																		.createSequentialGroup()
																		.addGroup(
																				jCostMatrixPanelLayout
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addComponent(
																								jTuneThresholdLabel)
																						.addComponent(
																								jTuneTargetLabel)
																						.addComponent(
																								jTuneCriteriaLabel))
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addGroup(
																				jCostMatrixPanelLayout
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addComponent(
																								jTuneTargetValue)
																						.addComponent(
																								jTuneCriteriaValue)
																						.addComponent(
																								jTuneThresholdValue)))
														.addComponent(
																jLabel7,
																Alignment.LEADING)
														.addGroup(
																Alignment.LEADING,
																jCostMatrixPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				jMatrixLbl1)
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addComponent(
																				jCostMatrixBtn)))
										.addContainerGap(28, Short.MAX_VALUE)));
		jCostMatrixPanelLayout
				.setVerticalGroup(jCostMatrixPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jCostMatrixPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(jMatrixLbl)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(jScrollPane,
												GroupLayout.PREFERRED_SIZE, 54,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(jLabel1)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(
												jCostMatrixPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addGroup(
																jCostMatrixPanelLayout
																		.createSequentialGroup()
																		.addGap(43,
																				43,
																				43)
																		.addComponent(
																				jTuneSettingsLabel))
														.addGroup(
																jCostMatrixPanelLayout
																		.createParallelGroup(
																				Alignment.BASELINE)
																		.addComponent(
																				jTuneBtn)
																		.addComponent(
																				jClearButton)))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(jSeparator1,
												GroupLayout.PREFERRED_SIZE, 10,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(
												jCostMatrixPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																jTuneMethodLabel)
														.addComponent(
																jTuneMethodValue))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(
												jCostMatrixPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																jTuneTargetLabel)
														.addComponent(
																jTuneTargetValue))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(
												jCostMatrixPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																jTuneCriteriaLabel)
														.addComponent(
																jTuneCriteriaValue))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(
												jCostMatrixPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																jTuneThresholdLabel)
														.addComponent(
																jTuneThresholdValue))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(
												jCostMatrixPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																jMatrixLbl1)
														.addComponent(
																jCostMatrixBtn))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(jScrollPane2,
												GroupLayout.PREFERRED_SIZE, 54,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(jLabel7)
										.addContainerGap(GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// The whole matrix and tune settings panel scrolls inside the right side of the inner
		// split.
		jScrollPane1.setViewportView(jCostMatrixPanel);

		jSplitPane2.setRightComponent(jScrollPane1);

		jSplitPane1.setTopComponent(jSplitPane2);

		jLiftTablePanel.setName("jLiftTablePanel"); // NOI18N

		jLiftToolbar.setName("jLiftToolbar"); // NOI18N

		GroupLayout jLiftTablePanelLayout = new GroupLayout(jLiftTablePanel);
		jLiftTablePanel.setLayout(jLiftTablePanelLayout);
		jLiftTablePanelLayout.setHorizontalGroup(jLiftTablePanelLayout
				.createParallelGroup(Alignment.LEADING).addComponent(
						jLiftToolbar, GroupLayout.DEFAULT_SIZE, 748,
						Short.MAX_VALUE));
		jLiftTablePanelLayout
				.setVerticalGroup(jLiftTablePanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addComponent(jLiftToolbar, GroupLayout.DEFAULT_SIZE,
								124, Short.MAX_VALUE));

		jSplitPane1.setRightComponent(jLiftTablePanel);

		// The outer split fills the tab in both directions.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE,
						750, Short.MAX_VALUE));
		layout.setVerticalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 490,
						Short.MAX_VALUE));
	}

	/**
	 * Maps the localized selection back to a stored key; any item other than the positive cases
	 * text counts as cumulative lift. It then shows the loading placeholders, disables the
	 * controls and starts an UPDATE_GRAPH load. It is ignored while a load is running, including
	 * the events fired when the combo's model is set.
	 */
	private void jDisplayComboActionPerformed(ActionEvent evt) {
		if ( _loading)
			return;
		if( ((String)jDisplayCombo.getSelectedItem()).equals(TestViewerLrb.get("DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES")))
			getState().getLiftState().setSelectedDisplayOption("DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES");
		else
			getState().getLiftState().setSelectedDisplayOption("DISPLAY_OPTION_CUMULATIVE_LIFT");
		_loading = true;
		jGraphPanel.removeAll();
	    jGraphPanel.add(new JTextArea("Loading..."),"Center");
		jResultTable.setModel(getState().getLiftState().getLoadingLiftTableModel());
		this.enableControls(false);
		LoadUI l =  new LoadUI(UPDATE_GRAPH);
		l.start();
	}

	/**
	 * Stores the chosen target and reloads the graph and the table the same way the display combo
	 * handler does.
	 */
	private void jTargetCombActionPerformed(ActionEvent evt) {
		if ( _loading)
			return;
		getState().getLiftState().setSelectedTargetValue((String)jTargetComb.getSelectedItem());
		_loading = true;
		jGraphPanel.removeAll();
	    jGraphPanel.add(new JTextArea("Loading..."),"Center");
		jResultTable.setModel(getState().getLiftState().getLoadingLiftTableModel());
		this.enableControls(false);
		LoadUI l =  new LoadUI(UPDATE_GRAPH);
		l.start();
	}

	
	/**
	 * Static icons shared by all instances; both are set each time the toolbar is installed.
	 */
	private static Icon _detailBtnIconEna;
    private static Icon _detailBtnIconDis;
    private JLabel jTuneMethodLabel;
    private JLabel jTuneMethodValue;
    private JLabel jTuneTargetLabel;
    private JLabel jTuneTargetValue;
    private JLabel jTuneCriteriaValue;
    private JLabel jTuneThresholdValue;
    private GenericTable jTuneMatrixTable;
    private JLabel jLabel1;
    private JLabel jLabel7;
    private JSeparator jSeparator1;
    private TransparentPanel jLiftTablePanel;
    private ComponentWithTitlebar<JComponent> jLiftToolbar;
    private JScrollPane tscroller;
	
	/**
	 * Creates the detail button for the results toolbar, using the same icon for its enabled and
	 * disabled states.
	 */
	private void installLiftResultsActions( ControlBar cBar)
    {
        _detailBtnIconEna = OracleIcons.getIcon("lov.png");
        _detailBtnIconDis = OracleIcons.getIcon("lov.png");
        jDetailBtn = new JButton(_detailBtnIconEna);
		jDetailBtn.setDisabledIcon(_detailBtnIconDis);
        jDetailBtn.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent ev) {
                jDetailBtnActionPerformed(ev);
            }
        });
        cBar.add(jDetailBtn);
    }

	/**
	 * Opens the detail dialog with the list of lift rows for the selected test result. The button
	 * is enabled only when a row is selected, so a first selected model row exists.
	 */
	private void jDetailBtnActionPerformed(ActionEvent ev) {
    	int[] ix = jResultTable.getSelectedRowsInModel();
		String testResultName = (String) getState().getLiftState().getLiftTableModel().getValueAt(ix[0], 0);
		LiftDetailDialog dialog = new LiftDetailDialog(testResultName,
				(List<LiftData>)getState().getLiftState().getLiftData().get(testResultName));
		if( true == dialog.invoke())
		{
		}
    }

	/**
	 * Turns the selected quantile into custom lift tuning for the selected test result. The
	 * quantile's lift threshold t drives a cost matrix where predicting something else for the
	 * positive target costs (1 - t) / t and every other error costs 1. The tuning is stored, then
	 * the table, its selection, the tune matrix and the controls are refreshed.
	 */
	private void jTuneBtnActionPerformed(ActionEvent ev) {
		LiftType ltype = null;
		if( getState().getLiftState().getSelectedDisplayOption() == "DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES")
			ltype = LiftType.CUMULATIVE_POSITIVE_CASES;
		else
			ltype = LiftType.CUMULATIVE_LIFT;

		int quantile = getState().getLiftState().getSelectedQuantileValue();
		String testResult = getState().getShareState().getSelectTestResult();
		List<LiftData> _l1 = getState().getLiftState().getLiftData().get(testResult);
		// The quantile is an index into the test result's LiftData list, the same index the slider
		// and the confusion matrix use.
		double threshold = _l1.get(quantile)._threshold;

		// The unshifted threshold is stored; only the cost calculation below uses the shifted one.
		getState().getLiftState().setCustomThresholdValue(threshold);

		// shift the threshold slightly down unless that would make it negative
		double offset = 0.000001f;
		double adjthreshold;
		if( threshold-offset<0 )
			adjthreshold = threshold;
		else
			adjthreshold = threshold-offset;

		// Example: a threshold of 0.25 gives an adjusted threshold of about 0.249999 and a cost of
		// about 3.0. A threshold no larger than the offset is used unshifted.
		double falsePosCost = (1-adjthreshold)/adjthreshold;
		
		// With a threshold of 0, the division above gives positive infinity, so a finite cost of
		// Long.MAX_VALUE, about 9.22e18 as a double, is used instead.
		if( threshold == 0 )
			falsePosCost = 9223372036854775807L;
		
		
		String target = getState().getLiftState().getSelectedTargetValue();
		CostMatrixType costMatrix = new CostMatrixType();

		TuningType.Custom.Settings.Lift tuningLiftType = new TuningType.Custom.Settings.Lift();
		tuningLiftType.setType(ltype);
		tuningLiftType.setQuantile(BigInteger.valueOf(quantile));
		tuningLiftType.setThreshold(threshold);
			
		// Builds one item for each ordered pair of model target values, so n values give n times n
		// items. Example with values 0 and 1, target 1 and threshold 0.25: the diagonal pairs cost
		// 0, actual 1 predicted 0 costs about 3.0, and actual 0 predicted 1 costs 1.
		Vector<Object> modelValues = getState().getModelTargetValues();
		for( Object actualValue : modelValues )
		{
			for(Object predictValue : modelValues )
			{
				CostMatrixType.Item ci = new CostMatrixType.Item();
				ci.setActual(actualValue.toString());
				ci.setPredict(predictValue.toString());
				if (actualValue.toString().compareTo(predictValue.toString()) == 0)
					ci.setCost(0.0);
				else if ((actualValue.toString().compareTo(target) == 0) && (predictValue.toString().compareTo(target) != 0))// postive case not correctly predcited, bad!
					ci.setCost(falsePosCost);
				else
					ci.setCost(1.0);
				costMatrix.getItem().add(ci);
			}
		}
		getState().setTuningCustom(testResult, target, tuningLiftType, costMatrix);
		// A whole-table change event makes JTable drop its selection, so the selected view row is
		// saved first and selected again afterwards.
		int row = jResultTable.getSelectedRow();
		jResultTable.tableChanged(new TableModelEvent(jResultTable.getModel()));
		if (row >= 0)
			jResultTable.setRowSelectionInterval(row, row);
		loadTuneMatrix();
		enableControls(true);
	}

	/**
	 * Removes the tuning from the selected test result and refreshes the same way the Tune button
	 * does, keeping the row selected across the table change event.
	 */
	private void jClearButtonActionPerformed(ActionEvent ev) {
		String testResult = getState().getShareState().getSelectTestResult();
		getState().setTuningNone(testResult);
		int row = jResultTable.getSelectedRow();
		jResultTable.tableChanged(new TableModelEvent(jResultTable.getModel()));
		if (row >= 0)
			jResultTable.setRowSelectionInterval(row, row);
		loadTuneMatrix();
		enableControls(true);
	}

	/**
	 * Ignores changes during a load and while the knob is still being dragged, so only the
	 * released value starts an UPDATE_THRESHOLD load.
	 */
	private void jQuantileSliderStateChanged(ChangeEvent evt) {
		if ( _loading )
			return;
	    if ( ((JSlider)evt.getSource()).getValueIsAdjusting()) {
	        return;
	    }
	    // Index 0 is raised to 1, so a slider at 0 selects quantile 1. Every other value passes
	    // through unchanged.
	    Integer iquantile = Math.max(1, Integer.valueOf(jQuantileSlider.getModel().getValue())); // should be greater than zero
	    getState().getLiftState().setSelectedQuantileValue(iquantile);
	    _loading = true;
	    enableControls(false);
	    LoadUI l =  new LoadUI(UPDATE_THRESHOLD);
	    l.start();
	}

	/**
	 * Shows the benefit weights if the selected test result has benefit tuning, else its cost
	 * matrix if it has cost tuning. Benefit wins if both exist, and with neither nothing opens.
	 */
	private void jCostMatrixBtnActionPerformed(ActionEvent ev) {
		String testResult = getState().getShareState().getSelectTestResult();
		boolean isprofit = getState().getBenefitState().getTuneBenefitWeight(testResult) != null;
		boolean iscost = getState().getCostState().getTuneCostMatrix(testResult) != null;
		if( isprofit ) {
			WeightsType weights = getState().getBenefitState().getTuneBenefitWeight(testResult);
			CostBenefitDetailDialog dialog = new CostBenefitDetailDialog(weights);
			dialog.invoke();
		}
		else if ( iscost ) {
			CostMatrixInfo matrixInfo = getState().getCostState().getTuneCostMatrixInfo(testResult);
			CostMatrixDetailDialog dialog = new CostMatrixDetailDialog(matrixInfo);
			dialog.invoke();
		}	
	}

	/**
	 * Rebuilds the performance matrix for the selected test result at the selected quantile index.
	 * The positive side is the selected target value. The other side is the remaining value for a
	 * two-class model, or a localized other-targets label otherwise. Example: values N and Y with
	 * target Y give Y and N. With no test result every argument stays null, so the cells show
	 * empty.
	 */
	private void loadConfusionMatrix() {
		String testResult = getState().getShareState().getSelectTestResult();
		LiftData liftData = null;
		String targetValue = null;
		String otherValue = null;
		if( testResult != null )
		{
			// The test result's lift data must contain the selected quantile index, or this lookup
			// throws.
			liftData = getState().getLiftState().getLiftData().get(testResult).get(getState().getLiftState().getSelectedQuantileValue());

			targetValue = getState().getLiftState().getSelectedTargetValue();
			 //// Target column
			Vector<Object> modelValues = getState().getModelTargetValues();
			if( modelValues.size() == 2 )
			{
				if( targetValue.compareTo(modelValues.firstElement().toString()) == 0)
					otherValue = modelValues.lastElement().toString();
				else
					otherValue = modelValues.firstElement().toString();
			}
			else
			{
				otherValue = TestViewerLrb.get("OTHER_TARGETS");
			}

		}// refresh confusion matrix
		((BaseCostMatrixTable)jMatrixTable).setModel(new TuneState.MatrixModel(new PerformanceMatrixDataProvider(targetValue,otherValue,liftData,_percentageFormat)));
	}

	/**
	 * Fills the tune settings labels for the selected test result. The none, benefit and cost
	 * checks run in that order, the first match wins, and they set only the method text. Custom
	 * tuning also fills the target, criteria and threshold labels according to the class of its
	 * tune type, and loads its cost matrix into the tune matrix table.
	 */
	private void loadTuneMatrix() {
		// follows the test result table selection
		String testResult = getState().getShareState().getSelectTestResult();
		if( getState().isTuningNone(testResult) ) {
			jTuneMethodValue.setText(TuneState.TUNE_OPTION_NONE);
		}
		else if( getState().isTuningBenefit(testResult) ) {
			jTuneMethodValue.setText(TuneState.TUNE_METHOD_BENEFIT);
		}
		else if( getState().isTuningCost(testResult) ) {
			jTuneMethodValue.setText(TuneState.TUNE_METHOD_COST);
		}	
		else if( getState().isTuningCustom(testResult) ) {
			Object tuneMatrix = null;
			// Always get the selected test result.
			TuneState.TuningCustomData customData = getState().getTuningCustomData(testResult);
			String targetValue = customData.getTargetValue();
			Vector<Object> modelValues = getState().getModelTargetValues();
			jTuneTargetValue.setText(targetValue);

			Object tuneType = customData.getTuneType();
			CostMatrixType costMatrix = customData.getCostMatrix();
			if( tuneType instanceof TuningType.Custom.Settings.ROC) {
				TuningType.Custom.Settings.ROC roc = (TuningType.Custom.Settings.ROC) tuneType;
				jTuneMethodValue.setText(TuneState.TUNE_METHOD_ROC);
				ROCAccuracyType roctype = roc.getAccuracy();
				// Custom accuracy adds its threshold type and formatted value to the criteria
				// text; other accuracy kinds show only their schema value.
				if( roctype == ROCAccuracyType.CUSTOM_ACCURACY ) {
					TuningType.Custom.Settings.ROC.CustomThreshold customThresh = roc.getCustomThreshold();
					String threshvalue = customThresh.getType().value();
					jTuneCriteriaValue.setText(roctype.value() + ", " +
							threshvalue+": "+ _percentageFormat.format(customThresh.getValue()));
				}	
				else
					jTuneCriteriaValue.setText(roctype.value());
				jTuneThresholdValue.setText(_percentageFormat.format(roc.getThreshold()));
			}
			else if( tuneType instanceof TuningType.Custom.Settings.Lift) {
				TuningType.Custom.Settings.Lift lift	= (TuningType.Custom.Settings.Lift) tuneType;
				jTuneMethodValue.setText(TuneState.TUNE_METHOD_LIFT);
				String lifttype = lift.getType().value();
				// Example: quantile 20 shows Quantile: 20 followed by the lift type's schema value
				// in brackets.
				jTuneCriteriaValue.setText("Quantile: "+lift.getQuantile()+" ("+lifttype+")");
				jTuneThresholdValue.setText(_percentageFormat.format(lift.getThreshold()));
			}	
			else if( tuneType instanceof TuningType.Custom.Settings.Profit) {
				TuningType.Custom.Settings.Profit profit = (TuningType.Custom.Settings.Profit) tuneType;
				jTuneMethodValue.setText(TuneState.TUNE_METHOD_PROFIT);
				
				// Population and ROI are formatted with the percentage format and get a trailing
				// percent sign; the threshold label shows the profit value.
				jTuneCriteriaValue.setText("Population: "+ _percentageFormat.format(profit.getPopulation())+ "%, "+
						"ROI: " + _percentageFormat.format(profit.getROI()) + "%");
				
				jTuneThresholdValue.setText(_percentageFormat.format(profit.getProfit()));

			}

			// loads tuning data
			String otherValue = null;
			// Uses the same rule for the other value as loadConfusionMatrix: the remaining class
			// for two-class models, the localized label otherwise.
			if( modelValues.size() == 2 ) {
				if( targetValue.compareTo(modelValues.firstElement().toString()) == 0) {
					otherValue = modelValues.lastElement().toString();
				}	
				else {
					otherValue = modelValues.firstElement().toString();
				}	
			}
			else {
				otherValue = TestViewerLrb.get("OTHER_TARGETS");
			}
			((BaseCostMatrixTable)jTuneMatrixTable).setModel(new TuneState.MatrixModel(
					new TuneState.TuneMatrixDataProvider(targetValue,otherValue,costMatrix,_percentageFormat)));

		}
	}
}
