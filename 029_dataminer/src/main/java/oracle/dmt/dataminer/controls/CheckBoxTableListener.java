package oracle.dmt.dataminer.controls;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import oracle.ide.controls.JLabeledCheckBox;
import oracle.ide.util.TriStateBoolean;

/**
 * Provide tri-state checkbox-values to tables
 */

public class CheckBoxTableListener implements MouseListener,  MouseMotionListener, KeyListener
{
  /**
   * This default instance is replaced by the constructor argument.
   */
  private LabeledCheckBoxRenderer _tableCellRenderer = new LabeledCheckBoxRenderer();
  
  /**
   * The renderer supplies the last focused row, which the Space-key handling acts on.
   */
  public CheckBoxTableListener(LabeledCheckBoxRenderer tableCellRenderer)
  {
    _tableCellRenderer = tableCellRenderer;
  }
  
  /**
   * Mouse tracking and key tracking are mutually exclusive. _pressedRow is -1 whenever no row is
   * pressed.
   */
  private boolean    _isArmed   = false;    // True while user depresses button
  private long       _pressedTime  = -1;    // mousePressed timestamp  
  private int        _pressedRow   = -1;    // Saved row that had mouse press
  private int       _checkBoxWidth = -1;    // Saved checkbox width                  
  private boolean _trackingMousePress = false; // True while tracking a mouse press
  private boolean _trackingKeyPress = false; // True while tracking a key press
  
  /**
   * Time limit in milliseconds. A mouse release this soon after the press toggles even if the
   * pointer has moved to another checkbox row. A press at 1000 and release at 1120 toggles; a
   * release at 1200 toggles only on the pressed row.
   */
  private static final int BOUNCE_TIME = 150;
  

  public void mouseClicked(MouseEvent event)
  {
  }
  
  public void mousePressed(MouseEvent event)
  { 
    // If cell is checkbox and is selectable,
    // Set pressed state in checkbox
    // If mouse drags on/off checkbox, change armed
    // state
    // Repaint row.
    // if pressed & mouse moves out of checkbox
    //   unset pressed
    // if already tracking a key click and the user presses
    // a different key/mouse combo, cancel tracking the
    // keypress. this lets the user "undo" the key press.
    if ( _trackingKeyPress )
    {
        if ( SwingUtilities.isRightMouseButton(event) 
        ||   SwingUtilities.isMiddleMouseButton(event) )
        {
            mouseReleased(event);
        }
        // Every mouse press is ignored while a key press is being tracked.
        return;
    }

    if ( !SwingUtilities.isLeftMouseButton(event) )
      return;

    // Get the time of this mouse event
    _pressedTime = event.getWhen();
    
    JTable table = (JTable) event.getComponent();

    // pressRow() leaves _pressedRow at -1 unless the press hit a selectable checkbox, so drag
    // tracking starts only on a hit.
    pressRow(table, getCurrentRow(event));
    
    // Add motion listener to determine armed status
    if (_pressedRow >= 0)
    {
      _trackingMousePress = true;
      // The motion listener lives only from press to release. It is removed in mouseReleased().
      table.addMouseMotionListener(this);
    }
  }
  
  public void mouseReleased(MouseEvent event)
  {
    // Clear the pressed state and update the value.
    // And remove the mouse motion listener.
    // if pressed & mouse moves out of checkbox
    // unset pressed
    // Repaint row.
    if ( _trackingKeyPress == true )
        return;

    long when = event.getWhen();
    JTable table = (JTable) event.getComponent();
    releaseRow(table, getCurrentRow(event), when);
    
    _trackingMousePress = false;
    table.removeMouseMotionListener(this);
  }
  
  public void mouseEntered(MouseEvent event)
  {
    // Noop
  }
  
  public void mouseExited(MouseEvent event)
  {
    // Noop
  }

  public void mouseDragged(MouseEvent event)
  {
    // when mouse is pressed, addMouseMotionListener(this).
    // Dragged, if armed state changes set new armed state
    // Repaint row.
    // Remember dragged row so only one at a time can change
    if (_pressedRow == -1)
    {
      return;
    }
    
    int currentRow = getCurrentRow(event);

    // The armed state flips only when the pointer crosses into or out of the pressed row, so the
    // cell repaints once per crossing.
    if (currentRow != _pressedRow && _isArmed ||
        currentRow == _pressedRow && !_isArmed)
    {
      JTable table = (JTable) event.getComponent();
      // Column 0 of the model must hold CheckedItemData. The view row is converted to a model row
      // first.
      CheckedItemData item = (CheckedItemData) table.getModel().getValueAt(table.convertRowIndexToModel(_pressedRow), 0);

      _isArmed = currentRow == _pressedRow;
      item.setArmed(_isArmed);
      
      // Repaint this row
      Rectangle rect = table.getCellRect(_pressedRow, 0, true);
      table.repaint(rect.x, rect.y, rect.width, rect.height);
    }
  }
  
  public void mouseMoved(MouseEvent event)
  {
    // Noop
  }
  
  public void keyTyped(KeyEvent event)
  {
  }
  
  public void keyReleased(KeyEvent event)
  {
    int row = _tableCellRenderer.getLastRowWithFocus();
    JTable table = (JTable) event.getComponent();
    if ( row >= 0 && event.getKeyCode() == KeyEvent.VK_SPACE )
    {
      keyReleaseRow(table, row);
    }
    
  }
  
  public void keyPressed(KeyEvent event)
  {
    int row = _tableCellRenderer.getLastRowWithFocus();
    JTable table = (JTable) event.getComponent();
    // if the user presses the escape key, and this
    // component is tracking a key press, then
    // cancel the key press and return.
    if (  _trackingKeyPress && event.getKeyCode() == KeyEvent.VK_ESCAPE )
    {
        // Clearing the flag before the call cancels without toggling, and the later Space release
        // is then ignored.
        _trackingKeyPress = false;
        releaseRow(table, -1, 0);
        return;
    }

    if ( row >= 0 && event.getKeyCode() == KeyEvent.VK_SPACE )
    {
      keyPressRow(table, row);
      if ( event.getKeyCode() == KeyEvent.VK_ESCAPE )
      {
          keyReleaseRow(table, -1);
      }
    }
  }
  
  void keyPressRow(JTable table, int row)
  {
    // Key auto-repeat sends repeated KEY_PRESSED events. This guard keeps them away from
    // pressRow(), which throws when a row is already pressed.
    if ( _trackingMousePress == false && _trackingKeyPress == false )
    {
      _trackingKeyPress = true;
      pressRow(table, row);
    }
  }


  void keyReleaseRow(JTable table, int row)
  {
    if ( _trackingMousePress == false && _trackingKeyPress == true )
    {
      _trackingKeyPress = false;
      // A release time of 0 makes the elapsed time 0, which is within BOUNCE_TIME, so any key
      // release on a row of at least 0 toggles.
      releaseRow(table, row, 0);
    }
  }


  /**
   * A row without a selectable checkbox clears the pressed row. Pressing while another row is
   * pressed throws IllegalStateException.
   */
  private void pressRow(JTable table, int row)
  {
    if ( row < 0 )
    {
      _pressedRow = -1;
      return;
    }
    
    if ( _pressedRow >= 0 )
      throw new IllegalStateException("Can't invoke pressRow() when a different row is already " +
                                      "being pressed");
    
    // Get the Checked Item at the specified row
    CheckedItemData item = (CheckedItemData) table.getModel().getValueAt(table.convertRowIndexToModel(row), 0);


    // Can we change the state of the checkbox in this row?
    boolean hasCheckBox =  item.getHasCheckBox();
    boolean canToggle = item.isCheckBoxSelectable();

    if ( hasCheckBox && canToggle )
    {
      _isArmed = true;
      item.setArmed(_isArmed);
      item.setPressed(true);
      _pressedRow = row;
      
      // Repaint this row
      Rectangle rect = table.getCellRect(_pressedRow, 0, true);
      table.repaint(rect.x, rect.y, rect.width, rect.height);
    }
    else
     _pressedRow = -1;
  }
  
  private void releaseRow(JTable table, int row, long releaseTime)
  {
    // The cached checkbox width is reset so the next press measures it again.
    _checkBoxWidth = -1;
    _isArmed = false;
    if ( _pressedRow < 0 )
    {
      _pressedTime = -1;
      return;
    }
    
    long elapsed = releaseTime > 0 ? releaseTime - _pressedTime : 0;
    
    // Get the Checked Item at the specified row
    CheckedItemData item = (CheckedItemData) table.getModel().getValueAt(table.convertRowIndexToModel(_pressedRow), 0);

    item.setPressed(false);
    item.setArmed(false);
    
    // Toggles when the release is on a checkbox and is either on the pressed row or within
    // BOUNCE_TIME of the press.
    if ( row >= 0 && ( _pressedRow == row || elapsed <= BOUNCE_TIME ) )
    {
      // Toggle the value
      TriStateBoolean state = item.getCheckBoxState().toggle();
      item.setCheckBoxState(state);
      if ( state.isTrue() )
      {
        itemChecked(row);
      }
      else
      {
        itemUnchecked(row);
      }
    }
    
    // Repaint the whole table for state changes
    table.repaint();

    _pressedRow = -1;
  }
  
  
  protected void itemChecked(int row)
  {}
  
  
  protected void itemUnchecked(int row)
  {}
  
  /**
   * Returns the row only when x lies within the checkbox width from the cell's left edge, and -1
   * otherwise. The width is measured once per press and release through the renderer. A renderer
   * that is not a JLabeledCheckBox gives a width of 0, so only x equal to the cell's left edge
   * counts. For a cell at x=0 with an 18-pixel checkbox, x from 0 to 18 counts.
   */
  private int getCurrentRow(MouseEvent event)
  {
    JTable table = (JTable) event.getComponent();
    
    // How far is the mouse cursor from the beginning of the row?
    int x = event.getX();
    int y = event.getY();

    int row = table.rowAtPoint(new Point(x, y));
    int column = table.columnAtPoint(new Point(x, y));

    if ( row < 0 )
      return -1;
           
    // How wide is the checkbox?
    if ( _checkBoxWidth < 0)
    {
        Object value = table.getModel().getValueAt(row, column);

        TableCellRenderer renderer = 
                                     table.getColumnModel().getColumn(column).getCellRenderer();

        if ( renderer != null )
        {

            Component component =
                                  renderer.getTableCellRendererComponent(table, 
                                                                         value,
                                                                         true, 
                                                                         true, 
                                                                         row, 
                                                                         column);
            // Based on the type of the component, get the width

            if ( component instanceof JLabeledCheckBox )
            {
                JLabeledCheckBox labeledCheckBox = (JLabeledCheckBox) component;
                _checkBoxWidth = labeledCheckBox.checkBox.getWidth(); 
            }
            else
                _checkBoxWidth = 0;
        }
        else
            _checkBoxWidth = 0;
    }    

    Rectangle rect = table.getCellRect(row, column, true);
    if ( x > rect.x + _checkBoxWidth )
    {
      return -1;
    }
    
    
    return row;
  }
}
