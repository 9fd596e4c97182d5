package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

/**
 * Trigger accessor; the trigger's definition is read from its TRIGGER element.
 */
public class XMLTriggerAccessor
  extends XMLSchemaObjAccessor
{
  private static String TRIGGER = "TRIGGER";

  /**
   * The type's element name, TRIGGER, handed to the base accessor.
   */
  protected String getTypePathElement() { return (TRIGGER); }

  protected XMLTriggerAccessor()
  { super(); }
}
