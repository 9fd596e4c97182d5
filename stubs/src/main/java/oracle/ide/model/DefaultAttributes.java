// Stand-in for the host IDE framework: attributes shared by elements that have none set.
package oracle.ide.model;

public class DefaultAttributes
{
  public static final Attributes EMPTY_ATTRIBUTES = new ElementAttributes();
}
