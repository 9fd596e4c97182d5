// Stand-in for the host IDE framework: the host's extra property inspector columns.
package oracle.ide.inspector;

public class IdePropertyModel
{
  /** The column holding a property's help topic. */
  public static final Object COLUMN_HELP = new String("help");
}
