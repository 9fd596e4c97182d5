/*
 * Forwards each value a new-job property panel collects into a NewJobPropertyPanelModel, so the
 * panel changes the model only through these methods. Most methods first return silently when the
 * model given to the constructor is null, so the controller does nothing without a model. Several
 * setters share one model field, so the value set last wins: the chain, PL/SQL block and
 * executable setters all write the job action, the credential setters write one credential name,
 * and the destination setters write one destination name. setCalendarOption derives the repeat
 * interval from the calendar choice, and isEmailActive reads back from the model.
 */
package oracle.dbtools.scheduler.panels.newjob;

public class NewJobPropertyPanelController {

	/**
	 * Used by every method; it may be null, in which case the guarded calls do nothing.
	 */
	NewJobPropertyPanelModel model;
	
	public NewJobPropertyPanelController(NewJobPropertyPanelModel model)
	{
		this.model = model;
	}
	
	public void getClassInfo() {
		
	}
	
	public void setJobName(String jobName) {
		
		// A null model turns this and the other guarded setters into silent no-ops instead of
		// exceptions.
		if (model == null) return;
		
		model.setJobName(jobName);
	}
	
	public void setJobDescription(String jobDescription) {
		if (model == null) return;
		
		model.setJobDescription(jobDescription);
	}
	
	public void setSchema(String schema) {
		if (model == null) return;
		
		model.setSchema(schema);
	}
	
	public void setEnabled(boolean enabled) {
		
		if (model == null) return;
		
		model.setEnabled(enabled);
	}
	
	public void setJobClass(String jobClass) {
		if (model == null) return;
		
		model.setJobClass(jobClass);
	}
	
	public void setWhatJobSelection(String jobTypeSelection) {
		if (model == null) return;
		
		model.setJobTypeSelection(jobTypeSelection);
	}
	
	public void setWhenJobSelection(String executeJobSelection) {
		if (model == null) return;
		
		model.setExecuteJobSelection(executeJobSelection);
	}
	
	public void setNamedProgram(String programName) {
		if (model == null) return;
		
		model.setNamedProgram(programName);
	}
	
	public void setNamedSchedule(String scheduleName) {
		if (model == null) return;
		
		model.setNamedSchedule(scheduleName);
	}
	
	/**
	 * Writes the job action, the same field that setPlsqlBlock and setExecutable write, so
	 * whichever of the three runs last decides the stored action.
	 */
	public void setChain(String jobAction) {
		if (model == null) return;
		
		model.setJobAction(jobAction);
	}
	
	public void setStoredProcedure(String storedProcedure) {
		if (model == null) return;
		
		model.setStoredProcedure(storedProcedure);
	}
	
	public void setPlsqlBlock(String jobAction) {
		if (model == null) return;
		
		model.setJobAction(jobAction);
	}
	
	public void setExecutable(String jobAction) {
		if (model == null) return;
		
		model.setJobAction(jobAction);
	}
	
	/**
	 * Clears the single job action shared by the chain, PL/SQL block and executable setters.
	 */
	public void clearJobAction() {
		if (model == null) return;
		
		model.clearJobAction();
	}
	
	/**
	 * Maps the calendar choice to a repeat interval: ONCE, IMMEDIATE and NONE each store the
	 * literal text "NULL" through setRepeatInterval, while CALENDAR_EXPRESSION or any other value
	 * leaves the interval unchanged. For example, "ONCE" ends in model.setRepeatInterval("NULL").
	 * calendarOption must not be null, since equals is called on it, and the model must be set,
	 * since setRepeatInterval has no guard.
	 */
	public void setCalendarOption(String calendarOption) {
		
		if (!calendarOption.equals("CALENDAR_EXPRESSION")) {
			if(calendarOption.equals("ONCE")) {
				setRepeatInterval("NULL");
			} else if (calendarOption.equals("IMMEDIATE")) {
				setRepeatInterval("NULL");
			} else if (calendarOption.equals("NONE")) {
				setRepeatInterval("NULL");
			}
		}
	}
	
	//TODO Validate Start Date and End Date changes
	public void setStartDate(String startDate) {
		
		// There is no null-model check here, so a model is required; the same holds for
		// setEndDate, setRepeatInterval and setEventCondition.
		model.setStartDate(startDate);
		
	}
	
	public void setEndDate(String endDate) {
		model.setEndDate(endDate);
	}
	
	public void setRepeatInterval(String repeatInterval) {
		model.setRepeatInterval(repeatInterval);
	}
	
	public void setAdvancedQueue(String queue) {
		if (model == null) return;
		model.setAdvancedQueue(queue);
		// Queue and agent both set queue spec 1, while setFileWatcherName sets 2, so the latest of
		// these three calls decides the spec the model holds.
		model.setQueueSpec(1);
	}
	
	public void setAgent(String agent) {
		if (model == null) return;
		model.setAgent(agent);
		model.setQueueSpec(1);
	}
	
	public void setFileWatcherName(String fileWatcherName) {
		if (model == null) return;
		model.setFileWatcher(fileWatcherName);
		model.setQueueSpec(2);
	}
	
	public void setEventCondition(String eventCondition) {
		model.setEventCondition(eventCondition);
	}
	
	public void setWhereJobSelection(String destinationSelection) {
		if (model == null) return;
		model.setDestinationSelection(destinationSelection);
	}
	
	public void setLocalCredentialSelection(String credentialName) {
		if (model == null) return;
		// The local, remote and multiple credential setters all store into one credential name, so
		// only the most recent selection is kept.
		model.setCredentialName(credentialName);
	}
	
	public void setRemoteCredentialSelection(String credentialName) {
		if (model == null) return;
		model.setCredentialName(credentialName);
		
	}
	
	public void setRemoteDestinationSelection(String destinationName) {
		if (model == null) return;
		// All four destination setters write the same destination name, and each new selection
		// overwrites the previous one.
		model.setDestinationName(destinationName);
	}
	
	public void setRemoteExternalDestinationSelection(String destinationName) {
		if (model == null) return;
		model.setDestinationName(destinationName);
	}
	
	public void setMultipleCredentialSelection(String credentialName) {
		if (model == null) return;
		model.setCredentialName(credentialName);
	}
	
	public void setMultipleDestinationSelection(String destinationName) {
		if (model == null) return;
		model.setDestinationName(destinationName);
	}
	
	public void setMultipleExternalDestinationSelection(String destinationName) {
		if (model == null) return;
		model.setDestinationName(destinationName);
	}
	
	public void setNumberOfJobArguments(Integer count) {
		if (model == null) return;
	}
	
	public void addJobArgument( Integer position, String value) {
		if (model == null) return;
	}
	
	public void removeJobArgumentAt( Integer position) {
		if (model == null) return;

	}
	
	public void updateJobArgumentAt (int index, String value) {
		if (model == null) return;
		// This method and its _ForPosition and _ForValue forms pass the index and the new data to
		// the model unchanged.
		model.updateJobArgumentAt(index, value);
	}
	
	public void updateJobArgumentAt_ForPosition (int index, int position) {
		if (model == null) return;
		model.updateJobArgumentAt_ForPosition(index, position);
	}
	
	public void updateJobArgumentAt_ForValue (int index, String value) {
		if (model == null) return;
		model.updateJobArgumentAt_ForValue(index, value);
	}
	
	public void createEmptyJobArgument () {
		if (model == null) return;
		model.createEmptyJobArgument();
	}
	
	public void setJobArgSelectionChoice (int choice) {
		if (model == null) return;
		model.setJobArgSelectionChoice(choice);
	}
	
	public void setJobArgProgramTypeChoice (int choice) {
		if (model == null) return;
		// The program-type choice is stored as the model's job-argument type choice.
		model.setJobArgTypeChoice(choice);
	}
	
	public void setEmailRecipients (String recipients) {
		if (model == null) return;
		model.setEmailRecipients(recipients);
	}
	
	public void setEmailSender (String sender) {
		if (model == null) return;
		model.setEmailSender(sender);
	}
	
	public void setEmailSubject (String subject) {
		if (model == null) return;
		model.setEmailSubject(subject);
	}
	
	public void setEmailBody (String body) {
		if (model == null) return;
		model.setEmailBody(body);
	}
	
	public void setEmailFilterCondition (String filterCondition) {
		if (model == null) return;
		model.setEmailFilterCondition(filterCondition);
	}
	
	public void setEmailSelectedEvents (String [] events) {
		if (model == null) return;
		model.setEmailSelectedEvents(events);
	}
	
	public void setStopOnWindowExit (Boolean stopOnWindowClose) {
		if (model == null) return;
		model.setStopOnWindowClose(stopOnWindowClose);
	}
	
	public void setParallelInstances (Boolean parallelInstances) {
		if (model == null) return;
		model.setParallelInstances(parallelInstances);
	}
	
	public void setInstanceID (Integer instanceId) {
		if (model == null) return;
		model.setInstanceID(instanceId);
	}
	
	public void setAutoDrop (Boolean autoDrop) {
		if (model == null) return;
		model.setAutoDrop(autoDrop);
	}
	
	public void setPriority (Integer priority) {
		if (model == null) return;
		model.setPriority(priority);
	}
	
	public void setFollowDefaultTZ (Boolean followDefaultTimezone) {
		if (model == null) return;
		model.setFollow_default_timezone(followDefaultTimezone);
	}
	
	public void setRestartable (Boolean restartable) {
		if (model == null) return;
		model.setRestartable(restartable);
	}
	
	public void setLoggingLevel (String loggingLevel) {
		if (model == null) return;
		model.setLoggingLevel(loggingLevel);
	}
	
	public void setRaiseEvent (String raiseEvent) {
		if (model == null) return;
		model.setRaiseEvent(raiseEvent);
	}
	
	public void setJobStyle (String jobStyle) {
		if (model == null) return;
		model.setJobStyle(jobStyle);
	}
	
	public void setJobWeight (Integer jobWeight) {
		if (model == null) return;
		model.setJobWeight(jobWeight);
	}
	
	public void setMaxRuns (Integer maxRuns) {
		if (model == null) return;
		model.setMaxRuns(maxRuns);
	}
	
	public void setMaxFailures (Integer maxFailures) {
		if (model == null) return;
		model.setMaxFailures(maxFailures);
	}
	
	/**
	 * Email counts as active only when the recipient text is non-blank. Null, empty or
	 * whitespace-only recipients give false (for example "  " trims to length 0), and so does a
	 * missing model.
	 */
	public boolean isEmailActive () {
		if (model == null) return false;
		
		String recipients = model.getEmailRecipients();
		if (recipients != null && recipients.trim().length() > 0) {
			return true;
		}
		return false;
	}

	
}
