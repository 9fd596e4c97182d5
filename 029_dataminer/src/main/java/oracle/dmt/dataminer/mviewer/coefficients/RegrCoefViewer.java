/*
 * Displays the coefficients of an SVM or GLM model node as a filterable table, and picks the
 * layout from the class of the context node. Construction installs a placeholder loading table and
 * a filter field, then starts a LoadUI worker. The worker loads the shared CoefViewerState off the
 * event thread and, when done, sets the real model, bar renderers, row count label and filter
 * categories. Filter text and a category code kept in _currentSearchCategory go to the state,
 * whose returned model replaces the table. Outside filter changes go through setFilterState, which
 * shows a placeholder row and reruns the worker as a reload unless a load is running.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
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
import javax.swing.JTable;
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
import oracle.dmt.dataminer.navigator.modelnodes.GLMRModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMRModelNode;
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
 * Implements GeneralCoeffViewer by returning itself from getUIComponent. All data comes from the
 * CoefViewerState passed in, and the loading and loaded flags are held by the CoefViewerMainPanel
 * rather than by this panel.
 */
@SuppressWarnings("serial")
public class RegrCoefViewer extends JPanel implements GeneralCoeffViewer
{
    /**
     * Holds the rows, table models, filter settings and node kind; every model this viewer puts on
     * the table is obtained from it.
     */
    CoefViewerState _state;
    /**
     * Supplies the node whose class decides between the SVM and GLM paths in isSVM and isGLM.
     */
    Context         _context;
    /**
     * Owner of the loading and loaded flags; setLoading, setLoaded and isLoading all delegate to
     * it.
     */
    CoefViewerMainPanel _mainPanel;
    /**
     * Wraps the coefficient table and is passed to findOrCreateTableRowHeader each time a new
     * model is set, so it must exist before setupLoadingTable runs.
     */
    JScrollPane jScrollPane1;
    /**
     * Title bar label showing visible rows out of total; loadRowsOutOfTotalLabel rewrites it.
     */
    JLabel     _jRowsOutOfTotalLabel =
        new JLabel();
    /**
     * Fixed-width box that holds the filter field inside the control bar.
     */
    private JComponent _findPane;
    
    /**
     * One table instance serves every model: models, fixed column counts and renderers are swapped
     * on it, and no new table is created.
     */
    private GenericTableFixedColumns             _jCoefGenericTable = new CustomGenericTable();
    public static final String      COEFFICIENT_VIEWER_ID = "COEFFICIENT_VIEWER_ID";
    /**
     * setupFilterControl replaces this with the field built by searchField(). The categories added
     * afterwards, and the text that LoadUI.finished reads, come from whatever field is held here
     * at that moment.
     */
    private SearchField             _jFilterCtl = new SearchField();
    
    /**
     * SVM category codes passed to getSVMFilteredCoefficients. Codes 0 to 4 follow the order in
     * which setupSVMFilterCtl adds its categories, but translateSearchCategoryToConstant maps by
     * label, not by position.
     */
    public static final int SVM_FILTER_COEFFICIENT_ALL_OR   = 0;
    public static final int SVM_FILTER_COEFFICIENT_ALL_AND  = 1;
    public static final int SVM_FILTER_COEFFICIENT_NAME     = 2;
    public static final int SVM_FILTER_COEFFICIENT_VALUE    = 3;
    public static final int SVM_FILTER_COEFFICIENT          = 4;
    
    /**
     * SVM tables have no frozen columns; setupLoadingTable uses the same count for the
     * placeholder.
     */
    private static final int SVM_FROZEN_COLUMNS               = 0;
    /**
     * Starts at 2, the name code for both SVM and GLM. setupSVMFilterCtl, setupGLMFilterCtl,
     * reviseGLMFilterCtl and translateSearchCategoryToConstant set it again.
     */
    private int _currentSearchCategory = 2;
    
    /**
     * Kept as a field so the same instance can be added to the field and then selected as the
     * initial category.
     */
    private SearchCategory _defaultSVMSearchCategory =
        new SearchCategory(CoefficientsLrb.get("SVM_FILTER_CATEGORY_NAME"));
    
    /**
     * GLM category codes passed to getGLMFilteredCoefficients. The first eleven categories that
     * setupGLMFilterCtl adds follow codes 0 to 10, and its three exponentiated categories have no
     * code here.
     */
    public static final int GLM_FILTER_COEFFICIENT_ALL_OR =0;
    public static final int GLM_FILTER_COEFFICIENT_ALL_AND=1;
    public static final int GLM_FILTER_COEFFICIENT_NAME   =2;
    public static final int GLM_FILTER_COEFFICIENT_VALUE  =3;
    public static final int GLM_FILTER_COEFFICIENT        =4;
    public static final int GLM_FILTER_STD_ERROR          =5;
    public static final int GLM_FILTER_TEST_STATISTIC     =6;
    public static final int GLM_FILTER_P_VALUE            =7;
    public static final int GLM_FILTER_STD_COEFFICIENT    =8;
    public static final int GLM_FILTER_LOWER_COEFF_LIMIT  =9;
    public static final int GLM_FILTER_UPPER_COEFF_LIMIT  =10;
    
    /**
     * The first two GLM columns stay frozen; setupGLMTable gives each of them a preferred width of
     * 175 by name.
     */
    private static final int GLM_FROZEN_COLUMNS             = 2;
    
    private SearchCategory _defaultGLMSearchCategory =
        new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_NAME"));
    
    /**
     * Preferences are fetched once for the class; the per-instance settings object supplies the
     * numerical and percentage precision levels used for formatting.
     */
    private static Preferences _p = Preferences.getPreferences();
    private ModelViewerPreferenceSettings _modelViewerPrefenceSettings =
            ModelViewerPreferenceSettings.getInstance(_p);
    /**
     * Placeholder texts for the single loading row shown before data arrive: the first for SVM,
     * the second for GLM.
     */
    private static String _LOADING_SVM = CoefficientsLrb.get("COEFFICIENT_LOADING");
    private static String _LOADING_GLM = CoefficientsLrb.get("STATISTICS_LOADING");
    
	/*
     * A flexible way to format numbers.
     */
    private NumberFormat _labelNumericalFormat = NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getNumericalPrecisionLevel(),0,0);
    /**
     * Both formats are refreshed from the current preferences in LoadUI.finished after a
     * successful load. The numerical one is also the format handed to each HistogramBarRenderer.
     */
    private NumberFormat _labelPercentageFormat = NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel(),0,0);
    
    /**
     * Recreated by CustomGenericTable.addDynamicCellRenderers whenever a table is set up.
     * setupSVMTable and setupGLMTable then set its maximum from the state.
     */
    private HistogramBarRenderer _barRenderer;
    
    /**
     * Tells formatCellValue which precision level to read from the preference settings.
     */
    private enum FormatType
    {
    	PERCENTAGE, 
    	NUMERICAL 
    }
    
    /**
     * Makes sure the filter panel is seeded from the filter setting of the state only on the first
     * call to setLoaded.
     */
    private boolean _loadedFilterSetting = false;
    /**
     * Titled container holding the scroll pane, the row count label and the control bar.
     */
    private ComponentWithTitlebar<JComponent> _jCoefViewerComponent;

    /**
     * The fields are assigned before the init calls for two reasons: initRes already reads
     * _context through isSVM and isGLM, and initUI calls into _mainPanel and _state.
     */
    public RegrCoefViewer(CoefViewerMainPanel mainPanel, Context context,
                          CoefViewerState state)
        throws Exception
    {
        _mainPanel = mainPanel;
        _context = context;
        _state = state;
 
        initComponents();
	    
        initRes();
        initUI();            
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        _jCoefViewerComponent = new ComponentWithTitlebar ();
        
        // GroupLayout with container gaps on both sides stretches the titled component over the
        // panel. 484 by 208 is its preferred size, and Short.MAX_VALUE lets it grow without limit
        // in both directions.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(_jCoefViewerComponent, GroupLayout.DEFAULT_SIZE, 484, Short.MAX_VALUE)
            .addContainerGap()));
            layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(_jCoefViewerComponent, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 208, Short.MAX_VALUE));

    }
    
    public JPanel getUIComponent()
    {
        return this;
    }

    /**
     * Shows zero out of zero until the first load reports real counts.
     */
    public void initRes()
    {
        loadRowsOutOfTotalLabel(new Integer(0),new Integer(0));
    }

    /**
     * The order of steps matters. The scroll pane must exist before initializeControls attaches
     * the row header of the placeholder table to it. The placeholder must be in place before
     * LoadUI starts, because the finished step of the worker replaces it with the loaded model.
     */
    public void initUI()
    {
        setLoading(true);
        addListeners();
        jScrollPane1 =  new JScrollPane(_jCoefGenericTable);
        _jCoefGenericTable.setFillsViewportHeight(true);

        _jCoefViewerComponent.setComponent(jScrollPane1);
        
        _jCoefViewerComponent.setLabel(_jRowsOutOfTotalLabel);

        ControlBar bar = new ControlBar();
        setupFilterControl(bar);
        _jCoefViewerComponent.setControlBar(bar);

        _jCoefGenericTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _jCoefGenericTable.setShowGrid(true);

        initializeControls();
        // Runs as an initial load rather than a reload. Only on this path can finished cut the GLM
        // filter categories down when the model has no covariance statistics.
        new LoadUI().start();
    }
    
    /**
     * Formats the title label from a localized pattern with two arguments. The total shown is
     * totalRows plus extraTotal. extraTotal is 1 only for a node that is neither SVM nor GLM and
     * has nonzero counts; for SVM or GLM it is always 0. Example: an SVM node with 12 visible rows
     * and 40 in total shows 12 and 40. For any other node the pattern stays empty, so the label
     * text is empty whatever the counts.
     */
    private void loadRowsOutOfTotalLabel(Integer visibleRows, Integer totalRows)
    {
        String pattern = "";
        if(isSVM())
        {
            pattern = CoefficientsLrb.get("COEFFICIENTS_ROWS_OUT_OF_TOTAL");       
        }
        else if(isGLM())
        {
            pattern = CoefficientsLrb.get("COEFFICIENTS_ROWS_OUT_OF_TOTAL");       
        }
        int extraTotal = 1;
        if(visibleRows.intValue() == 0 && totalRows.intValue() == 0)
        {
            extraTotal = 0;
        }
        if(isSVM() || isGLM())
        {
            extraTotal = 0;
        }
        Integer extraCoef = new Integer(totalRows.intValue()+extraTotal);

        String formattedVisibleRows = NumericFormat.format(visibleRows.intValue());
        String formattedExtraCoef = NumericFormat.format(extraCoef.intValue());
        String str =
            MessageFormat.format(pattern, formattedVisibleRows, formattedExtraCoef);
        _jRowsOutOfTotalLabel.setText(str);
    }

    /**
     * Builds a fresh filter field and adds the category list for the node kind. It then wraps the
     * field in a box that keeps its natural preferred height but fixes the width: 145 preferred
     * and maximum, 80 minimum. The control bar therefore cannot stretch it.
     */
    private void setupFilterControl(ControlBar bar)
    {
        _findPane = new Box(BoxLayout.LINE_AXIS);
        _jFilterCtl = searchField();

        if(isSVM())
        {
            setupSVMFilterCtl();   
        }
        else if( isGLM())
        {
            setupGLMFilterCtl();   
        }
        else
        {
            // Reached only for nodes that are neither SVMRModelNode nor GLMRModelNode. With
            // assertions off, the field is added without any categories.
            assert false :"Unsupported model node";
        }

        _findPane.setName("Find");
        _findPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        _findPane.add(_jFilterCtl);

        Dimension df = _findPane.getPreferredSize();
        // derive keeps the height of df and swaps in the given width. For example, a preferred
        // size of 300 by 24 becomes 145 by 24 and 80 by 24.
        Dimension pdf = derive(df, 145);
        Dimension mdf = derive(df, 80);
        
        _findPane.setPreferredSize(pdf);
        _findPane.setMaximumSize(pdf);
        _findPane.setMinimumSize(mdf);
        bar.add(_findPane);
    }

    private Dimension derive(Dimension df, int width)
    {
        return new Dimension(width, df.height);
    }

    /**
     * Create a searchField with the appropriate parameters.
     * 
     * @return The SearchField component
     * 
     */
    private SearchField searchField()
    {
        SearchField sField = new SearchField();
        // Notify-on-empty lets a cleared field still reach the listener, so an empty filter text
        // is sent to processFilter and the unfiltered rows can come back.
        sField.setStyle(SearchField.Style.FILTER);
        sField.setAutoFind( true );
        sField.setPrompt( InspectorArb.getString( 34 ) );
        
        sField.setNotifyOnEmptySearch(true);
        sField.addSearchListener(new SearchListener()
        {
            public void searchPerformed(SearchEvent ev)
            {
                {
                    String filterText = ev.getSearchText();
                    // The category is read from the field again on every search, so the code used
                    // always matches the current selection even when no category change event came
                    // first.
                    translateSearchCategoryToConstant(_jFilterCtl.getSelectedCategory());
                    processFilter(filterText);
                }
            }
            public void searchCategoryChanged(SearchEvent ev)
            {
                // A category change refilters at once with the text already in the field, so the
                // user does not have to retype it.
                translateSearchCategoryToConstant(ev.getSearchCategory());

                String filterText = ev.getSearchText();
                processFilter(filterText);
            }

        });
        return sField;
    }

    /**
     * Sets the loading state of the main panel.  In this case, the filter control, the
     * matrix panel, etc...
     * @param loading
     */
    private void setLoading(boolean loading)
    {
        // This viewer keeps no loading flag of its own; the main panel owns it.
        _mainPanel.updateLoading(loading);
    }

    /**
     * Sets the loaded state fo the panel.
     * 
     * @param loaded
     */
    private void setLoaded(boolean loaded)
    {
        // The filter panel is initialized from the setting of the state only on the first loaded
        // transition. Later loads leave the filter panel as it is.
        if(!_loadedFilterSetting)
        {
            _mainPanel.setFilterPanelInitialState(_state.getFilterSetting());
            _loadedFilterSetting = true;
        }
        _mainPanel.updateLoaded(loaded);
    }

    /**
     * Is the panel loading?
     * @return - true or false
     */
    public boolean isLoading()
    {
        return _mainPanel.isLoading();
    }

    public void setFilterState(CoefficientFilterSetting filterState)
    {
        // Filter changes that arrive while a load is running are dropped, not queued.
        if (isLoading() == true)
            return;

        // The new setting is stored in the state before the reload starts; setupGLMTable later
        // reads its absolute-value sort flag from there.
        _state.setFilterSetting(filterState);
        prepareReload();
    }

    public void setFilterState(FilterEvent evt)
    {
    }

    public CoefficientFilterSetting getFilterState()
    {
        return(_state.getFilterSetting());
    }

    public CoefficientFilterSetting getCachedFilterState()
    {
        return(_state.getCachedFilterSetting());
    }

    public void setCachedFilterState(CoefficientFilterSetting currentSettings)
    {
        _state.setCachedFilterSetting(currentSettings);
    }

    public void prepareReload()
    {
        // Runs on the thread of the caller. It sets the loading flag, swaps in a one-row
        // placeholder and starts LoadUI in reload mode; the finally block of finished clears the
        // loading flag again.
        setLoading(true); 
        prepareForNewQuery();
        new LoadUI(true).start();
    }

    private void enableControls(boolean enable)
    {
        _jFilterCtl.setEnabled(enable);
    }

    void prepareForNewQuery()
    {        
        // Clears the rows of the state and adds a single loading row of the matching row type,
        // then puts the state's table model on the table so the placeholder shows while the worker
        // runs. Only the SVM branch turns sorting on. For a node of neither kind the rows are
        // cleared but no model is set again.
        _jCoefGenericTable.setLoading(true);
        _state.clearRows();
        if(_state.isSVM())
        {
		    // SVM_MODEL
		    CoefficientRowData row = new CoefficientRowData(_LOADING_SVM);
		    _state.addRow(row);
		    _jCoefGenericTable.setModel(_state.getTableModel()); 
		    _jCoefGenericTable.setSorted(true);
        }
        else if (_state.isGLM())
        {
            GLMCoefficientRowData row = new GLMCoefficientRowData(_LOADING_GLM);
            _state.addRow(row);
            _jCoefGenericTable.setModel(_state.getTableModel());
        }

        // The filter field stays disabled until a successful finished re-enables it.
        enableControls(false);
    }

    private boolean isSVM()
    {
        // The node class decides, not _state. The cast throws ClassCastException if the context
        // node is not a ModelNode.
        ModelNode modNode = (ModelNode)_context.getNode();

        // SVM_MODEL
        if(modNode instanceof SVMRModelNode)
        {
            return true; 
        }
        return false;
    }

    private boolean isGLM()
    {
        ModelNode modNode = (ModelNode)_context.getNode();

        if(modNode instanceof GLMRModelNode)
        {
            return true;
        }
        return false;
    }
    
    private void initializeControls()
    {
        // Shows the loading placeholder and disables the filter until the first load finishes.
        setupLoadingTable();
        enableControls(false);
    }
    
    private void setupSVMFilterCtl()
    {
        // Adds the five SVM categories in code order and selects name, matching the initial value
        // 2 of _currentSearchCategory.
        _currentSearchCategory =  SVM_FILTER_COEFFICIENT_NAME;

        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("SVM_FILTER_CATEGORY_ALL_OR")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("SVM_FILTER_CATEGORY_ALL_AND")));
        _jFilterCtl.addCategory(_defaultSVMSearchCategory);
		_jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("SVM_FILTER_CATEGORY_VALUE")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("SVM_FILTER_CATEGORY_COEFFICIENT")));
        _jFilterCtl.setSelectedCategory(_defaultSVMSearchCategory);

    }
    
    private void setupGLMFilterCtl()
    {
        // Adds all fourteen GLM categories and selects name. On the first load of a model without
        // covariance statistics, reviseGLMFilterCtl reduces these to six.
        _currentSearchCategory =  GLM_FILTER_COEFFICIENT_NAME;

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
        _jFilterCtl.setSelectedCategory(_defaultGLMSearchCategory);

    }

    private void reviseGLMFilterCtl()
    {
        // Keeps ALL_OR, ALL_AND, name, value, coefficient and the STD_COEFFICIENT_COLUMN category.
        // It drops standard error, test statistic, p-value, the coefficient limits and the
        // exponentiated categories, and resets the selection and the code to name, so any earlier
        // choice is replaced.
        _currentSearchCategory =  GLM_FILTER_COEFFICIENT_NAME;
        
        _jFilterCtl.clearCategories();
        
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_ALL_OR")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_ALL_AND")));
        _jFilterCtl.addCategory(_defaultGLMSearchCategory);
		_jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_VALUE")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("GLM_FILTER_CATEGORY_COEFFICIENT")));
        _jFilterCtl.addCategory(new SearchCategory(CoefficientsLrb.get("STD_COEFFICIENT_COLUMN")));
        _jFilterCtl.setSelectedCategory(_defaultGLMSearchCategory);
    }


    /**
     * Maps a category by comparing its label with the localized strings, so a match depends on the
     * category having been built from the same resource keys. The result goes into
     * _currentSearchCategory, and callers discard the returned value. SVM versus GLM is taken from
     * _state here, not from the context node. A label that matches no branch leaves the previous
     * code in place, or fails the assertion when assertions are enabled.
     */
    private synchronized int translateSearchCategoryToConstant(SearchCategory rValue)
    {
        int successValue = -1;
        if(_state.isSVM() )
        {
            if(rValue.getLabel().equals(CoefficientsLrb.get("SVM_FILTER_CATEGORY_ALL_OR")))
            {
                _currentSearchCategory = SVM_FILTER_COEFFICIENT_ALL_OR;
            }
            else if(rValue.getLabel().equals(CoefficientsLrb.get("SVM_FILTER_CATEGORY_ALL_AND")))
            {
                _currentSearchCategory = SVM_FILTER_COEFFICIENT_ALL_AND;
            }
            else if(rValue.getLabel().equals(CoefficientsLrb.get("SVM_FILTER_CATEGORY_NAME")))
            {
                _currentSearchCategory = SVM_FILTER_COEFFICIENT_NAME;
            }
            else if(rValue.getLabel().equals(CoefficientsLrb.get("SVM_FILTER_CATEGORY_VALUE")))
            {
                _currentSearchCategory = SVM_FILTER_COEFFICIENT_VALUE;
            }
            else if(rValue.getLabel().equals(CoefficientsLrb.get("SVM_FILTER_CATEGORY_COEFFICIENT")))
            {
                _currentSearchCategory = SVM_FILTER_COEFFICIENT;
            }
            else
            {
                assert false : "Invalid Search Category Code";
            }
        }
        else if (_state.isGLM())
        {
            if(rValue.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_ALL_OR")))
            {
                _currentSearchCategory = GLM_FILTER_COEFFICIENT_ALL_OR;
            }
            else if(rValue.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_ALL_AND")))
            {
                _currentSearchCategory = GLM_FILTER_COEFFICIENT_ALL_AND;
            }
            else if(rValue.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_NAME")))
            {
                _currentSearchCategory = GLM_FILTER_COEFFICIENT_NAME;
            }
            else if(rValue.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_VALUE")))
            {
                _currentSearchCategory = GLM_FILTER_COEFFICIENT_VALUE;
            }
            else if(rValue.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_COEFFICIENT")))
            {
                _currentSearchCategory = GLM_FILTER_COEFFICIENT;
            }
            else if(rValue.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_STD_ERROR")))
            {
                _currentSearchCategory = GLM_FILTER_STD_ERROR;
            }
            else if(rValue.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_TEST_STATISTIC")))
            {
                _currentSearchCategory = GLM_FILTER_TEST_STATISTIC;
            }
            else if(rValue.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_P_VALUE")))
            {
                _currentSearchCategory = GLM_FILTER_P_VALUE;
            }
            else if(rValue.getLabel().equals(CoefficientsLrb.get("STD_COEFFICIENT_COLUMN")))
            {
                _currentSearchCategory = GLM_FILTER_STD_COEFFICIENT;
            }
            else if(rValue.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_LOWER_COEFF_LIMIT")))
            {
                _currentSearchCategory = GLM_FILTER_LOWER_COEFF_LIMIT;
            }
            else if(rValue.getLabel().equals(CoefficientsLrb.get("GLM_FILTER_CATEGORY_UPPER_COEFF_LIMIT")))
            {
                _currentSearchCategory = GLM_FILTER_UPPER_COEFF_LIMIT;
            }
            else
            {
                assert false : "Invalid Search Category Code";
            }
        }
        else
        {
            assert false :"Invalid Search Category Code";
        }
        
        return successValue;
    }
    
    private void addListeners()
    {
        // Add the search Listener here.
        _jFilterCtl.addSearchListener( new SearchListener()
            {
                public void searchPerformed(SearchEvent event){
                    String filterText = event.getSearchText();
                    translateSearchCategoryToConstant(_jFilterCtl.getSelectedCategory());
                    processFilter(filterText);
                }

                public void searchCategoryChanged(SearchEvent event){
                    translateSearchCategoryToConstant(event.getSearchCategory());

                    String filterText = event.getSearchText();
                    processFilter(filterText);
                }
                }
                );
    }

    /**
     * Runs on the event thread. The state computes a filtered model synchronously for the text and
     * the current category code, and the table is rebuilt from that model by setupSVMTable or
     * setupGLMTable. Exceptions are shown in a dialog and do not propagate back to the search
     * field.
     */
    private void processFilter(String filterText)
    {
        try
        {
            if(_state.isSVM())
            {
                CoefViewerTableModel tmodel = _state.getSVMFilteredCoefficients(filterText, _currentSearchCategory);
                setupSVMTable(tmodel);
            }
            else if (_state.isGLM())
            {
                GLMCoefViewerTableModel tmodel =
                    _state.getGLMFilteredCoefficients(filterText, _currentSearchCategory);
                setupGLMTable(tmodel);
            }
        }
        catch( Exception _ex )
        {
            ExceptionDialog.showExceptionDialog( Ide.getMainWindow(),
                                                 _ex,
                                                 GroupLrb.get("CREATE_GROUP_FAILURE_TITLE"), 
                                                 GroupLrb.get("CREATE_GROUP_FAILURE_MESG"), 
                                                 null );
        }
    }
    
    /**
     * Sets the model with no frozen columns and sorting on. The bar renderer goes on the column
     * named like column 2 of the state's table model, and setCellRenderers applies the registered
     * renderers.
     */
    private void setupSVMTable(CoefViewerTableModel tmodel)
    {        
        _jCoefGenericTable.setFixedColumnCount(SVM_FROZEN_COLUMNS);
        _jCoefGenericTable.setModel(tmodel);
        _jCoefGenericTable.findOrCreateTableRowHeader(jScrollPane1);
        _jCoefGenericTable.setSorted(true);
        _jCoefGenericTable.addDynamicCellRenderers();
		_jCoefGenericTable.setCellRenderers();

        // The histogram bar is scaled by the largest absolute coefficient, rounded up to a long. This
        // must run after addDynamicCellRenderers, which creates a new _barRenderer each time; the
        // order here keeps the scale on the renderer actually in use.
        _barRenderer.setMaximumValue(_state.getMaximumABSCoefficient());
        
        // Each header click queues a repaint of the whole viewer through invokeLater, so the
        // repaint runs after the events already waiting on the event queue.
        _jCoefGenericTable.getTableHeader().addMouseListener(new MouseAdapter()
                                                             {
                                                                 @Override
                                                                 public void mouseClicked(MouseEvent e)
                                                                 {
                                                                     if (e.getClickCount() > 0)
                                                                     {
                                                                         SwingUtilities.invokeLater(new Runnable()
                                                                             {
                                                                             
                                                                                 public void run()
                                                                                 {
                                                                                     RegrCoefViewer.this.repaint();
                                                                                 }
                                                                             }
                                                                         );
                                                                     }
                                                                 }
                                                             }
                                                             );

    }

    /**
     * Sets up two frozen columns, each 175 wide, and sorts by absolute value when the filter
     * setting asks for it; the last column absorbs resizing. Bar renderers cover columns 2 and 3
     * by name. When the state reports covariance statistics, NumberRenderer also formats columns 4
     * to 8, and those columns get explicit widths.
     */
    private void setupGLMTable(GLMCoefViewerTableModel tmodel)
    {
        _jCoefGenericTable.setFixedColumnCount(GLM_FROZEN_COLUMNS);
        tmodel.setAbsoluteValueSort(_state.getFilterSetting().getFilterAndSortByAbsolute());
        _jCoefGenericTable.setModel(tmodel);
        _jCoefGenericTable.findOrCreateTableRowHeader(jScrollPane1);
		String fixedColumn = tmodel.getColumnName(0);
        _jCoefGenericTable.setFixedColumnPreferredWidth(fixedColumn, 175);
        fixedColumn = tmodel.getColumnName(1);
        _jCoefGenericTable.setFixedColumnPreferredWidth(fixedColumn, 175);        
        _jCoefGenericTable.setSorted(true);

        _jCoefGenericTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        _jCoefGenericTable.addDynamicCellRenderers();

        TableColumnModel tcm = _jCoefGenericTable.getColumnModel();

        // Widths 150 and 130 go to the first two entries of the table's column model. This is
        // separate from the 175 given to the frozen columns by name above.
        TableColumn col = tcm.getColumn(0);
        col.setPreferredWidth(150);
        col = tcm.getColumn(1);
        col.setPreferredWidth(130);

        // Without the covariance indicator, columns beyond 3 keep their default widths and
        // renderers.
        if (_state.isCovarianceIndicator())
        {
            col = tcm.getColumn(5);
            col.setPreferredWidth(130);
            col = tcm.getColumn(4);
            col.setPreferredWidth(100);
            col = tcm.getColumn(2);
            col.setPreferredWidth(130);
            col = tcm.getColumn(3);
            col.setPreferredWidth(100);
            col = tcm.getColumn(6);
            col.setPreferredWidth(130);

            // Renderers are keyed by column names taken from the state's table model, so they
            // attach to whichever columns carry those names.
            _jCoefGenericTable.addCellRenderer(_state.getTableModel().getColumnName(7), new NumberRenderer());
            _jCoefGenericTable.addCellRenderer(_state.getTableModel().getColumnName(6), new NumberRenderer());
            _jCoefGenericTable.addCellRenderer(_state.getTableModel().getColumnName(4), new NumberRenderer());
            _jCoefGenericTable.addCellRenderer(_state.getTableModel().getColumnName(5), new NumberRenderer());
            _jCoefGenericTable.addCellRenderer(_state.getTableModel().getColumnName(8), new NumberRenderer());
        }
		// Called after every addCellRenderer call for this model, so the bar and number renderers
		// registered above are all in place when it runs.
		_jCoefGenericTable.setCellRenderers();

		// Set after addDynamicCellRenderers for the same reason as in setupSVMTable: the renderer
		// in use is the one just created.
		_barRenderer.setMaximumValue(_state.getMaximumABSCoefficient());
        
        _jCoefGenericTable.getTableHeader().addMouseListener(new MouseAdapter()
                                                             {
                                                                 @Override
                                                                 public void mouseClicked(MouseEvent e)
                                                                 {
                                                                     if (e.getClickCount() > 0)
                                                                     {
                                                                         SwingUtilities.invokeLater(new Runnable()
                                                                             {
                                                                             
                                                                                 public void run()
                                                                                 {
                                                                                     RegrCoefViewer.this.repaint();
                                                                                 }
                                                                             }
                                                                         );
                                                                     }
                                                                 }
                                                             }
                                                             );
        
    }
    
    public HelpInfo getHelpInfo()
    {
        return _state.getHelpInfo();
    }
    
    /**
     * The table behind every model this viewer shows. Its text conversion and tooltips go through
     * formatCellValue with numerical precision, and it supplies the bar renderers for each node
     * kind.
     */
    class CustomGenericTable extends GenericTableFixedColumns
    {

        // Column visibility changes are ignored.
		@Override
		protected void setColumnVisible(TableColumn column,
				int index, boolean visible)
		{
		
		}

        @Override
        protected void handleSelectionChanged(ListSelectionModel selectionModel)
        {
            System.out.println();
        }
		
		/**
		 * Called from setupSVMTable and setupGLMTable on every model change. Each call builds a
		 * new HistogramBarRenderer, stores it in _barRenderer and attaches it to column 2 for SVM,
		 * or to columns 2 and 3 for GLM. The two GLM columns therefore share one renderer and one
		 * maximum.
		 */
		@Override
		public void addDynamicCellRenderers()
		{
			
	        if (_state.isSVM())
	        {
		        _barRenderer = new HistogramBarRenderer(1L, true, _labelNumericalFormat);
				addCellRenderer(_state.getTableModel().getColumnName(2), _barRenderer);
	        }
			else if (_state.isGLM())
			{
				
				_barRenderer = new HistogramBarRenderer(1L, true, _labelNumericalFormat);
				addCellRenderer(_state.getTableModel().getColumnName(2), _barRenderer);
				addCellRenderer(_state.getTableModel().getColumnName(3), _barRenderer);
				
			}
		}
		
		/**
		 * Every value in any column becomes text with the numerical precision; the boolean and int
		 * arguments are not used.
		 */
		@Override
		public String convertValueToText(Object input, boolean arg1,
				boolean arg2, int arg3, int arg4)
		{
			return formatCellValue(input, FormatType.NUMERICAL);
		}
		
		@Override
		public String getToolTipText(MouseEvent event)
		{
            // rowAtPoint and columnAtPoint return -1 outside any cell, and returning null then
            // shows no tooltip.
            int row = rowAtPoint(event.getPoint());
            int column = columnAtPoint(event.getPoint());
            if (row == -1 || column == -1)
                return null;
            Object value = getValueAt(row, column);
            return formatCellValue(value, FormatType.NUMERICAL);
        }
    }

    /**
     * Returns null for null and formats a Double with the numerical or percentage precision read
     * from the preferences at each call. Anything else goes through toString, so Float, Integer or
     * BigDecimal values are shown without precision rounding.
     */
    private String formatCellValue(Object value, FormatType formatType)
    {
        String s = "";
        if (value == null)
        {
            s = null;
        }
        else
        {
            if (value != null)
            {
                if (value instanceof Double)
                {
                    if (formatType == FormatType.PERCENTAGE)
                    {
                        s = NumericFormat.format(((Double)value).doubleValue(), true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel()) + "";
                    }
                    else //numerical
                    {
                        s = NumericFormat.format(((Double)value).doubleValue(), true, _modelViewerPrefenceSettings.getNumericalPrecisionLevel()) + "";
                    }
                }
                else
                {
                    s = value.toString();
                }
            }
        }
        
        return s;
    }

    /**
     * Loads the state off the event thread in construct; SwingWorker then calls finished, which
     * updates the table on the event thread. _success and _ex carry the outcome from one step to
     * the other.
     */
    private class LoadUI extends SwingWorker
    {
        Exception _ex = null;
        boolean   _success = false;
        /**
         * Chooses reloadCoefficients over load, and on the GLM path skips the category reduction
         * in finished.
         */
        boolean   _reload = false;

        public LoadUI(boolean revised)
        {
            _reload = revised;
        }

        public LoadUI()
        {
            _reload = false;
        }

        public Object construct()
        {
            // Exceptions are caught and stored rather than thrown, so finished always decides
            // between the success display and the failure display.
            try
            {
                if(_reload)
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
            
            // Returns the same state object that this viewer already holds; finished reads _state
            // directly rather than the returned value.
            return _state;
        }

        public void finished()
        {
            try
            {
                if(_success && _ex == null)
                {
                    // With filter text present, the table gets the filtered model of the state for
                    // the current category; otherwise it gets the full table model of the state.
                    if(_jFilterCtl.getText().trim().length() > 0)
                    {
                        if(_state.isSVM())
                        {
                            CoefViewerTableModel tmodel = _state.getSVMFilteredCoefficients(_jFilterCtl.getText(), _currentSearchCategory);
                            setupSVMTable(tmodel);
                        }
                        else if(_state.isGLM())
                        {
                            if(_reload)
                            {
                                GLMCoefViewerTableModel tmodel = _state.getGLMFilteredCoefficients(_jFilterCtl.getText(),
                                                                                                   _currentSearchCategory);
                                setupGLMTable(tmodel);
                            }
                            else
                            {
                                // Only the first GLM load can reduce the categories. Doing so also
                                // resets the code to name before the filtered model is requested,
                                // so the filter is applied to names.
                                if(!_state.isCovarianceIndicator())
                                {
                                    reviseGLMFilterCtl();
                                }
                                
                                GLMCoefViewerTableModel tmodel = _state.getGLMFilteredCoefficients(_jFilterCtl.getText(),
                                                                                                   _currentSearchCategory);
                                setupGLMTable(tmodel);
                            }
                        }
                    }
                    else
                    {
                        if(_state.isSVM())
                        {
                            CoefViewerTableModel tmodel =
                                (CoefViewerTableModel)_state.getTableModel();
                            setupSVMTable(tmodel);
                        }
                        else if(_state.isGLM())
                        {
                            if(_reload)
                            {
                                GLMCoefViewerTableModel tmodel =
                                    (GLMCoefViewerTableModel)_state.getTableModel();
                                setupGLMTable(tmodel);
                            }
                            else
                            {
                                if(!_state.isCovarianceIndicator())
                                {
                                    reviseGLMFilterCtl();
                                }
                                
                                GLMCoefViewerTableModel tmodel = (GLMCoefViewerTableModel)_state.getTableModel();
                                setupGLMTable(tmodel);
                            }
                        }
                    }

                    // The visible count comes from the state's table model after the model has
                    // been set up; the total comes from the detail count of the state.
                    loadRowsOutOfTotalLabel(new Integer(_state.getTableModel().getRowCount()),
                                               _state.getTotalDetailCount());
                    enableControls(true);

					// Picks up the precision levels in force now, so a preference change shows
					// after the next successful load.
					_labelNumericalFormat.setMaximumFractionDigits(_modelViewerPrefenceSettings.getNumericalPrecisionLevel());
                    _labelPercentageFormat.setMaximumFractionDigits(_modelViewerPrefenceSettings.getPercentagePrecisionLevel());

                    if (_jCoefGenericTable.getRowCount() > 0)
                    {
                        _jCoefGenericTable.setSelectedRowsInModel(new int[] { 0 });	//This is to ensure that the first coefficient row will be selected.
                    }

                    // Marks the panel loaded only on success; the first such call also seeds the
                    // filter panel.
                    setLoaded(true);
                }
                else
                {
                    // Failure path: if a model exists, its rows are replaced by one failure row of
                    // the matching type, so no placeholder or stale rows remain. The NB case adds
                    // its row without rebuilding the table.
                    if(_state.getTableModel() != null)
                    {
                        _state.clearRows();
                        
                        if(_state.isSVM())
                        {
                            CoefficientRowData row =
                                new CoefficientRowData(CoefficientsLrb.get("COEFFICIENT_FAILURE"));
                            _state.addRow(row);
                            setupSVMTable((CoefViewerTableModel)_state.getTableModel());
                        }
                        else if(_state.isGLM())
                        {
                            GLMCoefficientRowData row =
                                new GLMCoefficientRowData(CoefficientsLrb.get("STATISTICS_FAILURE"));
                            _state.addRow(row);
                            setupGLMTable((GLMCoefViewerTableModel)_state.getTableModel());
                        }
                        else if(_state.isNB())
                        {
                            CoefficientRowData row =
                                new CoefficientRowData(CoefficientsLrb.get("PROBABILITIES_FAILURE"));
                            _state.addRow(row);
                        }
                                
                    }

                    // An exception from construct is shown with its details; otherwise a plain
                    // error message is shown.
                    if(_ex != null)
                    {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                            _ex, 
                                                            CoefficientsLrb.get("COEFFICIENT_VIEWER_FAILURE_TITLE"),
                                                            CoefficientsLrb.get("COEFFICIENT_VIEWER_FAILURE_MESG"),
                                                            null);
                    }
                    else 
                    {
                        MessageDialog.error( Ide.getMainWindow(),
                                             null, 
                                             CoefficientsLrb.get("COEFFICIENT_VIEWER_FAILURE_TITLE"),
                                             CoefficientsLrb.get("COEFFICIENT_VIEWER_FAILURE_MESG"));
                    }
                }
            }
            catch( Exception _ex )
            {
                // Reports errors raised while the table is being built. The return still lets the
                // finally block clear the loading flag.
                ExceptionDialog.showExceptionDialog( Ide.getMainWindow(),
                                                     _ex,
                                                     CoefficientsLrb.get("COEFFICIENT_VIEWER_FAILURE_TITLE"),
                                                     CoefficientsLrb.get("COEFFICIENT_VIEWER_FAILURE_MESG"), 
                                                     null );
                return;
            }
            finally
            {
                // Runs on every path, the return above included, so the loading flag is cleared
                // after each worker finishes.
                setLoading(false); 
            }
        }
    }
    
    /**
     * Cell renderer that formats its value through formatCellValue. The no-argument form, which
     * setupGLMTable uses, applies numerical precision.
     */
    class NumberRenderer extends DefaultTableCellRenderer
    {
        FormatType _formatType = FormatType.NUMERICAL;

        public NumberRenderer()
        {
        }

        public NumberRenderer(FormatType type)
        {
            _formatType = type;
        }
            
        public void setValue(Object value)
        {
            super.setValue(formatCellValue(value, _formatType));
        }
    }

    /**
     * Passes FilterListener callbacks on to the FilterEvent overload of setFilterState.
     */
    class CoefficientFilterListener implements FilterListener
    {
        public void applyEvent(FilterEvent ev)
        {
            setFilterState(ev);
        }
    }

    /**
     * Placeholder table shown from construction until the first load finishes: one column, one row
     * and no frozen columns. It needs jScrollPane1, which initUI creates first.
     */
    @SuppressWarnings("serial")
	private void setupLoadingTable()
    {
        _jCoefGenericTable.setFixedColumnCount(SVM_FROZEN_COLUMNS);
        _jCoefGenericTable.setModel(new LoadingTableModel());
        _jCoefGenericTable.findOrCreateTableRowHeader(jScrollPane1);
        _jCoefGenericTable.setSorted(true);

        _jCoefGenericTable.setCellRenderers();
    }
    
    /**
     * One-row, one-column model. Its only cell shows the loading text for the node kind, chosen
     * through isSVM and isGLM on each getValueAt call, and any other node shows a fixed fallback
     * text.
     */
    @SuppressWarnings("serial")
	class LoadingTableModel extends GenericBaseTableModel
    {
        /**
         * Index and count constants for the single column; the constructor sizes the model from
         * columnNames instead.
         */
        public final int        NAME = 0;
        public final int        COLUMN_COUNT = 1;
        private String[]        columnNames = { CoefficientsLrb.get("PRIORS_ATTRIBUTE_NAME") };
    
        LoadingTableModel()
        {
            // The identifiers are set before the counts so the single column carries its header
            // text from the resource bundle.
            setColumnIdentifiers(columnNames);
            setRowCount(1);
            setColumnCount(columnNames.length);
        }
    
        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            if(isSVM() == true)
            {
                return _LOADING_SVM;
            }
            else if(isGLM() == true)
            {
                return _LOADING_GLM;
            }
            else
                return "unknown details";

        }
    }
}
