// Stand-in for the host IDE framework: the flags an element can have.
package oracle.ide.model;

public class ElementAttributes extends Attributes
{
  public static final int READ_ONLY = 1;
  public static final int NON_EDITABLE = 2;
  public static final int CLOSEABLE = 3;
  public static final int SAVEABLE = 4;
  public static final int SAVEABLE_AS = 5;
  public static final int EDITOR_SAVEABLE_AS = 6;
  public static final int RENAMEABLE = 7;
  public static final int ERASEABLE = 8;
  public static final int NAVIGABLE = 9;
  public static final int PRINTABLE = 10;
}
