package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

/**
 * User accessor; a user is a grantee like a role.
 */
public class XMLUserAccessor
  extends XMLGranteeAccessor
{
  private static String USER = "USER";

  /**
   * The type's element name, USER, handed to the base accessor.
   */
  protected String getTypePathElement() { return (USER); }

  protected XMLUserAccessor()
  { super(); }
}
