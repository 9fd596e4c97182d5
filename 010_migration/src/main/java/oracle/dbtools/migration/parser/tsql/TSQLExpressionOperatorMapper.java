package oracle.dbtools.migration.parser.tsql;

import oracle.dbtools.migration.parser.helper.IExpressionOperatorMapper;

/**
 * Maps T-SQL's expression operators onto PL/SQL's.
 */
public class TSQLExpressionOperatorMapper implements IExpressionOperatorMapper
{
}
