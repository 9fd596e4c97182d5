/*
 * Builds the properties tab of the scheduler job dialog for creating, editing or cloning a job.
 * The constructor copies the earlier job's data from the shared NewJobModel into fields and splits
 * the stored job action into one field per job type. createControls then asks the database for the
 * current user and builds the name, enabled, comments and job class controls. It also builds a
 * "what" card panel with one card per job type, placed beside a "when" schedule control.
 * propertyChange reloads the stored procedure list when the schema choice changes, and addListener
 * and setEditOptions link other tabs to these controls. All three use controls that createControls
 * assigns, so they must run after it.
 */
package oracle.dbtools.scheduler.dialogs.newjob;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.event.DocumentListener;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialogTab;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.CardLayoutActionControl;
import oracle.dbtools.raptor.ui.controls.EditorActionControl;
import oracle.dbtools.raptor.ui.controls.FilePathActionControl;
import oracle.dbtools.raptor.ui.controls.PropertyPanelActionControl;
import oracle.dbtools.raptor.ui.controls.SideBySideActionControl;
import oracle.dbtools.raptor.ui.controls.SqlComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.ui.panels.CardLayoutPanel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.IdSqlComboBoxActionControl;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelModel;
import oracle.dbtools.scheduler.panels.schedule.ScheduleWhenActionControl;
import oracle.dbtools.scheduler.panels.schedule.ScheduleWhenModel;
import oracle.javatools.util.ArrayMap;

/**
 * Registers itself only on the stored procedure schema combo in createControls, so propertyChange
 * sees events from that one control.
 */
public class NewJobCreateActionDialogTab_EditProperties extends ActionDialogTab implements PropertyChangeListener {
    /**
     * Holds the operation, the earlier job's data under "old..." keys, the schedule model and the
     * delay-loading choice; assigned once in the constructor.
     */
    private NewJobModel model = null;
    private ActionControl nameCtl1 = null;
    private ActionControl enabledCtl = null;
    private ActionControl commentsCtl = null;
    private ActionControl jobClassCtl = null;
    /**
     * Card control whose selected card is the job type; the Destination and JobArguments tabs
     * listen to it through addListener.
     */
    private CardLayoutActionControl whatJobCtl = null;
    private SqlComboBoxActionControl addStoredProcedureCtl = null;
    private EditorActionControl plsqlEditorCtl = null;
    /**
     * Schema chooser for the stored procedure card; a change here makes propertyChange rerun the
     * procedure query with the new owner.
     */
    private ActionControl addUsersCtl = null;
    private SqlComboBoxActionControl addNamedProgramCtl = null;
    private FilePathActionControl execNameCtl = null;
    private SqlComboBoxActionControl addChainCtl;

    /**
     * Current logged-on user, filled by getCurrentUser; stays null if that query cannot run or
     * returns no rows.
     */
    protected String schema = null;
    private String job_name_text = "";
    private String jobDescription = null;
    private boolean jobEnabled = true;
    private final String DEFAULT_JOB_CLASS_NAME = "SYS.DEFAULT_JOB_CLASS";
    /**
     * Class name reported for a job that has no class; the constructor replaces it, like null,
     * with DEFAULT_JOB_CLASS_NAME so the class combo always has a real entry to select.
     */
    private final String NULL_JOB_CLASS_NAME = "\"SYS\".\"null\"";
    private String jobClassName = DEFAULT_JOB_CLASS_NAME;
    private String jobStyle = "REGULAR";
    private String jobAction = "";
    /**
     * Display key for the job type, produced by getNLSJobType; new jobs start on the PL/SQL block
     * type.
     */
    private String nlsJobType = NewJobPropertyPanelModel.JOB_TYPE_PLSQL_BLOCK;
    /**
     * Raw job type of the earlier job; null when that job runs a named program instead of an
     * inline action.
     */
    private String jobType = null;
    private String programName = "";
    /**
     * Passed to every SQL combo built in createControls; read from the model only for edit and
     * clone, otherwise it stays true.
     */
    private boolean delayLoading = true;
    private Connection conn;

    /**
     * One action field per job type; the constructor fills only the field matching jobType, so the
     * others keep their empty or null starting values and their cards open blank.
     */
    private String jobActionPlsqlBlock= null;
    private String jobActionChain = "";
    private String jobActionExecutable = "";
    private String jobActionStoredProcedure = "";
    private String jobActionStoredProcedureSchema = "";
    private String jobActionProgramName = "";
    private String programOwner = null;
    private String editScheduleType = "IMMEDIATE";
	
    
    public NewJobCreateActionDialogTab_EditProperties(String name, String title, NewJobModel model) {
        super(name, title);
        this.model = model;

        // For CREATE_NEW, or when no model is given, every field keeps its default; edit and clone
        // both load the earlier job's values.
        if ((this.model != null) && (model.getOperation() != NewJobModel.Operation.CREATE_NEW)) {
            model.printHashMapJobModel();
            if (model.getOperation() == NewJobModel.Operation.EDIT) {
                // Only an edit keeps the old name; a clone leaves job_name_text empty so the user
                // must type a new name.
                job_name_text = (String) model.getPreviousJobData("oldObjectName");
            }
            // The enabled flag is stored as text; Boolean parsing gives true only for "true" in
            // any case, so null or any other text yields false.
            jobEnabled = new Boolean((String) model.getPreviousJobData("oldEnabled"));
            jobDescription = (String) model.getPreviousJobData("oldComments");
            jobClassName = (String) model.getPreviousJobData("oldJobclass");
            // Example: a stored class of "SYS"."null" or a missing class both become
            // SYS.DEFAULT_JOB_CLASS.
            if (jobClassName == null || jobClassName.equals(NULL_JOB_CLASS_NAME)) {
                jobClassName = DEFAULT_JOB_CLASS_NAME;
            }

            jobStyle = (String) model.getPreviousJobData("oldJobStyle");
            System.out.println("jobStyle=" + jobStyle);
            jobType = (String) model.getPreviousJobData("oldJobType");
            nlsJobType = getNLSJobType((String) model.getPreviousJobData("oldJobType"));
            jobAction = (String) model.getPreviousJobData("oldJobAction");
            System.out.println("jobType=" + jobType + ", nlsJobType=" + nlsJobType);

            programName = (String) model.getPreviousJobData("oldProgramName");
            if (programName == null) {
                programName = "";
            }
            System.out.println("programName=" + programName);
            programOwner = (String) model.getPreviousJobData("oldProgramOwner");
            System.out.println("programOwner=" + programOwner);
            // A null job type with a non-empty program name means the job runs a program; owner
            // "HR" and program "NIGHTLY" give the combo value "HR.NIGHTLY".
            if (jobType == null) {
                if (programName.length() > 0) {
                    jobActionProgramName = programOwner + "." + programName;
                    System.out.println("jobActionProgramName=" + jobActionProgramName);
                }
            } else {
                if (jobType.equals("PLSQL_BLOCK")) {
                    jobActionPlsqlBlock = jobAction;
                } else if (jobType.equals("CHAIN")) {
                    jobActionChain = jobAction;
                } else if (jobType.equals("EXECUTABLE")) {
                    jobActionExecutable = jobAction;
                } else if (jobType.equals("STORED_PROCEDURE")) {
                    // For a stored procedure the action "HR.PURGE" becomes schema HR and procedure
                    // PURGE; an action without a dot gives a null schema, which createControls
                    // later replaces with the current user.
                    jobActionStoredProcedureSchema = getSchemaNameInJobAction(jobAction);
                    jobActionStoredProcedure = stripSchemaNameInJobAction(jobAction);
                    System.out.println("jobActionStoredProcedure =" + jobActionStoredProcedure);
                }
            }

            editScheduleType = (String) model.getPreviousJobData("oldScheduleType");
            System.out.println("editScheduleType=" + editScheduleType);

            // Only edit and clone read the delay-loading choice from the model.
            delayLoading = model.getDelayLoadingChoice();
        }//End if operation
    }

    /**
     * Builds every control and returns the five top-level ones in display order: name, enabled,
     * comments, job class, and the side-by-side what/when pair. The card controls and their
     * children are kept in fields for addListener, setEditOptions and propertyChange.
     */
    public List<ActionControl> createControls(Connection conn) {
        this.conn = conn;
        getCurrentUser(conn);	//Must do this first: the current user is the default schema below
        
        // When the action named no owner, or for a new job, the procedure list opens on the
        // current user's schema.
        if (jobActionStoredProcedureSchema == null || jobActionStoredProcedureSchema.length() == 0) {
        	jobActionStoredProcedureSchema = schema;
        }
        
        nameCtl1 =
                new TextBoxActionControl("JOB_NAME", SchedulerArb.getString("JOB_CREATE_DETAILS_JOB_NAME_LABEL"), job_name_text);
        // The name is read-only when editing because it identifies the existing job; create and
        // clone let the user type it.
        if (model.getOperation() == NewJobModel.Operation.EDIT) {
            nameCtl1.setEditable(false);
        } else {
            nameCtl1.setEditable(true);
        }
        enabledCtl =
                new BooleanCheckBoxActionControl("ENABLED", SchedulerArb.getString("JOB_CREATE_DETAILS_ENABLED_LABEL"), jobEnabled, false);

        commentsCtl =
                new TextBoxActionControl("COMMENTS", SchedulerArb.getString("JOB_CREATE_DETAILS_DESCRIPTION_LABEL"), jobDescription);

        // getQuery looks up SQL text by key; the job class combo starts on jobClassName, which the
        // constructor has already mapped to the default class when needed.
        String queryJobClass = getQuery(conn, "jobCreateGetJobClasses");
        System.out.println("initEditPane: query (job class) =" + queryJobClass);
        jobClassCtl =
                new IdSqlComboBoxActionControl("JOB_CLASS", SchedulerArb.getString("JOB_CREATE_DETAILS_JOB_CLASS_LABEL"),
                                               conn, queryJobClass, null, jobClassName, true);


        //What panel - PLSQLBlock
        PropertyPanelActionControl plsqlBlockPanel =
            new PropertyPanelActionControl("WHAT_PANEL", null);
        // Starts with the earlier PL/SQL block, or null for new jobs and for jobs of other types.
        plsqlEditorCtl =
            new EditorActionControl("WHAT_JOB_TYPE_PANEL_PLSQL_BLOCK", jobActionPlsqlBlock, "x.pls");
        plsqlBlockPanel.addChildControls(new ArrayList<ActionControl>() {
                    { add(plsqlEditorCtl); }});

        //What panel - Executable
        execNameCtl =
            new FilePathActionControl("WHAT_JOB_TYPE_PANEL_EXECUTABLE",
                                      SchedulerArb.getString("JOB_CREATE_DETAILS_WHAT_PANEL_ADD_EXECUTABLE"),
                                      jobActionExecutable, JFileChooser.FILES_ONLY);
        PropertyPanelActionControl executablePanel = new PropertyPanelActionControl("WHAT_EXECUTABLE_PANEL", null);
        ArrayList executableControls = new ArrayList();
        executableControls.add(execNameCtl);
        executablePanel.addChildControls(executableControls);


        //What panel -- Chain
        String queryGetChains = getQuery(conn, "getChains");
        // Preselects the earlier chain action, or the empty string when the job was not a chain.
        addChainCtl =
                new IdSqlComboBoxActionControl("WHAT_JOB_TYPE_PANEL_CHAIN", SchedulerArb.getString("JOB_CREATE_DETAILS_WHAT_PANEL_ADD_CHAIN"),
                                               conn, queryGetChains, null, jobActionChain, false, delayLoading);
        PropertyPanelActionControl chainPanel = new PropertyPanelActionControl("WHAT_CHAIN_PANEL", null);
        ArrayList chainControls = new ArrayList();
        chainControls.add(addChainCtl);
        chainPanel.addChildControls(chainControls);

        //What Panel - NAMED_PROGRAM
        String queryGetPrograms = getQuery(conn, "getPrograms");
        System.out.println("initEditPane: query (named Programs) =" + queryGetPrograms);
        // Preselects the "owner.program" string that the constructor built, and stays empty for
        // jobs that are not program based.
        addNamedProgramCtl =
                new IdSqlComboBoxActionControl("WHAT_JOB_TYPE_PANEL_NAMED_PROGRAM",
                                               SchedulerArb.getString("JOB_CREATE_DETAILS_WHAT_PANEL_ADD_NAMED_PROGRAM"),
                                               conn, queryGetPrograms,
                                               null, jobActionProgramName, true, delayLoading);
        PropertyPanelActionControl namedProgramPanel = new PropertyPanelActionControl("WHAT_NAME_PROGRAM_PANEL", null);
        ArrayList namedProgramControls = new ArrayList();
        namedProgramControls.add(addNamedProgramCtl);
        namedProgramPanel.addChildControls(namedProgramControls);

        //What Panel -- Stored Procedure
        String queryUsers = getQuery(conn, "jobCreateGetUsers");

        System.out.println("initEditPane: query (stored procedures) =" + queryUsers);
        addUsersCtl =
                new SqlComboBoxActionControl("WHAT_JOB_TYPE_PANEL_STORED_PROCEDURE_SCHEMA",
                                             SchedulerArb.getString("JOB_CREATE_DETAILS_WHAT_PANEL_ADD_STORED_PROCEDURE_SCHEMA"),
                                             conn, queryUsers, null, jobActionStoredProcedureSchema, true, delayLoading);

        //get stored procedures of the selected schema
        String queryStoredProcedureGivenOwner = getQuery(conn, "getStoredProceduresGivenOwner");
        // The OWNER argument binds the procedure query to the chosen schema; propertyChange uses
        // the same key when it reloads the list.
        Map args = new Hashtable();
        args.put("OWNER",jobActionStoredProcedureSchema);

        System.out.println("initEditPane: query (stored procedures) =" + queryStoredProcedureGivenOwner);
        System.out.println("BEFORE COMBOXBOX delayedLoading= " + delayLoading);
        addStoredProcedureCtl =
                new SqlComboBoxActionControl("WHAT_JOB_TYPE_PANEL_STORED_PROCEDURE",
                                             SchedulerArb.getString("JOB_CREATE_DETAILS_WHAT_PANEL_ADD_STORED_PROCEDURE_NAME"),
                                             conn, queryStoredProcedureGivenOwner, args, jobActionStoredProcedure, true, delayLoading);


        PropertyPanelActionControl storedProcedurePanel = new PropertyPanelActionControl("WHAT_STORED_PROCEDURE_PANEL", null);
        ArrayList storedProcedureControls = new ArrayList();
        storedProcedureControls.add(addUsersCtl);
        // Registered before the panel is filled, so any later schema change reaches propertyChange
        // and reloads the procedure combo below.
        addUsersCtl.addPropertyChangeListener(this);
        storedProcedureControls.add(addStoredProcedureCtl);
        storedProcedurePanel.addChildControls(storedProcedureControls);

        //Panel with child controls for each choice
        ArrayMap cardPanels = new ArrayMap<String, ActionControl>() {
            {
                put(NewJobPropertyPanelModel.JOB_TYPE_PLSQL_BLOCK, plsqlBlockPanel);
                put(NewJobPropertyPanelModel.JOB_TYPE_CHAIN, chainPanel);
                put(NewJobPropertyPanelModel.JOB_TYPE_STORED_PROCEDURE, storedProcedurePanel);
                put(NewJobPropertyPanelModel.JOB_TYPE_NAMED_PROGRAM, namedProgramPanel);
                put(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE, executablePanel);
            }
        };
        
        whatJobCtl =
                new CardLayoutActionControl("WHAT_JOB_TYPE_PANEL_NAME", null, CardLayoutPanel.Type.TITLE_BORDER,
                                            SchedulerArb.getString("JOB_CREATE_DETAILS_WHAT_PANEL_TITLE"), cardPanels);

        //if the operation is edit or clone, then set the chosen option appropriately
        if ((model.getOperation() != NewJobModel.Operation.CREATE_NEW)) {
            // A program name takes priority because a program-based job has a null jobType;
            // otherwise the card follows the raw type, and an unknown type maps to null.
            if (programName.length() > 0) {
                whatJobCtl.setSelected(getNLSJobType("NAMED_PROGRAM"));
            } else {
                whatJobCtl.setSelected(getNLSJobType(jobType));
            }
        }

        // Preferred size of 313 by 196 pixels for the what panel.
        whatJobCtl.getUI().setPreferredSize(new Dimension(313, 196));

        //What Panel end ------------------------------------------------
        
        //When Panel start -----------------------------------------------
        ScheduleWhenActionControl whenCtl = new ScheduleWhenActionControl("WHEN_JOB_TYPE_PANEL_NAME", null, CardLayoutPanel.Type.TITLE_BORDER, SchedulerArb.getString("JOB_CREATE_DETAILS_WHEN_PANEL_TITLE"),
                ScheduleWhenActionControl.FCOTarget.JOB, conn);
        // The schedule model belongs to the shared NewJobModel and is initialized before the
        // control is attached to it.
        ScheduleWhenModel whenModel = model.getWhenModel();
        whenModel.doInitialize();
        whenCtl.setModel(whenModel);
        //When Panel end -------------------------------------------------
                
        whatJobCtl.setFillVertical(true);
        whenCtl.setFillVertical(true);
        SideBySideActionControl whatWhenCtl = new SideBySideActionControl("WHAT_WHEN", null, whatJobCtl, whenCtl, 4);        
        ArrayList tabControls = new ArrayList();
        tabControls.add(nameCtl1);
        tabControls.add(enabledCtl);
        tabControls.add(commentsCtl);
        tabControls.add(jobClassCtl);
        tabControls.add(whatWhenCtl);

        System.out.println("createControls .....Exit.");
        return tabControls;
    }

    private void print(String str) {
        System.out.println("[debug] " + str);
    }

	//Reloads the stored procedure list when the schema selection changes
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		System.out.println("\n NewJobCreateBase2.propertyChange... enter============");
		
		String evtName = evt.getPropertyName();
		System.out.println("**** propertyChangeEvent.evt.propertyName="+evtName);
		
		// The new value arrives as an ActionControl.Value; a null inner value ends handling before
		// any query runs.
		String evtValue = ((ActionControl.Value) evt.getNewValue()).get();
		System.out.println("**** propertyChangeEvent.evt.newPropertyValue="+evtValue);

		if (evtValue == null){
			return;
		}

		String className = evt.getSource().getClass().getName();
		System.out.println("**** propertyChangeEvent.evt.sourceClassName="+className);
		
		
		// Only the schema combo's event leads to work; events with any other property name are
		// just logged.
		if ((evtName.equals("WHAT_JOB_TYPE_PANEL_STORED_PROCEDURE_SCHEMA"))) {
			// If the connection lock cannot be taken, the procedure list is not reloaded and no
			// message is logged.
			if (Connections.getInstance().lock(this.conn)) {
				String schemaName = evtValue;				
				ResultSetWrapper rsw = null;
				try {
					Map args = new Hashtable();
					args.put("OWNER",schemaName);

					System.out.println("schemaName="+schemaName);

					DBUtil dbUtil = DBUtil.getInstance(this.conn);
					dbUtil.setRaiseError(true);
					String queryStoredProcedureGivenOwner = getQuery(conn, "getStoredProceduresGivenOwner");
					System.out.println("queryStoredProcedureGivenOwner = "+queryStoredProcedureGivenOwner);
					// Reruns the procedure query with the new OWNER and an empty selection, so a
					// procedure chosen under the old schema is cleared.
					addStoredProcedureCtl.resetQuery(this.conn, queryStoredProcedureGivenOwner, args, "");
					
				} catch (Exception e) {
					// Logs the first stack frame as the message; the finally block always releases
					// the connection lock, even after a failure.
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				} finally {
					if (rsw != null) {
						rsw.close();
					}
					Connections.getInstance().unlock(this.conn);
				}
				
			}
		}		

		System.out.println("\n NewJobCreateActionDialogTab_EditProperties.propertyChange... exit============");
	}

	/**
	 * @param conn
	 *            used for query
	 */
	 private void getCurrentUser(Connection conn) {
			// Uses the same lock-and-release pattern as propertyChange; if the lock is not taken,
			// schema stays null.
			if (Connections.getInstance().lock(conn)) {
				ResultSetWrapper rsw = null;
				try {
					DBUtil dbUtil = DBUtil.getInstance(conn);
					dbUtil.setRaiseError(true);
					//We don't need any arguments for this query.
					String queryCurrUser = getQuery(conn, "jobCreateGetCurrentUser");
					System.out.println("query = "+queryCurrUser);
					// The current-user query takes no bind values, so null is passed as its
					// argument map.
					rsw = dbUtil.executeOracleQuery(queryCurrUser, null);
					if (rsw != null) {
						ResultSet rs = rsw.getResultSet();
						setCurrentUserFromResultSet(rs);
					}
				} catch (Exception e) {
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				} finally {
					if (rsw != null) {
						rsw.close();
					}
					Connections.getInstance().unlock(conn);
				}
			}
		}

	/**
	 * If several rows come back, the USER value of the last row is kept; zero rows leave schema
	 * unchanged.
	 */
	private void setCurrentUserFromResultSet(ResultSet rs) throws SQLException {
		if (rs == null) {
			System.out.println("rs == null");
		} else {
			System.out.println("rs != null");
			while (rs.next()) {
				schema = getStringFromRS(rs, "USER"); // USER is
														// current
														// logged on
														// schema
			}
		}
	}
    
    
    /**
     * Returns null when the column cannot be read, after printing the stack trace, so callers get
     * null instead of an exception.
     */
    private String getStringFromRS(ResultSet rs, String fieldname) {
        String str = null;
        try {
            str = rs.getString(fieldname);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return str;
    }

    /**
     * Links dependent tabs to this tab's controls and must run after createControls. The
     * Destination tab hears only job type changes. The JobArguments tab also hears procedure,
     * program and executable changes, including each keystroke in the path field through its
     * DocumentListener, so that tab must implement both listener interfaces.
     */
    public void addListener(ActionDialogTab tab) {
        if (tab instanceof NewJobCreateActionDialogTab_Destination) {
            whatJobCtl.addPropertyChangeListener((PropertyChangeListener)tab);
        } else if (tab instanceof NewJobCreateActionDialogTab_JobArguments) {
            addStoredProcedureCtl.addPropertyChangeListener((PropertyChangeListener)tab);
            addNamedProgramCtl.addPropertyChangeListener((PropertyChangeListener)tab);
            whatJobCtl.addPropertyChangeListener((PropertyChangeListener)tab);
            execNameCtl.getUI().addDocumentListener((DocumentListener)tab);
            execNameCtl.addPropertyChangeListener((PropertyChangeListener)tab);
        }
    }

    /**
     * Maps the scheduler's raw type names to the display constants used as card keys; null or an
     * unknown name gives null.
     */
    private String getNLSJobType(String jobType) {
        if (jobType == null) {
            return null;
        } else if (jobType.equals("PLSQL_BLOCK")) {
            return NewJobPropertyPanelModel.JOB_TYPE_PLSQL_BLOCK;
        } else if (jobType.equals("EXECUTABLE")) {
            return NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE;
        } else if (jobType.equals("STORED_PROCEDURE")) {
            return NewJobPropertyPanelModel.JOB_TYPE_STORED_PROCEDURE;
        } else if (jobType.equals("CHAIN")) {
            return NewJobPropertyPanelModel.JOB_TYPE_CHAIN;
        } else if (jobType.equals("NAMED_PROGRAM")) {
            return NewJobPropertyPanelModel.JOB_TYPE_NAMED_PROGRAM;
        }
        return null;
    }

    /**
     * For edit and clone, fires the saved selections again so tabs linked by addListener see the
     * earlier job's type and action. It needs those listeners in place first. PL/SQL and chain
     * values are set without firing any event; the other types fire the card change first and then
     * their value event.
     */
    public void setEditOptions() {
        System.out.println("editProperties.setEditOptions== in ===========================================");
        /*
         * 1. If operation is an Edit, then set the properties for
         * each of the types
         */
        if (model.getOperation() != NewJobModel.Operation.CREATE_NEW) {
            // Same named-program test as the constructor, but a name made only of blanks is
            // treated as no program here.
            if (jobType == null) {
                if ((programName != null) && (programName.trim().length() > 0)) {
                    System.out.println("editProperties.setEditOptions== fire NewJobPropertyPanelModel.JOB_TYPE_NAMED_PROGRAM");
                    whatJobCtl.firePropertyChangeListeners(NewJobPropertyPanelModel.JOB_TYPE_NAMED_PROGRAM);
                    if (addNamedProgramCtl != null) {
                        addNamedProgramCtl.setSelected(jobActionProgramName);
                        System.out.println("editProperties.setEditOptions== fire NewJobPropertyPanelModel.WHAT_JOB_TYPE_PANEL_ADD_NAMED_PROGRAM");
                        addNamedProgramCtl.firePropertyChangeListeners("WHAT_JOB_TYPE_PANEL_NAMED_PROGRAM");
                    } else {
                        System.out.println("addNamedProgramCtl = null");
                    }
                }
            } else {
                System.out.println("jobType="+jobType);
                if (jobType.equals("PLSQL_BLOCK")) {
                    if (plsqlEditorCtl != null) {
                        plsqlEditorCtl.set(jobActionPlsqlBlock);
                    } else {
                        System.out.println("plsqlEditorCtl = null");
                    }
                } else if (jobType.equals("CHAIN")) {
                    if (addChainCtl != null) {
                        addChainCtl.setSelected(jobActionChain);
                    } else {
                        System.out.println("addChainCtl = null");
                    }
                } else if (jobType.equals("EXECUTABLE")) {
                    // The card change is fired before the path is set and its own event fired, so
                    // listeners see the new type before they see the value.
                    whatJobCtl.firePropertyChangeListeners(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE);
                    if (execNameCtl != null) {
                        execNameCtl.set(jobActionExecutable);
                        System.out.println("editProperties.setEditOptions== fire NewJobPropertyPanelModel.WHAT_JOB_TYPE_PANEL_ADD_EXECUTABLE");
                        execNameCtl.firePropertyChangeListeners("WHAT_JOB_TYPE_PANEL_EXECUTABLE");
                    } else {
                        System.out.println("execNameCtl = null");
                    }
                } else if (jobType.equals("STORED_PROCEDURE")) {
                    System.out.println("editProperties.setEditOptions== fire NewJobPropertyPanelModel.JOB_TYPE_STORED_PROCEDURE");
                    whatJobCtl.firePropertyChangeListeners(NewJobPropertyPanelModel.JOB_TYPE_STORED_PROCEDURE);
                    if (addStoredProcedureCtl != null) {
                        addStoredProcedureCtl.setSelected(jobActionStoredProcedure);
                        System.out.println("editProperties.setEditOptions== fire NewJobPropertyPanelModel.WHAT_JOB_TYPE_PANEL_ADD_STORED_PROCEDURE");
                        addStoredProcedureCtl.firePropertyChangeListeners("WHAT_JOB_TYPE_PANEL_STORED_PROCEDURE");
                    } else {
                        System.out.println("addStoredProcedureCtl = null");
                    }
                }
            }
        }
        System.out.println("editProperties.setEditOptions== out ==========================================");
    }

    /**
     * Returns the procedure part of an action: "\"HR\".\"PURGE\"" splits into two tokens and gives
     * PURGE. An action without a dot is returned whole with its quotes stripped. Three parts such
     * as A.B.C, or a lone part such as "A.", give null, because StringTokenizer drops empty
     * tokens.
     */
    private String stripSchemaNameInJobAction(String jobAction) {
        if (jobAction.contains(".")) {
            StringTokenizer tokenizer = new StringTokenizer(jobAction, ".");
            String[] schemaAndName = new String[tokenizer.countTokens()];
            if (tokenizer.countTokens() == 2) // Schema name and procedure name
            {
                schemaAndName[0] = tokenizer.nextToken().trim();
                return stripQuotes(tokenizer.nextToken().trim());
            }
        } else { // No Schema Name
            return stripQuotes(jobAction);
        }
        return null;
    }

    /**
     * Companion of stripSchemaNameInJobAction, splitting the same way but returning the first of
     * exactly two tokens, so "HR.PURGE" gives HR. When the action has no dot, null is returned,
     * as the action names no owner.
     */
    private String getSchemaNameInJobAction(String jobAction) {
        if (jobAction.contains(".")) {
            StringTokenizer tokenizer = new StringTokenizer(jobAction, ".");
            String[] schemaAndName = new String[tokenizer.countTokens()];
            if (tokenizer.countTokens() == 2) // Schema name and procedure name
            {
                schemaAndName[0] = tokenizer.nextToken().trim();
                return stripQuotes(schemaAndName[0]);
            }
        }
        // No Schema Name (no dot, or not exactly two parts)
        return null;
    }

    /**
     * Adds nothing to the parent's initialization.
     */
    @Override
    public void initialize(Connection conn) {
        super.initialize(conn);
    }

    /**
     * Strips a leading quote, a trailing quote, or both, each on its own; "\"HR\"" and "\"HR" both
     * give HR, and a string without quotes is returned unchanged.
     */
    private String stripQuotes(String str) {
        String strNew = str;
        if (str.startsWith("\"") && !str.endsWith("\""))
            strNew = str.substring(1);
        else if (!str.startsWith("\"") && str.endsWith("\""))
            strNew = str.substring(0, str.length() - 1);
        else if (str.startsWith("\"") && str.endsWith("\""))
            strNew = str.substring(1, str.length() - 1);

        return strNew;
    }
}
