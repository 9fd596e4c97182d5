package oracle.dbtools.util.encoding;

/**
 * Whether encoded data is kept as bytes or as characters.
 */
public enum StorageType {
  STORAGE_BINARY,
  STORAGE_TEXT
}
