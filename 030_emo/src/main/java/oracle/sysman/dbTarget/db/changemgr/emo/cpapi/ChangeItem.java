package oracle.sysman.dbTarget.db.changemgr.emo.cpapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.ApplyDiffListener;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.ApplyOneDiffResult;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.CMXMLUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.DDLUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessor;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessorClient;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessorException;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLMViewLogAccessor;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.NodeList;

public class ChangeItem extends ChangeItemInfo
{

  /**
   * For MODIFY with a non-null revised definition, both documents are compared at construction.
   * This requires a non-null client, and an original definition is required unless the action is
   * DROP.
   */
  public ChangeItem(int itemAction, String typeName, String objectName, String objectSchema,
                    String description, XMLDocument origDefn, XMLDocument revisedDefn,
                    XMLAccessorClient client)
                throws ChangePlanAccessException
  {
    super(itemAction, typeName, objectName, objectSchema, description);

    initDefinition(origDefn, revisedDefn, client);

    //
    // If the type is a materialized view log, record the master table name in the
    // additional info and set the object name to the derived MView Log name.
    //
    if (MATERIALIZED_VIEW_LOG.equals(typeName))
    {
      // Order matters: the master table name must be saved before setObjectName replaces it with
      // the derived MView Log name.
      setAdditionalInfo(objectName);
      setObjectName(XMLMViewLogAccessor.getMViewLogNameFromMstrTblName(objectName));
    }
  }


  /**
   * Package-level constructor: stores defn as given, with no comparison, no client, and no MView
   * Log renaming.
   */
  ChangeItem(int itemAction, String typeName, String objectName, String objectSchema,
                    String description, XMLDocument defn)
                throws ChangePlanAccessException
  {
    super(itemAction, typeName, objectName, objectSchema, description);

    m_definition = defn;
  }



  public XMLDocument getDefinition()
  {
    return m_definition;
  }




  public XMLDocument getOriginalDefinition()
  {
    XMLDocument defn = null;

    // For any action other than MODIFY this is the stored document itself, so changes made by the
    // caller affect this item.
    if (getItemAction() != CP_MODIFY_INTEGER.intValue())
    {
        defn = m_definition;
    }
    else
    {
      if (sxmlSupported())
      {
        // Work on a deep copy so that preparing it for create DDL leaves the stored diff document
        // in m_definition as it is.
        XMLDocument   origDefn = (XMLDocument) m_definition.cloneNode(true);
        DDLUtils.prepDiffDocForCreateDDL(origDefn, 1);
        defn = origDefn;
      }
      else
       defn = m_origFullXML;
    }
    return defn;
  }



  public XMLDocument getRevisedDefinition()
  {
    XMLDocument defn = null;

    if (getItemAction() != CP_MODIFY_INTEGER.intValue())
    {
        defn = m_definition;
    }
    else
    {
      // For MODIFY the same stored document is copied and prepared as in getOriginalDefinition,
      // but with the second selector. The two views come from one diff document.
      XMLDocument   revisedDefn = (XMLDocument) m_definition.cloneNode(true);
      DDLUtils.prepDiffDocForCreateDDL(revisedDefn, 2);
      defn = revisedDefn;
    }

   return defn;
 }


 public ApplyOneDiffResult[] updateDefinition(XMLDocument revisedDefn,
                                              XMLAccessorClient client)
                throws ChangePlanAccessException
  {
     return updateDefinition(revisedDefn, client, null);
  }


  public ApplyOneDiffResult[] updateDefinition(XMLDocument revisedDefn,
                                               XMLAccessorClient client,
                                               ApplyDiffListener adl)
                throws ChangePlanAccessException
  {
    ApplyOneDiffResult[] results = null;
    if (getItemAction() == CP_MODIFY_INTEGER.intValue())
    {
      // This is set before any comparison runs, so updateFullXML returns false for this item from
      // here on, even if a later step throws.
      m_wasModify = true;

      if (hasModifications())
      {
        //
        // Case 1 - we have a modified definition and c/p supports SXML. Compare the revised
        // definition with the original, and if there are differences, call applyDiffs() on
        // the appropriate XMLAccessor.
        //
        if (sxmlSupported())
        {
          // Under SXML, compareDocuments only reports whether differences exist; m_definition is
          // left as the diff document.
          XMLDocument   origDefn = getOriginalDefinition();
          boolean       hasDiffs = compareDocuments(origDefn, revisedDefn, client);

          if (hasDiffs)
          {
            XMLAccessor xa = null;
            try
            {
              // The accessor is built on the stored diff document, not on origDefn, and applies
              // the revised document to it.
              xa = XMLAccessor.getXMLAccessorForType(getObjectTypeCode(), m_definition);
              xa.registerApplyDiffListener(adl);
              results = xa.applyDiffs(revisedDefn);
            }
            catch(XMLAccessorException xae)
            {
              throw new ChangePlanAccessException(10,
                                                  "XMLAccessorException while applying diff:",
                                                  xae);
            }
          }
        }
        // Case 2 - we have a modified definition and c/p does not support SXML.
        // Call compareDocuments() to compute differences; the definition becomes
        // the differences document.
        else
          compareDocuments(getOriginalDefinition(), revisedDefn, client);
      }
      //
      // Case 3 - we have a modified definition but no modifications;
      // re-initialize the definition and continue.
      //
      else
        initDefinition(getOriginalDefinition(), revisedDefn, client);

    }
    //
    // If the change item action is not MODIFY, update the definition to
    // the revised definition.
    //
    else
      m_definition = revisedDefn;

      // Stays null unless SXML differences were found and applied.
      return results;

  }


  public void convertChangeItem(int newAction, XMLDocument revisedDefn,
                                XMLAccessorClient client)
                throws ChangePlanAccessException
  {

    //
    // if the new action is not valid for the current action,
    // throw an exception.
    //
    if (!newActionAllowed(newAction))
      throw new ChangePlanAccessException(9,
                         "Cannot convert this " + getActionName(getItemAction()) +
                         " change item to a " + getActionName(newAction) + " change item.");

    int oldAction = getItemAction();

    //
    // if old action is MODIFY and new one is MONITOR, replace the definition
    // with the source definition and set m_wasModify to true.
    //
    if ((oldAction == CP_MODIFY_INTEGER.intValue()) && (newAction == CP_MONITOR_INTEGER.intValue()))
    {
      // Read the original before setItemAction runs. getOriginalDefinition depends on the current
      // action still being MODIFY; after the switch it would return m_definition unchanged.
      m_definition = getOriginalDefinition();
      m_wasModify = true;
    }
    //
    // Else if old action is MONITOR and new one is MODIFY, compute differences and then
    // either replace the definition or cache the original, depending on SXML support.
    //
    else if ((oldAction == CP_MONITOR_INTEGER.intValue()) && (newAction == CP_MODIFY_INTEGER.intValue()))
    {
        // The action is still MONITOR here, so this returns m_definition itself rather than a
        // copy. Under non-SXML, compareDocuments then replaces m_definition, and this reference
        // keeps the full original XML.
        XMLDocument origDefn = getOriginalDefinition();
        compareDocuments(origDefn, revisedDefn, client);

        if (sxmlSupported())
          m_definition = revisedDefn;
        else
          m_origFullXML = origDefn;
    }

    //
    // Set the action to the new action and return
    //
    setItemAction(newAction);


  }



  public boolean newActionAllowed(int newAction)
  {
      // Vector.contains uses equals, so a fresh Integer matches the stored constant by value.
      return (getAllowedNewActions().contains(new Integer(newAction)));
  }



  public Vector getAllowedNewActions()
  {
    Vector actions = null;

    switch (getItemAction())
    {
      case 1: actions =  s_addActions;       // add
              break;

      case 3:                                // drop
               // A drop that carries a definition may become MONITOR. A drop without one has an
               // empty list and cannot be converted.
               if (getDefinition() != null)
               {
                 actions =  s_dropWithDefnActions;
                 break;
               }
               else
               {
                 actions =  s_dropWithNoDefnActions;
                 break;
               }

      case 2: actions =  s_modifyActions;    // modify
              break;

      case 4: actions =  s_monitorActions;   // monitor
              break;

    }

    return actions;
  }


  public String getDDL(XMLAccessorClient client)
                throws ChangePlanAccessException
  {
    // Checked before the definition so that a missing client is reported first.
    if (client == null)
      throw new ChangePlanAccessException(9,
                                          "getDDL() requires XMLAccessorClient to be supplied.");

    XMLDocument         defn= getDefinition();
    String          ddl = null;

    if (defn == null)
      throw new ChangePlanAccessException(9,
                                          "Cannot generate DDL for " +
                                            getActionName(getItemAction()) + " that has no definition.");

    try
    {
      // The accessor is built from the current definition. For a non-SXML MODIFY this is the
      // differences document set by compareDocuments.
      XMLAccessor xa = XMLAccessor.getXMLAccessorForType(getObjectTypeCode(), defn, client);

      //
      // Get the DDL from the XMLAcessor...it's already in the correct format
      // based on the action.
      //
      switch(getItemAction())
      {
        case 1:   ddl = xa.getDDL(2);    // add: create DDL
                  break;

        case 3:   ddl = xa.getDDL(5);    // drop: drop DDL
                  break;

        case 2:   ddl = xa.getDDL(3);    // modify: alter DDL
                  break;

        case 4:   ddl = xa.getDDL(2);    // monitor: create DDL
                  break;
      }

    }
    catch(XMLAccessorException xae)
    {
      throw new ChangePlanAccessException(10,
                                          "XMLAccessorException while getting DDL:",
                                          xae);
    }

    return ddl;


  }



  //
  // Sets the definition for this object. If the inputs indicate that
  // we have a true modification (original definition input and non null revised definition),
  // call compareDocuments() on the input docs and cache the results; otherwise the
  // definition becomes origDefn.
  //
  protected void initDefinition(XMLDocument origDefn, XMLDocument revisedDefn,
                                XMLAccessorClient client)
                throws ChangePlanAccessException
  {
    // Only DROP may be created without an original definition.
    if ((origDefn == null) && (getItemAction() != CP_DROP_INTEGER.intValue()))
      throw new ChangePlanAccessException(8,
                                            "An original definition must be supplied for Add" +
                                            " and Modify change items.");


    // For MODIFY with no revised definition, the original becomes the definition unchanged and no
    // comparison is made.
    if ((revisedDefn != null) && (getItemAction() == CP_MODIFY_INTEGER.intValue()))
    {
        compareDocuments(origDefn, revisedDefn, client);

        //
        // If SXML is supported, the definition becomes the revised doc,
        // else the definition becomes the doc built from the list of parsable
        // differences (set by compareDocuments()), and m_origFullXML is set to origDefn.
        //
        if (sxmlSupported())
          m_definition = revisedDefn;
        else
          m_origFullXML = origDefn;
    }
    else
      m_definition = origDefn;

  }


  void setAdditionalInfo(String addnlInfo)
  {
    m_addnlInfo = addnlInfo;
  }




  String getAdditionalInfo()
  {
    return m_addnlInfo;
  }

  void setChangePlan(ChangePlan plan)
  {
    m_plan = plan;
  }


  XMLDocument getOriginalFullXML()
  {
    return m_origFullXML;
  }

  void setOriginalFullXML(XMLDocument xmlDoc)
  {
    m_origFullXML = xmlDoc;
  }


  /**
   * True only for a non-SXML MODIFY item that has never passed through updateDefinition or a
   * MODIFY-to-MONITOR conversion.
   */
  boolean updateFullXML()
  {
    if ( (!sxmlSupported()) && (getItemAction() == CP_MODIFY_INTEGER.intValue()) &&
         (!m_wasModify) )
    {
      return true;
    }
    else
      return false;
  }

  public String toString()
  {
    String defn  = null;

    if (m_definition != null)
    {
      ByteArrayOutputStream bs = new ByteArrayOutputStream();

      try
      {
        m_definition.print(bs);
      }
      catch(IOException ioe)
      {
      }

      // If print failed, whatever was written before the failure is still shown.
      // ByteArrayOutputStream.toString decodes with the platform default charset.
      defn = bs.toString();
    }

    if (defn != null)
      return super.toString() +
           "\n  Client source DB: " + getClientSourceDatabase() +
           "\n  EM source DB: " + getEntMgrSourceDatabase() +
           "\n  Global source DB: " + getGlobalSourceDatabase() +
           "\n  Definition:\n" + defn;
    else
      return super.toString() +
           "\n  Client source DB: " + getClientSourceDatabase() +
           "\n  EM source DB: " + getEntMgrSourceDatabase() +
           "\n  Global source DB: " + getGlobalSourceDatabase();

  }


  private boolean hasModifications()
                throws ChangePlanAccessException
  {
    boolean hasMods = false;

    if (getItemAction() == CP_MODIFY_INTEGER.intValue())
    {
      XMLDocument doc = getDefinition();

      if (sxmlSupported())
      {

        NodeList diffNodes = null;

        try
        {
          // A modification exists if any element is marked as coming from either side (src 1 or 2)
          // or carries value1. Elements flagged no_diff are ignored, so a document with only such
          // elements counts as unmodified.
          diffNodes = doc.selectNodes("(//*[@src='1' and not (@no_diff)] | " +
                                    "//*[@src='2' and not (@no_diff)] | " +
                                    "//*[@value1 and not (@no_diff)])",
                                    CMXMLUtils.getSXMLResolver());
        }
        catch (XSLException xse)
        {
          throw new ChangePlanAccessException(10,
                                            "XSLException while getting diffs:",
                                            xse);
        }
        hasMods = (diffNodes != null) && (diffNodes.getLength() > 0);
      }
      else
      {
        // Without SXML the definition is the differences document, so any MDAPIDDL element means
        // there is at least one change.
        NodeList ddls = doc.getElementsByTagName("MDAPIDDL");
        hasMods = (ddls != null) && (ddls.getLength() > 0);
      }
    }

    return hasMods;

  }


  //
  // compares the two definitions; if SXML is not supported, replace the definition with
  // the set of DDL statements describing the diffs. Returns true if there are differences,
  // false otherwise.
  //
  private boolean compareDocuments(XMLDocument origDefn, XMLDocument revisedDefn,
                                   XMLAccessorClient client)
                throws ChangePlanAccessException
  {

    if (client == null)
      throw new ChangePlanAccessException(9,
                                          "compareDocuments() requires XMLAccessorClient.");

    boolean hasDiffs = false;

    try
    {
      // The accessor wraps the original; the revised document is the one compared against it.
      XMLAccessor xa = XMLAccessor.getXMLAccessorForType(getObjectTypeCode(), origDefn, client);

      // The second argument asks for a full comparison through the diff generator.
      hasDiffs = xa.compareDefinition(revisedDefn, true);     //do full compare with diff generator

      //
      // if sxml is not supported, the new definition is a list of DDL statements
      // representing a full prepdiff generated by the appropriate XML accessor.
      //
      if (!sxmlSupported())
        m_definition = xa.getDifferencesDocument();

      // Under non-SXML, m_definition has already been replaced even when this returns false.
      return hasDiffs;
    }
    catch(XMLAccessorException xae)
    {
      throw new ChangePlanAccessException(10,
                                          "XMLAccessorException while comparing documents:",
                                          xae);
    }
  }

  boolean sxmlSupported()
  {
     return XMLAccessor.sxmlSupported(getObjectTypeCode());
  }




  private ChangePlan         m_plan = null;// change plan this change item belongs to
  private XMLDocument            m_definition = null;
  private XMLDocument            m_origFullXML = null;
  private boolean            m_wasModify = false;
  private String             m_addnlInfo = null;

  private static final Integer CP_ADD_INTEGER = new Integer(1);
  private static final Integer CP_MODIFY_INTEGER = new Integer(2);
  private static final Integer CP_DROP_INTEGER = new Integer(3);
  private static final Integer CP_MONITOR_INTEGER = new Integer(4);

  protected static String s_alterItemPath = "/sxml:ALTER_XML/sxml:ALTER_LIST/sxml:ALTER_LIST_ITEM";
  protected static String s_sqlItemPath = "sxml:SQL_LIST/sxml:SQL_LIST_ITEM/sxml:TEXT";


  private static final Vector s_monitorActions = new Vector();
  private static final Vector s_addActions = new Vector();
  private static final Vector s_modifyActions = new Vector();
  private static final Vector s_dropWithDefnActions = new Vector();
  private static final Vector s_dropWithNoDefnActions = new Vector();


 /**
  * MONITOR may become MODIFY or DROP, MODIFY may become MONITOR, and DROP with a definition may
  * become MONITOR.
  */
 static
 {

     //
     // ADD and DROP (without definition) change item actions cannot be converted
     // to any other actions; their allowed new action vectors stay empty.
     //
    s_monitorActions.add(CP_MODIFY_INTEGER);
    s_monitorActions.add(CP_DROP_INTEGER);


    s_modifyActions.add(CP_MONITOR_INTEGER);


    s_dropWithDefnActions.add(CP_MONITOR_INTEGER);
 }

}
