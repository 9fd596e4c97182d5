/*
 * Opens the scheduler graphical editor for the selected database object. The editor is backed by a
 * ViewerNode whose URL points at a new temporary file wrapped in the "ide.scheduler" protocol. The
 * node carries the object as its viewed object, and the IDE context carries the connection name.
 * launch shows a wait cursor while opening and then refreshes the new editor's toolbar. The menu
 * entry is enabled only when the connection passes a version check against "10" and the base
 * action also allows it.
 */
package oracle.dbtools.scheduler.actions;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.editors.graphical.GraphicalEditor;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.WaitCursor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.NodeListener;
import oracle.ide.net.URLFactory;
import oracle.ide.view.View;
import oracle.javatools.util.Version;

public class SchedulerGraphicalEditorAction extends AbstractMenuAction
{
    /**
     * Declares no overrides of its own; a fresh instance is attached to every node this action
     * opens.
     */
    private static class NL extends NodeListener
    {

    }

    public SchedulerGraphicalEditorAction()
    {
    }

    public void launch()
    {
        DBObject db_object = getDBObject();
        WaitCursor wc = Ide.getWaitCursor();
        try {
            wc.show();
            Editor ged = openNewTempWorksheet(db_object);
            // openNewTempWorksheet logs failures and returns null rather than throwing, so the
            // toolbar update is skipped in that case.
            if (ged != null)
            {
                View.updateToolbarActions(ged.getToolbar());
            }

        } finally {
            // Placed in finally so the wait cursor is hidden even when opening the editor throws
            // an unchecked error.
            wc.hide();
        }
    }

  public void setArgs(String args)
  {

  }

    public static Editor openNewTempWorksheet(DBObject db_object)
    {
        try
        {
            // we open an IDE URL for a text file
            URL urlToOpen = createWorksheetURL(db_object.getConnectionName());
            ViewerNode node = new ViewerNode();
            node.setURL(urlToOpen);
            
            // The viewed object and the connection property below are how the opened
            // GraphicalEditor learns which object and connection it works on.
            node.setViewedObject(db_object);
            node.addNodeListener(new NL());
                    
            Context context = Context.newIdeContext(node);

            context.setProperty("Connections.db_name", db_object.getConnectionName());

            // Naming GraphicalEditor here makes the editor manager open that editor type for the
            // node, rather than picking one from the URL.
            OpenEditorOptions oeo = new OpenEditorOptions(context, GraphicalEditor.class);
            EditorManager em = EditorManager.getEditorManager();
            return em.openEditor(oeo);
            
        } catch (Exception e) {
            Logger.getLogger(SchedulerGraphicalEditorAction.class.getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }

        return null;
    }

    public static URL createWorksheetURL(String connName)
    {
        URL urlToOpen = null;

        try
        {

            // create a temporary file
            File tempFile = File.createTempFile("scheduler", ".txt");
            // Each call creates a separate file named like scheduler…txt; deleteOnExit removes
            // these files only when the JVM exits.
            tempFile.deleteOnExit();

            // get the URL for the file
            urlToOpen = URLFactory.newFileURL(tempFile);

            // wrap it in an ide URL with the scheduler protocol
            urlToOpen = URLFactory.newIdeURL(PROTOCOL, urlToOpen);

        } catch (IOException e) {
            Logger.getLogger(SchedulerGraphicalEditorAction.class.getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }

        // Null when the temporary file could not be created.
        return urlToOpen;
    }

    @Override
    public boolean isEnabled(Context context) {
        Version v = new Version("10");
        // The && short-circuits, so super.isEnabled is consulted only when the connection passes
        // the version check.
        return DBUtil.checkVersion(getDBObject().getConnection(), null, v) && super.isEnabled(context);
    }

    /**
     * Must match the helper key registered in SchedulerAddin so that these URLs resolve to an
     * editor.
     */
    public static final String PROTOCOL = "ide.scheduler";
}
