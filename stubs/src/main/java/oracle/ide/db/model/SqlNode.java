// Stand-in for the host IDE framework: a SQL script document.
package oracle.ide.db.model;

import java.net.URL;

import oracle.ide.model.TextNode;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLFilter;

public class SqlNode extends TextNode
{
  /** Accepts SQL scripts (and directories). */
  public static final URLFilter SQL_FILTER = new DefaultURLFilter("SQL Files", new String[] { ".sql" });

  public SqlNode()
  {
  }

  public SqlNode(URL url)
  {
    super(url);
  }
}
