package oracle.dmt.dataminer.controls;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import oracle.ide.util.TriStateBoolean;

/**
 * LabeledCheckBoxRenderer implements a simple TableCellRenderer control that displays a label along
 * with a check box for TreeTable controls.
 */
public class LabeledCheckBoxRenderer implements TableCellRenderer
{
  // The control used to implement the cell renderer
  private LabeledCheckBox _lcb = new LabeledCheckBox();

  // Data member keeps track of which row had the focus the last time the table was rendered.
  private int _lastRowWithFocus = -1;

  /**
   * Creates a new labeledCheckBoxRenderer object.
   */
  public LabeledCheckBoxRenderer()
  {
  }

  /**
   * This method configures the LabeledCheckBox instance used by this renderer to render a check box on the
   * left side of the cell and a label on the right side of the check box.
   */
  public void configureCenteredCheckBoxWithLabel()
  {
    // This single renderer component is shared by all cells, so a layout change affects the whole
    // column.
    _lcb.configureCenteredCheckBoxWithLabel();
  }


  /**
   * Configures the LabeledCheckBox renderer component to display only a check box inside of a panel
   * that is centered horizontally and vertically inside of the table cell.  There is no label displayed
   * with the check box in this case. 
   */
  public void configureCenteredNoLabel()
  {
    _lcb.configureCenteredNoLabel();
  }

  public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column)
  {
     String text;
    String accessibleName;

    // Only set when the cell has focus, so the last row stays recorded until another cell takes
    // focus.
    if (hasFocus)
    {
      // Remember the last row that had the focus
      _lastRowWithFocus = row;
    } // capture the row

    if (value instanceof CheckedItemData)
    {
      // The value is our special data object.
      CheckedItemData cid = (CheckedItemData)value;

      text = cid.toString();
      accessibleName = cid.toString();
    }
    else
    {
      // Use the callbacks to get these values.
      text = getLabelText(table,value,isSelected,hasFocus,row,column);
      accessibleName = getAccessibleName(table,value,isSelected,hasFocus,row,column);
    }
    // Everything below resets state on the one shared component for each cell, so any branch that
    // sets something must also clear what an earlier cell may have left.
    _lcb.checkBox.setBorderPaintedFlat(true);

    // Enabled is reset here on every call, so the disabled tri-state case further down does not
    // affect later cells.
    if (!table.isEnabled())
    {
      _lcb.label.setEnabled(false);
      _lcb.checkBox.setEnabled(false);
    }
    else
    {
      _lcb.label.setEnabled(true);
      _lcb.checkBox.setEnabled(true);
    }
    _lcb.label.setSelected(isSelected);

    // A null text keeps the previous cell's label; the focus check below reads that text.
    if (text != null)
    {
      _lcb.label.setText(text);
    }

    // Set any icon associated with this cell
    Icon icon = getCellIcon(table,value,isSelected,hasFocus,row,column);
    Icon nullIcon = getNullIcon();

    // check for null icon property
    if (nullIcon != null)
    {
      // When the null icon is set, it pads the left side so the layout stays balanced with the
      // icon on the right.
      _lcb.leftLabel.setIcon(nullIcon);
    }

    // Set icon
    if (icon != null)
    {
      // The value object has specified an icon.  Set it.
      _lcb.label.setIcon(icon);
    }
    else if (nullIcon != null)
    {
      // The value object does not have an icon set.  Set the null icon to get a blank
      // icon set in the tree.
      _lcb.label.setIcon(nullIcon);
    }

    // Set any tool tip associated with this cell
    String tip = getCellToolTip(table,value,isSelected,hasFocus,row,column);

    // A null tip keeps the tool tip of an earlier cell.
    if (tip != null)
    {
      _lcb.setToolTipText(tip);
    }
     // Set up the focus on this cell
    if ((_lcb.label.getText().length() > 0) && hasFocus)
    {
      // The cell has a string to display and it has the focus.  Set the focus so the focus box is painted.
      _lcb.label.setHasFocus(hasFocus);
    }
    else
    {
      // The cell isn't set for focus painting.
      _lcb.label.setHasFocus(false);
    }

    // Set the accessible name on the component.
    _lcb.getAccessibleContext().setAccessibleName(accessibleName);

    // Handle the check box values here.
    if (value instanceof CheckedItemData)
    {
      // The value is our CheckedItemData.  That stuff here.
      CheckedItemData cid = (CheckedItemData)value;

      TriStateBoolean cbs = cid.getCheckBoxState();

      ButtonModel cbModel = _lcb.checkBox.getModel();

      // In the two-state case the armed and pressed flags come from the data.
      if (!cbs.isTriState())
      {
        // Simple case.  The two checked item states are simply checked or unchecked.
        _lcb.checkBox.setSelected(cbs.booleanValue());

        // Set armed and pressed states.  These colors do not matter for 2-state.
        cbModel.setArmed(cid.isArmed());
        // Armed and pressed are only reset in this branch; a tri-state cell can leave them set for
        // the next cell.
        cbModel.setPressed(cid.isPressed());
      }
      else
      {
        // The check box can have 3 states.
        if (cid.isArmed() && cid.isPressed())
        {
          // The cell is currently under the mouse.  We need to set the armed and pressed
          // states of this checkbox so that the colors are changed to give the user a hint
          // that it can be checked.
          _lcb.checkBox.setSelected(true);

          // Set armed and pressed states.  This sets the colors so that the
          // user thinks he or she can click on a disabled check box to check it.
          cbModel.setArmed(true);
          // The box shows as checked and pressed while the mouse is over it.
          cbModel.setPressed(true);
        }
        else
        {
          // The cell isn't under the mouse.  Draw the checkbox in the disabled mode.
          _lcb.checkBox.setSelected(true);
          // Outside hover, a tri-state box shows as checked but disabled, which marks the partial
          // state.
          _lcb.checkBox.setEnabled(false);
        }
      }


    }
    else if (value instanceof CheckedIconData)
    {
      // The focus painting below is not reset in the CheckedItemData branch.
      CheckedIconData cid = (CheckedIconData)value;

      // The value's check box can only be true or false.
      _lcb.checkBox.setSelected(cid.getCheckedState());

      // Set the check box's focus painting
      _lcb.checkBox.setFocusPainted(hasFocus);
    }
    else
    {
      // The value is either a plain old Boolean or the renderer is using this cell without defining a CheckedItemData
      // object to handle the display.  For the Boolean value, set the true/false state
      // on the check box itself.
      _lcb.checkBox.setSelected(((Boolean)value).booleanValue());

      // Set the check box's focus painting
      _lcb.checkBox.setFocusPainted(hasFocus);
    }
    // The background is set last, so it always matches the selection whatever the branch above
    // did.
    if (!isSelected)
    {
    _lcb.setBackground(Color.white);
    }
    else
    {
      _lcb.setBackground(table.getSelectionBackground());
    }

    // The same LabeledCheckBox instance is returned for every cell.
    return _lcb;
  } // getTableCellRendererComponent


  /**
   * Subclasses will override this to construct their given cell icon for this cell. Icon control displays
   * just to the right of the check box
   * This method should return null if you don't want to set a cell icon for this cell.
   *
   * @param table table containing the cell for which we are to return the cell's icon
   * @param value the value of the cell.  This is the same as value in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param isSelected true if the cell is selected.  This is the same as isSelected in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param hasFocus true if the cell has focus.  This is the same as hasFocus in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param row the row of the cell render.  This is the same as row in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param column the column of the cell being queried.  This is the same as column in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @return Icon for this cell.
   */
  protected Icon getCellIcon(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                   int column)
  {
    // By default there is no icon; the null icon, if any, is used instead.
    return null;
  }

  /**
   * Subclasses will override this to construct their given null icon for this cell.  Subclasses must return
   * an Icon from this method if they want to display an empty icon for a row that doesn't have an icon.
   * Return null if you don't want to set a cell icon for this cell.
   *
   * @return Icon for this cell. This can be null if there's no icon to display
   */
  protected Icon getNullIcon()
  {
    // Returns null by default, so no blank spacer icon is set.
    return null;
  }

  /**
   * Subclasses will override this to construct their given cell's tool tip for this cell.
   * Return null if you don't want to set a tool tip for this cell.
   *
   * @param table table containing the cell for which we are to return the cell's tool tip.
   * @param value the value of the cell.  This is the same as value in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param isSelected true if the cell is selected.  This is the same as isSelected in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param hasFocus true if the cell has focus.  This is the same as hasFocus in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param row the row of the cell render.  This is the same as row in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param column the column of the cell being queried.  This is the same as column in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @return tool tip for this cell, can be null if there's no tool tip
   */
  protected String getCellToolTip(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                  int column)
  {
    // Returns null by default.
    return null;
  }


  /**
   * Subclasses will override this to construct their given cell's label for this cell.  The label is the
   * string that will be displayed in the rendered cell.  Return null if you don't want to set the cell
   * label for this cell.
   *
   * @param table table containing the cell for which we are to return the cell's label.
   * @param value the value of the cell.  This is the same as value in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param isSelected true if the cell is selected.  This is the same as isSelected in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param hasFocus true if the cell has focus.  This is the same as hasFocus in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param row the row of the cell render.  This is the same as row in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param column the column of the cell being queried.  This is the same as column in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @return cell label for this cell, can be null if you don't want to set the label for this cell.
   */
  protected String getLabelText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                               int column)
  {
    // Returns null by default, which keeps the previous label text.
    return null;
  }

  /**
   * Subclasses will override this to construct their given accessibility name for this cell. The
   * accessibility name should NOT be a tool tip for the cell.  It should describe the contents of the cell.
   * The accessibility name is what the accessibility engine will used to speak the contents of the cell.
   * Some accessible names can use the value and row/column combinations, while others might not. This is a
   * decision made by the developer.  Return null if you don't want to set the cell's accessibility name.
   * Return a String if you want to set the accessible name on the cell.
   *
   * @param table table containing the cell for which we are to return the cell's accessible name label.
   * @param value the value of the cell.  This is the same as value in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param isSelected true if the cell is selected.  This is the same as isSelected in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param hasFocus true if the cell has focus.  This is the same as hasFocus in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param row the row of the cell render.  This is the same as row in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param column the column of the cell being queried.  This is the same as column in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @return cell accessibility name label for this cell, can be null if you don't want to set the accessibility name for this cell.
   */
  protected String getAccessibleName(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                    int column)
  {
    // Returns null by default, and the renderer still passes that null to setAccessibleName.
    return null;
  }

  /**
   * If you are interested in keeping track of the last time a row had focus, you should call this method
   * from your renderer.  This method returns which row in the table last had the focus.
   *
   * @return row that last had focus, or -1 if no rows yet have focus.
   */
  public int getLastRowWithFocus()
  {
    // Returns -1 until some cell has been rendered with focus.
    return _lastRowWithFocus;
  }


}
