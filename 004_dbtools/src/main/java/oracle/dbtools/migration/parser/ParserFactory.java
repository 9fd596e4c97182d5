package oracle.dbtools.migration.parser;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.migration.translation.api.ITranslator;

/**
 * Makes a platform's translator from its parser's class name, and names the parser class of a
 * source platform.
 */
public class ParserFactory
{
  /**
   * Filled once when the class loads; only read afterwards.
   */
  private static final Map<String, String> PARSERS = new HashMap<String, String>();
  static
  {
    PARSERS.put( "sybase", "oracle.dbtools.migration.parser.sybase.SybaseParserMain" ); //$NON-NLS-1$ //$NON-NLS-2$
    PARSERS.put( "sqlserver", "oracle.dbtools.migration.parser.tsql.TSQLParserMain" ); //$NON-NLS-1$ //$NON-NLS-2$
    PARSERS.put( "db2", "oracle.dbtools.migration.parser.db2.Db2ParserMain" ); //$NON-NLS-1$ //$NON-NLS-2$
    PARSERS.put( "teradata", "oracle.dbtools.migration.teradata.parser.TeradataParserMain" ); //$NON-NLS-1$ //$NON-NLS-2$
    PARSERS.put( "mysql", "oracle.dbtools.migration.parser.mysql.MySQLParserMain" ); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * @param type the source platform, lower case (sybase, sqlserver, db2, teradata, mysql)
   * @return the class name of its parser, or null when it has none
   */
  public static String getParserString( String type )
  {
    // The key is case-sensitive: "SYBASE" gives null.
    return PARSERS.get( type );
  }

  /**
   * @param parserClass the class name of a parser
   * @return a new translator of that class, or null when it cannot be made
   */
  public static ITranslator getParser( String parserClass )
  {
    if ( parserClass == null )
    {
      return null;
    }
    try
    {
      // The class needs a no-argument constructor; one that is no ITranslator fails with
      // ClassCastException and gives null.
      return ( ITranslator ) Class.forName( parserClass ).getDeclaredConstructor().newInstance();
    }
    catch ( ReflectiveOperationException | ClassCastException | LinkageError e )
    {
      // Logged only at FINE.
      Logger.getLogger( ParserFactory.class.getName() ).log( Level.FINE, parserClass, e );
      return null;
    }
  }
}
