package oracle.dbtools.migration.parser.grammar;

/**
 * Stand-in for the tree walker SybaseMetaDataAnalysis generated from the Sybase grammars (not in the
 * repository): Sybase's T-SQL makes the same tree, which it walks as TSQLTreeParser does.
 */
public class SybaseMetaDataAnalysis extends TSQLTreeParser
{
}
