package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import org.w3c.dom.Node;

import oracle.xml.parser.v2.XMLNode;

/**
 * Accessor for a SEGMENT_ATTRIBUTES element. Given a whole document it takes the object's own
 * segment attributes (the first in the document); given a partition node it takes the
 * partition's, or in overflow mode those of the partition's OVERFLOW element. When there are
 * none its node stays null and every attribute reads as absent.
 */
public class XMLSegmentAccessor extends XMLAccessor
{
  protected XMLSegmentAccessor()
  {
    super();
  }

  public XMLSegmentAccessor(XMLNode xmlNode, XMLAccessorClient client)
    throws XMLAccessorException
  {
    super(xmlNode, client);
  }

  /**
   * overflow matters only for a partition node. A document node always takes the first
   * SEGMENT_ATTRIBUTES in the document.
   */
  public XMLSegmentAccessor(XMLNode xmlNode, XMLAccessorClient client, boolean overflow)
    throws XMLAccessorException
  {
    super(client);
    // the mode must be known before the node is looked up
    m_overflow = overflow;
    initialize(xmlNode);
  }

  public void setXmlDoc(XMLNode xmlDoc)
    throws XMLAccessorException
  {
    String path;
    // A document is searched at any depth; any other node is searched only among its own children.
    if (xmlDoc.getNodeType() == Node.DOCUMENT_NODE)
    {
      path = "//" + X_SEGMENT_ATTRIBUTES;
    }
    else if (m_overflow)
    {
      path = X_OVERFLOW + "/" + X_SEGMENT_ATTRIBUTES;
    }
    else
    {
      path = X_SEGMENT_ATTRIBUTES;
    }
    // No match leaves the node null, and the setters below then do nothing.
    setXmlNode(getNode(xmlDoc, path));
  }

  protected String getTypePathElement()
  {
    return SEGMENT_ATTRIBUTES;
  }

  public String getTablespace()
  {
    return selectTextValue(X_TABLESPACE);
  }

  public void setTablespace(String newTS)
  {
    setOrCreate(X_TABLESPACE, "TABLESPACE", newTS);
  }

  /**
   * 1 for LOGGING Y, 0 for N, -1 when it is not given.
   */
  public int getLogging()
  {
    String logging = selectTextValue(X_LOGGING);
    if (logging == null)
    {
      return -1;
    }
    // Any value other than "Y" reads as 0, not only "N".
    return "Y".equals(logging) ? 1 : 0;
  }

  public void setLogging(String logging)
  {
    setOrCreate(X_LOGGING, "LOGGING", logging);
  }

  /**
   * Sets PCTTHRESHOLD of the index-organized table these attributes belong to.
   */
  public void setIOTPctThreshold(short pctThreshold)
  {
    if (getXmlNode() != null)
    {
      // PCTTHRESHOLD lives on the parent of SEGMENT_ATTRIBUTES, not inside it. It is set or
      // created with the client's change mode; e.g. 30 is written as "30".
      XMLNode iot = (XMLNode)getXmlNode().getParentNode();
      String value = Short.toString(pctThreshold);
      if (nodeExists(iot, X_PCTTHRESHOLD))
      {
        setTextValue(iot, X_PCTTHRESHOLD, value, getChangeMode());
      }
      else
      {
        createTextNode(iot, X_PCTTHRESHOLD, "PCTTHRESHOLD", value, getChangeMode());
      }
    }
  }

  /**
   * The attributes, one "NAME: value" line each, every line starting with the indent.
   */
  public String getAttrs(String indent)
  {
    StringBuffer sb = new StringBuffer();
    if (getXmlNode() != null)
    {
      for (Node n = getXmlNode().getFirstChild(); n != null; n = n.getNextSibling())
      {
        // Only element children are listed; text between them, such as whitespace, is skipped.
        if (n.getNodeType() == Node.ELEMENT_NODE)
        {
          String value = selectTextValue((XMLNode)n, ".");
          sb.append(indent).append(n.getLocalName()).append(": ")
            .append(nin(value)).append("\n");
        }
      }
    }
    return sb.toString();
  }

  private void setOrCreate(String path, String nodeName, String value)
  {
    if (getXmlNode() == null)
    {
      return;
    }
    // The element is updated when it exists and created otherwise, so a setter works whether or
    // not the attribute was given.
    if (nodeExists(path))
    {
      setTextValue(path, value);
    }
    else
    {
      createTextNode(path, nodeName, value);
    }
  }

  public String toString()
  {
    // E.g. "  Segment attributes:" followed by lines like "   TABLESPACE: USERS", each indented
    // three spaces.
    return "  Segment attributes:\n" + getAttrs("   ");
  }

  private boolean m_overflow = false;

  private static final String SEGMENT_ATTRIBUTES = "SEGMENT_ATTRIBUTES";
  private static final String X_SEGMENT_ATTRIBUTES = "sxml:" + SEGMENT_ATTRIBUTES;
  private static final String X_OVERFLOW = "sxml:OVERFLOW";
  private static final String X_TABLESPACE = "sxml:TABLESPACE";
  private static final String X_LOGGING = "sxml:LOGGING";
  private static final String X_PCTTHRESHOLD = "sxml:PCTTHRESHOLD";
}
