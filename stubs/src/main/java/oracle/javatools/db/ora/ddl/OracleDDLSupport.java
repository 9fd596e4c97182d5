// Stand-in for the host IDE's database object model: the statement templates and tokens of the Oracle SQL dialect, shared with generators of related dialects.
package oracle.javatools.db.ora.ddl;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.ddl.BundleDDLGenerator;
import oracle.javatools.db.ddl.TokenGenerator;

public class OracleDDLSupport
{
  private static final OracleDDLSupport s_instance = new OracleDDLSupport();

  private final Map<String, TokenGenerator> _tokens = new HashMap<String, TokenGenerator>();

  private OracleDDLSupport()
  {
    _tokens.put("SOURCE", o -> {
      Object source = o.getProperty("source");
      return source != null ? source.toString() : "";
    });
  }

  public static OracleDDLSupport getInstance()
  {
    return s_instance;
  }

  public Map<String, TokenGenerator> getGlobalTokenGenerators()
  {
    return new HashMap<String, TokenGenerator>(_tokens);
  }

  // Gives the generator the Oracle statements for the object type.
  public void includeOracleSyntax(BundleDDLGenerator<?> generator, String type, boolean replace)
  {
    String key = type.replace(' ', '_');
    if ("SEQUENCE".equals(type))
      generator.addTemplate("CREATE_" + key, "CREATE SEQUENCE {QNAME}", replace);
    else
      generator.addTemplate("CREATE_" + key, "CREATE OR REPLACE {SOURCE}", replace);
    generator.addTemplate("DROP_" + key, "DROP " + type + " {QNAME}", replace);
  }
}
