/*
 * Opens the scratch editor when its menu command fires. handleEvent finds or creates a ScratchNode
 * at a file URL made from the node's label text, then opens an editor on a new IDE context for
 * that node. update answers true only for the scratch command id. getInstance hands out one lazily
 * created instance.
 */
package oracle.dbtools.migration.gui;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;

/**
 * Opens the scratch editor (the double worksheet) from its menu action.
 */
public class ScratchController implements Controller
{
    private static final Logger LOGGER = Logger.getLogger(ScratchController.class.getName());
    /**
     * Created on the first getInstance call; the method is synchronized, so concurrent first calls
     * still make only one instance.
     */
    private static ScratchController s_instance = null;

    private ScratchController()
    {
    }

    public static synchronized ScratchController getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new ScratchController();
        }
        return s_instance;
    }

    public boolean handleEvent(IdeAction action, Context context)
    {
        // Other command ids return false and are left to other controllers.
        if (action.getCommandId() == ScratchEditorAddin.SCRATCH_ID)
        {
            try
            {
                // One scratch node: a second request shows the editor already open.
                ScratchNode node = NodeFactory.findOrCreate(ScratchNode.class,
                    URLFactory.newFileURL(StringUtils.stripMnemonic(SEMessages.getString("ScratchNode.2"))));
                EditorManager.getEditorManager().openEditor(new OpenEditorOptions(Context.newIdeContext(node)));
            }
            catch (ReflectiveOperationException e)
            {
                // Only the message is logged, and the event still counts as handled.
                LOGGER.log(Level.WARNING, e.getLocalizedMessage());
            }
            return true;
        }
        return false;
    }

    public boolean update(IdeAction action, Context context)
    {
        return action.getCommandId() == ScratchEditorAddin.SCRATCH_ID;
    }
}
