// Stand-in for the host IDE's database adapter: finds the class loader a JDBC driver class is loaded with.
package oracle.jdeveloper.db.adapter;

public abstract class DatabaseProviderClassLoaderFactory
{
  public abstract ClassLoader getClassLoader(String providerName);
}
