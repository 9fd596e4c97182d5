// Stand-in for the host IDE's UI toolkit: a button that pops up a calendar panel below itself; the popup closes when a date is chosen.
package oracle.javatools.ui.calendar;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

public class CalendarPopupButton extends JButton
{
  private final CalendarPanel _panel = new CalendarPanel();
  private final JPopupMenu _popup = new JPopupMenu();

  public CalendarPopupButton()
  {
    super("...");
    _popup.add(_panel);
    addActionListener(e -> _popup.show(this, 0, getHeight()));
    _panel.addActionListener(e -> _popup.setVisible(false));
  }

  public CalendarPanel getCalendarPanel()
  {
    return _panel;
  }
}
