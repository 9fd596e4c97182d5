// Stand-in for the host IDE framework: a displayable whose labels come from its short label.
package oracle.ide.model;

import javax.swing.Icon;

public abstract class DefaultDisplayable implements Displayable
{
  public String getLongLabel()
  {
    return getShortLabel();
  }

  public String getToolTipText()
  {
    return getLongLabel();
  }

  public Icon getIcon()
  {
    return null;
  }

  public String toString()
  {
    return getShortLabel();
  }
}
