// Stand-in for the host IDE framework: what may change of a schema object's owner and name; an object that
// exists keeps its owner.
package oracle.ide.db.verifiers;

import oracle.javatools.db.Database;

public class SchemaObjectInfoVerifier extends Verifier
{
  public boolean canChangeSchema()
  {
    return getOriginal() == null;
  }

  /** A new schema can be named only where no live database holds the schemas. */
  public boolean canCreateSchema()
  {
    return getOriginal() == null && !(getProvider() instanceof Database);
  }

  public boolean canChangeName()
  {
    return isEditable();
  }
}
