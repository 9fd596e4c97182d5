/*
 * Picks an encoder or decoder for an encoding type and MIME type, returning null when either
 * argument is null or no branch matches the type.
 */
package oracle.dbtools.util.encoding;

public class EncodingFactory {
  
  /**
   * The private constructor leaves only the static factory methods in use.
   */
  private EncodingFactory() {
    super();
  }
  

  public static Encoder getEncoder(EncodingType encodingType, MimeType mimeType) {
    
    // Stays null unless a branch below matches, so callers must check the result for null.
    Encoder encoding = null;
    if (encodingType != null && mimeType != null) {

      if (encodingType.equals(EncodingType.ENCODING_NONE)) {
        encoding = new NullEncoding(encodingType, mimeType);
      } else if (encodingType.equals(EncodingType.ENCODING_BASE64)) {
        encoding = new BASE64Encoding(mimeType);
      } else if (encodingType.equals(EncodingType.ENCODING_URI)) {
        // URI text only names a file to read back; there is no URI encoder
        encoding = null;
      } else if (encodingType.equals(EncodingType.ENCODING_HEX)) {
        encoding = new HEXEncoding(mimeType);
      }
      
    }

    return encoding;
  }
  

  public static Decoder getDecoder(EncodingType encodingType, MimeType mimeType) {

    // NullEncoding, BASE64Encoding and HEXEncoding are assigned as both Encoder and Decoder, so
    // one class serves each direction.
    Decoder encoding = null;

    if (encodingType != null && mimeType != null) {

      if (encodingType.equals(EncodingType.ENCODING_NONE)) {
        encoding = new NullEncoding(encodingType, mimeType);
      } else if (encodingType.equals(EncodingType.ENCODING_BASE64)) {
        encoding = new BASE64Encoding(mimeType);
      } else if (encodingType.equals(EncodingType.ENCODING_URI)) {
        // URI is the only type that yields a decoder but no encoder.
        encoding = new URIEncoding(mimeType);
      } else if (encodingType.equals(EncodingType.ENCODING_HEX)) {
        encoding = new HEXEncoding(mimeType);
      }

    }

    return encoding;
  }
  
}
