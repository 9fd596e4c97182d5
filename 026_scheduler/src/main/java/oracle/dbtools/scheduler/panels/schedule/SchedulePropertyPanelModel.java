/*
 * Keys shared by the schedule controls, the entered values and the template maps.
 */
package oracle.dbtools.scheduler.panels.schedule;

public class SchedulePropertyPanelModel {
	public static final String OWNER = "owner";
	public static final String NAME = "name";
	public static final String COMMENTS = "comments";

}
