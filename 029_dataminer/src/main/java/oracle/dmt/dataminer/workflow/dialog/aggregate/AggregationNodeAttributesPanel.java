/*
 * Lets the user edit an aggregation node's output columns and its main group-by in a dialog. All
 * edits go to a private copy of the node's aggregation settings until doWork commits it. The
 * constructor copies the node's elements, group-by and auto-spec value into that copy and marks
 * each source attribute against the parent node's columns. It then builds the layout, loads texts
 * and icons, and wires the table and buttons. The toolbar buttons, a double-click on a row and the
 * Group By button open dialogs that change the cached settings, after which the table model is
 * rebuilt or refreshed. doWork hands the copy to the node's undo filter as property changes inside
 * one command transaction and then revalidates the node.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerPanel;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElements;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * Aggregation Node: Attributes Panel.
 */
public class AggregationNodeAttributesPanel extends AbstractDialogPanel
    implements DataConsumerPanel {
    
    /**
     * Header texts for the four table columns, in the order given by SOURCE, OUTPUT, FUNCTION and
     * SUB_GROUP_BY below. The array length must stay equal to COLUMN_COUNT, because the model sets
     * both the identifiers and the count.
     */
    private String[] _columnNames = new String[] {
            AggregateDialogsLrb.get("PI_AGGREGATE_GROUP_COLUMNS_SOURCE_COLUMN"),
            AggregateDialogsLrb.get("PI_AGGREGATE_GROUP_COLUMNS_OUTPUT_COLUMN"),
            AggregateDialogsLrb.get("PI_AGGREGATE_GROUP_COLUMNS_FUNCTION_COLUMN"),
            AggregateDialogsLrb.get("PI_AGGREGATE_GROUP_COLUMNS_SUB_GROUP_BY_COLUMN") };

    /**
     * The icons are static, so every panel instance shares them. initRes loads all of them in one
     * block the first time it runs, and uses a null _editIcon as the sign that they are not loaded
     * yet.
     */
    private static Icon _wizIcon = null;
    private static Icon _editIcon = null;
    private static Icon _addElementIcon = null;
    private static Icon _addExpressionIcon = null;
    /**
     * Shown next to the group-by label and in the source cells. The valid one marks a column found
     * in the parent node with VALID status; the invalid one marks anything else.
     */
    private static Icon _valid_attribue_icon;
    private static Icon _invalid_attribue_icon;

    //Buttons
    private JButton _wizBtn;
    /**
     * Created in installItemFilterActions, so they stay null until initUI has run. initUI then
     * enables or disables them from the parent node's columns and the table selection.
     */
    private JButton _editBtn;
    private JButton _removeBtn;
    private JButton _addElementBtn;
    private JButton _addExpressionBtn;

    /**
     * Column indexes tested by getValueAt. COLUMN_COUNT is the column count the model reports.
     */
    private static final int COLUMN_COUNT = 4;
    private static final int SOURCE = 0;
    private static final int OUTPUT = 1;
    private static final int FUNCTION = 2;
    private static final int SUB_GROUP_BY = 3;

    /**
     * The table is sorted, so every handler reads selected rows through getSelectedRowsInModel,
     * and the renderer converts view rows to model rows before looking up an element.
     */
    private GenericTable _jAttributesTable = new GenericTableTooltip();

    //store the changes, in this panel, temporary.
    private AggregationNodeType cachedAggregationNodeType;

    /**
     * Everything the panel edits is copied out of the node first, because initUI, the handlers and
     * the status checks read only cachedAggregationNodeType.
     */
    public AggregationNodeAttributesPanel(Context ctx, AbstractNode node) {
        super(ctx, node);

        // The cache starts with empty element and grouping containers, so later code can call
        // getAggregationElements() and getGroupingElement() even when the node had neither.
        this.cachedAggregationNodeType = new AggregationNodeType();
        this.cachedAggregationNodeType.setAggregationElements(new AggregationElements());
        this.cachedAggregationNodeType.setGroupingElement(new GroupingElementType());

        // The node's data must be an AggregationNodeType, or this cast fails.
        AggregationNodeType ant = (AggregationNodeType) ((AggregationNode) getData()).getData();
        if (null != ant.getAggregationElements() &&
            null != ant.getAggregationElements().getAggregationElement()) {
            // Fills the cache's empty element list from the node's elements, but only when the
            // node has a non-null element list.
            AttributeTypeHelper.copyAttributes(cachedAggregationNodeType.getAggregationElements().getAggregationElement(),
                                               ant.getAggregationElements().getAggregationElement(), null);

            // Sets the statuses on each source attribute and output before the table exists, so
            // the source cell renderer can show the right icon on first paint. It runs only when
            // the node had elements to copy.
            validateSourceColumn();
        }
        // The grouping element is copied only when the node has one; otherwise the empty one
        // created above stays in the cache.
        if (null != ant.getGroupingElement()) {
            AttributeTypeHelper.copyGroupingElementType(cachedAggregationNodeType.getGroupingElement(),
                                                        ant.getGroupingElement());
        }
        // The auto-spec value is carried over so that the cached type handed to the undo filter in
        // doWork holds the node's current setting.
        cachedAggregationNodeType.setAutoSpec(ant.getAutoSpec());

        // The order matters. initComponents creates the label, text field and button that initRes
        // labels. initRes loads the icons that the toolbar buttons created in initUI need. initUI
        // builds the table from the cache filled above.
        initComponents();
        initRes();
        initUI();
    }

    /**
     * Titled holder that receives, in initUI, the scroll pane around the table and the toolbar.
     */
    private ComponentWithTitlebar<JComponent> jAttributesComponent;

    /**
     * Main group-by row: the label carries an invalid icon when the group-by names columns that
     * are not VALID in the parent node, the field shows read-only text, and the button opens the
     * group-by editor.
     */
    private JButton jBtnGroupBy;
    private JLabel jLabelGroupBy;
    private JTextField jTxtGroupBy;

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jLabelGroupBy = new JLabel();
        jTxtGroupBy = new JTextField();
        jAttributesComponent = new ComponentWithTitlebar();
        jBtnGroupBy = new JButton();

        // Placeholder texts; initRes replaces both with localized strings right after this method
        // returns.
        jLabelGroupBy.setText("Group By:");

        jBtnGroupBy.setText("Edit");

        // GroupLayout arranges two parts across the full width. At the top are the label (fixed at
        // 115 pixels), a text field that stretches and the button, 18 pixels apart. Below them the
        // table holder fills the rest. Vertically the table branch starts 44 pixels down, which
        // keeps it under the 12-pixel top gap and the group-by row that sit in the other parallel
        // branch.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                GroupLayout.Alignment.TRAILING,
                                layout.createSequentialGroup().addContainerGap().addComponent(jLabelGroupBy,
                                                                                              GroupLayout.PREFERRED_SIZE,
                                                                                              115,
                                                                                              GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTxtGroupBy,
                                                                                                                                                                               GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                               329,
                                                                                                                                                                               Short.MAX_VALUE).addGap(18,
                                                                                                                                                                                                                       18,
                                                                                                                                                                                                                       18).addComponent(jBtnGroupBy).addContainerGap()).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jAttributesComponent,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                   GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    520,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                 Short.MAX_VALUE).addContainerGap())));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(12,
                                                                                                                                                                                12,
                                                                                                                                                                                12).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelGroupBy).addComponent(jTxtGroupBy,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                 GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                 GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                 GroupLayout.PREFERRED_SIZE).addComponent(jBtnGroupBy)).addContainerGap(265,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                      Short.MAX_VALUE)).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                layout.createSequentialGroup().addGap(44,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                      44,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                      44).addComponent(jAttributesComponent,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                       245,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                       Short.MAX_VALUE).addContainerGap())));
    }


    /**
     * Loads the shared icons once and sets the localized group-by label and button texts; it must
     * run before initUI, whose toolbar buttons are built with these icons.
     */
    @Override
    public void initRes() {
        Class cls;
        // Every icon is assigned inside this one block, so testing _editIcon alone tells whether
        // the whole set was loaded.
        if (_editIcon == null) {
            cls = PIComponentPanel.class;
            _wizIcon = UIResourceHelper.getImageIcon(cls,
                                                     PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALUE_CLEAR_ICON"));
            // "Edit" icon taken from the Inspector resources
            _editIcon = InspectorArb.getIcon(24);
            _addElementIcon = UIResourceHelper.getImageIcon(cls,
                                                            PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALUE_ADD_ICON"));
            _addExpressionIcon = UIResourceHelper.getImageIcon(cls,
                                                               PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALUE_ADD_EXPRESSION_ICON"));

            // The valid and invalid marker icons come from the workflow editor resources, not from
            // the inspector resources used above.
            cls = WorkflowEditor.class;
            _invalid_attribue_icon =
                    UIResourceHelper.getImageIcon(cls, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
            _valid_attribue_icon =
                    UIResourceHelper.getImageIcon(cls, WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));
        }

        // Puts the label text to the left of its icon, so the invalid marker set in initUI appears
        // after the text.
        jLabelGroupBy.setHorizontalTextPosition(JButton.LEFT);
        jLabelGroupBy.setText(AggregateDialogsLrb.get("AGGREGATE_EDITOR_GROUP_BY"));
        jBtnGroupBy.setText(AggregateDialogsLrb.get("AGGREGATE_EDITOR_EIT_BUTTON"));
    }

    /**
     * Creates the five toolbar buttons and their handlers. Every handler works on
     * cachedAggregationNodeType. Afterwards it either builds a new table model from the cached
     * list or refreshes the current one, because GeneralAttributesTableModel keeps its own copy of
     * the list and does not see entries added or removed later.
     */
    private void installItemFilterActions(ControlBar toolbar) {

        // for the wizard action
        _wizBtn = new JButton(_wizIcon);
        _wizBtn.setToolTipText(AggregateDialogsLrb.get("PI_AGGREGATION_NODE_GROUP_COLUMNS_CONFIGURE_TOOLTIP"));
        _wizBtn.getAccessibleContext().setAccessibleName(AggregateDialogsLrb.get("PI_AGGREGATION_NODE_GROUP_COLUMNS_CONFIGURE"));
        _wizBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AggregationNode defNode = (AggregationNode) getData();
                AbstractNode prevNode = defNode.findParentNode();

                // The assertion only runs when assertions are enabled; the cast to
                // AbstractDataNode below relies on the parent being a data node either way.
                assert (prevNode instanceof AbstractDataNode);
                AggregationWizard aw = new AggregationWizard();
                // The wizard receives the cache itself along with the parent node, and reports
                // through its return value whether it was carried out.
                boolean executed =
                    aw.runWizard(Ide.getMainWindow(), _context, defNode, cachedAggregationNodeType,
                                 (AbstractDataNode) prevNode, false);
                // On success a new model is built from the cached list, so elements the wizard
                // added or removed there show up. Sorting is switched on again for the new model.
                if (executed) {
                    GeneralAttributesTableModel model =
                        new GeneralAttributesTableModel(cachedAggregationNodeType.getAggregationElements().getAggregationElement());
                    _jAttributesTable.setModel(model);
                    ((GenericTable) _jAttributesTable).setSorted(true);
                }
            }
        });

        toolbar.add(_wizBtn);


        // for the edit action
        _editBtn = new JButton(_editIcon);
        // Tooltip and accessible name from Inspector
        _editBtn.setToolTipText(InspectorArb.getString(25));
        _editBtn.getAccessibleContext().setAccessibleName(InspectorArb.getString(23));
        _editBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // The edit button is enabled only while exactly one row is selected, so a single
                // model index is expected here.
                int[] selectedRows = _jAttributesTable.getSelectedRowsInModel();

                assert (selectedRows.length == 1);
                GeneralAttributesTableModel model = (GeneralAttributesTableModel) _jAttributesTable.getModel();


                AggregationElementType new_e;
                // cur_e is the same object that sits in the cached list, because both the model's
                // list and its data vector copy only references. Copying the edited values into it
                // later therefore updates the cache in place.
                AggregationElementType cur_e = model.getDataVector().get(selectedRows[0]);
                GroupingElementType v = cur_e.getSource();
                new_e = null;
                AbstractNode prevNode = ((AggregationNode) getData()).findParentNode();
                assert (prevNode instanceof AbstractDataNode);

                // The element's source decides which dialog opens: an expression source opens the
                // expression editor, and an attribute source opens the attribute editor. A source
                // with neither leaves new_e null, and nothing changes.
                if (null != v.getExpression()) {
                    EditAggregationExpressionDialog dialog =
                        new EditAggregationExpressionDialog(cachedAggregationNodeType.getAggregationElements().getAggregationElement(),
                                                            cachedAggregationNodeType.getGroupingElement(),
                                                            cur_e);
                    boolean ret =
                        dialog.invoke(_context, (AggregationNode) getData(), (AbstractDataNode) prevNode);

                    if (ret) {
                        new_e = dialog.getNewAggregationElement();
                    }

                } else if (null != v.getAttributes() && null != v.getAttributes().getAttribute()) {
                    EditAggregationAttributeDialog dialog =
                        new EditAggregationAttributeDialog(cachedAggregationNodeType.getAggregationElements().getAggregationElement(),
                                                           cachedAggregationNodeType.getGroupingElement(),
                                                           cur_e);
                    boolean ret =
                        dialog.invoke(_context, (AggregationNode) getData(), (AbstractDataNode) prevNode);

                    if (ret) {
                        new_e = dialog.getNewAggregationElement();
                    }

                }

                // Only a confirmed dialog yields new_e. Its values are copied into cur_e, the rows
                // are repainted from the same model, and the selection is restored by model index
                // so the edited row stays selected.
                if (null != new_e) {
                    AttributeTypeHelper.copyAggregationElementType(cur_e, new_e);
                    model.fireTableDataChanged();
                    _jAttributesTable.setSelectedRowsInModel(selectedRows);
                }
            }
        });
        toolbar.add(_editBtn);


        // for the remove action
        _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
        _removeBtn.setToolTipText(AggregateDialogsLrb.get("AGGREGRATION_COLUMNS_DELETE_TOOLTIP"));
        _removeBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                //get selected rows
                int[] selectedRows = _jAttributesTable.getSelectedRowsInModel();

                // An empty selection does nothing; the remove button is disabled then anyway.
                if (selectedRows.length > 0) {

                    GeneralAttributesTableModel model = (GeneralAttributesTableModel) _jAttributesTable.getModel();

                    //map the cached elements by output name
                    Map<String, AggregationElementType> elementType2Remove =
                        new HashMap<String, AggregationElementType>();
                    // Indexes the cached elements by output name. If two elements share an output
                    // name, only the last one is kept in the map, but the loop below only tests
                    // whether a name is present.
                    for (AggregationElementType each :
                         cachedAggregationNodeType.getAggregationElements().getAggregationElement()) {
                        elementType2Remove.put(each.getOutput().getName(), each);
                    }

                    List<AggregationElementType> elementType2Remove2 =
                        new ArrayList<AggregationElementType>();
                    // Example: with the rows for outputs AVG_AGE and MAX_INCOME selected, both
                    // names are in the map, so both model elements are collected. They are the
                    // same objects as in the cached list, which lets removeAll drop them from it.
                    for (int i = 0; i < selectedRows.length; i++) {
                        AggregationElementType vo = model.getDataVector().get(selectedRows[i]);
                        if (null != elementType2Remove.get(vo.getOutput().getName())) {
                            elementType2Remove2.add(vo);
                        }
                    }

                    // When anything was removed, the table gets a fresh model, since the old
                    // model's list still holds the removed elements.
                    if (!elementType2Remove2.isEmpty()) {
                        cachedAggregationNodeType.getAggregationElements().getAggregationElement().removeAll(elementType2Remove2);
                        // rebuild model
                        GeneralAttributesTableModel model1 =
                            new GeneralAttributesTableModel(cachedAggregationNodeType.getAggregationElements().getAggregationElement());
                        // Sorting is switched on again because a new model has just been set.
                        _jAttributesTable.setModel(model1);
                        ((GenericTable) _jAttributesTable).setSorted(true);
                    }
                }
            }
        });
        toolbar.add(_removeBtn);

        //add action listener for the new button:
        _addElementBtn = new JButton(_addElementIcon);
        _addElementBtn.setToolTipText(AggregateDialogsLrb.get("PI_AGGREGATION_NODE_GROUP_COLUMNS_ADD_ELEMENT"));
        _addElementBtn.getAccessibleContext().setAccessibleName(AggregateDialogsLrb.get("PI_AGGREGATION_NODE_GROUP_COLUMNS_ADD_ELEMENT_TOOLTIP"));
        _addElementBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // bring up New Aggregation Dialog
                AddAggregationAttributeDialog dialog =
                    new AddAggregationAttributeDialog(cachedAggregationNodeType.getAggregationElements().getAggregationElement(),
                                                      cachedAggregationNodeType.getGroupingElement());

                // The dialog receives the cached element list and main grouping element, plus the
                // node and its parent. On confirm, the new element is appended to the cached list
                // and the table is rebuilt from it.
                AbstractNode prevNode = ((AggregationNode) getData()).findParentNode();
                assert (prevNode instanceof AbstractDataNode);
                boolean ret =
                    dialog.invoke(_context, (AggregationNode) getData(), (AbstractDataNode) prevNode);

                if (ret) {
                    // get the new element
                    AggregationElementType new_e = dialog.getNewAggregationElement();

                    // Append the new element to the table
                    cachedAggregationNodeType.getAggregationElements().getAggregationElement().add(new_e);

                    // Rebuild table
                    GeneralAttributesTableModel model =
                        new GeneralAttributesTableModel(cachedAggregationNodeType.getAggregationElements().getAggregationElement());
                    // A new model is needed because the old one was built from a copy of the list
                    // taken before the append.
                    _jAttributesTable.setModel(model);
                    ((GenericTable) _jAttributesTable).setSorted(true);

                }
            }
        });
        toolbar.add(_addElementBtn);


        _addExpressionBtn = new JButton(_addExpressionIcon);
        _addExpressionBtn.setToolTipText(AggregateDialogsLrb.get("PI_AGGREGATION_NODE_GROUP_COLUMNS_ADD_EXPRESSION"));
        _addExpressionBtn.getAccessibleContext().setAccessibleName(AggregateDialogsLrb.get("PI_AGGREGATION_NODE_GROUP_COLUMNS_ADD_EXPRESSION_TOOLTIP"));
        _addExpressionBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // An expression element is allowed only when the main group-by has content.
                // no_auto_spec becomes false when the cached grouping element is null, or when it
                // has no expression and its attribute container is null or its attribute list is
                // empty. Example: a group-by holding an expression, or attributes [REGION],
                // passes. A group-by with an empty attribute list shows the error dialog and
                // returns without opening the editor.
                boolean no_auto_spec = true;
                GroupingElementType v1 = cachedAggregationNodeType.getGroupingElement();

                if (null == v1) {
                    no_auto_spec = false;
                } else if (null == v1.getExpression()) {
                    if (null == v1.getAttributes()) {
                        no_auto_spec = false;
                    } else if (v1.getAttributes().getAttribute().isEmpty()) {
                        no_auto_spec = false;
                    }
                }

                if (!no_auto_spec) {
                    MessageDialog.error(Ide.getMainWindow(),
                                        AggregateDialogsLrb.get("AGGREGATION_NODE_GROUP_COLUMNS_ADD_EXPRESSION_DETAIL"),
                                        AggregateDialogsLrb.get("AGGREGATION_NODE_GROUP_COLUMNS_ADD_EXPRESSION_TITLE"),
                                        null);
                    return;
                }

                // bring up New Aggregation Dialog
                AddAggregationExpressionDialog dialog =
                    new AddAggregationExpressionDialog(cachedAggregationNodeType.getAggregationElements().getAggregationElement(),
                                                       cachedAggregationNodeType.getGroupingElement());

                AbstractNode prevNode = ((AggregationNode) getData()).findParentNode();
                assert (prevNode instanceof AbstractDataNode);
                boolean ret =
                dialog.invoke(_context, (AggregationNode) getData(), (AbstractDataNode) prevNode);

                // Same append-then-rebuild step as the add-element handler.
                if (ret) {
                    // get the new element
                    AggregationElementType new_e = dialog.getNewAggregationElement();

                    // Append the new element to the table
                    cachedAggregationNodeType.getAggregationElements().getAggregationElement().add(new_e);

                    // Rebuild table
                    GeneralAttributesTableModel model =
                        new GeneralAttributesTableModel(cachedAggregationNodeType.getAggregationElements().getAggregationElement());
                    _jAttributesTable.setModel(model);
                    ((GenericTable) _jAttributesTable).setSorted(true);

                }
            }
        });
        toolbar.add(_addExpressionBtn);

    }

    /**
     * Fills the group-by row from the node, builds the table from the cache, adds the toolbar and
     * double-click editing, and sets which buttons are enabled from the parent node and the
     * current selection.
     */
    @Override
    public void initUI() {

        final AggregationNode defNode = (AggregationNode) getData();
        final AggregationNodeType defNodeType = (AggregationNodeType) defNode.getData();

        // The field and the first status check use the group-by stored on the node, whose content
        // the constructor copied into the cache. After an edit, the field is set from the dialog's
        // result instead.
        GroupingElementType GEtype = defNodeType.getGroupingElement();
        GroupingElementType ges = defNodeType.getGroupingElement();

        jTxtGroupBy.setEditable(false);
        // A node without a group-by shows an empty field.
        jTxtGroupBy.setText((null != GEtype) ? AttributeTypeHelper.convertGroupingElementTypetoString(GEtype) : "");

        // isValidMainGroupBy also sets each group-by attribute's status from the parent node, so
        // this call changes the statuses on the node's own grouping element.
        if (!isValidMainGroupBy(ges)) {
            jLabelGroupBy.setIcon(_invalid_attribue_icon);
            jLabelGroupBy.setToolTipText(AggregateDialogsLrb.get("ADD_AGGREGATION_MAIN_GROUP_BY_INVALID"));
        } else {
            jLabelGroupBy.setIcon(null);
            jLabelGroupBy.setToolTipText(null);
        }


        List<AggregationElementType> elemTypes =
            cachedAggregationNodeType.getAggregationElements().getAggregationElement();

        // The model is built from the cached list, not from the node, so the table shows the
        // elements being edited.
        GeneralAttributesTableModel model = new GeneralAttributesTableModel(elemTypes);

        setupItemsTable(model);

        // The table goes into a scroll pane before being placed in the titled holder, so long
        // element lists scroll.
        JScrollPane scrollPane = new JScrollPane(_jAttributesTable);
        jAttributesComponent.setComponent(scrollPane);
        jAttributesComponent.setLabel(new JLabel(AggregateDialogsLrb.get("PI_AGGREGATE_GROUP_COLUMNS_GRID_TITLE")));
        // The toolbar buttons are created here, before the enable logic further down that refers
        // to them.
        ControlBar toolbar = new ControlBar();
        installItemFilterActions(toolbar);
        jAttributesComponent.setControlBar(toolbar);


        // The table stretches to fill the viewport, so clicks below the last row still reach the
        // table's mouse listener.
        _jAttributesTable.setFillsViewportHeight(true);
        _jAttributesTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mev) {
                // A double-click edits the selected element exactly as the edit button does, but
                // only when one row is selected. Equal minimum and maximum selection indexes mean
                // a single row; with no row or several rows selected, the click does nothing.
                if (mev.getClickCount() == 2) {
                    ListSelectionModel lsm = _jAttributesTable.getSelectionModel();
                    // Single Selection
                    if (!lsm.isSelectionEmpty() && lsm.getMinSelectionIndex() == lsm.getMaxSelectionIndex()) {
                        int[] selectedRows = _jAttributesTable.getSelectedRowsInModel();

                        GeneralAttributesTableModel model = (GeneralAttributesTableModel) _jAttributesTable.getModel();

                        AggregationElementType new_e;
                        AggregationElementType cur_e =
                            model.getDataVector().get(selectedRows[0]);
                        GroupingElementType v = cur_e.getSource();
                        new_e = null;
                        AbstractNode prevNode = ((AggregationNode) getData()).findParentNode();
                        assert (prevNode instanceof AbstractDataNode);

                        if (null != v.getExpression()) {
                            EditAggregationExpressionDialog dialog =
                                new EditAggregationExpressionDialog(cachedAggregationNodeType.getAggregationElements().getAggregationElement(),
                                                                    cachedAggregationNodeType.getGroupingElement(),
                                                                    cur_e);
                            boolean ret =
                                dialog.invoke(_context, (AggregationNode) getData(), (AbstractDataNode) prevNode);

                            if (ret) {
                                new_e = dialog.getNewAggregationElement();
                            }

                        } else if (null != v.getAttributes() && null != v.getAttributes().getAttribute()) {
                            EditAggregationAttributeDialog dialog =
                                new EditAggregationAttributeDialog(cachedAggregationNodeType.getAggregationElements().getAggregationElement(),
                                                                   cachedAggregationNodeType.getGroupingElement(),
                                                                   cur_e);
                            boolean ret =
                                dialog.invoke(_context, (AggregationNode) getData(), (AbstractDataNode) prevNode);

                            if (ret) {
                                new_e = dialog.getNewAggregationElement();
                            }

                        }

                        // Same copy-in-place and refresh step as in the edit button handler.
                        if (null != new_e) {
                            AttributeTypeHelper.copyAggregationElementType(cur_e, new_e);
                            model.fireTableDataChanged();
                            _jAttributesTable.setSelectedRowsInModel(selectedRows);
                        }
                    }
                }
            }
        });

        //enable or disable toolbar buttons according to the parent node
        boolean enable = false;
        // enable becomes true only when the parent is a DataProvider with a non-null, non-empty
        // attribute list. With no parent, or any other kind of parent, the add and wizard buttons
        // stay disabled.
        AbstractNode prevNode = defNode.findParentNode();
        if (prevNode != null && prevNode instanceof DataProvider) {
            DataProvider dp = (DataProvider) prevNode;
            if (null != dp.getAttributes()) {
                enable =
                        null != dp.getAttributes().getAttribute() &&
                        !dp.getAttributes().getAttribute().isEmpty();
            }
        }

        _addElementBtn.setEnabled(enable);
        _addExpressionBtn.setEnabled(enable);
        _wizBtn.setEnabled(enable);

        //register listener for selection changes: 
        ListSelectionModel lsm = _jAttributesTable.getSelectionModel();
        // Enable buttons according to the current selection
        _removeBtn.setEnabled(!lsm.isSelectionEmpty());
        // Single Selection
        _editBtn.setEnabled(!lsm.isSelectionEmpty() && lsm.getMinSelectionIndex() == lsm.getMaxSelectionIndex());
        // Listen for future state changes
        ListSelectionListener listSelectionListener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent listSelectionEvent) {
                ListSelectionModel lsmi = (ListSelectionModel) listSelectionEvent.getSource();
                // Remove needs at least one selected row, and edit exactly one. For example,
                // selecting only row 3 gives minimum and maximum index 3, which enables edit;
                // selecting rows 3 to 5 enables only remove.
                _removeBtn.setEnabled(!lsmi.isSelectionEmpty());
                // Single Selection
                _editBtn.setEnabled(!lsmi.isSelectionEmpty() && lsmi.getMinSelectionIndex() ==
                                    lsmi.getMaxSelectionIndex());
            }
        };
        // The listener is added after the initial states are set, so both the current selection
        // and later changes are covered.
        lsm.addListSelectionListener(listSelectionListener);

        // Only enable the Group By edit button when the parent node has attributes
        AbstractDataNode prevDataNode = (AbstractDataNode) defNode.findParentNode();
        // Unlike the toolbar buttons, this button needs only a parent whose attribute list is
        // non-null, so it stays enabled when that list is empty.
        jBtnGroupBy.setEnabled((prevDataNode != null && null != prevDataNode.getAttributes() &&
                                null != prevDataNode.getAttributes().getAttribute()));

        // Opens the group-by editor on the whole cached node type. On OK, the returned grouping
        // element replaces the cached one, the text field shows its string form, and the label
        // icon and tooltip are recomputed. That recomputation also sets the statuses of the new
        // group-by's attributes.
        jBtnGroupBy.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try
                {
                final AggregationNode defNode = (AggregationNode) getData();
                AbstractNode prevNode = defNode.findParentNode();
                        assert (prevNode instanceof AbstractDataNode);

                AggregateEditMainDialog dialog =
                        new AggregateEditMainDialog(cachedAggregationNodeType);

                // The dialog reports through its return value whether the user confirmed; only
                // then is its grouping element read.
                boolean isOK = dialog.invoke(_context, defNode, (AbstractDataNode) prevNode);


                if (isOK) {
                        GroupingElementType maindGroupingElementType =
                            dialog.getGroupByElement();

                        // Make cachedAggregationNodeType store maindGroupingElementType
                        cachedAggregationNodeType.setGroupingElement(maindGroupingElementType);


                        // Update the main Group By text field
                        jTxtGroupBy.setText(AttributeTypeHelper.convertGroupingElementTypetoString(maindGroupingElementType));
                        // Same icon and tooltip rule as in initUI, now applied to the group-by
                        // that the dialog returned.
                        if (!isValidMainGroupBy(maindGroupingElementType)) {
                            jLabelGroupBy.setIcon(_invalid_attribue_icon);
                            jLabelGroupBy.setToolTipText(AggregateDialogsLrb.get("ADD_AGGREGATION_MAIN_GROUP_BY_INVALID"));
                        } else {
                            jLabelGroupBy.setIcon(null);
                            jLabelGroupBy.setToolTipText(null);
                        }

                    }
                }
                catch (Exception exception)
                {
                    // Any exception from the dialog or the update is only printed to the error
                    // stream; the panel stays open.
                    exception.printStackTrace();
                }
            }
        });

    }


    /**
     * Commits the cached settings to the node. It returns false only when the cached element list
     * is missing. Otherwise it returns true, also when the commit throws and an error dialog is
     * shown.
     */
    @Override
    public boolean doWork() {
        boolean processNext = true;

        // The constructor sets the element container, so this check mostly rests on its list; an
        // empty list passes and is committed.
        if ((null == cachedAggregationNodeType.getAggregationElements()) ||
            (null == cachedAggregationNodeType.getAggregationElements().getAggregationElement())) {
            MessageDialog.error(this, AggregateDialogsLrb.get("AGGREGATION_COLUMNS_MISSING"),
                                AggregateDialogsLrb.get("ERROR_CREATING_AGGREGATION"), null);

            processNext = false;
            return processNext;
        }

        final AggregationNode defNode = (AggregationNode) getData();


        // Begin Transaction
        CommandProcessor cmdProcessor = CommandProcessor.getInstance();
        String transactionName = AggregateDialogsLrb.get("AGGREGATE_NODE_PROPERTIES_TRANSACTION_NAME");
        cmdProcessor.beginTrans(transactionName);
        try {
            List<Property> newProperties = new ArrayList<Property>();

            // Two properties go to the undo filter. One carries the whole cached node type; the
            // other sets SQL_EXPRESSION to the value SQL_EXPRESSION_GENERATE.
            Property prop0 = new Property("allAggregateNodeProperies", null, cachedAggregationNodeType, null, null);
            Property prop0_dummy = new Property("SQL_EXPRESSION", null, "SQL_EXPRESSION_GENERATE", null, null);

            newProperties.add(prop0);
            newProperties.add(prop0_dummy);

            ((OdmrSDMUndoFilter) defNode.getUndoFilter()).prepareUndoPropertyList(defNode, _context,
                                                                                  newProperties);
            // The node is revalidated inside the same transaction, after its new properties have
            // been prepared.
            defNode.validate(true);

        } catch (Exception e) {
            // The failure is shown in a dialog over the IDE main window, but processNext stays
            // true.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                AggregateDialogsLrb.get("EDIT_AGGREGATE_ELEMENTS_DIALOG_FAILURE_TITLE"),
                                                AggregateDialogsLrb.get("EDIT_AGGREGATE_ELEMENTS_DIALOG_FAILURE_MSG"),
                                                null);
        } finally {
            // endTrans runs in finally, so the transaction begun above is closed even when
            // preparing the properties or validating throws.
            cmdProcessor.endTrans();
        }

        return processNext;
    }


    /**
     * Installs the model, turns on sorting with column 0 (the source column) as the sort column,
     * and sizes all columns to fill the width.
     */
    private void setupItemsTable(GeneralAttributesTableModel model) {
        _jAttributesTable.setModel(model);
        _jAttributesTable.setSorted(true);
        _jAttributesTable.setSortColumn(0, true);

        _jAttributesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // Only the source column gets the status-icon renderer; the other columns use the table's
        // default renderer.
        _jAttributesTable.getColumnModel().getColumn(0).setCellRenderer(new CustomSourceCellRenderer());


    }

    /**
     * Returns true only when the parent is a DataProvider with a non-empty attribute list and
     * every group-by attribute, matched by name, has VALID status in that parent. With no parent,
     * dp is null and the result is false. A null group-by, or one without attributes, passes once
     * the parent check holds. Example: group-by [AGE, CITY] with a parent holding only AGE as
     * VALID sets AGE to VALID and CITY to MISSING, then returns false.
     */
    private boolean isValidMainGroupBy(GroupingElementType ges) {

        AggregationNode defNode = (AggregationNode) getData();
        AbstractNode prevNode = defNode.findParentNode();
        if (prevNode != null && !(prevNode instanceof DataProvider)) {
            return false;
        }

        DataProvider dp = (DataProvider) prevNode;
        if (null != dp && null != dp.getAttributes() && !dp.getAttributes().getAttribute().isEmpty()) {
            //do nothing here
        } else {
            return false;
        }

        boolean isValid = true;
        // list_pre is reached only when dp is non-null with a non-empty attribute list, as checked
        // just above.
        List<AttributeType> list_pre = dp.getAttributes().getAttribute();

        Attributes attrs = (null != ges) ? ges.getAttributes() : null;

        if (null != attrs) {
            for (AttributeType at : attrs.getAttribute()) {
                boolean isFound = false;
                for (AttributeType at_pre : list_pre) {
                    // Names are compared with String.equals, so the match is exact and
                    // case-sensitive.
                    if (at.getName().equals(at_pre.getName())) {
                        // found the same attribute.  Set the status to be that of the previous node.            
                        at.setStatus(at_pre.getStatus());
                        isFound = true;
                        break;
                    }
                }

                // A group-by attribute with no same-named parent column is marked MISSING, which
                // makes the check below fail.
                if (!isFound) {
                    at.setStatus(AttributeStatus.MISSING);
                }

                // The method stops at the first attribute that is not VALID; attributes after it
                // keep whatever status they had.
                if (!at.getStatus().equals(AttributeStatus.VALID)) {
                    return false;
                }

            }
        }

        // isValid is never changed, so reaching here means every group-by attribute was VALID or
        // there were none to check.
        return isValid;
    }


    /**
     * Marks the source attributes and outputs of every cached element against the parent's
     * columns. When there is no parent, the parent is not a DataProvider, or its attribute list is
     * empty, setStatusAllSourceColumns marks everything MISSING instead.
     */
    private void validateSourceColumn() {
        AggregationNode defNode = (AggregationNode) getData();
        AbstractNode prevNode = defNode.findParentNode();
        if (prevNode != null && !(prevNode instanceof DataProvider)) {
            setStatusAllSourceColumns(cachedAggregationNodeType.getAggregationElements().getAggregationElement());
            return;
        }

        DataProvider dp = (DataProvider) prevNode;
        if (null != dp && null != dp.getAttributes() && !dp.getAttributes().getAttribute().isEmpty()) {
            //do nothing here
        } else {
            // No attribute found, set status of each source column to missing
            setStatusAllSourceColumns(cachedAggregationNodeType.getAggregationElements().getAggregationElement());
            return;
        }

        // Get previous node's attributes
        List<AttributeType> prevAttrsList = dp.getAttributes().getAttribute();

        // The sub-group-by check runs second, so for an element with sub-group-by attributes its
        // result overwrites the output status set from the source.
        for (AggregationElementType eachNode :
             cachedAggregationNodeType.getAggregationElements().getAggregationElement()) {
            validateSourceElement(prevAttrsList, eachNode);
            validateSubGroupingBy(prevAttrsList, eachNode);
        }
    }

    /**
     * Each source attribute takes the status of the same-named parent column, or MISSING. The
     * output status is overwritten for each source attribute in turn, so it ends with the last
     * attribute's result. Example: sources [AGE, INCOME] with a parent holding AGE as VALID and no
     * INCOME leave the output MISSING; in the order [INCOME, AGE] the output ends VALID.
     */
    private void validateSourceElement(List<AttributeType> prevAttrsList, AggregationElementType eachNode) {
        // getSource() must be non-null for every element, since it is read without a check.
        Attributes attrs = eachNode.getSource().getAttributes();

        //attrs could be null, e.g. for an expression source.
        if (null != attrs) {
            for (AttributeType at : attrs.getAttribute()) {
                boolean isFound = false;

                for (AttributeType at_pre : prevAttrsList) {
                    if (at.getName().equals(at_pre.getName())) {
                        // found the same attribute.  Set the status to be that of the previous node.            
                        at.setStatus(at_pre.getStatus());
                        eachNode.getOutput().setStatus(at_pre.getStatus());
                        isFound = true;
                        break;
                    }
                }

                if (!isFound) {
                    at.setStatus(AttributeStatus.MISSING);
                    eachNode.getOutput().setStatus(AttributeStatus.MISSING);
                }
            }
        }
    }

    /**
     * Changes only the output status; the sub-group-by attributes keep their own status. Each
     * matched attribute copies its parent status into the output, and the loop stops as soon as
     * the output is MISSING, so one absent column leaves the output MISSING. getSubGroupBy() must
     * be non-null for every element.
     */
    private void validateSubGroupingBy(List<AttributeType> prevAttrsList, AggregationElementType eachNode) {
        Attributes attrs = eachNode.getSubGroupBy().getAttributes();
        if (null != attrs) {
            for (AttributeType at : attrs.getAttribute()) {
                boolean isFound = false;
                for (AttributeType at_pre : prevAttrsList) {
                    if (at.getName().equals(at_pre.getName())) {
                        eachNode.getOutput().setStatus(at_pre.getStatus());
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    eachNode.getOutput().setStatus(AttributeStatus.MISSING);
                }

                // A parent column whose own status is MISSING also stops the loop, because its
                // status has just been copied into the output.
                if (eachNode.getOutput().getStatus().equals(AttributeStatus.MISSING)) {
                    break;
                }
            }
        }
    }

    /**
     * Sets MISSING on every source attribute and on every output of the given elements;
     * sub-group-by attributes are left as they are. An empty list changes nothing.
     */
    private void setStatusAllSourceColumns(List<AggregationElementType> elementTypes) {
        AttributeStatus status = AttributeStatus.MISSING;
        for (AggregationElementType eachNode : elementTypes) {
            Attributes attrs = eachNode.getSource().getAttributes();
            if (null != attrs) {
                for (AttributeType at : attrs.getAttribute()) {
                    at.setStatus(status);
                }
            }

            // The output is marked even for expression sources, which have no attributes to mark.
            eachNode.getOutput().setStatus(status);
        }
    }

    /**
     * Chooses the source cell's icon. The valid icon is used when the row's source lists an
     * attribute whose name equals the cell text and whose status is VALID. It is also used when
     * the source is an expression and the parent DataProvider has a non-empty attribute list.
     * Every other case gets the invalid icon. Example: a cell showing AGE whose source attribute
     * AGE is VALID gets the valid icon.
     */
    private class CustomSourceCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            Component component =
                super.getTableCellRendererComponent(jtable, obj, isSelected, hasFocus, row, column);
            boolean hasAttribute = false;
            GeneralAttributesTableModel tableModel =
                (GeneralAttributesTableModel) _jAttributesTable.getModel();

            // The table is sorted, so the view row is converted to a model row before the element
            // is looked up.
            int modelRow = _jAttributesTable.convertRowIndexToModel(row);

            // getDataVector copies the model's whole list for this one lookup each time a cell is
            // painted.
            AggregationElementType elemType = tableModel.getDataVector().get(modelRow);
            Attributes attrs = elemType.getSource().getAttributes();
            if (null != attrs && null != attrs.getAttribute()) {
                if (!attrs.getAttribute().isEmpty()) {
                    for (AttributeType at : attrs.getAttribute()) {
                        if (at.getName().equals(obj.toString()) &&
                            0 == at.getStatus().compareTo(AttributeStatus.VALID)) {
                            hasAttribute = true;
                            break;
                        }
                    }
                }
            } else if (null != elemType.getSource().getExpression()) {
                // An expression source has no names to compare, so any non-empty parent column
                // list counts as valid.
                AbstractNode prevNode = ((AggregationNode) getData()).findParentNode();
                if (prevNode != null && prevNode instanceof DataProvider) {
                    DataProvider dp = (DataProvider) prevNode;
                    if (null != dp && null != dp.getAttributes() && !dp.getAttributes().getAttribute().isEmpty()) {
                        hasAttribute = true;
                    }
                }
            }

            // The renderer is itself the component that super returned, so setting its icon puts
            // the marker beside the cell text.
            setIcon(hasAttribute ? _valid_attribue_icon : _invalid_attribue_icon);
            return component;
        }
    }

    /**
     * Read-only table model over a copy of the element list taken when the model is built. Rows
     * follow that copy, so additions and removals in the cached list appear only after a new model
     * is built. Changes inside shared element objects show after fireTableDataChanged.
     */
    private class GeneralAttributesTableModel extends GenericBaseTableModel
    {
        private List<AggregationElementType> _srcData;

        GeneralAttributesTableModel(List<AggregationElementType> input) {
            super();

            // Copies the references from the passed list, so a later add or remove on the cached
            // list does not change this model.
            _srcData = new ArrayList<AggregationElementType>(input.size());
            _srcData.addAll(input);

            // Keeps the base model's row count, headers and column count in step with the copied
            // list and the four column names.
            setRowCount(_srcData.size());
            setColumnIdentifiers(_columnNames);
            setColumnCount(COLUMN_COUNT);
        }

        @Override
        public int getRowCount() {
            // Returns 0 while _srcData is still null; otherwise the size of the copied list.
            return (_srcData != null) ? _srcData.size() : 0;
        }

        @Override
        public Vector<AggregationElementType> getDataVector() {
            // Returns a fresh Vector over the same element objects. Callers can read and change
            // elements through it, but adding or removing entries does not change the model.
            return new Vector<AggregationElementType>(_srcData);
        }

        /**
         * Empties only this model's copy; the list it was built from is not affected.
         */
        public void clearRows() {
            _srcData.clear();
            setRowCount(0);
            this.fireTableDataChanged();
        }

        @Override
        public void setValueAt(final Object value, final int rowindex, final int columnIndex) {
            // cells are read-only
        }

        @Override
        public Object getValueAt(final int rowIndex, final int colIndex) {

            assert (colIndex >= 0 && colIndex < getColumnCount()) : "column out of bounds!";
            assert (rowIndex >= 0 && rowIndex < getRowCount()) : "row out of bounds!";

            // Builds the display text for one cell. Source and sub-group-by show their expression
            // as it is, or their attribute names joined with commas; for example, attributes AGE
            // and INCOME give "AGE,INCOME". The source branch expects a non-null attribute
            // container when there is no expression.
            AggregationElementType elem_this_row = _srcData.get(rowIndex);

            String s = null;
            if (colIndex == SOURCE) {
                GroupingElementType v = elem_this_row.getSource();
                if (null == v.getExpression()) {
                    List<AttributeType> list = v.getAttributes().getAttribute();
                    StringBuilder sb = new StringBuilder();
                    for (AttributeType at : list) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(at.getName());
                    }
                    s = sb.toString();

                } else {
                    s = v.getExpression();
                }
            } else if (colIndex == OUTPUT) {
                s = elem_this_row.getOutput().getName();

            } else if (colIndex == FUNCTION) {
                s = elem_this_row.getAggregationFunction();

            } else if (colIndex == SUB_GROUP_BY) {
                // A sub-group-by with neither an expression nor attributes leaves s null, which is
                // shown as an empty string.
                GroupingElementType v = elem_this_row.getSubGroupBy();
                if (null == v.getExpression()) {
                    if (null != v.getAttributes() && null != v.getAttributes().getAttribute()) {
                        List<AttributeType> list = v.getAttributes().getAttribute();
                        StringBuilder sb = new StringBuilder();
                        for (AttributeType at : list) {
                            if (sb.length() > 0) {
                                sb.append(",");
                            }
                            sb.append(at.getName());
                        }
                        s = sb.toString();
                    }
                } else {
                    s = v.getExpression();
                }
            } else {
                assert false : "Out of bounds column when accessing items";
            }

            // A null text is shown as an empty string, so the table never receives null.
            return (s != null) ? s : "";
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Every column is reported as text, so each cell uses the string renderer unless a
            // column has its own, as the source column does.
            return String.class;
        }

        public TableModel getModel() {
            return this;
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Every cell is read-only, which matches setValueAt ignoring writes; all changes go
            // through the dialogs.
            return false;
        }
    }

}
