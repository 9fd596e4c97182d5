/*
 * Defines the Data Pump export wizard as a state machine and shows it in a dialog. getFSM
 * registers each step with the panel class that draws it and its help topic, then links steps by
 * transition names. A step panel picks one of those names, as
 * DpExpWizOutputFiles.getExitTransition does, and that chooses the next step. launchWizard puts
 * the exported object in a new Namespace under DBOBJECT, builds the machine, and sizes and shows
 * the dialog. The public string constants are keys that the panels share through the wizard
 * context and the export list model, such as EXP_REUSEDUMPFILE and EXP_VERSION.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp;

import java.awt.Dimension;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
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
 * FSM definition for the Data Pump Export Wizard
 * State -> Transition -> State relationships
 */
public class DpExpWizMain{
    /**
     * Transition names are the values a step panel returns to choose its next step, and getFSM
     * registers the same strings with addStateTrans, so both sides depend on these exact values.
     */
    final static String TRANSITION_FIN = "Fin";
    final static String TRANSITION_FILTER = "TRANSFilter";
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
     * State names identify the steps; getFSM uses each string both to create a state and as the
     * target of the transitions that lead to it.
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
    

    /** The key for the database object that we are exporting */
    public static final String DBOBJECT = "DBOBJECT";
    
    /**
     * Key under which the panels find the shared ExtractListModel in the wizard context; the
     * output-files panel reads the model from here on entry and stores its choices as properties
     * of that model.
     */
    public static final String KEY_EXPORT_OBJECTS= "KEY_EXPORT_OBJECTS";
    public static final String EXP_THREAD_NUMBER="DP_EXP_THREAD_NUMBER";
    public static final String EXP_KEY_CNAME="KEY_CNAME";
    public static final String EXP_IS_PRIVILIGED="DP_KEY_IS_PRIVILIGED";
    public static final String EXP_STOREMETA="DP_KEY_STOREMETA";
    public static final String EXP_BRANCH="DP_KEY_BRANCH";

    public static final String EXP_SCHEMA = "DP_SCHEMA";
    public static final String EXP_SCHEMA_LIST = "DP_SCHEMA_LIST";
    public static final String EXP_TABLE = "DP_TABLE";
    public static final String EXP_TABLESPACE = "DP_TABLESPACE";
    public static final String EXP_TABLESPACE_LIST = "DP_TABLESPACE_LIST";
    public static final String EXP_DATABASE="DP_DATABASE";
    public static final String EXP_KEY_CONN="KEY_CONN";

    public static final String EXP_LOGENABLED="DP_EXP_LOG_ENABLED";
    public static final String EXP_LOGDIR="DP_EXP_LOGDIR";
    public static final String EXP_LOGFILE="DP_EXP_LOGFILE";
    public static final String EXP_CALFROM="DP_EXP_CALFROM";
    public static final String EXP_REPEAT_UNTIL="DP_EXP_REPEAT_UNTIL";
    public static final String EXP_FREQUENCY="DP_EXP_FREQUENCY";
    public static final String EXP_JNAME="DP_EXP_JNAME";
    public static final String EXP_JDESCRIPTION="DP_EXP_JDESCRIPTION";
    public static final String EXP_RBIMMEDIATE="DP_EXP_RBIMMEDIATE";
    public static final String EXP_RBINDEFINATE="DP_EXP_RBINDEFINATE";
    public static final String EXP_MONTHLY_YEARLY="DP_EXP_MONTHLY_YEARLY";
    public static final String EXP_DBTIMEZONE="DP_EXP_DBTIMEZONE";
    public static final String EXP_INCLUDE_EXCLUDE_DIR_FILE="DP_EXP_INCLUDE_EXCLUDE_DIR_FILE";

    public static final String EXP_OUTDIRFILESIZE = "DP_EXP_OUTDIRFILESIZE";
    public static final String EXP_FLASHBACKSCNBOOL = "DP_EXP_FLASHBACKSCNBOOL";
    public static final String EXP_FLASHBACK_ENABLED = "DP_EXP_FLASHBACK_ENABLED";
    public static final String EXP_CALFROMFLASHBACK = "DP_EXP_CALFROMFLASHBACK";
    public static final String EXP_FLASHBACKSCNTEXT = "DP_EXP_FLASHBACKSCNTEXT";
    public static final String EXP_BLOCKS = "DP_EXP_BLOCKS";
    public static final String EXP_INCLUDE_EXCLUDE_DIR_CHECKBOX="DP_EXP_INCLUDE_EXCLUDE_DIR_CHECKBOX";
    public static final String EXP_INCLUDE_SELECTED="DP_EXP_INCLUDE_SELECTED";
    public static final String EXP_FREQCOMBO="DP_EXP_FREQCOMBO";
    public static final String EXP_BLOCKS_STATISTICS_RESULT="DP_BLOCKS_STATISTICS_RESULT";

    public static final String EXP_REUSEDUMPFILE ="DP_REUSEDUMP_FILE";   // Boolean - if true overwrite
    public static final String EXP_APPENDSYSDATEDUMPFILE = "DP_APPENDSYSDATEDUMPFILE";
    public static final String EXP_TABLE_SCHEMA ="DP_TABLE_SCHEMA";
    public static final String EXP_DIRECTORIES ="DP_EXP_DIRECTORIES";  // array of directory strings
    public static final String EXP_SYSDATE = "DP_EXP_SYSDATE";
    public static final String EXP_NO_EXPORT_LIST = "DP_EXP_NO_EXPORT_LIST";
    public static final String EXP_IS_PRIV = "DP_EXP_IS_PRIV";
    public static final String EXP_IS_SYS = "DP_EXP_IS_SYS";
    public static final String EXP_GEN_NAME = "DP_EXP_GEN_NAME";
    public static final String EXP_SCN_ON_ENTRY = "EXP_SCN_ON_ENTRY";
    public static final String IMP_TABLESPACE_RAW = "IMP_TABLESPACE_RAW";
    public static final String IMP_SCHEMA_RAW = "IMP_SCHEMA_RAW";
    public static final String EXP_THIS_USER = "EXP_THIS_USER"; 
    public static final String EXP_ALL_USERS = "EXP_ALL_USERS"; 
    public static final String EXP_ALL_TABLESPACES = "EXP_ALL_TABLESPACES"; 
    public static final String EXP_NO_TABLESPACES = "EXP_NO_TABLESPACES"; 
    public static final String EXP_GEN_ESTIMATE_NAME = "EXP_GEN_ESTIMATE_NAME"; 
    /**
     * Holds a Version; the output-files panel checks it against 10.9 to decide whether the option
     * to overwrite an existing dump file is offered.
     */
    public static final String EXP_VERSION = "EXP_VERSION"; 
    /**
     * Boolean read by the output-files panel in its second version branch; TRUE keeps the
     * overwrite option enabled there.
     */
    public static final String EXP_UTL_FILE = "EXP_UTL_FILE";

    /**
     * Stays null until getInstance is first called.
     */
    private static DpExpWizMain INSTANCE = null;

    /**
     * Assembles the state machine of the export wizard.
     * 
     * @return the state machine, or null if it is invalid
     */
    private static FSM getFSM()
    {
        // Used as the logger name if the assembled machine is rejected.
        final String name = "DpExpWizMain";

          // Each addStateTrans call attaches to the state most recently created by newStartState
          // or newState, so its position among those calls decides which state the transition
          // leaves from.
          FSMBuilder builder = new FSMBuilder();

          // Build up the machine
          builder.newStartState(new Step(DpWizardArb.getString("EXP_TYPE_STEP"),
                            DpExpWizSource.class,
                            "f1_datapump_export_source_html"),
                            null);
          // From the start step, the source panel can route to the table, schema, tablespace,
          // table-data or filter step.
          builder.addStateTrans(TRANSITION_TABLE,STATE_TABLE);
          builder.addStateTrans(TRANSITION_SCHEMA,STATE_SCHEMA);
          builder.addStateTrans(TRANSITION_TABLESPACE,STATE_TABLESPACE);
          builder.addStateTrans(TRANSITION_TABLEDATA,STATE_TABLEDATA); 
          builder.addStateTrans(TRANSITION_FILTER_OPTIONS,STATE_FILTER); 

          // Table state
          builder.newState(STATE_TABLE,
                           new Step(DpWizardArb.getString("EXP_TABLE_STEP"),
                                    DpExpWizTable.class,
                                    "f1_datapump_export_table_html"),
                           null);
          // The table step goes on either to table data or straight to flashback options.
          builder.addStateTrans(TRANSITION_TABLEDATA,STATE_TABLEDATA);
          builder.addStateTrans(TRANSITION_FLASHBACK_OPTIONS,STATE_FLASHBACK_OPTIONS);

          // Filter state
          builder.newState(STATE_FILTER,
                           new Step(DpWizardArb.getString("EXP_FILTER_STEP"),
                                    DpExpWizTable.class,
                                    "f1_datapump_export_table_html"),
                           null);
          // The filter step reuses the table panel class and help topic under its own title, and
          // has the same two exits as the table step.
          builder.addStateTrans(TRANSITION_TABLEDATA,STATE_TABLEDATA);
          builder.addStateTrans(TRANSITION_FLASHBACK_OPTIONS,STATE_FLASHBACK_OPTIONS);

          // Table Where State
          builder.newState(STATE_TABLEWHERE,
                           new Step(DpWizardArb.getString("EXP_TABLEWHERE_STEP"),
                                    DpExpWizTableData.class,
                                    "f1_datapump_export_tabledata_html"),
                           null);
          // The table-where step has a single exit, to flashback options.
          builder.addStateTrans(TRANSITION_FLASHBACK_OPTIONS,STATE_FLASHBACK_OPTIONS);

          // Schema State
          builder.newState(STATE_SCHEMA,
                           new Step(DpWizardArb.getString("EXP_SCHEMA_STEP"),
                                    DpExpWizSchema.class,
                                    "f1_datapump_export_table_html"),
                           null);
          // The schema step goes on to the filter step or the table-data step.
          builder.addStateTrans(TRANSITION_FILTER,STATE_FILTER);
          builder.addStateTrans(TRANSITION_TABLEDATA,STATE_TABLEDATA);

          // TableSpace State
          builder.newState(STATE_TABLESPACE,
                           new Step(DpWizardArb.getString("EXP_TABLESPACE_STEP"),
                                    DpExpWizTablespace.class,
                                    "f1_datapump_export_table_html"),
                           null);
          // From the tablespace step, a TRANSITION_TABLEDATA result leads to STATE_FILTER.
          builder.addStateTrans(TRANSITION_TABLEDATA,STATE_FILTER);


          // Table Data State
          builder.newState(STATE_TABLEDATA,
                           new Step(DpWizardArb.getString("EXP_TABLEDATA_STEP"),
                                    DpExpWizTableDataWhere.class,
                                    "f1_datapump_export_tabledata_html"),
                           null);
          // The table-data step has a single exit, to flashback options.
          builder.addStateTrans(TRANSITION_FLASHBACK_OPTIONS,STATE_FLASHBACK_OPTIONS);

          // Flashback Options State
          builder.newState(STATE_FLASHBACK_OPTIONS,
                           new Step(DpWizardArb.getString("EXP_FLASHBACK_OPTIONS_STEP"),
                                    DpExpWizOptions.class,
                                    "f1_datapump_export_flashback_options_html"),
                           null);
          // Flashback options always continue to the file options step.
          builder.addStateTrans(TRANSITION_FILE_OPTIONS,STATE_FILE_OPTIONS);

          // File Options State
          builder.newState(STATE_FILE_OPTIONS,
                           new Step(DpWizardArb.getString("EXP_FILE_OPTIONS_STEP"),
                                    DpExpWizOutputFiles.class,
                                    "f1_datapump_export_file_options_html"),
                           null);
          // File options has two exits, the two values DpExpWizOutputFiles.getExitTransition
          // returns: schedule options by default, or straight to the summary when its
          // go-to-summary box is checked.
          builder.addStateTrans(TRANSITION_SCHEDULE_OPTIONS,STATE_SCHEDULE_OPTIONS);
          builder.addStateTrans(TRANSITION_FIN,STATE_FIN);

          // Schedule Options State
          builder.newState(STATE_SCHEDULE_OPTIONS,
                           new Step(DpWizardArb.getString("EXP_SCHEDULE_OPTIONS_STEP"),
                                    DpExpWizScheduleOptions.class,
                                    "f1_datapump_export_schedule_options_html"),
                           null);
          // Schedule options has a single exit, to the summary.
          builder.addStateTrans(TRANSITION_FIN,STATE_FIN);



        // Final State
        builder.newFinalState(STATE_FIN,
                              new Step(DpWizardArb.getString("EXP_FIN_STEP"),
                                       DpExpWizSummary.class,
                                       "f1_wizards_summary_html")); 

        // Build the state machine
        try {
            // The builder reports an invalid machine by throwing FSMInvalidException instead of
            // returning it.
            return(builder.getFSM());
        } catch (FSMInvalidException e) {
            // Logs the first stack frame as the message, together with the exception itself.
            Logger.getLogger(name).log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
        }

        // Reached only after an invalid machine is logged, so callers get null in that case.
        return(null);
    }

    /**
     * Launch the Data Pump Export Wizard
     * @param   source  the database object to export, stored under DBOBJECT
     */
    public void launchWizard(Object source)
    {
        // Create a namespace
        Namespace nameSpace = new Namespace();
        // The namespace becomes the wizard's shared context, so step panels can look up the source
        // object under DBOBJECT.
        nameSpace.put(DBOBJECT, source);

        // Build the wizard
        FSM fsm = getFSM();
        // Both the machine and the namespace are created new on every call.
        FSMWizard wizard = new FSMWizard(fsm, nameSpace);

        // Configure the wizard dialog
        wizard.setWizardTitle(DpWizardArb.getString("EXP_MAIN_TITLE"));
        wizard.setShowStepNumber(true);
        wizard.updateImage(DpWizardArb.getImage("WIZ_IMAGE"));
        wizard.setLogoImage(DpWizardArb.getImage("WIZ_LOGO"));
        wizard.setRoadmapVisible(true);
   
        // Size the dialog from the initial preferred size of the wizard
        final WizardDialog dlg = wizard.getDialog(Ide.getMainWindow());
        // The preferred size is read after the title, images and roadmap are set, and 500 is added
        // to each side: a preferred size of 600 by 400 gives a dialog of 1100 by 900.
        Dimension size = wizard.getPreferredSize();
        int y = (int)size.getHeight() + 500;
        int x = (int)size.getWidth() + 500;
        dlg.setSize(x,y);
        // The same dimensions are also set as the preferred size, so anything sizing the dialog
        // from getPreferredSize gets the enlarged size too.
        dlg.setPreferredSize(new Dimension(x,y));

        // Launch
        WizardLauncher.runDialog(dlg);
    }
    
    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static DpExpWizMain getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DpExpWizMain();
        }
        return INSTANCE;
    }
    
    /**
     * This method is a convenience method for getting an item (item key) out of 
     * the TraversableContext and if necessary initializing it to the value that is passed
     * in.
     * 
     * @param context - the context
     * @param itemKey - the item key
     * @param initValue - the initialize value
     * @return the return value
     */
    public static Object getOrInitializeContext(TraversableContext context, String itemKey, Object initValue){
        // A missing key and a key mapped to null are treated alike: both get initValue stored.
        if(context.get(itemKey) == null){
            context.put(itemKey, initValue);
        }
        // Reads the value back from the context rather than returning initValue, so the caller
        // gets whatever the context now holds; with no entry and a null initValue, that is null.
        return context.get(itemKey);
    }

}
