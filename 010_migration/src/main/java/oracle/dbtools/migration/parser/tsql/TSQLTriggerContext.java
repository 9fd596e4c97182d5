package oracle.dbtools.migration.parser.tsql;

import oracle.dbtools.migration.parser.helper.ITriggerContext;

/**
 * What T-SQL triggers see: the inserted and deleted rows.
 */
public class TSQLTriggerContext implements ITriggerContext
{
}
