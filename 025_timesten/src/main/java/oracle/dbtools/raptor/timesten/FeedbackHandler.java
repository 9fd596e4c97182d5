package oracle.dbtools.raptor.timesten;

/**
 * Work performed while a {@link Feedback} progress dialog is shown.
 */

public interface FeedbackHandler
{
  /**
   * The argument is the userData object passed to Feedback.
   */
  public void doWork(Object o);

}   // end interface FeedbackHandler

// end FeedbackHandler.java
