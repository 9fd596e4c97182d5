/*
 * Displays a model's coefficient or probability rows in a table with frozen columns, histogram
 * bars and a category-based search filter. Columns, filter categories and loading text are chosen
 * by the kind of model node in the IDE context. Construction builds the titled panel, puts a
 * one-cell loading table in place and starts a LoadUI worker that asks the shared CoefViewerState
 * to load. When the worker finishes, the matching setup*Table method installs the state's full or
 * filtered table model with its renderers and widths, updates the row-count label and re-enables
 * the search field. Typing or changing the search category stores a numeric category code and
 * rebuilds the table from the state's filtered rows, while a new filter setting from the main
 * panel clears the rows to a placeholder and reloads through the same worker.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dmt.dataminer.controls.GenericTableFixedColumns;
import oracle.dmt.dataminer.controls.HistogramBarRenderer;
import oracle.dmt.dataminer.filter.FilterEvent;
import oracle.dmt.dataminer.filter.FilterListener;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.navigator.modelnodes.ANModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NBModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NMFModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMCModelNode;
import oracle.dmt.dataminer.server.model.CoefficientFilterSetting;
import oracle.dmt.dataminer.server.model.CoefficientRowData;
import oracle.dmt.dataminer.server.model.GLMCoefficientRowData;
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
 * Panel holding the titled table, its search field and the row-count label; the filter-state and
 * help methods it exposes are all served from the shared _state.
 */
public class CoefViewer extends JPanel implements GeneralCoeffViewer
{

    /**
     * Shared with the main panel: holds the rows, table models, filter settings and model-type
     * flags, and every load, filter and table setup reads or writes it.
     */
    CoefViewerState _state;
    /**
     * Its node decides the model type for the private isSVM/isGLM/isNB/isNMF/isAnomaly checks,
     * which pick filter categories, row-label patterns and loading text.
     */
    Context _context;
    /**
     * Receives the loading and loaded status and, once, the initial filter setting; isLoading
     * reads its flag, so loading state lives there rather than in this panel.
     */
    CoefViewerMainPanel _mainPanel;

    /**
     * One table instance serves every phase: the loading model, placeholder rows, and full and
     * filtered models are all swapped into it with setModel.
     */
    private CoefViewer.CustomGenericTable _jCoefNiceTable =
        new CustomGenericTable();
    /**
     * Scroll pane around the table; setupGLMTable replaces it with a new pane, and row headers are
     * always created against whichever pane is current.
     */
    JScrollPane jScrollPane1;

    /**
     * Titlebar label showing the loaded-rows and total counts built in loadRowsOutOfTotalLabel.
     */
    JLabel _jRowsOutOfTotalLabel = new JLabel();
    private JComponent _findPane;
    public static final String COEFFICIENT_VIEWER_ID =
        "COEFFICIENT_VIEWER_ID";

    private SearchField _jFilterCtl;
    
    /**
     * These codes follow the order in which setupSVMFilterCtl adds its categories (ALL_OR 0
     * through COEFFICIENT 4); anomaly and NMF models reuse them.
     */
    public static final int SVM_FILTER_COEFFICIENT_ALL_OR = 0;
    public static final int SVM_FILTER_COEFFICIENT_ALL_AND = 1;
    public static final int SVM_FILTER_COEFFICIENT_NAME = 2;
    public static final int SVM_FILTER_COEFFICIENT_VALUE = 3;
    public static final int SVM_FILTER_COEFFICIENT = 4;
    /**
     * No frozen columns for SVM, anomaly and NMF tables.
     */
    private static final int SVM_FROZEN_COLUMNS = 0;
    
    /**
     * Category code handed to the state's filtered-coefficient queries; reset to the name category
     * whenever a category list is built and updated on every search event.
     */
    private int _currentSearchCategory = SVM_FILTER_COEFFICIENT_NAME;
    /**
     * Kept as a field so the very same instance can be passed to setSelectedCategory as the
     * default.
     */
    private SearchCategory _defaultSVMSearchCategory =
        new SearchCategory(CoefficientsLrb.get("SVM_FILTER_CATEGORY_NAME"));
    
    /**
     * GLM codes follow the order of setupGLMFilterCtl (0 to 13); reviseGLMFilterCtl adds only a
     * subset, but codes are still found by label, so they stay correct there.
     */
    public static final int GLM_FILTER_COEFFICIENT_ALL_OR = 0;
    public static final int GLM_FILTER_COEFFICIENT_ALL_AND = 1;
    public static final int GLM_FILTER_COEFFICIENT_NAME = 2;
    public static final int GLM_FILTER_COEFFICIENT_VALUE = 3;
    public static final int GLM_FILTER_COEFFICIENT = 4;
    public static final int GLM_FILTER_STD_ERROR = 5;
    public static final int GLM_FILTER_TEST_STATISTIC = 6;
    public static final int GLM_FILTER_P_VALUE = 7;
    public static final int GLM_FILTER_STD_COEFFICIENT = 8;
    public static final int GLM_FILTER_LOWER_COEFF_LIMIT = 9;
    public static final int GLM_FILTER_UPPER_COEFF_LIMIT = 10;
    public static final int GLM_FILTER_EXP_COEFFICIENT = 11;
    public static final int GLM_FILTER_EXP_LOWER_COEFF_LIMIT = 12;
    public static final int GLM_FILTER_EXP_UPPER_COEFF_LIMIT = 13;
    /**
     * Number of frozen GLM columns; setupGLMTable subtracts it from a model column number to index
     * the scrolling column model.
     */
    private static final int GLM_FROZEN_COLUMNS = 2;
    
    private SearchCategory _defaultGLMSearchCategory =
        new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_NAME"));
    
    /**
     * NB codes follow the order of setupNBFilterCtl; the name category is code 2 and is the
     * default.
     */
    public static final int NB_FILTER_COEFFICIENT_ALL_OR = 0;
    public static final int NB_FILTER_COEFFICIENT_ALL_AND = 1;
    public static final int NB_FILTER_COLUMN_NAME = 2;
    public static final int NB_FILTER_COLUMN_VALUE = 3;
    public static final int NB_FILTER_COLUMN_PROBABILITY = 4;
    private static final int NB_FROZEN_COLUMNS = 0;
    
    private SearchCategory _defaultNBSearchCategory =
        new SearchCategory(CoefficientsLrb.get("NB_PRIORS_EDITOR_FILTER_CATEGORY_ATTRIBUTE_NAME"));
    
    /**
     * Preference settings supply the numerical and percentage precision levels used by the label
     * formats and by formatCellValue.
     */
    private static Preferences _p = Preferences.getPreferences();
    private ModelViewerPreferenceSettings _modelViewerPrefenceSettings =
        ModelViewerPreferenceSettings.getInstance(_p);

    /**
     * Loading and placeholder texts; SVM and NMF read the same resource key, and anomaly models
     * use the SVM text.
     */
    private static String _LOADING_SVM =
        CoefficientsLrb.get("COEFFICIENT_LOADING");
    private static String _LOADING_GLM =
        CoefficientsLrb.get("STATISTICS_LOADING");
    private static String _LOADING_NB =
        CoefficientsLrb.get("PROBABILITIES_LOADING");
    private static String _LOADING_NMF =
        CoefficientsLrb.get("COEFFICIENT_LOADING");
    
    /**
     * Built with the precision levels at construction; LoadUI.finished resets their digit counts
     * from the preferences after each successful load, so precision changes take effect on the
     * next load.
     */
    private NumberFormat _labelNumericalFormat = NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getNumericalPrecisionLevel(), 0, 0);
    private NumberFormat _labelPercentageFormat = NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel(), 0, 0);
    /**
     * Stays null until addDynamicCellRenderers creates a renderer, which is why each setup method
     * sets its maximum only after that call.
     */
    private HistogramBarRenderer _barRenderer = null;
    private enum FormatType {PERCENTAGE, NUMERICAL};
    //flag to indicate if the filter setting is loaded into the main filter panel
    private boolean _loadedFilterSetting = false; 
    /**
     * Titled container; created in initComponents, then given the scroll pane, label and control
     * bar in initUI.
     */
    private ComponentWithTitlebar<JComponent> _jCoefViewerComponent;
    
    /**
     * The three init steps must run in this order: initComponents creates the titled container
     * that initUI fills, and initRes writes the label before any data exists.
     */
    public CoefViewer(CoefViewerMainPanel mainPanel, Context context, CoefViewerState state) throws Exception
    {

        _mainPanel = mainPanel;
        _context = context;
        _state = state;

        
        initComponents();
        initRes();
        initUI();
        

    }

    private void initComponents()
    {
        // Must exist before the layout refers to it and before initUI sets its content.
        _jCoefViewerComponent = new ComponentWithTitlebar();

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally the titled container sits between standard container gaps with a preferred
        // width of 484 and may grow with the panel.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(_jCoefViewerComponent,
                                                                                                                                                             -1,
                                                                                                                                                             484,
                                                                                                                                                             32767).addContainerGap()));
        // Vertically the titled container fills the panel, trailing-aligned, with a preferred
        // height of 208.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(_jCoefViewerComponent,
                                                                                                       GroupLayout.Alignment.TRAILING,
                                                                                                       -1,
                                                                                                       208,
                                                                                                       32767));
    }

    public JPanel getUIComponent()
    {
        return this;
    }


    /**
     * Both counts zero keep the total unchanged, so the label starts as zero of zero for every
     * model type.
     */
    public void initRes()
    {
        loadRowsOutOfTotalLabel(new Integer(0), new Integer(0));
    }

    /**
     * Builds the table area and filter, shows the loading table and starts the first load; the
     * loading flag is raised first so filter settings arriving meanwhile are ignored by
     * setFilterState.
     */
    public void initUI()
    {
        //init the loading and enabling states
        setLoading(true);
        
        
        // The pane must exist before initializeControls, since setupLoadingTable creates the row
        // header against jScrollPane1.
        jScrollPane1 = new JScrollPane(_jCoefNiceTable);
        _jCoefNiceTable.setFillsViewportHeight(true);
        _jCoefViewerComponent.setComponent(jScrollPane1);
        

        _jCoefViewerComponent.setLabel(_jRowsOutOfTotalLabel);
        ControlBar controlBar = new ControlBar();
        // Must precede initializeControls, because enableControls there calls setEnabled on the
        // search field created here.
        setupFilterControl(controlBar);
        _jCoefViewerComponent.setControlBar(controlBar);

        _jCoefNiceTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _jCoefNiceTable.setShowGrid(true);
        
        initializeControls();
        // Started last, so the table, label and search field already exist when finished applies
        // the loaded data.
        LoadUI loadUI = new LoadUI();
        loadUI.start();
    }
    
    /**
     * Picks a message pattern by model type and fills it with the two counts formatted by
     * NumericFormat; if no type matches, the pattern stays empty and the label text is empty.
     */
    private void loadRowsOutOfTotalLabel(Integer rowsLoaded, Integer totalRows)
    {
        String pattern = "";
        
        if (isSVM() || isAnomaly() || isNMF())
        {
            pattern  =  CoefficientsLrb.get("COEFFICIENTS_ROWS_OUT_OF_TOTAL");
        }
        else if (isNB())
        {
            pattern  =  CoefficientsLrb.get("PROBABILTIES_ROWS_OUT_OF_TOTAL");
        }
        else if (isGLM())
        {
            pattern  =  CoefficientsLrb.get("COEFFICIENTS_ROWS_OUT_OF_TOTAL");
        }
        
        //if row size is zero because there is only one row in the table, 
        //then one is not substracted from the total number. 1-1 = 0 this could
        //insight confusion
        int addNumberToTotal = 1;
        
        // Both counts zero means nothing is loaded yet, so nothing is added to the total.
        if (rowsLoaded.intValue() == 0 && totalRows.intValue() == 0)
        {
            addNumberToTotal = 0;
        
        }
        
        // For SVM, GLM, anomaly and NMF the total is shown as given; only NB adds one, e.g. NB
        // with 5 loaded of 9 shows 5 and 10, while SVM shows 5 and 9.
        if (isSVM() || isGLM() || isAnomaly() || isNMF())
        {
            addNumberToTotal = 0;
        }
        
        totalRows = new Integer(totalRows.intValue() + addNumberToTotal);
        
        String rowsLoadedStr = NumericFormat.format(rowsLoaded.intValue());
        String totalRowsStr = NumericFormat.format(totalRows.intValue());

        String rowsLoadedLabel =
            MessageFormat.format(pattern, rowsLoadedStr, totalRowsStr);
        _jRowsOutOfTotalLabel.setText(rowsLoadedLabel);
    }

    private SearchField searchField()
    {
        // Filter-style field that searches as the user types; notifying on empty search means
        // clearing the text also calls processFilter, rebuilding the table with an empty search
        // string.
        SearchField fld = new SearchField();
        fld.setStyle(SearchField.Style.FILTER);
        fld.setAutoFind(true);
        fld.setPrompt(InspectorArb.getString(34));
        fld.setNotifyOnEmptySearch(true);
        fld.addSearchListener(new SearchListener() {
            public void searchPerformed(SearchEvent event) {
                String searchStr = event.getSearchText();
                // The category is read back from the control before filtering, so
                // _currentSearchCategory matches the field even if no category event has fired
                // yet.
                translateSearchCategoryToConstant(_jFilterCtl.getSelectedCategory());
                processFilter(searchStr);
                
            }
            public void searchCategoryChanged(SearchEvent event) {
                // A category change alone re-runs the filter with the current text, so switching
                // category updates the rows without retyping.
                translateSearchCategoryToConstant(event.getSearchCategory());
                String searchStr = event.getSearchText();
                processFilter(searchStr);
                
            }
        });
        return fld;
    }
    
    /**
     * Builds the search field, fills its categories for the model type and places it in a
     * fixed-size pane on the titlebar's control bar.
     */
    private void setupFilterControl(ControlBar controlBar)
    {
        _findPane = new Box(0x2);
        _jFilterCtl = searchField();


        // Anomaly and NMF reuse the SVM categories; any other node type leaves the field without
        // categories and only trips the assertion when assertions are enabled.
        if (isSVM() || isAnomaly() || isNMF())
            setupSVMFilterCtl();
        else if (isGLM())
            setupGLMFilterCtl();
        else if (isNB())
            setupNBFilterCtl();
        else
            assert false: "Unsupported model node";
            
        _findPane.setName("Find");
        _findPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        _findPane.add(_jFilterCtl);
        // Width is forced to 145 preferred and maximum and 80 minimum, while the height stays what
        // the field asks for.
        Dimension size = _findPane.getPreferredSize();
        Dimension prefSize = derive(size, 145);
        Dimension minSize = derive(size, 80);
        _findPane.setPreferredSize(prefSize);
        _findPane.setMaximumSize(prefSize);
        _findPane.setMinimumSize(minSize);
        
        controlBar.add(_findPane);
    }
    
    /**
     * Keeps the height of size and swaps in the given width.
     */
    private Dimension derive(Dimension size, int width)
    {
        return new Dimension(width, size.height);
    }

    
    private void setLoading(boolean status)
    {
        // Loading status is held by the main panel, which isLoading reads back.
        _mainPanel.updateLoading(status);
    }
    
    private void setLoaded(boolean status)
    {
        // The state's filter setting is pushed to the main panel only on the first successful
        // load; later loads just report loaded status.
        if (!_loadedFilterSetting)
        {
            _mainPanel.setFilterPanelInitialState(_state.getFilterSetting());
            _loadedFilterSetting = true;
        }

        _mainPanel.updateLoaded(status);
    }
    
    public boolean isLoading()
    {
        return _mainPanel.isLoading();
    }

    class CoefficientFilterListener implements FilterListener
    {

        public void applyEvent(FilterEvent fe)
        {
            setFilterState(fe);
        }
    }

    /**
     * A new filter setting is dropped while a load is running; otherwise it is stored in the state
     * and a full reload is started.
     */
    public void setFilterState(CoefficientFilterSetting setting)
    {
        if (isLoading())
            return;
        
        _state.setFilterSetting(setting);
        prepareReload();
    }

    public void setFilterState (FilterEvent fe)
    {
    }
    
    public CoefficientFilterSetting getFilterState ()
    {
        return _state.getFilterSetting();
    }
    
    /**
     * The cached setting is kept in the state alongside the active one, so both survive as long as
     * the state does.
     */
    public CoefficientFilterSetting getCachedFilterState()
    {
        return _state.getCachedFilterSetting();
    }
    
    public void setCachedFilterState(CoefficientFilterSetting setting)
    {
        _state.setCachedFilterSetting(setting);
    }


    /**
     * Raises the loading flag, swaps in a one-row placeholder and starts a worker in reload mode,
     * which calls reloadCoefficients instead of load.
     */
    public void prepareReload()
    {
        setLoading(true);

        // reset the table to a single loading row
        prepareForNewQuery();

        LoadUI loadUI = new LoadUI(true);
        loadUI.start();
    }

    private void enableControls(boolean state)
    {
        // Only the search field is toggled; it stays disabled from prepareForNewQuery until a
        // successful finished.
        _jFilterCtl.setEnabled(state);

    }

    /**
     * Clears the state's rows and adds one placeholder row carrying the loading text, then
     * installs the state's model so the table shows that row while the query runs.
     */
    void prepareForNewQuery()
    {

        _jCoefNiceTable.setLoading(true);
        _state.clearRows();

        // SVM, anomaly and NB share the plain row type and differ only in text; GLM needs its own
        // row type, and sorting is not re-enabled in the GLM branch.
        if (_state.isSVM() || _state.isNB() || _state.isAnomaly())
        {
            CoefficientRowData crd =
                new CoefficientRowData((_state.isSVM() || _state.isAnomaly()) ?
                                       _LOADING_SVM : _LOADING_NB);
            _state.addRow(crd);
            _jCoefNiceTable.setModel(_state.getTableModel());
            _jCoefNiceTable.setSorted(true);
        }
        else if (_state.isGLM()) 
        {
            GLMCoefficientRowData glmcrd =
                new GLMCoefficientRowData(_LOADING_GLM);
            _state.addRow(glmcrd);
            _jCoefNiceTable.setModel(_state.getTableModel());
        }
        else if (_state.isNMF())
        {
            CoefficientRowData crd = 
                new CoefficientRowData(_LOADING_NMF);
            _state.addRow(crd);
            _jCoefNiceTable.setModel(_state.getTableModel());
            _jCoefNiceTable.setSorted(true);
        }

        // Search stays disabled while the table holds only the placeholder.
        enableControls(false);
    }
    
    
    /**
     * These checks use the context node's class, while much of the other code asks _state;
     * LoadingTableModel mixes the two.
     */
    private boolean isSVM()
    {
        ModelNode modelNode = (ModelNode)_context.getNode();
        if ((modelNode instanceof SVMCModelNode))
            return true;
        return false;
    }
    
    private boolean isAnomaly()
    {
        ModelNode modelNode = (ModelNode)_context.getNode();
        if ((modelNode instanceof ANModelNode))
            return true;
        return false;
    }
    
    private boolean isGLM()
    {
        ModelNode modelNode = (ModelNode)_context.getNode();
        if ((modelNode instanceof GLMCModelNode))
            return true;
        return false;
    }
    
    private boolean isNB()
    {
        ModelNode modelNode = (ModelNode)_context.getNode();
        if ((modelNode instanceof NBModelNode))
            return true;
        return false;
    }
    
    private boolean isNMF()
    {
        ModelNode modelNode = (ModelNode)_context.getNode();
        if ((modelNode instanceof NMFModelNode))
            return true;
        return false;
    }

    /**
     * Shows the one-cell loading table and disables search until the first load finishes.
     */
    private void initializeControls()
    {
        setupLoadingTable();
        enableControls(false);
    }

    
    /**
     * Adds the five SVM categories in code order and selects the name category, matching the reset
     * value of _currentSearchCategory.
     */
    private void setupSVMFilterCtl()
    {
        _currentSearchCategory = SVM_FILTER_COEFFICIENT_NAME;
        
         _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("SVM_FILTER_CATEGORY_ALL_OR")));
         _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("SVM_FILTER_CATEGORY_ALL_AND")));
         _jFilterCtl.addCategory(_defaultSVMSearchCategory);
         _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("SVM_FILTER_CATEGORY_VALUE")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("SVM_FILTER_CATEGORY_COEFFICIENT")));
        // set default search filter
        _jFilterCtl.setSelectedCategory(_defaultSVMSearchCategory);
        
    }
    
    /**
     * Adds the five NB categories in code order and selects the attribute-name category (code 2).
     */
    private void setupNBFilterCtl()
    {
        _currentSearchCategory = NB_FILTER_COLUMN_NAME;
        
         _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("NB_PRIORS_EDITOR_FILTER_CATEGORY_ALL_OR")));
         _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("NB_PRIORS_EDITOR_FILTER_CATEGORY_ALL_AND")));
         _jFilterCtl.addCategory(_defaultNBSearchCategory);
         _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("NB_PRIORS_EDITOR_FILTER_CATEGORY_ATTRIBUTE_VALUE")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("NB_PRIORS_EDITOR_FILTER_CATEGORY_PROBABILITY_VALUE")));
        // set default search filter
        _jFilterCtl.setSelectedCategory(_defaultNBSearchCategory);
    }
    
    /**
     * Adds all fourteen GLM categories in code order and selects the name category.
     */
    private void setupGLMFilterCtl()
    {
        _currentSearchCategory = GLM_FILTER_COEFFICIENT_NAME;
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_ALL_OR")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_ALL_AND")));
        _jFilterCtl.addCategory(_defaultGLMSearchCategory);
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_VALUE")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_COEFFICIENT")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_STD_ERROR")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_TEST_STATISTIC")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_P_VALUE")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("STD_COEFFICIENT_COLUMN")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_LOWER_COEFF_LIMIT")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_UPPER_COEFF_LIMIT")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_EXP_COEFFICIENT")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_EXP_LOWER_COEFF_LIMIT")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_EXP_UPPER_COEFF_LIMIT")));
        // set default search filter
        _jFilterCtl.setSelectedCategory(_defaultGLMSearchCategory);
        
    }
    

    /**
     * Replaces the GLM list with seven categories, leaving out std error, test statistic, p-value
     * and the coefficient and exponentiated limits; finished calls it on the first load when the
     * state has no covariance indicator.
     */
    private void reviseGLMFilterCtl ()
    {
        _currentSearchCategory = GLM_FILTER_COEFFICIENT_NAME;
        
        // Clearing first keeps the list from holding both the full and the reduced sets.
        _jFilterCtl.clearCategories();
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_ALL_OR")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_ALL_AND")));
        _jFilterCtl.addCategory(_defaultGLMSearchCategory);
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_VALUE")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_COEFFICIENT")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("STD_COEFFICIENT_COLUMN")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_EXP_COEFFICIENT")));
        // set default search filter
        _jFilterCtl.setSelectedCategory(_defaultGLMSearchCategory);
    }
        
    /**
     * Compares the category's label with each resource string of the current model family and
     * stores the matching code in _currentSearchCategory; an unmatched label only trips an
     * assertion and leaves the previous code in place.
     */
    private synchronized int translateSearchCategoryToConstant(SearchCategory category)
    {
        int searchCode = -1;
        
        // NMF and anomaly share the SVM labels, just as setupFilterControl gave them the SVM
        // categories.
        if (_state.isSVM() || _state.isAnomaly() || _state.isNMF())
        {
            //find out which search criteria is currently selected.
            if (category.getLabel().equals(CoefficientsLrb.get("SVM_FILTER_CATEGORY_ALL_OR")))
            {
                _currentSearchCategory = SVM_FILTER_COEFFICIENT_ALL_OR;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("SVM_FILTER_CATEGORY_ALL_AND")))
            {
                _currentSearchCategory = SVM_FILTER_COEFFICIENT_ALL_AND;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("SVM_FILTER_CATEGORY_NAME")))
            {
                _currentSearchCategory = SVM_FILTER_COEFFICIENT_NAME;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("SVM_FILTER_CATEGORY_VALUE")))
            {
                _currentSearchCategory = SVM_FILTER_COEFFICIENT_VALUE;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("SVM_FILTER_CATEGORY_COEFFICIENT")))
            {
                _currentSearchCategory = SVM_FILTER_COEFFICIENT;
            }
            else
            {
                assert false : "Invalid Search Category Code";
            }
        }
        else  if (_state.isGLM())
        {
            //find out which search criteria is currently selected.
            if (category.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_ALL_OR")))
            {
                // GLM labels are matched one by one, so a label missing from the revised list
                // simply never arrives here.
                _currentSearchCategory = GLM_FILTER_COEFFICIENT_ALL_OR;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_ALL_AND")))
            {
                _currentSearchCategory = GLM_FILTER_COEFFICIENT_ALL_AND;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_NAME")))
            {
                _currentSearchCategory = GLM_FILTER_COEFFICIENT_NAME;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_VALUE")))
            {
                _currentSearchCategory = GLM_FILTER_COEFFICIENT_VALUE;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_COEFFICIENT")))
            {
                _currentSearchCategory = GLM_FILTER_COEFFICIENT;
            }
            
            else if (category.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_STD_ERROR")))
            {
                _currentSearchCategory = GLM_FILTER_STD_ERROR;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_TEST_STATISTIC")))
            {
                _currentSearchCategory = GLM_FILTER_TEST_STATISTIC;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_P_VALUE")))
            {
                _currentSearchCategory = GLM_FILTER_P_VALUE;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("STD_COEFFICIENT_COLUMN")))
            {
                _currentSearchCategory = GLM_FILTER_STD_COEFFICIENT;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_LOWER_COEFF_LIMIT")))
            {
                _currentSearchCategory = GLM_FILTER_LOWER_COEFF_LIMIT;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_UPPER_COEFF_LIMIT")))
            {
                _currentSearchCategory = GLM_FILTER_UPPER_COEFF_LIMIT;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_EXP_COEFFICIENT")))
            {
                _currentSearchCategory = GLM_FILTER_EXP_COEFFICIENT;
            }
            
            else if (category.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_EXP_LOWER_COEFF_LIMIT")))
            {
                _currentSearchCategory = GLM_FILTER_EXP_LOWER_COEFF_LIMIT;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_EXP_UPPER_COEFF_LIMIT")))
            {
                _currentSearchCategory = GLM_FILTER_EXP_UPPER_COEFF_LIMIT;
            }
            else
            {
                assert false : "Invalid Search Category Code";
            }
        }                
        else  if (_state.isNB())
        {
            //find out which search criteria is currently selected.
            if (category.getLabel().equals(CoefficientsLrb.get("NB_PRIORS_EDITOR_FILTER_CATEGORY_ALL_OR")))
            {
                _currentSearchCategory = NB_FILTER_COEFFICIENT_ALL_OR;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("NB_PRIORS_EDITOR_FILTER_CATEGORY_ALL_AND")))
            {
                _currentSearchCategory = NB_FILTER_COEFFICIENT_ALL_AND;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("NB_PRIORS_EDITOR_FILTER_CATEGORY_ATTRIBUTE_NAME")))
            {
                // The attribute-name label maps to the column-name code, which is the NB default.
                _currentSearchCategory = NB_FILTER_COLUMN_NAME;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("NB_PRIORS_EDITOR_FILTER_CATEGORY_ATTRIBUTE_VALUE")))
            {
                _currentSearchCategory = NB_FILTER_COLUMN_VALUE;
            }
            else if (category.getLabel().equals(CoefficientsLrb.get("NB_PRIORS_EDITOR_FILTER_CATEGORY_PROBABILITY_VALUE")))
            {
                _currentSearchCategory = NB_FILTER_COLUMN_PROBABILITY;
            }
            else
            {
                assert false : "Invalid Search Category Code";
            }
        }  
        else  
        {
            assert false : "Invalid Search Category Code";
        }
        return searchCode;
    }
    
    /**
     * Rebuilds the table from the state's rows filtered by searchStr and the current category
     * code; SVM and anomaly share the SVM query, while NMF has its own query but the SVM table
     * setup.
     */
    private void processFilter (String searchStr)
    {
        try
        {
            if (_state.isSVM() || _state.isAnomaly())
                setupSVMTable(_state.getSVMFilteredCoefficients (searchStr, _currentSearchCategory));
            else if (_state.isGLM())
                setupGLMTable(_state.getGLMFilteredCoefficients (searchStr, _currentSearchCategory));
            
            if (_state.isNB())
                setupNBTable(_state.getNBFilteredCoefficients (searchStr, _currentSearchCategory));      
            if (_state.isNMF())
                setupSVMTable(_state.getNMFFilteredCoefficients(searchStr, _currentSearchCategory));
        }
        catch (Exception ex)
        {
            // A failing query is reported in a dialog and the table keeps its previous model.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                ex,
                                                GroupLrb.get("CREATE_GROUP_FAILURE_TITLE"),
                                                GroupLrb.get("CREATE_GROUP_FAILURE_MESG"),
                                                null);
        }
    }


    /**
     * Installs a coefficient model for SVM, anomaly or NMF; the absolute-sort flag is set on the
     * model before it is installed so the sorted view uses it.
     */
    private void setupSVMTable(CoefViewerTableModel tm)
    {
        _jCoefNiceTable.setFixedColumnCount(SVM_FROZEN_COLUMNS);
        // Set up the sorting.
        tm.setAbsoluteValueSort(_state.getFilterSetting().getFilterAndSortByAbsolute());
        _jCoefNiceTable.setModel(tm);
       // The row header is tied to the current scroll pane, which may have been replaced by an
       // earlier GLM setup.
       _jCoefNiceTable.findOrCreateTableRowHeader(jScrollPane1);
       _jCoefNiceTable.setSorted(true);
       // This call creates a new bar renderer, so the maximum below has to be set after it, on the
       // renderer actually in use.
       _jCoefNiceTable.addDynamicCellRenderers();
       _jCoefNiceTable.setCellRenderers();
       // The bars are scaled to the largest absolute coefficient, rounded up to a long.
       _barRenderer.setMaximumValue(_state.getMaximumABSCoefficient());
        
       if (isAnomaly()){
           // Anomaly tables are sorted on column 2 with the direction flag false.
           _jCoefNiceTable.setSortColumn(2, false);
       }
       
        // After any click on the header, a repaint is queued so the panel redraws once the
        // header's own handling, such as a sort, is done.
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() > 0) 
                {
                    Runnable doHeader = new Runnable()
                    {

                        public void run()
                        {
                            repaint();
                        }
                    };
                    // invokeLater places the repaint after the current event has been handled.
                    SwingUtilities.invokeLater(doHeader);
                }
            }
        };
        _jCoefNiceTable.getTableHeader().addMouseListener(listMouseListener);
    }
    
    /**
     * Installs an NB probabilities model whose column identifiers are first renamed after the
     * selected target class.
     */
    private void setupNBTable(NBProbabilitiesTableModel tm)
    {
        
        tm.updateColumnIdentifiers(_state.getSelectedTargetClass().toString());
        // Absolute-value sorting follows the active filter setting, as for the other model types.
        tm.setAbsoluteValueSort(_state.getFilterSetting().getFilterAndSortByAbsolute());
        _jCoefNiceTable.setFixedColumnCount(NB_FROZEN_COLUMNS);
        _jCoefNiceTable.setModel(tm);
        _jCoefNiceTable.findOrCreateTableRowHeader(jScrollPane1);
        _jCoefNiceTable.setSorted(true);
        _jCoefNiceTable.addDynamicCellRenderers();
        _jCoefNiceTable.setCellRenderers();
        // Bars for NB are scaled to a fixed 100, matching the percentage formatting used for NB
        // cells.
        _barRenderer.setMaximumValue(100);
        
        
         MouseAdapter listMouseListener = new MouseAdapter() {
             public void mouseClicked(MouseEvent e) {
                 if (e.getClickCount() > 0) 
                 {
                     Runnable doHeader = new Runnable()
                     {

                         public void run()
                         {
                             repaint();
                         }
                     };
                     SwingUtilities.invokeLater(doHeader);
                 }
             }
         };
        _jCoefNiceTable.getTableHeader().addMouseListener(listMouseListener);
        
    }
    
    /**
     * Installs a GLM model with two frozen columns, a fresh scroll pane, width rules and number
     * renderers for the statistics columns.
     */
    private void setupGLMTable(GLMCoefViewerTableModel tm)
    {
        _jCoefNiceTable.setFixedColumnCount(2);
        // Set up the sorting.
        tm.setAbsoluteValueSort(_state.getFilterSetting().getFilterAndSortByAbsolute());
        // Sorting and the row sorter are set before setModel so the new model is installed with
        // sorting on.
        _jCoefNiceTable.setSorted(true);
        _jCoefNiceTable.setAutoCreateRowSorter(true);
        _jCoefNiceTable.setModel(tm);
        
        // Both frozen columns are located by their model names and given a preferred width of 175.
        String fixedColName = tm.getColumnName(0);
        _jCoefNiceTable.setFixedColumnPreferredWidth(fixedColName, 175);
        fixedColName = tm.getColumnName(1);
        _jCoefNiceTable.setFixedColumnPreferredWidth(fixedColName, 175);
        
        // A new pane replaces the one from initUI, so the row header and the titlebar content are
        // set again against it.
        jScrollPane1 = new JScrollPane(_jCoefNiceTable);
        _jCoefNiceTable.setFillsViewportHeight(true);
        _jCoefViewerComponent.setComponent(jScrollPane1);
        _jCoefNiceTable.findOrCreateTableRowHeader(jScrollPane1);
        _jCoefNiceTable.setSorted(true);
        
        Double sumTableColumnWidths = new Double (_jCoefNiceTable.getColumnModel().getTotalColumnWidth());
        
        // If the columns are narrower than the viewport (say 900 against 1000) the last column
        // stretches to fill it; otherwise resizing is off and the table scrolls sideways.
        if (sumTableColumnWidths.doubleValue() < jScrollPane1.getViewport().getPreferredSize().getWidth())
            _jCoefNiceTable.setAutoResizeMode(_jCoefNiceTable.AUTO_RESIZE_LAST_COLUMN);
        else
            _jCoefNiceTable.setAutoResizeMode(_jCoefNiceTable.AUTO_RESIZE_OFF);
        
        _jCoefNiceTable.addDynamicCellRenderers();
        
        TableColumnModel cm = _jCoefNiceTable.getColumnModel();
        cm.getColumn(0).setPreferredWidth(150);
        // The exponentiated-coefficient model column is offset by the two frozen columns, e.g.
        // model column 11 is index 9 in this column model.
        cm.getColumn(tm.getColumn_Exp_Cofficient_Column_Number() - GLM_FROZEN_COLUMNS).setPreferredWidth(100);
        cm.getColumn(SVM_FROZEN_COLUMNS +1).setPreferredWidth(130);
        
        // With a covariance indicator the statistics columns are present, so their widths and
        // renderers are set here by fixed index.
        if (_state.isCovarianceIndicator())
        {
            cm.getColumn(SVM_FROZEN_COLUMNS + 8).setPreferredWidth(150);
            cm.getColumn(SVM_FROZEN_COLUMNS + 9).setPreferredWidth(150);
            cm.getColumn(SVM_FROZEN_COLUMNS + 5).setPreferredWidth(130);
            cm.getColumn(SVM_FROZEN_COLUMNS + 4).setPreferredWidth(100);
            cm.getColumn(SVM_FROZEN_COLUMNS + 2).setPreferredWidth(130);
            cm.getColumn(SVM_FROZEN_COLUMNS + 3).setPreferredWidth(100);
            cm.getColumn(SVM_FROZEN_COLUMNS + 6).setPreferredWidth(130);
            
            // Each statistics column is looked up by its model name, which is how addCellRenderer
            // binds a renderer to a column.
            _jCoefNiceTable.addCellRenderer(_state.getTableModel().getColumnName(11), 
                new CoefViewer.NumberRenderer());
            _jCoefNiceTable.addCellRenderer(_state.getTableModel().getColumnName(7), 
                new CoefViewer.NumberRenderer());
            _jCoefNiceTable.addCellRenderer(_state.getTableModel().getColumnName(10), 
                new CoefViewer.NumberRenderer());
            _jCoefNiceTable.addCellRenderer(_state.getTableModel().getColumnName(6), 
                new CoefViewer.NumberRenderer());
            _jCoefNiceTable.addCellRenderer(_state.getTableModel().getColumnName(4), 
                new CoefViewer.NumberRenderer());
            _jCoefNiceTable.addCellRenderer(_state.getTableModel().getColumnName(5), 
                new CoefViewer.NumberRenderer());
            _jCoefNiceTable.addCellRenderer(_state.getTableModel().getColumnName(8), 
                new CoefViewer.NumberRenderer());
        }

        // The exponentiated coefficient gets number formatting whether or not statistics are
        // present; here the model column number is used directly, since the lookup is by name.
        _jCoefNiceTable.addCellRenderer(_state.getTableModel().getColumnName(
            tm.getColumn_Exp_Cofficient_Column_Number()), 
            new CoefViewer.NumberRenderer());
       
        // Applies all renderers registered above, then scales the bars to the state's largest
        // absolute coefficient.
        _jCoefNiceTable.setCellRenderers();
        _barRenderer.setMaximumValue(_state.getMaximumABSCoefficient());
        
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() > 0) 
                {
                            Runnable doHeader = new Runnable()
                            {

                                public void run()
                                {
                                    repaint();
                                }
                            };
                            SwingUtilities.invokeLater(doHeader);
                }
            }
        };
        _jCoefNiceTable.getTableHeader().addMouseListener(listMouseListener);
    }
    @Override
    public HelpInfo getHelpInfo()
    {
        // Help comes from the state, so it follows the loaded model.
        return _state.getHelpInfo();
    }
    
    /**
     * Formats a cell value as a percentage or a plain number.
     * @param value the value passed to the cell
     * @param formatType the kind of formatting to apply
     * @return the formatted value, or null for a null value
     */
    private String formatCellValue(Object value, FormatType formatType)
    {
        // Doubles are formatted with the precision read from preferences on each call rather than
        // with the cached label formats.
        String strValue = "";
        
        if (value == null)
        {
            strValue = null;
        }
        else if (value != null)
        {
            if (value instanceof Double)
            {
                if (formatType == FormatType.PERCENTAGE)
            strValue = NumericFormat.format(((Double)value).doubleValue(), true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel()) +
                    "";
                else
                    strValue = NumericFormat.format(((Double)value).doubleValue(), true, _modelViewerPrefenceSettings.getNumericalPrecisionLevel()) +
                    "";
            }
            else 
            {
                // Any other value, such as the loading or failure text of placeholder rows, is
                // shown through toString.
                strValue = value.toString();
            }
        }
                
        return strValue;
    }
    
    /**
     * Fixed-column table whose renderers, cell text and tooltips depend on the model type held by
     * the enclosing viewer.
     */
    class CustomGenericTable extends GenericTableFixedColumns
    {
        public CustomGenericTable()
        {
            
        }

        protected void setColumnVisible(TableColumn column, int idx, boolean on)
        {
        }
        
        protected void handleSelectionChanged(ListSelectionModel lsm)
        {
        }
        
        /**
         * Creates a new bar renderer on each call, stores it in _barRenderer for the caller to
         * scale, and registers it on the value columns by their model names.
         */
        public void addDynamicCellRenderers()
        {
        
            if (_state.isSVM() || _state.isAnomaly())
            {
                _barRenderer = new HistogramBarRenderer(1, true, _labelNumericalFormat);
                super.addCellRenderer(_state.getTableModel().getColumnName(2), _barRenderer);
            }
            else if (_state.isGLM())
            {
                _barRenderer = new HistogramBarRenderer(1, true, _labelNumericalFormat);
                super.addCellRenderer(_state.getTableModel().getColumnName(2), _barRenderer);
                // GLM columns 2 and 3 share one renderer instance, so a single maximum scales the
                // bars in both.
                super.addCellRenderer(_state.getTableModel().getColumnName(3), _barRenderer);
            }
            else if (_state.isNB())
            {
                _barRenderer = new HistogramBarRenderer(1, true, _labelNumericalFormat);
                super.addCellRenderer(_state.getTableModel().getColumnName(2), _barRenderer);
            }
            
            else if (_state.isNMF())
            {
                // NMF bars label their values with the percentage format; the other types use the
                // numerical format.
                _barRenderer = new HistogramBarRenderer(1, true, _labelPercentageFormat);
                super.addCellRenderer(_state.getTableModel().getColumnName(2), _barRenderer);
            }
            
        }
        
        /**
         * Overridden to match the cell text formatting to the tooltips.
         */
        @Override
        public String convertValueToText(Object value, boolean isSelected,
                                         boolean hasFocus, int row, int column)
        {
            // NB cells use percentage precision and all others numerical precision, the same
            // choice getToolTipText makes so the text and tooltip agree.
            String strVal = "";
            
            if (isNB())
            {
                strVal = formatCellValue(value, FormatType.PERCENTAGE);
            }
            else
            {
                strVal = formatCellValue(value, FormatType.NUMERICAL);
            }
            
            return strVal;
        }
        
        /**
         * Returns the hovered cell's value formatted as in convertValueToText.
         */
        public String getToolTipText(MouseEvent event)
        {
            String val = "";
            Object cellVal = null;
            
            int row = this.rowAtPoint(event.getPoint());
            int col = this.columnAtPoint(event.getPoint());
            
            // Outside any cell the tooltip is null, which in Swing shows no tooltip.
            if (row == -1 || col == -1)
            {
                val = null;
            }
            else
            {
                // Row and column are the view indexes from the mouse position, as getValueAt
                // expects.
                cellVal = getValueAt(row, col);
                
                if (isNB())
                {
                    val = formatCellValue(cellVal, FormatType.PERCENTAGE);
                }
                else
                {
                    val = formatCellValue(cellVal, FormatType.NUMERICAL);
                }
            }
            
            return val;
        }
     
    }

    /**
     * Worker that loads or reloads the state in construct and then installs the result, or a
     * failure row, in finished.
     */
    private class LoadUI extends SwingWorker
    {
        /**
         * Outcome of construct, read by finished; success requires both the flag set and no
         * exception stored.
         */
        Exception _ex = null;
        boolean _success = false;
        /**
         * True for reloads from prepareReload, which also skips the GLM category revision in
         * finished.
         */
        boolean _reload = false;

        public LoadUI(boolean reload)
        {
            _reload = reload;
        }

        public LoadUI()
        {
            _reload = false;
        }

        /**
         * A reload calls reloadCoefficients, the first load calls load; any exception is kept for
         * finished instead of being thrown.
         */
        public Object construct()
        {
            try
            {
                if (_reload)
                    _state.reloadCoefficients();
                else
                    _state.load();
                _success = true;
            }
            catch (Exception ex)
            {
                _ex = ex;
                _success = false;
            }
            // finished reads _state directly rather than this return value.
            return _state;
        }

        /**
         * Builds the table for the loaded data, updates label and controls, and always clears the
         * loading flag in the finally block, even after the early return.
         */
        public void finished()
        {
            try
            {
                if (_success && _ex == null)
                {
                    // a filter text is present, so show only the matching rows
                    if (_jFilterCtl.getText().trim().length() > 0)
                    {
                        // Non-empty search text is applied again so the new data keeps the user's
                        // current filter.
                        if (_state.isSVM() || _state.isAnomaly())
                        {
                            setupSVMTable(_state.getSVMFilteredCoefficients(_jFilterCtl.getText(), _currentSearchCategory));
                            if (isAnomaly())
                                _state.setSortByAbsoluteValue(_state.getFilterSetting().getFilterAndSortByAbsolute());
                        }
                        else if (_state.isNMF())
                        {
                            setupSVMTable(_state.getNMFFilteredCoefficients(_jFilterCtl.getText(), _currentSearchCategory));
                            if (isAnomaly())
                                _state.setSortByAbsoluteValue(_state.getFilterSetting().getFilterAndSortByAbsolute());
                        }
                        else if (_state.isGLM())
                        {
                            // On the first GLM load without a covariance indicator the categories
                            // are cut down before the filtered table is built.
                            if (_reload)
                            {
                                setupGLMTable(_state.getGLMFilteredCoefficients(_jFilterCtl.getText(), _currentSearchCategory));
                            }
                            else
                            {
                                if (!_state.isCovarianceIndicator())
                                    reviseGLMFilterCtl();
                                setupGLMTable(_state.getGLMFilteredCoefficients(_jFilterCtl.getText(), _currentSearchCategory));
                            }
                        }
                        else if (_state.isNB())
                        {
                            setupNBTable(_state.getNBFilteredCoefficients(_jFilterCtl.getText(), _currentSearchCategory));
                        }
                    }
                    else if (_state.isSVM() || _state.isAnomaly() || _state.isNMF())
                    {
                        // Anomaly models pass the absolute-sort setting to the state before the
                        // table model is installed.
                        if (isAnomaly())
                            _state.setSortByAbsoluteValue(_state.getFilterSetting().getFilterAndSortByAbsolute());
                        setupSVMTable((CoefViewerTableModel)_state.getTableModel());
                    }
                    else if (_state.isGLM())
                    {
                        // A GLM reload keeps the category list already in place; only the first
                        // load may revise it.
                        if (_reload)
                        {
                            setupGLMTable((GLMCoefViewerTableModel)_state.getTableModel());
                        }
                        else
                        {
                            if (!_state.isCovarianceIndicator())
                                reviseGLMFilterCtl();
                            setupGLMTable((GLMCoefViewerTableModel)_state.getTableModel());
                        }
                    }
                    else if (_state.isNB())
                    {
                        setupNBTable((NBProbabilitiesTableModel)_state.getTableModel());
                    }

                    // The main panel refreshes its target, then the label is rebuilt from the
                    // model's row count and the state's total detail count.
                    _mainPanel.updateTarget();
                    loadRowsOutOfTotalLabel(new Integer(_state.getTableModel().getRowCount()),
                                            _state.getTotalDetailCount());
                    // Search becomes usable again only after a successful load.
                    enableControls(true);

                    // The label formats are brought back in line with the current precision
                    // preferences, with at least one integer digit.
                    _labelNumericalFormat.setMaximumFractionDigits(_modelViewerPrefenceSettings.getNumericalPrecisionLevel());
                    _labelNumericalFormat.setMinimumFractionDigits(_modelViewerPrefenceSettings.getNumericalPrecisionLevel());
                    _labelNumericalFormat.setMinimumIntegerDigits(1);
                    _labelPercentageFormat.setMaximumFractionDigits(_modelViewerPrefenceSettings.getPercentagePrecisionLevel());
                    _labelPercentageFormat.setMinimumFractionDigits(_modelViewerPrefenceSettings.getPercentagePrecisionLevel());
                    _labelPercentageFormat.setMinimumIntegerDigits(1);

                    // Selects the first row when there is one.
                    if (_jCoefNiceTable.getRowCount() > 0)
                        _jCoefNiceTable.setSelectedRowsInModel(new int[] { 0 });

                    // First success also hands the state's filter setting to the main panel.
                    setLoaded(true);
                }
                else
                {
                    // show a single failure row in place of the data
                    if (_state.getTableModel() != null)
                    {
                        // On failure the rows are replaced by one row with the model's failure
                        // text, installed through the usual setup method.
                        _state.clearRows();
                        if (_state.isSVM() || _state.isAnomaly() || _state.isNMF())
                        {
                            CoefficientRowData crd =
                                new CoefficientRowData(CoefficientsLrb.get("COEFFICIENT_FAILURE"));
                            _state.addRow(crd);
                            setupSVMTable((CoefViewerTableModel)_state.getTableModel());
                        }
                        else if (_state.isGLM())
                        {
                            GLMCoefficientRowData glmcrd =
                                new GLMCoefficientRowData(CoefficientsLrb.get("STATISTICS_FAILURE"));
                            _state.addRow(glmcrd);
                            setupGLMTable((GLMCoefViewerTableModel)_state.getTableModel());
                        }
                        else if (_state.isNB())
                        {
                            CoefficientRowData crd =
                                new CoefficientRowData(CoefficientsLrb.get("PROBABILITIES_FAILURE"));
                            _state.addRow(crd);
                            setupNBTable((NBProbabilitiesTableModel)_state.getTableModel());
                        }
                        loadRowsOutOfTotalLabel(new Integer(_state.getTableModel().getRowCount()),
                                                _state.getTotalDetailCount());
                    }

                    // A stored exception gets the detailed exception dialog; a failure without one
                    // gets a plain error message.
                    if (_ex != null)
                    {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                            _ex,
                                                            CoefficientsLrb.get("COEFFICIENT_VIEWER_FAILURE_TITLE"),
                                                            CoefficientsLrb.get("COEFFICIENT_VIEWER_FAILURE_MESG"),
                                                            null);
                    }
                    else
                    {
                        MessageDialog.error(Ide.getMainWindow(),
                                            null,
                                            CoefficientsLrb.get("COEFFICIENT_VIEWER_FAILURE_TITLE"),
                                            CoefficientsLrb.get("COEFFICIENT_VIEWER_FAILURE_MESG"));
                    }
                }
            }
            catch (Exception ex)
            {
                // An error while building the table is shown in a dialog; finally still clears the
                // loading flag.
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                    ex,
                                                    CoefficientsLrb.get("COEFFICIENT_VIEWER_FAILURE_TITLE"),
                                                    CoefficientsLrb.get("COEFFICIENT_VIEWER_FAILURE_MESG"),
                                                    null);
                return;
            }
            finally
            {
                setLoading(false);
            }
        }
    }

    /**
     * Cell renderer that shows values through formatCellValue; the no-argument form uses numerical
     * precision.
     */
    class NumberRenderer extends DefaultTableCellRenderer
    {
        FormatType _formatType = FormatType.NUMERICAL;

        public NumberRenderer()
        {
        }

        public NumberRenderer(FormatType formatType)
        {
            _formatType = formatType;
        }

        @Override
        public void setValue(Object value)
        {
            // Formatting happens before the base renderer stores the text, so a null value reaches
            // it as null.
            super.setValue(formatCellValue(value, _formatType));
        }
    }

    /**
     * Installs the one-cell loading model with no frozen columns, used from initUI until the first
     * load finishes.
     */
    private void setupLoadingTable()
    {
        _jCoefNiceTable.setFixedColumnCount(0);
        _jCoefNiceTable.setModel(new LoadingTableModel());
        _jCoefNiceTable.findOrCreateTableRowHeader(jScrollPane1);
        _jCoefNiceTable.setSorted(true);
        _jCoefNiceTable.setCellRenderers();
    }

    /**
     * Single-cell model shown while the coefficients are being loaded.
     */
    class LoadingTableModel extends GenericBaseTableModel
    {
        /**
         * One column named by the attribute-name resource; constructed with exactly one row.
         */
        public final int NAME = 0;
        public final int COLUMN_COUNT = 1;
        private String[] columnNames = { CoefficientsLrb.get("PRIORS_ATTRIBUTE_NAME") };

        LoadingTableModel()
        {
            setColumnIdentifiers(columnNames);
            setRowCount(1);
            setColumnCount(columnNames.length);
        }

        @Override
        public Object getValueAt(int row, int column)
        {
            // Row and column are ignored: every cell gives the loading text for the current model
            // type, with anomaly sharing the SVM text.
            if (isSVM() || _state.isAnomaly())
                return _LOADING_SVM;
            if (isGLM())
                return _LOADING_GLM;
            if (isNB())
                return _LOADING_NB;
            if (isNMF())
                return _LOADING_NMF;
            // Returned only when the node matches none of the known model types.
            return "unknown details";
        }
    }
}
