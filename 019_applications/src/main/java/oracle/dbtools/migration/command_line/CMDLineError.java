package oracle.dbtools.migration.command_line;

/**
 * A migration command could not run as asked.
 */
public class CMDLineError extends Exception
{
  /**
   * The command may be null, since connection lookups raise this before any command is known.
   */
  private String m_command;

  public CMDLineError( String command, String message, Throwable cause )
  {
    super( message, cause );
    m_command = command;
  }

  public String getCommand()
  {
    return m_command;
  }
}
