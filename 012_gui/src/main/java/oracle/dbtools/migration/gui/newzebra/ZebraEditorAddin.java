package oracle.dbtools.migration.gui.newzebra;

import oracle.dbtools.migration.gui.SEMessages;
import oracle.ide.editor.EditorAddin;
import oracle.ide.util.MenuSpec;

/**
 * The diff editor's kind: ZebraNodes open in a ZebraEditor.
 */
public class ZebraEditorAddin extends EditorAddin
{
    /**
     * The IDE opens a ZebraEditor for each ZebraNode it is asked to show.
     */
    public Class getEditorClass()
    {
        return ZebraEditor.class;
    }

    public MenuSpec getMenuSpecification()
    {
        // The menu item reads "Diff" and takes its icon from SEMessages under TDV_ICON.
        return new MenuSpec("Diff", SEMessages.getIcon("TDV_ICON")); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
