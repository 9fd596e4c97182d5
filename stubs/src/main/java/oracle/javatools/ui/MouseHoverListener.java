// Stand-in for the host IDE's UI toolkit: told when the mouse rests over a component.
package oracle.javatools.ui;

public interface MouseHoverListener
{
}
