/*
 * Opens the new-worksheet wizard from one IDE command and keeps that command's submenu filled with
 * one action per known connection. init registers the shared controller for the command and
 * listens for connection add, remove, modify and rename events. Each of those events rebuilds the
 * submenu through getConnectionActions, which sorts the connection names and builds an action for
 * each name with createToolbarAction. Each per-connection action stores its connection name under
 * NEW_WORKSHEET_CONN_NAME, so handleEvent can pass that name to openWorksheetWizard, which runs
 * the wizard on the Swing event thread.
 */
package oracle.dbtools.worksheet.editor;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.wizard.WizardManager;

/**
 * The controller for the "New SQL Worksheet" IDE Action
 *
 */
public class WorksheetOpenController implements Controller {
    /**
     * Created on the first getInstance call, then shared by the main command and every
     * per-connection action.
     */
    private static WorksheetOpenController m_controller = null;
    public static final String NEW_WORKSHEET_CMD = "Worksheet.New";
    public static final String NEW_WORKSHEET_CONN_NAME = "Worksheet.New.ChoosenConnection";
    /**
     * Resolved once at class load; handleEvent and update compare incoming action ids against it.
     */
    public static final int NEW_WORKSHEET_CMD_ID = Ide.findOrCreateCmdID(NEW_WORKSHEET_CMD);
    private static Connections m_conns = Connections.getInstance();

    
    /**
     * Returns the controller for this class
     * 
     * @return Controller
     */
    private static Controller getInstance() {
        if (m_controller == null) {
            m_controller = new WorksheetOpenController();
        }
        return m_controller;
    }
    
    @Override
    public boolean handleEvent(IdeAction oAction, Context oContext) {
        boolean bHandled = false;
        
        // The main command opens the wizard with no preset connection and is the only case
        // reported as handled.
        if (oAction.getCommandId() == NEW_WORKSHEET_CMD_ID) {
            openWorksheetWizard(null);
            bHandled = true;
        } else if  ((oAction.getValue(NEW_WORKSHEET_CONN_NAME) != null)) {
            // Per-connection actions carry the name stored by createToolbarAction; bHandled stays
            // false on this branch.
            openWorksheetWizard((String) oAction.getValue(NEW_WORKSHEET_CONN_NAME));
        }
    
        return bHandled;
    }

    @Override
    public boolean update(IdeAction oAction, Context oContext) {
        boolean bUpdate = false;
        // Only the main command id is reported as updatable; the per-connection actions are
        // enabled directly in createToolbarAction.
        if (oAction.getCommandId() == NEW_WORKSHEET_CMD_ID) {
            bUpdate = true;
        }
        return bUpdate;
    }
    
    public static void openWorksheetWizard(final String connName) {
        final Runnable openWorksheetWizard = new Runnable() {
            public void run() {
                Context oContext = Context.newIdeContext();
                // The selector flag is raised just before the wizard call and lowered once
                // invokeWizard returns.
                ConnectionSelectorUI.SELECTOR_ACTIVE = true;
                if(connName != null) {
                    // Passes the chosen connection to the wizard through the context; a null name
                    // leaves the property unset.
                    oContext.setProperty("Connections.db_name", connName);
                }

                WizardManager.getInstance().invokeWizard(new OpenWorksheetWizard(),
                                                         oContext, null, null);
                ConnectionSelectorUI.SELECTOR_ACTIVE = false;
            }
        };

        // invokeAndWait throws an Error when called on the event thread, so the runnable is run
        // directly there; any other thread blocks until it finishes.
        if (SwingUtilities.isEventDispatchThread()) {
            openWorksheetWizard.run();
        } else {
            try {
                    SwingUtilities.invokeAndWait(openWorksheetWizard);
            } catch (InterruptedException | InvocationTargetException ex) {
                // don't care if execution is prematurely ended
            }
        }
    }
    
    /**
     * Initializes the action controllers
     */
    public static void init() {
        // The submenu list is emptied here and stays empty until the first connection event
        // triggers updateOpenToolbarAction.
        IdeAction openAction = IdeAction.get(WorksheetOpenController.NEW_WORKSHEET_CMD_ID);
        if(openAction != null) {
            // clear the old values
            openAction.putValue("ActionMenuActions",new IdeAction[]{});
        }
        IdeAction.addController(NEW_WORKSHEET_CMD_ID, getInstance());

        // Every structural connection change rebuilds the whole submenu, while open and close
        // events leave it as it is.
        m_conns.addConnectionListener(new ConnectionListener() {

            @Override
            public void connectionAdded(ConnectionEvent oEvent) {
                updateOpenToolbarAction();
            }           

            @Override
            public void connectionRemoved(ConnectionEvent oEvent) {
                updateOpenToolbarAction();
            }

            @Override
            public void connectionModified(ConnectionEvent oEvent) {
                updateOpenToolbarAction();
            }

            @Override
            public void connectionRenamed(ConnectionEvent oEvent) {
                updateOpenToolbarAction();
            }

            @Override
            public void connectionOpened(ConnectionEvent oEvent) {
                // don't care
            }

            @Override
            public void connectionClosed(ConnectionEvent oEvent) {
                // don't care
            }
        });
    }
    
    /**
     * Creates the menu action for the given connection name.
     * 
     * @param connName - the associated connection name
     * @return the newly created IdeAction
     */
    private static IdeAction createToolbarAction(String connName) {
        // The command id is built from a fixed prefix plus the connection name, so the same name
        // maps to the same id on each rebuild.
        IdeAction openAction = IdeAction.get(Ide.findOrCreateCmdID("9/" + connName), (String) null, connName);
        openAction.setEnabled(true);
        openAction.addController(WorksheetOpenController.getInstance());
        // The menu shows the display name, while the raw name is stored for handleEvent to use.
        openAction.putValue(IdeAction.NAME, Connections.getDisplayName(connName));
        openAction.putValue(NEW_WORKSHEET_CONN_NAME, connName);
        return openAction;
    }
    /**
    * Updates the list of connections in the Open action
    */
    private static void updateOpenToolbarAction() {
        IdeAction openAction = IdeAction.get(WorksheetOpenController.NEW_WORKSHEET_CMD_ID);
        // If the main action does not exist yet, the rebuild is skipped.
        if (openAction != null) {
            openAction.putValue("ActionMenuActions", getConnectionActions());
            openAction.setEnabled(true);
        }
    }
    /**
     * Creates the submenu actions for all connections, sorted by name.
     * 
     * @return the newly created IdeActions
     */
    private static IdeAction[] getConnectionActions() {
        String[] sConns = m_conns.getConnNames();

        // Sorts in place ignoring case, e.g. {"b","A","c"} becomes {"A","b","c"}; an empty array
        // yields an empty submenu.
        Arrays.sort(sConns, String.CASE_INSENSITIVE_ORDER);

        IdeAction[] actions = new IdeAction[sConns.length];

        for(int idx = 0; idx < sConns.length; idx++){
            actions[idx] = createToolbarAction(sConns[idx]);
        }

        return actions;
    }
    
}
