package oracle.dmt.dataminer.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dmt.dataminer.controls.NameValuePair;

/**
 * Typed views of values held as Object (property values, name/value pair values), in one place
 * so the unchecked casts stay here.
 */
public class ConverterHelper {

  /**
   * The casts are unchecked. A wrong element type fails later, where an element is read, not here,
   * and a null value comes back as null.
   */
  @SuppressWarnings("unchecked")
  public static ArrayList<NameValuePair> objectToNameValuePairList(Object value) {
    return (ArrayList<NameValuePair>)value;
  }

  @SuppressWarnings("unchecked")
  public static List<String> objectToStringList(Object value) {
    return (List<String>)value;
  }

  @SuppressWarnings("unchecked")
  public static Map<String, Object> objectToMapStringObject(Object value) {
    return (Map<String, Object>)value;
  }

  @SuppressWarnings("unchecked")
  public static Map<String, Boolean> objectToMapStringBoolean(Object value) {
    return (Map<String, Boolean>)value;
  }
}
