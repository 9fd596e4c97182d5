package oracle.dbtools.migration.parser.grammar;

/**
 * Stand-in for the tree walker PLSQLTreeParser generated from the translator's grammars (not in the
 * repository): it walks the tree as TSQLTreeParser does.
 */
public class PLSQLTreeParser extends TSQLTreeParser
{
}
