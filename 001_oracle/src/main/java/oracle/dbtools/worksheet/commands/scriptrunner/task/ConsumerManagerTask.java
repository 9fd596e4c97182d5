/*
 * Runs on its own thread, reading UTF-8 text lines from a pipe and passing each to a result
 * consumer while the run context is flagged as having a consumer running. One line is read ahead
 * so the consumer learns which line is the last; the consumer is restarted before the first line
 * and finished after the stream ends.
 */
package oracle.dbtools.worksheet.commands.scriptrunner.task;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptConsumer;

public class ConsumerManagerTask extends Thread
{
  private BufferedReader m_reader;
  private IScriptConsumer m_consumer = null;
  private Logger m_logger = Logger.getLogger( getClass().getName() );
  private ScriptRunnerContext m_context;
  
  public ConsumerManagerTask( PipedInputStream pipedInputStream, IScriptConsumer consumer, ScriptRunnerContext runContext )
  {
    super();
    m_context = runContext;
    m_consumer = consumer;

    try
    {
      m_reader = new BufferedReader( new InputStreamReader( pipedInputStream, "UTF-8" ) );
    }
    catch (UnsupportedEncodingException e)
    {
      m_logger.log( Level.SEVERE, e.getStackTrace()[0].toString(), e );
    }

  }
  @Override
  public void run()
  {
    try
    {
      if(m_consumer != null)
      {
        m_context.consumerRuning( true );
        String sLine = null;
        // The first read blocks until output arrives or the pipe closes; restart is called only
        // after it returns.
        sLine = readLine();
        m_consumer.restart(); // reset consumer internals
        while (sLine != null)
        {
          String next = readLine();
          // Lookahead example: for lines A and B the consumer gets (A, false) then (B, true).
          m_consumer.consumerItermediateResult( sLine, next == null );
          sLine = next;
        }
        // close up consumer now that all input is exhausted
        m_consumer.finish();
      }
    }
    finally
    {
      // Reset in finally so the flag clears even if the consumer throws.
      m_context.consumerRuning( false );
    }
  }
  private String readLine( )
  {
    String sIn = null;
    try
    {
      sIn = m_reader.readLine();
    }
    catch (IOException e)
    {
      // A read failure is logged and returns null, which the loop treats as end of input.
      m_logger.log( Level.SEVERE, e.getStackTrace()[0].toString(), e );
    }
    return sIn;
  }
}
