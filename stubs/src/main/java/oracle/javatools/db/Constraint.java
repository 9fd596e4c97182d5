// Stand-in for the host IDE's database object model: a constraint on a table.
package oracle.javatools.db;

public abstract class Constraint extends AbstractBuildableObject
{
  private Column[] _columns = new Column[0];
  private boolean _enabled = true;

  protected Constraint()
  {
  }

  protected Constraint(String name, Table table)
  {
    super(name);
    setParent(table);
  }

  // The kind of constraint, named after its class.
  public String getConstraintType()
  {
    return getClass().getSimpleName();
  }

  public Column[] getColumns()
  {
    return _columns.clone();
  }

  public void setColumns(Column[] columns)
  {
    _columns = columns != null ? columns.clone() : new Column[0];
  }

  public boolean isEnabled()
  {
    return _enabled;
  }

  public void setEnabled(boolean enabled)
  {
    _enabled = enabled;
  }

  protected void copyChildren(AbstractBuildableObject copy)
  {
    ((Constraint) copy)._columns = _columns.clone();
    ((Constraint) copy)._enabled = _enabled;
  }
}
