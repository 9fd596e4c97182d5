package oracle.dbtools.util.encoding;

import java.io.IOException;

/**
 * Turns encoded text back into its data. The in and out objects are a Reader or InputStream and a
 * Writer or OutputStream, as the encoding needs.
 */
public interface Decoder {

  public void decodeStream(Object encoded, Object decoded)
    throws EncodingException, IOException;

  /**
   * Decoded size for an encoded length; hexadecimal halves it.
   */
  public long getDecodeLength(long inputLength)
    throws EncodingException;

  /**
   * Encoded units per decoded block.
   */
  public int getDecodeBlocksize();
}
