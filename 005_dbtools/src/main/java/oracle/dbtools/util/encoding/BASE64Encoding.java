/*
 * Converts bytes to and from Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet with '='
 * padding. Encoding reads an InputStream three bytes at a time and writes four characters per
 * group through writeChar, which can split the output into lines. Decoding reads a Reader four
 * non-whitespace characters at a time through readChar and writes up to three bytes per group. The
 * String, char array and Object methods wrap these two stream methods with in-memory readers,
 * writers and streams, and both directions share the two static lookup tables built when the class
 * loads.
 */
package oracle.dbtools.util.encoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

public class BASE64Encoding 
  extends Encoding 
  implements Decoder, Encoder 
{

  public BASE64Encoding(MimeType mimeType) {
    super(EncodingType.ENCODING_BASE64, mimeType);
  }

  // mapping table from 6-bit nibbles to Base64 characters
  private static char[] map1 = new char[64];

  static {
    
    int i = 0;
    for (char c = 'A'; c <= 'Z'; c++) {
      map1[i++] = c;     
    }
      
    for (char c = 'a'; c <= 'z'; c++) {
      map1[i++] = c;        
    }
      
    for (char c = '0'; c <= '9'; c++) {
      map1[i++] = c;       
    }
      
    map1[i++] = '+'; map1[i++] = '/';
  }

  // mapping table from Base64 characters to 6-bit nibbles
  private static byte[] map2 = new byte[128];

  static {
    
    for (int i = 0; i < map2.length; i++) {
      map2[i] = -1;       
    }
      
    for (int i = 0; i < 64; i++) {
      map2[map1[i]] = (byte)i;        
    }
      
  }


  public char[] encodeToCharArray(byte[] data) 
    throws IOException, EncodingException 
  {
    return encodeToCharArray(data, -1, null);
  }


  public char[] encodeToCharArray(byte[] data, int lineLength, String lineSeparator) 
    throws IOException, EncodingException 
  {
    return encodeToString(data, lineLength, lineSeparator).toCharArray();
  }


  public String encodeToString(byte[] data) 
    throws IOException, EncodingException 
  {
    return encodeToString(data, -1, null);
  }
  

  public String encodeToString(byte[] data, int lineLength, String lineSeparator) 
    throws IOException, EncodingException 
  {
    StringWriter writer = new StringWriter();      
    encode(new ByteArrayInputStream(data), writer, lineLength, lineSeparator); 
    return writer.toString();
  }
  

  public long getEncodeLength(byte[] data, int lineLength, String lineSeparator) 
  {
    return getEncodeLength(data.length, lineLength, lineSeparator); 
  }
  

  /**
   * Counts the encoded characters plus the separators that writeChar inserts. A separator goes
   * before every positive multiple of lineLength but never at the end. Example: 60 bytes give 80
   * chars, and with lineLength 76 and a two-char separator 80 / 76 adds 2, for 82. For 114 bytes
   * (152 chars) the quotient 2 also counts a break after the last char, so one separator is taken
   * off, giving 154.
   */
  public long getEncodeLength(long inputLength, int lineLength, String lineSeparator) 
  {
    long noOfLines = 0;
    long encodedLength = (inputLength + 2) / 3 * 4;    
    if (lineLength > 0 && lineSeparator != null) {
      int separatorLength = lineSeparator.length();
      noOfLines = encodedLength / lineLength * separatorLength;      
      if (encodedLength % lineLength == 0) {
        noOfLines -= separatorLength;        
      }
    }    
    return encodedLength + noOfLines;    
  }


  public long getEncodeLength(long inputLength) {
    return getEncodeLength(inputLength, -1, null);
  }


  public void encode(InputStream bytes, Writer writer) 
    throws IOException, EncodingException 
  {   
    encode(bytes, writer, -1, null);
  }


  /**
   * Pass lineLength <= 0 or a null separator for unbroken output. The stream is read to its end,
   * and the writer is flushed but not closed.
   */
  public void encode(InputStream bytes, Writer writer, int lineLength, String lineSeparator) 
    throws IOException, EncodingException 
  {
      
    long inputCounter = 0;
    long outputCounter = 0;
                                                                                           
    // Each pass takes up to three bytes. Bytes missing at the end of the stream are treated as 0
    // so the shift arithmetic still works, and inputCounter counts only the real ones.
    for (int i = bytes.read(); i != -1; i = bytes.read()) {
                        
      inputCounter++;
            
      int b0 = i;
      int b1 = bytes.read();        
      int b2 = bytes.read();
          
      if (b1 == -1) {
        b1 = 0;         
      } else {
        b1 &= 0xff;
        inputCounter++;
      }
        
      if (b2 == -1) {
        b2 = 0 ;        
      } else {
        b2 &= 0xff;
        inputCounter++;
      }
          
      int o0 = b0 >>> 2;
      int o1 = ((b0 & 3) << 4) | (b1 >>> 4);
      int o2 = ((b1 & 0xf) << 2) | (b2 >>> 6);
      int o3 = b2 & 0x3f;
                        
      char c0 = map1[o0];
      writeChar(writer, c0, outputCounter++, lineLength, lineSeparator); 
        
      char c1 = map1[o1];
      writeChar(writer, c1, outputCounter++, lineLength, lineSeparator); 
        
      // ceil(bytes so far * 4 / 3) tells how many of the four characters carry real bits. Example:
      // a final lone byte makes inputCounter 1, so only 2 chars are written, and two bytes give 3.
      long requiredOutputSize = (inputCounter * 4 + 2) / 3;
      if (outputCounter < requiredOutputSize) {
        char c2 = map1[o2];
        writeChar(writer, c2, outputCounter++, lineLength, lineSeparator); 
      }
        
      if (outputCounter < requiredOutputSize) {
        char c3 = map1[o3];
          writeChar(writer, c3, outputCounter++, lineLength, lineSeparator); 
      }
          
    }
         
    // Rounds the output up to a multiple of four with '='. A single leftover byte gets two '='
    // after its 2 chars, and two leftover bytes get one.
    long requiredOutputSize = (inputCounter + 2) / 3 * 4;
    long padding = requiredOutputSize - outputCounter;
      
    for (long p = 0; p < padding; p++) {
      writeChar(writer, '=', outputCounter++, lineLength, lineSeparator);
    }
           
    writer.flush();  
  }


  /**
   * outputCounter is c's index in the output without counting separators, so the output never
   * starts or ends with a separator.
   */
  private static void writeChar(Writer writer, int c, long outputCounter, int lineLength, String lineSeparator) 
    throws IOException
  {
    if (lineLength > 0 && 
        outputCounter > 0 && 
        lineSeparator != null && 
        outputCounter % lineLength == 0) {
      writer.write(lineSeparator);
    }
    writer.write(c);
  }
  

  public byte[] decodeToByteArray(char[] base64) 
    throws EncodingException, IOException 
  {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    decode(new CharArrayReader(base64), os);
    return os.toByteArray();      
  }


  public byte[] decodeToByteArray(String base64) 
    throws EncodingException, IOException 
  {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    decode(new StringReader(base64), os);
    return os.toByteArray();      
  }


  /**
   * Whitespace is ignored as in decode, and each '=' takes one byte off the three-per-four
   * estimate. For example, "QQ==" gives 3 - 2 = 1.
   */
  public long getDecodeLength(String base64) 
    throws EncodingException 
  {
    long inputLength = 0;
    long noOfPads = 0;
    for (int i = 0; i < base64.length(); i++) {
      if (!Character.isWhitespace(base64.charAt(i))) {
        inputLength++;
        if (base64.charAt(i) == '=') {
          noOfPads++;          
        }
      }
    }    
    return getDecodeLength(inputLength) - noOfPads;
  }


  /**
   * Throws unless inputLength is a multiple of four, so callers must count only non-whitespace
   * characters.
   */
  public long getDecodeLength(long inputLength) 
    throws EncodingException
  {  
    if (inputLength % 4 != 0) {
      throw new EncodingException("Length of Base64 encoded input string is not a multiple of 4.");                
    }    
    return inputLength * 3 / 4 ;
  }


  public long getDecodeLength(char[] base64) 
    throws EncodingException 
  {
    long inputLength = 0;
    long noOfPads = 0;
    for (int i = 0; i < base64.length; i++) {
      if (!Character.isWhitespace(base64[i])) {
        inputLength++;
        if (base64[i] == '=') {
          noOfPads++;          
        }
      }
    }
    return getDecodeLength(inputLength) - noOfPads;
  }


  public int getDecodeBlocksize() {
    return 4;
  }


  public int getEncodeBlocksize() {
    return 3;
  }


  /**
   * readChar skips whitespace anywhere in the input, including line separators written by encode.
   * If the input ends partway through a group, c3 is -1 and the input is rejected.
   */
  public void decode(Reader base64, OutputStream bytes) 
    throws EncodingException, IOException 
  {
 
    for (int i = readChar(base64); i != -1; i = readChar(base64)) {
                     
      int c0 = i;
      int c1 = readChar(base64);
      int c2 = readChar(base64);
      int c3 = readChar(base64);
      
      if (c3 == -1) {
        throw new EncodingException("Length of Base64 encoded input is not a multiple of 4.");        
      }
                
      // '=' is looked up as 65 ('A', value 0) so padding passes the table check, and the original
      // characters kept here decide how many bytes to write. Example: "QQ==" gives the values 16,
      // 16, 0, 0, so o0 = 65 and only that byte is written.
      int c2i = c2;
      int c3i = c3;
      if ((char)c2 == '=') {
        c2 = 65;       
      }
        
      if ((char)c3 == '=') {
        c3 = 65;       
      }
      
      // Keeps indexes inside the 128-entry map2.
      if ((c0 > 127) || (c1 > 127) || (c2 > 127)|| (c3 > 127)) {
        throw new EncodingException("Illegal character in Base64 encoded input.");        
      }
            
      int b0 = map2[c0];
      int b1 = map2[c1];
      int b2 = map2[c2];
      int b3 = map2[c3];
      
      if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
        throw new EncodingException("Illegal character in Base64 encoded input.");        
      }
            
      int o0 = (b0 << 2) | (b1 >>> 4);
      int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
      int o2 = ((b2 & 3) << 6) | b3;
        
      bytes.write(o0);        
      if ((char)c2i != '=') {
        bytes.write(o1);
      }        
      if ((char)c3i != '=') {
        bytes.write(o2);        
      }
    }
    
    bytes.flush();
  }


  private static int readChar(Reader reader) throws IOException {

    int result = reader.read();
    while (result != -1 && Character.isWhitespace((char)result)) {
      result = reader.read();     
    }
      
    return result;    
  }


  /**
   * Untyped adapters take a String of Base64 text here, a Reader and OutputStream for
   * decodeStream, a byte[] for encodeBuffer, and an InputStream and Writer for encodeStream. Any
   * other type fails with ClassCastException.
   */
  public Object decodeBuffer(Object encoded)
    throws EncodingException, IOException 
  {
    if (encoded == null) {
      return null;
    }      
    return decodeToByteArray((String)encoded);
  }


  public void decodeStream(Object encoded, Object decoded)
    throws EncodingException, IOException
  {
    decode((Reader)encoded, (OutputStream)decoded);
  }


  public Object encodeBuffer(Object decoded) 
    throws EncodingException, IOException 
  {
    return encodeToString((byte[])decoded);
  }


  public void encodeStream(Object decoded, Object encoded) 
    throws EncodingException, IOException
  {
    encode((InputStream)decoded, (Writer)encoded);
  }
   
}
