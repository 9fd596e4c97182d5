package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

/**
 * Tablespace accessor; tablespaces belong to no schema.
 */
public class XMLTablespaceAccessor
  extends XMLAccessor
{
  private static String TABLESPACE = "TABLESPACE";

  /**
   * The type's element name, TABLESPACE, handed to the base accessor.
   */
  protected String getTypePathElement() { return (TABLESPACE); }

  protected XMLTablespaceAccessor()
  { super(); }
}
