/*
 * Refreshes navigator folders after object actions. Each of the three callbacks keeps only the
 * connection and the object, and refresh queues a walk of the tree from its root on the Swing
 * event thread. The walk tracks whether it is below the node of the action's connection. There it
 * reloads every folder of the object's type, and it descends only through nodes already opened.
 */
package oracle.dbtools.raptor.navigator;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.controls.sqldialog.IObjectActionListener;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TNodeConstants;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;

/**
 * Keeps a navigator in step with the object actions run on its connections: after an action, the
 * opened folders of the object's type under the action's connection are listed again.
 */
public class NavActionListener implements IObjectActionListener
{
    private final NavigatorManager m_manager;

    public NavActionListener(NavigatorManager manager)
    {
        m_manager = manager;
    }

    public void reload(String conn, ObjectAction oa, Map<String, Object> binds, List<String> values, DBObject dbObject)
    {
        refresh(conn, dbObject);
    }

    public void reloadParent(String conn, ObjectAction oa, Map<String, Object> binds, List<String> values, DBObject dbObject)
    {
        refresh(conn, dbObject);
    }

    public void removedFromParent(String conn, ObjectAction oa, Map<String, Object> binds, List<String> values, DBObject dbObject)
    {
        refresh(conn, dbObject);
    }

    private void refresh(final String conn, final DBObject dbObject)
    {
        final NavigatorWindow window = m_manager.getNavigatorWindow();
        // Without a window, connection or object there is nothing to match, so no task is queued;
        // a null connection would also break the equals test in the walk.
        if (window == null || conn == null || dbObject == null)
        {
            return;
        }
        // The tree is read and refreshed on the event dispatch thread. The window is taken now and
        // the root only when the task runs.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                TreeExplorer explorer = window.getTreeExplorer();
                if (explorer.getRoot() != null)
                {
                    refresh(explorer, explorer.getRoot(), conn, dbObject.getObjectType(), false);
                }
            }
        });
    }

    /**
     * Walks the opened nodes; below the action's connection, refreshes the folders of the type.
     */
    private void refresh(TreeExplorer explorer, TNode node, String conn, String type, boolean inConn)
    {
        Element element = node.getData();
        if (element instanceof AbstractConnectionNode)
        {
            // A connection node decides inConn for its whole subtree: it is true only when the
            // names match. Since the flag is passed by value, a sibling connection starts again
            // from its parent's value.
            inConn = conn.equals(((AbstractConnectionNode) element).getQualifiedConnectionName());
        }
        if (inConn && element instanceof ObjectFolder && type != null && type.equals(((ObjectFolder) element).getObjectType()))
        {
            // A matching folder is reloaded as a whole, so its subtree is not walked any further.
            explorer.refresh(node);
            return;
        }
        // Unopened nodes are not descended into, so only what the tree already shows is searched.
        if (node.isSet(TNodeConstants.IS_OPENED))
        {
            Enumeration<TNode> children = node.getChildTNodes();
            while (children != null && children.hasMoreElements())
            {
                refresh(explorer, children.nextElement(), conn, type, inConn);
            }
        }
    }
}
