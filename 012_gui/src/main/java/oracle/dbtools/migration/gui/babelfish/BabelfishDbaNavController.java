/*
 * Handles the Install SQL Translator command on a DBA connection. handleEvent builds a new
 * InstallSQLTranslatorMenu for each event, gives it the event's context and launches it. update
 * answers true only when the context is non-null and its element is a DbaConnection.
 */
package oracle.dbtools.migration.gui.babelfish;

import oracle.dbtools.raptor.dba.navigator.DbaConnection;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

/**
 * Handles the DBA navigator's Install SQL Translator action on a connection.
 */
public class BabelfishDbaNavController implements Controller
{
    /**
     * Static and public, so the context menu listener looks up the action by this same id.
     */
    public final static int INSTALL_SQLTRANSLATOR_ID = Ide.findOrCreateCmdID("DbaNavigator.INSTALL_SQLTRANSLATOR"); //$NON-NLS-1$

    private static BabelfishDbaNavController s_instance = null;

    private BabelfishDbaNavController()
    {
    }

    public static synchronized BabelfishDbaNavController getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new BabelfishDbaNavController();
        }
        return s_instance;
    }

    public boolean handleEvent(IdeAction action, Context context)
    {
        if (action.getCommandId() == INSTALL_SQLTRANSLATOR_ID)
        {
            // A fresh menu object for each event means no state carries over between launches.
            InstallSQLTranslatorMenu menu = new InstallSQLTranslatorMenu();
            menu.setContext(context);
            menu.launch();
            return true;
        }
        return false;
    }

    public boolean update(IdeAction action, Context context)
    {
        // The null check comes first, so getElement is never called on a null context.
        return action.getCommandId() == INSTALL_SQLTRANSLATOR_ID && context != null
            && context.getElement() instanceof DbaConnection;
    }
}
