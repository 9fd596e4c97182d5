// Stand-in for the host IDE framework: the new selection of a view.
package oracle.ide.view;

import java.util.EventObject;

import oracle.ide.model.Element;

public class ViewSelectionEvent extends EventObject
{
  private final Element[] _selection;

  public ViewSelectionEvent(View view, Element[] selection)
  {
    super(view);
    _selection = selection;
  }

  public Element[] getSelection()
  {
    return _selection;
  }
}
