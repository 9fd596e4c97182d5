/*
 * Lets each clause element append its own text to a shared StringBuilder and return it.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * A Clause Element.
 */
public interface ClauseElement {

	StringBuilder buildClause(StringBuilder sb);
}
