/*
 * Supplies the wizard's first page: a localized welcome text and a checkbox whose state is saved
 * to DBConfig under APPSCAN_HIDE_WELCOME on every exit. On entry it loads the rules registry and
 * enables only the Next button. When the direction is 1 and the saved setting is true, it ticks
 * the box and advances at once, so the page is skipped. The checkbox value is also put into the
 * traversal context for later pages.
 */
package oracle.dbtools.raptor.migration.applications.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.migration.applications.AppScanArb;
import oracle.dbtools.raptor.migration.applications.rules.RulesRegistry;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

/**
 * Welcome screen which optionally allows itself to be skipped on later runs
 *
 */
public class AppWelcomePanel extends DefaultTraversablePanel {

    private static final long serialVersionUID = -5834573076502248369L;
    public static final String APPSCAN_HIDE_WELCOME = "APPSCAN_HIDE_WELCOME"; // Property to hide this page
    
    private JCheckBox chckbxNewCheckBox;

    /**
     * Creates the panel
     */
    public AppWelcomePanel() {
        
        super();
        setLayout(new GridBagLayout());
        // The text takes all extra space (weights 1.0), with 15 pixel insets on every side.
        add(new MultiLineLabel(AppScanArb.getString("APPSCAN_WELCOME")),new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(15, 15, 15, 15), 0, 0));
        // The checkbox sits in row 1, fills horizontally and takes no extra vertical space.
        add(getChckbxNewCheckBox(),new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), 0, 0));
    }
    
    /**
     * Main for testing the panel
     * @param args
     */
    public static void main( String[] args )
    {
        // Shows the panel alone in a JEWTDialog, outside the wizard.
        AppWelcomePanel h = new AppWelcomePanel();
        
        JEWTDialog d = new JEWTDialog();
        d.setTitle(AppScanArb.getString("APPSCAN_TEST_LABEL"));
        d.setDialogHeader(new DialogHeader(AppScanArb.get("APPSCAN_TEST_LABEL"), AppScanArb.getImage("WIZARD_IMAGE")));
        d.add(h);
        d.setSize(450, 400);
        d.setLocationRelativeTo(null);
        d.setVisible(true);
    }
    
   
    /**
     * Created lazily so the constructor, onEntry and onExit all use the same checkbox.
     */
    private JCheckBox getChckbxNewCheckBox() {
        if (chckbxNewCheckBox == null) {
            chckbxNewCheckBox = new JCheckBox();
            ResourceUtils.resButton(chckbxNewCheckBox, AppScanArb.getString("APPSCAN_WELCOME_SHOW_LABEL"));
        }
        return chckbxNewCheckBox;
    }
    
    @Override
    public void onEntry(TraversableContext ctx)  {
    	RulesRegistry.getInstance().loadXML(); // Populate rules registry
    	ctx.getWizardCallbacks().wizardEnableButtons(false, true, false); // Can not go back on welcome page
    	if (ctx.getDirection() == 1) {
    		// With the key absent, the box stays unticked, the page is shown, and getBoolean is
    		// never called.
    		if (DBConfig.getInstance().containsKey(APPSCAN_HIDE_WELCOME)) {
	    		boolean hide_welcome = DBConfig.getInstance().getBoolean(APPSCAN_HIDE_WELCOME);
	    		if (hide_welcome) {
	        		// The box is ticked before advancing because leaving the page runs onExit,
	        		// which saves the box state; unticked, the skip would store false and the page
	        		// would come back next time.
	        		getChckbxNewCheckBox().setSelected(hide_welcome);
	    			ctx.getWizardCallbacks().nextPage();
	    		}
    		}
    	}
    }
    @Override
	public void onExit(TraversableContext ctx) throws TraversalException {
    	// Saved on every exit in either direction, so the last state of the box wins.
    	DBConfig.getInstance().putBoolean(APPSCAN_HIDE_WELCOME, getChckbxNewCheckBox().isSelected());
    	ctx.put(APPSCAN_HIDE_WELCOME, getChckbxNewCheckBox().isSelected());
	}
    
}
