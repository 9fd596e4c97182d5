/*
 * Holds one root container of DBA navigator connection nodes and saves which connections it shows.
 * The shown names are stored in the IDE preferences, one list per store id. openImpl rebuilds the
 * children from that list and only then registers a connection listener; closeImpl removes the
 * listener. addConnection and removeConnection change the tree children and the saved list
 * together. The listener follows deletes and renames made elsewhere, so the tree and the saved
 * names stay in step. Nodes come from DbaConnection's cache, looked up through URLs built from the
 * qualified name.
 */
package oracle.dbtools.raptor.dba.navigator;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.raptor.connections.AbstractConnectionListener;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.navigator.DatabaseOverlayClient;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.RaptorHashStructureAdapter;
import oracle.ide.Context;
import oracle.ide.config.Preferences;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.db.model.ConnectionStoreNode;
import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.DatabaseConnectionStores;

public class Databases extends DefaultContainer implements ConnectionStoreNode
{
  /**
   * Created lazily; getInstance is synchronized so concurrent first calls still share one
   * container.
   */
  private static Databases INSTANCE;
  
  public static synchronized Databases getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new Databases();
    }
    
    return INSTANCE;
  }

  /**
   * Builds a "sqldev.dbanav" URL for the name and asks DbaConnection's cache for its node. With
   * create false, only an already cached node is returned. Null is possible either way, for
   * example when the connection is not of the Oracle type and create is true.
   */
  public static DbaConnection getConnectionNode(String qualifiedName, boolean create) {
    DbaConnection node = null;
    URL nodeUrl = DBURLFormatHelper.getURL("sqldev.dbanav", qualifiedName);
    if (create) {
      node = DbaConnection.findOrCreateConnectionNode(nodeUrl);
    } else {
      node = DbaConnection.findConnectionNode(nodeUrl);
    }

    return node;
  }
  
  //----------------------------------------
  //     Attributes
  //----------------------------------------

  private ConnectionListener m_listener = new AbstractConnectionListener() {
    public void connectionRemoved(ConnectionEvent evt)
    {
      // removeConnection ignores names from other stores, so this handler needs no store check of
      // its own.
      String deletedConn = evt.getConnectionName();
      removeConnection(deletedConn);
    }

    public void connectionModified(ConnectionEvent evt)
    {
      String oldName = evt.getOldName();
      // The store is taken from the old name, because after a rename the old name is what
      // identifies the entry this container knows about.
      String storeName = Connections.getStoreName(oldName);
      if (ModelUtil.areEqual(storeName, m_id)) { 
        String newName = evt.getConnectionName();
        if (ModelUtil.areDifferent(oldName, newName)) {
          // renamed
          Settings settings = Settings.getInstance();
          // Saved entries are bare connection names. The new name is added only if the old one was
          // really saved, so renaming a connection that was never shown here does not start
          // showing it.
          if (settings.removeConnection(m_id, Connections.getConnectionName(oldName))) {
            settings.addConnection(m_id, Connections.getConnectionName(newName));
          }
          DbaConnection oldNode = getConnectionNode(oldName, false);
          if (oldNode != null) {
            URL newUrl = DBURLFormatHelper.getURL("sqldev.dbanav", newName);
            // setURL re-keys the node cache under the new name and fires its own rename notice;
            // the explicit fire below follows it.
            oldNode.setURL(newUrl);
            UpdateMessage.fireObjectRenamed(oldNode);
          }
        } else {
          // modified but same name - update properties
          DbaConnection theNode = getConnectionNode(newName, false);
          if (theNode != null) {
            // No specific properties are listed; the message only tells the tree to refresh this
            // node.
            UpdateMessage.firePropertiesChanged(theNode, new PropertyChangeEvent[0], null);
          }

        }
      }
    }
  };
  
  /**
   * Serves both as the store filter compared against Connections.getStoreName and as the key of
   * the saved list in Settings.
   */
  private String m_id = "IdeConnections";
  private String m_label = Messages.getString("Databases.0");
  private String m_tooltip = Messages.getString("Databases.1");

  /**
   * Each getInstance wraps the preferences structure found or created under DATA_KEY. Connection
   * lists sit under the ACTIVE_CONNS root, keyed by the encoded store name, and hold encoded bare
   * connection names.
   */
  private static class Settings extends RaptorHashStructureAdapter
  {
    private static final String DATA_KEY = "DBA.Databases.Settings";
    
    static Settings getInstance() {
      return new Settings(findOrCreate(Preferences.getPreferences(), DATA_KEY));
    }

    private Settings(HashStructure hash)
    {
      super(hash);
    }

    protected String getRootKey()
    {
      return "ACTIVE_CONNS";
    }
    
    //----------------------------------------
    //     Connections 
    //----------------------------------------

    List<String> getConnections(String node)
    {
      List<String> list = new ArrayList<String>();
      // The list is created when it is missing, so an unknown store yields an empty result rather
      // than null.
      ListStructure connList = getRootHash().getOrCreateListStructure(encode(node));
      // Iteration holds the list's iterator lock so that other writers cannot change it mid-loop.
      synchronized (connList.iteratorLock()) {
        for (Iterator iter = connList.iterator(); iter.hasNext();) {
          String conn = (String) iter.next();
          // decode it first, since it is stored here encoded
          String decoded = decode(conn);
          // we will always return qualifiedNames
          String qualifiedName = Connections.ConnectionKey.createConnectionKey(node, decoded).getQualifiedName();
          list.add(qualifiedName);
        }
      }
      return list;
    }

    /**
     * Returns false without writing when the decoded name is already present, so repeated adds
     * leave one entry; otherwise returns the list's add result.
     */
    boolean addConnection(String node, String conn)
    {
      ListStructure connList = getRootHash().getOrCreateListStructure(encode(node));
      synchronized (connList.iteratorLock()) {
        for (Iterator iter = connList.iterator(); iter.hasNext();) {
          String current = (String) iter.next();
          if (conn.equals(decode(current)))
            return false;
        }
      }
      return connList.add(encode(conn));
    }

    boolean removeConnection(String node, String conn)
    {
      ListStructure connList = getRootHash().getOrCreateListStructure(encode(node));
      // The encoded form is removed, matching how entries are written. The result gates the re-add
      // in the rename handler.
      return connList.remove(encode(conn));
    }
  }

  private Databases()
  {
  }

  public String getStoreId()
  {
    return m_id;
  }

  public String getShortLabel()
  {
    return m_label;
  }

  public String getLongLabel()
  {
    return getShortLabel();
  }

  public Icon getIcon()
  {
    return DatabaseConnectionStores.getInstance().getIcon(m_id);
  }

  protected void openImpl() throws IOException
  {
    Connections connFacade = Connections.getInstance();
    // Children are filled under the _children lock. Null nodes, such as connections that are no
    // longer of the Oracle type, are skipped, so a stale saved name simply does not appear.
    synchronized (_children) {
      List<String> children = Settings.getInstance().getConnections(m_id);
      for (String qualifiedName : children) {
        DbaConnection node = getConnectionNode(qualifiedName, true);
        if (node != null) {                      
          updateOverlaysForNode(node);
          _children.add(node);
        }
      }
    }
    // Registered after the children are loaded, so events arrive against a populated container.
    connFacade.addConnectionListener(m_listener);
  }

  protected void closeImpl() throws IOException
  {
    Connections connFacade = Connections.getInstance();
    connFacade.removeConnectionListener(m_listener);
  }

  /**
   * Ignores unshared worksheet connections and names from other stores, returning false. The saved
   * list is updated even if add reports false, since Settings drops duplicates.
   */
  public boolean addConnection(String qualifiedName)
  {
    boolean add = false;
    if (!Connections.isUnsharedWorksheetConnection(qualifiedName)) {
      String node = Connections.getStoreName(qualifiedName);
      if (ModelUtil.areEqual(node, m_id)) {
        DbaConnection connNode = getConnectionNode(qualifiedName, true);
        if (connNode != null) {
          updateOverlaysForNode(connNode);
          add = add(connNode, true);
          Settings settings = Settings.getInstance();
          settings.addConnection(node, Connections.getConnectionName(qualifiedName));
        }
      }
    }
    return add;
  }

  /**
   * Returns false, leaving the saved list untouched, when the name belongs to another store or no
   * node is cached for it. An open node is closed first through the close-node command. Any
   * failure of that command is swallowed so the removal still goes ahead.
   */
  public boolean removeConnection(String qualifiedName)
  {
    boolean remove = false;
    String node = Connections.getStoreName(qualifiedName);
    if (ModelUtil.areEqual(node, m_id)) {
      DbaConnection connNode = getConnectionNode(qualifiedName, false);
      if (connNode != null) {
        boolean isOpen = connNode.isConnectionOpen();
        if (isOpen) {
          // close the navigator tree node before removing it
          Command command = CommandProcessor.createCommand("oracle.ide.cmd.CloseNodeCommand", Context.newIdeContext(connNode));
          try {
            CommandProcessor.getInstance().invoke(command);
          } catch (Exception e) {
            // ignore
          }
        }
        remove = this.remove(connNode, true);       
        Settings settings = Settings.getInstance();
        settings.removeConnection(node, Connections.getConnectionName(qualifiedName));
      }
    }
    return remove;
  }
  
  /**
   * Refreshes the connection overlay of a node.
   * @param node The DBA Connection Node which is being added to the UI.
   */
  private void updateOverlaysForNode(DbaConnection node) {
    IconOverlayTracker tracker = DatabaseOverlayClient.getTracker();
    if (tracker != null) {
      // Make sure the connection overlay is correct.
      tracker.validateOverlay(node);
      tracker.repaintOverlays();
    }    
  }

  /**
   * Intentionally empty: the shown-connection list is written to preferences at each add, remove
   * and rename.
   */
  public void markDirty(boolean dirty) { }

  public String getToolTipText()
  {
    return m_tooltip;
  }
  
  /**
   * Returns the same id as getStoreId.
   */
  public String getStoreName() {
    return m_id;
  }
}
