/*
 * Adds an application scan item to the migration project navigator's context menu and opens
 * AppScanWiz for the selected node. menuWillShow adds the item only when the view is the migration
 * project navigator, exactly one element is selected, and that element is a captured connection or
 * an applications folder. A single IdeAction is created on first use; its controller handles its
 * own command id by taking the first selected element as a CustomNode and launching the wizard on
 * the Swing event thread.
 */
package oracle.dbtools.raptor.migration.applications.ui;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.migration.workbench.core.navigator.CapturedConnectionNode;
import oracle.dbtools.migration.workbench.core.navigator.MigrationProjectNavigatorArb;
import oracle.dbtools.migration.workbench.core.navigator.MigrationProjectNavigatorWindow;
import oracle.dbtools.migration.workbench.core.navigator.nodes.ApplicationsFolderNode;
import oracle.dbtools.migration.workbench.core.navigator.nodes.MigrationProjectNode;
import oracle.dbtools.raptor.navigator.CustomNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Element;

public class MigrateApplicationContextMenuListener implements ContextMenuListener{

	   private static Logger LOGGER           = Logger.getLogger(MigrateApplicationContextMenuListener.class.getName());
	    
	
	public MigrateApplicationContextMenuListener() {
       
    }
	/**
	 * Created on first use in getApplicationScanAction and reused for every later menu.
	 */
	private IdeAction _applicationScanAction;
  
    public void menuWillShow(ContextMenu contextmenu) {
        Context context = contextmenu.getContext();
        Element[] aelements = context.getSelection();
        // This unbraced if governs the whole if/else chain below, so no item is added for other
        // views or for multiple selections.
        if(context.getView() instanceof MigrationProjectNavigatorWindow && aelements.length == 1)
        	//what to add based on selection
            if(aelements[0] instanceof CapturedConnectionNode)
            { 
	           	contextmenu.add(contextmenu.createMenuItem(getApplicationScanAction()));
            } else if (aelements[0] instanceof ApplicationsFolderNode) {
               	contextmenu.add(contextmenu.createMenuItem(getApplicationScanAction()));
            } else if (aelements[0] instanceof MigrationProjectNode) {
            }
        return;
    }
    
    public void menuWillHide(ContextMenu contextmenu) {
        return;
    }

    public boolean handleDefaultAction(Context context) {
        // Returns false, so this listener never handles the default action.
        return false;
    }

    /**
     * Resolved once, when the class loads, from the command name; the controller compares incoming
     * command ids against it.
     */
    final static private int APPLICATION_SCAN_CMD_ID = Ide.findOrCreateCmdID("MigrationProject.ApplicationScan");

    private IdeAction getApplicationScanAction() {
        if(null == _applicationScanAction) {
            _applicationScanAction = IdeAction.get(APPLICATION_SCAN_CMD_ID, null, MigrationProjectNavigatorArb.getString("APPLICATION_SCAN_CMD"), null, null, null, null, true);
            _applicationScanAction.addController(new Controller() {

                public boolean handleEvent(IdeAction ideaction, Context context) {
                    int cmdId = ideaction.getCommandId();
                    if(APPLICATION_SCAN_CMD_ID == cmdId ) {                  	
                        // Assumes the first selected element is a CustomNode, as the menu is only
                        // offered for a single selection.
                        CustomNode node = (CustomNode) context.getSelection()[0];
                        applicationScan(node);
                        return true;
                    }
                    return false;
                }

                public boolean update(IdeAction ideaction, Context context) {
                    int cmdId = ideaction.getCommandId();
                    if(APPLICATION_SCAN_CMD_ID == cmdId)
                    {
                        // The action is enabled whenever it is asked, whatever the selection.
                        ideaction.setEnabled(true);
                        return true;
                    }
                    return false;
                }
            });
        }
        return _applicationScanAction;
    }
  
    private void applicationScan(CustomNode node) {
		// Deferred to the event thread so the wizard is built and shown after the current action
		// handling returns.
		SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
            	AppScanWiz wiz = new AppScanWiz();
            	// The node must be set before launch so the wizard namespace holds the node to
            	// refresh and the captured model id.
            	wiz.setNode(node);
            	wiz.launch();
            }
        });
    }
    
	/**
	 * Logs at WARNING with the exception message followed by its top stack frame, plus the full
	 * throwable.
	 */
	protected static void log(Throwable e) {
    	String msg = e.getMessage() + " - " + e.getStackTrace()[0].toString();
    	LOGGER.log(Level.WARNING, msg, e);
    }
}
