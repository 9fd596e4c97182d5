package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Accessor for the overflow segment of an index-organized table: the SEGMENT_ATTRIBUTES of the
 * table's OVERFLOW element, with the INCLUDING column beside them.
 */
public class XMLTableIOTAccessor extends XMLSegmentAccessor
{
  protected XMLTableIOTAccessor()
  {
    super();
  }

  /**
   * The node kept is the overflow SEGMENT_ATTRIBUTES element found anywhere under xmlDoc;
   * INCLUDING is reached from it through its parent, OVERFLOW.
   */
  public void setXmlDoc(XMLNode xmlDoc)
    throws XMLAccessorException
  {
    setXmlNode(getNode(xmlDoc, X_IOT_OVERFLOW_SEGMENT));
  }

  /**
   * Sets the INCLUDING column of the OVERFLOW element.
   */
  public void setIncluding(String incCol)
  {
    // With no overflow segment found by setXmlDoc the call writes nothing.
    if (getXmlNode() != null)
    {
      XMLNode overflow = (XMLNode)getXmlNode().getParentNode();
      // An existing INCLUDING element gets its text replaced; otherwise one is created under
      // OVERFLOW.
      if (nodeExists(overflow, X_INCLUDING))
      {
        setTextValue(overflow, X_INCLUDING, incCol, getChangeMode());
      }
      else
      {
        createTextNode(overflow, X_INCLUDING, "INCLUDING", incCol, getChangeMode());
      }
    }
  }

  public String toString()
  {
    // "../" steps up from the segment attributes to OVERFLOW, where INCLUDING sits.
    return "  Overflow segment attributes:\n" + getAttrs("   ")
      + "   INCLUDING: " + nin(selectTextValue("../" + X_INCLUDING)) + "\n";
  }

  private static final String X_IOT_OVERFLOW_SEGMENT =
    "//sxml:INDEX_ORGANIZED_TABLE/sxml:OVERFLOW/sxml:SEGMENT_ATTRIBUTES";
  private static final String X_INCLUDING = "sxml:INCLUDING";
}
