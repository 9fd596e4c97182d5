// Stand-in for the host IDE's database object model: checks an index before it is created.
package oracle.javatools.db.validators;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.NameInUseException;
import oracle.javatools.db.ValidationException;

public class IndexValidator
{
  private final DBObjectProvider _provider;

  public IndexValidator(DBObjectProvider provider)
  {
    _provider = provider;
  }

  protected DBObjectProvider getProvider()
  {
    return _provider;
  }

  public void validate(Index index) throws ValidationException
  {
    if (index.getName() == null || index.getName().trim().isEmpty())
      throw new ValidationException(index, "An index needs a name");
    validateNameInUse(index);
    checkColumnExpressions(index);
  }

  protected void checkColumnExpressions(Index index) throws ValidationException
  {
    if (index.getColumnExpressions().length == 0)
      throw new ValidationException(index, "An index needs at least one column");
  }

  protected void validateColumnType(Index index, Column column) throws ValidationException
  {
  }

  // Another index of the schema with the same name.
  protected void validateNameInUse(Index index) throws NameInUseException
  {
    try
    {
      if (index.getSchema() != null && _provider.getObject(Index.TYPE, index.getSchema(), index.getName()) != null &&
        !index.getID().equals(_provider.getObject(Index.TYPE, index.getSchema(), index.getName()).getID()))
        throw new NameInUseException(index, "Name " + index.getName() + " is in use");
    }
    catch (NameInUseException e)
    {
      throw e;
    }
    catch (DBException e)
    {
    }
  }
}
