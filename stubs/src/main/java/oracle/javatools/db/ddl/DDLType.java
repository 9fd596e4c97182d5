// Stand-in for the host IDE's database object model: a kind of DDL statement, ordered among the others.
package oracle.javatools.db.ddl;

public abstract class DDLType<T extends DDLType<T>> implements Comparable<T>
{
  protected DDLType()
  {
  }
}
