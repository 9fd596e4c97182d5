// Stand-in for the host IDE framework: a tab with icon, label, tooltip and the object it shows.
package oracle.ide.controls.customtab;

import javax.swing.Icon;

public class DefaultCustomTabPage implements CustomTabPage
{
  private final Icon _icon;
  private String _label;
  private final Object _userObject;
  private boolean _closeable;
  private String _tooltip;

  public DefaultCustomTabPage(Icon icon, String label, Object userObject)
  {
    _icon = icon;
    _label = label;
    _userObject = userObject;
  }

  public Icon getIcon()
  {
    return _icon;
  }

  public String getLabel()
  {
    return _label;
  }

  public void setLabel(String label)
  {
    _label = label;
  }

  public Object getUserObject()
  {
    return _userObject;
  }

  public boolean isCloseable()
  {
    return _closeable;
  }

  public void setCloseable(boolean closeable)
  {
    _closeable = closeable;
  }

  public String getTooltip()
  {
    return _tooltip;
  }

  public void setTooltip(String tooltip)
  {
    _tooltip = tooltip;
  }

  public String toString()
  {
    return _label;
  }
}
