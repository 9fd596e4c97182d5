/*
 * Converts bytes to pairs of upper case hexadecimal digits and back. encodeStream and decodeStream
 * cast their untyped arguments to the stream types that encode and decode need, so passing another
 * kind of object throws ClassCastException. The length and block size methods follow the ratio of
 * two characters to one byte.
 */
package oracle.dbtools.util.encoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Each byte as two upper case hexadecimal digits.
 */
public class HEXEncoding 
  extends Encoding 
  implements Decoder, Encoder 
{
  private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

  public HEXEncoding(MimeType mimeType) {
    super(EncodingType.ENCODING_HEX, mimeType);
  }


  public void encode(InputStream bytes, Writer writer) 
    throws IOException, EncodingException 
  {
    for (int i = bytes.read(); i != -1; i = bytes.read()) {
      // High nibble first: the byte 167 (0xA7) is written as 'A' then '7'.
      writer.write(DIGITS[(i >>> 4) & 0xf]);
      writer.write(DIGITS[i & 0xf]);
    }
    writer.flush();
  }


  /**
   * Blanks between the digits are skipped.
   */
  public void decode(Reader hex, OutputStream bytes) 
    throws IOException, EncodingException 
  {
    // -1 means no digit is waiting; a first digit is held here until its partner arrives.
    int high = -1;
    for (int c = hex.read(); c != -1; c = hex.read()) {
      if (Character.isWhitespace((char)c)) {
        continue;
      }
      int digit = Character.digit((char)c, 16);
      if (digit < 0) {
        throw new EncodingException("Invalid hexadecimal digit: " + (char)c);
      }
      if (high < 0) {
        high = digit;
      } else {
        // E.g. 'a' then '7' write (10 << 4) | 7 = 167; Character.digit accepts lower case as well.
        bytes.write((high << 4) | digit);
        high = -1;
      }
    }
    // A digit left over means the input ended in the middle of a pair.
    if (high >= 0) {
      throw new EncodingException("Odd number of hexadecimal digits");
    }
    bytes.flush();
  }


  public void decodeStream(Object encoded, Object decoded)
    throws EncodingException, IOException
  {
    decode((Reader)encoded, (OutputStream)decoded);
  }


  public void encodeStream(Object decoded, Object encoded) 
    throws EncodingException, IOException
  {
    encode((InputStream)decoded, (Writer)encoded);
  }


  public long getDecodeLength(long inputLength) {
    // Integer division, so 5 characters report 2 bytes.
    return inputLength / 2;
  }


  public long getEncodeLength(long inputLength) {
    return inputLength * 2;
  }


  public int getDecodeBlocksize() {
    return 2;
  }


  public int getEncodeBlocksize() {
    return 1;
  }
}
