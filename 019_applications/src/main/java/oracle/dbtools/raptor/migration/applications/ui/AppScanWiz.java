/*
 * Builds and launches the application scan wizard, whose four steps run in the fixed order
 * Welcome, Overview, File Selection, Summary and share one Namespace as initial data. setNode must
 * be called before launch so that the namespace already holds the navigator node to refresh and
 * the captured model id, which the summary page and OnlineScannerDetails read later.
 */
package oracle.dbtools.raptor.migration.applications.ui;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.migration.applications.AppScanArb;
import oracle.dbtools.raptor.navigator.CustomNode;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSM;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.FSMInvalidException;
import oracle.ide.wizard.FSMWizard;
import oracle.ide.wizard.Step;

public class AppScanWiz extends AbstractMenuAction {
	
    /**
     * Namespace key for the captured model id, read by OnlineScannerDetails when the scan details
     * are built.
     */
    public static final String CAPTURED_MODEL_ID = "capturedmodel";
    /**
     * Namespace key for the navigator node that AppScanTreeSummary refreshes after the scan task
     * ends.
     */
    public static final String NODE_TO_REFRESH = "nodeToRefresh";
    
	private static String APPFILEPANELHELP ="f1_appfilepanel_help";
	private static String APPDESCRIPTIONPANELHELP ="f1_appdescriptionpanel_help";
	private static String APPWELCOMEPANELHELP ="f1_appwelcomepanel_help";
	private static String APPOPTIONSPANELHELP ="f1_appoptionspanel_help";
	private static String APPSUMMARYPANELHELP ="f1_appsummarypanel_help";
	
	FSMBuilder fsm = new FSMBuilder();
    private Namespace initialData;
    
    /**
     * Generates the FSM for the application scan wizard
     */
    private FSM getFSM(){
    	// Define all steps
    	Step welcome = new Step("Welcome", AppWelcomePanel.class, APPWELCOMEPANELHELP);    	
    	Step description = new Step("Overview", AppDescriptionPanel.class, APPDESCRIPTIONPANELHELP);
    	Step files = new Step("File Selection", AppFilePanel.class, APPFILEPANELHELP);
    	Step summary = new Step("Summary", AppScanTreeSummary.class, APPSUMMARYPANELHELP);
        // The array order sets the order in which the pages are traversed.
        FSMBuilder builder = new FSMBuilder(new Step[] {welcome, description, files, summary});
        FSM fsm = null;
        try {
			fsm = builder.getFSM();
		} catch (FSMInvalidException e) {
		}
        return fsm;
    }

    /**
     * Generates the wizard
     * @return WizardDialog the wizard dialog 
     */
    public WizardDialog getWizard() {

        // Obtain the FSM
        FSM fsm = getFSM();

        // Create the wizard
        FSMWizard fsmwiz = new FSMWizard(fsm, getNamespace());

        // Set the title
        fsmwiz.setWizardTitle(AppScanArb.getString("APPSCAN_WIZ_TITLE"));

        // Set the logo image
        fsmwiz.setShowStepNumber(true);
        fsmwiz.setLogoImage(AppScanArb.getImage("WIZARD_IMAGE"));
        fsmwiz.setRoadmapVisible(true);
        // The dialog is sized to 800 by 800 pixels.
        fsmwiz.setSize(800, 800);
        // Return the dialog
        return fsmwiz.getDialog(Ide.getMainWindow());
    }

    /**
     * Launches the wizard
     */
    public void launch() {
        // Launch the wizard
        WizardLauncher.runDialog(getWizard());
    }

    @Override
    public void setArgs(String args) {
    	// Arguments are ignored; the wizard takes its input through setNode instead.
    	return;
    }
    
    public void setNode(CustomNode node) {
    	if (node != null) {
    		getNamespace().put(NODE_TO_REFRESH, node);
    		String connectionName = (String) node.getDict().get("IDCAPCONNECTION"); 		
    		// The captured model id is taken from the IDCAPCONNECTION entry in the node's
    		// dictionary.
    		getNamespace().put(CAPTURED_MODEL_ID, (String) node.getDict().get("IDCAPCONNECTION"));
    	}
    }

    /**
     * Created lazily so that setNode and getWizard work on the same Namespace instance.
     */
    private Namespace getNamespace() {
        if (null == initialData) {
            initialData = new Namespace();
        }
        return initialData;
    }
}
