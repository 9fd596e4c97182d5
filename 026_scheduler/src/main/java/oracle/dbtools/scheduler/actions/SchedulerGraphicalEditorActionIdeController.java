package oracle.dbtools.scheduler.actions;

import oracle.dbtools.scheduler.editors.graphical.GraphicalEditor;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class SchedulerGraphicalEditorActionIdeController implements Controller
{
    public SchedulerGraphicalEditorActionIdeController()
    {
    }

    @Override
    public boolean handleEvent(IdeAction action, Context context)
    {
        // Returns false so the event is passed on to other controllers.
        return false;
    }

    @Override
    public boolean update(IdeAction action, Context context)
    {
        // disable the action while the graphical editor is the current view,
        // enable it for all other views
        if (context.getView() instanceof GraphicalEditor)
        {
            // disable it
            action.setEnabled(false);
            // Returning true claims the update so no other controller re-enables it.
            return true;
        }

        action.setEnabled(true);
        return false;
    }
}
