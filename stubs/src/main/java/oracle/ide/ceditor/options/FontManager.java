// Stand-in for the host IDE framework: the fonts the editors may use, those of the graphics environment.
package oracle.ide.ceditor.options;

import java.awt.GraphicsEnvironment;

public class FontManager
{
  private static final FontManager s_instance = new FontManager();

  public static FontManager getInstance()
  {
    return s_instance;
  }

  public String[] getAllFontFamilies()
  {
    return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
  }
}
