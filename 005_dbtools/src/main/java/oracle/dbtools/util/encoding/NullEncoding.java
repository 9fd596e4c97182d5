/*
 * Passes content through unchanged, copying one byte or character at a time. Encoded and decoded
 * lengths are therefore equal, and the block size is 1 in both directions.
 */
package oracle.dbtools.util.encoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class NullEncoding 
  extends Encoding
  implements Decoder, Encoder {
  
    
  public NullEncoding(
    EncodingType encodingType, 
    MimeType mimeType) 
  {
    super(encodingType, mimeType);
  }
  

  public void copyReader(Reader in, Writer out) 
    throws IOException 
  {     
      for (int i = in.read(); i != -1; i = in.read()) {
        out.write(i);
      }      
      out.flush();
  }
  

  public void copyStream(InputStream in, OutputStream out) 
    throws IOException 
  {     
      for (int i = in.read(); i != -1; i = in.read()) {
        out.write(i);
      }      
      out.flush();
  }
  
  
  /**
   * An InputStream input is copied to an OutputStream. Any other input is treated as a Reader and
   * written to a Writer, so the output must be of the same kind or the cast fails.
   */
  public void decodeStream(Object in, Object out) 
    throws IOException
  {
    if (in instanceof InputStream) {
      copyStream((InputStream)in, (OutputStream)out);
    } else {
      copyReader((Reader)in, (Writer)out);
    }
  }


  /**
   * Encoding and decoding are the same copy, since nothing is transformed.
   */
  public void encodeStream(Object in, Object out) 
    throws IOException
  {
    decodeStream(in, out);
  }


  public long getDecodeLength(long inputLength) {
    return inputLength;
  }


  public long getEncodeLength(long inputLength) {
    return inputLength ;
  }


  public int getDecodeBlocksize() {
    return 1;
  }


  public int getEncodeBlocksize() {

    return 1;
  }
  
}
