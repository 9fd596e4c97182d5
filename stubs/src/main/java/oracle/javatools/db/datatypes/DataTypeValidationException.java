// Stand-in for the host IDE's database object model: a data type usage that breaks its type's rules.
package oracle.javatools.db.datatypes;

import oracle.javatools.db.ValidationException;

public class DataTypeValidationException extends ValidationException
{
  public DataTypeValidationException(String message)
  {
    super(null, message);
  }
}
