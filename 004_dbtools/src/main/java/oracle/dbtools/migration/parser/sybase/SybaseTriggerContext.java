package oracle.dbtools.migration.parser.sybase;

import oracle.dbtools.migration.parser.tsql.TSQLTriggerContext;

/**
 * What Sybase triggers see: the inserted and deleted rows.
 */
public class SybaseTriggerContext extends TSQLTriggerContext {
}
