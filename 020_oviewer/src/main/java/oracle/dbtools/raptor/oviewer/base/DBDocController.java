/*
 * Adds a Generate DB Doc item to the database navigator's context menu for a single selected
 * connection, and runs it. install creates the action, attaches this controller and listens to the
 * navigator's context menus. menuWillShow adds the item, update enables it only for a
 * DatabaseConnection, and handleEvent asks for a directory and calls generate. generate collects a
 * folder instance for each folder of each object type that the connection's ObjectFactory lists.
 * It then queues a ConnectionExportTask, filtered to those folders, on RaptorTaskManager and
 * returns it.
 */
package oracle.dbtools.raptor.oviewer.base;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Element;

/**
 * The "Generate DB Doc" item of a connection's navigator context menu: asks for an output
 * directory and writes every object type of the connection there as HTML with
 * ConnectionExportTask.
 */
public class DBDocController implements Controller, ContextMenuListener {
    /**
     * Package-visible command ID that install, update, handleEvent and menuWillShow all match
     * against.
     */
    static final int GENERATE_CMD_ID = Ide.findOrCreateCmdID("ObjectViewer.GENERATE_DB_DOC"); //$NON-NLS-1$

    /**
     * menuWillShow looks the action up by GENERATE_CMD_ID, and this method creates that action
     * with the controller attached.
     */
    public static void install() {
        DBDocController controller = new DBDocController();
        IdeAction action = IdeAction.get(GENERATE_CMD_ID, null, Messages.getString("DBDocController.0")); //$NON-NLS-1$
        action.addController(controller);
        DatabaseNavigatorManager.getInstance().addContextMenuListener(controller, null);
    }

    public boolean handleEvent(IdeAction action, Context context) {
        // Returning false leaves other commands, and elements that aren't connections, to other
        // controllers.
        if (action.getCommandId() != GENERATE_CMD_ID || !(context.getElement() instanceof DatabaseConnection)) {
            return false;
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(Messages.getString("ConnectionExportTask.5")); //$NON-NLS-1$
        // Cancelling the chooser leaves dir null, and generate is still called with it.
        File dir = chooser.showSaveDialog(Ide.getMainWindow()) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
        generate(new DBObject(context.getElement()), dir);
        return true;
    }

    /**
     * Starts the export of every object folder of the connection into dir; a null dir only tells
     * the user that nothing was chosen.
     */
    public static ConnectionExportTask generate(DBObject connection, File dir) {
        List<DBFolderInstance> folders = new ArrayList<DBFolderInstance>();
        ObjectFactory factory = ObjectFactory.getFactory(connection.getConnectionName(), connection.getConnection());
        // Without a factory for the connection, the folder list stays empty and the task is queued
        // with an empty filter.
        if (factory != null) {
            for (ObjectType type : factory.listTypes(null)) {
                for (DatabaseFolder folder : type.getFolders()) {
                    // Folders for which the factory gives no instance are skipped.
                    DBFolderInstance instance = factory.createFolderInstance(type.getType(), folder);
                    if (instance != null) {
                        folders.add(instance);
                    }
                }
            }
        }
        ConnectionExportTask task = new ConnectionExportTask(Messages.getString("ConnectionExportTask.5"), dir, connection); //$NON-NLS-1$
        // The filter limits the export to the collected folders; for example, four types with two
        // folders each give eight instances.
        task.setFilter(folders.toArray());
        RaptorTaskManager.getInstance().addTask(task);
        return task;
    }

    public boolean update(IdeAction action, Context context) {
        if (action.getCommandId() != GENERATE_CMD_ID) {
            return false;
        }
        // Returning true claims the command; the item is disabled unless the element is a
        // connection.
        action.setEnabled(context.getElement() instanceof DatabaseConnection);
        return true;
    }

    public void menuWillShow(ContextMenu menu) {
        Context context = menu.getContext();
        Element[] selection = context.getSelection();
        // The item is added only in the database navigator, with exactly one element selected and
        // that element a connection; a multiple selection gets no item.
        if (DatabaseNavigatorManager.isDatabaseNavigatorContext(context) && selection != null && selection.length == 1
                && selection[0] instanceof DatabaseConnection) {
            menu.add(menu.createMenuItem(IdeAction.find(GENERATE_CMD_ID)));
        }
    }

    /**
     * Nothing is removed when the menu hides.
     */
    public void menuWillHide(ContextMenu menu) {
    }

    public boolean handleDefaultAction(Context context) {
        // Returns false, so this controller takes no default action on a node.
        return false;
    }
}
