// Stand-in for the host IDE's database object model: the diff engine for any database.
package oracle.javatools.db.diff;

public class GenericDiffEngine extends DiffEngine
{
  private static final GenericDiffEngine s_caseSensitive = new GenericDiffEngine(false);
  private static final GenericDiffEngine s_ignoreCase = new GenericDiffEngine(true);

  private final boolean _ignoreCase;

  private GenericDiffEngine(boolean ignoreCase)
  {
    _ignoreCase = ignoreCase;
  }

  public static DiffEngine getDiffEngine(boolean ignoreCase)
  {
    return ignoreCase ? s_ignoreCase : s_caseSensitive;
  }
}
