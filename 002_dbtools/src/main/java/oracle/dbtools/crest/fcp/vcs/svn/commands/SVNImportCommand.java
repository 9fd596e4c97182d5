/*
 * Registers a Subversion import command whose wizard brings a design into a repository. The
 * constructor binds the command to the Subversion profile and subscribes to the shared control
 * cache. Whenever that cache reports a change for the Subversion profile, the current design's
 * versioning is re-checked and the open designs are added to the change list window's scope.
 * doitImpl only runs the import wizard.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.util.Observable;
import java.util.Observer;

import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.Extension;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdeveloper.vcs.generic.VCSProfiles;
import oracle.jdeveloper.vcs.spi.VCSControlCache;
import oracle.jdeveloper.vcs.util.VCSWindowUtils;
import oracle.jdevimpl.vcs.svn.imp.SVNImportWizard;
import oracle.jdevimpl.vcs.svn.op.AbstractSVNOperation;

/**
 * Command used for importing a Data Modeling design into an SVN repository.
 */
public class SVNImportCommand extends AbstractSVNOperation {
	/**
	 * Inside Data Modeler the command shares the IDE's Subversion import id; elsewhere the class
	 * name serves as its id.
	 */
	public static final String COMMAND_ID = Extension.isDataModeler() ? "oracle.jdeveloper.subversion.import" 
    	                                                            : SVNImportCommand.class.getName();
	
	private final static SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();
	
	public SVNImportCommand() {
		super(COMMAND_ID);
        
    	setProfile(VCSProfiles.getInstance().getProfile("oracle.jdeveloper.subversion"));
    	
		//re-check the versioning of the open designs when the Subversion control cache changes
		VCSControlCache.getInstance().addObserver(new Observer(){			
			@Override
			public void update(Observable observable, Object obj){
				// Only notifications whose argument equals the Subversion profile id react; null
				// or other ids are ignored. Each constructed command registers its own observer,
				// so several instances repeat this work.
				if(obj != null && obj.equals("oracle.jdeveloper.subversion")){
					Design design = ApplicationView.getInstance().getCurrentDesign();
					if(design != null){
						SVN_CLIENT_HELPER.checkVersioned(design);
					}
					SVNChangeListWindow.addToScope(ApplicationView.getInstance().getDesigns());
				}
			}        
		});
	}
	
	@Override
	public boolean isAvailable() {
		return true;
	}

    @Override
	protected int doitImpl(VCSProfile vcsProfile) throws Exception {
      	SVNImportWizard wizard = new SVNImportWizard();
      	// Returns 1 when the wizard reports completion and 0 otherwise; the wizard is parented to
      	// the current window and given this command's context.
      	if(wizard.runWizard(VCSWindowUtils.getCurrentWindow(), getContext())){
      	return 1;
      	}else{
      	return 0;
      	}
	}
}
