package oracle.dbtools.migration.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Collects the messages of one translation, each with its level, for those reporting on it.
 */
public class MultiLevelLogManager
{
  private List<Object[]> m_entries = new ArrayList<Object[]>();

  public void log( Level level, String message )
  {
    // Entries are kept in logging order, each as a level and message pair.
    m_entries.add( new Object[] { level, message } );
  }

  /**
   * @return the messages logged at the level or above
   */
  public List<String> getMessages( Level level )
  {
    List<String> messages = new ArrayList<String>();
    for ( Object[] entry : m_entries )
    {
      // Compares Level.intValue, so asking for WARNING returns SEVERE messages as well.
      if ( ( ( Level ) entry[0] ).intValue() >= level.intValue() )
      {
        messages.add( ( String ) entry[1] );
      }
    }
    return messages;
  }
}
