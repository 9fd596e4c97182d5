package oracle.dbtools.migration.command_line;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The usage of the migration commands, from MigrationCmdHelp.properties beside this class:
 * NAME.usage (the text), NAME.options (the options it takes) and NAME.required (groups of
 * options, one of each group must be given: a|b,c).
 */
public class MigrationCmdHelp
{
  private static Properties s_help;

  private static synchronized Properties getHelp()
  {
    // Loaded once, on first use. A missing or unreadable resource leaves the properties empty, and
    // usage then prints its built-in text.
    if ( s_help == null )
    {
      s_help = new Properties();
      try ( InputStream in = MigrationCmdHelp.class.getResourceAsStream( "MigrationCmdHelp.properties" ) ) //$NON-NLS-1$
      {
        if ( in != null )
        {
          s_help.load( in );
        }
      }
      catch ( IOException e )
      {
        // no help text: the usage says so below
      }
    }
    return s_help;
  }

  /**
   * Prints the usage of the command, or the list of commands when it has none.
   */
  public static void usage( String command, CMDOut out )
  {
    // Keys use the lowercased command name, e.g. capture.usage.
    String text = command == null ? null : getHelp().getProperty( command.toLowerCase() + ".usage" ); //$NON-NLS-1$
    if ( text == null )
    {
      // Prints the general usage, then every registered command name in registration order.
      out.printResult( getHelp().getProperty( "usage", "Usage: MigrationCmd COMMAND -option=value ..." ) ); //$NON-NLS-1$ //$NON-NLS-2$
      for ( String name : MigrationCmdRegistry.getCommandNames() )
      {
        out.printResult( "  " + name ); //$NON-NLS-1$
      }
      return;
    }
    out.printResult( text );
  }

  /**
   * @return what is wrong with the options given to the command (an option it does not take, a
   * required one missing); empty when nothing is
   */
  public static List<String> check( String command, MigrationDetails details )
  {
    List<String> problems = new ArrayList<String>();
    // With no NAME.options entry, every option is accepted.
    String options = getHelp().getProperty( command.toLowerCase() + ".options" ); //$NON-NLS-1$
    if ( options != null )
    {
      List<String> known = new ArrayList<String>();
      for ( String o : options.split( "," ) ) //$NON-NLS-1$
      {
        // Trimmed and lowercased to match the lowercase names MigrationDetails stores.
        known.add( o.trim().toLowerCase() );
      }
      for ( String given : details.getOptionNames() )
      {
        if ( !known.contains( given ) )
        {
          problems.add( "Unknown option -" + given ); //$NON-NLS-1$
        }
      }
    }
    String required = getHelp().getProperty( command.toLowerCase() + ".required" ); //$NON-NLS-1$
    if ( required != null )
    {
      // Groups are separated by commas and alternatives by bars: "a|b,c" means a or b must be
      // given, and c must be given.
      for ( String group : required.split( "," ) ) //$NON-NLS-1$
      {
        boolean found = false;
        for ( String o : group.split( "\\|" ) ) //$NON-NLS-1$
        {
          // Any one alternative satisfies the group; contains lowercases the name, so the case in
          // the file does not matter.
          found |= details.contains( o.trim() );
        }
        if ( !found )
        {
          // Example: a missing group "a|b" is reported as "Missing option -a or -b".
          problems.add( "Missing option -" + group.trim().replace( "|", " or -" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
      }
    }
    return problems;
  }
}
