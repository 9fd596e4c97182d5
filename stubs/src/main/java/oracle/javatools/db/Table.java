// Stand-in for the host IDE's database object model: a table with its columns, constraints and indexes.
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Table extends AbstractSchemaObject
{
  public static final String TYPE = "TABLE";

  public enum TableType
  {
    NORMAL, GLOBAL_TEMPORARY, EXTERNAL
  }

  private List<Column> _columns = new ArrayList<Column>();
  private List<Constraint> _constraints = new ArrayList<Constraint>();
  private List<Index> _indexes = new ArrayList<Index>();

  public Table()
  {
  }

  public Table(String name, Schema schema)
  {
    super(name, schema);
  }

  public String getType()
  {
    return TYPE;
  }

  public Column[] getColumns()
  {
    return _columns.toArray(new Column[_columns.size()]);
  }

  public void setColumns(Column[] columns)
  {
    _columns = new ArrayList<Column>();
    for (Column c : columns)
      addColumn(c);
  }

  public void addColumn(Column column)
  {
    column.setTable(this);
    _columns.add(column);
  }

  public Column getColumn(String name)
  {
    for (Column c : _columns)
      if (c.getName() != null && c.getName().equals(name))
        return c;
    return null;
  }

  public Constraint[] getConstraints()
  {
    return _constraints.toArray(new Constraint[_constraints.size()]);
  }

  public void setConstraints(Constraint[] constraints)
  {
    _constraints = new ArrayList<Constraint>(Arrays.asList(constraints));
  }

  public void addIndex(Index index)
  {
    index.setTable(this);
    _indexes.add(index);
  }

  public void removeIndex(Index index)
  {
    _indexes.remove(index);
  }

  public Index getIndex(String name)
  {
    for (Index i : _indexes)
      if (i.getName() != null && i.getName().equals(name))
        return i;
    return null;
  }

  protected List<DBObject> getChildren()
  {
    List<DBObject> children = new ArrayList<DBObject>(_columns);
    children.addAll(_constraints);
    children.addAll(_indexes);
    return children;
  }

  protected void copyChildren(AbstractBuildableObject copy)
  {
    super.copyChildren(copy);
    Table t = (Table) copy;
    t._columns = new ArrayList<Column>();
    for (Column c : _columns)
      t.addColumn((Column) c.copyTo(null));
    t._constraints = new ArrayList<Constraint>(_constraints);
    t._indexes = new ArrayList<Index>(_indexes);
  }
}
