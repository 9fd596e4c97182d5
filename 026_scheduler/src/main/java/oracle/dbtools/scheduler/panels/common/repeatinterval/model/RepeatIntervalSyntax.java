/*
 * Text tokens for writing repeat interval expressions. Clauses are joined with ";", each clause
 * name is followed by "=" and its value, and list elements are separated by ",". For example,
 * these constants compose FREQ=WEEKLY;BYDAY=MON,FRI.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

public interface RepeatIntervalSyntax {
    public static final String EMPTY_STRING         = "";
    /**
     * ScheduleType.getClauseHeader appends this tag to INCLUDE, EXCLUDE and INTERSECT, which makes
     * headers such as "INCLUDE=".
     */
    public static final String CLAUSE_TAG           = "=";
    public static final String CLAUSE_SEP           = ";";
    public static final String ELEMENT_SEP          = ",";
    public static final String OPTION_TAG           = ":";

    /**
     * Quote character and part separator for identifiers.
     */
    public static final String IDENTIFIER_QUOTE     = "\"";
    public static final String IDENTIFIER_SEP       = ".";

    public static final String PLUS                 = "+";
    public static final String MINUS                = "-";

    public static final String CENTER               = "^";
    /**
     * Clause names, written before CLAUSE_TAG.
     */
    public static final String FREQ_CLAUSE          = "FREQ";
    public static final String INTERVAL_CLAUSE      = "INTERVAL";
    public static final String BYSETPOS_CLAUSE      = "BYSETPOS";
    public static final String PERIOD_CLAUSE        = "PERIOD";
    public static final String PERIODS_CLAUSE       = "PERIODS";
    public static final String BYPERIOD_CLAUSE      = "BYPERIOD";
    public static final String BYSUBPERIOD_CLAUSE   = "BYSUBPERIOD";
    public static final String BYDATE_CLAUSE        = "BYDATE";
    public static final String BYTIME_CLAUSE        = "BYTIME";
    public static final String BYYEARDAY_CLAUSE     = "BYYEARDAY";
    public static final String BYWEEKNO_CLAUSE      = "BYWEEKNO";
    public static final String BYMONTHDAY_CLAUSE    = "BYMONTHDAY";
    public static final String BYMONTH_CLAUSE       = "BYMONTH";
    public static final String BYDAY_CLAUSE         = "BYDAY";
    public static final String BYHOUR_CLAUSE        = "BYHOUR";
    public static final String BYMINUTE_CLAUSE      = "BYMINUTE";
    public static final String BYSECOND_CLAUSE      = "BYSECOND";

    /**
     * These spellings equal what ScheduleType.toString returns for COMBINED, INCLUDE, EXCLUDE and
     * INTERSECT, so text built from either source matches.
     */
    public static final String EMBEDDEDSCHED_CLAUSE = "EMBEDDEDSCHED";
    public static final String COMBINEDSCHED_CLAUSE = "COMBINEDSCHED";
    public static final String INCLUDE_CLAUSE       = "INCLUDE";
    public static final String EXCLUDE_CLAUSE       = "EXCLUDE";
    public static final String INTERSECT_CLAUSE     = "INTERSECT";


    /**
     * Frequency names, used as the value of the FREQ clause.
     */
    public static final String YEARLY               = "YEARLY";
    public static final String MONTHLY              = "MONTHLY";
    public static final String WEEKLY               = "WEEKLY";
    public static final String DAILY                = "DAILY";
    public static final String HOURLY               = "HOURLY";
    public static final String MINUTELY             = "MINUTELY";
    public static final String SECONDLY             = "SECONDLY";

    /**
     * Three-letter weekday names.
     */
    public static final String MON                  = "MON";
    public static final String TUE                  = "TUE";
    public static final String WED                  = "WED";
    public static final String THU                  = "THU";
    public static final String FRI                  = "FRI";
    public static final String SAT                  = "SAT";
    public static final String SUN                  = "SUN";

    /**
     * Three-letter month names.
     */
    public static final String JAN                  = "JAN";
    public static final String FEB                  = "FEB";
    public static final String MAR                  = "MAR";
    public static final String APR                  = "APR";
    public static final String MAY                  = "MAY";
    public static final String JUN                  = "JUN";
    public static final String JUL                  = "JUL";
    public static final String AUG                  = "AUG";
    public static final String SEP                  = "SEP";
    public static final String OCT                  = "OCT";
    public static final String NOV                  = "NOV";
    public static final String DEC                  = "DEC";

    public static final String OFFSET               = "OFFSET";
    public static final String SPAN                 = "SPAN";

    public static final String WEEK_SLA            = "W";
    public static final String DAY_SLA             = "D";
}
