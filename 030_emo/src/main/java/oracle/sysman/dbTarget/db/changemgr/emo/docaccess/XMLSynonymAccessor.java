/*
 * Reads a synonym's target from its SXML element: the schema and name of the object it points to
 * and an optional database link. applySchemaMap remaps both the synonym's own schema, through the
 * superclass, and the target schema. So with {HR=HR_TEST}, a synonym in HR pointing at HR.EMP ends
 * up in HR_TEST pointing at HR_TEST.EMP.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import java.util.HashMap;

import oracle.xml.parser.v2.XMLNode;

public class XMLSynonymAccessor
  extends XMLSchemaObjAccessor
{
  private static String SYNONYM = "SYNONYM";

  protected String getTypePathElement() { return (SYNONYM); }

  protected XMLSynonymAccessor()
  { super(); }

  protected XMLSynonymAccessor(XMLNode xmlDoc, XMLAccessorClient client)
    throws XMLAccessorException
  { super(xmlDoc, client); }

  /**
   * A missing target schema is left untouched; otherwise it is rewritten only when it is a key in
   * schemas, with the same mode as the synonym's own schema.
   */
  public void applySchemaMap(HashMap schemas, int mode)
  { 
    super.applySchemaMap(schemas, mode);
    String onSchema = getDestSchemaName();
    if (onSchema != null)
    {
      if (schemas.containsKey(onSchema))
        setDestSchemaName((String)schemas.get(onSchema), mode);
    }
  }
  public String getDestSchemaName()
  { return selectTextValue(X_OBJECT_SCHEMA); }
  public void setDestSchemaName(String schemaName)
  {
    setTextValue(X_OBJECT_SCHEMA, schemaName);
  }
  private void setDestSchemaName(String schemaName, int mode)
  { setTextValue(X_OBJECT_SCHEMA, schemaName, mode); }
  public String getDestObjectName()
  { return selectTextValue(X_OBJECT_NAME); }
  public String getDestDBLink()
  { return selectTextValue(X_DB_LINK);  }

  private static String X_OBJECT_SCHEMA = "sxml:OBJECT_SCHEMA";
  private static String X_OBJECT_NAME = "sxml:OBJECT_NAME";
  private static String X_DB_LINK = "sxml:DB_LINK";

  public String toString()
  {
    return super.toString() +
      "  OnObject Schema: " + getDestSchemaName() + "\n  " +
      "OnObject Name: " + getDestObjectName() + "\n  " +
      "DB Link: " + nin(getDestDBLink()) + "\n";
  }

}
