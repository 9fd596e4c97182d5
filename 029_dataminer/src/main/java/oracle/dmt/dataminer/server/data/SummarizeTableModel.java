/*
 * Defines an empty class with only a public no-argument constructor and no state.
 */
package oracle.dmt.dataminer.server.data;

public class SummarizeTableModel {
  public SummarizeTableModel() {
  }
}
