// Stand-in for the host IDE's UI toolkit: told when a search field's text is searched for.
package oracle.javatools.ui.search;

import java.util.EventListener;

public interface SearchListener extends EventListener
{
  void searchPerformed(SearchEvent event);

  void searchCategoryChanged(SearchEvent event);
}
