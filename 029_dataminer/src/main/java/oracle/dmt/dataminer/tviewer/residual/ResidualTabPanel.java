/*
 * Shows residual data for regression test results: a summary table of the selected test results at
 * the bottom, and above it one or two result panes that each show either a scatter chart or a data
 * table. Every user action follows the same path: it writes the new choice into `_state`, disables
 * the query controls, and calls `prepareLoad` to put placeholders on screen. It then starts a
 * `LoadUI` worker, which refreshes `_state` off the event thread and rebuilds the affected views
 * in `finished`. The `REFRESH_*` mode constants set how much is rebuilt, and `prepareLoad` and
 * `LoadUI` must be given the same mode. `GraphPanel.initGraph` reads the panel's
 * `_numericalFormat` and changes it, so that format is state shared between the chart and the pane
 * labels.
 */
package oracle.dmt.dataminer.tviewer.residual;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import oracle.charts.axischart.AxisChartInteractive;
import oracle.charts.types.AxisTitleDesc;
import oracle.charts.types.ChartException;
import oracle.charts.types.MarkerDesc;
import oracle.charts.types.NumAxisDesc;
import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.aeditor.dialog.CompareTestResultsFlatDialog;
import oracle.dmt.dataminer.controls.DateCellRenderer2;
import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.controls.GenericTableFixedColumns;
import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.controls.GraphPanel2;
import oracle.dmt.dataminer.controls.NumberCellRenderer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.tviewer.AbstractTestEditor;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.javatools.ui.table.table.GenericTable;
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

public class ResidualTabPanel extends DataMinerViewGUI {
  private GraphPanel _graphPanel1;

  private GraphPanel _graphPanel2;

  /**
   * Holds the axis choices, sample size, selected result names, chart-or-table flags and the
   * loaded data; every load reads from and writes to this one object.
   */
  private ResidualTabState _state;

  private boolean _loading = true;

  private Preferences _p = Preferences.getPreferences();
  private ModelViewerPreferenceSettings _prefenceSettings =
      ModelViewerPreferenceSettings.getInstance(_p);
  /**
   * Created with the numerical precision here, but the constructor then replaces its maximum
   * fraction digits with the percentage precision, and `initGraph` later sets them to 0.
   */
  private NumberFormat _numericalFormat =
      NumericFormat.getInstance(true, _prefenceSettings.getNumericalPrecisionLevel(), 0, 0);

  /**
   * Load scopes. `REFRESH_ALL` reloads the summary and both result panes, `REFRESH_RESULTS`
   * reloads both result panes only, and `REFRESH_RESULT1` or `REFRESH_RESULT2` reloads one pane.
   */
  private static final int REFRESH_ALL = 0;
  private static final int REFRESH_RESULTS = 1;
  private static final int REFRESH_RESULT1 = 2;
  private static final int REFRESH_RESULT2 = 3;
  
  private JComboBox jCompareModelComboBox;
  private JLabel jCompareToLabel;
  private JPanel jModelPanel1;
  private JPanel jModelPanel2;
  private ComponentWithTitlebar<JComponent> jModelsComponentWithTitlebar;
  private JPanel jModelsPanel;
  private TransparentPanel jModelsTransparentPanel;
  private JButton jQueryButton;
  private ComponentWithTitlebar<JComponent> jResidualComponentWithTitlebar1;
  private ComponentWithTitlebar<JComponent> jResidualComponentWithTitlebar2;
  private TransparentPanel jResidualTransparentPanel1;
  private TransparentPanel jResidualTransparentPanel2;
  private JLabel jSampleLabel;
  private JSpinner jSampleSpinner;
  private JComboBox jShowModelComboBox;
  private JLabel jShowModelLabel;
  private JSplitPane jSplitPane1;
  private JSplitPane jSplitPane2;
  private JComboBox jXAxisComboBox;
  private JLabel jXAxisLabel;
  private JComboBox jYAxisComboBox;
  private JLabel jYAxisLabel;
  private JPanel jGraphPanel1;
  private JPanel jGraphPanel2;
  private GenericTable jPlotTable1;
  private GenericTable jPlotTable2;
  private JScrollPane jResultScroller1;
  private JScrollPane jResultScroller2;
  /**
   * These icons are static, so every instance shares them, and each call to `initUI` or
   * `installSummaryActions` loads them again.
   */
  private static Icon _plotBtnIconEna;
  private static Icon _plotBtnIconDis;
  private JButton jPlotBtn1;
  private JButton jPlotBtn2;
  private static Icon _queryIcon;
  private static Icon _graphBtnIconEna;
  private static Icon _graphBtnIconDis;
  private JButton jGraphBtn1;
  private JButton jGraphBtn2;

  private JScrollPane jSummaryTableScroller;
  private CustomGenericTable jSummaryTable;
  private static Icon _addRemoveBtnIconEna;
  private static Icon _addRemoveBtnIconDis;
  private JButton jAddRemoveBtn;

  /**
   * The three init calls must run in this order: `initComponents` creates the widgets that
   * `initRes` labels, and `initUI` builds the dynamic parts and starts the first full load.
   */
  @SuppressWarnings("unchecked")
  public ResidualTabPanel(ResidualEditor editor, Context context) {
    super(editor, context);
    _state = new ResidualTabState((SharedTestEditorState)editor.getCachedLegendState(), context);

    // Overrides the fraction digits set at field creation, so pane labels use the percentage
    // precision setting.
    _numericalFormat.setMaximumFractionDigits(_prefenceSettings.getPercentagePrecisionLevel());

    initComponents();
    initRes();
    initUI();
  }

  /**
   * Pairs each label with the control it describes, and sets accessible names and descriptions
   * from resource keys in place of the placeholder text set in `initComponents`.
   */
  @Override
  public void initRes() {
    ResourceUtils.resLabel(jYAxisLabel, jYAxisComboBox, TestViewerLrb.get("RESIDUAL_Y_AXIS"));
    jYAxisLabel.getAccessibleContext().
    setAccessibleName(TestViewerLrb.get("RESIDUAL_Y_AXIS"));
    jYAxisLabel.getAccessibleContext().
    setAccessibleDescription(TestViewerLrb.get("RESIDUAL_Y_AXIS_ADA"));
    ResourceUtils.resLabel(jXAxisLabel, jXAxisComboBox, TestViewerLrb.get("RESIDUAL_X_AXIS"));
    jXAxisLabel.getAccessibleContext().
    setAccessibleName(TestViewerLrb.get("RESIDUAL_X_AXIS"));
    jXAxisLabel.getAccessibleContext().
    setAccessibleDescription(TestViewerLrb.get("RESIDUAL_X_AXIS_ADA"));
    ResourceUtils.resLabel(jSampleLabel, jSampleSpinner, TestViewerLrb.get("RESIDUAL_SAMPLE_SIZE"));
    jSampleLabel.getAccessibleContext().
    setAccessibleName(TestViewerLrb.get("RESIDUAL_SAMPLE_SIZE"));
    jSampleLabel.getAccessibleContext().
    setAccessibleDescription(TestViewerLrb.get("RESIDUAL_SAMPLE_SIZE_ADA"));
    ResourceUtils.resButton(jQueryButton, TestViewerLrb.get("RESIDUAL_QUERY_BTN"));
    jQueryButton.getAccessibleContext().
    setAccessibleName(TestViewerLrb.get("RESIDUAL_QUERY_BTN"));
    jQueryButton.getAccessibleContext().
    setAccessibleDescription(TestViewerLrb.get("RESIDUAL_QUERY_BTN_ADA"));
    ResourceUtils.resLabel(jShowModelLabel, jShowModelComboBox,
                           TestViewerLrb.get("RESIDUAL_RESULT_SHOW"));
    jShowModelLabel.getAccessibleContext().
    setAccessibleName(TestViewerLrb.get("RESIDUAL_RESULT_SHOW"));
    jShowModelLabel.getAccessibleContext().
    setAccessibleDescription(TestViewerLrb.get("RESIDUAL_RESULT_SHOW_ADA"));
    ResourceUtils.resLabel(jCompareToLabel, jCompareModelComboBox,
                           TestViewerLrb.get("RESIDUAL_RESULT_COMPARE"));
    jCompareToLabel.getAccessibleContext().
    setAccessibleName(TestViewerLrb.get("RESIDUAL_RESULT_COMPARE"));
    jCompareToLabel.getAccessibleContext().
    setAccessibleDescription(TestViewerLrb.get("RESIDUAL_RESULT_COMPARE_ADA"));
    // The summary pane title is set as a new label each time, replacing any earlier label.
    jModelsComponentWithTitlebar.setLabel(new JLabel(TestViewerLrb.get("RESIDUAL_RESULT_SUMMARY_TABLE")));
  }

  /**
   * Builds the parts that depend on `_state` (summary table, result panes, control bars), fills
   * the controls, then starts a full load with the controls disabled.
   */
  @Override
  public void initUI() {
    _loading = true;

    // The enabled and disabled icons are loaded from the same resource keys, so both states show
    // the same image.
    _queryIcon = UIResourceHelper.getImageIcon(getClass(), TestViewerLrb.get("QUERY_ICON"));
    jQueryButton.setIcon(_queryIcon);
    _graphBtnIconEna =
        UIResourceHelper.getImageIcon(getClass(), TestViewerLrb.get("CHART_ICON"));
    _graphBtnIconDis =
        UIResourceHelper.getImageIcon(getClass(), TestViewerLrb.get("CHART_ICON"));

    _plotBtnIconEna = OracleIcons.getIcon("lov.png");
    _plotBtnIconDis = OracleIcons.getIcon("lov.png");

    // The summary table sits in a scroll pane inside the titled component, whose control bar
    // carries the add/remove button.
    jSummaryTable = new CustomGenericTable();
    jSummaryTableScroller = new JScrollPane(jSummaryTable);
    jModelsComponentWithTitlebar.setComponent(jSummaryTableScroller);
    ControlBar cb = new ControlBar();
    installSummaryActions(cb);
    jModelsComponentWithTitlebar.setControlBar(cb);
    
    // Putting `jModelPanel1` directly at the top of the vertical split shows a single result pane
    // until `LoadUI.finished` knows whether a second result is selected.
    jSplitPane1.setTopComponent(jModelPanel1);
    
    jGraphPanel1 = new JPanel();
    jGraphPanel1.setLayout(new BorderLayout());
    // Both graph panels start with an empty data model; the real model is passed to `initGraph`
    // once loading finishes.
    _graphPanel1 = new GraphPanel(new DefaultGraphDataModel(null, null,null, null, (Object[][])null));
    jPlotTable1 = new GenericTable();
    
    // The saved preference decides whether pane 1 starts as a chart or as a table; `finished`
    // rebuilds the scroller anyway, so this is only the first view.
    if (_state.isShowChartForResult1()) {
      jResultScroller1 = new JScrollPane(jGraphPanel1);
    } else {
      jResultScroller1 = new JScrollPane(jPlotTable1);
    }
    jResidualComponentWithTitlebar1.setComponent(jResultScroller1);
    ControlBar cb1 = new ControlBar();
    installGraphActions1(cb1);
    jResidualComponentWithTitlebar1.setControlBar(cb1);
    
    jGraphPanel2 = new JPanel();
    jGraphPanel2.setLayout(new BorderLayout());
    _graphPanel2 = new GraphPanel(new DefaultGraphDataModel(null, null,null, null, (Object[][])null));
    jPlotTable2 = new GenericTable();
    
    if (_state.isShowChartForResult2()) {
      jResultScroller2 = new JScrollPane(jGraphPanel2);
    } else {
      jResultScroller2 = new JScrollPane(jPlotTable2);
    }
    jResidualComponentWithTitlebar2.setComponent(jResultScroller2);
    ControlBar cb2 = new ControlBar();
    installGraphActions2(cb2);
    jResidualComponentWithTitlebar2.setControlBar(cb2);
    
    // Must follow `installGraphActions1` and `installGraphActions2`, because `initializeControls`
    // sets the selected state of the graph and data buttons those methods create.
    initializeControls();
    
    // A resize weight of 0.75 gives the result panes three quarters of any extra height, and the
    // summary table gets the rest.
    jSplitPane1.setDividerLocation(.75D);
    jSplitPane1.setResizeWeight(.75D);
    
    // The query inputs stay disabled until a load succeeds, so a second query cannot start while
    // `_state` is being refreshed.
    enableControls(false);

    // `prepareLoad` runs on the event thread first, so placeholders are visible before the worker
    // starts changing `_state`.
    prepareLoad(REFRESH_ALL);
    new LoadUI(REFRESH_ALL).start();
  }

  /**
   * Replaces the views that the given mode will reload with placeholders. In chart mode this is a
   * loading message; in table mode it is a model bound to a new `ResidualTabState` instance
   * instead of `_state`, so the tables do not read `_state` while the worker refreshes it.
   */
  private void prepareLoad(int type) {
    
    // Only a full reload touches the summary table; queries and view toggles leave it as it is.
    if(type == REFRESH_ALL)
      jSummaryTable.setModel (new ResidualTabState(_state.getParentTestViewerState(), getContext()).new ResidualSummaryModel ());

    // Result pane 1 is reset for a full reload, for both panes, or for pane 1 alone. For example,
    // `REFRESH_RESULT2` skips this block.
    if(type == REFRESH_ALL || type == REFRESH_RESULTS || type == REFRESH_RESULT1) {
      if (_state.isShowChartForResult1()) {
        jGraphPanel1.removeAll();
        jGraphPanel1.add(new JTextArea(TestViewerLrb.get("LOADING")), BorderLayout.CENTER);
      } else {
        jPlotTable1.setModel(new ResidualTabState(_state.getParentTestViewerState(), getContext()).new ResidualPlotModel());
      }
    }
    
    // The same reset for pane 2, which `REFRESH_RESULT1` skips.
    if(type == REFRESH_ALL || type == REFRESH_RESULTS || type == REFRESH_RESULT2) {
      if (_state.isShowChartForResult2()) {
        jGraphPanel2.removeAll();
        jGraphPanel2.add(new JTextArea(TestViewerLrb.get("LOADING")), BorderLayout.CENTER);
      } else {
        jPlotTable2.setModel(new ResidualTabState(_state.getParentTestViewerState(), getContext()).new ResidualPlotModel());
      }
    }
  }

  /**
   * Adds the chart and data toggle buttons for pane 1. They stay enabled during loads because
   * `enableControls` does not cover them.
   */
  private void installGraphActions1(ControlBar cb) {
    jGraphBtn1 = new JButton(_graphBtnIconEna);
    jGraphBtn1.setToolTipText(TestViewerLrb.get("RESIDUAL_GRAPH_VIEW"));
    jGraphBtn1.setDisabledIcon(_graphBtnIconDis);
    jGraphBtn1.setEnabled(true);
    jGraphBtn1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          viewGraph1(e);
        }
      });
    cb.add(jGraphBtn1);

    jPlotBtn1 = new JButton(_plotBtnIconEna);
    jPlotBtn1.setToolTipText(TestViewerLrb.get("RESIDUAL_DATA_VIEW"));
    jPlotBtn1.setDisabledIcon(_plotBtnIconDis);
    jPlotBtn1.setEnabled(true);
    jPlotBtn1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          viewData1(e);
        }
      });
    cb.add(jPlotBtn1);
  }

  /**
   * Records the chart preference for pane 1 and reloads only that pane, with mode
   * `REFRESH_RESULT1` in both `prepareLoad` and `LoadUI` so the placeholder and the rebuild affect
   * the same pane.
   */
  private void viewGraph1(ActionEvent e) {
    jGraphBtn1.setSelected(true);
    jPlotBtn1.setSelected(false);
    _state.setShowChartForResult1(true);
    enableControls(false);
    prepareLoad(REFRESH_RESULT1);
    new LoadUI(REFRESH_RESULT1).start();
  }

  /**
   * The table counterpart of `viewGraph1`: it clears the chart flag, so both `prepareLoad` and
   * `finished` take their table branches for pane 1.
   */
  private void viewData1(ActionEvent e) {
    jPlotBtn1.setSelected(true);
    jGraphBtn1.setSelected(false);
    _state.setShowChartForResult1(false);
    enableControls(false);
    prepareLoad(REFRESH_RESULT1);
    new LoadUI(REFRESH_RESULT1).start();
  }

  /**
   * The same pair of buttons for pane 2, wired to `viewGraph2` and `viewData2`.
   */
  private void installGraphActions2(ControlBar cb) {
    jGraphBtn2 = new JButton(_graphBtnIconEna);
    jGraphBtn2.setToolTipText(TestViewerLrb.get("RESIDUAL_GRAPH_VIEW"));
    jGraphBtn2.setDisabledIcon(_graphBtnIconDis);
    jGraphBtn2.setEnabled(true);
    jGraphBtn2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          viewGraph2(e);
        }
      });
    cb.add(jGraphBtn2);

    jPlotBtn2 = new JButton(_plotBtnIconEna);
    jPlotBtn2.setToolTipText(TestViewerLrb.get("RESIDUAL_DATA_VIEW"));
    jPlotBtn2.setDisabledIcon(_plotBtnIconDis);
    jPlotBtn2.setEnabled(true);
    jPlotBtn2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          viewData2(e);
        }
      });
    cb.add(jPlotBtn2);
  }

  /**
   * Records the chart preference for pane 2 and reloads only that pane through `REFRESH_RESULT2`.
   */
  private void viewGraph2(ActionEvent e) {
    jGraphBtn2.setSelected(true);
    jPlotBtn2.setSelected(false);
    _state.setShowChartForResult2(true);
    enableControls(false);
    prepareLoad(REFRESH_RESULT2);
    new LoadUI(REFRESH_RESULT2).start();
  }

  private void viewData2(ActionEvent e) {
    jPlotBtn2.setSelected(true);
    jGraphBtn2.setSelected(false);
    _state.setShowChartForResult2(false);
    enableControls(false);
    prepareLoad(REFRESH_RESULT2);
    new LoadUI(REFRESH_RESULT2).start();
  }

  /**
   * Adds the button that opens the dialog for choosing which test results are compared.
   */
  private void installSummaryActions(ControlBar cb) {
    // Icons are looked up relative to `AbstractTestEditor`, so the resource paths resolve against
    // that class rather than this one.
    Class<AbstractTestEditor> cls = AbstractTestEditor.class;
    _addRemoveBtnIconEna = UIResourceHelper.getImageIcon(cls, TestViewerLrb.get("ADD_REMOVE_BTN_ICON_ENA"));
    _addRemoveBtnIconDis = UIResourceHelper.getImageIcon(cls, TestViewerLrb.get("ADD_REMOVE_BTN_ICON_DIS"));

    jAddRemoveBtn = new JButton(_addRemoveBtnIconEna);
    jAddRemoveBtn.setDisabledIcon(_addRemoveBtnIconDis);
    jAddRemoveBtn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        compare_AddOrRemove_actionPerformed(e);
      }
    });
    cb.add(jAddRemoveBtn);
  }

  /**
   * Opens the selection dialog with every available test result and the current ones. Only when
   * `invoke` returns true does the chosen list replace the parent state's results and trigger a
   * full reload; on cancel nothing changes.
   */
  private void compare_AddOrRemove_actionPerformed(ActionEvent e) {
    CompareTestResultsFlatDialog dialog = new CompareTestResultsFlatDialog();
    if (true == dialog.invoke(_state.getParentTestViewerState(),
                              _state.getParentTestViewerState().getContext(),
                              _state.getParentTestViewerState().getParentActivity(),
                              _state.getParentTestViewerState().getAllTestResults(),
                              _state.getParentTestViewerState().getTestResults())) {
      // The dialog's user object is taken to be the new list of test results and is stored on the
      // shared parent state, so other views of that state see it too.
      List testResults = (List)dialog.getUserObject();
      _state.getParentTestViewerState().setTestResults(testResults);
      enableControls(false);
      prepareLoad(REFRESH_ALL);
      (new LoadUI(REFRESH_ALL)).start();
    }
  }

  /**
   * Covers the six query inputs only; the toggle buttons and the add/remove button are not
   * affected.
   */
  private void enableControls(boolean ena) {
    jYAxisComboBox.setEnabled(ena);
    jXAxisComboBox.setEnabled(ena);
    jQueryButton.setEnabled(ena);
    jSampleSpinner.setEnabled(ena);
    jShowModelComboBox.setEnabled(ena);
    jCompareModelComboBox.setEnabled(ena);
  }

   /**
    * Fills the combo boxes and the spinner from `_state`, mapping the stored codes back to the
    * display strings that `jQueryButtonActionPerformed` maps forward.
    */
   @SuppressWarnings("unchecked") 
  private void initializeControls() {
    // The case attribute name is offered as an axis choice only when case id selection is enabled,
    // giving four choices instead of three.
    if (_state.isCaseIdSelectionEnabled()) {
      jXAxisComboBox.setModel(new DefaultComboBoxModel((new String[] {
                        _state.getCaseAttr(), TestViewerLrb.get("RESIDUAL_PREDICTED_VALUE"),
                        TestViewerLrb.get("RESIDUAL_ACTUAL_VALUE"),TestViewerLrb.get("RESIDUAL_RESIDUAL_VALUE")
                      }
                      )));
      jYAxisComboBox.setModel(new DefaultComboBoxModel((new String[] {
                        _state.getCaseAttr(), TestViewerLrb.get("RESIDUAL_PREDICTED_VALUE"),
                        TestViewerLrb.get("RESIDUAL_ACTUAL_VALUE"),TestViewerLrb.get("RESIDUAL_RESIDUAL_VALUE")
                      }
                      )));
    } else {
      jXAxisComboBox.setModel(new DefaultComboBoxModel((new String[] {
                                                    TestViewerLrb.get("RESIDUAL_PREDICTED_VALUE"),
                                                    TestViewerLrb.get("RESIDUAL_ACTUAL_VALUE"),
                                                    TestViewerLrb.get("RESIDUAL_RESIDUAL_VALUE")
                                                    }
                                                    )));
      jYAxisComboBox.setModel(new DefaultComboBoxModel((new String[] {
                                                    TestViewerLrb.get("RESIDUAL_PREDICTED_VALUE"),
                                                    TestViewerLrb.get("RESIDUAL_ACTUAL_VALUE"),
                                                    TestViewerLrb.get("RESIDUAL_RESIDUAL_VALUE")
                                                    }
                                                    )));
    }
    
    // Stored codes such as `"PLOT_PREDICTION"` select the matching display string. An unrecognised
    // code leaves the first item selected, and a null code would throw on `equals`.
    if (_state.getSelectedPlotXValue().equals("PLOT_CASEID"))
      jXAxisComboBox.setSelectedItem(_state.getCaseAttr());
    else if (_state.getSelectedPlotXValue().equals("PLOT_PREDICTION"))
      jXAxisComboBox.setSelectedItem(TestViewerLrb.get("RESIDUAL_PREDICTED_VALUE"));
    else if (_state.getSelectedPlotXValue().equals("PLOT_TARGET"))
      jXAxisComboBox.setSelectedItem(TestViewerLrb.get("RESIDUAL_ACTUAL_VALUE"));
    else if (_state.getSelectedPlotXValue().equals("PLOT_RESIDUAL"))
      jXAxisComboBox.setSelectedItem(TestViewerLrb.get("RESIDUAL_RESIDUAL_VALUE"));

    if (_state.getSelectedPlotYValue().equals("PLOT_CASEID"))
      jYAxisComboBox.setSelectedItem(_state.getCaseAttr());
    else if (_state.getSelectedPlotYValue().equals("PLOT_PREDICTION"))
      jYAxisComboBox.setSelectedItem(TestViewerLrb.get("RESIDUAL_PREDICTED_VALUE"));
    else if (_state.getSelectedPlotYValue().equals("PLOT_TARGET"))
      jYAxisComboBox.setSelectedItem(TestViewerLrb.get("RESIDUAL_ACTUAL_VALUE"));
    else if (_state.getSelectedPlotYValue().equals("PLOT_RESIDUAL"))
      jYAxisComboBox.setSelectedItem(TestViewerLrb.get("RESIDUAL_RESIDUAL_VALUE"));

    // Sample size has a floor of 1, no ceiling, and a step of 1000; `SpinnerNumberModel` rejects a
    // stored size below 1 with `IllegalArgumentException`.
    Integer boundSize = new Integer(_state.getSampleSize());
    Integer minimum = new Integer(1);
    Integer maximum = null;
    Integer stepSize = new Integer(1000);
    jSampleSpinner.setModel(new SpinnerNumberModel(boundSize, minimum,
                                                   maximum,
                                                   stepSize));
    
    // Lists the regression test results and preselects the stored first result.
    jShowModelComboBox.setModel(new DefaultComboBoxModel(_state.getRegressTestResults()));
    jShowModelComboBox.setSelectedItem(_state.getSelectedTestResult1());

    // The same list with the "none" entry inserted at index 0; a null second result maps to that
    // entry.
    DefaultComboBoxModel dcb =
      new DefaultComboBoxModel(_state.getRegressTestResults());
    dcb.insertElementAt(TestViewerLrb.get("RESIDUAL_RESULT_NONE"), 0);
    jCompareModelComboBox.setModel(dcb);
    
    String testResultName2 = _state.getSelectedTestResult2();
    if (testResultName2 == null) {
      jCompareModelComboBox.setSelectedItem(TestViewerLrb.get("RESIDUAL_RESULT_NONE"));
    } else {
      jCompareModelComboBox.setSelectedItem(testResultName2);
    }
    
    // Each pair of buttons shows which view is active, so exactly one of the two is selected.
    jGraphBtn1.setSelected(_state.isShowChartForResult1());
    jPlotBtn1.setSelected(!_state.isShowChartForResult1());

    jGraphBtn2.setSelected(_state.isShowChartForResult2());
    jPlotBtn2.setSelected(!_state.isShowChartForResult2());
  }
  
  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    jYAxisLabel = new JLabel();
    // Builds the static layout. Texts and combo items set here are placeholders that `initRes` and
    // `initializeControls` replace.
    jYAxisComboBox = new JComboBox<>();
    jXAxisLabel = new JLabel();
    jXAxisComboBox = new JComboBox<>();
    jSampleLabel = new JLabel();
    jSampleSpinner = new JSpinner();
    jQueryButton = new JButton();
    jShowModelComboBox = new JComboBox<>();
    jCompareModelComboBox = new JComboBox<>();
    jSplitPane1 = new JSplitPane();
    jSplitPane2 = new JSplitPane();
    jModelPanel1 = new JPanel();
    jResidualTransparentPanel1 = new TransparentPanel();
    jResidualComponentWithTitlebar1 = new ComponentWithTitlebar();
    jModelPanel2 = new JPanel();
    jResidualTransparentPanel2 = new TransparentPanel();
    jResidualComponentWithTitlebar2 = new ComponentWithTitlebar();
    jModelsPanel = new JPanel();
    jModelsTransparentPanel = new TransparentPanel();
    jModelsComponentWithTitlebar = new ComponentWithTitlebar();
    jShowModelLabel = new JLabel();
    jCompareToLabel = new JLabel();

    // Preferred size of the whole tab, 800 by 564 pixels.
    setPreferredSize(new Dimension(800, 564));

    jYAxisLabel.setText("Y-axis:");
    jYAxisLabel.setToolTipText("Y-axis");
    jYAxisLabel.setName("jYAxisLabel"); // NOI18N

    jYAxisComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Residual"}));
    jYAxisComboBox.setName("jYAxisComboBox"); // NOI18N

    jXAxisLabel.setText("X-axis:");
    jXAxisLabel.setToolTipText("Y-axis");
    jXAxisLabel.setName("jXAxisLabel"); // NOI18N

    jXAxisComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Case Id", "Predicted", "Actual"}));
    jXAxisComboBox.setName("jXAxisComboBox"); // NOI18N

    jSampleLabel.setText("Sample Size:");
    jSampleLabel.setToolTipText("Y-axis");
    jSampleLabel.setName("jSampleLabel"); // NOI18N

    jSampleSpinner.setName("jSampleSpinner"); // NOI18N

    jQueryButton.setText("Query");
    jQueryButton.setName("jQueryButton"); // NOI18N
    // The query button is the only control wired here; the other listeners are added in `initUI`.
    jQueryButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jQueryButtonActionPerformed(evt);
      }
    });

    jShowModelComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
    jShowModelComboBox.setName("jShowModelComboBox"); // NOI18N

    jCompareModelComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
    jCompareModelComboBox.setName("jCompareModelComboBox"); // NOI18N

    // Vertical split: the top holds the result panes, and the bottom, set with
    // `setRightComponent`, holds the summary table.
    jSplitPane1.setDividerLocation(300);
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane1.setLastDividerLocation(300);
    jSplitPane1.setName("jSplitPane1"); // NOI18N
    jSplitPane1.setOneTouchExpandable(true);

    // Horizontal split that places result panes 1 and 2 side by side.
    jSplitPane2.setDividerLocation(450);
    jSplitPane2.setName("jSplitPane2"); // NOI18N
    jSplitPane2.setOneTouchExpandable(true);
    jSplitPane2.setPreferredSize(new Dimension(450, 452));

    jModelPanel1.setName("jModelPanel1"); // NOI18N
    jModelPanel1.setPreferredSize(new Dimension(450, 450));

    jResidualTransparentPanel1.setName("jResidualTransparentPanel1"); // NOI18N

    jResidualComponentWithTitlebar1.setName("jResidualComponentWithTitlebar1"); // NOI18N

    GroupLayout jResidualTransparentPanel1Layout = new GroupLayout(jResidualTransparentPanel1);
    jResidualTransparentPanel1.setLayout(jResidualTransparentPanel1Layout);
    jResidualTransparentPanel1Layout.setHorizontalGroup(
      jResidualTransparentPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jResidualComponentWithTitlebar1, GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE)
    );
    jResidualTransparentPanel1Layout.setVerticalGroup(
      jResidualTransparentPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jResidualComponentWithTitlebar1, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
    );

    GroupLayout jModelPanel1Layout = new GroupLayout(jModelPanel1);
    jModelPanel1.setLayout(jModelPanel1Layout);
    jModelPanel1Layout.setHorizontalGroup(
      jModelPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jResidualTransparentPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    jModelPanel1Layout.setVerticalGroup(
      jModelPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jResidualTransparentPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );

    // `initUI` and `finished` later move `jModelPanel1` between this split and `jSplitPane1`; a
    // Swing component has only one parent, so each move detaches it from the other container.
    jSplitPane2.setLeftComponent(jModelPanel1);

    jModelPanel2.setName("jModelPanel2"); // NOI18N
    jModelPanel2.setPreferredSize(new Dimension(450, 450));

    jResidualTransparentPanel2.setName("jResidualTransparentPanel2"); // NOI18N

    jResidualComponentWithTitlebar2.setName("jResidualComponentWithTitlebar2"); // NOI18N

    GroupLayout jResidualTransparentPanel2Layout = new GroupLayout(jResidualTransparentPanel2);
    jResidualTransparentPanel2.setLayout(jResidualTransparentPanel2Layout);
    jResidualTransparentPanel2Layout.setHorizontalGroup(
      jResidualTransparentPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jResidualComponentWithTitlebar2, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
    );
    jResidualTransparentPanel2Layout.setVerticalGroup(
      jResidualTransparentPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jResidualComponentWithTitlebar2, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
    );

    GroupLayout jModelPanel2Layout = new GroupLayout(jModelPanel2);
    jModelPanel2.setLayout(jModelPanel2Layout);
    jModelPanel2Layout.setHorizontalGroup(
      jModelPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jResidualTransparentPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    jModelPanel2Layout.setVerticalGroup(
      jModelPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jResidualTransparentPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );

    jSplitPane2.setRightComponent(jModelPanel2);

    // The two-pane split is the initial top component; `initUI` replaces it with pane 1 alone.
    jSplitPane1.setTopComponent(jSplitPane2);

    jModelsPanel.setName("jModelsPanel"); // NOI18N
    jModelsPanel.setPreferredSize(new Dimension(900, 100));

    jModelsTransparentPanel.setName("jModelsTransparentPanel"); // NOI18N

    jModelsComponentWithTitlebar.setName("jModelsComponentWithTitlebar"); // NOI18N

    GroupLayout jModelsTransparentPanelLayout = new GroupLayout(jModelsTransparentPanel);
    jModelsTransparentPanel.setLayout(jModelsTransparentPanelLayout);
    jModelsTransparentPanelLayout.setHorizontalGroup(
      jModelsTransparentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jModelsComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 778, Short.MAX_VALUE)
    );
    jModelsTransparentPanelLayout.setVerticalGroup(
      jModelsTransparentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jModelsComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
    );

    GroupLayout jModelsPanelLayout = new GroupLayout(jModelsPanel);
    jModelsPanel.setLayout(jModelsPanelLayout);
    jModelsPanelLayout.setHorizontalGroup(
      jModelsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jModelsTransparentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    jModelsPanelLayout.setVerticalGroup(
      jModelsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jModelsTransparentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );

    // On a vertical split, `setRightComponent` sets the bottom component, so the summary panel
    // sits below the result panes.
    jSplitPane1.setRightComponent(jModelsPanel);

    jShowModelLabel.setText("Show:");
    jShowModelLabel.setName("jShowModelLabel"); // NOI18N

    jCompareToLabel.setText("Compare to:");
    jCompareToLabel.setName("jCompareToLabel"); // NOI18N

    // Three rows of controls (axes and query, sample size, show and compare) above the split pane,
    // which takes all remaining height.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 780, Short.MAX_VALUE)
          .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(jSampleLabel)
              .addComponent(jYAxisLabel)
              .addComponent(jShowModelLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                .addComponent(jShowModelComboBox, GroupLayout.PREFERRED_SIZE, 215, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jCompareToLabel)
                .addGap(18, 18, 18)
                .addComponent(jCompareModelComboBox, GroupLayout.PREFERRED_SIZE, 215, GroupLayout.PREFERRED_SIZE))
              .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                  .addComponent(jSampleSpinner)
                  .addComponent(jYAxisComboBox, 0, 114, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addComponent(jXAxisLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jXAxisComboBox, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 371, Short.MAX_VALUE)
                .addComponent(jQueryButton)))))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jYAxisLabel)
          .addComponent(jYAxisComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(jQueryButton)
          .addComponent(jXAxisLabel)
          .addComponent(jXAxisComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jSampleLabel)
          .addComponent(jSampleSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jShowModelLabel)
          .addComponent(jShowModelComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(jCompareToLabel)
          .addComponent(jCompareModelComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 461, Short.MAX_VALUE)
        .addContainerGap())
    );
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Copies every control value into `_state` and reloads both result panes, but not the summary.
   */
  private void jQueryButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jQueryButtonActionPerformed
    // Display strings map back to codes. The case attribute is tested first, so if it happens to
    // equal a resource string, `"PLOT_CASEID"` wins. If the text matches no choice, the previous
    // code stays in `_state`.
    String selectedXValue = (String)jXAxisComboBox.getSelectedItem();
    if (selectedXValue.equals(_state.getCaseAttr()))
      _state.setSelectedPlotXValue("PLOT_CASEID");
    else if (selectedXValue.equals(TestViewerLrb.get("RESIDUAL_PREDICTED_VALUE")))
      _state.setSelectedPlotXValue("PLOT_PREDICTION");
    else if (selectedXValue.equals(TestViewerLrb.get("RESIDUAL_ACTUAL_VALUE")))
      _state.setSelectedPlotXValue("PLOT_TARGET");
    else if (selectedXValue.equals(TestViewerLrb.get("RESIDUAL_RESIDUAL_VALUE")))
      _state.setSelectedPlotXValue("PLOT_RESIDUAL");

    String selectedYValue = (String)jYAxisComboBox.getSelectedItem();
    if (selectedYValue.equals(_state.getCaseAttr()))
      _state.setSelectedPlotYValue("PLOT_CASEID");
    else if (selectedYValue.equals(TestViewerLrb.get("RESIDUAL_PREDICTED_VALUE")))
      _state.setSelectedPlotYValue("PLOT_PREDICTION");
    else if (selectedYValue.equals(TestViewerLrb.get("RESIDUAL_ACTUAL_VALUE")))
      _state.setSelectedPlotYValue("PLOT_TARGET");
    else if (selectedYValue.equals(TestViewerLrb.get("RESIDUAL_RESIDUAL_VALUE")))
      _state.setSelectedPlotYValue("PLOT_RESIDUAL");

    // The spinner model was created with `Integer` values, so the cast holds.
    int sampleSize = ((Integer)jSampleSpinner.getValue()).intValue();
    _state.setSampleSize(sampleSize);
    
    String selectedTestResultName1 = (String)jShowModelComboBox.getSelectedItem();
    _state.setSelectedTestResult1(selectedTestResultName1);

    // The "none" entry is stored as null, and null later means single-pane layout.
    String selectedTestResultName2 = (String)jCompareModelComboBox.getSelectedItem();
    if (selectedTestResultName2.equals(TestViewerLrb.get("RESIDUAL_RESULT_NONE"))) {
      _state.setSelectedTestResult2(null);
    } else {
      _state.setSelectedTestResult2(selectedTestResultName2);
    }
    
    // `REFRESH_RESULTS` makes `LoadUI` call `refreshGraph(0)`, which reloads both panes in one
    // worker run.
    enableControls(false);
    prepareLoad(REFRESH_RESULTS);
    (new LoadUI(REFRESH_RESULTS)).start();
  }//GEN-LAST:event_jQueryButtonActionPerformed

  /**
   * Runs a load in two phases: `construct` refreshes `_state` on a worker thread, and `finished`
   * rebuilds the Swing views on the event thread.
   */
  private class LoadUI extends SwingWorker {
    /**
     * `construct` records its outcome in these fields instead of throwing, and `finished` reads
     * them to choose between rebuilding and showing an error.
     */
    Exception _ex = null;
    boolean _success = false;
    int _mode;

    public LoadUI(int mode) {
      _mode = mode;
    }

    /**
     * The no-argument form defaults to a full reload.
     */
    public LoadUI() {
      _mode = REFRESH_ALL;
    }

    /**
     * Maps the mode to a refresh call: 0 reloads both panes and 1 or 2 reloads one pane. An
     * unknown mode refreshes nothing but still counts as success.
     */
    public Object construct() {
      try {
        if(_mode == REFRESH_ALL)
          _state.refreshSummary();
        else if(_mode == REFRESH_RESULTS)
          _state.refreshGraph(0);
        else if(_mode == REFRESH_RESULT1)
          _state.refreshGraph(1);
        else if(_mode == REFRESH_RESULT2)
          _state.refreshGraph(2);
        // Reached only when the refresh call returned normally.
        _success = true;
      } catch (Exception e) {
        _ex = e;
        _success = false;
      }
      // The return value is `_state` itself; `finished` reads `_state` directly rather than using
      // it.
      return _state;
    }

    /**
     * Every branch runs inside one `try`, so any exception while building views also ends in the
     * exception dialog, and `finally` always clears `_loading`.
     */
    public void finished() {
      /*
       * This is called on the event dispatching thread once the test
       * results have been computed, so the GUI components can be
       * updated here.
       */
      try {
        // The first summary model column goes into the fixed row header, so indexes in the
        // scrolling column model are shifted down by this count.
        int _fixedColumnCount = 1;

        if (_success && _ex == null) {
          
          // After a full reload the set of test results may have changed (for example through the
          // add/remove dialog), so both combo boxes are rebuilt from the refreshed state.
          if(_mode == REFRESH_ALL) {
            
            jShowModelComboBox.setModel(new DefaultComboBoxModel(_state.getRegressTestResults()));
            jShowModelComboBox.setSelectedItem(_state.getSelectedTestResult1());
            
            DefaultComboBoxModel dcb =
              new DefaultComboBoxModel(_state.getRegressTestResults());
            dcb.insertElementAt(TestViewerLrb.get("RESIDUAL_RESULT_NONE"), 0);
            jCompareModelComboBox.setModel(dcb);
            String testResultName2 = _state.getSelectedTestResult2();
            if (testResultName2 == null) {
              jCompareModelComboBox.setSelectedItem(TestViewerLrb.get("RESIDUAL_RESULT_NONE"));
            } else {
              jCompareModelComboBox.setSelectedItem(testResultName2);
            }
            // The fixed column count is set before the model so that the model's first column goes
            // into the fixed part.
            jSummaryTable.setFixedColumnCount(_fixedColumnCount);
            jSummaryTable.setModel(_state.getResidualSummaryModel());
            
            // The fixed column is found by its model name, not by index, and gets a width of 165.
            String fixedColumnName = _state.getResidualSummaryModel().getColumnName( 0 );
            jSummaryTable.setFixedColumnPreferredWidth( fixedColumnName, 165 );
            jSummaryTable.findOrCreateTableRowHeader ( jSummaryTableScroller );
            jSummaryTable.setSorted(true);
            jSummaryTable.setAutoResizeMode( GenericTable.AUTO_RESIZE_OFF );
            jSummaryTable.addDynamicCellRenderers();
            // Model columns 1 to 7 appear at scrolling indexes 0 to 6. For example, `1 -
            // _fixedColumnCount` is 0, which gives model column 1 a width of 145. The summary
            // model must have at least eight columns, or `getColumn` fails.
            TableColumnModel columnModel = jSummaryTable.getColumnModel();
            columnModel.getColumn( 1 - _fixedColumnCount ).setPreferredWidth( 145 );
            columnModel.getColumn( 2 - _fixedColumnCount ).setPreferredWidth( 125 );
            columnModel.getColumn( 3 - _fixedColumnCount ).setPreferredWidth( 145 );
            columnModel.getColumn( 4 - _fixedColumnCount ).setPreferredWidth( 130 );
            columnModel.getColumn( 5 - _fixedColumnCount ).setPreferredWidth( 120 );
            columnModel.getColumn( 6 - _fixedColumnCount ).setPreferredWidth( 135 );
            columnModel.getColumn( 7 - _fixedColumnCount ).setPreferredWidth( 135 );
  
            // Only one summary row can be selected at a time, and sorting keeps that selection.
            jSummaryTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            jSummaryTable.setColumnSelectorAvailable( true );
            jSummaryTable.setShowToolTips( true );
            jSummaryTable.setSortRetainsSelection( true );
            jSummaryTable.setRowSelectionAllowed( true );
            jSummaryTable.setCellRenderers();
            jSummaryTable.setRowHeaderCellRenderers();
            
          }
          
          // With no second result, only pane 1 fills the top.
          if (_state.getSelectedTestResult2() == null) {
            jSplitPane1.setTopComponent(jModelPanel1);
          } else {
            // The two-pane split is put back at the top, and both panels are set on it again,
            // because an earlier single-pane layout removed `jModelPanel1` from it.
            jSplitPane1.setTopComponent(jSplitPane2);
            jSplitPane2.setLeftComponent(jModelPanel1);
            jSplitPane2.setRightComponent(jModelPanel2);
            jSplitPane2.setDividerLocation(.5D);
            jSplitPane2.setResizeWeight(.5D);
          }

          // Pane 1 is rebuilt for every mode except `REFRESH_RESULT2`.
          if(_mode == REFRESH_ALL || _mode == REFRESH_RESULTS || _mode == REFRESH_RESULT1 ) {
            // Swaps the loading text for the graph panel, wraps it in a new scroller, and draws
            // the chart from the selected result's graph model.
            if (_state.isShowChartForResult1()) {
              jGraphPanel1.removeAll();
              jGraphPanel1.add(_graphPanel1, BorderLayout.CENTER);
              jResultScroller1 = new JScrollPane(jGraphPanel1);
              jResidualComponentWithTitlebar1.setComponent(jResultScroller1);
              // Passes the selected result's model to `initGraph`, which rebuilds the chart from
              // it.
              _graphPanel1.initGraph(_state.getGraphDataModel(_state.getSelectedTestResult1()));
              jGraphPanel1.updateUI();
            } else {
              // Table mode binds the plot model for the selected result and sizes the columns to
              // their contents without auto-resize.
              String testResultName = _state.getSelectedTestResult1();
              ResidualTabState.ResidualPlotModel resultPlotTableModel = _state.getResidualPlotModel(testResultName);
              jPlotTable1.setModel(resultPlotTableModel);
              jPlotTable1.setShowToolTips(true);
              jPlotTable1.setSorted(true);
              jPlotTable1.setUpdateSelectionOnSort(true);
              jPlotTable1.setRowSelectionAllowed(true);
              jPlotTable1.setColumnSelectionAllowed(false);
              jPlotTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
              jPlotTable1.autoSizeColumnsToFit();
              NumberCellRenderer rightRenderer = new NumberCellRenderer();
              Object leftRenderer = null;
              // Model columns 1 to 3 get the number renderer; this happens before column 0 may be
              // removed, so the indexes still match the model.
              jPlotTable1.getColumnModel().getColumn(1).setCellRenderer(rightRenderer);
              jPlotTable1.getColumnModel().getColumn(2).setCellRenderer(rightRenderer);
              jPlotTable1.getColumnModel().getColumn(3).setCellRenderer(rightRenderer);
              jResultScroller1 = new JScrollPane(jPlotTable1);
              jResidualComponentWithTitlebar1.setComponent(jResultScroller1);
              // Without a case attribute, the first column is removed from the view only; the
              // model still holds it.
              if (_state.getCaseAttr() == null)
                jPlotTable1.removeColumn(jPlotTable1.getColumnModel().getColumn(0));
            }
            
            // Fills placeholder `%1` with the number of plotted rows and `%2` with the sample
            // size. For example, a template with both placeholders, 850 plotted rows and a sample
            // size of 1000 gives a label with 850 in place of `%1` and 1000 in place of `%2`. Once
            // `initGraph` has run, the shared format prints these without decimals.
            String resultLabelString =
                  StringUtils.getReplacedString(TestViewerLrb.get("RESIDUAL_SELECTED_RESULT"), "%1",
                                                _numericalFormat.format(_state.getResidualPlotSize(_state.getSelectedTestResult1())));
            resultLabelString =
                StringUtils.getReplacedString(resultLabelString, "%2",
                                              _numericalFormat.format(_state.getSampleSize()));
            jResidualComponentWithTitlebar1.setLabel(new JLabel(resultLabelString));
          }

          // Pane 2 is rebuilt for every mode except `REFRESH_RESULT1`.
          if(_mode == REFRESH_ALL || _mode == REFRESH_RESULTS || _mode == REFRESH_RESULT2 ) {
            // With no second result the pane gets an empty panel, so it holds no stale chart or
            // table.
            if (_state.getSelectedTestResult2() == null) {
              JPanel dummyPanel = new JPanel();
              jResultScroller2 = new JScrollPane(dummyPanel);
              jResidualComponentWithTitlebar2.setComponent(jResultScroller2);
            } else {
              if (_state.isShowChartForResult2()) {
                jGraphPanel2.removeAll();
                jGraphPanel2.add(_graphPanel2, BorderLayout.CENTER);
                jResultScroller2 = new JScrollPane(jGraphPanel2);
                jResidualComponentWithTitlebar2.setComponent(jResultScroller2);
                _graphPanel2.initGraph(_state.getGraphDataModel(_state.getSelectedTestResult2()));
                jGraphPanel2.updateUI();
              } else {
                String testResultName = _state.getSelectedTestResult2();
                ResidualTabState.ResidualPlotModel resultPlotTableModel = _state.getResidualPlotModel(testResultName);
                jPlotTable2.setModel(resultPlotTableModel);
                jPlotTable2.setShowToolTips(true);
                jPlotTable2.setSorted(true);
                jPlotTable2.setUpdateSelectionOnSort(true);
                jPlotTable2.setRowSelectionAllowed(true);
                jPlotTable2.setColumnSelectionAllowed(false);
                jPlotTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                jPlotTable2.autoSizeColumnsToFit();
                NumberCellRenderer rightRenderer = new NumberCellRenderer();
                Object leftRenderer = null;
                jPlotTable2.getColumnModel().getColumn(1).setCellRenderer(rightRenderer);
                jPlotTable2.getColumnModel().getColumn(2).setCellRenderer(rightRenderer);
                jPlotTable2.getColumnModel().getColumn(3).setCellRenderer(rightRenderer);
                jResultScroller2 = new JScrollPane(jPlotTable2);
                jResidualComponentWithTitlebar2.setComponent(jResultScroller2);
                if (_state.getCaseAttr() == null)
                  jPlotTable2.removeColumn(jPlotTable2.getColumnModel().getColumn(0));
              }
            }
              
            // Pane 2's label is built from the second result name, which is null when "none" is
            // chosen.
            String resultLabelString =
                  StringUtils.getReplacedString(TestViewerLrb.get("RESIDUAL_SELECTED_RESULT"), "%1",
                                                _numericalFormat.format(_state.getResidualPlotSize(_state.getSelectedTestResult2())));
            resultLabelString =
                StringUtils.getReplacedString(resultLabelString, "%2",
                                              _numericalFormat.format(_state.getSampleSize()));
            jResidualComponentWithTitlebar2.setLabel(new JLabel(resultLabelString));
          }

          // Controls come back only on success; after a failure they stay disabled.
          enableControls(true);
          
        } else if(_ex != null ){
          // A refresh failure shows the captured exception with the test viewer's failure title
          // and message.
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                              _ex,
                                              TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                                              TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),
                                              null);
        }
        else {
          // Shown when the load did not succeed but no exception was recorded.
          MessageDialog.error(Ide.getMainWindow(), null, TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                              TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"));
        }
      } catch (Exception ex) {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                            TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                                            TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),
                                            null);
      } finally {
        // Cleared whatever the outcome, because `initUI` set it to true before the first load.
        _loading = false;
      }
    }
  }

  /**
   * Chart panel for one result pane; `finished` calls `initGraph` with a model, and `GraphPanel2`
   * is taken to then draw through this `initGraph` override.
   */
  class GraphPanel extends GraphPanel2 {
    public GraphPanel(GraphDataModel dataModel) {
      super(dataModel);
    }

    /**
     * Builds a new scatter chart from `_dataModel` on each call: padded numeric axes, axis titles,
     * then one marker series for each data row.
     */
    @SuppressWarnings("deprecation")
    public void initGraph() {
      try {
        // A new chart object is created every time, so no series from the previous result remain.
        _graph = new AxisChartInteractive();
        _graph.setPlotBackground(Color.WHITE);
        _graph.setBackground(Color.WHITE);
        _graph.setLocale(Locale.getDefault());
        // Set the title
        if (_dataModel.getTitle() != null) {
          _graph.getTitle().setText(_dataModel.getTitle());
        } else {
          _graph.getTitle().setVisible(false);
        }
        // The model's extremes must be `Double` values, or these casts throw `ClassCastException`.
        Object rowLabels[] = _dataModel.getRowLabels();
        double leastX = ((Double)_dataModel.minX1Value()).doubleValue();
        double greatestX = ((Double)_dataModel.maxX1Value()).doubleValue();
        double leastY = ((Double)_dataModel.minY1Value()).doubleValue();
        double greatestY = ((Double)_dataModel.maxY1Value()).doubleValue();

        // Set the x axis
        NumberFormat nf = ResidualTabPanel.this._numericalFormat;
        // Changes the panel's shared format, so axis ticks show whole numbers, and pane labels
        // formatted afterwards also lose their decimals.
        nf.setMaximumFractionDigits(0);
        nf.setParseIntegerOnly(true);
        
        // Padding of at least 0.1 keeps the range from collapsing to zero. For example, min = max
        // = 3 gives the range 2.9 to 3.1.
        double minXRange = 0.1D;
        double minYRange = 0.1D;
        if (_state.getSelectedPlotXValue().equals("PLOT_CASEID")) {
          minXRange = 0.1D;
        }
        // Pad the axis range on both sides
        leastX = leastX - Math.max(minXRange, (greatestX - leastX) / 10);
        // The upper pad is computed from the already-lowered `leastX`. For example, for data from
        // 0 to 50, `leastX` becomes 0 − max(0.1, 5) = −5 and `greatestX` becomes 50 + max(0.1,
        // 55/10) = 55.5.
        greatestX = greatestX + Math.max(minXRange, (greatestX - leastX) / 10);
        // The padded x range and the whole-number format are given to the chart.
        _graph.setXSeries(leastX, greatestX, nf);

        AxisTitleDesc xAxisDesc = new AxisTitleDesc();
        xAxisDesc.setTitle(_dataModel.getX1Title());
        _graph.setChartAttributes(1, xAxisDesc);

        AxisTitleDesc yAxisTitleDesc = new AxisTitleDesc();
        yAxisTitleDesc.setTitle(_dataModel.getY1Title());
        _graph.setChartAttributes(2, yAxisTitleDesc);

        // The y axis is padded in the same way and gets its extent through a numeric axis
        // descriptor instead of `setXSeries`.
        NumAxisDesc axisDesc = new NumAxisDesc();
        if (_state.getSelectedPlotXValue().equals("PLOT_CASEID")) {
          minYRange = 0.1D;
        }
        // Same rule as for x. For example, y from −10 to 10 gives −10 − 2 = −12, then 10 +
        // max(0.1, 22/10) = 12.2.
        leastY = leastY - Math.max(minYRange, (greatestY - leastY) / 10);
        greatestY = greatestY + Math.max(minYRange, (greatestY - leastY) / 10);
        axisDesc.setExtentMin(leastY);
        axisDesc.setExtentMax(greatestY);

        // The y axis uses the same shared format as the x axis, so its ticks are whole numbers
        // too.
        axisDesc.setNumberFormat(nf);
        _graph.setChartAttributes(axisDesc);

        // Each row holds alternating x and y values
        Object[][] data = _dataModel.getGraphData();
        // Each data row becomes one series. For example, the row {1.0, 2.0, 3.0, 4.0} splits into
        // x = {1, 3} and y = {2, 4}, so each row is expected to hold complete x,y pairs of
        // `Double` values.
        for (int i = 0; i < data.length; i++) {
          double xData[] = new double[data[i].length / 2];
          double yData[] = new double[data[i].length / 2];
          int xIndex = 0;
          int yIndex = 0;
          for (int j = 0; j < data[i].length; j++) {
            double value = ((Double)data[i][j]).doubleValue();
            // Even positions feed the x array and odd positions feed the y array.
            if (j % 2 == 0)
              xData[xIndex++] = value;
            else
              yData[yIndex++] = value;
          }
          // The row label is the series key for every setter below, and row labels, marker shapes
          // and colours are read at the same index `i`.
          String rowLabel = (String)rowLabels[i];
          _graph.setYSeries(rowLabel, xData, yData);
          _graph.setSeriesGraphType(rowLabel, 0);
          // The marker type and colour come from the model for the same row, drawn at 0.75 scale.
          Object rowShape = _dataModel.getRowMarkerShapes()[i];
          MarkerDesc mdesc = new MarkerDesc();
          mdesc.setMarkerType(((Integer)rowShape).intValue());
          mdesc.setMarkerScale(0.75d);
          mdesc.setMarkerColor(_dataModel.getRowColors()[i]);
          _graph.setSeriesGraphic(rowLabel, mdesc);
          _graph.setSeriesColor(rowLabel, _dataModel.getRowColors()[i]);
          // Series are kept out of the chart legend.
          _graph.setSeriesInLegend(rowLabel, false);
        }

        // Old content is removed only after the chart is fully built, so a `ChartException` leaves
        // the previous display in place.
        removeAll();
        setLayout(new BorderLayout());
        add(_graph, BorderLayout.CENTER);
        _graph.invalidate();
      } catch (ChartException e) {
        // Chart errors are printed to standard output and not shown to the user.
        System.out.println(e.getMessage());
      }
    }
  }


  /**
   * Summary table with one fixed leading column. Cell text and tooltips both go through
   * `formatCellValue`, so they always match.
   */
  class CustomGenericTable extends GenericTableFixedColumns {

    /**
     * These formats belong to the table and are separate from the panel's `_numericalFormat`, so
     * `initGraph` does not change them.
     */
    private DateFormat _df = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault() );
    private Preferences _p = Preferences.getPreferences();
    private ModelViewerPreferenceSettings _prefenceSettings =
        ModelViewerPreferenceSettings.getInstance(_p);
    private NumberFormat _percentageFormat =
      NumericFormat.getInstance(true, _prefenceSettings.getPercentagePrecisionLevel(), 0,
                                0);
    private NumberFormat _numericalFormat =
      NumericFormat.getInstance(true, _prefenceSettings.getNumericalPrecisionLevel(), 0,
                                0);

    /**
     * Both formats use the percentage precision for fraction digits, and a minimum of one integer
     * digit makes 0.5 print as "0.5", not ".5".
     */
    CustomGenericTable() {
        _percentageFormat.setMaximumFractionDigits(_prefenceSettings.getPercentagePrecisionLevel());
        _percentageFormat.setMinimumIntegerDigits(1);
        _numericalFormat.setMaximumFractionDigits(_prefenceSettings.getPercentagePrecisionLevel());
        _numericalFormat.setMinimumIntegerDigits(1);
    }

    /**
     * Binds renderers by the summary model's column names: a colour icon for column 0, numbers for
     * columns 1 to 5, and a date renderer for column 7. Column 6 has none here.
     */
    public void addDynamicCellRenderers()
    {
        NumberCellRenderer numberRenderer = new NumberCellRenderer();

        this.addCellRenderer(
            _state.getResidualSummaryModel().getColumnName(0),
            new CustomCellRenderer());

        this.addCellRenderer(
            _state.getResidualSummaryModel().getColumnName(1),
            numberRenderer);

        this.addCellRenderer(
            _state.getResidualSummaryModel().getColumnName(2),
            numberRenderer);

        this.addCellRenderer(
            _state.getResidualSummaryModel().getColumnName(3),
            numberRenderer);

        this.addCellRenderer(
            _state.getResidualSummaryModel().getColumnName(4),
            numberRenderer);

        this.addCellRenderer(
            _state.getResidualSummaryModel().getColumnName(5),
            numberRenderer);

        // Column 7's renderer is bound by name, so renaming that model column would drop the date
        // renderer.
        this.addCellRenderer(
            _state.getResidualSummaryModel().getColumnName(7),
            new DateCellRenderer2());
    }

    /**
     * Chooses a format by runtime type: `Double` uses the percentage format, `Integer` and
     * `BigDecimal` use the numerical format, `Date` uses a short date and time in the default
     * locale, and anything else uses `toString`. Null gives null.
     */
    private String formatCellValue (Object object)
    {
      String valueString = null;

      if( object != null )
      {
          if( object instanceof Double )
              valueString = _percentageFormat.format( ((Double)object).doubleValue() );
          else if( object instanceof Integer )
              valueString = _numericalFormat.format( ((Integer)object).intValue() );
          else if( object instanceof BigDecimal )
              valueString = _numericalFormat.format( ((BigDecimal)object).doubleValue() );
          else if( object instanceof Date )
              valueString = _df.format( object );
          else
              valueString = object.toString();
      }
      return valueString;
    }

    /**
     * Cell text uses the same formatting as tooltips, whatever the selection or focus.
     */
    public String convertValueToText ( Object value, boolean isSelected,
                                       boolean hasFocus, int row, int column )
    {
    	String valueString = "";

        valueString = formatCellValue (value);
        return valueString;
    }

    /**
     * Shows the formatted value of the cell under the mouse.
     */
    public String getToolTipText ( MouseEvent event )
    {
      String toolTipText = "";
      Object cellValueObject = null;

      int row = rowAtPoint ( event.getPoint() );
      int column = columnAtPoint ( event.getPoint() );

      // `rowAtPoint` and `columnAtPoint` return −1 outside the cells; returning null there means
      // Swing shows no tooltip.
      if( ( row != -1 ) && ( column != -1 ) )
      {
          cellValueObject = getValueAt ( row, column );
          toolTipText = formatCellValue (cellValueObject);

          return toolTipText;
      }

      return null;
    }
  }


  /**
   * Draws a test result name with a small icon in that result's graph colour, so summary rows can
   * be matched to chart series.
   */
  private class CustomCellRenderer extends DefaultTableCellRenderer
  {
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
    {
      Component comp =
        super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
      // Checked only when assertions are enabled; a non-`String` value would otherwise fail at the
      // cast.
      assert ( value instanceof String );
      String tesResultName = (String)value;
      // The colour is looked up by result name on the shared parent state, the same source the
      // charts use for their series colours.
      Color testResultColor = _state.getParentTestViewerState().getTestResultGraphColor( tesResultName );
      ColorIcon colorIcon = new ColorIcon( testResultColor );
      // `DefaultTableCellRenderer` returns itself as the component, so setting the icon here
      // changes the returned component.
      setIcon( colorIcon );
      return comp;
    }
  }
}
