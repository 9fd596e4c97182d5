/*
 * Builds the advanced-properties tab of the job dialog as a list of controls, one per scheduler
 * job attribute. The constructor starts from fixed default strings and replaces them with the
 * previous job's data when the operation is not CREATE_NEW. createControls turns those strings
 * into combo boxes, spinners, a list and text boxes, and wraps the settings that may be left unset
 * in optional controls. Attributes tied to Feature111 or Feature112 are built or varied only under
 * those checks. A reset button calls resetToDefaults, which works on the fields that
 * createControls assigns.
 */
package oracle.dbtools.scheduler.dialogs.newjob;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialogTab;
import oracle.dbtools.raptor.ui.controls.ButtonActionControl;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.ListActionControl;
import oracle.dbtools.raptor.ui.controls.OptionalActionControl;
import oracle.dbtools.raptor.ui.controls.SideBySideActionControl;
import oracle.dbtools.raptor.ui.controls.SpinnerActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelModel;

public class NewJobCreateActionDialogTab_AdvancedProperties extends ActionDialogTab {

  /**
   * Supplies the operation mode, previous job data and feature checks. createControls dereferences
   * it without a null check, so it must be non-null by then.
   */
  private NewJobModel model;

  // Controls
  private ActionControl autoDropCtl = null;
  private ActionControl restartableCtl = null;
  private ActionControl stopOnWindowCloseCtl = null;
  /**
   * Stays null when Feature111 is false, as do parallelInstancesCtl and both instance-id controls,
   * because createControls builds them only under that check.
   */
  private ActionControl followDefaultTimeZoneCtl = null;
  private ActionControl parallelInstancesCtl = null;
  private ActionControl jobStyleCtl = null;
  private ActionControl jobPriorityCtl = null;
  private ActionControl jobWeightCtl = null;
  private ActionControl loggingLevelCtl = null;
  private ActionControl maxFailuresCtl = null;
  private ActionControl maxRunsCtl = null;
  private ActionControl instanceIdCtl = null;
  private ListActionControl raiseEventsCtl = null;
  private ActionControl maxRunDurationTextCtl = null;
  private ActionControl maxRunDurationIntervalActionCtl = null;
  private ActionControl scheduleLimitActionCtl = null;
  private ActionControl resetToDefaultsCtl = null;
  private ActionControl optionalMaxFailuresCtl = null;
  private ActionControl optionalInstanceIdCtl = null;
  /**
   * Typed as OptionalActionControl so set(boolean) needs no cast, unlike optionalMaxFailuresCtl
   * and optionalInstanceIdCtl.
   */
  private OptionalActionControl optionalMaxRunsCtl = null;
  private OptionalActionControl optionalMaxRunDurationCtl = null;
  private OptionalActionControl optionalScheduleLimitCtl = null;


  // value defaults (Strings...)
  private String autoDropValue        = "FALSE";
  private String restartableValue     = "FALSE";
  private String stopOnWindowCloseValue  = "FALSE";
  private String followDefaultTimeZoneValue = "FALSE";
  private String parallelInstancesValue = "FALSE";
  private String jobStyleValue  = "REGULAR";
  private String jobWeightValue   = "1";
  private String jobPriorityValue = "3";
  /**
   * A null instance id, max runs or max failures means unset: createControls then starts the
   * matching optional control disabled, over a spinner at 1.
   */
  private String instanceIdValue  = null;
  private String maxRunsValue  = null;
  /**
   * Interval literals are passed to text boxes as plain text and are not parsed.
   */
  private String maxRunDurationValue = "INTERVAL '1' HOUR";
  private String scheduleLimitValue = "INTERVAL '1' HOUR";
  private String maxFailuresValue = null;
  /**
   * An empty array means no raise events are selected in the list control.
   */
  private String[] raiseEventValue = new String[0];
  private String loggingLevelValue = "DBMS_SCHEDULER.LOGGING_OFF";


  public NewJobCreateActionDialogTab_AdvancedProperties(String _id, String _title, NewJobModel _model) {
    super(_id, _title);
    this.model = _model;
    // With no model, or when creating a new job, the defaults stay. Otherwise every field is
    // overwritten from the model. A null for jobWeightValue would make the non-Feature112 spinner
    // construction throw.
    if (this.model != null && model.getOperation() != NewJobModel.Operation.CREATE_NEW) {
      this.autoDropValue = (String) this.model.getPreviousJobData("oldAutoDrop");
      this.restartableValue = (String) this.model.getPreviousJobData("oldRestartable");
      this.stopOnWindowCloseValue = (String) this.model.getPreviousJobData("oldStopOnWindowClose");
      this.followDefaultTimeZoneValue = (String) this.model.getPreviousJobData("oldFollowDefaultTimeZone");
      this.parallelInstancesValue  = (String) this.model.getPreviousJobData("oldParallelInstances");
      this.jobStyleValue  = (String) this.model.getPreviousJobData("oldJobStyle");
      this.jobWeightValue  = (String) this.model.getPreviousJobData("oldJobWeight");
      this.jobPriorityValue  = (String) this.model.getPreviousJobData("oldJobPriority");
      this.instanceIdValue  = (String) this.model.getPreviousJobData("oldInstanceId");
      this.maxRunsValue  = (String) this.model.getPreviousJobData("oldMaxRuns");
      this.maxFailuresValue  = (String) this.model.getPreviousJobData("oldMaxFailures");
      this.maxRunDurationValue  = (String) this.model.getPreviousJobData("oldMaxRunDuration");
      this.scheduleLimitValue   = (String) this.model.getPreviousJobData("oldScheduleLimit");
      // Raised events and logging level come from their own model accessors. The other fields are
      // looked up by key and cast to String, so a non-String value throws ClassCastException.
      this.raiseEventValue  = this.model.getRaisedEventsPreviousJobDataEnums();
      this.loggingLevelValue = this.model.getLoggingLevelPreviousJobData();
    }
  }

  public List<ActionControl> createControls(Connection connection) {
    // Construct controls
    autoDropCtl = new ComboBoxActionControl("AUTO_DROP", SchedulerArb.getString("JOB_CREATE_PROPERTIES_AUTODROP_LABEL"), new String[]{"TRUE", "FALSE"}, autoDropValue);
    restartableCtl = new ComboBoxActionControl("RESTARTABLE", SchedulerArb.getString("JOB_CREATE_PROPERTIES_RESTARTABLE_LABEL"), new String[]{"TRUE", "FALSE"}, restartableValue);
    stopOnWindowCloseCtl = new ComboBoxActionControl("STOP_ON_WINDOW_CLOSE", SchedulerArb.getString("JOB_CREATE_PROPERTIES_STOP_ON_WINDOW_CLOSE_LABEL"), new String[]{"TRUE", "FALSE"}, stopOnWindowCloseValue);
    // These two combo boxes are built only here; the same check guards their list entries and
    // their reset.
    if(model.Feature111()) {
      followDefaultTimeZoneCtl = new ComboBoxActionControl("FOLLOW_DEFAULT_TIME_ZONE", SchedulerArb.getString("JOB_CREATE_PROPERTIES_FOLLOW_DEFAULT_TIME_ZONE_LABEL"), new String[]{"TRUE", "FALSE"}, followDefaultTimeZoneValue);
      parallelInstancesCtl = new ComboBoxActionControl("PARALLEL_INSTANCES", SchedulerArb.getString("JOB_CREATE_PROPERTIES_PARALLEL_INSTANCES_LABEL"), new String[]{"TRUE", "FALSE"}, parallelInstancesValue);
    }
    // LIGHTWEIGHT is offered only with Feature111; otherwise REGULAR is the sole option.
    if(model.Feature111()) {
      jobStyleCtl = new ComboBoxActionControl("JOB_STYLE", SchedulerArb.getString("JOB_CREATE_PROPERTIES_JOB_STYLE_LABEL"), new String[]{"REGULAR", "LIGHTWEIGHT"}, jobStyleValue);
    } else {
      jobStyleCtl = new ComboBoxActionControl("JOB_STYLE", SchedulerArb.getString("JOB_CREATE_PROPERTIES_JOB_STYLE_LABEL"), new String[]{"REGULAR"}, jobStyleValue);
    }
    jobPriorityCtl = new ComboBoxActionControl("JOB_PRIORITY", SchedulerArb.getString("JOB_CREATE_PROPERTIES_JOB_PRIORITY_LABEL"), new String[]{"1", "2", "3", "4", "5"}, jobPriorityValue);

    // With Feature112 the spinner gets 1 for all four numbers and ignores jobWeightValue.
    // Otherwise jobWeightValue is parsed, for example the default "1" gives 1, and null or
    // non-numeric text throws NumberFormatException.
    if(model.Feature112()) {
    	jobWeightCtl = new SpinnerActionControl("JOB_WEIGHT", SchedulerArb.getString("JOB_CREATE_PROPERTIES_JOB_WEIGHT_LABEL"), 1, 1, 1, 1);
    } else {
    	jobWeightCtl = new SpinnerActionControl("JOB_WEIGHT", SchedulerArb.getString("JOB_CREATE_PROPERTIES_JOB_WEIGHT_LABEL"), new Integer(jobWeightValue).intValue(), 1, 100, 1);
    }
    // Feature111 chooses the full logging-level list over the minimal one; loggingLevelValue is
    // the starting choice either way.
    if(model.Feature111()) {
      loggingLevelCtl = new ComboBoxActionControl("LOGGING_LEVEL", SchedulerArb.getString("JOB_CREATE_PROPERTIES_LOGGING_LEVEL_LABEL"), NewJobPropertyPanelModel.LOGGING_LEVEL_LIST, loggingLevelValue);
    } else {
      loggingLevelCtl = new ComboBoxActionControl("LOGGING_LEVEL", SchedulerArb.getString("JOB_CREATE_PROPERTIES_LOGGING_LEVEL_LABEL"), NewJobPropertyPanelModel.LOGGING_LEVEL_LIST_MIN, loggingLevelValue);
    }

    // A stored max-runs value enables the optional wrapper and seeds the spinner through
    // Integer.parseInt, so "5" gives 5. Without a stored value the wrapper starts disabled.
    if (maxRunsValue == null ) {
    	maxRunsCtl = new SpinnerActionControl("MAX_RUNS", SchedulerArb.getString("JOB_CREATE_PROPERTIES_MAX_RUNS_LABEL"), 1, 1, 100000, 1);   
    	optionalMaxRunsCtl = new OptionalActionControl(false, maxRunsCtl);
    } else {
    	maxRunsCtl = new SpinnerActionControl("MAX_RUNS", SchedulerArb.getString("JOB_CREATE_PROPERTIES_MAX_RUNS_LABEL"), maxRunsValue == null ? 0 : Integer.parseInt(maxRunsValue), 1, 100000, 1);
    	optionalMaxRunsCtl = new OptionalActionControl(true, maxRunsCtl);
    }

    // Same rule as max runs, applied to max failures.
    if (maxFailuresValue == null) {
    	maxFailuresCtl = new SpinnerActionControl("MAX_FAILURES", SchedulerArb.getString("JOB_CREATE_PROPERTIES_MAX_FAILURES_LABEL"), 1, 1, 100000, 1);
    	optionalMaxFailuresCtl = new OptionalActionControl(false, maxFailuresCtl);
    } else {
    	maxFailuresCtl = new SpinnerActionControl("MAX_FAILURES", SchedulerArb.getString("JOB_CREATE_PROPERTIES_MAX_FAILURES_LABEL"), maxFailuresValue == null ? 0 : Integer.parseInt(maxFailuresValue), 1, 100000, 1);
    	optionalMaxFailuresCtl = new OptionalActionControl(true, maxFailuresCtl);
    }
    // Instance id exists only with Feature111. Its spinner is given null where the run and failure
    // spinners get 100000.
    if (model.Feature111()) {
      if (instanceIdValue == null) {
        instanceIdCtl = new SpinnerActionControl("INSTANCE_ID", SchedulerArb.getString("JOB_CREATE_PROPERTIES_INSTANCE_ID_LABEL"), 1, 1, null, 1);
        optionalInstanceIdCtl = new OptionalActionControl(false, instanceIdCtl);
      } else {
        instanceIdCtl = new SpinnerActionControl("INSTANCE_ID", SchedulerArb.getString("JOB_CREATE_PROPERTIES_INSTANCE_ID_LABEL"), new Integer(instanceIdValue).intValue(), 1, null, 1);
        optionalInstanceIdCtl = new OptionalActionControl(true, instanceIdCtl);
      }
    }
    raiseEventsCtl = new ListActionControl("RAISE_EVENTS", SchedulerArb.getString("JOB_CREATE_PROPERTIES_RAISE_EVENTS_LABEL"), NewJobPropertyPanelModel.JOBRAISEEVENT_LIST, raiseEventValue);
    maxRunDurationIntervalActionCtl = new TextBoxActionControl("MAX_RUN_DURATION", SchedulerArb.getString("JOB_CREATE_PROPERTIES_MAX_RUN_DURATION_LABEL"), maxRunDurationValue);
    // Max run duration and schedule limit start disabled even when a previous value was loaded,
    // unlike max runs and max failures.
    optionalMaxRunDurationCtl = new OptionalActionControl(false,maxRunDurationIntervalActionCtl);
    
    scheduleLimitActionCtl = new TextBoxActionControl("SCHEDULE_LIMIT", SchedulerArb.getString("JOB_CREATE_PROPERTIES_SCHEDULE_LIMIT_LABEL"), scheduleLimitValue);
    optionalScheduleLimitCtl = new OptionalActionControl(false, scheduleLimitActionCtl);
    
    resetToDefaultsCtl =  new ButtonActionControl("RESET_TO_DEFAULTS", null, SchedulerArb.getString("JOB_CREATE_PROPERTIES_RESET_TO_DEFAULTS_LABEL"));
    ((JButton) resetToDefaultsCtl.getUI()).addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent event){
        resetToDefaults();
      }
    });
    // Only this wrapper goes into the returned list, not the button control itself.
    SideBySideActionControl resetToDefaults = new SideBySideActionControl(null, null,
                                                                            resetToDefaultsCtl,null,
                                                                            2);
  
    // Entries are added under the same Feature111 checks used when the controls are built, so this
    // list never holds a null control.
    List<ActionControl> control_list = new ArrayList<ActionControl>();
    // add controls
    control_list.add(this.autoDropCtl);
    control_list.add(this.restartableCtl);
    control_list.add(this.stopOnWindowCloseCtl);
    if(model.Feature111()) {
      control_list.add(this.followDefaultTimeZoneCtl);
      control_list.add(this.parallelInstancesCtl);
    }
    control_list.add(this.jobStyleCtl);
    control_list.add(this.jobPriorityCtl);
    control_list.add(this.jobWeightCtl);
    control_list.add(this.loggingLevelCtl);
    control_list.add(this.optionalMaxRunsCtl);
    control_list.add(this.optionalMaxFailuresCtl);
    if (model.Feature111()) {
      control_list.add(this.optionalInstanceIdCtl);
    }
    control_list.add(this.raiseEventsCtl);
	control_list.add(this.optionalMaxRunDurationCtl);
	control_list.add(this.optionalScheduleLimitCtl);
    control_list.add(resetToDefaults);
    
    return control_list;
  }

  /**
   * Sets fixed values on the controls, so it must run after createControls. Combo boxes get their
   * FALSE, REGULAR or "3" strings and weight gets 1. Optional max runs and max failures are
   * switched off, raise events are cleared, and logging level takes the first entry of
   * LOGGING_LEVEL_LIST.
   */
  private void resetToDefaults(){
    ((ComboBoxActionControl)this.autoDropCtl).set("FALSE");
    ((ComboBoxActionControl)this.restartableCtl).set("FALSE");
    ((ComboBoxActionControl)this.stopOnWindowCloseCtl).set("FALSE");
    ((ComboBoxActionControl)this.jobStyleCtl).set("REGULAR");
    ((ComboBoxActionControl)this.jobPriorityCtl).set("3");
    ((SpinnerActionControl)this.jobWeightCtl).set(1);
    ((ComboBoxActionControl)this.loggingLevelCtl).set(NewJobPropertyPanelModel.LOGGING_LEVEL_LIST[0]);
    this.optionalMaxRunsCtl.set(false);
    ((OptionalActionControl)this.optionalMaxFailuresCtl).set(false);
    this.raiseEventsCtl.reset(new String[0]);
    // These controls exist only with Feature111. Without this check the fields would be null and
    // the calls would throw NullPointerException.
    if(model.Feature111()) {
      ((OptionalActionControl)this.optionalInstanceIdCtl).set(false);
      ((ComboBoxActionControl)this.followDefaultTimeZoneCtl).set("FALSE");
      ((ComboBoxActionControl)this.parallelInstancesCtl).set("FALSE");
    }
  }
  
  /**
   * Adds nothing to the superclass; the controls themselves come from createControls.
   */
  @Override
  public void initialize(Connection connection) {
    super.initialize(connection);
  }
}
