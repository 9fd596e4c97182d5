/*
 * Puts a JTable in a scroll pane, with a flow bar of six buttons above it. Button i carries bit 1
 * << i, so the order of the texts must match ADD through LAST (1, 2, 4, 8, 16, 32). A press first
 * ends any cell edit, then calls the controller method chosen by that bit. setButtons shows
 * buttons by mask and hides the whole bar for mask 0, and setEnabled passes down to the table and
 * every button.
 */
package oracle.dbtools.raptor.ui.controls;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table with a bar of buttons above it: add, remove, first, previous, next and last. Each button
 * hands its press to the controller; which buttons show is a mask of the button bits.
 *
 */
public class TableActionControlPanel extends JPanel
{
  public static final int ADD = 1;
  public static final int REMOVE = 2;
  public static final int FIRST = 4;
  public static final int PREVIOUS = 8;
  public static final int NEXT = 16;
  public static final int LAST = 32;

  /**
   * What the buttons of the panel do.
   */
  public interface TableActionControlPanelController
  {
    void addButtonPressed(ActionEvent actionEvent);

    void removeButtonPressed(ActionEvent actionEvent);

    void firstButtonPressed(ActionEvent actionEvent);

    void previousButtonPressed(ActionEvent actionEvent);

    void nextButtonPressed(ActionEvent actionEvent);

    void lastButtonPressed(ActionEvent actionEvent);
  }

  private JTable _table;
  private JButton[] _buttons;
  private JPanel _bar = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));

  public TableActionControlPanel(TableModel model, final TableActionControlPanelController controller)
  {
    super(new BorderLayout(0, 2));
    _table = new JTable(model);
    String[] texts = { "+", "-", "\u21e4", "\u2191", "\u2193", "\u21e5" };
    _buttons = new JButton[texts.length];
    for (int i = 0; i < texts.length; i++)
    {
      // For example, i = 3 gives 8, which is PREVIOUS; reordering texts or the constants would
      // wire buttons to the wrong actions.
      final int which = 1 << i;
      _buttons[i] = new JButton(texts[i]);
      _buttons[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          // Ending the edit commits the typed text to the model before rows are added, removed or
          // moved, so it is not written to a row that has shifted.
          if (_table.isEditing())
            _table.getCellEditor().stopCellEditing();
          switch (which)
          {
            case ADD: controller.addButtonPressed(e); break;
            case REMOVE: controller.removeButtonPressed(e); break;
            case FIRST: controller.firstButtonPressed(e); break;
            case PREVIOUS: controller.previousButtonPressed(e); break;
            case NEXT: controller.nextButtonPressed(e); break;
            // The default case takes the one bit left, LAST (32).
            default: controller.lastButtonPressed(e); break;
          }
        }
      });
      _bar.add(_buttons[i]);
    }
    add(_bar, BorderLayout.NORTH);
    add(new JScrollPane(_table), BorderLayout.CENTER);
  }

  public JTable getTable()
  {
    return _table;
  }

  public void setTitle(String title)
  {
    setBorder(title != null ? BorderFactory.createTitledBorder(title) : null);
  }

  /**
   * Shows the buttons whose bits the mask holds, e.g. ADD | REMOVE.
   */
  public void setButtons(int mask)
  {
    for (int i = 0; i < _buttons.length; i++)
      _buttons[i].setVisible((mask & (1 << i)) != 0);
    // A mask of 0 hides the bar itself, so no empty strip is left above the table.
    _bar.setVisible(mask != 0);
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // JPanel.setEnabled does not pass down to child components, so the table and buttons are
    // switched here.
    _table.setEnabled(enabled);
    for (JButton button : _buttons)
      button.setEnabled(enabled);
  }
}
