package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

import java.text.DecimalFormat;

/**
 * Time &quot;immutable&quot; value. Time consists of a second, minute and hour.
 * All elements may be null.
 */
public class Time implements Comparable<Time>, ClauseElement {

    /**
     * Component type enumeration.
     */
    public enum ComponentType {
        HOUR, MINUTE, SECOND
    };

    /* Time components */
    protected final Integer second, minute, hour;

    /**
     * Helper that allows for null references.
     * 
     * @param object Object #1
     * @param other  Object #2
     * @return True if both instances are null, or neither is null and both objects
     *         "equal" each other.
     */
    private static boolean areEqual(Object object, Object other) {
        return object == other || (object != null && other != null && object.equals(other));
    }

    /**
     * Constructor.
     * 
     * @param second The second component.
     * @param minute The minute component.
     */
    public Time(Integer second, Integer minute) {
        this(second, minute, null);
    }

    /**
     * Constructor.
     * 
     * @param second The second component.
     * @param minute The minute component.
     * @param hour   The hour component.
     */
    public Time(Integer second, Integer minute, Integer hour) {
        this.second = second;
        this.minute = minute;
        this.hour = hour;
    }

    /**
     * Constructor.
     * 
     * @param time The time instance from which to derive values.
     * @param type The type specifying which element should be set on this time.
     */
    public Time(Time time, Time.ComponentType type) {
        // Keeps only the component named by type from time and sets the other two to null. time
        // must not be null.
        second = (type == ComponentType.SECOND ? time.second : null);
        minute = (type == ComponentType.MINUTE ? time.minute : null);
        hour = (type == ComponentType.HOUR ? time.hour : null);
    }

    @Override
    public int compareTo(Time other) {
        int compared = 0;
        if (this != other) {
            // Hours are compared first, then minutes, then seconds, with null sorting before any
            // number. A null hour against a non-null hour returns at once.
            if (hour != other.hour) {
                if (null == hour && null != other.hour) {
                    return -1;
                } else if (null != hour && null == other.hour) {
                    return 1;
                }
                // Both hours are non-null here, because the reference check above excludes two
                // nulls and the branches before it return on a single null.
                compared = hour.compareTo(other.hour);
            }
            if (compared == 0 && minute != other.minute) {
                if (null == minute && null != other.minute) {
                    compared = -1;
                } else if (null != minute && null == other.minute) {
                    compared = 1;
                } else {
                    compared = minute.compareTo(other.minute);
                }
            }
            if (compared == 0 && second != other.second) {
                if (null == second && null != other.second) {
                    compared = -1;
                } else if (null != second && null == other.second) {
                    compared = 1;
                } else {
                    compared = second.compareTo(other.second);
                }
            }
        }
        return compared;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (object == this) {
            return true;
        } else if (object.getClass() != getClass()) {
            return false;
        }
        Time other = (Time) object;

        // The components are compared with null-safe equality, so a missing component only equals
        // another missing component.
        return areEqual(hour, other.hour) 
            && areEqual(minute, other.minute)
            && areEqual(second, other.second);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + (null == hour ? 0 : hour.hashCode());
        hash = 31 * hash + (null == minute ? 0 : minute.hashCode());
        hash = 31 * hash + (null == second ? 0 : second.hashCode());
        return hash;
    }

    /**
     * Returns the second component.
     * 
     * @return the second component.
     */
    public Integer getSecond() {
        return second;
    }

    /**
     * Returns the minute component.
     * 
     * @return the minute component.
     */
    public Integer getMinute() {
        return minute;
    }

    /**
     * Returns the hour component.
     * 
     * @return the hour component.
     */
    public Integer getHour() {
        return hour;
    }

    public Integer getComponent(ComponentType componentType) {
        switch (componentType) {
        case HOUR:
            return getHour();
        case MINUTE:
            return getMinute();
        case SECOND:
            return getSecond();
        }
        // Reached only for a null componentType, which would already have failed in the switch, so
        // in practice this is not reached.
        return null;
    }

    @Override
    public StringBuilder buildClause(StringBuilder builder) {
        // Each component is padded to two digits and the components run hour, minute, second with
        // no separators, e.g. 9:05:07 gives "090507" and a missing hour gives "0507".
        DecimalFormat fmt = new DecimalFormat("00");
        // allow missing hour to be bare minute and second
        if ((minute != null) && (second) != null) {
            if (hour != null) {
                builder.append(fmt.format(hour));
            }
            builder.append(fmt.format(minute));
            builder.append(fmt.format(second));
        }

        return builder;
    }

    /**
     * Returns true if the time is valid.
     * 
     * @param hourRequired Is the hour component required?
     *        If not, only minute and second are validated and the hour must be absent.
     * @param allowMissing Allow missing minute and/or second component.
     * 
     * @return true if the time is valid.
     */
    public boolean isValid(boolean hourRequired, boolean allowMissing) {
        // A null hour is valid only when the hour is not required or missing parts are allowed. A
        // present hour is valid only when it is required and lies in 0..23, so an hour given where
        // none is required fails.
        boolean hourValid = ((hour == null && (!hourRequired || allowMissing))
                || (hour != null && hourRequired
                        && hour >= 0 && hour <= 23));
        boolean minuteValid = ((minute == null && allowMissing)
                || (minute != null
                        && minute >= 0 && minute <= 59));
        boolean secondValid = ((second == null && allowMissing)
                || (second != null
                        && second >= 0 && second <= 59));
        
        // a time without any component is never valid
        if (hour == null && minute == null && second == null) {
        	return false;
        }
        return hourValid && minuteValid && secondValid;
    }

    /**
     * Returns true if the time is valid.
     * @param hourRequired - is the hour component required?
     * @return true if the time is valid
     */
    public boolean isValid(boolean hourRequired) {
        // Minute and second must both be present.
        return isValid(hourRequired, false);
    }
    
    /**
     * Returns true if the time is valid, including the hour component.
     * 
     * @return true if the time is valid.
     */
    public boolean isValid() {
        return isValid(true);
    }
    
}
