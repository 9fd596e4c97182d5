/*
 * Exposes conflict resolution for the current design as an IDE action. It is available only when
 * the current design is versioned. Running it hands all the work to the MergeConflictsDialog
 * singleton's processConflicts and then returns 0.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.vcs.MergeConflictsDialog;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.Extension;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdevimpl.vcs.svn.op.AbstractSVNOperation;

/**
 * Command used to resolve conflicts between the working directory and a merge source.
 */
public class SVNResolveConflictsCommand extends AbstractSVNOperation {
	/**
	 * In Data Modeler the IDE's Subversion resolve-conflicts id is used; otherwise the class name
	 * is the id.
	 */
	public static final String COMMAND_ID = Extension.isDataModeler() ?
		"oracle.jdeveloper.subversion.resolve-conflicts" : SVNResolveConflictsCommand.class.getName();

    /**
     * getAction returns this action, built from the Subversion resolve-conflicts id and this class
     * name.
     */
    private static final IdeAction ACTION = DataModelerAddin.overrideAction(
         "oracle.jdeveloper.subversion.resolve-conflicts", SVNResolveConflictsCommand.class.getName());

	public SVNResolveConflictsCommand() {
		super(COMMAND_ID);		
	}

    @Override
    protected boolean isAvailableImpl() throws Exception {
    	Design design = ApplicationView.getInstance().getCurrentDesign();
    	return design.isVersioned();
    }

    @Override
	protected int doitImpl(VCSProfile vcsProfile) throws Exception {
		MergeConflictsDialog.getInstance().processConflicts();
		return 0;
	}
	
	public static IdeAction getAction() {
		return ACTION;
	}

}
