// Stand-in for the host IDE framework: a stream that inflates deflated data as it is read.
package oracle.ide.net;

import java.io.InputStream;

public class InflaterInputStream extends java.util.zip.InflaterInputStream
{
  public InflaterInputStream(InputStream in)
  {
    super(in);
  }
}
