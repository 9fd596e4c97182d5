package oracle.dbtools.migration.parser.helper;

/**
 * What a platform's triggers see (their old and new rows, the statement's rows), as its
 * translator maps it.
 */
public interface ITriggerContext
{
}
