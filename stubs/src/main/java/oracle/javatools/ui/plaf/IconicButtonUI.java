// Stand-in for the host IDE's UI toolkit: a flat look for icon buttons.
package oracle.javatools.ui.plaf;

public class IconicButtonUI
{
}
