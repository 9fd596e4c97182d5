/*
 * Edits a join node through three tabs that work on copies of its settings. The constructor copies
 * the node's source nodes, key columns and output columns, and reads its cartesian flag and
 * filter. It then builds the tabs, each given this panel as parent so it can read those copies
 * through the getters. doWork first asks the key tab to finish its own work. It then gathers a
 * property for each setting a dirty tab changed and hands the list to the node's undo filter
 * inside a command transaction, then validates the node.
 */
package oracle.dmt.dataminer.workflow.dialog.join;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.dmt.dataminer.workflow.xmlschema.JoinKeyColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinOutputColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinSourceNodesType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Edits a whole join node: its join keys, its output columns and its filter, one tab each. The
 * tabs share copies of the node's settings held here; doWork writes the changed ones back to the
 * node in one undoable transaction.
 */
public class JoinEditorPanel extends AbstractDialogPanel {
  private PropertyModel _model;
  private boolean _isCartesianJoin;
  private JoinSourceNodesType _sourceNodes;
  private JoinKeyColumnsType _keyColumns;
  private JoinOutputColumnsType _outputColumns;
  private JoinNode.JoinOutputColumnNameGenerator _outputColumnNameGenerator;
  private String _filter;
  private JoinColumnPanel _keyPanel;
  private OutputColumnPanel _dataPanel;
  private FilterPanel _filterPanel;

  public JoinEditorPanel(JEWTDialog dlg, Context context, JoinNode node, PropertyModel model) {
    super(context, node);
    _model = model;
    JoinNodeType data = (JoinNodeType)node.getData();
    // A missing cartesian flag counts as false.
    _isCartesianJoin = Boolean.TRUE.equals(data.isUseCartesian());
    _sourceNodes = (JoinSourceNodesType)MetaDataHelper.copyMetadataObject(data.getSourceNodes());
    _keyColumns = (JoinKeyColumnsType)MetaDataHelper.copyMetadataObject(data.getKeyColumns());
    _outputColumns = (JoinOutputColumnsType)MetaDataHelper.copyMetadataObject(data.getOutputColumns());
    // The name generator is built over the copied output columns, not over the node's own.
    _outputColumnNameGenerator = new JoinNode.JoinOutputColumnNameGenerator(_outputColumns);
    _filter = data.getFilter();
    // The copies must be set before initUI, because the tab panels read them in their
    // constructors; OutputColumnPanel, for one, takes getOutputColumns() there.
    initRes();
    initUI();
  }

  public void initRes() {
  }

  public void initUI() {
    JoinNode node = (JoinNode)getData();
    _keyPanel = new JoinColumnPanel(_context, node, this);
    _dataPanel = new OutputColumnPanel(_context, node, this);
    _filterPanel = new FilterPanel(_context, node, this);
    JTabbedPane tabs = new JTabbedPane();
    tabs.add(DialogsLrb.get("JOIN_KEY_TABLE_TITLE"), _keyPanel);
    tabs.add(DialogsLrb.get("JOIN_DATA_DIALOG_TITLE"), _dataPanel);
    tabs.add(DialogsLrb.get("JOIN_FILTER_DEFINITION"), _filterPanel);
    setLayout(new BorderLayout());
    add(tabs, BorderLayout.CENTER);
    // Preferred size is 800 by 450 pixels.
    setPreferredSize(new Dimension(800, 450));
  }

  /**
   * Writes the settings of the tabs that changed to the node, as one transaction.
   */
  public boolean doWork() {
    // If the key tab cannot finish its work, nothing is written to the node and false is returned.
    if (!_keyPanel.doWork())
      return false;
    // When no tab changed anything, no transaction is opened and the node is left as it was.
    if (!_keyPanel.isDirty() && !_dataPanel.isDirty() && !_filterPanel.isDirty())
      return true;
    JoinNode node = (JoinNode)getData();
    List<Property> properties = new ArrayList<Property>();
    if (_keyPanel.isDirty()) {
      properties.add(new Property(JoinNode.JOIN_KEY_COLUMNS, null, _keyPanel.getKeyColumns(), null, null));
      properties.add(new Property(JoinNode.JOIN_KEY_NODES, null, _keyPanel.getKeyNodes(), null, null));
    }
    // Output columns are written whenever the key tab is dirty, not only when the output columns
    // tab is.
    if (_keyPanel.isDirty() || _dataPanel.isDirty())
      properties.add(new Property(JoinNode.JOIN_OUTPUT_COLUMNS, null, _dataPanel.getOutputColumns(), null, null));
    if (_filterPanel.isDirty())
      properties.add(new Property(JoinNode.JOIN_FILTER, null, _filterPanel.getFilter(), null, null));
    // Everything from here to endTrans runs in one command transaction, titled with the edit
    // dialog title.
    CommandProcessor.getInstance().beginTrans(DialogsLrb.get("EDIT_DIALOG_TITLE"));
    try {
      ((OdmrSDMUndoFilter)node.getUndoFilter()).prepareUndoPropertyList(node, getContext(), properties);
      node.validate(true);
    } catch (Exception e) {
      // A failure while writing or validating is shown with its message, and the transaction is
      // aborted.
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, DialogsLrb.get("ERROR_TITLE"), e.getMessage(), null);
      CommandProcessor.getInstance().abortTrans();
    } finally {
      CommandProcessor.getInstance().endTrans();
    }
    return true;
  }

  public PropertyModel getModel() {
    return _model;
  }

  public String getFilter() {
    return _filter;
  }

  public boolean isCartesianJoin() {
    return _isCartesianJoin;
  }

  public JoinSourceNodesType getSourceNodes() {
    return _sourceNodes;
  }

  public JoinKeyColumnsType getKeyColumns() {
    return _keyColumns;
  }

  public JoinOutputColumnsType getOutputColumns() {
    return _outputColumns;
  }

  public JoinNode.JoinOutputColumnNameGenerator getOutputColumnNameGenerator() {
    return _outputColumnNameGenerator;
  }

  public JoinColumnPanel getKeyPanel() {
    return _keyPanel;
  }

  public OutputColumnPanel getDataPanel() {
    return _dataPanel;
  }
}
