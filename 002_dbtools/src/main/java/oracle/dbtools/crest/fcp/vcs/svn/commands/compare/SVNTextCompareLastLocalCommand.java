/*
 * Runs the BASE comparison as a plain text diff in a VCSTextCompareFrame instead of the object
 * comparator, under its own ID.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands.compare;

public class SVNTextCompareLastLocalCommand extends SVNCompareLastLocalCommand
{
    public static final String COMMAND_ID = "oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNTextCompareLastLocalCommand";


    public SVNTextCompareLastLocalCommand()
    {
        super(COMMAND_ID);
    }

    protected boolean isCompareAsText()
    {
        return true;
    }
}
