package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * Class CombinedSchedule.
 *
 * This is for when there is a repeat interval model where a 'standard' set of
 * repeat intervals are joined together by another repeat interval in some
 * logical form.
 */
public class CombinedSchedule extends ScheduleReference {

	/**
	 * Always reports ScheduleType.COMBINED.
	 */
	public CombinedSchedule(ScheduleClause clause) {
		super(clause);
	}

	@Override
	public ScheduleType getScheduleType() {
		return ScheduleType.COMBINED;
	}
}
