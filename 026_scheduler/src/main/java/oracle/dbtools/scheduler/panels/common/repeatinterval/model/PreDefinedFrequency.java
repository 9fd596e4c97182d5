/*
 * Lists the fixed recurrence frequencies from yearly down to secondly, each marked with the
 * PRE_DEFINED frequency type. The upper-case name is what buildClause writes into the clause text.
 * getUnit supplies a localized unit word for display, looked up through SchedulerArb.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

import oracle.dbtools.scheduler.SchedulerArb;

public enum PreDefinedFrequency implements Frequency, ClauseElement {
        YEARLY, MONTHLY, WEEKLY, DAILY, HOURLY, MINUTELY, SECONDLY;
        
        @Override
        public FrequencyType getFrequencyType() {
            // Every constant reports PRE_DEFINED rather than another FrequencyType.
            return FrequencyType.PRE_DEFINED;
        }
        
        @Override
        public String toString() {
            // Explicit strings keep the written keyword fixed even if a constant is renamed.
            switch (this) {
            case YEARLY:        return "YEARLY";
            case MONTHLY:        return "MONTHLY";
            case WEEKLY:        return "WEEKLY";
            case DAILY:        return "DAILY";
            case HOURLY:        return "HOURLY";
            case MINUTELY:    return "MINUTELY";
            case SECONDLY:    return "SECONDLY";
            default:    return super.toString();
            }
        }
        
        public String getUnit(boolean singular) {
            // true selects the SINGLE_UNIT key and false the MULTI_UNIT key, so DAILY with true
            // looks up REPEAT_INTERVAL_CLAUSE_DAILY_SINGLE_UNIT.
            if (singular) {
                switch (this) {
                case YEARLY:    return SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_YEARLY_SINGLE_UNIT");
                case MONTHLY:    return SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_MONTHLY_SINGLE_UNIT");
                case WEEKLY:    return SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_WEEKLY_SINGLE_UNIT");
                case DAILY:        return SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_DAILY_SINGLE_UNIT");
                case HOURLY:    return SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_HOURLY_SINGLE_UNIT");
                case MINUTELY:    return SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_MINUTELY_SINGLE_UNIT");
                case SECONDLY:    return SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_SECONDLY_SINGLE_UNIT");
                default:    return toString();
                }
            } else {
                switch (this) {
                case YEARLY:    return SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_YEARLY_MULTI_UNIT");
                case MONTHLY:    return SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_MONTHLY_MULTI_UNIT");
                case WEEKLY:    return SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_WEEKLY_MULTI_UNIT");
                case DAILY:        return SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_DAILY_MULTI_UNIT");
                case HOURLY:    return SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_HOURLY_MULTI_UNIT");
                case MINUTELY:    return SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_MINUTELY_MULTI_UNIT");
                case SECONDLY:    return SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_SECONDLY_MULTI_UNIT");
                default:    return toString();
                }
            }
        }
        
        @Override
        public StringBuilder buildClause(final StringBuilder sb) {
            // Writes the keyword, for example WEEKLY.
            return sb.append(toString());
        }
    }
