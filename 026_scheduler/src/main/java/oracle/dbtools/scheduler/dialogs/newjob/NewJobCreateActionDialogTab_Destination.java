/*
 * Builds the destination tab of a scheduler job dialog, where the user picks the credential and
 * destination the job runs with. It holds two card stacks, one for executable jobs and one for all
 * other job types, and stacks them as cards in a single top panel. propertyChange switches between
 * the two top cards when the job type value changes, and each stack holds its own local, remote or
 * multiple card. For any operation other than CREATE_NEW, the constructor loads the previous job's
 * credential, destination and destination type, which set the initial combo values and the
 * starting inner card. createControls must run before propertyChange, because show uses the layout
 * and panel that createUI sets up.
 */
package oracle.dbtools.scheduler.dialogs.newjob;

import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialogTab;
import oracle.dbtools.raptor.ui.controls.CardLayoutActionControl;
import oracle.dbtools.raptor.ui.controls.PropertyPanelActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.ui.panels.CardLayoutPanel;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.IdSqlComboBoxActionControl;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelModel;
import oracle.javatools.util.ArrayMap;


public class NewJobCreateActionDialogTab_Destination 
extends ActionDialogTab
implements PropertyChangeListener {

	/**
	 * Last job type received through propertyChange, starting as PL/SQL block; only the equality
	 * test against the executable type uses it.
	 */
	private String jobTypeChoice = NewJobPropertyPanelModel.JOB_TYPE_PLSQL_BLOCK;
	CardLayoutActionControl whereJobCtl = null;
	/**
	 * Created in createUI, so show cannot work until createControls has run.
	 */
	CardLayout _cardLayout;
    protected JPanel topCardPanel;
	private PropertyPanelActionControl topPanelCtl = null;
	private ActionControl nonExecutableCtl = null;
	private ActionControl executableCtl = null;
	private NewJobModel model;
	/**
	 * Initial value for every credential combo on both stacks; empty for CREATE_NEW, otherwise
	 * "owner.name" when both parts are non-empty.
	 */
	private String jobCredential = "";
	private String jobCredentialOwner = "";
	private String jobDestination = ""; 
	private String jobDestinationOwner ="";
	private String jobDestinationType = "";
	/**
	 * Key of the inner card each stack starts on, so it must equal one of the keys put into the
	 * card maps; it stays local unless the previous destination type says otherwise.
	 */
	private String jobDestinationTypeChoice = NewJobPropertyPanelModel.JOB_WHERE_LOCAL;
	private String jobSource=null;
	private int jobNumberOfDestinations = 0;
	
	/**
	 * All previous-job lookups happen here, before any control exists, so the fields they fill are
	 * ready when createControls passes them to the combos.
	 */
	public NewJobCreateActionDialogTab_Destination(String label, String icon, NewJobModel model){
		super(label, icon);		
		this.model = model;
		// A null model skips the preload, and the fields keep their defaults.
		if (this.model != null && model.getOperation() != NewJobModel.Operation.CREATE_NEW ) {
			jobCredential = (String) model.getPreviousJobData("oldCredentialName");
			System.out.println("jobCredential = "+ jobCredential);
			jobDestination =  (String) model.getPreviousJobData("oldDestinationName");
			System.out.println("jobDestination = "+ jobDestination);
			jobCredentialOwner = (String) model.getPreviousJobData("oldCredentialOwner");
			System.out.println("jobDestinationOwner = "+ jobDestinationOwner);
			// Qualifies the credential with its owner. For example, owner SCOTT and name CRED1
			// give "SCOTT.CRED1", while an empty owner or name leaves the name unchanged; a null
			// name becomes "" in both branches, so later string use never sees null.
			if (jobCredentialOwner != null) {
				System.out.println("jobCredentialOwner = "+ jobCredentialOwner);
				if (jobCredential != null) {
					if (jobCredential.length()>0 && jobCredentialOwner.length()>0) {
						jobCredential = jobCredentialOwner+"."+jobCredential;
					}
				}
				else {
					System.out.println("jobCredential*** == null");
					jobCredential ="";
				}
			}
			else {
				System.out.println("jobCredentialOwner == null");
				if (jobCredential == null) { 
					jobCredential =""; 
				};						
			}
			// Destination gets the same qualification and null handling as the credential above.
			jobDestinationOwner = (String) model.getPreviousJobData("oldDestinationOwner");
			if (jobDestinationOwner != null) {
				if (jobDestination != null) {
					if (jobDestination.length()>0 && jobDestinationOwner.length()>0) {
						jobDestination = jobDestinationOwner+"."+jobDestination;
					}
				}
				else {
					jobDestination ="";					
				}
			}
			else {
				if (jobDestination == null) { jobDestination = ""; };
			}
			// EXTERNAL or DATABASE selects the remote card, and EXTERNAL_DEST or DB_DEST selects
			// the multiple card; null or any other value keeps the local default.
			jobDestinationType = model.getPreviousJobDestinationData("oldJobDestinationType");
			if (jobDestinationType != null) {
				if (jobDestinationType.equals("EXTERNAL") || jobDestinationType.equals("DATABASE")) {
					jobDestinationTypeChoice = NewJobPropertyPanelModel.JOB_WHERE_REMOTE; 
				}
				else {
					if ((jobDestinationType.equals("EXTERNAL_DEST") || jobDestinationType.equals("DB_DEST")) ) {
						jobDestinationTypeChoice = NewJobPropertyPanelModel.JOB_WHERE_MULTIPLE;				
					}
				}
			}
			jobSource = (String) model.getPreviousJobData("oldSource");
			// The model must store an Integer under this key, since unboxing a null value throws
			// NullPointerException.
			jobNumberOfDestinations = (Integer) model.getPreviousJobData("oldNumberOfDestination");
		}
	}

		/**
		 * Returns a list with just the top panel control, so the framework sees the two stacks
		 * only as its children.
		 */
		public List<ActionControl> createControls(Connection c) {
			System.out.println("NewJobCreateActionDialogTab_destination.CreateControl ... enter.");
			List<ActionControl> ctls = new ArrayList<ActionControl>();
			topPanelCtl = new PropertyPanelActionControl("WHERE_TOP_PANEL", null);
			nonExecutableCtl = createNonExecutableControl(c);
			executableCtl = createExecutableControl(c);
			List<ActionControl> cc = new ArrayList<ActionControl>();
			cc.add(nonExecutableCtl);
			cc.add(executableCtl);
			// Both stacks are attached as children before createUI places their UIs into the top
			// panel as cards.
			topPanelCtl.addChildControls(cc);
			createUI();
			ctls.add(topPanelCtl);
			System.out.println("NewJobCreateActionDialogTab_destination.CreateControl ... exit.");
			return ctls;	
		}

		/**
		 * Clears the top panel and rebuilds it as a two-card layout. The keys added here must
		 * match the strings propertyChange passes to show, and CardLayout shows the first card
		 * added, the non-executable one, until show is called.
		 */
		public void createUI() {
			topCardPanel = topPanelCtl.getUI();
			topCardPanel.removeAll();
			_cardLayout = new CardLayout(0, 0);
			topCardPanel.setLayout(_cardLayout);
			topCardPanel.add(nonExecutableCtl.getUI(), "NON_EXECUTABLE_CHOICE");
			topCardPanel.add(executableCtl.getUI(), "EXECUTABLE_CHOICE");
			}


		/**
		 * The local card is an empty panel, because a local non-executable job needs no credential
		 * or destination. The remote and multiple cards are built only when the model supports
		 * external database jobs, and each holds a credential combo and a destination combo filled
		 * by a named query on the given connection.
		 */
		protected ActionControl createNonExecutableControl(Connection c) {
			System.out.println("NewJobCreateActionDialogTab_destination.createNonExecutableControl... enter.");

			//Local (DB) panel
			final ActionControl localDBPanelCtl;
			localDBPanelCtl = new PropertyPanelActionControl("WHERE_LOCAL_PANEL", null);
			ArrayMap <String, ActionControl> whereJobDestinationCtlMap =null;

			//check to see if External jobs can be created. 
			if (model.supportsExternalDBJobs() ) {
			    //Remote (DB) Credential
			    String query = getQuery(c, "jobCreateGetRemoteCredentials");

				// Every credential combo starts from jobCredential and every destination combo
				// from jobDestination, so a previous job's values show up on whichever card is
				// selected.
				IdSqlComboBoxActionControl ctl1 = new IdSqlComboBoxActionControl("JOB_WHERES_REMOTE_CRED", SchedulerArb.getString("JOB_CREATE_DESTINATION_ADD_REMOTE_CREDENTIAL"), c, query, null, jobCredential, false, model.getDelayLoadingChoice());

			    String query1 = getQuery(c, "jobCreateGetRemoteDBDestinations");
			    IdSqlComboBoxActionControl ctl2 = new IdSqlComboBoxActionControl("JOB_WHERES_REMOTE_DEST", SchedulerArb.getString("JOB_CREATE_DESTINATION_ADD_REMOTE_DESTINATION"), c, query1, null, jobDestination, false, model.getDelayLoadingChoice());
				final PropertyPanelActionControl  remoteDBPanelCtl = new PropertyPanelActionControl("WHERE_REMOTE_PANEL", null);
				List<ActionControl> cc = new ArrayList<ActionControl>();
				cc.add(ctl1);
				cc.add(ctl2);
				remoteDBPanelCtl.addChildControls(cc);

			    String query2 = getQuery(c, "jobCreateGetMultipleCredentials");
			    IdSqlComboBoxActionControl ctl3 = new IdSqlComboBoxActionControl("JOB_WHERES_MULTIPLE_CRED", SchedulerArb.getString("JOB_CREATE_DESTINATION_ADD_MULTIPLE_CREDENTIAL"), c, query2, null, jobCredential, false, model.getDelayLoadingChoice());

			    String query3 = getQuery(c, "jobCreateGetMultipleDBDestinations");
			    IdSqlComboBoxActionControl ctl4 = new IdSqlComboBoxActionControl("JOB_WHERES_MULTIPLE_DEST", SchedulerArb.getString("JOB_CREATE_DESTINATION_ADD_MULTIPLE_DESTINATION"), c, query3, null, jobDestination, false, model.getDelayLoadingChoice());
				final PropertyPanelActionControl  multipleDBPanelCtl = new PropertyPanelActionControl("WHERE_MULTIPLE_PANEL", null);
				List<ActionControl> cc1 = new ArrayList<ActionControl>();
				cc1.add(ctl3);
				cc1.add(ctl4);
				multipleDBPanelCtl.addChildControls(cc1);
				
			    // The keys are the same constants the constructor assigns to
			    // jobDestinationTypeChoice, which is what lets setSelected find the matching card.
			    whereJobDestinationCtlMap = new ArrayMap<String, ActionControl>() {{
			        put(NewJobPropertyPanelModel.JOB_WHERE_LOCAL, localDBPanelCtl);
			        put(NewJobPropertyPanelModel.JOB_WHERE_REMOTE, remoteDBPanelCtl);
			        put(NewJobPropertyPanelModel.JOB_WHERE_MULTIPLE, multipleDBPanelCtl);
			    }};
			}
			else {
				// Without external job support this map holds only the local card.
				whereJobDestinationCtlMap = new ArrayMap<String, ActionControl>() {{
			        put(NewJobPropertyPanelModel.JOB_WHERE_LOCAL, localDBPanelCtl);
				}};				
			}
		    ActionControl cardLayoutControl = new CardLayoutActionControl("DESTINATION_NONEXEC_CARDPANEL_NAME", null,
		            CardLayoutPanel.Type.PLAIN, whereJobDestinationCtlMap);

		    // Set the selected card.
		    ((CardLayoutActionControl)cardLayoutControl).setSelected(jobDestinationTypeChoice);
			System.out.println("NewJobCreateActionDialogTab_destination.createNonExecutableControl... exit.");
		    return cardLayoutControl;
		}

		/**
		 * The local and remote cards always exist for executable jobs. The remote destination is a
		 * query-backed combo when external database jobs are supported and a free text box with
		 * the same control ID otherwise. The multiple card is added only with that support.
		 */
		protected ActionControl createExecutableControl(Connection c) {
			System.out.println("NewJobCreateActionDialogTab_destination.createExecutableControl... enter.");


		    //Local (EXECUTABLE) Credential
		    String query = getQuery(c, "jobCreateGetLocalCredentials");
		    System.out.println("initEditPane: query (local**(exec) db jobCredential) ="+jobCredential);
			IdSqlComboBoxActionControl localExecCredentialCtl = localExecCredentialCtl = new IdSqlComboBoxActionControl("JOB_WHERES_EXEC_LOCAL_CRED", SchedulerArb.getString("JOB_CREATE_DESTINATION_ADD_LOCAL_EXECUTABLE_CREDENTIAL"), c, query, null, jobCredential, false, model.getDelayLoadingChoice());
			PropertyPanelActionControl ctl2 = new PropertyPanelActionControl();
			List<ActionControl> cc2 = new ArrayList<ActionControl>();
			cc2.add(localExecCredentialCtl);
			ctl2.addChildControls(cc2);
			
		    //Remote (EXECUTABLE) Credential
		    String query0 = getQuery(c, "jobCreateGetRemoteExternalCredentials");
			IdSqlComboBoxActionControl remoteExecCredentialCtl = remoteExecCredentialCtl = new IdSqlComboBoxActionControl("JOB_WHERES_EXEC_REMOTE_CRED", SchedulerArb.getString("JOB_CREATE_DESTINATION_ADD_REMOTE_EXECUTABLE_CREDENTIAL"), c, query0, null, jobCredential, false, model.getDelayLoadingChoice());

			//Remote (EXECUTABLE) Destination
		    String query1 = getQuery(c, "jobCreateGetRemoteExternalDestinations");
		    IdSqlComboBoxActionControl remoteExecDestinationCtl = null;
		    TextBoxActionControl remoteExecDestinationCtl2 = null;
		    // The same support test decides both which destination control is built and which one
		    // goes into cc3 below, so exactly one of the two nullable variables is used.
		    if (model.supportsExternalDBJobs() ) {
			    remoteExecDestinationCtl = new IdSqlComboBoxActionControl("JOB_WHERES_EXEC_REMOTE_DEST", SchedulerArb.getString("JOB_CREATE_DESTINATION_ADD_REMOTE_EXECUTABLE_DESTINATION"), c, query1, null, jobDestination, false, model.getDelayLoadingChoice());
			}
		    else {
		    	remoteExecDestinationCtl2 = new TextBoxActionControl("JOB_WHERES_EXEC_REMOTE_DEST", SchedulerArb.getString("JOB_CREATE_DESTINATION_ADD_REMOTE_EXECUTABLE_DESTINATION"), jobDestination);
		    	
		    }
			PropertyPanelActionControl ctl3 = new PropertyPanelActionControl();
			List<ActionControl> cc3 = new ArrayList<ActionControl>();
			cc3.add(remoteExecCredentialCtl);
	    	if (model.supportsExternalDBJobs()) 
				cc3.add(remoteExecDestinationCtl);		    	
			else {
				cc3.add(remoteExecDestinationCtl2);
			}
		    ctl3.addChildControls(cc3);
		    
			// Both branches end by building a card control and selecting jobDestinationTypeChoice;
			// they differ only in whether the multiple card is in the map.
			final PropertyPanelActionControl multipleDBPanelCtl2;
			if (model.supportsExternalDBJobs() ) {
			    //Multiple (EXECUTABLE) Credential
			    String query2 = getQuery(c, "jobCreateGetMultipleCredentials");
			    IdSqlComboBoxActionControl multipleExecCredentialCtl = new IdSqlComboBoxActionControl("JOB_WHERES_EXEC_MULTIPLE_CRED", SchedulerArb.getString("JOB_CREATE_DESTINATION_ADD_MULTIPLE_EXECUTABLE_CREDENTIAL"), c, query2, null, jobCredential, false, model.getDelayLoadingChoice());
			    //Multiple (EXECUTABLE) Destination
			    String query3 = getQuery(c, "jobCreateGetMultipleExternalDestinations");
			    IdSqlComboBoxActionControl multipleExecDestinationCtl = new IdSqlComboBoxActionControl("JOB_WHERES_EXEC_MULTIPLE_DEST", SchedulerArb.getString("JOB_CREATE_DESTINATION_ADD_MULTIPLE_EXECUTABLE_DESTINATION"), c, query3, null, jobDestination, false, model.getDelayLoadingChoice());
				multipleDBPanelCtl2 = new PropertyPanelActionControl();
				List<ActionControl> cc4 = new ArrayList<ActionControl>();
				cc4.add(multipleExecCredentialCtl);
			    cc4.add(multipleExecDestinationCtl);
			    multipleDBPanelCtl2.addChildControls(cc4);
			    
			    ArrayMap<String, ActionControl> whereJobDestinationCtlMap = new ArrayMap<String, ActionControl>() {{
			        put(NewJobPropertyPanelModel.JOB_WHERE_LOCAL, ctl2);
			        put(NewJobPropertyPanelModel.JOB_WHERE_REMOTE, ctl3);
			        put(NewJobPropertyPanelModel.JOB_WHERE_MULTIPLE, multipleDBPanelCtl2);
			    }};
			    // The executable stack gets its own card control name so that it stays separate
			    // from the non-executable stack built earlier.
			    ActionControl cardLayoutControl = new CardLayoutActionControl("DESTINATION_EXEC_CARDPANEL_NAME", null,
			            CardLayoutPanel.Type.PLAIN, whereJobDestinationCtlMap);
			    // Set the selected card.
			    ((CardLayoutActionControl)cardLayoutControl).setSelected(jobDestinationTypeChoice);
				System.out.println("NewJobCreateActionDialogTab_destination.createExecutableControl... exit.");
			    return cardLayoutControl;
			}
			else {
				// Here only the local and remote keys are mapped.
				ArrayMap<String, ActionControl> whereJobDestinationCtlMap = new ArrayMap<String, ActionControl>() {{
				    put(NewJobPropertyPanelModel.JOB_WHERE_LOCAL, ctl2);
				    put(NewJobPropertyPanelModel.JOB_WHERE_REMOTE, ctl3);
				}};
			    ActionControl cardLayoutControl = new CardLayoutActionControl("DESTINATION_EXEC_CARDPANEL_NAME", null,
			            CardLayoutPanel.Type.PLAIN, whereJobDestinationCtlMap);
			    // Set the selected card.
			    ((CardLayoutActionControl)cardLayoutControl).setSelected(jobDestinationTypeChoice);
				System.out.println("NewJobCreateActionDialogTab_destination.createExecutableControl... exit.");
				return cardLayoutControl;
			}
		  
		}
		
	    /**
	     * Flips the top panel to the named card and records the key, which keeps _currentSelector
	     * in step with what is shown.
	     */
	    private void show(String key) {
	        _cardLayout.show(topCardPanel, key);
	        setCurrentSelector(key);
	    }
	   
	    private void setCurrentSelector(String selector)
	    {
	        _currentSelector = selector;
	    }
	    
		/**
		 * Key last passed to show; it is null until the first property change.
		 */
		private String _currentSelector;
		
		private String getCurrentSelectorKey()
		{
		    return _currentSelector;
		}
		
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			System.out.println("NewJobCreateActionDialogTab_destination.propertyChange... enter");
			ActionControl.Value choice = (ActionControl.Value) event.getNewValue();
		    jobTypeChoice = choice.get();

			System.out.println("**** propertyChangeEvent.evt="+ jobTypeChoice);

			if (jobTypeChoice.equals(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE)) {
				System.out.println("SHOW EXECUTABLE_CHOICE");
				show("EXECUTABLE_CHOICE");
			} else {
				System.out.println("SHOW NON_EXECUTABLE_CHOICE");
				show("NON_EXECUTABLE_CHOICE");
			}
			System.out.println("NewJobCreateActionDialogTab_destination.propertyChange... exit");
		}

		/**
		 * Adds no behaviour beyond the superclass; the controls are built in createControls, not
		 * here.
		 */
		@Override
		public void initialize(Connection c) {			
			super.initialize(c);
		}
}
