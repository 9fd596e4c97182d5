/*
 * Wraps a navigator schema instance as a displayable entry labelled by its schema name, and lazily
 * builds a cached list of SBType wrappers from the schema's type folders. Equality and hash come
 * from the wrapped instance, while sorting uses the label. Filter changes go to the schema
 * instance first. After that, each cached type is marked for refresh, so its objects are fetched
 * again under the new filter while the type list itself is kept.
 */
package oracle.dbtools.raptor.schemabrowser.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.ide.model.DefaultDisplayable;
import oracle.javatools.util.ModelUtil;

public final class SBSchema extends DefaultDisplayable implements Comparable<SBSchema>, FilterableObject {
  private DBSchemaInstance m_instance;
  /**
   * Null until getTypes first runs; once built, the same list is kept, and filter changes reset
   * the objects inside each type rather than rebuilding this list.
   */
  private List<SBType> m_types;

  public SBSchema(DBSchemaInstance instance) {
    m_instance = instance;
  }

  public Icon getIcon() {
    return m_instance.getDescriptor().getIcon();
  }

  public String getShortLabel() {
    return getSchemaName();
  }

  public int compareTo(SBSchema other) {
    if (other == this) {
      return 0;
    }

    return getShortLabel().compareTo(other.getShortLabel());
  }

  public boolean equals(Object other) {
    if (other == this) {
      return true;
    } else if (other instanceof SBSchema) {
      SBSchema otherSchema = (SBSchema) other;
      return m_instance.equals(otherSchema.m_instance);
    }

    return false;
  }

  public int hashCode() {
    return m_instance.hashCode();
  }

  public List<SBType> getTypes() {
    if (m_types == null) {
      m_types = new ArrayList<SBType>();
      // The double cast retypes the returned list so it can be iterated as folders; each folder
      // becomes one SBType.
      for (DBFolderInstance folder : (List<DBFolderInstance>) (List) m_instance.listTypeFolders()) {
        SBType type = new SBType(folder);
        m_types.add(type);
      }
      // Uses SBType.compareTo, so types are ordered by descriptor weight and then by label.
      Collections.sort(m_types);
    }

    return m_types;
  }

  public SBType getTypeByName(String name, boolean refresh) {
    // If we haven't fetched types yet, but haven't been asked to
    // do so, just return null.
    if (m_types == null && !refresh) {
      return null;
    }

    for (SBType type : getTypes()) {
      if (ModelUtil.areEqual(name, type.getTypeName())) {
        return type;
      }
    }

    return null;
  }

  String getSchemaName() {
    // Read from the instance's SCHEMA property; it is also the display label and the sort key in
    // compareTo.
    return (String) m_instance.getProperty("SCHEMA");
  }

  // FilterableObject implementation

  public boolean canHaveFilter() {
    return true;
  }

  public void clearFilter() {
    m_instance.clearFilter();
    // Only cached objects are dropped; the SBType list and its order stay the same.
    resetAllTypes();
  }

  public boolean isFiltered() {
    return m_instance.isSchemaFiltered();
  }

  public boolean promptForFilter() {
    // Types are reset only when the prompt returns true; a false result leaves every cached object
    // list as it was.
    if (m_instance.promptForSchemaFilter()) {
      resetAllTypes();
      return true;
    }

    return false;
  }

  private void resetAllTypes() {
    // Calling markForRefresh() drops the object nodes held by each
    // SBType, so they are fetched again on next access.

    if (m_types != null) {
      for (SBType type : m_types) {
        type.markForRefresh();
      }
    }
  }
}
