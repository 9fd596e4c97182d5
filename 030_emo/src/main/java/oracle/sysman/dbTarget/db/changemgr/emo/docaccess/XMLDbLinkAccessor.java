package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * This class provides the necessary methods to read the extracted text
 * version of a DB link XML document containing element nodes of the form:
 * <pre> 
 * Note that the root node is named by the type 
 * of the object for the extracted document and the sxml: namespace is a place-holder
 * <sxml:ROOT>
 *  <sxml:NAME>ODM_ADMIN</sxml:NAME>  
 *  <sxml:SCHEMA>USERA</sxml:SCHEMA>
 *  <sxml:TYPE>PRIVATE</sxml:TYPE>
 *   <sxml:FIXED_USER>
 *    <sxml:NAME>ODM_ADMIN</sxml:NAME>
 *  </sxml:FIXED_USER>
 *  <sxml:REMOTE_HOST>ODM_HOST</sxml:REMOTE_HOST>
 *  </sxml:ROOT>
 * </pre> 
 * This class provides the necessary methods to extract the property
 * values from the loaded XML document tree.
 */
public class XMLDbLinkAccessor extends XMLSchemaObjAccessor {

private static final String X_TYPE     = "sxml:TYPE";
private static final String X_USERID   = "sxml:FIXED_USER/sxml:NAME";
private static final String X_HOST     = "sxml:REMOTE_HOST";

protected XMLDbLinkAccessor() {
}

protected XMLDbLinkAccessor(XMLNode xmlNode, XMLAccessorClient client) throws XMLAccessorException {
    super(xmlNode, client);
}

/**
 * Most accessor implementations need only implement this abstract method
 */
protected String getTypePathElement() {
    // Names the root element type that this accessor reads.
    return "DB_LINK";
}

/**
 * Get the schema name for the object
 */
public String getSchemaName() {
    return getSchema();
}

public String getObjectName() {
    return getName();
}

/**
 * Is this a PUBLIC link?
 */
public boolean getPublic() {
    // Throws NullPointerException if the document has no schema value. The match is case-sensitive
    // against "PUBLIC".
    return getSchema().equals("PUBLIC");
}

/**
 * Get the type of the DB link
 */
public  String getLinkType  () {return selectTextValue(X_TYPE);}

/**
 * Get the user name
 */
public  String getUserName()   { return selectTextValue(X_USERID);}

/**
 * Get the foreign host
 */
public  String getHost      () {return selectTextValue(X_HOST);}

//
//diagnostic and utility methods
//

public String getDropDDL() {
    StringBuffer sb = new StringBuffer();
    // A public link is dropped without a schema prefix, and so is a private one; only the name is
    // quoted. For example, a link named ODM_ADMIN gives DROP DATABASE LINK "ODM_ADMIN";
    if (getSchema().equals("PUBLIC")) sb.append("DROP PUBLIC DATABASE LINK ");
    else sb.append("DROP DATABASE LINK ");
    sb.append("\"").append(getName()).append("\";");
    return new String(sb);
}

public String toString() {
    // The user name and host are passed through nin, unlike the link type, because a link may have
    // no fixed user or host.
    return super.toString() +
        "  Public: " + YorN(getPublic()) + "\n" +
        "  Type: " + getLinkType() + "\n" +
        "  User name: " + nin(getUserName()) + "\n" +
        "  Host: " + nin(getHost()) + "\n";
    }
}
