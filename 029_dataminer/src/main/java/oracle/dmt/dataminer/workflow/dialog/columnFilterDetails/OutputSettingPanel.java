/*
 * Builds a Swing panel that shows a column filter details node's output type in a combo box and
 * its output columns in an editable table, for use either in a property inspector or inside an
 * editor dialog. Setup copies the node's output metadata into an AttributeTableModel and selects
 * the matching ColumnDetailsOutputType in the combo. Choosing a different type from the combo
 * popup rebuilds the column list through ColumnDetailsExtract and reloads the table. In inspector
 * mode (no parent dialog) that type change is written to the node at once in an undoable
 * transaction; in dialog mode the panel only marks itself dirty and doWork writes the node later.
 */
package oracle.dmt.dataminer.workflow.dialog.columnFilterDetails;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.CustomPIPopupListener;
import oracle.dmt.dataminer.controls.DBObjectNameEditor;
import oracle.dmt.dataminer.controls.OutputAttributeType;
import oracle.dmt.dataminer.controls.TextFieldLimit;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.WorkflowPIComponent;
import oracle.dmt.dataminer.workflow.inspect.columnFilterDetails.WorkflowFilterDetailsDataNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.FilterDetailsDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.FilterDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.FilterDetailsOutputType;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.inspector.PropertyLabel;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.ui.ComponentWithTitlebar;

/**
 * The panel's mode is decided only by whether a parent dialog was supplied: null means inspector
 * mode, anything else means dialog mode.
 */
public class OutputSettingPanel extends AbstractDialogPanel {

	private JEWTDialog _parentDlg;
	private WorkflowFilterDetailsDataNodePropertyProxyModel _propertyModel;
	/**
	 * Set true by any table model change and by a type change in dialog mode; cleared by init and
	 * updatePI, and read by doWork.
	 */
	private boolean _dirty;
	/**
	 * In init this is a copy made by MetaDataHelper.copyMetadataObject, so table edits stay off
	 * the node until updateNode; updatePI instead takes the node's own object without copying.
	 */
	private FilterDetailsOutputType _filterDetailsOutputType;
	/**
	 * Static and loaded lazily in initRes, so every panel instance shares the two status icons.
	 */
	private static Icon _valid_icon;
	private static Icon _invalid_icon;
	private AttributeTableModel _outputColumnsTableModel;
	/**
	 * Stays null until updatePI or a type change fills it; refreshUI and the combo action reload
	 * the table from it.
	 */
	private List<OutputAttributeType> _currentOutputColumns;

	private GenericTable _jOutputColumnsTable = new GenericTable();

	private ColumnDetailsOutputType _currentOutputType;

	private JComboBox _jOutputTypeCombo;
	private PropertyLabel _jOutputTypeLabel;
	private ComponentWithTitlebar<JComponent> _outputColumnsWithTitleBar;

	/**
	 * Inspector constructor: passes null context and node to the superclass, then derives both
	 * from the property model, and leaves the parent dialog null so isPIMode is true.
	 */
	public OutputSettingPanel(PropertyModel propertyModel) {
		super(null, null);
		assert propertyModel != null : "PropertyModel for FilterDetailsNode node is null.";
		initComponents();
		_context = getContext(propertyModel);
		_data = getTargetNode(propertyModel);
		init((FilterDetailsDataNode)_data, propertyModel);
	}

	public OutputSettingPanel(JEWTDialog parentDlg, Context context, FilterDetailsDataNode node) {
		super(context, node);
		_parentDlg = parentDlg;
		assert context != null : "Context must not be null.";
		assert node != null : "FilterDetailsDataNode node must not be null.";
		assert node instanceof FilterDetailsDataNode : "Must be an instance of FilterDetailsDataNode node.";
		init(node, null);
	}

	public OutputSettingPanel(JEWTDialog parentDlg, Context context, FilterDetailsDataNode node,
			PropertyModel propertyModel) {
		super(context, node);
		_parentDlg = parentDlg;
		assert propertyModel != null : "PropertyModel for FilterDetailsDataNode node is null.";
		// Minimum height of 1000 pixels applies only to this dialog constructor that also receives
		// a property model.
		setMinimumSize(new Dimension(400, 1000));
		// Casts the node stored by the superclass constructor rather than the argument, so it
		// relies on super(context, node) having kept that node as _data.
		init((FilterDetailsDataNode)_data, propertyModel);
	}

	private void initComponents() {
		_jOutputTypeLabel = new PropertyLabel();
		_jOutputTypeCombo = new JComboBox();
		_outputColumnsWithTitleBar = new ComponentWithTitlebar();

		_jOutputTypeLabel.setText("Output:");
		_jOutputTypeLabel.setPreferredSize(new Dimension(45, 14));

		// These entries are replaced by the real type list when initComboBoxes runs.
		_jOutputTypeCombo.setModel(new DefaultComboBoxModel(new String[] { "Full Tree", "Item 1", "Item 2",
				"Item 3", "Item 4" }));

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// In GroupLayout sizes, -1 means default size, -2 means preferred size and 32767 lets the
		// column table stretch without limit; the label and combo keep fixed preferred widths of
		// 66 and 142.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
								_outputColumnsWithTitleBar, -1, 514, 32767).addGroup(
								layout.createSequentialGroup().addComponent(_jOutputTypeLabel, -2, 66, -2)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
												_jOutputTypeCombo, -2, 142, -2))).addContainerGap()));

		// Label and combo share a baseline row above the table, which takes all spare height
		// beyond its 308-pixel preference.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
								_jOutputTypeLabel, -2, -1, -2).addComponent(_jOutputTypeCombo, -2, -1, -2))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
								_outputColumnsWithTitleBar, -1, 308, 32767).addContainerGap()));
	}

	private Context getContext(PropertyModel propertyModel) {
		if(propertyModel == null) {
			return null;
		}
		// Any property model of another type yields no context, just as a null model does.
		if(!(propertyModel instanceof WorkflowFilterDetailsDataNodePropertyProxyModel)) {
			return null;
		}
		return ((WorkflowFilterDetailsDataNodePropertyProxyModel)propertyModel).getSelectionContext();
	}

	private FilterDetailsDataNode getTargetNode(PropertyModel propertyModel) {
		if(propertyModel == null) {
			return null;
		}
		if(!(propertyModel instanceof WorkflowFilterDetailsDataNodePropertyProxyModel)) {
			return null;
		}
		WorkflowFilterDetailsDataNodePropertyProxyModel wmpm = (WorkflowFilterDetailsDataNodePropertyProxyModel)propertyModel;
		// Only the first selected element of the selection context is used; the result is null
		// unless that node's data is a FilterDetailsDataNodeType.
		WorkflowNodeInspectorElement data = (WorkflowNodeInspectorElement)wmpm.getSelectionContext()
				.getSelection()[0].getData();
		if(!(data.getNode().getData() instanceof FilterDetailsDataNodeType)) {
			return null;
		}
		return (FilterDetailsDataNode)data.getNode();
	}

	private void init(FilterDetailsDataNode node, PropertyModel propertyModel) {
		// A null model stays null here, as in the dialog constructor without a property model.
		_propertyModel = (WorkflowFilterDetailsDataNodePropertyProxyModel)propertyModel;
		_dirty = false;
		_filterDetailsOutputType = (FilterDetailsOutputType)MetaDataHelper
				.copyMetadataObject(((FilterDetailsDataNodeType)node.getData()).getFilterDetailsOutput());
		// The table model is built from the copied attribute list, so rows edited in the table
		// belong to the copy, not the node.
		_outputColumnsTableModel = new AttributeTableModel(getContext(), _filterDetailsOutputType
				.getAttributes().getAttribute(), (FilterDetailsDataNode)getData(), true, isPIMode());
		_outputColumnsTableModel.setWritable(isWritable());
		// Every change to table data, including reloads, marks the panel dirty.
		_outputColumnsTableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				_dirty = true;
			}
		});
		// Converts the stored type value to the enum shown in the combo; this must precede initUI
		// because initComboBoxes selects it.
		_currentOutputType = ColumnDetailsOutputType.getColumnDetailsOutputType(_filterDetailsOutputType
				.getType());
		initComponents();
		HelpUtils.setHelpID(this, "edit_column_filter_details");
		initRes();
		initUI();
	}

	public void initUI() {
		setupModelsTable(_outputColumnsTableModel);
		initComboBoxes();
		// Changes picked through the combo popup are routed to processOutputTypeComboAction;
		// ordinary item events are not listened to.
		_jOutputTypeCombo.addPopupMenuListener(new CustomPIPopupListener() {
			public void updatePropertyModel(Object obj) {
				processOutputTypeComboAction();
			}
		});

		JScrollPane scrollPane = new JScrollPane(_jOutputColumnsTable);
		_outputColumnsWithTitleBar.setComponent(scrollPane);
		_outputColumnsWithTitleBar.setLabel(new JLabel(DialogsLrb
				.get("COLUMN_FILTER_DETAILS_COLUMN_TABLE_TITLE")));

	}

	public void initRes() {
		ResourceUtils.resLabel(_jOutputTypeLabel, _jOutputTypeCombo, DialogsLrb
				.get("COLUMN_FILTER_DETAILS_GROUP_OUTPUT_TYPE"));
		_jOutputTypeCombo.getAccessibleContext().setAccessibleDescription(
				DialogsLrb.get("COLUMN_FILTER_DETAILS_GROUP_OUTPUT_TYPE_ADA"));
		_jOutputTypeCombo.setToolTipText(DialogsLrb.get("COLUMN_FILTER_DETAILS_GROUP_OUTPUT_TYPE_ADA"));

		Class clazz = WorkflowPIComponent.class;
		if(_valid_icon == null) {
			// Icon paths come from the property resource bundle and are resolved against
			// WorkflowPIComponent's class.
			_valid_icon = UIResourceHelper.getImageIcon(clazz, PropertyLrb
					.get("PI_ATTRIBUTES_GROUP_VALID_ATTRIBUTE_ICON"));
		}
		if(_invalid_icon == null) {
			_invalid_icon = UIResourceHelper.getImageIcon(clazz, PropertyLrb
					.get("PI_ATTRIBUTES_GROUP_INVALID_ATTRIBUTE_ICON"));
		}
	}

	/**
	 * Rebinds the panel to the node now selected in the inspector, re-reading its output type and
	 * columns and refreshing the combo and table; it returns early without change when the
	 * selection has no node.
	 */
	public void updatePI(PropertyModel propertyModel) {
		WorkflowFilterDetailsDataNodePropertyProxyModel wmpm = (WorkflowFilterDetailsDataNodePropertyProxyModel)propertyModel;
		Context context = wmpm.getSelectionContext();
		WorkflowNodeInspectorElement data = (WorkflowNodeInspectorElement)context.getSelection()[0]
				.getData();
		FilterDetailsDataNode node = (FilterDetailsDataNode)data.getNode();
		if(node == null)
			return;
		this._propertyModel = (WorkflowFilterDetailsDataNodePropertyProxyModel)propertyModel;
		this._context = context;
		this._data = node;
		_dirty = false;
		_filterDetailsOutputType = ((FilterDetailsDataNodeType)node.getData()).getFilterDetailsOutput();
		_currentOutputType = ColumnDetailsOutputType.getColumnDetailsOutputType(_filterDetailsOutputType
				.getType());
		_currentOutputColumns = OutputAttributeType.convertAttributes(_filterDetailsOutputType
				.getAttributes());
		refreshUI();
	}

	public void refreshUI() {
		initComboBoxes();
		_outputColumnsTableModel.reload(_currentOutputColumns);
	}

	private void initComboBoxes() {
		// With no known output type the combo is left empty and disabled, so no type change can be
		// made.
		if(_currentOutputType != null) {
			_jOutputTypeCombo.setModel(new DefaultComboBoxModel(ColumnDetailsOutputType
					.getColumnDetailsOutputType()));
			_jOutputTypeCombo.setEnabled(isWritable());
			_jOutputTypeCombo
					.setSelectedItem(_currentOutputType);
		}
		else {
			_jOutputTypeCombo.setModel(new DefaultComboBoxModel());
			_jOutputTypeCombo.setEnabled(false);
		}
	}

	private void setupModelsTable(AttributeTableModel tableModel) {
		_jOutputColumnsTable.setModel(tableModel);

		// Sorting, header settings and sizing to content are applied only when the model already
		// has rows at setup time.
		if(tableModel.getRowCount() != 0) {
			_jOutputColumnsTable.setColumnHeaderSelectionEnabled(true);
			_jOutputColumnsTable.setAutoCreateRowSorter(true);
			_jOutputColumnsTable.setRolloverHighlightingEnabled(false);
			_jOutputColumnsTable.getTableHeader().setReorderingAllowed(false);

			_jOutputColumnsTable.sizeTableToContents();
			_jOutputColumnsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}

		// Column 0 shows a validity icon per row and column 1 edits names in a DBObjectNameEditor
		// whose document is a TextFieldLimit of 32.
		_jOutputColumnsTable.getColumnModel().getColumn(0).setCellRenderer(new CustomCellRenderer());

		DBObjectNameEditor dne = new DBObjectNameEditor();
		dne.setDocument(new TextFieldLimit(32));
		_jOutputColumnsTable.getColumnModel().getColumn(1).setCellEditor(dne);
	}

	// /////////////////////////////////////////Actions///////////////////////////////////////////////
	private void processOutputTypeComboAction() {
		ColumnDetailsOutputType outputType = (ColumnDetailsOutputType)_jOutputTypeCombo.getSelectedItem();

		// Compares by identity, so reselecting the current type does nothing; picking a different
		// type discards the current column list and replaces it with the default list for that
		// type.
		if(_currentOutputType != outputType) {
			_currentOutputType = outputType;
			initOutputColumns();
			_outputColumnsTableModel.reload(_currentOutputColumns);
			if(isPIMode()) {
				updateNode();
			}
			else
				setDirty(true);
		}
	}

	private void updateNode() {
		FilterDetailsDataNodeType fdnt = (FilterDetailsDataNodeType)((FilterDetailsDataNode)getData())
				.getData();

		// Builds a fresh output object from the table rows and current type while carrying over
		// the node's existing autoSpec value unchanged.
		FilterDetailsOutputType new_output = new FilterDetailsOutputType();
		new_output.setAttributes(_outputColumnsTableModel.generateAttributes());
		new_output.setType(ColumnDetailsOutputType.getColumnDetailsOutputType(_currentOutputType));
		new_output.setAutoSpec(fdnt.getFilterDetailsOutput().getAutoSpec());

		// The undo preparation and validation happen inside one named transaction; endTrans in
		// finally runs even when the catch shows an error and returns.
		CommandProcessor.getInstance().beginTrans(DialogsLrb.get("TRANSACTION_NAME_OUTPUT_TYPE"));
		try {
			((OdmrSDMUndoFilter)getData().getUndoFilter()).prepareUndo(getData(), getContext(),
					"FilterDetailsSpecification", new_output);
			getData().validate(true);

		}

		catch(Exception e) {
			ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, DialogsLrb.get("ERROR_TITLE"),
					DialogsLrb.get("ERROR_MODEL_UPDATE_UNEXPECTED"), null);
			return;
		}
		finally {
			CommandProcessor.getInstance().endTrans();
		}

	}

	// ***************** Refresh Models function*****************//

	private void initOutputColumns() {
		// The enum is turned back into its stored type value before asking ColumnDetailsExtract
		// for that type's column list.
		_currentOutputColumns = ColumnDetailsExtract.getOutputColumnList(ColumnDetailsOutputType
				.getColumnDetailsOutputType(_currentOutputType));
	}

	// ********* public methods
	public FilterDetailsOutputType getFilterDetailsOutputType() {
		return _filterDetailsOutputType;
	}

	public boolean isDirty() {
		return _dirty;
	}

	public void setDirty(boolean b) {
		_dirty = b;
	}

	private boolean isPIMode() {
		return (_parentDlg == null);
	}

	private boolean isEditorMode() {
		return (_parentDlg != null);
	}

	/**
	 * Writes the node only when the panel is dirty and a parent dialog exists; in inspector mode
	 * nothing is written here, and the result is always true.
	 */
	public boolean doWork() {
		boolean ok = true;
		if(isDirty() && !isPIMode() && isEditorMode()) {
			updateNode();
		}

		return ok;
	}

	@SuppressWarnings("serial")
	private class CustomCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
					row, column);
			GenericTable genericTable = (GenericTable)table;
			// The row sorter can reorder rows, so the view index is mapped to the model index
			// before reading the attribute.
			int modelRow = genericTable.convertRowIndexToModel(row);
			OutputAttributeType top = (OutputAttributeType)((AttributeTableModel)_jOutputColumnsTable
					.getModel()).getDataVector().get(modelRow);
			// VALID rows get the valid icon and MISSING or INVALID rows get the invalid icon;
			// other statuses leave the icon as it was.
			if(top.getStatus() == AttributeStatus.VALID) {
				setIcon(_valid_icon);
			}
			else if(top.getStatus() == AttributeStatus.MISSING || top.getStatus() == AttributeStatus.INVALID) {
				setIcon(_invalid_icon);
			}
			return component;
		}

	}
}
