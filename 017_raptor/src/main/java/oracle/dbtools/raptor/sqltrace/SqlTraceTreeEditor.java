/*
 * Shows a trace file's cursors as a tree. On the first getGUI or update call, init wraps
 * SqlTraceTreeModel around the node's trace file in a JTree with the cursor cell renderer and puts
 * the tree in a panel. Later calls return that same panel.
 */
package oracle.dbtools.raptor.sqltrace;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;

import oracle.dbtools.raptor.sqltrace.ui.renderer.SqlCursorRenderer;
import oracle.dbtools.raptor.sqltrace.ui.renderer.SqlCursorTreeCellRenderer;
import oracle.ide.controls.JFastTreeTable;
import oracle.ide.editor.Editor;
import oracle.ide.model.UpdateMessage;

public class SqlTraceTreeEditor extends Editor {
  private JComponent _ui;
  JFastTreeTable _tree;
  private SqlCursorRenderer RENDERER;

  public SqlTraceTreeEditor()
  {
    super();
  }

  public void open() {  }


    private void init() {
      if (_ui == null) {
          SqlTraceEditorNode node = (SqlTraceEditorNode)getContext().getNode();
          SqlTraceTreeModel model = new SqlTraceTreeModel(node.getTraceFile());
          JTree _tree = new JTree(model);
          _tree.setCellRenderer(new SqlCursorTreeCellRenderer());
          JPanel treeView = new JPanel(new BorderLayout());
          treeView.add(_tree,BorderLayout.CENTER);

  		    _ui = treeView;
      }
    }

    public Component getGUI() {
      init();

      return _ui;
    }

    /**
     * Only builds the view if it is missing. An update after that does not rebuild the tree.
     */
    public void update(Object paramObject, UpdateMessage paramUpdateMessage) {
      init();
    }
    public JFastTreeTable getTree(){
    	return _tree;
    }




}
