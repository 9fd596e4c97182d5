package oracle.dbtools.migration.translation.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the translators.
 */
public class FileUtil
{
  /**
   * Reads the stream to its end as UTF-8 text and closes it.
   */
  public static String inputStreamToString( InputStream is ) throws IOException
  {
    // A null stream fails as IOException, not NullPointerException.
    if ( is == null )
    {
      throw new IOException( "No stream" ); //$NON-NLS-1$
    }
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[ 8192 ];
      for ( int n = is.read( buf ); n != -1; n = is.read( buf ) )
      {
        out.write( buf, 0, n );
      }
      // Decoding once at the end keeps a multi-byte character that is split across two reads
      // intact.
      return new String( out.toByteArray(), StandardCharsets.UTF_8 );
    }
    finally
    {
      // Closes the stream after success or failure.
      is.close();
    }
  }
}
