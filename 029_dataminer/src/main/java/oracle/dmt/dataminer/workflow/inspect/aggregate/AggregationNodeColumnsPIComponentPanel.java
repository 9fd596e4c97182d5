/*
 * Shows an aggregation node's settings, read-only, in the inspector: a text field for the main
 * group by sits above a table with one row per aggregation element. updateUI clears the table and
 * refills it and the field from the node's AggregationNodeType data. The constructor calls
 * updateUI, and so does each later refresh. The panel keeps no copy of the settings apart from
 * what it last displayed.
 */
package oracle.dmt.dataminer.workflow.inspect.aggregate;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.dialog.aggregate.AggregateDialogsLrb;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;

/**
 * The aggregation node's columns in the inspector: its group by and, for each aggregation, the
 * source, output column, function and sub group by. They are edited in the node's dialog.
 */
public class AggregationNodeColumnsPIComponentPanel extends PIComponentPanel<AggregationNode> {

  private JLabel jLabelGroupBy = new JLabel();
  private JTextField jTxtGroupBy = new JTextField();
  /**
   * The table starts with zero rows. isCellEditable returns false for every cell, so the table
   * only displays values.
   */
  private DefaultTableModel _tableModel =
    new DefaultTableModel(new Object[] { AggregateDialogsLrb.get("PI_AGGREGATE_GROUP_COLUMNS_SOURCE_COLUMN"),
                                         AggregateDialogsLrb.get("PI_AGGREGATE_GROUP_COLUMNS_OUTPUT_COLUMN"),
                                         AggregateDialogsLrb.get("PI_AGGREGATE_GROUP_COLUMNS_FUNCTION_COLUMN"),
                                         AggregateDialogsLrb.get("PI_AGGREGATE_GROUP_COLUMNS_SUB_GROUP_BY_COLUMN") }, 0) {
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };

  public AggregationNodeColumnsPIComponentPanel(PropertyModel model) {
    super(model);
    jLabelGroupBy.setText(AggregationPIPropertyLrb.get("PI_AGGREGATION_NODE_MAIN_GROUP_BY"));
    jLabelGroupBy.setLabelFor(jTxtGroupBy);
    jTxtGroupBy.setEditable(false);
    // The 6 sets the horizontal gap between the label and the field. The outer layout's 6 is the
    // vertical gap between this strip and the table.
    JPanel groupBy = new JPanel(new BorderLayout(6, 0));
    groupBy.setOpaque(false);
    groupBy.add(jLabelGroupBy, BorderLayout.WEST);
    groupBy.add(jTxtGroupBy, BorderLayout.CENTER);
    setLayout(new BorderLayout(0, 6));
    add(groupBy, BorderLayout.NORTH);
    add(new JScrollPane(new JTable(_tableModel)), BorderLayout.CENTER);
    // Fills the controls once the layout exists, taking the same path as every later refresh.
    updateUI(model);
  }

  /**
   * Shows the node's group by and aggregations again.
   */
  public void updateUI(PropertyModel model) {
    // The model is kept in the inherited field, so later lookups use the newest one.
    _model = (WorkflowNodePropertyProxyModel)model;
    // Rows are cleared before the node is looked up, so a model without an aggregation node leaves
    // an empty table. In that case the group by field keeps its previous text.
    _tableModel.setRowCount(0);
    AggregationNode node = getTargetNode(model, AggregationNodeType.class);
    if (node == null)
      return;
    AggregationNodeType data = (AggregationNodeType)node.getData();
    // A missing group by shows as an empty string.
    jTxtGroupBy.setText(data.getGroupingElement() == null ? "" :
                        AttributeTypeHelper.convertGroupingElementTypetoString(data.getGroupingElement()));
    // With no aggregation elements, the group by is shown and the table stays empty.
    if (data.getAggregationElements() == null)
      return;
    // Each element becomes one row in column order: source, output, function, sub group by. A
    // missing output or grouping shows as an empty cell, and the function object is placed in its
    // cell as it is.
    for (AggregationElementType element : data.getAggregationElements().getAggregationElement()) {
      _tableModel.addRow(new Object[] { toText(element.getSource()),
                                        element.getOutput() == null ? "" : element.getOutput().getName(),
                                        element.getAggregationFunction(), toText(element.getSubGroupBy()) });
    }
  }

  /**
   * Converts a grouping to text for a table cell, turning null into an empty string.
   */
  private static String toText(GroupingElementType groupBy) {
    return groupBy == null ? "" : AttributeTypeHelper.convertGroupingElementTypetoString(groupBy);
  }
}
