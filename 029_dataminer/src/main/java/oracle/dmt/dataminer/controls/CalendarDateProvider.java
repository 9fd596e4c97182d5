package oracle.dmt.dataminer.controls;

import java.util.Date;

/**
 * Class providing validation data to calendar panel
 */
public interface CalendarDateProvider {

    /**
     * Returns true if the specified date is valid, otherwise false.
     * @param date
     * @return true if the specified date is valid, otherwise false
     */
    public boolean isDateValid(Date date);
    
}
