/*
 * Lists a join node's output columns and replaces them through AttrsDialog. It is built in one of
 * two ways. From the property inspector, updatePI takes the node from the selection, copies the
 * node's output columns and clears the dirty flag. Each confirmed edit then goes to the node
 * through the property model, with the node's current columns as the old value. In the join
 * editor, the panel starts with the editor's own copy, and an edit only replaces the panel's
 * object and sets the dirty flag. initUI builds the components once and refills the table on every
 * call.
 */
package oracle.dmt.dataminer.workflow.dialog.join;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.JoinNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowJoinNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.dmt.dataminer.workflow.xmlschema.JoinNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinOutputColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.RefDBColumnType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;

/**
 * The output columns of a join node: each column with its type and the input node it comes from.
 * Edit picks them from the join's inputs. In the property inspector a change goes to the node at
 * once; in the join editor it stays here until the editor reads getOutputColumns().
 */
public class OutputColumnPanel extends AbstractDialogPanel {
  private WorkflowJoinNodePropertyProxyModel _propertyModel;
  private JoinOutputColumnsType _outputColumns;
  private boolean _dirty;
  private final GenericBaseTableModel _tableModel = new GenericBaseTableModel();
  private JButton _editBtn;

  public OutputColumnPanel(PropertyModel propertyModel) {
    // Context and node are left unset here; updatePI sets them from the inspector's selection.
    super(null, null);
    updatePI(propertyModel);
  }

  public OutputColumnPanel(Context context, JoinNode node, JoinEditorPanel parent) {
    super(context, node);
    // This is the editor's copy itself, held until editColumns swaps in a new object.
    _outputColumns = parent.getOutputColumns();
    initRes();
    initUI();
  }

  public void updatePI(PropertyModel propertyModel) {
    Context context = ((WorkflowJoinNodePropertyProxyModel)propertyModel).getSelectionContext();
    JoinNode node = (JoinNode)((WorkflowNodeInspectorElement)context.getSelection()[0].getData()).getNode();
    // With no node selected, initUI is not reached. On a first call this means no components are
    // built, and later calls leave the earlier state in place.
    if (node == null) {
      return;
    }
    _propertyModel = (WorkflowJoinNodePropertyProxyModel)propertyModel;
    _context = context;
    _data = node;
    _dirty = false;
    _outputColumns = (JoinOutputColumnsType)MetaDataHelper.copyMetadataObject(((JoinNodeType)node.getData()).getOutputColumns());
    initUI();
  }

  public void initRes() {
  }

  public void initUI() {
    // The edit button marks that the layout is done, since updatePI and editColumns call initUI
    // again and only the rows should be rebuilt.
    if (_editBtn == null) {
      _tableModel.setColumnIdentifiers(columnNames());
      _editBtn = new JButton(DialogsLrb.get("EDIT_COLUMN_DIALOG_TITLE"));
      _editBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          editColumns();
        }
      });
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
      buttons.add(_editBtn);
      setLayout(new BorderLayout());
      add(buttons, BorderLayout.NORTH);
      add(new JScrollPane(new JTable(_tableModel)), BorderLayout.CENTER);
    }
    // Each row holds a column's name, its data type and the name of the input node found by its
    // node id.
    List rows = new ArrayList();
    if (_outputColumns != null) {
      JoinNode node = (JoinNode)getData();
      for (RefDBColumnType column : _outputColumns.getRefDBColumn()) {
        rows.add(new java.util.Vector(java.util.Arrays.asList(column.getName(), column.getDataType(),
                                                               node.getDataNodeName(column.getNodeId()))));
      }
    }
    // Replaces every row at once and sets the column names again.
    _tableModel.setDataVector(new java.util.Vector(rows), columnNames());
  }

  /** The table's columns: the output column, its data type and the input node it comes from. */
  private static java.util.Vector<Object> columnNames() {
    return new java.util.Vector<Object>(java.util.Arrays.asList(DialogsLrb.get("JOIN_ATTR_NAME"), DialogsLrb.get("JOIN_DATA_TYPE"),
                                                                DialogsLrb.get("JOIN_KEY_NODE_NAME")));
  }

  private void editColumns() {
    JoinNode node = (JoinNode)getData();
    List<AbstractNode> inputs = node.findJoinDataNode();
    // With no output columns yet, the dialog gets an empty set, and its auto spec is the one
    // copied below.
    JoinOutputColumnsType columns = _outputColumns != null ? _outputColumns : new JoinOutputColumnsType();
    AttrsDialog dlg = new AttrsDialog();
    // A cancelled dialog, or one whose panel reports no change, leaves the columns and the node as
    // they were.
    if (!dlg.invoke(getContext(), this, inputs, columns) || !dlg.getPanel().isDirty()) {
      return;
    }
    // A new object is built instead of changing the one shown. It keeps the old auto spec and
    // takes the dialog's selected columns as its column list.
    JoinOutputColumnsType newColumns = new JoinOutputColumnsType();
    newColumns.setAutoSpec(columns.getAutoSpec());
    newColumns.getRefDBColumn().addAll(dlg.getPanel().getSelectedAttrsCache());
    if (_propertyModel != null) {
      ComplexProperty cp = new ComplexProperty(JoinNode.JOIN_OUTPUT_COLUMNS, newColumns);
      // The old value is the node's current output columns, not this panel's copy, so the
      // inspector change records what the node really held.
      cp.setOldData(((JoinNodeType)node.getData()).getOutputColumns());
      List<Property> properties = new ArrayList<Property>();
      // The property is named by the join output columns row index turned into a string.
      properties.add(new Property(String.valueOf(JoinNodePropertyModel.RowIndex.JOIN_OUTPUT_COLUMNS), null, cp, null, null));
      _propertyModel.setValueAt(PropertyLrb.get("PI_JOIN_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN_CHANGED"), node, properties);
    } else {
      // In the join editor the node is not touched here; JoinEditorPanel reads getOutputColumns()
      // and writes them when this panel or the key tab is dirty.
      _dirty = true;
    }
    _outputColumns = newColumns;
    initUI();
  }

  public JoinOutputColumnsType getOutputColumns() {
    return _outputColumns;
  }

  public void setOutputColumns(JoinOutputColumnsType outputColumns) {
    _outputColumns = outputColumns;
  }

  public boolean isDirty() {
    return _dirty;
  }

  public void setDirty(boolean dirty) {
    _dirty = dirty;
  }

  /**
   * No work of its own, so it always reports success.
   */
  public boolean doWork() {
    return true;
  }
}
