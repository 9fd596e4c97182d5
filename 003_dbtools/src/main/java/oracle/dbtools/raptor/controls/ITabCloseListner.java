package oracle.dbtools.raptor.controls;

/**
 * Told when the tab it was added with is closed.
 */
public interface ITabCloseListner
{
  public void tabClosed();
}
