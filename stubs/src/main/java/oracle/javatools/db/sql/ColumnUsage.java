// Stand-in for the host IDE's database object model: a reference to a column, written as the column's name.
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.NameBasedID;

public class ColumnUsage extends SQLFragment
{
  private final DBObjectID _id;
  private DBObjectProvider _provider;

  public ColumnUsage(DBObjectID columnID)
  {
    super(null);
    _id = columnID;
  }

  public DBObjectID getObjectID()
  {
    return _id;
  }

  public void setProvider(DBObjectProvider provider)
  {
    _provider = provider;
  }

  public String getSQLText()
  {
    String name = _id instanceof NameBasedID ? ((NameBasedID) _id).getName() : String.valueOf(_id);
    return _provider != null ? _provider.getExternalName(name) : name;
  }
}
