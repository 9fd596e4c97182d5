/*
 * Registers itself on the table for motion and exit events and remembers which cell the pointer is
 * over. When that cell changes, it hides the one open popup and opens a new one from the shared
 * popup factory. Moves within one cell do nothing.
 */
package oracle.dbtools.raptor.controls;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * Shows, while the mouse rests on a cell of a table, the popup its supplier gives for the cell's
 * value, and hides it when the mouse leaves the cell.
 */
public class MouseMotionTooltipListener extends MouseAdapter
{
  private final JTable m_table;
  private final IPopupSupplier m_supplier;
  private Popup m_popup;
  /**
   * Row and column -1 mean no cell. mouseExited resets to them so that re-entering the same cell
   * shows its popup again.
   */
  private int m_row = -1;
  private int m_col = -1;

  public MouseMotionTooltipListener(JTable table, IPopupSupplier supplier)
  {
    m_table = table;
    m_supplier = supplier;
    table.addMouseMotionListener(this);
    table.addMouseListener(this);
  }

  public void mouseMoved(MouseEvent e)
  {
    Point p = e.getPoint();
    int row = m_table.rowAtPoint(p);
    int col = m_table.columnAtPoint(p);
    if (row == m_row && col == m_col)
    {
      return;
    }
    hidePopup();
    m_row = row;
    m_col = col;
    if (row < 0 || col < 0)
    {
      return;
    }
    Component c = m_supplier.getPopup(m_table.getValueAt(row, col));
    if (c != null)
    {
      Point screen = e.getLocationOnScreen();
      // Offset 12 pixels right of and below the pointer in screen coordinates; for example, a
      // pointer at (400,300) puts the popup at (412,312).
      m_popup = PopupFactory.getSharedInstance().getPopup(m_table, c, screen.x + 12, screen.y + 12);
      m_popup.show();
    }
  }

  public void mouseExited(MouseEvent e)
  {
    hidePopup();
    m_row = -1;
    m_col = -1;
  }

  private void hidePopup()
  {
    if (m_popup != null)
    {
      m_popup.hide();
      m_popup = null;
    }
  }
}
