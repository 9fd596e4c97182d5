/*
 * Adds the PL/SQL profiler action to the run section of context menus for runnable source nodes
 * whose connection is Oracle at major version 11 or later. Each time a menu is about to show, it
 * checks the node type, the URL and the connection metadata in turn, and adds nothing when any
 * check fails. Anonymous blocks and migration nodes are skipped, and database errors are printed
 * to standard output, leaving the menu unchanged.
 */
package oracle.dbtools.raptor.profiler;

import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.swing.JMenuItem;

import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Node;
import oracle.javatools.db.DBException;
import oracle.jdeveloper.JDeveloperMenuConstants;

public class PLSQLContextMenu implements ContextMenuListener {

    public PLSQLContextMenu() {
    }
    
        /**
     * Called before a menu is shown.
     *
     * @param menu The context-menu source for this event.
     */
    public void menuWillShow(ContextMenu menu) {
        Node node = menu.getContext().getNode();
        // if we are dealing with a
        // runnablesourcenode on an Oracle database, add our Profiler menu
        if (node instanceof RunnableSourceNode) {
            if (node instanceof PlSqlNode) {
                // PL/SQL nodes of object type "BLOCK" get no profiler item.
                if ("BLOCK".equals(((PlSqlNode)node).getObjectType())) {
                    return;
                }
            }
            URL nodeURL = node.getURL();
            // The URL is lower-cased first, so this prefix test ignores case.
            if (nodeURL.toString().toLowerCase().startsWith("sqldev.migration")) {
                return;
            } else {
                // A URL without a connection name adds no item.
                String conn_name = DBURLFormatHelper.getConnectionName(nodeURL);
                if (conn_name != null) {
                    try {
                        Connections connections = Connections.getInstance();
                        Connection conn = connections.getConnection(conn_name, true);
                        if (conn != null) {
                            DatabaseMetaData dbmd = conn.getMetaData();
                            int version = dbmd.getDatabaseMajorVersion();
                            // version > 10 admits major version 11 and later: 10 is rejected, 11
                            // passes.
                            if (conn != null && connections.isOracle(conn) && version > 10)  {
                                    IdeAction action = PLSQLController.getProfileAction();
                                    // When the controller has no profile action, the menu is left
                                    // unchanged.
                                    if (action != null) {
                                        JMenuItem mi = menu.createMenuItem(action, 
                                                                           JDeveloperMenuConstants.WEIGHT_RUN_RUN_FILE);
                                        menu.add(mi, JDeveloperMenuConstants.SECTION_RUN_CTXT_MENU);
                                    }
                            }
                        }
                    } catch (DBException e) {
                        // Errors while getting the connection or its metadata are only printed,
                        // and the menu is shown without the item.
                        System.out.println(e.getMessage());
                    } catch (SQLException e) {
                        System.out.println(e.getMessage());                        
                    } 
                }
            }
        }
    }

    /**
     * Called before a menu is hidden.
     *
     * @param menu The context-menu source for this event.
     */
    public void menuWillHide(ContextMenu menu) {
    }

    /**
     * Returns false, so this listener does not take the default action.
     */
    public boolean handleDefaultAction(Context context) {
        return false;
    }
}
