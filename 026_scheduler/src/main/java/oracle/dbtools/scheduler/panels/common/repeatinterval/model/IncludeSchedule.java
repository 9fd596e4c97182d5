/*
 * Marks an embedded schedule clause as an included one, passing the clause to EmbeddedSchedule and
 * reporting ScheduleType.INCLUDE.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

public class IncludeSchedule extends EmbeddedSchedule {
    
    public IncludeSchedule(final ScheduleClause sched) {
        super(sched);
    }
    
    @Override
    public ScheduleType getScheduleType() {
        return ScheduleType.INCLUDE;
    }
}
