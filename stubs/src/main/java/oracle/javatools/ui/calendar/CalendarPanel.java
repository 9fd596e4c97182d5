// Stand-in for the host IDE's UI toolkit: a panel to pick a date; choosing one tells the action listeners.
package oracle.javatools.ui.calendar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class CalendarPanel extends JPanel
{
  private final SpinnerDateModel _model = new SpinnerDateModel();
  private final List<ActionListener> _listeners = new ArrayList<ActionListener>();
  private Date _selected;

  public CalendarPanel()
  {
    super(new BorderLayout());
    JSpinner spinner = new JSpinner(_model);
    spinner.setEditor(new JSpinner.DateEditor(spinner, "yyyy-MM-dd"));
    JButton choose = new JButton("OK");
    choose.addActionListener(e -> {
      _selected = _model.getDate();
      ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "dateSelected");
      for (ActionListener l : new ArrayList<ActionListener>(_listeners))
        l.actionPerformed(ev);
    });
    add(spinner, BorderLayout.CENTER);
    add(choose, BorderLayout.EAST);
  }

  public void addActionListener(ActionListener l)
  {
    _listeners.add(l);
  }

  public void setSelectedDate(Date date)
  {
    _selected = date;
    if (date != null)
      _model.setValue(date);
  }

  public void makeDateVisible(Date date)
  {
    if (date != null)
      _model.setValue(date);
  }

  public Date[] getSelectedDates()
  {
    return _selected != null ? new Date[] { _selected } : new Date[0];
  }
}
