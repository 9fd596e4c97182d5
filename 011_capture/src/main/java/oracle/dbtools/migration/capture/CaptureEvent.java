package oracle.dbtools.migration.capture;

/**
 * Tells the capture's listeners an object is being stored (EXECUTING) or has been
 * (FINISHED_EXECUTING).
 */
public class CaptureEvent
{
  /**
   * These are the two states an object's storing goes through.
   */
  public static final int EXECUTING = 3;
  public static final int FINISHED_EXECUTING = 4;

  private int m_eventId;
  private String m_type;
  private String m_name;

  public CaptureEvent( int eventId, String type, String name )
  {
    m_eventId = eventId;
    m_type = type;
    m_name = name;
  }

  public int getEventId()
  {
    return m_eventId;
  }

  public void setEventId( int eventId )
  {
    m_eventId = eventId;
  }

  public String getType()
  {
    return m_type;
  }

  public String getName()
  {
    return m_name;
  }
}
