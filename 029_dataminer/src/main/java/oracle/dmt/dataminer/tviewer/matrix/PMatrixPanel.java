/*
 * Shows performance-matrix results for one or more test results, either as a compare view (a
 * summary table of all chosen results above a per-target detail table) or as a detail view
 * (accuracy and cost figures, a summary table and an actual-versus-predicted matrix for a single
 * result). The constructor builds the Swing form, sets the localized texts, then wires listeners
 * and starts a LoadUI worker that loads PMatrixTabState over its own database connection and, when
 * it finishes, fills the combo boxes and tables. PMatrixTabState is the shared store: the compare
 * table's selection writes result names into it, and setCompareModel reads them back to build the
 * target-detail model. The loading flag, set in initUI and cleared when the worker ends, makes the
 * selection listener ignore events while tables are being rebuilt.
 */
package oracle.dmt.dataminer.tviewer.matrix;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.aeditor.dialog.CompareTestResultsFlatDialog;
import oracle.dmt.dataminer.aeditor.dialog.DialogsLrb;
import oracle.dmt.dataminer.controls.BaseCostMatrixTable;
import oracle.dmt.dataminer.controls.BaseCostMatrixTableModel;
import oracle.dmt.dataminer.controls.GenericTableFixedColumns;
import oracle.dmt.dataminer.controls.HistogramBarRenderer;
import oracle.dmt.dataminer.controls.NumberCellRenderer;
import oracle.dmt.dataminer.legend.LegendEvent;
import oracle.dmt.dataminer.legend.LegendListener;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.AbstractTestEditor;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.tviewer.performance.CPerformanceTabState;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TransparentPanel;

public class PMatrixPanel extends DataMinerViewGUI {
  /**
   * Holds the loaded test data and builds every table model shown here; created in the constructor
   * from the editor's cached legend state.
   */
  PMatrixTabState                   _pMatrixTabState = null;
  /**
   * IDE context that LoadUI uses to open a fresh database connection for each load.
   */
  Context                           _context;
  private static Preferences        _p                                  = Preferences.getPreferences();
  private ModelViewerPreferenceSettings _modelViewerPrefenceSettings   =
      ModelViewerPreferenceSettings.getInstance(_p);
  /**
   * Formats accuracy and cost figures and is handed to the histogram renderers; LoadUI.finished
   * resets its maximum fraction digits from the preference, so a changed precision takes effect on
   * each reload.
   */
  private NumberFormat              _percentageFormat                   =
      NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel(), 0, 0);
  /**
   * Index 0 shows the compare panel and index 1 the detail panel; kept hidden until the first load
   * succeeds.
   */
  private JComboBox _jCB_Display;
  /**
   * Index 0 selects correct predictions and index 1 cost; setCompareModel switches on this index.
   */
  private JComboBox _jCB_Measure1;
  /**
   * Toggles the totals and cost rows and columns of the matrix table.
   */
  private JCheckBox _jCB_showTotalsAndCost;
  /**
   * After a load its items are TestResult objects; a selection change fills the detail view for
   * that result.
   */
  private JComboBox _jCB_testResults;
  private JPanel _jCompareResultsPanel;
  private JSplitPane _jCompareResultsSplitPane;
  private JLabel _jLBTargetDetails;
  private JLabel _jLBV_avgAccuracy;
  private JLabel _jLBV_overallAccuracy;
  private JLabel _jLBV_totalCost;
  private JLabel _jLB_Display;
  private JLabel _jLB_Measure1;
  private JLabel _jLB_PMatrix;
  private JLabel _jLB_RowsCols;
  private JLabel _jLB_avgAccuracy;
  private JLabel _jLB_overallAccuracy;
  private JLabel _jLB_testResults;
  private JLabel _jLB_totalCost;
  /**
   * Created as a PMatrixTable in initComponents, which the code casts to when setting its model or
   * totals visibility.
   */
  private GenericTable _jNT_PMatrixDetails;
  private GenericTable _jNT_PMatrixSummary;
  private GenericTable _jNT_TargetDetails;
  private JPanel _jPMatrixDetailsPanel;
  private JScrollPane _jSP_PMatrixDetails;
  private JScrollPane _jSP_PMatrixSummary;
  private JScrollPane _jSP_TargetDeatils;
  private JSplitPane _jShowDetailSplitPane;
  private JPanel _jTargetDetailsPane;
  private TransparentPanel jNTPanel;
  private ComponentWithTitlebar<JComponent> jNTToolbar;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JSeparator jSeparator1;
  private JScrollPane _jSP_NTcompare;
  
  /**
   * Compare summary table; created in initUI rather than initComponents and configured once data
   * has loaded.
   */
  private CustomGenericTable _jNT_Compare1;

  /**
   * Created only when more than one test result exists, so it stays null for a single result.
   */
  private JButton _jBT_AddOrRemove;
                                                                                                
  /**
   * Static, so the icons are shared by every panel and reassigned whenever a panel installs its
   * add/remove button.
   */
  private static Icon _jIC_UpdateENA;
                                                                                                
  private static Icon _jIC_UpdateDIS;

  /**
   * Order matters: the tab state must exist before initUI reads it, initComponents must create the
   * widgets before initRes sets their texts, and initUI ends by starting the background load.
   */
  public PMatrixPanel(PMatrixEditor target, Context context) {
    super();
    _pMatrixTabState = new PMatrixTabState((SharedTestEditorState)target.getCachedLegendState());
    _context=context;
    initComponents();
    initRes();
    initUI();
  }

  @Override
  public void initRes() {
    // The display label shows a loading text until LoadUI.finished replaces it.
    _jLB_Display.setText(TestViewerLrb.get("LOADING"));
    _jLB_testResults.setText(TestViewerLrb.get("PMATRIX_TEST_RESULTS")+":");
    _jLB_avgAccuracy.setText(TestViewerLrb.get("PMATRIX_AVG_ACCURACY")+":");
    _jLB_overallAccuracy.setText(TestViewerLrb.get("PMATRIX_OVERALL_ACCURACY")+":");
    _jLB_totalCost.setText(TestViewerLrb.get("PMATRIX_TOTAL_COST")+":");
    _jLB_PMatrix.setText(TestViewerLrb.get("PMATRIX")+":");
    _jLB_RowsCols.setText(TestViewerLrb.get("PMATRIX_ROWS_COLS")+":");
    _jCB_showTotalsAndCost.setText(TestViewerLrb.get("PMATRIX_SHOW_TOTALS_COST")+":");
    // Replaces the placeholder items from initComponents; the order added fixes the index meaning
    // the listeners rely on.
    _jCB_Display.removeAllItems();
    _jCB_Display.addItem(TestViewerLrb.get("PMATRIX_DISPLAY_COMPARE"));
    _jCB_Display.addItem(TestViewerLrb.get("PMATRIX_DISPLAY_DETAILS"));
    // Item order defines the measure index: 0 is correct predictions, 1 is cost.
    _jCB_Measure1.removeAllItems();
    _jCB_Measure1.addItem(TestViewerLrb.get("PMATRIX_CORRECT_PREDICTIONS"));
    _jCB_Measure1.addItem(TestViewerLrb.get("PMATRIX_COST"));
    _jLBTargetDetails.setText(TestViewerLrb.get("TEST_VIEWER_TARGET_VALUE_DETAILS"));
    _jLB_Measure1.setText(TestViewerLrb.get("TEST_VIEWER_MEASURE"));
  }

  @Override
  public void initUI() {
    // Set before any listener can fire, so selection events raised while the compare table is
    // rebuilt are ignored until the worker clears the flag.
    setLoading(true);
    // Both panels start hidden; LoadUI.finished decides which one to show.
    _jPMatrixDetailsPanel.setVisible(false);
    _jCompareResultsPanel.setVisible(false);
    _jCB_Display.setVisible(false);
    // Also fires when LoadUI.finished installs the TestResult model and selects index 0, which
    // fills the detail view for the first result.
    _jCB_testResults.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
          int selectedItem=_jCB_testResults.getSelectedIndex();
          displaySelectedTestResults(selectedItem);
      }
    });

    _jCB_showTotalsAndCost.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        ((PMatrixTable)_jNT_PMatrixDetails).setTotalsAndCostVisible(_jCB_showTotalsAndCost.isSelected());
      }
    });

    // Index 0 shows the compare panel, any other index the detail panel; LoadUI.finished repeats
    // the same choice after a load.
    _jCB_Display.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent evt) {
         if (_jCB_Display.getSelectedIndex()==0)
         {
            _jPMatrixDetailsPanel.setVisible(false);
            _jCompareResultsPanel.setVisible(true);
         }
         else
         {
            _jPMatrixDetailsPanel.setVisible(true);
            _jCompareResultsPanel.setVisible(false);
         }
       }
    });

    // A new measure rebuilds the target-detail model for the results already selected in the
    // compare table.
    _jCB_Measure1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          setCompareModel();
        }
      });
    
    // Must exist before the toolbar receives its scroll pane below and before LoadUI.finished
    // configures it.
    _jNT_Compare1=new CustomGenericTable();
    _jNT_Compare1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) {
        
          // The worker swaps the compare model while loading, and reacting then would read
          // half-built state.
          if (isLoading())
            return;

          // Waits for the last event of a drag so the target model is rebuilt once per gesture.
          if (evt.getValueIsAdjusting())
            return;
                  
          // An emptied selection changes nothing, so the target-detail table keeps showing the
          // previously chosen results.
          if (!((ListSelectionModel)evt.getSource()).isSelectionEmpty()) {
            // Model indices are used because the table is sorted; column 0 of the compare summary
            // model holds the result name, so selecting view rows 0 and 2 might read names from
            // model rows 3 and 1.
            int[] indices = _jNT_Compare1.getSelectedRowsInModel();
            Vector<String> allResultsSelected = new Vector<String>();
            
            
            if (indices!=null&&indices.length!=0) {
                for (int i=0; i<indices.length; i++)
                  allResultsSelected.add((String)_pMatrixTabState.getCompareSummaryModel().getValueAt(indices[i], 0));
                
               _pMatrixTabState.setCurrentSelectedTestResults(allResultsSelected);
               setCompareModel();
            }
           }
      }
    });
    _jSP_NTcompare=new JScrollPane(_jNT_Compare1);
    jNTToolbar.setComponent(_jSP_NTcompare);

    // The control bar sits in the compare table's title bar and receives the add/remove button
    // when one is installed.
    ControlBar pCB_Compare=new ControlBar();
    installPMatrixSummaryActions(pCB_Compare);
    jNTToolbar.setControlBar(pCB_Compare);

    // A proportional divider location only takes effect once the split pane has a size; the resize
    // weight of 0.5 shares extra space evenly between top and bottom.
    _jShowDetailSplitPane.setDividerLocation(0.5);
    _jShowDetailSplitPane.setResizeWeight(0.5);
    _jCompareResultsSplitPane.setDividerLocation(0.5);
    _jCompareResultsSplitPane.setResizeWeight(0.5);

    // Loads off the calling thread; the worker's finished step populates the widgets.
    LoadUI loader = new LoadUI();
    loader.start();
  }

  /**
   * Adds the compare add/remove button only when the parent state holds more than one test result.
   */
  private void installPMatrixSummaryActions(ControlBar controlBar) {
    // Anchor class for looking up the icon images as resources.
    Class context = AbstractTestEditor.class;
                                   
    if (_pMatrixTabState.getParentTestViewerState().getAllTestResults().size()>1)
    {
        _jIC_UpdateENA = UIResourceHelper.getImageIcon(context, TestViewerLrb.get("ADD_REMOVE_BTN_ICON_ENA"));
           _jIC_UpdateDIS = UIResourceHelper.getImageIcon(context, TestViewerLrb.get("ADD_REMOVE_BTN_ICON_DIS"));
           _jBT_AddOrRemove = new JButton(_jIC_UpdateENA);
           _jBT_AddOrRemove.setDisabledIcon(_jIC_UpdateDIS);
           _jBT_AddOrRemove.setToolTipText(DialogsLrb.get("COMPARE_TEST_RESULTS_DLG_TITLE"));
           
           _jBT_AddOrRemove.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   _jBT_Compare_AddOrRemove_actionPerformed(e);
               }
           });
           
           controlBar.add(_jBT_AddOrRemove);
    }
  }
/**
 * Lets the user choose which of all the test results to compare; on confirmation the new list is
 * stored in the parent state and the data is loaded again.
 */
private void _jBT_Compare_AddOrRemove_actionPerformed(ActionEvent ae){
    final CompareTestResultsFlatDialog dialog = new CompareTestResultsFlatDialog();

    // The dialog gets the full result list and the current choice; a false return leaves
    // everything unchanged.
    if( dialog.invoke(_pMatrixTabState.getParentTestViewerState(),
            _pMatrixTabState.getParentTestViewerState().getContext(), 
            _pMatrixTabState.getParentTestViewerState().getParentActivity(), 
            _pMatrixTabState.getParentTestViewerState().getAllTestResults(), 
            _pMatrixTabState.getParentTestViewerState().getTestResults()) == true){
        // The dialog's user object is the newly chosen list of results.
        List results = (List) dialog.getUserObject();
        _pMatrixTabState.getParentTestViewerState().setTestResults(results);
        LoadUI loader = new LoadUI(true);
        loader.start();
      }
  }    
    
   
  
  /**
   * Builds the target-detail model from the currently selected results and installs histogram
   * renderers whose maximum depends on the measure.
   */
  private void setCompareModel() {
    PMatrixTabState.PMatrixTargetCompareModel model=null;
    int max;
    switch (_jCB_Measure1.getSelectedIndex())
    {
      // Cost measure: requests the model with argument 3 and scales the bars to the model's total
      // value.
      case 1: model=_pMatrixTabState.createPMatrixTargetCompareModel(_pMatrixTabState.getCurrentSelectedTestResults(),3);
            _jNT_TargetDetails.setModel(model);
            max=model.getTotalValue();
            break;
      default:
        // Any other index, including -1 when nothing is selected, requests the model with argument
        // 5 and scales the bars to 100.
        model=_pMatrixTabState.createPMatrixTargetCompareModel(_pMatrixTabState.getCurrentSelectedTestResults(),5);
        _jNT_TargetDetails.setModel(model);
        max=100;
        break;
    }
    
    
    // Sorting and auto-sizing run before the renderers are installed on the resulting column
    // model.
    _jNT_TargetDetails.setSorted(true);
    _jNT_TargetDetails.autoSizeColumnsToFit();
    // Starts at 1 so column 0 keeps its default renderer; every other column gets its own renderer
    // with the same maximum.
    for (int i=1;i<_jNT_TargetDetails.getColumnModel().getColumnCount();i++)
    {
        HistogramBarRenderer historgram = new HistogramBarRenderer(max, true, _percentageFormat);
        _jNT_TargetDetails.getColumnModel().getColumn(i).setCellRenderer(historgram);
    }
  }
  public void setLegendState(LegendEvent evt) {
    if (isLoading() || evt.getTarget() != _editor || evt.getAction() != "LEGEND_ADD_EVENT")
    {
      System.out.println("In the Add event code");
    }
    // Reloads the tab state in the background on every call.
    LoadUI loader;
    loader = new LoadUI();
    loader.start();
    
  }
  /** Creates the child components and lays out the form. */
  private void initComponents() {
    _jLB_Display = new JLabel();
    _jCB_Display = new JComboBox<>();
    jSeparator1 = new JSeparator();
    _jPMatrixDetailsPanel = new JPanel();
    _jLB_avgAccuracy = new JLabel();
    _jLB_testResults = new JLabel();
    _jCB_testResults = new JComboBox<>();
    _jLBV_avgAccuracy = new JLabel();
    _jLBV_overallAccuracy = new JLabel();
    _jLB_overallAccuracy = new JLabel();
    _jLB_totalCost = new JLabel();
    _jLBV_totalCost = new JLabel();
    _jShowDetailSplitPane = new JSplitPane();
    jPanel2 = new JPanel();
    _jSP_PMatrixSummary = new JScrollPane();
    _jNT_PMatrixSummary = new GenericTable();
    jPanel3 = new JPanel();
    _jLB_PMatrix = new JLabel();
    _jLB_RowsCols = new JLabel();
    _jCB_showTotalsAndCost = new JCheckBox();
    _jSP_PMatrixDetails = new JScrollPane();
    _jNT_PMatrixDetails=new PMatrixTable();
    _jCompareResultsPanel = new JPanel();
    _jCompareResultsSplitPane = new JSplitPane();
    jPanel1 = new JPanel();
    jNTPanel = new TransparentPanel();
    jNTToolbar = new ComponentWithTitlebar();
    _jTargetDetailsPane = new JPanel();
    _jLBTargetDetails = new JLabel();
    _jLB_Measure1 = new JLabel();
    _jCB_Measure1 = new JComboBox<>();
    _jSP_TargetDeatils = new JScrollPane();
    _jNT_TargetDetails = new GenericTable();

    // The placeholder texts and models set here are overwritten by initRes and by LoadUI.finished.
    _jLB_Display.setText("Display:");

    _jCB_Display.setModel(new DefaultComboBoxModel<>(
      new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

    _jLB_avgAccuracy.setText("Average Accuracy:");

    _jLB_testResults.setText("Test Results:");

    _jCB_testResults.setModel(new DefaultComboBoxModel<>(
      new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

    _jLBV_avgAccuracy.setText("avg");

    _jLBV_overallAccuracy.setText("overall");

    _jLB_overallAccuracy.setText("Overall Accuracy:");

    _jLB_totalCost.setText("Total Cost:");

    _jLBV_totalCost.setText("cost");

    // This pixel divider location is replaced by the proportional one set in initUI.
    _jShowDetailSplitPane.setDividerLocation(100);
    _jShowDetailSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    _jShowDetailSplitPane.setResizeWeight(0.5);
    _jShowDetailSplitPane.setMinimumSize(new Dimension(0, 0));
    _jShowDetailSplitPane.setOneTouchExpandable(true);

    // Placeholder four-by-four model, replaced by the summary model in displaySelectedTestResults.
    _jNT_PMatrixSummary.setModel(new DefaultTableModel(
      new Object[][] {
        { null, null, null, null },
        { null, null, null, null },
        { null, null, null, null },
        { null, null, null, null }
      },
      new String[] {
        "Title 1", "Title 2", "Title 3", "Title 4"
      }
    ));
    _jSP_PMatrixSummary.setViewportView(_jNT_PMatrixSummary);

    // jPanel2 holds the summary table's scroll pane and forms the top half of the detail split
    // pane.
    GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
    jPanel2.setLayout(jPanel2Layout);
    jPanel2Layout.setHorizontalGroup(
      jPanel2Layout.createParallelGroup(Alignment.LEADING)
        .addGap(0, 575, Short.MAX_VALUE)
        .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
          .addComponent(_jSP_PMatrixSummary, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 575, Short.MAX_VALUE))
    );
    jPanel2Layout.setVerticalGroup(
      jPanel2Layout.createParallelGroup(Alignment.LEADING)
        .addGap(0, 99, Short.MAX_VALUE)
        .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
          .addComponent(_jSP_PMatrixSummary, GroupLayout.DEFAULT_SIZE, 99, Short.MAX_VALUE))
    );

    _jShowDetailSplitPane.setTopComponent(jPanel2);

    _jLB_PMatrix.setText("Performance Matrix:");

    _jLB_RowsCols.setText("Rows=Actual, Columns=Predicted");

    _jCB_showTotalsAndCost.setText("Show totals and cost");
    _jCB_showTotalsAndCost.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    _jCB_showTotalsAndCost.setMargin(new Insets(0, 0, 0, 0));

    // Placeholder model, replaced by the performance matrix model when a result is displayed.
    _jNT_PMatrixDetails.setModel(new DefaultTableModel(
      new Object[][] {
        { null, null, null, null },
        { null, null, null, null },
        { null, null, null, null },
        { null, null, null, null }
      },
      new String[] {
        "Title 1", "Title 2", "Title 3", "Title 4"
      }
    ));
    // Auto-resize is off so matrix columns keep their set widths and the scroll pane scrolls
    // horizontally instead of squeezing them.
    _jNT_PMatrixDetails.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    _jSP_PMatrixDetails.setViewportView(_jNT_PMatrixDetails);

    // jPanel3 puts a header row (title, orientation hint, totals checkbox) above the matrix and
    // forms the bottom half of the detail split pane.
    GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
    jPanel3.setLayout(jPanel3Layout);
    jPanel3Layout.setHorizontalGroup(
      jPanel3Layout.createParallelGroup(Alignment.LEADING)
        .addComponent(_jSP_PMatrixDetails, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 575, Short.MAX_VALUE)
        .addGroup(jPanel3Layout.createSequentialGroup()
          .addContainerGap()
          .addComponent(_jLB_PMatrix)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(_jLB_RowsCols)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(_jCB_showTotalsAndCost)
          .addContainerGap(176, Short.MAX_VALUE))
    );
    jPanel3Layout.setVerticalGroup(
      jPanel3Layout.createParallelGroup(Alignment.LEADING)
        .addGroup(jPanel3Layout.createSequentialGroup()
          .addContainerGap()
          .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
            .addComponent(_jLB_PMatrix)
            .addComponent(_jLB_RowsCols)
            .addComponent(_jCB_showTotalsAndCost))
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(_jSP_PMatrixDetails, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE))
    );

    // In a vertical split the right component is the bottom one.
    _jShowDetailSplitPane.setRightComponent(jPanel3);

    // The detail panel stacks the result chooser, three label/value rows and the split pane, which
    // takes the extra height.
    GroupLayout _jPMatrixDetailsPanelLayout = new GroupLayout(_jPMatrixDetailsPanel);
    _jPMatrixDetailsPanel.setLayout(_jPMatrixDetailsPanelLayout);
    _jPMatrixDetailsPanelLayout.setHorizontalGroup(
      _jPMatrixDetailsPanelLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(_jPMatrixDetailsPanelLayout.createSequentialGroup()
          .addContainerGap()
          .addGroup(_jPMatrixDetailsPanelLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(_jShowDetailSplitPane, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
            .addGroup(_jPMatrixDetailsPanelLayout.createSequentialGroup()
              .addComponent(_jLB_testResults)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(_jCB_testResults, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))
            .addGroup(_jPMatrixDetailsPanelLayout.createSequentialGroup()
              .addGap(10, 10, 10)
              .addGroup(_jPMatrixDetailsPanelLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(_jLB_avgAccuracy)
                .addComponent(_jLB_overallAccuracy)
                .addComponent(_jLB_totalCost))
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(_jPMatrixDetailsPanelLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(_jLBV_overallAccuracy)
                .addComponent(_jLBV_totalCost)
                .addComponent(_jLBV_avgAccuracy))))
          .addContainerGap())
    );
    _jPMatrixDetailsPanelLayout.setVerticalGroup(
      _jPMatrixDetailsPanelLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(_jPMatrixDetailsPanelLayout.createSequentialGroup()
          .addGroup(_jPMatrixDetailsPanelLayout.createParallelGroup(Alignment.BASELINE)
            .addComponent(_jCB_testResults, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(_jLB_testResults))
          .addGap(10, 10, 10)
          .addGroup(_jPMatrixDetailsPanelLayout.createParallelGroup(Alignment.BASELINE)
            .addComponent(_jLB_avgAccuracy)
            .addComponent(_jLBV_avgAccuracy))
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(_jPMatrixDetailsPanelLayout.createParallelGroup(Alignment.BASELINE)
            .addComponent(_jLB_overallAccuracy)
            .addComponent(_jLBV_overallAccuracy))
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(_jPMatrixDetailsPanelLayout.createParallelGroup(Alignment.BASELINE)
            .addComponent(_jLB_totalCost)
            .addComponent(_jLBV_totalCost))
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(_jShowDetailSplitPane, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE)
          .addContainerGap())
    );

    // Pixel divider and 0.4 weight are both replaced in initUI by a 0.5 proportional location and
    // weight.
    _jCompareResultsSplitPane.setDividerLocation(110);
    _jCompareResultsSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    _jCompareResultsSplitPane.setResizeWeight(0.4);
    _jCompareResultsSplitPane.setMinimumSize(new Dimension(0, 0));
    _jCompareResultsSplitPane.setOneTouchExpandable(true);

    // The minimum height keeps the compare table at least 100 pixels tall when the divider is
    // dragged.
    jPanel1.setMinimumSize(new Dimension(0, 100));

    // jNTPanel wraps the titled toolbar that later receives the compare table's scroll pane.
    GroupLayout jNTPanelLayout = new GroupLayout(jNTPanel);
    jNTPanel.setLayout(jNTPanelLayout);
    jNTPanelLayout.setHorizontalGroup(
      jNTPanelLayout.createParallelGroup(Alignment.LEADING)
        .addComponent(jNTToolbar, GroupLayout.DEFAULT_SIZE, 565, Short.MAX_VALUE)
    );
    jNTPanelLayout.setVerticalGroup(
      jNTPanelLayout.createParallelGroup(Alignment.LEADING)
        .addComponent(jNTToolbar, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
    );

    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(Alignment.LEADING)
        .addComponent(jNTPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(Alignment.LEADING)
        .addComponent(jNTPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );

    // In a vertical split the left component is the top one.
    _jCompareResultsSplitPane.setLeftComponent(jPanel1);

    _jLBTargetDetails.setText("Target Value Details:");

    _jLB_Measure1.setText("Measure:");

    _jCB_Measure1.setModel(new DefaultComboBoxModel<>(
      new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

    // Placeholder model, replaced in setCompareModel.
    _jNT_TargetDetails.setModel(new DefaultTableModel(
      new Object[][] {
        { null, null, null, null },
        { null, null, null, null },
        { null, null, null, null },
        { null, null, null, null }
      },
      new String[] {
        "Title 1", "Title 2", "Title 3", "Title 4"
      }
    ));
    _jNT_TargetDetails.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    _jSP_TargetDeatils.setViewportView(_jNT_TargetDetails);

    // The target-details pane stacks a heading, the measure chooser and the table, which takes the
    // extra space.
    GroupLayout _jTargetDetailsPaneLayout = new GroupLayout(_jTargetDetailsPane);
    _jTargetDetailsPane.setLayout(_jTargetDetailsPaneLayout);
    _jTargetDetailsPaneLayout.setHorizontalGroup(
      _jTargetDetailsPaneLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(_jTargetDetailsPaneLayout.createSequentialGroup()
          .addContainerGap()
          .addGroup(_jTargetDetailsPaneLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(_jSP_TargetDeatils, GroupLayout.DEFAULT_SIZE, 555, Short.MAX_VALUE)
            .addGroup(_jTargetDetailsPaneLayout.createSequentialGroup()
              .addGroup(_jTargetDetailsPaneLayout.createParallelGroup(Alignment.TRAILING, false)
                .addComponent(_jLBTargetDetails, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(Alignment.LEADING, _jTargetDetailsPaneLayout.createSequentialGroup()
                  .addGap(10, 10, 10)
                  .addComponent(_jLB_Measure1, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(_jCB_Measure1, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)))
              .addContainerGap(303, Short.MAX_VALUE)))
        ));
    _jTargetDetailsPaneLayout.setVerticalGroup(
      _jTargetDetailsPaneLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(_jTargetDetailsPaneLayout.createSequentialGroup()
          .addContainerGap()
          .addComponent(_jLBTargetDetails)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(_jTargetDetailsPaneLayout.createParallelGroup(Alignment.BASELINE)
            .addComponent(_jLB_Measure1)
            .addComponent(_jCB_Measure1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(_jSP_TargetDeatils, GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE)
          .addContainerGap())
    );

    // The target-details pane fills the bottom of the compare split.
    _jCompareResultsSplitPane.setBottomComponent(_jTargetDetailsPane);

    GroupLayout _jCompareResultsPanelLayout = new GroupLayout(_jCompareResultsPanel);
    _jCompareResultsPanel.setLayout(_jCompareResultsPanelLayout);
    _jCompareResultsPanelLayout.setHorizontalGroup(
      _jCompareResultsPanelLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(_jCompareResultsPanelLayout.createSequentialGroup()
          .addContainerGap()
          .addComponent(_jCompareResultsSplitPane, GroupLayout.DEFAULT_SIZE, 567, Short.MAX_VALUE)
          .addContainerGap())
    );
    _jCompareResultsPanelLayout.setVerticalGroup(
      _jCompareResultsPanelLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(_jCompareResultsPanelLayout.createSequentialGroup()
          .addContainerGap()
          .addComponent(_jCompareResultsSplitPane, GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE))
    );

    // The top level stacks the display chooser row, a separator and both panels; only one panel is
    // visible at a time, and GroupLayout by default gives invisible components no space.
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addComponent(_jLB_Display)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(_jCB_Display, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE)
          .addContainerGap(383, Short.MAX_VALUE))
        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
          .addComponent(_jCompareResultsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addContainerGap())
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
          .addContainerGap())
        .addComponent(_jPMatrixDetailsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addGroup(layout.createParallelGroup(Alignment.BASELINE)
            .addComponent(_jLB_Display)
            .addComponent(_jCB_Display, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addGap(5, 5, 5)
          .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(_jPMatrixDetailsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(_jCompareResultsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addContainerGap())
    );
  }

  /**
   * Fills the detail view for one result: three metric labels, the summary table and the matrix.
   * The combo item at the index must be a TestResult, which holds once LoadUI.finished has
   * installed its model.
   */
  private void displaySelectedTestResults(int selectedItem) {
    BigDecimal testResultId=((TestResult)_jCB_testResults.getItemAt(selectedItem)).getId();
    
    CPerformanceTabState.PerformanceMetric PerfMetric=null;
    PerfMetric=_pMatrixTabState.getPerformanceMetric(testResultId);
    PMatrixTabState.PerformanceMatrixModel pMatrixModel=_pMatrixTabState.getPerformanceMatrixModel(testResultId);
    PMatrixTabState.PerformanceMatrixSummaryModel pMatrixSummaryModel =_pMatrixTabState.getPerformanceMatrixSummaryModel(testResultId);
    // Metric values 1 and 2 become the average and overall accuracy texts, both through the
    // percentage format.
    _jLBV_avgAccuracy.setText(_percentageFormat.format(PerfMetric._measureItemValue1.doubleValue()));
    _jLBV_overallAccuracy.setText(_percentageFormat.format(PerfMetric._measureItemValue2.doubleValue()));
    // A null third metric means there is no cost, so both the label and the value are hidden;
    // otherwise they are shown again, since an earlier result may have hidden them.
    if (PerfMetric._measureItemValue3==null) {
        _jLB_totalCost.setVisible(false);
        _jLBV_totalCost.setVisible(false);
    } else {
        _jLB_totalCost.setVisible(true);
        _jLBV_totalCost.setVisible(true);
        _jLBV_totalCost.setText(_percentageFormat.format(PerfMetric._measureItemValue3.doubleValue()));
    }
      // The summary model must have at least five columns: widths are set for columns 0 to 4 and
      // columns 1 to 4 get a number renderer.
      _jNT_PMatrixSummary.setModel(pMatrixSummaryModel);
      _jNT_PMatrixSummary.setSorted(true);
      _jNT_PMatrixSummary.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      TableColumnModel colModel=_jNT_PMatrixSummary.getColumnModel();
      colModel.getColumn(0).setPreferredWidth(165);
      colModel.getColumn(1).setPreferredWidth(130);
      colModel.getColumn(2).setPreferredWidth(130);
      colModel.getColumn(3).setPreferredWidth(75);
      colModel.getColumn(4).setPreferredWidth(75);
      NumberCellRenderer numberCellRenderer=new NumberCellRenderer();
      colModel.getColumn(1).setCellRenderer(numberCellRenderer);
      colModel.getColumn(2).setCellRenderer(numberCellRenderer);
      colModel.getColumn(3).setCellRenderer(numberCellRenderer);
      colModel.getColumn(4).setCellRenderer(numberCellRenderer);
      
      ((PMatrixTable)_jNT_PMatrixDetails).setModel(pMatrixModel);
      ((PMatrixTable)_jNT_PMatrixDetails).setTotalsAndCostVisible(_jCB_showTotalsAndCost.isSelected());
      ((PMatrixTable)_jNT_PMatrixDetails).setSorted(false);
      // Totals visibility is re-applied after the model swap so the checkbox state carries over
      // between results, and sorting is off so the matrix keeps its row order; each matrix column
      // then gets 70 pixels.
      _jNT_PMatrixDetails.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      _jNT_PMatrixDetails.setColumnSelectorAvailable(false);
      TableColumnModel colModel_PMatrix=_jNT_PMatrixDetails.getColumnModel();
      for (int i=0; i<colModel_PMatrix.getColumnCount(); i++) {
          colModel_PMatrix.getColumn(i).setPreferredWidth(70);
      }
  }

  /**
   * Each run opens its own connection, loads the tab state in construct, closes the connection,
   * then updates the widgets in finished.
   */
  private class LoadUI extends SwingWorker {
      Exception _ex      = null;
      boolean _success = false;
      boolean _reload = false;
      
      public LoadUI(boolean reload) {
          super();
          _reload=reload;
      }
      public LoadUI() {
          super();
          _reload=false;
      }
      
      /**
       * Exceptions are kept in _ex instead of thrown so finished can report them; the tab state is
       * returned whether or not loading worked.
       */
      public Object construct() {
        Connection conn=null;
        try
        {
            conn = Connections.getUniqueConnection(_context);
            _pMatrixTabState.load(conn);
            _success=true;
        } catch (Exception ex) {

          _ex = ex;
          _success = false;
        } finally {
            // Errors on close are ignored so they cannot replace the load result.
            if (conn!=null)
                try
                {
                    conn.close();
                }
                catch (Exception ex) {
            }
        }
        return _pMatrixTabState;
      }
                  
      public void finished() {
        try
        {
          // Both flags must agree before the widgets are filled; a failure with an exception shows
          // an error dialog instead.
          if (_success&&_ex==null)
          {
                // The combo items are the parent state's chosen TestResult objects; selecting
                // index 0 fires the combo listener and shows the first result, and an empty list
                // makes setSelectedIndex throw, which the outer catch reports.
                Object[] testResults=_pMatrixTabState.getParentTestViewerState().getTestResults().toArray();
                
                _jCB_testResults.setModel(new DefaultComboBoxModel<>(testResults));
                _jCB_testResults.setSelectedIndex(0);                                

                _jLB_Display.setText(TestViewerLrb.get("PMATRIX_DISPLAY")+":");
                _jCB_Display.setVisible(true);
                // Re-reads the precision preference so a changed setting shows after a reload.
                _percentageFormat.setMaximumFractionDigits(_modelViewerPrefenceSettings.getPercentagePrecisionLevel());
                
                // The first column stays fixed in a row header, and its preferred width is looked
                // up by the localized results column name.
                _jNT_Compare1.setFixedColumnCount(1);
                _jNT_Compare1.setModel(_pMatrixTabState.getCompareSummaryModel());
                _jNT_Compare1.setFixedColumnPreferredWidth(TestViewerLrb.get("PMATRIX_RESULTS_COL_NAME"),165);
                _jNT_Compare1.findOrCreateTableRowHeader(_jSP_NTcompare);
                
                _jNT_Compare1.setSorted(true);
                _jNT_Compare1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                _jNT_Compare1.addDynamicCellRenderers();
                TableColumnModel tableColModel;
                tableColModel = _jNT_Compare1.getColumnModel();
                // The compare summary model must have at least four columns for these widths.
                tableColModel.getColumn(0).setPreferredWidth(300);
                tableColModel.getColumn(1).setPreferredWidth(150);
                tableColModel.getColumn(2).setPreferredWidth(110);
                tableColModel.getColumn(3).setPreferredWidth(80);
                // Multiple selection lets the user compare several results; the selection listener
                // collects every selected name.
                _jNT_Compare1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                _jNT_Compare1.setColumnSelectorAvailable(true);
                _jNT_Compare1.setShowToolTips(true);
                _jNT_Compare1.setSortRetainsSelection(true);
                _jNT_Compare1.setRowSelectionAllowed(true);
                
                _jNT_Compare1.setCellRenderers();
                _jNT_Compare1.setRowHeaderCellRenderers();
                
                // Shows the panel that matches the display combo's current choice.
                if (_jCB_Display.getSelectedIndex()==0)
                {
                    _jPMatrixDetailsPanel.setVisible(false);
                    _jCompareResultsPanel.setVisible(true);
                }
                else
                {
                    _jPMatrixDetailsPanel.setVisible(true);
                    _jCompareResultsPanel.setVisible(false);
                }

                // With one result (or none) there is nothing to compare, so the chooser, display
                // combo and separator are hidden and only the detail view shows; for example, a
                // single result goes straight to its matrix.
                if (testResults.length<=1)
                {
                    _jLB_testResults.setVisible(false);
                    _jCB_testResults.setVisible(false);
                    _jLB_Display.setVisible(false);
                    _jCB_Display.setVisible(false);
                    jSeparator1.setVisible(false);
                    _jPMatrixDetailsPanel.setVisible(true);
                    _jCompareResultsPanel.setVisible(false);
                }

                _jNT_PMatrixDetails.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                // Builds the initial target-detail model from whatever selection the tab state
                // already holds.
                setCompareModel();
                setLoaded(true);
          }
          else if (_ex != null)
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex, TestViewerLrb
              .get("TEST_VIEWER_FAILURE_TITLE"), TestViewerLrb
              .get("TEST_VIEWER_FAILURE_MESG"), null);
      }
      catch (Exception ex)
      {
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, TestViewerLrb
          .get("TEST_VIEWER_FAILURE_TITLE"), TestViewerLrb
          .get("TEST_VIEWER_FAILURE_MESG"), null);

      }
        finally
        {
          // Cleared on every outcome so the selection listener works again after a failed load.
          setLoading(false);
        }
      }
    }

  /**
   * Forwards legend add events to setLegendState, which starts a reload.
   */
  class TestLegendListener implements LegendListener {
    public void addEvent(LegendEvent evt) {
        setLegendState(evt);
    }
  }

  /**
   * Matrix table that can hide and show its totals and cost columns; the model keeps the removed
   * TableColumn objects so they can be restored later.
   */
  class PMatrixTable extends BaseCostMatrixTable
  {
      /**
       * Tracks whether totals and cost are shown, so showing twice does not re-add the columns.
       */
      boolean totalsAndCostVisible=false;
      PMatrixTabState.PerformanceMatrixModel _model=null;
      
      public PMatrixTable()
      {
          
      }

      /**
       * The model must be a PerformanceMatrixModel or the cast throws; it highlights the totals
       * and cost columns and rows plus the cell where the first totals row meets the first totals
       * column, for example row 5 and column 6 giving cell (5, 6).
       */
      @Override
      public void setModel(BaseCostMatrixTableModel dataModel)
      {
          super.setModel(dataModel);
          _model=(PMatrixTabState.PerformanceMatrixModel)dataModel;
          
          setHighlights(_model.getTotalAndCostColumnIndexes(), _model.getTotalAndCostRowIndexes(),
              new int[][] { new int[] { _model.getTotalAndCostRowIndexes()[0],
                     _model.getTotalAndCostColumnIndexes()[0] } });
          
      }

      /**
       * Shows the totals and cost columns when flag is true and hides them otherwise; setModel
       * must have run first so _model is set. For columns {4, 5}, hiding sets the hidden list to
       * {4, 5}, and showing re-adds both columns and clears that list.
       */
      public synchronized void setTotalsAndCostVisible(boolean flag)
      {
          // The model is told first so its own hidden state matches before the columns change.
          _model.hide(!flag);
          
          int[] cols                = _model.getTotalAndCostColumnIndexes();
          TableColumn[] hiddenCols  = _model.getHiddenColumns();

          // On the first call the TableColumn objects are captured by their current indices while
          // still in the column model and stored in the model; later calls reuse them.
          if(hiddenCols == null)
          {
              hiddenCols    = new TableColumn[cols.length];

              for(int i = 0; i < cols.length; i++)
              {
                  hiddenCols[i] = getColumnModel().getColumn(cols[i]);
              }

              _model.setHiddenColumns(hiddenCols);
          }

          if(flag)
          {
              // Columns are only re-added when they were hidden, since adding them while visible
              // would duplicate them.
              if(!totalsAndCostVisible)
              {
                  for(int i = 0; i < cols.length; i++)
                  {
                      setColumnVisible(hiddenCols[i], cols[i], true);
                  }
                  setHiddenColumns(new int[0]);
              }
          }
          else
          {
              // Hiding only sets the hidden list when nothing is hidden yet, so repeated hide
              // calls do nothing.
              int[] allHidden   = getHiddenColumns();
              if(allHidden == null || allHidden.length == 0)
              {
                  setHiddenColumns(cols);
              }
          }

          // Recorded last so the checks above compare against the previous state.
          this.totalsAndCostVisible = flag;
      }

  }

 /**
  * Table that shows Double values through the percentage format, Integer and BigDecimal through
  * the numeric format, Date as a short date-time and anything else through toString, for both cell
  * text and tooltips.
  */
 class MatrixSummaryTable extends GenericTable{
     /**
      * Date format.
      */
     private DateFormat                _df                                 =
         DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                        DateFormat.SHORT,
                                        Locale.getDefault());

     private Preferences               _p                                  =
         Preferences.getPreferences();
     private ModelViewerPreferenceSettings _prefenceSettings               =
         ModelViewerPreferenceSettings.getInstance(_p);
     /**
      * Number format.
      */
     private NumberFormat              _percentageFormat                   =
         NumericFormat.getInstance(true, _prefenceSettings.getPercentagePrecisionLevel(), 0, 0);
     private NumberFormat              _numericalFormat                   =
         NumericFormat.getInstance(true, _prefenceSettings.getNumericalPrecisionLevel(), 0, 0);
     
     /**
      * A minimum of one integer digit makes a fraction such as 0.5 print as 0.5 rather than .5.
      */
     MatrixSummaryTable(){
         _percentageFormat.setMaximumFractionDigits(_prefenceSettings.getPercentagePrecisionLevel());
         _percentageFormat.setMinimumIntegerDigits(1);
         _numericalFormat.setMaximumFractionDigits(_prefenceSettings.getPercentagePrecisionLevel());
         _numericalFormat.setMinimumIntegerDigits(1);
     }
     /**
      * Returns null for a null value; the instanceof checks run in order and any other type falls
      * back to toString.
      */
     private String formatCellValue(Object aValue)
     {

         String s = null;
         if (aValue!=null)
         {
             if (aValue instanceof Double)
             {
                 s = _percentageFormat.format(((Double)aValue).doubleValue());
             }
             else if (aValue instanceof Integer)
             {
                 s = _numericalFormat.format(((Integer)aValue).intValue());
             }
             else if (aValue instanceof BigDecimal)
             {
                 s = _numericalFormat.format(((BigDecimal)aValue).doubleValue());
             }
             else if (aValue instanceof Date)
             {
                 s = _df.format(aValue);
             }
             else
             {
                 s = aValue.toString();
             }
         }
         return s;
     }

     @Override
     public String convertValueToText(Object value, boolean selected, boolean focused, int rowIdx, int colIdx)
     {
        String s = "";
        s=formatCellValue(value);
        return s;
     }
      /**
       * Returns null outside any cell, which shows no tooltip; otherwise the tooltip uses the same
       * formatting as the cell text.
       */
      @Override
      public String getToolTipText(MouseEvent mouseEvent)
      {
          String s          = "";
          Object value      = null;
          int row           = rowAtPoint(mouseEvent.getPoint());
          int col           = columnAtPoint(mouseEvent.getPoint());

          if ((row == -1) || (col == -1))
          {
              s = null;
          }
          else
          {
              // getValueAt takes view indices, so the tooltip matches the displayed cell even when
              // the table is sorted.
              value = getValueAt(row, col);
              s     = formatCellValue(value);
          }
          return s;
      }

      
 }
 /**
  * Compare summary table with fixed leading columns, the same value formatting as the summary
  * table and extra renderers keyed by column title.
  */
 class CustomGenericTable extends GenericTableFixedColumns
{
    /**
     * Date format.
     */
    private DateFormat                _df                                 =
        DateFormat.getDateTimeInstance(DateFormat.SHORT,
            DateFormat.SHORT,
            Locale.getDefault());
    
    private Preferences               _p                                  =
        Preferences.getPreferences();
    private ModelViewerPreferenceSettings _prefenceSettings               =
                ModelViewerPreferenceSettings.getInstance(_p);
    /**
     * Number format.
     */
    private NumberFormat              _percentageFormat                   =
        NumericFormat.getInstance(true, _prefenceSettings.getPercentagePrecisionLevel(), 0, 0);
    private NumberFormat              _numericalFormat                   =
        NumericFormat.getInstance(true, _prefenceSettings.getNumericalPrecisionLevel(), 0, 0);
    
    CustomGenericTable() {
        _percentageFormat.setMaximumFractionDigits(_prefenceSettings.getPercentagePrecisionLevel());
        _percentageFormat.setMinimumIntegerDigits(1);
        _numericalFormat.setMaximumFractionDigits(_prefenceSettings.getPercentagePrecisionLevel());
        _numericalFormat.setMinimumIntegerDigits(1);
    }
    
    /**
     * Renderers are keyed by localized column title: the percentage-correct column gets a
     * histogram with a maximum of 100, while the count, total-actuals and cost columns get a
     * number renderer.
     */
    @Override
    public void addDynamicCellRenderers() {
        
        HistogramBarRenderer               histogram=null;
        NumberCellRenderer                 numberCellRenderer;
        numberCellRenderer=new NumberCellRenderer();
        
        histogram=new HistogramBarRenderer(100L,true,_percentageFormat);
        addCellRenderer(TestViewerLrb.get("PMATRIX_CORRECT_PERC_PREDICTED"),histogram);
        addCellRenderer(TestViewerLrb.get("PMATRIX_CORRECT_PREDICTED_COUNT"),numberCellRenderer);
        addCellRenderer(TestViewerLrb.get("PMATRIX_TOTAL_ACTUALS"),numberCellRenderer);
        addCellRenderer(TestViewerLrb.get("PMATRIX_TOTAL_COST"),numberCellRenderer);
        
    }
    /**
     * Returns null for a null value; the type checks run in order and any other type falls back to
     * toString.
     */
    private String formatCellValue(Object aValue)
    {
        
        String s = null;
        if (aValue!=null)
        {
            if (aValue instanceof Double)
            {
                s = _percentageFormat.format(((Double)aValue).doubleValue());
            }
            else if (aValue instanceof Integer)
            {
                s = _numericalFormat.format(((Integer)aValue).intValue());
            }
            else if (aValue instanceof BigDecimal)
            {
                s = _numericalFormat.format(((BigDecimal)aValue).doubleValue());
            }
            else if (aValue instanceof Date)
            {
                s = _df.format(aValue);
            }
            else
            {
                s = aValue.toString();
            }
        }
        return s;
    }
    @Override
    public String convertValueToText(Object value, boolean selected, boolean focused, int rowIdx, int colIdx)
    {
        String s = "";
        s=formatCellValue(value);
        return s;
    }
    /**
     * Returns null outside any cell, so no tooltip shows; inside a cell the tooltip repeats the
     * formatted value.
     */
    @Override
    public String getToolTipText(MouseEvent mouseEvent)
    {
        String s          = "";
        Object value      = null;
        int row           = rowAtPoint(mouseEvent.getPoint());
        int col           = columnAtPoint(mouseEvent.getPoint());
        
        if ((row == -1) || (col == -1))
        {
            s = null;
        }
        else
        {
            // getValueAt takes view indices, so the tooltip matches the displayed cell even after
            // sorting.
            value = getValueAt(row, col);
            s     = formatCellValue(value);
        }
        return s;
    }
    
    
}

}
