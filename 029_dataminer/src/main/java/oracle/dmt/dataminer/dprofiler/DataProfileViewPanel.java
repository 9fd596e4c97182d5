/*
 * Builds a Swing view that shows per-attribute profile statistics in a sortable table with two
 * frozen columns, and below it, in a vertical split pane, a detailed histogram of the single
 * selected row. Construction lays out the widgets, sets localized texts, then initUI creates the
 * statistics state, shows a placeholder loading model, wires the filter field and a preferences
 * listener, and starts a LoadUI worker that loads the state and then installs the real table
 * model. Selecting exactly one row starts a LoadGraphPanel worker that builds that attribute's
 * graph model, while the loadingDetailedGraph flag stops a second worker from starting during the
 * first. Filter text and category typed in the search field rebuild the table from the state's
 * filtered statistics. Graph style and depth changes from the graphical preferences flow through
 * the listener into the shared state and the current graph panel, and close() detaches that
 * listener and closes the state.
 */
package oracle.dmt.dataminer.dprofiler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.controls.GenericTableFixedColumns;
import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.controls.GraphPanel;
import oracle.dmt.dataminer.controls.GraphicalPreferencesSettings;
import oracle.dmt.dataminer.controls.MiniHistogramCellRenderer;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTablePersistentSettings;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.editor.Editor;
import oracle.ide.util.ResourceUtils;
import oracle.ide.util.SwingWorker;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

/**
 * This class is used to create the frame that allows to view the information associated with the 
 * DataProfile operator. Also, this class is responsible for creating the entries in the
 * search summary panel that allows the end-user to filter for specific attributes' names, 
 * data-types or Mode. 
 */
public class DataProfileViewPanel  extends DataMinerViewGUI{
    // supporting class to link Graph capability and 'Preference' feature
    class CustomStructureChangeListener extends StructureChangeListener{
      
        /**
         * Applies the changes in array order, so if one property appears twice the later value
         * wins; property ids other than the two matched below are ignored.
         */
        public void structureValuesChanged(final StructureChangeEvent event) {
           final ChangeInfo[] changes = event.getChangeDetails();

           //do nothing if there are no changes
           if(changes == null || changes.length == 0) 
               return;

           //apply each change
           for(int i=0; i < changes.length; i++) {
              //retrieve property name and match against each managed property
              final String propId = changes[i].getPropertyName();
              // A style change goes through changeStyle, which stores it in the state and repaints
              // both the table's mini histograms and any detail graph; a depth change goes through
              // setDepthRadius.
              if(propId.equals("histogram_graph_style")) {
                  changeStyle(changes[i].getNewValueAsString());
              } else if(propId.equals("radius_depth")) {
                  setDepthRadius(changes[i].getNewValueAsInt());
              }
           }
        }
    
    }
    
    /**
     * Statistics table whose constructor registers a formatting renderer per column name, and
     * whose overrides persist hidden columns, forward selection events to the panel, add the
     * histogram renderer and format cell text and tooltips.
     */
    class CustomNiceTable extends GenericTableFixedColumns    {    
        CustomNiceTable() {
            super();
            // Row height follows the mini histogram renderer's preferred height so the sparkline
            // in column 1 fits inside each row.
            adjustRowHeight ((int) MiniHistogramCellRenderer._DEFAULT_PREFFERRED_WIDTH.getHeight());
            // Renderers are keyed by the model's column names: columns 3 and 5 format doubles with
            // the percentage precision, the others with the numerical precision; column 1 gets its
            // renderer in addDynamicCellRenderers and column 8 gets none here.
            super.addCellRenderer(DataProfileStatisticsModel._colNames.get(0), new CustomRenderer());
            super.addCellRenderer(DataProfileStatisticsModel._colNames.get(2), new CustomRenderer());
            super.addCellRenderer(DataProfileStatisticsModel._colNames.get(3), new CustomRenderer(FormatType.PERCENTAGE));
            super.addCellRenderer(DataProfileStatisticsModel._colNames.get(4), new CustomRenderer());
            super.addCellRenderer(DataProfileStatisticsModel._colNames.get(5), new CustomRenderer(FormatType.PERCENTAGE));
            super.addCellRenderer(DataProfileStatisticsModel._colNames.get(6), new CustomRenderer());
            super.addCellRenderer(DataProfileStatisticsModel._colNames.get(7), new CustomRenderer());
            super.addCellRenderer(DataProfileStatisticsModel._colNames.get(9), new CustomRenderer());
            super.addCellRenderer(DataProfileStatisticsModel._colNames.get(10), new CustomRenderer());
            super.addCellRenderer(DataProfileStatisticsModel._colNames.get(11), new CustomRenderer());
            super.addCellRenderer(DataProfileStatisticsModel._colNames.get(12), new CustomRenderer());
            super.addCellRenderer(DataProfileStatisticsModel._colNames.get(13), new CustomRenderer());
            super.addCellRenderer(DataProfileStatisticsModel._colNames.get(14), new CustomRenderer());
        }
        
  
        /**
         * After the base class shows or hides the column, the table's current hidden-column list
         * is copied into the panel settings so the next setupTable restores it; this is skipped
         * while setupTable itself is applying the saved list, so the restore does not write back
         * over it.
         */
        protected void setColumnVisible( final TableColumn tc, final int tableModelCol, final boolean visible) {
            super.setColumnVisible(tc, tableModelCol, visible);
            if(!_restoringPersistance) {
                final GenericTablePersistentSettings settings = getPersistentSettings();
                if(settings != null) {
                    dataProfilePanelSettings.setHiddenColumns(settings.getHiddenColumns());
                }
            }
        }
        
       
        /**
         * Selection handling lives in the outer panel, which decides between loading a detail
         * graph and showing the multiple-selection message.
         */
        protected void handleSelectionChanged(final ListSelectionModel sel) {
           DataProfileViewPanel.this.handleSelectionChanged(sel);
        }
        
        /**
         * The histogram renderer needs _state, which is still null when this table is built in
         * initComponents, so it is registered from setupTable after initUI has created the state.
         */
        @Override
        public void addDynamicCellRenderers(){
            super.addCellRenderer(DataProfileStatisticsModel._colNames.get(1), new MiniHistogramCellRenderer(_state));
        }
        
        @Override
        public String convertValueToText(Object value, final boolean selected, final boolean focus, final int row, final int col) {
            if(value instanceof DefaultGraphDataModel){
                return ((DefaultGraphDataModel) value).getComment();
            }else if(value instanceof Double){
                FormatType formatType = null;
                if(col==3 || col==5){
                    formatType = FormatType.PERCENTAGE;
                }else{
                    formatType = FormatType.NUMERICAL;
                }
                return formatCellValue(value, formatType);
            }else{
                return super.convertValueToText(value, selected, focus, row, col);
            }
        }
        
        
        /**
         * Uses the same column rule as convertValueToText for doubles, then a graph model's
         * comment, and otherwise the value's own toString.
         */
        @Override
        protected String customToolTipConverter(final Object value, final int row, final int col) {
            if(value instanceof Double){
                FormatType type = null;
                if(col==3 || col==5){
                    type = FormatType.PERCENTAGE;
                }else{
                    type = FormatType.NUMERICAL;
                }
                return formatCellValue(value, type);
            }
            if(value instanceof DefaultGraphDataModel){
                return ((DefaultGraphDataModel) value).getComment();
            } else {
                return value.toString();
            }
        }
        
    }

    /**
     * Chooses which precision level from the panel settings formats a double value.
     */
    private enum FormatType{
        PERCENTAGE,
        NUMERICAL
    }
    
    /**
     * Number of leading model columns frozen at the left; setupTable subtracts it from model
     * indices to reach the scrolling column model, so model column 6 becomes index 4 there.
     */
    private int FIXED_COLUMNS = 2;
    private GraphPanel _graphPanel;
    private DataProfileStatisticsState _state;
    /**
     * The search field's three categories are mapped back to the FILTER_SUMMARY codes by
     * translateSearchCategoryToConstant.
     */
    private SearchField _jFilterCtl = new SearchField();

    // codes of the search categories offered by the filter
    public static final int FILTER_SUMMARY_COLUMN_NAME      = 0;
    public static final int FILTER_SUMMARY_COLUMN_DATA_TYPE = 1;
    public static final int FILTER_SUMMARY_COLUMN_MODE = 2;

    
    /**
     * Set by translateSearchCategoryToConstant and passed to getFilteredStatistics, both on each
     * search event and in LoadUI.finished when filter text was typed while loading.
     */
    private int _currentSearchCategory  = DataProfileViewPanel.FILTER_SUMMARY_COLUMN_NAME;
    /**
     * This same instance is added to and selected in the filter control, so it is the category in
     * effect until the user picks another.
     */
    private SearchCategory _defaultSearchCategory =
                        // FILTER_SUMMARY_COLUMN_NAME at construction time
                        new SearchCategory(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_NAME"));
    /**
     * Rows in model order that were selected while the state was still loading, recorded by
     * handleSelectionChanged.
     */
    private int[] _lastSelectedRowsRowsInModel;
    /**
     * True from the moment a LoadGraphPanel worker is started until its finished() runs; while
     * true, new single-row selections do not start another worker.
     */
    private boolean loadingDetailedGraph=false;
    /**
     * True only while setupTable applies the saved hidden columns, which keeps
     * CustomNiceTable.setColumnVisible from saving intermediate states back to the settings.
     */
    private boolean _restoringPersistance = false;
    /**
     * One Preferences object feeds both settings holders below: panel settings supply hidden
     * columns and precision levels, graphical settings supply graph style and depth changes.
     */
    static private Preferences preferences = Preferences.getPreferences();
    private DataProfilePanelSettings dataProfilePanelSettings = DataProfilePanelSettings.getInstance(preferences);
    private GraphicalPreferencesSettings graphPanelSettings = GraphicalPreferencesSettings.getInstance(preferences);
    /**
     * Kept so close() can remove the same listener instance that initUI registered.
     */
    private CustomStructureChangeListener _preferencesListener;
    
    /**
     * Default Constructor 
     *
     * @param  editor    Contains a reference to the Editor container
     * @param context         Contains the Parent's Class context
     *
     * @throws Exception
     */
   
    public DataProfileViewPanel(Editor editor, Context context) throws Exception {
        // The order matters: initComponents creates the widgets that initRes labels, and initUI
        // needs the table, filter scroll pane and labels to exist.
        super(editor,context);
        initComponents();
        initRes();
        initUI();   
    }
    
    /**
     * Set the localized texts and accessibility information of the labels.
     */
    @Override
    public void initRes() {
        // The label text, the mnemonic binding that links the label to the filter field, and the
        // accessible name all use the same resource text.
        _jFilterLabel.setText(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_FILTER_LABEL"));
        ResourceUtils.resLabel(_jFilterLabel, _jFilterCtl, DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_FILTER_LABEL"));
        _jFilterLabel.getAccessibleContext().setAccessibleName(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_FILTER_LABEL"));
        _jFilterLabel.getAccessibleContext().setAccessibleDescription(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_FILTER_LABEL_ADA"));
        // Replaces the placeholder text given to the title label in initComponents.
        jLabelGroupItem.setText(DataProfileStatisticsLrb.get("DATA_PROFILE_TITLE"));
    }
    
    /**
     * Initialize the statistics state containing the specifics for the dataProfile information frame
     * and handle the creation of the corresponding UI elements.
     */
    @Override
    public void initUI() {
        // The state is built here but not loaded; the load runs in the LoadUI worker started at
        // the end of this method.
        _state = new DataProfileStatisticsState(_context, graphPanelSettings);
        // Set the model info of  the group by box.
        // if there is an associated groupBy value, get this information and
        // update the information accordingly.
        if (_state.isGroupingBy()){
            jLblGroupby.setText(DataProfileStatisticsLrb.get("GROUP_BY_LABEL"));
        
            String groupByName = _state.getGroupingAttributName();
            jLblGroupbyValue.setText(StringUtils.trimDoubleQuotes(groupByName));
        }
        // Enable or disable the groupBy labels.
        jLblGroupby.setVisible(_state.isGroupingBy());
        jLblGroupbyValue.setVisible(_state.isGroupingBy());
        
        // A divider 600 pixels down gives the table most of the height, replacing the 152 set in
        // initComponents.
        jStatsSplitPane.setDividerLocation(600);
        
        // loading the model in memory is an expensive operation --> offload to worker thread
        setLoading(true);
        // setLoading(true) marks the panel busy; LoadUI.finished clears it in its finally block on
        // success, failure or exception.
        initializeControls();
        addListeners();
        _preferencesListener = this.new CustomStructureChangeListener();
        // The listener is registered before the worker starts, so preference changes made during
        // loading still reach the state.
        graphPanelSettings.addStructureChangeListener(_preferencesListener);
        new LoadUI().start();    
    }

    /**
     * Handle the creation of the UI elements associated with the DataProfile information.
     */
    private void initializeControls() {
        // specify table header and set filter to be shown at first
        setupTable(new DataProfileStatisticsModel(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_LOADING")));
       
        // setup filters
        _jFilterCtl.setStyle(SearchField.Style.FILTER);
        // The category labels come from the same resource keys that
        // translateSearchCategoryToConstant compares against, so a label and its key must stay in
        // step.
        _jFilterCtl.addCategory(_defaultSearchCategory); 
        _jFilterCtl.addCategory(new SearchCategory(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_DATA_TYPE")));
        _jFilterCtl.addCategory(new SearchCategory(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_MODE")));
        _jFilterCtl.setSelectedCategory(_defaultSearchCategory);
        // The search field lives in a borderless scroll pane placed in the header row by
        // initComponents' layout.
        jFilterScrollPane.setViewportView(_jFilterCtl);
        
        // disable controls until LoadUI has finished
        enableControls(false);
    }

    /**
     * Setup the Table Field for a DataProfile Statistics table
     * @param model Model creating with the necessary fields to fill the table.
     */
    private void setupTable(final DataProfileStatisticsModel model) {
        // allocate internal model to display
        _table.setFixedColumnCount(FIXED_COLUMNS);
        
        // Every call, whether for the placeholder, the loaded model or each filter result,
        // replaces the model and reapplies sorting, renderers, widths and the saved hidden
        // columns.
        _table.setModel(model);
        _table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Row header is created for the statistics scroll pane after the model is set.
        _table.findOrCreateTableRowHeader(jStatisticsScrollPane);
        _table.setColumnSelectorAvailable(true);
        _table.setSorted(true);
        // The histogram renderer is registered before setCellRenderers runs, and column 1 is then
        // excluded from sorting.
        _table.addDynamicCellRenderers();
        // the histogram column cannot be sorted
        _table.disallowSorting(DataProfileStatisticsModel._colNames.get(1));
        
        _table.setCellRenderers();
        // Widths for model columns 0 and 2 are set by column name through the table.
        _table.setColumnPreferredWidth(model.getColumnName(0), 210);                
        _table.setColumnPreferredWidth(model.getColumnName(2), 100);

        // These indices subtract FIXED_COLUMNS, treating this column model as holding only the
        // columns after the frozen ones: model column 2 is index 0 and model column 14 is index
        // 12; model columns 1 and 8 get no width here.
        final TableColumnModel columnModel = _table.getColumnModel();
        columnModel.getColumn(2  - FIXED_COLUMNS).setPreferredWidth(100);
        columnModel.getColumn(3  - FIXED_COLUMNS).setPreferredWidth(100);
        columnModel.getColumn(4  - FIXED_COLUMNS).setPreferredWidth(100);
        columnModel.getColumn(5  - FIXED_COLUMNS).setPreferredWidth(100);
        columnModel.getColumn(6  - FIXED_COLUMNS).setPreferredWidth(150);
        columnModel.getColumn(7  - FIXED_COLUMNS).setPreferredWidth(90);
        columnModel.getColumn(9  - FIXED_COLUMNS).setPreferredWidth(90);
        columnModel.getColumn(10 - FIXED_COLUMNS).setPreferredWidth(90);
        columnModel.getColumn(11 - FIXED_COLUMNS).setPreferredWidth(115);
        columnModel.getColumn(12 - FIXED_COLUMNS).setPreferredWidth(100);
        columnModel.getColumn(13 - FIXED_COLUMNS).setPreferredWidth(90);
        columnModel.getColumn(14 - FIXED_COLUMNS).setPreferredWidth(90);

        // With auto resize off the preferred widths are kept and the table scrolls horizontally
        // instead of squeezing columns.
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _table.getTableHeader().setReorderingAllowed(false);

        // The flag is raised around the restore so CustomNiceTable.setColumnVisible does not save
        // during it; a null or empty saved list leaves every column visible.
        _restoringPersistance = true;
        final int[] hiddenCols = dataProfilePanelSettings.getHiddenColumns();
        if(hiddenCols != null && hiddenCols.length > 0) {
            _table.setHiddenColumns(hiddenCols);
        }
        _restoringPersistance = false;
    }

    /**
     * Shows a single message row across the whole table with no frozen columns, used when loading
     * fails.
     */
    private void setupMessageOnlyTable(final LoadingTableModel model) {
        // allocate internal model to display another info
        _table.setFixedColumnCount(0);
        _table.setModel(model);
        _table.findOrCreateTableRowHeader(jStatisticsScrollPane);
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    }


    private void enableControls(final boolean enabled) {
    }

    
    /**
     * Assign listeners to the UI elements found in the DataProfile information frame.
     */
    private void addListeners() {
        // Both events update the category code before filtering with the current text;
        // searchPerformed reads the category from the control, searchCategoryChanged from the
        // event.
        _jFilterCtl.addSearchListener(new SearchListener() {
            public void searchPerformed(final SearchEvent e) {
                final String filterText = e.getSearchText();
                translateSearchCategoryToConstant(_jFilterCtl.getSelectedCategory());
                processFilter(filterText);
            }

            public void searchCategoryChanged(final SearchEvent e) {
                translateSearchCategoryToConstant(e.getSearchCategory());
                final String filterText = e.getSearchText();
                processFilter(filterText);
            }
        });
    }


    /**
     * This method is used for handling the selection changed for the DataProfile statistics in the UI Table.
     *
     * @param      the ListSelectionModel containing the particular selection changed event.
     */
    private void handleSelectionChanged(final ListSelectionModel table) {
        // Intermediate events while the user drags a selection are ignored; only the final one is
        // handled.
        if (table.getValueIsAdjusting()) {
            return;
        }

        boolean ok = false;
        // A single row is selected when the minimum and maximum selection indices match: selecting
        // only row 4 gives 4 and 4, while rows 4 and 7 give 4 and 7 and show the message instead.
        if (!table.isSelectionEmpty() && table.getMinSelectionIndex()==table.getMaxSelectionIndex()) {
            //At this moment only one row was selected
            ok = true;
        }
        
        if (ok) {
            // only one row was selected so generate graph regarding this particular selection
            final int[] selectedRowsInModel = _table.getSelectedRowsInModel();

            // Before the state is loaded there is no data to graph, so the selection is only
            // remembered.
            if( false == _state.isLoaded() ){
                // still initializing
                _lastSelectedRowsRowsInModel = selectedRowsInModel;
                return;
            }
            // While a graph is loading, a new single selection is dropped and the graph of the
            // earlier row stays.
            if (isLoadingDetailedGraph()) {
                return;
            }else{
                setLoadingDetailedGraph(true);
               new LoadGraphPanel(selectedRowsInModel[0]).start();
            }

        } else {
            //No single row selected. Histogram won't be loaded
            jGraphPanel.removeAll();
            // The message label uses twice the default font size and is centered by a left strut
            // of half the free width: with a panel 800 pixels wide and text 300 wide the strut is
            // 250.
            String vMsgErrorString = DataProfileStatisticsLrb.get("DETAIL_HISTOGRAM_MULTIPLE_SELECT");
            JPanel txtErrorMessage = new JPanel();
            txtErrorMessage.setLayout(new BoxLayout(txtErrorMessage, BoxLayout.LINE_AXIS));
            JLabel lblError = new JLabel(vMsgErrorString);
            Font et = lblError.getFont();
            Font newFont = et.deriveFont(et.getSize() * 2f);
            lblError.setFont(newFont);
            FontMetrics fm = jGraphPanel.getGraphics().getFontMetrics(newFont);
            int width = fm.stringWidth(vMsgErrorString);
            txtErrorMessage.add(Box.createHorizontalStrut(((jGraphPanel.getSize().width-width)/2)));
            txtErrorMessage.add(lblError);
            jGraphPanel.add(txtErrorMessage);
            // updateUI reinstalls the look and feel on the panel so the replaced contents are laid
            // out and drawn.
            jGraphPanel.updateUI();
        }
    }


    /**
     * This method is used to translate a category to a specific code that indicates the
     * search category that is being looked for.
     *
     * @param      the SearchCategory that contains the search category.
     *
     * @return     An integer code for the search category.
     */
    private synchronized int translateSearchCategoryToConstant(final SearchCategory cat) {
        // Matches the category label against the localized texts and stores the matching
        // FILTER_SUMMARY code; an unknown label fails the assertion when assertions are enabled
        // and otherwise keeps the previous code.
        int retCode = -1;

        if (cat.getLabel().equals(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_NAME"))) {
            _currentSearchCategory = DataProfileViewPanel.FILTER_SUMMARY_COLUMN_NAME;
        } else if (cat.getLabel().equals(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_DATA_TYPE"))) {
            _currentSearchCategory = DataProfileViewPanel.FILTER_SUMMARY_COLUMN_DATA_TYPE;
        } else if (cat.getLabel().equals(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_MODE"))) {
             _currentSearchCategory = DataProfileViewPanel.FILTER_SUMMARY_COLUMN_MODE;
        } else {
            assert (false) : "Invalid Search Category Code";
        }

        return retCode;
    }


    /**
     * This method does the actual filtering of the values based on a particular SearchCriteria found
     * by the end-user.
     *
     * @param      The String containing the searchText passed in the SearchEvent
     */
    private void processFilter(final String searchText) {
        try {
            // The state returns a new filtered model, which setupTable installs with the saved
            // layout; on failure a dialog is shown and the current table stays.
            setupTable(_state.getFilteredStatistics(searchText, _currentSearchCategory));
        } catch (Exception ex) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                                DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_FAILURE_TITLE"),
                                                DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_FAILURE_MESG"),
                                                null);
        }
    }

    
    /**
     * Update the internal Graph Panel containing the Detailed view according to the last changes made
    */
    private void updateDetailesGraph() {
        // Rebuilds the detail graph over the state's default graph model: depth is set before
        // initGraph and style after it, in the same order LoadGraphPanel.finished uses.
        _graphPanel = new GraphPanel(_state.getDefaultGraphDataModel());    
        _state.getDefaultGraphDataModel().setDepthRadius(_state.getDepthRadius());
        _graphPanel.initGraph();
        _state.getDefaultGraphDataModel().setStyleSelection(_state.getStyleSelection());
        _graphPanel.updateGraphStyle();
        //Set the new graph panel
        jGraphPanel.removeAll();
        jGraphPanel.add(_graphPanel, BorderLayout.CENTER);
        jGraphPanel.updateUI();
    }

    /**
     * Update the selected depth for the Graph panel.
     * @param newValue : the new value
    */
    private void setDepthRadius(final int newValue) {
        // The depth is always stored in the state so a graph built later uses it.
        _state.setDepthRadius(newValue);
        // _graphPanel is null until a detail graph has been built; the new depth is then only
        // stored in the state.
        if (_graphPanel == null) {
            return;
        }
        _graphPanel.setDepthRadius();
        updateDetailesGraph();
        validate();
        repaint();
    }


    /**
     * Change the graph style for the Graph panel.
     * @param selection : the new graph style.
    */
    private void changeStyle(final String selection) {       
        // The style is stored in the state first; the table is refreshed in both branches so its
        // mini histograms redraw even when no detail graph exists yet.
        _state.setStyleSelection(selection);
        if (_graphPanel == null) {
            _table.updateUI();
            return;
        }
        _graphPanel.updateGraphStyle();
        _table.updateUI();
        updateDetailesGraph();
        validate();
        repaint();
    }
    
    /**
     * Checks whether the graph panel is visible.
     * @return     true if at least one row is selected in the table
    */
    boolean isHistogramVisible(){
        // Reports true for one or more selected rows, read in model order.
        int[] selection = _table.getSelectedRowsInModel();
        if(selection != null && selection.length != 0)
            return true;
        else
            return false;
    }
    
    // spawn separate threads for loading external data from Repository
    private class LoadUI extends SwingWorker {
        /**
         * _ex and _success are set in construct and read in finished to choose between the table
         * and the failure message.
         */
        Exception _ex = null;
        boolean _success = false;
        boolean _reload = false;

        public LoadUI(final boolean reload) {
            super();
            _reload = reload;
        }

        public LoadUI() {
            super();
            _reload = false;
        }

        /**
         * Exceptions from loading are caught and kept rather than thrown so finished can report
         * them; success also requires the state to report itself loaded.
         */
        public Object construct() {
            try {
                if (_reload) {
                    _state.load(); 
                } else {
                    _state.load();
                }
                _success = _state.isLoaded();
            } catch (Exception ex) {
                _ex = ex;
                _success = false;
            }

            return _state;
        }

        public void finished() {
            try {
                if (_success && _ex == null) {
                    // set up table  
                    if (_jFilterCtl.getText().trim().length() > 0){
                        setupTable(_state.getFilteredStatistics(_jFilterCtl.getText(), _currentSearchCategory));
                    }else{
                        setupTable(_state.getTableModel());
                    }
                    
                    // The base model holds the rows in model order as DataProfileStatisticsData
                    // entries.
                    final DataProfileStatisticsModel model = (DataProfileStatisticsModel)_table.getBaseModel();
                    final Vector rows = model.getDataVector();
                    // collect the valid attribute names
                    final Vector<String>vCombo = new Vector<String>(rows.size());
                    vCombo.add(DataProfileStatisticsState._NONE_ATTRIBUTE);
                    for(final DataProfileStatisticsData data: (Vector<DataProfileStatisticsData>) rows) {
                        final String strFeatName = data.getName();
                        if(_state.isValidAttribute(strFeatName)) {
                            vCombo.add(strFeatName);
                        }
                    }
                    //Enable table
                    enableControls(true);
                    
                    //Select the first element (if exists) to load graphic
                    if (_table.getRowCount() > 0) {
                        // Selecting model row 0 lets handleSelectionChanged, now that the state is
                        // loaded, build the detail graph for the first attribute.
                        _table.setSelectedRowsInModel(new int[]{0});
                    }
                    
                    // Set the model info of  the group by box.
                    // if there is an associated groupBy value, get this information and
                    // update the information accordingly.
                    if (_state.isGroupingBy()){
                        jLblGroupby.setText(DataProfileStatisticsLrb.get("GROUP_BY_LABEL"));
            
                        String groupByName = _state.getGroupingAttributName();
                        jLblGroupbyValue.setText(StringUtils.trimDoubleQuotes(groupByName));
                    }
                    // Enable or disable the groupBy labels.
                    jLblGroupby.setVisible(_state.isGroupingBy());
                    jLblGroupbyValue.setVisible(_state.isGroupingBy());
                    // Marks the panel loaded only on the success path; setLoading(false) below
                    // runs on every path.
                    setLoaded(true);
                } else {
                    // On failure the table shows a rerun message, the state's model is marked
                    // failed if it exists, and a dialog shows the caught exception or, when load
                    // simply did not finish, a generic error.
                    setupMessageOnlyTable(new LoadingTableModel(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_FAILURE_MESG_TRY_RERUN")));
                    if (_state.getTableModel() != null) {
                        _state.getTableModel().setFailedStatus();
                    }
                    if (_ex != null) {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex,
                                                            DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_FAILURE_TITLE"),
                                                            DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_FAILURE_MESG_TRY_RERUN"),
                                                            null);
                    } else {
                        MessageDialog.error(Ide.getMainWindow(), null, 
                                        DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_FAILURE_TITLE"),
                                        DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_FAILURE_MESG"));
                    }
                }
            } catch (Exception ex) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                                    DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_FAILURE_TITLE"),
                                                    DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_FAILURE_MESG"),
                                                    null);
            } finally {
                // Runs after success, failure or an exception thrown while setting up the table,
                // so the busy state is always cleared.
                setLoading(false);
            }
        }
    }


    /**
     * Private auxiliary class that is used for initializing the histogram information by using a swing worker
     */
    private class LoadGraphPanel extends SwingWorker{

        /**
         * Results of construct that finished reads to decide whether to replace the graph.
         */
        Exception _ex = null;
        boolean _success = false;
        GraphDataModel localGraphModel = null;
        /**
         * Model row of the single selected attribute.
         */
        int _selectedRowsInModel;

        public LoadGraphPanel(final int selectedRowsInModel) {
            super();
            _selectedRowsInModel = selectedRowsInModel;
        }

        public Object construct() {
            try {
                // Reads the attribute name from the table's current base model at that model row,
                // then asks the state for its detailed graph model.
                final DataProfileStatisticsModel tableModel = (DataProfileStatisticsModel)_table.getBaseModel();
                final String strAttribName = ((DataProfileStatisticsData) tableModel.getDataVector().get(_selectedRowsInModel)).getName();
                localGraphModel = _state.createDetailedGraphModel(strAttribName);
                _success = true;

            } catch (Exception ex) {
                _ex = ex;
                _success = false;
                // The exception is printed and finished leaves the existing graph in place.
                ex.printStackTrace();
            }
            return _state;
        }

        /**
         * Builds and installs the graph only on success, but clears the loading flag in both cases
         * so later selections can load a graph.
         */
        public void finished() {
            if (_success && _ex == null) {
                //The thread finished successfully. Update graphic
                _graphPanel = new GraphPanel(localGraphModel);
                localGraphModel.setDepthRadius(_state.getDepthRadius());
                _graphPanel.initGraph();
                localGraphModel.setStyleSelection(_state.getStyleSelection());
                _graphPanel.updateGraphStyle();
                jGraphPanel.removeAll();
                jGraphPanel.add(_graphPanel, BorderLayout.CENTER);
                jGraphPanel.updateUI();
            
            } 

            setLoadingDetailedGraph(false);
        }

    }


    /**
     * Change the LoadingDetailed graph status
     *
     * @param      false if the loading is over or true if it is Loading
     */
    public void setLoadingDetailedGraph(boolean loadingDetailedGraph1) {
        this.loadingDetailedGraph = loadingDetailedGraph1;
    }


    /**
     * This method is used to notify that a GraphPanel Detailed information is being loaded
     *
     * @return     true if it is loading and false if the loading process is over
     */
    public boolean isLoadingDetailedGraph() {
        return loadingDetailedGraph;
    }

    /**
     * Null stays null, doubles are formatted with the precision level chosen by type, and other
     * values use toString; for a 0.25 double with PERCENTAGE the percentage precision setting is
     * passed to NumericFormat.
     */
    private String formatCellValue(Object value, FormatType type) {
        String cellValue = "";
        if(value == null){
            cellValue = null;
        }else if(value != null){
            if(value instanceof Double){
                if(type == FormatType.PERCENTAGE){
                    cellValue = NumericFormat.format(((Double)value).doubleValue(), true, dataProfilePanelSettings.getPercentagePrecisionLevel())+"";
                }else{
                    cellValue = NumericFormat.format(((Double)value).doubleValue(), true, dataProfilePanelSettings.getNumericalPrecisionLevel())+"";
                }
            }else{
                cellValue = value.toString();
            }
        }
        return cellValue;
    }
    
    /**
     * Renders cell text by type: doubles by the chosen precision, integers with a fixed precision
     * of 8, numeric strings parsed and formatted, so " 12.5 " is trimmed and formatted with the
     * numerical precision while "abc" is shown as is; any other type leaves the cell empty.
     */
    private class CustomRenderer extends DefaultTableCellRenderer {
        FormatType formatType;
        
        public CustomRenderer(FormatType type) {
            super();
            this.formatType = type;
        }

        public CustomRenderer() {
            super();
            this.formatType = FormatType.NUMERICAL;
        }

        public void setValue(final Object value) {
             // A null value clears the text set by the previous cell.
             String cellValue = null;
             if(value != null){
                 if(value instanceof Double){
                    if(this.formatType == FormatType.PERCENTAGE){
                        cellValue = NumericFormat.format(((Double)value).doubleValue(), true, dataProfilePanelSettings.getPercentagePrecisionLevel())+"";
                    }else{
                        cellValue = NumericFormat.format(((Double)value).doubleValue(), true,dataProfilePanelSettings.getNumericalPrecisionLevel())+"";
                    }
                }else if(value instanceof Integer){
                    cellValue = NumericFormat.format(((Integer)value).intValue(), true, 8)+"";
                }else if(value instanceof String){
                    String tmpValue = ((String)value);
                    try{
                        Double tmpDoubleValue = Double.valueOf(tmpValue.trim());
                        cellValue = NumericFormat.format(tmpDoubleValue.doubleValue(), true,dataProfilePanelSettings.getNumericalPrecisionLevel())+"";
                    }catch(NumberFormatException ex1){
                        cellValue = tmpValue;
                    }
                }
             }
             // DefaultTableCellRenderer shows an empty string for null, so unhandled types render
             // as blank cells.
             super.setValue(cellValue);
        }
    }
    

    /**
     * This method is used to close the context information for the DataProfileViewPanel.
     */
    public void close() {
       // Removing the listener first stops preference changes from calling into this panel after
       // its state is closed.
       graphPanelSettings.removeStructureChangeListener(_preferencesListener);
       _state.close();
    }

    /**
     * One-column, one-row model that shows a single message string, with a blank header.
     */
    public class LoadingTableModel extends GenericBaseTableModel{
        private Vector<String> _data = new Vector<String>();

        public static final int _COLUMN_NAME      = 0;
  
        
        public LoadingTableModel(final String message) {
            // clear vectors and set static columns
            final Vector<String> ids = new Vector<String>();
            // A single blank header keeps the column title empty.
            ids.add(" ");
            setColumnIdentifiers(ids);
            //fill message
            _data.add(message);
                       
            int rowCount = _data.size();
            // Row count comes from the message list, which holds exactly one entry.
            setRowCount(rowCount);    
            setColumnCount(ids.size());
        }


        /**
         * Every column is reported as String so the default string renderer is used.
         */
        public Class<?> getColumnClass(final int col) {
            return String.class;
        }

        /**
         * Column 0 returns the message of the row; any other column trips the assertion and yields
         * an empty string.
         */
        public Object getValueAt(final int row, final int col) {
            assert (col >= 0 && col < getColumnCount()) : "column out of bounds!";
            assert (row >= 0 && row < getRowCount()) : "row out of bounds!";

            final String str = (String)_data.get(row);

            Object retObj = null;

            switch (col) {
                case _COLUMN_NAME    :
                   retObj = str;
                   break;
                default:
                   assert false : "Out of bounds";
                   break;
            }

            return (retObj != null) ? retObj : "";
        }
    
    
    }

/**
 * Creates the widgets, makes _table a CustomNiceTable, and lays out a header row holding the
 * title, the group-by labels, the filter label and the filter field above a split pane with the
 * table on top and the graph panel below.
 */
private void initComponents() {

_jFilterLabel = new JLabel();
jFilterScrollPane = new JScrollPane();
jLabelGroupItem = new JLabel();
jStatsSplitPane = new JSplitPane();
jStatisticsScrollPane = new JScrollPane();
_table = new CustomNiceTable();
jGraphPanel = new JPanel();
jLblGroupby = new JLabel();
jLblGroupbyValue = new JLabel();

_jFilterLabel.setText("Filter:");

jFilterScrollPane.setBorder(null);

jLabelGroupItem.setText("jLabel1");

// These divider and orientation values are the starting layout; initUI later moves the divider to
// 600.
jStatsSplitPane.setDividerLocation(152);
jStatsSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

// A 4 by 4 placeholder model, replaced by setupTable during initUI.
_table.setModel(new DefaultTableModel(
    new Object [][] {
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null}
},
    new String [] {"Title 1", "Title 2", "Title 3", "Title 4"}
));
// The table sits in the scroll pane that setupTable also passes to findOrCreateTableRowHeader.
jStatisticsScrollPane.setViewportView(_table);

jStatsSplitPane.setTopComponent(jStatisticsScrollPane);

    jGraphPanel.setMinimumSize(new java.awt.Dimension(100, 100));
    jGraphPanel.setLayout(new java.awt.BorderLayout());

    // In a vertical split the right component is the bottom one, so the graph panel sits under the
    // table.
    jStatsSplitPane.setRightComponent(jGraphPanel);

jLblGroupby.setText("Group by:");

GroupLayout layout = new GroupLayout(this);
this.setLayout(layout);
layout.setHorizontalGroup(
    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jLabelGroupItem, GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(jLblGroupby, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLblGroupbyValue, GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(_jFilterLabel, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jFilterScrollPane, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE))
            .addComponent(jStatsSplitPane, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE))
        .addContainerGap())
);
layout.setVerticalGroup(
    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    .addGroup(layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(_jFilterLabel)
                        .addComponent(jLabelGroupItem)
                        .addComponent(jLblGroupby))
                    .addComponent(jFilterScrollPane, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
            .addGroup(layout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addComponent(jLblGroupbyValue, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jStatsSplitPane, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
        .addContainerGap())
);

// Both labels get the same height so the header row stays aligned.
layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabelGroupItem, jLblGroupby});

}                       

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel _jFilterLabel;
    /**
     * Declared with the base table type but always holds the CustomNiceTable created in
     * initComponents, so its overrides apply.
     */
    private oracle.dmt.dataminer.controls.GenericTableFixedColumns _table;
    private JScrollPane jFilterScrollPane;
    private JPanel jGraphPanel;
    private JLabel jLabelGroupItem;
    private JLabel jLblGroupby;
    private JLabel jLblGroupbyValue;
    private JScrollPane jStatisticsScrollPane;
    private JSplitPane jStatsSplitPane;
// End of variables declaration//GEN-END:variables

}
