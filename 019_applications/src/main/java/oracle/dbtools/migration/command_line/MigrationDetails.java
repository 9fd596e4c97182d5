package oracle.dbtools.migration.command_line;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Set;

import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.workbench.core.MigrationAddin;

/**
 * The options of a migration command, from arguments of the form -name=value or -name (a flag;
 * a name is case-insensitive), and the output the command writes to.
 */
public class MigrationDetails
{
  private LinkedHashMap<String, String> m_options = new LinkedHashMap<String, String>();
  private CMDOut m_out = new CMDOut( false, System.out, System.err );
  private String m_currentCaptureModel;

  public MigrationDetails()
  {
  }

  public MigrationDetails( String[] args )
  {
    for ( String arg : args )
    {
      if ( !arg.startsWith( "-" ) ) //$NON-NLS-1$
      {
        continue;
      }
      // Splits at the first '=', so -a=b=c gives a = "b=c", -a= gives an empty value and -a gives
      // null.
      int eq = arg.indexOf( '=' );
      if ( eq == -1 )
      {
        put( arg.substring( 1 ), null );
      }
      else
      {
        put( arg.substring( 1, eq ), arg.substring( eq + 1 ) );
      }
    }
  }

  public void put( String name, String value )
  {
    // Names are stored lowercased. A repeated name replaces the earlier value but keeps the
    // earlier place in the order.
    m_options.put( name.toLowerCase(), value );
  }

  /**
   * @return the option's value, null when it was given as a flag or not at all
   */
  public String get( String name )
  {
    return m_options.get( name.toLowerCase() );
  }

  public boolean contains( String name )
  {
    return m_options.containsKey( name.toLowerCase() );
  }

  public Set<String> getOptionNames()
  {
    return m_options.keySet();
  }

  public CMDOut getOut()
  {
    return m_out;
  }

  public void setOut( CMDOut out )
  {
    m_out = out;
  }

  public String getCurrentCaptureModel()
  {
    return m_currentCaptureModel;
  }

  public void setCurrentCaptureModel( String model )
  {
    m_currentCaptureModel = model;
  }

  /**
   * @return how many source connections have been captured into the repository (0 when there is
   * no repository)
   */
  public int getCapturedModelCount()
  {
    Long count = queryRepository( "SELECT COUNT(*) FROM MD_CONNECTIONS" ); //$NON-NLS-1$
    // With no repository or a failed query, the count is 0.
    return count == null ? 0 : count.intValue();
  }

  /**
   * @return the ID of the source connection captured last, or null when none has been
   */
  public Long getLastCapturedModelId()
  {
    Long id = queryRepository( "SELECT MAX(ID) FROM MD_CONNECTIONS" ); //$NON-NLS-1$
    // MAX over no rows is SQL NULL, which getLong reads as 0, so 0 means nothing has been
    // captured.
    return id == null || id == 0 ? null : id;
  }

  private Long queryRepository( String sql )
  {
    PersistenceManager pm = MigrationAddin.getPersistenceManager();
    if ( pm == null )
    {
      return null;
    }
    try ( Statement stmt = pm.getConn().createStatement(); ResultSet rs = stmt.executeQuery( sql ) )
    {
      // An empty result gives null.
      return rs.next() ? rs.getLong( 1 ) : null;
    }
    catch ( SQLException e )
    {
      // SQL errors are swallowed, so callers see a failed query the same as no repository.
      return null;
    }
  }
}
