// Stand-in for the host IDE framework: told when a view is activated, deactivated or closed.
package oracle.ide.view;

public interface ViewListener
{
  void viewActivated(ViewEvent event);

  void viewDeactivated(ViewEvent event);

  void viewClosed(ViewEvent event);
}
