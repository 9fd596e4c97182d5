/*
 * Edits an Apply Text workflow node, either inside the node editor dialog or inside a property
 * inspector, where a non-null property model selects the inspector ("PI") mode. init loads the
 * node's data into _textNodeType, and buildAttrList merges its source and transformed attributes
 * into _combinedAttrList, which AttrsTableModel reads; a TableRowSorter with the _nodeFilter row
 * filter decides which rows appear, driven by the column-type combo and the search field.
 * Selection events enable the toolbar buttons and push the selected transformed attribute into the
 * tab panels. Output flag edits change the working attributes in dialog mode and are written back
 * by doWork through updateNode's undo transaction, while PI mode sends each change straight to the
 * property model. init must run initComponents and initRes before initUI, because initUI fills
 * widgets created by initComponents and builds buttons from icons loaded by initRes.
 */
package oracle.dmt.dataminer.workflow.dialog.applyText;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.OutputCellEditor;
import oracle.dmt.dataminer.controls.OutputCellRenderer;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.buildText.BuildTextOutputPanel;
import oracle.dmt.dataminer.workflow.dialog.buildText.BuildTextTokenPanel;
import oracle.dmt.dataminer.workflow.dialog.buildText.DialogsLrb;
import oracle.dmt.dataminer.workflow.dialog.buildText.StoplistDialog;
import oracle.dmt.dataminer.workflow.dialog.buildText.TextTransColumnSettingDialog;
import oracle.dmt.dataminer.workflow.inspect.AttributeTypeComparator;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.applyText.ApplyTextNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.applyText.WorkflowApplyTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.buildText.BuildTextPIPropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractTextNode;
import oracle.dmt.dataminer.workflow.model.ApplyTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MapTextTransformedSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationOutputAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributesType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

/**
 * User interface for editing Apply Text nodes.
 */
public class ApplyTextPanel extends AbstractDialogPanel implements SearchListener {
    /**
     * The editor dialog passed to the dialog-mode constructor; PI mode leaves it null.
     */
    private JEWTDialog _parentDlg;
    /**
     * Non-null only in PI mode; isPIMode tests it, and every write path uses that test to choose
     * between the property model and the working data.
     */
    private WorkflowApplyTextNodePropertyProxyModel _propertyModel;

    private TextNodeType _textNodeType; // local node model (copy)
    private AttributeType _caseAttribute; // AttributeType of currently selected caseid
    /**
     * The transformed attribute from the last single-row selection, or null;
     * SelectedItemSelectionHandler updates it and compares names with it to skip redundant tab
     * refreshes.
     */
    private TextTransformationOutputAttributeType _selectedTextTransformationOutputAttribute = null;
    private TransformedAttributesType _transformedAttributes; // working copy of model shared with sub dialog TextTransColumnSettingDialog.

    /**
     * Rows of the attribute table in model order: source attributes first, then the key of each
     * transformed-source map entry, afterwards sorted with AttributeTypeComparator. Every
     * AttrsTableModel instance reads this outer list, so rebuilding it changes what any of them
     * returns.
     */
    private List<TransformationSourceAttribute> _combinedAttrList =
        new ArrayList<TransformationSourceAttribute>(); // one type for source and transformed attributes
    private AttrsTableModel _models;
    private GenericTable _attributeTable = new GenericTable();
    private SearchField _searchField;
    private String _searchText; // search field string.
    private transient SearchCategory _searchCategory; // current category we are searching
    /**
     * Built in initUI and handed to the sorter by configureSorting, which also makes it run again
     * over all rows after the search text, search category or _bShowAllRows change.
     */
    private transient RowFilter<AttrsTableModel, Integer> _nodeFilter; // filter on attr name
    /**
     * True when the column-type combo shows its "all" entry; false restricts rows to character
     * data types and transformed columns.
     */
    private boolean _bShowAllRows; // all attributes?
    /**
     * Set to true while initUI or refreshUI rebuild the widgets and reset to false just before
     * enableControls runs at their end.
     */
    private boolean _isAdjusting;
    /**
     * Set when an output flag changes; doWork calls updateNode only when it is true, and updatePI
     * resets it for the newly selected node.
     */
    private boolean _dirty; // want to save changes?

    private JButton _editBtn;
    private JButton _outputTrueBtn;
    private JButton _outputFalseBtn;

    // row item information cache
    private static Icon _valid_attribue_icon;
    /**
     * Static, so loaded once in initRes and shared by every panel; used for the case id label and
     * for rows whose status is not VALID.
     */
    private static Icon _invalid_attribue_icon;

    // output flag column cache
    private static Icon _outputTrueIcon;
    /**
     * Static icons for the include and exclude buttons; initRes loads them only while
     * _outputTrueIcon is still null, and they must exist before installItemFilterActions builds
     * the buttons.
     */
    private static Icon _outputFalseIcon;

    // cache of select caseid none indicator
    private AttributeItem SELECT_CASEID_NONE;

    // child panels
    private BuildTextTokenPanel _tokensPanel = null;
    /**
     * Created only outside PI mode; _outputPanel sits at tab index 0 under the Themes or Tokens
     * title, and _tokensPanel, when created, under the Output title. Both receive the selected
     * transformed attribute from the selection handler.
     */
    private BuildTextOutputPanel _outputPanel = null;

    // tab strings
    private static String THEMES_TAB = DialogsLrb.get("BUILDTEXT_THEMES_TAB");
    /**
     * Tab titles are resolved from DialogsLrb once when the class loads; the title at index 0
     * switches between the Themes and Tokens strings.
     */
    private static String TOKENS_TAB = DialogsLrb.get("BUILDTEXT_TOKENS_TAB");
    private static String OUTPUT_TAB = DialogsLrb.get("BUILDTEXT_OUTPUT_TAB");

    // table column names and initial widths in pixels.
    private String[] _columnNames =
    {
        DialogsLrb.get("BUILDTEXT_COLUMN_ATTRIBUTE"), DialogsLrb.get("BUILDTEXT_COLUMN_DATA_TYPE"), DialogsLrb.get("BUILDTEXT_COLUMN_SOURCE"),
            DialogsLrb.get("BUILDTEXT_COLUMN_TRANSFORM"), DialogsLrb.get("BUILDTEXT_COLUMN_OUTPUT")
    }; // NOI18N

    /**
     * Preferred widths in pixels for the five columns in ATTRIBUTE to OUTPUT order, 723 pixels in
     * total; initUI applies them in dialog mode.
     */
    private int[] _columnWidths =
    {
        220, 140, 220, 83, 60
    };

    /**
     * Widths used when isPIMode is true: 170 + 140 + 160 + 65 + 50 = 585 pixels in total.
     */
    private int[] _columnWidthsForPI =
    {
        170, 140, 160, 65, 50
    };

    // column order indices
    private static final int ATTRIBUTE = 0;
    private static final int DATA_TYPE = 1;
    private static final int SOURCE = 2;
    private static final int TRANSFORM = 3;
    private static final int OUTPUT = 4;
    /**
     * AttrsTableModel reports this many columns; ATTR_STATUS lies outside this range.
     */
    private static final int COLUMN_COUNT = 5;
    /**
     * Pseudo column index beyond the visible ones; getValueAt returns the attribute's status for
     * it, which NameCellRenderer reads to choose the row icon.
     */
    private static final int ATTR_STATUS = 99;

    private ComponentWithTitlebar columnComponentWithTitlebar;
    private JPanel jBottomPanel;
    private JComboBox jCaseIdComboBox;
    private JLabel jCaseIdLabel;
    private JButton jEditStoplistsButton;
    private JSplitPane jSplitPane;
    private JTabbedPane jTabbedPane;
    private JPanel jTopPanel;
    /**
     * Created in installItemFilterActions rather than initComponents, so it exists only once
     * initUI has run.
     */
    private JComboBox jColumnTypeComboBox;

    /**
     * Constructor for use within node editor dialog
     * @param dialog - edit node dialog
     * @param context - of selection
     * @param node - Apply Text node
     */
    public ApplyTextPanel(JEWTDialog dialog, Context context, ApplyTextNode node) {
        // AbstractDialogPanel stores context and node in _context and _data, which init then
        // reads; passing null for the model puts the panel in dialog mode.
        super(context, node);
        _parentDlg = dialog;
        init((ApplyTextNode)_data, null);
    }

    /**
     * Constructor for use within PI
     * @param model - property model
     */
    public ApplyTextPanel(PropertyModel model) {
        // The superclass gets nulls here, and _context and _data are assigned from the property
        // model right after.
        super(null, null); // We don't know yet
        assert model != null : "PropertyModel for BuildText node is null."; // NOI18N
        // Both values come from the model's selection context; getTargetNode returns null unless
        // the first selected element holds ApplyTextNodeType data, and init expects a real node.
        _context = getContext(model);
        _data = getTargetNode(model);
        setMinimumSize(new Dimension(200, 400));
        init((ApplyTextNode)_data, model);
    }

    /**
     * Common initialization
     * @param node - Apply Text node
     * @param model PropertyModel - null if run in dialog mode
     */
    private void init(ApplyTextNode node, PropertyModel model) {
        // A cast of null stays null, so dialog mode leaves _propertyModel null and isPIMode false.
        // The steps below run in order: initSettings loads node data, initComponents creates the
        // widgets, initRes labels them and loads icons, and initUI fills them.
        _propertyModel = (WorkflowApplyTextNodePropertyProxyModel)model;
        _dirty = false;
        initSettings(node);
        initComponents();
        initRes();
        initUI();
    }

    @Override
    public void initRes() {
        // Maps resource strings to the components whose text they supply and hands them to
        // UIResourceHelper.setComponentText in one call.
        HashMap components = new HashMap();
        components.put(DialogsLrb.get("BUILDTEXT_CASEID"), jCaseIdLabel); // NOI18N
        components.put(DialogsLrb.get("BUILDTEXT_VIEW_STOPLIST"), jEditStoplistsButton); // NOI18N
        UIResourceHelper.setComponentText(components);
        // _outputTrueIcon stands in as the check for the whole static icon set, so the loading
        // happens once across all panels of this class.
        if (_outputTrueIcon == null) {
            Class loader = WorkflowEditor.class;
            _invalid_attribue_icon = UIResourceHelper.getImageIcon(loader, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID")); // NOI18N
            _outputTrueIcon = UIResourceHelper.getImageIcon(loader, WorkflowEditorLrb.get("FILTER_ATTR_OUTPUT_ICON")); // NOI18N
            _outputFalseIcon = UIResourceHelper.getImageIcon(loader, WorkflowEditorLrb.get("FILTER_ATTR_IGNORE_ICON")); // NOI18N
        }
    }

    @Override
    public void initUI() {
        // Don't fire events while building panels.
        _isAdjusting = true;
        HelpUtils.setHelpID(this, "applytext"); // NOI18N
        // Filling the case id combo comes first because enableControls at the end reads its
        // selected item and expects one to be there.
        initCaseAttribute();
        buildAttrList();
        // Sorting the list itself fixes the model row order; the sorter installed later orders the
        // view by the attribute name column.
        Collections.sort(_combinedAttrList, new AttributeTypeComparator());
        _models = new AttrsTableModel();
        JScrollPane scrollPane = new JScrollPane(_attributeTable);
        columnComponentWithTitlebar.setComponent(scrollPane);
        ControlBar searchControlsBar = new ControlBar();
        columnComponentWithTitlebar.setControlBar(searchControlsBar);
        installItemFilterActions(searchControlsBar);
        // Renderers and widths are set after this call, once the table has columns for the model's
        // five identifiers.
        _attributeTable.setModel(_models);
        _attributeTable.setResizeColumnOnDoubleClick(true);
        // Single-interval selection lets the user pick a contiguous block of rows, which
        // setOutputState and the edit button then act on together.
        _attributeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        _attributeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _attributeTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        _attributeTable.setColumnSelectorAvailable(true);
        _attributeTable.setShowToolTips(true);
        _attributeTable.setUpdateSelectionOnSort(true);
        _attributeTable.setRowSelectionAllowed(true);
        // Drawn with NameCellRenderer so each name carries a valid or invalid status icon.
        _attributeTable.getColumnModel().getColumn(ATTRIBUTE).setCellRenderer(new NameCellRenderer());
        // The output column holds a Boolean per row but is edited and drawn through the output
        // cell editor and renderer; isCellEditable allows editing only when the node is writable.
        TableColumn outputColumn = _attributeTable.getColumnModel().getColumn(OUTPUT);
        outputColumn.setCellEditor(new OutputCellEditor());
        outputColumn.setCellRenderer(new OutputCellRenderer());
        // Attribute must be usable and must start with criteria string
        _nodeFilter = new RowFilter<AttrsTableModel, Integer>() {
            // Decides each row in two stages: first the column-type restriction, then the search
            // prefix for the chosen category.
            @Override
            public boolean include(RowFilter.Entry<? extends AttrsTableModel, ? extends Integer> rowEntry) {
                boolean include = false; // default is not to include
                boolean bShowRow = true; // default show all rows
                boolean bHasSearch = (_searchText != null && _searchCategory != null);
                Integer rowIndexWrapper = rowEntry.getIdentifier();
                Integer rowIndex = rowIndexWrapper; // boxed integer
                AttrsTableModel model = rowEntry.getModel();
                // In the restricted view a row qualifies if its data type is a character type per
                // DatabaseMetadataUtils, or if it has a Source value, which only transformed
                // output attributes have.
                if (!_bShowAllRows) {
                    bShowRow = false; // row has to qualify below.
                    // Character type attributes are shown.
                    String strDataType = (String)model.getValueAt(rowIndex, DATA_TYPE);
                    if (DatabaseMetadataUtils.isACharacterOracleDataType(strDataType)) {
                        bShowRow = true;
                    }
                    // Attributes transformed in the map can be shown.
                    if (!bShowRow) {
                        String strSource = (String)model.getValueAt(rowIndex, SOURCE);
                        if (strSource != null) {
                            bShowRow = true;;
                        }
                    }
                }
                // downcase the search string.
                String strSearchString = _searchText != null ? _searchText.toLowerCase() : null;

                // Looking by column name.
                if (bShowRow && bHasSearch && _searchCategory.getLabel().equals(DialogsLrb.get("BUILDTEXT_COLUMN_ATTRIBUTE"))) {
                    // Case-insensitive prefix match: search text "ab" includes a row named
                    // "ABSTRACT", since "abstract".startsWith("ab") holds, but not a row named
                    // "TABLE".
                    String strToSearch = (String)model.getValueAt(rowIndex, ATTRIBUTE); // downcase the string
                    if (strToSearch.toLowerCase().startsWith(strSearchString)) {
                        include = true;
                    }
                } else if (bShowRow && bHasSearch && _searchCategory.getLabel().equals(DialogsLrb.get("BUILDTEXT_COLUMN_DATA_TYPE"))) {
                    String strToSearch = (String)model.getValueAt(rowIndex, DATA_TYPE); // downcase the string
                    if (strToSearch.toLowerCase().startsWith(strSearchString)) {
                        include = true;
                    }
                } else if (bShowRow && bHasSearch && _searchCategory.getLabel().equals(DialogsLrb.get("BUILDTEXT_COLUMN_SOURCE"))) {
                    // Source attributes have no source value; it becomes an empty string, so they
                    // match only an empty search text.
                    String strToSearch = (String)model.getValueAt(rowIndex, SOURCE); // downcase the string
                    if (strToSearch != null) {
                        strToSearch = strToSearch.toLowerCase();
                    } else {
                        strToSearch = "";
                    }
                    if (strToSearch.startsWith(strSearchString)) {
                        include = true;
                    }
                } else if (bShowRow && bHasSearch && _searchCategory.getLabel().equals(DialogsLrb.get("BUILDTEXT_COLUMN_TRANSFORM"))) {
                    // The transform type is null for source attributes and gets the same
                    // empty-string treatment.
                    String strToSearch = (String)model.getValueAt(rowIndex, TRANSFORM); // downcase the string
                    if (strToSearch != null) {
                        strToSearch = strToSearch.toLowerCase();
                    } else {
                        strToSearch = "";
                    }
                    if (strToSearch.startsWith(strSearchString)) {
                        include = true;
                    }
                } else if (bShowRow) {
                    include = true;
                }
                return include;
            }
        };
        // The filter must be built before this call, since configureSorting hands _nodeFilter to
        // the sorter.
        configureSorting();
        // set the column widths
        int col = 0;
        // Widths apply to columns in index order, one per entry, so each array needs exactly one
        // width per column.
        int[] widths = isPIMode() ? _columnWidthsForPI : _columnWidths;
        for (int columnWidth : widths) {
            _attributeTable.getColumnModel().getColumn(col++).setPreferredWidth(columnWidth);
        }
        // Attribute selection handler
        _attributeTable.getSelectionModel().addListSelectionListener(new SelectedItemSelectionHandler(this));
        // Create tab panels
        if (isPIMode()) {
            // omit the tabs for PI view
            jSplitPane.setRightComponent(null);
            // With the lower component removed and a zero-width divider, the top panel fills the
            // whole split pane.
            jSplitPane.setDividerSize(0);
        } else {
            // Reads the node's own data here rather than _textNodeType.
            ApplyTextNodeType dataType = (ApplyTextNodeType)(Object)getData().getData();
            _outputPanel = new BuildTextOutputPanel(_context, (AbstractTextNode)_data, _textNodeType);
            boolean bIsThemeMode = false;
            // theme transformation?
            if (!dataType.getTransformedAttributes().getMapTextTransformedSource().isEmpty()) {
                // Theme mode is decided by the first transformed column only: if its
                // transformation element has a theme, the first tab is titled Themes, otherwise
                // Tokens. The selection handler later retitles it per selected attribute.
                bIsThemeMode = ((MapTextTransformedSourceType)dataType.getTransformedAttributes().getMapTextTransformedSource().get(0)).getKey().getTransformationElement().getTheme() != null;
            }
            jTabbedPane.add(bIsThemeMode ? THEMES_TAB : TOKENS_TAB, _outputPanel);
            // Create last tab, but only if the node has completed.
            if (dataType.getStatus().equals(NodeStatusType.COMPLETE) || dataType.getStatus().equals(NodeStatusType.WARNING)) {
                // Added only when the node status is COMPLETE or WARNING; otherwise _tokensPanel
                // stays null and the selection handler skips it.
                _tokensPanel = new BuildTextTokenPanel(_context, (AbstractTextNode)_data);
                jTabbedPane.add(OUTPUT_TAB, _tokensPanel);
            }
        }
        // Turn off isAdjusting flag so listener fires events.
        _isAdjusting = false;
        // Runs after the flag is cleared so the buttons reflect the empty initial selection.
        enableControls();
    }

    // action controls
    private void installItemFilterActions(ControlBar searchControlsBar) {
        // The two entries are compared by their localized text in the listener below, so "all"
        // means the BUILDTEXT_TABLE_ALL label.
        jColumnTypeComboBox = new JComboBox();
        jColumnTypeComboBox.removeAllItems();
        jColumnTypeComboBox.addItem(DialogsLrb.get("BUILDTEXT_TABLE_ALL"));
        jColumnTypeComboBox.addItem(DialogsLrb.get("BUILDTEXT_TABLE_TEXT_AND_TRANSFORMED"));
        jColumnTypeComboBox.setSelectedItem(DialogsLrb.get("BUILDTEXT_TABLE_ALL"));
        // Matches the "all" entry selected just above, so the first filter run shows every row.
        _bShowAllRows = true; // will be changing this.
        jColumnTypeComboBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    String strSelectedItem = (String)jColumnTypeComboBox.getSelectedItem();
                    // Any other entry turns on the restricted view; configureSorting then
                    // reapplies the filter with the new flag.
                    _bShowAllRows = strSelectedItem.equals(DialogsLrb.get("BUILDTEXT_TABLE_ALL"));
                    configureSorting();
                }
            });
        searchControlsBar.add(jColumnTypeComboBox);
        // The edit button
        _editBtn = new JButton(OracleIcons.getIcon("viewObject.png")); // NOI18N
        _editBtn.setToolTipText(DialogsLrb.get("BUILDTEXT_EDIT_TEXT_XFORM_TOOLTIP"));
        _editBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    processAddOrEdit();
                }
            });
        searchControlsBar.add(_editBtn);
        // The include in output button
        _outputTrueBtn = new JButton(_outputTrueIcon);
        _outputTrueBtn.setToolTipText(DialogsLrb.get("BUILDTEXT_INCLUDE_COLUMN_TOOLTIP"));
        _outputTrueBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setOutputState(true);
                }
            });
        searchControlsBar.add(_outputTrueBtn);
        // The exclude from output button
        _outputFalseBtn = new JButton(_outputFalseIcon);
        _outputFalseBtn.setToolTipText(DialogsLrb.get("BUILDTEXT_EXCLUDE_COLUMN_TOOLTIP"));
        _outputFalseBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setOutputState(false);
                }
            });
        searchControlsBar.add(_outputFalseBtn);

        _searchField = new SearchField(SearchField.Style.FILTER);
        // width is not adjusted by preferred size when height changes.
        _searchField.setPreferredSize(new Dimension(200, 10));
        // Add the search categories to the search field.
        SearchCategory[] categories =
        {
            new SearchCategory(DialogsLrb.get("BUILDTEXT_COLUMN_ATTRIBUTE")), new SearchCategory(DialogsLrb.get("BUILDTEXT_COLUMN_DATA_TYPE")),
                new SearchCategory(DialogsLrb.get("BUILDTEXT_COLUMN_SOURCE")), new SearchCategory(DialogsLrb.get("BUILDTEXT_COLUMN_TRANSFORM"))
        };

        // The category labels use the same resource keys the row filter compares against, so each
        // category maps to one column in the filter.
        for (SearchCategory category: categories) {
            _searchField.addCategory(category);
        }
        searchControlsBar.add(_searchField);
        // This panel receives searchPerformed and searchCategoryChanged from the field.
        _searchField.addSearchListener(this);
    }

    // Force display update
    private void resetNiceTableModel(AttrsTableModel sourceModel) {
        // Tells listeners that all rows changed, drops the selection, refreshes the table's UI
        // delegate and reapplies sorting and filtering.
        sourceModel.fireTableDataChanged();
        _attributeTable.clearSelection();
        _attributeTable.updateUI();
        configureSorting();
    }

    /**
     * Reuses the table's existing sorter when there is one, so the user's sort order survives;
     * only the first call creates a sorter that sorts ascending on the attribute name column.
     * Either way the filter is installed again, which makes the sorter evaluate every row anew.
     */
    public void configureSorting() {
        TableRowSorter sorter = (TableRowSorter)_attributeTable.getRowSorter();
        if (sorter == null) {
            sorter = new TableRowSorter<AttrsTableModel>(_models);
            List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
            sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
            // no need to set comparator. Table model column is string
            sorter.setSortKeys(sortKeys);
            // Re-sorts when model rows change, keeping the order after output flags are edited.
            sorter.setSortsOnUpdates(true);
        }
        // Re install the filter
        sorter.setRowFilter(_nodeFilter);
        _attributeTable.setRowSorter(sorter);
    }

    /**
     * Stores the event's category and text for the row filter, filters again, then asks the table
     * to scroll to its selection.
     */
    public void searchPerformed(SearchEvent event) {
        _searchCategory = event.getSearchCategory();
        _searchText = event.getSearchText();
        configureSorting();
        _attributeTable.scrollToSelection();
    }

    /**
     * Same steps as searchPerformed, so switching category filters again with the current text.
     */
    public void searchCategoryChanged(SearchEvent event) {
        _searchCategory = event.getSearchCategory();
        _searchText = event.getSearchText();
        configureSorting();
        _attributeTable.scrollToSelection();
    }

    /**
     * PI mode holds exactly when a property model was supplied, either at construction or through
     * updatePI.
     */
    private boolean isPIMode() {
        return _propertyModel != null;
    }

    /**
     * Only the node's first case attribute is kept; an empty list leaves _caseAttribute null, so
     * the combo stays on the none entry.
     */
    private void initSettings(ApplyTextNode node) {
        // Make a copy of relevant information.
        ApplyTextNodeType nodeData = (ApplyTextNodeType)(Object)node.getData();
        // The table, the column settings dialog and, in dialog mode, the stoplist dialog all work
        // on this object rather than on the node's data.
        _textNodeType = (TextNodeType)MetaDataHelper.copyMetadataObject(nodeData);
        // Only the first case attribute is used.
        if (nodeData.getCaseAttributes().getAttribute().size() > 0) {
            _caseAttribute = (AttributeType)nodeData.getCaseAttributes().getAttribute().get(0);
        } else {
            _caseAttribute = null;
        }
    }

    // Combine selected source and transformed attribute columns into one list.
    private void buildAttrList() {
        // Cleared first so refreshUI can call this repeatedly without duplicating rows.
        _combinedAttrList.clear();
        // Add the source text columns
        List<TransformationSourceAttribute> attributeMap =
            _textNodeType.getTransformationSourceAttributes().getTransformationSourceAttributeType();
        // A null or empty source list adds nothing, leaving only transformed columns.
        if (attributeMap != null && false == attributeMap.isEmpty()) {
            _combinedAttrList.addAll(attributeMap);
        }
        // Add the transformed columns
        if (_textNodeType.getTransformedAttributes() != null) {
            List<MapTextTransformedSourceType> mapTextTransformedSourceList =
                _textNodeType.getTransformedAttributes().getMapTextTransformedSource();
            if (mapTextTransformedSourceList != null && !mapTextTransformedSourceList.isEmpty()) {
                for (MapTextTransformedSourceType mapTextTransformedSource: mapTextTransformedSourceList) {
                    // Each map entry contributes its key, the output column it produces; two
                    // source columns plus one transformation entry give three rows.
                    TextTransformationOutputAttributeType column = mapTextTransformedSource.getKey();
                    _combinedAttrList.add(column);
                }
            }
        }
    }

    /**
     * Opens the column settings dialog on the working source and transformed attributes plus the
     * current selection.
     */
    private void processAddOrEdit() {
        ApplyTextNode node = (ApplyTextNode)getData();
        TextTransColumnSettingDialog dialog = new TextTransColumnSettingDialog();
        boolean bChanged;
        if (isPIMode()) {
            // In PI mode the dialog gets the property model, and its result is not used here.
            dialog.invoke(_propertyModel, _textNodeType.getTransformationSourceAttributes(), _textNodeType.getTransformedAttributes(),
                          getSelectedAttributes());

        } else {
            bChanged =
                dialog.invoke(getContext(), node, _textNodeType.getTransformationSourceAttributes(), _textNodeType.getTransformedAttributes(),
                              getSelectedAttributes());
            if (bChanged) {
                // Keeps the dialog's transformed attributes, then rebuilds the combo, rows and
                // filter from _textNodeType.
                _transformedAttributes = dialog.getPanel().getTransformedAttributes();
                refreshUI();
            }
        }
    }

    // Enable and disable controls
    private void enableControls() {
        // The case id is shown for information only; it stays disabled in both modes.
        jCaseIdComboBox.setEnabled(false); // never allow change.
        int selectedCount = _attributeTable.getSelectedRowCount();
        // Invalid selection or caseid
        AttributeItem caseItem = (AttributeItem)jCaseIdComboBox.getSelectedItem();
        // The label gets the invalid icon only when a real case attribute is selected and its
        // status is not VALID; the none entry is recognised through AttributeItem.equals by name
        // and data type.
        if (caseItem.equals(SELECT_CASEID_NONE) ||
            caseItem.getAttribute().getStatus().equals(AttributeStatus.VALID)) {
            jCaseIdLabel.setIcon(null);

        } else {
            jCaseIdLabel.setIcon(_invalid_attribue_icon);
        }
        // Disable if any selected attribute is not a valid output transformed attribute.
        boolean bIsEditable = true;
        // Editing needs at least one selected row, and every selected row must be a VALID
        // transformed output attribute; a single source or invalid column in the selection
        // disables the edit button.
        if (selectedCount == 0) {
            bIsEditable = false;
        } else {
            bIsEditable = true;
            // Model indices, so sorting and filtering do not change which attributes are checked.
            for (int selectedRowModelIndex: _attributeTable.getSelectedRowsInModel()) {
                TransformationSourceAttribute attr = _models.getAttribute(selectedRowModelIndex);
                if (!((attr.getStatus() == AttributeStatus.VALID) && (attr instanceof TextTransformationOutputAttributeType))) {
                    bIsEditable = false;
                }
            }
        }
        // These controls depend only on whether the node can be written, not on the selection;
        // setOutputState returns without action when nothing is selected.
        _outputTrueBtn.setEnabled(isWritable());
        _outputFalseBtn.setEnabled(isWritable());
        jEditStoplistsButton.setEnabled(isWritable());
        jColumnTypeComboBox.setEnabled(isWritable());
        // editable
        _editBtn.setEnabled(isWritable() && bIsEditable);
    }

    // Refresh UI with the new PropertyModel. Assumption is that the node is different.
    public void updatePI(PropertyModel pm) {
        // The cast expects the inspector to pass this panel's proxy model type.
        WorkflowApplyTextNodePropertyProxyModel proxyModel = (WorkflowApplyTextNodePropertyProxyModel)pm;
        Context context = proxyModel.getSelectionContext();
        // there should always be an Selection in the Context object.
        WorkflowNodeInspectorElement wie = (WorkflowNodeInspectorElement)context.getSelection()[0].getData();
        // Get the selected node.
        ApplyTextNode node = (ApplyTextNode)wie.getNode();
        // Nothing is reset when the selection has no node, so the panel keeps showing the previous
        // one.
        if (node == null) {
            return;
        }
        // State is replaced before initSettings and refreshUI so both read the new node; no tab
        // panels are touched, since PI mode has none.
        _propertyModel = (WorkflowApplyTextNodePropertyProxyModel)pm;
        _context = context;
        _data = node;
        _dirty = false;
        initSettings(node);
        refreshUI();
    }

    /**
     * Returns null for a missing model or one of another type, leaving the PI constructor with a
     * null context.
     */
    private Context getContext(PropertyModel pm) {
        if (pm == null) {
            return null;
        }
        if (!(pm instanceof WorkflowApplyTextNodePropertyProxyModel)) {
            // Return what, if model is unusable?
            return null;
        }
        WorkflowApplyTextNodePropertyProxyModel proxyModel = (WorkflowApplyTextNodePropertyProxyModel)pm;
        return proxyModel.getSelectionContext();
    }

    /**
     * Resolves the node from the first selected element of the model's context; any other node
     * type or model type yields null.
     */
    private ApplyTextNode getTargetNode(PropertyModel pm) {
        if (pm == null) {
            return null;
        }
        if (!(pm instanceof WorkflowApplyTextNodePropertyProxyModel)) {
            // Return what, if model is unusable?
            return null;
        }
        WorkflowApplyTextNodePropertyProxyModel proxyModel = (WorkflowApplyTextNodePropertyProxyModel)pm;
        // there should always be an Selection in the Context object.
        WorkflowNodeInspectorElement wie = (WorkflowNodeInspectorElement)proxyModel.getSelectionContext().getSelection()[0].getData();
        // Only Apply Text nodes are handled here.
        if ((Object)wie.getNode().getData() instanceof ApplyTextNodeType) {
            return (ApplyTextNode)wie.getNode();
        }
        return null;
    }

    /**
     * Fills the case id combo: the none entry first, then the node's case attributes in
     * AttributeTypeComparator order, then selects the saved case id by name.
     */
    private void initCaseAttribute() {
        // If the caseid list is not cached for this combo box, add the default caseid to the list.
        if (SELECT_CASEID_NONE == null) {
            // Built once per panel, since the field is an instance field; later calls reuse the
            // same object, so selecting it by identity keeps working.
            AttributeType typeNone = new AttributeType();
            typeNone.setName(DialogsLrb.get("BUILDTEXT_SELECT_CASEID_NONE"));
            typeNone.setDataType("String"); // Is this important?
            SELECT_CASEID_NONE = new AttributeItem(typeNone);
        }
        // Store sorted list in the workflow approved order.
        List<AttributeType> sorterList = ((ApplyTextNode)getData()).getCaseAttributes();
        // Sorts the returned list in place before its items are added.
        Collections.sort(sorterList, new AttributeTypeComparator());
        jCaseIdComboBox.removeAllItems();
        // removeAllItems above clears the placeholder strings from initComponents as well as the
        // items of an earlier call.
        jCaseIdComboBox.addItem(SELECT_CASEID_NONE);
        for (AttributeType at: sorterList) {
            jCaseIdComboBox.addItem(new AttributeItem(at));
        }
        // JComboBox.setSelectedItem compares with equals(Object), which AttributeItem does not
        // override, so passing the same instance is what selects it.
        jCaseIdComboBox.setSelectedItem(SELECT_CASEID_NONE);
        if (_caseAttribute != null) {
            boolean bFound = false;
            for (int i = 0; i < jCaseIdComboBox.getItemCount(); i++) {
                AttributeItem item = (AttributeItem)jCaseIdComboBox.getItemAt(i);
                // Matching is by name only; an attribute with the same name but another alias or
                // data type is still selected.
                if (_caseAttribute.getName().equals(item.getAttribute().getName())) {
                    jCaseIdComboBox.setSelectedItem(item);
                    bFound = true;
                    break;
                }
            }
            // A saved case id that is no longer among the node's case attributes is appended as an
            // extra item and selected, so the user still sees it; enableControls then marks it
            // with the invalid icon unless its status is VALID.
            if (!bFound) {
                // Add the previously saved one (but now invalid) to the non-cached combo box list
                AttributeItem item = new AttributeItem(_caseAttribute);
                jCaseIdComboBox.addItem(item);
                jCaseIdComboBox.setSelectedItem(item);
            }
        }
    }

    /**
     * Rebuilds everything derived from _textNodeType after a sub-dialog or updatePI: case combo,
     * row list, model object and filter, then the control states.
     */
    public void refreshUI() {
        _isAdjusting = true;
        initCaseAttribute();
        buildAttrList();
        Collections.sort(_combinedAttrList, new AttributeTypeComparator());
        // A fresh model object; the table keeps the model set in initUI, which reads the same
        // rebuilt list.
        _models = new AttrsTableModel();
        // Clearing the selection fires the selection handler, which refreshes the tab panels with
        // no attribute.
        _attributeTable.clearSelection();
        configureSorting();
        _isAdjusting = false;
        enableControls();
    }

    // When performing work, need to first write the property values to the node.
    public boolean doWork() {
        // The result is always true; PI mode has nothing to write here because each change already
        // went to the property model.
        boolean bValid = true;
        // PI Mode updates nodes onchange. Do nothing?
        if (_dirty && !isPIMode()) {
            // Runs only after an output flag changed in dialog mode; the new flags already sit in
            // _textNodeType's attributes.
            updateNode();
        }
        return bValid;
    }

    /**
     * Sets the output flag of every selected row to bIsOutput, doing nothing when all of them
     * already have it.
     */
    private void setOutputState(boolean bIsOutput) {
        int[] rows = _attributeTable.getSelectedRowsInModel();
        if ((rows != null) && (rows.length > 0)) {
            Map<String, Boolean> oldValues = new HashMap<String, Boolean>();
            Map<String, Boolean> newValues = new HashMap<String, Boolean>();
            // Stays true until the first row whose flag differs; from that row on every row is
            // recorded or updated, even ones that already match. Example: flags true, false, true
            // set to true: row 0 is skipped, rows 1 and 2 are written, row 2 with old and new both
            // true.
            boolean bAllMatch = true; // optimistic, boolean
            for (int i = 0; i < rows.length; i++) {
                TransformationSourceAttribute attr = _models.getAttribute(rows[i]);
                // only change if value if one does not match.
                if (bAllMatch && attr.isIsOutput() != bIsOutput) {
                    bAllMatch = false;
                }
                if (!bAllMatch) {
                    // PI mode only collects name-keyed old and new values; attributes sharing a
                    // name collapse into one map entry.
                    if (isPIMode()) {
                        oldValues.put(attr.getName(), attr.isIsOutput());
                        newValues.put(attr.getName(), bIsOutput);
                    } else {
                        attr.setIsOutput(bIsOutput);
                        _dirty = true;
                    }
                }
            }
            // If all equal, nothing to do.
            if (bAllMatch) {
                // Returning here sends no property update and leaves _dirty untouched.
                return;
            }
            // For PI, push the old and new output states through the property model.
            if (isPIMode()) {
                // One ComplexProperty carries all changed rows with their old values attached, so
                // the property model receives the whole change in a single setValueAt call.
                ComplexProperty cp = new ComplexProperty("outputState", newValues);
                cp.setOldData(oldValues);
                List<Property> properties = new ArrayList<Property>();
                properties.add(new Property(String.valueOf(ApplyTextNodePropertyModel.RowIndex.OUTPUT_STATE), null, cp, null, null));
                // properties that were updated
                _propertyModel.setValueAt(BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_OUTPUT_TRANSFORMATION_ELEMENT"), getData(), properties);
            } else {
                // Dialog mode only repaints from the changed attributes; the node itself is
                // written later by doWork.
                _models.fireTableDataChanged();
            }
            // Restore the selection lost by the update.
            _attributeTable.setSelectedRowsInModel(rows);
        }
    }

    // Performs the prepare undo, validates the node
    private void updateNode() {
        // Writes the working output flags back inside one named transaction.
        ApplyTextNode applyTextNode = (ApplyTextNode)getData();
        CommandProcessor.getInstance().beginTrans(DialogsLrb.get("BUILDTEXT_NODE_EDIT_TRANSACTION_NAME")); // NOI18N
        try {
            List<Property> undoProperties = new ArrayList<Property>();
            // Cache the node's old values for support of undo/redo.
            Object newColumns =
                AttributeTypeHelper.getAllColumns(_textNodeType.getTransformedAttributes(), _textNodeType.getTransformationSourceAttributes());
            // Records all columns from the working transformed and source attributes under
            // "allXfomNodeColumns"; the undo filter receives this list together with the node and
            // context, and the node is validated afterwards.
            undoProperties.add(new Property("allXfomNodeColumns", null, newColumns, null, null)); // The property that changed NOI18N
            // Prepare undo with properties that are being changed here
            OdmrSDMUndoFilter node = (OdmrSDMUndoFilter)applyTextNode.getUndoFilter();
            node.prepareUndoPropertyList(applyTextNode, _context, undoProperties);
            applyTextNode.validate(true);
        } catch (Exception e) {
            // Show the error and abort the transaction.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, DialogsLrb.get("ERROR_TITLE"),
                                                DialogsLrb.get("BUILDTEXT_NODE_EDIT_ERROR_MESG"), null); // NOI18N
            // On failure the error dialog appears first and the transaction is aborted; the
            // finally block still calls endTrans, on the success and failure paths alike.
            CommandProcessor.getInstance().abortTrans();
        } finally {
            CommandProcessor.getInstance().endTrans();
        }
    }

    /**
     * Builds the layout: a vertical split with the case id row, stoplist button and titled
     * attribute table on top and the tab pane below.
     */
    private void initComponents() {
        jSplitPane = new JSplitPane();
        jTopPanel = new JPanel();
        jCaseIdLabel = new JLabel();
        jCaseIdComboBox = new JComboBox();
        jEditStoplistsButton = new JButton();
        columnComponentWithTitlebar = new ComponentWithTitlebar();
        jBottomPanel = new JPanel();
        jTabbedPane = new JTabbedPane();
        setOpaque(false);
        jSplitPane.setBorder(null);
        // The divider starts 240 pixels from the top, and resize weight 0.5 gives each side half
        // of any extra height.
        jSplitPane.setDividerLocation(240);
        jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane.setResizeWeight(0.5);
        jSplitPane.setOneTouchExpandable(true);
        jSplitPane.setOpaque(false);
        jTopPanel.setOpaque(false);
        jCaseIdLabel.setText("CaseId:");
        // These placeholder items are removed by initCaseAttribute before any real case ids are
        // added.
        jCaseIdComboBox.setModel(new DefaultComboBoxModel(new String[] {
                                                          "012345678901234567890123456789", "Item 2", "Item 3", "Item 4"
        }));
        // The handler does nothing, and enableControls keeps the combo disabled anyway.
        jCaseIdComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jCaseIdComboBoxActionPerformed(evt);
                }
            });
        jEditStoplistsButton.setText("Edit Stoplist...");
        jEditStoplistsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jEditStoplistsButtonActionPerformed(evt);
                }
            });
        GroupLayout jTopPanelLayout = new GroupLayout(jTopPanel);
        jTopPanel.setLayout(jTopPanelLayout);
        jTopPanelLayout.setHorizontalGroup(jTopPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jTopPanelLayout.createSequentialGroup().addContainerGap().addGroup(jTopPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(columnComponentWithTitlebar, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE).addGroup(jTopPanelLayout.createSequentialGroup().addComponent(jCaseIdLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jCaseIdComboBox, GroupLayout.PREFERRED_SIZE, 222, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 257, Short.MAX_VALUE).addComponent(jEditStoplistsButton))).addContainerGap()));
        jTopPanelLayout.setVerticalGroup(jTopPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jTopPanelLayout.createSequentialGroup().addContainerGap().addGroup(jTopPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jCaseIdLabel).addComponent(jCaseIdComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jEditStoplistsButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(columnComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE).addContainerGap()));
        jSplitPane.setTopComponent(jTopPanel);
        jBottomPanel.setOpaque(false);
        GroupLayout jBottomPanelLayout = new GroupLayout(jBottomPanel);
        jBottomPanel.setLayout(jBottomPanelLayout);
        jBottomPanelLayout.setHorizontalGroup(jBottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jBottomPanelLayout.createSequentialGroup().addContainerGap().addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE).addContainerGap()));
        jBottomPanelLayout.setVerticalGroup(jBottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jBottomPanelLayout.createSequentialGroup().addContainerGap().addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE).addContainerGap()));
        jSplitPane.setRightComponent(jBottomPanel);
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSplitPane, GroupLayout.DEFAULT_SIZE, 642, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSplitPane, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE));
    }

    private void jCaseIdComboBoxActionPerformed(ActionEvent evt) {
        // Case is not allowed to change.
    }

    /**
     * Opens the stoplist dialog; PI mode hands it the property model, while dialog mode hands it
     * the node and _textNodeType and rebuilds the panel when it reports a change.
     */
    private void jEditStoplistsButtonActionPerformed(ActionEvent evt) {
        AbstractTextNode textNode = (AbstractTextNode)getData();
        StoplistDialog dialog = new StoplistDialog();
        if (isPIMode()) {
            dialog.invoke(_propertyModel, this);
        } else {
            boolean bChanged = dialog.invoke(getContext(), textNode, _textNodeType, this);
            if (bChanged) {
                refreshUI();
            }
        }
    }

    // Get the selected attributes
    private List<TransformationSourceAttribute> getSelectedAttributes() {
        // get the selection and pick up the attributes that match.
        int[] rows = this._attributeTable.getSelectedRowsInModel();
        // The result follows the order of the selected model indices and is empty when nothing is
        // selected.
        List<TransformationSourceAttribute> selectedAttributes = new ArrayList<TransformationSourceAttribute>();
        for (int i = 0; i < rows.length; i++) {
            selectedAttributes.add(_models.getAttribute(rows[i]));
        }
        return selectedAttributes;
    }

    /**
     * Returns the transformed attribute tracked by the selection handler; it is null when the
     * selection is empty, spans several rows or is a source attribute.
     */
    public TextTransformationOutputAttributeType getSelectedTextTransformationOutputAttribute() {
        return _selectedTextTransformationOutputAttribute;
    }

    private class SelectedItemSelectionHandler implements ListSelectionListener {
        /**
         * The panel passed on to the tab panels' refreshUI calls; initUI passes this panel.
         */
        AbstractDialogPanel _parent;

        public SelectedItemSelectionHandler(AbstractDialogPanel parent) {
            _parent = parent;
        }

        @Override
        public void valueChanged(ListSelectionEvent evt) {
            // Events still adjusting during a drag are ignored, so the work runs once per finished
            // selection change.
            DefaultListSelectionModel model = (DefaultListSelectionModel)evt.getSource(); // best source of info
            if ((null != model) && model.getValueIsAdjusting()) {
                return;
            }
            // Runs before the early return below, so buttons follow every selection change even
            // when the tab panels are not refreshed.
            enableControls();
            // Get the selected attribute, if any
            int[] rows = _attributeTable.getSelectedRowsInModel();
            TextTransformationOutputAttributeType selection = null;
            // Only a single selected row holding a transformed output attribute counts; several
            // rows or a source attribute give null.
            if (rows.length == 1) {
                TransformationSourceAttribute selectedAttr = _models.getAttribute(rows[0]);
                if (selectedAttr instanceof TextTransformationOutputAttributeType) {
                    selection = (TextTransformationOutputAttributeType)selectedAttr;
                }
            }
            // The same name as the current one means no refresh; a change to or from null always
            // refreshes.
            if ((null != _selectedTextTransformationOutputAttribute) && (null != selection) &&
                (selection.getName().compareTo(_selectedTextTransformationOutputAttribute.getName()) == 0)) {
                // selection didn't change, so don't refresh.
                return;
            }
            // select the new one.
            _selectedTextTransformationOutputAttribute = selection;
            // If theme mode, change the tab text between Themes or Tokens
            if (_outputPanel != null) {
                boolean bIsThemeMode = false;
                // theme transformation?
                if (selection != null) {
                    bIsThemeMode = selection.getTransformationElement().getTheme() != null;
                }
                // Index 0 is the Themes or Tokens tab added in initUI; its title follows the
                // selected attribute's transformation element, and a null selection gives Tokens.
                jTabbedPane.setTitleAt(0, bIsThemeMode ? THEMES_TAB : TOKENS_TAB);
                _outputPanel.refreshUI(_parent, selection);
            }
            // Exists only when the node had COMPLETE or WARNING status as initUI ran.
            if (_tokensPanel != null) {
                _tokensPanel.refreshUI(_parent, selection);
            }
        }
    }

    /**
     * Table model over _combinedAttrList with the five visible columns plus the ATTR_STATUS pseudo
     * column.
     */
    private class AttrsTableModel extends GenericBaseTableModel {
        /**
         * Constructor.
         */
        public AttrsTableModel() {
            // Column identifiers come from _columnNames, whose order must match the index
            // constants.
            this.setColumnIdentifiers(_columnNames);
            // Set the row and column counts up front.
            this.setRowCount(getRowCount());
            this.setColumnCount(COLUMN_COUNT);
        }

        /**
         * Always the current list size, so the count follows buildAttrList without resetting the
         * model.
         */
        public int getRowCount() {
            return _combinedAttrList.size();
        }

        /**
         * @param columnIndex column index
         * @return the class of the column
         */
        public Class getColumnClass(int columnIndex) {
            // Column class is taken from row 0: a null cell there, as in the Source column of a
            // source attribute, reports String. With an empty list getValueAt returns
            // "Loading...", so every column reports String.
            Object obj = this.getValueAt(0, columnIndex);
            if (null != obj) {
                // Reports ImageIcon for OUTPUT although its values are Booleans.
                if (columnIndex == OUTPUT) {
                    return ImageIcon.class;
                }
                return obj.getClass();
            }
            return String.class;
        }

        /**
         * Only the output flag can be changed in place, and only when the node is writable.
         */
        public boolean isCellEditable(int row, int col) {
            if (col == OUTPUT) {
                return isWritable();
            } else {
                return false;
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // An empty list yields this marker text for every cell, which also keeps
            // getColumnClass from indexing into an empty list.
            if (_combinedAttrList.size() == 0) {
                return "Loading..."; // NOI18N
            }
            assert (rowIndex >= 0 && rowIndex < getRowCount()) : "row out of bounds!"; // NOI18N
            TransformationSourceAttribute rowAttr = _combinedAttrList.get(rowIndex);
            Object value = null;
            switch (columnIndex) {
                case ATTRIBUTE:
                    return rowAttr.getName();
                case DATA_TYPE:
                    return rowAttr.getDataType();
                case SOURCE:
                    // Only transformed output attributes have a source column name; others return
                    // null, which the row filter reads as not transformed.
                    String strSource = null;
                    if (rowAttr instanceof TextTransformationOutputAttributeType) {
                        strSource = ((TextTransformationOutputAttributeType)rowAttr).getSource();
                    }
                    return strSource;
                case TRANSFORM:
                    String strTransformType = null;
                    if (rowAttr instanceof TextTransformationOutputAttributeType) {
                        // A transformation element with a token is labeled as a token transform,
                        // any other as a theme transform.
                        strTransformType =
                                ((TextTransformationOutputAttributeType)rowAttr).getTransformationElement().getToken() != null ? DialogsLrb.get("BUILDTEXT_TRANSFORM_TYPE_TOKEN") :
                                DialogsLrb.get("BUILDTEXT_TRANSFORM_TYPE_THEME");
                    }
                    return strTransformType;
                case OUTPUT:
                    return rowAttr.isIsOutput();
                // Not a visible column; reached through the renderer's status lookup.
                case ATTR_STATUS:
                    return rowAttr.getStatus();
                default:
                    assert false : "Out of bounds column"; // NOI18N
            }
            return value;
        }

        // The OUTPUT column is the only editable one
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // The asserts check only when assertions are enabled; otherwise an out-of-range row
            // fails in the list lookup.
            assert (rowIndex >= 0 && rowIndex < getRowCount()) : "row out of bounds!"; // NOI18N
            assert (columnIndex >= 0 && columnIndex < getColumnCount()) : "column out of bounds"; // NOI18N
            TransformationSourceAttribute rowAttr = _combinedAttrList.get(rowIndex);
            switch (columnIndex) {
                case OUTPUT:
                    // Marks the panel dirty in both modes, though doWork acts on it only outside
                    // PI mode.
                    _dirty = true;
                    // PI mode leaves the attribute unchanged and sends a one-entry old and new map
                    // through the property model, the same ComplexProperty shape setOutputState
                    // builds.
                    if (isPIMode()) {
                        Map<String, Boolean> oldValues = new HashMap<String, Boolean>();
                        oldValues.put(rowAttr.getName(), rowAttr.isIsOutput());
                        List<Property> properties = new ArrayList<Property>();
                        Map<String, Boolean> newValues = new HashMap<String, Boolean>();
                        newValues.put(rowAttr.getName(), (Boolean)value);
                        ComplexProperty cp = new ComplexProperty("outputState", newValues);
                        cp.setOldData(oldValues);
                        properties.add(new Property(String.valueOf(ApplyTextNodePropertyModel.RowIndex.OUTPUT_STATE), null, cp, null, null));
                        _propertyModel.setValueAt(BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_OUTPUT_TRANSFORMATION_ELEMENT"), getData(), properties);
                    } else {
                        // Dialog mode writes straight into the working attribute; updateNode saves
                        // it later.
                        rowAttr.setIsOutput((Boolean)value);
                    }
                default:
                    break;
            }
        }

        // Get the underlying attribute object, given the model row index.
        public TransformationSourceAttribute getAttribute(int rowModelIndex) {
            // Expects a model index; callers convert view rows with getSelectedRowsInModel.
            return _combinedAttrList.get(rowModelIndex);
        }
    }

    /**
     * NameCellRenderer class for the attribute column to indicate the attribute status with an icon.
     */
    private class NameCellRenderer extends DefaultTableCellRenderer {
        public NameCellRenderer() {
            super();
        }

        // Retrieve the attribute status for the given row
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component componentToReturn =
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Renderer rows are view indices, so they are converted before asking the model;
            // otherwise a sorted or filtered table would show another row's status.
            int modelIndex = _attributeTable.convertRowIndexToModel(row);
            GenericBaseTableModel baseModel = (GenericBaseTableModel)_attributeTable.getModel();
            // Stays VALID when the model is not an AttrsTableModel or returns no status object, as
            // when the list is empty and the cell holds "Loading...".
            AttributeStatus status = AttributeStatus.VALID; // default normal case.
            if (baseModel instanceof AttrsTableModel) {
                Object statusObject = baseModel.getValueAt(modelIndex, ATTR_STATUS);
                if (statusObject instanceof AttributeStatus) {
                    status = (AttributeStatus)statusObject;
                }
            }
            // Valid rows get the standard attribute icon, all others the cached invalid icon.
            if (status.equals(AttributeStatus.VALID)) {
                setIcon(OracleIcons.getIcon("attribute.png")); // NOI18N
            } else {
                setIcon(_invalid_attribue_icon);
            }
            return componentToReturn;
        }
    }

    /**
     * Wraps a case AttributeType for the combo box, which shows the text from toString.
     */
    private class AttributeItem {
        AttributeType _attribute;

        public AttributeItem(AttributeType attribute) {
            _attribute = attribute;
        }

        @Override
        public String toString() {
            // Prefer the alias, fall back to the name.
            String itemString = _attribute.getAlias() == null ? _attribute.getName() : _attribute.getAlias();
            return itemString;
        }

        /**
         * Overloads rather than overrides equals(Object), so only calls with an AttributeItem
         * argument, such as in enableControls, compare name and data type; the combo box and
         * collections still compare by identity.
         */
        public boolean equals(AttributeItem obj) {
            return _attribute.getName().equals(obj.getAttribute().getName()) && _attribute.getDataType().equals(obj.getAttribute().getDataType());
        }

        public AttributeType getAttribute() {
            return _attribute;
        }
    }
}
