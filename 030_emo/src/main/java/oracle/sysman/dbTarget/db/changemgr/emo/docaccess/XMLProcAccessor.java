package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Accessor class representing a PL/SQL procedural object.
 */
public class XMLProcAccessor extends XMLSchemaObjAccessor
{

  private static String PROCEDURE = "PROCEDURE";
  private static String FUNCTION  = "FUNCTION";
  private static String PACKAGE   = "PACKAGE";

  /**
   * Default constructor.
   */
  protected XMLProcAccessor()
  {
    super();
  }

  /**
   * Constructor.
   *
   * @param xmlDoc DDL XML Document
   * @param client {@link XMLAccessorClient}
   * @throws XMLAccessorException
   */
  protected XMLProcAccessor(XMLNode xmlDoc, XMLAccessorClient client)
    throws XMLAccessorException
  {
    super(xmlDoc, client);
  }

  /**
   * Support normal PL/SQL procedural DDL objects.
   *
   * @param xmlNode XMLNode
   * @throws XMLAccessorException
  */
  public void initialize(XMLNode xmlNode)
    throws XMLAccessorException
  {
    setXmlNode(xmlNode);
    setXmlRoot(xmlNode);
  }

  /**
   * Get the name of this schema object.
   *
   * @return String
  */
  public String getObjectName()
  {
    return CMXMLUtils.selectTextValue(getXmlNode(), X_NAME);
  }

  /**
   * Get the name of the schema in which this schema object is located.
   *
   * @return String
  */
  public String getSchemaName()
  {
    return CMXMLUtils.selectTextValue(getXmlNode(), X_SCHEMA);
  }

  /**
   * True if the procedural object is in a valid state.
   *
   * @return boolean
  */
  public boolean getStatus()
  {
    String sn = CMXMLUtils.selectTextValue(getXmlNode(), X_STATUS);
    // Any status other than exactly "VALID", including a missing one, returns false.
    return "VALID".equals(sn);
  }

  /**
   * Get the PL/SQL source of this procedural object.
   *
   * @return String
  */
  public String getSource()
  {
    return CMXMLUtils.selectTextValue(getXmlNode(), X_SOURCE);
  }

  /**
   * Implement abstract method - we don't need to do these lookups.
   *
   * @return String
  */
  public String getTypePathElement()
  {
    // This placeholder element marks a non-SXML type, so no type path lookups are done.
    return "NON_SXML_TYPE";
  }

  /**
   * Search paths for procedural object attributes.
   */
  private String X_BASE = "/*/";

  /**
   * These instance fields are initialized before the constructor body runs, but after the super
   * constructor; they are unset during super(...).
   */
  private String X_SCHEMA = X_BASE +"SCHEMA";
  private String X_NAME   = X_BASE +"SCHEMA_OBJ/NAME";

  private String X_STATUS = X_BASE +"STATUS";
  private String X_SOURCE = X_BASE +"SOURCE";

  /**
   * Override the base class method to return meaningful information
   * about this object.
   *
   * @return String
  */
  public String toString()
  {
    return
      super.toString()
      +"  OnObject Schema: " +getSchemaName() +"\n  "
      +"OnObject Name: " +getObjectName() +"\n  ";
  }
}
