/*
 * Shows, in a four-column table, the aggregation elements the wizard model would produce: source,
 * output name, function and sub-group-by. Only the output name can be edited. initUI builds the
 * table model from the list returned by the model's getAggregationElements. The table model keeps
 * its own copy of that list, but a rename changes the element objects themselves. Before an edit
 * is stored, it must be non-blank, not already used as an output name, and accepted by
 * AttributeNameValidator. doValidation rebuilds the list and refuses to leave the page when it is
 * empty. Cancelling always passes.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.DBObjectNameEditor;
import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeNameValidator;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;

public class AggregationWizardOutputNamesPage extends AbstractAggregationWizardPage implements DataminerGUIPanel {
    private GenericTable _jAttributesTable = new GenericTableTooltip();
    private JMultiLineLabel _jDescription = new JMultiLineLabel();

    @Override
    public String getPageDirtyKey() {
        return "outputDirty";
    }

    @Override
    protected String getValidationMessage() {
        return AggregateDialogsLrb.get("AGGREGATE_WIZ_OUT_NAMES_PAGE_VALIDATION_MESSAGE");
    }

    @Override
    protected String getValidationTitle() {
        return AggregateDialogsLrb.get("AGGREGATE_WIZ_OUT_NAMES_PAGE_VALIDATE_TITLE");
    }

    @Override
    protected String getValidationFailedMessage() {
        return AggregateDialogsLrb.get("AGGREGATE_WIZ_OUT_NAMES_PAGE_VALIDATION_FAILED");
    }

    @Override
    protected boolean doValidation(TraversableContext ctx) {
        //The doValidation is called for every page in the wizard and when canceling.
        // When canceling no need to validate.

        // direction 2 is cancel
        if (ctx.getDirection() == 2)
            return true;

        // A new list is built from the current selections rather than read from the table. It is
        // empty only when the node has no existing elements and no selected function matches a
        // selected attribute of the right type.
        List<AggregationElementType> aggregateElements =
            getModel(getTraversableContext()).getAggregationElements();
        
        // The empty-output title resource is reused as the title of the no-elements error.
        Object title = AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY_TITLE");

        if (aggregateElements.isEmpty()) {
            MessageDialog.error(this, AggregateDialogsLrb.get("AGGREGATE_WIZ_NO_AGGREGATE_ELEMENTS"), (String)title, null);
            return false;
        }

        return true;
    }

    public AggregationWizardOutputNamesPage() {
        // initComponents must run first, because initRes uses the titlebar component and the
        // scroll pane it creates.
        initComponents();
        initRes();
    }

    /**
     * Set in initUI before the table model is built. setValueAt reads it to get the context for
     * the name check.
     */
    AggregationWizardModel _wizModel;

    /*
         * special implementation of AttributesTableModel to display
         * the aggregate attributes grid. The grid shows the source,
         * output, function and sub group by columns.
         * Only the output column can be edited.
         */
    private class GeneralAttributesTableModel extends GenericBaseTableModel {
        // current aggregation elements
        private List<AggregationElementType> _srcData;

        /**
         * Instance field initializers run before the page constructor body, so _columnNames is
         * already filled when this constructor reads it.
         */
        GeneralAttributesTableModel(List<AggregationElementType> data) {
            super();

            // copy the list of aggregate elements so that rows
            // can be managed independently of the passed list
            _srcData = new ArrayList<AggregationElementType>(data.size());
            _srcData.addAll(data);

            setRowCount(_srcData.size());
            setColumnIdentifiers(_columnNames);
            setColumnCount(COLUMN_COUNT);
        }

        @Override
        public int getRowCount() {
            // _srcData stays null until the constructor assigns it, so this returns 0 for any row
            // count request made before then.
            return (null != _srcData) ? _srcData.size() : 0;
        }

        @Override
        public Vector<AggregationElementType> getDataVector() {
            // Each call returns a new Vector, so changing the returned Vector does not add or
            // remove table rows.
            return new Vector<AggregationElementType>(_srcData);
        }

        public void clearRows() {
            // Clears the copied list, not the list passed in.
            _srcData.clear();
            setRowCount(0);
            fireTableDataChanged();
        }

        @Override
        public void setValueAt(final Object value, final int row, final int column) {
            // Blank input, such as "   ", shows an error and does not change the stored name.
            if ((null == value) || value.toString().trim().isEmpty()) {
                MessageDialog.error(oracle.dmt.dataminer.workflow.dialog.aggregate.AggregationWizardOutputNamesPage.this,
                                    AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY"),
                                    AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY_TITLE"),
                                    null);
            } else {
                String valueString = "";
                if (null != value) {
                    valueString = ((String) value).trim();
                }

                // if the entered value is the same as the original, don't do anything
                AggregationElementType aggEl = _srcData.get(row);
                String originalValue = aggEl.getOutput().getName();

                // if the user value is double quoted, quote the original name for the comparison
                if (originalValue != null && StringUtils.isDoubleQuotedString(valueString))
                    originalValue = StringUtils.addDoubleQuotes(originalValue);

                // compareTo is case-sensitive, so sales does not match SALES and goes on to the
                // uniqueness check.
                if ((originalValue != null) && (originalValue.compareTo(valueString) == 0))
                    return;

                // the name must not be used by another output yet
                boolean isUnique = true;
                // trim any double quotes.
                String newName = StringUtils.trimDoubleQuotes(valueString);
                // The trimmed value without double quotes is compared exactly, case-sensitive, against
                // the stored output names. Any match, including the edited row itself, counts as a duplicate.
                for (AggregationElementType oe : _srcData) {
                    if (oe.getOutput().getName().equals(newName)) {
                        isUnique = false;
                        break;
                    }
                }

                if (!isUnique) {
                    MessageDialog.error(oracle.dmt.dataminer.workflow.dialog.aggregate.AggregationWizardOutputNamesPage.this,
                                        AggregateDialogsLrb.get("AGGREGATE_WIZ_OUTPUT_NAME_DUPLICATE"),
                                        AggregateDialogsLrb.get("AGGREGATE_WIZ_OUT_NAMES_PAGE_VALIDATE_TITLE"),
                                        null);
                } else {
                    // Validation below sees the upper-cased form of unquoted input, while the name
                    // stored is newName, which is trimmed and has its quotes removed.
                    if (valueString.length() != 0) {
                        String attributeName = valueString;
                        if (!StringUtils.isDoubleQuotedString(attributeName))
                        {
                          // Upper case the name only if it is not double quoted string.
                          attributeName = attributeName.toUpperCase();
                        }
                        // When the validator returns false the method returns before the rename,
                        // so the old name stays.
                        if (!AttributeNameValidator.validateAttributeName(attributeName, null,
                                                                          _wizModel.getContext(),
                                                                          true))
                            return;
                    }

                    // set new name
                    aggEl.getOutput().setName(newName);
                }
            }
        }

        @Override
        public Object getValueAt(final int row, final int column) {
            // These asserts are checked only when the JVM runs with assertions enabled; otherwise
            // an out-of-range row fails in _srcData.get.
            assert ((column >= 0) && (column < getColumnCount())) :
                    "column out of bounds!";
            assert ((row >= 0) && (row < getRowCount())) : "row out of bounds!";

            final AggregationElementType aggr = _srcData.get(row);

            String valueString = null;

            // When the source grouping has no expression, its attribute names are joined with
            // commas, for example AGE,INCOME. When an expression is set, it is shown instead.
            if (column == SOURCE) {
                GroupingElementType src = aggr.getSource();
                if (null == src.getExpression()) {
                    // get all source attributes as a single comma delimited string
                    List<AttributeType> srcAttrs = src.getAttributes().getAttribute();
                    StringBuilder attrNames = new StringBuilder();
                    for (AttributeType att : srcAttrs) {
                        if (attrNames.length() > 0)
                            attrNames.append(",");

                        attrNames.append(att.getName());
                    }
                    valueString = attrNames.toString();
                } else {
                    // use the expression as the source
                    valueString = src.getExpression();
                }
            } else if (column == OUTPUT) {
                valueString = aggr.getOutput().getName();
            } else if (column == FUNCTION) {
                valueString = aggr.getAggregationFunction();
            } else if (column == SUB_GROUP_BY) {
                // A sub-group-by with no expression and no attribute holder leaves valueString
                // null, and it is shown as an empty cell below.
                GroupingElementType src = aggr.getSubGroupBy();
                if (null == src.getExpression()) {
                    if (null != src.getAttributes() &&
                        null != src.getAttributes().getAttribute()) {
                        // get all sub group by attributes as a single comma delimited string
                        List<AttributeType> srcAttrs = src.getAttributes().getAttribute();
                        StringBuilder attrNames = new StringBuilder();
                        for (AttributeType att : srcAttrs) {
                            if (attrNames.length() > 0)
                                attrNames.append(",");

                            attrNames.append(att.getName());
                        }
                        valueString = attrNames.toString();
                    }
                } else {
                    // use the expression as the sub group by
                    valueString = src.getExpression();
                }
            } else {
                assert false : "Out of bounds column when accessing items";
            }

            // Null becomes "", so every cell returns a String, which matches getColumnClass.
            if (valueString == null)
                valueString = "";

            return valueString;
        }

        @Override
        public Class getColumnClass(int i) {
            return String.class;
        }

        public TableModel getModel() {
            return this;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // only the output column is editable
            if (column == OUTPUT)
                return true;
            return false;
        }
    }


    /**
     * Installs the model, sorts on the source column, sizes all columns to fit, and gives the
     * output column the database object name editor.
     */
    private void setupItemsTable(GeneralAttributesTableModel itemsTableModel) {
        _jAttributesTable.setModel(itemsTableModel);
        _jAttributesTable.setSorted(true);
        _jAttributesTable.setSortColumn(SOURCE, true);
        _jAttributesTable.setAutoResizeMode(GenericTable.AUTO_RESIZE_ALL_COLUMNS);

        _jAttributesTable.getColumnModel().getColumn(OUTPUT).setCellEditor(new DBObjectNameEditor());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // The layout puts the description, 28 pixels high, at the top, and the titled table area
        // below it, starting 52 pixels down. Both stretch across the page's width, which starts at
        // 380.
        jAttributesComponent = new ComponentWithTitlebar();
        _jDescriptionScrollPane = new JScrollPane();

        _jDescriptionScrollPane.setBorder(null);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                      .addContainerGap()
                      .addComponent(_jDescriptionScrollPane, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                      .addContainerGap())
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                      .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jAttributesComponent, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                                .addContainerGap()))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                      .addContainerGap()
                      .addComponent(_jDescriptionScrollPane, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                      .addContainerGap(261, Short.MAX_VALUE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGap(52, 52, 52)
                                .addComponent(jAttributesComponent, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
                                .addContainerGap()))
        );
    }


    private ComponentWithTitlebar<JComponent> jAttributesComponent;
    private JScrollPane _jDescriptionScrollPane;

    @Override
    public void initUI() {
        _wizModel = getModel(getTraversableContext());
        GeneralAttributesTableModel attrsTableModel =
            new GeneralAttributesTableModel(_wizModel.getAggregationElements());
        setupItemsTable(attrsTableModel);
        JScrollPane attrsPane = new JScrollPane(_jAttributesTable);
        jAttributesComponent.setComponent(attrsPane);
        _jAttributesTable.setFillsViewportHeight(true);
    }

    /**
     * The order of these headers must match the column index constants below.
     */
    private String[] _columnNames =
    {
        AggregateDialogsLrb.get("PI_AGGREGATE_GROUP_COLUMNS_SOURCE_COLUMN"),
        AggregateDialogsLrb.get("PI_AGGREGATE_GROUP_COLUMNS_OUTPUT_COLUMN"),
        AggregateDialogsLrb.get("PI_AGGREGATE_GROUP_COLUMNS_FUNCTION_COLUMN"),
        AggregateDialogsLrb.get("PI_AGGREGATE_GROUP_COLUMNS_SUB_GROUP_BY_COLUMN")
    };

    /**
     * Index constants used by getValueAt, isCellEditable and setupItemsTable. COLUMN_COUNT must
     * equal the number of entries in _columnNames.
     */
    private static final int COLUMN_COUNT = 4;
    private static final int SOURCE = 0;
    private static final int OUTPUT = 1;
    private static final int FUNCTION = 2;
    private static final int SUB_GROUP_BY = 3;

    /*
         * Internationalize function
         */
    @Override
    public void initRes() {
        jAttributesComponent.setLabel(new JLabel(AggregateDialogsLrb.get("PI_AGGREGATE_GROUP_COLUMNS_GRID_TITLE")));

        _jDescription.setText(AggregateDialogsLrb.get("AGGREGATE_WIZ_OUT_NAMES_PAGE_DESCRIPTION"));
        // The description label is placed in the scroll pane's viewport, which initComponents has
        // already laid out.
        _jDescriptionScrollPane.getViewport().add(_jDescription);
    }
}
