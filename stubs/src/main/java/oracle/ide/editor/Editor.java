// Stand-in for the host IDE framework: a view of a document, shown as a tab of the editor area.
package oracle.ide.editor;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controls.Toolbar;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.view.View;

public abstract class Editor extends View implements Observer
{
  protected Context _context;
  private final Map<String, Object> _attributes = new HashMap<String, Object>();

  public abstract Component getGUI();

  public abstract void open();

  /** Makes this the current editor and shows its tab. */
  public void activate()
  {
    for (EditorInfo info : EditorManager.getEditorManager().getEditorsInfo())
    {
      if (info._getEditor() == this)
        EditorManager.getEditorManager().activateEditor(info);
    }
  }

  /** Hook: another editor has become the current one. */
  public void deactivate()
  {
  }

  /** Hook: the editor's tab has been hidden. */
  public void editorHidden()
  {
  }

  /** Hook: the editor's tab has been shown. */
  public void editorShown()
  {
  }

  public void close()
  {
  }

  public void update(Object observed, UpdateMessage change)
  {
  }

  /** The editor's context, which names this editor as its view; its selection is the editor's own where it keeps one. */
  public Context getContext()
  {
    oracle.ide.model.Element[] selection = null;
    try
    {
      selection = _context != null ? getSelectionFromUI() : null;
    }
    catch (NullPointerException e)
    {
      // the editor's component is still being made: no selection of its own yet
    }
    if (selection != null)
      _context.setSelection(selection);
    return _context;
  }

  public void setContext(Context context)
  {
    _context = context;
    if (context != null)
      context.setView(this);
  }

  /** The label of the editor's tab: its document's name. */
  public String getTabLabel()
  {
    return _context != null && _context.getNode() != null ? _context.getNode().getShortLabel() : getTabName();
  }

  public Toolbar getToolbar()
  {
    return null;
  }

  /** A component shown above the editor, such as its toolbar; none by default. */
  public Component getFixedTopMargin()
  {
    return null;
  }

  /** A hint to the host on how to show the editor, such as "scrollable"; none unless set. */
  public Object getEditorAttribute(String name)
  {
    return _attributes.get(name);
  }

  public void setEditorAttribute(String name, Object value)
  {
    _attributes.put(name, value);
  }

  /** The context menu of the editors. */
  public ContextMenu getContextMenu()
  {
    return EditorManager.getEditorManager().getContextMenu();
  }
}
