/*
 * Runs and enables IDE commands for the DBA navigator. handleEvent performs refresh, clear-filter,
 * add, collapse-all, manage and remove when the context belongs to the DBA navigator, and update
 * decides which of them are enabled. Any action it does not claim, and any context outside the
 * navigator, falls through to the parent controller given at construction. Adding and removing
 * connections go to the Databases singleton, and refreshes go to the NavigatorWindow's tree
 * explorer.
 */
package oracle.dbtools.raptor.dba.navigator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.tree.TreeModel;

import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.dba.navigator.editors.DbControlEditor;
import oracle.dbtools.raptor.navigator.AbstractDatabaseFilter;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorController;
import oracle.dbtools.raptor.navigator.DatabaseOverlayClient;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.explorer.ChildFilter;
import oracle.ide.explorer.ExplorerContext;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.view.View;

class DbaNavController implements Controller
{
    /**
     * Command names; the IDs below are resolved from them once, when the class loads, through
     * Ide.findOrCreateCmdID.
     */
    private final static String TOOLBAR_MENU = "DbaNavigator.TOOLBAR_MENU";
    private final static String REFRESH_CONNECTION = "DbaNavigator.REFRESH_CONNECTION";
    private final static String ADD_CONNECTION = "DbaNavigator.ADD_CONNECTION";
    private final static String MANAGE_CONNECTION = "DbaNavigator.MANAGE_CONNECTION";
    private final static String REMOVE_CONNECTION = "DbaNavigator.REMOVE_CONNECTION";

    public final static int ADD_CONNECTION_ID = Ide.findOrCreateCmdID(ADD_CONNECTION);
    public final static int REFRESH_CONNECTION_ID = Ide.findOrCreateCmdID(REFRESH_CONNECTION);
    public final static int MANAGE_CONNECTION_ID = Ide.findOrCreateCmdID(MANAGE_CONNECTION);
    public final static int REMOVE_CONNECTION_ID = Ide.findOrCreateCmdID(REMOVE_CONNECTION);
    public final static int COLLAPSEALL_CONNECTIONS_ID = Ide.findOrCreateCmdID("DbaNavigator.COLLAPSEALL_CONNECTIONS");
    public final static int TOOLBAR_MENU_ID = Ide.findOrCreateCmdID(TOOLBAR_MENU);

    /**
     * Receives every action this controller leaves unhandled.
     */
    private Controller m_parent;

    DbaNavController(Controller parent)
    {
        m_parent = parent;
    }
    
    @Override
    public boolean handleEvent(IdeAction action, Context context)
    {
      // Stays false for commands not listed below, so the parent gets those.
      boolean handled = false;
      
      if(DbaNavigatorManager.isDatabaseNavigatorContext(context)) {
        int cmdId = action.getCommandId();
        // 51 is the IDE refresh command
        if(cmdId == REFRESH_CONNECTION_ID || cmdId == 51) {
            handled = true;
            refreshParent(context);
        }
        else if(cmdId == DatabaseNavigatorController.CLEAR_FILTER_CMD_ID) {
            // Only the first selected node is considered when clearing a filter.
            TNode fn = ExplorerContext.getFirstTNode(context);
            if(fn != null) {
              // Only a node whose filter is an AbstractDatabaseFilter gets cleared and refreshed;
              // any other node is still reported as handled.
              boolean doRefresh = false;
              ChildFilter ef = fn.getChildFilter();
              if(ef instanceof AbstractDatabaseFilter) {
                ((AbstractDatabaseFilter)ef).getFolderInstance().clearFilter();
                doRefresh = true;
              }
              if(doRefresh) {
                // The overlay is updated first, then the refresh runs by re-entering handleEvent
                // with the IDE refresh action, which in this context reaches refreshParent.
                DatabaseOverlayClient.updateOverlay(fn.getData());
                IdeAction ia = IdeAction.find(51);
                if(ia != null) {
                  handleEvent(ia, context);
                }
              }
            }
            handled = true;
        }
        else if(cmdId == ADD_CONNECTION_ID) {
            // Shows the connection chooser and hands the chosen name to Databases.addConnection.
            String newConnection = ConnectionSelectorUI.getConnection(ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_TITLE"), ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_LABEL"),  null, true, true);
            Databases.getInstance().addConnection(newConnection);
            handled = true;
        }
        else if(cmdId == COLLAPSEALL_CONNECTIONS_ID) {
            // The view is cast to DbaNavWindow. Only the root's direct children are collapsed, so
            // connections fold up while the root stays open.
            TreeExplorer te = ((DbaNavWindow)context.getView()).getTreeExplorer();
            if(te != null) {
              TNode root = (TNode)te.getRoot();
              TreeModel tm = te.getTreeModel();            
              if(root != null && tm.getChildCount(root) > 0) {
                Enumeration<TNode> kids = root.getChildTNodes();
                while(kids.hasMoreElements()) {
                  TNode child = kids.nextElement();
                  if(child!=null) {
                    te.collapse(child, false);
                  }
                }
              }
            }
            handled = true;
        }
        else if(cmdId == MANAGE_CONNECTION_ID) {
            //get the node
            Element[] selection = context.getSelection();
            // The editor opens only for a single selection, using the context element, and only
            // when that element is a DbaConnection.
            if(selection != null && selection.length == 1) {
              Element element =context.getElement() ;
              if(element instanceof DbaConnection) {
                DbControlEditor.openNewEditor((DbaConnection)element);
              }
            }
             
            handled = true;
        }
        else if(cmdId == REMOVE_CONNECTION_ID) {
            // Each selected DbaConnection is removed by its qualified name; other elements in a
            // mixed selection are ignored.
            Element[] selection = context.getSelection();
            if(selection != null) {
              for(Element e : selection) {
                if(e instanceof DbaConnection) {
                  String name = ((DbaConnection)e).getQualifiedConnectionName();
                  Databases.getInstance().removeConnection(name);
                }
              }
            }
            handled = true;
        }
      }
      
      // The parent is asked only when no branch above claimed the action.
      return handled || m_parent.handleEvent(action, context);
    }

    /**
     * Helper method used to refresh the parent of the selected tree node.
     * @param context
     */
    public void refreshParent(Context context)
    {
        TNode node = ExplorerContext.getSingleTNode(context);
        TNode parent = null;
        if (node != null)
        {
            View v = context.getView();
            if (v instanceof NavigatorWindow)
            {
                // With no ancestor, the selected node is at the top, so the node itself is
                // refreshed instead of a parent.
                parent = node.getAncestorTNode(Object.class, true);
                if(parent == null) {
                  refreshNode(context);
                }
                else {
                  ((NavigatorWindow)v).getTreeExplorer().refresh(parent);
                }
            }
        }
    }

    /**
     * Helper method used to refresh tree node.
     * @param context
     */
    public void refreshNode(Context context)
    {
        // Nothing is refreshed when no single node comes from the context or the view is not a
        // NavigatorWindow.
        TNode node = ExplorerContext.getSingleTNode(context);
        if (node != null)
        {
            View v = context.getView();
            if (v instanceof NavigatorWindow)
            {
                ((NavigatorWindow)v).getTreeExplorer().refresh(node);
            }
        }
    }

    @Override
    public boolean update(IdeAction action, Context context)
    {
      boolean handled = false;

      if(DbaNavigatorManager.isDatabaseNavigatorContext(context)) {
        int cmdId = action.getCommandId();
        // Refresh is enabled and claimed only with a single node; otherwise handled stays false
        // and the parent decides.
        if(cmdId == REFRESH_CONNECTION_ID || cmdId == 51) {
            if(ExplorerContext.getSingleTNode(context) !=null) {
              boolean enable = false;
              action.setEnabled(true);
              handled = true;
            }
        }
        else if(cmdId == DatabaseNavigatorController.CLEAR_FILTER_CMD_ID)
          {
            // Clear-filter is enabled only while the folder is filtered. With no node, the enabled
            // state is left as it was, but the action is still claimed.
            boolean enable = false;
            TNode fn = ExplorerContext.getFirstTNode(context);
            if(fn != null) {
              ChildFilter ef = fn.getChildFilter();
              if(ef instanceof AbstractDatabaseFilter) {
                enable = ((AbstractDatabaseFilter)ef).getFolderInstance().isFiltered();
              }
              action.setEnabled(enable);
            }
            handled = true;
          }
        else if(cmdId == DatabaseNavigatorController.FILTER_CMD_ID)
          {
            // Filter is enabled when the folder instance says it can take a filter; it is claimed
            // even with no node.
            boolean enable = false;
            TNode fn = ExplorerContext.getFirstTNode(context);
            if(fn != null) {
              ChildFilter ef = fn.getChildFilter();
              if(ef instanceof AbstractDatabaseFilter) {
                enable = ((AbstractDatabaseFilter)ef).getFolderInstance().canHaveFilter();
              }
              action.setEnabled(enable);
            }
            handled = true;
          }
        else if(cmdId == 55) {
            action.setEnabled(true);
        }
        else if(cmdId == 20) {
            action.setEnabled(false);
            handled = true;
        }
      }

      return handled || m_parent.update(action, context);
    }

    /**
     * Initialise the JButton
     * @param jb The button.
     */
    void initButton(JButton jb)
    {
        // Clicks are routed to handleButtonEvent, whose body is empty, so a click has no effect.
        jb.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                handleButtonEvent();
            }
        });
    }

    public void handleButtonEvent()
    {
    }
}
