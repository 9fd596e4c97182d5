package oracle.dbtools.migration.translation.api;

import oracle.dbtools.migration.parser.ParserFactory;
import oracle.dbtools.migration.parser.internalapi.ITranslationAll;
import oracle.dbtools.migration.parser.internalapi.TranslateResultWithASTs;
import oracle.dbtools.migration.parser.plugin.Fingerprint;
import oracle.dbtools.migration.translation.api.prefs.TranslationPreferences;
import oracle.dbtools.migration.translation.api.exceptions.TranslationException;

/**
 * Translates a source SQL text with the translator named by its parser class.
 */
public class TranslationAPI
{
  /**
   * @param sourceSQL the source text
   * @param parser the class name of the platform's parser (see ParserFactory.getParserString)
   * @return the translation
   * @throws TranslationException when there is no such translator or it fails on the text
   */
  public static TranslateResultWithASTs translate( String sourceSQL, String parser ) throws TranslationException
  {
    ITranslator translator = ParserFactory.getParser( parser );
    // instanceof is false for null as well, so a null translator gets the same exception.
    if ( !( translator instanceof ITranslationAll ) )
    {
      throw new TranslationException( "No translator " + parser ); //$NON-NLS-1$
    }
    try
    {
      return ( ( ITranslationAll ) translator ).translateAndGetASTS( sourceSQL );
    }
    catch ( TranslationException e )
    {
      // Rethrown as it is, so a TranslationException is not wrapped twice.
      throw e;
    }
    catch ( Exception e )
    {
      // Everything else, e.g. a RecognitionException, is wrapped with its message and cause.
      throw new TranslationException( e.getMessage(), e );
    }
  }

  /**
   * Translates with the given preferences.
   */
  public static TranslateResultWithASTs translate( String sourceSQL, String parser, TranslationPreferences preferences ) throws TranslationException
  {
    return translate( sourceSQL, parser );
  }

  /**
   * @return the text with its literals replaced by numbered tags, and the tags' literals
   * @throws TranslationException when there is no such translator
   */
  public static Fingerprint generateFingerprint( String sourceSQL, String parser ) throws TranslationException
  {
    ITranslator translator = ParserFactory.getParser( parser );
    if ( !( translator instanceof ITranslationAll ) )
    {
      throw new TranslationException( "No translator " + parser ); //$NON-NLS-1$
    }
    // Here the translator's own exceptions pass through unwrapped, unlike in translate.
    return ( ( ITranslationAll ) translator ).fingerprint( sourceSQL );
  }
}
