// Stand-in for the toolbar plugin of an outside diagram framework that is not served.
package oracle.diagram.framework.toolbar;

import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;

public interface ToolbarPlugin
{
    Toolbar getToolbar();

    void createToolbar(Editor editor);
}
