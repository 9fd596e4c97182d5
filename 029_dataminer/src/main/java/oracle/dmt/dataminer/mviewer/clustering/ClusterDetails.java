package oracle.dmt.dataminer.mviewer.clustering;

// Access to the details of cluster attributes.
public interface ClusterDetails
{
  /**
   * Get the number of rows.
   * @return Integer number of attributes.
   */
  public Integer getTotalNumberOfModelAttributes();

  /**
   * Trigger updated rows.
   */
  public void triggerUpdate();
}
