package oracle.dbtools.util.encoding;

/**
 * How binary data is written as text.
 */
public enum EncodingType {
  ENCODING_NONE,
  ENCODING_BASE64,
  ENCODING_URI,
  /**
   * Handled by HEXEncoding: two digits per byte.
   */
  ENCODING_HEX
}
