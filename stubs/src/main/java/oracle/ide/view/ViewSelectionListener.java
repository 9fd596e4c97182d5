// Stand-in for the host IDE framework: told when the selection of a view changes.
package oracle.ide.view;

public interface ViewSelectionListener
{
  void viewSelectionChanged(ViewSelectionEvent event);
}
