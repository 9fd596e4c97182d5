/*
 * Compares the working file against the repository HEAD revision, using the object comparator
 * unless a subclass switches to text mode.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands.compare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;

import org.tigris.subversion.svnclientadapter.SVNRevision;

public class SVNCompareCurrentCommand extends SVNAbstractCompareCommand
{
    public static final String COMMAND_ID = "oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNCompareCurrentCommand";

    private static final SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();


    public SVNCompareCurrentCommand()
    {
        this(COMMAND_ID);
    }

    /**
     * Lets the text-mode subclass reuse this behaviour under its own command ID.
     */
    protected SVNCompareCurrentCommand(String id)
    {
        super(id);
    }


    protected InputStream getLeftText(File file) throws FileNotFoundException
    {
        // HEAD is the newest revision in the repository.
        return SVN_CLIENT_HELPER.doGetRevision(file, SVNRevision.HEAD);
    }

    protected String getLeftTextTitle()
    {
        return HEAD_REVISION;
    }
}
