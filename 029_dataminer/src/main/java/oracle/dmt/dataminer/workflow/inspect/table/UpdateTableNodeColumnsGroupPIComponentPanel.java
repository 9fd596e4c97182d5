package oracle.dmt.dataminer.workflow.inspect.table;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.MapTargetSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;

/**
 * The update table node's columns in the inspector: each column of the target table with the input
 * column that updates it (none when no input column is mapped), required columns marked. They are
 * edited in the node's dialog.
 */
public class UpdateTableNodeColumnsGroupPIComponentPanel extends PIComponentPanel<UpdateTableNode> {

	private DefaultTableModel _tableModel =
		new DefaultTableModel(new Object[] { TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_TARGET_COLUMNS"),
		                                     TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_WITH_COLUMN") }, 0) {
			// Cells are read-only; editing happens in the node's dialog.
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

	public UpdateTableNodeColumnsGroupPIComponentPanel(PropertyModel model) {
		super(model);
		setLayout(new BorderLayout());
		add(new JScrollPane(new JTable(_tableModel)), BorderLayout.CENTER);
		updateUI(model);
	}

	/**
	 * Shows the node's column mapping again.
	 */
	public void updateUI(PropertyModel model) {
		// The model must be a WorkflowNodePropertyProxyModel, or the cast throws.
		_model = (WorkflowNodePropertyProxyModel)model;
		// Rows are cleared first, so a node without update attributes shows an empty table rather
		// than stale rows.
		_tableModel.setRowCount(0);
		UpdateTableNode node = getTargetNode(model, UpdateTableNodeType.class);
		if (node == null)
			return;
		UpdateTableNodeType data = (UpdateTableNodeType)node.getData();
		if (data.getUpdateTableAttributes() == null)
			return;
		for (MapTargetSourceType item : data.getUpdateTableAttributes().getUpdateTableItemType()) {
			String target = item.getKey().getName();
			// Required target columns get a suffix after their name, for example "ID (required)"
			// in the localized wording.
			if (item.getKey().isRequiredColumn())
				target += " (" + TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_REQUIRED") + ")";
			// An unmapped target shows the localized "none" text instead of an empty cell.
			String source = item.getValue() == null ? TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_NONE")
			                                        : item.getValue().getName();
			_tableModel.addRow(new Object[] { target, source });
		}
	}
}
