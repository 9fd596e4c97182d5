package oracle.dbtools.raptor.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;

/**
 * Base of settings kept in a preference hash under the root key a subclass names. Names that may
 * hold characters a key cannot (connection and store names) are kept encoded.
 */
public abstract class RaptorHashStructureAdapter extends HashStructureAdapter
{
  protected RaptorHashStructureAdapter(HashStructure hash)
  {
    super(hash);
  }

  /**
   * @return the key of the hash that holds this adapter's settings
   */
  protected abstract String getRootKey();

  /**
   * The hash under the root key, added empty when missing.
   */
  protected HashStructure getRootHash()
  {
    return _hash.getOrCreateHashStructure(getRootKey());
  }

  protected static String encode(String value)
  {
    // Percent-encodes the value as UTF-8, with space as '+': "my conn/1" becomes "my+conn%2F1".
    // The value must not be null.
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }

  protected static String decode(String value)
  {
    // Reverses encode, so decode(encode(s)) equals s. A '%' not followed by two hex digits throws
    // IllegalArgumentException.
    return URLDecoder.decode(value, StandardCharsets.UTF_8);
  }
}
