package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Provides access to a Role node.
 * <p>   Usage: First retrieve the role node from the DDL document XML
 * then use this class to access Role-specific data.
 */
public class XMLRoleAccessor extends XMLGranteeAccessor
{

  // Semi-private constants
  private static String ROLE  = "ROLE"; 

  /**
   * Default constructor.
   */
  protected XMLRoleAccessor()
  {
  }

  /**
   * Constructor.
   *
   * @param xmlDoc Point to the XML document for the Role node.
   * @param client {@link XMLAccessorClient}
   * @throws XMLAccessorException
   */
  protected XMLRoleAccessor(XMLNode           xmlDoc, 
                            XMLAccessorClient client)
    throws XMLAccessorException
  {
    super(xmlDoc, client);
  }

  
  /**
   * Implement the base method to return the Role type 
   */
  protected String getTypePathElement()
  {
    // Returns the element name the base class uses to locate the role node.
    return ROLE;
  }
  
  /**
   * Return a string representation of this object.
   */
  public String toString()
  {
    return super.toString();
  }
}
