package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * A schedule reference that is embedded within another repeat interval
 * definition, for example an exclude.
 */
public abstract class EmbeddedSchedule extends ScheduleReference {

	/**
	 * Constructor for EmbeddedSchedule.
	 */
	public EmbeddedSchedule(ScheduleClause clause) {
		// Passes the clause straight to ScheduleReference.
		super(clause);
	}
}
