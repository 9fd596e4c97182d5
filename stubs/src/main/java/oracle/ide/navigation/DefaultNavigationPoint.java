// Stand-in for the host IDE framework: a place the user was (a context), to which the user can go back.
package oracle.ide.navigation;

import java.net.URL;

import oracle.ide.Context;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;

public class DefaultNavigationPoint
{
  private Context _context;
  /** The URL of the node the point goes back to. */
  protected URL nodeURL;
  /** The class and id of the view the node was shown in. */
  protected Class viewClass;
  protected String viewID;

  public Context getContext()
  {
    return _context;
  }

  public void setContext(Context context)
  {
    _context = context;
    nodeURL = context != null && context.getNode() != null ? context.getNode().getURL() : null;
    viewClass = context != null && context.getView() != null ? context.getView().getClass() : null;
  }

  /** Opens the node at the point's URL again in the editor it was in; 0 when done. */
  protected int renavigate() throws Exception
  {
    oracle.ide.model.Node node = nodeURL != null ? oracle.ide.model.NodeFactory.find(nodeURL) : null;
    if (node != null)
      _context.setNode(node);
    Class editorClass = _context.getView() != null ? _context.getView().getClass() : viewClass;
    EditorManager.getEditorManager().openEditor(new OpenEditorOptions(_context, editorClass));
    return 0;
  }

  /** Tells the navigation manager that the point's description changed. */
  protected void fireDescriptionChanged(NavigationPointEvent event)
  {
    NavigationManager.getNavigationManager().descriptionChanged(this);
  }
}
