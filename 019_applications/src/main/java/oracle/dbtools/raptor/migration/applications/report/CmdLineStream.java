/*
 * Base for command-line report streams: it holds the main print stream, an optional summary stream
 * and a log flag, which subclasses read through the protected getters.
 */
package oracle.dbtools.raptor.migration.applications.report;

import java.io.PrintStream;

public abstract class CmdLineStream implements ScannerOutputStream
{
  private boolean m_log = false;
  private PrintStream m_printStream;
  private PrintStream m_summaryPrintStream;
  
  public CmdLineStream(PrintStream p)
  {
   setPrintStream(p);    
  }
  
  public void setPrintStream(PrintStream p)
  {
   this.m_printStream = p;
  }

  protected PrintStream getPrintStream()
  {
   return m_printStream;
  }

 /**
  * The summary stream stays null until a caller sets it.
  */
 public void setSummaryPrintStream(PrintStream s)
  {
   this.m_summaryPrintStream = s;
  }

  protected PrintStream getSummaryPrintStream()
  {
   return m_summaryPrintStream;
  }


  public void setLogOn(boolean logOn)
  {
   m_log = logOn;
  }

  protected boolean isLogFile()
  {
   return m_log;
  }

}
