// Stand-in for the host IDE's UI toolkit: a search in a search field.
package oracle.javatools.ui.search;

import java.util.EventObject;

public class SearchEvent extends EventObject
{
  public SearchEvent(SearchField source)
  {
    super(source);
  }
}
