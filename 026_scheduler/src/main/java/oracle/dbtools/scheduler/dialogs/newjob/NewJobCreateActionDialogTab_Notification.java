/*
 * Builds the email notification tab of the job dialog. The constructor starts from the panel
 * model's default subject, body and events. When a model is given and the job is not being created
 * new, it replaces these with the notification data stored for the existing job. createControls
 * turns these values into controls and returns them in the order added. Its reset button pushes
 * the defaults back into the live controls.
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
import oracle.dbtools.raptor.ui.controls.EditorActionControl;
import oracle.dbtools.raptor.ui.controls.ListActionControl;
import oracle.dbtools.raptor.ui.controls.OptionalActionControl;
import oracle.dbtools.raptor.ui.controls.SideBySideActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelModel;

public class NewJobCreateActionDialogTab_Notification extends ActionDialogTab {
  private NewJobModel model;

  private ActionControl recipientsCtl = null;
  private ActionControl senderCtl = null;
  private ActionControl subjectCtl = null;
  private ActionControl bodyCtl = null;
  private ActionControl selectEventCtl = null;
  private ActionControl filterConditionCtl = null;

  private ActionControl resetToDefaultsCtl = null;
  private OptionalActionControl optionalFilterConditionCtl = null;
  private OptionalActionControl optionalSenderCtl = null;

  private boolean delayLoading = true;
  /**
   * Starting values for the controls. A null filter condition means no stored condition, which
   * createControls treats differently from text.
   */
  private String recipientValue = "";
  private String senderValue = "";
  private String subjectValue = NewJobPropertyPanelModel.notificationDefaultSubject;
  private String bodyValue = NewJobPropertyPanelModel.notificationDefaultBody;
  private String[] selectedEventValue = NewJobPropertyPanelModel.notificationDefaultEvents;
  private String filterConditionValue = null;

  public NewJobCreateActionDialogTab_Notification(String name, String title, NewJobModel model) {
    super(name, title);
    
    this.model = model;
    // Load the existing job's notification settings unless a new job is being created
    if (this.model != null && model.getOperation() != NewJobModel.Operation.CREATE_NEW ) {
      // Any of these lookups may yield null; createControls handles null for the sender and the
      // filter condition.
      recipientValue  = model.getJobNotificationData("oldJobNotificationRecipient");
      senderValue = model.getJobNotificationData("oldJobNotificationSender");
      subjectValue = model.getJobNotificationData("oldJobNotificationSubject");
      bodyValue = model.getJobNotificationData("oldJobNotificationBody");
      filterConditionValue = model.getJobNotificationData("oldJobNotificationFilterCondition");
      
      // Events are stored as one comma-separated string; if it is null, the default event array is
      // kept.
      String selectedEventValueCSL = model.getJobNotificationData("oldJobNotificationSelectedEvents");
      
      if(selectedEventValueCSL !=null){
        selectedEventValue = selectedEventValueCSL.split(",");
        // Trimming removes the spaces around each entry, so "a, b ,c" becomes {"a","b","c"}.
        for(int i =0 ; i<selectedEventValue.length ; i++ ){
          selectedEventValue[i] = selectedEventValue[i].trim();
        }
      }            
      
      delayLoading = model.getDelayLoadingChoice();
    }
  }
    
  public List<ActionControl> createControls(Connection connection) {
    // NOTIFICATION_RECIPIENTS 
    recipientsCtl = new TextBoxActionControl("NOTIFICATION_RECIPIENTS", SchedulerArb.getString("JOB_CREATE_NOTIFICATION_RECIPIENTS_LABEL"), recipientValue);
        
    // NOTIFICATION_SENDER
    if(senderValue ==null){
      senderCtl = new TextBoxActionControl("NOTIFICATION_SENDER", SchedulerArb.getString("JOB_CREATE_NOTIFICATION_SENDER_LABEL"), "");
      optionalSenderCtl = new OptionalActionControl(true, senderCtl);
    }
    else{
      senderCtl = new TextBoxActionControl("NOTIFICATION_SENDER", SchedulerArb.getString("JOB_CREATE_NOTIFICATION_SENDER_LABEL"), senderValue);
      optionalSenderCtl = new OptionalActionControl(true, senderCtl);      
    }
    // NOTIFICATION_SUBJECT
    subjectCtl = new TextBoxActionControl("NOTIFICATION_SUBJECT", SchedulerArb.getString("JOB_CREATE_NOTIFICATION_SUBJECT_LABEL"), subjectValue);
    
    // NOTIFICATION_BODY
    bodyCtl = new EditorActionControl("NOTIFICATION_BODY", SchedulerArb.getString("JOB_CREATE_NOTIFICATION_BODY_LABEL"), bodyValue, null);
    
    // NOTIFICATION_SELECT_EVENTS
    selectEventCtl = new ListActionControl("NOTIFICATION_SELECT_EVENTS", SchedulerArb.getString("JOB_CREATE_NOTIFICATION_SELECT_EVENTS_LABEL"), NewJobPropertyPanelModel.JOBEVENT_LIST, selectedEventValue);
    
    // NOTIFICATION_FILTER_CONDITION
    if(filterConditionValue==null){
      filterConditionCtl = new TextBoxActionControl("NOTIFICATION_FILTER_CONDITION", SchedulerArb.getString("JOB_CREATE_NOTIFICATION_FILTER_CONDITION_LABEL"), "");
      optionalFilterConditionCtl = new OptionalActionControl(false, filterConditionCtl);      
    }else{
      filterConditionCtl = new TextBoxActionControl("NOTIFICATION_FILTER_CONDITION", SchedulerArb.getString("JOB_CREATE_NOTIFICATION_FILTER_CONDITION_LABEL"), filterConditionValue);
      optionalFilterConditionCtl = new OptionalActionControl(true, filterConditionCtl);
    }
    // RESET TO DEFAULTS
    resetToDefaultsCtl = new ButtonActionControl("RESET_TO_DEFAULTS", null, SchedulerArb.getString("JOB_CREATE_PROPERTIES_RESET_TO_DEFAULTS_LABEL"));
    ((JButton)resetToDefaultsCtl.getUI()).addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          resetToDefaults();
        }
    });
    SideBySideActionControl rightButton = new SideBySideActionControl(null, null, resetToDefaultsCtl, null, 2);
    
    // The optional wrappers, not the inner sender and filter text boxes, go into the list, so they
    // represent those fields.
    ArrayList<ActionControl> objs = new ArrayList<ActionControl>();
    objs.add(recipientsCtl);
    objs.add(optionalSenderCtl);
    objs.add(subjectCtl);
    objs.add(bodyCtl);
    objs.add(selectEventCtl);
    objs.add(optionalFilterConditionCtl);
    objs.add(rightButton);
    return objs;
  }
  
  /**
   * Relies on createControls having run, since it casts and writes to the controls built there.
   * The recipients field is left as it is.
   */
  private void resetToDefaults() {
    ((ListActionControl)selectEventCtl).reset(NewJobPropertyPanelModel.notificationDefaultEvents);
    ((EditorActionControl)bodyCtl).set(NewJobPropertyPanelModel.notificationDefaultBody);
    ((TextBoxActionControl)subjectCtl).set(NewJobPropertyPanelModel.notificationDefaultSubject);
    optionalSenderCtl.set(NewJobPropertyPanelModel.notificationDefaultSender);
    optionalFilterConditionCtl.set(NewJobPropertyPanelModel.notificationDefaultFilterCondition);
  }

  @Override
  public void initialize(Connection connection) {
    // Adds nothing to the inherited initialization.
    super.initialize(connection);
  }
}
