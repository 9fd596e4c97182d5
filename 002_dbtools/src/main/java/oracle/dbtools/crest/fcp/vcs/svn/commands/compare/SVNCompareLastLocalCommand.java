/*
 * Compares the working file against its BASE revision, with the object comparator unless a
 * subclass switches to text mode, and skips the update and resolve steps the other compare
 * commands run.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands.compare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;

import org.tigris.subversion.svnclientadapter.SVNRevision;

public class SVNCompareLastLocalCommand extends SVNAbstractCompareCommand
{
    public static final String COMMAND_ID = "oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNCompareLastLocalCommand";

    private static final SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();


    public SVNCompareLastLocalCommand()
    {
        this(COMMAND_ID);
    }

    /**
     * Lets the text-mode subclass reuse this behaviour under its own command ID.
     */
    protected SVNCompareLastLocalCommand(String id)
    {
        super(id);
    }


    protected InputStream getLeftText(File file) throws FileNotFoundException
    {
        // BASE is the revision the working copy was last updated to, so local edits show up
        // against it.
        return SVN_CLIENT_HELPER.doGetRevision(file, SVNRevision.BASE);
    }

    protected String getLeftTextTitle()
    {
        return LAST_LOCAL_REVISION;
    }

    // no update or conflict resolution when comparing against the local base revision
    protected void resolveConflict(File selectedFile)
    {
    }
}
