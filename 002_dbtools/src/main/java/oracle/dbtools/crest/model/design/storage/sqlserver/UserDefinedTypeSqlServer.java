/*
 * SQL Server user-defined type in the storage design, bound to a logical domain by name, with an
 * owner, a database and a null state. getDataType looks the domain name up in the design's domain
 * set. The names of the UsedUserDefinedData entries based on this type live in a UsedUDDTSet, and
 * usedUDDT mirrors that set as comma-joined text. remove and clearFromDataBase delete the matching
 * UsedUserDefinedData objects from the storage design's set.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDUnknown;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.UserDefinedTypesPropertyDialog;

public class UserDefinedTypeSqlServer
  extends AbstractStorageObjectSqlServer
{
  /**
   * A domain name, not an object; an empty value becomes "BigNumber" the first time getDomain is
   * called.
   */
  protected String domain = "";
  protected String nullType;
  protected UserSqlServer owner;
  protected oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer database;
  protected Domain domainObj;
  
  public void showPropertyDialog()
  {
    if (!isDialogVisible()) {
      new UserDefinedTypesPropertyDialog(getDesign().getAppView(), 
        getStorageDesign(), this).show();
    }
  }
  
  public static final String TYPE_NAME = "UDType";
  public static final String OLD_TYPE_NAME = "UserDefinedType";
  
  public String getObjectTypeName()
  {
    return "UDType";
  }
  
  public String getOldObjectTypeName()
  {
    return "UserDefinedType";
  }
  
  public String getIDPrefix()
  {
    return "Type";
  }
  
  /**
   * The only values setNullType accepts, matched case-sensitively.
   */
  public static final String[] NULL_STATES = { "NULL", "NOT NULL" };
  private static Set nullSet = null;
  
  protected boolean checkNullType(String value)
  {
    // The set is static and built lazily on first use, then shared by all instances.
    if (nullSet == null)
    {
      nullSet = new HashSet();
      nullSet.addAll(Arrays.asList(NULL_STATES));
    }
    return nullSet.contains(value);
  }
  
  public MDDataType getDataType()
  {
    // Reads the raw field rather than calling getDomain, so an empty domain is not defaulted. A
    // domain that is not found yields MDUnknown rather than null.
    Domain domain = (Domain)getStorageDesign().getDesign().getDomainSet().getByName(this.domain);
    if (domain != null) {
      return domain.getDataType();
    }
    return new MDUnknown();
  }
  
  public String getDomain()
  {
    // The getter writes the default back into the field, without firing any event.
    if (this.domain.equals("")) {
      this.domain = "BigNumber";
    }
    return this.domain;
  }
  
  public void setDomain(String domain)
  {
    this.domain = domain;
    
    fireDataFieldChange();
  }
  
  public Domain getDomainObj()
  {
    // Goes through getDomain, so an empty domain looks up "BigNumber"; the result may be null if
    // no such domain exists.
    return (Domain)getStorageDesign().getDesign().getDomainSet().getByName(getDomain());
  }
  
  public String getNullType()
  {
    return this.nullType;
  }
  
  public void setNullType(String nullType)
  {
    // A value such as "not null" fails the case-sensitive check, so the old value stays and no
    // event fires.
    if (checkNullType(nullType))
    {
      this.nullType = nullType;
      
      fireDataFieldChange();
    }
  }
  
  public UserSqlServer getOwner()
  {
    return this.owner;
  }
  
  public void setOwner(UserSqlServer owner)
  {
    this.owner = owner;
    
    fireDataFieldChange();
  }
  
  public oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer getDatabase()
  {
    return this.database;
  }
  
  public void setDatabase(oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer database)
  {
    this.database = database;
    
    fireDataFieldChange();
  }
  

  /**
   * Text form of usedUDDTSet, refreshed by setUsedUserDataType.
   */
  protected String usedUDDT = "";
  
  protected UsedUDDTSet usedUDDTSet;
  
  public UsedUDDTSet getUsedUDDTSet()
  {
    if (this.usedUDDTSet == null) {
      this.usedUDDTSet = new UsedUDDTSet();
    }
    return this.usedUDDTSet;
  }
  
  /**
   * Replaces the set without refreshing usedUDDT and without firing an event.
   */
  public void setUsedUDDTSet(UsedUDDTSet tableconstr)
  {
    this.usedUDDTSet = tableconstr;
  }
  
  public class UsedUDDTSet
    extends Vector
  {
    public UsedUDDTSet() {}
    
    public String toString()
    {
      StringBuffer sb = new StringBuffer();
      boolean first = false;
      for (Iterator iter = iterator(); iter.hasNext();) {
        if (!first)
        {
          first = true;
        }
        else {
          sb.append(", ");
        }
        String element = (String)iter.next();
        sb.append(element);
      }
      return sb.toString();
    }
  }
  
  public void setUsedUserDataType(String value)
  {
    // While loading, value is a saved comma list that replaces the set. Otherwise it is one name
    // to add. Either way usedUDDT is rebuilt afterwards.
    if (getStorageDesign().isLoading()) {
      recreateUsedUserDataType(value);
    } else {
      addUsedUserDataType(value);
    }
    this.usedUDDT = getUsedUDDTSet().toString();
    fireDataFieldChange();
  }
  
  private void addUsedUserDataType(String value)
  {
    // Keeps the text after the last dot, so "db.dbo.MyType" gives "MyType". With no dot,
    // lastIndexOf returns -1 and the whole string is kept. Duplicates are skipped.
    String needToAdd = value.substring(value.lastIndexOf('.') + 1, value.length());
    if (!getUsedUDDTSet().contains(needToAdd)) {
      getUsedUDDTSet().add(needToAdd);
    }
  }
  
  private void recreateUsedUserDataType(String value)
  {
    getUsedUDDTSet().clear();
    
    // Tokens are trimmed and deduplicated, so "A, B, A" gives [A, B], and usedUDDT then becomes
    // "A, B".
    StringTokenizer stUsed = new StringTokenizer(value, ",");
    while (stUsed.hasMoreTokens())
    {
      String needToAdd = stUsed.nextToken().trim();
      if (!getUsedUDDTSet().contains(needToAdd)) {
        getUsedUDDTSet().add(needToAdd);
      }
    }
  }
  
  public void clearFromDataBase(oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer aDatabase)
  {
    // Works on an array snapshot, so removing entries from the set does not disturb the loop. A
    // match needs both this type and the same database object by reference, and usedUDDT is not
    // rebuilt here.
    UsedUserDefinedData[] uUDDatas = (UsedUserDefinedData[])((StorageDesignSqlServer)getStorageDesign()).getUsedUserDefinedDataSet().toArray();
    for (int i = 0; i < uUDDatas.length; i++)
    {
      UsedUserDefinedData uUDData = uUDDatas[i];
      if ((uUDData.getUserDefinedType() == this) && (uUDData.getDatabase() == aDatabase))
      {
        getUsedUDDTSet().remove(uUDData.getName());
        ((StorageDesignSqlServer)getStorageDesign()).getUsedUserDefinedDataSet().remove(uUDData);
      }
    }
  }
  
  public String getUsedUDDT()
  {
    return this.usedUDDT;
  }
  
  public void setUsedUDDT(String usedUDDT)
  {
    this.usedUDDT = usedUDDT;
  }
  
  public void remove()
  {
    // Removes every UsedUserDefinedData based on this type, in any database, before the base
    // removal runs.
    UsedUserDefinedData[] uUDDatas = (UsedUserDefinedData[])((StorageDesignSqlServer)getStorageDesign()).getUsedUserDefinedDataSet().toArray();
    for (int i = 0; i < uUDDatas.length; i++)
    {
      UsedUserDefinedData uUDData = uUDDatas[i];
      if (uUDData.getUserDefinedType() == this) {
        ((StorageDesignSqlServer)getStorageDesign()).getUsedUserDefinedDataSet().remove(uUDData);
      }
    }
    super.remove();
  }
}
