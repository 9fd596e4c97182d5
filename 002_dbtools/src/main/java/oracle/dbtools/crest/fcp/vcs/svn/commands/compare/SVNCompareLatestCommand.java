/*
 * Compares against HEAD just like SVNCompareCurrentCommand, but is registered under a separate
 * command ID given as a literal instead of a COMMAND_ID constant.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands.compare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;

import org.tigris.subversion.svnclientadapter.SVNRevision;

public class SVNCompareLatestCommand extends SVNAbstractCompareCommand
{
    private static final SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();


    public SVNCompareLatestCommand()
    {
        // Fixed command ID used when no subclass passes its own.
        this("oracle.jdeveloper.subversion.compare-latest");
    }

    protected SVNCompareLatestCommand(String id)
    {
        super(id);
    }


    protected InputStream getLeftText(File file) throws FileNotFoundException
    {
        return SVN_CLIENT_HELPER.doGetRevision(file, SVNRevision.HEAD);
    }

    protected String getLeftTextTitle()
    {
        return HEAD_REVISION;
    }
}
