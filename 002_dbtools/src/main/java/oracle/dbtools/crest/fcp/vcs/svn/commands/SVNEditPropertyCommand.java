/*
 * Wraps the IDE's edit-property Subversion operation as a Data Modeler command, following the
 * add-property command's pattern. The static block obtains the action from
 * DataModelerAddin.overrideAction under the IDE id, and availability comes from the add-in's VCS
 * client helper for the current context.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.vcs.VCSClientHelper;
import oracle.dbtools.crest.util.Extension;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.vcs.generic.CommandState;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdevimpl.vcs.svn.op.SVNOperationEditProperty;

public class SVNEditPropertyCommand extends SVNOperationEditProperty {
    
    /**
     * Reuses the IDE's edit-property id in Data Modeler; otherwise the class name serves as the
     * id.
     */
    public static final String COMMAND_ID = Extension.isDataModeler() ?
        "oracle.jdeveloper.subversion.editproperty" : SVNEditPropertyCommand.class.getName();
    private static final IdeAction ACTION;
    
    static {
        ACTION = DataModelerAddin.overrideAction(
            "oracle.jdeveloper.subversion.editproperty", 
            SVNEditPropertyCommand.class.getName());
    }
    
    public SVNEditPropertyCommand() {
        super(COMMAND_ID);
    }
    
    public static IdeAction getAction() {
        return ACTION;
    }
    
    protected boolean isAvailableImpl() throws Exception {
        VCSClientHelper sccHelper = DataModelerAddin.getVCSClientHelper();
        return sccHelper.actionsEnabled(null, getContext(), true, false, false, false, 
            false, false, false, false);
    }
    
    protected int doitImpl(VCSProfile profile) throws Exception {
        // Unlike the add-property command, the state is built by the inherited getCommandState
        // from the view's selection. The boolean result maps to 0 for success and 1 for failure.
        CommandState commandState = getCommandState(profile, VCSClientHelper.getSelection(getContext().getView()));
        return invokeCommand(profile, commandState) ? 0 : 1;
    }

}
