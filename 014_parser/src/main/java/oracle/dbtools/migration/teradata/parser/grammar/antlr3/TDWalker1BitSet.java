/*
 * Combines two bitset interfaces so one implements clause inherits both constant groups.
 */
package oracle.dbtools.migration.teradata.parser.grammar.antlr3;

public interface TDWalker1BitSet extends TDWalker1BitSet1, TDWalker1BitSet2 {
}
