package oracle.sysman.dbTarget.db.changemgr.emo.cpapi;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.CMXMLUtils;
import oracle.xml.parser.v2.XMLDocument;

/**
 * One change plan in the repository: its pre- and post-scripts and its change items. An item
 * is known by its object: type, schema and name.
 */
public class ChangePlan
{
  /**
   * Made by ChangePlanAccess.getOneChangePlan once the plan's row was found; the info supplies the
   * name and owner that key every query here.
   */
  ChangePlan(ChangePlanAccess access, ChangePlanInfo info)
  {
    m_access = access;
    m_info = info;
  }

  /**
   * The script run before the plan's changes, or null.
   */
  public String getPreScript()
                throws ChangePlanAccessException
  {
    return readScript("pre_script");
  }

  public void setPreScript(String script)
                throws ChangePlanAccessException
  {
    writeScript("pre_script", script);
  }

  /**
   * The script run after the plan's changes, or null.
   */
  public String getPostScript()
                throws ChangePlanAccessException
  {
    return readScript("post_script");
  }

  public void setPostScript(String script)
                throws ChangePlanAccessException
  {
    writeScript("post_script", script);
  }

  /**
   * @exception ChangePlanAccessException reason 6 if the plan already has an item for the object
   */
  public void addChangeItem(ChangeItem item)
                throws ChangePlanAccessException
  {
    // The lookup comes first because the items table, as ChangePlanAccess creates it, has no key
    // that would reject a second row for the same object.
    if (findItem(item) != null)
      throw new ChangePlanAccessException(6, "The change plan already has a change item for " +
                                          item.getObjectSchema() + "." + item.getObjectName());
    // Thirteen placeholders: the eight item values from itemValues with the full XML included,
    // then plan name, plan owner and the object's type, schema and name.
    m_access.update("insert into cm_change_items (item_action, description, client_source_db," +
                    " em_source_db, global_source_db, addnl_info, definition, orig_full_xml," +
                    " plan_name, plan_owner, object_type, object_schema, object_name)" +
                    " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    concat(itemValues(item, true),
                           new String[] { m_info.getPlanName(), m_info.getPlanOwner(),
                                          item.getObjectType(), item.getObjectSchema(),
                                          item.getObjectName() }),
                    "Unable to add change item for " + item.getObjectName());
    // Reached only when the insert succeeded, since update throws on SQL errors.
    item.setChangePlan(this);
  }

  /**
   * Stores the item's action, description, sources and definition.
   * @exception ChangePlanAccessException reason 5 if the plan has no item for the object
   */
  public void updateChangeItem(ChangeItem item)
                throws ChangePlanAccessException
  {
    // the original full XML is kept as first stored unless the item still needs it refreshed
    boolean fullXml = item.updateFullXML();
    // With fullXml false there are seven set placeholders, otherwise eight, followed by the six of
    // s_itemKey; itemValues gets the same flag so the bound values line up.
    String sql = "update cm_change_items set item_action = ?, description = ?," +
                 " client_source_db = ?, em_source_db = ?, global_source_db = ?, addnl_info = ?," +
                 " definition = ?" + (fullXml ? ", orig_full_xml = ?" : "") + s_itemKey;
    int rows = m_access.update(sql, concat(itemValues(item, fullXml), keyValues(item)),
                               "Unable to update change item for " + item.getObjectName());
    // Zero rows means no stored row matched the key, so a missing item is found without a separate
    // lookup.
    if (rows == 0)
      throw new ChangePlanAccessException(5, "The change plan has no change item for " +
                                          item.getObjectSchema() + "." + item.getObjectName());
    item.setChangePlan(this);
  }

  public void removeChangeItem(ChangeItemInfo info)
                throws ChangePlanAccessException
  {
    // Deletes every row matching the key; the count is not checked, so an absent item leaves the
    // table unchanged and raises no error.
    m_access.update("delete from cm_change_items" + s_itemKey,
                    keyValues(info),
                    "Unable to remove change item for " + info.getObjectName());
  }

  /**
   * The stored item for the object the info names, or null if the plan has none.
   */
  public ChangeItem getOneChangeItem(ChangeItemInfo info)
                throws ChangePlanAccessException
  {
    return findItem(info);
  }

  /**
   * The plan's items, without their definitions.
   */
  public ChangeItemInfo[] getChangeItems()
                throws ChangePlanAccessException
  {
    ArrayList<ChangeItemInfo> items = new ArrayList<ChangeItemInfo>();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Only summary columns are selected; addnl_info, definition and orig_full_xml are not read.
      stmt = m_access.getConnection().prepareStatement(
        "select item_action, object_type, object_name, object_schema, description," +
        " client_source_db, em_source_db, global_source_db from cm_change_items" +
        " where plan_name = ? and plan_owner = ? order by object_schema, object_name");
      stmt.setString(1, m_info.getPlanName());
      stmt.setString(2, m_info.getPlanOwner());
      rs = stmt.executeQuery();
      while (rs.next())
      {
        // Constructor order is action, type, name, schema, description, matching result columns 1
        // to 5 as selected.
        ChangeItemInfo info = new ChangeItemInfo(rs.getInt(1), rs.getString(2), rs.getString(3),
                                                 rs.getString(4), rs.getString(5));
        info.setClientSourceDatabase(rs.getString(6));
        info.setEntMgrSourceDatabase(rs.getString(7));
        info.setGlobalSourceDatabase(rs.getString(8));
        items.add(info);
      }
    }
    catch (SQLException se)
    {
      throw new ChangePlanAccessException(2, "Unable to list the change items", se);
    }
    finally
    {
      ChangePlanAccess.close(stmt, rs);
    }
    // An empty array, not null, when the plan has no items.
    return items.toArray(new ChangeItemInfo[items.size()]);
  }

  public String toString()
  {
    return m_info.toString();
  }

  private ChangeItem findItem(ChangeItemInfo info)
                throws ChangePlanAccessException
  {
    ChangeItem item = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_access.getConnection().prepareStatement(
        "select item_action, description, client_source_db, em_source_db, global_source_db," +
        " addnl_info, definition, orig_full_xml from cm_change_items" + s_itemKey);
      // Six values bound in order; the schema is bound twice, once for the equality test and once
      // for the is-null test of s_itemKey.
      String[] key = keyValues(info);
      for (int i = 0; i < key.length; i++)
        stmt.setString(i + 1, key[i]);
      rs = stmt.executeQuery();
      // Only the first matching row is used; null is returned when none matches.
      if (rs.next())
      {
        // Type, name and schema come from the info passed in, not the row; the definition text in
        // column 7 is parsed before the item is built.
        item = new ChangeItem(rs.getInt(1), info.getObjectType(), info.getObjectName(),
                              info.getObjectSchema(), rs.getString(2), toDocument(rs.getString(7)));
        item.setClientSourceDatabase(rs.getString(3));
        item.setEntMgrSourceDatabase(rs.getString(4));
        item.setGlobalSourceDatabase(rs.getString(5));
        item.setAdditionalInfo(rs.getString(6));
        item.setOriginalFullXML(toDocument(rs.getString(8)));
        item.setChangePlan(this);
      }
    }
    catch (SQLException se)
    {
      throw new ChangePlanAccessException(2, "Unable to read the change item for " +
                                          info.getObjectName(), se);
    }
    finally
    {
      ChangePlanAccess.close(stmt, rs);
    }
    return item;
  }

  private String[] itemValues(ChangeItem item, boolean withFullXml)
                throws ChangePlanAccessException
  {
    // Order matches the set and insert column lists: the action as a decimal string (action 2
    // gives "2"), description, three source databases, additional info, definition text.
    String[] values = new String[] { Integer.toString(item.getItemAction()), item.getDescription(),
                                      item.getClientSourceDatabase(), item.getEntMgrSourceDatabase(),
                                      item.getGlobalSourceDatabase(), item.getAdditionalInfo(),
                                      toText(item.getDefinition()) };
    // The original full XML goes last, matching the column that follows definition in both
    // statements.
    if (withFullXml)
      values = concat(values, new String[] { toText(item.getOriginalFullXML()) });
    return values;
  }

  // the values for s_itemKey
  private String[] keyValues(ChangeItemInfo info)
  {
    // Follows s_itemKey's placeholders: plan name, plan owner, object type, schema, schema again
    // for the null test, object name.
    return new String[] { m_info.getPlanName(), m_info.getPlanOwner(), info.getObjectType(),
                          info.getObjectSchema(), info.getObjectSchema(), info.getObjectName() };
  }

  private static String[] concat(String[] a, String[] b)
  {
    // A new array holding a's entries, then b's; neither input is changed.
    String[] c = new String[a.length + b.length];
    System.arraycopy(a, 0, c, 0, a.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;
  }

  private String readScript(String column)
                throws ChangePlanAccessException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_access.getConnection().prepareStatement(
        "select " + column + " from cm_change_plans where plan_name = ? and plan_owner = ?");
      stmt.setString(1, m_info.getPlanName());
      stmt.setString(2, m_info.getPlanOwner());
      rs = stmt.executeQuery();
      // Null both when the column is empty and when the plan's row no longer exists.
      return rs.next() ? rs.getString(1) : null;
    }
    catch (SQLException se)
    {
      throw new ChangePlanAccessException(2, "Unable to read the " + column, se);
    }
    finally
    {
      ChangePlanAccess.close(stmt, rs);
    }
  }

  private void writeScript(String column, String script)
                throws ChangePlanAccessException
  {
    // The row count is not checked, so a plan whose row is gone changes nothing and raises no
    // error.
    m_access.update("update cm_change_plans set " + column + " = ? where plan_name = ? and plan_owner = ?",
                    new String[] { script, m_info.getPlanName(), m_info.getPlanOwner() },
                    "Unable to store the " + column);
  }

  private static String toText(XMLDocument doc)
                throws ChangePlanAccessException
  {
    // Null passes through, so an item without a definition stores SQL null.
    if (doc == null)
      return null;
    try
    {
      StringWriter sw = new StringWriter();
      // Prints the whole document into the writer; an IOException while printing becomes reason 2.
      doc.print(sw);
      return sw.toString();
    }
    catch (IOException ioe)
    {
      throw new ChangePlanAccessException(2, "Unable to store a definition", ioe);
    }
  }

  private static XMLDocument toDocument(String text)
                throws ChangePlanAccessException
  {
    if (text == null)
      return null;
    try
    {
      // Any parse failure, checked or unchecked, becomes reason 2, and the result is cast to the
      // parser's XMLDocument type.
      return (XMLDocument) CMXMLUtils.parseXMLDocument(new StringReader(text));
    }
    catch (Exception e)
    {
      throw new ChangePlanAccessException(2, "Unable to read a stored definition", e);
    }
  }

  // the schema matches when both are null, as for objects that belong to no schema
  private static final String s_itemKey =
    " where plan_name = ? and plan_owner = ? and object_type = ?" +
    " and (object_schema = ? or (object_schema is null and ? is null)) and object_name = ?";

  /**
   * Shared with the access object and every plan it hands out; after its logout, calls here fail
   * with reason 1 from getConnection.
   */
  private ChangePlanAccess m_access;
  /**
   * Fixed at construction; supplies the plan name and owner that key every statement.
   */
  private ChangePlanInfo m_info;
}
