// Stand-in for the host IDE's text buffer library: reads text and turns its line ends (\r\n, \r) into \n, remembering the kind found first.
package oracle.javatools.buffer;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharsetDecoder;

class EOLNormalizer
{
  private final Reader _in;
  private String _eolType;

  private EOLNormalizer(Reader in)
  {
    _in = in;
  }

  static EOLNormalizer getNormalizer(char[] data)
  {
    return new EOLNormalizer(new CharArrayReader(data));
  }

  static EOLNormalizer getNormalizer(Reader in)
  {
    return new EOLNormalizer(in);
  }

  static EOLNormalizer getNormalizer(FileChannel in, CharsetDecoder dec) throws IOException
  {
    ByteBuffer bytes = ByteBuffer.allocate((int) in.size());
    while (bytes.hasRemaining() && in.read(bytes) > 0)
    {
    }
    bytes.flip();
    return new EOLNormalizer(new CharArrayReader(dec.decode(bytes).toString().toCharArray()));
  }

  char[] normalizeData() throws IOException
  {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    for (int n; (n = _in.read(buf)) > 0; )
      sb.append(buf, 0, n);
    StringBuilder out = new StringBuilder(sb.length());
    for (int i = 0; i < sb.length(); i++)
    {
      char c = sb.charAt(i);
      if (c == '\r')
      {
        boolean crlf = i + 1 < sb.length() && sb.charAt(i + 1) == '\n';
        if (_eolType == null)
          _eolType = crlf ? "\r\n" : "\r";
        if (crlf)
          i++;
        out.append('\n');
      }
      else
      {
        if (c == '\n' && _eolType == null)
          _eolType = "\n";
        out.append(c);
      }
    }
    char[] result = new char[out.length()];
    out.getChars(0, result.length, result, 0);
    return result;
  }

  // The line end found first; the platform's when the text had none.
  String getEOLType()
  {
    return _eolType != null ? _eolType : System.lineSeparator();
  }
}
