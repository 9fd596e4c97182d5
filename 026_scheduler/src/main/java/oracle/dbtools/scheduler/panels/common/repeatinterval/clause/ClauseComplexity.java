package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

/**
 * This class specifies clause complexity.
 */
public
enum ClauseComplexity
{
  /**
   * This constant is set to indicate that a clause requires a low level of complexity
   * for its behaviour to support the basic functionality.
   */
  BASIC,
  /**
   * This constant is set to indicate that a clause requires a high level of complexity for
   * its behaviour, with the full degree of featured functionality.
   */
  ADVANCED;


}
