/*
 * Menu action that starts the data import wizard. It asks the user for a data file, checks that a
 * reader is registered for the file's extension, and opens an FSM-driven wizard dialog. That
 * dialog is seeded with the file name, the target database object, its connection name and the
 * object action. The public string constants serve as keys in the wizard's shared Namespace and as
 * help topic ids for the steps. One instance, reached through getInstance, serves the menu
 * controller. launch() must set the file name and database object before getWizard() reads them.
 */
package oracle.dbtools.raptor.data;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileFilter;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.config.NonUserConfigOptions;
import oracle.dbtools.raptor.data.readers.DataReaderRegistry;
import oracle.dbtools.raptor.data.ui.ColumnMapMediator;
import oracle.dbtools.raptor.data.ui.ColumnPanel;
import oracle.dbtools.raptor.data.ui.ColumnShuttlePanel;
import oracle.dbtools.raptor.data.ui.DataPreviewPanel;
import oracle.dbtools.raptor.data.ui.DataSummaryPage;
import oracle.dbtools.raptor.data.ui.ExternalOptions;
import oracle.dbtools.raptor.data.ui.ImportMethodPanel;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSM;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.FSMInvalidException;
import oracle.ide.wizard.FSMWizard;
import oracle.ide.wizard.Step;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Entry point to import wizard
 */
public class DataWizard extends AbstractMenuAction {

	/**
	 * Created on the first getInstance call and reused for every later launch from the menu.
	 */
	private static DataWizard m_instance = null;
	/**
	 * Holds the start directory and, after a successful pick, the chosen file; written only by
	 * getFileName.
	 */
	private static URL m_lastURL = null;

	public final static String DATA_WIZARD_NAME = "raptor.dataWizard";
               
	/**
	 * Command id looked up or registered under DATA_WIZARD_NAME; DataController compares incoming
	 * actions against it.
	 */
	public final static int DATA_WIZARD_ACTION = Ide.findOrCreateCmdID(DATA_WIZARD_NAME);
	public static final String HELP_DATA_PREVIEW = "f1_importdatadatapreview_html";
	public static final String HELP_LOAD_METHOD = "f1_importloadmethod_html";
	public static final String HELP_FILE = "f1_helpdatawizardfile_html";
	public static final String HELP_CHOOSE_COLUMNS = "f1_importdatachoosecolumns_html";
	public static final String HELP_DEFINE_COLUMNS = "f1_importdatadefinecolumns_html";
	public static final String HELP_SUMMARY = "f1_importdatasummary_html";
	public static final String DIRPATH   ="DIRPATH";
	public static final String ORACLEDIRNAME="ORACLEDIRNAME";
	public static final String BADDIRNAME="ORACLEBADDIRNAME";
	public static final String LOGDIRNAME="ORACLELOGDIRNAME";
	public static final String DISCARDDIRNAME="ORACLEDISCARDDIRNAME";
	public static final String GENDIR="GENDIR";
	public static final String USEGENDIR= "USEGENDIR";
	public static final String USEBADFILE= "USEBADFILE";
	public static final String USELOGFILE= "USELOGFILE";
	public static final String USEDISCARDFILE= "USEDISCARDFILE";
	

	// Step data
	public static final String FILENAME = "FILENAME";
	public static final String FILENAMECANONICAL = "FILENAMECANONICAL";
	public static final String TYPE = "IMPORT_TYPE";
	public static final String DATA_COLUMNS = "DATA_COLUMNS";
	public static final String SELECTED_COLUMNS = "SELECTED_COLUMNS";
	public static final String SELECTABLE_COLUMNS = "SELECTABLE_COLUMNS";
	public static final String SEND_TO_WORKSHEET = "SEND_TO_WORKSHEET";
	public static final String LOAD_METHOD = "LOAD_METHOD";
	public static final String OBJECT_NAME = "OBJECT_NAME";
	public static final String OBJECT_TYPE = "OBJECT_TYPE";
	public static final String CONNECTION = "CONNECTION";
	public static final String DBOBJECT = "DBOBJECT";
	public static final String REJECTED_RECORD_FILENAME = "REJECTED_RECORD_FILENAME";
	public static final String DATA_POPULATED_COLUMNS = "DATA_POPULATED_COLUMNS";
	public static final String INSERTABLE_COLUMNS = "INSERTABLE_COLUMNS";
	public static final String INSERT_INTO_EXISTING_TABLE = "INSERT_INTO_EXISTING_TABLE";
	public static final String TABLE = "TABLE";
	public static final String TABLE_NAME = "TABLE_NAME";
	public static final String STAGING_TABLE_NAME = "STAGING_TABLE_NAME";
	public static final String VALIDATED = "VALIDATED";
	public static final String USE_EXISTING_COLUMN_MAP = "USE_EXISTING_COLUMN_MAP";
	public static final String MAPPING_FILE = "MAPPING_FILE";
	public static final String LOCALE = "LOCALE";
	public static final String PAGEID = "PAGEID";
	public static final String CHARNUMCHARACTERS="CHARNUMCHARACTERS";
	public static final String FILEOUTNEWLINE = "FILEOUTNEWLINE";
	public static final String FILEINNEWLINE = "FILEINNEWLINE";
	public static final String CHARSETVAL = "CHARSETVAL";
	public static final String NLSVAL = "NLSVAL";
	public static final String FIELDSEPARATOR = "FIELDSEPARATOR";
	public static final String DATA_FORMAT = "DATA_FORMAT";
	public static final String PREVIEW_LIMIT = "PREVIEW_LIMIT";
	public static final String DROP_STAGING_TABLE = "DROP_STAGING_TABLE";
	public static final String LOAD_LIMIT = "LOAD_LIMIT";
	public static final String COMMIT_ROWS_INTERVAL = "COMMMIT_ROWS_INTERVAL";
	public static final String ERROR_ROWS_LIMIT = "ERROR_ROWS_LIMIT";
	public static final String OBJECTACTION = "OBJECTACTION";
	
	/**
	 * Default suffix for staging tables, read from the import resource bundle when the class
	 * loads.
	 */
	public static final String DEFAULT_STAGING_SUFFIX = DataImportArb.getString("METHOD_STAGING_SUFFIX");
       
	/**
	 * Shared step data handed to FSMWizard; getWizard builds a fresh one on each call, so no
	 * values carry over between runs.
	 */
	private Namespace initialData;
    
	private WizardDialog wiz;
	private DBObject dbo;
	private String filename;
	
	/**
	 * Builds the state machine for the six steps; each state is keyed by the simple class name of
	 * its step's panel, for example "ImportMethodPanel".
	 */
	private FSM getFSM() {
		FSMBuilder builder = new FSMBuilder();
		
		Step previewStep = new Step(DataImportArb
                .getString("WIZARD_PREVIEW_DATA"),
                DataPreviewPanel.class,HELP_DATA_PREVIEW);
        Step methodStep = new Step(DataImportArb
                .getString("WIZARD_LOAD_METHOD"),
                ImportMethodPanel.class,HELP_LOAD_METHOD);

        Step chooseColumnsStep = new Step(DataImportArb
                .getString("WIZARD_CHOOSE_COLUMNS"),
                ColumnShuttlePanel.class,HELP_CHOOSE_COLUMNS);
        Step defineColumnsStep = new Step(DataImportArb
                .getString("WIZARD_DEFINE_COLUMNS"), 
                ColumnPanel.class,HELP_DEFINE_COLUMNS);
        Step externalOptions = new Step(Messages.getString("DataWizard.0"), //$NON-NLS-1$
        		ExternalOptions.class, "f1_importoptions_html"); //$NON-NLS-1$
        Step summaryStep = new Step(Messages.getString("DataWizard.1"), //$NON-NLS-1$
        		DataSummaryPage.class, DataWizard.HELP_SUMMARY);

        // previousStep names the load-method state and nextfileStep the external-options state;
        // each string is both a state key and a transition target.
        String previousStep = methodStep.getTraversableClass().getSimpleName();
        String nextStep = chooseColumnsStep.getTraversableClass().getSimpleName();
        String nextStep1 = defineColumnsStep.getTraversableClass().getSimpleName();
        String nextfileStep = externalOptions.getTraversableClass().getSimpleName();
        String nextsumStep = summaryStep.getTraversableClass().getSimpleName();
    
        // From preview, a true transition goes to column choice and a false one to the load
        // method, which is also the default.
        builder.newStartState(previewStep, nextStep);
        builder.setDefaultTrans(previousStep);
        builder.addStateTrans(true, nextStep);
        builder.addStateTrans(false, previousStep);

        // From the load method, true goes to column definition and false to column choice.
        builder.newState(previousStep, methodStep, nextStep);
        builder.addStateTrans(true, nextStep1);
        builder.addStateTrans(false, nextStep);
		
        builder.newState(nextStep, chooseColumnsStep, nextStep1);
		// From column definition, true goes to the summary and false goes to external options,
		// which then leads on to the summary.
		builder.newState(nextStep1,  defineColumnsStep, nextsumStep);
		builder.addStateTrans(true, nextsumStep);
        builder.addStateTrans(false, nextfileStep);
        builder.newState(nextfileStep, externalOptions, nextsumStep);
        builder.addStateTrans(false, nextsumStep);
		builder.newFinalState(nextsumStep, summaryStep);
	    
		// getFSM returns null when the builder reports the machine as invalid.
		try {			
			return builder.getFSM();	    
		} catch (FSMInvalidException e) {
			return null;		
		}
	}

	public static DataWizard getInstance() {
		if (m_instance == null) {
			m_instance = new DataWizard();
		}
		return m_instance;
	}
	
	/**
	 * Runs the same file-pick and wizard flow as the menu command, on a new instance.
	 */
	public static void main(String[] args) {
		new DataWizard().launch();
	}

	/**
	 * IDE controller that handles and enables only DATA_WIZARD_ACTION and returns false for any
	 * other command.
	 */
	public static class DataController implements Controller {

		public DataController() {
			super();
		}

		@Override
		public boolean handleEvent(IdeAction ideAction, Context ctx) {
		
			if (ideAction.getCommandId()==DATA_WIZARD_ACTION) {														      
				DataWizard.getInstance().launch();
				return true;
			}
			return false;
		}

		@Override
		public boolean update(IdeAction ideAction, Context ctx) {

			if (ideAction.getCommandId() == DATA_WIZARD_ACTION) {				
				ideAction.setEnabled(true);
				return true; 
			}
			
			return false;
		}
	}

	/**
	 * dbo must already be set, because its connection name is read here; launch() sets it before
	 * calling this.
	 */
	public WizardDialog getWizard() {

		FSM fsm = getFSM();
		initialData = new Namespace();

		initialData.put(FILENAME, this.filename);

		initialData.put(DBOBJECT, dbo);
		initialData.put(CONNECTION, dbo.getConnectionName());
		initialData.put(OBJECTACTION, getObjectAction());
        setBlockOACRefresh(true);
		FSMWizard wizard = new FSMWizard(fsm, initialData);
		wizard.setWizardTitle(DataImportArb
				.getString("WIZARD_DATA_IMPORT_TITLE"));
		wizard.setShowStepNumber(true);
		wizard.updateImage(DataImportArb.getImage("WIZARD_IMAGE"));
		wizard.setRoadmapVisible(true);

		// Fixed 800 by 800 wizard size, applied before the dialog is made from the main IDE
		// window.
		wizard.setSize(800, 800);
		WizardDialog dialog = wizard.getDialog(Ide
				.getMainWindow());
		return dialog;

	}

	/**
	 * Puts the wizard command into the IDE's Tools menu at weight 1.0.
	 */
	public static void initMenu() {
		IdeAction ideAction = IdeAction.get(DATA_WIZARD_ACTION);
		Menubar menuBar = Ide.getMenubar();
		JMenu tools = MenuManager.getJMenu("Tools"); //$NON-NLS-1$
		JMenuItem sqlMenuItem = menuBar.createMenuItem(ideAction, 1.0f);
		menuBar.add(sqlMenuItem, tools);
	}


	@Override
	public void setArgs(String s) {
	}
	@Override
	public void launch() {
		// Clears the column map from any earlier run so old mappings are not carried into this
		// import.
		ColumnMapMediator.getInstance().clearMap();
        // get the database object the data is imported into
		dbo = getDBObject();

        // get a filename for the data
        filename = getFileName();

		// Null means the chooser was cancelled, the pick was not an existing file, or an error was
		// logged; the method then returns without a message.
		if (filename == null){
			return;
		}

		if ("".equals(filename)){ //$NON-NLS-1$
			MessageDialog.information(Ide.getMainWindow(),
					DataImportArb
							.getString("WIZARD_NO_FILE_CHOSEN"), DataImportArb
							.getString("WIZARD_DATA_IMPORT_TITLE"), null);
			return;
		}
		// Takes the text after the last dot, so "/home/u/data.csv" gives "csv"; with no dot,
		// lastIndexOf gives -1 and the whole path is used.
		String type = this.filename.substring(this.filename.lastIndexOf(".",
                this.filename.length()) + 1);
		// The wizard opens only when a reader exists for that extension; otherwise the extension
		// is shown in a message.
		if (DataReaderRegistry.isTypeRegistered(type)) {
		      wiz = getWizard();
		      WizardLauncher.runDialog(wiz);
		}
		else {
			String message = MessageFormat.format(
					DataImportArb
							.getString("WIZARD_NO_READER_AVAILABLE"),
					new Object[] { this.filename.substring(this
							.filename.lastIndexOf(".",
									this.filename.length()) + 1)});
			MessageDialog.information(Ide.getMainWindow(),
					message, DataImportArb
							.getString("WIZARD_DATA_IMPORT_TITLE"), null);
		}
	}
	/**
	 * Returns the decoded path of an existing file the user picked, or null.
	 */
	private String getFileName()
	{
		String filename = null;
		URLFileChooser fileChooser = new URLFileChooser();
		    
	    DBConfig config = DBConfig.getInstance();
	    // The start directory is the first set value of IMPORTDIR, EXPORTDIR or the DEFAULT_EXPORT
	    // option, else the user's home directory.
	    String initialDirectory = config.getString("IMPORTDIR");
	    if ((initialDirectory ==null) || (initialDirectory.length() == 0)){
	    	initialDirectory = config.getString("EXPORTDIR");
	    }
	    File startFileLoc = null;
		try {
			if (initialDirectory!=null && !initialDirectory.equals("")){
	    		startFileLoc = new File(initialDirectory);
	    	}else if (NonUserConfigOptions.get("DEFAULT_EXPORT")!=null && 
	    			!NonUserConfigOptions.get("DEFAULT_EXPORT").equals("")){ 
	    		startFileLoc = new File(NonUserConfigOptions.get("DEFAULT_EXPORT"));   		
	    	} else {
	    		startFileLoc = new File(System.getProperty("user.home")); 
	    	}
			
		    m_lastURL = startFileLoc.toURI().toURL();
		    fileChooser.setCurrentDirectory(startFileLoc);
		    fileChooser.setFileFilter(new FileFilter() {

				@Override
				public boolean accept(File file) {
					boolean fileAccepted = false;
					String extension = null;
					
					if (file != null) {
						if (file.isDirectory()) {
							fileAccepted = true;
						} else {
							String name = file.getName();
							if ((name != null) && (name.trim().length() > 0)) {
								int i = name.lastIndexOf('.');
								if (i >= 0) {
									extension = name.substring(i + 1);
								}
							}
						
							if ("csv".equalsIgnoreCase(extension) || //$NON-NLS-1$
				    			"xls".equalsIgnoreCase(extension) || //$NON-NLS-1$
				    			"xlsx".equalsIgnoreCase(extension) || //$NON-NLS-1$
				    			"tsv".equalsIgnoreCase(extension) || //$NON-NLS-1$
				    			"dsv".equalsIgnoreCase(extension)) { //$NON-NLS-1$
				    			fileAccepted = true;
							}
						}
	       
					}
					return fileAccepted;
				}

				@Override
				public String getDescription() {
					return DataImportArb.getString("FILTER_DESCRIPTION");
				}
		    });
		    int returnVal = fileChooser.showOpenDialog(Ide.getMainWindow());
		    if (returnVal == JFileChooser.APPROVE_OPTION) {
		    	File selectedFile = fileChooser.getSelectedFile();
		    	// Only an existing regular file is taken; any other pick leaves filename null.
		    	if (selectedFile.isFile() && selectedFile.exists()) {
		    		DataWizard.m_lastURL = selectedFile.toURI().toURL();
		    		// URL paths escape spaces and other characters; the URI path turns them all back.
		    		filename = m_lastURL.toURI().getPath();
		    		// Remembers the URL form of the path as DEFAULT_EXPORT, which a later pick
		    		// starts from if IMPORTDIR and EXPORTDIR are both empty.
		    		NonUserConfigOptions.put("DEFAULT_EXPORT", m_lastURL.getPath());
		    	}
		    }
	    } catch (Exception e1) {
	    	// Any exception is logged at WARNING with its first stack frame as the message, and
	    	// the name set so far, usually null, is returned.
	    	StackTraceElement[] stackElems = e1.getStackTrace();
	    	Logger.getLogger(this.getClass().getName()).log(Level.WARNING, stackElems[0].toString(), e1);
		}
	    return filename;
	}
	
}
