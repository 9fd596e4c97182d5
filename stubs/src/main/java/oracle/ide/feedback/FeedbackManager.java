// Stand-in for the host IDE framework: reports unexpected exceptions; the default manager logs them.
package oracle.ide.feedback;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.feedback.shared.Feedback;

public abstract class FeedbackManager
{
  private static FeedbackManager s_instance = new FeedbackManager()
  {
    protected void addFeedbackImpl(Feedback feedback)
    {
      Logger.getLogger(FeedbackManager.class.getName()).info(feedback.getMessage());
    }

    protected void reportApiExceptionImpl(String msg, Throwable th, String errorId, boolean wrap)
    {
      Logger.getLogger(FeedbackManager.class.getName()).log(Level.WARNING, errorId + ": " + msg, th);
    }

    protected void reportExceptionImpl(String msg, Throwable th, boolean wrap)
    {
      Logger.getLogger(FeedbackManager.class.getName()).log(Level.WARNING, msg, th);
    }
  };

  protected abstract void addFeedbackImpl(Feedback feedback);

  protected abstract void reportApiExceptionImpl(String msg, Throwable th, String errorId, boolean wrap);

  protected abstract void reportExceptionImpl(String msg, Throwable th, boolean wrap);

  public static void reportException(Throwable th)
  {
    s_instance.reportExceptionImpl(th.getMessage(), th, false);
  }
}
