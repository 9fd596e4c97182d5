// Stand-in for the host IDE's database object model: options of DDL generation.
package oracle.javatools.db.ddl;

public class DDLOptions
{
  private final boolean _cascade;
  private final boolean _schemaQualified;

  public DDLOptions(boolean cascade, boolean schemaQualified)
  {
    _cascade = cascade;
    _schemaQualified = schemaQualified;
  }

  public boolean isCascade()
  {
    return _cascade;
  }

  public boolean isSchemaQualified()
  {
    return _schemaQualified;
  }
}
