package oracle.dbtools.migration.parser.grammar;

/**
 * Stand-in for the tree walker generated from the Sybase to PL/SQL grammar (not in the
 * repository): it builds the target tree as TSQLToPLSQL does.
 */
public class SybaseToPLSQL extends TSQLToPLSQL
{
}
