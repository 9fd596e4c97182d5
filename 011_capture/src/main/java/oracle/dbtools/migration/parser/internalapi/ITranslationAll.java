package oracle.dbtools.migration.parser.internalapi;

import oracle.dbtools.migration.translation.api.ITranslator;

/**
 * A platform's translator of whole SQL texts.
 */
public interface ITranslationAll extends ITranslator
{
  TranslateResultWithASTs translateAndGetASTS( String sourceSQL ) throws Exception;
}
