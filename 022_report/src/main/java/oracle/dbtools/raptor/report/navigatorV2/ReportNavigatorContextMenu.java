/*
 * Works as both context-menu listener and command controller of the reports tree, through one
 * shared instance. menuWillShow adds items by node type and editability, each action with this
 * object as its controller. handleEvent later gets the chosen command and dispatches it by command
 * ID and node type. Each change that a dialog or delete confirms ends in saveUserDefined, which
 * rewrites the whole user-defined subtree to the user reports file. openReport serves the menu,
 * the default action and tree double-clicks: it settles a connection, checks the report's licence
 * attribute, then reuses the current unpinned report editor or opens a new one.
 */
package oracle.dbtools.raptor.report.navigatorV2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.report.Messages;
import oracle.dbtools.raptor.report.addin.ReportAddin;
import oracle.dbtools.raptor.report.addin.ReportEditor;
import oracle.dbtools.raptor.report.ui.ReportDialog;
import oracle.dbtools.raptor.report.ui.ReportFolderDialog;
import oracle.dbtools.raptor.utils.LicenseUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.explorer.TNode;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.Element;
import oracle.ide.net.URLFactory;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Context menu and controller of the Reports navigator: opens reports in the report editor, adds,
 * edits and deletes the user's reports and folders, and writes the user-defined reports back to
 * UserReports.xml.
 */
public class ReportNavigatorContextMenu implements ContextMenuListener, Controller {

    /**
     * IDs are found or created by name, so any code looking up the same name gets the same ID.
     */
    public static final int OPEN_CMD_ID = Ide.findOrCreateCmdID("ReportNavigator.OPEN"); //$NON-NLS-1$
    public static final int ADD_REPORT_CMD_ID = Ide.findOrCreateCmdID("ReportNavigator.ADD_REPORT"); //$NON-NLS-1$
    public static final int ADD_FOLDER_CMD_ID = Ide.findOrCreateCmdID("ReportNavigator.ADD_FOLDER"); //$NON-NLS-1$
    public static final int EDIT_CMD_ID = Ide.findOrCreateCmdID("ReportNavigator.EDIT"); //$NON-NLS-1$
    public static final int DELETE_CMD_ID = Ide.findOrCreateCmdID("ReportNavigator.DELETE"); //$NON-NLS-1$

    private static ReportNavigatorContextMenu _instance;

    /**
     * Created lazily on first use; synchronized so concurrent callers share one instance.
     */
    public static synchronized ReportNavigatorContextMenu getInstance() {
        if (_instance == null) {
            _instance = new ReportNavigatorContextMenu();
        }
        return _instance;
    }

    public void menuWillShow(ContextMenu menu) {
        // A report always gets Open, plus Edit and Delete when editable. An editable folder gets
        // Add Report and Add Folder, plus Edit and Delete unless it is the user-defined folder.
        // Other elements get nothing.
        Element element = menu.getContext().getElement();
        if (element instanceof ReportNode) {
            add(menu, OPEN_CMD_ID, "ReportNavigatorContextMenu.0"); //$NON-NLS-1$
            if (((ReportNode)element).isEditable()) {
                add(menu, EDIT_CMD_ID, "ReportNavigatorContextMenu.3"); //$NON-NLS-1$
                add(menu, DELETE_CMD_ID, "ReportNavigatorContextMenu.4"); //$NON-NLS-1$
            }
        } else if (element instanceof FolderNode && ((FolderNode)element).isEditable()) {
            add(menu, ADD_REPORT_CMD_ID, "ReportNavigatorContextMenu.1"); //$NON-NLS-1$
            add(menu, ADD_FOLDER_CMD_ID, "ReportNavigatorContextMenu.2"); //$NON-NLS-1$
            // the user-defined reports folder itself stays
            if (element != RootNode.getInstance().getUserDefined()) {
                add(menu, EDIT_CMD_ID, "ReportNavigatorContextMenu.3"); //$NON-NLS-1$
                add(menu, DELETE_CMD_ID, "ReportNavigatorContextMenu.4"); //$NON-NLS-1$
            }
        }
    }

    private void add(ContextMenu menu, int cmdId, String key) {
        IdeAction action = IdeAction.get(cmdId, null, Messages.getString(key));
        // With this object as controller, update and handleEvent below decide the action's state
        // and what it does.
        action.addController(this);
        menu.add(menu.createMenuItem(action));
    }

    public void menuWillHide(ContextMenu menu) {
    }

    /**
     * A report opens in the report editor.
     */
    public boolean handleDefaultAction(Context context) {
        // Asks for a connection and opens a new editor. Returning true marks the default action as
        // handled.
        if (context.getElement() instanceof ReportNode) {
            openReport(((ReportNode)context.getElement()).getReport(), true, null);
            return true;
        }
        return false;
    }

    public boolean update(IdeAction action, Context context) {
        // Every action is always enabled; the choice of items in menuWillShow is the only filter.
        action.setEnabled(true);
        return true;
    }

    public boolean handleEvent(IdeAction action, Context context) {
        Element element = context.getElement();
        int cmd = action.getCommandId();
        // The first branch matching both command and element type runs. Anything else returns
        // false, leaving the event unhandled here.
        if (cmd == OPEN_CMD_ID && element instanceof ReportNode) {
            openReport(((ReportNode)element).getReport(), true, null);
        } else if (cmd == ADD_REPORT_CMD_ID && element instanceof FolderNode) {
            // A new report gets no child and empty SQL. The file is rewritten only if the dialog
            // reports a save.
            if (reportDialog((FolderNode)element, null, "")) { //$NON-NLS-1$
                saveUserDefined();
            }
        } else if (cmd == ADD_FOLDER_CMD_ID && element instanceof FolderNode) {
            if (new ReportFolderDialog((FolderNode)element, null, "").runDialog()) { //$NON-NLS-1$
                saveUserDefined();
            }
        } else if (cmd == EDIT_CMD_ID && element instanceof ReportNode) {
            // The parent is searched from the root. If none is found, reportDialog falls back to
            // the user-defined folder.
            if (reportDialog(findParent(RootNode.getInstance(), element), (ReportNode)element, null)) {
                saveUserDefined();
            }
        } else if (cmd == EDIT_CMD_ID && element instanceof FolderNode) {
            FolderNode parent = findParent(RootNode.getInstance(), element);
            // A folder with no folder parent is not edited. The dialog opens with the current
            // label.
            if (parent != null && new ReportFolderDialog(parent, (FolderNode)element, ((FolderNode)element).getShortLabel()).runDialog()) {
                saveUserDefined();
            }
        } else if (cmd == DELETE_CMD_ID && element != null) {
            delete((DefaultContainer)element);
        } else {
            return false;
        }
        return true;
    }

    private void delete(DefaultContainer node) {
        FolderNode parent = findParent(RootNode.getInstance(), node);
        // Asks with the message followed by the node's label and a question mark. With no folder
        // parent found, nothing is removed.
        if (parent != null && MessageDialog.confirm(Ide.getMainWindow(), Messages.getString("ReportNavigatorContextMenu.5") + " " + node.getShortLabel() + "?", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                                    Messages.getString("ReportNavigatorContextMenu.4"), null)) { //$NON-NLS-1$
            parent.remove(node, true);
            saveUserDefined();
        }
    }

    /**
     * @return the folder that holds the node, searched from the given container, or null
     */
    private FolderNode findParent(DefaultContainer from, Element node) {
        // Depth-first search comparing by identity and descending only into folders. For Root > A
        // > B > report r, the search enters A, then B, finds r and returns B. A match directly
        // under a non-folder gives null.
        Iterator<Element> i = from.getChildren();
        while (i.hasNext()) {
            Element child = i.next();
            if (child == node) {
                return from instanceof FolderNode ? (FolderNode)from : null;
            }
            if (child instanceof FolderNode) {
                FolderNode found = findParent((FolderNode)child, node);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Shows the create report dialog (child null, prefilled with sql) or the edit dialog of child,
     * for the folder parent (the user-defined reports when null).
     *
     * @return true when the report was saved in the tree
     */
    public boolean reportDialog(FolderNode parent, ReportNode child, String sql) {
        // The root is initialized before its user-defined folder is read.
        if (parent == null) {
            RootNode.getInstance().initialize();
            parent = RootNode.getInstance().getUserDefined();
        }
        // Editing passes the report's current label; creating passes an empty one.
        ReportDialog dialog = new ReportDialog(parent, child, sql, child != null ? child.getShortLabel() : ""); //$NON-NLS-1$
        return dialog.runDialog();
    }

    /**
     * Writes the user-defined reports, folders and reports under them, to UserReports.xml.
     */
    public void saveUserDefined() {
        FolderNode userDefined = RootNode.getInstance().getUserDefined();
        // Without a user-defined folder nothing is written and the file stays as it was.
        if (userDefined == null) {
            return;
        }
        // The whole XML is built before the file is opened, so an exception while building leaves
        // the old file untouched. Direct children are written at depth 1.
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<displays>\n"); //$NON-NLS-1$
        Iterator<Element> i = userDefined.getChildren();
        while (i.hasNext()) {
            Element o = i.next();
            if (o instanceof FolderNode) {
                ((FolderNode)o).toXML(xml, 1);
            } else if (o instanceof ReportNode) {
                ((ReportNode)o).getReport().toXML(xml, 1);
            }
        }
        xml.append("</displays>\n"); //$NON-NLS-1$
        File file = new File(ReportAddin.USER_REPORT_FILE);
        // Creates the parent directories, so a first save works before they exist.
        file.getParentFile().mkdirs();
        Writer w = null;
        try {
            // The file is replaced whole, in UTF-8 to match the declaration.
            w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8"); //$NON-NLS-1$
            w.write(xml.toString());
        } catch (IOException e) {
            // A write failure shows an error naming the file.
            MessageDialog.error(Ide.getMainWindow(), Messages.getString("ReportNavigatorContextMenu.74") + " " + file, //$NON-NLS-1$ //$NON-NLS-2$
                                Messages.getString("ReportNavigatorContextMenu.73"), null); //$NON-NLS-1$
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e) {
                    // A failure on close is only logged, with the first stack frame as its
                    // message.
                    Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                }
            }
        }
    }

    /**
     * Opens the report in the report editor on the named connection; without one the user picks a
     * connection. A report that needs the diagnostics licence opens only on a connection that has
     * it.
     *
     * @param newEditor false to show the report in the report editor open now unless it is pinned
     */
    public void openReport(DisplayModel report, boolean newEditor, String connName) {
        if (report == null) {
            return;
        }
        if (connName == null) {
            // Without a name the user chooses a connection; cancelling gives null and nothing
            // opens.
            connName = ConnectionSelectorUI.getConnection(ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_TITLE"), //$NON-NLS-1$
                                                          ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_LABEL"), null, true); //$NON-NLS-1$
            if (connName == null) {
                return;
            }
        }
        // A report whose requiredLic attribute is diagnostics opens only when
        // LicenseUtils.requiresDiag returns true for the connection; otherwise it returns without
        // a message.
        if ("diagnostics".equals(report.getExtAttributes().get("requiredLic")) && !LicenseUtils.requiresDiag(connName)) { //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        // A fresh node each time, with a URL built from the report's name under report/.
        ReportNode node = new ReportNode(URLFactory.newURL("sqldev.reports", "report/" + report.getName()), report); //$NON-NLS-1$ //$NON-NLS-2$
        if (!newEditor) {
            Editor current = EditorManager.getEditorManager().getCurrentEditor();
            // Only an unpinned report editor is reused: its node gets the new report node and the
            // editor refreshes in place.
            if (current instanceof ReportEditor && !((ReportEditor)current).getPinned()) {
                ReportEditorNode editorNode = (ReportEditorNode)current.getContext().getNode();
                editorNode.setReportNode(node);
                editorNode.setViewedObject();
                ((ReportEditor)current).updateContent();
                return;
            }
        }
        ReportEditorNode editorNode = new ReportEditorNode();
        editorNode.setReportNode(node);
        Context context = new Context(editorNode);
        // The connection name goes into the new context under two property keys.
        context.setProperty(ReportEditor.REPORT_CONN_NAME, connName);
        context.setProperty("ObjectAction.CONN_NAME", connName); //$NON-NLS-1$
        EditorManager.getEditorManager().openEditor(new OpenEditorOptions(context, ReportEditor.class));
    }

    /**
     * A double click on a report in the tree opens it.
     */
    public void attachMouseListener(final JTree tree) {
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only double-clicks count.
                if (e.getClickCount() != 2) {
                    return;
                }
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                Object last = path != null ? path.getLastPathComponent() : null;
                // Tree rows may be TNode wrappers, so the wrapped data is checked; other rows are
                // checked as they are.
                Object data = last instanceof TNode ? ((TNode)last).getData() : last;
                if (data instanceof ReportNode) {
                    openReport(((ReportNode)data).getReport(), true, null);
                }
            }
        });
    }
}
