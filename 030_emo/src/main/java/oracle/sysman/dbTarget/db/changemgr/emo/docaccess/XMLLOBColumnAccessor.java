package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Accessor for the STORAGE_TABLE element of a LOB column's properties; the accessor's node is
 * that element.
 */
public class XMLLOBColumnAccessor extends XMLAccessor
{
  public XMLLOBColumnAccessor(XMLNode storageTableNode, XMLAccessorClient client)
    throws XMLAccessorException
  {
    super(storageTableNode, client);
  }

  public void setXmlDoc(XMLNode storageTableNode)
    throws XMLAccessorException
  {
    // No lookup is done, so callers must pass the STORAGE_TABLE element itself, not the whole
    // document.
    setXmlNode(storageTableNode);
  }

  protected String getTypePathElement()
  {
    return "STORAGE_TABLE";
  }
}
