// Stand-in for the host IDE framework: one page of a wizard or of a preferences dialog.
package oracle.ide.panels;

import java.awt.Component;

public interface Traversable
{
  Component getComponent();

  void onEntry(TraversableContext dataContext);

  void onExit(TraversableContext dataContext) throws TraversalException;

  Object getExitTransition();
}
