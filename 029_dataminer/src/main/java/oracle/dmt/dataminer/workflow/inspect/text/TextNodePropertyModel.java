/*
 * Builds the property-inspector rows for a single selected text workflow node and serves them
 * through the inspector's row and column API. The constructor reads the node from the selection,
 * inserts four text rows at the positions fixed by RowIndex, then adds the common rows. getValueAt
 * answers each inspector column from a row's Property. setValueAt sends id-column edits of the
 * four text rows to the node element and leaves every other edit to the superclass.
 */
package oracle.dmt.dataminer.workflow.inspect.text;

import java.util.List;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.inspect.AbstractNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyGroupImpl;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.inspector.IdePropertyModel;
import oracle.ide.model.Element;

public class TextNodePropertyModel extends AbstractNodePropertyModel {

	/**
	 * Counter seeded from getInitialIndex() and advanced once for each RowIndex constant.
	 */
	private static int PROPERTY_START_INDEX = getInitialIndex();

	/**
	 * Row positions are taken from the counter in declaration order when the interface is first
	 * initialized. If getInitialIndex() returned 3, CASE_ATTRIBUTES would be 3, ALL_COLUMNS 4,
	 * NODE_REFERENCE 5, ALL_STOP_LIST 6, NAME 7 and COMMENT 8, so reordering the constants moves
	 * every row.
	 */
	public interface RowIndex {
		public static final int CASE_ATTRIBUTES = PROPERTY_START_INDEX++;

		public static final int ALL_COLUMNS = PROPERTY_START_INDEX++;

		public static final int NODE_REFERENCE = PROPERTY_START_INDEX++;

		public static final int ALL_STOP_LIST = PROPERTY_START_INDEX++;

		public static final int NAME = PROPERTY_START_INDEX++;

		public static final int COMMENT = PROPERTY_START_INDEX++;

	}

	/**
	 * The name row comes right after the four text rows, and the comment row follows it.
	 */
	protected int getRowIndexforNAME() {
		return RowIndex.NAME;
	}

	protected int getRowIndexforCOMMENT() {
		return RowIndex.COMMENT;
	}

	/**
	 * Internal class used for grouping
	 */
	protected static class Groups {

		/**
		 * One group shared by all four text rows, titled from the preferences bundle.
		 */
		public final static PropertyGroupImpl TEXT_GROUP = new PropertyGroupImpl(
				PreferencesLrb.get("PI_TRANSFORM_NODE_GROUP_COLUMNS"));
	}

	public TextNodePropertyModel(Context context) {
		super(context);
		Element[] s = context.getSelection();
		// With more than one element selected, no rows are added. Otherwise the first selected
		// element's data must be a WorkflowNodeInspectorElement.
		if (s != null && s.length > 1) {
			return;
		}
		WorkflowNodeInspectorElement nodeElement = (WorkflowNodeInspectorElement) s[0].getData();
		NodeType node = nodeElement.getNode().getData();

		List rows = getRows();
		Property caseAttribute = new Property("caseAttribute",
				TextPropertyLrb.get(TextPropertyLrb.PI_TEXT_NODE_GROUP_CASEID), node.getName(),
				TextPropertyLrb.get(TextPropertyLrb.PI_TEXT_NODE_GROUP_CASEID_DESCRIPTION), Groups.TEXT_GROUP);
		// List.add(index, element) inserts, so the list must already hold at least CASE_ATTRIBUTES
		// rows. The four inserts run in ascending index order, so each one lands at its RowIndex
		// position.
		rows.add(RowIndex.CASE_ATTRIBUTES, caseAttribute);

		Property allColumns = new Property("allXfomNodeColumns",
				TextPropertyLrb.get(TextPropertyLrb.PI_TEXT_NODE_GROUP_ALL_COLUMNS), node.getName(),
				TextPropertyLrb.get(TextPropertyLrb.PI_TEXT_NODE_GROUP_ALL_COLUMNS_DESCRIPTION), Groups.TEXT_GROUP);
		rows.add(RowIndex.ALL_COLUMNS, allColumns);

		Property nodeReferenceForText = new Property("nodeReference",
				TextPropertyLrb.get(TextPropertyLrb.PI_TEXT_NODE_REFERENCE), node.getName(),
				TextPropertyLrb.get(TextPropertyLrb.PI_TEXT_NODE_REFERENCE_DESCRIPTION), Groups.TEXT_GROUP);
		rows.add(RowIndex.NODE_REFERENCE, nodeReferenceForText);

		Property allStoplistsForText = new Property("addAllStoplists",
				TextPropertyLrb.get(TextPropertyLrb.PI_TEXT_NODE_GROUP_ALL_STOPLISTS), node.getName(),
				TextPropertyLrb.get(TextPropertyLrb.PI_TEXT_NODE_GROUP_ALL_STOPLISTS_DESCRIPTION), Groups.TEXT_GROUP);
		rows.add(RowIndex.ALL_STOP_LIST, allStoplistsForText);

		// Runs after the four inserts, so the common rows are added once the text rows hold their
		// slots.
		addCommonProperties(node, rows);
	}
	

	/**
	 * {@inheritDoc}
	 */
	public Object getValueAt(int row, int column) {
		Property property = (Property) getRows().get(row);
		Object[] columnMapping = getColumnMapping();
		Object result = null;

		// A column index outside the column mapping gives DOES_NOT_EXIST.
		if (row < 0 || row >= getRowCount() || column < 0 || column >= columnMapping.length) {
			result = PropertyModel.DOES_NOT_EXIST;
		} else {
			// Column ids are matched by identity against the PropertyModel constants. COLUMN_ID
			// and COLUMN_NAME both give the property id, and DISPLAY_VALUE and VALUE both give its
			// value.
			Object columnId = columnMapping[column];

			if (columnId == PropertyModel.COLUMN_ID) {
				result = property.getId();
			} else if (columnId == PropertyModel.COLUMN_GROUP) {
				result = property.getGroup();
			} else if (columnId == PropertyModel.COLUMN_DISPLAY_NAME) {
				result = property.getDisplayName();
			} else if (columnId == PropertyModel.COLUMN_DISPLAY_VALUE) {
				result = property.getValue();
			} else if (columnId == PropertyModel.COLUMN_DESCRIPTION) {
				result = property.getDescription();
			} else if (columnId == PropertyModel.COLUMN_NAME) {
				result = property.getId();
			} else if (columnId == PropertyModel.COLUMN_VALUE) {
				result = property.getValue();
			} else if (columnId == PropertyModel.COLUMN_EDITOR_FACTORY_2) {
				// A new editor factory is built on each request, bound to this row's Property and
				// to the model's context.
				result = new PropertyEditorFactory2(property, getContext());
			} else if (columnId == PropertyModel.COLUMN_IS_WRITABLE) {
				result = isCellEditable(row, column);
			} else if (columnId == PropertyModel.COLUMN_IS_HIDDEN) {
				// Rows are never hidden.
				result = Boolean.FALSE;
			} else if (columnId == IdePropertyModel.COLUMN_HELP) {
				// The same help topic id is returned for every row.
				result = "buildtext_reference_node_pi";

			} else {
				result = PropertyModel.DOES_NOT_EXIST;
			}
		}
		return result;
	}

	public void setValueAt(Object value, int row, int column) {
		Object columnId = getColumnMapping()[column];
		List rows = getRows();
		// Only the id column of the four text rows is handled here. The value must be a
		// ComplexProperty: its data becomes the row's value, and then the node element is updated
		// with it.
		if (columnId == PropertyModel.COLUMN_ID) {
			WorkflowNodeInspectorElement inspector = this._workflowNodeInspectorElement;
			if ((row == RowIndex.NODE_REFERENCE) || (row == RowIndex.ALL_COLUMNS) || (row == RowIndex.ALL_STOP_LIST)
					|| (row == RowIndex.CASE_ATTRIBUTES)) {
				ComplexProperty modifiedValue = (ComplexProperty) value;
				((Property) rows.get(row)).setValue(modifiedValue.getData());
				inspector.updateNode(modifiedValue);
				return;
			}
		}
		// All other rows and columns, including name and comment, are left to the superclass.
		super.setValueAt(value, row, column);
	}
}
