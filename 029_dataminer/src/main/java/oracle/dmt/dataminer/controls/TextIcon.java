package oracle.dmt.dataminer.controls;

import javax.swing.Icon;

/**
 * A label's text and the icon shown before it, as one cell value.
 */
public class TextIcon
{
  private String _text;
  private Icon _icon;

  public TextIcon(String text, Icon icon)
  {
    _text = text;
    _icon = icon;
  }

  public String getText()
  {
    return _text;
  }

  public Icon getIcon()
  {
    return _icon;
  }

  public String toString()
  {
    // Renderers that only call toString show the text, without the icon.
    return _text;
  }
}
