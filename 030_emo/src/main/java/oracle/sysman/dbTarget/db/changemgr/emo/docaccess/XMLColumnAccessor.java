package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Base for the accessors of one COL_LIST_ITEM element; the accessor's node is the item itself,
 * so paths are relative to the column.
 */
public abstract class XMLColumnAccessor extends XMLAccessor
{
  protected XMLColumnAccessor()
  {
    super();
  }

  protected XMLColumnAccessor(XMLNode xmlNode, XMLAccessorClient client)
    throws XMLAccessorException
  {
    super(xmlNode, client);
  }

  /**
   * The node given is the column item itself.
   */
  public void setXmlDoc(XMLNode colItemNode)
    throws XMLAccessorException
  {
    // No path lookup is done: the given item becomes the accessor's node as it is, unlike
    // accessors that search a document.
    setXmlNode(colItemNode);
  }

  public String getColumnName()
  {
    return selectTextValue(X_NAME);
  }
}
