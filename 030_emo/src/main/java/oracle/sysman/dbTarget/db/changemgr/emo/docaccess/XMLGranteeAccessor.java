package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Base for the accessors of grantees (users and roles), which belong to no schema.
 */
public abstract class XMLGranteeAccessor
  extends XMLAccessor
{
  protected XMLGranteeAccessor()
  { super(); }

  /**
   * Only forwards to XMLAccessor; grantees add no schema handling here.
   */
  protected XMLGranteeAccessor(XMLNode xmlDoc, XMLAccessorClient client)
    throws XMLAccessorException
  { super(xmlDoc, client); }
}
