package oracle.dbtools.raptor.ui.controls;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * A field editing a date and time in a date format; the date may be none (an empty field).
 *
 */
public class DateTimeEditor extends JFormattedTextField
{
  private DateFormat _format;

  public DateTimeEditor()
  {
    // Starts at the current date and time.
    this(new Date());
  }

  public DateTimeEditor(Date date)
  {
    this(date, null, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM));
  }

  /**
   * @param calendar the calendar (time zone, locale) the format reads and writes in, or null for
   * the format's own
   */
  public DateTimeEditor(Date date, Calendar calendar, DateFormat format)
  {
    if (calendar != null)
      format.setCalendar((Calendar)calendar.clone());
    setDateFormat(format);
    setDate(date);
  }

  public void setDateFormat(DateFormat format)
  {
    // Read before the formatter changes, so the same date is shown again in the new format.
    Date date = getDate();
    _format = format;
    setFormatterFactory(new DefaultFormatterFactory(new DateFormatter(format)));
    setValue(date);
  }

  /**
   * The date shown, with any typed text the format takes; null when the field is empty.
   */
  public Date getDate()
  {
    if (getText().trim().length() == 0)
      return null;
    try
    {
      // Commits typed text the format accepts, so getDate sees edits not yet committed by focus
      // loss or Enter.
      commitEdit();
    }
    catch (ParseException e)
    {
      // text the format does not take: the last good date stands
    }
    return (Date)getValue();
  }

  public void setDate(Date date)
  {
    // A copy, so later changes to the caller's Date do not change the field's value.
    setValue(date != null ? new Date(date.getTime()) : null);
  }

  /**
   * The date shown in the format's calendar, or null when there is none.
   */
  public Calendar getCalendar()
  {
    Date date = getDate();
    if (date == null)
      return null;
    // A copy of the format's calendar carries its time zone and locale without letting the caller
    // change the format.
    Calendar calendar = _format != null ? (Calendar)_format.getCalendar().clone() : Calendar.getInstance();
    calendar.setTime(date);
    return calendar;
  }

  public void setCalendar(Calendar calendar)
  {
    setDate(calendar != null ? calendar.getTime() : null);
  }
}
