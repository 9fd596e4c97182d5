// Stand-in for the host IDE's UI toolkit: a translucent palette over a component.
package oracle.javatools.ui.ghost;

public class GhostPalette
{
}
