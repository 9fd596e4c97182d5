// Stand-in for the host IDE's database object model: what is known about a kind of database (its DDL generator and validators).
package oracle.javatools.db;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.validators.IndexValidator;

public abstract class DatabaseDescriptor
{
  private final Class<?> _providerClass;

  protected DatabaseDescriptor(Class<?> providerClass)
  {
    _providerClass = providerClass;
  }

  public Class<?> getProviderClass()
  {
    return _providerClass;
  }

  public abstract DDLGenerator getDDLGenerator(DBObjectProvider provider);

  // Validators by object type.
  public Map getValidators(DBObjectProvider provider)
  {
    Map<String, Object> validators = new HashMap<String, Object>();
    validators.put(Index.TYPE, new IndexValidator(provider));
    return validators;
  }
}
