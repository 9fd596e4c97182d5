/*
 * Wraps a distinct (user-defined) data type in a storage design and keeps the extra physical
 * settings that belong to it: comment change flags, a nullability setting and the set of used type
 * names. setUsedDistinctType feeds that name set in one of two ways, depending on whether the
 * storage design is still loading, and then caches the set's comma-joined text in
 * usedDistinctType. The same names are mirrored by UsedUserDefinedData entries in the SQL Server
 * storage design; clearFromDataBase, removeUsedDistinctType and the removal event handler keep
 * those entries in step with this proxy.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UsedUserDefinedData;

public class DistinctTypeProxy extends RelationalObjectProxy 
{
  private boolean commentChanged;
  private boolean commentInRDBMSChanged;
  /**
   * Comma-joined text of usedDTSet, rebuilt on every setUsedDistinctType call; starts as the empty
   * string.
   */
  private String  usedDistinctType;
  /**
   * Created lazily by getUsedDTSet, so code inside this class reads it through that getter rather
   * than the field.
   */
  private UsedDistinctTypeSet usedDTSet;
  protected String nullType;
  public static final String[] NULL_STATES = {"NULL", "NOT NULL"};
  /**
   * Shared by all instances and built on first use by checkNullType.
   */
  private static Set nullSet = null;
    
  public static final String TYPE_NAME = "DType"; // NLS_IGNORE

  // ------------------------------------------------------------
  public DistinctTypeProxy(Design design, String ownerID, String name, StorageDesign storageDesign)
  {
    super(design, ownerID, name, storageDesign);
    this.commentChanged = false;
    this.commentInRDBMSChanged = false;
    this.usedDistinctType = "";
    this.usedDTSet = null;
  }

  // ------------------------------------------------------------
  public DistinctTypeProxy(DesignObject object, StorageDesign design)
  {
    super(object, design);
    this.commentChanged = false;
    this.commentInRDBMSChanged = false;
    this.usedDistinctType = "";
    this.usedDTSet = null;
  }
  
  // ------------------------------------------------------------
  public String getObjectTypeName()
  {
    return TYPE_NAME;
  }
  public String getOldObjectTypeName()
  {
    return "UDDT-Distinct Type";
  }
  public DistinctType getDistinctType()
  {
    return (DistinctType) getObject();
  }
  
  public boolean isCommentChanged()
  {
    return this.commentChanged;
  }
  
  public void setCommentChanged(boolean changed)
  {
    this.commentChanged = changed;
  }
  
  public boolean isCommentInRDBMSChanged()
  {
    return this.commentInRDBMSChanged;
  }
  
  public void setCommentInRDBMSChanged(boolean changed)
  {
    this.commentInRDBMSChanged = changed;
  }

  // ------------------------------------------------------------
  public void setUsedDistinctType(String usedType)
  {
    // While loading, the argument is a whole saved list such as "A, B", so the set is rebuilt from
    // it; at other times it is a single, possibly qualified, name that is added.
    if(getStorageDesign().isLoading())
      recreateUsedDistinctTypeSet(usedType);      
    else
      addUsedDistinctType(usedType);
    
    // Refreshes the cached string after either path, for example ["A","B"] gives "A, B", and only
    // then fires the change event, so listeners see the new value.
    this.usedDistinctType = getUsedDTSet().toString();
    fireDataFieldChange();
  }
  
  // ------------------------------------------------------------
  private void addUsedDistinctType(String usedType)
  {
    // get name
    String usedTName = usedType.substring(usedType.lastIndexOf(".")+1, usedType.length());
    
    // Keeps names unique. The name kept is the text after the last dot: "dbo.MyType" becomes
    // "MyType", and a name with no dot is kept whole, because lastIndexOf gives -1 and adding 1
    // gives 0.
    if(!getUsedDTSet().contains(usedTName))
      getUsedDTSet().add(usedTName);
  }
  
  // ------------------------------------------------------------
  private void recreateUsedDistinctTypeSet(String usedType)
  {
    String usedTName;
    
    // The set is replaced, not merged. Input "A, B, A" leaves [A, B]: tokens are trimmed and
    // duplicates are skipped. Qualifiers are not stripped on this path.
    getUsedDTSet().clear();
    
    StringTokenizer strTokenizer = new StringTokenizer(usedType, ",");
    
    while(strTokenizer.hasMoreTokens())
    {
      usedTName = strTokenizer.nextToken().trim();
      if(!getUsedDTSet().contains(usedTName))
        getUsedDTSet().add(usedTName);
    }
  }
  
  // ------------------------------------------------------------
  public String getUsedDistinctType()
  {
    return this.usedDistinctType;
  }
  
  // ------------------------------------------------------------
  public UsedDistinctTypeSet getUsedDTSet()
  {
    if(this.usedDTSet == null)
    {
      this.usedDTSet = new UsedDistinctTypeSet();      
    }
    
    return this.usedDTSet;
  }
  
  // ------------------------------------------------------------
  public void clearFromDataBase(DataBaseSqlServer db)
  {
    // clear from db from all dtObjects
    
    StorageDesignSqlServer sd = (StorageDesignSqlServer) getStorageDesign();
    
    // go through all UsedUserDefinedDataSet
    UsedUserDefinedData usedUDD;
    // Only entries that point to this very proxy and to the given database, both compared by
    // identity, are removed. Each match goes from the name set and from the storage design's set.
    UsedUserDefinedData[] usedUDDObjects = (UsedUserDefinedData[])sd.getUsedUserDefinedDataSet().toArray();
    
    for(int i=0; i<usedUDDObjects.length; i++)
    {
      usedUDD = usedUDDObjects[i];
      // if it is something from the db, remove it
      if(usedUDD.getDistinctTypeProxy() == this && usedUDD.getDatabase() == db)
      {
        getUsedDTSet().remove(usedUDD.getName());
        sd.getUsedUserDefinedDataSet().remove(usedUDD);
      }
    }
  }
  
  // ------------------------------------------------------------
  public void changed(DesignObject object, ObjectChangeEvent evt)  
  {
    // Reacts only when the removed object is the distinct type this proxy wraps; the event still
    // reaches super in every case.
    if(evt.isType(ObjectChangeEvent.OBJECT_REMOVED) && evt.getAffected() instanceof DistinctType)
    {
      DistinctType dt = (DistinctType) evt.getAffected();
     
      if(getObject() == dt)
      {
        removeUsedDistinctType();
      }
    }
    super.changed(object, evt);
  }   
  
  // ------------------------------------------------------------
  /**
   * Removes all used user defined data that references this proxy.
   */
  public void removeUsedDistinctType()
  {
    // remove all dtObjects
    
    StorageDesignSqlServer sd = (StorageDesignSqlServer) getStorageDesign();
    
    // go through all UsedUserDefinedDataSet
    UsedUserDefinedData usedUDD;
    // Every used-data entry that points to this proxy is dropped, whatever its database. The local
    // name set is left as it is.
    UsedUserDefinedData[] usedUDDObjects = (UsedUserDefinedData[])sd.getUsedUserDefinedDataSet().toArray();
    
    for(int i=0; i<usedUDDObjects.length; i++)
    {
      usedUDD = usedUDDObjects[i];
      // if it references this proxy, remove it
      if(usedUDD.getDistinctTypeProxy() == this)
      {
       ((StorageDesignSqlServer)getStorageDesign()).getUsedUserDefinedDataSet().remove(usedUDD);
      }
    }
  }
  
  // -------------------------------------------------------
  protected boolean checkNullType(String nullTypeStr)
  {
    // Matching is exact and case-sensitive: "NULL" and "NOT NULL" pass, "null" fails, and null
    // fails because HashSet.contains(null) is false here.
    if(nullSet == null) 
    {
      nullSet = new HashSet();
      nullSet.addAll(Arrays.asList(NULL_STATES));
    }
    return nullSet.contains(nullTypeStr);
  }
  
  // -------------------------------------------------------
  public String getNullType()
  {
    return nullType;
  }
  
  public void setNullType(String nullType)
  {
    // An invalid value is ignored silently: the field keeps its old value and no change event is
    // fired.
    if(checkNullType(nullType))
    {
      this.nullType = nullType;
      fireDataFieldChange();
    }
  }
  
  // ---------------------------------------------------------------
  /**
   * returns string description of this data type according with Data type syntax.
   * @return the data type string, or an empty string if there is no logical data type
   */
  public String getDatatypeString()
  {
    LogicalDatatype ldt = getDistinctType().getLogicalDataType();
    if(ldt != null)
    {
      // create a list of sizing info items
      Map ldtSizing = new TreeMap();
      ldtSizing.put("size", ""+getDistinctType().getSize());
      ldtSizing.put("precision", ""+getDistinctType().getPrecision());
      ldtSizing.put("scale", ""+getDistinctType().getScale());
      
      // create a data type, which will return well-formated type definition  
      return ldt.createDataType(getRDBMSType().toString(), ldtSizing).toString();
    }
    return "";
    
  }
  
  // ------------------------------------------------------------
  public class UsedDistinctTypeSet extends Vector
  {
    // ------------------------------------------------------------ 
    public String toString()
    {
      StringBuffer buffer = new StringBuffer();
      Iterator i = iterator();
      // Despite its name, the flag is true once the first element is written, so ", " goes before
      // every element but the first: [A, B] gives "A, B", and an empty set gives "".
      boolean first = false;
      while (i.hasNext())
      {
        if(first)
          buffer.append(", ");
        else
          first = true;
        
        buffer.append((String)i.next());
      }
      return buffer.toString();
    }
  }
}
