/*
 * Builds a calendar set to the current time for the given locale, or for the default locale when
 * it is null, and counts any partial first week of the year as week one.
 */
package oracle.dmt.dataminer.controls;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ODMrCalendarFactory {
    public  static Calendar 
    getCalendar(Locale locale)
    {
        Calendar cal = null;
       
        if( locale == null ) {
            locale = Locale.getDefault();
        }
        cal = Calendar.getInstance( locale );
        cal.setTime( new Date() );

        cal.setMinimalDaysInFirstWeek( 1 );
       
        return cal;
    }
}
