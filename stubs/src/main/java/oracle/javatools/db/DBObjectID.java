// Stand-in for the host IDE's database object model: the identity of a database object.
package oracle.javatools.db;

public interface DBObjectID
{
  String getType();
}
