package oracle.dbtools.raptor.databasecopy;

/**
 * Told when a database copy has finished, so that a view showing the destination (the
 * navigator's tree, say) can show the objects copied.
 */
public interface IAutoRefresh
{
  /**
   * Called after the copy finishes; it is given no details.
   */
  void refresh();
}
