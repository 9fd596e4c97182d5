package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Accessor for one PARTITION_LIST_ITEM element; the accessor's node is the item itself.
 */
public class XMLOnePartitionAccessor extends XMLAccessor
{
  public XMLOnePartitionAccessor(XMLNode partNode, XMLAccessorClient client)
    throws XMLAccessorException
  {
    super(partNode, client);
  }

  public void setXmlDoc(XMLNode partNode)
    throws XMLAccessorException
  {
    // The item is used as given, so the accessor covers exactly one partition.
    setXmlNode(partNode);
  }

  protected String getTypePathElement()
  {
    return "PARTITION_LIST_ITEM";
  }
}
