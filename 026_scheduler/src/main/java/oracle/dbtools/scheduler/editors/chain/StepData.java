/*
 * Carries one chain step's attributes as strings, built either from all ten values or by copying
 * another StepData. getStepStrings supplies a fixed list of column names.
 */
package oracle.dbtools.scheduler.editors.chain;

public class StepData {

	private String stepName = null;
	private String stepProgram  = null;
	private String eventSchedule = null;
	private String stepType = null;
	private String stepOwner = null;
	private String stepChainName = null;
	private String stepProgramOwner = null;
	private String stepSkip = null;
	private String stepPause = null;
	private String stepRestart = null;

	/**
	 * Copies all ten fields from a non-null source. With a null source and node name "END" in any
	 * case, it makes a sentinel whose name, program, event schedule and type are "END" and whose
	 * other fields are null; otherwise every field stays null.
	 */
	public StepData(StepData stepData,String nodeName) {
		super();
		if (stepData != null) {
			this.stepName = stepData.getName();
			this.stepProgram = stepData.getProgram();
			this.eventSchedule = stepData.getEventSchedule();
			this.stepType = stepData.getType();
			this.stepOwner = stepData.getStepOwner();
			this.stepChainName = stepData.getStepChainName();
			this.stepProgramOwner = stepData.getStepProgramOwner();
			this.stepSkip = stepData.getStepSkip();
			this.stepPause = stepData.getStepPause();
			this.stepRestart = stepData.getStepRestart();
		} else if(nodeName != null && nodeName.equalsIgnoreCase("END")){
			this.stepName = "END";
			this.stepProgram = "END";
			this.eventSchedule = "END";
			this.stepType = "END";
		}
	}
	public StepData( String stepName, String stepProgram, String eventSchedule, String stepType, String stepOwner, String stepChainName, String stepProgramOwner , String stepSkip, String stepPause, String stepRestart) {
		this.stepName = stepName;
		this.stepProgram = stepProgram;
		this.eventSchedule = eventSchedule;
		this.stepType = stepType;
		this.stepOwner = stepOwner;
		this.stepChainName = stepChainName;
		this.stepProgramOwner = stepProgramOwner;
		this.stepSkip = stepSkip;
		this.stepPause = stepPause;
		this.stepRestart = stepRestart;
	}
	public String getType() {
		return this.stepType;
	}
	public String getEventSchedule() {
		return this.eventSchedule;
	}
	public String getProgram() {
		return this.stepProgram;
	}
	public String getName() {
		return this.stepName;
	}
	/**
	 * Returns a new array of ten fixed column names on each call.
	 */
	public String[] getStepStrings(){
		
		return new String[]{"OWNER","CHAIN_NAME","STEP_NAME","PROGRAM_OWNER","PROGRAME_NAME","EVENT_SCHEDULE_NAME","STEP_TYPE","SKIP","PAUSE","RESTART_ON_FAILURE"};
	}
	public String getStepOwner() {
		return stepOwner;
	}
	public String getStepProgramOwner() {
		return stepProgramOwner;
	}
	public String getStepChainName() {
		return stepChainName;
	}
	
	public String getStepPause(){
		return stepPause;
	}
	public String getStepRestart() {
		return stepRestart;
	}
	public String getStepSkip() {
		return stepSkip;
	}
}
