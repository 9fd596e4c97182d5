package oracle.dbtools.raptor.controls;

/**
 * Receives the progress messages of a long running operation, e.g. to show them in a status line or
 * progress dialog.
 */
public interface IProgressFeedback
{
  public void feedback(String message);
}
