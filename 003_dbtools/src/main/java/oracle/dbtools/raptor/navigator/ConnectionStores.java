/*
 * Builds the navigator's top-level container of connection stores. On first open it adds one
 * Databases child for each store id listed by DatabaseConnectionStores, registers itself for store
 * events, and appends the cloud connections node when the cloud addin is enabled. Later store
 * events come back through storeAdded and storeRemoved, which add or remove the matching Databases
 * child with notification. Callers share the one instance in s_instance.
 */
package oracle.dbtools.raptor.navigator;

import java.util.Collection;

import javax.swing.Icon;

import oracle.dbtools.raptor.cloud.CloudAddin;
import oracle.dbtools.raptor.cloud.navigator.CloudConnections;
import oracle.ide.model.DefaultContainer;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.DatabaseConnectionStores;
import oracle.jdeveloper.db.StoreListener;

/**
 * Top-level container holding one {@link Databases} child per database connection store,
 * plus the cloud connections when the cloud addin is enabled.
 */
public final class ConnectionStores extends DefaultContainer implements StoreListener {
  /** The static top-level instance */
  static public final ConnectionStores s_instance = new ConnectionStores();

  private ConnectionStores() {
  }

  /**
   * Runs when the container opens; stores that exist then are read here, and stores added later
   * reach the tree through storeAdded.
   */
  protected void openImpl() {
    // load existing stores
    DatabaseConnectionStores stores = DatabaseConnectionStores.getInstance();
    // listStores returns a raw collection, so the double cast reads its entries as store id
    // strings.
    for (String store : (Collection<String>) (Collection) stores.listStores()) {
      _children.add(new Databases(store));
    }

    // add listener to get new stores
    stores.addStoreListener(this);
    if (CloudAddin.isEnabled()) {
      _children.add(CloudConnections.getInstance());
    }
  }

  //
  // StoreListener interface
  //

  public void storeAdded(String id) {
    // open() comes first so the container's children are loaded before the new store is added; any
    // failure is swallowed and the tree stays as it was.
    try {
      open();
      final Databases toAdd = new Databases(id);
      add(toAdd, true);
    } catch (Exception exc) {
      // not interested
    }
  }

  public void storeRemoved(String id) {
    if (isOpen()) {
      Databases toRemove = null;
      // The children list is locked only for the search, and the removal runs after the lock is
      // released.
      synchronized (_children) {
        for (Object o : _children) {
          if (o instanceof Databases) {
            Databases cur = (Databases) o;
            if (ModelUtil.areEqual(id, cur.getStoreId())) {
              toRemove = cur;
              break;
            }
          }
        }
      }
      remove(toRemove, true);
    }
  }

  @Override
  public String getShortLabel() {
    return DatabaseNavigatorResources.getString("PACKAGED_TAB_NAME");
  }

  //
  // LabeledElement
  //

  public String getLongLabel() {
    return getShortLabel();
  }

  public Icon getIcon() {
    return OracleIcons.getIcon("dbconn.png");
  }
}
