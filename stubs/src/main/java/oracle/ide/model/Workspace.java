// Stand-in for the host IDE framework: the set of projects the user works on.
package oracle.ide.model;

public class Workspace extends DefaultContainer
{
  /** The URL of the project the user works on. */
  public java.net.URL getActiveProjectURL()
  {
    return oracle.ide.Ide.getActiveProject().getURL();
  }
}
