// Stand-in for the host IDE's UI toolkit: look constants of the translucent palettes.
package oracle.javatools.ui.ghost;

public class UIConstants
{
  public enum Look
  {
    LIGHT, DARK
  }
}
