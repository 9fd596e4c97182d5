package oracle.dbtools.raptor.migration.applications.scanner;

/**
 * A file event is raised by the file processor when a file to be processed is identified
 * The file represents either text content or binary content.
 */
public class FileProcessorFileEvent extends FileProcessorEvent
{
  private String m_fileName;
  private String m_fileType;
  private String m_language;
  /**
   * Holds BINARY or TEXT; it is separate from m_objectState, which holds the lifecycle state
   * inherited from the parent class.
   */
  private String m_state;
  private String m_uri;
  private int m_lines;


  /**
   * Constructor
   * @param name File name of the new file being proocessed
   * @param file type of the new file being proocessed
   * @param state Whether the file if text or binary
   * @param artifact the URI of the file
   * @param language the source file language
   * @param objectState the state of the object file, if known
   * @param lines number of lines in the  file
   */
  FileProcessorFileEvent(String name, String file, String state, String artifact, String language, String objectState, int lines)
  {
    m_fileName = name;
    m_fileType = file;
    m_state = state;
    m_uri = artifact;
    // The type is fixed to FILE, which lets listeners identify this subclass from getType alone.
    m_type = FileProcessorEvent.FILE;
    m_language = language;
    m_objectState = objectState;
    m_lines = lines;
  }

  /**
   * Accessor for the file name
   * @return Name of the file
   */
  public final String getFileName()
  {
    return m_fileName;
  }

  public String getLanguageType()
  {
    return m_language;
  }
  /**
   * Return the type of file
   * @return file type
   */
  public final String getFileType()
  {
    return m_fileType;
  }

  /**
   * Returns whether the file is binary or text
   * @return value signifying binary or text
   */
  public final String getFileState()
  {
    return m_state;
  }

  /**
   * Return the unique file location
   * @return URI of the file
   */
  public String getURI()
  {
    return m_uri;
  }

  /**
   * Return the number of lines in the file
   * @return number of lines in the file
   */
  public final int getLineCount()
  {
    return m_lines;
  }

  /**
   * Set the number of lines in the file
   * @param lines number of lines in the file
   */
  public final void setLineCount( int lines )
  {
    m_lines = lines;
  }
}
