package oracle.dbtools.raptor.timesten;

import oracle.dbtools.raptor.controls.IProgressFeedback;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;

/**
 * <code>
 * 
 *    Feedback provides waiting for Oracle style feedback: it runs the
 *    handler's work under a non-cancelable progress dialog.
 * 
 * </code>
 * 
 */

public class Feedback
{
  
  /**
   * The fields are set before the dialog starts because doWork reads them.
   */
  final Object _userData;
  final FeedbackHandler _handler;
  final String _msg;
  
  public Feedback(FeedbackHandler handler, Object userData)
  {
    this(handler, userData, Messages.getString("Feedback.waitingForOracle"));
  }
  
  /**
   * The handler runs during construction, and the constructor blocks until it finishes.
   */
  public Feedback(FeedbackHandler handler, Object userData, String msg)
  {
    _handler = handler;
    _userData = userData;
    _msg = msg;
    
    final ProgressRunnable wor = new ProgressRunnable()
    {
      protected Object doWork() throws Exception
      {
        _handler.doWork(_userData);
        return null;
      }
    };
    
    // Put up a pretty progress bar with title
    wor.setTitle(_msg);
    
    wor.setCancelable(false);
    
    // This adapter is created but never stored or passed anywhere.
    new IProgressFeedback() 
    {
      public void feedback(String s) 
      {   
        wor.setTitle(s);
      }
    };
    
    try
    {
      wor.start(true);
    }
    catch (ProgressException pe)
    {
      // Passed on to the caller.
      throw new RuntimeException(pe);
    }
  }
}   // end class Feedback

// end Feedback.java
