/*
 * Shows a panel that queries the single items of an association rules model and lets the user pick
 * some of them to add to another item table. The constructor builds the controls and fills the
 * result type and sort combos based on what the viewer state reports about the model's items. It
 * then starts a QueryItems worker, which copies the control values into an ItemSetFilterSetting
 * and loads an ARItemTableModel. When the worker finishes, a non-empty result becomes
 * _itemTableModel; the search field filters it into new models for display but never replaces it.
 * doWork tags every row of the shown model with the chosen add option and hands the selected model
 * rows to the target model given to the constructor.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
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
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.server.model.AssociationRules;
import oracle.dmt.dataminer.server.model.ItemSetFilterSetting;
import oracle.dmt.dataminer.server.model.SortSpec;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.controls.DefaultListComboBoxModel;
import oracle.ide.controls.JLabelListCellRenderer;
import oracle.ide.controls.JMultiLineLabel;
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

/**
 * Instance fields hold the panel state, while the icon fields are static and so shared by every
 * instance once loaded.
 */
public class ARItemFilterEditor extends JPanel implements DataminerGUIPanel {
  private Context _context = null;
  /**
   * Query parameters, rewritten from the controls on each QueryItems run; the one instance is
   * reused, so its sort list is edited in place at index 0.
   */
  private ItemSetFilterSetting _filterSetting;
  /**
   * Search button icon, loaded on the first getIcon call and shared by all instances.
   */
  private static Icon _icon;
  
  // The original model
  private AssociationRules _model;
  /**
   * Rules table whose model is cast to ARItemTableModel for each query and which doWork re-sorts
   * after adding items.
   */
  private GenericTable _table;
  private ARRulesViewerState _arViewerState;
  /**
   * Chosen once in loadStateBasedOnModelContent and applied by setupTable to every model it shows.
   */
  private ARItemTableModel.NAME_DISPLAY _nameDisplay;
  /**
   * False when the model items hold one constant value; that drops the value sort option and makes
   * setupTable hide column 1 as well.
   */
  private boolean _displayValueColumn = true;
  /**
   * Set by setupCombos; when true, showExtraFilterControls keeps the result type row hidden even
   * in expanded mode.
   */
  private boolean _hideResultTypeCombo = false;

  /**
   * Last value given to setLoading, which reads it back to enable or disable the Search button and
   * the filter field.
   */
  private boolean _loading = false;

  
  // The item table model we'll be working on
  private ARItemTableModel _itemTableModel = null;
  /**
   * Target model that doWork adds the selected items to; it is the rulesTableModel argument, not a
   * model shown in this panel.
   */
  private ARItemTableModel _filterItemTableModel;

  /**
   * Category codes passed to getFilteredRules; translateSearchCategoryToConstant maps search
   * category labels onto them.
   */
  public static final int ITEMS_FILTER_NAME = 0;
  public static final int ITEMS_FILTER_VALUE = 1;

  // Search Stuff
  private SearchField _jFilterCtl;
  /**
   * Icons for the three add options, reloaded in each initRes call.
   */
  private static Icon _bothIcon;
  private static Icon _associationIcon;
  private static Icon _conditionIcon;

  /**
   * Loaded lazily by getCollapseIcon and getExpandIcon.
   */
  private static Icon _collapseIcon;
  private static Icon _expandIcon;
  
  /**
   * Starts at the name code and is refreshed from the search field before every filter run.
   */
  private int _currentSearchCategory = ITEMS_FILTER_NAME;
  /**
   * The only category registered with the search field; its label comes from the same key that
   * translateSearchCategoryToConstant matches with equals.
   */
  private SearchCategory _defaultSearchCategory = new SearchCategory(ARRulesLrb.get("ADD_ITEM_NAME_CATEGORY_NAME"));
  
  /**
   * Result type choices; setupCombos puts these very String objects in the combo, and
   * QueryItems.construct compares against them by reference.
   */
  private static final String RESULT_TYPE_NAME = ARRulesLrb.get("RESULT_TYPE_NAME");
  private static final String RESULT_TYPE_NAME_SUBNAME = ARRulesLrb.get("RESULT_TYPE_NAME_SUBNAME");
  private static final String RESULT_TYPE_NAME_SUBNAME_VALUE = ARRulesLrb.get("RESULT_TYPE_NAME_SUBNAME_VALUE");

  /**
   * Whether the name filter and result type rows are shown; only the expand button toggles it.
   */
  private boolean _filterExpanded = false;

  /**
   * Sort choices, which setSortState maps to model column names.
   */
  private static final String SORT_BY_ATTRIBUTE = ARRulesLrb.get("ADD_ITEMS_SORT_BY_ATTRIBUTE");
  private static final String SORT_BY_SUPPORT = ARRulesLrb.get("ADD_ITEMS_SORT_BY_SUPPORT");
  private static final String SORT_BY_VALUE = ARRulesLrb.get("ADD_ITEMS_SORT_BY_VALUE");
  
  private static final String ORDER_BY_DESCENDING = ARRulesLrb.get("DESCENDING");
  private static final String ORDER_BY_ASCENDING = ARRulesLrb.get("ASCENDING");

  /**
   * Contents of the sort order combo; setSortState maps each entry to a SortSpec direction by
   * reference comparison.
   */
  private static final String[] SORT_ORDER_COMBO_VALUES = 
    new String[] {ORDER_BY_DESCENDING, ORDER_BY_ASCENDING};

  /**
   * Title bar text of the item viewer, rewritten by loadRowsOutOfTotalLabel.
   */
  JLabel _jRowsOutOfTotalLabel = new JLabel();
  
  
  /**
   * Shows either an ARItemTableModel or a one-cell placeholder model built by displayNoResults or
   * loadEmptyItemsTable.
   */
  private GenericTable _jItemsGenericTable = new ARItemSetsGenericTable();;
  JScrollPane jScrollPane1;
  
  private JComponent _findPane;


  private static Preferences _p = Preferences.getPreferences();
  /**
   * Supplies the default fetch size for the spinner and the precision used to format Double cells.
   */
  private ModelViewerPreferenceSettings _modelViewerPrefenceSettings = ModelViewerPreferenceSettings.getInstance(_p);
  
  private JComboBox _jAddOptionCombo;
  private JLabel _jAddOptionLbl;
  private JButton _jExpandButton;
  private JLabel _jFetchSizeLabel;
  private JSpinner _jFetchSizeValue;
  private JLabel _jItemNameFilterLbl;
  private JTextField _jItemNameFilterValue;
  private ComponentWithTitlebar<JComponent> _jItemsetViewerComponent;
  private JScrollPane _jPageDescPanel;
  private JButton _jQueryItemsButton;
  private JComboBox _jResultTypeCombo;
  private JLabel _jResultTypeLbl;
  private JLabel _jSortByLabel1;
  private JComboBox _jSortCombo1;
  private JComboBox _jSortOrderCombo1;
    
  
  /**
   * initComponents must run first, because it creates every control that initRes and initUI
   * configure; initUI ends by starting the first query.
   */
  public ARItemFilterEditor(Context context, ARItemTableModel rulesTableModel, 
                            GenericTable rulesTable, ARRulesViewerState arViewerState) throws Exception {
    super();
    
    _filterItemTableModel = rulesTableModel;
    _context = context;
    
    _filterSetting = new ItemSetFilterSetting();
    _model = arViewerState.getModel();
    _table = rulesTable;
    _arViewerState = arViewerState;
    
    initComponents();
    initRes();
    initUI();
  }

  /**
   * Builds the controls and a GroupLayout, from top to bottom: the description beside the Search
   * button, the sort row, fetch size with the expand button pushed right, name filter, result
   * type, the growing item viewer, then the add option row. The texts and combo models set here
   * are placeholders that initRes and setupCombos replace.
   */
  private void initComponents() {
    _jPageDescPanel = new JScrollPane();
    _jItemNameFilterLbl = new JLabel();
    _jItemNameFilterValue = new JTextField();
    _jQueryItemsButton = new JButton();
    _jResultTypeLbl = new JLabel();
    _jResultTypeCombo = new JComboBox<>();
    _jAddOptionLbl = new JLabel();
    _jAddOptionCombo = new JComboBox<>();
    _jFetchSizeLabel = new JLabel();
    _jFetchSizeValue = new JSpinner();
    _jSortByLabel1 = new JLabel();
    _jSortCombo1 = new JComboBox<>();
    _jSortOrderCombo1 = new JComboBox<>();
    _jExpandButton = new JButton();
    _jItemsetViewerComponent = new ComponentWithTitlebar();

    _jPageDescPanel.setBorder(null);

    _jItemNameFilterLbl.setText("Name Filter:");

    _jQueryItemsButton.setText("Search");

    _jResultTypeLbl.setText("Result Type:");

    _jResultTypeCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Name", "Name, Subname", "Name, Subname, Value" }));

    _jAddOptionLbl.setText("Add Items As:");

    _jAddOptionCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Both", "Association", "Condition" }));

    _jFetchSizeLabel.setText("Fetch Size:");

    _jSortByLabel1.setText("Sort by:");

    _jExpandButton.setText("More");
    _jExpandButton.setHorizontalAlignment(SwingConstants.TRAILING);
    _jExpandButton.setMaximumSize(new Dimension(63, 23));
    _jExpandButton.setMinimumSize(new Dimension(63, 23));

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
      .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
          .addComponent(_jItemsetViewerComponent, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 802, Short.MAX_VALUE)
          .addGroup(Alignment.LEADING, layout.createSequentialGroup()
            .addComponent(_jSortByLabel1, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(_jSortCombo1, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(_jSortOrderCombo1, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE))
          .addGroup(Alignment.LEADING, layout.createSequentialGroup()
            .addComponent(_jPageDescPanel, GroupLayout.DEFAULT_SIZE, 731, Short.MAX_VALUE)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(_jQueryItemsButton))
          .addGroup(layout.createSequentialGroup()
            .addComponent(_jAddOptionLbl, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(_jAddOptionCombo, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE))
          .addGroup(Alignment.LEADING, layout.createSequentialGroup()
            .addComponent(_jFetchSizeLabel)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(_jFetchSizeValue, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(ComponentPlacement.RELATED, 510, Short.MAX_VALUE)
            .addComponent(_jExpandButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addGroup(Alignment.LEADING, layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(Alignment.LEADING)
              .addComponent(_jItemNameFilterLbl, GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)
              .addComponent(_jResultTypeLbl, GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
              .addComponent(_jResultTypeCombo, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
              .addComponent(_jItemNameFilterValue, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE))))
        .addContainerGap()));

    // Gives the four row labels one shared width, and the next call does the same for their value
    // controls, so the rows line up as columns.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { _jFetchSizeLabel, _jItemNameFilterLbl, _jResultTypeLbl, _jSortByLabel1 });

    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { _jFetchSizeValue, _jItemNameFilterValue, _jResultTypeCombo, _jSortCombo1 });

    layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addComponent(_jPageDescPanel, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
            .addGap(9, 9, 9)
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
              .addComponent(_jSortByLabel1)
              .addComponent(_jSortCombo1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(_jSortOrderCombo1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
          .addComponent(_jQueryItemsButton))
        .addGroup(layout.createParallelGroup(Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addGap(6, 6, 6)
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
              .addComponent(_jFetchSizeValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(_jFetchSizeLabel))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
              .addComponent(_jItemNameFilterValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(_jItemNameFilterLbl))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
              .addComponent(_jResultTypeLbl)
              .addComponent(_jResultTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
          .addGroup(layout.createSequentialGroup()
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(_jExpandButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        .addPreferredGap(ComponentPlacement.RELATED)
        .addComponent(_jItemsetViewerComponent, GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE)
        .addPreferredGap(ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
          .addComponent(_jAddOptionCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(_jAddOptionLbl))
        .addContainerGap()));
  }
  
  /**
   * Applies localized texts, mnemonics through ResourceUtils, accessibility names and tooltips. It
   * also loads the add option icons and builds the fetch size spinner, the add option combo and
   * the sort order combo.
   */
  public void initRes() {
    _jPageDescPanel.setViewportView(new JMultiLineLabel(ARRulesLrb.get("ADD_ITEM_DIALOG_DESC")));
    _jPageDescPanel.getAccessibleContext().setAccessibleName(ARRulesLrb.get("ADD_ITEM_DIALOG_DESC"));

    ResourceUtils.resButton(_jQueryItemsButton, ARRulesLrb.get("ADD_ITEM_QUERY"));
    _jQueryItemsButton.getAccessibleContext().setAccessibleName(ARRulesLrb.get("ADD_ITEM_QUERY"));
    _jQueryItemsButton.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("ADD_ITEM_QUERY_ADA"));
    _jQueryItemsButton.setIcon(getIcon());
     
    ResourceUtils.resButton(_jExpandButton, ARRulesLrb.get("MORE"));
    _jExpandButton.setIcon(getExpandIcon());
    _jExpandButton.getAccessibleContext().setAccessibleName(ARRulesLrb.get("MORE"));
    _jExpandButton.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("MORE_ADA"));
    _jExpandButton.setHorizontalTextPosition(SwingConstants.LEADING);
  
    ResourceUtils.resLabel(_jItemNameFilterLbl, _jItemNameFilterValue, ARRulesLrb.get("ADD_ITEM_NAME_FILTER"));
    _jItemNameFilterLbl.getAccessibleContext().setAccessibleName(ARRulesLrb.get("ADD_ITEM_NAME_FILTER"));
    _jItemNameFilterLbl.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("ADD_ITEM_NAME_FILTER_ADA"));
    _jItemNameFilterLbl.setLabelFor(_jItemNameFilterValue);
    _jItemNameFilterValue.setToolTipText(ARRulesLrb.get("ADD_ITEM_NAME_FILTER_ADA"));

    ResourceUtils.resLabel(_jResultTypeLbl, _jResultTypeCombo, ARRulesLrb.get("ADD_ITEM_RESULT_TYPE"));
    _jResultTypeLbl.getAccessibleContext().setAccessibleName(ARRulesLrb.get("ADD_ITEM_RESULT_TYPE"));
    _jResultTypeLbl.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("ADD_ITEM_RESULT_TYPE_ADA"));
    _jResultTypeLbl.setLabelFor(_jResultTypeCombo);

    // These static icons are reassigned on every initRes call, and the new values are visible to
    // any other instance.
    _bothIcon = UIResourceHelper.getImageIcon(this.getClass(), ARRulesLrb.get("BOTH_ITEM_ICON"));
    _associationIcon = UIResourceHelper.getImageIcon(this.getClass(), ARRulesLrb.get("ASSOCIATION_ITEM_ICON"));
    _conditionIcon = UIResourceHelper.getImageIcon(this.getClass(), ARRulesLrb.get("CONDITION_ITEM_ICON"));
    _jResultTypeCombo.setToolTipText(ARRulesLrb.get("ADD_ITEM_RESULT_TYPE_ADA"));

    ResourceUtils.resLabel(_jFetchSizeLabel, _jFetchSizeValue, ARRulesLrb.get("ADD_ITEM_FETCH_SIZE"));
    _jFetchSizeLabel.getAccessibleContext().setAccessibleName(ARRulesLrb.get("ADD_ITEM_FETCH_SIZE"));
    _jFetchSizeLabel.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("ADD_ITEM_FETCH_SIZE_ADA"));
    _jFetchSizeValue.setToolTipText(ARRulesLrb.get("ADD_ITEM_FETCH_SIZE_ADA")+"\n"+ARRulesLrb.get("ADD_ITEM_FETCH_SIZE_RANGE"));
    // The spinner starts at the stored fetch size, allows 1 through Integer.MAX_VALUE and steps by
    // 100; SpinnerNumberModel throws IllegalArgumentException if the stored value falls outside
    // that range.
    _jFetchSizeValue.setModel(new SpinnerNumberModel(_modelViewerPrefenceSettings.getFetchSizeARModel(),
                                                     1,
                                                     Integer.MAX_VALUE,
                                                     100));

    ResourceUtils.resLabel(_jAddOptionLbl, _jAddOptionCombo, ARRulesLrb.get("ADD_ITEM_INCLUDE_TYPE"));
    _jAddOptionLbl.getAccessibleContext().setAccessibleName(ARRulesLrb.get("ADD_ITEM_INCLUDE_TYPE"));
    _jAddOptionLbl.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("ADD_ITEM_INCLUDE_TYPE_ADA"));

    // The add options are JLabels, so the combo can show an icon beside each text; initUI installs
    // the matching renderer, and doWork reads the selected label's text back to choose the filter
    // action.
    JLabel both = new JLabel(ARRulesLrb.get("ADD_ITEM_INCLUDE_BOTH"), _bothIcon, SwingConstants.LEADING );
    JLabel association = new JLabel( ARRulesLrb.get("ADD_ITEM_INCLUDE_ASSOCIATION"), _associationIcon, SwingConstants.LEADING );
    JLabel condition = new JLabel( ARRulesLrb.get("ADD_ITEM_INCLUDE_CONDITION"), _conditionIcon, SwingConstants.LEADING );
    JLabel [] comboValues = new JLabel [] {both, condition, association};
    _jAddOptionCombo.setModel(new DefaultListComboBoxModel(comboValues ));
    // Association is the default add option.
    _jAddOptionCombo.setSelectedItem( association );
    _jAddOptionCombo.setToolTipText(ARRulesLrb.get("ADD_ITEM_INCLUDE_TYPE_ADA")); 
    
    ResourceUtils.resLabel(_jSortByLabel1, _jSortCombo1, ARRulesLrb.get("SORT_BY"));
    _jSortByLabel1.getAccessibleContext().setAccessibleName(ARRulesLrb.get("SORT_BY"));
    _jSortByLabel1.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("SORT_BY_ADA"));
    _jSortCombo1.setToolTipText(ARRulesLrb.get("SORT_BY_ADA"));
    
    _jSortOrderCombo1.getAccessibleContext().setAccessibleName(ARRulesLrb.get("ORDER"));
    _jSortOrderCombo1.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("ORDER_ADA"));
    _jSortOrderCombo1.setModel(new DefaultComboBoxModel<>(SORT_ORDER_COMBO_VALUES));
    // Ascending is the default order; setSortState translates the selected string when a query
    // runs.
    _jSortOrderCombo1.setSelectedItem(ORDER_BY_ASCENDING);
    _jSortOrderCombo1.setToolTipText(ARRulesLrb.get("ORDER_ADA"));
    
    // Shows zero rows out of zero until a query reports counts.
    loadRowsOutOfTotalLabel(0,0);

  }
  
  /**
   * Dereferences _jFilterCtl, which setupFilterControl creates inside initUI, so this must not run
   * earlier. Passing true also swaps the table to the loading placeholder through displayLoading;
   * passing false leaves the table content alone.
   */
  private void setLoading(boolean loading)
  {
    _loading = loading;
    displayLoading(loading);

    _jQueryItemsButton.setEnabled(!_loading);
    _jFilterCtl.setEnabled(!_loading);
  }

  /**
   * Wires the viewer component, filter bar and listeners. It then picks the combo contents from
   * the model, collapses the optional rows, shows the loading state and starts the first query.
   */
  @Override
  public void initUI() {
    HelpUtils.setHelpID( this, "add_item_filters");
    
    // The table goes into the titled viewer component, which carries the row count label and the
    // filter bar in its title area.
    jScrollPane1 = new JScrollPane(_jItemsGenericTable);
    _jItemsGenericTable.setFillsViewportHeight(true);
    
    _jItemsetViewerComponent.setComponent(jScrollPane1);
    
    _jItemsetViewerComponent.setLabel(_jRowsOutOfTotalLabel);    
    ControlBar bar = new ControlBar();
    setupFilterControl(bar);
    _jItemsetViewerComponent.setControlBar(bar);
    
    _jQueryItemsButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _jQueryItemsButton_actionPerformed(e);
        }
      });
    
    _jExpandButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _jExpandButton_actionPerformed(e);
      }
    });

    _jResultTypeCombo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _jResultTypeCombo_actionPerformed(e);
      }
    });
    
    // Needed to use images in the combo box

    JLabelListCellRenderer renderer = new JLabelListCellRenderer();
    _jAddOptionCombo.setRenderer(renderer);

    // Must run before showExtraFilterControls, because setupCombos sets _hideResultTypeCombo,
    // which that method reads.
    loadStateBasedOnModelContent();
    
    showExtraFilterControls(false);  
    // Disables Search and the filter field and shows the loading placeholder; QueryItems.finished
    // turns loading off again.
    setLoading(true);


    loadTable();


  }    

 
  /**
   * Fills the ITEMS_ROWS_OUT_OF_TOTAL pattern with the formatted row count as {0} and the
   * formatted total as {1}. When totalRows is null, {1} is the text Loading... instead. rows must
   * not be null, since intValue is called on it unconditionally. For example, rows 40 with a null
   * total gives the pattern filled with NumericFormat's text for 40 and Loading....
   */
  private void loadRowsOutOfTotalLabel(Integer rows, Integer totalRows)
  {
    String pattern = ARRulesLrb.get("ITEMS_ROWS_OUT_OF_TOTAL");
    String rowsString = NumericFormat.format(rows.intValue());
    String totalString = "Loading...";

    if(totalRows != null)
      totalString = NumericFormat.format(totalRows.intValue());
    
    
    String described = MessageFormat.format(pattern,rowsString,totalString);
    _jRowsOutOfTotalLabel.setText(described);

  }


  /**
   * Builds a filter-style search field that finds as the user types and also notifies the listener
   * on empty search text; the prompt comes from the inspector resource bundle.
   */
  private SearchField searchField() {
      SearchField sf = new SearchField();
      sf.setStyle(SearchField.Style.FILTER);
      sf.setAutoFind(true);
              
      sf.setPrompt(InspectorArb.getString(34));
      sf.setNotifyOnEmptySearch(true);
      return sf;
  }
  
  /**
   * Wraps the search field in a horizontal Box with 2 pixels of empty space above and below. The
   * Box keeps its preferred height, gets a 145 pixel preferred and maximum width and an 80 pixel
   * minimum width, and goes into the viewer's control bar. Only the name category is registered
   * here.
   */
  private void setupFilterControl(ControlBar bar) { 
    _findPane = new Box(BoxLayout.LINE_AXIS);

    _jFilterCtl = searchField();
    _jFilterCtl.setStyle(SearchField.Style.FILTER);
    _jFilterCtl.setStyle(SearchField.Style.FILTER);

    _currentSearchCategory = ITEMS_FILTER_NAME;
    _jFilterCtl.addCategory(_defaultSearchCategory);
    _jFilterCtl.setSelectedCategory(_defaultSearchCategory);

    _findPane.setName("Find");
    
    _findPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));    
    _findPane.add(_jFilterCtl);

    Dimension pref = _findPane.getPreferredSize();
    Dimension prefSize = derive(pref, 145);
    Dimension min = derive(pref, 80);

    _findPane.setPreferredSize(prefSize);
    _findPane.setMaximumSize(prefSize);
    _findPane.setMinimumSize(min);
    
    // Both callbacks refresh _currentSearchCategory from the field before filtering, so
    // processFilter sees the category that belongs to the text being applied.
    _jFilterCtl.addSearchListener(new SearchListener() {
        public void searchPerformed(SearchEvent event) {
          String filterText = event.getSearchText();
            translateSearchCategoryToConstant(_jFilterCtl.getSelectedCategory());
            processFilter(filterText);
          }
          /**
           * Invoked when user selects a new search category.
           * 
           * @param event
           *          The attached search event.
           */
        public void searchCategoryChanged(SearchEvent event) {
            translateSearchCategoryToConstant(event.getSearchCategory());
            String filterText = event.getSearchText();
            processFilter(filterText);
          }
      });
      bar.add(_findPane);
  }

  /**
   * Keeps the height and replaces the width: a 200 by 24 preferred size yields 145 by 24 for
   * preferred and maximum, and 80 by 24 for minimum.
   */
  private Dimension derive(Dimension size, int width) {
    return new Dimension(width, size.height);
  }  

  /**
   * Picks the name display from the viewer state's item statistics. One name column with sub-name
   * columns present gives SUB_NAME_ONLY, no sub-name columns gives NAME_ONLY, and anything else
   * gives NAME_SUBNAME. setupCombos then fills the combos for that combination.
   */
  private void loadStateBasedOnModelContent() {

    // Determine Name Display mode
    if (_arViewerState.isOnlyOneColumnNameInModelItems() && !_arViewerState.isNoSubNameColumnsInModelItems())
      _nameDisplay = ARItemTableModel.NAME_DISPLAY.SUB_NAME_ONLY;
    else if (_arViewerState.isNoSubNameColumnsInModelItems())
      _nameDisplay = ARItemTableModel.NAME_DISPLAY.NAME_ONLY;
    else
      _nameDisplay = ARItemTableModel.NAME_DISPLAY.NAME_SUBNAME;

    // Determine if need to display _value Column 
    // If only 1 constant value in the column then don't show it
    if (_arViewerState.isOnlyOneConstantValueInModelItems())
      _displayValueColumn = false;
    else 
      _displayValueColumn = true;

    setupCombos();
  }

  /**
   * Replaces the placeholder result type and sort models with the constant strings, so the
   * reference comparisons in QueryItems.construct and setSortState can match. Every branch
   * preselects the name, subname and value result type, and only NAME_SUBNAME leaves the result
   * type row available. The value sort option appears only when the value column is shown. For
   * example, NAME_ONLY with a value column offers Name and Name, Subname, Value, and the row stays
   * hidden.
   */
  private void setupCombos() {
    
    if (_nameDisplay == ARItemTableModel.NAME_DISPLAY.SUB_NAME_ONLY) {
      if (_displayValueColumn) {
        String [] comboValues = 
        new String [] {
          RESULT_TYPE_NAME_SUBNAME, RESULT_TYPE_NAME_SUBNAME_VALUE };

      _jResultTypeCombo.setModel(new DefaultComboBoxModel<>(comboValues));
      _jResultTypeCombo.setSelectedItem(RESULT_TYPE_NAME_SUBNAME_VALUE);
      _hideResultTypeCombo = true;
      }
      else {
        String [] comboValues = 
          new String [] {RESULT_TYPE_NAME_SUBNAME, RESULT_TYPE_NAME_SUBNAME_VALUE };

        _jResultTypeCombo.setModel(new DefaultComboBoxModel<>(comboValues));
        _jResultTypeCombo.setSelectedItem(RESULT_TYPE_NAME_SUBNAME_VALUE);
        _hideResultTypeCombo = true;

      }
    }
  else if (_nameDisplay == ARItemTableModel.NAME_DISPLAY.NAME_ONLY) {
    if (_displayValueColumn) {
      String [] comboValues = 
                new String [] {RESULT_TYPE_NAME, RESULT_TYPE_NAME_SUBNAME_VALUE };
      
      _jResultTypeCombo.setModel(new DefaultComboBoxModel<>(comboValues));
      _jResultTypeCombo.setSelectedItem(RESULT_TYPE_NAME_SUBNAME_VALUE);
      _hideResultTypeCombo = true;
    } else {
      String [] comboValues = 
                  new String [] {RESULT_TYPE_NAME_SUBNAME, RESULT_TYPE_NAME_SUBNAME_VALUE };

      _jResultTypeCombo.setModel(new DefaultComboBoxModel<>(comboValues));
      _jResultTypeCombo.setSelectedItem(RESULT_TYPE_NAME_SUBNAME_VALUE);
      _hideResultTypeCombo = true;

    }
  }
  else if (_nameDisplay == ARItemTableModel.NAME_DISPLAY.NAME_SUBNAME) {
    if (_displayValueColumn) {
      String [] comboValues = 
                  new String [] {RESULT_TYPE_NAME, RESULT_TYPE_NAME_SUBNAME, RESULT_TYPE_NAME_SUBNAME_VALUE};

        _jResultTypeCombo.setModel(new DefaultComboBoxModel<>(comboValues));
        _jResultTypeCombo.setSelectedItem(RESULT_TYPE_NAME_SUBNAME_VALUE);
        _hideResultTypeCombo = false;
    }
    else {
      String [] comboValues = 
                  new String [] {RESULT_TYPE_NAME_SUBNAME, RESULT_TYPE_NAME_SUBNAME_VALUE};

        _jResultTypeCombo.setModel(new DefaultComboBoxModel<>(comboValues));
        _jResultTypeCombo.setSelectedItem(RESULT_TYPE_NAME_SUBNAME_VALUE);
        _hideResultTypeCombo = false;
    }
  }
    
  if (_displayValueColumn) {
    
    String [] sortComboValues = 
              new String [] {SORT_BY_ATTRIBUTE, SORT_BY_SUPPORT, SORT_BY_VALUE};
    
    _jSortCombo1.setModel(new DefaultComboBoxModel<>(sortComboValues));
    _jSortCombo1.setSelectedItem(SORT_BY_ATTRIBUTE);
  }
  else {
    String [] sortComboValues = 
                new String [] {SORT_BY_ATTRIBUTE, SORT_BY_SUPPORT};
    
    _jSortCombo1.setModel(new DefaultComboBoxModel<>(sortComboValues));
    _jSortCombo1.setSelectedItem(SORT_BY_ATTRIBUTE);
  }  
  }
 
  /**
   * Edits in place the SortSpec at index column of the filter setting's sort list, so that list
   * must already hold an element there. The sort choice maps to FULL_NAME, SUPPORT or
   * ATTRIBUTE_VALUE, and the order choice maps to a SortSpec direction. Strings are compared by
   * reference, so they must be the constants themselves, as the combos supply; any other value
   * throws.
   */
  private void setSortState(int column, boolean useIt, String sortBy, String sortOrder) throws Exception {

    SortSpec spec = (SortSpec) _filterSetting.getSortSpecification().get(column);
    spec.setUseIt(useIt);
    
    if (sortBy == SORT_BY_ATTRIBUTE)
      spec.setAttributeName("FULL_NAME");
    else if (sortBy == SORT_BY_SUPPORT)
      spec.setAttributeName("SUPPORT");
    else if (sortBy == SORT_BY_VALUE)
      spec.setAttributeName("ATTRIBUTE_VALUE");
    else
      throw new Exception("Unrecognized sort value selection: " + sortBy);
      
    if (sortOrder == ORDER_BY_DESCENDING)
        spec.setSortDirection(SortSpec.SORT_DECENDING);
    else if (sortOrder == ORDER_BY_ASCENDING)
      spec.setSortDirection(SortSpec.SORT_ASCENDING);
    else
      throw new Exception("Unrecognized sort order selection: " + sortOrder);      
  }

  
  /**
   * The name filter row follows show directly; the result type row follows it too, unless
   * _hideResultTypeCombo forces it hidden.
   */
  private void showExtraFilterControls(boolean show) {
    if (_hideResultTypeCombo) {
      this._jResultTypeCombo.setVisible(false);
      this._jResultTypeLbl.setVisible(false);
    }
    else {
      this._jResultTypeCombo.setVisible(show);
      this._jResultTypeLbl.setVisible(show);
    }
    this._jItemNameFilterLbl.setVisible(show);
    this._jItemNameFilterValue.setVisible( show);
  }

  /**
   * Loads the expand icon on first use and shares it across instances; getCollapseIcon and getIcon
   * follow the same pattern.
   */
  public Icon getExpandIcon() {
    if (_expandIcon == null)
      _expandIcon = UIResourceHelper.getImageIcon(this.getClass(), ARRulesLrb.get("EXPAND_ICON"));
    return _expandIcon;
  }

  public Icon getCollapseIcon() {
    if (_collapseIcon == null)
      _collapseIcon = UIResourceHelper.getImageIcon(this.getClass(), ARRulesLrb.get("COLLAPSE_ICON"));
    return _collapseIcon;
  }
 
  /**
   * Flips _filterExpanded and the optional rows. The button switches between More with the expand
   * icon and Hide with the collapse icon, and its accessibility texts switch with it.
   */
  protected void _jExpandButton_actionPerformed(ActionEvent e) {
    
    if (this._filterExpanded) {
      this._filterExpanded = false;
      this.showExtraFilterControls(_filterExpanded);
      ResourceUtils.resButton(_jExpandButton, ARRulesLrb.get("MORE"));
      _jExpandButton.setIcon(getExpandIcon());
      _jExpandButton.getAccessibleContext().setAccessibleName(ARRulesLrb.get("MORE"));
      _jExpandButton.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("MORE_ADA"));
      _jExpandButton.setHorizontalTextPosition(SwingConstants.LEADING);

    }
    else {
      this._filterExpanded = true;
      this.showExtraFilterControls(_filterExpanded);
      ResourceUtils.resButton(_jExpandButton, ARRulesLrb.get("HIDE"));
      _jExpandButton.setIcon(getCollapseIcon());
      _jExpandButton.getAccessibleContext().setAccessibleName(ARRulesLrb.get("HIDE"));
      _jExpandButton.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("HIDE_ADA"));
      _jExpandButton.setHorizontalTextPosition(SwingConstants.LEADING);
    }
  }
 
  /**
   * Does nothing until a query has produced a non-empty result. Each run starts from
   * _itemTableModel and shows the returned model without storing it, so a filter text always
   * applies to the full query result, not to the previous filter's output. Failures go to an
   * exception dialog.
   */
  private void processFilter(String filterText) {
    try {
        if (_itemTableModel != null) {
          ARItemTableModel returnValue = _itemTableModel.getFilteredRules(filterText, _currentSearchCategory);
          setupTable(returnValue);
        }
      } catch(Exception e) {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, ARRulesLrb.get("ADD_ITEM_QUERY_FAILURE_TITLE"), ARRulesLrb.get("ADD_ITEM_QUERY_FAILURE_MESSAGE"), null);
    }
  }

/**

 * Sets the current search category from the given category.

 * @param category The current search category.

 * @return 1 if the category is recognized, -1 otherwise.

 */

private synchronized int translateSearchCategoryToConstant(SearchCategory category) {

  // Labels are matched with equals against the localized category names; an unknown label leaves
  // the current category unchanged and trips the assertion when assertions are enabled.
  int returnValue = 1;
    
  if (category.getLabel().equals(ARRulesLrb.get("ADD_ITEM_NAME_CATEGORY_NAME"))) 
    _currentSearchCategory = ITEMS_FILTER_NAME;
  else if (category.getLabel().equals(ARRulesLrb.get("ADD_ITEM_NAME_CATEGORY_VALUE"))) 
    _currentSearchCategory = ITEMS_FILTER_VALUE;
  else {
    returnValue = -1;
    assert false: "Invalid Search Category Code";
  }
          
  return returnValue;
}
 
  /**
   * Starts a QueryItems worker, whose finished method fills the table. The check after start only
   * sees an exception already recorded by the time start returns; the catch reports failures
   * raised while starting the worker.
   */
  private void loadTable() {
    try {      
      QueryItems q = new QueryItems();
        q.start();
        
        // Report failure 
        if (q.getException() != null) {
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), q.getException(), ARRulesLrb.get("ADD_ITEM_QUERY_FAILURE_TITLE"), ARRulesLrb.get("ADD_ITEM_QUERY_FAILURE_MESSAGE"), null);
        }

    } catch(Exception e) {
        // Report failure 
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, ARRulesLrb.get("FILTER_PROCESS_FAILURE_TITLE"), ARRulesLrb.get("FILTER_PROCESS_FAILURE_MESG"), null);
    }
  }

  
  /**
   * Runs one item query. construct reads the controls into _filterSetting and loads a new
   * ARItemTableModel, recording any exception instead of throwing it; finished then applies the
   * outcome to the table.
   */
  class QueryItems extends SwingWorker {
    private Exception _exception;
    
    /**
     * True only after load returns without an exception; finished uses it to choose between
     * showing rows and showing the failure row.
     */
    boolean _success = false;
    ARItemTableModel _tableModel;
     
    public QueryItems() {
      super();
    }
  
    public Exception getException() { 
          return _exception;
    }
  
    /**
     * Runs the item query with the current filter settings.
     * 
     * @return :Object
     */
    public Object construct() {        
        // Each query asks for single items (number of items 1) with top-N off. The spinner value
        // serves both as the fetch size and as the top-N count.
        try {
          _filterSetting.setFetchSize(getNumber(_jFetchSizeValue).intValue());
          _filterSetting.setNameFilter(_jItemNameFilterValue.getText());
          _filterSetting.setUseNumberOfItems(true);
          _filterSetting.setNumberOfItems(new Integer(1));
          _filterSetting.setUseTopN(false);
          _filterSetting.setTopNBySupport(getNumber(_jFetchSizeValue).intValue());   
          // Result type codes: Name is 1, Name, Subname is 2, and Name, Subname, Value is 3.
          String command = (String) _jResultTypeCombo.getSelectedItem();
          if (command == RESULT_TYPE_NAME)
            _filterSetting.setResultType(1);
          else if (command == RESULT_TYPE_NAME_SUBNAME)
            _filterSetting.setResultType(2);
          else if (command ==  RESULT_TYPE_NAME_SUBNAME_VALUE)
            _filterSetting.setResultType(3);
          else
            throw new Exception("Invalid Result Type");

          command = (String) _jSortCombo1.getSelectedItem();
          String order = (String) _jSortOrderCombo1.getSelectedItem();
          // Only sort slot 0 is set, and it is marked in use.
          setSortState(0, true, command, order);
          
          // The rules table's model and its support column flag are passed in; the casts require
          // that table to hold an ARItemTableModel.
          _tableModel = new ARItemTableModel(_context, _model, _filterSetting, (ARItemTableModel) _table.getModel(), ((ARItemTableModel)  _table.getModel()).isIncludeSupportColumn());
          _tableModel.load();
          
          _success = true;
        }
        catch(Exception e) {
          _exception = e;
        }
      return _success;
    }
    
    /**
     * Called when the query has finished.
     */
    public void finished() {
      // Loading goes off first; with false, displayLoading leaves the table alone, so the branches
      // below decide what the table shows.
      setLoading( false);
      
      // An empty result clears _itemTableModel, so the search field stops filtering, and the no
      // results row is shown. A failure also clears it, reports any recorded exception and shows
      // the failure row.
      if (_success) {
        if (_tableModel.getRowCount() != 0) {
          _itemTableModel = _tableModel; 
          setupTable(_tableModel);
        }
        else {
          _itemTableModel = null;
          displayNoResults();
        }
        
      }
      else {
        if (_exception != null) {
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _exception, ARRulesLrb.get("ADD_ITEM_QUERY_FAILURE_TITLE"), ARRulesLrb.get("ADD_ITEM_QUERY_FAILURE_MESSAGE"), null);
        }
        _itemTableModel = null;
        displayFailed();
      }
    }

    
  }
  
  /**
   * Shows the one-cell failure placeholder.
   */
  public void displayFailed() {
    loadEmptyItemsTable(true);
  }

  /**
   * Shows a one-cell model with the no results text under the loading header; as it is not an
   * ARItemTableModel, clearTable skips it.
   */
  public void displayNoResults() {
    String header = ARRulesLrb.get("ADD_ITEMS_LOADING_HEADER");
    String value = ARRulesLrb.get("ADD_ITEMS_NO_RESULTS");
    _jItemsGenericTable.setModel(new DefaultTableModel(new Object[][] { {value} }, new String[] {header}));
    _jItemsGenericTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS );
  }

  /**
   * Installs the model as sorted with the column selector off and applies the name display. When
   * the model has a support column, column 2 gets the number renderer. The row label then shows
   * the table's row count against the viewer state's total of single-occurring items. Column 2 is
   * always hidden, and column 1 as well when the value column is off; with _displayValueColumn
   * false, the hidden set is 1 and 2.
   */
  private void setupTable(ARItemTableModel atw) {

    _jItemsGenericTable.setModel(atw);
    _jItemsGenericTable.setSorted(true);
    _jItemsGenericTable.setColumnSelectorAvailable(false);
    atw.setNameDisplay(_nameDisplay);   
    
    if (atw.isIncludeSupportColumn()) {
      TableColumn supportColumn = 
        _jItemsGenericTable.getColumnModel().getColumn(2);

                // Format the Support column values
                supportColumn.setCellRenderer(new NumberRenderer());          
              }
          
    loadRowsOutOfTotalLabel(_jItemsGenericTable.getRowCount(), _arViewerState.getTotalNumberOfSingleOccuringItems());

    if (_displayValueColumn)
      _jItemsGenericTable.setHiddenColumns(new int[] { 2 } );
    else
      _jItemsGenericTable.setHiddenColumns(new int[] { 1, 2 } );
  }
  
  public Icon getIcon() {
    if (_icon == null)
      _icon = UIResourceHelper.getImageIcon(this.getClass(), ARRulesLrb.get("QUERY_ICON")); 
    return _icon;
  }

  /**
   * The cast holds because initRes gives the spinner a SpinnerNumberModel.
   */
  private Number getNumber(JSpinner spin)
  {
    return (Number)spin.getValue();
  }
  
  /**
   * Only the start of loading changes the table, to the loading placeholder with columns resized
   * to fill the width.
   */
  private void displayLoading(boolean justStarting)
  {
    if (justStarting)
    {
      loadEmptyItemsTable(false);
      _jItemsGenericTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS );
    }
  }
  
  /**
   * Empties the current item rows, shows the loading state with zero rows against the known total,
   * and starts a new query; the finally block re-enables the controls once loadTable returns.
   */
  protected void _jQueryItemsButton_actionPerformed(ActionEvent e) {
    try {
      clearTable();
      setLoading(true);
      loadRowsOutOfTotalLabel(0, _arViewerState.getTotalNumberOfSingleOccuringItems());
      loadTable();
    }
    finally
    {
      setLoading(false);
    }
  }

  /**
   * Empties an ARItemTableModel in place, so _itemTableModel loses its rows too when it is the
   * object being shown.
   */
  private void clearTable() {
    TableModel tm = (_jItemsGenericTable.getModel());
    
    if(tm instanceof ARItemTableModel)
    {
      ((ARItemTableModel)tm).clearRows();
      
      // if it is not an ARItemTableModel, then it hasn't been computed 
      // so there is nothing to clear.
    }
    
  }

  /**
   * Builds a one-column, one-row placeholder whose cell shows the failure text when failed is true
   * and the loading text otherwise.
   */
  private void loadEmptyItemsTable(boolean failed) {
    String header = ARRulesLrb.get("ADD_ITEMS_LOADING_HEADER");
    String value = null;
    if (failed)
      value = ARRulesLrb.get("ADD_ITEMS_FAILURE");
    else
      value = ARRulesLrb.get("ADD_ITEMS_LOADING");

    _jItemsGenericTable.setModel(new DefaultTableModel(new Object[][] { {value} }, new String[] {header}));
    _jItemsGenericTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS );
  }

  protected void _jResultTypeCombo_actionPerformed(ActionEvent e) {
  }
 
 
  /**
   * Renders cell values through formatValue, so Doubles follow the preference precision.
   */
  class NumberRenderer extends DefaultTableCellRenderer {
    public NumberRenderer() {
      super();
    }

    public void setValue(Object v) {
      String label = "";
      super.setValue(formatValue(v));
    }

  }

  /**
   * Null stays null; a Double is formatted by NumericFormat with its percentage flag set and the
   * preference precision, and any other value uses toString. The renderer, the tooltips and
   * convertValueToText all share this.
   */
  private String formatValue(Object value) {
    String result = "";
      
    if (value == null)
      result = null;
    else {
      if (value != null) 
        if (value instanceof Double)
          result = NumericFormat.format(((Double) value).doubleValue(), true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel()) + "";
        else
          result = value.toString();
    }
    return result;
  }


  /**
   * With no selected rows, shows an error and returns false. Otherwise it tags every row of the
   * shown item model with the chosen add action and passes the selected rows to the target model.
   * It then re-sorts the rules table and selects and reveals its first row. Any exception is
   * printed and the method still returns true.
   */
  public boolean doWork() {
    try {
      // Model indices, so the view's sort order does not change which items are added.
      int[] rows = _jItemsGenericTable.getSelectedRowsInModel();
      if (rows.length == 0) {
        MessageDialog.error(Ide.getMainWindow(), ARRulesLrb.get("ADD_ITEM_QUERY_VALIDATION_MESSAGE"), ARRulesLrb.get("ADD_ITEM_QUERY_VALIDATION_TITLE"), null);
        return false;
      }
      else {
        // The action comes from the selected JLabel's text, and the next line requires the shown
        // model to be an ARItemTableModel.
        int action = translateFilterAction(((JLabel) _jAddOptionCombo.getSelectedItem()).getText());
        
        ARItemTableModel itemTableModel = ((ARItemTableModel) _jItemsGenericTable.getModel());
        itemTableModel.setFilterActionForAll(action);
        
        _filterItemTableModel.addSelection(itemTableModel, rows);
        
        // Selecting row 0 needs at least one row.
        if (_table.getRowCount() > 0) {
          _table.reSort();
          _table.setRowSelectionInterval(0,0);
          _table.scrollToSelection();
        }
        
      }
    } catch(Exception e) {
      e.printStackTrace();
      return true;      
    }
    
    return true;
    
  }
  
  /**
   * Maps the add option text to an action code: Both is 0, Condition is 1 and Association is 2.
   * Any other text leaves -1 and trips the assertion when assertions are enabled.
   */
  private int translateFilterAction(String command) {
    int action = -1;
       
    if (command == ARRulesLrb.get("ADD_ITEM_INCLUDE_BOTH"))
      action = 0;
    else if (command == ARRulesLrb.get("ADD_ITEM_INCLUDE_CONDITION"))
      action = 1;
    else if (command ==  ARRulesLrb.get("ADD_ITEM_INCLUDE_ASSOCIATION"))
      action = 2;
    else
      assert false: "Unknown filter action";
    
    return action;
    
  }
  
  
  /**
   * Item table with horizontal and vertical grid lines whose tooltips and text conversion go
   * through formatValue.
   */
  class ARItemSetsGenericTable extends GenericTable {
    public ARItemSetsGenericTable() {
      super();
      this.setShowHorizontalLines(true);
      this.setShowVerticalLines(true);
    }
    
    /**
     * Returns null outside any cell, which Swing treats as no tooltip. If reading the cell fails,
     * it returns an empty string; otherwise it returns the cell value formatted like the support
     * column.
     */
    public String getToolTipText(MouseEvent e) {
      String toolTipText = "";
        
      int row = this.rowAtPoint(e.getPoint());
      int col = this.columnAtPoint(e.getPoint());
      
      if (row == -1 ||  col == -1)
        toolTipText = null;
      else {
        Object value;
        try {
          value = this.getValueAt(row, col);
        }
        catch(Exception ex) {
          return toolTipText;
        }
        
        toolTipText = formatValue(value);
      }
      return toolTipText;
    }


    /**
     * Text for a cell value comes from formatValue, matching the tooltips and the support
     * renderer.
     */
    public String convertValueToText(Object value, boolean isSelected, boolean hasFoscus, int row, int col) {
      String convertedText = "";
      
      convertedText = formatValue(value);

      return convertedText;
  }

  }

}
