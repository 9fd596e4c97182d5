/*
 * Shows the propensities of one model for two chosen target classes side by side in a table, and
 * lets a search field narrow the rows. The constructor builds the titled frame, sets the row-count
 * label to zero, and shows a placeholder table before starting a LoadUI worker. That worker loads
 * the CompareState off the event thread and then, in finished, installs the table model, updates
 * the label and re-enables the filter. Filter edits rebuild the table from a filtered model
 * returned by the state, and setFilterState starts a reload that fetches only the propensities.
 * The loading and loaded flags live in the CoefCompareMainPanel, so every viewer sharing that
 * panel sees the same state.
 */
package oracle.dmt.dataminer.mviewer.compare;

import java.awt.Component;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.GenericTableFixedColumns;
import oracle.dmt.dataminer.controls.HistogramBarRenderer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.mviewer.coefficients.CoefViewerState;
import oracle.dmt.dataminer.mviewer.coefficients.CoefficientsLrb;
import oracle.dmt.dataminer.navigator.modelnodes.ANModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NBModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMCModelNode;
import oracle.dmt.dataminer.server.model.CoefficientRowData;
import oracle.dmt.dataminer.server.model.CompareFilterSetting;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.wizard.group.GroupLrb;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.help.HelpInfo;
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

/**
 *  The Compare Propensities Viewer shows the propensities of a model for two selected
 *  target classes side by side in a table.
 * 
 *  Through the use of the filter control results can be narrowed for viewing in the
 *  table.
 */
public class CompareViewer extends JPanel implements DataminerGUIPanel {
  /**
   * The component with titlebar that has the compare table in it.
   */
  private ComponentWithTitlebar<JComponent> _jCoefViewerComponent;
  /**
   * The data model which this view is managing.
   */
  private CompareState _state;
  /**
   * The context which this view manages
   */
  private Context _context;
  /**
   * The main propensities compare view.
   */
  private CoefCompareMainPanel _mainPanel;
  /**
   * The table used to display the compare data.
   */
  private GenericTableFixedColumns jCoeffCompareNiceTable = new CustomGenericTable();

  /**
   * To scroll through the NiceTable.
   */
  private JScrollPane jScrollPane1;

  /**
   * Label showing the number of rows shown out of the total.
   */
  JLabel _jRowsOutOfTotalLabel = new JLabel();
  //Filtering
  private JComponent _findPane;
  /**
   * This starting instance is replaced in setupFilterControl by the one built in searchField, and
   * the search listener reads the selected category from whatever this field then holds.
   */
  private SearchField _jFilterCtl = new SearchField();
  /** Filter category codes */
  public static final int COMPARE_FILTER_COEFFICIENT_ALL_OR                  = 0;
  /**
   * The codes 0 to 5 follow the order in which the setup methods add their categories.
   * translateSearchCategoryToConstant picks a code by comparing a category's label with the
   * resource strings.
   */
  public static final int COMPARE_FILTER_COEFFICIENT_ALL_AND                 = 1;
  public static final int COMPARE_FILTER_COLUMN_NAME                         = 2;
  public static final int COMPARE_FILTER_COLUMN_VALUE                        = 3;
  public static final int COMPARE_FILTER_COLUMN_PROPENSITY_FOR_TARGET_ONE    = 4;
  public static final int COMPARE_FILTER_COLUMN_PROPENSITY_FOR_TARGET_TWO    = 5;

  /** Number of frozen columns in the table */
  private static final int COMPARE_FROZEN_COLUMNS = 0;

  // Initialization Parameter Search Categories
  private SearchCategory _defaultNBSearchCategory =
    new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ATTRIBUTE_NAME"));
  /**
   * Each model kind gets its own default category object with the same attribute-name label,
   * because its setup method both adds it and selects it by that object.
   */
  private SearchCategory _defaultSVMSearchCategory =
    new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ATTRIBUTE_NAME"));
  private SearchCategory _defaultGLMSearchCategory =
    new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ATTRIBUTE_NAME"));
    /**
     * Starts at the attribute-name code so it matches the category each setup method selects. It
     * is rewritten before each filter run and read again in LoadUI.finished when a reload must
     * reapply the filter.
     */
    private int _currentSearchCategory = COMPARE_FILTER_COLUMN_NAME;
    /**
     * Model number formatter.
     */
   private NumberFormat _labelFormat = NumericFormat.getInstance(true, 8, 1, 0);

   // Keep track of whether we've updated the target combos for this compare state
   private boolean _loadedFilterSetting = false;
   /**
    * One Preferences instance is shared by every viewer. The settings built from it supply the
    * numeric precision that initUI gives to _labelFormat.
    */
   private static Preferences _p = Preferences.getPreferences();
   private ModelViewerPreferenceSettings _modelViewerPrefenceSettings =
       ModelViewerPreferenceSettings.getInstance(_p);

    /**
     * The constructor.
     */
    public CompareViewer(CoefCompareMainPanel mainPanel,
                         Context context,
                         CompareState state) {

        super();
        this._mainPanel = mainPanel;
        this._context = context;
        this._state = state;
        // Order matters: initComponents must create the titled component before initUI puts the
        // scroll pane and label into it. initRes shows "0 of 0" before any data arrives.
        initComponents ();
        initRes();
        initUI();

    }

    /**
     * Creates the titled component and lays it out in this panel.
     */
    private void initComponents() {

        // The table, the row-count label and the filter control bar all live inside this titled
        // component.
        _jCoefViewerComponent = new ComponentWithTitlebar<JComponent>();

        // The titled component fills the panel, with container gaps left and right. Its preferred
        // size is 634 by 266, and it can grow to the Short.MAX_VALUE maximum.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(_jCoefViewerComponent, GroupLayout.DEFAULT_SIZE, 634, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(_jCoefViewerComponent, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)
        );
    }

    public void initRes() {
      // With both counts zero, loadRowsOutOfTotalLabel adds no extra row, so the label shows zero
      // of zero.
      this.loadRowsOutOfTotalLabel(new Integer(0), new Integer(0));
       }


    /**
     * Populates the filter control with content and sets up listeners.
     */
    public void initUI() {
        // Marking the load first makes isLoading true, so setFilterState ignores requests until
        // LoadUI.finished clears the flag.
        setLoading(true);
        // build the scroll pane for the NiceTable
        jScrollPane1 = new JScrollPane(this.jCoeffCompareNiceTable);
        // Lets the table paint the whole viewport even when it holds only the single loading row.
        jCoeffCompareNiceTable.setFillsViewportHeight(true);

        // assemble the various components
        _jCoefViewerComponent.setComponent(jScrollPane1);
        _jCoefViewerComponent.setLabel(_jRowsOutOfTotalLabel);

        // Create and attach the control bar
        ControlBar detailsControls = new ControlBar();
        // The filter field goes into the control bar before the table is set up. It stays usable
        // until prepareForNewQuery disables it.
        setupFilterControl(detailsControls);
        _jCoefViewerComponent.setControlBar(detailsControls);

        jCoeffCompareNiceTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jCoeffCompareNiceTable.setShowGrid(true);

        // Initialize the table model
        initializeControls();

        // The same preference level sets both the minimum and maximum fraction digits, so every
        // histogram label has equal decimals. At level 4, for example, 0.5 shows as 0.5000. One
        // minimum integer digit makes 0.25 render as 0.2500 rather than .2500.
        _labelFormat.setMaximumFractionDigits(
            _modelViewerPrefenceSettings.getNumericalPrecisionLevel());
        _labelFormat.setMinimumFractionDigits(
            _modelViewerPrefenceSettings.getNumericalPrecisionLevel());
        _labelFormat.setMinimumIntegerDigits(1);

        // The no-argument worker has _reload false, so construct performs a full _state.load()
        // rather than a propensity reload.
        LoadUI loader = new LoadUI();
        loader.start();
    }

  private void setupFilterControl(ControlBar detailsControls) {
    // The search field sits in a horizontal box, so the box's own preferred height sets the filter
    // pane height.
    _findPane = new Box(BoxLayout.LINE_AXIS);

    _jFilterCtl = searchField();
    // The model kind is checked in the order SVM, GLM, then NB. A linear anomaly model gets a
    // field with no categories. Any other kind only trips the assertion, and only when assertions
    // are enabled.
    if (isSVM()) {
     setupSVMFilterCtl();
    }else
    if (isGLM()) {
      setupGLMFilterCtl();
        }
      else
      if (isNB()) {
        setupNBFilterCtl();
       } else
      if (!isAnomaly())
      {
       assert false: "Unsupported model node";
      }

     _findPane.setName("Find");
     _findPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
     _findPane.add(_jFilterCtl);

    // The width is fixed at 145 for preferred and maximum size and may shrink to 80. The height
    // always comes from the box's own preferred height.
    Dimension baseSize = _findPane.getPreferredSize();
    Dimension defaultSize = derive(baseSize, 145);
    Dimension minimumSize = derive(baseSize, 80);

     _findPane.setPreferredSize(defaultSize);
     _findPane.setMaximumSize(defaultSize);
     _findPane.setMinimumSize(minimumSize);

     detailsControls.add(_findPane);
  }

  /**
   * Keeps the base height and replaces only the width.
   */
  private Dimension derive(Dimension baseSize, int defaultwidth) {
    return new Dimension(defaultwidth, baseSize.height);
  }

  private SearchField searchField() {
    // Create the field that filters the table
    SearchField field = new SearchField();
    // FILTER style with auto-find fires a search as the user types. Notifying on empty search
    // means clearing the text still calls searchPerformed, so processFilter runs with an empty
    // string.
    field.setStyle(SearchField.Style.FILTER);
    field.setAutoFind(true);
    field.setPrompt(InspectorArb.getString(34));
    field.setNotifyOnEmptySearch(true);
    // Register a listener for new searches
    field.addSearchListener(new SearchListener() {
        public void searchPerformed(SearchEvent event) {
            String string = event.getSearchText();
            // processFilter reads _currentSearchCategory, so the selected category must be turned
            // into its code first.
            translateSearchCategoryToConstant(_jFilterCtl.getSelectedCategory());
            processFilter(string);

        }
        // Changing the category alone reapplies the current text under the new category code.
        public void searchCategoryChanged(SearchEvent event) {
          SearchCategory cat = event.getSearchCategory();
          translateSearchCategoryToConstant(cat);
          String string = event.getSearchText();
          processFilter(string);
        }
    });
    return field;
  }

    /**
     * Updates the label containing the number of rows shown out of the total.  It will
     * format the string and correctly populate the values.
     *
     * @param out The number of rows shown (top)
     * @param of The total number of rows (bottom)
     */
    private void loadRowsOutOfTotalLabel(Integer out, Integer of) {
     // The resource pattern receives the shown count as argument 0 and the total as argument 1,
     // both formatted by NumericFormat.
     String fmt = CompareLrb.get("PROPENSITIES_ROWS_OUT_OF_TOTAL");
     //Add one if we have any rows, to acccount for the single (class) propensity row
     int plusOnePropRow = 1;
     // An extra row is added to the total only when counts are non-zero. For example, out 12 of 40
     // would read 12 of 41.
     if ((out.intValue()==0)&& (of.intValue()==0)){
       plusOnePropRow = 0 ;
     }

      // For the four model kinds this viewer handles, the extra row is always dropped, so 12 of 40
      // reads 12 of 40.
      if ((isSVM())|| (isGLM()) || (isNB()) || isAnomaly()) {
       plusOnePropRow = 0 ;
      }

      Integer displayIntegerTotal = new Integer(of.intValue() + plusOnePropRow);
      String outStr = NumericFormat.format(out.intValue());
      String ofStr = NumericFormat.format(displayIntegerTotal.intValue());
      String label = MessageFormat.format(fmt, outStr, ofStr);
      _jRowsOutOfTotalLabel.setText(label);
    }

    /** Keeps track of the loading state of the compare viewer */
    private void setLoading(boolean loading) {
      // Make the load available to all instantiations of the compare viewer
     _mainPanel.updateLoading(loading);
    }

    /** Keeps track of the loaded state of the compare viewer */
    private void setLoaded(boolean loaded) {
       // Only the first loaded call pushes the state's filter setting into the main panel's filter
       // panel. Later reloads leave the user's choices in place.
       if (!_loadedFilterSetting) {
         // We need to initialize the target combos in the filter panel
         _mainPanel.setFilterPanelInitialState(_state.getFilterSetting());
         _loadedFilterSetting = true;
       }
       // Make the load available to all instantiations of the compare viewer
       _mainPanel.updateLoaded(loaded);
    }


   /**
    * Requests that arrive while a load is running are dropped, not queued. The caller must resend
    * them after loading ends.
    */
   public void setFilterState(CompareFilterSetting filterState) {
      if (isLoading()) {
        return;
      }
      // Set the filter state
      _state.setFilterSetting(filterState);
      prepareReload();
   }

  /**
   * The cached setting is kept in the CompareState, so it survives table reloads in this viewer.
   */
  public CompareFilterSetting getCachedFilterState() {
    // Get the cached filter state
    return _state.getCachedFilterSetting();
  }

  public void setCachedFilterState(CompareFilterSetting filterState) {
    // Set the cached filter state
    _state.setCachedFilterSetting(filterState);
  }

  /**
   * The loading flag is set before rows are cleared and the worker starts. This blocks further
   * setFilterState calls, and the reload-mode worker refetches only the propensities.
   */
  void prepareReload() {
    setLoading(true);
    prepareForNewQuery();
    LoadUI loader = new LoadUI(true);
    // This will reload the data and/or calculations
    loader.start();
  }
  
  /**
   * All existing rows are removed, so a filter run during the query would have nothing to work on.
   * The filter field is disabled at the end for that reason.
   */
  private void prepareForNewQuery() {
    _state.clearRows();
    if (_state.isNB() || _state.isSVM() || _state.isGLM() || _state.isAnomaly()){
        // Clear the representation
        CoefficientRowData row = new CoefficientRowData(CompareLrb.get("COEFFICIENT_LOADING"));
        // A single loading row stands in for the data until LoadUI.finished installs the real
        // model.
        _state.addRow(row);
        // Reflect the change in the data model
        jCoeffCompareNiceTable.setModel(_state.getTableModel());
     }
     // Reset the table sort information
     jCoeffCompareNiceTable.setSorted(false);
     // The filter stays disabled until a successful load calls enableControls(true). A failed load
     // leaves it disabled.
     enableControls(false);
  }

    /**
     * @return the loading status
     */
    public boolean isLoading() {
        // The flag is read from the main panel, so it reflects loads started by any viewer that
        // shares that panel.
        return _mainPanel.isLoading();
    }


    /**
     * Creates a new CompareTableModel with a loading row, then sets up the loading table.
     */
    private void initializeControls() {
      // A linear anomaly model gets no model here and relies on the LoadingTableModel set by
      // setupLoadingTable.
      CompareTableModel theModel = null;

      // These checks read the context node, unlike the _state checks used elsewhere.
      if (isNB()){
        CoefficientRowData row =
          new CoefficientRowData(CompareLrb.get("COEFFICIENT_LOADING"));
        theModel = new NBProbabilitiesCompareTableModel();
        theModel.addRow(row);
        jCoeffCompareNiceTable.setModel(theModel);
      }
      else
      if (isSVM()) {
        CoefficientRowData row =
          new CoefficientRowData(CompareLrb.get("COEFFICIENT_LOADING"));
        theModel = new SVMCPropensitiesCompareTableModel();
        theModel.addRow(row);
        jCoeffCompareNiceTable.setModel(theModel);
      }
      else
      if (isGLM()) {
        CoefficientRowData row =
          new CoefficientRowData(CompareLrb.get("COEFFICIENT_LOADING"));
        theModel = new SVMCPropensitiesCompareTableModel();
        theModel.addRow(row);
        jCoeffCompareNiceTable.setModel(theModel);
      }
      else
      if (!isAnomaly())
      {
       assert false: "Unsupported model node";
      }

      // setupLoadingTable installs a LoadingTableModel afterwards, so that model is what the table
      // finally shows until data loads.
      setupLoadingTable();
   }

    /**
     * Resets the Nice Table, and sets the UI.
     */
    private void setupLoadingTable() {

        // Set the Frozen Column Count
        this.jCoeffCompareNiceTable.setFixedColumnCount(COMPARE_FROZEN_COLUMNS);

        // Tell the table about the members
        this.jCoeffCompareNiceTable.setModel(new LoadingTableModel());

        // Set Static pane ( Table Row Header) for the table
        this.jCoeffCompareNiceTable.findOrCreateTableRowHeader(jScrollPane1);

        // Setup the table unsorted
        this.jCoeffCompareNiceTable.setSorted(false);

        // Renderers are set after the model, so they apply to the loading model's column.
        this.jCoeffCompareNiceTable.setCellRenderers();
    }

    /**
     * A one-row, one-column placeholder whose every cell shows the loading text.
     */
    class LoadingTableModel extends GenericBaseTableModel {

      public final int NAME = 0;
      public final int COLUMN_COUNT = 1;

      /**
       * The single header uses the attribute-name label from the coefficients resources.
       */
      private String columnNames[] = { CoefficientsLrb.get("PRIORS_ATTRIBUTE_NAME")
      };

      LoadingTableModel(){
        super();
        setColumnIdentifiers(columnNames);
        // Exactly one row is reported, so the table shows one loading line.
        setRowCount (1);
        setColumnCount(columnNames.length);
      }

      /**
       * Ignores both indexes and returns the same loading text for any cell.
       */
      public Object getValueAt(int row, int column) {
        return CompareLrb.get("COEFFICIENT_LOADING");
      }

    } // end class LoadingTableModel

    /**
     * SwingWorker initially loads and resets the table and populates with new data.
     */
    private class LoadUI extends SwingWorker {

        /**
         * _ex and _success are written by construct on the worker thread and read by finished on
         * the event thread.
         */
        Exception _ex = null;
        boolean  _success = false;
        boolean _reload = false;

        /**
         * True means construct calls reloadPropensities under the current filter setting instead
         * of a full load.
         */
        public LoadUI(boolean reload) {
            super();
            _reload = reload;
        }

        public LoadUI() {
            super();
            _reload = false;
        }


       /**
        * Loads or reloads the compare state.
        *
        * @return  The compare state.
        */
        public Object construct() {
            // Every exception is caught and stored, so finished decides how to report it.
            try {
              if (_reload) {
                //only re-fetch propensities
                // This will refetch the data based on the filter settings
                _state.reloadPropensities();
              }
              else {
                _state.load();
              }
              _success = true;
            } catch (Exception ex) {
                _ex = ex;
                _success = false;
            }
            // The state is returned in all cases. finished reads it through the field rather than
            // through this return value.
            return _state;
        }

        /**
         *  Called on the event dispatching thread (not on the worker thread)
         *  after the construct method has returned.
         */
        public void finished() {

            try {
                // On success, a non-empty filter text means the user filtered before the reload.
                // The table is rebuilt from the matching filtered model so the filter survives the
                // reload.
                if (_success && (_ex == null)) {
                    // Populate the UI

                  if (_jFilterCtl.getText().trim().length() > 0) {
                    // The filter controls have been used.  Refilter
                    if(_state.isNB())
                       setupCompareTable(_state.getNBFilteredPropensities(_jFilterCtl.getText(), _currentSearchCategory));
                    else if(_state.isSVM() || isAnomaly())
                    {
                      // Make sure the state has the correct sort by absolute value flag
                      if (isAnomaly()) {
                        // Anomaly models use the SVM filter path. The sort-by-absolute flag from
                        // the filter setting is copied into the state first.
                        _state.setSortByAbsoluteValue(_state.getFilterSetting().getFilterAndSortByAbsolute());
                       }
                       setupCompareTable(_state.getSVMFilteredPropensities(_jFilterCtl.getText(), _currentSearchCategory));
                     }
                     else if(_state.isGLM())
                       setupCompareTable(_state.getGLMFilteredPropensities(_jFilterCtl.getText(), _currentSearchCategory));
                  } else {
                    // We have no filter controls in use
                    if ((_state.isNB()) || (_state.isSVM()) || _state.isGLM() || _state.isAnomaly()){
                      // Make sure the state has the correct sort by absolute value flag
                      if (isAnomaly()) {
                        // This applies the same flag copy when no filter text is present.
                        _state.setSortByAbsoluteValue(_state.getFilterSetting().getFilterAndSortByAbsolute());
                       }
                      setupCompareTable(_state.getTableModel());
                     }
                  }
                  // Make sure the target combos are updated, if they haven't been
                  _mainPanel.updateTargetCombos();
                  // The shown count comes from the state's table model row count, and the total
                  // from getTotalDetailCount.
                  loadRowsOutOfTotalLabel(new Integer(_state.getTableModel().getRowCount()),
                                          _state.getTotalDetailCount());
                   // The filter is enabled before setLoaded, which on its first call fills the
                   // filter panel from the state.
                   enableControls(true);
                   setLoaded(true);
                } else {
                    // set the structure to empty
                    if ((_state.getTableModel() != null)) {
                      // On failure, any rows are replaced by a single failure row so the table no
                      // longer shows the loading text.
                      _state.clearRows();
                      if ((_state.isNB()) || (_state.isSVM()) || _state.isGLM() || _state.isAnomaly()){
                        // Clear the representation
                        CoefficientRowData row = new CoefficientRowData(CompareLrb.get("COEFFICIENT_FAILURE"));
                        _state.addRow(row);
                        // Reflect the change in the data model
                        setupCompareTable(_state.getTableModel());
                       }
                    }
                    // A stored exception gets the exception dialog with its details. A failure
                    // without one gets a plain error message.
                    if (_ex != null) {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex,
                                CompareLrb.get("COEFFICIENT_VIEWER_FAILURE_TITLE"),
                                CompareLrb.get("COEFFICIENT_VIEWER_FAILURE_MESG"), null);
                    } else {
                        MessageDialog.error(Ide.getMainWindow(),
                                null,
                                CompareLrb.get("COEFFICIENT_VIEWER_FAILURE_TITLE"),
                                CompareLrb.get("COEFFICIENT_VIEWER_FAILURE_MESG"));

                    }
                }

            } catch (Exception ex) {
                // This catches errors raised while building the table itself, after a successful
                // load.
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                CompareLrb.get("COEFFICIENT_VIEWER_FAILURE_TITLE"),
                                CompareLrb.get("COEFFICIENT_VIEWER_FAILURE_MESG"), null);
            } finally {
                // Always runs, so a failed or crashed load still clears the loading flag and
                // setFilterState works again.
                setLoading(false);
            }
        }
    }

    /**
     * This method sets the table model and then resets the UI.  Attributes are shown
     * as rows and columns show the propensities for the two selected target classes.
     */

    private void setupCompareTable(CompareTableModel propensityModel) {
      // Tell the table about the members
      propensityModel.updatePropensityColumnIdentifiers(isAnomaly()?CoefViewerState.predictiveValuesToString(_state.getSelectedTargetClass()):
                                                                    _state.getSelectedTargetClass().toString(),
                                                      isAnomaly()?CoefViewerState.predictiveValuesToString(_state.getSecondSelectedTargetClass()):
                                                                  _state.getSecondSelectedTargetClass().toString());

        // Set the Frozen Column Count
      this.jCoeffCompareNiceTable.setFixedColumnCount(COMPARE_FROZEN_COLUMNS);


      // The propensity column names are set to the two target classes before the model is
      // installed. Anomaly targets go through predictiveValuesToString, and other targets through
      // toString.
      this.jCoeffCompareNiceTable.setModel(propensityModel);


      // Set Static pane ( Table Row Header) for the table
      this.jCoeffCompareNiceTable.findOrCreateTableRowHeader(jScrollPane1);

       // Unlike the loading table, the data table is sortable.
       this.jCoeffCompareNiceTable.setSorted(true);
       // Setup the table renderers
       this.jCoeffCompareNiceTable.addDynamicCellRenderers();
       // The histogram renderers for columns 2 and 3 must be added before setCellRenderers applies
       // the renderer set.
       this.jCoeffCompareNiceTable.setCellRenderers();

       // For anomaly models, sorting is set on columns 2 and then 3, the two propensity columns
       // that carry histogram renderers.
       if (isAnomaly()) {
         //Set sort column for anomaly propensities
         this.jCoeffCompareNiceTable.setSortColumn(2,false);
         this.jCoeffCompareNiceTable.setSortColumn(3,false);
       }
 }


  /** Appropriate controls are enabled after data is retrieved.*/
    private void enableControls(boolean enable) {
      // The search field is the only control this viewer toggles while loading.
      _jFilterCtl.setEnabled(enable);
    }
  // ----------------------------------------------------------->
  //                      Filter related methods
  // ----------------------------------------------------------->

    private void setupNBFilterCtl() {
      // Adds six categories in the order of the code constants 0 to 5, then selects attribute
      // name. The code is set to 2 so that both agree without a category event.
      _currentSearchCategory = COMPARE_FILTER_COLUMN_NAME;
      _jFilterCtl.addCategory(new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ALL_OR")));
      _jFilterCtl.addCategory(new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ALL_AND")));
      _jFilterCtl.addCategory(_defaultNBSearchCategory);
      _jFilterCtl.addCategory(new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ATTRIBUTE_VALUE")));
      _jFilterCtl.addCategory(new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_PROPENSITY_ONE")));
      _jFilterCtl.addCategory(new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_PROPENSITY_TWO")));
      _jFilterCtl.setSelectedCategory(_defaultNBSearchCategory);
    }

    private void setupSVMFilterCtl() {
      // This is the same category list as the NB setup, with the SVM default object selected.
      _currentSearchCategory = COMPARE_FILTER_COLUMN_NAME;
      _jFilterCtl.addCategory(new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ALL_OR")));
      _jFilterCtl.addCategory(new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ALL_AND")));
      _jFilterCtl.addCategory(_defaultSVMSearchCategory);
      _jFilterCtl.addCategory(new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ATTRIBUTE_VALUE")));
      _jFilterCtl.addCategory(new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_PROPENSITY_ONE")));
      _jFilterCtl.addCategory(new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_PROPENSITY_TWO")));
      _jFilterCtl.setSelectedCategory(_defaultSVMSearchCategory);
    }

    private void setupGLMFilterCtl() {
      // This is the same category list as the NB setup, with the GLM default object selected.
      _currentSearchCategory = COMPARE_FILTER_COLUMN_NAME;
      _jFilterCtl.addCategory(new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ALL_OR")));
      _jFilterCtl.addCategory(new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ALL_AND")));
      _jFilterCtl.addCategory(_defaultGLMSearchCategory);
      _jFilterCtl.addCategory(new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ATTRIBUTE_VALUE")));
      _jFilterCtl.addCategory(new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_PROPENSITY_ONE")));
      _jFilterCtl.addCategory(new SearchCategory(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_PROPENSITY_TWO")));
      _jFilterCtl.setSelectedCategory(_defaultGLMSearchCategory);
    }

    /**
     * Get the Help information for the current comparison viewer state
     *
     * @return HelpInfo
     */
    public HelpInfo getHelpInfo() {
      return _state.getHelpInfo();
    }

    /**
     * @return A boolean indicating an NB model
     */

    private boolean isNB() {
      // Decided only by the class of the context node.
      return (ModelNode) _context.getNode() instanceof NBModelNode;
    }

    /**
     * @return A boolean indicating a linear kernel SVM model
     */

    private boolean isSVM() {
      // True only for an SVMC node with a linear kernel. A non-linear SVMC model is not treated as
      // SVM here.
      ModelNode mn = (ModelNode) _context.getNode();

      if (mn instanceof SVMCModelNode)
      {
        if (((SVMCModelNode)mn).isLinearKernel())
          return true;
        else
          return false;
      }
       else
         return false;
    }

    /**
     * @return A boolean indicating a linear kernel Anomaly model
     */

    private boolean isAnomaly() {
      // True only for an anomaly node with a linear kernel.
      ModelNode mn = (ModelNode) _context.getNode();

      if (mn instanceof ANModelNode)
      {
        if (((ANModelNode)mn).isLinearKernel())
          return true;
        else
          return false;
      }
       else
         return false;
    }

    /**
     * @return A boolean indicating a GLM model
     */

    private boolean isGLM() {
      // Decided only by the class of the context node.
      return (ModelNode) _context.getNode() instanceof GLMCModelNode;
    }

    /**
     * Runs on the event thread and rebuilds the table synchronously from the state's filtered
     * model for the current category code. Any exception is shown in a dialog instead of reaching
     * the search field.
     */
    private void processFilter(String filter) {
      try {
       if(_state.isNB()){
         setupCompareTable(_state.getNBFilteredPropensities(filter, _currentSearchCategory));
        }
        else if(_state.isSVM() || isAnomaly()) {
           setupCompareTable(_state.getSVMFilteredPropensities(filter, _currentSearchCategory));
        }
       else if(_state.isGLM()) {
           setupCompareTable(_state.getGLMFilteredPropensities(filter, _currentSearchCategory));
       }
       } catch (Exception e) {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
            GroupLrb.get("CREATE_GROUP_FAILURE_TITLE"),
            GroupLrb.get("CREATE_GROUP_FAILURE_MESG"), null);
       }
    }

    /**
     * The result reaches callers through _currentSearchCategory. The match is made by the
     * category's label text, so categories are told apart only by their resource strings.
     */
    private synchronized int translateSearchCategoryToConstant(SearchCategory searchCategory) {
       int res = -1;

       // For an unknown label or model kind, only an assertion fires. _currentSearchCategory then
       // keeps its previous value.
       if (_state.isNB() || _state.isSVM() || _state.isGLM() || _state.isAnomaly()){
         if (searchCategory.getLabel().equals(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ALL_OR"))){
            _currentSearchCategory = COMPARE_FILTER_COEFFICIENT_ALL_OR;
         }
         else if (searchCategory.getLabel().equals(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ALL_AND"))){
           _currentSearchCategory = COMPARE_FILTER_COEFFICIENT_ALL_AND;
         }
         else if (searchCategory.getLabel().equals(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ATTRIBUTE_NAME"))){
           _currentSearchCategory = COMPARE_FILTER_COLUMN_NAME;
         }
         else if (searchCategory.getLabel().equals(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_ATTRIBUTE_VALUE"))){
            _currentSearchCategory = COMPARE_FILTER_COLUMN_VALUE;
         }
         else if (searchCategory.getLabel().equals(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_PROPENSITY_ONE"))){
            _currentSearchCategory = COMPARE_FILTER_COLUMN_PROPENSITY_FOR_TARGET_ONE;
         }
         else if (searchCategory.getLabel().equals(CompareLrb.get("COMPARE_EDITOR_FILTER_CATEGORY_PROPENSITY_TWO"))){
           _currentSearchCategory = COMPARE_FILTER_COLUMN_PROPENSITY_FOR_TARGET_TWO;
         }
         else
         {
           assert false: "Invalid Search Category Code";
         }
       }
       else
       {
         assert false: "Invalid Search Category Code";
       }
        return res;
    }
    
    
  // This class is for Compare table styling
  class CustomGenericTable extends GenericTableFixedColumns {
    /**
     * The empty body turns column-visibility changes into no-ops for this table.
     */
    protected void setColumnVisible(TableColumn column, int i, boolean b) {
    }

    /**
     * The empty body means selection changes trigger nothing here.
     */
    protected void handleSelectionChanged(ListSelectionModel model) {
    }

    /**
     * Attaches histogram bar renderers, found by name, to columns 2 and 3 of the state's model.
     * Each starts with a maximum of 1, shows its label and uses _labelFormat, so bars follow the
     * preference precision.
     */
    public void addDynamicCellRenderers() {
      if (_state.isNB() || _state.isSVM() || _state.isGLM() || _state.isAnomaly()) {
        addCellRenderer(
          _state.getTableModel().getColumnName(2), new CustomHistogramBarRenderer(1, true,
                                                                                                        _labelFormat));
        addCellRenderer(
         _state.getTableModel().getColumnName(3), new CustomHistogramBarRenderer(1, true,
          _labelFormat));
      }
    }
  }

  /**
   *  The HistogramBarRenderer is a table cell renderer for a Double
   *   value containing some formatting that causes it to be rendered as a colored
   *   box with a length correspondingly to the ratio of its numerical value to the
   *   overall range of values in the column.
   * */
   class CustomHistogramBarRenderer extends HistogramBarRenderer {

      /**
       * Passes the starting maximum, label flag and number format straight to
       * HistogramBarRenderer.
       */
      public CustomHistogramBarRenderer(long initialMaxValue, boolean includeLabel,
                                 NumberFormat labelFormat) {
        super(initialMaxValue, includeLabel, labelFormat);
      }

      public Component getTableCellRendererComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     boolean hasFocus,
                                                     int rowIndex,
                                                     int vColIndex) {
        // Returns the parent renderer's component unchanged.
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                                             rowIndex,
                                                             vColIndex);
        return comp;
      }
    }
}
