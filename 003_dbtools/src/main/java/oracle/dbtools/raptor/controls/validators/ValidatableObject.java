package oracle.dbtools.raptor.controls.validators;

import java.util.HashMap;
import java.util.Map;

/**
 * A value to check with what is known of it ("value", "datatype", "typeAttrib" ...).
 */
public class ValidatableObject {
  private final Map<String, Object> _values = new HashMap<String, Object>();

  public void putValue(String key, Object value) {
    // A later put with the same key replaces the earlier value; a missing key reads as null.
    _values.put(key, value);
  }

  public Object getValue(String key) {
    return _values.get(key);
  }
}
