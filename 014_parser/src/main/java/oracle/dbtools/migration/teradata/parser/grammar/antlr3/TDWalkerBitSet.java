/*
 * Joins two bitset interfaces, letting implementers reach both sets of constants together.
 */
package oracle.dbtools.migration.teradata.parser.grammar.antlr3;

public interface TDWalkerBitSet extends TDWalkerBitSet1, TDWalkerBitSet2 {
}
