package oracle.dbtools.migration.teradata.parser.grammar.antlr3;

/**
 * Stand-in for the follow sets TDWalker1BitSet1 generated from the Teradata grammars (not in the
 * repository); the stand-in parser and walkers use none.
 */
public interface TDWalker1BitSet1 {
}
