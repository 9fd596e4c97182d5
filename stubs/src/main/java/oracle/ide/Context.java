// Stand-in for the host IDE framework: what an action or editor works on (the view, the node, the selection, the event and any named properties).
package oracle.ide;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.view.View;

public class Context
{
  private Node _node;
  private Element[] _selection;
  private View _view;
  private EventObject _event;
  private Project _project;
  private Workspace _workspace;
  private final Map<String, Object> _properties = new HashMap<String, Object>();

  public Context()
  {
  }

  public Context(Node node)
  {
    _node = node;
  }

  /** The context of the dockable window that has the focus (naming it as its view), else a copy of the current editor's, else an empty context. */
  public static Context newIdeContext()
  {
    View window = oracle.ide.docking.DockStation.getDockStation().getFocusedWindow();
    if (window != null)
      return newIdeContext(window);
    Editor editor = EditorManager.getEditorManager().getCurrentEditor();
    return editor != null && editor.getContext() != null ? new Context(editor.getContext()) : new Context();
  }

  /** A context for the view, with the view's selection. */
  public static Context newIdeContext(View view)
  {
    Context c = view.getContext() != null ? new Context(view.getContext()) : new Context();
    c.setView(view);
    return c;
  }

  /** A context whose selection is the element (and whose node it is, if it is a node). */
  public static Context newIdeContext(Element element)
  {
    Context c = new Context();
    c.setSelection(new Element[] { element });
    if (element instanceof Node)
      c.setNode((Node) element);
    return c;
  }

  public Context(Context other)
  {
    _node = other._node;
    _selection = other._selection;
    _view = other._view;
    _event = other._event;
    _project = other._project;
    _workspace = other._workspace;
    _properties.putAll(other._properties);
  }

  public Node getNode()
  {
    return _node;
  }

  public void setNode(Node node)
  {
    _node = node;
  }

  /** The first selected element, else the node. */
  public Element getElement()
  {
    return _selection != null && _selection.length > 0 ? _selection[0] : _node;
  }

  /** The selected elements; the node alone when nothing is selected. */
  public Element[] getSelection()
  {
    if (_selection != null)
      return _selection;
    return _node != null ? new Element[] { _node } : new Element[0];
  }

  public void setSelection(Element[] selection)
  {
    _selection = selection;
  }

  public View getView()
  {
    return _view;
  }

  public void setView(View view)
  {
    _view = view;
  }

  public EventObject getEvent()
  {
    return _event;
  }

  public void setEvent(EventObject event)
  {
    _event = event;
  }

  public Project getProject()
  {
    return _project;
  }

  public void setProject(Project project)
  {
    _project = project;
  }

  /** The context's workspace; the active one when none was set. */
  public Workspace getWorkspace()
  {
    return _workspace != null ? _workspace : Ide.getActiveWorkspace();
  }

  public void setWorkspace(Workspace workspace)
  {
    _workspace = workspace;
  }

  public Object getProperty(String name)
  {
    return _properties.get(name);
  }

  public void setProperty(String name, Object value)
  {
    _properties.put(name, value);
  }
}
