/*
 * Wraps one object-type folder of a schema, caching its label and icon from the folder descriptor
 * and building a navigator URL on first use. getObjects fetches the folder's children once, turns
 * each into a DatabaseNode tied to that URL, sorts them and keeps the list. refresh, removeObject
 * and addObjects then change that cached list in place, and markForRefresh drops it. SQL failures
 * while fetching are rethrown as TaskException, while an aborted prompt yields an empty result.
 * Filter calls go straight to the folder instance.
 */
package oracle.dbtools.raptor.schemabrowser.model;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.DefaultDisplayable;
import oracle.javatools.util.ModelUtil;

public final class SBType extends DefaultDisplayable implements Comparable<SBType>,
                                                               FilterableObject {
  private DBFolderInstance m_instance;
  private String m_name;
  private Icon m_icon;
  private URL m_url;
  /**
   * Null means not yet fetched or marked for refresh; the next getObjects call fetches again.
   */
  private List<DatabaseNode> m_objects;

  public SBType(DBFolderInstance instance) {
    m_instance = instance;
    DatabaseFolder descriptor = (DatabaseFolder) m_instance.getDescriptor();
    m_name = descriptor.getLabel();
    m_icon = descriptor.getIcon();
  }

  public String getTypeName() {
    return m_instance.getType();
  }

  DBFolderInstance getFolder() {
    return m_instance;
  }

  public Icon getIcon() {
    return m_icon;
  }

  public String getShortLabel() {
    return m_name;
  }

  public URL getURL() {
    // Built once from the folder's connection, catalog, schema and type properties, then reused
    // for every node created.
    if (m_url == null) {
      m_url =
         DBURLFormatHelper.getURL("sqldev.nav", (String) m_instance.getProperty("ConnectionName"),
                                  (String) m_instance.getProperty("CATALOG"),
                                  (String) m_instance.getProperty("SCHEMA"),
                                  (String) m_instance.getProperty("TYPE"));
    }

    return m_url;
  }

  public int compareTo(SBType other) {
    if (other == this) {
      return 0;
    }

    DatabaseFolder thisDescriptor = (DatabaseFolder) m_instance.getDescriptor();
    DatabaseFolder otherDescriptor = (DatabaseFolder) other.m_instance.getDescriptor();

    // First compare on weights
    int result = Double.valueOf(thisDescriptor.getWeight()).compareTo(Double.valueOf(otherDescriptor.getWeight()));
    // Labels only decide between equal weights: two folders both weighted 5.0 fall back to the
    // alphabetical order of their labels.
    if (result == 0) {
      result = thisDescriptor.getLabel().compareTo(otherDescriptor.getLabel());
    }

    return result;
  }

  public boolean equals(Object other) {
    if (other == this) {
      return true;
    } else if (other instanceof SBType) {
      SBType otherType = (SBType) other;
      return m_instance.equals(otherType.m_instance);
    }

    return false;
  }

  public int hashCode() {
    return m_instance.hashCode();
  }

  public List<DatabaseNode> getObjects() throws TaskException {
    // The fetch happens once; later calls return the same list object, which refresh, removeObject
    // and addObjects modify in place.
    if (m_objects == null) {
      m_objects = fetchObjects();
    }

    return m_objects;
  }

  // FilterableObject implementation

  public boolean canHaveFilter() {
    return m_instance.canHaveFilter();
  }

  public boolean isFiltered() {
    return m_instance.isFiltered();
  }

  public void clearFilter() {
    m_instance.clearFilter();
  }

  public boolean promptForFilter() {
    return m_instance.promptForFilter();
  }

  private List<DatabaseNode> fetchObjects() throws TaskException {
    List<DatabaseNode> result = new ArrayList<DatabaseNode>();
    
    try {
        URL urlForType = getURL();
        // Passes null for the names, where addObjects passes specific names; each child becomes a
        // node built against this type's URL.
        for (DBObjectInstance instance : (List<DBObjectInstance>) (List) m_instance.getChildren(null, false)) {
          result.add(DatabaseNavigatorElementFactory.createObjectNode(urlForType, instance));
        }
      } catch (SQLException sqlException) {
        throw new TaskException(sqlException);
      } catch (AbortException ae) {
        // An abort drops any nodes already built, so the caller gets an empty list rather than a
        // partial one, and getObjects caches it.
        result.clear();
      }        

    // Uses the same comparator as addObjects, so the order stays consistent after later additions.
    Collections.sort(result, DatabaseNodeComparator.getInstance());
    return result;
  }

  void refresh() throws TaskException {
    // Don't bother unless we've actually got the objects

    if (m_objects != null) {
      // Clearing and refilling keeps the same list instance, so holders of it see the new
      // contents; if fetchObjects throws, the list is left empty.
      m_objects.clear();
      m_objects.addAll(fetchObjects());
    }
  }

  void removeObject(String objectName) {
    // If we haven't initialize m_objects then we won't have it.
    if (m_objects != null) {
      for (DatabaseNode node : m_objects) {
        if (ModelUtil.areEqual(node.getObjectName(), objectName)) {
          // Only the first node with a matching name is removed, and the break ends the loop
          // straight after the removal.
          m_objects.remove(node);
          break;
        }
      }
    }
  }
  
  public void markForRefresh() {
      // This will go to null.  If getObjects is called
      // again it will reinitialize it
      if (m_objects != null) { 
          m_objects = null;
      }
  }
  
  
  boolean addObjects(String[] names) throws TaskException {
    List<DatabaseNode> children = new ArrayList<DatabaseNode>();
    try {
      URL urlForType = getURL();
      // Fetches only the named children and builds their nodes the same way fetchObjects does.
      for (DBObjectInstance instance : (List<DBObjectInstance>) (List) m_instance.getChildren(names, false)) {
        children.add(DatabaseNavigatorElementFactory.createObjectNode(urlForType, instance));
      }
    } catch (SQLException sqlException) {
      throw new TaskException(sqlException);
    } catch (AbortException ae) {
      // prompting aborted, don't add any children.
      children.clear();
    }
    
    boolean result = false;
    if (children.size() > 0) {
      // Expects getObjects to have filled m_objects already; the merged list is re-sorted so the
      // new nodes land in comparator order, and true is returned only when at least one node was
      // added.
      m_objects.addAll(children);
      Collections.sort(m_objects, DatabaseNodeComparator.getInstance());
      result = true;
    }

    return result;
  }
}
