// Stand-in for the host IDE's database object model: a DDL generator whose statements are templates read from properties files (keys CREATE_<TYPE> and DROP_<TYPE>), with {TOKEN}s filled in by token generators.
package oracle.javatools.db.ddl;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.sql.IndexObject;

public abstract class BundleDDLGenerator<T extends DDLType<T>> extends DDLGenerator
{
  private static final Pattern TOKEN = Pattern.compile("\\{(\\w+)\\}");

  private final DBObjectProvider _provider;
  private final Properties _templates = new Properties();
  private final Map<String, TokenGenerator> _tokens = new HashMap<String, TokenGenerator>();

  protected BundleDDLGenerator(DBObjectProvider provider, String[] bundles)
  {
    _provider = provider;
    for (String b : bundles)
    {
      try (InputStream in = getClass().getResourceAsStream(b))
      {
        if (in != null)
          _templates.load(in);
      }
      catch (IOException e)
      {
      }
    }
    registerTokenGenerator("NAME", o -> external(o.getName()));
    registerTokenGenerator("SCHEMA", o -> o instanceof SchemaObject && ((SchemaObject) o).getSchema() != null ?
      external(((SchemaObject) o).getSchema().getName()) : "");
    registerTokenGenerator("QNAME", o -> {
      String schema = getToken("SCHEMA", o);
      return (schema.isEmpty() ? "" : schema + ".") + getToken("NAME", o);
    });
    registerTokenGenerator("COLUMNS", o -> {
      StringBuilder sb = new StringBuilder();
      if (o instanceof Table)
        for (Column c : ((Table) o).getColumns())
          sb.append(sb.length() > 0 ? ", " : "").append(external(c.getName())).append(' ')
            .append(c.getDataTypeUsage()).append(c.isNotNull() ? " NOT NULL" : "");
      return sb.toString();
    });
    // an index's kind (UNIQUE , BITMAP , nothing for a plain one), table and column expressions
    registerTokenGenerator("INDEX_TYPE", o -> o instanceof Index && ((Index) o).getIndexType() != Index.IndexType.NORMAL
      ? ((Index) o).getIndexType() + " " : "");
    registerTokenGenerator("TABLE", o -> o instanceof Index && ((Index) o).getTable() != null ? getToken("QNAME", ((Index) o).getTable()) : "");
    registerTokenGenerator("INDEX_COLUMNS", o -> {
      StringBuilder sb = new StringBuilder();
      if (o instanceof Index && ((Index) o).getColumnExpressions() != null)
        for (IndexObject c : ((Index) o).getColumnExpressions())
          sb.append(sb.length() > 0 ? ", " : "").append(c);
      return sb.toString();
    });
  }

  protected abstract T getDDLType(String type);

  protected DBObjectProvider getProvider()
  {
    return _provider;
  }

  private String external(String name)
  {
    return _provider != null ? _provider.getExternalName(name) : name;
  }

  public void registerTokenGenerator(String token, TokenGenerator generator)
  {
    _tokens.put(token, generator);
  }

  // Adds the template of a statement kind unless one is there already (or replace is set).
  public void addTemplate(String key, String template, boolean replace)
  {
    if (replace || !_templates.containsKey(key))
      _templates.setProperty(key, template);
  }

  private String getToken(String token, DBObject object)
  {
    TokenGenerator g = _tokens.get(token);
    return g != null ? g.getToken(object) : "{" + token + "}";
  }

  private String fill(String template, DBObject object)
  {
    Matcher m = TOKEN.matcher(template);
    StringBuffer sb = new StringBuffer();
    while (m.find())
      m.appendReplacement(sb, Matcher.quoteReplacement(getToken(m.group(1), object)));
    m.appendTail(sb);
    return sb.toString();
  }

  private DDL generate(String kind, DBObject[] objects)
  {
    DDL ddl = new DDL();
    for (DBObject o : objects)
    {
      String type = o.getType().replace(' ', '_');
      String template = _templates.getProperty(kind + "_" + type);
      if (template == null)
        template = kind.equals("CREATE") && o instanceof Table ? "CREATE TABLE {QNAME} ({COLUMNS})"
          : kind + " " + o.getType() + " {QNAME}";
      ddl.addStatement(fill(template, o));
    }
    return ddl;
  }

  public DDL getCreateDDL(DDLOptions options, DBObject[] objects)
  {
    return generate("CREATE", objects);
  }

  public DDL getDropDDL(DDLOptions options, DBObject[] objects)
  {
    return generate("DROP", objects);
  }
}
