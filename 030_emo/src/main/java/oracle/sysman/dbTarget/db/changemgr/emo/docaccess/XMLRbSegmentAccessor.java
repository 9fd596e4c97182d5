package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

/**
 * Rollback segment accessor; rollback segments belong to no schema.
 */
public class XMLRbSegmentAccessor
  extends XMLAccessor
{
  private static String ROLLBACK_SEGMENT = "ROLLBACK_SEGMENT";

  /**
   * The element name has an underscore; getTypeNameForDDL gives the keyword with a space.
   */
  protected String getTypePathElement() { return (ROLLBACK_SEGMENT); }

  protected XMLRbSegmentAccessor()
  { super(); }

  /**
   * The keyword of the DROP statement, which has a space where the element name has an underscore.
   */
  protected String getTypeNameForDDL() { return ("ROLLBACK SEGMENT"); }
}
