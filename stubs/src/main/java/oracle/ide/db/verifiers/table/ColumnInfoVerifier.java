// Stand-in for the host IDE framework: checks the columns of a table (each named, no name twice).
package oracle.ide.db.verifiers.table;

import java.util.HashSet;
import java.util.Set;

import oracle.ide.db.verifiers.Verifier;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.Column;
import oracle.javatools.db.Table;

public class ColumnInfoVerifier extends Verifier
{
  public void verifyColumn(Column oldColumn, Column newColumn) throws TraversalException
  {
    if (newColumn.getName() == null || newColumn.getName().trim().isEmpty())
      throw new TraversalException("Every column needs a name.");
  }

  public void verifyRelation() throws TraversalException
  {
    if (!(getUpdated() instanceof Table))
      return;
    Set<String> names = new HashSet<String>();
    for (Column c : ((Table) getUpdated()).getColumns())
    {
      if (!names.add(c.getName().toUpperCase()))
        throw new TraversalException("Column " + c.getName() + " is defined twice.");
    }
  }
}
