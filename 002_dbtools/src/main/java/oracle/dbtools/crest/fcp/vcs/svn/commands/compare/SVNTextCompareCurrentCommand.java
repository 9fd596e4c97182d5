/*
 * Runs the HEAD comparison as a plain text diff in a VCSTextCompareFrame instead of the object
 * comparator, under its own ID.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands.compare;

public class SVNTextCompareCurrentCommand extends SVNCompareCurrentCommand
{
    public static final String COMMAND_ID = "oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNTextCompareCurrentCommand";


    public SVNTextCompareCurrentCommand()
    {
        super(COMMAND_ID);
    }

    protected boolean isCompareAsText()
    {
        return true;
    }
}
