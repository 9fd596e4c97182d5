package oracle.dbtools.migration.parser.tsql;

import oracle.dbtools.migration.parser.defaults.DefaultTranslationContext;

/**
 * The context of a T-SQL translation (its preferences, emulation package, schema).
 */
public class TSQLTranslationContext extends DefaultTranslationContext
{
}
