/*
 * Provides a date-and-time spinner that must be configured through init before use. init builds a
 * date model, bounds it between year 1 and year 9999, and shows the stored calendar's time.
 * updateDisplay reads that calendar again, so a caller that changes the calendar must call
 * updateDisplay to refresh the spinner. cleanUp drops the calendar, so updateDisplay must not be
 * called after it.
 */
package oracle.dmt.dataminer.controls;

import java.util.Calendar;
import java.util.Locale;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;

public class ODMrDateComponent extends JSpinner {
    private Calendar _calendar;
    private Locale _locale;

    public ODMrDateComponent() {
        super();
    }

    /**
     * Initialize component using the passed in Calendar and Locale objects
     * @param calendar Calendar
     * @param locale Locale 
     */
    public void init(Calendar calendar, Locale locale) {
        if (calendar == null) {
            _calendar = ODMrCalendarFactory.getCalendar(null);
        } else {
            _calendar = calendar;
        }
        if (locale == null) {
            _locale = Locale.getDefault();
        } else {
            _locale = locale;
        }

        SpinnerDateModel model = new SpinnerDateModel();
        // With YEAR as the calendar field, the model's next and previous values lie one year
        // apart.
        model.setCalendarField(Calendar.YEAR);
        setModel(model);

        // set startDate 
        Calendar min = (Calendar)_calendar.clone();
        // Working on clones leaves the shared calendar unchanged. set changes only the year, month
        // and day, so each bound keeps the calendar's current time of day: the start is January 1
        // of year 1 at that time.
        min.set(_MIN_ALLOWED_YEAR, Calendar.JANUARY, 1);
        model.setStart(min.getTime());

        // set endDate
        Calendar max = (Calendar)_calendar.clone();
        max.set(_MAX_ALLOWED_YEAR, Calendar.FEBRUARY, 1);
        model.setEnd(max.getTime());

        JSpinner.DateEditor editor =
            new JSpinner.DateEditor(this, "MMM dd, yyyy hh:mm aaa");
        this.setEditor(editor);
        // The initial value comes from the calendar, which is the current time when no calendar
        // was passed in.
        this.setValue(_calendar.getTime());
        this.setOpaque(false);
    }

    private final int _MAX_ALLOWED_YEAR = 9999;
    private final int _MIN_ALLOWED_YEAR = 1;

    public void updateDisplay() {
        this.setValue(_calendar.getTime());
    }

    public void stateChanged(ChangeEvent changeEvent) {

    }

    void cleanUp() {

        _calendar = null;
    }
}
