/*
 * Runs the file navigator, a single manager whose window lists the file system's roots and, under
 * each, its visible folders and files. Folder nodes read their contents only when they are opened,
 * so the tree grows one level at a time. The constructor adds a context menu listener. For a
 * selected node that is not a folder, it offers an item that opens the node in its default editor.
 * The window's id serves as both its default name and its view category, and the show-window
 * action is built from a command id fixed when the class loads.
 */
package oracle.dbtools.raptor.filenav;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import oracle.dbtools.raptor.Messages;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.net.URLFileSystem;
import oracle.ideri.navigator.DefaultNavigatorManager;

/**
 * The manager of the file navigator: its window shows the file system's roots, their folders and
 * files; a file opens in its editor from the context menu.
 */
public class FileNavigatorManager extends DefaultNavigatorManager
{
    private static final String NAVIGATOR_WINDOW_ID = "FileNavigatorWindow";
    private static final String SHOW_NAVIGATOR_CMD = "FileNavigator.SHOW_NAVIGATOR";
    /**
     * Looked up or created once, when the class loads, and shared by every call to
     * createShowNavigatorAction.
     */
    private static final int SHOW_NAVIGATOR_CMD_ID = Ide.findOrCreateCmdID(SHOW_NAVIGATOR_CMD);

    private static FileNavigatorManager s_instance;

    /**
     * Synchronized so that two threads asking at the same time cannot each create a manager; the
     * first call makes it and later calls return it.
     */
    public static synchronized FileNavigatorManager getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new FileNavigatorManager();
        }
        return s_instance;
    }

    protected FileNavigatorManager()
    {
        addContextMenuListener(new ContextMenuListener()
        {
            public void menuWillShow(final ContextMenu menu)
            {
                final Element element = menu.getContext() != null ? menu.getContext().getElement() : null;
                // Folders get no "open" item; any other node does. A menu with no context, or a
                // context with no element, gets nothing added.
                if (element instanceof Node && !(element instanceof DirectoryNode))
                {
                    JMenuItem open = new JMenuItem(Messages.getString("FileNavigatorManager.open")); //$NON-NLS-1$
                    // A new IDE context is built around the element captured when the menu was
                    // shown, so the item opens that node even if the selection changes later.
                    open.addActionListener(e -> EditorManager.getEditorManager().openDefaultEditorInFrame(Context.newIdeContext(element)));
                    menu.add(open);
                }
            }

            public void menuWillHide(ContextMenu menu)
            {
            }

            public boolean handleDefaultAction(Context context)
            {
                // Returning false leaves the default action of a node, such as a double-click, to
                // the navigator instead of handling it here.
                return false;
            }
        }, null);
    }

    /**
     * The navigator window, made (and docked) the first time it is asked for.
     */
    public NavigatorWindow getNavigatorWindow()
    {
        return getOrCreateNavigatorWindow();
    }

    protected NavigatorWindow createNavigatorWindow()
    {
        // One folder node per file system root, added to a plain container that becomes the tree's
        // top level; nothing below the roots is read yet.
        DefaultContainer roots = new DefaultContainer();
        for (URL url : URLFileSystem.listRoots())
        {
            roots.add(new DirectoryNode(url), false);
        }
        return createNavigatorWindow(roots, false, 1);
    }

    protected IdeAction createShowNavigatorAction()
    {
        return IdeAction.get(SHOW_NAVIGATOR_CMD_ID, null, getTabTitle(), IdeMainWindow.ACTION_CATEGORY_VIEW, null,
            null, null, true);
    }

    protected String getTabTitle()
    {
        return Messages.getString("FileNavigatorManager.title"); //$NON-NLS-1$
    }

    protected String getDefaultName()
    {
        return NAVIGATOR_WINDOW_ID;
    }

    protected String getViewCategory()
    {
        return NAVIGATOR_WINDOW_ID;
    }

    /**
     * A folder of the file system; its folders and files are listed when it is first opened.
     */
    public static class DirectoryNode extends DefaultContainer
    {
        public DirectoryNode(URL url)
        {
            super(url);
        }

        public String getShortLabel()
        {
            String name = URLFileSystem.getFileName(getURL());
            // A root's URL can have no file name, so an empty or null name falls back to the full
            // platform path.
            return name == null || name.length() == 0 ? URLFileSystem.getPlatformPathName(getURL()) : name;
        }

        protected void openImpl() throws IOException
        {
            // A null listing, as for an unreadable folder, ends the loop at once and leaves the
            // folder empty.
            URL[] urls = URLFileSystem.list(getURL(), null);
            for (int i = 0; urls != null && i < urls.length; i++)
            {
                // Hidden entries are skipped and never appear in the tree.
                if (URLFileSystem.isHidden(urls[i]))
                {
                    continue;
                }
                if (URLFileSystem.isDirectory(urls[i]))
                {
                    // Subfolders become folder nodes too, so their contents are read only when
                    // they are opened in turn.
                    add(new DirectoryNode(urls[i]), false);
                }
                else
                {
                    try
                    {
                        add(NodeFactory.findOrCreate(urls[i]), false);
                    }
                    catch (ReflectiveOperationException e)
                    {
                        // A file whose node cannot be created is logged and left out; the rest of
                        // the folder is still listed.
                        Logger.getLogger(FileNavigatorManager.class.getName()).log(Level.WARNING, e.getMessage(), e);
                    }
                }
            }
        }
    }
}
