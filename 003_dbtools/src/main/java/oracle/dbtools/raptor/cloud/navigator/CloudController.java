/*
 * Carries out the cloud navigator commands: creating, editing, deleting, opening and closing cloud
 * connections. The command ids are resolved once into static fields, and CloudContextMenuListener
 * puts the same ids on the menu. update decides from the current selection whether each action is
 * enabled, and handleEvent runs it. Every change to connections goes through the CConnections
 * registry, and CloudConnectionPanel is the dialog that collects or edits connection info.
 */
package oracle.dbtools.raptor.cloud.navigator;

import oracle.dbtools.raptor.cloud.connection.CConnectionEvent;
import oracle.dbtools.raptor.cloud.connection.CConnectionException;
import oracle.dbtools.raptor.cloud.connection.CConnectionInfo;
import oracle.dbtools.raptor.cloud.connection.CConnections;
import oracle.dbtools.raptor.cloud.connection.CConnectionsAdapter;
import oracle.dbtools.raptor.cloud.navigator.ui.CloudConnectionPanel;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorResources;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.explorer.ExplorerContext;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.ModelUtil;

public class CloudController implements Controller
{
  private static final String NEW_CLOUD_CONN_CMD = "Cloud.NewCloudConnection";
  /**
   * Resolved once, when the class loads, from the command name above; the same applies to the two
   * ids below.
   */
  public static final int NEW_CLOUD_CONN_CMD_ID = Ide.findOrCreateCmdID(NEW_CLOUD_CONN_CMD);

  private static final String OPEN_CMD = "Cloud.CONNECT";
  public static final int OPEN_CMD_ID = Ide.findOrCreateCmdID(OPEN_CMD);

  private static final String CLOSE_CMD = "Cloud.DISCONNECT";
  public static final int CLOSE_CMD_ID = Ide.findOrCreateCmdID(CLOSE_CMD);
  
  private static CloudController s_instance = null;
  /**
   * Creates the single controller on the first call and returns that same one afterwards.
   */
  public static Controller getInstance()
  {
    if (s_instance == null)
    {
      s_instance = new CloudController();
    }
    return s_instance;
  }
  private CloudController()
  {
    CConnections.getInstance().addListener(new CConnectionsAdapter()
    {
      @Override
      public void connectionAdded(CConnectionEvent event)
      {
        // nothing to do
      }
    });
  }

  @Override
  public boolean handleEvent(IdeAction action, Context context)
  {
    // handled stays false for edit properties, and for delete when no cloud connection is
    // selected, so those events are reported as not handled.
    boolean handled = false;
    Element firstElement = context.getElement();

    int commandId = action.getCommandId();

    if (commandId == NEW_CLOUD_CONN_CMD_ID)
    {
      createConnection();
      handled = true;
    }
    else if (commandId == 56) // edit properties
    {
      if (firstElement instanceof CloudConnection)
      {
        String connectionName = ((CloudConnection)firstElement).getConnectionName();
        editConnection(connectionName);
      }
    }
    else if (commandId == 20) // delete
    {
      // Delete acts on every selected cloud connection, and each one gets its own confirmation.
      for (Element elem : context.getSelection())
      {
        if (elem instanceof CloudConnection)
        {
          deleteConnection((CloudConnection)elem, true);
          handled = true;
        }        
      }
    }
    else if (commandId == OPEN_CMD_ID)
    {
      if (firstElement instanceof CloudConnection)
      {
        openConnection((CloudConnection)firstElement, context);
      }
      handled = true;
    }
    else if (commandId == CLOSE_CMD_ID)
    {
      if (firstElement instanceof CloudConnection)
      {
        closeConnection((CloudConnection)firstElement);
      }
      handled = true;
    }
    return handled;
  }
  
  private void openConnection(CloudConnection elem, Context context)
  {
    elem.openConnection();
    // expand node
    TNode[] nodes = ExplorerContext.getTNodes(context);
    if (nodes.length == 1)
    {
      TNode node = nodes[0];
      node.getOwner().expand(node, false);
    }
  }
  
  private void createConnection()
  {
    CConnections mgr = CConnections.getInstance();    
    // A null first argument asks the panel for a new connection, and the existing names are passed
    // along. Nothing is added when the panel returns null.
    CConnectionInfo cci = CloudConnectionPanel.getConnectionInfo(
        null, 
        mgr.listConnections());
    if (cci != null)
    {
      try
      {
        mgr.addConnection(cci.getName(), cci);
      }
      catch (CConnectionException e)
      {
        ExceptionHandler.handleException(e);
      }
    }
  }

  private void editConnection(String connectionName)
  {
    CConnections mgr = CConnections.getInstance();
    CConnectionInfo oldCci = mgr.getConnectionInfo(connectionName);
    if (oldCci != null)
    {
      CConnectionInfo cci = CloudConnectionPanel.getConnectionInfo(
          oldCci,
          mgr.listConnections());
      // Nothing is written when the panel returns null or the info is unchanged. A changed name is
      // handled as a remove followed by an add under the new name; otherwise the entry is modified
      // in place.
      if (cci != null && ModelUtil.areDifferent(oldCci, cci))
      {
        try
        {
          String newConnectionName = cci.getName();
          if (ModelUtil.areDifferent(connectionName, newConnectionName))
          {
            mgr.removeConnection(connectionName);
            mgr.addConnection(newConnectionName, cci);
          }
          else
          {
            mgr.modifyConnection(connectionName, cci);
          }
        }
        catch (CConnectionException e)
        {
          ExceptionHandler.handleException(e);
        }
      }
    }
  }

  private void deleteConnection(CloudConnection elem, boolean showConfirm)
  {
    String connectionName = elem.getConnectionName();
    boolean ok = true;
    if (showConfirm)
    {
      // The confirm dialog is shown with a message naming the connection, and its answer decides
      // whether the delete continues.
      ok = (MessageDialog.confirm(
          null, 
          DatabaseNavigatorResources.format("MGR_CONFIRM_DEL", connectionName),
          DatabaseNavigatorResources.getString("MGR_CONFIRM_TITLE"),
          null,
          true));
    }
    if (!ok) return;
    // The connection is removed from the registry only when closing it succeeds; otherwise it
    // stays listed.
    if (closeConnection(elem))
    {
      CConnections mgr = CConnections.getInstance();
      mgr.removeConnection(connectionName);
    }
  }

  private boolean closeConnection(CloudConnection elem)
  {
    String connectionName = elem.getConnectionName();
    CConnections mgr = CConnections.getInstance();
    // Returns the registry's result for closing the named connection, which deleteConnection uses
    // to decide whether to remove it.
    return mgr.closeConnection(connectionName);
  }
  
  @Override
  public boolean update(IdeAction action, Context context)
  {
    boolean handled = false;
    Element elem = context.getElement();
    
    // Delete, open, close and edit properties are all enabled only for a single selection.
    boolean singleSelection = (context.getSelection().length == 1);
    
    int commandId = action.getCommandId();
    
    if (commandId == NEW_CLOUD_CONN_CMD_ID)
    {
      action.setEnabled(true);
      handled = true;
    }
    else if (commandId == 20) // delete
    {
      if (elem instanceof CloudConnection)
      {
        handled = true;
        action.setEnabled(singleSelection);
      }
    }
    else if (commandId == OPEN_CMD_ID)
    {
      if (elem instanceof CloudConnection)
      {
        // Open is enabled only while the connection is closed, and close only while it is open.
        // For either id, handled is true even when the element is not a cloud connection, and in
        // that case the action's enabled state is left as it was.
        action.setEnabled(singleSelection && !((CloudConnection)elem).isConnectionOpen());
      }
      handled = true;
    }
    else if (commandId == CLOSE_CMD_ID)
    {
      if (elem instanceof CloudConnection)
      {
        action.setEnabled(singleSelection && ((CloudConnection)elem).isConnectionOpen());
      }
      handled = true;
    }
    else if (commandId == 56) // edit properties
    {
      if (elem instanceof CloudConnection)
      {
        handled = true;
        action.setEnabled(singleSelection);
      }      
    }

    return handled;
  }
}
