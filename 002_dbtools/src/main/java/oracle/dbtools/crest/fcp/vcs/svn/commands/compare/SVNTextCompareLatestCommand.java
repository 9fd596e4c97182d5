/*
 * Runs the latest-revision comparison as a plain text diff in a VCSTextCompareFrame instead of the
 * object comparator, under its own ID.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands.compare;

public class SVNTextCompareLatestCommand extends SVNCompareLatestCommand
{
    public static final String COMMAND_ID = "oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNTextCompareLatestCommand";


    public SVNTextCompareLatestCommand()
    {
        super(COMMAND_ID);
    }

    protected boolean isCompareAsText()
    {
        return true;
    }
}
