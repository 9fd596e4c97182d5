// Stand-in for the host IDE framework: true, false or undefined (a check box that may be half set).
package oracle.ide.util;

public final class TriStateBoolean
{
  public static final TriStateBoolean TRUE = new TriStateBoolean("TRUE");
  public static final TriStateBoolean FALSE = new TriStateBoolean("FALSE");
  public static final TriStateBoolean UNDEF = new TriStateBoolean("UNDEF");

  private final String _name;

  private TriStateBoolean(String name)
  {
    _name = name;
  }

  /** TRUE becomes FALSE; FALSE and UNDEF become TRUE. */
  public TriStateBoolean toggle()
  {
    return this == TRUE ? FALSE : TRUE;
  }

  public String toString()
  {
    return _name;
  }

  public boolean isTrue()
  {
    return this == TRUE;
  }

  public boolean isFalse()
  {
    return this == FALSE;
  }

  public boolean isTriState()
  {
    return this == UNDEF;
  }

  /** TRUE gives true; FALSE and UNDEF give false. */
  public boolean booleanValue()
  {
    return this == TRUE;
  }
}
