/*
 * Describes an event in a process model: its kind of trigger, an optional flow it sits on, the
 * processes it triggers, and calendar and time-of-day scheduling values. eventType indexes
 * EVENT_TYPE_NAMES. The day and month fields store English strings from DAYS_OF_WEEK and MONTHS,
 * while the _DISPLAY arrays hold localized labels at the same positions.
 * removeFromProcessTriggered and removeFromFlow detach the links to processes and to the flow, and
 * the event is stored as an XML file under the design part's storage path.
 */
package oracle.dbtools.crest.model.design.process;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.process.EventPropertiesDialogEx;

public class Event extends AbstractProcessObject {

	/**
	 * Localized labels with one entry for each DAYS_OF_WEEK entry at the same index, so a selected
	 * position maps to the stored string.
	 */
	public static final String[] DAYS_OF_WEEK_DISPLAY = {
		Messages.getString("Event.MondaythruSunday"),
		Messages.getString("Event.MondaythruFriday"),
		Messages.getString("Event.Monday"),
		Messages.getString("Event.Tuesday"),
		Messages.getString("Event.Wednesday"),
		Messages.getString("Event.Thursday"),
		Messages.getString("Event.Friday"),
		Messages.getString("Event.Saturday"),
		Messages.getString("Event.Sunday")};
	public static final String[] DAYS_OF_WEEK = {
		"Monday thru Sunday",
		"Monday thru Friday",
		"Monday",
		"Tuesday",
		"Wednesday",
		"Thursday",
		"Friday",
		"Saturday",
		"Sunday" };
	
	public static final String[] MONTHS_DISPLAY = {
		Messages.getString("Event.AllMonths"),
		Messages.getString("Event.January"),
		Messages.getString("Event.February"),
		Messages.getString("Event.March"),
		Messages.getString("Event.April"),
		Messages.getString("Event.May"),
		Messages.getString("Event.June"),
		Messages.getString("Event.July"),
		Messages.getString("Event.August"),
		Messages.getString("Event.September"),
		Messages.getString("Event.October"),
		Messages.getString("Event.November"),
		Messages.getString("Event.December")};
	/**
	 * Index 0 means every month, and indexes 1 to 12 are the months in calendar order, matching
	 * MONTHS_DISPLAY.
	 */
	public static final String[] MONTHS = {
		"All Months",
		"January",
		"February",
		"March",
		"April",
		"May",
		"June",
		"July",
		"August",
		"September",
		"October",
		"November",
		"December"};
	
	/**
	 * Indexed by the TYPE_ constants below, from TYPE_INFO_FLOW at 0 to TYPE_STORAGE at 3.
	 */
	public static final String[] EVENT_TYPE_NAMES = {
		Messages.getString("Event.TypeInfoFlow"),
		Messages.getString("Event.TypeClockCalendar"),
		Messages.getString("Event.TypePerson"),
		Messages.getString("Event.TypeStorage") };
	
	
	// quarters and general calendar constants
	public static final int QUARTER_ALL = 0;
	public static final int QUARTER_1 = 1;
	public static final int QUARTER_2 = 2;
	public static final int QUARTER_3 = 3;
	public static final int QUARTER_4 = 4;
	
	// time constants
	public static final int AT_OPEN_OF_BUSINESS_DAY = 1;
	public static final int AT_CLOSE_OF_BUSINESS_DAY = 2;
	public static final int WHEN_CONVENIENT_DURING_DAY = 3;
	public static final int AT_SPECIFIED_TIME = 4;

	// event type constants
	public static final int TYPE_INFO_FLOW = 0;
	public static final int TYPE_CLOCK_CALENDAR = 1;
	public static final int TYPE_PERSON = 2;
	public static final int TYPE_STORAGE = 3;

	/**
	 * Type of the Event (just a number)
	 */
	private int eventType = 0;
	
	/**
	 * visible text for Flow dependent Event
	 */
	private String text = "";
	
	/**
	 * list of triggered process objects
	 */
	private List processTriggered = new ArrayList();

	/**
	 * flow on which event is defined
	 */
	private Flow flow;

	// properties
	
	private int frequency = 0;
	private boolean onDay = true;
	/**
	 * The defaults are the first entries, every day of the week and every month. They are stored
	 * as the English strings, not the localized labels.
	 */
	private String dayOfWeek = DAYS_OF_WEEK[0];
	private int dayOfMonth = 0;
	private String months = MONTHS[0];
	private int quarter = 0;
	private int year = 0;
	private boolean fiscal = true;
	private int timesWhenRun = 1;
	private boolean atTime = false;
	private int hour = 0;
	private int minute = 0;
	
	/**
	 * time frequency (time units) - minute/hour/day
	 */
	private int timeFreq = 0;

	/**
	 * type name for the event
	 */
	public static final String TYPE_NAME = "Event";	

	/**
	 * Creates an event of the given type.
	 * @param designPart DesignPart object
	 * @param eventType int value representing the type of event
	 */
	public Event(DesignPart designPart, int eventType) {
		super(designPart);
		this.eventType = eventType;
	}

	@Override
	public String getObjectTypeName() {		
		return TYPE_NAME;
	}

	@Override
	public boolean isDesignLevelAccessibleObject() {	
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getIDPrefix() {
		return "EVN";
	}

	public Flow getFlow() {
		return flow;
	}
	
	public void setFlow(Flow flow) {
		this.flow = flow;
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isAtTime() {
		return atTime;
	}

	public void setAtTime(boolean atTime) {
		this.atTime = atTime;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public boolean isFiscal() {
		return fiscal;
	}

	public void setFiscal(boolean fiscal) {
		this.fiscal = fiscal;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getMonths() {
		return months;
	}

	public void setMonths(String months) {
		this.months = months;
	}

	public boolean isOnDay() {
		return onDay;
	}

	public void setOnDay(boolean onDay) {
		this.onDay = onDay;
	}

	public int getQuarter() {
		return quarter;
	}

	public void setQuarter(int quarter) {
		this.quarter = quarter;
	}

	public int getTimesWhenRun() {
		return timesWhenRun;
	}

	public void setTimesWhenRun(int timesWhenRun) {
		this.timesWhenRun = timesWhenRun;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getEventType() {
		return eventType;
	}

	public String getEventTypeName() {
		// eventType must be one of the TYPE_ constants, 0 to 3. Any other value, whether set by
		// the constructor or by setEventType, makes this throw ArrayIndexOutOfBoundsException.
		return EVENT_TYPE_NAMES[eventType];
	}
	
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
	
	@Override
	public void showPropertyDialog() {
		// No second dialog opens while one is visible, and the dialog is filled from this event
		// before it is shown.
		if (!isDialogVisible()) {
			EventPropertiesDialogEx dialog = new EventPropertiesDialogEx(getDesign().getAppView(), this);
			dialog.initProperties(this);
			dialog.show();		
		}
	}

	public int getTimeFreq() {
		return timeFreq;
	}

	public void setTimeFreq(int timeFreq) {
		this.timeFreq = timeFreq;
	}

	public List getProcessTriggered() {
		// Returns the list itself, so changes made by callers change the event's triggered
		// processes.
		return processTriggered;
	}
	
	public void addProcess(Process aProcess) {
		// Null and processes already in the list are ignored, so this method never adds a
		// duplicate.
		if (aProcess != null)
			if (!processTriggered.contains(aProcess))
				processTriggered.add(aProcess);
	}
	
	public void removeProcess(Process aProcess) {
		if (processTriggered.contains(aProcess))
			processTriggered.remove(aProcess);
	}
	
	public void removeFromProcessTriggered() {
		// Only the back-references are removed: this event leaves each process's event list, while
		// processTriggered keeps its entries.
		for (Process p : (List<Process>) getProcessTriggered()) {
			p.getEvents().remove(this);
		}
	}
	
	public void removeFromFlow() {
		// Clears the flow's link to this event, but the flow field here keeps its value.
		if (flow != null)
			flow.setEvent(null); // remove from Flow
	}
	
	@Override
	public String getStorageName() {
		try {
			// The result is the canonical path of event/<object ID>.xml under the design part's
			// storage path, or null if resolving it throws IOException.
			return (new File(this.getDesignPart().getStoragePath(), "event/" + getObjectID() + ".xml")).getCanonicalPath();
		} catch (IOException e) {
			return null;
		}
	}
}
