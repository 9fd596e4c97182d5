/*
 * Lets the check box in each MetaMapSelection tree row be toggled in place, by reusing the
 * renderer's panel as the editor component. isCellEditable finds the row under a mouse click and
 * stores its node in the shared node field, and a check box click then writes the box's state back
 * to that node. Listeners are kept in a set, so adding the same one twice stores it once. Each
 * fire runs over a copied array, so a listener can remove itself, and an exception from one
 * listener does not stop the others.
 */
package oracle.dbtools.crest.swingui.compare.xmlmeta;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.metadata.compare.MetaMapSelection;

public class MetaMapCheckEditor
  extends MetaMapRenderer
  implements TreeCellEditor, ActionListener
{
    private Set listeners = new HashSet();

    protected CellEditorListener list;

    public MetaMapCheckEditor(boolean showCheckbox)
    {
        super(showCheckbox);
        // The editor listens to the renderer's own check box, so each toggle calls actionPerformed
        // below.
        cbox.addActionListener(this);
    }

    /**
     * Renders with selected and hasFocus forced to true, and for a MetaMapSelection value this
     * also makes it the current node.
     */
    public Component getTreeCellEditorComponent(JTree tree,
                                                Object value,
                                                boolean selected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row)
  {
    return getTreeCellRendererComponent(tree, value, true, expanded, leaf,
                                        row, true);
  }
  
  public boolean stopCellEditing()
  {
    return true;
  }
  
  public Object getCellEditorValue()
  {
    // Gives back the node last hit-tested or rendered, not a copy.
    return node;
  }
  
  /**
   * Only a mouse event from a JTree updates the node. A click on empty space, a null event or any
   * other event keeps the previous node. With no node yet the cell counts as editable; otherwise
   * the node's own isEditable decides.
   */
  public boolean isCellEditable(EventObject eObj)
  {
      Object src = eObj == null ? null : eObj.getSource();
      if ((src instanceof JTree) && (eObj instanceof MouseEvent)) {
          MouseEvent evt = ((MouseEvent)eObj);
          TreePath treePath =
              ((JTree)src).getPathForLocation(evt.getX(), evt.getY());
          if (treePath != null) {
              node = (MetaMapSelection)treePath.getLastPathComponent();
          }
      }
      if (node != null) {
          return node.isEditable();
      } else {
          return true;
      }
  }
  
  public boolean shouldSelectCell(EventObject anEvent)
  {
    return true;
  }
  
  public void cancelCellEditing()
  {
    fireEditingCanceled();
  }
  
  public void addCellEditorListener(CellEditorListener l)
  {
      listeners.add(l);
  }
  
  public void removeCellEditorListener(CellEditorListener l)
  {
      listeners.remove(l);
  }

  protected void fireEditingStopped()
  {
    CellEditorListener listener;
    CellEditorListener[] listenerArr = 
        (CellEditorListener[])listeners.toArray(new CellEditorListener[0]);
    for (int i=0; i< listenerArr.length; i++) {
      try {
        listener = (CellEditorListener)listenerArr[i];
        listener.editingStopped(new ChangeEvent(this));
      }
      catch (Exception e) {}} // We are entitled to remove ourselves
    //      while stopping editing. Otherwise, we get a
    //      Concurrent Modification exception
  }

  protected void fireEditingCanceled()
  {
      CellEditorListener listener;
      CellEditorListener[] arr =
          (CellEditorListener[])listeners.toArray(new CellEditorListener[0]);
      for (int i=0; i< arr.length; i++) {
          try {
              listener = (CellEditorListener)arr[i];
              listener.editingCanceled(new ChangeEvent(this));
          }
          catch (Exception e) {} // We are entitled to remove ourselves
      }
  }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // Copies the check box state straight into the current node, so the model changes at the
        // moment of the click.
        node.setSelected(cbox.isSelected());
    }
}
