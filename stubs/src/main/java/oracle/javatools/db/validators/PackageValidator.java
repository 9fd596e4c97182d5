// Stand-in for the host IDE's database object model: checks a PL/SQL package before it is created.
package oracle.javatools.db.validators;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ValidationException;

public class PackageValidator
{
  private final DBObjectProvider _provider;

  public PackageValidator(DBObjectProvider provider)
  {
    _provider = provider;
  }

  public void validate(DBObject object) throws ValidationException
  {
    if (object.getName() == null || object.getName().trim().isEmpty())
      throw new ValidationException(object, "A name is required");
  }
}
