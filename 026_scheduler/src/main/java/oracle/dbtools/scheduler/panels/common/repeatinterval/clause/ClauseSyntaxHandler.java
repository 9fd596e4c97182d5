package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

/**
 * This interface is the contractual interface for handling the syntax of a clause.
 */
public
interface ClauseSyntaxHandler
{

  /**
   * Initialise the clause data with supplied syntax.
   *
   * @param clause the syntactic representation of the clause.
   */
  public
  void initialise(String clause);

  /**
   * Build the clause syntax
   *
   * @param repeatIntervalBuffer the buffer to append the syntax to
   * @param terminator           the termination character, if any
   */
  public
  StringBuilder buildClause(StringBuilder repeatIntervalBuffer, String terminator);

}
