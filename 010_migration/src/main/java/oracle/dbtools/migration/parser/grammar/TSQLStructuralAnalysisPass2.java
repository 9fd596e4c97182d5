package oracle.dbtools.migration.parser.grammar;

/**
 * Stand-in for the tree walker TSQLStructuralAnalysisPass2 generated from the translator's grammars (not in the
 * repository): it walks the tree as TSQLTreeParser does.
 */
public class TSQLStructuralAnalysisPass2 extends TSQLTreeParser
{
}
