package oracle.sysman.dbTarget.db.changemgr.emo.cpapi;

import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessor;

/**
 * What a change plan keeps about one change item besides its definition: the action (1 add,
 * 2 modify, 3 drop, 4 monitor), the object (its type as the metadata type name, e.g. TABLE,
 * its name and schema), a description and the databases the definition came from.
 */
public class ChangeItemInfo
{
  public static final String TABLE = XMLAccessor.MDAPI_TABLE;
  public static final String FUNCTION = XMLAccessor.MDAPI_FUNCTION;
  public static final String MATERIALIZED_VIEW_LOG = XMLAccessor.MDAPI_MATERIALIZED_VIEW_LOG;

  /**
   * @exception ChangePlanAccessException (reason 9) for an unknown action or object type
   */
  public ChangeItemInfo(int itemAction, String typeName, String objectName, String objectSchema,
                        String description)
                throws ChangePlanAccessException
  {
    // The type is checked only here; no setter changes it later, so getObjectTypeCode returns a
    // code this check accepted.
    if (typeName == null || XMLAccessor.MDAPITypeToIntType(typeName) < 0)
      throw new ChangePlanAccessException(9, "Unknown object type: " + typeName);
    m_objectType = typeName;
    setItemAction(itemAction);
    m_objectName = objectName;
    m_objectSchema = objectSchema;
    m_description = description;
  }

  public int getItemAction()
  {
    return m_itemAction;
  }

  /**
   * Accepts only 1 to 4. On a failure the action is left as it was and reason 9 is raised.
   */
  void setItemAction(int itemAction)
                throws ChangePlanAccessException
  {
    if (itemAction < 1 || itemAction > 4)
      throw new ChangePlanAccessException(9, "Unknown change item action: " + itemAction);
    m_itemAction = itemAction;
  }

  /**
   * The name of an action: Add, Modify, Drop or Monitor.
   */
  public static String getActionName(int itemAction)
  {
    switch (itemAction)
    {
      case 1: return "Add";
      case 2: return "Modify";
      case 3: return "Drop";
      case 4: return "Monitor";
      // Any other number gives readable text instead of throwing, so messages can name an action
      // that was rejected.
      default: return "Unknown action " + itemAction;
    }
  }

  public String getObjectType()
  {
    return m_objectType;
  }

  /**
   * The object type as the accessors number it.
   */
  public int getObjectTypeCode()
  {
    return XMLAccessor.MDAPITypeToIntType(m_objectType);
  }

  public String getObjectName()
  {
    return m_objectName;
  }

  /**
   * The name is part of the key a plan uses to find the stored item. Renaming an info makes it
   * match another row, or none.
   */
  void setObjectName(String objectName)
  {
    m_objectName = objectName;
  }

  public String getObjectSchema()
  {
    return m_objectSchema;
  }

  public String getDescription()
  {
    return m_description;
  }

  public void setDescription(String description)
  {
    m_description = description;
  }

  public String getClientSourceDatabase()
  {
    return m_clientSourceDb;
  }

  public void setClientSourceDatabase(String db)
  {
    m_clientSourceDb = db;
  }

  public String getEntMgrSourceDatabase()
  {
    return m_entMgrSourceDb;
  }

  public void setEntMgrSourceDatabase(String db)
  {
    m_entMgrSourceDb = db;
  }

  public String getGlobalSourceDatabase()
  {
    return m_globalSourceDb;
  }

  public void setGlobalSourceDatabase(String db)
  {
    m_globalSourceDb = db;
  }

  public String toString()
  {
    // A null schema or name prints as the text null, as in "null.EMP".
    return getActionName(m_itemAction) + " change item for " + m_objectType + " " +
      m_objectSchema + "." + m_objectName +
      "\n  Description: " + m_description;
  }

  private int    m_itemAction;
  private String m_objectType;
  private String m_objectName;
  private String m_objectSchema;
  private String m_description;
  /**
   * Each source stays null until set and is then stored as a null column.
   */
  private String m_clientSourceDb = null;
  private String m_entMgrSourceDb = null;
  private String m_globalSourceDb = null;
}
