package oracle.dbtools.util.encoding;

import java.io.IOException;

/**
 * Turns data into its encoded text. The in and out objects are an InputStream or Reader and a
 * Writer or OutputStream, as the encoding needs.
 */
public interface Encoder {

  public void encodeStream(Object decoded, Object encoded)
    throws EncodingException, IOException;

  /**
   * Encoded size for an input length; hexadecimal doubles it.
   */
  public long getEncodeLength(long inputLength);

  /**
   * Input units encoded as one block.
   */
  public int getEncodeBlocksize();
}
