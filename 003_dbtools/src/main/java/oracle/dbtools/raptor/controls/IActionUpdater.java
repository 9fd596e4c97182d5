package oracle.dbtools.raptor.controls;

/**
 * Told to bring the enabled state of its actions up to date, e.g. after the grid it serves changed.
 */
public interface IActionUpdater
{
  /**
   * No argument is passed, so the implementer reads whatever state it needs itself.
   */
  public void updateActions();
}
