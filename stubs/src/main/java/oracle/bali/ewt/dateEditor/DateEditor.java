// Stand-in for the host IDE's UI toolkit: edits a date and time in a given format; the
// "calendar" property changes as the user edits.
package oracle.bali.ewt.dateEditor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class DateEditor extends JSpinner
{
  private final Calendar _calendar;

  public DateEditor(Date date)
  {
    this(date, Calendar.getInstance(), new SimpleDateFormat());
  }

  public DateEditor(Date date, Calendar calendar, SimpleDateFormat format)
  {
    super(new SpinnerDateModel());
    _calendar = (Calendar) calendar.clone();
    setValue(date);
    setDateFormat(format);
    addChangeListener(e -> {
      Calendar old = (Calendar) _calendar.clone();
      _calendar.setTime((Date) getValue());
      firePropertyChange("calendar", old, getCalendar());
    });
  }

  public void setDateFormat(SimpleDateFormat format)
  {
    setEditor(new JSpinner.DateEditor(this, format.toPattern()));
  }

  public Calendar getCalendar()
  {
    Calendar c = (Calendar) _calendar.clone();
    c.setTime((Date) getValue());
    return c;
  }

  public void setCalendar(Calendar calendar)
  {
    setValue(calendar.getTime());
  }
}
