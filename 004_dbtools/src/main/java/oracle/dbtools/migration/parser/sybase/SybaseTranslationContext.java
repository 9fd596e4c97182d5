package oracle.dbtools.migration.parser.sybase;

import oracle.dbtools.migration.parser.tsql.TSQLTranslationContext;

/**
 * The context of a Sybase translation (its preferences, emulation package, schema).
 */
public class SybaseTranslationContext extends TSQLTranslationContext {
}
