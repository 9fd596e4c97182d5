package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

/**
 * View accessor; the view's definition is read from its VIEW element.
 */
public class XMLViewAccessor
  extends XMLSchemaObjAccessor
{
  private static String VIEW = "VIEW";

  /**
   * The type's element name, VIEW, handed to the base accessor.
   */
  protected String getTypePathElement() { return (VIEW); }

  protected XMLViewAccessor()
  { super(); }
}
