/*
 * Base type for events from the directory scanner and file processor: subclass constructors set
 * the event kind in m_type and the object state in m_objectState (the file event uses FILE), and
 * the public codes describe phases, content kinds and object states.
 */
package oracle.dbtools.raptor.migration.applications.scanner;

/**
 * Root class for events raised by the directory scanning and file processor
 */
public abstract class FileProcessorEvent
{
  // state descriptors shared by the event subclasses
  public static final String START = "START";
  public static final String WORKING = "WORKING";
  public static final String FINISH = "FINISH";
  public static final String BINARY = "binary";
  public static final String TEXT = "text";
  public static final String IGNORE = "ignore";
  public static final String NEW = "new";
  public static final String OPEN = "open";
  public static final String PROCESSED = "processed";

  public static final String SCANNED = "scanned";
  public static final String MODIFIED = "modified";
  public static final String CLOSED = "closed";

  protected static String APPLICATION = "application";
  protected static String FILE = "file";
  protected static String ARTIFACT = "artifact";

  protected String m_type;
  protected String m_objectState;

  public String getType()
  {
    return m_type;
  }

  public String getState()
  {
    // A null object state reads as START, so an event built without a known state still reports
    // one.
    return  m_objectState != null ? m_objectState : FileProcessorEvent.START;
  }

}
