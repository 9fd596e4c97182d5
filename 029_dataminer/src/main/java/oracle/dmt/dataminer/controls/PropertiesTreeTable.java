package oracle.dmt.dataminer.controls;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.ide.controls.TreeTableModel;

/**
 * Tree table that inherits from BaseTreeTable but installs a custom tree cell
 * renderer in its constructor.<br>
 *
 */
public class PropertiesTreeTable extends BaseTreeTable
{
  public PropertiesTreeTable(TreeTableModel model)
  {
    super(model);
    // The renderer is installed once, here; setting another renderer on the tree later replaces
    // the font and icon handling below.
    setIconRenderer();
  }

  private void setIconRenderer()
  {
    getTree().setCellRenderer(new CustomCellRenderer(this));
  }

  /**
   * Changes the look and feel to a Custom Basic LAF to hide the tree handles
   */
  public void hideHandles()
  {
    // Replacing the tree UI drops the expand and collapse handles that the installed look and feel
    // would otherwise draw.
    getTree().setUI(new CustomBasicUI());
  }

  /**
   * Custom Basic LAF with vertical and horizontal lines disabled
   */
  class CustomBasicUI extends BasicTreeUI
  {
    /**
     * The empty bodies mean no connecting lines are drawn between nodes.
     */
    @Override
    protected void paintVerticalLine(Graphics g, JComponent c, int x, int top,
                                     int bottom)
    {
    }

    @Override
    protected void paintHorizontalLine(Graphics g, JComponent c, int y,
                                       int left, int right)
    {
    }
  }

  /**
   * Custom renderer that shows the node text without an icon. Also
   * conditionally sets the font to BOLD if the node is not a root or leaf node
   */
  private class CustomCellRenderer extends DefaultTreeCellRenderer
  {
    private PropertiesTreeTable _parent;

    CustomCellRenderer(PropertiesTreeTable table)
    {
      _parent = table;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel, boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus)
    {
      Component rtnVal =
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                                           row, hasFocus);
      // Every node is cast to BaseTreeTableNode, so a model that holds any other node type fails
      // here with a ClassCastException.
      BaseTreeTableNode node = (BaseTreeTableNode)value;
      setText(value.toString());
      setIcon(null);

      if (node.isRoot() || node.isLeaf())
      {

        if (node.isLeaf())
        {
          // _leaffont stays null until the first interior node is rendered, so a leaf drawn before
          // that gets a null font.
          this.setFont(_parent._leaffont);
        }

      }
      else
      {
        // Both fonts are taken once from the first interior node drawn and then reused, for
        // example a plain 12 pt font and its bold 12 pt form.
        if (_parent._leaffont == null)
        {
          _parent._leaffont = rtnVal.getFont();
          _parent._folderfont = _parent._leaffont.deriveFont(Font.BOLD);
        }

        this.setFont(_parent._folderfont);
      }

      return rtnVal;
    }

  }

  /**
   * These are written by the renderer and kept on the table.
   */
  private Font _leaffont;
  private Font _folderfont;
}
