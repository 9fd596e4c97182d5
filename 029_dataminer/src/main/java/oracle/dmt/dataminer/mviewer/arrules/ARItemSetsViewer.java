/*
 * Shows itemsets in a table, with a filter field, a content-format combo box and a detail pane
 * that renders HTML for the selected itemset. The constructor lays out the widgets, loads
 * resources and the HTML template, then starts a LoadUI worker that creates and loads an
 * ARItemSetsViewerState. The worker's finished step installs the table model and enables the
 * controls. Filter text and category go through processFilter to the state's filtered model, and
 * selection changes go through valueChangedImpl to fill the detail pane. Loading and loaded flags
 * live in the main panel, which setLoading, setLoaded and isLoading use.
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
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import oracle.dmt.dataminer.controls.HistogramBarRenderer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.model.ItemSet;
import oracle.dmt.dataminer.server.model.ItemSetsFilterSetting;
import oracle.dmt.dataminer.server.model.RuleContentOption;
import oracle.dmt.dataminer.utils.FileHelper;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.javatools.ui.table.table.GenericTable;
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

/**
 * _state stays null until the first LoadUI worker assigns it, so the filter and content controls
 * stay disabled until a load finishes.
 */
public class ARItemSetsViewer 
    extends JPanel
{  

   /**
    * Holds the loaded itemsets, filter settings and table models. It is assigned in
    * LoadUI.construct, and the listeners and cached-filter accessors read it.
    */
   ARItemSetsViewerState      _state;
   ARItemSetsMainPanel        _mainPanel;
   ARItemSetsDetailViewer     _detailPanel;
   Context                    _context;

   /**
    * Search category codes kept in _currentSearchCategory and passed to the state's
    * getFilteredItemSets. translateSearchCategoryToConstant maps the selected category label to
    * one of them.
    */
   public static final int    ITEMSETS_FILTER_ITEMS_SUBSTRING = 0;
   public static final int    ITEMSETS_FILTER_ITEMS_PREFIX_AND = 1;
   public static final int    ITEMSETS_FILTER_ITEMS_PREFIX_OR = 2;

   /**
    * Placeholder tokens that getDetailItemsetString looks for in the HTML template, each replaced
    * with a label or a value from one itemset.
    */
   String                     ITEMSET_ID_LABEL       =  "[ITEMSET_ID_LABEL]";
   String                     ITEMSET_ID_VALUE       =  "[ITEMSET_ID_VALUE]";
   String                     ITEMSET_DETAIL         =  "[ITEMSET_DETAIL]";
   String                     SUPPORT_LABEL          =  "[SUPPORT_LABEL]";
   String                     SUPPORT_VALUE          =  "[SUPPORT_VALUE]";
   String                     LENGTH_LABEL           =  "[LENGTH_LABEL]";
   String                     LENGTH_VALUE           =  "[LENGTH_VALUE]";
   String                     ITEM_LIST_LABEL        =  "[ITEM_LIST_LABEL]";
   
   private SearchField        _jFilterCtl;
   /**
    * Makes setLoaded hand the state's filter setting to the main panel only on the first
    * successful load.
    */
   private boolean            _loadedFilterSetting = false;
   /**
    * Set by setupGlobalMetrics when the model has no itemsets; setupTable reads it to choose which
    * empty-table message to show.
    */
   private boolean            _modelEmpty = false;
   private int                _currentSearchCategory = ITEMSETS_FILTER_ITEMS_SUBSTRING;
   private SearchCategory     _defaultSearchCategory =
                                 new SearchCategory(ARRulesLrb.get("ITEM_SETS_FILTER_CATEGORY_ITEMS_SUBSTRING"));
   /**
    * Content option used when building detail strings. The combo listener keeps it in step with
    * the combo selection, including selections made by setupDefaultItemSetContent.
    */
   private RuleContentOption  _currentItemsetContentOption = RuleContentOption.SUBNAME;

   /**
    * Header and footer wrap the joined itemset HTML built in valueChangedImpl.
    */
   private String             _htmlHeader = "<html>\n" + "<body>";
   private String             _htmlFooter = "</body>\n" + "</html>";

   /**
    * Stays an empty buffer if the template fails to load, in which case detail strings come out
    * empty between header and footer.
    */
   private StringBuffer       _itemsetHTMLTemplate = new StringBuffer();

   /**
    * Read once per class; the viewer settings built from it supply the percentage precision used
    * throughout.
    */
   private static Preferences _p = Preferences.getPreferences();
   
   private ModelViewerPreferenceSettings _modelViewerPrefenceSettings =
	   ModelViewerPreferenceSettings.getInstance(_p);

   /**
    * Shared with _barRenderer below, so the precision reset in LoadUI.finished also changes how
    * bar labels are drawn.
    */
   private NumberFormat       _labelFormat = 
                                 NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel(), 0, 0);

   /**
    * Bar renderer for table column 2, starting with a maximum value of 100.
    */
   private HistogramBarRenderer _barRenderer = 
                                 new HistogramBarRenderer (100L, true, _labelFormat);

   /**
    * Placed in the title area of the itemset pane to show shown-out-of-total counts.
    */
   JLabel                     _jRowsOutOfTotalLabel = new JLabel();

   private GenericTable       _jItemsetsGenericTable = new ARItemSetsGenericTable();
   JScrollPane                jScrollPane1;  
   private JComponent         _findPane;
   private String             _jSelectSingleItemsetMesg;
   /**
    * Titled pane that holds the table's scroll pane, the count label and the filter control bar.
    */
   private ComponentWithTitlebar<JComponent> _jItemsetViewerComponent;
   private JLabel _jShowItemsetContent;
   private JComboBox _jShowItemsetContentValue;
   private JSeparator jSeparator1;

   
   /**
    * Selects the text of the one-cell placeholder table built by loadEmptyRulesTable.
    */
   private enum ItemSetQueryMessages 
   {
      ERROR,
      LOADING,
      NO_RESULTS_RETURNED,
      NO_ITEMSETS_IN_MODEL
   }
   
   /**
    * Order matters: initComponents creates the widgets that initRes labels, and initUI needs both
    * before it attaches listeners and starts the first load.
    */
   public ARItemSetsViewer(ARItemSetsMainPanel mainPanel, Context context, ARItemSetsDetailViewer detailPanel)
      throws Exception    
   {
      _mainPanel = mainPanel;
      _context = context;
      _detailPanel = detailPanel;
      initComponents();
      initRes();
      initUI();
   }

   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents() {

      _jShowItemsetContent = new JLabel();
      _jShowItemsetContentValue = new JComboBox();
      _jItemsetViewerComponent = new ComponentWithTitlebar();
      jSeparator1 = new JSeparator();

      // initRes replaces this text with a resource label and replaces the string list below with
      // the RuleContentOption values.
      _jShowItemsetContent.setText("Itemset Content:");

      _jShowItemsetContentValue.setModel(new DefaultComboBoxModel(new String[] { "Name,Subname,Value", "Subname,Value", "Name,Subname", "Subname" }));

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addComponent(_jItemsetViewerComponent, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 687, Short.MAX_VALUE)
               .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 687, Short.MAX_VALUE)
               .addGroup(layout.createSequentialGroup()
                  .addComponent(_jShowItemsetContent, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                  .addComponent(_jShowItemsetContentValue, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)))
            .addContainerGap())
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(_jShowItemsetContent)
               .addComponent(_jShowItemsetContentValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(_jItemsetViewerComponent, GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)
            .addContainerGap())
      );
   }

   public void initRes() throws Exception {
      ResourceUtils.resLabel(_jShowItemsetContent,_jShowItemsetContentValue,ARRulesLrb.get("SHOW_ITEMSET_CONTENT"));
      // Setting Title and Description
      _jShowItemsetContent.getAccessibleContext().setAccessibleName(ARRulesLrb.get("SHOW_ITEMSET_CONTENT"));
      _jShowItemsetContent.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("SHOW_ITEMSET_CONTENT_ADA"));
      // Listeners are not attached yet, so this selection triggers no content change.
      _jShowItemsetContentValue.setModel(new javax.swing.DefaultComboBoxModel(RuleContentOption.values()));
      _jShowItemsetContentValue.setSelectedItem(_currentItemsetContentOption);
      _jShowItemsetContentValue.setToolTipText(ARRulesLrb.get("SHOW_ITEMSET_CONTENT_ADA"));
      
      _jSelectSingleItemsetMesg = ARRulesLrb.get("SELECT_SINGLE_ITEMSET");
      loadItemsetHTMLTemplate();
   }

   /**
    * Shows a loading placeholder, assembles the titled table pane, attaches listeners while the
    * controls are disabled, and then starts a LoadUI worker without reload, which creates the
    * state.
    */
   public void initUI() throws Exception {      
      
      // Load empty rules table
      loadEmptyRulesTable(ItemSetQueryMessages.LOADING);
      // Clear out detail pane.
      _detailPanel.setItemsetDisplay(ARRulesLrb.get("NO_ITEM_SET_TO_DISPLAY"));
      
      // Insert generic table into Scroll Pane
      jScrollPane1 = new JScrollPane(_jItemsetsGenericTable);
      // Make JTable fill vertical space.
      _jItemsetsGenericTable.setFillsViewportHeight(true);
      // Add scroll pane to header pane
      _jItemsetViewerComponent.setComponent(jScrollPane1);
      // Adding JRowsOutOfTotal Label to HeaderPaneLabel.  
      _jItemsetViewerComponent.setLabel(_jRowsOutOfTotalLabel);
      // Add ControlBar.
      ControlBar cb = new ControlBar();
      // The filter field must exist before addListeners runs, because addListeners attaches to it.
      setupFilterControl(cb);
      _jItemsetViewerComponent.setControlBar(cb);
      
      // The controls are disabled before listeners are attached, because the filter and combo
      // handlers use _state, which the worker has not yet created.
      initializeControls();
      addListeners();
      
      // Set Ability to Select Multiple Itemsets
      _jItemsetsGenericTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      // Add Selection Listener
      _jItemsetsGenericTable.getSelectionModel().addListSelectionListener(new ItemSetTableSelectionHandler());
      _jItemsetsGenericTable.setUseTransferHandler(true);
      
      // Set Show Tooltips for GenericTable
      _jItemsetsGenericTable.setShowToolTips(true);
      _jItemsetsGenericTable.setShowGrid(true);
      
      // Marks the main panel as loading; LoadUI.finished clears the flag in its finally block.
      setLoading (true);
      new LoadUI().start();
   }    
   
   /**
    * Builds a box holding a filter-style search field with three categories, substring matching
    * being the default. It fixes the box width so the control bar does not stretch it.
    */
   private void setupFilterControl(ControlBar cb)
   {
      _findPane = new Box(BoxLayout.LINE_AXIS);
      _jFilterCtl = this.searchField();
      _jFilterCtl.setStyle(SearchField.Style.FILTER);

      _currentSearchCategory = ITEMSETS_FILTER_ITEMS_SUBSTRING;
      _jFilterCtl.addCategory(_defaultSearchCategory);
      _jFilterCtl.addCategory(new SearchCategory(
         ARRulesLrb.get("ITEM_SETS_FILTER_CATEGORY_ITEMS_PREFIX_AND")));
      _jFilterCtl.addCategory(new SearchCategory(
         ARRulesLrb.get("ITEM_SETS_FILTER_CATEGORY_ITEMS_PREFIX_OR")));
      _jFilterCtl.setSelectedCategory(_defaultSearchCategory);

      // Configure find pane.
      _findPane.setName("Find");      
      _findPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
      _findPane.add(_jFilterCtl);

      // Set the tray preferred width.
      Dimension preferred = _findPane.getPreferredSize();
      // Only the width changes. For example, a preferred size of 200 by 24 becomes 145 by 24 for
      // the preferred and maximum sizes, and 80 by 24 for the minimum.
      Dimension size = derive(preferred, 145);
      Dimension min = derive(preferred, 80);
      _findPane.setPreferredSize(size);
      _findPane.setMaximumSize(size);
      _findPane.setMinimumSize(min);

      // Add to the control bar.
      cb.add(_findPane);
   }

   /**
    * With auto-find and notify-on-empty set, each edit reaches searchPerformed, and clearing the
    * text also runs the filter.
    */
   private SearchField searchField()
   {
      SearchField sf = new SearchField();
      sf.setStyle(SearchField.Style.FILTER);
      sf.setAutoFind(true);
      sf.setPrompt(InspectorArb.getString(34));
      sf.setNotifyOnEmptySearch(true);
      return (sf);
   }

   private Dimension derive(Dimension dimension, int width)
   {
      return new Dimension(width, dimension.height);
   }
   
   /**
    * Reads the itemset HTML template from a classpath resource path. On failure it prints the
    * stack trace and the buffer keeps its previous content.
    */
   private void loadItemsetHTMLTemplate()
   {
      String templateURL = "/oracle/dmt/dataminer/mviewer/res/ARItemsetTemplate.html";
      try
      {
         _itemsetHTMLTemplate = 
            FileHelper.loadFile(templateURL);
      } catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }

   private void addListeners()
   {
      // Both callbacks refresh _currentSearchCategory before filtering, so switching category
      // re-runs the current text under the new category.
      _jFilterCtl.addSearchListener(new SearchListener() {
         public void searchPerformed(SearchEvent event) {
            String text = event.getSearchText();
            translateSearchCategoryToConstant(_jFilterCtl.getSelectedCategory()); //update current search category
            processFilter(text);
         }

         public void searchCategoryChanged(SearchEvent event) {
            translateSearchCategoryToConstant(event.getSearchCategory()); //update current search category
            String text = event.getSearchText();
            processFilter(text);
         }
      });
      
      // Acts only when the option really changes. It records the option, passes it to the state,
      // updates the displayed model when the condition below holds, and rebuilds the detail pane.
      _jShowItemsetContentValue.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            RuleContentOption chosenContentOption = 
               (RuleContentOption) _jShowItemsetContentValue.getSelectedItem();
            if (_currentItemsetContentOption != chosenContentOption)
            {
               _currentItemsetContentOption = chosenContentOption;
               _state.setItemsetContentOption(_currentItemsetContentOption);
               if (_jItemsetsGenericTable.getModel() instanceof ARItemSetsTableModel 
                     && !(_state.getTableModel().equals(_jItemsetsGenericTable.getModel())))
               {
                  ((ARRulesViewerTableModel) _jItemsetsGenericTable.getModel()).setRuleContentOption(_currentItemsetContentOption);
               }
               // Rebuilds the detail text so the selected itemset is shown with the new content
               // option.
               valueChangedImpl(_jItemsetsGenericTable.getSelectionModel());
            }
         }
      });
   }
      
   /**
    * Replaces the table with the state's filtered model for the given text and the current
    * category. Any failure is reported in an exception dialog.
    */
   private void processFilter(String text)
   {
      try
      {
         setupTable(_state.getFilteredItemSets(text, _currentSearchCategory), true); 
      }
      catch (Exception e)
      {
         ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, 
         ARRulesLrb.get("RULE_VIEWER_FAILURE_TITLE"), 
         ARRulesLrb.get("RULE_VIEWER_FAILURE_MESG"),
         null);
      }
   }
   
   /**
    * An empty unfiltered model is replaced by a placeholder whose message depends on _modelEmpty.
    * An empty filtered model is still installed, so the columns remain and the detail pane is
    * cleared. Otherwise the columns get widths, column 2 gets the bar renderer, and row 0 is
    * selected.
    */
   private void setupTable(ARItemSetsTableModel model, boolean filtered)
   {
      if (model.getRowCount() == 0 && filtered == false) 
      {
         if (_modelEmpty)
            loadEmptyRulesTable(ItemSetQueryMessages.NO_ITEMSETS_IN_MODEL);
         else
            loadEmptyRulesTable(ItemSetQueryMessages.NO_RESULTS_RETURNED);
         return;
      }
           
      // Set model
      _jItemsetsGenericTable.setModel(model);
      // Set Resize Mode for Table
      _jItemsetsGenericTable.setAutoResizeMode(
         JTable.AUTO_RESIZE_ALL_COLUMNS); 

      // Set Columns to preferred Size 
      TableColumnModel cm = _jItemsetsGenericTable.getColumnModel();
      // These indexes assume the installed model has at least four columns.
      cm.getColumn(0).setPreferredWidth(65);
      cm.getColumn(1).setPreferredWidth(300);
      cm.getColumn(2).setPreferredWidth(180);
      cm.getColumn(2).setCellRenderer(_barRenderer);
      cm.getColumn(3).setPreferredWidth(120);

      // Load Rows Out of Total Label 
      loadRowsOutOfTotalLabel(_state.getTableModel().getRowCount(),
            _state.getTotalItemSetsCount());
      
      // Selecting row 0 fires ItemSetTableSelectionHandler, which fills the detail pane for the
      // first itemset.
      if (_jItemsetsGenericTable.getModel().getRowCount() > 0)
         _jItemsetsGenericTable.setRowSelectionInterval(0, 0);
      else
      {
         _detailPanel.setItemsetDisplay("");
      }
   }  
   
   /**
    * Compares the category label with the three resource strings and stores the matching code in
    * _currentSearchCategory. Callers use that field rather than the return value, which is 1 on a
    * match and -1 otherwise.
    */
   private synchronized int 
      translateSearchCategoryToConstant (SearchCategory sc)
   {
      int cat = 1;
      if (sc.getLabel().equals
            (ARRulesLrb.get("ITEM_SETS_FILTER_CATEGORY_ITEMS_SUBSTRING")))
      {
         _currentSearchCategory = ITEMSETS_FILTER_ITEMS_SUBSTRING;
      }
      else if (sc.getLabel().equals
            (ARRulesLrb.get("ITEM_SETS_FILTER_CATEGORY_ITEMS_PREFIX_AND")))
      {
         _currentSearchCategory = ITEMSETS_FILTER_ITEMS_PREFIX_AND;
      }
      else if (sc.getLabel().equals
            (ARRulesLrb.get("ITEM_SETS_FILTER_CATEGORY_ITEMS_PREFIX_OR")))
      {
         _currentSearchCategory = ITEMSETS_FILTER_ITEMS_PREFIX_OR;
      }
      else
      {
         cat = -1;
         assert(false) : "Invalid Search Category Code";
      }      
      return cat;
   }
   
   /**
    * Fills the count label from a resource pattern: the formatted shown count becomes argument 0
    * and the total becomes argument 1. A null total is shown as Loading..., so rows 0 with a null
    * total give the pattern filled with 0 and Loading....
    */
   private void
      loadRowsOutOfTotalLabel (Integer rows, Integer totalRows)
   {
      String rowsOutOfTotalPattern =
            ARRulesLrb.get("ITEMSET_ROWS_OUT_OF_TOTAL");      
      String rows_shown_val = NumericFormat.format(rows.intValue());
      String total_rows_val = "Loading...";
      if (totalRows != null)
      {
         total_rows_val = NumericFormat.format(totalRows.intValue());
      }
      String rowsOutOfTotal =
         MessageFormat.format(rowsOutOfTotalPattern, rows_shown_val,
               total_rows_val);

      _jRowsOutOfTotalLabel.setText(rowsOutOfTotal);
   }
   
   private void initializeControls()
   {
      enableControls(false);
   }
   
   /**
    * Chooses how item text is shown from facts about the model's items. One column name with
    * subname columns gives SUBNAME for a single constant value, or SUBNAME_VALUE otherwise. No
    * subname columns gives NAME_SUBNAME or NAME_SUBNAME_VALUE on the same test. Any other mix,
    * such as several column names with subname columns, keeps NAME_SUBNAME_VALUE.
    */
   private void setupDefaultItemSetContent()
   {
      RuleContentOption defaultContentOption = RuleContentOption.NAME_SUBNAME_VALUE;
      if (_state.isOnlyOneColumnNameInModelItems() && !_state.isNoSubNameColumnsInModelItems()
            && _state.isOnlyOneConstantValueInModelItems())
      {
         defaultContentOption = RuleContentOption.SUBNAME;
      }
      else if (_state.isOnlyOneColumnNameInModelItems() && !_state.isNoSubNameColumnsInModelItems()
            && !_state.isOnlyOneConstantValueInModelItems())
      {
         defaultContentOption = RuleContentOption.SUBNAME_VALUE;
      }
      else if (_state.isNoSubNameColumnsInModelItems()
            && _state.isOnlyOneConstantValueInModelItems())
      {
         defaultContentOption = RuleContentOption.NAME_SUBNAME;
      }
      else if (_state.isNoSubNameColumnsInModelItems()
            && !_state.isOnlyOneConstantValueInModelItems())
      {
         defaultContentOption = RuleContentOption.NAME_SUBNAME_VALUE;
      }
      // Setting the combo fires its action listener, which copies the option into
      // _currentItemsetContentOption. The state is then also told directly.
      _jShowItemsetContentValue.setSelectedItem(defaultContentOption);
      _state.setItemsetContentOption(defaultContentOption);
   }
   
   /**
    * Switches the filter field and the content combo together; LoadUI.finished enables them only
    * after a successful load.
    */
   private void enableControls(boolean value)
   {
      _jFilterCtl.setEnabled(value);
      _jShowItemsetContentValue.setEnabled(value);
   }
   
   /**
    * Installs a one-column, one-row DefaultTableModel holding a message. valueChangedImpl ignores
    * selections while this model is shown, because it is not an ARItemSetsTableModel. A message
    * type with no case leaves the cell empty.
    */
   private void loadEmptyRulesTable(ItemSetQueryMessages messageType)
   {
      String columnHeader = ARRulesLrb.get("LOADING_ITEM_SETS_HEADER");      
      String columnValue = "";
      switch(messageType)
      {
         case ERROR:
         {
            columnValue = ARRulesLrb.get("FAILURE_LOADING_ITEM_SETS_ROW");
            break;
         }
         case LOADING:
            columnValue = ARRulesLrb.get("LOADING_ITEM_SETS_ROW");
            break;
         case NO_RESULTS_RETURNED:
         {
            columnValue = ARRulesLrb.get("NO_ITEM_SETS_RETURNED_FROM_QUERY");
            break;
         }
         case NO_ITEMSETS_IN_MODEL:
         {
            columnValue = ARRulesLrb.get("NO_ITEMS_SETS_IN_MODEL");
            break;
         }
         default:
             break;
      }
      _jItemsetsGenericTable.setModel(new DefaultTableModel(new Object[][]{{ columnValue }}, 
            new String[]{ columnHeader }));
      _jItemsetsGenericTable.setAutoResizeMode(
            JTable.AUTO_RESIZE_ALL_COLUMNS);    
   }

   /**
    * Requests made while the main panel reports loading are dropped, not queued.
    */
   public void setFilterState(ItemSetsFilterSetting filterSetting)
   {
      // don't allow filter setting when loading.
      if (this.isLoading())
         return;
      
      //update state
      _state.setFilterSetting(filterSetting); 
      prepareReload();       
   }
   
   /**
    * Starts a worker with reload set, so the existing state reloads its itemsets instead of being
    * recreated.
    */
   public void prepareReload()
   {
      setLoading (true);
      prepareForNewQuery();
      new LoadUI(true).start();
   }

   /**
    * Clears the state's rows and shows the loading placeholder with a zero count. Disabling the
    * controls keeps filter and content changes from acting on the emptied state until the reload
    * finishes. The detail pane is cleared later, on the event thread.
    */
   private void prepareForNewQuery()
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run() // Call back in UI thread
         {
            // Clear out detail pane.
            _detailPanel.setItemsetDisplay(ARRulesLrb.get("NO_ITEM_SET_TO_DISPLAY"));
         }
      });

      //reset the state 
      _state.clearRows();
     
      // Load empty rules table
      loadEmptyRulesTable(ItemSetQueryMessages.LOADING);
      loadRowsOutOfTotalLabel(0, _state.getTotalItemSetsCount());
      enableControls(false);
   }

   /**
    * Shows detail only when a single row is selected. An empty or multi-row selection, where the
    * minimum index differs from the maximum, shows a prompt to select one itemset. Placeholder
    * tables are skipped entirely. Each selected ItemSet is formatted from the template, and the
    * result is wrapped in header and footer.
    */
   public void valueChangedImpl(ListSelectionModel lsm)
   {
      boolean aRowIsSelected = true;

      if (lsm.isSelectionEmpty() || 
            lsm.getMinSelectionIndex() != lsm.getMaxSelectionIndex())
         aRowIsSelected = false;

      if (!(_jItemsetsGenericTable.getModel() instanceof ARItemSetsTableModel))
         return;
      
      if (!aRowIsSelected)
      {
         _detailPanel.setItemsetDisplay(_jSelectSingleItemsetMesg);
         return;
      }         
      
      // These indexes are used to look up entries in the model's data vector, whose elements are
      // cast to ItemSet.
      int []  rowsSelected = _jItemsetsGenericTable.getSelectedRowsInModel();
      Vector  data = ((ARItemSetsTableModel) 
         _jItemsetsGenericTable.getModel()).getDataVector(); 
      StringBuffer detailsStringBuffer = new StringBuffer(); 

      detailsStringBuffer.append(_htmlHeader);
      
      for (int i=0; i<rowsSelected.length; i++)
      {
         // Entries after the first are separated by a line break tag.
         if (i>0)
            detailsStringBuffer.append("<BR>");  
         detailsStringBuffer.append(getDetailItemsetString
               ((ItemSet) data.get(rowsSelected[i])));
      }     
      detailsStringBuffer.append(_htmlFooter);
      // The pane is emptied before the new HTML is set. If setting the HTML fails, the pane shows
      // a plain failure text instead.
      _detailPanel.setItemsetDisplay("");
      try
      {         
         _detailPanel.setItemsetDisplay(detailsStringBuffer.toString());
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
         _detailPanel.setItemsetDisplay("Failed to Load Itemset");
      }
   }
   
   /**
    * Fills each placeholder in a copy of the template. Support is shown as a percentage: a support
    * of 0.125 becomes 12.5 before it is formatted at the preferred precision. The id label reuses
    * the rule id column title.
    */
   private String getDetailItemsetString(ItemSet itemset)
   {
      assert (itemset != null) : "Itemset can not be null";

      String itemsetString = _itemsetHTMLTemplate.toString();
      String keyEntry = "<span style=\"font-weight: bold;\">" + 
            ARRulesLrb.get("RULE_ID_COLUMN")   + ":" + "</span>";

      itemsetString = StringUtils.getReplacedString(itemsetString, ITEMSET_ID_LABEL, keyEntry);
      itemsetString = StringUtils.getReplacedString(itemsetString, ITEMSET_ID_VALUE, itemset.getItemsets_id() + "");
      itemsetString = StringUtils.getReplacedString(itemsetString, ITEM_LIST_LABEL, ARRulesLrb.get("ITEM_LIST_LABEL"));
      itemsetString = StringUtils.getReplacedString(itemsetString, ITEMSET_DETAIL, itemset.getItemSetString(_currentItemsetContentOption, Boolean.valueOf(true)));   
      itemsetString = StringUtils.getReplacedString(itemsetString, SUPPORT_LABEL, ARRulesLrb.get("SUPPORT_COLUMN"));
      itemsetString = StringUtils.getReplacedString(itemsetString, SUPPORT_VALUE, NumericFormat.format(itemset.getSupport().doubleValue()*100, true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel()));
      itemsetString = StringUtils.getReplacedString(itemsetString, LENGTH_LABEL, ARRulesLrb.get("RULE_LENGTH_COLUMN"));
      itemsetString = StringUtils.getReplacedString(itemsetString, LENGTH_VALUE, itemset.getNumber_of_items() + "");

      return itemsetString;
   }
   // *****************************************************
   // * Loading
   // * ****************************************************
   private class LoadUI 
      extends SwingWorker
   {      
      /**
       * _ex and _success carry the outcome of construct to finished, and _reload chooses between
       * reloading the existing state and creating a new one.
       */
      Exception _ex = null;
      boolean _success = false;    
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
       * Does the slow work. It either reloads the existing state, or creates one for the context,
       * loads it and picks the default content option. Exceptions are stored in _ex rather than
       * thrown, so finished can report them.
       */
      public Object construct ()
      {
         try
         {
            if (_reload)
            {
               _state.reloadItemSets(); 
            }
            else
            {
               //create the state
               _state = new ARItemSetsViewerState(_context);
               // load must complete before setupDefaultItemSetContent, which reads facts about the
               // loaded items.
               _state.load ();
               //setup itemsets content defaults
               setupDefaultItemSetContent();
            }
            _success = true;
         }
         catch (Exception e)
         {
            _ex = e;
            _success = false;
         }
         
         return _state;
      }

      /**
       * On success, it reapplies any filter text still in the field, so a reload keeps the current
       * filter; otherwise it shows the full model. It then enables the controls, resets the shared
       * label format and updates the count label. On failure, it shows the error placeholder and a
       * dialog. The finally block always clears the loading flag.
       */
      public void finished ()
      {
         try
         {
            if (_success && _ex == null)
            {
               if (_jFilterCtl.getText().trim().length() > 0)
                  setupTable
                     (_state.getFilteredItemSets
                           (_jFilterCtl.getText(), _currentSearchCategory), true);
               else
                  setupTable(_state.getTableModel(), false);
               
               enableControls(true);
               
               // Because _barRenderer shares this format, its labels follow the precision
               // preference as read at this point.
               _labelFormat.setMaximumFractionDigits
                  (_modelViewerPrefenceSettings.getPercentagePrecisionLevel());
               _labelFormat.setMinimumFractionDigits
                  (_modelViewerPrefenceSettings.getPercentagePrecisionLevel());
               _labelFormat.setMinimumIntegerDigits(1);
               
               // On the first load, setLoaded also hands the state's filter setting to the main
               // panel's filter panel.
               setLoaded (true);
               loadRowsOutOfTotalLabel
                  (_state.getTableModel().getRowCount(),
                   _state.getTotalItemSetsCount());
            }
            else
            {
               // The error placeholder replaces stale rows only when the state already has a table
               // model.
               if (_state.getTableModel() != null)
               {
                  _state.clearRows();             
                  loadEmptyRulesTable(ItemSetQueryMessages.ERROR);
               }
               if (_ex != null)
               {
                  ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex, 
                        ARRulesLrb.get("ITEM_SETS_VIEWER_FAILURE_TITLE"), 
                        ARRulesLrb.get("ITEM_SETS_VIEWER_FAILURE_MESG"),
                        null);
               }
               else
               {
                  MessageDialog.error(Ide.getMainWindow(), null, ARRulesLrb.get("ITEM_SETS_VIEWER_FAILURE_TITLE"), 
                        ARRulesLrb.get("ITEM_SETS_VIEWER_FAILURE_MESG"));
               
               }
            }
         }               
         catch (Exception e)
         {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, 
            ARRulesLrb.get("ITEM_SETS_VIEWER_FAILURE_TITLE"), 
            ARRulesLrb.get("ITEM_SETS_VIEWER_FAILURE_MESG"),
            null);
         }
         finally
         {
            setLoading (false);
         }    
      } 
   }    
   
   /**
    * Both cached-filter accessors read or write _state, so they need a completed load to have
    * created it.
    */
   public ItemSetsFilterSetting getCachedFilterState()
   {
      return (_state.getCachedFilterSetting())  ; 
   }

   public void setCachedFilterState (ItemSetsFilterSetting cachedFilterState)
   {
      _state.setCachedFilterSetting(cachedFilterState);
   }
   
   /**
    * The loading flag lives in the main panel, so this viewer and the main panel see the same
    * value.
    */
   public boolean isLoading()
   {
      return (_mainPanel.isLoading());
   }
   
   private void setLoading (boolean value)
   {
      _mainPanel.updateLoading (value);
   }
   
   /**
    * The first call passes the state's filter setting to the main panel's filter panel; later
    * calls only update the loaded flag.
    */
   private void setLoaded (boolean value)
   {
      if (_loadedFilterSetting == false)
      {
         _mainPanel.setFilterPanelInitialState(_state.getFilterSetting());
         _loadedFilterSetting = true;  
      }
      _mainPanel.updateLoaded (value);
   }
   
   // *****************************************************
   // * Listeners  
   // * ****************************************************   
   class ItemSetTableSelectionHandler 
      implements ListSelectionListener
   {
      /**
       * Every selection change, including the row-0 selection made by setupTable, goes through
       * valueChangedImpl.
       */
      public void valueChanged(ListSelectionEvent e)
      {
         ListSelectionModel lsm = (ListSelectionModel)e.getSource();
         valueChangedImpl(lsm);
      }
   }

   /**
    * Updates the count label. For a model with no itemsets, it shows the empty-model placeholder,
    * disables the controls and sets _modelEmpty for setupTable. Otherwise it scales the bars to
    * the largest support as a percentage: 0.35 gives 35.0, while 0.004 gives 0.4, whose whole part
    * is 0, so the maximum becomes 1. A null or zero maximum gives 100.
    */
   private void
      setupGlobalMetrics ()
   {
      NumberFormat formatter = NumericFormat.getInstance(true, 0, 0, 1);
      // Load Rows Out of Total Label
      loadRowsOutOfTotalLabel
         (_state.getTableModel().getRowCount(), _state.getTotalItemSetsCount()); 
      if (_state.getTotalItemSetsCount().intValue() == 0)
      {
         loadEmptyRulesTable(ItemSetQueryMessages.NO_ITEMSETS_IN_MODEL);
         enableControls(false);
         _modelEmpty = true;
         return;
      }
      else
      {
         _modelEmpty = false;
      }
      if (_state.getMaximumSupport() == null 
            || _state.getMaximumSupport().doubleValue() == 0)
      {
         _barRenderer.setMaximumValue(100L);
      }
      else
      {
         Double maxSupport = new Double
            (_state.getMaximumSupport().doubleValue()*100);
         if (maxSupport.longValue() == 0)
         {
            _barRenderer.setMaximumValue(1L);
         }
         else
         {
            _barRenderer.setMaximumValue(maxSupport);
         }
      }
      _jItemsetsGenericTable.repaint();
   }
   
   /**
    * Cell renderer that shows values through formatValue, so Double values appear at the preferred
    * percentage precision.
    */
   class NumberRenderer  extends DefaultTableCellRenderer 
   {
      public NumberRenderer() 
      { 
         super(); 
      }

      public void setValue(Object value) 
      {
        String percent = "";
        super.setValue(formatValue(value));
      }
   }
   
   
   public HelpInfo getHelpInfo()
   {
      return new HelpInfo ("ar_view_itemsets");
   }

   /**
    * Null stays null, a Double is formatted with the percentage precision preference, and anything
    * else uses toString. The table's tooltips and convertValueToText both rely on this.
    */
   private String formatValue(Object object)
   {
      String output = "";
      if (object == null)
      {
         output = null;        
      }
      else if(object != null)
      {
         if(object instanceof Double)
         {            
            output = NumericFormat.format(((Double)object).doubleValue(), true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel()) + "";
         }
         else
         {
            output = object.toString();
         }
      }
      return output;
   }
   /**
    * Table with horizontal and vertical grid lines, whose tooltips and text conversion both go
    * through formatValue.
    */
   class ARItemSetsGenericTable extends GenericTable{
      
      public ARItemSetsGenericTable (){
         setShowHorizontalLines(true);
         setShowVerticalLines(true);
      }
      
      public String getToolTipText(MouseEvent event) {
         String toolTip = "";

         // rowAtPoint and columnAtPoint return -1 outside the cells, in which case no tooltip is
         // shown.
         int row = rowAtPoint(event.getPoint());
         int column = columnAtPoint(event.getPoint());

         if ((row != -1) && (column != -1)) {
            Object object = getValueAt(row, column);
            if(object == null)
               return null;
            else if(object != null){                            
               return formatValue(object);
            }            
         }  
         return null;
   }   
         
      /**
       * Returns the same text as formatValue, including null for a null value.
       */
      public String convertValueToText(Object object, boolean selected, boolean hasFocus, int row,
            int column)
      {
         String  toolTip = ""; 
         return formatValue(object);
      }
   }
}
