package oracle.dbtools.migration.command_line;

import java.io.PrintStream;

/**
 * Where a migration command writes: results and messages to one stream, errors to the other.
 * A quiet output keeps the progress messages back.
 */
public class CMDOut
{
  private boolean m_quiet;
  private PrintStream m_out;
  private PrintStream m_err;

  public CMDOut( boolean quiet, PrintStream out, PrintStream err )
  {
    m_quiet = quiet;
    m_out = out;
    m_err = err;
  }

  public void printResult( String result )
  {
    m_out.println( result );
  }

  public void printMessage( String message )
  {
    if ( !m_quiet )
    {
      m_out.println( message );
    }
  }

  public void printError( String error )
  {
    m_err.println( error );
  }

  public void printError( Throwable t )
  {
    // Falls back to toString when there is no message, so an exception without one still prints
    // its class name.
    m_err.println( t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString() );
    // Prints the cause chain, one line per cause; the self-check stops a throwable that names
    // itself as its cause.
    if ( t.getCause() != null && t.getCause() != t )
    {
      printError( t.getCause() );
    }
  }
}
