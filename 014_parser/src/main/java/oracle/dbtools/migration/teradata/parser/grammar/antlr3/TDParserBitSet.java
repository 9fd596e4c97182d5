package oracle.dbtools.migration.teradata.parser.grammar.antlr3;

/**
 * Bitsets for grammar rule alternatives.
 *
 * see TDParserBitSet1.java
 */
public interface TDParserBitSet extends TDParserBitSet1, TDParserBitSet2, TDParserBitSet3 {
	
}
