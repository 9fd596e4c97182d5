package oracle.dbtools.migration.parser.helper;

/**
 * Maps a platform's expression operators onto the target's.
 */
public interface IExpressionOperatorMapper
{
}
