package oracle.dbtools.raptor.data.readers;

import java.util.HashMap;
import java.util.Map;

/**
 * The readers of the file types data can be imported from, by file extension.
 */
public class DataReaderRegistry {
  private static final Map<String, DelimitedDataReader> s_readers = new HashMap<String, DelimitedDataReader>();

  static {
    s_readers.put("csv", new DelimitedDataReader(','));
    s_readers.put("tsv", new DelimitedDataReader('\t'));
    s_readers.put("dsv", new DelimitedDataReader('|'));
  }

  public static boolean isTypeRegistered(String type) {
    // Extensions match regardless of case, so CSV and csv are the same type.
    return type != null && s_readers.containsKey(type.toLowerCase());
  }

  /**
   * @return the reader of files named fileName, or null
   */
  public static DelimitedDataReader getReader(String fileName) {
    // Takes the text after the last dot, lower-cased. A name with no dot is used whole; an unknown
    // extension gives null.
    return s_readers.get(fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase());
  }
}
