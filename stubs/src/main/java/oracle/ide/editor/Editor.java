// Stand-in for the host IDE framework: a view of a document, shown as a tab of the editor area.
package oracle.ide.editor;

import java.awt.Component;

import oracle.ide.Context;
import oracle.ide.model.UpdateMessage;

public abstract class Editor
{
  private Context _context;
  private boolean _toolbarVisible;

  public abstract Component getGUI();

  public abstract void open();

  public void close()
  {
  }

  public void update(Object observed, UpdateMessage change)
  {
  }

  public Context getContext()
  {
    return _context;
  }

  public void setContext(Context context)
  {
    _context = context;
  }

  /** A component shown above the editor, such as its toolbar; none by default. */
  public Component getFixedTopMargin()
  {
    return null;
  }

  /** A hint to the host on how to show the editor, such as "scrollable"; none by default. */
  public Object getEditorAttribute(String name)
  {
    return null;
  }

  public void setToolbarVisible(boolean visible)
  {
    _toolbarVisible = visible;
  }

  public boolean isToolbarVisible()
  {
    return _toolbarVisible;
  }
}
