/*
 * Singleton root node of the Data Miner navigator tree, whose children are ConnectionFolder nodes
 * for the connections saved in IDE preferences under the "IdeConnections" store. openImpl rebuilds
 * the children from that saved list and then subscribes to the IDE connection registry, and
 * closeImpl unsubscribes again. addConnection and removeConnection keep the tree, the saved list
 * and the extra listeners in step. The static helpers resolve a connection, its name or its schema
 * from a Context through the selected node's ConnectionFolder. The nested Settings class holds the
 * saved names as encoded strings in a preferences list.
 */
package oracle.dmt.dataminer.navigator;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.raptor.connections.AbstractConnectionListener;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.navigator.DatabaseOverlayClient;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.RaptorHashStructureAdapter;
import oracle.dmt.dataminer.utils.DataMinerConnections;
import oracle.ide.Context;
import oracle.ide.config.Preferences;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.DatabaseConnections;

public class Connections extends BaseTreeNode  {
    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static Connections s_instance = null;

    /**
     * Loaded on the first getIcon call and reused after that.
     */
    private static Icon s_icon = null;
    
    private static String s_immutableName = DataminerNavigatorLrb.get("ROOT_FOLDER_LABEL");
    private static String s_toolTip = DataminerNavigatorLrb.get("ROOT_FOLDER_TIP");
    /**
     * Store prefix that a connection's store name must equal before this node tracks, adds or
     * removes it.
     */
    private static final String STORE_ID = "IdeConnections";
    /**
     * Static, so addListener and removeListener on any instance change the one list that every
     * add, remove and modify event is forwarded to.
     */
    private static List<ConnectionListener> _privateListeners = new ArrayList<ConnectionListener>();

    private Connections() {
        super();
    }

    /**
     * Synchronized so that concurrent first calls cannot build two roots.
     */
    public synchronized static Connections getInstance() {
        if (s_instance == null) {
            s_instance = new Connections();
        }

        return s_instance;
    }    
    
  @Override
  public Icon getIcon() {
      if (s_icon == null) {
          s_icon = OracleIcons.getIcon("dbconn.png");
      }

      return s_icon;
  }


  public String getToolTipText() {
      return s_toolTip;
  }

  public String getShortLabel() {
      return s_immutableName;
  }

  
    /**
     * The assert only runs when assertions are enabled; without them a context with no
     * ConnectionFolder returns null instead of failing.
     */
    public static Connection getSharedConnection(Context context) throws Exception{
        Connection connection = null;
        ConnectionFolder folder = ConnectionFolder.getConnectionFolder(context);
        assert(folder != null) : "ConnectionFolder object cannot be null";
        if (folder != null) {
            connection = folder.getSharedConnection();
        }
        return connection;        
    }
    
    /**
     * Opens a connection through the context's folder; like getSharedConnection, this returns null
     * when no folder is found and assertions are off.
     */
    public static Connection getUniqueConnection(Context context) throws Exception{
        Connection connection = null;
                
        ConnectionFolder folder = ConnectionFolder.getConnectionFolder(context);
        assert(folder != null) : "ConnectionFolder object cannot be null";
        if (folder != null) {
            connection = folder.getUniqueConnection();
        }
        return connection;
    }


    public static String getConnectionName(Context context) {
        String name = null;
        ConnectionFolder folder = ConnectionFolder.getConnectionFolder(context);
        assert(folder != null) : "ConnectionFolder object cannot be null";
        if (folder != null) {
            name = folder.getConnectionName();
        }
        return name;  
    }
    
    /**
     * Looks the connection up by name directly in the IDE's DatabaseConnections, without going
     * through any navigator node.
     */
    public static Connection getUniqueConnection(String connName) throws Exception {        
        return DatabaseConnections.getInstance().getUniqueConnection(connName);
    }

    /**
     * The name of the database schema (user account) of the connection the selected node belongs to.
     */
    public static String getUserAccountName(Context context) throws Exception {
        String name = null;
        Node node = context.getNode();
        assert(node != null) : "Tree Node is null";
        assert(node instanceof BaseTreeNode) : "Tree node is not a Dataminer node.";
        
        // The node is cast before the null and type checks that follow, so any node that is not a
        // DataMinerNode fails here.
        DataMinerNode dataMinerNode = (DataMinerNode)node;
        ConnectionFolder folder = null;
        
        if (node != null) {
            // The root has no single connection, so the result stays null.
            if (node instanceof Connections) {
                // if its the root node.
            } else {
                // A ConnectionFolder answers for itself; any deeper node is asked for the folder
                // it belongs to.
                if (node instanceof ConnectionFolder) {
                    folder = (ConnectionFolder)node;
                } else {
                    folder = dataMinerNode.getConnectionFolder();
                }

                assert(folder != null) : "Unable to get connection information.";
                name = folder.getUserAccountName();
            }
        }
        return name;
    }

    
    /**
     * Bridges events from the IDE connection registry into this tree and then forwards each event
     * to the extra listeners.
     */
    private ConnectionListener  _listener = new AbstractConnectionListener() {
        public void connectionRemoved(ConnectionEvent event) {
            String connName = event.getConnectionName();
            // removeConnection ignores names from other stores, so only tracked connections leave
            // the tree.
            removeConnection(connName);
            for (ConnectionListener listener : _privateListeners) {
                listener.connectionRemoved(event);
            }
        }

        public void connectionModified(ConnectionEvent event) {
            String oldName = event.getOldName();
            // The old name decides membership because, on a rename, the new name is not yet known
            // to this tree.
            String oldStoreName = oracle.dbtools.raptor.utils.Connections.getStoreName(oldName);
            if (ModelUtil.areEqual(oldStoreName, STORE_ID)) {
                String newName = event.getConnectionName();
                if (ModelUtil.areDifferent(oldName, newName)) {
                    // The folder is found under the old name without being created; its URL is
                    // then rebuilt from the new name, so later lookups by the new name find it.
                    ConnectionFolder folder = ConnectionsFilter.getConnectionFolder(oldName, false);
                    if (folder != null) {
                        folder.setURL(DBURLFormatHelper.getURL("dm", newName));
                        UpdateMessage.fireObjectRenamed(folder);
                    }
                } else {
                    // Same name, so only the properties changed and the folder is told to refresh.
                    ConnectionFolder folder = ConnectionsFilter.getConnectionFolder(newName, false);
                    if (folder != null) {
                        UpdateMessage.firePropertiesChanged(folder, new PropertyChangeEvent[0], null);
                    }                    
                }
            }           
            // Forwarded for every modification, including connections outside the tracked store.
            for (ConnectionListener listener : _privateListeners) {
                listener.connectionModified(event);
            }
        }
    };

    /**
     * Children are rebuilt from the saved names, creating each folder if needed, before the
     * registry listener is attached. Events are therefore only handled once the initial children
     * exist.
     */
    protected void openImpl() throws IOException {
        oracle.dbtools.raptor.utils.Connections connectionNames = oracle.dbtools.raptor.utils.Connections.getInstance();
        synchronized(_children) {
            Settings settings = Settings.getInstance();
            List<String> names = settings.getConnections(STORE_ID);
            for ( String name : names ) {
                String unqualifiedName = DataMinerConnections.getUnqualifiedName(name);
                ConnectionFolder folder =  ConnectionsFilter.getConnectionFolder(unqualifiedName, true);  
                if (folder != null) {                  
                    // The folder is given this node's parent as its parent, not this node itself.
                    folder.setParent(getParent());
                    updateOverlaysForNode(folder);
                    _children.add(folder);
                }
            }            
        }
        connectionNames.addConnectionListener(_listener);
    }

    public void addListener(ConnectionListener listener) {
        Connections._privateListeners.add(listener);
    }

    public void removeListener(ConnectionListener listener) {
        Connections._privateListeners.remove(listener);
    }

    /**
     * Only detaches the registry listener; the children built by openImpl stay in place.
     */
    protected void closeImpl() throws IOException {
        oracle.dbtools.raptor.utils.Connections connectionNames = oracle.dbtools.raptor.utils.Connections.getInstance();
        connectionNames.removeConnectionListener(_listener);
    }

    /**
     * Adds a folder only when the connection is a shared one, belongs to the tracked store and is
     * not already saved. It then saves the name and notifies the extra listeners. Returns false
     * when any of these checks fails or no folder can be created.
     */
    public boolean addConnection(String connName) {
        boolean added = false;
        String fullName = connName;
        String name = DataMinerConnections.getUnqualifiedName(fullName);

        if (!oracle.dbtools.raptor.utils.Connections.isUnsharedWorksheetConnection(fullName)) {
            String storeName = oracle.dbtools.raptor.utils.Connections.getStoreName(fullName);
            if (ModelUtil.areEqual(storeName, STORE_ID)) {
                Connections datamineConnections = Connections.getInstance();
                // exists compares against the saved list, so a connection saved in an earlier
                // session is not added twice.
                if (!datamineConnections.exists(name)) {

                    ConnectionFolder connectionFolder = 
                        ConnectionsFilter.getConnectionFolder(DataMinerConnections.getUnqualifiedName(connName), true);
                    if (connectionFolder != null) { 
                        updateOverlaysForNode(connectionFolder);
                        added = add(connectionFolder, true);
                        markDirty(false);
                        
                        Settings settings = Settings.getInstance();
                        // Only the connection's own name is saved; the store prefix becomes the
                        // list key inside Settings.
                        settings.addConnection(storeName, oracle.dbtools.raptor.utils.Connections.getConnectionName(fullName));

                        // The event carries the full qualified name, unlike the one built in
                        // removeConnection.
                        ConnectionEvent event = new ConnectionEvent(0, fullName);
                        for (ConnectionListener listener : _privateListeners) {
                            listener.connectionAdded(event);
                        }
                    }
                }
            }
        }
        
        return added;       
    }

    /**
     * Removes the folder for a tracked connection, closing it first if it is open. It then drops
     * the saved name and notifies the extra listeners. Returns false for other stores or when no
     * folder exists, since the lookup never creates one.
     */
    public boolean removeConnection(String connName) {
        boolean removed = false;
        String fullName = connName;
        String storeName = oracle.dbtools.raptor.utils.Connections.getStoreName(fullName);
        if (ModelUtil.areEqual(storeName, STORE_ID)) {
            String unqualifiedName = DataMinerConnections.getUnqualifiedName( connName);
            ConnectionFolder folder =  ConnectionsFilter.getConnectionFolder(unqualifiedName, false); 
            if (folder != null) {
                // An open folder is closed through the IDE close command before it is taken out of
                // the tree.
                if(folder.isConnected()) {
                    Command s = 
                        CommandProcessor.createCommand("oracle.ide.cmd.CloseNodeCommand", Context.newIdeContext(folder));
                    try {
                        CommandProcessor.getInstance().invoke(s);                        
                    } catch (Exception e) {
                    } 
                }                

                removed = remove(folder, true);
                markDirty(false);

                Settings settings = Settings.getInstance();
                settings.removeConnection(storeName, oracle.dbtools.raptor.utils.Connections.getConnectionName(fullName));

                // Listeners get the unqualified name here, while addConnection sends the full
                // name.
                ConnectionEvent event = new ConnectionEvent(0, unqualifiedName);
                for (ConnectionListener  listener : _privateListeners) {
                    listener.connectionRemoved(event);
                }     
            }
        }        
        return removed;
    }

    /**
     * Returns the saved names in stored order, stripped to their unqualified form.
     */
    public List<String> getConnections() {
        
        List<String> connections =  Settings.getInstance().getConnections( STORE_ID );      
        List<String> result = new ArrayList<String>();
        for ( String name : connections ) {
            result.add( DataMinerConnections.getUnqualifiedName(name));
        }
        return result;
        
    }

    public boolean exists(String connName) {       
        // The saved list holds qualified names, so the argument is qualified before the
        // comparison.
        String fullName = DataMinerConnections.getQualifiedName(connName);
        List<String> connections =  Settings.getInstance().getConnections(  STORE_ID );
        return connections.contains( fullName );
    }
    
    /**
     * Thin adapter over a preferences hash structure. Each getInstance call wraps the structure
     * found or created under DATA_KEY, so every instance reads and writes the same stored data.
     */
    private static class Settings extends RaptorHashStructureAdapter  {

        private final static String DATA_KEY = "DM.Databases.Settings"; //$NON-NLS-1$

        static Settings getInstance() {
            return new Settings(findOrCreate(Preferences.getPreferences(), DATA_KEY));
        }

        private Settings( HashStructure data) {
            super(data);
        }

        protected String getRootKey() {
            return "DM_ACTIVE_CONNS";
        }

        /**
         * Reads the list stored under the encoded prefix, creating it empty if absent. Each entry
         * is decoded and turned into a connection key for that prefix, and its qualified name is
         * returned.
         */
        List<String> getConnections(String prefix) {
            List<String> connections = new ArrayList<String>();
            String theKey = encode(prefix);
            HashStructure rootHash = getRootHash();
            ListStructure list = rootHash.getOrCreateListStructure(theKey);
            // Iteration holds the list's iterator lock so that concurrent edits cannot disturb it.
            synchronized (list.iteratorLock()) {
                for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                    String o = (String)iterator.next();
                    String decodedValue = decode(o);
                    oracle.dbtools.raptor.utils.Connections.ConnectionKey key =
                        oracle.dbtools.raptor.utils.Connections.ConnectionKey.createConnectionKey(prefix, decodedValue);
                    connections.add(key.getQualifiedName());
                }
            }
            return connections;
        }

        /**
         * Returns false without changing anything when the decoded name is already present;
         * otherwise appends the encoded name. The duplicate scan and the append are not under one
         * lock.
         */
        boolean addConnection(String prefix, String name) {
            String theKey = encode(prefix);
            ListStructure list = getRootHash().getOrCreateListStructure(theKey);
            synchronized (list.iteratorLock()) {
                for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                    String conn = decode((String)iterator.next());
                    if (name.equals(conn))
                        return false;
                }
            }
            return list.add(encode(name));
        }

        boolean removeConnection(String prefix, String name) {
            String theKey = encode(prefix);
            ListStructure list = getRootHash().getOrCreateListStructure(theKey);
            // Removal matches the encoded form, the same form addConnection stores.
            return list.remove(encode(name));
        }
    }

    /**
     * Does nothing when no overlay tracker is available; otherwise re-checks the folder's icon
     * overlay and repaints.
     */
    private void updateOverlaysForNode(ConnectionFolder folder) {
            IconOverlayTracker tracker =  DatabaseOverlayClient.getTracker();
            if (tracker != null) {
                tracker.validateOverlay( folder );
                tracker.repaintOverlays();
            }
         }
   
}
