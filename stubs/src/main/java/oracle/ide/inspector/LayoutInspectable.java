// Stand-in for the host IDE framework: an inspectable that works in a context.
package oracle.ide.inspector;

import oracle.ide.Context;

public abstract class LayoutInspectable implements Inspectable
{
  private Context _context;

  public LayoutInspectable()
  {
  }

  public void setContext(Context context)
  {
    _context = context;
  }

  public Context getContext()
  {
    return _context;
  }
}
