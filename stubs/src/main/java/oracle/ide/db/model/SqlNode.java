// Stand-in for the host IDE framework: a SQL script document.
package oracle.ide.db.model;

import java.net.URL;

import javax.swing.Icon;

import oracle.ide.model.TextNode;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLFilter;

public class SqlNode extends TextNode
{
  /** Accepts SQL scripts (and directories). */
  public static final URLFilter SQL_FILTER = new DefaultURLFilter("SQL Files", new String[] { ".sql" });

  private Icon _icon;

  public SqlNode()
  {
  }

  public SqlNode(URL url)
  {
    super(url);
  }

  /** The icon shown for the node instead of the one of its kind. */
  public void setIcon(Icon icon)
  {
    _icon = icon;
  }

  public Icon getIcon()
  {
    return _icon != null ? _icon : super.getIcon();
  }
}
