package oracle.dbtools.raptor.utils;

import java.net.URL;

import oracle.ide.db.model.SqlNode;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLFilter;

/**
 * A PL/SQL source file: a package, procedure or function (.pls) or its wrapped form (.plb).
 */
public class PlsNode extends SqlNode
{
  /** Accepts PL/SQL source files (and directories). */
  public static final URLFilter PLS_FILTER = new DefaultURLFilter(UtilsResources.get("PLS_FILES"), ".pls");

  /** Accepts wrapped PL/SQL files (and directories). */
  public static final URLFilter PLB_FILTER = new DefaultURLFilter(UtilsResources.get("PLB_FILES"), ".plb");

  public PlsNode()
  {
  }

  public PlsNode(URL url)
  {
    super(url);
  }
}
