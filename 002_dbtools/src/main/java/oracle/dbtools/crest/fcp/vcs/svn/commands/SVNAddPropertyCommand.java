/*
 * Wraps the IDE's add-property Subversion operation as a Data Modeler command. The static block
 * obtains the action from DataModelerAddin.overrideAction under the IDE's add-property id.
 * Availability is decided by the add-in's VCS client helper for the current context. Running it
 * builds a command state from the current view and maps the boolean result to 0 or 1.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.vcs.VCSClientHelper;
import oracle.dbtools.crest.util.Extension;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdevimpl.vcs.svn.op.SVNOperationAddProperty;

public class SVNAddPropertyCommand extends SVNOperationAddProperty {
    
    /**
     * In Data Modeler the IDE's own command id is reused; otherwise the class name serves as the
     * id.
     */
    public static final String COMMAND_ID = Extension.isDataModeler() ?
        "oracle.jdeveloper.subversion.addproperty" : SVNAddPropertyCommand.class.getName();
    private static final IdeAction ACTION;
    
    static {
        ACTION = DataModelerAddin.overrideAction(
            "oracle.jdeveloper.subversion.addproperty", 
            SVNAddPropertyCommand.class.getName());
    }
    
    public SVNAddPropertyCommand() {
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
        return invokeCommand(profile, VCSClientHelper.createCommandState(
            getContext().getView())) ? 0 : 1;
    }

}
