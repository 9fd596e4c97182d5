/*
 * Editor add-in base that marks its editor as the default, not restored at startup and not
 * duplicable, and that claims navigator tree nodes.
 */
package oracle.dmt.dataminer;

import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.ide.editor.EditorAddin;
import oracle.ide.model.Element;
import oracle.ide.model.Node;

public abstract class DataMinerEditorAddin extends EditorAddin
{

    public boolean isDefault()
    {
        return true;
    }

    public boolean restoreAtStartup()
    {
        return false;
    }

    public boolean isDuplicable()
    {
        return false;
    }

    public float getEditorWeight(Element element)
    {
        // A BaseTreeNode is opened before it gets weight 0.5; any other element gets NaN.
        if (element instanceof BaseTreeNode)
        {
            ((Node) element).ensureOpen();
            return 0.5F;
        }
        return Float.NaN;
    }
}
