// Stand-in for the host IDE's database object model: generated DDL statements.
package oracle.javatools.db.ddl;

import java.util.ArrayList;
import java.util.List;

public class DDL
{
  private final List<String> _statements = new ArrayList<String>();

  public void addStatement(String statement)
  {
    _statements.add(statement);
  }

  public List<String> getStatements()
  {
    return new ArrayList<String>(_statements);
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (String s : _statements)
      sb.append(s).append(";\n");
    return sb.toString();
  }
}
