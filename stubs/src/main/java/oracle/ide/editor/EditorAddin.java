// Stand-in for the host IDE framework: registers one kind of editor for some node classes.
package oracle.ide.editor;

import oracle.ide.Addin;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public abstract class EditorAddin implements Addin
{
  /** Sets the addin up; nothing to do unless overridden. */
  public void initialize()
  {
  }

  /** Whether a node may be open in two editors of this kind; the editor manager opens one per node. */
  public boolean isDuplicable()
  {
    return false;
  }

  public abstract Class getEditorClass();

  public abstract MenuSpec getMenuSpecification();

  /** Editors of a document are shown in the order of their weight, the lightest first. */
  public float getEditorWeight(Element element)
  {
    return 1.0f;
  }
}
