package oracle.dbtools.raptor.migration.applications.report;

import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorAppEvent;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorArtifactEvent;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorEvent;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorFileEvent;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorListener;

/*This class works as a FileProcessorListener.
 * Is constructed with a specific report and chooses which of the reports
 * methods to call when raiseEvent takes a type to examine.
 * All listeners and reports must implement these functions.
 */

public abstract class ReportEngine  implements FileProcessorListener
{
  /**
   * Id of the file most recently started; artifact and finish events are attributed to it, so
   * events for one file must not interleave with another's.
   */
  protected int m_fileId;
  private int m_currentApp;
 
  /** This method is used to finish off the report.
   * Report can be printed to console or written to a repository
   * depending on the subclass
   */
  public abstract void generateReport(Summary summary);
  
  /**
   * Events are routed by class and state string; states other than START and FINISH are ignored.
   */
  public void raiseEvent(FileProcessorEvent event)
  {
   if (event instanceof FileProcessorAppEvent)
   {
    if (event.getState().equals("START"))
    m_currentApp = createApplication((FileProcessorAppEvent)event);
    if (event.getState().equals("FINISH"))
     finishApplication((FileProcessorAppEvent)event);
   }
   else if (event instanceof FileProcessorFileEvent)
   {
    if (event.getState().equals("START"))
     m_fileId = createFile((FileProcessorFileEvent)event,m_currentApp);
    if (event.getState().equals("FINISH"))
     finishFile((FileProcessorFileEvent)event,m_fileId);
   }
   else if (event instanceof FileProcessorArtifactEvent)
   {
    createArtifact((FileProcessorArtifactEvent)event,m_fileId);
   }
  }


  
  /* This function is implemented by the subclass.
   * Places the data in an output stream, whether this is the console, written to file or sent to a database repository.
   */
  protected abstract int createApplication( FileProcessorAppEvent appEvent);

  protected abstract void createArtifact( FileProcessorArtifactEvent artifactEvent, int fileId);

  protected abstract int createFile( FileProcessorFileEvent fileEvent, int appId);

  protected abstract void finishApplication( FileProcessorAppEvent appEvent);

  
  protected abstract void finishFile( FileProcessorFileEvent fileEvent, int fileId);
}
