/*
 * Exposes a sequence's settings, read from its SXML element by relative paths. Minimum, maximum,
 * increment, cache and start value come back as element text, while cycle and order are true just
 * when their element is present. toString appends all of these to the base description, passing
 * the two flags through YorN.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

public class XMLSequenceAccessor extends XMLSchemaObjAccessor
{
  protected static String SEQUENCE = "SEQUENCE";
  protected XMLSequenceAccessor() { }
  protected XMLSequenceAccessor(XMLNode xmlDoc, XMLAccessorClient client)
    throws XMLAccessorException
  { super(xmlDoc, client); }
  /**
   * Names the SXML element type this accessor handles.
   */
  protected String getTypePathElement() {return SEQUENCE;}
  private static final String X_MINVALUE  = "sxml:MINVALUE";
  private static final String X_MAXVALUE  = "sxml:MAXVALUE";
  private static final String X_INCREMENT = "sxml:INCREMENT";
  private static final String X_CYCLE = "sxml:CYCLE";
  private static final String X_ORDER = "sxml:ORDER";
  private static final String X_CACHE = "sxml:CACHE";
  private static final String X_START_WITH = "sxml:START_WITH";
  public String getMinVal()
  { return selectTextValue(X_MINVALUE); }
  public String getMaxVal()
  { return selectTextValue(X_MAXVALUE); }
  public String getInterval()
  {
    return selectTextValue(X_INCREMENT);
  }
  public boolean getCycle()
  { return(nodeExists(X_CYCLE)); }
  public boolean getOrder()
  { return(nodeExists(X_ORDER)); }
  public String getCache()
  { return selectTextValue(X_CACHE); }
  /**
   * Returns the START_WITH text, which toString labels "Start With".
   */
  public String getLast()
  { return selectTextValue(X_START_WITH); }
  
  public String toString()
  {
    String ts = super.toString() +
                "  Start With: " + getLast() + "\n" +
                "  Increment: " + getInterval() + "\n" +
                "  Minvalue: " + getMinVal() + "\n" +
                "  Maxvalue: " + getMaxVal() + "\n" +
                "  Cycle: " + YorN(getCycle()) + "\n" +
                "  Cache: " + getCache() + "\n" +
                "  Order: " + YorN(getOrder()) + "\n";
    return ts;
  }
}
