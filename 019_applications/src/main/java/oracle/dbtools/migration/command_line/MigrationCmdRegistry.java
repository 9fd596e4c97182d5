package oracle.dbtools.migration.command_line;

import java.util.LinkedHashMap;

/**
 * The commands of the migration command line, by name. The parts' commands are known by class
 * name, so the command line runs them without the parts having started; an addin may register
 * more.
 */
public class MigrationCmdRegistry
{
  private static LinkedHashMap<String, String> s_commands = new LinkedHashMap<String, String>();
  /**
   * Only class names are held. A class is loaded when its command is first created, so the parts
   * need not have started.
   */
  static
  {
    s_commands.put( "capture", "oracle.dbtools.migration.capture.CaptureCmd" ); //$NON-NLS-1$ //$NON-NLS-2$
    s_commands.put( "scan", "oracle.dbtools.raptor.migration.applications.cmdline.ScannerCmd" ); //$NON-NLS-1$ //$NON-NLS-2$
  }

  public static synchronized void registerMigrationCmd( String name, Class<? extends MigrationCmd> cmd )
  {
    // Names are lowercased here and on lookup. A second registration under the same name replaces
    // the first.
    s_commands.put( name.toLowerCase(), cmd.getName() );
  }

  public static synchronized Iterable<String> getCommandNames()
  {
    // Returns the live key set; the lock covers only this call, not the caller's iteration.
    return s_commands.keySet();
  }

  /**
   * @return a new command of that name for the options, or null when there is none
   */
  public static MigrationCmd createMigrationCmd( String name, MigrationDetails details, CMDOut out ) throws CMDLineError
  {
    String className;
    synchronized ( MigrationCmdRegistry.class )
    {
      className = s_commands.get( name.toLowerCase() );
    }
    if ( className == null )
    {
      return null;
    }
    try
    {
      Class<?> c = Class.forName( className );
      // Every command class needs a public constructor taking (MigrationDetails, CMDOut, boolean).
      // Commands made here always log.
      return ( MigrationCmd ) c.getConstructor( MigrationDetails.class, CMDOut.class, boolean.class ).newInstance( details, out, true );
    }
    catch ( ReflectiveOperationException e )
    {
      // A missing class or constructor becomes a CMDLineError, whereas an unknown name returns
      // null.
      throw new CMDLineError( name, e.toString(), e );
    }
  }
}
