/*
 * Routes registered IDE actions to Data Modeler Subversion commands. register stores the command
 * under the action's command id and adds this controller to the action. isHandledAction answers
 * for those ids, and createCommand hands back the stored instance. A single lazily created
 * instance holds all registrations.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.Context;
import oracle.ide.controller.Command;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.vcs.spi.VCSController;
import oracle.jdevimpl.vcs.svn.op.AbstractSVNOperation;

public class SVNCommandController extends VCSController {

    private static SVNCommandController instance;
    private Map<String, Command> commandsMap;

    private SVNCommandController() {
        super(AbstractSVNOperation.class.getPackage());
        commandsMap = new HashMap<String, Command>();
    }
    
    public static SVNCommandController getInstance() {
        if (instance == null) {
            instance = new SVNCommandController();
        }
        return instance;
    }
    
    public void register(IdeAction action, Command command) {
        commandsMap.put(action.getCommand(), command);
        action.addController(this);
    }
    
    protected boolean isHandledAction(IdeAction action) {
        return commandsMap.keySet().contains(action.getCommand());
    }
    
    protected Command createCommand(String commandId, Context context) {
        Command command = commandsMap.get(commandId);
        // The same Command object is returned on every call, so its context is overwritten each
        // time; an unregistered id would yield null and throw here.
        command.setContext(context);
        return command;
    }
    
}
