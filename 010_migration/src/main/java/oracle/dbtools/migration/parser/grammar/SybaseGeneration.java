package oracle.dbtools.migration.parser.grammar;

/**
 * Stand-in for the tree walker generated from the Sybase output grammar (not in the repository):
 * it fills the templates as PLSQLFromTSQLGeneration does.
 */
public class SybaseGeneration extends PLSQLFromTSQLGeneration
{
}
