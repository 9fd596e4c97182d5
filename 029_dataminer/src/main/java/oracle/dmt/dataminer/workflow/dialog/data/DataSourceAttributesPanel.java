/*
 * Lets the user choose which attributes (columns) a data source node passes downstream, using two
 * tables: available attributes on the left, selected on the right. The constructors copy the
 * incoming attribute list into the available caches. initUI then fills the selected list, from the
 * node's stored attributes outside a wizard or from the wizard model inside one, and builds the
 * tables. Each AttrTableModel wraps its list directly, so the shuttle buttons edit those lists in
 * place. The search field rebuilds only the available table. doValidation checks the selection,
 * and doWork writes selectedAttrsCache back to the node inside an undoable command transaction.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AttributeNameCellRenderer;
import oracle.dmt.dataminer.workflow.inspect.AttributeTypeComparator;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.DataSourceNode;
import oracle.dmt.dataminer.workflow.model.NodeMessagesLrb;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.panels.TraversableContext;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.javatools.ui.search.SearchMatcher;

/**
 * Panel to contain general choose columns infrastructure.
 */
public class DataSourceAttributesPanel extends DataSourceWizardPage
  implements DataminerGUIPanel, DataConsumerPanel
{
  /**
   * Constructor
   * @param context The D-o-D context
   * @param node the data source node
   * @param availAttrsCollection Super set of attributes for all upstream producers
   * @param initialize When true, the ui is not initialized as part of the constructor
   */
  public DataSourceAttributesPanel(final Context context, final AbstractNode node, List<AttributeType> availAttrsCollection, final boolean initialize) {
    // Should never get a null collection, it should be empty if calculated there
    assert (availAttrsCollection != null) : "Available attribute collection must not be null";


    // Since this is all within the context of a conversation, its likely
    // that there is a dirty page model. For that reason, cloning or holding
    // on the reference given us is important. Consider if the user launches
    // an attribute selection dialog from a push button property inspector
    // control and then cancels the PI dialog but is not cancelling from
    // the attribute selection dialog. This technique of copying dialog support
    // data supports cancel semantics of context sensitve dialog launchs.

    availAttrsCache = new ArrayList<AttributeType>();
    // Keyed by attribute name, so when two incoming attributes share a name, the later clone
    // replaces the earlier one in the map while both stay in availAttrsCache.
    availAttrsCacheMap = new HashMap<String, AttributeType>();
    for (AttributeType elt : availAttrsCollection) {

      // use a clone of the attributes
      final AttributeType clone = (AttributeType)MetaDataHelper.copyMetadataObject(elt);
      // The clone, not the caller's element, goes into the editable cache, so moving it between
      // tables never touches the caller's objects.
      availAttrsCache.add(clone);
      // initUINonWizard uses this map to decide whether a previously selected attribute is still
      // offered upstream.
      availAttrsCacheMap.put( clone.getName(), clone);

    }
    // Unlike availAttrsCache, this list holds the caller's original elements. The filter starts
    // from it, and addInvalidAttributes may later extend it with selected attributes that are no
    // longer offered.
    availAttrsTotal = new ArrayList<AttributeType>();
    availAttrsTotal.addAll(availAttrsCollection);
    // Filled later by initUI, from the node or the wizard model.
    selectedAttrsCache = new ArrayList<AttributeType>();
    
    // Both must be set before initUI, because getSelectedAttributes reaches the node through
    // getData().
    _context = context;
    _node = node;

    // Components must exist before initRes, since initIcons sets icons on these buttons.
    initComponents();
    initRes(); 
       
    // Passing initialize as true defers initUI, so the caller must invoke it before the tables are
    // usable.
    if ( ! initialize )
      initUI();
  }

  /**
   * Constructor
   * @param context The D-o-D context
   * @param node the data source node
   * @param availAttrsCollection Super set of attributes for all upstream producers
   */
  public DataSourceAttributesPanel(final Context context, final AbstractNode node, List<AttributeType> availAttrsCollection) {
    // Should never get a null collection, it should be empty if calculated there
    assert (availAttrsCollection != null) : "Available attribute collection must not be null";


    // Since this is all within the context of a conversation, its likely
    // that there is a dirty page model. For that reason, cloning or holding
    // on the reference given us is important. Consider if the user launches
    // an attribute selection dialog from a push button property inspector
    // control and then cancels the PI dialog but is not cancelling from
    // the attribute selection dialog. This technique of copying dialog support
    // data supports cancel semantics of context sensitve dialog launchs.

    availAttrsCache = new ArrayList<AttributeType>();
    // Same cloning as the four-argument constructor; later clones win on duplicate names.
    availAttrsCacheMap = new HashMap<String, AttributeType>();
    for (AttributeType elt : availAttrsCollection) {

      // use a clone of the attributes
      final AttributeType clone = (AttributeType)MetaDataHelper.copyMetadataObject(elt);
      availAttrsCache.add(clone);
      availAttrsCacheMap.put(clone.getName(), clone);

    }
    // Holds the uncloned originals, which become the base list for filtering.
    availAttrsTotal = new ArrayList<AttributeType>();
    availAttrsTotal.addAll(availAttrsCollection);
    selectedAttrsCache = new ArrayList<AttributeType>();
    
    _context = context;
    _node = node;

    // Components, then icons, then data, in that order: initUI needs the buttons and the node
    // already in place.
    initComponents();
    initRes(); 
    // This constructor always builds the UI immediately, which requires a node whose data is a
    // DataSourceNodeType.
    initUI();       
  }
  
  
  /**
   * Constructor -- WIZARD support ONLY
   */
  public DataSourceAttributesPanel() {
    // Wizard mode starts with empty caches; initUIWizard later replaces the available and selected
    // lists with the ones from the wizard model.
    availAttrsCache = new ArrayList<AttributeType>();
    availAttrsCacheMap = new HashMap<String, AttributeType>();
    

    availAttrsTotal = new ArrayList<AttributeType>();
    selectedAttrsCache = new ArrayList<AttributeType>();
    // Without a node or context, the non-wizard paths (getSelectedAttributes, doWork) cannot run
    // on this instance.
    _context = null;
    _node = null;
    // This flag is set only here, and it makes initUI take the wizard branch.
    _wizardMode = true;
    // initUI is not called here; the wizard calls it once the traversable context and its model
    // are available.
    initComponents();
    initRes();
  }
    
  
  /**
   * This method is called from within the constructor.
   * 
   */
  private void initComponents() {
    // The arrow texts are placeholders: initIcons puts icons on these buttons, and initUI clears
    // the text on first build.
    jSelectBtn = new JButton();
    jSelectAllBtn = new JButton();
    jRemoveBtn = new JButton();
    jRemoveAllBtn = new JButton();
    jAvailAttrComponentWithTitlebar = new ComponentWithTitlebar();
    jSelAttrComponentWithTitlebar = new ComponentWithTitlebar();

    jSelectBtn.setText(">");

    jSelectAllBtn.setText(">>");

    jRemoveBtn.setText("<");

    jRemoveAllBtn.setText("<<");

    // The layout puts the available list on the left and the selected list on the right, each with
    // preferred width 281 and free to grow. The four shuttle buttons sit in a 49-wide column
    // between them, with a 10-pixel gap on the right edge.
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING,
                  layout.createSequentialGroup().addContainerGap().addComponent(jAvailAttrComponentWithTitlebar,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                281,
                                                                                Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING,
                                                                                                                                                                                              false).addComponent(jSelectBtn,
                                                                                                                                                                                                                  GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                  49,
                                                                                                                                                                                                                  Short.MAX_VALUE).addComponent(jSelectAllBtn,
                                                                                                                                                                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                49,
                                                                                                                                                                                                                                                Short.MAX_VALUE).addComponent(jRemoveBtn,
                                                                                                                                                                                                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                              49,
                                                                                                                                                                                                                                                                              Short.MAX_VALUE).addComponent(jRemoveAllBtn,
                                                                                                                                                                                                                                                                                                            GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                            49,
                                                                                                                                                                                                                                                                                                            Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jSelAttrComponentWithTitlebar,
                                                                                                                                                                                                                                                                                                                                                                                                  GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                  281,
                                                                                                                                                                                                                                                                                                                                                                                                  Short.MAX_VALUE).addGap(10,
                                                                                                                                                                                                                                                                                                                                                                                                                          10,
                                                                                                                                                                                                                                                                                                                                                                                                                          10)));
    // Vertically, both lists prefer a height of 224 and grow. The button stack begins 55 pixels
    // below the top container gap.
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSelAttrComponentWithTitlebar,
                                                                                                                                                                                                                           GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                           224,
                                                                                                                                                                                                                           Short.MAX_VALUE).addComponent(jAvailAttrComponentWithTitlebar,
                                                                                                                                                                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                         224,
                                                                                                                                                                                                                                                         Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addGap(55,
                                                                                                                                                                                                                                                                                                                                                           55,
                                                                                                                                                                                                                                                                                                                                                           55).addComponent(jSelectBtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jSelectAllBtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jRemoveBtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jRemoveAllBtn))).addContainerGap()));

  }

  /**
   * True only when the no-argument wizard constructor built this panel.
   */
  private boolean _wizardMode = false;

  /**
   * columns that are currently selected
   */
  protected List<AttributeType> selectedAttrsCache;

  /**
   * columns that are currently available
   */
  protected List<AttributeType> availAttrsCache;

  /**
   * See availAttrsCache, keyed by attribute name.
   */
  protected Map<String, AttributeType> availAttrsCacheMap;
  
  /**
   * all columns, including selected columns that are no longer available
   **/
  protected List<AttributeType> availAttrsTotal;

  /** Column names. */
  private String[] _colNames = new String[] { DataDialogsLrb.get("NAME_COLUMN"), DataDialogsLrb.get("DATATYPE_COLUMN") };


  /**
   * Both stay null in wizard mode.
   */
  private Context _context;
  private AbstractNode _node;

  /**
   * Shared by every instance; AttrTableModel returns it for sorting the name column.
   */
  private static AttributeTypeHelper.AttributeTypeComparator _comparator = new AttributeTypeHelper.AttributeTypeComparator();

  /**
   * Called from each constructor after initComponents.
   */
  @Override
  public void initRes() {
    initIcons();
  }

  private ComponentWithTitlebar<JComponent> jAvailAttrComponentWithTitlebar;
  private JButton jRemoveAllBtn;
  private JButton jRemoveBtn;
  private ComponentWithTitlebar<JComponent> jSelAttrComponentWithTitlebar;
  private JButton jSelectAllBtn;
  private JButton jSelectBtn;
  
  /**
   * These icons are static and loaded once per class. Only _invalidAttrIcon is checked, so all
   * five are assumed to be loaded together.
   */
  private static Icon _invalidAttrIcon;
  private static Icon _select;
  private static Icon _selectAll;
  private static Icon _remove;
  private static Icon _removeAll;
  private void initIcons() {
    // All five are loaded from resources relative to WorkflowEditor, using resource names looked
    // up in WorkflowEditorLrb.
    if (_invalidAttrIcon == null) {
      final Class CLASS = WorkflowEditor.class;
      _invalidAttrIcon = UIResourceHelper.getImageIcon(CLASS, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
      _select = UIResourceHelper.getImageIcon(CLASS, WorkflowEditorLrb.get("SHUTTLE_RIGHT"));
      _selectAll = UIResourceHelper.getImageIcon(CLASS, WorkflowEditorLrb.get("SHUTTLE_RIGHTALL"));
      _remove = UIResourceHelper.getImageIcon(CLASS, WorkflowEditorLrb.get("SHUTTLE_LEFT"));
      _removeAll = UIResourceHelper.getImageIcon(CLASS, WorkflowEditorLrb.get("SHUTTLE_LEFTALL"));
    }
    // Runs on every construction, because each instance has its own buttons even though the icons
    // are shared.
    jSelectBtn.setIcon(_select);
    jSelectAllBtn.setIcon(_selectAll);
    jRemoveBtn.setIcon(_remove);
    jRemoveAllBtn.setIcon(_removeAll);
  }


  /**
   * Attributes currently stored on the data source node.
   */
  protected List<AttributeType> getSelectedAttributes() {
   // Reaches the attribute list through the node's data object, so it needs a non-null node whose
   // data is a DataSourceNodeType; in wizard mode it would fail.
   return ((DataSourceNodeType )((AbstractDataNode)this.getData()).getData()).getAttributes().getAttribute();    
  }

  /**
   * Initialize the UI with default data.
   */
  public void initUINonWizard() {
    // Collections.sort reorders the list returned by getAttribute() itself, not a copy.
    List<AttributeType> prevSelAttrList = getSelectedAttributes(); 
    Collections.sort(prevSelAttrList, new AttributeTypeComparator());
    // Add attributes previously selected that are no longer available to the
    // total list of attributes to allow the user to see and deselect them
    boolean availCacheEmpty = availAttrsCache.isEmpty(); 
    // Each previously stored attribute is cloned, then its status is adjusted. For example, a
    // stored "AGE" that is absent from the map becomes MISSING. A stored "INCOME" that is present
    // but marked MISSING becomes VALID. Any other status, such as INVALID, is kept as it was.
    for (AttributeType elt : prevSelAttrList) {
            
      AttributeType clone  = (AttributeType) MetaDataHelper.copyMetadataObject(elt);            
      // if the available attr cache is empty mark it missing
      if ( availCacheEmpty )
        clone.setStatus(AttributeStatus.MISSING);
      // mark attributes that are no longer available as missing
      if ( null == availAttrsCacheMap.get(clone.getName()))
        clone.setStatus(AttributeStatus.MISSING);
      else { // reflect the current status in available attributes       
        // Only MISSING is turned back into VALID; other statuses pass through unchanged.
        if ( clone.getStatus().equals( AttributeStatus.MISSING ) )
          clone.setStatus(AttributeStatus.VALID);
      }
      // Every stored attribute ends up in the selected cache, including those now missing, so the
      // user can see them and remove them.
      selectedAttrsCache.add( clone );
    }
    // Adds missing selected attributes to availAttrsTotal first, so that removing them later lets
    // the filter show them on the left.
    addInvalidAttributes();
    // Takes already selected attributes off the left list, matching on name and data type. An
    // attribute whose name matches but whose data type differs stays in both lists.
    removeSelectedAttrs(availAttrsCache, selectedAttrsCache);
  }
  

  /**
   * Initialize the UI with default data.
   */
  public void initUIWizard() {
    
    // The wizard model comes from the traversable context, so this branch works only after the
    // wizard has supplied that context.
    DataSourceWizardModel wizModel = (DataSourceWizardModel) this.getModel(getTraversableContext());
        
    // The table model will wrap this returned list directly, so shuttle moves edit whatever list
    // the wizard model hands out.
    availAttrsCache = wizModel.getAvailableColumns();
    // Populate the map guys
    for( AttributeType elt :  availAttrsTotal )
      availAttrsCacheMap.put(elt.getName(), elt);
    
    // update totals for the record
    availAttrsTotal.clear();
    // The map above is keyed from availAttrsTotal as it stood before this reset; the total now
    // matches the wizard's available columns.
    availAttrsTotal.addAll(availAttrsCache);

    // As with the available list, moves on the right-hand table edit this list in place.
    selectedAttrsCache = wizModel.getSelectedColumns();
    addInvalidAttributes();
  }
  
  /**
   * Appends each selected attribute whose name is not yet in availAttrsTotal, matching on name
   * only. The map is updated as it goes, so two selected attributes with the same name add just
   * one entry.
   */
  private void addInvalidAttributes()
  {
    // Add selected attributes that are missing from the total list so they
    // can still be seen and deselected
    final Map<String,AttributeType> map = new HashMap<String,AttributeType>(availAttrsTotal.size());
    for ( AttributeType elt : availAttrsTotal ) {
      map.put(elt.getName(), elt);
    }
    for ( AttributeType elt : selectedAttrsCache ) {
      if ( null == map.get(elt.getName()))  {
        availAttrsTotal.add(elt);
        map.put(elt.getName(), elt);
      }
    }
  }

  /**
   * Sets all four shuttle buttons together. The selection listeners in initUI may later disable
   * Select or Remove again.
   */
  protected void enableButtons(boolean flag){
    jSelectBtn.setEnabled(flag);
    jSelectAllBtn.setEnabled(flag);
    jRemoveBtn.setEnabled(flag);
    jRemoveAllBtn.setEnabled(flag);
  }

  /**
   * Reloads the data on every call, but builds the widgets and listeners only on the first call.
   */
  @Override
  public void initUI() {
  
     if ( this._wizardMode )
       initUIWizard();
     else
       initUINonWizard();
    
    // On later calls only the table models are replaced. Without this return, the action and
    // selection listeners would be added again and each click would move items twice.
    if (isUiInitialized()) {
      initializeTables();
      return;
    }

    // Button text is cleared so that only the icons set by initIcons show.
    jSelectBtn.setText("");
    jSelectAllBtn.setText("");
    jRemoveBtn.setText("");
    jRemoveAllBtn.setText("");

    final JScrollPane scrollPane1 = new JScrollPane(jAvailAttrs);
    jAvailAttrs.setFillsViewportHeight(true);
    jAvailAttrComponentWithTitlebar.setComponent(scrollPane1);
    jAvailAttrComponentWithTitlebar.setLabel(new JLabel(DataDialogsLrb.get("AVAILABLE_LABEL")));
    final ControlBar findTBar = new ControlBar();
    // Only the available side gets a search field; the selected side's control bar stays empty.
    installItemFilterActions(findTBar);
    jAvailAttrComponentWithTitlebar.setControlBar(findTBar);

    final JScrollPane scrollPane2 = new JScrollPane(jSelectedAttrs);
    jSelectedAttrs.setFillsViewportHeight(true);
    jSelAttrComponentWithTitlebar.setComponent(scrollPane2);
    jSelAttrComponentWithTitlebar.setLabel(new JLabel(DataDialogsLrb.get("SELECTED_LABEL")));
    final ControlBar findTBar2 = new ControlBar();
    jSelAttrComponentWithTitlebar.setControlBar(findTBar2);


    // Moving rows out of the available table only shrinks it, so the filter is not reapplied here.
    jSelectBtn.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          moveItems(jAvailAttrs, jSelectedAttrs,
                      false);
        }
      });
    jSelectAllBtn.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          moveItems(jAvailAttrs, jSelectedAttrs,
                      true);
        }
      });
    // After a removal the filter is rerun. The available table is rebuilt from availAttrsTotal
    // minus the current selection, so a removed row stays visible only if it matches the current
    // search term.
    jRemoveBtn.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          moveItems(jSelectedAttrs, jAvailAttrs,
                      false);
          String searchTerm = _searchField.getText();
          // Refreshes _currentSearchCategory from the field before filtering, in case the category
          // changed without an event.
          translateSearchCategoryToConstant(_searchField.getSelectedCategory());
          processFilter(searchTerm);
        }
      });
    jRemoveAllBtn.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          moveItems(jSelectedAttrs, jAvailAttrs,
                      true);
          String searchTerm = _searchField.getText();
          translateSearchCategoryToConstant(_searchField.getSelectedCategory());
          processFilter(searchTerm);
        }
      });
    initializeTables();

    // Select and Remove start disabled and follow the row selection. Select All and Remove All are
    // not tied to the selection.
    jSelectBtn.setEnabled(false);
    jRemoveBtn.setEnabled(false);
    jAvailAttrs.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent lse) {
          ListSelectionModel selectionModel = (ListSelectionModel)lse.getSource();
          // Enabled only while at least one available row is selected and isAutoSpec is false.
          jSelectBtn.setEnabled(!selectionModel.isSelectionEmpty() && !isAutoSpec());
        }
      });
    jSelectedAttrs.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent lse) {
          ListSelectionModel selectionModel = (ListSelectionModel)lse.getSource();
          jRemoveBtn.setEnabled(!selectionModel.isSelectionEmpty() && !isAutoSpec());
        }
      });
  }

  /**
   * Always false here; because it is protected and non-final, a subclass can override it to keep
   * the single-item shuttle buttons disabled.
   */
  protected boolean isAutoSpec(){
    return false;
  }

  // Category currently used for filtering
  private int _currentSearchCategory = FILTER_ATTRIBUTE_NAME;
  // The GUI searchfield used to filter 
  private SearchField _searchField;
  // The pane that is added to the dialog to display the GUI widgets for
  // allowing users to filter the contents of the table.
  private JComponent _findPane;
  /**
   * Category codes that translateSearchCategoryToConstant produces and
   * getFilteredAttributesTableModel switches on.
   */
  public static final int FILTER_ATTRIBUTE_NAME = 0;
  public static final int FILTER_ATTRIBUTE_TYPE = 1;
  private SearchCategory _defaultSearchCategory =
    new SearchCategory(DataDialogsLrb.get("NAME_COLUMN"));

   /**
    * The search field must be created before setupFilterCtl, which adds categories to it.
    */
   private void installItemFilterActions(ControlBar bar) {
    _findPane = new Box(BoxLayout.LINE_AXIS);
    _searchField = searchField();
    setupFilterCtl();
    _findPane.setName("Find");
    _findPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
    // The search field appears first
    _findPane.add(_searchField);

    Dimension prefSize = _findPane.getPreferredSize();
    // Fixes the find pane at 105 pixels preferred and maximum width, and 60 pixels minimum width,
    // keeping its natural height.
    Dimension max = derive(prefSize, 105);
    Dimension min = derive(prefSize, 60);
    _findPane.setPreferredSize(max);
    _findPane.setMaximumSize(max);
    _findPane.setMinimumSize(min);
    bar.add(_findPane);
  }

  private SearchField searchField() {
    SearchField searchField = new SearchField();
    searchField.setStyle(SearchField.Style.FILTER);
    searchField.setAutoFind(true);
    searchField.setPrompt(InspectorArb.getString(34));
    // With notify-on-empty set, clearing the text also fires a search. processFilter then restores
    // every currently available attribute, because an empty term matches all.
    searchField.setNotifyOnEmptySearch(true);
    searchField.addSearchListener(new SearchListener() {
        public void searchPerformed(SearchEvent event) {
          String searchTerm = event.getSearchText();
          translateSearchCategoryToConstant(searchField.getSelectedCategory());
          processFilter(searchTerm);
        }
        // A category change reruns the filter with the same text against the other field.
        public void searchCategoryChanged(SearchEvent event) {
          translateSearchCategoryToConstant(event.getSearchCategory());
          String searchTerm = event.getSearchText();
          processFilter(searchTerm);
        }
      });
    return searchField;
  }
  
  /**
   * The filter always works on a fresh list built from availAttrsTotal, never on the rows already
   * on screen, so narrowing and then widening the term brings rows back.
   */
  private void processFilter(String searchTerm) {
    try {
      
      // If nothing is left to show, the method returns and the table keeps its current model.
      List <AttributeType> cache = getCurrentlyAvailable();
      // Reset to base list before filter operation
      if( cache == null || cache.isEmpty())
        return;
      final AttrTableModel tm =
        getFilteredAttributesTableModel
          (cache, searchTerm, this._currentSearchCategory);
      // The new model wraps a separate Vector. From here on, the available table no longer shares
      // its list with availAttrsCache.
      setupAvialableTable(tm);                         
    } catch (Exception ee) {
      // Any failure while filtering is reported in a dialog and is not rethrown.
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                          ee,
                                          DataDialogsLrb.get("DATA_SOURCE_QUERY_FAILURE_TITLE"),
                                          DataDialogsLrb.get("DATA_SOURCE_QUERY_FAILURE_MSG"),
                                          null);
    }
  }
  
  /**
   * @param allColumns attributes to filter
   * @param searchTerm text to match; an empty term matches every attribute
   * @param category FILTER_ATTRIBUTE_NAME or FILTER_ATTRIBUTE_TYPE
   * @return model holding the matching attributes
   * @throws Exception
   */
  public AttrTableModel getFilteredAttributesTableModel( final List<AttributeType> allColumns,
                                                                     String searchTerm,
                                                                     int category) throws Exception {
    // Matching attributes are collected into a new Vector, so the caller's list is never modified.
    Vector<AttributeType> rowVector = new Vector<AttributeType>();
    SearchMatcher matcher = SearchMatcher.getSubstringMatcher(searchTerm, true);
    try {
      Iterator it = allColumns.iterator();
      String txtValue = null;
      // Optimization This test is performed repeatedly in the while below,
      // precompute it.
      final boolean includeAll = (searchTerm.length() > 0) ? false : true;
      // Never read.
      int colIndex = -1;
      while (it.hasNext()) {
        AttributeType column = (AttributeType) it.next();
        boolean addRowToTable = false;
        if( includeAll )
          addRowToTable = true;
        else {
          txtValue = "";
          // The name category tests getName(), and the type category tests getDataType(). Any
          // other code yields null, so the row is skipped (and the assertion fails when assertions
          // are on).
          switch (category) {
          case FILTER_ATTRIBUTE_NAME:
            txtValue = column.getName();
            break;
          case FILTER_ATTRIBUTE_TYPE:
            txtValue = column.getDataType();
            break;
          default:
            txtValue = null;
            assert(false) : "Invalid item filter category.";
          }
          // An attribute with a null name or data type never matches a non-empty term.
          if( txtValue == null )
            addRowToTable = false;
          else if (matcher.matches(txtValue))
            addRowToTable=true;
        }

        if(addRowToTable==true){
          rowVector.add(column);
        }
      }
    } catch (Exception e) {
      throw e;
    }
    return new AttrTableModel(rowVector);
  }  

  /**
   * Keeps the height of prefSize and replaces the width with i.
   */
  private Dimension derive(Dimension prefSize, int i) {
    return new Dimension(i, prefSize.height);
  }

  /**
   * Both category labels come from the same DataDialogsLrb keys that
   * translateSearchCategoryToConstant compares against; the two must stay in step.
   */
  private void setupFilterCtl() {
    _currentSearchCategory = FILTER_ATTRIBUTE_NAME;
    // The search field supports filtering in only one attribute at a time!
    _searchField.addCategory(_defaultSearchCategory);
    _searchField.addCategory(new SearchCategory(DataDialogsLrb.get("DATATYPE_COLUMN")));
    _searchField.setSelectedCategory(_defaultSearchCategory);
  }
  
  /**
   * Maps a category to a code by comparing its label with the localized strings. An unknown label
   * leaves _currentSearchCategory unchanged (and fails the assertion when assertions are on).
   */
  private synchronized void translateSearchCategoryToConstant(SearchCategory searchCategory) {
    if (searchCategory.getLabel().equals(DataDialogsLrb.get("NAME_COLUMN"))){
      _currentSearchCategory = FILTER_ATTRIBUTE_NAME;
    }else if (searchCategory.getLabel().equals(DataDialogsLrb.get("DATATYPE_COLUMN"))){
      _currentSearchCategory = FILTER_ATTRIBUTE_TYPE;
    }else{
      assert(false): "Invalid Search Category Code";
    }
  }

  /**
   * Collects first and removes afterwards, so the list is not changed while the for-each loop
   * iterates over it. The list passed in is edited in place.
   */
  private void removeInvalidDataTypes(List<AttributeType> availableAttrs) {
    ArrayList<AttributeType> invalidDataTypes = new ArrayList<AttributeType>();
    for(AttributeType element: availableAttrs){
      if(!DatabaseMetadataUtils.isDataTypeSupported(element.getDataType())){
        invalidDataTypes.add(element);
      }
    }
    availableAttrs.removeAll(invalidDataTypes);
  }
  
  /**
   * Unsupported data types are removed from availAttrsCache itself. The selected list is not
   * filtered, so an unsupported selected attribute still shows on the right.
   */
  private void initializeTables(){
    // check for invalid supported data types
    removeInvalidDataTypes(availAttrsCache);

    // Each model wraps its list directly. That is why moveItems edits availAttrsCache and
    // selectedAttrsCache, and why doWork later sees the user's choice.
    setupAvialableTable(new AttrTableModel(availAttrsCache));
    setupSelectedTable(new AttrTableModel(selectedAttrsCache));

  }
    
  private GenericTable jSelectedAttrs = new GenericTable();
  private GenericTable jAvailAttrs = new GenericTable();


  /**
   * Replaces the model, turns on sorting, and reinstalls the name renderer, because the renderer
   * is set on the column model after setModel.
   */
  private void setupSelectedTable(AttrTableModel attrModel) {
    jSelectedAttrs.setModel(attrModel);
    jSelectedAttrs.setSorted(true);
    // getColumnModel().getColumn(0) refers to the name column
    jSelectedAttrs.getColumnModel().getColumn(0).setCellRenderer( new AttributeNameCellRenderer( null, _invalidAttrIcon ) );

  }

  /**
   * Used both at initialization and for every filter result; the renderer gets the AttributeType
   * object that getValueAt returns for column 0.
   */
  private void setupAvialableTable(AttrTableModel attrModel) {
    jAvailAttrs.setModel(attrModel);
    jAvailAttrs.setSorted(true);
    // getColumnModel().getColumn(0) refers to the name column
    jAvailAttrs.getColumnModel().getColumn(0).setCellRenderer( new AttributeNameCellRenderer( null, _invalidAttrIcon ) );

  }

  /**
   * Moves the selected rows, or every row when moveAll is set, from the source table's list to the
   * destination table's list, then selects the moved rows in the destination.
   */
  private void moveItems( GenericTable src,
                             GenericTable dest,
                             boolean moveAll) {
    // Model indices, not view indices. The tables are sorted, so the two orders can differ.
    int selSrcColArr[] = src.getSelectedRowsInModel();
    AttrTableModel srcModel = (AttrTableModel)src.getModel();
    // This is the list the source model wraps, so removing from it changes the model's data
    // directly.
    final List<AttributeType> srcDataList = srcModel.getDataList();
    List<AttributeType> movedItems = new ArrayList<AttributeType>();
    if (!moveAll) {
      for (int i = 0; i < selSrcColArr.length; i++) {
        movedItems.add(srcDataList.get(selSrcColArr[i]));
      }
    } else {
      for( int i=0; i < srcDataList.size(); i++ )
        movedItems.add(srcDataList.get(i));     
    }
    for (AttributeType s : movedItems) {
      // Each item is located again by indexOf, because positions shift after every removal.
      // indexOf removes the first equal element.
      int uitmIdx = srcDataList.indexOf(s);
      // Would be a logical bug in the programming
      if ( uitmIdx != -1 )
      srcDataList.remove(uitmIdx);
    }
    final AttrTableModel dstModel = (AttrTableModel)dest.getModel();
    final List<AttributeType> dstDataList = dstModel.getDataList();
    // Moved items are appended in the order they were gathered. For example, moving B and C out of
    // [A, B, C] leaves [A] and adds B and C to the end of the destination list.
    dstDataList.addAll(movedItems);
    // The row count is stored on the model apart from the list, as set in the constructor, so both
    // counts must be updated before the data-changed events fire.
    dstModel.setRowCount(dstDataList.size());
    srcModel.setRowCount(srcDataList.size());
    ((AbstractTableModel)src.getModel()).fireTableDataChanged();
    ((AbstractTableModel)dest.getModel()).fireTableDataChanged();
    // Select the new columns in the selected table
    int selectedDestColArr [] = new int[ movedItems.size() ];
    // Looks up the position of each moved item in the destination list so that they can be
    // reselected there. With an equal duplicate already in the list, indexOf points at the earlier
    // copy.
    for (int i = 0; i < movedItems.size(); i++ ) {
      int idx = dstDataList.indexOf( movedItems.get(i));
      assert ( idx != -1 ) : 
        "Unexpected state - added item should be present and must have an index";
      selectedDestColArr[i] = idx; 
    }
    dest.setSelectedRowsInModel(selectedDestColArr);
  }

  /**
   * Get elements in initial list and provide list of elements available
   * for adding to selected list.  List ordering should be same as original 
   * list order.  List of all columns is expected to be sorted but unsorted 
   * result will not effect model.
   * @return List of columns; preserves order of original list
   */
  private List<AttributeType> getCurrentlyAvailable() {
    // Reads the selection from the table model rather than from selectedAttrsCache; both wrap the
    // same list unless a later call replaced the model.
    final GenericTable selectedColumnsTable = jSelectedAttrs;
    final AttrTableModel model = (AttrTableModel)selectedColumnsTable.getModel();
    final List<AttributeType> selectedColumns = model.getDataList();
    List <AttributeType> currentlyAvailable = new ArrayList<AttributeType>();
    // Works on a copy, so availAttrsTotal itself is left unchanged.
    currentlyAvailable.addAll(availAttrsTotal);
    removeInvalidDataTypes(currentlyAvailable);
    removeSelectedAttrs( currentlyAvailable, selectedColumns );
    return currentlyAvailable;
  }

  /**
   * Modifies left list by removing elements from right list.
   * Comparison is done based on name and data type.
   * @param leftList
   * @param rightList
   */
  private void removeSelectedAttrs(List<AttributeType> leftList, List<AttributeType> rightList) {

    // Matches on name and data type. A right-hand attribute with the same name but another data
    // type does not remove the left-hand one. If names repeat on the right, only the last one is
    // kept in the map.
    Map<String,AttributeType> stMap = new HashMap<String,AttributeType>();
    for ( AttributeType elt : rightList ) {
      stMap.put(elt.getName(), elt);
    }
    
    // Uses the Iterator's remove so the left list can be changed while it is walked.
    final Iterator i = leftList.iterator();
    while ( i.hasNext() ) {
      AttributeType nc = (AttributeType)i.next();
      AttributeType eq = stMap.get( nc.getName() );
      if (( eq != null ) && 
          (eq.getName().equals(nc.getName())) && 
          (eq.getDataType().equals(nc.getDataType()))   
          )
        i.remove();
    }
  }
  
  /**
   * Return the page dirty key.
   */
  @Override
  public String getPageDirtyKey() {
    // A fixed key, the same for every instance of this panel.
    return "columnsDirty";
  }
  /**
   * Checks the list of selected columns.
   */
  @Override
  protected boolean doValidation( TraversableContext tcx ) {
   
    // The two checks below return early on failure, so this value is always true when it is
    // returned at the end.
    boolean noErrors = true;
    // Moving back: drop the caches
    if ( tcx.getDirection() == 2 ) {
      // When moving back, every cache is cleared and no checks run, so the next initUI starts from
      // empty lists.
      selectedAttrsCache.clear();
      availAttrsCache.clear();
      // Really should not be necessary but perform a defensive cleanup
      // of the map cache.
      availAttrsCacheMap.clear();
      return true;
    }
    

    // Check List of Selected columns is not empty Error
    if ( selectedAttrsCache.size() == 0 ) { 
      // Going forward with nothing selected shows an error dialog and blocks the step.
      MessageDialog.error(Ide.getMainWindow(), DataDialogsLrb.get("COLUMN_CHOOSER_ERROR_MSG_NO_COLUMNS"), DataDialogsLrb.get("COLUMN_CHOOSER_FAILURE_TITLE"), null);
      return false;
     }
    
    // Check List of Selected columns does not have 1+ invalid attributes
    for ( AttributeType elt : selectedAttrsCache ) {
      // Only INVALID status blocks the step; attributes marked MISSING may stay selected.
      if ( elt.getStatus().equals( AttributeStatus.INVALID ) ) {
        MessageDialog.error(Ide.getMainWindow(), DataDialogsLrb.get("COLUMN_CHOOSER_ERROR_MSG_INVALID_COLUMNS"), DataDialogsLrb.get("COLUMN_CHOOSER_FAILURE_TITLE"), null);
        return false;
      }
    }
    
    return noErrors;
  }

  /**
   * Returns the node given to the constructor, or null in wizard mode.
   */
  public AbstractNode getData() {
    return _node;
  }

  public Context getContext() {
    return _context;
  }


  /**
   * Casts the node to DataSourceNode, so it requires a non-wizard panel built on such a node.
   */
  @Override
  public boolean doWork() {
    boolean success = true;
    DataSourceNode n = (DataSourceNode) getData();
    // copy the selected attributes into the new attributes
    Attributes sa = new Attributes();
    // The new Attributes object holds the same attribute objects that are in selectedAttrsCache,
    // not further copies.
    sa.getAttribute().addAll(selectedAttrsCache);
    try {
      // Everything up to endTrans forms a single undoable transaction named by DATASRC_INPUT.
      CommandProcessor.getInstance().beginTrans(NodeMessagesLrb.get("DATASRC_INPUT"));

      List<ComplexProperty> complexPropertyList = new ArrayList<ComplexProperty>();
      // Records the new attribute list together with the node's current list as the old value, so
      // the undo filter can restore it.
      ComplexProperty complexProperty = new ComplexProperty("dataSourceAttributes", sa);
      complexProperty.setOldData(n.getAttributes()); 
      complexPropertyList.add(complexProperty);
      
      // The SQL expression property gets the value "SQL_EXPRESSION_GENERATE" and keeps the node's
      // current expression as its old data.
      ComplexProperty complexPropertySQLExpression = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
      complexPropertySQLExpression.setOldData(n.getSQLExpression());
      complexPropertyList.add(complexPropertySQLExpression);

      OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter) getData().getUndoFilter();
      // The undo filter receives the node, the context and both property changes together; the
      // node is then validated before the transaction is closed.
      undoFilter.prepareUndoComplexPropertyList(n, getContext(), complexPropertyList);
      n.validate(true);
      
      CommandProcessor.getInstance().endTrans();

    } catch (Exception ex) {
      // On any failure the trace is printed, the transaction is aborted, and false is returned; no
      // dialog is shown.
      ex.printStackTrace();
      CommandProcessor.getInstance().abortTrans();
      success = false;
    }
    return success;
  }
  
  /**
   * A read-only two-column model over an attribute list that it wraps without copying. Column 0
   * returns the AttributeType object and column 1 returns its data type.
   */
  class AttrTableModel extends GenericBaseTableModel {

    private List<AttributeType> _data;
    private final int NAME = 0;
    private final int DATA_TYPE = 1;
    private final int COLUMN_COUNT = 2;

    public AttrTableModel(List<AttributeType> data) {
      _data = data;
      setColumnIdentifiers(_colNames);
      // The row count is fixed here from the list size. Code that changes the list afterwards must
      // call setRowCount, as moveItems does.
      setRowCount(_data.size());
      setColumnCount(COLUMN_COUNT);
    }
    
    @Override
    public Class<?> getColumnClass(int col) {
      // Every column reports String, although column 0 returns the AttributeType object for the
      // renderer.
      return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
      // No cell can be edited; changes happen only through the shuttle buttons.
      return false;
    }

    @Override
    public Object getValueAt(int row, int col) {
      Object val = null;
      AttributeType attr = _data.get(row);
      if ( NAME == col ) {
        // The whole attribute is returned, so the cell renderer and the name comparator can use it
        // directly.
        val = attr;
      } else if (DATA_TYPE == col) {
        assert ((col > 0) &&
                (col < getColumnCount())) :
                 "Column out of bounds";
        val = attr.getDataType();
      }
      return val;
    }

    public List<AttributeType> getDataList() {
      return _data;
    }

    @Override
    public Comparator getColumnSortComparator(int column) {
      // The name column sorts with the shared AttributeTypeHelper comparator; the other column
      // uses the default sort comparator.
      if (NAME == column)
        return _comparator;
      return super.getColumnSortComparator(column);
    }

  }

}
