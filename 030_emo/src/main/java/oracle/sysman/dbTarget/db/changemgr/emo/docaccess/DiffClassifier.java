/*
 * Assigns change classes to a tree of differences between two object definitions, producing a long
 * whose set bits name the kinds of change found, and turns such bit strings back into readable
 * names. classify selects each element marked as an existence or value difference, unless it is
 * marked no_diff, and hands it to classifyOneDiff. classifyOneDiff walks up the DOM until a tag in
 * a static lookup table settles the class, sometimes after consulting further ancestors. The table
 * and the 32 class names are built once in the static initializer and are only read after that.
 * The debug stream and verbose flag are per-instance settings that only affect printed traces.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Vector;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 Classifies differences between object definitions according to the class
 (type) of the difference.
 */

public class DiffClassifier
implements DiffClasses
{
  /**
   * Specifies the stream for the debug output. If this is null, there is no debug output.
   * @param os the output stream
   */
  public void setDebugOutput(OutputStream os)
  {
    // A null stream turns off all debug printing, because each print site tests m_debugStream for
    // null first.
    if (os != null)
    {
      m_debugStream = new PrintStream(os);
    }
    else
    {
      m_debugStream = null;
    }
  }

  /**
   * If true, then more detailed output is printed
   * @param verbose
   */
  public void setVerbose(boolean verbose)
  {
    // Verbose only adds the matched-tag, child-checking and class-name lines; the null-TagHit and
    // unclassified messages print whenever a debug stream is set.
    m_verbose = verbose;
  }

  /**
   * Gets a human-readable class name corresponding to a combined class bit string.
   * @param theClass the combined class
   * @return the class name. if there are multiple bits set in theClass, only the first will be reported.
   * @see #getClassNames(long)
   */
  public String getOneClassName(long theClass)
  {
    String name = null;

    // Scans from bit 0 upward and stops at the first set bit, so the lowest class wins: 0x30000
    // has bits 16 and 17 set and yields s_classNames[16], "Partitioned". An input of 0 matches no
    // bit and returns null.
    for (int i = 0; i < 32; ++i)
    {
      if ((theClass & (1 << i)) != 0)
      {
        name = s_classNames[i];
        break;
      }
    }

    return name;
  }

  /**
   * Gets a human-readable class names corresponding to a combined class bit string.
   * @param classes the combined class
   * @return a Vector of class names. Each of the bits in classes will produce a class name.
   * @see #getOneClassName(long)
   */
  public Vector<String> getClassNames(long classes)
  {
    Vector<String> classNames = new Vector<String>();

    for (int i = 0; i < 32; ++i)
    {
      // The shift binds tighter than the mask, so this tests bit i. Names come out in ascending
      // bit order: 0x22 gives "Column Datatype" then "Constraint Definition", and 0 gives an empty
      // Vector.
      if ((classes & 1 << i) != 0)
      {
        classNames.addElement(s_classNames[i]);
      }
    }

    return classNames;
  }

  /**
   * Finds the classification of an XMLDocument containing a difference tree.
   * @param objType the object type
   * @param diffDoc the XMLDocument
   * @return the combined bit string representing all the differences according to the DiffClasses interface.
   * @exception XMLAccessorException if the object type cannot be classified
   */
  public long classify(int objType, XMLDocument diffDoc)
  throws XMLAccessorException
  {
    long classes = 0L;

    // Types the accessor supports as SXML are classified from the tree. The five types listed
    // below skip the tree entirely, and any other type throws.
    if (XMLAccessor.sxmlSupported(objType))
    {
      // src='1' or '2' marks an existence difference and value1 marks a value difference, as
      // getDiffType reads them. A null or empty result leaves classes at 0.
      NodeList diffs = CMXMLUtils.selectNodes(diffDoc,
        "(//*[@src='1' and not (@no_diff)] | //*[@src='2' and not (@no_diff)] | //*[@value1 and not (@no_diff)])");

      int numDiffs;
      if (diffs != null && (numDiffs = diffs.getLength()) > 0)
      {
        for (int i = 0; i < numDiffs; ++i)
        {
          XMLElement diffNode = (XMLElement) diffs.item(i);
          long theClass = classifyOneDiff(objType, diffNode);

          // Only an exact single-bit Partitioned result gets special handling. A mixed result from
          // a one-sided TABLE_PROPERTIES node, such as 0x2010000, is simply ORed in.
          if (theClass == 0x10000L)
          {
            // A second "Partitioned" diff is reported as "Partitioning Type"
            if ((classes & 0x10000L) != 0)
            {
              // Trace: a RANGE_PARTITIONING diff and a HASH_PARTITIONING diff, both under
              // TABLE_PROPERTIES, each classify as 0x10000. The first sets bit 16; the second
              // clears it and sets bit 17. A third such diff would set bit 16 again, giving
              // 0x30000.
              classes &= ~0x10000L;
              classes |= 0x20000L;
            }
            else
            {
              classes |= theClass;
            }
          }
          else
          {
            classes |= theClass;
          }
        }
      }
    }

    else if (objType == 8 || objType == 7 ||
        objType == 5 || objType == 6 ||
        objType == 19)
    {
      // These types get a fixed class, bit 22 "PL/SQL Body", whatever the document holds; diffDoc
      // is not read.
      classes = 0x400000L;
    }
    else
    {
      throw new XMLAccessorException("Unable to classify object of type " +
        XMLAccessor.intTypeToMDAPIType(objType));
    }

    return classes;
  }

  /**
   * Finds the nearest mapped tag at or above the diff node. When that entry needs context, it
   * takes the nearest ancestor listed in the entry's parent map, and repeats until an entry yields
   * a definite class or the walk runs out, which leaves UNCLASSIFIED.
   */
  private long classifyOneDiff(int objType, XMLElement diffNode)
  throws XMLAccessorException
  {
    // Starts as bit 31 ("Unclassified"), DiffClasses.UNCLASSIFIED. This value is kept when no
    // ancestor of the diff node has an entry in s_tagHitMap.
    long theClass = UNCLASSIFIED;
    int diffType = getDiffType(diffNode);
    XMLNode node = diffNode;
    String tagName = null;
    TagHit th = null;

    // Find the nearest ancestor node that is interesting
    while (node != null)
    {
      // The diff node itself is checked first, so a mapped diff node keeps its own diff type.
      tagName = node.getNodeName();
      if ((th = s_tagHitMap.get(tagName)) != null)
      {
        break;
      }

      // once above the diff node itself, treat it as a value difference
      diffType = VALUE;
      // Example: an existence diff on an unmapped child of NOT_NULL reaches NOT_NULL as a value
      // diff. It is then resolved through the parent map instead of getting bit 2.
      node = (XMLNode) node.getParentNode();
    }

    // The loop ends either when th becomes null, because a parent walk passed the root, or on the
    // break once an entry gives a definite class.
    while (th != null)
    {
      // Long.MAX_VALUE is the sentinel for "depends on the parent". Every parent-dependent entry
      // returns it, and so does NOT_NULL for value diffs.
      theClass = th.getDiffClass(diffType);
      if (theClass == Long.MAX_VALUE)

      // Determine the class by searching the parents
      {
        String tagHitName = tagName;
        HashMap<String, TagHit> parentMap = th.getParentTags();

        if (parentMap != null)
        {
          // The search resumes from the matched node's parent, skipping unlisted tags. Trace: a
          // value diff on NAME inside COL_LIST_ITEM inside COL_LIST inside TABLE_INDEX skips
          // COL_LIST_ITEM and stops at COL_LIST. That nested entry defers again, so the next pass
          // climbs to TABLE_INDEX, giving 1024, "Index Column List".
          while ((node = (XMLNode) node.getParentNode()) != null)
          {
            tagName = node.getNodeName();
            if ((th = parentMap.get(tagName)) != null)
            {
              break;
            }

          }

          // Replacing the sentinel with UNCLASSIFIED means a parent walk that finds nothing ends
          // the outer loop with that default. When a listed parent is found, the next pass
          // overwrites the default.
          if (theClass == Long.MAX_VALUE)
          {
            theClass = UNCLASSIFIED; // Default
          }
        }
        else
        {
          // Every deferring entry in the static table carries a map, so this fires only if an
          // entry without one is added.
          throw new XMLAccessorException("TagHit for <" + tagName + "> has no parent map.");
        }
      }
      else
      {
        if (m_verbose && m_debugStream != null)
        {
          m_debugStream.println("Matched on <" + tagName + "> for diff node: " +
            diffNode.getAttribute("xpath"));
        }
        // A definite class ends the search, and th stays non-null, so the null-TagHit message
        // below is not printed.
        break;
      }
    }

    // Reached when nothing at or above the diff node was mapped, or when a parent walk found no
    // listed tag; theClass is UNCLASSIFIED in both cases.
    if (th == null && m_debugStream != null)
    {
      m_debugStream.println("Terminated with null TagHit: " +
        diffNode.getAttribute("xpath"));
    }

    // Only TABLE_PROPERTIES maps to bit 24, and diffType is still EXISTENCE only when the diff
    // node itself matched. So this runs for a TABLE_PROPERTIES element that is an existence diff,
    // and the classes of its children replace the single coarse class.
    if (theClass == 0x1000000L && diffType == EXISTENCE)
    {
      theClass = doOneSideTabPropsNode(diffNode);
    }

    if (m_debugStream != null)
    {
      if (theClass == UNCLASSIFIED)
      {
        m_debugStream.println("Unable to classify diff node: " +
          diffNode.getAttribute("xpath"));
      }
      else if (m_verbose)
      {
        // Only the lowest set bit is named, so a mixed TABLE_PROPERTIES result prints just its
        // lowest class.
        m_debugStream.println("Classified as: " + getOneClassName(theClass));
      }

      m_debugStream.println("");
    }

    return theClass;
  }

  /**
   * src wins when both attributes exist. Nodes selected by classify always carry one of the two
   * attributes, so NO_DIFF_TYPE is only a fallback.
   */
  private int getDiffType(XMLElement diffNode)
  {
    int diffType = NO_DIFF_TYPE;

    if (diffNode.hasAttribute("src"))
    {
      diffType = EXISTENCE;
    }
    else if (diffNode.hasAttribute("value1"))
    {
      diffType = VALUE;
    }

    return diffType;
  }

  /**
   * ORs one class per element child and skips non-element nodes. Partitioning clauses give
   * Partitioned, COLUMN_PROPERTIES gives bit 25 and any other element gives bit 24. Example:
   * RANGE_PARTITIONING plus COLUMN_PROPERTIES yields 0x2010000, while a node with no element
   * children yields 0 and adds nothing to the total.
   */
  private long doOneSideTabPropsNode(XMLElement diffNode)
  {
    long newClass = 0L;
    NodeList children = diffNode.getChildNodes();

    for (int i = 0; i < children.getLength(); ++i)
    {
      Node child = children.item(i);
      if (child.getNodeType() != Node.ELEMENT_NODE)
      {
        continue;
      }

      String childName = child.getNodeName();

      if (m_verbose && m_debugStream != null)
      {
        m_debugStream.println("doOneSideTabPropsNode: Checking TABLE_PROPERTIES child: " +
          childName);
      }

      if (childName.equals("RANGE_PARTITIONING") ||
        childName.equals("HASH_PARTITIONING") ||
        childName.equals("LIST_PARTITIONING") ||
        childName.equals("REFERENCE_PARTITIONING") ||
        childName.equals("SYSTEM_PARTITIONING"))
      {
        newClass |= 0x10000L;
      }
      else if (childName.equals("COLUMN_PROPERTIES"))
      {
        newClass |= 0x2000000L;
      }
      else
      {
        newClass |= 0x1000000L;
      }
    }

    return newClass;
  }

  /**
   * A table entry says how to derive a class for a matched tag. The class can be fixed, chosen by
   * existence versus value, or deferred to the nearest ancestor named in m_parentTags, whose
   * values are TagHits that can defer again.
   */
  private static class TagHit
  {

    /**
     * hitType takes the UNAMBIGUOUS, DIFFTYPE_DEPENDENT or PARENT_DEPENDENT codes 1, 2 and 3,
     * which the static table passes as literals.
     */
    private TagHit(int hitType, long existenceClass, long valueClass,
      HashMap<String, TagHit> parentTags)
    {
      m_hitType = hitType;
      m_existenceClass = existenceClass;
      m_valueClass = valueClass;
      m_parentTags = parentTags;
    }

    /**
     * Shorthand for a parent-map value with a fixed class. The existence class stays 0 and the
     * parent map stays null; an UNAMBIGUOUS entry reads neither.
     */
    private TagHit(long theClass)
    {
      m_valueClass = theClass;
      m_hitType = UNAMBIGUOUS;
    }

    private int getHitType()
    {
      return m_hitType;
    }

    private HashMap<String, TagHit> getParentTags()
    {
      return m_parentTags;
    }

    /**
     * UNAMBIGUOUS ignores diffType. PARTITION_LIST_ITEM, which is DIFFTYPE_DEPENDENT, gives bit 18
     * for existence and bit 19 for value.
     */
    private long getDiffClass(int diffType)
    {
      if (m_hitType == UNAMBIGUOUS)
      {
        return m_valueClass;
      }
      else if (m_hitType == DIFFTYPE_DEPENDENT)
      {
        if (diffType == EXISTENCE)
        {
          return m_existenceClass;
        }
        else
        {
          return m_valueClass;
        }
      }
      else    // m_hitType == PARENT_DEPENDENT
      {
        return Long.MAX_VALUE;
      }
    }

    private int m_hitType;
    private long m_existenceClass;
    private long m_valueClass;

    /**
     * Maps ancestor tag names to the entry used when this one returns the sentinel. It is null for
     * entries built with the single-class constructor and for entries that never defer.
     */
    private HashMap<String, TagHit> m_parentTags;

    private static final int UNAMBIGUOUS = 1;
    private static final int DIFFTYPE_DEPENDENT = 2;
    private static final int PARENT_DEPENDENT = 3;
  }

  // Static members
  private static final HashMap<String, TagHit> s_tagHitMap = new HashMap<String, TagHit>();
  /**
   * Index i holds the name of class bit i; the static block fills it.
   */
  private static final String[] s_classNames = new String[32];

  private static final int NO_DIFF_TYPE = 0;
  private static final int EXISTENCE = 1;
  private static final int VALUE = 2;
  private static final long INDETERMINATE = Long.MAX_VALUE;

  // Class values are single bits: bit i is named by s_classNames[i]
  static
  {
    HashMap<String, TagHit> parentMap = null;
    HashMap<String, TagHit> subMap = null;
    TagHit subTagHit = null;

    // Each deferring tag gets a freshly allocated parentMap, so reusing the local variable never
    // shares a map between entries.
    parentMap = new HashMap<String, TagHit>();
    parentMap.put("INDEX", new TagHit(2048L));
    // Entries with hitType 3 pass Long.MAX_VALUE for both classes. Those values are never read,
    // because getDiffClass returns the sentinel for that type.
    s_tagHitMap.put("BITMAP", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));

    parentMap = new HashMap<String, TagHit>();
    parentMap.put("SEQUENCE", new TagHit(2147483648L));
    s_tagHitMap.put("CACHE", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));
    s_tagHitMap.put("CALL_PROCEDURE", new TagHit(1, 4194304L, 4194304L, null));

    s_tagHitMap.put("CHECK_CONSTRAINT_LIST", new TagHit(1, 16L, 16L, null));
    s_tagHitMap.put("CHECK_CONSTRAINT_LIST_ITEM", new TagHit(1, 16L, 16L, null));
    s_tagHitMap.put("CLUSTER_TABLE", new TagHit(1, 16384L, 16384L, null));
    s_tagHitMap.put("COMMENTS", new TagHit(1, 32768L, 32768L, null));
    parentMap = new HashMap<String, TagHit>();
    parentMap.put("PRIMARY_KEY_CONSTRAINT_LIST_ITEM", new TagHit(32L));
    parentMap.put("UNIQUE_KEY_CONSTRAINT_LIST_ITEM", new TagHit(32L));
    parentMap.put("FOREIGN_KEY_CONSTRAINT_LIST_ITEM", new TagHit(32L));
    parentMap.put("TABLE_INDEX", new TagHit(1024L));
    parentMap.put("BITMAP_JOIN_INDEX", new TagHit(1024L));
    s_tagHitMap.put("COL_LIST", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));

    parentMap = new HashMap<String, TagHit>();
    parentMap.put("RELATIONAL_TABLE", new TagHit(1L));
    parentMap.put("VIEW", new TagHit(1L));
    parentMap.put("TABLE_INDEX", new TagHit(1024L));
    s_tagHitMap.put("COL_LIST_ITEM", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));

    parentMap = new HashMap<String, TagHit>();
    parentMap.put("CHECK_CONSTRAINT_LIST_ITEM", new TagHit(32L));
    s_tagHitMap.put("CONDITION", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));
    parentMap = new HashMap<String, TagHit>();
    parentMap.put("SEQUENCE", new TagHit(1073741824L));
    s_tagHitMap.put("CYCLE", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));

    s_tagHitMap.put("DATABASE_EVENT", new TagHit(1, 2097152L, 2097152L, null));
    parentMap = new HashMap<String, TagHit>();
    parentMap.put("COL_LIST_ITEM", new TagHit(2L));
    s_tagHitMap.put("DATATYPE", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));

    s_tagHitMap.put("DDL_EVENT", new TagHit(1, 2097152L, 2097152L, null));
    parentMap = new HashMap<String, TagHit>();
    parentMap.put("COL_LIST_ITEM", new TagHit(8L));
    s_tagHitMap.put("DEFAULT", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));

    s_tagHitMap.put("DEFERRABLE", new TagHit(1, 128L, 128L, null));
    parentMap = new HashMap<String, TagHit>();
    parentMap.put("CHECK_CONSTRAINT_LIST_ITEM", new TagHit(128L));
    parentMap.put("PRIMARY_KEY_CONSTRAINT_LIST_ITEM", new TagHit(128L));
    parentMap.put("UNIQUE_KEY_CONSTRAINT_LIST_ITEM", new TagHit(128L));
    parentMap.put("FOREIGN_KEY_CONSTRAINT_LIST_ITEM", new TagHit(128L));
    parentMap.put("SCOPE_CONSTRAINT_LIST_ITEM", new TagHit(128L));
    s_tagHitMap.put("DISABLE", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));

    s_tagHitMap.put("DML_EVENT", new TagHit(1, 2097152L, 2097152L, null));
    s_tagHitMap.put("EXTERNAL_TABLE", new TagHit(1, 16384L, 16384L, null));
    s_tagHitMap.put("FOREIGN_KEY_CONSTRAINT_LIST", new TagHit(1, 16L, 16L, null));
    s_tagHitMap.put("FOREIGN_KEY_CONSTRAINT_LIST_ITEM", new TagHit(1, 16L, 16L, null));
    s_tagHitMap.put("GLOBAL_PARTITIONING", new TagHit(1, 65536L, 65536L, null));

    parentMap = new HashMap<String, TagHit>();
    parentMap.put("TABLE_PROPERTIES", new TagHit(65536L));
    parentMap.put("RANGE_PARTITIONING", new TagHit(131072L));
    parentMap.put("GLOBAL_PARTITIONING", new TagHit(131072L));
    // The same partitioning tag means Partitioned when its nearest listed ancestor is
    // TABLE_PROPERTIES, but Partitioning Type when it is nested in another partitioning clause:
    // HASH_PARTITIONING inside RANGE_PARTITIONING gives bit 17.
    s_tagHitMap.put("HASH_PARTITIONING", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));

    s_tagHitMap.put("HEAP_TABLE", new TagHit(1, 16384L, 16384L, null));
    s_tagHitMap.put("INCREMENT", new TagHit(1, 1073741824L, 1073741824L, null));
    s_tagHitMap.put("INDEX_ORGANIZED_TABLE", new TagHit(1, 16384L, 16384L, null));
    s_tagHitMap.put("INITIALLY_DEFERRED", new TagHit(1, 128L, 128L, null));
    s_tagHitMap.put("INITRANS", new TagHit(1, 8192L, 8192L, null));
    s_tagHitMap.put("JOIN_TABLE_LIST", new TagHit(1, 512L, 512L, null));
    parentMap = new HashMap<String, TagHit>();
    parentMap.put("COL_LIST_ITEM", new TagHit(2L));
    s_tagHitMap.put("LENGTH", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));

    parentMap = new HashMap<String, TagHit>();
    parentMap.put("TABLE_PROPERTIES", new TagHit(65536L));
    parentMap.put("RANGE_PARTITIONING", new TagHit(131072L));
    s_tagHitMap.put("LIST_PARTITIONING", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));
    s_tagHitMap.put("LOCAL_PARTITIONING", new TagHit(1, 65536L, 65536L, null));
    s_tagHitMap.put("LOGGING", new TagHit(1, 8388608L, 8388608L, null));
    s_tagHitMap.put("MAXVALUE", new TagHit(1, 2147483648L, 2147483648L, null));
    s_tagHitMap.put("MINVALUE", new TagHit(1, 2147483648L, 2147483648L, null));
    parentMap = new HashMap<String, TagHit>();
    parentMap.put("CHECK_CONSTRAINT_LIST_ITEM", new TagHit(64L));
    parentMap.put("PRIMARY_KEY_CONSTRAINT_LIST_ITEM", new TagHit(64L));
    parentMap.put("UNIQUE_KEY_CONSTRAINT_LIST_ITEM", new TagHit(64L));
    parentMap.put("FOREIGN_KEY_CONSTRAINT_LIST_ITEM", new TagHit(64L));
    parentMap.put("SCOPE_CONSTRAINT_LIST_ITEM", new TagHit(64L));
    parentMap.put("ON_CLUSTER", new TagHit(512L));
    parentMap.put("JOIN_TABLE_LIST", new TagHit(512L));
    parentMap.put("ON_TABLE", new TagHit(512L));
    // NAME under a COL_LIST needs a second lookup. The nested entry's subMap picks Index Column
    // List under TABLE_INDEX, or Column Name under RELATIONAL_TABLE or VIEW.
    subMap = new HashMap<String, TagHit>();
    subMap.put("TABLE_INDEX", new TagHit(1024L));
    subMap.put("RELATIONAL_TABLE", new TagHit(536870912L));
    subMap.put("VIEW", new TagHit(536870912L));
    subTagHit = new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, subMap);
    parentMap.put("COL_LIST", subTagHit);
    s_tagHitMap.put("NAME", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));

    s_tagHitMap.put("NEVER_REFRESH", new TagHit(1, 268435456L, 268435456L, null));
    parentMap = new HashMap<String, TagHit>();
    parentMap.put("COL_LIST_ITEM", new TagHit(32L));
    // NOT_NULL is the only DIFFTYPE_DEPENDENT entry that defers. An existence diff gives Column
    // Not Null (bit 2), while a value diff goes through the parent map and gives Constraint
    // Definition under COL_LIST_ITEM.
    s_tagHitMap.put("NOT_NULL", new TagHit(2, 4L, Long.MAX_VALUE, parentMap));

    s_tagHitMap.put("NOVALIDATE", new TagHit(1, 128L, 128L, null));
    s_tagHitMap.put("ON_CLUSTER", new TagHit(1, 512L, 512L, null));
    s_tagHitMap.put("ON_TABLE", new TagHit(1, 512L, 512L, null));
    s_tagHitMap.put("ON_PREBUILT_TABLE", new TagHit(1, 512L, 512L, null));
    parentMap = new HashMap<String, TagHit>();
    parentMap.put("SEQUENCE", new TagHit(1073741824L));
    s_tagHitMap.put("ORDER", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));

    s_tagHitMap.put("PARSED_CONDITION", new TagHit(1, 32L, 32L, null));
    s_tagHitMap.put("PARSED_SUBQUERY", new TagHit(1, 134217728L, 134217728L, null));
    // Adding or removing a partition item counts as Number of Partitions (bit 18), while a changed
    // value inside one counts as Partition Definition (bit 19).
    s_tagHitMap.put("PARTITION_LIST_ITEM", new TagHit(2,
      262144L, 524288L, null));
    s_tagHitMap.put("PCTFREE", new TagHit(1, 8192L, 8192L, null));
    s_tagHitMap.put("PCTUSED", new TagHit(1, 8192L, 8192L, null));
    s_tagHitMap.put("PHYSICAL_PROPERTIES", new TagHit(1, 67108864L, 67108864L, null));
    s_tagHitMap.put("PLSQL_BLOCK", new TagHit(1, 4194304L, 4194304L, null));
    s_tagHitMap.put("PRECISION", new TagHit(1, 2L, 2L, null));
    s_tagHitMap.put("PRIMARY_KEY_CONSTRAINT_LIST", new TagHit(1, 16L, 16L, null));
    s_tagHitMap.put("PRIMARY_KEY_CONSTRAINT_LIST_ITEM", new TagHit(1, 16L, 16L, null));
    parentMap = new HashMap<String, TagHit>();
    parentMap.put("TABLE_PROPERTIES", new TagHit(65536L));
    parentMap.put("RANGE_PARTITIONING", new TagHit(131072L));
    parentMap.put("GLOBAL_PARTITIONING", new TagHit(131072L));
    s_tagHitMap.put("RANGE_PARTITIONING", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));

    s_tagHitMap.put("REFERENCES", new TagHit(1, 32L, 32L, null));
    s_tagHitMap.put("REFRESH", new TagHit(1, 268435456L, 268435456L, null));
    s_tagHitMap.put("RELY", new TagHit(1, 128L, 128L, null));
    s_tagHitMap.put("SCALE", new TagHit(1, 2L, 2L, null));
    parentMap = new HashMap<String, TagHit>();
    parentMap.put("ON_CLUSTER", new TagHit(512L));
    parentMap.put("JOIN_TABLE_LIST", new TagHit(512L));
    parentMap.put("ON_TABLE", new TagHit(512L));
    parentMap.put("COL_LIST_ITEM", new TagHit(2L));
    s_tagHitMap.put("SCHEMA", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));

    s_tagHitMap.put("SCOPE_CONSTRAINT", new TagHit(1, 32L, 32L, null));
    s_tagHitMap.put("SCOPE_CONSTRAINT_LIST", new TagHit(1, 16L, 16L, null));
    s_tagHitMap.put("SCOPE_CONSTRAINT_LIST_ITEM", new TagHit(1, 16L, 16L, null));
    parentMap = new HashMap<String, TagHit>();
    parentMap.put("COL_LIST_ITEM", new TagHit(2L));
    s_tagHitMap.put("SORT", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));

    parentMap = new HashMap<String, TagHit>();
    parentMap.put("SEQUENCE", new TagHit(2147483648L));
    s_tagHitMap.put("START_WITH", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));

    s_tagHitMap.put("STORAGE", new TagHit(1, 8192L, 8192L, null));
    s_tagHitMap.put("SUBQUERY", new TagHit(1, 134217728L, 134217728L, null));
    s_tagHitMap.put("TABLESPACE", new TagHit(1, 4096L, 4096L, null));
    // TABLE_PROPERTIES maps to bit 24 alone, which is the exact value classifyOneDiff checks
    // before splitting an existence diff on this element by its children.
    s_tagHitMap.put("TABLE_PROPERTIES", new TagHit(1, 16777216L, 16777216L, null));
    s_tagHitMap.put("TRIGGER_TYPE", new TagHit(1, 1048576L, 1048576L, null));
    parentMap = new HashMap<String, TagHit>();
    parentMap.put("COL_LIST_ITEM", new TagHit(2L));
    s_tagHitMap.put("TYPE_PROPERTIES", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));
    s_tagHitMap.put("UNIQUE_KEY_CONSTRAINT_LIST", new TagHit(1, 16L, 16L, null));
    s_tagHitMap.put("UNIQUE_KEY_CONSTRAINT_LIST_ITEM", new TagHit(1, 16L, 16L, null));
    parentMap = new HashMap<String, TagHit>();
    parentMap.put("INDEX", new TagHit(2048L));
    s_tagHitMap.put("UNIQUE", new TagHit(3, Long.MAX_VALUE, Long.MAX_VALUE, parentMap));
    s_tagHitMap.put("USING_INDEX", new TagHit(1, 256L, 256L, null));

    // Names are indexed by bit number and must stay aligned with the class values in the table
    // above, since getOneClassName and getClassNames read them by bit position.
    s_classNames[0] = "Column Existence";
    s_classNames[1] = "Column Datatype";
    s_classNames[2] = "Column Not Null";
    s_classNames[3] = "Column Default Value";
    s_classNames[4] = "Constraint Existence";
    s_classNames[5] = "Constraint Definition";
    s_classNames[6] = "Constraint Name";
    s_classNames[7] = "Constraint Attributes";
    s_classNames[8] = "Constraint Index";
    s_classNames[9] = "On Object";
    s_classNames[10] = "Index Column List";
    s_classNames[11] = "Index Type";
    s_classNames[12] = "Tablespace";
    s_classNames[13] = "Physical Attributes";
    s_classNames[14] = "Table Organization";
    s_classNames[15] = "Comments";
    s_classNames[16] = "Partitioned";
    s_classNames[17] = "Partitioning Type";
    s_classNames[18] = "Number of Partitions";
    s_classNames[19] = "Partition Definition";
    s_classNames[20] = "Trigger Type";
    s_classNames[21] = "Trigger Event";
    s_classNames[22] = "PL/SQL Body";
    s_classNames[23] = "Logging";
    s_classNames[24] = "Table Properties";
    s_classNames[25] = "Column Properties";
    s_classNames[26] = "Physical Properties";
    s_classNames[27] = "Subquery";
    s_classNames[28] = "Refresh";
    s_classNames[29] = "Column Name";
    s_classNames[30] = "Sequence Attributes";
    s_classNames[31] = "Unclassified";
  }

  /**
   * Null by default, so a new instance prints nothing until setDebugOutput is given a stream.
   */
  private PrintStream m_debugStream = null;
  private boolean m_verbose = false;
} // End of DiffClassifier
