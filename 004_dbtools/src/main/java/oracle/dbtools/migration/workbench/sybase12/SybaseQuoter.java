package oracle.dbtools.migration.workbench.sybase12;

import oracle.dbtools.migration.workbench.core.Quoter;

/**
 * Quotes a Sybase name: in double quotes for version 12, in square brackets from version 15.
 */
public class SybaseQuoter implements Quoter {

  private int m_version;

  public SybaseQuoter(int version) {
    m_version = version;
  }

  /**
   * A name starting with "[" or a double quote is taken as already quoted and left as it stands.
   */
  public String quoteIdentifier(String identifier) {
    if (identifier.startsWith("[") || identifier.startsWith("\""))
      return identifier;
    // Version 15 or later gives [order]. Anything lower, 13 and 14 too, gives "order".
    return m_version >= 15 ? "[" + identifier + "]" : "\"" + identifier + "\"";
  }
}
