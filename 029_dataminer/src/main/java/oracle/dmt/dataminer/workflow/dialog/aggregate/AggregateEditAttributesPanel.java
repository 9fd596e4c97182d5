/*
 * Implements the column-selection page of the aggregation editor: a shuttle with an "available"
 * table and a "selected" table of AttributeType rows, a search field that filters the available
 * side by name or data type, and, in wizard mode, a validation pane. The constructor splits the
 * incoming attributes into available and already-selected sets by name, builds the layout, and
 * either sets up the wizard validation pane or calls initUI straight away. initUI wraps
 * selectedAttrsCache and availAttrsCache directly in table models, so the shuttle buttons change
 * those lists in place. doValidation copies the selected list into the wizard model, and doWork
 * writes it back into the grouping element.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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

import oracle.bali.ewt.validate.ValidationMessage;
import oracle.bali.ewt.validate.ValidationMessageModelEvent;
import oracle.bali.ewt.validate.ValidationMessageModelListener;
import oracle.bali.ewt.validate.ValidationMessagePane;
import oracle.bali.ewt.validate.Validator;
import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.GenericTableValidationComponent;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AttributeNameCellRenderer;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerPanel;
import oracle.dmt.dataminer.workflow.dialog.data.DataDialogsLrb;
import oracle.dmt.dataminer.workflow.inspect.AttributeTypeComparator;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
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

public class AggregateEditAttributesPanel
  extends AbstractAggregationWizardPage implements DataminerGUIPanel,
                                                   DataConsumerPanel
{
  /**
   * Panel to select columns and dataType
   */
  protected List<AttributeType> availAttrsTotal;
  /**
   * Backing list of the first available-table model: the incoming attributes whose names are not
   * already grouped, minus unsupported data types. availAttrsTotal starts as a separate copy of
   * the same attributes, is extended with any selected attribute it lacks, and is the source that
   * filtering rebuilds the available side from.
   */
  protected List<AttributeType> availAttrsCache;
  /**
   * Backing list of the selected table's model, so every shuttle move edits it directly.
   * doValidation hands it to the wizard model and doWork stores it on the grouping element.
   */
  protected List<AttributeType> selectedAttrsCache = new ArrayList<AttributeType>();

  /**
   * Kept only to be returned by getContext.
   */
  private Context _context;
  /**
   * Grouping element whose attributes are edited. It is dereferenced in the constructor, so it
   * must not be null.
   */
  private GroupingElementType _currentGroupByElement;
  /**
   * TRUE shows the description text and builds the validation pane. Any other non-null value gives
   * the plain dialog layout.
   */
  private Boolean _wizardMode = Boolean.FALSE;

  @Override
  public String getPageDirtyKey()
  {
    return "columnsDirty";
  }

  @Override
  protected String getValidationMessage()
  {
    return AggregateDialogsLrb.get("AGGREGATE_WIZ_COLUMNS_PAGE_VALIDATION_MESSAGE");
  }

  @Override
  protected String getValidationTitle()
  {
    return AggregateDialogsLrb.get("AGGREGATE_WIZ_COLUMNS_PAGE_VALIDATE_TITLE");
  }

  @Override
  protected String getValidationFailedMessage()
  {
    return AggregateDialogsLrb.get("AGGREGATE_WIZ_COLUMNS_PAGE_VALIDATION_FAILED");
  }

  @Override
  protected void pageSelected(TraversableContext context)
  {
    super.pageSelected(context);
  }

  /**
   * Moving back always passes. In any other direction an empty selection shows an error dialog and
   * fails the step. In every non-back case, whether the step passes or fails, the current
   * selectedAttrsCache is pushed into the wizard model taken from getTraversableContext(), not
   * from the context parameter.
   */
  @Override
  protected boolean doValidation(TraversableContext context)
  {
    // No validation when moving back.
    if (context.getDirection() == 2)
    {
      return true;
    }

    boolean hasSelection =
      null != selectedAttrsCache && !selectedAttrsCache.isEmpty();
    if (!hasSelection)
    {
      // Display failure message
      MessageDialog.error(Ide.getMainWindow(),
                               AggregateDialogsLrb.get("AGGREGATE_WIZ_FAILURE_NO_COLUMNS"),
                               AggregateDialogsLrb.get("AGGREGATE_WIZ_FAILURE_TITLE"),
                               null);
    }
    // Update model with selection
    getModel(getTraversableContext()).setSelectedAttrs(selectedAttrsCache);

    return hasSelection;
  }

  /**
   * Header labels shared by every AttrTableModel: column 0 is the name and column 1 is the data
   * type.
   */
  private String[] _colNames =
  { DataDialogsLrb.get("NAME_COLUMN"), DataDialogsLrb.get("DATATYPE_COLUMN") };
  private JScrollPane _jDescriptionScrollPane;
  private ComponentWithTitlebar<JComponent> jAvailAttrComponentWithTitlebar;
  private JButton jRemoveAllBtn;
  private JButton jRemoveBtn;
  private ComponentWithTitlebar<JComponent> jSelAttrComponentWithTitlebar;
  private JButton jSelectAllBtn;
  private JButton jSelectBtn;

  /**
   * Non-wizard form: delegates with wizardMode set to FALSE, so the constructor calls initUI
   * immediately.
   */
  public AggregateEditAttributesPanel(Context context,
                                      List<AttributeType> availableAttrs,
                                      GroupingElementType groupingElement)
  {
    this(context, availableAttrs, groupingElement, Boolean.FALSE);
  }

  /**
   * availableAttrs must not be null (asserted), and groupingElement is dereferenced at once. The
   * attributes already on the element count as selected, and any incoming attribute with one of
   * those names is left out of the available list.
   */
  public AggregateEditAttributesPanel(Context context,
                                      List<AttributeType> availableAttrs,
                                      GroupingElementType groupingElement,
                                      Boolean wizardMode)
  {
    _wizardMode = wizardMode;
    assert availableAttrs != null : "Available attribute collection"
      + " must not be null";

    _currentGroupByElement = groupingElement;
    // Create a map of all the selected columns
    Map<String, AttributeType> selectedAttributesMap =
      new HashMap<String, AttributeType>();
    // An element with no Attributes object means nothing is selected yet, so the map stays empty
    // and every incoming attribute is available.
    if (null != _currentGroupByElement.getAttributes())
    {
      List<AttributeType> attrList =
        _currentGroupByElement.getAttributes().getAttribute();
      if (!_currentGroupByElement.getAttributes().getAttribute().isEmpty())
      {
        for (AttributeType selAttr : attrList)
        {
          selectedAttributesMap.put(selAttr.getName(), selAttr);
        }
      }
    }
    // Create list of available columns from the external list, but exclude
    // selected columns
    ArrayList<AttributeType> availableList = new ArrayList<AttributeType>();
    // The match is by name only. An incoming attribute named like a selected one is dropped even
    // if its data type differs.
    for (int i = 0; i < availableAttrs.size(); i++)
    {
      if (null == selectedAttributesMap.get(availableAttrs.get(i).getName()))
      {
        availableList.add(availableAttrs.get(i));
      }
    }
    // Setup the available columns cache with the list that we just created.
    availAttrsCache = availableList;
    // availAttrsTotal is a separate list from availAttrsCache, so moving items out of the
    // available table does not shrink it.
    availAttrsTotal = new ArrayList<AttributeType>();
    availAttrsTotal.addAll(availableList);

    _context = context;

    // Components must exist before initRes sets their icons and description. In wizard mode initUI
    // is not called here, so the tables are filled later, once the validation pane exists.
    initComponents();
    initRes();
    // The validation pane is created before initUI runs, so initializeTables finds
    // _validationComponent non-null and can validate at once. This works inside the constructor
    // because jSelectedAttrs is set by a field initializer, which has already run.
    if(wizardMode != null && !wizardMode.equals(Boolean.FALSE))
      creatValidationMessagePane();
    else
      initUI();
  }

  /**
   * Builds the two titled table holders, four shuttle buttons and the description scroll pane,
   * then lays them out with GroupLayout. The table contents are filled in later by initUI.
   */
  private void initComponents()
  {
    jSelectBtn = new JButton();
    jSelectAllBtn = new JButton();
    jRemoveBtn = new JButton();
    jRemoveAllBtn = new JButton();
    jAvailAttrComponentWithTitlebar = new ComponentWithTitlebar();
    jSelAttrComponentWithTitlebar = new ComponentWithTitlebar();
    _jDescriptionScrollPane = new JScrollPane();

    // These arrow texts are placeholders. initIcons sets icons, and initUI clears the text.
    jSelectBtn.setText(">");

    jSelectAllBtn.setText(">>");

    jRemoveBtn.setText("<");

    jRemoveAllBtn.setText("<<");

    _jDescriptionScrollPane.setBorder(null);

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);

    // Horizontally, each titled table starts at 281 pixels and can grow, with a 49-pixel button
    // column between them. The description row sits below them, indented by 13 pixels and starting
    // at 620 pixels.
    layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jAvailAttrComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(jSelectBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                        .addComponent(jSelectAllBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                        .addComponent(jRemoveBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                        .addComponent(jRemoveAllBtn, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jSelAttrComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addGap(13, 13, 13)
                    .addComponent(_jDescriptionScrollPane, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)))
            .addContainerGap()));


    // Vertically, the 23-pixel description comes first. The tables sit 20 pixels below it with a
    // 181-pixel default height, and the button stack starts 49 pixels below it.
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(_jDescriptionScrollPane, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(20, 20, 20)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jAvailAttrComponentWithTitlebar, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE)
                        .addComponent(jSelAttrComponentWithTitlebar, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE)))
                .addGroup(layout.createSequentialGroup()
                    .addGap(49, 49, 49)
                    .addComponent(jSelectBtn)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jSelectAllBtn)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jRemoveBtn)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jRemoveAllBtn)))
            .addContainerGap()));
  }

  /**
   * Created at field initialization so the validation pane can attach a validator to this table
   * from inside the constructor.
   */
  private GenericTable jSelectedAttrs = new GenericTable();
  private GenericTable jAvailAttrs = new GenericTable();

  /**
   * Created by installItemFilterActions during initUI. The remove handlers read it, so they rely
   * on initUI having run.
   */
  private SearchField _searchField;
  private JComponent _findPane;

  /** Constant indicating the search category of Attribute Name. */
  public static final int FILTER_ATTRIBUTE_NAME = 0;

  /** Constant indicating the search category of Attribute Type. */
  public static final int FILTER_ATTRIBUTE_TYPE = 1;

  /** Type of search category for the filter**/
  private int _currentSearchCategory = FILTER_ATTRIBUTE_NAME;

  /**
   * The default search category, filtering on the attribute name.
   */
  private SearchCategory _defaultSearchCategory =
    new SearchCategory(DataDialogsLrb.get("NAME_COLUMN"));

  /**
   * Shown in the description scroll pane only in wizard mode.
   */
  private JMultiLineLabel _jDescription = new JMultiLineLabel();
  private Boolean _wizard = Boolean.FALSE;
  private ValidationMessagePane _validationPanel;
  private GenericTableValidationComponent _validationComponent;


  /**
   * Wizard mode puts the description label into the scroll pane. Otherwise the pane is hidden, and
   * GroupLayout by default leaves no room for invisible components.
   */
  @Override
  public void initRes()
  {
    initIcons();
    if (_wizardMode.equals(Boolean.TRUE))
    {
      _jDescription.setText(AggregateDialogsLrb
          .get("AGGREGATE_WIZ_COLUMNS_PAGE_DESCRIPTION"));
      _jDescriptionScrollPane.getViewport().add(_jDescription);
    }
    else
    {
      _jDescriptionScrollPane.setVisible(false);
    }
  }

  /**
   * The icons are static, so the first instance loads them and later instances reuse them. The
   * null check on _invalidAttrIcon stands for all five.
   */
  private void initIcons()
  {
    if (_invalidAttrIcon == null)
    {
      Class c = WorkflowEditor.class;
      _invalidAttrIcon =
          UIResourceHelper.getImageIcon(c, WorkflowEditorLrb
              .get("USAGE_ATTRIBUTE_INVALID"));
      _select =
          UIResourceHelper.getImageIcon(c, WorkflowEditorLrb.get("SHUTTLE_RIGHT"));
      _selectAll =
          UIResourceHelper.getImageIcon(c, WorkflowEditorLrb.get("SHUTTLE_RIGHTALL"));
      _remove =
          UIResourceHelper.getImageIcon(c, WorkflowEditorLrb.get("SHUTTLE_LEFT"));
      _removeAll =
          UIResourceHelper.getImageIcon(c, WorkflowEditorLrb.get("SHUTTLE_LEFTALL"));
    }
    jSelectBtn.setIcon(_select);
    jSelectAllBtn.setIcon(_selectAll);
    jRemoveBtn.setIcon(_remove);
    jRemoveAllBtn.setIcon(_removeAll);
  }


  /**
   * Gets the list of all the current selected columns
   * 
   * @return List of selected columns
   */
  protected List<AttributeType> getSelectedAttributes()
  {
    // Returns the element's attribute list as getAttribute() yields it, not a copy of it, so
    // initUI's sort is applied to that list. A new empty list is returned when the element has no
    // Attributes.
    return
    (null !=
     _currentGroupByElement.getAttributes()) ? _currentGroupByElement
                                                                   .getAttributes()
                                                                   .getAttribute() :
    new ArrayList<AttributeType>();
  }

  /**
   * Appends a copy of each selected attribute, made by MetaDataHelper.copyMetadataObject, to
   * selectedAttrsCache without clearing it first. The page therefore edits copies until doWork
   * stores them. The list must be non-null.
   */
  private void initSelectedAttributesCache(List<AttributeType> selectedAttributes)
  {
    for (AttributeType attr : selectedAttributes)
    {
      AttributeType clone = (AttributeType)MetaDataHelper.copyMetadataObject(attr);
      selectedAttrsCache.add(clone);
    }
    // Insure that the item is in the available list
    Map<String, AttributeType> availMap =
      new HashMap<String, AttributeType>(availAttrsTotal.size());
    // The name map makes the next loop's membership test a lookup instead of a scan of
    // availAttrsTotal.
    for (AttributeType attr : availAttrsTotal)
    {
      availMap.put(attr.getName(), attr);
    }

    // Each selected attribute missing from the total is added so it can be shuttled back and show
    // up in filtering. For example, with total {A, B} and selected {C}, the total becomes {A, B,
    // C}. Updating the map as well keeps a repeated name from being added twice.
    for (AttributeType attr : selectedAttrsCache)
    {
      if (null == availMap.get(attr.getName()))
      {
        availAttrsTotal.add(attr);
        availMap.put(attr.getName(), attr);
      }
    }
  }

  /**
   * Order matters here: the selected list is sorted and cloned into selectedAttrsCache, those
   * names are removed from availAttrsCache, and only then are the tables built on these lists and
   * the button and selection listeners wired.
   */
  @Override
  public void initUI()
  {
    // Get the collection of selected columns.
    List<AttributeType> selectedAttributes = getSelectedAttributes();
    // Sort the list
    Collections.sort(selectedAttributes, new AttributeTypeComparator());
    // Setup the collection cache with the returned list.
    initSelectedAttributesCache(selectedAttributes);
    // Now remove the selected from the available cache
    removeSelectedAttrs(availAttrsCache, selectedAttrsCache);

    // Ensure the buttons have no text
    jSelectBtn.setText("");
    jSelectAllBtn.setText("");
    jRemoveBtn.setText("");
    jRemoveAllBtn.setText("");

    // Ensure the table is inside its own scroll pane
    JScrollPane jAvailAttrScrollPane = new JScrollPane(jAvailAttrs);
    // Lets the table fill the whole viewport even when it has only a few rows.
    jAvailAttrs.setFillsViewportHeight(true);
    jAvailAttrComponentWithTitlebar.setComponent(jAvailAttrScrollPane);
    jAvailAttrComponentWithTitlebar
                  .setLabel(new JLabel(DataDialogsLrb
                      .get("AVAILABLE_LABEL")));
    // Only the available side gets a control bar with a search field. The selected side's bar
    // stays empty.
    ControlBar availControlBar = new ControlBar();
    installItemFilterActions(availControlBar);
    jAvailAttrComponentWithTitlebar.setControlBar(availControlBar);

    // Ensure the table is inside its own scroll pane
    JScrollPane jSelAttrScrollPane = new JScrollPane(jSelectedAttrs);
    jSelectedAttrs.setFillsViewportHeight(true);
    jSelAttrComponentWithTitlebar.setComponent(jSelAttrScrollPane);
    jSelAttrComponentWithTitlebar
                  .setLabel(new JLabel(DataDialogsLrb
                      .get("SELECTED_LABEL")));
    ControlBar selAttrControlBar = new ControlBar();
    jSelAttrComponentWithTitlebar.setControlBar(selAttrControlBar);

    // Adds only the highlighted available rows. Moving items does not reapply the filter, because
    // removing rows from the filtered list cannot show rows that should be hidden.
    jSelectBtn.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent actionEvent)
        {
          moveItems(jAvailAttrs, jSelectedAttrs, false);
        }
      });
    jSelectAllBtn.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent actionEvent)
        {
          moveItems(jAvailAttrs, jSelectedAttrs, true);
        }
      });
    // After moving rows back, the available table is rebuilt from availAttrsTotal minus the
    // selected list, through the current search text and category. Returned attributes that do not
    // match the filter therefore disappear from view.
    jRemoveBtn.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent actionEvent)
        {
          moveItems(jSelectedAttrs, jAvailAttrs, false);

          // The category is read from the search field before filtering because processFilter
          // relies on _currentSearchCategory.
          String text = _searchField.getText();
          translateSearchCategoryToConstant(_searchField
                                  .getSelectedCategory());
          processFilter(text);
        }
      });
    // Same as the single remove, for every row in the selected table.
    jRemoveAllBtn.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent actionEvent)
        {
          moveItems(jSelectedAttrs, jAvailAttrs, true);
          String text = _searchField.getText();
          translateSearchCategoryToConstant(_searchField
                                  .getSelectedCategory());
          processFilter(text);
        }
      });


    // Must run after the listeners above exist. It replaces both table models and, in wizard mode,
    // validates the initial selection.
    initializeTables();

    // Setup the buttons default enable states.
    jSelectBtn.setEnabled(false);
    // Single-item moves start disabled. Select-all and remove-all stay enabled even when their
    // source table is empty.
    jRemoveBtn.setEnabled(false);

    // Now setup a listener to handle when items have been selected in the
    // tables
    jAvailAttrs.getSelectionModel()
               .addListSelectionListener(new ListSelectionListener()
        {
          @Override
          public void valueChanged(ListSelectionEvent listSelectionEvent)
          {
            // Each button follows its own table: it is enabled while at least one row there is
            // highlighted.
            ListSelectionModel lsm =
              (ListSelectionModel)listSelectionEvent.getSource();
            jSelectBtn.setEnabled(!lsm.isSelectionEmpty());
          }
        });
    jSelectedAttrs.getSelectionModel()
                  .addListSelectionListener(new ListSelectionListener()
        {
          @Override
          public void valueChanged(ListSelectionEvent listSelectionEvent)
          {
            ListSelectionModel lsm =
              (ListSelectionModel)listSelectionEvent.getSource();
            jRemoveBtn.setEnabled(!lsm.isSelectionEmpty());
          }
        });
  }

  /**
   * Builds a horizontal box holding the search field, fixes its width at 145 pixels (80 at
   * minimum) while keeping the preferred height, and adds it to the given control bar.
   */
  private void installItemFilterActions(ControlBar bar)
  {
    _findPane = new Box(BoxLayout.LINE_AXIS);

    _searchField = searchField();
    setupFilterCtl();
    _findPane.setName("Find");
    _findPane
      .setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
    _findPane.add(_searchField);

    // Only the width changes. derive keeps the height that the box computed from the field.
    Dimension size = _findPane.getPreferredSize();
    Dimension prefSize = derive(size, 145);
    Dimension minSize = derive(size, 80);

    _findPane.setPreferredSize(prefSize);
    _findPane.setMaximumSize(prefSize);
    _findPane.setMinimumSize(minSize);

    bar.add(_findPane);
  }

  /**
   * Builds a filter-style field that searches as the user types. It also notifies on an empty
   * search, so clearing the text restores the full available list.
   */
  private SearchField searchField()
  {
    final SearchField searchField = new SearchField();
    searchField.setStyle(SearchField.Style.FILTER);
    searchField.setAutoFind(true);
    searchField.setPrompt(InspectorArb.getString(34));
    searchField.setNotifyOnEmptySearch(true);
    searchField.addSearchListener(new SearchListener()
      {
        // Reads the category from the field itself, since a text change event may not carry the
        // category.
        public void searchPerformed(SearchEvent e)
        {
          String searchText = e.getSearchText();
          translateSearchCategoryToConstant(searchField
                                  .getSelectedCategory());
          processFilter(searchText);
        }

        // A category switch refilters with the existing text, so changing from name to data type
        // takes effect without new typing.
        public void searchCategoryChanged(SearchEvent e)
        {
          translateSearchCategoryToConstant(e.getSearchCategory());
          String searchText = e.getSearchText();
          processFilter(searchText);
        }

      });

    return (searchField);
  }

  /**
   * Rebuilds the available table from what is not currently selected, filtered by searchText.
   * Failures are shown in an exception dialog rather than thrown.
   */
  private void processFilter(String searchText)
  {
    try
    {
      List<AttributeType> availAttrs = getCurrentlyAvailable();
      // With nothing available, the method returns before replacing the model, so the available
      // table keeps its current model.
      if (null == availAttrs || availAttrs.isEmpty())
      {
        return;
      }
      // This new model wraps a fresh list, so later shuttle moves change that list, not
      // availAttrsCache.
      AttrTableModel model =
        getFilteredAttributesTableModel(availAttrs, searchText,
                                        _currentSearchCategory);
      setupAvialableTable(model);
    }
    catch(Exception ex)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                          DataDialogsLrb
                                                        .get("DATA_SOURCE_QUERY_FAILURE_TITLE"),
                                          DataDialogsLrb.get("DATA_SOURCE_QUERY_FAILURE_MSG"),
                                          null);

    }
  }


  /**
   * Builds a model over a new list holding the attributes that pass the filter, keeping their
   * order. searchText must not be null because its length is read. An empty text matches every
   * attribute. Otherwise the name or data type, chosen by category, is tested with the substring
   * matcher. For example, with category FILTER_ATTRIBUTE_TYPE and text "NUM", an attribute whose
   * data type contains that text is kept.
   */
  public AttrTableModel
    getFilteredAttributesTableModel(List<AttributeType> attrs, String searchText,
                                    int category) throws Exception
  {
    Vector<AttributeType> model = new Vector<AttributeType>();
    SearchMatcher searchMatcher =
      SearchMatcher.getSubstringMatcher(searchText, true);

    try
    {
      Iterator iterator = attrs.iterator();
      String strToCompareAgainst = null;

      // An empty search text skips the matcher, so even attributes with a null name or data type
      // are kept.
      boolean isSearchTextEmpty = (searchText.length() > 0) ? false : true;

      while (iterator.hasNext())
      {
        AttributeType key = (AttributeType)iterator.next();

        boolean isMatch = false;

        if (isSearchTextEmpty)
        {
          isMatch = true;
        }
        else
        {

          // An unknown category trips the assertion. With assertions off, it leaves the value
          // null, so nothing matches.
          switch (category)
          {
            case FILTER_ATTRIBUTE_NAME:

              strToCompareAgainst = key.getName();
              break;
            case FILTER_ATTRIBUTE_TYPE:

              strToCompareAgainst = key.getDataType();
              break;
            default:
              assert false : "Invalid item filter category.";
              strToCompareAgainst = null;
              break;
          }

          // A null name or data type never matches a non-empty search.
          if (strToCompareAgainst == null)
          {
            isMatch = false;
          }
          else if (searchMatcher.matches(strToCompareAgainst))
          {
            isMatch = true;
          }
        }
        if (isMatch)
        {
          model.add(key);
        }
      }

    }
    catch (Exception e)
    {
      throw e;
    }

    return (new AttrTableModel(model));
  }

  /**
   * Keeps the height and swaps in a fixed width.
   */
  private Dimension derive(Dimension size, int width)
  {
    return new Dimension(width, size.height);
  }

  /**
   * Registers the name category, which is also the default, and the data type category. Their
   * labels must equal the strings that translateSearchCategoryToConstant compares against.
   */
  private void setupFilterCtl()
  {
    _currentSearchCategory = FILTER_ATTRIBUTE_NAME;
    _searchField.addCategory(_defaultSearchCategory);
    _searchField.addCategory(new SearchCategory(DataDialogsLrb
        .get("DATATYPE_COLUMN")));

    _searchField.setSelectedCategory(_defaultSearchCategory);
  }

  /**
   * Maps the localized category label back to FILTER_ATTRIBUTE_NAME or FILTER_ATTRIBUTE_TYPE. An
   * unknown label leaves the previous value after the assertion.
   */
  private synchronized void translateSearchCategoryToConstant(SearchCategory searchCategory)
  {
    if (searchCategory.getLabel()
                      .equals(DataDialogsLrb
          .get("NAME_COLUMN")))
    {
      _currentSearchCategory = FILTER_ATTRIBUTE_NAME;
    }
    else if (searchCategory.getLabel()
                           .equals(DataDialogsLrb
        .get("DATATYPE_COLUMN")))
    {
      _currentSearchCategory = FILTER_ATTRIBUTE_TYPE;
    }
    else
    {
      assert false : "Invalid Search Category Code";
    }
  }

  /**
   * Removes in place every attribute whose data type DatabaseMetadataUtils does not support.
   * Matches are gathered first and removed afterwards, because removing items from a list while a
   * for-each loop walks it throws ConcurrentModificationException.
   */
  private void removeInvalidDataTypes(List<AttributeType> list)
  {
    // Remove all the invalid data types from this list.
    ArrayList<AttributeType> toBeRemoved = new ArrayList<AttributeType>();
    for (AttributeType attr : list)
    {
      if (!DatabaseMetadataUtils.isDataTypeSupported(attr.getDataType()))
      {
        toBeRemoved.add(attr);
      }
    }
    // Now remove the invalid ones from the data list.
    list.removeAll(toBeRemoved);
  }

  /**
   * Initialize the available and selected tables
   */
  private void initializeTables()
  {
    // Drop columns whose data types are not supported.
    removeInvalidDataTypes(availAttrsCache);
    // The total is also cleaned, so unsupported types cannot come back when the filter rebuilds
    // the available list.
    removeInvalidDataTypes(availAttrsTotal);

    // Each model wraps the cache list itself, so moveItems updates the caches through getDataList.
    AttrTableModel availModel = new AttrTableModel(availAttrsCache);
    setupAvialableTable(availModel);
    AttrTableModel selectedModel = new AttrTableModel(selectedAttrsCache);
    setupSelectedTable(selectedModel);

    // Unboxes _wizardMode. Only wizard mode validates the selection.
    if (!_wizardMode)
    {
      // Nothing more needs to be done for non wizard mode.
      return;
    }

    // Validates the starting selection so warnings appear before the user changes anything.
    if (_validationComponent != null)
    {
      validateAttributeSelection();
    }
    // Re-validates whenever the selected table's highlight settles. moveItems highlights rows it
    // moves into the selected table, so this also runs after moves into that table.
    jSelectedAttrs.getSelectionModel()
                  .addListSelectionListener(new ListSelectionListener()
        {
          @Override
          public void valueChanged(ListSelectionEvent ev)
          {
            ListSelectionModel sm = (ListSelectionModel)ev.getSource();
            // Skips intermediate events while a drag selection is still changing, so validation
            // runs once per change.
            if (sm.getValueIsAdjusting())
            {
              return;
            }
            if (_validationComponent != null)
            {
              validateAttributeSelection();
            }
          }
        });
  }

  /**
   * Initialize the Selected attribute table
   * 
   * @param selectedModel
   */
  private void setupSelectedTable(AttrTableModel selectedModel)
  {
    // Column 0's value is the AttributeType itself (see getValueAt), so it gets
    // AttributeNameCellRenderer with the invalid-attribute icon.
    jSelectedAttrs.setModel(selectedModel);
    // Sorting means view rows can differ from model rows, which is why moveItems uses model-row
    // indices.
    jSelectedAttrs.setSorted(true);
    ((jSelectedAttrs.getColumnModel()
                    .getColumn(0))).setCellRenderer(new AttributeNameCellRenderer(null,
                                                                                  _invalidAttrIcon));

  }

  /**
   * Initialize the available attributes table
   * 
   * @param availableModel
   */
  private void setupAvialableTable(AttrTableModel availableModel)
  {
    // Also called on each filter pass with a freshly filtered model, which also resets sorting and
    // the name renderer.
    jAvailAttrs.setModel(availableModel);
    jAvailAttrs.setSorted(true);
    ((jAvailAttrs.getColumnModel()
                 .getColumn(0))).setCellRenderer(new AttributeNameCellRenderer(null,
                                                                               _invalidAttrIcon));
  }

  /**
   * This moves the item selected in the source table and adds it to the target table,
   * removing it from the source.
   * 
   * @param source - Source table to move items from
   * @param target - Target table to move items to
   * @param hondo - TRUE means select/remove all in source - FALSE means select/remove
   *                just the selected item.
   */
  private void moveItems(GenericTable source, GenericTable target,
                         boolean hondo)
  {

    // Determine which rows were selected
    int n[] = source.getSelectedRowsInModel();

    // Get the source data list of available attributes
    List<AttributeType> sourceDataList =
      ((AttrTableModel)source.getModel()).getDataList();
    // Items to move are gathered first, either the highlighted model rows or every row when hondo
    // is true, and the source list is edited only afterwards. Indices read from the selection
    // would go stale once removal starts.
    List<AttributeType> modifiedAttrs = new ArrayList<AttributeType>();

    if (!hondo)
    {
      for (int i = 0; i < n.length; i++)
      {
        modifiedAttrs.add(sourceDataList.get(n[i]));
      }
    }
    else
    {
      // With hondo true, only rows in the source model move. On the filtered available side, that
      // means only the visible matches.
      for (int i = 0; i < sourceDataList.size(); i++)
      {
        modifiedAttrs.add(sourceDataList.get(i));
      }
    }
    // Within sourceDataList remove the modified attributes.
    for (AttributeType attr : modifiedAttrs)
    {
      // Removal by indexOf relies on AttributeType equality and removes the first match. For
      // example, source [A, B, C] with rows {0, 2} gives moved [A, C] and a source of [B].
      int removeIndex = sourceDataList.indexOf(attr);
      if (removeIndex != -1)
      {
        sourceDataList.remove(removeIndex);
      }
    }

    // Get the target data list that we are going to be moving items to.
    List<AttributeType> targetDataList =
      ((AttrTableModel)target.getModel()).getDataList();
    // Now add the items to the target cache.
    targetDataList.addAll(modifiedAttrs);

    ((AttrTableModel)target.getModel()).setRowCount(targetDataList.size());
    ((AttrTableModel)source.getModel()).setRowCount(sourceDataList.size());
    ((AbstractTableModel)source.getModel()).fireTableDataChanged();
    ((AbstractTableModel)target.getModel()).fireTableDataChanged();

    // Now setup to hilite the object selected.
    int selected[] = new int[modifiedAttrs.size()];
    // The models hold their own row counts, so both counts are synced to the list sizes before the
    // change events, and moved items are appended to the target. The new positions are then looked
    // up there. For example, a target [D] becomes [D, A, C], and rows 1 and 2 are highlighted.
    for (int i = 0; i < modifiedAttrs.size(); i++)
    {
      int rowIndex = targetDataList.indexOf(modifiedAttrs.get(i));
      assert rowIndex != -1 : "Unexpected state - added item should be present and must have an index";
      selected[i] = rowIndex;
    }

    // Highlighting is done in model rows, so the table maps them to the sorted view. Highlighting
    // rows in the selected table fires its validation listener in wizard mode.
    target.setSelectedRowsInModel(selected);
  }

  /**
   * Builds the list of available attributes by taking all attributes and
   * removing those currently in the "selected" table.
   * 
   * @return Collection that has been filtered by selected
   */
  private List<AttributeType> getCurrentlyAvailable()
  {

    // The selected table's live list is read, so the result reflects every move so far.
    List<AttributeType> selectedColumns =
      ((AttrTableModel)jSelectedAttrs.getModel()).getDataList();
    // Works on a copy so availAttrsTotal itself is never reduced.
    List<AttributeType> availTotal = new ArrayList<AttributeType>();
    availTotal.addAll(availAttrsTotal);
    // Unlike the initial split, this removal needs a matching data type as well as a matching
    // name.
    removeSelectedAttrs(availTotal, selectedColumns);

    return availTotal;
  }

  /**
   * Removes from the given list every attribute that matches a selected column
   * by name and data type.
   */
  private void removeSelectedAttrs(List<AttributeType> attrList,
                                   List<AttributeType> selectedColumns)
  {
    // Walk through each one and remove from available.
    Map<String, AttributeType> selectedAttrsMap =
      new HashMap<String, AttributeType>();
    // Names key the map. If two selected entries share a name, the later one is the one compared.
    for (AttributeType selectedAttr : selectedColumns)
    {
      selectedAttrsMap.put(selectedAttr.getName(), selectedAttr);
    }
    Iterator iter = attrList.iterator();
    while (iter.hasNext())
    {
      AttributeType curCol = (AttributeType)iter.next();
      AttributeType selCol = selectedAttrsMap.get(curCol.getName());
      // An attribute whose name matches but whose data type differs stays in the list.
      if (null != selCol &&
          selCol.getName().equals(curCol.getName()) &&
          selCol.getDataType().equals(curCol.getDataType()))
      {
        iter.remove();
      }
    }
  }

  public Context getContext()
  {
    return _context;
  }

  /**
   * Replaces the element's attributes with a new Attributes holding the current selected list,
   * which mixes copies made at start-up with attributes moved in from the available side. It
   * always returns true.
   */
  @Override
  public boolean doWork()
  {
    boolean bRet = true;
    if (bRet)
    {
      // Need to reset the attributes on so that it has the new Attr list
      Attributes attrs = new Attributes();
      attrs.getAttribute().addAll(selectedAttrsCache);
      _currentGroupByElement.setAttributes(attrs);
      // The group by element can not have both attributes and an expression so
      // we go ahead an reset the expression to null here.
      _currentGroupByElement.setExpression(null);
    }
    return bRet;
  }

  /**
   * Static so every panel instance shares one loaded copy of each icon (see initIcons).
   */
  private static Icon _invalidAttrIcon;
  private static Icon _select;
  private static Icon _selectAll;
  private static Icon _remove;
  private static Icon _removeAll;

  /**
   * Removes this page's pane from the wizard so the next page does not show its messages.
   */
  @Override
  protected void pageDeselected(TraversableContext traversablecontext) throws TraversalException
  {
    super.pageDeselected(traversablecontext);
    // set wizard validat pane to null before go to another page
    getModel(getTraversableContext()).getWizard().setValidationMessagePane(null);
  }


  /**
   * Loaded once when the class initializes and used as message text by validateAttributeSelection.
   */
  private static String warningNum =
    AggregateDialogsLrb.get("AGGREGATE_WIZ_WARNING_NUMERIC");
  private static String warningChar =
    AggregateDialogsLrb.get("AGGREGATE_WIZ_WARNING_CHARACTER");

  /**
   * Turns the wizard model's function choices into warnings about the selected list. A numeric
   * attribute is needed if any numeric function is chosen, and a character attribute if any
   * character function is chosen. Clearing and refilling the message model fires
   * MessageModelListener, which shows or hides the pane.
   */
  private void validateAttributeSelection()
  {
    // Get the collection of selected columns.
    List<AttributeType> selectedColumns =
      ((AttrTableModel)jSelectedAttrs.getModel()).getDataList();


    // Assumes the wizard model is an AggregationWizardModel. A different model type makes the cast
    // fail.
    AggregationWizardModel model =
      (AggregationWizardModel)getModel(getTraversableContext());
    boolean needsNumericAttr =
      null != model.getSelectedNumericFunctions() &&
      !model.getSelectedNumericFunctions().isEmpty();
    boolean needsCharAttr =
      null != model.getSelectedCharFunctions() &&
      !model.getSelectedCharFunctions().isEmpty();
    Vector<ValidationMessage> messages = new Vector<ValidationMessage>();

    // An empty selection produces a warning for each kind of function chosen, so it can produce
    // two.
    if (selectedColumns == null || selectedColumns.isEmpty())
    {
      if (needsNumericAttr)
      {
        messages.add(new ValidationMessage(2,
                                           warningNum));
      }
      if (needsCharAttr)
      {
        messages.add(new ValidationMessage(2,
                                           warningChar));
      }
    }
    else
    {
      // If there is anything selected we need to walk through the collection
      // and insure that we have the required numeric and char attrs.
      boolean hasNumericAttr = false;
      boolean hasCharAttr = false;
      // Only attributes whose status is VALID count, and only exact matches on "VARCHAR2" and
      // "NUMBER". Any other data type satisfies neither need. Status must not be null.
      for (AttributeType attr : selectedColumns)
      {
        if (hasNumericAttr && hasCharAttr)
        {
          // Break early, we've found the attr that we need.
          break;
        }
        // Make sure the column is still valid.
        if (!attr.getStatus().equals(AttributeStatus.VALID))
        {
          continue;
        }
        if (!hasCharAttr && attr.getDataType().equals("VARCHAR2"))
        {
          hasCharAttr = true;
        }
        else if (!hasNumericAttr && attr.getDataType().equals("NUMBER"))
        {
          hasNumericAttr = true;
        }
      }

      // Only one warning is added here, and the numeric one comes first. For example, needing both
      // with only a valid VARCHAR2 selected gives the numeric warning alone.
      if (needsNumericAttr && !hasNumericAttr)
      {
        messages.add(new ValidationMessage(2,
                                           warningNum));
      }
      else if (needsCharAttr && !hasCharAttr)
      {
        messages.add(new ValidationMessage(2,
                                           warningChar));
      }
    }

    // Clearing first stops warnings from earlier runs from building up.
    _validationComponent.getValidationMessageModel().clear();
    if (!messages.isEmpty())
    {
      _validationComponent.getValidationMessageModel()
                          .addValidationMessages(messages
          .toArray(new
                   ValidationMessage[messages
                    .size()]));
    }

  }

  /**
   * Runs only once the UI exists. It re-validates against the model's current function choices and
   * re-registers the component, since pageDeselected detached the pane from the wizard.
   */
  @Override
  protected void onEntryAfterInit(TraversableContext context)
  {
    if (isUiInitialized())
    {
      if (_validationComponent != null)
      {
        validateAttributeSelection();
      }
      _validationPanel.addValidationComponent(_validationComponent);
    }
  }

  /**
   * Refreshes the wizard's pane when the ValidationMessagePane reports PANE_EMPTY.
   */
  private class MessageListener implements PropertyChangeListener
  {
    /**
     * This method gets called when a bound property is changed. Hide the pane whenever
     * the model is cleared.
     * 
     * @param evt A PropertyChangeEvent object describing the event source and the
     *          property that has changed.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      if ((evt.getSource() instanceof ValidationMessagePane) &&
          ValidationMessagePane.PANE_EMPTY.equals(evt.getPropertyName()))
      {
        hideOrShowMessagePane();
      }
    } // propertyChange
  }

  /**
   * Attaches this page's pane to the wizard while the message model has any messages, and removes
   * it when there are none. It needs _validationComponent, so it is only meaningful in wizard
   * mode.
   */
  private void hideOrShowMessagePane()
  {
    AggregationWizardModel model =
      (AggregationWizardModel)getModel(getTraversableContext());

    if (_validationComponent.getValidationMessageModel()
                            .getMessageCount() > 0)
    {
      _validationPanel.addValidationComponent(_validationComponent);
      model.getWizard()
           .setValidationMessagePane(this.getWizardValidationPanel());
    }
    else // Hide it
    {
      model.getWizard().setValidationMessagePane(null);
    }
  }

  /**
   * Creates the pane lazily if the constructor has not done so yet.
   */
  protected ValidationMessagePane getWizardValidationPanel()
  {
    if (_validationPanel == null)
    {
      creatValidationMessagePane();
    }
    return _validationPanel;
  }

  /**
   * Called from the constructor in wizard mode, before initUI.
   */
  private void creatValidationMessagePane()
  {
    MessageListener messageListener = new MessageListener();
    _validationPanel = new ValidationMessagePane();
    _validationPanel.addPropertyChangeListener(messageListener);

    // The component wraps its own new table. The validator below is registered against
    // jSelectedAttrs.
    _validationComponent = new GenericTableValidationComponent(new GenericTable());

    AttributeSelectionValidator validator = new AttributeSelectionValidator();
    // The validator is tied to the selected table, whose field initializer has already run.
    _validationComponent.addValidator(jSelectedAttrs, validator);
    _validationPanel.addValidationComponent(_validationComponent);
    // Each message added or removed updates the pane's visibility in the wizard.
    _validationComponent.addValidationMessageModelListener(new MessageModelListener());
  }

  private class MessageModelListener implements ValidationMessageModelListener
  {

    public void messageAdded(ValidationMessageModelEvent event)
    {
      hideOrShowMessagePane();
    }

    public void messageRemoved(ValidationMessageModelEvent event)
    {
      hideOrShowMessagePane();
    }
  }

  /**
   * Delegates to the wizard model's validateSelectedAttributes and returns whatever messages it
   * collects. data must be an AggregationWizardModel; the assertion checks this, and the cast
   * fails otherwise.
   */
  private class AttributeSelectionValidator implements Validator
  {
    public ValidationMessage[] validate(Component component, Object data)
    {
      assert data instanceof AggregationWizardModel : "Data parameter must be a AggregationWizardModel";
      Vector<ValidationMessage> messages =
        (Vector<ValidationMessage>)new Vector<ValidationMessage>();
      ((AggregationWizardModel)data).validateSelectedAttributes(messages);
      return messages.toArray(new ValidationMessage[messages.size()]);
    }
  }


  /**
   * Shared by every AttrTableModel to sort the name column, whose cells hold AttributeType objects
   * rather than strings.
   */
  private
  static AttributeTypeHelper.AttributeTypeComparator _comparator =
    new
    AttributeTypeHelper.AttributeTypeComparator();

  /**
   * Read-only two-column model over a list it keeps by reference, not a copy. Its row count is
   * fixed from the list size at construction, so anyone who changes the list must call setRowCount
   * and fire a change, as moveItems does.
   */
  class AttrTableModel extends GenericBaseTableModel
  {
    private List<AttributeType> _data;
    private final int NAME = 0;
    private final int DATA_TYPE = 1;
    private final int COLUMN_COUNT = 2;

    public AttrTableModel(List<AttributeType> data)
    {
      _data = data;
      setColumnIdentifiers(_colNames);
      // Rows come from _data, so the count must match its size or getValueAt will read outside the
      // list.
      setRowCount(_data.size());
      setColumnCount(COLUMN_COUNT);
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
      return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
      return false;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
      Object value = null;

      // Column 0 yields the attribute object for the name renderer, column 1 its data type, and
      // any other column null.
      AttributeType curAttr = _data.get(row);

      if (NAME == column)
      {
        // The name column renders the attribute itself.
        value = curAttr;
      }
      else if (DATA_TYPE == column)
      {
        assert (column > 0 && column < getColumnCount()) : "Column out of bounds";
        value = curAttr.getDataType();
      }
      return value;
    }

    /**
     * Returns the live backing list. Callers such as moveItems edit it directly.
     */
    public List<AttributeType> getDataList()
    {
      return _data;
    }

    /**
     * The name column sorts with the shared attribute comparator. Other columns use the base
     * model's comparator.
     */
    @Override
    public Comparator getColumnSortComparator(int column)
    {
      if (NAME == column)
        return _comparator;
      else
        return super.getColumnSortComparator(column);
    }
  }
}
