// Stand-in for the host IDE's UI toolkit: reports the mouse resting over a component.
package oracle.javatools.ui;

public class MouseHoverSupport
{
}
