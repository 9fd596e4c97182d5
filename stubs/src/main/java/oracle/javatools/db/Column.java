// Stand-in for the host IDE's database object model: a column of a table or view.
package oracle.javatools.db;

import oracle.javatools.db.datatypes.DataTypeUsage;

public class Column extends AbstractBuildableObject
{
  public static final String TYPE = "COLUMN";

  private DataTypeUsage _usage;
  private boolean _notNull;

  public Column()
  {
  }

  public Column(String name)
  {
    super(name);
  }

  public String getType()
  {
    return TYPE;
  }

  public DataTypeUsage getDataTypeUsage()
  {
    return _usage;
  }

  public void setDataTypeUsage(DataTypeUsage usage)
  {
    _usage = usage;
  }

  public boolean isNotNull()
  {
    return _notNull;
  }

  public void setNotNull(boolean notNull)
  {
    _notNull = notNull;
  }

  void setTable(DBObject table)
  {
    setParent(table);
  }

  protected void copyChildren(AbstractBuildableObject copy)
  {
    ((Column) copy)._usage = _usage;
    ((Column) copy)._notNull = _notNull;
  }
}
