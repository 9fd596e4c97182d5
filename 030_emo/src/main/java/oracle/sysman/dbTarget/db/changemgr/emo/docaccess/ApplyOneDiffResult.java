/*
 * Records the result of applying one difference to a target XML document: the kind of change, the
 * conflict found, the XPath and the difference and target nodes, and whether the change should be
 * carried out. Both constructors set the conflict through setConflictType, which derives the
 * do-change flag from it. A later setDoChange overrides that flag, but a later setConflictType
 * recomputes it, so the override must come after. toString renders everything for logging and adds
 * node dumps only for an add or remove with CONFLICT_EXISTS_DIFFERENT.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import java.io.IOException;

import oracle.xml.parser.v2.XMLNode;

public class ApplyOneDiffResult
{
  // Difference types.
  public static final int DIFF_NONE   = 0;
  public static final int DIFF_REMOVE = 1;
  public static final int DIFF_ADD    = 2;
  public static final int DIFF_MODIFY = 3;

  // Conflict types.
  public static final int CONFLICT_NONE               =0;
  public static final int CONFLICT_NOT_EXIST          =1;
  public static final int CONFLICT_EXISTS_SAME        =2;
  public static final int CONFLICT_EXISTS_DIFFERENT   =3;
  public static final int CONFLICT_MODIFIED_SAME      =4;
  public static final int CONFLICT_MODIFIED_DIFFERENT =5;
  public static final int CONFLICT_MODIFIED_PREVIOUSLY=6;

  /**
   * Routing through setConflictType derives the flag; for example (DIFF_ADD, CONFLICT_EXISTS_SAME)
   * leaves getDoChange() false.
   */
  public ApplyOneDiffResult(int diffType, int conflictType)
  {
    m_diffType = diffType;
    setConflictType(conflictType);
  }

  /**
   * Equivalent to passing CONFLICT_NONE, so the change starts out marked to be done.
   */
  public ApplyOneDiffResult(int diffType)
  {
    this(diffType, CONFLICT_NONE);
  }


  public int getDiffType() { return m_diffType; }

  /**
   * Each call replaces any value set by setDoChange. The flag is true only for NONE,
   * EXISTS_DIFFERENT, MODIFIED_DIFFERENT and MODIFIED_PREVIOUSLY; any other value, including an
   * unknown number, gives false.
   */
  public void  setConflictType(int conflictType) 
  {
    m_conflictType=conflictType;
    // The change is applied by default unless the item already matches or is missing.
    if (conflictType == CONFLICT_EXISTS_DIFFERENT)
      m_doTheChange = true;
    else if (conflictType == CONFLICT_MODIFIED_DIFFERENT) 
      m_doTheChange = true;
    else if (conflictType == CONFLICT_MODIFIED_PREVIOUSLY)
      m_doTheChange = true;
    else if (conflictType == CONFLICT_NONE)
      m_doTheChange = true;
    else
      m_doTheChange = false;
  }

  public int getConflictType() { return m_conflictType; }


  public void   setXpath(String xpath) { m_xpath = xpath; }
  public String getXpath() { return m_xpath; }


  public void setDiffNode(XMLNode node) { m_diffNode = node; }
  public XMLNode getDiffNode() { return m_diffNode; }


  public void setTargetNode(XMLNode node) { m_tgtNode = node; } 
  public XMLNode getTargetNode() { return m_tgtNode; }


  /**
   * Overrides the derived flag until the next setConflictType call.
   */
  public void setDoChange(boolean doIt) { m_doTheChange = doIt; }
  public boolean getDoChange() { return m_doTheChange; }


  public String toString()
  {
    String diffType = null;
    String conflictType = null;

    switch (m_diffType)
    {
      case DIFF_NONE: 
        diffType = "No difference type";
        break;
      case DIFF_REMOVE:
        diffType = "Remove";
        break;
      case DIFF_ADD:
        diffType = "Add";
        break;
      case DIFF_MODIFY:
        diffType = "Modify";
        break;
      default:
        diffType = "Unknown type: "+m_diffType;
    }

    
    switch (m_conflictType)
    {
      case CONFLICT_NONE:
        conflictType = "CONFLICT_NONE: No conflict.";
        break;
      case CONFLICT_NOT_EXIST:
        conflictType = "CONFLICT_NOT_EXIST: The item to be removed or modified does not exist.";
        break;
      case CONFLICT_EXISTS_SAME:
        conflictType = "CONFLICT_EXISTS_SAME: The item to be added already exists and is the same.";
        break;
      case CONFLICT_EXISTS_DIFFERENT:
        // The same conflict code is worded by diff type: for a remove it means the target item
        // differs from the recorded one.
        conflictType = "CONFLICT_EXISTS_DIFFERENT: " +
          ( (m_diffType != DIFF_REMOVE) ? "The item to be added already exists and is different." :
                                          "The item to be removed is different." );
        break;
      case CONFLICT_MODIFIED_SAME:
        conflictType = "CONFLICT_MODIFIED_SAME: The item to be modified has already been modified to the same value.";
        break;
      case CONFLICT_MODIFIED_DIFFERENT:
        conflictType = "CONFLICT_MODIFIED_DIFFERENT: The item to be modified has already been modified to a different value.";
        break;
      case CONFLICT_MODIFIED_PREVIOUSLY:
        conflictType = "CONFLICT_MODIFIED_PREVIOUSLY: The item to be modified has already been modified to the old value recorded in the difference.";
        break;
      default:
        conflictType = "Unknown conflict type: "+m_conflictType;
        break;
    }

    // A null XPath prints as "(none)"; unknown diff or conflict codes print with their number
    // rather than failing.
    String s = "Difference type: " + diffType + "\n" + 
               "Conflict type: " + conflictType + "\n" + 
               "Xpath: " + ( (m_xpath == null) ? "(none)" : m_xpath );

    
    // Node dumps appear only for this combination, for example DIFF_REMOVE with
    // CONFLICT_EXISTS_DIFFERENT, so both versions of the differing item can be compared.
    if ( ( (m_diffType == DIFF_ADD) || (m_diffType == DIFF_REMOVE) )
         &&
         (m_conflictType == CONFLICT_EXISTS_DIFFERENT) )
    {
      if (m_diffNode != null)
      {
        java.io.ByteArrayOutputStream bos;
        String def = null;

        try 
        {
          bos = new java.io.ByteArrayOutputStream();
          // The node is serialized into an in-memory buffer and decoded with the platform default
          // charset; on IOException def stays null and the text "null" is appended.
          m_diffNode.print(bos);
          def = bos.toString();
        }
        catch (IOException ioe)
        {
          def = null;
        }

        s += ("\nDifference node:\n" + def );
      }
      if (m_tgtNode != null)
      {
        java.io.ByteArrayOutputStream bos;
        String def = null;

        try 
        {
          bos = new java.io.ByteArrayOutputStream();
          m_tgtNode.print(bos);
          def = bos.toString();
        }
        catch (IOException ioe)
        {
          def = null;
        }
        
        s += ("\nTarget node:\n" + def );
      }
    }

    return s;
  }

  private int     m_diffType = DIFF_NONE;
  private int     m_conflictType = CONFLICT_NONE;
  private String  m_xpath = null;
  private XMLNode m_diffNode = null;
  private XMLNode m_tgtNode = null;
  /**
   * No initializer is needed because every constructor sets this through setConflictType.
   */
  private boolean m_doTheChange;
}
