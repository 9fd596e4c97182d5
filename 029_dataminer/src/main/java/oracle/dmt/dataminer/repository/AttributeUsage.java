package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;

/**
 * AttributeUsage object.
 * contains the attribute name, attribute usage (input or target or ignore), and attribute type (categorical or numerical) 
 */

public class AttributeUsage
  extends RepositoryObject
{
  
  /**
   * The type of this attribute: categorical or numerical.
   */
  private String _attributeType;
  
    /**
   * Attribute usage on the server : I, T or N or null
   */
  private String _serverUsageType;
  
  /** 
   * Attribute usage table names and their column names.
   */ 
  public static final String ATN_ATTR_USAGE_TABLE = "ODMR_USER_ATN_ATTR_USAGE";
  /**
   * Table and column names used to read and write attribute usage rows.
   */
  public static final String ATNR_ATTR_USAGE_TABLE = "ODMR_USER_ATNR_ATTR_USAGE";

  public static final String AT_NODE_ID = "AT_NODE_ID";
  public static final String AT_NODE_RESULT_ID = "AT_NODE_RESULT_ID";
  public static final String DG_TAB_COL_ID = "DG_TAB_COL_ID";
  public static final String ATTRIBUTE_TYPE = "ATTRIBUTE_TYPE";  
  public static final String IS_INPUT = "IS_ATN_ATTR_INPUT";
  public static final String IS_TARGET = "IS_ATN_ATTR_TARGET";
  public static final String COMMENTS = "COMMENTS";
  
  /**
   * Constructor.
   *
   * @param name The attribute name.
   * @param id The id of this attribute usage.
   * @param parentId The parent id of this attribute usage.
   */
  public AttributeUsage(String name, BigDecimal id,BigDecimal parentId)
  {
    super(name,id,parentId);
  }
  
    /**
   * Constructor.
   *
   * @param attrUsage The attribute usage.
   */
  public AttributeUsage(AttributeUsage attrUsage)
  {
    // Copy constructor: copies name, ids, type, server usage code and comment into a new object.
    super(attrUsage.getName(),attrUsage.getId(),attrUsage.getParentId());
    this._attributeType = attrUsage.getAttributeType();
    this._serverUsageType = attrUsage._serverUsageType;
    setComment(attrUsage.getComment());
  }
  
  public void setAttributeType(String attributeType)
  {
    this._attributeType = attributeType;
  }
  
  public String getAttributeType()
  {
    return this._attributeType;
  }
  
    public void setIsInput()
  {
    this._serverUsageType = "I";
  }

  public Boolean getIsInput()
  {
    // Throws NullPointerException while no usage code has been set, as do getIsIgnored and
    // getIsTarget.
    return this._serverUsageType.equals("I");
  }
  
  public String getServerUsageType()
  {
    // Maps the stored code to I, T or N; the final branch catches every other non-null value, so
    // the null return below is never reached.
    if (this.getIsInput())    
    {
      return "I";
    }
    else if (this.getIsTarget())
    {
      return "T";
    }
    else if (!this.getIsInput() && !this.getIsTarget())
    {
      return "N";
    }
    
    return null;
  }
  
  public void setIsTarget()
  {
    this._serverUsageType = "T";
  }
  
  public void setIsIgnored()
  {
    // Usage codes are exclusive: each setter replaces the previous code rather than adding to it.
    this._serverUsageType = "N";
  }
  
  public Boolean getIsIgnored()
  {
    return this._serverUsageType.equals("N");
  }

  public Boolean getIsTarget()
  {
    return this._serverUsageType.equals("T");
  }

  public boolean isDefaultInput(String objectCol)
  {
    return false;

  }
  
} // end class AttributeUsage
