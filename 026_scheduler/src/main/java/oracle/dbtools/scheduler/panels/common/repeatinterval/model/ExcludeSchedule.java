package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * Class ExcludeSchedule.
 *
 * This is for when there is a repeat interval model where a 'simple' set of
 * repeat intervals are 'excluded' by another repeat interval.
 */
public class ExcludeSchedule extends EmbeddedSchedule {
	
	public ExcludeSchedule(ScheduleClause clause) {
		// Always reports ScheduleType.EXCLUDE.
		super(clause);
	}

	@Override
	public ScheduleType getScheduleType() {
		return ScheduleType.EXCLUDE;
	}
}
