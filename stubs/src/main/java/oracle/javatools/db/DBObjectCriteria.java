// Stand-in for the host IDE's database object model: which objects a listing asks for (types, schema, a name pattern with % and _).
package oracle.javatools.db;

public class DBObjectCriteria<T extends SystemObject>
{
  private final String[] _types;
  private final Schema _schema;
  private final String _nameLike;

  public DBObjectCriteria(String[] types, Schema schema, String nameLike)
  {
    _types = types;
    _schema = schema;
    _nameLike = nameLike;
  }

  public static <T extends SystemObject> DBObjectCriteria<T> createCriteria(String type, Schema schema, String nameLike)
  {
    return new DBObjectCriteria<T>(new String[] { type }, schema, nameLike);
  }

  public String[] getTypeArray()
  {
    return _types.clone();
  }

  public Schema getSchema()
  {
    return _schema;
  }

  public String getSchemaName()
  {
    return _schema != null ? _schema.getName() : null;
  }

  public String getNameLike()
  {
    return _nameLike;
  }

  public boolean accept(SystemObject object)
  {
    boolean typeOk = false;
    for (String t : _types)
      typeOk |= t.equalsIgnoreCase(object.getType());
    return typeOk && (_nameLike == null || matches(_nameLike, object.getName()));
  }

  private static boolean matches(String like, String name)
  {
    if (name == null)
      return false;
    StringBuilder re = new StringBuilder();
    for (char c : like.toCharArray())
      re.append(c == '%' ? ".*" : c == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
    return name.matches(re.toString());
  }
}
