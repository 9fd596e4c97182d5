// Stand-in for the host IDE's Subversion version tree: the query for the versions of a file, read
// from the Subversion log.
package oracle.jdevimpl.vcs.svn.versiontree;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.vhv.VHVQuery;
import oracle.jdevimpl.vcs.svn.util.SVNUtil;

import org.tigris.subversion.svnclientadapter.ISVNLogMessage;
import org.tigris.subversion.svnclientadapter.SVNRevision;

public class SVNVHVQuery extends VHVQuery
{
  public List<String> getHistory(URL url, String versionPath) throws Exception
  {
    ISVNLogMessage[] log = SVNUtil.getIDEClientAdapter().getLogMessages(new File(url.toURI()), SVNRevision.HEAD,
        SVNRevision.START, false, false, 0);
    List<String> lines = new ArrayList<String>();
    for (ISVNLogMessage m : log)
      lines.add(m.getRevision() + " " + m.getAuthor() + " " + m.getDate() + " " + m.getMessage());
    return lines;
  }
}
