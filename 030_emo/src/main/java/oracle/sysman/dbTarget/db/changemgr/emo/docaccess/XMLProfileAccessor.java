package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

/**
 * Profile accessor; profiles belong to no schema.
 */
public class XMLProfileAccessor
  extends XMLAccessor
{
  private static String PROFILE = "PROFILE";

  protected String getTypePathElement() { return (PROFILE); }

  /**
   * Protected, so only subclasses and classes of this package can create one.
   */
  protected XMLProfileAccessor()
  { super(); }
}
