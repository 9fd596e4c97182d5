/*
 * Storage object recording that a user-defined data type is used in a SQL Server database. It is
 * based either on a distinct type proxy or on a UserDefinedTypeSqlServer; each setter clears the
 * other, so only one stays set. getDataType, getDataTypeString and getNullType delegate to
 * whichever base is set. Extended properties are kept in an InlineList, and props mirrors that
 * list's comma-joined text.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.RelationalObjectProxySetListener;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.UsedUDDTPropertyDialog;

public class UsedUserDefinedData
  extends AbstractStorageObjectSqlServer
  implements RelationalObjectProxySetListener
{
  protected SchemaSqlServer schema;
  /**
   * Exclusive with userDefinedType once either setter has run.
   */
  protected DistinctTypeProxySqlServer distinctTypeProxy;
  protected DefaultSqlServer defaultObject;
  protected RuleSqlServer ruleObject;
  protected String comments;
  protected String commentsInRDBMS;
  protected oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer userDefinedType;
  protected oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer database;
  
  public String getComments()
  {
    return this.comments;
  }
  
  public void setComments(String comments)
  {
    this.comments = comments;
  }
  
  public String getCommentsInRDBMS()
  {
    return this.commentsInRDBMS;
  }
  
  public void setCommentsInRDBMS(String commentsInRDBMS)
  {
    this.commentsInRDBMS = commentsInRDBMS;
  }
  
  public oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer getDatabase()
  {
    return this.database;
  }
  
  public void setDatabase(oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer database)
  {
    this.database = database;
    setPAC_Element(database);
  }
  
  public DefaultSqlServer getDefaultObject()
  {
    return this.defaultObject;
  }
  
  public void setDefaultObject(DefaultSqlServer defaultObject)
  {
    this.defaultObject = defaultObject;
  }
  
  public DistinctTypeProxySqlServer getDistinctTypeProxy()
  {
    return this.distinctTypeProxy;
  }
  
  public void setDistinctTypeProxy(DistinctTypeProxySqlServer distinctTypeProxy)
  {
    // A null argument is ignored: nothing is cleared and no event fires, so passing null cannot
    // unset the base.
    if (distinctTypeProxy != null) {
      this.distinctTypeProxy = distinctTypeProxy;
      this.userDefinedType = null;
      fireDataFieldChange();
    }
  }
  
  public RuleSqlServer getRuleObject()
  {
    return this.ruleObject;
  }
  
  public void setRuleObject(RuleSqlServer ruleObject)
  {
    this.ruleObject = ruleObject;
  }
  
  public SchemaSqlServer getSchema()
  {
    return this.schema;
  }
  
  public void setSchema(SchemaSqlServer schema)
  {
    this.schema = schema;
  }
  
  public void showPropertyDialog()
  {
    new UsedUDDTPropertyDialog(getDesign().getAppView(), 
      getStorageDesign(), this).show();
  }
  
  public static final String TYPE_NAME = "UUDD";
  public static final String OLD_TYPE_NAME = "UsedUserDefinedData";
  
  public String getObjectTypeName()
  {
    return "UUDD";
  }
  
  public String getOldObjectTypeName()
  {
    return "UsedUserDefinedData";
  }
  
  public String getIDPrefix()
  {
    return "UDDT";
  }
  
  /**
   * The listener callback does nothing, so proxy set events leave this object unchanged.
   */
  public void changed(RelationalObjectProxySet proxySet, ModelObjectSetEvent event) {}
  
  public oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer getUserDefinedType()
  {
    return this.userDefinedType;
  }
  
  public void setUserDefinedType(oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer userDefinedType)
  {
    if (userDefinedType != null)
    {
      this.userDefinedType = userDefinedType;
      this.distinctTypeProxy = null;
      fireDataFieldChange();
    }
  }
  
  /**
   * When this is false, the delegating methods read userDefinedType, which must then be set.
   */
  public boolean isBaseOnDistinctType()
  {
    return getDistinctTypeProxy() != null;
  }
  
  /**
   * Cached text of extPropsSet, for example "a, b"; it is rebuilt by setProps and
   * recreateExtPropertiesSet.
   */
  private String props = "";
  private InlineList extPropsSet = null;
  
  public InlineList getExtPropsSet()
  {
    // The list is created lazily, so getExtPropsSet never returns null.
    if (this.extPropsSet == null) {
      this.extPropsSet = new InlineList();
    }
    return this.extPropsSet;
  }
  
  public String getProps()
  {
    return this.props;
  }
  
  public void setProps(String value)
  {
    // While the storage design is loading, value is a whole saved list that replaces the set.
    // Otherwise value is one property, appended without any duplicate check. Either way props is
    // rebuilt from the list.
    if (getStorageDesign().isLoading()) {
      recreateExtPropertiesSet(value);
    } else {
      addExtProperty(value);
    }
    this.props = getExtPropsSet().toString();
    fireDataFieldChange();
  }
  
  private void addExtProperty(String value)
  {
    getExtPropsSet().add(value);
  }
  
  public void recreateExtPropertiesSet(String value)
  {
    getExtPropsSet().clear();
    
    // Splits on commas and trims each token. For example, "x , y" gives the list [x, y] and props
    // "x, y". StringTokenizer skips empty tokens, so "a,,b" gives two entries.
    StringTokenizer st = new StringTokenizer(value, ",");
    // The list cleared above is then replaced by a fresh one, so anyone holding the old list sees
    // it empty.
    this.extPropsSet = new InlineList();
    while (st.hasMoreTokens()) {
      getExtPropsSet().add(st.nextToken().trim());
    }
    // No change event fires here; setProps fires one after calling this.
    this.props = getExtPropsSet().toString();
  }
  
  public void clear()
  {
    // Empties the list and props together so they stay in step.
    getExtPropsSet().removeAllElements();
    this.props = "";
  }
  
  public String getDataType()
  {
    // Any exception, such as when neither base is set, makes the method return an empty string.
    try
    {
      if (this.distinctTypeProxy != null) {
        return this.distinctTypeProxy.getDistinctType().getLogicalDataType().toString();
      }
      return this.userDefinedType.getDataType().getName();
    }
    catch (Exception exc) {}
    return "";
  }
  
  public String getDataTypeString()
  {
    String aDataType = "";
    
    Object aRDBMSType = null;
    // There is no exception guard here, so without a distinct type proxy userDefinedType must be
    // set.
    if (this.distinctTypeProxy != null)
    {
      DistinctType distinctType = this.distinctTypeProxy.getDistinctType();
      LogicalDatatype datatype = distinctType.getLogicalDataType();
      if (datatype != null)
      {
        // Size, precision and scale are passed as strings in a TreeMap, together with the RDBMS
        // type name, to createDataType. If the distinct type has no logical datatype, the result
        // stays "".
        Map parameters = new TreeMap();
        parameters.put("size", "" + distinctType.getSize());
        parameters.put("precision", "" + distinctType.getPrecision());
        parameters.put("scale", "" + distinctType.getScale());
        aDataType = datatype.createDataType(getRDBMSType().toString(), parameters).toString();
      }
    }
    else
    {
      aDataType = this.userDefinedType.getDataType().toString();
    }
    return aDataType;
  }
  
  public String getNullType()
  {
    if (isBaseOnDistinctType()) {
      return getDistinctTypeProxy().getNullType();
    }
    return getUserDefinedType().getNullType();
  }
  
  public String getLongName()
  {
    // With a schema named "dbo" and the name "T", the result is "dbo.T".
    if (getSchema() != null) {
      return getSchema().getName() + "." + getName();
    }
    return super.getLongName();
  }
  
  public class InlineList
    extends Vector
  {
    public InlineList() {}
    
    public String toString()
    {
      // Joins the elements with ", "; the first flag turns true after the first element so that no
      // separator leads. Each element is cast to String.
      StringBuffer sb = new StringBuffer();
      boolean first = false;
      for (Iterator iter = iterator(); iter.hasNext();) {
        if (!first) {
          first = true;
        } else {
          sb.append(", ");
        }
        String property = (String)iter.next();
        sb.append(property);
      }
      return sb.toString();
    }
  }
}
