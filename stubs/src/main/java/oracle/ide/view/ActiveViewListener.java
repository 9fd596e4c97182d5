// Stand-in for the host IDE framework: told when another view of the main window becomes the active one.
package oracle.ide.view;

public interface ActiveViewListener
{
  void activeViewChanged(ActiveViewEvent event);
}
