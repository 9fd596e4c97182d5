package oracle.dbtools.raptor.controls;

import oracle.ide.model.Element;

/**
 * Opens the object a result grid row links to (a drill down), at the given row of its detail.
 */
public interface IResultSetTableDrillDown
{
  public void performDrill(Element node, String row);
}
