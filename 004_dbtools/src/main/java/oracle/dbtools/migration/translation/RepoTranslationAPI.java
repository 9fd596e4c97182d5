package oracle.dbtools.migration.translation;

import oracle.dbtools.metadata.persistence.NoSuchObjectException;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.parser.ParserFactory;
import oracle.dbtools.migration.parser.internalapi.TranslateResultWithASTs;
import oracle.dbtools.migration.parser.plugin.AbstractParserMain;
import oracle.dbtools.migration.translation.api.TranslationAPI;
import oracle.dbtools.migration.translation.api.exceptions.TranslationException;

/**
 * Translates a source SQL text, alone or with the names of a captured schema of the repository.
 */
public class RepoTranslationAPI
{
  public static TranslateResultWithASTs translate( String sourceSQL, String parser ) throws TranslationException
  {
    return TranslationAPI.translate( sourceSQL, parser );
  }

  /**
   * Translates the text as code of the captured schema, whose objects are in the repository.
   */
  public static TranslateResultWithASTs translate( String sourceSQL, SchemaDetails schema, PersistenceManager pm, String parser ) throws TranslationException, PersistenceException, NoSuchObjectException
  {
    // Only an AbstractParserMain can resolve names in a schema. Any other translator gets the
    // plain translation, with the schema and pm unused.
    if ( !( ParserFactory.getParser( parser ) instanceof AbstractParserMain ) )
    {
      return translate( sourceSQL, parser );
    }
    AbstractParserMain translator = ( AbstractParserMain ) ParserFactory.getParser( parser );
    // The schema is named by its label.
    return translator.translateInSchema( sourceSQL, schema.getLabel(), pm );
  }
}
