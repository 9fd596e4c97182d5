/*
 * Marks an embedded schedule clause as an intersected one, passing the clause to EmbeddedSchedule
 * and reporting ScheduleType.INTERSECT.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

public class IntersectSchedule extends EmbeddedSchedule {
        
    public IntersectSchedule(final ScheduleClause sched) {
        super(sched);
    }
    
    @Override
    public ScheduleType getScheduleType() {
        return ScheduleType.INTERSECT;
    }
}
