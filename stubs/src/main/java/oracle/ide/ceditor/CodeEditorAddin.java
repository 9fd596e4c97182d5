// Stand-in for the host IDE framework: registers the code editor for text nodes and its page of the preferences.
package oracle.ide.ceditor;

import oracle.ide.ceditor.options.EditorOptionsPanel;
import oracle.ide.ceditor.options.OptionsArb;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.TextNode;
import oracle.ide.panels.Navigable;
import oracle.ide.util.MenuSpec;

public class CodeEditorAddin extends EditorAddin
{
  private final Navigable _navigable = new Navigable(OptionsArb.getString(0), EditorOptionsPanel.class);

  public void initialize()
  {
    EditorManager.getEditorManager().register(this, new Class[] { TextNode.class });
  }

  public Class getEditorClass()
  {
    return CodeEditor.class;
  }

  public MenuSpec getMenuSpecification()
  {
    return new MenuSpec(CEditorArb.getString(6), null);
  }

  /** The code editor's page of the preferences. */
  public Navigable getEditorNavigable()
  {
    return _navigable;
  }
}
