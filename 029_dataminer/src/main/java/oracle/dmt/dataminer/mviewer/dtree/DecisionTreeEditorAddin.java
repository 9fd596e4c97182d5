/*
 * Makes DecisionTreeEditor the editor for decision-tree model nodes. The IDE asks getEditorWeight
 * whether an element fits this editor, and the addin registers itself and a layout listener when
 * the IDE calls initialize.
 */
package oracle.dmt.dataminer.mviewer.dtree;

import oracle.dmt.dataminer.navigator.modelnodes.DTModelNode;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.util.MenuSpec;

/**
 * Editor Addin for the decision tree editor
 * 
 */
public class DecisionTreeEditorAddin extends EditorAddin
{
  private MenuSpec m_menuSpec = null;

  @Override
  public Class getEditorClass()
  {
    return DecisionTreeEditor.class;
  }

  /**
   * The menu spec is built on the first call and the same object is returned on every later call.
   */
  public MenuSpec getMenuSpecification()
  {
    if (m_menuSpec == null)
      m_menuSpec = new MenuSpec("Tree", new Integer("S".charAt(0)), null);

    return m_menuSpec;
  }

  public void initialize()
  {
    super.initialize();
    EditorManager editorManager = EditorManager.getEditorManager();

    editorManager.registerDynamic(this);
    // Register a preferred layout listener specific to
    // dataminer.svmclassification preferred layout that
    // listens to when any of the
    // DecisionTreeEditor is activated.
    editorManager.registerPreferredLayoutListener(DTModelNode.class,
                                                  DecisionTreeEditor.class,
                                                  "dataminer.svmclassification",
                                                  new MyPreferredLayoutListener());
  }

  /**
   * Only DTModelNode elements get a weight, 0.9, and the node is opened first so that its content
   * is loaded before the editor uses it. Any other element gets NaN.
   */
  public float getEditorWeight(Element element)
  {
    if (!(element instanceof DTModelNode))
      return Float.NaN;
    Node node = (Node)element;
    node.ensureOpen();
    return 0.9f;
  }

  public boolean isDefault()
  {
    return true;
  }

  private class MyPreferredLayoutListener implements PreferredLayoutListener
  {
    public void onInitializeLayout(PreferredLayoutEvent event)
    {
    }

    public void onPreferredLayoutActivate(PreferredLayoutEvent event)
    {
    }
  }
}
