package oracle.dbtools.migration.teradata.parser.grammar.antlr3;

/**
 * Stand-in for the follow sets TDParserBitSet2 generated from the Teradata grammars (not in the
 * repository); the stand-in parser and walkers use none.
 */
public interface TDParserBitSet2 {
}
