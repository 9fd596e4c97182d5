package oracle.dbtools.migration.parser.internalapi;

import oracle.dbtools.migration.parser.plugin.Fingerprint;
import oracle.dbtools.migration.translation.api.exceptions.TranslationException;
import oracle.dbtools.migration.translation.api.ITranslator;

/**
 * A platform's translator of whole SQL texts.
 */
public interface ITranslationAll extends ITranslator
{
  /**
   * Returns the target text together with the trees made while translating it.
   */
  TranslateResultWithASTs translateAndGetASTS( String sourceSQL ) throws Exception;

  /**
   * @return the text with its literals replaced by numbered tags, and the tags' literals
   */
  Fingerprint fingerprint( String sourceSQL ) throws TranslationException;
}
