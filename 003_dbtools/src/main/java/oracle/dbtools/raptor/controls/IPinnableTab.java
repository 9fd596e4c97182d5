package oracle.dbtools.raptor.controls;

/**
 * Content of a tab that can be pinned, so that it is kept rather than reused.
 */
public interface IPinnableTab
{
  /**
   * Passing false makes the tab reusable again.
   */
  public void setPinned(boolean pinned);
}
