package oracle.dbtools.migration.parser.internalapi;

/**
 * A platform's translator of whole SQL texts.
 */
public interface ITranslationAll
{
  TranslateResultWithASTs translateAndGetASTS( String sourceSQL ) throws Exception;
}
