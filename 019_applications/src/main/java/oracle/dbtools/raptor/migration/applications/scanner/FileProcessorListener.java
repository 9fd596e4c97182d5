package oracle.dbtools.raptor.migration.applications.scanner;

import java.util.ArrayList;

/**
 * Listener interface for events raised by the directory scanning and file processor
 */
public interface FileProcessorListener
{
  /**
   * Method to recieve a file or application level event from the file processor
   * @param fev File Event Object
   */
  public void raiseEvent( FileProcessorEvent fev);

  /**
   * Method to recieve a list artifacts that have been identified by the file processor
   * @param artifacts the artifact events
   */
  public void raiseEvent(ArrayList<FileProcessorArtifactEvent> artifacts);
}
