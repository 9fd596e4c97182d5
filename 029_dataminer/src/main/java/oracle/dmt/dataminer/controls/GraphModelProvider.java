/*
 * Supplies a GraphDataModel for an integer index, plus a style selection string.
 */
package oracle.dmt.dataminer.controls;

public interface GraphModelProvider
{
    public GraphDataModel getGraphDataModel(int index);
    public String getStyleSelection();
}
