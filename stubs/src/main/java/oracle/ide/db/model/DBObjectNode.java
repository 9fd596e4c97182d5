// Stand-in for the host IDE framework: a navigator node standing for a database object.
package oracle.ide.db.model;

public interface DBObjectNode
{
  String getObjectName();

  String getObjectType();

  String getSchemaName();
}
