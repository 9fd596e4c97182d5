/*
 * Shows the rules of an association model in a filterable table and renders the single selected
 * rule as HTML in the detail viewer. Construction builds the widgets, loads the rule HTML template
 * and starts a LoadUI worker, which creates and loads an ARRulesViewerState in the background and
 * then fills the table when it finishes. The shared _state supplies the table models, totals,
 * filtered models and filter settings. It stays null until the first worker's construct assigns
 * it, and the filter and rule-content controls stay disabled until that load ends. Filter text,
 * filter category, rule-content option and filter-panel settings each rebuild the table or detail
 * view through setupTable, handleSelectionChanged or a reload worker.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dmt.dataminer.controls.GenericTableFixedColumns;
import oracle.dmt.dataminer.controls.HistogramBarRenderer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.model.ARRulesFilterSetting;
import oracle.dmt.dataminer.server.model.RuleContentOption;
import oracle.dmt.dataminer.server.model.RuleRowData;
import oracle.dmt.dataminer.utils.FileHelper;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.help.HelpInfo;
import oracle.ide.util.ResourceUtils;
import oracle.ide.util.SwingWorker;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

public class ARRulesViewer extends JPanel  {

  
  /**
   * Filter category codes passed with the search text to getFilteredRules;
   * translateSearchCategoryToConstant maps the search field's selected label onto one of them.
   */
  public static final int RULES_FILTER_ALL = 0;
  public static final int RULES_FILTER_CONDITION = 1;
  public static final int RULES_FILTER_ASSOCIATION = 2;
  /**
   * Count of leading columns passed to setFixedColumnCount in setupTable; loadEmptyRulesTable sets
   * the count to zero for its one-column message table.
   */
  private static final int FROZEN_COLUMNS = 1;
  
  private static Preferences _p = Preferences.getPreferences();
  /**
   * Source of the percentage precision used by the bar labels, formatValue and the detail HTML.
   */
  private ModelViewerPreferenceSettings  _modelViewerPrefenceSettings = ModelViewerPreferenceSettings.getInstance(_p);
  
   /**
    * Format for the histogram bar labels; finished rewrites its fraction digits from the precision
    * preference after each successful load.
    */
   private NumberFormat         _labelFormat =
    NumericFormat.getInstance(true, 
    _modelViewerPrefenceSettings.getPercentagePrecisionLevel(), 0, 0);
  /**
   * Loaded rules, totals and filter settings; null until the first LoadUI.construct assigns it,
   * and the controls that read it stay disabled until then.
   */
  ARRulesViewerState _state;
  ARRulesMainPanel _mainPanel;
  ARRulesDetailViewer _detailPanel;
  Context _context;
  private SearchField _jFilterCtl;
  private HistogramBarRenderer _barRenderer =
        new HistogramBarRenderer(4, true, _labelFormat);
  
  /**
   * Set after the first successful load, so the filter panel receives its initial state from the
   * rules state once.
   */
  private boolean _loadedFilterSetting = false;
  /**
   * Last category code taken from the search field; processFilter and finished both pass it to
   * getFilteredRules.
   */
  private int _currentSearchCategory = RULES_FILTER_ALL;
  private SearchCategory _defaultSearchCategory = 
    new SearchCategory(ARRulesLrb.get("FILTER_CATEGORY_ALL"));
  /**
   * Option that decides how antecedent and consequent text is built for the detail HTML; the
   * combo's action listener keeps it in step with the selection.
   */
  private RuleContentOption _currentRuleContentOption =
    RuleContentOption.SUBNAME;
  
  /**
   * Selects which message row loadEmptyRulesTable shows in place of rules.
   */
  private enum RuleQueryMessages
  {
    ERROR,
    LOADING,
    NO_RESULTS_RETURNED,
    NO_RULES_IN_MODEL
  }
  /**
   * Title-bar text with the shown and total rule counts, written by loadRowsOutOfTotalLabel.
   */
  JLabel _jRowsOutOfTotalLabel = new JLabel();
  /**
   * Table whose selection, tooltips and cell text are routed back through this viewer.
   */
  private GenericTableFixedColumns _jRulesNiceTable = new ARRulesNiceTable();
  JScrollPane jScrollPane1;
  private JComponent _findPane;
  
  /**
   * Wraps the filled rule templates that handleSelectionChanged joins into one document.
   */
  private String _htmlHeader = "<html>\n<body>";
  private String _htmlFooter = "</body>\n</html>";
  /**
   * Rule template text read from a resource; it keeps its initial empty content if loading fails,
   * and getDetailRuleString copies it for each rule.
   */
  private StringBuffer _ruleHTMLTemplate = new StringBuffer();

  private String _jSelectSingleRuleMesg;
  /**
   * Placeholder tokens in the rule template; getDetailRuleString swaps each token it handles for a
   * label or a formatted value.
   */
  String RULE_ID_LABEL = "[RULE_ID_LABEL]";
  String RULE_ID_VALUE = "[RULE_ID_VALUE]";
  String DETAIL_LABEL = "[DETAIL_LABEL]";

  String IF_LABEL = "[IF_LABEL]";
  String RULE_DETAIL = "[RULE_DETAIL]";
  String IF_DETAIL = "[IF_DETAIL]";
  String THEN_LABEL = "[THEN_LABEL]";
  String THEN_DETAIL = "[THEN_DETAIL]";

  String METRICS_LABEL = "[METRICS_LABEL]";
  String LIFT_LABEL = "[LIFT_LABEL]";
  String LIFT_VALUE = "[LIFT_VALUE]";
  String CONFIDENCE_LABEL = "[CONFIDENCE_LABEL]";
  String CONFIDENCE_VALUE = "[CONFIDENCE_VALUE]";
  String SUPPORT_LABEL = "[SUPPORT_LABEL]";
  String SUPPORT_VALUE = "[SUPPORT_VALUE]";
  String CONFIDENCE_SUPPORT_LABEL = "[CONFIDENCE_SUPPORT_LABEL]";
  String CONFIDENCE_SUPPORT_VALUE = "[CONFIDENCE_SUPPORT_VALUE]";
  String ASSOCIATION_SUPPORT_LABEL = "[ASSOCIATION_SUPPORT_LABEL]";
  String ASSOCIATION_SUPPORT_VALUE = "[ASSOCIATION_SUPPORT_VALUE]";
  String LENGTH_LABEL = "[LENGTH_LABEL]";
  String LENGTH_VALUE = "[LENGTH_VALUE]";

  /**
   * Holder that shows the rules scroll pane with the row-count label and the filter control bar.
   */
  private ComponentWithTitlebar<JComponent> _jRuleViewerComponent;
  private JLabel _jShowRuleContent;
  private JComboBox _jShowRuleContentValue;
  private JSeparator jSeparator1;


  
  /**
   * The init steps run in a fixed order. initComponents creates the widgets and layout. initRes
   * swaps the combo's string items for RuleContentOption values before initUI adds the listener
   * that casts selections to that type. initUI then starts the first load.
   */
  public ARRulesViewer(ARRulesMainPanel mainPanel,
                      Context context,
                      ARRulesDetailViewer parent) throws Exception
  {
    super();
    _mainPanel = mainPanel;
    _context = context;
    _detailPanel = parent;
    initComponents();
    initRes();
    initUI();
  }


  /**
   * Builds the rule-content combo, the titled table holder and the separator, then lays them out:
   * separator on top, label and combo on one baseline row, and the table holder stretching to fill
   * the rest.
   */
  private void initComponents() {

        _jShowRuleContent = new JLabel();
        _jShowRuleContentValue = new JComboBox<>();
        _jRuleViewerComponent = new ComponentWithTitlebar();
        jSeparator1 = new JSeparator();

        _jShowRuleContent.setText("Rule Content:");

        // Placeholder items; initRes replaces this model with RuleContentOption values.
        _jShowRuleContentValue.setModel(new DefaultComboBoxModel<>(new String[] { "Name,Subname,Value", "Subname,Value", "Name,Subname", "Subname" }));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(_jRuleViewerComponent, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 624, Short.MAX_VALUE).addComponent(jSeparator1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 624, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addComponent(_jShowRuleContent, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(_jShowRuleContentValue, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 359, Short.MAX_VALUE))).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jSeparator1,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jShowRuleContent).addComponent(_jShowRuleContentValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_jRuleViewerComponent, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE).addContainerGap()));
    }                       
  
  public void initRes()
  {
    ResourceUtils.resLabel(_jShowRuleContent, _jShowRuleContentValue, 
                           ARRulesLrb.get("SHOW_RULE_CONTENT"));
    _jShowRuleContent.getAccessibleContext().setAccessibleName(ARRulesLrb.get("SHOW_RULE_CONTENT"));
    _jShowRuleContent.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("SHOW_RULE_CONTENT_ADA"));
    // After this, getSelectedItem returns RuleContentOption values, as the cast in the combo
    // listener requires.
    _jShowRuleContentValue.setModel(new DefaultComboBoxModel(RuleContentOption.values()));
    _jShowRuleContentValue.setSelectedItem(_currentRuleContentOption);
    _jShowRuleContentValue.setToolTipText(ARRulesLrb.get("SHOW_RULE_CONTENT_ADA"));
    _jSelectSingleRuleMesg = ARRulesLrb.get("SELECT_SINGLE_RULE");  
    // The template must be in place before getDetailRuleString renders any rule.
    loadRuleHTMLTemplate();
    
  }
  
  private void loadRuleHTMLTemplate()
  {
    final String path = "/oracle/dmt/dataminer/mviewer/res/ARRuleTemplate.html";

    try {
         _ruleHTMLTemplate = FileHelper.loadFile(path);
    } catch (Exception e) {
        e.printStackTrace();
    }
  }


  public void initUI()
  {
  
    // The scroll pane must exist before loadEmptyRulesTable runs, because that method passes it to
    // findOrCreateTableRowHeader.
    jScrollPane1 = new JScrollPane(_jRulesNiceTable);
    // Shows a one-row loading message until the worker fills the table.
    loadEmptyRulesTable(RuleQueryMessages.LOADING);
    _detailPanel.setRuleDisplay(ARRulesLrb.get("NO_RULE_TO_DISPLAY")); 
    
    _jRulesNiceTable.setFillsViewportHeight(true);
    

    _jRuleViewerComponent.setComponent(jScrollPane1);
    _jRuleViewerComponent.setLabel(_jRowsOutOfTotalLabel);

    ControlBar controlBar = new ControlBar();
    setupFilterControl(controlBar);
    
    _jRuleViewerComponent.setControlBar(controlBar);

    // Disables the filter and content controls; a finishing worker enables them again.
    initializeControls();
    addListeners();
  
    _jRulesNiceTable.setSelectionMode(
           ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    _jRulesNiceTable.setShowGrid(true);
        
    
    // Tells the main panel loading has begun and keeps the controls disabled; the no-argument
    // LoadUI creates and loads a new state.
    setLoading(true);
    new LoadUI().start();

  }

  
  /**
   * Runs on the first load only. It sets the row label to zero of the total and scales the lift
   * bar renderer. With no rules it shows the no-rules message and disables the controls instead.
   */
  private void setupGlobalMetrics()
  {
    loadRowsOutOfTotalLabel(0, _state.getTotal_rules_count());
    if (_state.getTotal_rules_count() == 0)
    {
      loadEmptyRulesTable(RuleQueryMessages.NO_RULES_IN_MODEL);
      enableControls(false);
      return;
    }
    //Model metrics
    //get the maximum value for the rule metrics
    if ( _state.getMaximum_lift_value() != null && _state.getMaximum_lift_value() != 0)
    {
        Double maxLift = new Double(_state.getMaximum_lift_value());
        // Example: a maximum lift of 0.8 has longValue() 0, so the bar maximum becomes 1; 3.7 is
        // used as it is; a null or zero maximum gives 100.
        if (maxLift.longValue() == 0)
          _barRenderer.setMaximumValue(1);
        else
          _barRenderer.setMaximumValue(maxLift);
    }
    else
    {
        _barRenderer.setMaximumValue(100);
    }
  }
  /**
   * Indicator search field used in the filter box.
   */
  private SearchField  searchField() {
    final SearchField searchField = new SearchField();
    searchField.setStyle(SearchField.Style.FILTER);
    searchField.setAutoFind(true);
    searchField.setPrompt(InspectorArb.getString(34));
    // With notify-on-empty set, clearing the text also produces a search event, so processFilter
    // can receive an empty term.
    searchField.setNotifyOnEmptySearch(true);
    return searchField;
  }

  
  /**
   * Adds three categories whose labels translateSearchCategoryToConstant later matches back to
   * RULES_FILTER_* codes and selects All. The filter box keeps its natural height, its preferred
   * and maximum width become 145 pixels and its minimum width 80.
   */
  private void setupFilterControl(ControlBar controlBar)
  {

    _findPane = new Box(BoxLayout.LINE_AXIS);
    _jFilterCtl = searchField();
    
    _currentSearchCategory = RULES_FILTER_ALL;
    
    _jFilterCtl.addCategory(_defaultSearchCategory);
    _jFilterCtl.addCategory(new SearchCategory(ARRulesLrb.get("FILTER_CATEGORY_CONDITION")));
    _jFilterCtl.addCategory(new SearchCategory(ARRulesLrb.get("FILTER_CATEGORY_ASSOCIATION")));
    _jFilterCtl.setSelectedCategory(_defaultSearchCategory);
    
    _findPane.setName("Find");
    _findPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
    _findPane.add(_jFilterCtl);
    Dimension pref = _findPane.getPreferredSize();
    Dimension max = derive(pref, 145);
    Dimension min = derive(pref, 80);
    _findPane.setPreferredSize(max);
    _findPane.setMaximumSize(max);
    _findPane.setMinimumSize(min);

    controlBar.add(_findPane);

  }

  private Dimension derive(Dimension orig, int width) {
    return new Dimension(width, orig.height);
  }

  private void addListeners()
  {

    // Both callbacks refresh _currentSearchCategory before filtering, so the code passed to
    // getFilteredRules matches the field's current category.
    _jFilterCtl.addSearchListener(new SearchListener()
    {
        @Override
        public void searchPerformed(SearchEvent searchEvent)
        {
          String searchTerm = searchEvent.getSearchText();
          translateSearchCategoryToConstant(_jFilterCtl.getSelectedCategory());
          processFilter(searchTerm);
        }

        /**
         * Invoked When the filter criteria has changed. Just reapply the
         * search with the new search category.
         */
        @Override
        public void searchCategoryChanged(SearchEvent searchEvent)
        {
          translateSearchCategoryToConstant(searchEvent.getSearchCategory());
          String searchTerm = searchEvent.getSearchText();
          processFilter(searchTerm);
        }
    });
    
    // Acts only when the chosen option differs from the current one. The state receives the option
    // through setRuleContentOption. When the table shows a model other than the state's main one,
    // such as a filter result, that model is updated directly. Re-running handleSelectionChanged
    // redraws the detail HTML with the new option.
    _jShowRuleContentValue.addActionListener(new ActionListener ()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            RuleContentOption ruleContentSelected = 
              (RuleContentOption)_jShowRuleContentValue.getSelectedItem();
              
            if (_currentRuleContentOption != ruleContentSelected)
            {
              _currentRuleContentOption = ruleContentSelected;
              _state.setRuleContentOption(_currentRuleContentOption);
              if ( (_jRulesNiceTable.getModel() instanceof ARRulesViewerTableModel) &&
                    (!_state.getTableModel().equals(_jRulesNiceTable.getModel())))
              {
                ARRulesViewerTableModel model = 
                  (ARRulesViewerTableModel)_jRulesNiceTable.getModel();
                model.setRuleContentOption(_currentRuleContentOption);
              }
              
              handleSelectionChanged(_jRulesNiceTable.getSelectionModel());  
            }
          }
        });

  }

  /**
   * Builds a filtered model for the term and the current category and installs it with neverEmpty
   * true, so an empty result gives an empty rules table rather than a message row. Any exception
   * opens an error dialog.
   */
  private void processFilter(final String searchTerm)
  {
      try
      {
        setupTable( _state.getFilteredRules(searchTerm, 
             _currentSearchCategory), true);
      } catch (Exception e)
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, 
          ARRulesLrb.get("RULE_VIEWER_FAILURE_TITLE"), 
          ARRulesLrb.get("RULE_VIEWER_FAILURE_MESG"), null);
      }
  }
  
  
  /**
   * A model with zero total rules gives the no-rules message and disables the controls. An empty
   * model with neverEmpty false gives the no-results message. Otherwise it restores the fixed
   * column that loadEmptyRulesTable removed, then sets the model, column widths and renderers. It
   * updates the row label and selects the first row, or clears the detail when the table has no
   * rows.
   */
  private void setupTable(ARRulesViewerTableModel model, boolean neverEmpty)
  {
    if (_state.getTotal_rules_count() == 0)
    {
      loadEmptyRulesTable(RuleQueryMessages.NO_RULES_IN_MODEL);  
      enableControls(false);
      return;
    } else if ( (model.getRowCount() == 0) && (neverEmpty == false))
    {
      loadEmptyRulesTable(RuleQueryMessages.NO_RESULTS_RETURNED);
      return;
    }
    
     //Set the model and properties of the table
    _jRulesNiceTable.setFixedColumnCount(FROZEN_COLUMNS);
    
    _jRulesNiceTable.setModel(model);
    
    _jRulesNiceTable.findOrCreateTableRowHeader(jScrollPane1);
    _jRulesNiceTable.setSorted(true);
    _jRulesNiceTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    _jRulesNiceTable.addDynamicCellRenderers();
    // The first column is sized by its name in the state's model; the lines after it size columns
    // by view index.
    _jRulesNiceTable.setColumnPreferredWidth(_state.getTableModel().getColumnName(0), 65);
    TableColumnModel columnModel = _jRulesNiceTable.getColumnModel();
    columnModel.getColumn(0).setPreferredWidth(220); //If
    columnModel.getColumn(1).setPreferredWidth(150); //Then
    columnModel.getColumn(2).setPreferredWidth(120); //Lift
    columnModel.getColumn(3).setPreferredWidth(90); //Confidence
    columnModel.getColumn(4).setPreferredWidth(90);//Support
    columnModel.getColumn(6).setPreferredWidth(130);//Then Item Support
    columnModel.getColumn(7).setPreferredWidth(130);//Length
    columnModel.getColumn(5).setPreferredWidth(70);//Id 

    // Columns found by name at model indexes 4, 5, 7 and 8 are rendered through formatValue;
    // column 3 gets the bar renderer through addDynamicCellRenderers.
    _jRulesNiceTable.addCellRenderer(_state.getTableModel().getColumnName(4), 
        new NumberRenderer());
    _jRulesNiceTable.addCellRenderer(_state.getTableModel().getColumnName(5), 
        new NumberRenderer());
    _jRulesNiceTable.addCellRenderer(_state.getTableModel().getColumnName(7), 
        new NumberRenderer());
    _jRulesNiceTable.addCellRenderer(_state.getTableModel().getColumnName(8), 
        new NumberRenderer());
    _jRulesNiceTable.setCellRenderers();
    
    // The first count is the row count of the state's main model; the second is the model total.
    loadRowsOutOfTotalLabel(_state.getTableModel().getRowCount(), 
                            _state.getTotal_rules_count());
    
    if (_jRulesNiceTable.getModel().getRowCount() > 0)
    {
      //Select the first Row
      _jRulesNiceTable.setRowSelectionInterval(0, 0);
    } else
    {
       _detailPanel.setRuleDisplay("");
    }
    
  }
  
  /**
   * Formats both counts with NumericFormat and fills them into the resource pattern as arguments 0
   * and 1. A null for either count fails on intValue().
   */
  private void loadRowsOutOfTotalLabel(Integer rows, Integer totalRows)
  {
    String rowsOutOfTotal = ARRulesLrb.get("RULES_ROWS_OUT_OF_TOTAL");
    String rowsString = NumericFormat.format(rows.intValue());
    String totalRowsString = NumericFormat.format(totalRows.intValue());
    
    Object[] args = new Object[] {rowsString, totalRowsString};
    
    String finalRowsOutOfTotal = MessageFormat.format(rowsOutOfTotal, args);
    _jRowsOutOfTotalLabel.setText(finalRowsOutOfTotal);
  }
  
  /**
   * Compares the category label with the same resource strings used in setupFilterControl and
   * stores the matching RULES_FILTER_* code in _currentSearchCategory. It returns 1 on a match and
   * -1 otherwise, leaving the field unchanged; the assert fires only when assertions are enabled.
   * Callers ignore the return value.
   */
  private synchronized int translateSearchCategoryToConstant(SearchCategory searchCategory )
  {
    int retVal = 1;
    if (searchCategory.getLabel().equals(ARRulesLrb.get("FILTER_CATEGORY_ALL")))
    {
      _currentSearchCategory = RULES_FILTER_ALL;
    } else if 
      (searchCategory.getLabel().equals(ARRulesLrb.get("FILTER_CATEGORY_CONDITION")))
    {
      _currentSearchCategory = RULES_FILTER_CONDITION;
    } else if 
      (searchCategory.getLabel().equals(ARRulesLrb.get("FILTER_CATEGORY_ASSOCIATION")))
    {
      _currentSearchCategory = RULES_FILTER_ASSOCIATION;
    } else
    {
      retVal = -1;  
      assert false : "Invalid Search Category Code";
    }
    return retVal;
  }

  private void initializeControls() {
    enableControls(false);
  }

  /**
   * Turns the filter field and the rule-content combo on or off together.
   */
  private void enableControls(boolean enable) {
    _jFilterCtl.setEnabled(enable);   
    _jShowRuleContentValue.setEnabled(enable);
  }


  /* Function to do the default selection for the Rule Content Options
     The following Default values are set:
     1. Default selection is SUBNAME, if only one column name is used for input items
        & Constant Value (no conditional value)
     2. Subname,Value - if Only one column name is used for input items
        & Conditional value
     3. Default selection is Name,Subname, if Multiple column names are used
        & Constant value
     4. Default selection is Name,Subname,Value, if Multiple column names are used
        & Conditional value
  */
  private void setupDefaultRuleContent()
  {
     
    // Example: one column name, subname columns present and a single constant value picks SUBNAME;
    // the same with conditional values picks SUBNAME_VALUE. Without subname columns, the constant
    // flag picks NAME_SUBNAME or NAME_SUBNAME_VALUE. Several column names with subname columns
    // match no branch and fall through to the final NAME_SUBNAME_VALUE.
    RuleContentOption selected;
    
    if (_state.isOnlyOneColumnNameInModelItems() && 
           !_state.isNoSubNameColumnsInModelItems() && 
            _state.isOnlyOneConstantValueInModelItems())
    {
      selected = RuleContentOption.SUBNAME;
    } else if (_state.isOnlyOneColumnNameInModelItems() && 
                  !_state.isNoSubNameColumnsInModelItems() &&
                   !_state.isOnlyOneConstantValueInModelItems())
    {
      selected = RuleContentOption.SUBNAME_VALUE;
    } else if (_state.isNoSubNameColumnsInModelItems() &&
                  _state.isOnlyOneConstantValueInModelItems())
    {
      selected = RuleContentOption.NAME_SUBNAME;
    } else if (_state.isNoSubNameColumnsInModelItems() &&
                  !_state.isOnlyOneConstantValueInModelItems())
    {
      selected = RuleContentOption.NAME_SUBNAME_VALUE;
    } else 
    {
      selected = RuleContentOption.NAME_SUBNAME_VALUE;
    } 
    // Called from LoadUI.construct after load; sets both the combo selection and the state's
    // option.
    _jShowRuleContentValue.setSelectedItem(selected);
    _state.setRuleContentOption(selected);
  }

  /**
   * Loading status and control enablement move together: true disables the controls and false
   * enables them.
   */
  private void setLoading(boolean isLoading)
  {
    _mainPanel.updateLoading(isLoading);
    enableControls(!isLoading);
  }

  /**
   * The filter panel receives the state's filter setting only on the first call; later calls only
   * report the loaded status.
   */
  private void setLoaded(boolean isLoaded)
  {
    if (!_loadedFilterSetting)
    {
      _mainPanel.setFilterPanelInitialState(_state.getFilterSetting());
      _loadedFilterSetting = true;
    }
    _mainPanel.updateLoaded(isLoaded);
  }
  
    /**
    * Returns whether the main panel is currently loading.
    */
  public boolean isLoading()
  {
    return _mainPanel.isLoading();
  }
  
  /**
   * Function to set The FilterState and Reload the Rules Based on the selection
   * 
  */
  public void setFilterState(ARRulesFilterSetting filterState)
  {
    // A request made while a worker runs is dropped, not queued.
    if (isLoading())
    {
      return;
    }
    _state.setFilterSetting(filterState);
    prepareReload();
  }
  
  public ARRulesFilterSetting getFilterState()
  {
    return _state.getFilterSetting();
    
  }
  
  public ARRulesFilterSetting getCachedFilterState()
  {
    return _state.getCachedFilterSetting();
  }
  
  public void setCachedFilterState(ARRulesFilterSetting filterState)
  {
    _state.setCachedFilterSetting(filterState);
  }
  
  /**
   * Shows the loading state and reloads the rules in the background.
   */
  private void prepareReload()
  {
    setLoading(true);
    // Resets the table and the detail before the worker starts; LoadUI(true) keeps the existing
    // state and calls reloadRules.
    prepareForNewQuery();
    new LoadUI(true).start();
  }
  
  private void prepareForNewQuery()
  {
    // The detail reset is posted to the event queue, while the table message and row label are set
    // directly.
    SwingUtilities.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        _detailPanel.setRuleDisplay(ARRulesLrb.get("NO_RULE_TO_DISPLAY")); 
      }
    });
      
    loadEmptyRulesTable(RuleQueryMessages.LOADING);
    loadRowsOutOfTotalLabel(0, _state.getTotal_rules_count());
    //Disable the Controls
    enableControls(false);
  }

  
  /**
   * Shows rule details only when exactly one row is selected, that is when the minimum and maximum
   * selection indexes are equal. An empty or multi-row selection shows the SELECT_SINGLE_RULE
   * message. Selected rows are looked up in the model's data vector, each filled template is
   * joined with <BR> between the HTML header and footer, and the result replaces the detail
   * display.
   */
  private void handleSelectionChanged(ListSelectionModel source)
  {
    
    boolean showRuleDetail = false;
    if ( (!source.isSelectionEmpty()) &&
          (source.getMinSelectionIndex() == source.getMaxSelectionIndex()))
    {
      showRuleDetail = true;
    }
    if (!showRuleDetail)
    {
      _detailPanel.setRuleDisplay(_jSelectSingleRuleMesg);
      return;
    }
    
    // Retrieve the "Rule Detail" rule node model.
    if (_jRulesNiceTable.getBaseModel() instanceof ARRulesViewerTableModel)
    {
          
      // Indexes into the model's data vector rather than the view order.
      int[] selectedMinIndex = _jRulesNiceTable.getSelectedRowsInModel();      
   
      ARRulesViewerTableModel model = 
        (ARRulesViewerTableModel)_jRulesNiceTable.getBaseModel();
      
      @SuppressWarnings
      ("unchecked") Vector<RuleRowData> dataRows = (Vector<RuleRowData>)model.getDataVector();
       
      RuleRowData ruleRowData = null;
      StringBuffer htmlStringBuffer = new StringBuffer();
      htmlStringBuffer.append(_htmlHeader);
      for ( int i = 0; i < selectedMinIndex.length; i++)
      {
        if (i > 0)
        {
          htmlStringBuffer.append("<BR>");
        }
        ruleRowData = dataRows.get(selectedMinIndex[i]);
        htmlStringBuffer.append(getDetailRuleString(ruleRowData));
      }
      htmlStringBuffer.append(_htmlFooter);
      
      _detailPanel.setRuleDisplay("");
      
      try
      {
        _detailPanel.setRuleDisplay(htmlStringBuffer.toString());
      } catch (Exception e)
      {
        e.printStackTrace();
        // A rendering failure leaves a short error text in place of the rule.
        _detailPanel.setRuleDisplay("Failed to Load Rule");
      }
    }
  }
  
  /**
   * Copies the template and replaces the tokens one at a time. Example: a confidence of 0.375
   * becomes 37.5 before formatting at the preference precision, while lift is formatted unscaled.
   * The IF and THEN text depend on _currentRuleContentOption.
   */
  private String getDetailRuleString(RuleRowData ruleRowData)
  {
    assert ruleRowData != null : "Rule can not be null";

    String ruleTemplate = _ruleHTMLTemplate.toString();
    String ruleIdLabel = "<span style=\"font-weight: bold;\">" + 
      ARRulesLrb.get("RULE_ID_COLUMN") + ":" + "</span>" ; 
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, RULE_ID_LABEL, ruleIdLabel);
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, RULE_ID_VALUE, ruleRowData.getRule_id() + "");
    
    String ifLabel = "<span style=\"font-weight: bold;\">" + 
      ARRulesLrb.get("IF") + "</span>"; 
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, IF_LABEL, ifLabel);
    String fullAntecedent = ruleRowData.getFullAntecedent(_currentRuleContentOption, true);
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, IF_DETAIL, fullAntecedent);
    
    String thenLabel = "<span style=\"font-weight: bold;\">" + 
      ARRulesLrb.get("THEN") + "</span>"; 
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, THEN_LABEL, thenLabel);
    String fullConsequent = ruleRowData.getFullConsequent(_currentRuleContentOption, true);
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, THEN_DETAIL, fullConsequent);
    
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, LIFT_LABEL, ARRulesLrb.get("LIFT_COLUMN"));
    
    //- Confidence & Support values are multiplied by 100
    
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, LIFT_VALUE, 
                    NumericFormat.format(ruleRowData.getRule_lift().doubleValue(), true, 
                    _modelViewerPrefenceSettings.getPercentagePrecisionLevel()));
    
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, CONFIDENCE_LABEL, ARRulesLrb.get("CONFIDENCE_COLUMN"));
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, CONFIDENCE_VALUE, 
                    NumericFormat.format(ruleRowData.getRule_confidence()*100, true,
                    _modelViewerPrefenceSettings.getPercentagePrecisionLevel()));
    
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, SUPPORT_LABEL, ARRulesLrb.get("SUPPORT_COLUMN"));
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, SUPPORT_VALUE, 
                    NumericFormat.format(ruleRowData.getRule_support()*100, 
                    true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel()));
    
    // The condition-support label is paired with the antecedent support value, and the
    // association-support label with the consequent support value.
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, CONFIDENCE_SUPPORT_LABEL, ARRulesLrb.get("CONDITION_SUPPORT_COLUMN"));
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, CONFIDENCE_SUPPORT_VALUE, 
                    NumericFormat.format(ruleRowData.getAntecedent_support()*100, true,
                    _modelViewerPrefenceSettings.getPercentagePrecisionLevel()));
    
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, ASSOCIATION_SUPPORT_LABEL, ARRulesLrb.get("ASSOCIATION_SUPPORT_COLUMN"));
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, ASSOCIATION_SUPPORT_VALUE, 
                   NumericFormat.format(ruleRowData.getConsequent_support()*100, true,
                   _modelViewerPrefenceSettings.getPercentagePrecisionLevel()));  
    
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, LENGTH_LABEL, ARRulesLrb.get("RULE_LENGTH_COLUMN"));
    ruleTemplate = StringUtils.getReplacedString(ruleTemplate, LENGTH_VALUE, ruleRowData.getNumber_of_items() + ""); 

    return ruleTemplate;                                          
  }
  
  /**
   * Help topic id for this view.
   */
  public HelpInfo getHelpInfo() {
    return new HelpInfo("ar_view_rules");
  }
  
  
  /**
   * Create a SwingWorker to run off the Swing thread. To load the appropriate
   * query for Retrieving Rules based on the Filter Settings & Initial Display
   * Query with the default values
   */
  private class LoadUI extends SwingWorker {
    /**
     * Exception captured in construct and reported in finished.
     */
    Exception _ex = null;
    boolean _success = false;
    boolean _reload = false;
    
    /**
     * reload true reruns the query on the existing state; the no-argument form builds a new state.
     */
    public LoadUI(boolean reload)
    {
      super();
      _reload = reload;
    }
    public LoadUI()
    {
      super();
      _reload = false;
    }
    /**
     * Background step. A reload calls reloadRules on the current state; a first load creates the
     * state, loads it and picks the default rule-content option. Exceptions are stored instead of
     * thrown so that finished can report them.
     */
    public Object construct() {
      try {
        if (_reload)
        {
          _state.reloadRules();
          
        }else
        {
          _state = new ARRulesViewerState(_context);
          _state.load();
          setupDefaultRuleContent();
        }
        _success = true;
      } catch (Exception ex) 
      {
        _ex = ex;
        _success = false;
      }
      return _state;
    }

    /**
     * Applies the result to the UI. On failure it clears the rows and shows the error message
     * table when a model exists, then opens a dialog; the finally block still runs after that
     * return and enables the controls through setLoading(false). On success it sets up the global
     * metrics on the first load only, reapplies any filter text or installs the full model,
     * refreshes the label precision and selects the first row, then reports the loaded status.
     */
    public void finished() {
      
      try
      {
        if (!_success || _ex != null) {
         
          if (_state.getTableModel() != null)
          {
            _state.clearRows();
            loadEmptyRulesTable(RuleQueryMessages.ERROR);
          }
          if (_ex != null) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex, 
               ARRulesLrb.get("RULE_VIEWER_FAILURE_TITLE"),
               ARRulesLrb.get("RULE_VIEWER_FAILURE_MESG"), null);
          } else {
            MessageDialog.error(Ide.getMainWindow(), null, 
               ARRulesLrb.get("RULE_VIEWER_FAILURE_TITLE"),
               ARRulesLrb.get("RULE_VIEWER_FAILURE_MESG"));
          }
          return;
        } 
        
        if (!_reload)
        {
          setupGlobalMetrics();
        }
          
        // Keeps a typed filter across reloads; the text is trimmed only for the emptiness test,
        // not in the term passed on.
        if (_jFilterCtl.getText().trim().length() > 0)
        {
          setupTable(_state.getFilteredRules(_jFilterCtl.getText(), 
             _currentSearchCategory), true);
        }else{
        setupTable(_state.getTableModel(), false);
        }
        enableControls(true);
        _labelFormat.setMaximumFractionDigits(_modelViewerPrefenceSettings.getPercentagePrecisionLevel());
        _labelFormat.setMinimumFractionDigits(_modelViewerPrefenceSettings.getPercentagePrecisionLevel());
        _labelFormat.setMinimumIntegerDigits(1);
        if (_jRulesNiceTable.getRowCount() > 0 && 
        _jRulesNiceTable.getModel() instanceof ARRulesViewerTableModel)
        {
          _jRulesNiceTable.setSelectedRowsInModel(new int[] {0});
        }
      
        setLoaded(true);
      } catch (Exception e) 
      {
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, 
            ARRulesLrb.get("RULE_VIEWER_FAILURE_TITLE"),
            ARRulesLrb.get("RULE_VIEWER_FAILURE_MESG"), null);
      } finally
      {
        setLoading(false);
      }
        
    }
  }
  /**
   * Shared by NumberRenderer, cell-text conversion and tooltips. Null stays null, a Double is
   * formatted at the percentage precision preference, and any other value uses toString().
   */
  private String formatValue(Object value)
  {
    String currentValue = "";
    if (value == null)
    {
      currentValue = null;
    }
    else if (value != null)
    {
      if (value instanceof Double)
      {
            
        currentValue = NumericFormat.format(((Double)value).doubleValue(), 
                      true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel()) + "";    
      } else 
      {

        currentValue = value.toString();
      }
    }
    return currentValue;
  }
    
  /**
   * Replaces the state that every table and filter operation reads.
   */
  public void setState(ARRulesViewerState state) {
    _state = state;
  }
  
  public ARRulesViewerState getState() {
    return _state;
  }
  

  /**
   * Use to display empty table in the JTable based on different messages 
   * 
   */
  private void loadEmptyRulesTable(RuleQueryMessages message)
  {
    // Replaces the table with a one-column, one-row model holding the chosen message. The fixed
    // column count drops to 0 because there is only one column. The column cannot be hidden and is
    // left-aligned, and AUTO_RESIZE_LAST_COLUMN stretches it across the view, unlike the
    // AUTO_RESIZE_OFF used for real rules.
    String loadingColumnName = ARRulesLrb.get("LOADING_RULES_HEADER");
    
    String loadingRowColumn = "";
    switch (message)
    {
      case NO_RULES_IN_MODEL:
        loadingRowColumn = ARRulesLrb.get("NO_RULES_IN_MODEL");
         break;
      case ERROR:
        loadingRowColumn = ARRulesLrb.get("FAILURE_LOADING_RULES_ROW");
         break;
      case LOADING:
        loadingRowColumn = ARRulesLrb.get("LOADING_RULES_ROW");
         break;
      case NO_RESULTS_RETURNED:
        loadingRowColumn = ARRulesLrb.get("NO_RULES_RETURNED_FROM_QUERY");
         break;
      default:
         break;
    } 
      
    _jRulesNiceTable.setFixedColumnCount(0);   
    _jRulesNiceTable.setModel(new GenericBaseTableModel(
            new Object[][] 
     {
      {loadingRowColumn}
    }, 
    new String[] {loadingColumnName})
    {
        @Override
        public boolean canHide(int col)
        {
          return false;
        }
        @Override
        public int getColumnAlignment(int col)
        {
          return SwingConstants.LEFT;
        }
    });
    _jRulesNiceTable.setShowHorizontalLines(false);
    _jRulesNiceTable.findOrCreateTableRowHeader(jScrollPane1);

    _jRulesNiceTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
  }  
  
  /**
   * Passes each cell value through formatValue before display.
   */
  class NumberRenderer extends DefaultTableCellRenderer {

    public NumberRenderer() {
        super();
    }

    @Override
    public void setValue(Object value) {
        String currentValue = "";
        super.setValue(formatValue(value));
    }
}
  
  
  /**
   * Rules table that formats cell text and tooltips through formatValue and forwards selection
   * changes to the viewer.
   */
  class ARRulesNiceTable extends GenericTableFixedColumns {
    
    public ARRulesNiceTable(){
      setShowHorizontalLines(true);
      setShowVerticalLines(true);

    }
    
    /**
     * Empty body: requests to show or hide a column have no effect on this table.
     */
    @Override
    protected void setColumnVisible(TableColumn tableColumn, 
        int columnIndex, boolean fVisible) {
    }
    
    /**
     * Formats cell values as text.
     */
    @Override
    public String convertValueToText(Object value, boolean isSelected,
                                boolean hasFocus, int row, int column) {
      String currentValue = "";
      return formatValue(value);
    }

    @Override
    public String getToolTipText(MouseEvent e)
    {
      // The tooltip shows the formatted value of the cell under the pointer; outside any cell it
      // returns null, so no tooltip appears.
      String tip = "";
        int rowIndex = rowAtPoint(e.getPoint());
        int colIndex = columnAtPoint(e.getPoint());

        if(rowIndex!=-1 && colIndex!=-1){
          Object cellValue = getValueAt(rowIndex, colIndex);
          return formatValue(cellValue);
        }else
        {
          return null;
        }
    }
    @Override
    protected void handleSelectionChanged(ListSelectionModel source) {
      ARRulesViewer.this.handleSelectionChanged(source);
    }
    
    /**
     * Puts the histogram bar renderer on the column named at index 3 of the state's model;
     * setupTable calls this for each model it installs.
     */
    @Override
    public void addDynamicCellRenderers()
    {
        addCellRenderer(_state.getTableModel().getColumnName(3),
                        _barRenderer);
    }

  }

 
}
