package oracle.dbtools.migration.workbench.core;

/**
 * Quotes an identifier as the source platform writes a quoted name.
 */
public interface Quoter
{
  /**
   * Returns the name wrapped in the source platform's quotes, ready to put into SQL text.
   */
  String quoteIdentifier( String identifier );
}
