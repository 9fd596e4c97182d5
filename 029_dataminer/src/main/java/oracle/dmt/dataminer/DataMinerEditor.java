package oracle.dmt.dataminer;

import java.util.Collections;

import javax.swing.SwingUtilities;

import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.view.View;

/**
 * Subclasses must set _gui, either directly or through getGUI, before the status methods are used.
 */
public abstract class DataMinerEditor extends Editor implements
        EditorContextMenuProvider
{

    protected DataMinerViewGUI _gui = null;

    public abstract void refresh();

    /**
     * Closes the editor later on the event dispatch thread.
     */
    public void closeEditor()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                EditorManager.getEditorManager().closeEditors(
                        Collections.singletonList(DataMinerEditor.this));
            }
        });
    }

    /**
     * Returns the view of this editor without decoration, for use by
     * ViewManager.
     * 
     * @return the active view for ViewManager
     */
    public View getConsumerView()
    {
        return getViewWithoutDecoration();
    }

    /**
     * Returns the status of the view. The status is either BUSY or READY. When
     * the editor can respond to user actions, the status should be set to
     * READY.
     */
    public DataMinerViewStatus getViewStatus()
    {
        // Calling getGUI is expected to fill in _gui; if it stays null, the next line throws.
        if (_gui == null)
            getGUI();

        return _gui.getViewStatus();
    }

    /**
     * Returns whether the view content is loaded.
     */
    public boolean isLoaded()
    {
        if (_gui == null)
            getGUI();

        return _gui.isLoaded();
    }
}
