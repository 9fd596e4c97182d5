/*
 * Builds and launches the Data Pump export wizard. getFSM turns each page class into a state of a
 * finite state machine and joins the states by named transitions. A page picks its next state by
 * returning one of the TRANSITION_ names. launchWizard puts the launch object in a new Namespace,
 * passes it with that machine to an FSMWizard, enlarges the dialog and runs it. The public key
 * constants name the values that pages share through the wizard context and the export list model,
 * and getOrInitializeContext seeds such a value only while its key is still empty.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

import java.awt.Dimension;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizardArb;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSM;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.FSMInvalidException;
import oracle.ide.wizard.FSMWizard;
import oracle.ide.wizard.Step;

/**
 * Holds only constants and the shared instance, so each launch builds a new machine and namespace.
 */
public class DpExpWizMain {

	/**
	 * Transition names returned by a page's getExitTransition; getFSM maps each one to a target
	 * state, and a name leads somewhere only from states for which it was registered.
	 */
	final static String TRANSITION_FIN = "Fin";
    final static String TRANSITION_SCHEMA = "TRANSSchema";
    final static String TRANSITION_TABLE = "TRANSTable";
    final static String TRANSITION_TABLESPACE = "TRANSTablespace";
    final static String TRANSITION_TABLEDATA = "TRANSTableData";
    final static String TRANSITION_TABLEWHERE = "TRANSTableWhere";
    final static String TRANSITION_OPTIONS = "TRANSOptions";
    final static String TRANSITION_FLASHBACK_OPTIONS = "TRANSFlashbackOptions";
    final static String TRANSITION_FILTER_OPTIONS = "TRANSFilterOptions";
    final static String TRANSITION_FILE_OPTIONS = "TRANSFileOptions";
    final static String TRANSITION_SCHEDULE_OPTIONS = "TRANSScheduleOptions";
    
    /**
     * State names used as keys inside getFSM; the start state has no name because newStartState
     * creates it.
     */
    final static String STATE_TABLE = "StateTable";
    final static String STATE_FILTER = "StateFilter";
    final static String STATE_SCHEMA = "StateSchema";
    final static String STATE_TABLESPACE = "StateTablespace";
    final static String STATE_TABLEDATA = "StateTableData";
    final static String STATE_TABLEWHERE = "StateTableWhere";
    final static String STATE_OPTIONS = "StateOptions";
    final static String STATE_FLASHBACK_OPTIONS = "StateFlashbackOptions";
    final static String STATE_FILE_OPTIONS = "StateFileOptions";
    final static String STATE_SCHEDULE_OPTIONS = "StateScheduleOptions";
    final static String STATE_FIN = "StateFin";
    final static String STATE_A = "StateA";
    final static String TRANSITION_A = "A";

    /**
     * Namespace key under which launchWizard stores the object the wizard was launched for.
     */
    public final static String DBOBJECT = "DBOBJECT";
    /**
     * Context key for the ExtractListModel through which pages read and write export settings, as
     * DpExpWizOutputFiles does on entry.
     */
    public final static String KEY_EXPORT_OBJECTS = "KEY_EXPORT_OBJECTS";


	/**
	 * Key names for settings kept in the list model or the context; the page classes set and read
	 * the values.
	 */
	public final static String EXP_THREAD_NUMBER = "DP_EXP_THREAD_NUMBER";
	public final static String EXP_KEY_CNAME = "KEY_CNAME";

	public final static String EXP_IS_PRIVILIGED = "DP_KEY_IS_PRIVILIGED";

	public final static String EXP_STOREMETA = "DP_KEY_STOREMETA";

	public static final String EXP_BRANCH = "DP_KEY_BRANCH";
	public final static String EXP_SCHEMA = "DP_SCHEMA";
	public final static String EXP_SCHEMA_LIST = "DP_SCHEMA_LIST";
	public final static String EXP_TABLE = "DP_TABLE";

	public final static String EXP_TABLESPACE = "DP_TABLESPACE";
	public final static String EXP_TABLESPACE_LIST = "DP_TABLESPACE_LIST";

	
	public final static String EXP_DATABASE = "DP_DATABASE";
	public final static String EXP_KEY_CONN = "KEY_CONN";
	public final static String EXP_LOGENABLED = "DP_EXP_LOG_ENABLED";
	public final static String EXP_LOGDIR = "DP_EXP_LOGDIR";
	public final static String EXP_LOGFILE = "DP_EXP_LOGFILE";
	public final static String EXP_CALFROM = "DP_EXP_CALFROM";
	public final static String EXP_REPEAT_UNTIL = "DP_EXP_REPEAT_UNTIL";
	public final static String EXP_FREQUENCY = "DP_EXP_FREQUENCY";
	public final static String EXP_JNAME = "DP_EXP_JNAME";
	public final static String EXP_JDESCRIPTION = "DP_EXP_JDESCRIPTION";

	public final static String EXP_RBIMMEDIATE = "DP_EXP_RBIMMEDIATE";
	public final static String EXP_RBINDEFINATE = "DP_EXP_RBINDEFINATE";

	public final static String EXP_MONTHLY_YEARLY = "DP_EXP_MONTHLY_YEARLY";

	public final static String EXP_DBTIMEZONE = "DP_EXP_DBTIMEZONE";

	public final static String EXP_INCLUDE_EXCLUDE_DIR_FILE = "DP_EXP_INCLUDE_EXCLUDE_DIR_FILE";

	public final static String EXP_OUTDIRFILESIZE = "DP_EXP_OUTDIRFILESIZE";
	public final static String EXP_FLASHBACKSCNBOOL = "DP_EXP_FLASHBACKSCNBOOL";

	public final static String EXP_FLASHBACK_ENABLED = "DP_EXP_FLASHBACK_ENABLED";
	

	public final static String EXP_CALFROMFLASHBACK = "DP_EXP_CALFROMFLASHBACK";
	public final static String EXP_FLASHBACKSCNTEXT = "DP_EXP_FLASHBACKSCNTEXT";

	public final static String EXP_BLOCKS = "DP_EXP_BLOCKS";
	public final static String EXP_INCLUDE_EXCLUDE_DIR_CHECKBOX = "DP_EXP_INCLUDE_EXCLUDE_DIR_CHECKBOX";
	public final static String EXP_INCLUDE_SELECTED = "DP_EXP_INCLUDE_SELECTED";
	
	public final static String EXP_FREQCOMBO = "DP_EXP_FREQCOMBO";

	public final static String EXP_BLOCKS_STATISTICS_RESULT = "DP_BLOCKS_STATISTICS_RESULT";

	public final static String EXP_REUSEDUMPFILE = "DP_REUSEDUMP_FILE";
	public final static String EXP_APPENDSYSDATEDUMPFILE = "DP_APPENDSYSDATEDUMPFILE";

	public final static String EXP_TABLE_SCHEMA = "DP_TABLE_SCHEMA";

	public final static String EXP_DIRECTORIES = "DP_EXP_DIRECTORIES";

	public final static String EXP_SYSDATE = "DP_EXP_SYSDATE";
	
	public final static String EXP_NO_EXPORT_LIST = "DP_EXP_NO_EXPORT_LIST";
	
	public final static String EXP_IS_PRIV = "DP_EXP_IS_PRIV";
	
	public final static String EXP_IS_SYS = "DP_EXP_IS_SYS";

    public final static String EXP_GEN_NAME = "DP_EXP_GEN_NAME";
	public final static String EXP_SCN_ON_ENTRY = "EXP_SCN_ON_ENTRY";

	public final static String IMP_TABLESPACE_RAW = "IMP_TABLESPACE_RAW";
    public final static String IMP_SCHEMA_RAW = "IMP_SCHEMA_RAW";
    public final static String EXP_THIS_USER = "EXP_THIS_USER";
    public final static String EXP_ALL_USERS = "EXP_ALL_USERS";
    public final static String EXP_ALL_TABLESPACES = "EXP_ALL_TABLESPACES";
    public final static String EXP_NO_TABLESPACES = "EXP_NO_TABLESPACES";
    public final static String EXP_GEN_ESTIMATE_NAME = "EXP_GEN_ESTIMATE_NAME";

	/**
	 * List model key for the chosen dump directory; the file options page defaults it to
	 * DATA_PUMP_DIR and writes the combo choice here on exit.
	 */
	public final static String CLOUD_DMPDIR = "CLOUD_DMP_DIR";

	public final static String CLOUD_FILE_SIZE_MEG = "100";

	public final static String CLOUD_BASE_ID = "CLOUD_BASE_ID";

	/**
	 * Suffix appended to the CLOUD_BASE_ID value to form the dump file name, so a base id of EXP1
	 * is shown as EXP1_%U.DMP.
	 */
	public final static String CLOUD_DMP_FILE_ENDING = "_%U.DMP";

	public final static String CLOUD_CONN_NAME = "CLOUD_CONN_NAME";
	
	/**
	 * Shared instance, created by the first getInstance call.
	 */
	private static DpExpWizMain INSTANCE = null;

	/**
	 * Each newStartState or newState call opens a state, and the addStateTrans calls after it, up
	 * to the next state, add that state's outgoing transitions. A transition may name a target
	 * state that is declared later. On FSMInvalidException the error is logged and null is
	 * returned.
	 */
	private static FSM getFSM() {

		FSMBuilder builder = new FSMBuilder();

		builder.newStartState(
				new Step(DpWizardArb.getString("EXP_TYPE_STEP"),
						DpExpWizDetails.class, "f1_datapump_export_source_html"), null);

        // IF IN SOURCE AND PRESS NEXT & SCHEMA OR TABLE GO THERE
		builder.addStateTrans(TRANSITION_TABLE, STATE_TABLE);
		// From the start page, TRANSITION_TABLEDATA skips the table page and goes straight to the
		// table data page.
		builder.addStateTrans(TRANSITION_TABLEDATA, STATE_TABLEDATA);
		builder.newState(STATE_TABLE, new Step(DpWizardArb.getString("EXP_TABLE_STEP"), DpExpWizTable.class, "f1_datapump_export_table_html"), null);
		builder.addStateTrans(TRANSITION_TABLEDATA, STATE_TABLEDATA);
		builder.addStateTrans(TRANSITION_FLASHBACK_OPTIONS, STATE_FLASHBACK_OPTIONS);
		// The filter state reuses DpExpWizTable under its own title and is reached by
		// TRANSITION_TABLEDATA from the schema and tablespace states.
		builder.newState(STATE_FILTER, new Step(DpWizardArb.getString("EXP_FILTER_STEP"), DpExpWizTable.class, "f1_datapump_export_table_html"), null);
		builder.addStateTrans(TRANSITION_TABLEDATA, STATE_TABLEDATA);
		builder.addStateTrans(TRANSITION_FLASHBACK_OPTIONS, STATE_FLASHBACK_OPTIONS);
		builder.newState(STATE_TABLEWHERE, new Step(DpWizardArb.getString("EXP_TABLEWHERE_STEP"), DpExpWizTableData.class, "f1_datapump_export_tabledata_html"), null);
		builder.addStateTrans(TRANSITION_FLASHBACK_OPTIONS, STATE_FLASHBACK_OPTIONS);
		builder.newState(STATE_SCHEMA, new Step(DpWizardArb.getString("EXP_SCHEMA_STEP"), DpExpWizSchema.class, "f1_datapump_export_table_html"), null);
		//TABLESPACE
		builder.addStateTrans(TRANSITION_TABLEDATA, STATE_FILTER);
		builder.newState(STATE_TABLESPACE, new Step(DpWizardArb.getString("EXP_TABLESPACE_STEP"), DpExpWizTablespace.class, "f1_datapump_export_table_html"), null);
		builder.addStateTrans(TRANSITION_TABLEDATA, STATE_FILTER);
		// Tabledata
		builder.newState(STATE_TABLEDATA, new Step(DpWizardArb.getString("EXP_TABLEDATA_STEP"), DpExpWizTableDataWhere.class, "f1_datapump_export_tabledata_html"), null);
		builder.addStateTrans(TRANSITION_FLASHBACK_OPTIONS, STATE_FLASHBACK_OPTIONS);

        // FLASHBACK OPTIONS
        builder.newState(STATE_FLASHBACK_OPTIONS, new Step(DpWizardArb.getString("EXP_FLASHBACK_OPTIONS_STEP"), DpExpWizOptions.class, "f1_datapump_export_flashback_options_html"), null);
		builder.addStateTrans(TRANSITION_FILE_OPTIONS, STATE_FILE_OPTIONS);

		// FILE OPTIONS
		builder.newState(STATE_FILE_OPTIONS, new Step(DpWizardArb.getString("EXP_FILE_OPTIONS_STEP"), DpExpWizOutputFiles.class, "f1_datapump_export_file_options_html"), null);

		// SUMMARY NODE
		builder.addStateTrans(TRANSITION_FIN, STATE_FIN);
		builder.newFinalState(STATE_FIN, new Step(DpWizardArb.getString("EXP_FIN_STEP"), DpExpWizSummary.class, "f1_wizards_summary_html"));

		FSM rtnValue = null;
		try {
			rtnValue = builder.getFSM();
		} catch (FSMInvalidException err) {
			// Logs the first stack frame as the message with the full exception attached; rtnValue
			// stays null.
			Logger.getLogger("DpExpWizMain").log(Level.SEVERE,err.getStackTrace()[0].toString(), err);
		}
		return rtnValue;
	}
    

	/**
	 * 
	 * @param dbObject
	 */
	public void launchWizard(Object dbObject) {

		// #define the wizards namespace
		Namespace ns = new Namespace();
		ns.put(DBOBJECT, dbObject);

		// this is the wizard that ties it all together
		FSMWizard fsmWizard = new FSMWizard(getFSM(), ns);

		// Sets title of dialog box
		fsmWizard.setWizardTitle(DpWizardArb.getString("EXP_MAIN_TITLE"));

		// Indicate you want to show steps like Step 1,Step2, Step 3....
		fsmWizard.setShowStepNumber(true);

		// Image to be used for the wizard
		fsmWizard.updateImage(DpWizardArb.getImage("WIZ_IMAGE"));
		fsmWizard.setLogoImage(DpWizardArb.getImage("WIZ_LOGO"));

		// Indicate you want to show the roadmap
		fsmWizard.setRoadmapVisible(true);

		// determine the size of waht we wish to paint

		WizardDialog wd = fsmWizard.getDialog(Ide.getMainWindow());
		Dimension d = fsmWizard.getPreferredSize();

		int h = (int) d.getHeight();
		int w = (int) d.getWidth();

		// Adds 500 pixels to each dimension of the preferred size, so 600x400 becomes 1100x900;
		// both setSize and setPreferredSize get this size.
		int padding = 500;

		h = h + padding;
		w = w + padding;

		wd.setSize(w, h);
		wd.setPreferredSize(new Dimension(w, h));

		// show it
		WizardLauncher.runDialog(wd);
	}

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static DpExpWizMain getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DpExpWizMain();
		}
		return INSTANCE;
	}
	
    /**
     * Puts val only when the key maps to null, then returns whatever the key holds, so an existing
     * value wins: if the key holds X, a call with Y returns X and leaves X in place.
     */
    public static Object getOrInitializeContext(TraversableContext c, String key, Object val){

    	if(c.get(key) == null) {
    		c.put(key, val);
    	}
    	return c.get(key);
    	
    }


}
