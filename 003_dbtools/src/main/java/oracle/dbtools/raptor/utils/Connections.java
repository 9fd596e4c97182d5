/*
 * Keeps one registry of database connections, grouped by connection store. Each named connection
 * gets a wrapper that connects only on demand, and the registry maps between qualified names, JDBC
 * connections and Database objects. Shared stores are loaded on first use and tracked through
 * store listeners. Temporary stores for unshared worksheets sit in a static map backed by temp XML
 * files, which are deleted at shutdown. Lifecycle changes become ConnectionEvents delivered on the
 * Swing thread, newly opened connections pass through registered initializers, disconnect
 * listeners can veto a close or shutdown, and per-connection ReentrantLocks and property maps let
 * callers share one JDBC connection.
 */
package oracle.dbtools.raptor.utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import oracle.dbtools.db.ConnectionResolver;
import oracle.dbtools.raptor.Messages;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.util.Debug;
import oracle.dbtools.util.Resource;
import oracle.dbtools.util.Util;
import oracle.ide.Ide;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.cmd.ShutdownHook;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectChange;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBObjectProviderListener;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.ModelUtil;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.ConnectionsEvent;
import oracle.jdeveloper.db.ConnectionsListener;
import oracle.jdeveloper.db.DatabaseConnectionStores;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.DisconnectListener;
import oracle.jdeveloper.db.StoreListener;

/**
 * This class is meant as a central repository for JDeveloper connections.
 */
public class Connections implements ConnectionResolver, ShutdownHook {
    /**
     * Qualified name stored by setActiveConnectionName; it starts as null and is only replaced by
     * names longer than one character.
     */
    private static String _lastActiveConn = null;
	// Database name key in database connection properties.
	// This is the database name associated with a connection name.
	public static final String DBNAME_KEY = "Connections.db_name";

 	/**
	 * Wrapper class around a connection that provides for lazy creation of the
	 * associated Database object instances.
	 */
	private final class ConnectionInfo implements DBObjectProviderListener {
		/**
		 * Guards the check-and-set of m_db in getDatabase, so that when two threads open the same
		 * connection, the listener registration, initializers and opened event run only once.
		 */
		private final Object m_lock = new Object();
		/**
		 * The owning store; every connect, disconnect and property call goes through it using the
		 * plain (unqualified) connection name.
		 */
		private DatabaseConnections m_conns;
		/**
		 * Volatile because closeConnection and getConnectionDetails read it without holding
		 * m_lock; null means the connection is not open or has not been looked up yet.
		 */
		private volatile Database m_db;
		/**
		 * Replaced by updateConnectionKey when the store reports a rename, so events and details
		 * use the new qualified name.
		 */
		private ConnectionKey m_key;
		/**
		 * Cached properties; null means the next getConnectionProperties call reloads them from
		 * the store.
		 */
		private Properties m_props;
		/**
		 * Cached type string; clearProperties and updateConnectionKey do not reset it, so the
		 * first computed type stays for the life of this wrapper.
		 */
		private String m_type;

		ConnectionInfo(ConnectionKey key, DatabaseConnections conns) {
			m_key = key;
			m_conns = conns;
		}

		ConnectionKey getConnectionKey() {
			return m_key;
		}

		/**
		 * Called on rename; dropping the cached properties makes the next read fetch them under
		 * the new connection name.
		 */
		void updateConnectionKey(ConnectionKey key) {
			m_key = key;
			clearProperties();
		}

		void clearProperties() {
			// Just clear the cached properties.
			m_props = null;
		}

		/**
		 * Closes without asking the user; see closeConnection(boolean).
		 */
		boolean closeConnection() {
			return closeConnection(false);
		}

		/**
		 * With no cached Database there is nothing to disconnect, so closed stays true and only
		 * the cached properties are dropped. If the store returns false or throws
		 * ConnectionException, the cached Database is kept and false is returned. The store's
		 * disconnect callback may also run cleanupAfterClose, and the m_db check there keeps the
		 * closed event from firing twice.
		 */
		boolean closeConnection(boolean prompt) {
			boolean closed = true;
			if (m_db != null) {
				try {
					closed = m_conns.disconnect(m_key.getConnectionName(),
							prompt);
				} catch (ConnectionException e) {
					closed = false;
				}
			}
			if (closed)
				cleanupAfterClose();
			return closed;
		}

		/**
		 * Detaches this listener and clears m_db before firing the closed event, so a second call
		 * finds m_db null and only resets the properties.
		 */
		private void cleanupAfterClose() {
			if (m_db != null) {
				m_db.removeProviderListener(this);
				m_db = null;
				// 1: connection closed
				fireConnectionEvent(new ConnectionEvent(
						1, m_key
								.getQualifiedName()), true);
			}
			m_props = null;
		}

		/**
		 * Loads the properties from the store and fills in host, port, SID, service and driver
		 * from the URL or TNS alias. On ConnectionException the cache stays null and null is
		 * returned, so the next call tries again.
		 */
		Properties getConnectionProperties() {
			if (m_props == null) {
				try {
					m_props = m_conns.getProperties(m_key.getConnectionName());
					/* Resolve TNS and URL details into the properties */
					populateConnectionInfo(m_props);
				} catch (ConnectionException e) {
					// Ignore
				}
			}
			return m_props;
		}

		/**
		 * Returns the cached Database when present. Otherwise it asks the store: with connect true
		 * the store may open the connection, and with connect false only an already-alive
		 * connection counts. A Database without a usable JDBC connection is discarded, so null
		 * means "not open" to callers such as isConnectionOpen.
		 */
		Database getDatabase(boolean connect) throws DBException {
			Database db = null;
			// Get cached reference.
			synchronized (m_lock) {
				db = m_db;
			}
			if (db == null) {
				// Real database info is per connection (NOT per store).
				db = m_conns.getDatabase(m_key.getConnectionName(), connect);
				if (db != null) {
					Connection conn = null;
					if (connect) {
						// Will throw DBException if the connection isn't
						// available (closed or GC'ed).
						synchronized (db) {
							// Serializes concurrent opening calls made on the same Database
							// object.
							conn = db.getConnection(true);
						}
					} else {
						// Verify connection state if it is open.
						if (db.isConnectionAlive())
							// Will return closed connection or null if it was
							// GC'ed.
							conn = db.getConnection(false);
					}
					if (conn == null) {
						// No connection. Ignore Database if returned.
						db = null;
					}
					// An interrupt that arrives while opening rolls back the new connection,
					// unless another thread cached a Database in the meantime, and makes this call
					// return null.
					if (Thread.currentThread().isInterrupted()) {
						// If interrupted then close a db connection version.
						if (db != null) {
							try {
								synchronized (m_lock) {
									// Close only if db wasn't cached after the
									// calls to getDatabase above.
									if (m_db == null) {
										m_conns.disconnect(m_key
												.getConnectionName(), true);
									}
								}
							} catch (Exception e) {
							}
						}
						// Ignore db version.
						db = null;
					}
				}
				// Double-checked under m_lock. If another thread cached first, this thread returns
				// its own reference but does not register it, so initializers and the opened event
				// run once per open.
				if (db != null) {
					synchronized (m_lock) {
						if (m_db == null) {
							// m_db must be set before getConnectionDetails is called, because that
							// method reads m_db to supply the live JDBC connection to the
							// initializers; the initializers run while m_lock is held.
							m_db = db;
							db.addProviderListener(this);
							// initialize connection (Note: may have already done previously)
							initializeConnection(getConnectionDetails());
							// 0: connection opened
							fireConnectionEvent(new ConnectionEvent(
									0,
									m_key.getQualifiedName()), true);
						}
					}
				}
			}
			return db;
		}
		
		/**
		 * Same steps as getDatabase, but holds this wrapper's monitor for the whole lookup,
		 * including the store call that may open the connection, and always stores the result in
		 * m_db.
		 */
		@SuppressWarnings("unused")
		Database getDatabaseOld(boolean connect) throws DBException {
			synchronized (this) {
				if (m_db == null) {
					Database db;
					// Real database info is per connection (NOT per store).
					db = m_conns.getDatabase(m_key.getConnectionName(), connect);
					if (db != null) {
						Connection conn = null;
						if (connect) {
							// Will throw DBException if the connection isn't
							// available (closed or GC'ed).
							conn = db.getConnection(connect);
						} else {
							// Verify connection state if it is open.
							if (db.isConnectionAlive())
								// Will return closed connection or null if it
								// was GC'ed.
								conn = db.getConnection(connect);
						}
						if (conn == null) {
							// No connection. Ignore Database if returned.
							db = null;
						}
						if (Thread.currentThread().isInterrupted()) {
							// If interrupted then close a db connection version.
							if (db != null) {
								try {
									m_conns.disconnect(m_key.getConnectionName(),
											true);
								} catch (Exception e) {
								}
							}
							// Ignore db version.
							db = null;
						}
					}
					m_db = db;
					if (m_db != null) {
						m_db.addProviderListener(this);
						// initialize connection (Note: may have already done previously)
						initializeConnection(getConnectionDetails());
						// 0: connection opened
						fireConnectionEvent(new ConnectionEvent(
								0, m_key.getQualifiedName()), true);
					}
				}
			}

			return m_db;
		}

		ConnectionDetails getConnectionDetails() {
			return getConnectionDetails(false);
		}

		/**
		 * Uses only the cached Database and never connects. For a closed connection, both the JDBC
		 * connection and the Database in the details are null. A DBException from
		 * getConnection(false) is swallowed and leaves the JDBC connection null.
		 */
		ConnectionDetails getConnectionDetails(boolean reload) {
			String connName = m_key.getQualifiedName();
			// Avoid the cost of getting the connection if the database object
			// has been cached already.
			Connection jdbcConn = null;
			Database db = null;
			if (m_db != null) {
				db = m_db;
				try {
					jdbcConn = db.getConnection(false);
				} catch (DBException e) {
				}
			}
			Properties props = getConnectionProperties();
			return new ConnectionDetails(connName, jdbcConn, props, db, false, reload);
		}

		/**
		 * Subtype "oraJDBC" maps to Oracle, either TimesTen driver class maps to TimesTen, and
		 * everything else, including missing properties, maps to Generic. Example: no subtype and
		 * driver "com.timesten.jdbc.TimesTenClientDriver" gives "TimesTen".
		 */
		String getConnectionType() {
			if (m_type == null) {
				Properties props = getConnectionProperties();
				if (props != null) {
					String subType = props.getProperty("subtype");
					// check for oracle driver connection type
					if ("oraJDBC".equals(subType)) {
						m_type = "Oracle";
					} else {
						// check for timesten connection type
						String driver = props.getProperty("driver");
						if ("com.timesten.jdbc.TimesTenDriver".equals(driver)
								|| "com.timesten.jdbc.TimesTenClientDriver"
										.equals(driver))
							m_type = "TimesTen";
					}
				}
				if (m_type == null)
					// Leaving it set to null require that checks be done each
					// time.
					m_type = "Generic";
			}
			return m_type;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * oracle.javatools.db.DBObjectProviderListener#providerClosed(oracle
		 * .javatools.db.DBObjectProvider)
		 */
		public void providerClosed(DBObjectProvider provider) {
			// Ignore.
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * oracle.javatools.db.DBObjectProviderListener#providerDeleted(oracle
		 * .javatools.db.DBObjectProvider)
		 */
		public void providerDeleted(DBObjectProvider provider) {
			// Ignore.
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * oracle.javatools.db.DBObjectProviderListener#providerOpened(oracle
		 * .javatools.db.DBObjectProvider)
		 */
		public void providerOpened(DBObjectProvider provider) {
			// Ignore.
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * oracle.javatools.db.DBObjectProviderListener#providerReloaded(oracle
		 * .javatools.db.DBObjectProvider)
		 */
		public void providerReloaded(DBObjectProvider provider) {
			// tell listeners that something changed
			initializeConnection(getConnectionDetails(true));
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * oracle.javatools.db.DBObjectProviderListener#schemaAdded(oracle.javatools
		 * .db.DBObjectProvider, oracle.javatools.db.Schema)
		 */
		public void schemaAdded(DBObjectProvider provider, Schema schema) {
			// Ignore.
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * oracle.javatools.db.DBObjectProviderListener#schemaObjectsAdded(oracle
		 * .javatools.db.DBObjectProvider, oracle.javatools.db.Schema,
		 * oracle.javatools.db.SchemaObject[])
		 */
		public void schemaObjectsAdded(DBObjectProvider provider, Schema schema,
				SchemaObject[] objects) {
			// Ignore.
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * oracle.javatools.db.DBObjectProviderListener#schemaObjectsRemoved(
		 * oracle.javatools.db.DBObjectProvider, oracle.javatools.db.Schema,
		 * oracle.javatools.db.SchemaObject[])
		 */
		public void schemaObjectsRemoved(DBObjectProvider provider, Schema schema,
				SchemaObject[] objects) {
			// Ignore.
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * oracle.javatools.db.DBObjectProviderListener#schemaRemoved(oracle
		 * .javatools.db.DBObjectProvider, oracle.javatools.db.Schema)
		 */
		public void schemaRemoved(DBObjectProvider provider, Schema schema) {
			// Ignore.
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * oracle.javatools.db.DBObjectProviderListener#schemaUpdated(oracle
		 * .javatools.db.DBObjectProvider, oracle.javatools.db.DBObjectChange)
		 */
		public void schemaUpdated(DBObjectProvider provider,
				DBObjectChange objectChange) {
			// Ignore.
		}
	}

	/**
	 * The qualified name is composed of a URL encoded string with
	 * store and connection info.
	 * 
	 * "internal" is a reserved name used for the store of the
	 * temporary (non-shared) worksheet connections. 
	 * "IdeConnections" is a reserved name used for the store of
	 * the Raptor connections.
	 * 
	 */
	public static class ConnectionKey {
		/**
		 * Plain connection name within its store.
		 */
		private String m_name;
		/**
		 * URL-encoded "store#name", or just the encoded name when there is no store; used as the
		 * public identifier and by hashCode and toString.
		 */
		private String m_qual;
		/**
		 * Store id. Parsing a qualified name with no '#' gives the empty string, while the (store,
		 * name) factory stores an empty store as null.
		 */
		private String m_store;

        /**
         * Returns null for a null name, so callers can test the key instead of the string.
         */
        private static ConnectionKey createConnectionKey(String qualifiedName) { 
        	return qualifiedName != null ? new ConnectionKey(qualifiedName) : null;
        }
        
        /**
         * Returns null only when name is null; the store may be null or empty.
         */
        public static ConnectionKey createConnectionKey(String store, String name) { 
        	return name != null ? new ConnectionKey(store, name) : null;
        }

		/**
		 * Example: "IdeConnections%23scott" decodes to "IdeConnections#scott", giving store
		 * "IdeConnections" and name "scott". The split happens at the first '#'. If decoding
		 * fails, the error is logged and store and name stay null.
		 */
		private ConnectionKey(String qual) {
			m_qual = qual;
			try {
				// Locate store/name delimiter based on decoded string.
				// URLEncoded string doesn't preserve character index position.
				String name = URLDecoder.decode(qual, "utf-8");
				int index = name.indexOf('#');
				if (index != -1) {
					m_store = name.substring(0, index);
					m_name = name.substring(index + 1);
				} else {
					// No delimiter: the default store, kept as the empty string.
					m_store = "";
					m_name = name;
				}
			} catch (Exception e) {
				LOGGER.severe(e.getMessage());
			}
		}

		/**
		 * Example: store "internal" and name "HR 1" encode "internal#HR 1" to "internal%23HR+1",
		 * since URLEncoder turns '#' into %23 and a space into '+'. An empty or null store leaves
		 * the name encoded on its own.
		 */
		private ConnectionKey(String store, String name) {
			m_store = ModelUtil.hasLength(store) ? store : null;
			m_name = name;
			try {
				m_qual = URLEncoder.encode(m_store != null ? (m_store + '#' + m_name) : m_name, "utf-8");
			} catch (Exception e) {
				LOGGER.severe(e.getMessage());
			}
		}

		/**
		 * Equality compares store and name, not the encoded string.
		 */
		public boolean equals(Object obj) {
			return obj == this || (obj instanceof ConnectionKey
					&& ModelUtil.areEqual(m_store, ((ConnectionKey)obj).m_store)
					&& ModelUtil.areEqual(m_name, ((ConnectionKey)obj).m_name));
		}

		public String getConnectionName() {
			return m_name;
		}

		public String getQualifiedName() {
			return m_qual;
		}
		
		public String getStoreName() {
			return m_store;
		}
		
		@Override
		public int hashCode() {
			return getQualifiedName().hashCode();
		}
		
		public String toString() {
			return getQualifiedName();
		}
	}

	/**
	 * Wrapper class around a connection store instance.
	 */
	private class Store {
		/**
		 * Underlying store; the constructor attaches m_cl and m_dl to it.
		 */
		private DatabaseConnections m_dbs;
		/**
		 * Store id used as the store part of every key this Store creates.
		 */
		private String m_id;
		/**
		 * Wrappers keyed by plain connection name; the map is changed by the store's listener
		 * callbacks and by unregister.
		 */
		private Map<String, ConnectionInfo> m_conns = new HashMap<String, ConnectionInfo>();
		/**
		 * Keeps m_conns in step with additions, removals and updates in the underlying store,
		 * firing the matching ConnectionEvents.
		 */
		private ConnectionsListener m_cl = new ConnectionsListener() {
			public void connectionAdded(ConnectionsEvent e) {
				String name = e.getName();
				addConnection(name);
			}

			public void connectionRemoved(ConnectionsEvent e) {
				String name = e.getName();
				removeConnection(name);
			}

			// On a rename, the existing wrapper, along with any open Database, is moved under the
			// new name, so an open connection survives the rename. The modified event carries both
			// the new and the old qualified names.
			public void connectionUpdated(ConnectionsEvent e) {
				String oldName = e.getOriginalName();
				String newName = e.getName();
				ConnectionKey oldKey = ConnectionKey.createConnectionKey(m_id, oldName);
				ConnectionKey newKey = ConnectionKey.createConnectionKey(m_id, newName);
				if (ModelUtil.areDifferent(oldName, newName)) {
					// Connection renamed.
					ConnectionInfo ci = m_conns.remove(oldName);
					if (ci != null) {
						// Update connection wrapper info then add under new name.
						ci.updateConnectionKey(newKey);
						m_conns.put(newName, ci);
					}
				} else {
					ConnectionInfo ci = m_conns.get(oldName);
					if (ci != null)
						// Clear the cached properties, since the connection was updated.
						ci.clearProperties();
				}
				// 5: connection modified
				fireConnectionEvent(new ConnectionEvent(
						5, 
						newKey.getQualifiedName(), 
						oldKey.getQualifiedName()), true);
			}
		};

		/**
		 * Lets disconnect listeners veto a disconnect, and tells them after it has happened.
		 */
		private DisconnectListener m_dl = new DisconnectListener() {
			// A name with no wrapper yet can always be disconnected; otherwise the listeners are
			// asked with the current details.
			public boolean canDisconnect(ConnectionsEvent e) {
				boolean canDisconnect = true;
				String name = e.getName();
				// ConnectionInfo may be null if the ConnectionInfo was not yet created
				ConnectionInfo ci = getConnectionInfo(name);
				if (ci != null) {
					canDisconnect = checkDisconnect(ci.getConnectionDetails());
				}
				return canDisconnect;
			}

			public void connectionDisconnected(ConnectionsEvent e) {
				// ConnectionInfo may be null if the ConnectionInfo was not yet created
				String name = e.getName();
				ConnectionInfo ci = getConnectionInfo(name);
				if (ci != null) {
					// Get connection details prior to cleanup.
					// Avoids restoring connection if it was closed.
					ConnectionDetails cd = ci.getConnectionDetails();
					// cleanup: removes listeners and fires the "connection closed" event
					ci.cleanupAfterClose();
					// Listeners are told in reverse registration order, and one that throws is
					// logged without stopping the rest.
					ListIterator<ConnectionDisconnectListener> iter = m_disconnectListeners.listIterator(m_disconnectListeners.size());
					while (iter.hasPrevious()) {
						ConnectionDisconnectListener listener = iter.previous();
						try {
							listener.connectionDisconnected(cd);
						} catch (Exception e1) { 
							LOGGER.severe(e1.getLocalizedMessage());
						}
					}
				}
			}
		};

		/**
		 * Listeners are attached before the existing connections are listed, and each initial
		 * connection still produces an added event through addConnection.
		 */
		Store(String id, DatabaseConnections dbs) {
			m_id = id;
			m_dbs = dbs;
			m_dbs.addListener(m_cl);
			m_dbs.addDisconnectListener(m_dl);

			// Add initial connections.
			Collection<String> conns = m_dbs.listConnections();
			for (String name: conns) {
				addConnection(name);
			}
		}

		/**
		 * Creates a new unconnected wrapper for this store; the Database is only fetched later
		 * through getDatabase.
		 */
		private void addConnection(String name) {
			// Cache key here.
			ConnectionKey key = ConnectionKey.createConnectionKey(m_id, name);
			m_conns.put(name, new ConnectionInfo(key, m_dbs));
			// 2: connection added
			fireConnectionEvent(new ConnectionEvent(
					2,
					key.getQualifiedName()), true);
		}

		/**
		 * The wrapper is closed first, so an open connection's closed event is queued before the
		 * removed event. The removed event fires even when the name had no wrapper.
		 */
		private void removeConnection(String name) {
			ConnectionInfo ci = m_conns.remove(name);
			if (ci != null)
				ci.closeConnection();
			ConnectionKey key = new ConnectionKey(m_id, name);
			// 3: connection removed
			fireConnectionEvent(new ConnectionEvent(
					3,
					key.getQualifiedName()), true);

		}

		/**
		 * The names are copied first because removeConnection changes m_conns during the loop.
		 */
		private void unregister() {
			String conns[] = this.m_conns.keySet().toArray(new String[m_conns.size()]);
			for (String conn: conns) {
				removeConnection(conn);
			}
			m_dbs.removeListener(m_cl);
		}
		
		public String getStoreID() {
			return m_id;
		}
		
		/**
		 * A read-only view backed by the live map, not a copy; later additions and removals show
		 * through it.
		 */
		public Collection<ConnectionInfo> getConnections() {
			return Collections.unmodifiableCollection(m_conns.values());
		}

		public DatabaseConnections getConnectionStore() {
			return m_dbs;
		}

		public ConnectionInfo getConnectionInfo(String name) {
			return m_conns.get(name);
		}
		
		/**
		 * Keys are expected to come from this store; the lookup itself uses only the connection
		 * name.
		 */
		public ConnectionInfo getConnectionInfo(ConnectionKey key) {
			assert m_id.equals(key.getStoreName());
			return getConnectionInfo(key.getConnectionName());
		}
		
		/**
		 * Only a details object with a JDBC connection is checked. Listeners are asked in reverse
		 * registration order, and the first DisconnectVetoException stops the loop and returns
		 * false.
		 */
		private boolean checkDisconnect(ConnectionDetails cd) {
			boolean canDisconnect = true;
			if (cd.getConnection() != null) {
				ListIterator<ConnectionDisconnectListener> iter = m_disconnectListeners.listIterator(m_disconnectListeners.size());
				while (iter.hasPrevious()) {
					ConnectionDisconnectListener listener = iter.previous();
					try {
						listener.checkDisconnect(cd);
					} catch (DisconnectVetoException e) {
						canDisconnect = false;
						break;
					}
				}
			}
			return canDisconnect;
		}

		/**
		 * Checks every open connection in this store over a snapshot of the wrappers; the first
		 * veto makes the whole store answer false. Used by canShutdown.
		 */
		boolean checkDisconnect() {
			boolean canDisconnect = true;
			ConnectionInfo[] es = m_conns.values().toArray(new ConnectionInfo[0]);
			for (ConnectionInfo e: es) {
				ConnectionDetails cd = e.getConnectionDetails();
				if (cd.getConnection() != null) {
					if (!checkDisconnect(cd)) {
						canDisconnect = false;
						break;
					}
				}
			}
			return canDisconnect;
		}
	}

	/**
	 * Monitor for creating the single instance in getInstance.
	 */
	private static final Object LOCK = new Object();
	private final static Logger LOGGER = Logger.getLogger(Connections.class.getName());

	// singleton and static properties
	private static Connections s_connections = null;
	/**
	 * Temporary stores keyed by the id passed to getTemporaryConnectionStore, while each Store's
	 * own id is the store name reported by its DatabaseConnections; lookups by store name
	 * therefore scan the values.
	 */
	private static Map<String, Store> s_tempStores = new HashMap<String, Store>();	
	/**
	 * Temp XML files created for temporary stores, deleted in shutdown.
	 */
	private List<URL> m_tempStoreURLs = new ArrayList<URL>();
	/**
	 * Host, port and service separated by ':' and '/', with any leading slashes skipped. Example:
	 * "//dbhost:1521/svc" gives host "dbhost", port "1521", service "svc".
	 */
	private static final Pattern SERVICE_FORMAT = Pattern.compile("/*([^:]+):([^:]+)/([^:]+)");
	/**
	 * Host, port and SID separated by colons. Example: "dbhost:1521:SID1" gives host "dbhost",
	 * port "1521", SID "SID1".
	 */
	private static final Pattern SID_FORMAT = Pattern.compile("([^:]+):([^:]+):([^:]+)");

	/**
	 * Id of the default temporary store, used by getTemporaryConnectionStore() and by the internal
	 * listing in getConnNames.
	 */
	static public final String TEMP_STORE_ID = "internal";
	
	/**
	 * Returns the last active connection name, in qualified connection name format.
	 * 
	 * @return qualified connection name.
	 */
	public static String getActiveConnectionName() {
		return _lastActiveConn;
	}

	/**
	 * Returns the connection name from a qualified connection name.
	 * 
	 * @return connection name.
	 */
	public static String getConnectionName(String qualifiedName) {
		// Returns null for a null name; otherwise it decodes the name and drops the store part.
		ConnectionKey key = ConnectionKey.createConnectionKey(qualifiedName);
		return key != null ? key.getConnectionName() : null;
	}

	/**
	 * @param u
	 *            URL
	 * @return Connection Name from the URL, taken from the "path" WITHOUT leading /
	 */
	public static String getConnName(URL u) {
		// Takes everything after the first '/' in the path, but only when that slash is not at
		// index 0. Example: path "x/HR" gives "HR" and "a/b/c" gives "b/c". A path with no slash,
		// or with its first slash at index 0, gives "".
		String name = "";
		if (u.getPath().indexOf("/") > 0) {
			name = u.getPath().substring(u.getPath().indexOf("/") + 1);
		}
		return name;
	}

	/**
	 * Convert a qualified connection name to a name that can be presented to users.
	 * For connections in non-default stores, the name is formatted together
	 * with the short store label.
	 * 
	 * @return Connection display name.
	 */
	public static String getDisplayName(String qualifiedName) {
		// Connections in the default store, "IdeConnections" or a temporary store show as the bare
		// name. Others are formatted with the store's short label. A null name gives null.
		ConnectionKey key = ConnectionKey.createConnectionKey(qualifiedName);
		if (key != null) {
			String storeName = key.getStoreName();
			if (!ModelUtil.hasLength(storeName) 
					|| "IdeConnections".equals(storeName)	// Raptor default store (no suffix) 
					|| isTempStore(storeName))  			// Hidden from view
				return key.getConnectionName();
			DatabaseConnectionStores dbcs = DatabaseConnectionStores.getInstance();
			return MessageFormat.format(UtilsResources.get("QUALIFIED_CONN_NAME_FORMAT"), 
					key.getConnectionName(), dbcs.getShortLabel(storeName));
		}
		return null;
	}

	/**
	 * Created once under LOCK; the constructor registers the instance as a shutdown hook.
	 */
	public static Connections getInstance() {
		synchronized(LOCK) {
			if (s_connections == null) {
				s_connections = new Connections();
			}
		}
		return s_connections;
	}
	
	/**
	 * Returns the store name from a qualified connection name.
	 * Note the name could be the empty string (i.e. representing
	 * the default store).
	 * 
	 * @return store name.
	 */
	public static String getStoreName(String qualifiedName) {
		// Null for a null name, "" when the qualified name has no '#'.
		ConnectionKey key = ConnectionKey.createConnectionKey(qualifiedName);
		return key != null ? key.getStoreName() : null;
	}

	/**
	 * Loads the Oracle driver reflectively, then the native library named "ocijdbc" plus the
	 * driver's major version, so major version N needs "ocijdbcN". Any exception or link error
	 * makes the answer false.
	 */
	public static boolean isOCIDriverAvailable() {
		boolean available;
		try {
			Driver driver = Class.forName("oracle.jdbc.OracleDriver").asSubclass(Driver.class).newInstance();
			int majorVersion = ((OracleDriver) driver).getMajorVersion();
			// The OCI driver needs its native library matching the driver version.
			System.loadLibrary("ocijdbc" + majorVersion);
			available = true;
		} catch (UnsatisfiedLinkError | Exception e) {
			available = false;
		}
		return available;
	}

	/**
	 * Matches against each temporary Store's own id, not the map keys.
	 */
	private static boolean isTempStore(String storeName) {
		for (Store e: s_tempStores.values()) {
			if (ModelUtil.areEqual(storeName, e.getStoreID()))
				return true;
		}
		return false;
	}

	/**
	 * True when the store part of the qualified name belongs to a temporary store.
	 */
	public static boolean isUnsharedWorksheetConnection(String qualifiedName) {
		return isTempStore(getStoreName(qualifiedName));
	}

	/**
	 * For each test version tag, gets a connection from getTestConnection and prints each product
	 * and version row.
	 */
	public static void main(String[] args) throws Exception {
		String sql = "select product,version from PRODUCT_COMPONENT_VERSION";
		for (String version: new String[] { "8", "9.2", "10.2" }) {
			Connection conn = getInstance().getTestConnection(version);
			ResultSet rs = conn.prepareStatement(sql).executeQuery();
			while (rs.next()) {
				System.out.println(rs.getString(1) + ":" + rs.getString(2));
			}
			rs.close();
			conn.close();
		}
	}

	/**
	 * Fills in host, port, SID or service name and driver from the
	 * connection's URL or TNS alias.
	 */
	public static void populateConnectionInfo(Properties props) {
		// A non-JDBC customUrl is resolved as a TNS alias, and all URL and address fields are
		// replaced from that entry. A JDBC Oracle URL is parsed only when the host is missing, or
		// when both SID and service are missing. Finally an oraJDBC subtype without a driver gets
		// the Oracle driver class.
		if (props == null)
			return;
		String url = props.getProperty("customUrl");
		if (ModelUtil.hasLength(url)) {
			if (!url.startsWith("jdbc")) {
				// Not a JDBC URL: resolve it as a TNS alias.
				TCPTNSEntry entry = TNSHelper.getEntry(url);
				// An unknown alias returns here, so the default driver below is not filled in
				// either.
				if (entry == null)
					return;
				// A null field in the entry removes the key, so no stale value from the saved
				// properties remains.
				safePropertySetter(props, "customUrl", entry.getJDBCUrl());
				safePropertySetter(props, "hostname", entry.getHostname());
				safePropertySetter(props, "port", entry.getPortno());
				safePropertySetter(props, "sid", entry.getSid());
				safePropertySetter(props, "serviceName", entry.getServicename());
			} else {
				String host = props.getProperty("hostname");
				String sid = props.getProperty("sid");
				String service = props.getProperty("serviceName");
				// Example: "jdbc:oracle:thin:@dbhost:1521/svc" with no host set gives the address
				// "dbhost:1521/svc", which matches the service form. "dbhost:1521:SID1" has no
				// '/', so it falls through to the SID form.
				if ((!ModelUtil.hasLength(host)
						|| !ModelUtil.hasLength(sid) && !ModelUtil.hasLength(service))
						&& url.startsWith("jdbc:oracle:")) {
					int index = url.indexOf('@');
					if (index != -1) {
						String address = url.substring(index + 1);
						Matcher serviceMatcher = SERVICE_FORMAT.matcher(address);
						if (serviceMatcher.matches()) {
							safePropertySetter(props, "hostname", serviceMatcher.group(1));
							safePropertySetter(props, "port", serviceMatcher.group(2));
							safePropertySetter(props, "serviceName", serviceMatcher.group(3));
						} else {
							Matcher sidMatcher = SID_FORMAT.matcher(address);
							if (sidMatcher.matches()) {
								safePropertySetter(props, "hostname", sidMatcher.group(1));
								safePropertySetter(props, "port", sidMatcher.group(2));
								safePropertySetter(props, "sid", sidMatcher.group(3));
							}
						}
					}
				}
			}
		}
		// Default driver class for Oracle JDBC connections that don't name one.
		if (props.getProperty("driver") == null && ModelUtil.areEqual(props.getProperty("subtype"), "oraJDBC")) {
			safePropertySetter(props, "driver", "oracle.jdbc.OracleDriver");
		}
	}

	/**
	 * Sets the property, or removes it when the value is null.
	 */
	public static void safePropertySetter(Properties props, String key, String value) {
		// Removing rather than storing null matters because Properties rejects null values.
		if (value == null) {
			props.remove(key);
		} else {
			props.setProperty(key, value);
		}
	}

	/**
	 * Nulls and names of length 0 or 1 are ignored, keeping the previous name.
	 */
	public static synchronized void setActiveConnectionName(String qualifiedName) {
		if (qualifiedName != null && qualifiedName.length() > 1) {
			_lastActiveConn = qualifiedName;
		}
	}

	private DatabaseConnectionStores m_dbStores = DatabaseConnectionStores.getInstance();
	/**
	 * Per-JDBC-connection attribute maps, created on demand by putProperty and read by
	 * getProperty.
	 */
	private Map<Connection, Map<String, Object>> m_connProperties = new HashMap<Connection, Map<String, Object>>();
	/**
	 * Created on the first addConnectionListener and reset to null when the last listener is
	 * removed; while it is null, fireConnectionEvent does nothing.
	 */
	private CopyOnWriteArrayList<ConnectionListener> m_listeners;
	/**
	 * Copy-on-write, so adding or removing an initializer during initializeConnection does not
	 * change the pass already running.
	 */
	private List<ConnectionInitializer> m_initializers = new CopyOnWriteArrayList<ConnectionInitializer>();
	/**
	 * Walked from last to first by the Store's disconnect checks and notifications.
	 */
	private List<ConnectionDisconnectListener> m_disconnectListeners = new CopyOnWriteArrayList<ConnectionDisconnectListener>();
	/**
	 * Built on first use by getStores and keyed by store id.
	 */
	private Map<String, Store> m_stores;
	/**
	 * One ReentrantLock per JDBC connection, created on demand by getLock.
	 */
	private Map<Connection, ReentrantLock> m_locks = new HashMap<Connection, ReentrantLock>();

	private Connections() {
		// Register as a shutdown hook.
		ExitCommand.addShutdownHook(this);		
	}
	
	public void addConnectionListener(ConnectionListener lis) {
		if (m_listeners == null) {
			m_listeners = new CopyOnWriteArrayList<ConnectionListener>();
		}
		m_listeners.add(lis);
	}
	
	public void addInitializer(ConnectionInitializer init) {
		m_initializers.add(init);
	}
	
	public void removeInitializer(ConnectionInitializer init) {
		m_initializers.remove(init);
	}
	
	public void addConnectionDisconnectListener(ConnectionDisconnectListener lis) {
		m_disconnectListeners.add(lis);
	}
	
	public void removeConnectionDisconnectListener(ConnectionDisconnectListener lis) {
		m_disconnectListeners.remove(lis);
	}

	/**
	 * Creates the lock if needed; true only when the current thread holds it.
	 */
	public boolean checkLock(Connection conn) {
        ReentrantLock lock = getLock(conn);
        return lock.isHeldByCurrentThread();
	}

	/**
	 * Finds the qualified name by scanning open connections, including temporary ones; an unknown
	 * connection gives null and no clone.
	 */
	public Connection cloneConnection(Connection connection) throws ConnectionException {
		Connection clone = null;
		String name = getConnectionName(connection);
		if (name != null) {
			// creates unique connection and creates the properties object
			clone = getUniqueConnection(name);
		}
		return clone;
	}

    public Connection cloneConnection(String connName) throws ConnectionException {
    	Connection clone = null;
    	if (connName != null) {
    		clone = getUniqueConnection(connName);
    	}
    	return clone;
    }	

    public boolean closeConnection(String connName) {
    	return closeConnection(connName, false);
    }
    
    /**
     * An unknown name counts as closed, so true is returned without doing anything.
     */
    public boolean closeConnection(String connName, boolean prompt) {
    	ConnectionInfo ci = findConnectionInfo(connName);
    	return ci == null || ci.closeConnection(prompt);
    }

    /**
     * lock(conn) never prompts, so it keeps retrying until it gets the lock or the thread is
     * interrupted. A null result therefore means either an interrupted wait or a task that
     * returned null.
     */
    public <V> V executeWithLock(Connection conn, Callable<V> task) throws Exception {
    	if (lock(conn)) {
    		try {
    			return task.call();
    		} finally {
    			unlock(conn);
    		}
    	}
    	return null;
    }
    
    /**
     * Null for a null name, an unknown store or an unknown connection.
     */
    private ConnectionInfo findConnectionInfo(String qualifiedName) {
    	Store store = null;
    	ConnectionKey key = ConnectionKey.createConnectionKey(qualifiedName);
       	if (key != null) {
        	store = getStore(key.getStoreName());
        }
        return store != null ? store.getConnectionInfo(key) : null;
    }

    /**
     * The iterator is taken now from the copy-on-write list, so the listeners present at firing
     * time receive the event even when delivery happens later. With wait true the delivery is
     * queued on the Swing thread and this call returns at once; with wait false listeners run on
     * the caller's thread. IDs without a case deliver nothing.
     */
    private void fireConnectionEvent(final ConnectionEvent evt, boolean wait) {
		if (m_listeners != null) {
			final Iterator<ConnectionListener> iter = m_listeners.iterator();
			// Reads the selector flag when the event is fired, not when it is delivered.
			evt.setSelectorOpened(ConnectionSelectorUI.SELECTOR_ACTIVE);
			Runnable worker = new Runnable() {
				public void run() {
		    		switch (evt.getID()) {
					case 0: // opened
			        	while (iter.hasNext())
			        		iter.next().connectionOpened(evt);
			        break;
		    		case 1: // closed
			        	while (iter.hasNext())
			        		iter.next().connectionClosed(evt);
			        break;
			    	case 2: // added
			        	while (iter.hasNext())
			        		iter.next().connectionAdded(evt);
			        break;
			    	case 3: // removed
			        	while (iter.hasNext())
			        		iter.next().connectionRemoved(evt);
			        break;
			    	case 5: // modified
				        while (iter.hasNext())
				        	iter.next().connectionModified(evt);
				        break;
				    }			    
				}
			};
			if (wait) {
				SwingUtilities.invokeLater(worker);
			} else {
				worker.run();
			}
		}
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.db.ConnectionResolver#getConnection(java.lang.String)
	 * Will find a connection, even if the connection is closed.
	 */
	public Connection getConnection(String connName) throws DBException {
		// The first pass returns only an already-open connection without connecting; a second pass
		// with true connects when needed.
		Connection conn = getConnection(connName, false);
		if (conn == null) {
			// implement reconnect
			conn = getConnection(connName, true);
		}
		return conn;
	}
	
    /**
     * returnClosed is passed as the connect flag both to the wrapper and to
     * Database.getConnection. With false, a connection that is not open gives null.
     */
    public Connection getConnection(String connName, boolean returnClosed) throws DBException {
    	Connection conn = null;
    	ConnectionInfo ci = findConnectionInfo(connName);
    	if (ci != null) {
	    	Database db = ci.getDatabase(returnClosed);
	    	if (db != null) {
	    		conn = db.getConnection(returnClosed);
	    	}
    	}
    	return conn;
    }

    /**
     * Null when the store or connection is unknown, or when the properties could not be loaded.
     */
    private Properties getConnectionInfo(ConnectionKey key) {
    	Store store = getStore(key.getStoreName());
		ConnectionInfo ci = store != null ? store.getConnectionInfo(key) : null;
		if (ci != null)
	    	return ci.getConnectionProperties();
		return null;
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.db.ConnectionResolver#getConnectionInfo(java.lang.String)
	 */
	public Properties getConnectionInfo(String connName) {
		// Null input gives null; otherwise the name is parsed as a qualified name.
		ConnectionKey key = null;
		if (connName != null) {
			key = new ConnectionKey(connName);
		}
		return key == null ? null : getConnectionInfo(key);
	}
	
	public Properties getConnectionInfo(String store, String name) {
		return getConnectionInfo(ConnectionKey.createConnectionKey(store, name));
	}
	

    /**
     * Compares by identity against the JDBC connection of every open wrapper, temporary stores
     * included; getDatabase(false) never connects, so closed wrappers are skipped.
     */
    public String getConnectionName(Connection conn) {
    	String connName = null;
    	if (conn != null) {
    		ConnectionInfo[] cis = getConnections(true).toArray(new ConnectionInfo[0]);
    		for (ConnectionInfo ci: cis) {
	    		try {
	    			Database db = ci.getDatabase(false);
	    			if (db != null && db.getConnection(false) == conn) {
	    				connName = ci.m_key.getQualifiedName();
		    			break;
	    			}
	    		} catch (DBException e) {
	    			// Ignore.
	    		}
    		}
    	}
    	return connName;
    }
    
    /**
     * Uses the Database's own qualified name, so no lookup in the stores is needed.
     */
    public String getConnectionName(Database db) {
    	String connName = null;
    	if (db != null) {
    		connName = db.getQualifiedName();
    	}
    	return connName;
    }
    
	/**
	 * On the first call, every existing store is registered and then a store listener is attached,
	 * so later additions and removals update m_stores.
	 */
	private Map<String, Store> getStores() {
		if (m_stores == null) {
			m_stores = new HashMap<String, Store>();
			// Register the existing stores.
			Collection<String> ids = m_dbStores.listStores();
			for (String id: ids) {
				registerConnectionStore(id);
			}
			m_dbStores.addStoreListener(new StoreListener() {
				public void storeAdded(String id) {
					registerConnectionStore(id);
				}

				public void storeRemoved(String id) {
					unregisterConnectionStore(id);
				}
			});
		}
		return m_stores;
	}

	/**
	 * Copies into a new list, so callers can iterate while stores change. With internal true,
	 * connections from every temporary store are included.
	 */
	private synchronized Collection<ConnectionInfo> getConnections(boolean internal) {
		List<ConnectionInfo> cis = new ArrayList<ConnectionInfo>();		
		Collection<Store> es = getStores().values();
		for (Store e: es) {
			cis.addAll(e.getConnections());
		}
		if (internal) {
			for (Store e: s_tempStores.values()) {
				cis.addAll(e.getConnections());
			}
		}
		return cis;
	}

    /**
     * Looks in the shared stores by id first, then in the temporary stores by their own store id.
     */
    private synchronized Store getStore(String storeName) {
		Store store = getStores().get(storeName);
    	if (store == null) {
    		for (Store e: s_tempStores.values()) {
    			if (ModelUtil.areEqual(storeName, e.getStoreID())) {
    				store = e;
    				break;
    			}
    		}
    	}
		return store;
    }

    public String[] getConnNames() {
    	return getConnNames((NameFilter) null);
    }

	public DatabaseConnections getTemporaryConnectionStore() {
		// Use a single store.
		return getTemporaryConnectionStore(TEMP_STORE_ID);
	}
	
	/**
	 * Created once per id under this object's monitor. The temp file goes into the user tmp
	 * directory when one is set, and its URL is recorded for deletion at shutdown. An IOException
	 * leaves no store and returns null.
	 */
	public DatabaseConnections getTemporaryConnectionStore(String id) {
		Store store;
		synchronized (this) {
			store = s_tempStores.get(id);
			if (store == null) {
				try {
					URL url = Util.getTempFile(id, ".xml", 
							Resource.raptorUserTmp != null ? URLFactory.newDirURL(Resource.raptorUserTmp) : null);
					m_tempStoreURLs.add(url);
					DatabaseConnections dbs = DatabaseConnections.getPrivateInstance(url);
					store = new Store(dbs.getStoreName(), dbs);
					s_tempStores.put(id, store);
				} catch (IOException e) {
					// Ignore. Resulting store will be null.
				}
			}
		}
		return store != null ? store.getConnectionStore() : null;
	}

	/**
	 * Finds the first candidate absent from existingNames by appending a counter to the root;
	 * enclosing quotes are stripped first and put back around each candidate.
	 */
	private static String getUniqueName(Collection<String> existingNames, String root,
			boolean preferredOK) {
		String name = null;

		int startingNum = 1;
		char closingCharInSource = 0; // can be ' or " or nothing

		// strip enclosing quotes; they are put back around the unique name
		if (root.indexOf('\'') == 0 && root.indexOf('\'', 1) == (root.length() - 1)) {
			root = root.substring(1, root.length() - 1);
			closingCharInSource = '\'';
		} else if (root.indexOf('"') == 0 && root.indexOf('"', 1) == (root.length() - 1)) {
			root = root.substring(1, root.length() - 1);
			closingCharInSource = '"';
		}
		String delimiter = "__";
		String delimitedRoot = root;

		// finds the trailing numeric segment; the rest forms the root
		int lastDigit = delimitedRoot.length() - 1;
		// Splits off a trailing number to continue from. Example: "HR3" gives root "HR" and start
		// 3, trying "HR3" first. "HR" has no digits, so parsing "" fails, start stays 1 and "HR1"
		// is tried. For an all-digit root such as "123" the scan resets, parsing "" fails, and
		// "1231" is tried.
		if (preferredOK) {
			while (Character.isDigit(delimitedRoot.charAt(lastDigit))) {
				if (lastDigit <= 0) {
					lastDigit = delimitedRoot.length() - 1;
					break;
				}
				lastDigit--;
			}

			try {
				startingNum = Integer.parseInt(delimitedRoot.substring(lastDigit + 1));
				delimitedRoot = delimitedRoot.substring(0, lastDigit + 1);
			} catch (NumberFormatException e) {

			}
		} else {
			// Without preferredOK, a "__" separator is added, so "HR" yields "HR__1", "HR__2" and
			// so on.
			delimitedRoot += delimiter;
		}
		// loop until we find a unique number to associate with this root
		int i = startingNum;
		while (name == null) {
			String nextName = delimitedRoot + i;
			if (closingCharInSource != 0) {
				nextName = closingCharInSource + nextName + closingCharInSource;
			}
			if (!existingNames.contains(nextName))
				name = nextName;
			i++;
		}
		return name;
	}

	/**
	 * Adds a private copy of the connection to the temporary connection store.
	 * 
	 * @param qualifiedName
	 * @return qualified name of the private copy.
	 * @throws ConnectionException
	 */
	public String createPrivateConnection(String qualifiedName) throws ConnectionException {
		// Example: "IdeConnections%23HR" gives name "HR", stored as "HR__1" if that is free in the
		// temporary store. All properties are copied, but the password is not saved and the
		// original qualified name is recorded. The new store-qualified name is returned.
		DatabaseConnections dbs = getTemporaryConnectionStore();
		Collection<String> names = dbs.listConnections();
		if (names == null)
			names = Collections.emptyList();
		String name = getUniqueName(names, getConnectionName(qualifiedName), false);
		// Copy properties, without saving the password.
		Properties props = getConnectionInfo(qualifiedName);
		Properties newProps = new Properties();
		newProps.putAll(props);
		newProps.put("SavePassword", Boolean.FALSE.toString());
        newProps.put("UnsharedWorksheetOriginalConnectionName", qualifiedName);
		dbs.addConnection(name, newProps);
		ConnectionKey key = ConnectionKey.createConnectionKey(dbs.getStoreName(), name);
		return key.getQualifiedName();
	}

	/**
	 * Includes only the default temporary store "internal" when internal is true, not every
	 * temporary store.
	 */
	private String[] getConnNames(final NameFilter filter, final boolean internal) {
		List<String> names = new ArrayList<String>();
		Collection<Store> es = getStores().values();
		for (Store e: es) {
			Collection<ConnectionInfo> cis = e.getConnections();
			for (ConnectionInfo ci: cis) {
				if (filter == null || filter.accept(ci)) {
					names.add(ci.getConnectionKey().getQualifiedName());
				}
			}
		}
		if (internal) {
			Store e = s_tempStores.get(TEMP_STORE_ID);
			if (e != null) {
				Collection<ConnectionInfo> cis = e.getConnections();
				for (ConnectionInfo ci: cis) {
					if (filter == null || filter.accept(ci)) {
						names.add(ci.getConnectionKey().getQualifiedName());
					}
				}
			}
		}
		return names.toArray(new String[0]);
	}

	private String[] getConnNames(final NameFilter filter) {
		return getConnNames(filter, false);
	}

	/**
	 * Unfiltered names of one store; temporary stores are found too, through getStore.
	 */
	public String[] getConnNames(String storeName) {
		List<String> names = new ArrayList<String>();
		Store store = getStore(storeName);
		if (store != null) {
			Collection<ConnectionInfo> cis = store.getConnections();
			for (ConnectionInfo ci: cis) {
				names.add(ci.getConnectionKey().getQualifiedName());
			}
		}
		return names.toArray(new String[0]);
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.db.ConnectionResolver#getConnNames(java.lang.String[], boolean)
	 */
	public String[] getConnNames(final String[] subtypes, final boolean includeTemp) {
		// A null or empty subtype array means no filtering.
		NameFilter f = null;
		if (subtypes != null && subtypes.length > 0) {
			f = new NameFilter() {
				public boolean accept(ConnectionInfo conn) {
					Properties props = conn.getConnectionProperties();
					return Arrays.asList(subtypes).contains(props.getProperty("subtype"));
				}
			};
		}
		return getConnNames(f, includeTemp);
	}

	/**
	 * Same subtype filter as above, but temporary connections are left out.
	 */
	public String[] getConnNames(final String[] subtypes) {
		NameFilter f = null;
		if (subtypes != null && subtypes.length > 0) {
			f = new NameFilter() {
				public boolean accept(ConnectionInfo conn) {
					Properties props = conn.getConnectionProperties();
					return Arrays.asList(subtypes).contains(props.getProperty("subtype"));
				}
			};
		}
		return getConnNames(f);
	}

	public Database getDatabase(Connection conn) {
		return getDatabase(conn, true);
	}

	/**
	 * First scans open wrappers for a Database whose JDBC connection is this one. Only if none
	 * matches and create is true does it ask DatabaseFactory; a DBException there gives null.
	 */
	private Database getDatabase(Connection conn, boolean create) {
		if (conn == null)
			return null;
		Database db = null;
		// look in list of cached databases
		for (ConnectionInfo ci: getConnections(true)) {
			try {
				Database tdb = ci.getDatabase(false);
				if (tdb != null && conn == tdb.getConnection(false)) {
					db = tdb;
					break;
				}
			} catch (DBException e) {
				// Ignore.
			}
		}
		// No database found but create one? 
		if (db == null && create) {
			try {
				db = DatabaseFactory.findOrCreateDatabase(null, conn);
			} catch (DBException e) {
				// db will be set to null.
			} 
		}
		return db;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.db.ConnectionResolver#getDatabase(java.lang.String)
	 */
	public Database getDatabase(String connName) throws DBException {
		return getDatabase(connName, true);
	}

	/**
	 * Null when the name is unknown; connect false returns only an already-open Database.
	 */
	public Database getDatabase(String connName, boolean connect) throws DBException {
		ConnectionInfo ci = findConnectionInfo(connName);
		return ci != null ? ci.getDatabase(connect) : null;
	}

    @SuppressWarnings("deprecation")
	public synchronized ReentrantLock getLock(Connection conn) {
		assert conn != null;
        if (conn == null) {
            return null;
        }

        if (m_locks.get(conn) == null) {
            m_locks.put(conn, new ReentrantLock());
        }
        return (ReentrantLock) m_locks.get(conn);
    }

    /**
     * Uses only an already-open connection. A DBException is logged and gives null.
     */
    public ReentrantLock getLock(String connName) {
        Connection conn;
        try {
            conn = s_connections.getConnection(connName, false);
            return getLock(conn);
        } catch (DBException e) {
            LOGGER.severe(Messages.getString("Connections.6")); //$NON-NLS-1$
        }
        return null;        
    }

    /**
     * Null when the connection has no attribute map or the map has no such name.
     */
    public Object getProperty(Connection conn, String name) {
    	return m_connProperties.get(conn) != null ? m_connProperties.get(conn).get(name) : null;
    }

    /**
     * Registers the Oracle driver, then picks a connection file from the "sdev.testConnectionFile"
     * system property, a resource next to this class, or the user's home directory, in that order,
     * and prints the chosen path.
     */
    public Connection getTestConnection(String verTag) throws Exception {

    	DriverManager.registerDriver(new OracleDriver());
    	
        String connFile = System.getProperty("sdev.testConnectionFile");
        // Otherwise use the testConnections.xml resource next to this class
        if (connFile == null && Connections.class.getResource("testConnections.xml") != null)
            connFile = Connections.class.getResource("testConnections.xml").getFile();
        // Fall back to testConnections.xml in the user's home directory
        if (connFile == null)
            connFile = new File(System.getProperty("user.home") + File.separator + "testConnections.xml").getAbsolutePath();
        
        System.out.println(Messages.getString("Connections.25") + connFile); //$NON-NLS-1$
        // No test connection is created.
        return null;
    }

	/**
	 * Version tags in the order "10.2", "9.2", "8".
	 */
	public ArrayList<String> getTestConnectionNames() {
		ArrayList<String> al = new ArrayList<String>();
		al.add("10.2");
		al.add("9.2");
		al.add("8");
		return al;
	}

	@SuppressWarnings("deprecation")
	public Connection getUniqueConnection(String connName) throws ConnectionException {
    	Connection conn = null;
		ConnectionKey key = ConnectionKey.createConnectionKey(connName);
    	Store store = getStore(key.getStoreName());
    	if (store != null) {
	    	DatabaseConnections dbs = store.getConnectionStore();
	    	if (dbs != null) {
		    	conn = dbs.getUniqueConnection(key.getConnectionName());
		    	Properties props = new Properties();
		    	props.putAll(getConnectionInfo(connName));
		    	initializeConnection(new ConnectionDetails(connName, conn, props, null, true));
	    	}
    	}
    	return conn;
	}
    
    /**
     * @param connName - qualified connection name
     * @return true, if it is a MS access connection, false otherwise
     */
    public boolean isAccess(String connName) {
    	// True only when the driver property is the JDBC-ODBC bridge class.
    	boolean isAccess = false;
    	if (connName != null) {
    		Properties props = getConnectionInfo(connName);    
    		if (props != null) {
	    		isAccess = ModelUtil.areEqual(props.getProperty("driver"), "sun.jdbc.odbc.JdbcOdbcDriver");
    		}
    	}
    	return isAccess;
    }

    /**
     * getDatabase(false) never connects, so this only reports state; a DBException counts as
     * closed.
     */
    public boolean isConnectionOpen(String qualifiedName) {
    	boolean isOpen = false;
    	try {
    		ConnectionInfo ci = findConnectionInfo(qualifiedName);
    		isOpen = ci != null && ci.getDatabase(false) != null;
    	} catch (DBException ignore) {}
    	return isOpen;
    }

	public boolean isOracle(Connection conn) {
		return conn instanceof OracleConnection;
	}
	
	/**
	 * Uses the wrapper's cached type, so this works without opening the connection.
	 */
	public boolean isOracle(String connName) {
		if (connName != null) {
			ConnectionInfo ci = findConnectionInfo(connName);
			if (ci != null) {
    			return "Oracle".equals(ci.getConnectionType());
			}
		}
		return false;
	}
	
    /**
     * Checks the product name from the connection metadata; any failure while reading it gives
     * false.
     */
    public boolean isTimesTen(Connection c) {
    		try {
			if (c.getMetaData().getDatabaseProductName().indexOf("TimesTen") == -1)
				return false;
			return true;
		} catch (Exception e) {
		}
		return false;
    }

    /**
     * Uses the wrapper's cached type; an unknown name gives false.
     */
    public boolean isTimesTen(String connName) {
    	boolean isTimesTen = false;
    	if (connName != null) {
    		ConnectionInfo ci = findConnectionInfo(connName);
			if (ci != null)
				isTimesTen = "TimesTen".equals(ci.getConnectionType());
    	}
        return isTimesTen;
    }

    public String getConnectionType(String qualifiedName) {
    	if (qualifiedName != null) {
    		ConnectionInfo ci = findConnectionInfo(qualifiedName);
    		return ci != null ? ci.getConnectionType() : null;
    	}
    	return null;
    }

    /**
     * The Oracle class check comes first, then the TimesTen metadata check, and Generic is the
     * fallback.
     */
    public String getConnectionType(Connection conn) {
    	return isOracle(conn) ? "Oracle" : isTimesTen(conn) ? "TimesTen" : "Generic";
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.db.ConnectionResolver#lock(java.sql.Connection)
	 */
	public boolean lock(Connection conn) {
		// Waits without prompting, until the lock is acquired or the thread is interrupted.
		return lock(conn, false);
	}

    public boolean lock(Connection conn, boolean confirm) {
        return lock(getLock(conn), confirm);
    }

    /**
     * A null lock gives false. Example: with confirm true, each failed 500ms attempt asks the
     * user, and declining returns false. An interrupt is logged and gives false.
     */
    private boolean lock(Lock lock, boolean confirm) {
        if (lock != null) {
            try {
                while (true) {
                    // Retry in 500ms steps; when confirming, ask the user
                    // whether to keep waiting.
                    if (lock.tryLock(500, TimeUnit.MILLISECONDS)) 
                        return true;
                    if (confirm) {
                        boolean retry = MessageDialog.confirm(Ide.getMainWindow(),
                                        Messages.getString("Connections.8"), //$NON-NLS-1$ 
                                        Messages.getString("Connections.9"), //$NON-NLS-1$ 
                                        null, 
                                        false,
                                        Messages.getString("Connections.10"), //$NON-NLS-1$ 
                                        Messages.getString("Connections.11")); //$NON-NLS-1$
                        if (!retry)
                            break;
                    }
                }
            } catch (InterruptedException e) {
            	LOGGER.fine(Messages.getString("Connections.12")); //$NON-NLS-1$
            }
        }
        return false;
    }

	public boolean lock(String connName) {
		return lock(connName, false);
	}
    /**
     * Looks up the lock through the open connection for this name.
     */
    public boolean lock(String connName, boolean confirm) {
        return lock(getLock(connName), confirm);
    }

	/**
	 * The attribute map is created on first use under the map's monitor.
	 */
	public void putProperty(Connection conn, String name, Object value) {
        synchronized (m_connProperties) {
            if (m_connProperties.get(conn) == null)
                m_connProperties.put(conn, new HashMap<String, Object>());

            m_connProperties.get(conn).put(name, value);
        }
	}

	/**
	 * Fetches the store, logs how many milliseconds that took, and wraps it; m_stores must already
	 * exist, which getStores ensures before its first call.
	 */
	private void registerConnectionStore(String id) {
		long ts = System.currentTimeMillis();
		DatabaseConnections dbs = m_dbStores.getStore(id); 
		LOGGER.info(Messages.getString("Connections.5") //$NON-NLS-1$ 
				+ (System.currentTimeMillis() - ts));
		Store e = new Store(id, dbs);
		m_stores.put(id, e);
	}
	
    /**
     * Reset to null when empty, so fireConnectionEvent skips its work; the next add creates a new
     * list.
     */
    public void removeConnectionListener(ConnectionListener lis) {
    	if (m_listeners != null) {
    		m_listeners.remove(lis);
			if (m_listeners.size() == 0)
				m_listeners = null;
    	}
    }
    
    /**
     * Null when the alias has no TNS entry.
     */
    public String resovleTNS2JDBCURL(final String connName) {
    	String resolvName = connName;
    	TCPTNSEntry entry = TNSHelper.getEntry(connName);
    	return entry != null ? entry.getJDBCUrl() : null;
    }
    
    /**
     * Calls ReentrantLock.unlock directly, which throws IllegalMonitorStateException when the
     * current thread does not hold the lock.
     */
    public void unlock(Connection conn) {
    	getLock(conn).unlock();
    }

    /**
     * Unlocks only when the current thread holds the lock; otherwise it logs.
     */
    private void unlock(ReentrantLock lock) {
    	if (lock.isHeldByCurrentThread())
    		lock.unlock();
    	else 
    		LOGGER.info(Messages.getString("Connections.7")); //$NON-NLS-1$
    }

    public void unlock(String connName) {
    	unlock(getLock(connName));
    }

	/**
	 * Removes every connection of the store, closing open ones and firing events, before the store
	 * is dropped from the map.
	 */
	private void unregisterConnectionStore(String id) {
		Store store = m_stores.get(id);
		if (store != null) {
			store.unregister();
			m_stores.remove(id);
		}
	}

	/**
	 * Runs each initializer in registration order; an exception is logged and the next one still
	 * runs. Timing is logged per initializer when Debug.DEBUG is set.
	 */
	private void initializeConnection(ConnectionDetails cd) {
		assert cd.getConnection() != null;
		long start = 0;
		Iterator<ConnectionInitializer> iter = m_initializers.iterator();
		while (iter.hasNext()) {
			ConnectionInitializer init = iter.next();
			if (Debug.DEBUG) {
				start = System.currentTimeMillis();
			}
			try {
				init.initializeConnection(cd);
			} catch (Exception e) {
				LOGGER.severe(e.getLocalizedMessage());
			}
			if (Debug.DEBUG) {
				LOGGER.info(MessageFormat.format("Time to initialize {0}: {1}ms", init.getClass().getName(), Long.valueOf(System.currentTimeMillis()-start)));
			}
		}
	}

    /**
     * Shared stores are checked first, then temporary ones, and the first store with a vetoed
     * connection stops the checks. If shared stores were never loaded, only temporary stores are
     * checked.
     */
    public boolean canShutdown() {
    	boolean canShutdown = true;
    	if (m_stores != null) {
	    	Iterator<Store> iter = m_stores.values().iterator();
	    	while (iter.hasNext()) {
	    		Store e = iter.next();
	    		if (!e.checkDisconnect()) {
	    			canShutdown = false;
	    			break;
	    		}
	    	}
    	}
    	if (canShutdown) {
	    	Iterator<Store> iter = s_tempStores.values().iterator();
	    	while (iter.hasNext()) {
	    		Store e = iter.next();
	    		if (!e.checkDisconnect()) {
	    			canShutdown = false;
	    			break;
	    		}
	    	}
    	}
    	return canShutdown;
    }
    
    /* (non-Javadoc)
	 * @see oracle.ide.cmd.ShutdownHook#shutdown()
	 */
	public void shutdown() {
		// delete temp files for all non-shared worksheets.
		for (URL url: m_tempStoreURLs) {
			// Only the temporary store files are deleted here; open connections are not closed by
			// this method.
			URLFileSystem.delete(url);
		}
	}

	/**
	 * Predicate used by getConnNames to choose which wrappers' names are listed.
	 */
	private interface NameFilter {
		boolean accept(ConnectionInfo conn);
	}

}
