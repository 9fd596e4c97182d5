/*
 * Runs a Subversion unlock on the working-copy files selected in the current view, within the
 * IDE's SVN operation framework. doitImpl builds a command state from the view and hands it, with
 * the profile set in the constructor, to the inherited invokeCommand. invokeCommandImpl receives
 * that state and a parameter map. It turns the selected locatables into files and drops files with
 * no positive revision or with no lock in the working copy. It then unlocks the rest in one
 * doUnlock call, passing the steal-locks flag from the map. createOperationDialog and
 * createOptionsCustomizer supply the table dialog and its unlock options panel.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.DisplayableLocatableNode;
import oracle.dbtools.crest.fcp.vcs.VCSClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.util.Extension;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Locatable;
import oracle.jdeveloper.vcs.generic.CommandState;
import oracle.jdeveloper.vcs.generic.VCSActionInfo;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdeveloper.vcs.generic.VCSProfiles;
import oracle.jdeveloper.vcs.spi.VCSOptionsCustomizer;
import oracle.jdeveloper.vcs.util.VCSComponents;
import oracle.jdeveloper.vcs.util.VCSWindowUtils;
import oracle.jdeveloper.vcs.vop.VersionOperationPanel;
import oracle.jdevimpl.vcs.svn.op.AbstractSVNOperation;
import oracle.jdevimpl.vcs.svn.op.ui.UnLockOptionsCustomizer;

public class SVNUnlockCommand extends AbstractSVNOperation
{
    /**
     * Takes the fixed unlock id when Extension.isDataModeler() is true, otherwise this class's
     * qualified name; the constructor registers the command under it.
     */
    public static final String COMMAND_ID =
        Extension.isDataModeler() ?
            "oracle.jdeveloper.subversion.unlock" : SVNUnlockCommand.class.getName();

    /**
     * Built once at class load from the fixed unlock id and this class name, and handed out
     * unchanged by getAction.
     */
    private static final IdeAction ACTION =
        DataModelerAddin.overrideAction("oracle.jdeveloper.subversion.unlock",
            SVNUnlockCommand.class.getName());
    /**
     * One helper instance shared by availability, filtering and the unlock call.
     */
    private static final SVNClientHelper SVN_CLIENT_HELPER =
        SVNClientHelper.getInstance();

    public SVNUnlockCommand()
    {
        super(COMMAND_ID);
        // The profile must be set here because doitImpl and getActionInfo both read it through
        // getProfile.
        setProfile(VCSProfiles.getInstance().getProfile("oracle.jdeveloper.subversion"));
    }
    
    public static IdeAction getAction()
    {
        return ACTION;
    }
    
    @Override
    protected boolean isAvailableImpl() throws Exception
    {
        // Availability is decided by the shared helper against the current context; the meaning of
        // the boolean flags belongs to the helper.
        return SVN_CLIENT_HELPER.actionsEnabled(null, getContext(), true, true, false, false, false, true, false, true);
    }

    @Override
    protected int doitImpl() throws Exception
    {
    	CommandState commandState = VCSClientHelper.createCommandState(context.getView(), true);
        
        super.invokeCommand(getProfile(), commandState);
    	
        // Returns 0 once invokeCommand returns; an exception from it propagates out of doitImpl
        // instead.
        return 0;
    }

    @Override
    protected VCSActionInfo getActionInfo()
    {
        // Looks up the unlock entry inside the profile set in the constructor, not by COMMAND_ID.
        return getProfile().getActionInfo("oracle.jdeveloper.subversion.unlock");
    }

    @Override
    protected boolean invokeCommandImpl(VCSProfile profile, CommandState commandState, Component component, @SuppressWarnings("rawtypes") Map params) throws Exception
    {
    	Locatable[] locatables = commandState.getLocatables();
    	// With an empty selection nothing is unlocked, and the method still returns true.
    	if (locatables.length > 0) {
    		// unlock the locatables
        	List<File> filePaths = DisplayableLocatableNode.convertToFileList(locatables, true);
        	// Walks the list backwards so that remove(i) only shifts entries already visited; with
        	// [a, b, c], removing index 2 and then 1 leaves a at index 0 untouched.
        	for (int i = filePaths.size() - 1; i >= 0; --i) {
        		File filePath = filePaths.get(i);
        		// check for new ones
		        long revision = SVN_CLIENT_HELPER.getRevision(filePath);
		        // A revision of 0 or below marks a file as new to the repository, so it is dropped
		        // before the lock check is made.
		        if (revision <= 0) {
	        		// remove the new ones
		        	filePaths.remove(i);
		        	continue;
		        }
		        // check if locked
		        boolean isLocked = SVN_CLIENT_HELPER.isLockedInWC(filePath);
	        	// Only files that carry a lock in the working copy stay in the list.
	        	if (!isLocked) {
	        		// remove files that are not locked
	        		filePaths.remove(i);
	        	}
        	}
        	// When every file was filtered out, doUnlock is not called at all.
        	if (filePaths.size() > 0) {
        		// then unlock
        		SVN_CLIENT_HELPER.doUnlock(filePaths.toArray(new File[0]),
        				(Boolean)params.get("oracle.jdeveloper.subversion.STEAL_LOCKS"));
        	}
        }
    	
        // Returns true on every path that does not throw, including when nothing was unlocked.
        return true;
    }
   
    @SuppressWarnings("rawtypes")
	protected JEWTDialog createOperationDialog(Collection rows, VCSOptionsCustomizer optionsCustomizer, CommandState commandState)
	{
		// The raw rows collection is cast to List for the helper's table panel, so callers must
		// pass a List.
		VersionOperationPanel panel = SVN_CLIENT_HELPER.createVersionOperationTablePanel((List)rows);
		// The options panel and its initial focus component are passed only when a customizer
		// exists, otherwise null for both.
		return VCSComponents.createOperationDialog(
			VCSWindowUtils.getCurrentWindow(), getDialogTitle(), getDialogHint(), panel, 
			optionsCustomizer != null ? optionsCustomizer.getComponent() : null, getHelpTopicId(), 
			optionsCustomizer != null ? optionsCustomizer.getInitialFocusComponent() : null);
	}
   
    protected VCSOptionsCustomizer createOptionsCustomizer()
    {
        // A new customizer is created on each call, so options state is not kept between runs.
        return new UnLockOptionsCustomizer();
    }

}
