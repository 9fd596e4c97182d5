/*
 * Swing panel that edits a Build Text node's case id attribute, stoplists, text transformations
 * and per-column output flags, either inside a dialog or embedded in the property inspector (PI
 * mode, chosen when a property model is present). Construction copies the node's metadata into
 * _textNodeType, builds the components, loads resources and then fills the table, so initUI has to
 * run after initComponents and initSettings. The table lists the source columns together with the
 * keys of the transformed mappings. A row filter, driven by the column-type combo box and the
 * search field, decides which rows appear, and the row selection enables the toolbar buttons and
 * refreshes the lower tabs. In dialog mode edits change the copy and set _dirty, and doWork then
 * writes the copy back in one command transaction; in PI mode each edit is sent at once to the
 * property model as a Property carrying old and new values.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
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
import oracle.dmt.dataminer.workflow.inspect.AttributeTypeComparator;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.buildText.BuildTextNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.buildText.BuildTextPIPropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.buildText.WorkflowBuildTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.AbstractTextNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.MapTextTransformedSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationOutputAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

/**
 * Panel for editing the case id, the stoplists and the text transformations of a Build Text node,
 * either in a dialog or in the property inspector.
 *
 * <p>The panel works on a copy of the node's metadata; changes are written to the node
 * only in doWork() when the panel or its output panel is dirty.
 */
public class BuildTextPanel extends AbstractDialogPanel
       implements SearchListener
{

    /**
     * Parent dialog passed to the dialog constructor; stays null when the panel is built from a
     * property model.
     */
    private JEWTDialog _parentDlg;
    /**
     * Non-null only in PI mode; isPIMode tests this field, and updatePI replaces it when the
     * inspector shows another node.
     */
    private WorkflowBuildTextNodePropertyProxyModel _propertyModel;
    /**
     * Copy of the node's metadata made by initSettings; dialog-mode edits go to this copy and
     * updateNode reads the case id, stoplists and columns back from it.
     */
    private TextNodeType _textNodeType;
    /**
     * First case attribute of the copy, or null for none; changed by the case id combo box
     * handler.
     */
    private AttributeType _caseAttribute;
    /**
     * Transformation shown in the lower tabs; null unless exactly one transformation row is
     * selected.
     */
    private TextTransformationOutputAttributeType _selectedTextTransformationOutputAttribute = null;

    /**
     * Table rows: the source attributes of the copy followed by the keys of its transformed
     * mappings, then sorted; a model row index is an index into this list, and the entries are the
     * copy's own objects, so changing a row changes the copy.
     */
    private List<TransformationSourceAttribute> _combinedAttrList = new ArrayList<TransformationSourceAttribute>();

    /**
     * Replaced by a new instance in initUI and refreshUI; every instance reads its rows from
     * _combinedAttrList, so row counts follow that list.
     */
    private AttrsTableModel _models;
    private GenericTable _attributeTable = new GenericTable();

    private SearchField _searchField;
    /**
     * Search text and category come from the search field events; the filter searches only when
     * both are non-null.
     */
    private String _searchText;
    private transient SearchCategory _searchCategory;
    /**
     * Filter built once in initUI and reinstalled on the sorter by each configureSorting call.
     */
    private transient RowFilter<AttrsTableModel, Integer> _nodeFilter;

    // true shows all columns, false only character columns and transformed columns
    private boolean _bShowAllRows;

    /**
     * True while initUI or refreshUI repopulate the case id combo box, so the action events fired
     * by removeAllItems, addItem and setSelectedItem neither mark the panel dirty nor send PI
     * edits.
     */
    private boolean _isAdjusting;
    /**
     * Set by dialog-mode edits; doWork writes the node only when this or the output panel's flag
     * is set.
     */
    private boolean _dirty;
    private JButton _removeBtn;
    private JButton _editBtn;
    private JButton _addBtn;
    private JButton _outputTrueBtn;
    private JButton _outputFalseBtn;
    /**
     * Icons are static and loaded by the first panel's initRes, then shared by every later panel.
     */
    private static Icon _valid_attribue_icon;
    private static Icon _invalid_attribue_icon;
    private static Icon _removeIcon;
    private static Icon _editIcon;
    private static Icon _addIcon;
    private static Icon _outputTrueIcon;
    private static Icon _outputFalseIcon;
    /**
     * Placeholder combo item meaning no case id; created once per panel by initCaseAttribute and
     * recognised by AttributeItem.equals, which compares name and data type.
     */
    private AttributeItem SELECT_CASEID_NONE;

    // tab panels, only created outside PI mode
    private BuildTextTokenPanel _tokensPanel;
    //output panel can be either theme panel or token panel
    private BuildTextOutputPanel _outputPanel;

    /**
     * The first tab's title switches between the themes and tokens labels as transformations are
     * selected.
     */
    private static String TOKENS_TAB = DialogsLrb.get("BUILDTEXT_TOKENS_TAB");
    private static String THEMES_TAB = DialogsLrb.get("BUILDTEXT_THEMES_TAB");
    private static String OUTPUT_TAB = DialogsLrb.get("BUILDTEXT_OUTPUT_TAB");

    /**
     * Header order matches the column index constants ATTRIBUTE through OUTPUT.
     */
    private String[] _columnNames = new String[]
    { 
        // Columns
        DialogsLrb.get("BUILDTEXT_COLUMN_ATTRIBUTE"), //0,
        DialogsLrb.get("BUILDTEXT_COLUMN_DATA_TYPE"), //1,
        DialogsLrb.get("BUILDTEXT_COLUMN_SOURCE"), //2,
        DialogsLrb.get("BUILDTEXT_COLUMN_TRANSFORM"), //3,
        DialogsLrb.get("BUILDTEXT_COLUMN_OUTPUT") //4,
    };

    /**
     * Preferred widths in pixels for dialog mode, applied by position in initUI; one entry per
     * column.
     */
    private int[] _columnWidths = new int[]
    {
        220, // attribute
        140, // data type
        220, // source
        83,  // transform
        60,  // output attr
    };

    /**
     * Narrower widths used when the panel sits in the property inspector.
     */
    private int[] _columnWidthsForPI = new int[]
    {
        170, // attribute
        140, // data type
        160, // source
        65,  // transform
        50,  // output attr
    };

    /**
     * Model column indices; the view may reorder columns, but the model and filter always use
     * these.
     */
    private static final int ATTRIBUTE = 0;
    private static final int DATA_TYPE = 1;
    private static final int SOURCE    = 2;
    private static final int TRANSFORM = 3;
    private static final int OUTPUT    = 4;
    private static final int COLUMN_COUNT = 5;
    /**
     * Lies outside the five real columns: only getValueAt answers it, for NameCellRenderer, while
     * setValueAt's column assertion would reject it.
     */
    private static final int ATTR_STATUS = 99; // used for Attribute Status, which is used for rendering, not displaying.

    private ComponentWithTitlebar columnComponentWithTitlebar;
    private JPanel jBottomPanel;
    private JComboBox jCaseIdComboBox;
    private JLabel jCaseIdLabel;
    private JButton jEditStoplistsButton;
    private JSplitPane jSplitPane;
    private JTabbedPane jTabbedPane;
    private JPanel jTopPanel;
    /**
     * Created in installItemFilterActions rather than initComponents; chooses between all columns
     * and character or transformed columns.
     */
    private JComboBox jColumnTypeComboBox;

    /**
     * Instantiate a BuildTextPanel.
     * 
     * @param dialog         parent dialog
     * @param context        Context, for generating undos.
     * @param node           node
     */
    public BuildTextPanel(JEWTDialog dialog, Context context, BuildTextNode node)
    {
        // The node goes to the superclass, and init is handed _data cast back to BuildTextNode.
        super(context, node);
        _parentDlg = dialog;
        // A null property model puts the panel in dialog mode.
        init((BuildTextNode)_data, null);
    }

    public BuildTextPanel(PropertyModel model)
    {
        super(null, null);
        assert model != null : "PropertyModel for BuildText node is null.";
        // Context and node both come from the proxy model's selection context; non-proxy models
        // yield null for both.
        _context = getContext(model);
        _data = getTargetNode(model);
        // Keeps the panel usable when the inspector is narrow.
        setMinimumSize(new Dimension(200, 400));
        // Passing the model puts the panel in PI mode.
        init((BuildTextNode)_data, model);
    }

    private void init(BuildTextNode node, PropertyModel model)
    {
        // A null model stays null here, which is what isPIMode relies on.
        _propertyModel = (WorkflowBuildTextNodePropertyProxyModel)model;
        _dirty = false;
        // Order matters: initSettings must fill _textNodeType and _caseAttribute, and
        // initComponents must create the widgets, before initRes and initUI touch them.
        initSettings(node);
        initComponents();
        initRes();
        initUI();
    }

    @Override
    public void initRes()
    {
        // Maps each resource string to its component so UIResourceHelper can set the label and
        // button texts, replacing the placeholders set in initComponents.
        HashMap map = new HashMap();
        map.put(DialogsLrb.get("BUILDTEXT_CASEID"),jCaseIdLabel);
        map.put(DialogsLrb.get("BUILDTEXT_EDIT_STOPLIST"),jEditStoplistsButton);
        UIResourceHelper.setComponentText(map);

        // Only the valid icon is tested, since all icons are loaded together in this block.
        if (_valid_attribue_icon == null)
        {
            //initialize the Icons
            Class cls = PIComponentPanel.class;
            _valid_attribue_icon = UIResourceHelper.getImageIcon(cls,
                                     PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALID_ATTRIBUTE_ICON"));
            cls = WorkflowEditor.class;
            _invalid_attribue_icon = UIResourceHelper.getImageIcon(cls,
                                     WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
            cls = PIComponentPanel.class;
            _removeIcon = UIResourceHelper.getImageIcon(cls,
                                     PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_REMOVE_ICON"));
            _editIcon  = InspectorArb.getIcon(24);
            _addIcon = UIResourceHelper.getImageIcon(cls, 
				      PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALUE_ADD_ICON"));
                                     
            cls = WorkflowEditor.class;
            _outputTrueIcon = UIResourceHelper.getImageIcon(cls,
                                     WorkflowEditorLrb.get("FILTER_ATTR_OUTPUT_ICON"));
            _outputFalseIcon = UIResourceHelper.getImageIcon(cls,
                                     WorkflowEditorLrb.get("FILTER_ATTR_IGNORE_ICON"));

                                     
        }
    }
    @Override
    public void initUI()
    {
        // Guards the combo box handler while the case id list is rebuilt; cleared just before
        // enableControls.
        _isAdjusting = true;
        HelpUtils.setHelpID(this, "buildtext");
        // Fills the case id combo box before enableControls casts its selected item.
        initCaseAttribute();
        buildAttrList();
        // Model rows follow this sorted order; the sorter later sorts the view by attribute name.
        Collections.sort(_combinedAttrList, new AttributeTypeComparator());

        // Built after the list so its row count matches the rows just collected.
        _models = new AttrsTableModel();

        JScrollPane scrollPane = new JScrollPane(_attributeTable);
        columnComponentWithTitlebar.setComponent(scrollPane);
        ControlBar cb = new ControlBar();
        columnComponentWithTitlebar.setControlBar(cb);

        // Also sets _bShowAllRows to true, which the row filter reads.
        installItemFilterActions(cb);

        _attributeTable.setModel(_models);
        _attributeTable.setResizeColumnOnDoubleClick(true);
        _attributeTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _attributeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _attributeTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _attributeTable.setColumnSelectorAvailable(true);
        _attributeTable.setShowToolTips(true);
        _attributeTable.setUpdateSelectionOnSort(true);
        _attributeTable.setRowSelectionAllowed(true);

        // Shows a valid or invalid icon beside each attribute name.
        _attributeTable.getColumnModel().getColumn(ATTRIBUTE).setCellRenderer(new NameCellRenderer());

        // The output column gets its own editor and renderer for the boolean output flag.
        TableColumn outputColumn = _attributeTable.getColumnModel().getColumn(OUTPUT);

        // Add cell editor.
        OutputCellEditor outputCellEditor =  new OutputCellEditor();
        outputColumn.setCellEditor(outputCellEditor);   
        // Add cell renderer.
        OutputCellRenderer outputCellRenderer = new OutputCellRenderer();
        outputColumn.setCellRenderer(outputCellRenderer);

        // Row filter in two stages: the column-type stage keeps every row when all rows are shown,
        // otherwise only character columns and transformation rows; the search stage then keeps a
        // row only if the chosen column's value, lowercased, starts with the lowercased search
        // text. For example, searching "ab" in the attribute category keeps ABC_TEXT but hides
        // XAB.
        _nodeFilter = new RowFilter<AttrsTableModel, Integer>()
            {

                @Override
                public boolean include(javax.swing.RowFilter.Entry<? extends AttrsTableModel, ? extends Integer> entry)
                {
                    boolean showResult = false;
                    boolean tableTypeOk = true;
                    // A category without text, or text without a category, means no search and
                    // every type-accepted row is shown.
                    boolean bIsUsingSearch = _searchText != null && _searchCategory != null;
                    Integer id = entry.getIdentifier();
                    AttrsTableModel amodel = entry.getModel();

                    // With the text-and-transformed choice a row starts rejected and is accepted
                    // by one of the two checks below.
                    if (!_bShowAllRows)
                        {
                        tableTypeOk=false;
                            if (DatabaseMetadataUtils.isACharacterOracleDataType((String)amodel.getValueAt(id, DATA_TYPE))) {
                                tableTypeOk = true;
                            }
                            
                            // SOURCE is non-null only for transformation rows, so those rows pass
                            // whatever their data type.
                            if ( (tableTypeOk == false) && ((String)amodel.getValueAt(id, SOURCE) != null)) {
                                tableTypeOk = true;
                            }
                            
                        }

                    String searchText = null;
                    // Both sides are lowercased, so the prefix match ignores case.
                    if (_searchText != null)
                        {
                        searchText = _searchText.toLowerCase();
                        }

                    // The category is matched by label against the same resource strings used to
                    // create the search categories.
                    if (tableTypeOk && bIsUsingSearch &&
                        _searchCategory.getLabel().equals(DialogsLrb.get("BUILDTEXT_COLUMN_ATTRIBUTE")))
                        {
                            String test = (String)amodel.getValueAt(id, ATTRIBUTE);
                            test = test.toLowerCase();
                            // prefix search
                            if (test.startsWith(searchText)) {
                                showResult = true;
                            }
                        }
                    else if (tableTypeOk && bIsUsingSearch &&
                        _searchCategory.getLabel().equals(DialogsLrb.get("BUILDTEXT_COLUMN_DATA_TYPE")))
                        {
                            String test = (String)amodel.getValueAt(id, DATA_TYPE);
                            test = test.toLowerCase();
                            if (test.startsWith(searchText)) {
                                showResult = true;
                            }
                        }
                    else if (tableTypeOk && bIsUsingSearch &&
                             _searchCategory.getLabel().equals(DialogsLrb.get("BUILDTEXT_COLUMN_SOURCE")))
                        {
                            // Plain columns have no source; they become an empty string, which
                            // only an empty search text matches.
                            String test = (String)amodel.getValueAt(id, SOURCE);
                            if (test != null) test = test.toLowerCase(); else test = "";
                            if (test.startsWith(searchText)) {
                                showResult = true;
                            }
                        }
                    else if (tableTypeOk && bIsUsingSearch &&
                             _searchCategory.getLabel().equals(DialogsLrb.get("BUILDTEXT_COLUMN_TRANSFORM")))
                        {
                            // Transform is null for plain columns, so it is treated as an empty
                            // string; such rows then match only an empty search text.
                            String test = (String)amodel.getValueAt(id, TRANSFORM);
                            if (test != null) test = test.toLowerCase(); else test = "";
                            if (test.startsWith(searchText)) {
                                showResult = true;
                            }
                        }
                    else if (tableTypeOk)
                        {
                            // Reached when no search is active, or when the category label matches
                            // none of the four columns; a matched category whose prefix fails
                            // leaves showResult false.
                            showResult = true;
                        }

                    return showResult;

                }
            };

        // Installs the sorter and the new filter on the table.
        configureSorting();

        int col;
        col = 0;
        // Both width arrays have COLUMN_COUNT entries, so the loop sets every column exactly once.
        int[] widths = isPIMode()? _columnWidthsForPI : _columnWidths;
        for (int w : widths) {
            ((TableColumn)_attributeTable.getColumnModel().getColumn(col++)).setPreferredWidth(w);
        }

        // listen to selections
        _attributeTable.getSelectionModel().addListSelectionListener(new SelectedItemSelectionHandler(this));

        // In PI mode the lower tabs are removed and the divider hidden, so _outputPanel and
        // _tokensPanel stay null and the selection handler skips them.
        if (isPIMode()) {
            jSplitPane.setRightComponent(null);
            jSplitPane.setDividerSize(0);
        }
        else {
            // Reads the node's own metadata, not the copy, to choose the first tab's title.
            BuildTextNodeType btNodeType = (BuildTextNodeType)getData().getData();
            // The output panel works on the same copy as this panel.
            _outputPanel = new BuildTextOutputPanel(_context, (AbstractTextNode)_data, _textNodeType);

            // the first tab is titled after the kind of the first transformation
            boolean hasThemes = false;
            // An empty mapping list gives the tokens title; otherwise the first mapping's
            // transformation element decides, themes when it has a theme.
            if (!btNodeType.getTransformedAttributes().getMapTextTransformedSource().isEmpty()) {
		hasThemes = ((MapTextTransformedSourceType)btNodeType.getTransformedAttributes().getMapTextTransformedSource().get(0)).getKey().getTransformationElement().getTheme() != null;
            }
            jTabbedPane.add(hasThemes ? THEMES_TAB : TOKENS_TAB , _outputPanel);

            // The second tab, titled with OUTPUT_TAB, holds the token panel.
            _tokensPanel = new BuildTextTokenPanel(_context, (AbstractTextNode)_data);
            jTabbedPane.add(OUTPUT_TAB, _tokensPanel);
        }

        // Controls are enabled only after setup, once _isAdjusting is cleared.
        _isAdjusting = false;
        enableControls();
    }

    private void installItemFilterActions(ControlBar cb)
    {
        // Builds the control bar left to right: column-type combo, edit, remove, add, include,
        // exclude and search field.
        jColumnTypeComboBox = new JComboBox();
        jColumnTypeComboBox.removeAllItems();
        jColumnTypeComboBox.addItem(DialogsLrb.get("BUILDTEXT_TABLE_ALL"));
        jColumnTypeComboBox.addItem(DialogsLrb.get("BUILDTEXT_TABLE_TEXT_AND_TRANSFORMED"));
        jColumnTypeComboBox.setSelectedItem(DialogsLrb.get("BUILDTEXT_TABLE_ALL"));
        // The default choice is selected before the listener is added, so no configureSorting runs
        // here; the flag is set to match it.
        _bShowAllRows = true;

        jColumnTypeComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Any choice other than the all-columns string means character and transformed
                // columns only; configureSorting reinstalls the filter, which refilters the rows.
                String table_filter = (String)jColumnTypeComboBox.getSelectedItem();
                _bShowAllRows = table_filter.equals(DialogsLrb.get("BUILDTEXT_TABLE_ALL"));
                configureSorting();
            }
        });

        cb.add(jColumnTypeComboBox);
        _editBtn = new JButton(_editIcon);
        _editBtn.setToolTipText(DialogsLrb.get("BUILDTEXT_EDIT_TEXT_XFORM_TOOLTIP"));
        // Edit and add share processAddOrEdit; the number of selected rows, not the button,
        // decides which dialog opens.
        _editBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    processAddOrEdit();
                }
            });

        cb.add(_editBtn);
        _removeBtn = new JButton(_removeIcon);
        _removeBtn.setToolTipText(DialogsLrb.get("BUILDTEXT_DELETE_TEXT_XFORM_TOOLTIP"));
        _removeBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Model indices are used because sorting and filtering change view positions.
                    int[] selectedRows = _attributeTable.getSelectedRowsInModel();
                    // Removes the rows from the list and the matching entries from the copy.
                    _models.removeSelectedRows(selectedRows);

                    // Refreshes the table and clears the selection, whose indices would otherwise
                    // point at other rows.
                    resetNiceTableModel(_models);

                    // In PI mode the full column set left in the copy is sent as the new value,
                    // with the node's current column set as the old value.
                    if(isPIMode())
                    {
                        List<Property> propertyList = new ArrayList<Property>();
                        // Uses the same property name as updateNode for the whole column set.
                        ComplexProperty n_property =
                            new ComplexProperty("allXfomNodeColumns",
                			AttributeTypeHelper.getAllColumns(_textNodeType.getTransformedAttributes(),
                			_textNodeType.getTransformationSourceAttributes()));
                        BuildTextNodeType btNodeType = (BuildTextNodeType)getData().getData();
                        n_property.setOldData(AttributeTypeHelper.getAllColumns(btNodeType.getTransformedAttributes(),
                			btNodeType.getTransformationSourceAttributes()));
                        propertyList.add(new Property(
            			String.valueOf(BuildTextNodePropertyModel.RowIndex.ALL_TRANSFORMATION_NODE_COLUMNS), 
            			null, n_property, null, null));
                        _propertyModel.setValueAt( 
                            BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_REMOVE_COLUMNS"), getData(), propertyList);

                    }
                }
            });
        cb.add(_removeBtn);
        _addBtn = new JButton(_addIcon);
        _addBtn.setToolTipText(DialogsLrb.get("BUILDTEXT_ADD_TEXT_XFORM_TOOLTIP"));
        _addBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    processAddOrEdit();
                }
            });
        cb.add(_addBtn);
        _outputTrueBtn = new JButton(_outputTrueIcon);
        _outputTrueBtn.setToolTipText(DialogsLrb.get("BUILDTEXT_INCLUDE_COLUMN_TOOLTIP"));
        _outputTrueBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setOutputState(true);
                }
            });
        cb.add(_outputTrueBtn);
        _outputFalseBtn = new JButton(_outputFalseIcon);
        _outputFalseBtn.setToolTipText(DialogsLrb.get("BUILDTEXT_EXCLUDE_COLUMN_TOOLTIP"));
        _outputFalseBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setOutputState(false);
                }
            });
        cb.add(_outputFalseBtn);

        // Searchable categories cover four columns; the output column has none, and the labels
        // must equal those tested in the row filter.
        _searchField = new SearchField(SearchField.Style.FILTER);
        _searchField.setPreferredSize(new Dimension(200, 10));
        SearchCategory pcats[] =
            new SearchCategory[]
            {
                new SearchCategory(DialogsLrb.get("BUILDTEXT_COLUMN_ATTRIBUTE")),
                new SearchCategory(DialogsLrb.get("BUILDTEXT_COLUMN_DATA_TYPE")), 
                new SearchCategory(DialogsLrb.get("BUILDTEXT_COLUMN_SOURCE")), 
                new SearchCategory(DialogsLrb.get("BUILDTEXT_COLUMN_TRANSFORM")) 
            };
        for (SearchCategory pcat : pcats)
            _searchField.addCategory(pcat);
        cb.add(_searchField);

        // This panel receives the search and category events.
        _searchField.addSearchListener(this);
    }


    /**
     * Notifies the table of new data, drops the selection and reinstalls sorting and filtering.
     */
    private void resetNiceTableModel(AttrsTableModel tmodel)
    {
        tmodel.fireTableDataChanged();
        _attributeTable.clearSelection();
        _attributeTable.updateUI();
        configureSorting();
    }

    public void configureSorting()
    {
        // The existing sorter is reused, so the first sorter, built on the model current at that
        // time, stays in place across later calls.
        TableRowSorter<AttrsTableModel> sorter = (TableRowSorter<AttrsTableModel>)_attributeTable.getRowSorter();
        // A new sorter sorts ascending by attribute name and resorts whenever the data changes.
        if (sorter == null)
            {
                sorter = new TableRowSorter<AttrsTableModel>(_models);
                List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
                sortKeys.add(new RowSorter.SortKey(ATTRIBUTE, SortOrder.ASCENDING));
                sorter.setSortKeys(sortKeys);
                sorter.setSortsOnUpdates(true);
            }

        // Setting the filter again makes the sorter re-evaluate every row, which is how search and
        // column-type changes take effect.
        sorter.setRowFilter(_nodeFilter);
        _attributeTable.setRowSorter(sorter);
    }

    /**
     * Called when the attribute table is to be searched.
     * @param se The search event.
     */
    public void searchPerformed(SearchEvent se)
    {
        // Both values are stored for the filter, then rows are refiltered.
        _searchCategory = se.getSearchCategory();
        _searchText = se.getSearchText();

        // Search results may move the selection out of view, so the table scrolls back to it.
        configureSorting();

        //make sure users can see selection
        _attributeTable.scrollToSelection();
    }

    /**
     * Listener for category changes in the search field.
     * @param se The search event.
     */
    public void searchCategoryChanged(SearchEvent se)
    {
        // Changing category refilters with the current text under the new category.
        _searchCategory = se.getSearchCategory();
        _searchText = se.getSearchText();
        configureSorting();    

        //make sure users can see selection
        _attributeTable.scrollToSelection();
    }

    /**
     * The property model is set only by the PI constructor and updatePI.
     */
    private boolean isPIMode() {
        return _propertyModel != null;
    }

    private void initSettings(BuildTextNode node)
    {
        // Edits go to this copy until updateNode sends them to the node.
        _textNodeType =
            (TextNodeType)MetaDataHelper.copyMetadataObject( (BuildTextNodeType) node.getData());

        // Only the first case attribute is used; an empty list means no case id.
        if (!_textNodeType.getCaseAttributes().getAttribute().isEmpty()) {
            _caseAttribute =  (AttributeType)_textNodeType.getCaseAttributes().getAttribute().get(0);
        }
        else {
            _caseAttribute = null;
        }
    }

    private void buildAttrList()
    {
        // Clearing first lets refreshUI call this again without duplicate rows.
        _combinedAttrList.clear();


        // Source columns come first; example: sources A and B plus one mapping keyed T give [A, B,
        // T] before sorting.
        List<? extends TransformationSourceAttribute> attrList = _textNodeType.getTransformationSourceAttributes().getTransformationSourceAttributeType();
        if (attrList != null && (false == attrList.isEmpty()) ) {
            _combinedAttrList.addAll(attrList);
        }

        // The transformed attributes may be absent, in which case only source columns are listed.
        if (_textNodeType.getTransformedAttributes() != null)
            {
                // Each mapping's key is the transformation's output attribute, which becomes a
                // row.
                List<MapTextTransformedSourceType> newTokensList =
                    _textNodeType.getTransformedAttributes().getMapTextTransformedSource();
                if ( (newTokensList != null) && !newTokensList.isEmpty()) {
                    for (MapTextTransformedSourceType kvtype : newTokensList)
                        {
                            _combinedAttrList.add(kvtype.getKey());
                        }
                }
            }
    }

    /**
     * Edits the single selected attribute with TextTransColumnSettingDialog, otherwise runs the TransformWizard.
     */

    private void processAddOrEdit() {

        // Exactly one selected row opens the column setting dialog; zero or several rows run the
        // wizard. For example, two selected rows start the wizard.
        if (_attributeTable.getSelectedRowsInModel().length == 1)
        {
            BuildTextNode node = (BuildTextNode)getData();
            TextTransColumnSettingDialog dlg = new TextTransColumnSettingDialog();

            // In PI mode the dialog's result is not used here; its edits go through the property
            // model.
            if (isPIMode()) {
                dlg.invoke(_propertyModel, _textNodeType.getTransformationSourceAttributes(),
                         _textNodeType.getTransformedAttributes(), getSelectedAttributes());
            }
            else {
                boolean makeChanges =
                dlg.invoke(getContext(), node, _textNodeType, _textNodeType.getTransformationSourceAttributes(),
                         _textNodeType.getTransformedAttributes(), getSelectedAttributes());

                // The copy is refreshed and marked dirty only when the dialog was accepted and its
                // panel changed something.
                if (makeChanges &&
                    dlg.getPanel().isDirty())
                {
                    refreshUI();
                    _dirty = true;
                }
            }
        }
        else  {
            BuildTextNode node = (BuildTextNode)_data;
        
            // The wizard receives the property model, which is null in dialog mode, and the copy
            // to edit.
            boolean makeChanges =
            (new TransformWizard()).runWizard(this, _propertyModel, _context, node, _textNodeType, getSelectedAttributes());

            // Any accepted wizard run rebuilds the table and marks the panel dirty in either mode.
            if (makeChanges) {
                refreshUI();
                _dirty = true;
            }
        }
    }

    private void enableControls()
    {
        // Each flag starts off and stays off with no selection; with a selection it starts on and
        // any selected row failing its rule clears it.
        boolean remove_enabled = false;
        boolean edit_enabled = false;
        boolean add_enabled = false;

        // Example: one valid character source column selected enables add, while edit and remove
        // stay off.
        int row_count = _attributeTable.getSelectedRowCount();
        //enable trans edit initially and if any of the selections are text transformations or valid source columns

        AttributeItem selected_item = (AttributeItem)jCaseIdComboBox.getSelectedItem();
        jCaseIdComboBox.setEnabled(isWritable());

        // The combo always holds the placeholder after initCaseAttribute, so a selected item
        // exists here; the label shows the invalid icon when the chosen case attribute is not
        // valid.
        if (!selected_item.equals(SELECT_CASEID_NONE))
        {
            AttributeType attributeType = selected_item.getAttribute();

            if (attributeType.getStatus().equals(AttributeStatus.VALID))
            {
                jCaseIdLabel.setIcon(null);
            }
            else
            {
                jCaseIdLabel.setIcon(_invalid_attribue_icon);
            }
        }
        else
        {
            jCaseIdLabel.setIcon(null);
        }

        if (row_count > 0)
        {
            edit_enabled = true;
            add_enabled = true;
            remove_enabled = true;

            // Each selected row is checked against the three rules below.
            List<TransformationSourceAttribute> selectedAttrs = getSelectedAttributes();
            for( TransformationSourceAttribute selectedAttr : selectedAttrs)
            {
                String dataType = selectedAttr.getDataType();

                // Edit needs every selected row to be a valid transformation.
                if (!((selectedAttr.getStatus() == AttributeStatus.VALID) &&
                      (selectedAttr instanceof TextTransformationOutputAttributeType)))
                {
                    edit_enabled = false;
                }

                // Add needs every selected row to be valid with a character data type.
                if (!((selectedAttr.getStatus() == AttributeStatus.VALID) &&
                      (selectedAttr instanceof TransformationSourceAttribute) &&
                       DatabaseMetadataUtils.isACharacterOracleDataType(dataType)))
                {
                    add_enabled = false;
                }

                //any invalid attribute can be removed
                if (!((selectedAttr.getStatus() == AttributeStatus.INVALID) ||
                      (selectedAttr instanceof TextTransformationOutputAttributeType)))
                {
                    // Remove needs every selected row to be invalid or a transformation.
                    remove_enabled = false;
                }
            }
        }

        // A read-only node disables every control; the three row buttons also need their rule.
        _outputTrueBtn.setEnabled(isWritable());
        _outputFalseBtn.setEnabled(isWritable());
        jEditStoplistsButton.setEnabled(isWritable());
        jCaseIdComboBox.setEnabled(isWritable());
        jColumnTypeComboBox.setEnabled(isWritable());
        _removeBtn.setEnabled(isWritable() && remove_enabled);
        _editBtn.setEnabled(isWritable() && edit_enabled);
        _addBtn.setEnabled(isWritable() && add_enabled);
    }

    public void updatePI(PropertyModel model)
    {
        // Reuses this panel for a newly selected node: the node comes from the first element of
        // the model's selection.
        Context ctx = ((WorkflowBuildTextNodePropertyProxyModel)model).getSelectionContext();
        BuildTextNode node = (BuildTextNode)((WorkflowNodeInspectorElement)ctx.getSelection()[0].getData()).getNode();
        // Without a node the panel keeps its current state.
        if( node == null )
            return;
        _propertyModel = (WorkflowBuildTextNodePropertyProxyModel)model;
        _context = ctx;
        _data = node;
        // The new node starts clean, and its metadata is copied afresh before the table is
        // rebuilt.
        _dirty = false;
        initSettings(node);
        refreshUI();
    }

    private Context getContext(PropertyModel model)
    {
        // Returns null for a null model or one of another type.
        if ( model == null )
            return null;
        if ( !( model instanceof WorkflowBuildTextNodePropertyProxyModel) )
            return null;
        return ((WorkflowBuildTextNodePropertyProxyModel)model).getSelectionContext();
    }

    private BuildTextNode getTargetNode(PropertyModel model)
    {
        if (model == null) return null;

        // Only the Build Text proxy model is understood.
        if (!(model instanceof WorkflowBuildTextNodePropertyProxyModel)) return null;
        
        WorkflowNodeInspectorElement inspectorElement = (WorkflowNodeInspectorElement)((WorkflowBuildTextNodePropertyProxyModel)model)
        			.getSelectionContext().getSelection()[0].getData();
        
        // Returns the node only when its metadata is Build Text metadata, otherwise null.
        return inspectorElement.getNode().getData() instanceof BuildTextNodeType ? (BuildTextNode)inspectorElement.getNode() : null;
    }


    private void initCaseAttribute()
    {
        // The placeholder is created once and reused by later refreshes, so AttributeItem.equals
        // can recognise it.
        if (SELECT_CASEID_NONE == null) {
            AttributeType none_caseid = new AttributeType();
            none_caseid.setName(DialogsLrb.get("BUILDTEXT_SELECT_CASEID_NONE"));
            none_caseid.setDataType("String");
            SELECT_CASEID_NONE = new AttributeItem(none_caseid);
        }

        BuildTextNode node = (BuildTextNode)getData(); // attr list contains all CaseId attrs
        // The candidates come from the node, not the copy, and the returned list itself is sorted.
        List<AttributeType> attrList = node.getCaseAttributes();
        Collections.sort(attrList, new AttributeTypeComparator());
        // The placeholder is always the first item and is selected until a match is found.
        jCaseIdComboBox.removeAllItems();
        jCaseIdComboBox.addItem(SELECT_CASEID_NONE);
        for (AttributeType type : attrList) {
            jCaseIdComboBox.addItem(new AttributeItem(type));
        }
        jCaseIdComboBox.setSelectedItem(SELECT_CASEID_NONE);

        // With no case id the placeholder stays selected.
        if (_caseAttribute == null) {
            return;
        }

        boolean found = false;
        // Items are matched by name only, while AttributeItem.equals also compares data type.
        for (int i = 0; i < jCaseIdComboBox.getItemCount(); ++i) {
            AttributeItem item = (AttributeItem)jCaseIdComboBox.getItemAt(i);
            if (_caseAttribute.getName().equals(item.getAttribute().getName())) {
                jCaseIdComboBox.setSelectedItem(item);
                found = true;
                break;
            }
        }

        // A saved case id that is no longer a candidate is appended and selected so it still
        // shows; example: a saved case id missing from the candidates becomes the last item, and
        // enableControls flags it if it is not valid.
        if (!found) {
            AttributeItem item = new AttributeItem(_caseAttribute);
            jCaseIdComboBox.addItem(item);
            jCaseIdComboBox.setSelectedItem(item);
        }
    }

    /**
     * resets lists and updates UI.
     */
    public void refreshUI()
    {
        // Repeats initUI's data steps without rebuilding components, guarded by _isAdjusting.
        _isAdjusting = true;
        initCaseAttribute();
        buildAttrList();
        Collections.sort(_combinedAttrList, new AttributeTypeComparator());

        // A fresh model over the rebuilt list; getSelectedAttributes, setOutputState and row
        // removal use this field.
        _models = new AttrsTableModel();

        // Old selections may point at rows that no longer exist.
        _attributeTable.clearSelection();
        // Reinstalls the filter so the rebuilt rows are filtered and sorted.
        configureSorting();

        _isAdjusting = false;
        enableControls();
    }

    /**
     * Updates the node outside PI mode if this panel or the output panel is dirty.
     * @return true if ok to dismiss dialog, false otherwise.
     */
    public boolean doWork()
    {
        // The result is always true, so the dialog may always close.
        boolean result = true;

        // In PI mode edits were already sent, so nothing is written here.
        if (!isPIMode()) {
            if (_dirty) {
                updateNode();
            }
            else if (_outputPanel != null && _outputPanel.isDirty()) {
                // Either flag leads to a single updateNode call.
                updateNode();
            }
        }

        return result;
    }

    private void setOutputState(boolean output)
    {

        // Nothing happens without a selection.
        int[] selectedRows = _attributeTable.getSelectedRowsInModel();
        if (selectedRows == null || selectedRows.length <= 0)
            return;

        // Maps keyed by attribute name; in PI mode they carry the old and new flags.
        Map<String,Boolean> oldOutputValues = new HashMap<String,Boolean>();
        Map<String,Boolean> newOutputValues = new HashMap<String,Boolean>();

        TransformationSourceAttribute tsAttr = null;
        // Stays true until the first row whose flag differs; from then on every later row is
        // recorded or changed. Example: flags [true, false, true] set to true skip the first row
        // and record the second and third.
        boolean allUnchanged = true;

        for (int i = 0; i < selectedRows.length; i++)
                {
                    tsAttr = _models.getAttribute(selectedRows[i]);

                    if (allUnchanged && tsAttr.isIsOutput() != output)
                        {
                            allUnchanged = false;
                        }

                    if (!allUnchanged)
                        {
                            if (isPIMode()) {
                                oldOutputValues.put(tsAttr.getName(), tsAttr.isIsOutput());
                                newOutputValues.put(tsAttr.getName(), output);
                            }
                            else {
                                // Dialog mode changes the attribute object in the copy directly.
                                tsAttr.setIsOutput(output);
                                _dirty = true;
                            }
                        }
                }

        // If every selected row already had the flag, nothing is sent or fired.
        if(allUnchanged)
        {
            return;
        }

        if (isPIMode()) {

            // All changed rows go to the property model as one property with old and new values.
            ComplexProperty cp = new ComplexProperty( "outputState", newOutputValues);
            cp.setOldData(oldOutputValues);

            List<Property> properties = new ArrayList<Property>();
            properties.add(new Property(String.valueOf(BuildTextNodePropertyModel. RowIndex.OUTPUT_STATE), null, cp, null, null));

            String mesgPortion = BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_OUTPUT_TRANSFORMATION_ELEMENT");
            _propertyModel.setValueAt(mesgPortion, getData(), properties);
        }
        else {
            // Repaints the table with the changed flags.
            _models.fireTableDataChanged();
        }

        // Reselects the same model rows, since a data-changed event clears the table's selection.
        _attributeTable.setSelectedRowsInModel(selectedRows);
    }

    private void updateNode() {
        BuildTextNode node = (BuildTextNode)getData();

        // All property changes belong to one command transaction.
        CommandProcessor.getInstance().beginTrans(DialogsLrb.get("BUILDTEXT_NODE_EDIT_TRANSACTION_NAME"));

        try {
            List<Property> list = new ArrayList<Property>();

            // No case id is sent as an empty CaseAttributes rather than null.
            CaseAttributes caseAttrs = new CaseAttributes();
            if (_caseAttribute != null) {
                caseAttrs.getAttribute().add(_caseAttribute);
            }
            list.add(new Property("caseAttribute", null, caseAttrs, null, null));

            list.add(new Property("editStoplists", null, _textNodeType.getStoplists(), null, null));
            // The whole column set of the copy replaces the node's columns.
            list.add(new Property("allXfomNodeColumns", null,
                AttributeTypeHelper.getAllColumns(_textNodeType.getTransformedAttributes(),
                 _textNodeType.getTransformationSourceAttributes()), null, null));

            // The node's undo filter receives the properties so they are applied with undo
            // support.
            OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)node.getUndoFilter();
            undoFilter.prepareUndoPropertyList(node, _context, list);

            // The node is validated after the new properties.
            node.validate(true);

        }
        catch(Exception ex)
        {
            // On any failure the error dialog appears and the transaction is aborted; endTrans
            // still runs in the finally block.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                    DialogsLrb.get("ERROR_TITLE"),
                    DialogsLrb.get("BUILDTEXT_NODE_EDIT_ERROR_MESG"),
                    null);
            CommandProcessor.getInstance().abortTrans();
        }
        finally 
        {
            CommandProcessor.getInstance().endTrans();
        }

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Builds a vertical split pane: the top holds the case id row and the titled attribute
        // table, the bottom holds the tabs.
        jSplitPane = new JSplitPane();
        jTopPanel = new JPanel();
        jCaseIdLabel = new JLabel();
        jCaseIdComboBox = new JComboBox();
        jEditStoplistsButton = new JButton();
        columnComponentWithTitlebar = new ComponentWithTitlebar();
        jBottomPanel = new JPanel();
        jTabbedPane = new JTabbedPane();

        setOpaque(false);
        setPreferredSize(new Dimension(642, 550));

        jSplitPane.setBorder(null);
        // Divider starts 240 pixels down, and a weight of 0.5 shares extra height equally.
        jSplitPane.setDividerLocation(240);
        jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane.setResizeWeight(0.5);
        jSplitPane.setOneTouchExpandable(true);
        jSplitPane.setOpaque(false);

        jTopPanel.setOpaque(false);

        // Placeholder text; initRes replaces it from resources.
        jCaseIdLabel.setText("CaseId:");

        // Placeholder items; initCaseAttribute replaces them before the combo is read.
        jCaseIdComboBox.setModel(new DefaultComboBoxModel(new String[] { "012345678901234567890123456789", "Item 2", "Item 3", "Item 4" }));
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

        // Top row: label, combo fixed at 222 pixels, a stretching gap and the stoplist button at
        // the right; the table below grows with the panel.
        GroupLayout jTopPanelLayout = new GroupLayout(jTopPanel);
        jTopPanel.setLayout(jTopPanelLayout);
        jTopPanelLayout.setHorizontalGroup(
            jTopPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jTopPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jTopPanelLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(columnComponentWithTitlebar, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE)
                    .addGroup(jTopPanelLayout.createSequentialGroup()
                        .addComponent(jCaseIdLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCaseIdComboBox, GroupLayout.PREFERRED_SIZE, 222, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 257, Short.MAX_VALUE)
                        .addComponent(jEditStoplistsButton)))
                .addContainerGap())
        );
        jTopPanelLayout.setVerticalGroup(
            jTopPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jTopPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jTopPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jCaseIdLabel)
                    .addComponent(jCaseIdComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jEditStoplistsButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(columnComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE)
                .addContainerGap())
        );

        jSplitPane.setTopComponent(jTopPanel);

        jBottomPanel.setOpaque(false);

        GroupLayout jBottomPanelLayout = new GroupLayout(jBottomPanel);
        jBottomPanel.setLayout(jBottomPanelLayout);
        jBottomPanelLayout.setHorizontalGroup(
            jBottomPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jBottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE)
                .addContainerGap())
        );
        jBottomPanelLayout.setVerticalGroup(
            jBottomPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jBottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 283, Short.MAX_VALUE)
                .addContainerGap())
        );

        // On a vertical split the right component is the bottom one; initUI removes it in PI mode.
        jSplitPane.setRightComponent(jBottomPanel);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jSplitPane, GroupLayout.DEFAULT_SIZE, 642, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jSplitPane, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
        );
    }

    private void jCaseIdComboBoxActionPerformed(ActionEvent evt) {
        // Events fired while the combo is being refilled are ignored.
        if (_isAdjusting)
            return;

        AttributeType prevCaseAttr = _caseAttribute;

        AttributeItem item = (AttributeItem)jCaseIdComboBox.getSelectedItem();
        // The placeholder means no case id.
        if (item.equals(SELECT_CASEID_NONE)) {
            _caseAttribute = null;
        }
        else {
            _caseAttribute = item.getAttribute();
        }

        // Dirty when one side is null and the other is not, or when names differ; example:
        // switching from ID to CUST_ID marks the panel dirty.
        if (prevCaseAttr != null || _caseAttribute != null) {
            if (prevCaseAttr == null && _caseAttribute != null) {
                _dirty = true;
            }
            else if (prevCaseAttr != null && _caseAttribute == null) {
                _dirty = true;
            }
            else if (!prevCaseAttr.getName().equals(_caseAttribute.getName())) {
                _dirty = true;
            }
        }

        // In PI mode the change is sent at once.
        if (isPIMode() && _dirty) {

            // New and old values each hold zero or one attribute.
            CaseAttributes newCaseAttrs = new CaseAttributes();
            if (_caseAttribute != null) {
                newCaseAttrs.getAttribute().add(_caseAttribute);
            }

            CaseAttributes oldCaseAttrs = new CaseAttributes();
            if (prevCaseAttr != null) {
                oldCaseAttrs.getAttribute().add(prevCaseAttr);
            }

            ComplexProperty cp = new ComplexProperty( "caseAttribute", newCaseAttrs);
            cp.setOldData(oldCaseAttrs);

            List<Property> properties = new ArrayList<Property>();
            properties.add(new Property(String.valueOf(BuildTextNodePropertyModel. RowIndex.CASE_ATTRIBUTES), null, cp, null, null));

            String mesgPortion = BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_EDIT_CASEID");
            // Sent under the case attributes row index.
            _propertyModel.setValueAt(mesgPortion, getData(), properties);
        }
    }

    private void jEditStoplistsButtonActionPerformed(ActionEvent evt) {
        AbstractTextNode node = (AbstractTextNode)getData();

        StoplistDialog dlg = new StoplistDialog();

        // In PI mode the dialog receives the property model and this panel.
        if (isPIMode()) {
            dlg.invoke(_propertyModel, this);
        }
        else {
            // In dialog mode the dialog edits the copy; an accepted, changed result rebuilds the
            // table and marks the panel dirty.
            boolean makeChanges = dlg.invoke(getContext(), node, _textNodeType, this);
            if (makeChanges && dlg.isDirty()) {
                refreshUI();
                _dirty = true;
            }
        }
    }

    /**
     * Table model over _combinedAttrList with five fixed columns; output edits go to the property
     * model in PI mode and to the copy otherwise.
     */
    private class AttrsTableModel extends GenericBaseTableModel
    {

        public AttrsTableModel()
        {
            // Set all column names.
            setColumnIdentifiers(_columnNames);
            // Set columns and rows count.
            setRowCount(getRowCount());
            // The base model's row count is set to the list size; the overridden getRowCount reads
            // the list directly.
            setColumnCount(COLUMN_COUNT);
        }

        @Override
        public int getRowCount()
        {
            // Follows the list, so rows removed from the list disappear without rebuilding the
            // model.
            return _combinedAttrList.size();
        }

        /**
         * Returns ImageIcon.class for the OUTPUT column, otherwise
         * the class of the value in the first row.
         */
        @Override
        public Class getColumnClass(int columnIndex) {
        
            // With an empty list getValueAt returns a String, so the output column still reports
            // ImageIcon and the others report String.
            Object o = getValueAt(0, columnIndex);

            if (o != null) {
                if (columnIndex == OUTPUT) {
                    o = ImageIcon.class;
                }
                else {
                    o = o.getClass();
                }
            }
            else {
                // A null first-row value, such as SOURCE for a plain column, also defaults to
                // String.
                o = String.class; // default
            }

            return (Class)o;
        } 
 
 

        /**
         * Only the output column is editable, and only on a writable node.
         */
        public boolean isCellEditable(int row, int col) {
            boolean isEditable = false;

            if (col == OUTPUT)
                {
                    isEditable = isWritable();
                }

            return isEditable;
        }

        public Object getValueAt(int row, int col)
        {

            // An empty list means no rows, so this value is only seen by calls such as
            // getColumnClass for row zero.
            if (_combinedAttrList.size() == 0)
                {
                    // return empty value
                    return "Loading...";
                }

            // Get attribute.
            TransformationSourceAttribute tsAttr = _combinedAttrList.get(row);

            // Source and transform stay null for plain columns, which the row filter and search
            // rely on.
            Object val = null;
            switch (col)
                {
                case ATTRIBUTE:
                    val = tsAttr.getName();
                    break;
                case DATA_TYPE:
                    val = tsAttr.getDataType();
                    break;
                case SOURCE:
		    String source = null;
                    if (tsAttr instanceof TextTransformationOutputAttributeType) {
			source = ((TextTransformationOutputAttributeType)tsAttr).getSource();
		    }
		    val = source;
                    break;
                case TRANSFORM:
		    String transform = null;
                    if (tsAttr instanceof TextTransformationOutputAttributeType) {
                        // A token element gives the token label; otherwise the theme label is
                        // shown.
                        transform = ((TextTransformationOutputAttributeType)tsAttr)
				     .getTransformationElement().getToken() != null ? 
				     DialogsLrb.get("BUILDTEXT_TRANSFORM_TYPE_TOKEN") : DialogsLrb.get("BUILDTEXT_TRANSFORM_TYPE_THEME");
		    }
		    val = transform;
                    break;
                case OUTPUT:
                    val = tsAttr.isIsOutput();
                    break;

                // Hidden column read by NameCellRenderer to pick the icon.
                case ATTR_STATUS:
                    val = tsAttr.getStatus();
                    break;
                // Any other column trips the assertion when assertions are on, and returns null
                // otherwise.
                default:
                    assert(false) : "Out of bounds column";
                    break;
                }

            return val;
        }
 
        public void setValueAt(Object value, int row, int col)
        {
            // Assertions check bounds only when enabled.
            assert row >= 0 && row < getRowCount() : "row out of bounds!";
            assert col >=0 && col < getColumnCount() : "column out of bounds";

            TransformationSourceAttribute tsAttr = _combinedAttrList.get(row);

            switch (col)
                {
                case OUTPUT:
                    // Editing the output cell marks the panel dirty in both modes.
                    _dirty = true;
                    // In PI mode a single-entry old and new map is sent, as in setOutputState.
                    if (isPIMode()) {
                        Map<String,Boolean> oldOutputValues = new HashMap<String,Boolean>();
                        oldOutputValues.put(tsAttr.getName(), tsAttr.isIsOutput());

                        List<Property> properties = new ArrayList<Property>();
                        Map<String,Boolean> newOutputValues = new HashMap<String,Boolean>();
                        newOutputValues.put(tsAttr.getName(), (Boolean)value);
                        ComplexProperty cp = new ComplexProperty( "outputState", newOutputValues);
                        cp.setOldData(oldOutputValues);

                        properties.add(new Property(String.valueOf(BuildTextNodePropertyModel. RowIndex.OUTPUT_STATE), null, cp, null, null));
                        String mesgPortion = BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_OUTPUT_TRANSFORMATION_ELEMENT");
                        _propertyModel.setValueAt(mesgPortion, getData(), properties);
                    }
                    else {
                        // Dialog mode sets the flag on the copy's attribute object.
                        tsAttr.setIsOutput((Boolean)value);
                    }
                    break;
                default:
                    break;
                }
        }

        /**
         * Removes the selected model rows: a transformation row takes its mapping with it, and a
         * source column takes every transformation built from it. Example: removing column TEXT
         * with transformations T1 and T2 from TEXT removes all three rows and both mappings.
         */
        public void removeSelectedRows(int[] selectedIndexes) {
            Vector<TransformationSourceAttribute> removedTsAttrContainer = new Vector<TransformationSourceAttribute>();
            Vector<MapTextTransformedSourceType> removedMtsAttrContainer = new Vector<MapTextTransformedSourceType>();
            Vector<TransformationSourceAttribute> removedSourceAttributes = new Vector<TransformationSourceAttribute>();

            // All rows are looked up before anything is removed, so the indices stay valid during
            // the loop.
            for (int i = 0; i < selectedIndexes.length; ++i) {
                TransformationSourceAttribute tsAttr = getAttribute(selectedIndexes[i]);

                removedTsAttrContainer.add(tsAttr);

                if (tsAttr instanceof TextTransformationOutputAttributeType) {
                    //collects the mapping of the removed transformation
                    for (MapTextTransformedSourceType aVar : _textNodeType.getTransformedAttributes().getMapTextTransformedSource()) {
                        // The mapping is found by its key's name.
                        if (aVar.getKey().getName().equals(tsAttr.getName())) {
                            removedMtsAttrContainer.add(aVar);
                        }
                    }
                }
                else {
                    removedSourceAttributes.add(tsAttr);
                    //gets all transformations from the removed source column
                    for (MapTextTransformedSourceType aVar : _textNodeType.getTransformedAttributes().getMapTextTransformedSource()) {
                        // Mappings are found by the source name of their key, and their rows are
                        // queued too.
                        if (aVar.getKey().getSource().equals(tsAttr.getName())) {

                            removedMtsAttrContainer.add(aVar);
                            removedTsAttrContainer.add(aVar.getKey());
                        }
                    }
                }
            }

            // Rows are removed from the table list, the copy's source list and its mapping list.
            _combinedAttrList.removeAll(removedTsAttrContainer);
            _textNodeType.getTransformationSourceAttributes().getTransformationSourceAttributeType().removeAll(removedSourceAttributes);
            _textNodeType.getTransformedAttributes().getMapTextTransformedSource().removeAll(removedMtsAttrContainer);
            setRowCount(_combinedAttrList.size()); // removes trailing empty rows, as we are not rebuilding the table from scratch
            // Removal always marks the panel dirty.
            _dirty = true;
        }

        /**
         * Takes a model row index, not a view index.
         */
        public TransformationSourceAttribute getAttribute(int selectedRow)
        {
            return (TransformationSourceAttribute)_combinedAttrList.get(selectedRow);
        }
    }

    /**
     * Keeps the controls and the lower tabs in step with the table selection.
     */
    private class SelectedItemSelectionHandler implements ListSelectionListener
    {
        /**
         * Panel passed on to the tabs when they refresh.
         */
        AbstractDialogPanel _parent;

        public SelectedItemSelectionHandler(AbstractDialogPanel parent)
        {
            _parent = parent;
        }

        public void valueChanged(final ListSelectionEvent e)
        {

            DefaultListSelectionModel lsm = (DefaultListSelectionModel)e.getSource();

            // Events sent while the selection is still being dragged are skipped.
            if( lsm != null && lsm.getValueIsAdjusting() )
                return;

            enableControls();

            // Model rows, since the view may be sorted or filtered.
            int[] selectedRows = _attributeTable.getSelectedRowsInModel();
            TextTransformationOutputAttributeType selectedTextTransformationOutputAttribute = null;

            // Only a single selected transformation row is shown in the tabs; any other selection
            // gives null.
            if (selectedRows.length == 1)
                {
                    TransformationSourceAttribute t = _models.getAttribute(selectedRows[0]);
                    if (t instanceof TextTransformationOutputAttributeType)
                        {
                            selectedTextTransformationOutputAttribute = (TextTransformationOutputAttributeType)t;
                        }
                }

            // only refresh when the selected transformation has changed
            if (_selectedTextTransformationOutputAttribute != null &&
                selectedTextTransformationOutputAttribute != null &&
                (selectedTextTransformationOutputAttribute.getName().compareTo(_selectedTextTransformationOutputAttribute.getName()) == 0))
            {
                // Same transformation name as before, so the tabs keep their content; two nulls do
                // not match and refresh again.
                return;
            }

            // The new value is also returned by getSelectedTextTransformationOutputAttribute.
            _selectedTextTransformationOutputAttribute = selectedTextTransformationOutputAttribute;

            if (_outputPanel != null) {
                boolean hasThemes = false;
                if (_selectedTextTransformationOutputAttribute != null)
                {
                    hasThemes = _selectedTextTransformationOutputAttribute.getTransformationElement().getTheme() != null;
                }
                // The first tab is retitled for themes or tokens; with no transformation it shows
                // the tokens title.
                jTabbedPane.setTitleAt(0, hasThemes ? THEMES_TAB : TOKENS_TAB);
                // Both tabs get the selected transformation, or null to clear.
                _outputPanel.refreshUI(_parent, _selectedTextTransformationOutputAttribute);
            }

            if (_tokensPanel != null) {
                _tokensPanel.refreshUI(_parent, _selectedTextTransformationOutputAttribute);
            }
        }
    }

    /**
     * Returns the selected rows' attributes in selection order, using model indices.
     */
    private List<TransformationSourceAttribute> getSelectedAttributes() {
        int[] selectedIndexes = _attributeTable.getSelectedRowsInModel();
        List<TransformationSourceAttribute> list = new ArrayList<TransformationSourceAttribute>();
            for (int i = 0; i < selectedIndexes.length; ++i) {
                TransformationSourceAttribute tsAttr = (TransformationSourceAttribute)_models.getAttribute(selectedIndexes[i]);
                list.add(tsAttr);
            }
        return list;
    }

    /**
     * Lets other components mark the panel changed or unchanged.
     */
    public void setDirty(boolean dirty) {
        _dirty = dirty;
    }

    public TextTransformationOutputAttributeType getSelectedTextTransformationOutputAttribute() {
        return _selectedTextTransformationOutputAttribute;
    }

    /**
     * Combo item wrapping a case attribute; shows the alias when set, otherwise the name.
     */
    private class AttributeItem {
        AttributeType _attribute;
        public AttributeItem(AttributeType attr) {
            _attribute = attr;
        }

        @Override
        public String toString()
        {
            return (_attribute.getAlias() == null) ? _attribute.getName() : _attribute.getAlias();
        }

        /**
         * An overload, not an override of Object.equals, so JComboBox's own lookups compare
         * identity while this class's callers get name and data type matching.
         */
        public boolean equals(AttributeItem item) {
            return _attribute.getName().equals(item.getAttribute().getName()) &&
                   _attribute.getDataType().equals(item.getAttribute().getDataType());
        }
        public AttributeType getAttribute() {
            return _attribute;
        }
    }

    /**
     * Draws the attribute name with a valid or invalid icon from the row's status.
     */
    private class NameCellRenderer extends DefaultTableCellRenderer
    {
        public NameCellRenderer()
        {
        }

        public Component getTableCellRendererComponent(JTable table,
                                                  Object value,
                                                  boolean isSelected,
                                                  boolean hasFocus,
                                                  int row,
                                                  int col)
        {

            Component comp = super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,col);
            // The view row is turned into a model row before reading the status.
            int modelRow = _attributeTable.convertRowIndexToModel(row);
            GenericBaseTableModel model = (GenericBaseTableModel)_attributeTable.getModel();

            // Defaults to valid when the model is another type or gives no status.
            AttributeStatus status = AttributeStatus.VALID;
            if (model instanceof AttrsTableModel)
            {
                Object attrStatus = model.getValueAt(modelRow, BuildTextPanel.ATTR_STATUS); // use actual model column, not current view column.
                if (attrStatus instanceof AttributeStatus)
                {
                    status = (AttributeStatus)attrStatus;
                }
            }

            // Any status other than VALID shows the invalid icon.
            if (status.equals(AttributeStatus.VALID))
            {
                this.setIcon(_valid_attribue_icon);
            }
            else
            {
                this.setIcon(_invalid_attribue_icon);
            }

            return comp;
        }
    }

}
