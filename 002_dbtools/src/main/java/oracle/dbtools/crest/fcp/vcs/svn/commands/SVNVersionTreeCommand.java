/*
 * Shows the version tree for the first node selected in the current view by calling
 * VHVCommand.show. It passes the node's URL, an SVN query and the URL's external form as the
 * version path. The protected factories createQuery, getVersionPath and createCustomizer let
 * subclasses change each piece. The customizer wires the compare-previous and compare-other
 * commands.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.net.URL;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.DisplayableLocatableNode;
import oracle.dbtools.crest.fcp.vcs.VCSClientHelper;
import oracle.dbtools.crest.util.Extension;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Locatable;
import oracle.ide.vhv.VHVCommand;
import oracle.ide.vhv.VHVCustomizer;
import oracle.ide.vhv.VHVQuery;
import oracle.jdeveloper.vcs.versiontree.VersionTreeCommand;
import oracle.jdevimpl.vcs.svn.op.SVNOperationVHVCompareOther;
import oracle.jdevimpl.vcs.svn.op.SVNOperationVHVComparePrevious;
import oracle.jdevimpl.vcs.svn.op.SVNOperationVersionTree;
import oracle.jdevimpl.vcs.svn.versiontree.SVNVHVQuery;

public class SVNVersionTreeCommand extends VersionTreeCommand {
    /**
     * Takes the SVNOperationVersionTree class name when Extension.isDataModeler() is true,
     * otherwise this class's name.
     */
    public static final String COMMAND_ID =
            Extension.isDataModeler() ?
                SVNOperationVersionTree.class.getName(): SVNVersionTreeCommand.class.getName();
    /**
     * Numeric id resolved from COMMAND_ID and passed to the superclass constructor.
     */
    public static final int TREE_CMD_ID = Ide.findOrCreateCmdID(COMMAND_ID);
    
    private final static Logger LOGGER = new Logger(SVNVersionTreeCommand.class);
    
    private static final IdeAction ACTION =
            DataModelerAddin.overrideAction(SVNOperationVersionTree.class.getName(),
                SVNVersionTreeCommand.class.getName());

    public SVNVersionTreeCommand() {
        super(TREE_CMD_ID);
    }

    public static IdeAction getAction() {
        return ACTION;
    }

    public boolean isAvailable() {
        // Availability goes through the add-in's generic VCS client helper, not the SVN-specific
        // one.
        return DataModelerAddin.getVCSClientHelper().actionsEnabled(null, getContext(), 
                true, true, false, false, false, true, false, true);
    }

    public int doitImpl() throws Exception {
        DisplayableLocatableNode[] commandNodes =
            (DisplayableLocatableNode[]) VCSClientHelper.getSelection(getContext().getView());
        if (commandNodes != null && commandNodes.length > 0) {
            // Only the first selected node is used, even when several are selected.
            Locatable locatable = commandNodes[0];
            URL url = locatable.getURL();
            VHVQuery query = createQuery();
            String versionPath = getVersionPath(url);
            try {
                VHVCommand.show(url, query, null, versionPath);                     
            } catch (Exception e) {
            	// The error is logged and then rethrown, so the caller still sees the failure.
            	LOGGER.error(e);
            	throw e;
            }
        }
        return 0;
    }

    protected VHVQuery createQuery() {
        return new SVNVHVQuery();
    }

    protected String getVersionPath(URL url) {
        // A null URL gives an empty version path instead of an exception.
        return url == null ? "" : url.toExternalForm();
    }
    
    protected VHVCustomizer createCustomizer() {
 		// A new customizer is built on each call, with SVN compare commands for previous and other
 		// versions.
 		VHVCustomizer customizer = new VHVCustomizer();
 		customizer.setComparePreviousCommand(SVNOperationVHVComparePrevious.COMMAND_ID);
 		customizer.setCompareOtherCommand(SVNOperationVHVCompareOther.COMMAND_ID);
 		return customizer;
 	}

}
