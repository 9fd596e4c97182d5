package oracle.dbtools.migration.core;

/**
 * Work that can be asked to stop; it stops at its next safe point.
 */
public interface Cancelable
{
  /**
   * Only asks the work to stop; the work stops at its next safe point.
   */
  void signalCancel();
}
