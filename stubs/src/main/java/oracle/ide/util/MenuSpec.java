// Stand-in for the host IDE framework: the label and icon of a menu item or editor tab.
package oracle.ide.util;

import javax.swing.Icon;

public class MenuSpec
{
  private final String _label;
  private final Icon _icon;
  private Integer _mnemonic;

  public MenuSpec(String label, Icon icon)
  {
    _label = label;
    _icon = icon;
  }

  public String getLabel()
  {
    return _label;
  }

  public Icon getIcon()
  {
    return _icon;
  }

  public MenuSpec(String label, Integer mnemonic, Icon icon)
  {
    this(label, icon);
    _mnemonic = mnemonic;
  }

  /** The key code of the mnemonic, or null. */
  public Integer getMnemonic()
  {
    return _mnemonic;
  }
}
