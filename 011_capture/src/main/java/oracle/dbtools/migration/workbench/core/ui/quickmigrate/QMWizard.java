package oracle.dbtools.migration.workbench.core.ui.quickmigrate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The quick migration's choices of what to capture.
 */
public class QMWizard
{
  /**
   * Look-ups the wizard's pages make.
   */
  public static class ContextHelper
  {
    /**
     * The databases an offline capture folder holds: the "databases" entry of its .ocp file, a
     * comma separated list.
     * @param platformName the platform of the capture
     * @param ocpFile the capture folder's .ocp file
     */
    public static List<String> getAvailableDBListOffline( String platformName, String ocpFile )
    {
      // An unreadable file gives an empty list, and no error is reported.
      List<String> databases = new ArrayList<String>();
      Properties props = new Properties();
      InputStream in = null;
      try
      {
        in = new FileInputStream( new File( ocpFile ) );
        props.load( in );
      }
      catch ( IOException e )
      {
        return databases;
      }
      finally
      {
        // A failure while closing the file is ignored; the properties have already been loaded.
        try { if ( in != null ) in.close(); } catch ( IOException e ) {}
      }
      String list = props.getProperty( "databases" ); //$NON-NLS-1$
      if ( list != null )
      {
        // Entries are trimmed and blank ones dropped, so "a, b,,c " gives [a, b, c].
        for ( String db : list.split( "," ) ) //$NON-NLS-1$
        {
          if ( db.trim().length() > 0 )
          {
            databases.add( db.trim() );
          }
        }
      }
      return databases;
    }
  }
}
