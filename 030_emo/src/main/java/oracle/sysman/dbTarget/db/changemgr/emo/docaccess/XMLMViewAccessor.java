package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

/**
 * Materialized view accessor; the definition is read from its MATERIALIZED_VIEW element.
 */
public class XMLMViewAccessor
  extends XMLSchemaObjAccessor
{
  private static String MATERIALIZED_VIEW = "MATERIALIZED_VIEW";

  /**
   * The element name keeps its underscore; only the DDL keyword below has a space.
   */
  protected String getTypePathElement() { return (MATERIALIZED_VIEW); }

  protected XMLMViewAccessor()
  { super(); }

  /**
   * The keyword of the DROP statement, which has a space where the element name has an underscore.
   */
  protected String getTypeNameForDDL() { return ("MATERIALIZED VIEW"); }
}
