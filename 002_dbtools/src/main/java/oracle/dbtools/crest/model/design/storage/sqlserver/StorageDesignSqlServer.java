package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.CollectionTypeProxySet;
import oracle.dbtools.crest.model.design.storage.DistinctTypeProxySet;
import oracle.dbtools.crest.model.design.storage.MethodProxySet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxySet;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;
import oracle.dbtools.crest.model.design.storage.TypeElementProxySet;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DistinctTypeSetSqlServerv2k5;
import oracle.dbtools.crest.model.propertyholder.PropertyHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.storage.usertype.UserDefinedTypesDialogSqlServer;

public abstract class StorageDesignSqlServer extends StorageDesign
{
  
  private boolean dtDialogVisible = false;
  private DistinctTypeProxySet distinctTypeProxies;
  private boolean imported;
  
  /**
   * Creates the StorageDesignSqlServer.
   *
   * @param rDesign Relational design
   * @param site RDBMS site
   * @param design Logical design
   */
  public StorageDesignSqlServer(RelationalDesign rDesign, RDBMSSite site, Design design)
  {
    super(rDesign, site, design);
  }
  
  /**
   * Inherited comment.
   *
   * @return Property holder
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign
   */
  public abstract PropertyHolder getPropertyHolder();
  
  /**
   * Updates the general rule.
   */
  public abstract void updateGeneralRule();
  
  public abstract PKProxySetSqlServer getPKProxySet();
  
  
  
  /**
   * Inherited comment.
   *
   * @return Unique key proxy set
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign
   */
  public UniqueProxySetSqlServer getUniqueProxySet()
  {
    // This design has no unique key set; callers such as getUniqueList and reloadAllProxies must
    // check for null.
    return null;
  }

  
  /**
   * Inherited comment.
   *
   * @return Foreign key proxy set
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign
   */
  public abstract FKProxySetSqlServer getFKProxySet();
  
  
  
  
  /**
   * Inherited comment.
   *
   * @return Structured type proxy set
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign
   */
  public StructuredTypeProxySet getStructuredTypeProxySet()
  {
    return null;
  }
  
  /**
   * Inherited comment.
   *
   * @return Collection type proxy set
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign
   */
  public CollectionTypeProxySet getCollectionTypeProxySet()
  {
    return null;
  }
  
  /**
   * Inherited comment.
   *
   * @return Distinct type proxy set
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign
   */
  public DistinctTypeProxySet getDistinctTypeProxySet()
  {
    // Created lazily on first access and then reused, so every caller shares one distinct type set
    // bound to the current design.
    if (distinctTypeProxies == null) {
      // Use always the newest implementation as it is in principle same as for 2k5
      // Just there are extended distinct type attributes.
      distinctTypeProxies = new DistinctTypeSetSqlServerv2k5(this);
      distinctTypeProxies.setDesign(getDesign());
    }
    
    return distinctTypeProxies;
  }
  
  /**
   * Inherited comment.
   *
   * @return Type element proxy set
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign
   */
  public TypeElementProxySet getTypeElementProxySet()
  {
    return null;
  }
  
  /**
   * Inherited comment.
   *
   * @return Method proxy set
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign
   */
  public MethodProxySet getMethodProxySet()
  {
    return null;
  }
  
  
  
  public abstract InstanceDescriptorColumnSetSqlServer getInstanceDescriptorColumnSet();
  
  
  /**
   * Inherited comment.
   *
   * @param type Storage object set item type
   * @return Storage object set corresponding to type
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign
   */
  public StorageObjectSet getStorageObjectSetForType(String type)
  {
    // A null type yields null instead of throwing; names are matched case-insensitively, and some
    // types accept a short alias as well as a long name.
    if (type == null) {
      return null;
    }
    
    if (type.equalsIgnoreCase("DataBase")) {
      return getDataBaseSet();
    }
    
    if (type.equalsIgnoreCase("Role")) {
      return getRoleSet();
    }
    if (type.equalsIgnoreCase("User")) {
      return getUserSet();
    }
    if (type.equalsIgnoreCase("Schema")) {
      return getSchemaSet();
    }
    if (type.equalsIgnoreCase("DataFile")) {
      return getDataFileSet();
    }
    if (type.equalsIgnoreCase("FileGroup")) {
      return getFileGroupSet();
    }
    if (type.equalsIgnoreCase("Permissions")) {
      return getPermissionsSet();
    }
    if (type.equalsIgnoreCase("Login")) {
      return getLoginSet();
    }
    if (type.equalsIgnoreCase("Rule")) {
      return getRuleSet();
    }
    if (type.equalsIgnoreCase("Default")) {
      return getDefaultSet();
    }
    if (type.equalsIgnoreCase("IndexOnView")) {
      return getIndexOnViewSet();
    }
    if (type.equalsIgnoreCase("Trigger")) {
      return getTriggerSet();
    }
    if (type.equalsIgnoreCase("StProc") ||
    type.equalsIgnoreCase("StoredProcedure")) {
      return getStoredProcedureSet();
    }
    if (type.equalsIgnoreCase("UDType")
    || type.equalsIgnoreCase("UserDefinedType")) {
      return getUserDefinedTypeSet();
    }
    if (type.equalsIgnoreCase("InstanceDescriptorCol")) {
      return getInstanceDescriptorColumnSet();
    }
    if (type.equalsIgnoreCase("UUDD")
    || type.equalsIgnoreCase("UsedUserDefinedData")) {
      return getUsedUserDefinedDataSet();
    }
    
    
    // Any name not listed above, including table, index and key proxy types, yields null.
    return null;
  }
  
  /**
   * Inherited comment.
   *
   * @return List of storable sets
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign
   */
  public List getStorableSetsList()
  {
    // Only these sets are returned as storable; file groups, data files, permissions and proxy key
    // sets are left out.
    List ss = new ArrayList();
    
    ss.add(getDataBaseSet());
    
    ss.add(getLoginSet());
    ss.add(getUserSet());
    ss.add(getSchemaSet());
    ss.add(getRoleSet());
    ss.add(getDefaultSet());
    ss.add(getTableProxySet());
    ss.add(getTableViewProxySet());
    ss.add(getRuleSet());
    ss.add(getTriggerSet());
    ss.add(getStoredProcedureSet());
    ss.add(getUserDefinedTypeSet());
    ss.add(getDistinctTypeProxySet());
    return ss;
  }
  
  
  /**
   * Inherited comment.
   *
   * @return List of all sets
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign
   */
  public List getAllSetsList()
  {
    List ss = new ArrayList();
    
    ss.add(getDataBaseSet());
    ss.add(getFileGroupSet());
    ss.add(getDataFileSet());
    
    ss.add(getLoginSet());
    ss.add(getUserSet());
    ss.add(getSchemaSet());
    ss.add(getRoleSet());
    ss.add(getDefaultSet());
    ss.add(getTableProxySet());
    ss.add(getColumnProxySet());
    ss.add(getIndexProxySet());
    
    ss.add(getPKProxySet());
    // May add null, since getUniqueProxySet returns null here; consumers of this list must
    // tolerate null entries.
    ss.add(getUniqueProxySet());
    
    ss.add(getFKProxySet());
    
    
    
    ss.add(getTableViewProxySet());
    ss.add(getIndexOnViewSet());
    ss.add(getInstanceDescriptorColumnSet());
    ss.add(getRuleSet());
    ss.add(getPermissionsSet());
    ss.add(getTriggerSet());
    ss.add(getStoredProcedureSet());
    
    ss.add(getUserDefinedTypeSet());
    ss.add(getDistinctTypeProxySet());
    ss.add(getUsedUserDefinedDataSet());
    
    return ss;
  }

    /**
   * Gets the database set.
   *
   * @return Database set
   */
  public abstract DataBaseSetSqlServer getDataBaseSet();
  
  /**
   * Gets the role set.
   *
   * @return Role set
   */
  public abstract RoleSetSqlServer getRoleSet();
  /**
   * Gets the user set.
   *
   * @return User set
   */
  public abstract UserSetSqlServer getUserSet();
  /**
   * Gets the data file set.
   *
   * @return Data file set
   */
  public abstract DataFileSetSqlServer getDataFileSet();
  
  /**
   * Gets the file group set.
   *
   * @return File group set
   */
  public abstract FileGroupSetSqlServer getFileGroupSet();
  
  /**
   * Gets the permissions set.
   *
   * @return Permissions set
   */
  public abstract PermissionsSetSqlServer getPermissionsSet();
  
  public abstract RuleSetSqlServer getRuleSet();
  
  public abstract LoginSetSqlServer getLoginSet();
  
  public abstract DefaultSetSqlServer getDefaultSet();
  
    public abstract IndexOnViewSetSqlServer getIndexOnViewSet();
    
    public abstract TriggerSetSqlServer getTriggerSet();
    
    public abstract StoredProcedureSetSqlServer getStoredProcedureSet();
    
    public abstract UserDefinedTypeSetSqlServer getUserDefinedTypeSet();
  
  public abstract SchemaSetSqlServer getSchemaSet();
    
    public abstract UsedUserDefinedDataSet getUsedUserDefinedDataSet();
    
    /**
   * Inherited comment.
   *
   * @return True
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign
   */
  public boolean hasUserDefinedTypes()
  {
    return true;
  }
  
  
  /**
   * Inherited comment.
   *
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign
   */
  public void showUserDefinedTypes()
  {
    // Opens the dialog only when the flag is clear; the flag is kept through setDtDialogVisible,
    // which this class never calls itself.
    if (!dtDialogVisible) {
      new UserDefinedTypesDialogSqlServer(getDesign().getAppView(), this).showDialog();
    }
  }
  
  
  public boolean isDtDialogVisible() {
    return dtDialogVisible;
  }
  
  public void setDtDialogVisible(boolean dtDialogVisible) {
    this.dtDialogVisible = dtDialogVisible;
  }
  
  /**
   * @return the imported
   */
  public boolean isImported() {
    return imported;
  }
  
  /**
   * @param imported the imported to set
   */
  public void setImported(boolean imported) {
    this.imported = imported;
  }

 
  
  
  
  /**
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign#getDropableSets()
   */
  public List getDropableSets() {
    List sets = new ArrayList();
    
    sets.add(getTableProxySet());
    sets.add(getIndexProxySet());
    sets.add(getFKProxySet());
    sets.add(getTableViewProxySet());
    sets.add(getDataBaseSet());
    
    return sets;
  }
  
  
  
  /**
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign#getUniqueList()
   */
  public List getUniqueList() {
    List l = new ArrayList();
    
    // Yields an empty list when there is no unique set rather than failing.
    if(getUniqueProxySet() != null){
      Object[] uniques = getUniqueProxySet().toArray();
      for (int i=0; i<uniques.length; i++) {
        l.add(uniques[i]);
      }
    }
    return l;
  }
  
  
  /**
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign#getFKProxyList()
   */
  public List getFKProxyList() {
    List l = new ArrayList();
    
    // Unlike the unique set, the FK set is not checked for null; an implementation returning null
    // makes this throw.
    Object[] fkProxies = getFKProxySet().toArray();
    for (int i=0; i<fkProxies.length; i++) {
      l.add(fkProxies[i]);
    }
    return l;
  }
  
  /**
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign#getPKProxyList()
   */
  public List getPKProxyList() {
    List l = new ArrayList();
    
    Object[] pkProxies = getPKProxySet().toArray();
    for (int i=0; i<pkProxies.length; i++) {
      l.add(pkProxies[i]);
    }
    return l;
  }
  
  /**
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign#reloadAllProxies()
   */
  public void reloadAllProxies() {
    // The superclass reload runs first, then the SQL Server specific key and type sets are rebound
    // to the same design.
    super.reloadAllProxies();
    Design design = getDesign();
    getPKProxySet().setDesign(design);
    // The unique proxy set is optional and may be null
    if (getUniqueProxySet() != null) {
      getUniqueProxySet().setDesign(design);
    }
    getFKProxySet().setDesign(design);
    // Also triggers lazy creation of the distinct type set if it did not exist yet.
    getDistinctTypeProxySet().setDesign(design);
  }
  
  
  /**
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign#createDDLSelectionSetsList()
   */
  protected List<ElementSet> createDDLSelectionSetsList() {
    // These sets are appended after whatever the superclass list already holds, so their order
    // follows the inherited entries.
    List<ElementSet> ss = super.createDDLSelectionSetsList();
    
    ss.add(getDataBaseSet());
    ss.add(getUserSet());
    ss.add(getLoginSet());
    ss.add(getUserDefinedTypeSet());
    ss.add(getDefaultSet());
    ss.add(getStoredProcedureSet());
    ss.add(getRoleSet());
    ss.add(getRuleSet());
    
    //Handle tables and views - order is important
    TableProxySet tables = getTableProxySet();
    ss.add(tables);
    
    addDDLSelectionViewSetsList(ss);
    
    return ss;
  }
  
  
  /**
   * For every view its indexes and triggers are added before the view set itself, keeping the
   * order that the comment marks as important.
   */
  protected void addDDLSelectionViewSetsList(List<ElementSet> ss) {
    //Handle tables and views - order is important
    TableViewProxySet views = getTableViewProxySet();
    for (Iterator it= views.iterator(); it.hasNext();) {
      // Every element of the view set must be a TableViewProxySqlServer or the cast throws.
      TableViewProxySqlServer view = (TableViewProxySqlServer)it.next();
      ss.add(view.getIndexesOnView());
      ss.add(view.getTriggers());
    }
    
    ss.add(views);
  }
  
  /**
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign#sortCollections()
   */
  public void sortCollections() {
    // Proxy sets and the user, schema and object sets are all sorted; the key and distinct type
    // sets are not.
    getTableProxySet().sort();
    getTableViewProxySet().sort();
    
    getDataBaseSet().sort();
    getFileGroupSet().sort();
    getDataFileSet().sort();
    getRoleSet().sort();
    getLoginSet().sort();
    getUserSet().sort();
    
    getSchemaSet().sort();
    getDefaultSet().sort();
    getUserDefinedTypeSet().sort();
    getIndexOnViewSet().sort();
    getPermissionsSet().sort();
    getRuleSet().sort();
    getTriggerSet().sort();
    getStoredProcedureSet().sort();
    getUsedUserDefinedDataSet().sort();
  }
  
  
  /**
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign#getUserSchemaSet()
   */
  public StorageObjectSet getUserSchemaSet() {
    // SQL Server users stand in for the generic user schema set.
    return getUserSet();
  }
  
  public abstract DesignPartView getSelectedSubView();
}
/* end of class StorageDesignSqlServer */
