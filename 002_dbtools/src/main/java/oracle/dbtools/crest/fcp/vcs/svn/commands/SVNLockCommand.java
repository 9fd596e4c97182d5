/*
 * Locks the selected design files in Subversion through the shared client helper, with
 * availability decided by that helper from the current context. doitImpl builds a command state
 * from the current view and hands it to the inherited invokeCommand. invokeCommandImpl takes a
 * command state with locatables and an options map, turns the locatables into files, drops files
 * without a positive revision and locks the rest. createOperationDialog and
 * createOptionsCustomizer supply a table-based dialog and lock options with a comments field.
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
import oracle.jdeveloper.vcs.spi.VCSCommentsCustomizer;
import oracle.jdeveloper.vcs.spi.VCSOptionsCustomizer;
import oracle.jdeveloper.vcs.util.VCSComponents;
import oracle.jdeveloper.vcs.util.VCSWindowUtils;
import oracle.jdeveloper.vcs.vop.VersionOperationPanel;
import oracle.jdevimpl.vcs.svn.op.AbstractSVNOperation;
import oracle.jdevimpl.vcs.svn.op.ui.LockOptionsCustomizer;

/**
 * Command to lock a Data Modeling file in an SVN repository
 */
public class SVNLockCommand extends AbstractSVNOperation {
	public static final String COMMAND_ID = Extension.isDataModeler() ? 
		                                                 "oracle.jdeveloper.subversion.lock" : SVNLockCommand.class.getName();
    
    private static final IdeAction ACTION = DataModelerAddin.overrideAction("oracle.jdeveloper.subversion.lock",
    	 SVNLockCommand.class.getName());
	
    private static final SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();
    
	public SVNLockCommand() {
		super(COMMAND_ID);
        
    	setProfile(VCSProfiles.getInstance().getProfile("oracle.jdeveloper.subversion"));
	}

    @Override
    protected boolean isAvailableImpl() throws Exception {
    	 return SVN_CLIENT_HELPER.actionsEnabled(null, getContext(), true, true, 
    			false, false, false, true, false, true);
    }
	
	@Override
	protected int doitImpl() throws Exception {
		CommandState state = VCSClientHelper.createCommandState(context.getView(), true);
		
        // The result of invokeCommand is not checked; doitImpl returns 0 whatever it does.
        super.invokeCommand(getProfile(),state);
		
		return 0;
	}

	@Override
	protected boolean invokeCommandImpl(VCSProfile vcsProfile, CommandState commandState, 
		Component component, Map map) throws Exception {
		
		Locatable[] locators = commandState.getLocatables();
		
		// An empty selection does nothing and still returns true.
		if(locators.length > 0){
			List fileList = DisplayableLocatableNode.convertToFileList(locators,true);
			//Filter out the files that can't be locked before trying.
			for (int i = fileList.size() - 1; i >= 0; i--) {
				// Walking from the end means removing index i never shifts an element still to be
				// visited. Files with revision 0 or below are removed: for [a rev 5, b rev 0], i=1
				// drops b and i=0 keeps a, so only a is locked.
				File file = (File)fileList.get(i);
				if(SVN_CLIENT_HELPER.getRevision(file) <= 0){
					fileList.remove(i);
				}				
			} 
			// If every file was filtered out, no lock call is made.
			if(fileList.size() > 0){
				File[] files = (File[])fileList.toArray(new File[0]);
				// The steal-locks value and the lock comment are read from the options map by key
				// and cast; a missing key yields null, which is passed on as is.
				SVNClientHelper.getInstance().doLock(files, 
					(Boolean)map.get("oracle.jdeveloper.subversion.STEAL_LOCKS"), 
					(String)map.get("setting_comments"));
			}
		}
		return true;
	}
	@Override
	protected VCSActionInfo getActionInfo() {
		return getProfile().getActionInfo("oracle.jdeveloper.subversion.lock");
	}
	
	@Override
	protected JEWTDialog createOperationDialog(Collection resourceList, 
		VCSOptionsCustomizer optionsCustomizer, CommandState commandState) {
		// The resource list is shown as a version operation table. When an options customizer is
		// present it supplies both the extra component and the initial focus component; otherwise
		// both are null.
		VersionOperationPanel table = SVN_CLIENT_HELPER.createVersionOperationTablePanel(
			(java.util.List)resourceList);
		
		return VCSComponents.createOperationDialog(VCSWindowUtils.getCurrentWindow(), getDialogTitle(), 
			getDialogHint(), 
			table, (optionsCustomizer != null ? optionsCustomizer.getComponent() : null), getHelpTopicId(), 
			(optionsCustomizer != null ? optionsCustomizer.getInitialFocusComponent() : null));
	}
	
	@Override
	protected VCSOptionsCustomizer createOptionsCustomizer() {
		// Lock options are wrapped in a comments panel whose option to reuse earlier comments is
		// hidden.
		VCSCommentsCustomizer customizer = new VCSCommentsCustomizer(new LockOptionsCustomizer());		
		customizer.setShowReuseCommentsOption(false);
		return customizer;
	}
	
	public static IdeAction getAction() {
		return ACTION;
	}
}
