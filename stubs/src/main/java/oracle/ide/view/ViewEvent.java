// Stand-in for the host IDE framework: a view was activated, deactivated or closed.
package oracle.ide.view;

import java.util.EventObject;

public class ViewEvent extends EventObject
{
  public static final int VIEW_ACTIVATED = 1;
  public static final int VIEW_DEACTIVATED = 2;
  public static final int VIEW_CLOSED = 3;

  private final int _id;

  public ViewEvent(View view, int id)
  {
    super(view);
    _id = id;
  }

  public View getView()
  {
    return (View) getSource();
  }

  public int getID()
  {
    return _id;
  }
}
