// Stand-in for the host IDE framework: what to open (a context's node) and in which editor class.
package oracle.ide.editor;

import oracle.ide.Context;

public class OpenEditorOptions
{
  private final Context _context;
  private final Class _editorClass;
  private int _flags;

  public OpenEditorOptions(Context context)
  {
    this(context, null);
  }

  public OpenEditorOptions(Context context, Class editorClass)
  {
    _context = context;
    _editorClass = editorClass;
  }

  public Context getContext()
  {
    return _context;
  }

  public Class getEditorClass()
  {
    return _editorClass;
  }

  public void setFlags(int flags)
  {
    _flags = flags;
  }
}
