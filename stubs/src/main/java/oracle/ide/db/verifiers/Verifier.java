// Stand-in for the host IDE framework: checks the changes a database object dialog makes to an object
// against the original (none when the object is new).
package oracle.ide.db.verifiers;

import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ValidationException;

public class Verifier
{
  private DBObjectProvider _provider;
  private DBObject _original;
  private DBObject _updated;
  private boolean _editable = true;

  public void initializeVerifier(DBObjectProvider provider, DBObject original, DBObject updated)
  {
    _provider = provider;
    _original = original;
    _updated = updated;
  }

  protected DBObjectProvider getProvider()
  {
    return _provider;
  }

  protected DBObject getOriginal()
  {
    return _original;
  }

  protected DBObject getUpdated()
  {
    return _updated;
  }

  public void setEditable(boolean editable)
  {
    _editable = editable;
  }

  protected boolean isEditable()
  {
    return _editable;
  }

  /** An empty name, or one the provider refuses for the updated object's type, is refused. */
  public void verifyName(String name) throws TraversalException
  {
    if (name == null || name.trim().isEmpty())
      throw new TraversalException("A name is required.");
    if (_provider != null && _updated != null)
    {
      try
      {
        _provider.validateName(_updated.getType(), name);
      }
      catch (ValidationException e)
      {
        throw new TraversalException(e.getMessage());
      }
    }
  }
}
