// Stand-in for the host IDE framework: what may change of an index, and whether an index is complete.
package oracle.ide.db.verifiers.table;

import oracle.ide.db.verifiers.SchemaObjectInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.Index;

public class IndexInfoVerifier extends SchemaObjectInfoVerifier
{
  public boolean canAddIndexes()
  {
    return isEditable();
  }

  public boolean canRenameIndex(Index index)
  {
    return isEditable();
  }

  public boolean canEditIndex(Index index)
  {
    return isEditable();
  }

  public boolean canEditUniqueness(Index index)
  {
    return isEditable();
  }

  /** An index needs a name and at least one column expression. */
  public void verifyIndex(Index oldIndex, Index newIndex) throws TraversalException
  {
    verifyName(newIndex.getName());
    if (newIndex.getColumnExpressions().length == 0)
      throw new TraversalException("An index needs at least one column.");
  }
}
