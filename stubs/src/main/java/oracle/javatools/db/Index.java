// Stand-in for the host IDE's database object model: an index on a table, made of column expressions.
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.javatools.db.sql.IndexObject;

public class Index extends AbstractSchemaObject
{
  public static final String TYPE = "INDEX";

  public enum IndexType
  {
    NORMAL, UNIQUE, BITMAP, DOMAIN
  }

  private IndexType _indexType = IndexType.NORMAL;
  private Table _table;
  private List<IndexObject> _expressions = new ArrayList<IndexObject>();

  public Index()
  {
  }

  public Index(String name, Schema schema)
  {
    super(name, schema);
  }

  public String getType()
  {
    return TYPE;
  }

  public IndexType getIndexType()
  {
    return _indexType;
  }

  public void setIndexType(IndexType type)
  {
    _indexType = type;
  }

  public Table getTable()
  {
    return _table;
  }

  public void setTable(Table table)
  {
    _table = table;
  }

  public IndexObject[] getColumnExpressions()
  {
    return _expressions.toArray(new IndexObject[_expressions.size()]);
  }

  public void setColumnExpressions(IndexObject[] expressions)
  {
    _expressions = expressions != null ? new ArrayList<IndexObject>(Arrays.asList(expressions)) : new ArrayList<IndexObject>();
  }

  public void removeColumnExpression(IndexObject expression)
  {
    _expressions.remove(expression);
  }

  // Domain index settings are kept as properties.
  public void setDomainIndextype(Object indextype)
  {
    setProperty("domainIndextype", indextype);
  }

  public void setDomainIndextypeOpStatus(Object status)
  {
    setProperty("domainIndextypeOpStatus", status);
  }

  public void setDomainIndextypeParameters(Object parameters)
  {
    setProperty("domainIndextypeParameters", parameters);
  }

  protected void copyChildren(AbstractBuildableObject copy)
  {
    super.copyChildren(copy);
    Index i = (Index) copy;
    i._indexType = _indexType;
    i._table = _table;
    i._expressions = new ArrayList<IndexObject>(_expressions);
  }
}
