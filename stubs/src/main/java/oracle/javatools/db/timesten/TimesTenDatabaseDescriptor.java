// Stand-in for the host IDE's database object model: the descriptor of in-memory databases.
package oracle.javatools.db.timesten;

import oracle.javatools.db.DatabaseDescriptor;

public abstract class TimesTenDatabaseDescriptor extends DatabaseDescriptor
{
  protected TimesTenDatabaseDescriptor(Class<?> providerClass)
  {
    super(providerClass);
  }
}
