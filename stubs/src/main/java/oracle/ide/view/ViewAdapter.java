// Stand-in for the host IDE framework: a view listener that does nothing until overridden.
package oracle.ide.view;

public class ViewAdapter implements ViewListener
{
  public void viewActivated(ViewEvent event)
  {
  }

  public void viewDeactivated(ViewEvent event)
  {
  }

  public void viewClosed(ViewEvent event)
  {
  }
}
