/*
 * Shows the attributes of one cluster in a sortable, filterable table, with a graph of the
 * selected attribute beside it. Construction builds a split pane and the table, then starts a
 * background LoadUI worker that loads the shared SingleClusterViewerState. That worker's finished
 * step fills the table, updates the rows-out-of-total label, selects the first row and reports the
 * loaded state to the main panel. Selecting exactly one row starts a LoadGraphPanel worker, which
 * builds that attribute's graph off the Swing thread and installs it on the right; any other
 * selection shows a message instead. Filter input rebuilds the table from the state's filtered
 * statistics, and setFilterState stores a new filter setting and reloads.
 */
package oracle.dmt.dataminer.mviewer.clustering;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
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
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.controls.GenericTableFixedColumns;
import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.controls.GraphPanel;
import oracle.dmt.dataminer.controls.HistogramBarRenderer;
import oracle.dmt.dataminer.controls.MiniHistogramCellRenderer;
import oracle.dmt.dataminer.controls.NumberCellRenderer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.server.model.ClusteringFilterSetting;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.editor.Editor;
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
 * Single Cluster Viewer.
 *
 *
 */
public class SingleClusterViewer extends DataMinerViewGUI {
    /**
     * The configured search field built by searchField() in setupFilterControl replaces this
     * instance during initUI.
     */
    private SearchField _jFilterCtl = new SearchField();
    /**
     * Shared with both workers and with the mini-histogram renderer: it holds the loaded rows, the
     * filter setting, the table model, the depth radius and the style selection.
     */
    private SingleClusterViewerState _state;
    /**
     * The owner panel keeps the loading and loaded flags, so isLoading and setLoading go through
     * it rather than through a field here.
     */
    SingleClusterMainPanel _mainPanel;
    /**
     * Right-hand container whose content is swapped between a centred message panel and the
     * current GraphPanel.
     */
    private JPanel jGraphPanel;
    private GraphPanel _graphPanel;
    private JPanel _loadingPanel;
    private JPanel _singleAttributeMessagePanel;
    /**
     * Column selectors passed to getFilteredStatistics: 0 filters on the name column and 1 on the
     * mode column.
     */
    public static final int FILTER_DETAIL_COLUMN_NAME = 0;
    public static final int FILTER_DETAIL_COLUMN_MODE = 1;
    /**
     * Set by translateSearchCategoryToConstant before each filter run and read by processFilter
     * and LoadUI.finished; it starts on the name filter.
     */
    private int _currentSearchCategory = 0;
    private SearchCategory _defaultSearchCategory = new SearchCategory(ClusterLrb.get("DETAIL_TABLE_COLUMN_NAME"));
    /**
     * Zero here, so view column index plus FIXED_COLUMNS equals the model column index in
     * setupTable, convertValueToText and getToolTipText.
     */
    private int FIXED_COLUMNS = 0;

    /**
     * Static, so every viewer instance reads the same preference store.
     */
    private static Preferences _p = Preferences.getPreferences();


    private ModelViewerPreferenceSettings _modelViewerPrefenceSettings =
        ModelViewerPreferenceSettings.getInstance(_p);
    /**
     * Precision comes from the preferences at construction; initRes and LoadUI.finished apply the
     * current levels again to the minimum and maximum fraction digits.
     */
    private NumberFormat _labelNumericalFormat = NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getNumericalPrecisionLevel(), 0, 0);
    private NumberFormat _labelPercentageFormat = NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel(), 0, 0);

    /**
     * Selects which preference precision formatCellValue applies to a Double.
     */
    private enum FormatType {
        PERCENTAGE,
        NUMERICAL
    };


    /**
     * Guards the one-time push of the state's filter setting into the main panel's filter panel in
     * setLoaded.
     */
    private boolean _loadedFilterSetting = false;

    /**
     * Supplies both the table row height (25) and the cell size given to the mini-histogram
     * renderer.
     */
    private Dimension _histogramRowDimension = new Dimension(120, 25);

    /**
     * Field initializers run in declaration order, so _histogramRowDimension is already set when
     * the CustomGenericTable constructor reads its height.
     */
    private GenericTableFixedColumns _jClusterDetailGenericTable = new CustomGenericTable();
    private JScrollPane jScrollPane1;
    /**
     * Shown in the table's title bar; loadRowsOutOfTotalLabel sets its text.
     */
    JLabel _jRowsOutOfTotalLabel = new JLabel();
    private ComponentWithTitlebar<JComponent> _jClusterViewerComponent = new ComponentWithTitlebar<JComponent>();
    private JComponent _findPane;
    private JPanel _jDetailPanel;
    private JSplitPane _jMasterSplitPanel;

    /**
     * The order is required: initComponents creates the split pane that initUI fills, initRes sets
     * the label and formats, and initUI ends by starting the first load.
     */
    public SingleClusterViewer(Editor editor, SingleClusterMainPanel mainPanel, Context ctx, SingleClusterViewerState state) {
        super(editor, ctx);
        _mainPanel = mainPanel;
        _context = ctx;
        _state = state;
        initComponents();
        initRes();
        initUI();
    }

    /**
     * Builds the outer split pane with an empty placeholder detail panel on the right; initUI
     * later replaces that right component with the graph container.
     */
    private void initComponents() {
        _jMasterSplitPanel = new JSplitPane();
        _jDetailPanel = new JPanel();

        _jMasterSplitPanel.setDividerLocation(300);
        _jMasterSplitPanel.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        // A resize weight of 0.8 gives the left (table) side 80% of any extra width; initUI sets
        // this again and moves the divider to 400.
        _jMasterSplitPanel.setResizeWeight(0.800);
        _jMasterSplitPanel.setLastDividerLocation(400);

        _jDetailPanel.setMinimumSize(new Dimension(300, 300));

        GroupLayout _jDetailPanelLayout = new GroupLayout(_jDetailPanel);
        _jDetailPanel.setLayout(_jDetailPanelLayout);
        _jDetailPanelLayout.setHorizontalGroup(_jDetailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap
                (0, 544, Short.MAX_VALUE));
        _jDetailPanelLayout.setVerticalGroup(_jDetailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap
                (0, 263, Short.MAX_VALUE));
        _jMasterSplitPanel.setRightComponent(_jDetailPanel);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup
                (layout.createSequentialGroup().addContainerGap().addComponent(_jMasterSplitPanel).addContainerGap
        ()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent
                (_jMasterSplitPanel, GroupLayout.DEFAULT_SIZE, 585, Short.MAX_VALUE));
    }

    @Override
    public void initRes() {
        loadRowsOutOfTotalLabel(new Integer(0), new Integer(0));
        _labelNumericalFormat.setMinimumIntegerDigits(1);
        _labelNumericalFormat.setMinimumFractionDigits(_modelViewerPrefenceSettings.getNumericalPrecisionLevel());
        _labelPercentageFormat.setMinimumIntegerDigits(1);
        _labelPercentageFormat.setMinimumFractionDigits(_modelViewerPrefenceSettings.getPercentagePrecisionLevel());
    }

    @Override
    public void initUI() {
        //Right-hand panel (Graph)
        jGraphPanel = new JPanel();
        jGraphPanel.setLayout(new BorderLayout());
        jGraphPanel.setPreferredSize(new Dimension(300, 300));

        _jMasterSplitPanel.setResizeWeight(0.800);
        _jMasterSplitPanel.setDividerLocation(400);
        _jMasterSplitPanel.setOneTouchExpandable(true);
        _jMasterSplitPanel.setRightComponent(jGraphPanel);

        jScrollPane1 = new JScrollPane(_jClusterDetailGenericTable);
        this._jClusterDetailGenericTable.setFillsViewportHeight(true);
        _jClusterViewerComponent.setComponent(jScrollPane1);
        _jClusterViewerComponent.setLabel(this._jRowsOutOfTotalLabel);


        ControlBar controls = new ControlBar();
        this.setupFilterControl(controls);


        _jClusterViewerComponent.setControlBar(controls);

        _jClusterDetailGenericTable.setShowGrid(true);

        _jClusterViewerComponent.setPreferredSize(new Dimension(400, 400));
        _jMasterSplitPanel.setTopComponent(_jClusterViewerComponent);
        setLoading(true);

        initializeControls();

        // add listeners after initializing the controls
        addListeners();
        _jMasterSplitPanel.updateUI();
        // The no-argument LoadUI performs a first load rather than a reload, which later triggers
        // a refresh of the cluster IDs.
        LoadUI ui = new LoadUI();
        ui.start();
    }

    /**
     * Builds a standalone panel holding the no-histogram message, stores it in _loadingPanel, and
     * matches its background to the table's.
     */
    public JPanel createLoadingPanelOLD() {
        _loadingPanel = new JPanel();
        _loadingPanel.setLayout(new BoxLayout(_loadingPanel, BoxLayout.PAGE_AXIS));

        JLabel component = new JLabel(ClusterLrb.get("NO_HISTOGRAM_TO_DISPLAY"));
        component.setBackground(_jClusterDetailGenericTable.getBackground());
        component.setPreferredSize(new Dimension(150, 25));
        _loadingPanel.add(component);

        _loadingPanel.setBackground(_jClusterDetailGenericTable.getBackground());
        _loadingPanel.setPreferredSize(new Dimension(200, 150));
        return _loadingPanel;
    }

    /**
     * Replaces everything in the graph container with one large label, pushed right by a strut so
     * that it sits roughly in the middle. The method returns the graph container itself, not the
     * inner panel.
     */
    public JPanel createMessagePanel(String message) {
        jGraphPanel.removeAll();

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));

        JLabel component = new JLabel(message);

        // use a bigger font
        Font font = component.getFont();
        Font newFont = font.deriveFont(font.getSize() * 2f);
        component.setFont(newFont);

        // compute the width of the label
        int labelWidth = 200;
        if (jGraphPanel.getGraphics() != null) {
            FontMetrics metrics = jGraphPanel.getGraphics().getFontMetrics(newFont);
            labelWidth = metrics.stringWidth(message);
        }

        // add struts to center the label width
        panel.add(Box.createHorizontalStrut((jGraphPanel.getSize().width - labelWidth) / 2));

        panel.add(component);

        jGraphPanel.add(panel);
        jGraphPanel.updateUI();

        return jGraphPanel;
    }

    /**
     * Builds a standalone panel holding the single-attribute prompt, stores it in
     * _singleAttributeMessagePanel, and matches its background to the table's.
     */
    public JPanel createSelectOnlyOneAttributePanelOLD() {
        _singleAttributeMessagePanel = new JPanel();
        _singleAttributeMessagePanel.setLayout(new BoxLayout(_singleAttributeMessagePanel, BoxLayout.PAGE_AXIS));

        JLabel component = new JLabel(ClusterLrb.get("SELECT_SINGLE_ATTRIBUTE"));
        component.setBackground(_jClusterDetailGenericTable.getBackground());
        component.setPreferredSize(new Dimension(150, 25));
        _singleAttributeMessagePanel.add(component);

        _singleAttributeMessagePanel.setBackground(_jClusterDetailGenericTable.getBackground());
        _singleAttributeMessagePanel.setPreferredSize(new Dimension(200, 150));
        return _singleAttributeMessagePanel;
    }

    /**
     * Ignored while a load is running, so the current load is not overlapped. Otherwise the
     * setting is stored in the shared state, and the external flag is passed through to LoadUI,
     * where it decides whether the cluster IDs are refreshed after the reload.
     */
    public void setFilterState(ClusteringFilterSetting filterSetting, boolean external) {
        if (this.isLoading()) {
            return;
        }
        _state.setFilterSetting(filterSetting);
        this.prepareReload(external);
    }

    @Override
    public void setLoading(boolean loading) {
        _mainPanel.updateLoading(loading);
    }

    /**
     * The first call pushes the state's filter setting into the main panel's filter panel; later
     * calls only forward the loaded flag.
     */
    @Override
    public void setLoaded(boolean loaded) {
        if (!this._loadedFilterSetting) {
            _mainPanel.setFilterPanelInitialState(_state.getFilterSetting());
            this._loadedFilterSetting = true;
        }
        _mainPanel.updateLoaded(loaded);
    }

    @Override
    public boolean isLoading() {
        return _mainPanel.isLoading();
    }

    /**
     * Installs an empty model so the table has its columns and renderers before data exists, and
     * keeps the filter disabled until LoadUI.finished enables it.
     */
    private void initializeControls() {
        setupTable(new ClusterDetailsModel());
        enableControls(false);
    }

    /**
     * Adds the name and mode categories, with name selected by default. The find pane is held to
     * 145 pixels preferred and maximum width and 80 pixels minimum, keeping the height of its
     * natural preferred size.
     */
    private void setupFilterControl(ControlBar controls) {
        _findPane = new Box(BoxLayout.LINE_AXIS);
        _jFilterCtl = this.searchField();

        _jFilterCtl.setStyle(SearchField.Style.FILTER);
        _jFilterCtl.addCategory(_defaultSearchCategory);
        _jFilterCtl.addCategory(new SearchCategory(ClusterLrb.get("DETAIL_TABLE_COLUMN_MODE")));
        _jFilterCtl.setSelectedCategory(_defaultSearchCategory);

        _findPane.setName("Find");
        _findPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        _findPane.add(_jFilterCtl);

        Dimension pref = _findPane.getPreferredSize();
        Dimension peakSize = this.derive(pref, 145);
        Dimension medPeakSize = this.derive(pref, 80);
        _findPane.setPreferredSize(peakSize);
        _findPane.setMaximumSize(peakSize);
        _findPane.setMinimumSize(medPeakSize);


        controls.add(_findPane);
    }

    private Dimension derive(Dimension pref, int width) {
        return new Dimension(width, pref.height);
    }

    /**
     * Auto-find filters while the user types. Notify-on-empty makes clearing the text also fire
     * searchPerformed, so the table is rebuilt for an empty filter.
     */
    private SearchField searchField() {
        SearchField srch = new SearchField();
        srch.setStyle(SearchField.Style.FILTER);
        srch.setAutoFind(true);
        srch.setPrompt(InspectorArb.getString(34));
        srch.setNotifyOnEmptySearch(true);
        srch.addSearchListener(new SearchListener() {
                public void searchPerformed(SearchEvent e) {
                    String filterValue = e.getSearchText();
                    // The category is translated before filtering so that processFilter reads the
                    // column that matches the current selection.
                    translateSearchCategoryToConstant(_jFilterCtl.getSelectedCategory());
                    processFilter(filterValue);
                }

                public void searchCategoryChanged(SearchEvent e) {
                    translateSearchCategoryToConstant(e.getSearchCategory());
                    String filterValue = e.getSearchText();
                    processFilter(filterValue);
                }
            });
        return srch;
    }

    /**
     * Only the filter field is toggled; the table itself stays enabled.
     */
    private void enableControls(boolean enable) {
        _jFilterCtl.setEnabled(enable);
    }

    /**
     * Runs for every new model (empty, filtered or loaded), so the renderers, sorting, row header
     * and column widths are applied again each time. Column 1 (the histogram column) cannot be
     * sorted. Sorting keeps the selection, and the fixed widths assume the model has at least
     * seven columns.
     */
    private void setupTable(ClusterDetailsModel tm) {
        _jClusterDetailGenericTable.setFixedColumnCount(FIXED_COLUMNS);
        _jClusterDetailGenericTable.setModel(tm);
        _jClusterDetailGenericTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _jClusterDetailGenericTable.findOrCreateTableRowHeader(this.jScrollPane1);
        _jClusterDetailGenericTable.setSorted(true);
        _jClusterDetailGenericTable.addDynamicCellRenderers();
        _jClusterDetailGenericTable.disallowSorting(ClusterDetailsModel._colNames.get(1));
        _jClusterDetailGenericTable.setCellRenderers();
        _jClusterDetailGenericTable.setUpdateSelectionOnSort(true);
        _jClusterDetailGenericTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _jClusterDetailGenericTable.getTableHeader().setReorderingAllowed(false);
        _jClusterDetailGenericTable.setColumnSelectorAvailable(false);

        // set the preferred width for columns
        TableColumnModel columnModel = _jClusterDetailGenericTable.getColumnModel();
        columnModel.getColumn(0 - FIXED_COLUMNS).setPreferredWidth(200);
        columnModel.getColumn(1 - FIXED_COLUMNS).setPreferredWidth(150);
        // Widths are given in view indexes; with FIXED_COLUMNS at zero each subtraction leaves the
        // model index unchanged.
        columnModel.getColumn(2 - FIXED_COLUMNS).setPreferredWidth(110); // to display a percentage 0% to 100%
        columnModel.getColumn(5 - FIXED_COLUMNS).setPreferredWidth(90);
        columnModel.getColumn(4 - FIXED_COLUMNS).setPreferredWidth(150);
        columnModel.getColumn(3 - FIXED_COLUMNS).setPreferredWidth(90);
        columnModel.getColumn(6 - FIXED_COLUMNS).setPreferredWidth(90);

    }

    /**
     * Sends filter text changes and category changes to processFilter, translating the selected
     * category first each time.
     */
    private void addListeners() {
        _jFilterCtl.addSearchListener(new SearchListener() {
                public void searchPerformed(SearchEvent e) {
                    String filterValue = e.getSearchText();
                    translateSearchCategoryToConstant(_jFilterCtl.getSelectedCategory());
                    processFilter(filterValue);
                }

                public void searchCategoryChanged(SearchEvent e) {
                    translateSearchCategoryToConstant(e.getSearchCategory());
                    String filterValue = e.getSearchText();
                    processFilter(filterValue);
                }
            });

    }


    /**
     * Order matters: the viewer is marked busy and the filter is disabled first, then the rows are
     * cleared and the table repainted so stale rows vanish. The graph area then shows the
     * no-histogram message, and only after that does the reload worker start.
     */
    void prepareReload(boolean external) {
        this.setLoading(true);
        enableControls(false);
        _state.clearRows();
        _jClusterDetailGenericTable.repaint();
        this.createMessagePanel(ClusterLrb.get("NO_HISTOGRAM_TO_DISPLAY"));
        this.prepareForNewQuery();
        new LoadUI(true, external).start();
    }

    void prepareForNewQuery() {
        _state.clearRows();
        enableControls(false);
    }

    /**
     * Null counts are shown as 0. The two formatted numbers fill the first two arguments of the
     * localized template, so 12 and 40 appear with grouping applied by NumericFormat.
     */
    private void loadRowsOutOfTotalLabel(Integer numRows, Integer totalRows) {
        String tmpl = ClusterLrb.get("ATTRIBUTES_ROWS_OUT_OF_TOTAL");
        // format each argument as a number
        String numRowsFormatted = NumericFormat.format((numRows != null) ? numRows.intValue() : 0);
        String totalRowsFormatted = NumericFormat.format((totalRows != null) ? totalRows.intValue() : 0);
        String itemsOutOfItems = MessageFormat.format(tmpl, numRowsFormatted, totalRowsFormatted);
        _jRowsOutOfTotalLabel.setText(itemsOutOfItems);
    }

    /**
     * Compares the category label with the localized column names and stores the matching filter
     * constant. An unknown label fails the assertion when assertions are enabled; otherwise the
     * previous category is kept.
     */
    private synchronized int translateSearchCategoryToConstant(SearchCategory category) {
        int retVal = -1;
        if (category.getLabel().equals(ClusterLrb.get("DETAIL_TABLE_COLUMN_NAME"))) {
            this._currentSearchCategory = SingleClusterViewer.FILTER_DETAIL_COLUMN_NAME;
        } else if (category.getLabel().equals(ClusterLrb.get("DETAIL_TABLE_COLUMN_MODE"))) {
            this._currentSearchCategory = SingleClusterViewer.FILTER_DETAIL_COLUMN_MODE;
        } else {
            assert false : "Invalid Search Category Code";
        }
        return retVal;
    }

    /**
     * A failure to filter shows an exception dialog over the IDE main window and leaves the
     * current table model in place.
     */
    private void processFilter(String filter) {
        try {
            ClusterDetailsModel dets = _state.getFilteredStatistics(filter, this._currentSearchCategory);
            setupTable(dets);
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), e,
                                                ClusterLrb.get("DETAIL_CLUSTER_FAILURE_TITLE"),
                                                ClusterLrb.get("DETAIL_CLUSTER_FAILURE_MESG"),
                                                null);

        }
    }

    /**
     * One row is selected only when the selection is non-empty and its lowest and highest indexes
     * are equal. Rows 3..3 load a graph, while rows 3 and 5 show the prompt to pick a single
     * attribute. If the state is not loaded yet, nothing further happens.
     */
    private void handleSelectionChanged(ListSelectionModel lsm) {
        boolean isSelected = false;
        if (!lsm.isSelectionEmpty() && (lsm.getMinSelectionIndex() == lsm.getMaxSelectionIndex())) {
            isSelected = true;
        }
        if (isSelected == false) {
            //show a message instead of the graph unless exactly one attribute is selected
            this.createMessagePanel(ClusterLrb.get("SELECT_SINGLE_ATTRIBUTE"));
            return;
        }
        // Find out which indexes are selected.
        int[] selectedRowsInModelArr = _jClusterDetailGenericTable.getSelectedRowsInModel();
        if (false == _state.isLoaded()) {
            return;
        }
        //Load graph panel.
        LoadGraphPanel loadGraphPanelThread = new LoadGraphPanel(selectedRowsInModelArr[0]); //must be selected row in model
        loadGraphPanelThread.start();
    }

    /**
     * Null stays null. A Double is formatted with the percentage or numerical precision from the
     * preferences, and any other value uses toString, so an Integer 5 becomes "5".
     */
    private String formatCellValue(Object value, FormatType formatType) {
        String valueStrToDisplay = "";
        if (value == null) {
            valueStrToDisplay = null;
        } else if (value != null) {
            //format data
            if (value instanceof Double) {
                if (formatType == FormatType.PERCENTAGE) {
                    valueStrToDisplay =
                            NumericFormat.format(((Double)value).doubleValue(), true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel()) + "";
                } else {
                    valueStrToDisplay =
                            NumericFormat.format(((Double)value).doubleValue(), true, _modelViewerPrefenceSettings.getNumericalPrecisionLevel()) + "";
                }
            } else {
                valueStrToDisplay = value.toString();
            }

        }
        return valueStrToDisplay;
    }

    public HelpInfo getHelpInfo() {
        // Topic id looked up by the IDE help system for this viewer.
        return new HelpInfo("cluster_detail_help");
    }

    /*-----------------------------------------------------------------------------
     *    Private classes
     *-----------------------------------------------------------------------------*/

    private class LoadUI extends SwingWorker {
        /**
         * Written by construct on the worker thread and read by finished on the Swing thread.
         */
        Exception _ex = null;
        boolean _success = false;
        /**
         * Chooses between reload and a first load. External reloads, and first loads, refresh the
         * cluster IDs in finished.
         */
        boolean _reload = false;
        boolean _external = false;

        public LoadUI(boolean reload, boolean external) {
            this._reload = reload;
            this._external = external;
        }

        /**
         * First-load form; _external stays false.
         */
        public LoadUI() {
            this._reload = false;
        }

        /**
         * Runs off the Swing thread. Success is taken from the state's isLoaded rather than only
         * from the absence of an exception, so a load that returns without loading still counts as
         * a failure.
         */
        public Object construct() {
            try {
                if (this._reload) {
                    _state.reload(this._external);
                } else {
                    _state.load();
                }
                _success = _state.isLoaded();
            } catch (Exception e) {
                _ex = e;
                _success = false;
                e.printStackTrace();
            }
            return _state;
        }

        //Runs on the Swing thread
        public void finished() {
            // On success any non-blank filter text is applied again, so a reload keeps the user's
            // filter; otherwise the full table model is shown. The label then counts rows from the
            // state's table model against the total number of model attributes.
            try {
                if (_success && _ex == null) {
                    if (_jFilterCtl.getText().trim().length() > 0) {
                        setupTable(_state.getFilteredStatistics(_jFilterCtl.getText(),
                                                                  _currentSearchCategory));
                    } else {
                        setupTable(_state.getTableModel());
                    }

                    _labelPercentageFormat.setMaximumFractionDigits(_modelViewerPrefenceSettings.getPercentagePrecisionLevel());
                    _labelNumericalFormat.setMaximumFractionDigits(_modelViewerPrefenceSettings.getNumericalPrecisionLevel());
                    loadRowsOutOfTotalLabel(new Integer(_state.getTableModel().getRowCount()),
                                            _state.getTotalNumberOfModelAttributes());
                    enableControls(true);
                    if (_jClusterDetailGenericTable.getRowCount() > 0) {
                        // select the first row in displayed
                        int rowInView =
                            _jClusterDetailGenericTable.convertRowIndexToModel(0);

                        _jClusterDetailGenericTable.setSelectedRowsInModel(new
                                int[]{ rowInView });
                    }
                    // The cluster IDs in the main panel are refreshed after a first load and after
                    // an external reload, but not after an internal reload.
                    if (!this._reload) {
                        _mainPanel.updateClusterIDs();
                    }
                    if (this._external) {
                        _mainPanel.updateClusterIDs();
                    }
                    setLoaded(true);
                } else {
                    // On failure the existing model is marked failed and installed again. An
                    // exception dialog is shown when an exception was caught, and a plain error
                    // message otherwise.
                    if (_state.getTableModel() != null) {
                        _state.getTableModel().setFailedStatus();
                        setupTable(_state.getTableModel());
                    }
                    if (_ex != null) {
                        ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), _ex,
                                                            ClusterLrb.get("DETAIL_CLUSTER_FAILURE_TITLE"),
                                                            ClusterLrb.get("DETAIL_CLUSTER_FAILURE_MESG"),
                                                            null);
                    } else {
                        MessageDialog.error(oracle.ide.Ide.getMainWindow(), null, ClusterLrb.get("DETAIL_CLUSTER_FAILURE_TITLE"),
                                            ClusterLrb.get("DETAIL_CLUSTER_FAILURE_MESG"));
                    }

                }
            } catch (Exception e) {
                ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), e,
                                                    ClusterLrb.get("DETAIL_CLUSTER_FAILURE_TITLE"),
                                                    ClusterLrb.get("DETAIL_CLUSTER_FAILURE_MESG"),
                                                    null);
            } finally {
                // Runs even when showing the results throws, so the busy state is always cleared.
                setLoading(false);
            }
        }
    }

    /**
     * Row height comes from _histogramRowDimension so the mini histograms fit. Columns 3, 5 and 6
     * get NumberRenderer by name, and selection changes are forwarded to the viewer.
     */
    class CustomGenericTable extends GenericTableFixedColumns {
        CustomGenericTable() {
            adjustRowHeight((int)_histogramRowDimension.getHeight());
            this.addCellRenderer(ClusterDetailsModel._colNames.get(5),
                                 new NumberRenderer(FormatType.NUMERICAL));
            this.addCellRenderer(ClusterDetailsModel._colNames.get(3),
                                 new NumberRenderer(FormatType.NUMERICAL));
            this.addCellRenderer(ClusterDetailsModel._colNames.get(6),
                                 new NumberRenderer(FormatType.NUMERICAL));
        }

        protected void handleSelectionChanged(ListSelectionModel lsm) {
            SingleClusterViewer.this.handleSelectionChanged(lsm);
        }

        /**
         * Called from setupTable for each new model. Column 1 gets a mini histogram drawn from the
         * state, and column 2 gets a bar scaled to 100 using the percentage label format. Columns
         * 5 and 6 get NumberCellRenderer; their names are read from the state's table model.
         */
        public void addDynamicCellRenderers() {
            this.addCellRenderer(ClusterDetailsModel._colNames.get(1),
                                 new MiniHistogramCellRenderer(_state,
                                                               _histogramRowDimension));
            this.addCellRenderer(SingleClusterViewer.this._state.getTableModel().getColumnName(2),
                                 new HistogramBarRenderer(100L,
                                                          true,
                                                          _labelPercentageFormat));
            this.addCellRenderer(SingleClusterViewer.this._state.getTableModel().getColumnName(5),
                                 new NumberCellRenderer());
            this.addCellRenderer(SingleClusterViewer.this._state.getTableModel().getColumnName(6),
                                 new NumberCellRenderer());
        }

        /**
         * Column 2 is formatted as a percentage. Column 1 yields the histogram tooltip template
         * filled with the attribute name from column 0 of that row. Every other column uses
         * numerical precision.
         */
        public String convertValueToText(Object value, boolean selected,
                                         boolean hasFocus, int row,
                                         int column) {
            //format data
            String valueStrToDisplay = "";
            if (column == 2) {
                valueStrToDisplay =
                        formatCellValue(value, FormatType.PERCENTAGE);
            } else if (column + FIXED_COLUMNS == 1) {
                valueStrToDisplay =
                        MessageFormat.format(ClusterLrb.get("DETAIL_TABLE_TOOL_TIP_HISTOGRAM"),
                                             getValueAt(row, 0));
            } else {
                valueStrToDisplay =
                        formatCellValue(value, FormatType.NUMERICAL);
            }
            return valueStrToDisplay;
        }

        /**
         * Uses the same column mapping as convertValueToText for the hovered cell, and returns
         * null outside any cell so that no tooltip appears.
         */
        @Override
        public String getToolTipText(MouseEvent e) {
            String retValue = null;
            Object value = null;
            String valueStrToDisplay = "";
            java.awt.Point pt = e.getPoint();
            int row = rowAtPoint(pt);
            int column = columnAtPoint(pt);
            if (row != -1 && column != -1) {
                value = getValueAt(row, column);

                if (column + FIXED_COLUMNS == 2) {
                    valueStrToDisplay =
                            formatCellValue(value, FormatType.PERCENTAGE);
                } else if (column + FIXED_COLUMNS == 1) {
                    valueStrToDisplay =
                            MessageFormat.format(ClusterLrb.get("DETAIL_TABLE_TOOL_TIP_HISTOGRAM"),
                                                 getValueAt(row, 0));
                } else {
                    valueStrToDisplay =
                            formatCellValue(value, FormatType.NUMERICAL);
                }
                retValue = valueStrToDisplay;
            }
            return retValue;
        }
    }

    /**
     * Shows cell values through formatCellValue; the format type defaults to numerical.
     */
    private class NumberRenderer extends DefaultTableCellRenderer {
        FormatType _formatType = FormatType.NUMERICAL;

        public NumberRenderer() {
            super();
        }

        public NumberRenderer(FormatType formatType) {
            super();
            this._formatType = formatType;
        }

        public void setValue(Object value) {
            super.setValue(formatCellValue(value, this._formatType));
        }
    }

    private class LoadGraphPanel extends SwingWorker {
        Exception _ex = null;
        boolean _success = false;
        GraphDataModel localGraphModel = null;
        /**
         * Index into the unsorted base model, not the view.
         */
        int _selectedRowsInModel;
        GraphDataModel _graphDataModel;

        public LoadGraphPanel(int anSelectedRowsInModel) {
            this._selectedRowsInModel = anSelectedRowsInModel;
        }

        /**
         * Reads the row straight from the base model's data vector by model index, and builds the
         * graph model from the row's full attribute name. Any exception is recorded and the graph
         * is left unchanged.
         */
        public Object construct() {
            try {
                ClusterDetailsModel tableModel = (ClusterDetailsModel)_jClusterDetailGenericTable.getBaseModel();
                ClusterDetailsModelRow row =
                    (ClusterDetailsModelRow)tableModel.getDataVector().get(this._selectedRowsInModel);
                String attributeName = row.getFullAttributeName();

                
                localGraphModel =
                        _state.createGraphDataModelForAttribute(attributeName);
                _success = true;


            } catch (Exception e) {
                _ex = e;
                _success = false;
                e.printStackTrace();
            }

            return _state;
        }

        //Runs on the Swing thread
        public void finished() {
            // The depth radius and style selection are copied from the shared state before
            // initGraph and updateGraphStyle, so a newly built graph keeps the user's current
            // settings. The old content is removed only after the new panel is ready.
            if (_success && _ex == null) {


                _graphPanel = new GraphPanel(localGraphModel);
                //make sure the graph model has the right depth radius when we reset the graph model
                localGraphModel.setDepthRadius(SingleClusterViewer.this._state.getDepthRadius());
                _graphPanel.initGraph();
                //make sure the graph model has the right style selection when we reset the graph model
                localGraphModel.setStyleSelection(SingleClusterViewer.this._state.getStyleSelection());
                _graphPanel.updateGraphStyle();
                jGraphPanel.removeAll();
                jGraphPanel.add(_graphPanel, BorderLayout.CENTER);
                jGraphPanel.updateUI();
            }
            // Clears the busy state whether or not the graph was built.
            SingleClusterViewer.this.setLoading(false);
        }
    }
}
