/*
 * Turns scanner events into plain text on a StdErrReportStream, written to a log file when the
 * options name one and to standard output otherwise. It keeps the current application, file and
 * directory names, so a change of application ends the previous one and a directory header is
 * printed only when a file's parent differs from the last one. Artifacts print as the line number
 * and the matched text, and the ids it returns are always 0 because nothing is stored.
 */
package oracle.dbtools.raptor.migration.applications.report;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.migration.applications.cmdline.ScannerDetails;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorAppEvent;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorArtifactEvent;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorFileEvent;
import oracle.dbtools.raptor.migration.applications.scanner.PatternFound;

/*
 * this is a class that works with scannerListener events
 * each event will tell the type of message it is allowing this class of
 * know what to output by calling the relevant output strategy.
 */
public class CommandlineEngine extends ReportEngine
{
  Logger LOGGER = Logger.getLogger(this.getClass().getName());
  ArrayList<PatternFound> patternsFound = new ArrayList<PatternFound>();
  StdErrReportStream printStream;
  private int count = 0;
  private String m_file = "";
  private String m_currentAppName ="";
  private String m_dir ="";
  private ScannerDetails m_options;
  
  public CommandlineEngine(ScannerDetails options)
  { 
   m_options = options;
   if (options.isLogSpecified())
   {
    File f = null;
    String logFile = options.getLog();
    try
    {
     f = new File(logFile);
     String parent = f.getParent();
     // The summary log is written next to the log file; a log path with no parent directory writes
     // it to the current directory.
     String summaryFileName = (parent == null ? "" : parent+File.separator)+"summary.log";
     // When the log file cannot be opened, output falls back to standard output.
     printStream = new StdErrReportStream(new PrintStream(new File(logFile.toString())));
     printStream.setSummaryPrintStream(new PrintStream(new File(summaryFileName)));
     printStream.setLogOn(options.isLogSpecified());
    }
    catch (IOException ioe)
    {
     LOGGER.log(Level.FINE,"Cannot open LogFile {0}",new Object[]{logFile.toString()});
     // If the log file opened but the summary file failed, printStream is already set, so the log
     // stream is kept without a summary stream.
     if (printStream == null)
      printStream = new StdErrReportStream(System.out);
    }
   }
   else
    printStream = new StdErrReportStream(System.out);
  }

  protected boolean isLog()
  {
   return m_options.isLogSpecified();
  }

  public void generateReport(Summary summary)
  { 
   if (summary != null)
    printStream.endApplication(summary);
  }

  protected int createApplication( FileProcessorAppEvent appEvent)
  {
    // An empty name means no application is open yet, so nothing is ended on the first start
    // event; a repeated start with the same name is not ended either.
    if (!m_currentAppName.equals("") && !m_currentAppName.equals(appEvent.getAppName()))
     printStream.endApplication();
    m_currentAppName = appEvent.getAppName();
    printStream.startApplication(appEvent.getAppName());
    return 0;
  }

  protected void createArtifact( FileProcessorArtifactEvent artifactEvent,int fileId)
  {
    printStream.printArtificat(artifactEvent.getLineNo()+":"+artifactEvent.getStringFound());
  }

  protected int createFile( FileProcessorFileEvent fileEvent,int appId)
  {
     // m_file starts empty, so the first file event also calls endFile before any file has been
     // started.
     if (m_file != null && !m_file.equals(fileEvent.getFileName()))
     {
      printStream.endFile();
      m_file = fileEvent.getFileName();
     }
     File f = new File(fileEvent.getURI());
     if (m_dir != null && !m_dir.equals(f.getParent()))
     {
      // A file with no parent directory is recorded under an empty directory name.
      m_dir = f.getParent()== null? "":f.getParent();
      printStream.startDir(m_dir);
     }
     printStream.startFile(fileEvent.getFileName());
     return 0;
  }

  /**
   * Each artifact goes through the single-event raiseEvent, which routes it to createArtifact.
   */
  @Override
  public void raiseEvent(ArrayList<FileProcessorArtifactEvent> artifactEvents)
  {
    for (FileProcessorArtifactEvent artifact : artifactEvents)
    {
      this.raiseEvent(artifact);
    }
  }
  /**
   * Nothing is closed here; the stream's end calls come from the next start event and from
   * generateReport.
   */
  @Override
  protected void finishApplication( FileProcessorAppEvent appEvent)
  {
  }
  
  @Override
  protected void finishFile( FileProcessorFileEvent fileEvent,int fileId)
  {
  }

}
