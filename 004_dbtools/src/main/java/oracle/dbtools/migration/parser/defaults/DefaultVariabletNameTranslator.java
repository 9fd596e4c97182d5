package oracle.dbtools.migration.parser.defaults;

import oracle.dbtools.migration.parser.plugin.IVariableNameTranslator;

/**
 * Names as the target takes them: delimiters ([name], "name") dropped, and a name that is no
 * plain identifier quoted; cut to the target's longest name.
 */
public class DefaultVariabletNameTranslator implements IVariableNameTranslator
{
  /**
   * Names are cut to 30 characters.
   */
  private static final int MAX_LENGTH = 30;

  public String translateVariableName( String name )
  {
    return translateIdentifierName( name );
  }

  public String translateIdentifierName( String name )
  {
    String bare = name;
    // A name of one character, such as a lone quote, is not stripped.
    if ( bare.length() > 1 && ( ( bare.startsWith( "[" ) && bare.endsWith( "]" ) ) || ( bare.startsWith( "\"" ) && bare.endsWith( "\"" ) ) ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    {
      bare = bare.substring( 1, bare.length() - 1 );
    }
    // The cut comes before quoting, so a quoted name can reach 32 characters.
    if ( bare.length() > MAX_LENGTH )
    {
      bare = bare.substring( 0, MAX_LENGTH );
    }
    // Example: [Total] gives Total, [order id] gives "order id".
    return bare.matches( "[A-Za-z][A-Za-z0-9_$#]*" ) ? bare : "\"" + bare + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }
}
