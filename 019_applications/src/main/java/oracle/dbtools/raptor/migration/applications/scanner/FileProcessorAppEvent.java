/*
 * Carries application-level notifications: the application's name, description, source and output
 * locations, whether changes are made in place, and the number of files found, which FileProcessor
 * sets only on START.
 */
package oracle.dbtools.raptor.migration.applications.scanner;

public class FileProcessorAppEvent extends FileProcessorEvent
{
  private String m_appName;
  private String m_description;
  private String m_baseDir;
  private String m_outputDir;
  private boolean m_inPlace;
  private String m_type;
  /**
   * Stays null unless setCaptureId is called.
   */
  private Long m_captureId;
  private int m_totalFiles;
  
  /**
   * Package-private, so only classes in this package create these events; the type is always
   * APPLICATION and the state is whatever the caller passes.
   */
  FileProcessorAppEvent(String appName, String description, String baseDir,String outputDir, boolean inPlace, String state, int totalFiles)
  {
    m_appName=appName;
    m_description=description;
    m_baseDir=baseDir;
    m_outputDir = outputDir;
    m_inPlace=inPlace;
    m_type=FileProcessorEvent.APPLICATION;
    this.m_objectState=state;
    m_totalFiles=totalFiles;
  }

  public final int getTotalFiles()
  {
    return m_totalFiles;
  }

  public final String getAppName()
  {
    return m_appName;
  }

  public final String getDescription()
  {
    return m_description;
  }

  public final String getBaseDir()
  {
    return m_baseDir;
  }

  public final boolean isInPlace()
  {
    return m_inPlace;
  }

  public final String getOutputDir()
  {
    return m_outputDir;
  }

  public String getType()
  {
    return m_type;
  }

  public final Long getCaptureId()
  {
    return m_captureId;
  }

  public final void setCaptureId(Long captureId)
  {
    this.m_captureId = captureId;
  }

}
