// Stand-in for the host IDE's version control commands: a command run that also reports to lifecycle management.
package oracle.jdevimpl.vcs.xspi;

import java.util.ArrayList;
import java.util.Collection;

import oracle.jdeveloper.vcs.generic.CommandState;

public class XVCSCommandState extends CommandState
{
  private ALMCommitContext _almContext;
  private Collection<ALMCommitFile> _almFiles = new ArrayList<ALMCommitFile>();

  public ALMCommitContext getALMCommitContext()
  {
    return _almContext;
  }

  public void setALMCommitContext(ALMCommitContext context)
  {
    _almContext = context;
  }

  public Collection<ALMCommitFile> getALMCommitFiles()
  {
    return _almFiles;
  }

  public void setALMCommitFiles(Collection<ALMCommitFile> files)
  {
    _almFiles = files;
  }
}
