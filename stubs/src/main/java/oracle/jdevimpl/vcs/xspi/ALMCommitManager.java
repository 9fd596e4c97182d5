// Stand-in for the host IDE's link to a lifecycle management system: reports the files of a commit to it.
package oracle.jdevimpl.vcs.xspi;

import java.util.logging.Logger;

public class ALMCommitManager
{
  private static final ALMCommitManager s_instance = new ALMCommitManager();
  private static final Logger LOGGER = Logger.getLogger(ALMCommitManager.class.getName());

  public static ALMCommitManager getALMCommitManager()
  {
    return s_instance;
  }

  /** Logs each committed file when the commit is to be reported. */
  public void executeCommitWorker(XVCSCommandState state)
  {
    ALMCommitContext context = state.getALMCommitContext();
    if (context == null || !context.canCommitToALM())
    {
      return;
    }
    for (ALMCommitFile file : state.getALMCommitFiles())
    {
      LOGGER.info(file.toString());
    }
  }
}
