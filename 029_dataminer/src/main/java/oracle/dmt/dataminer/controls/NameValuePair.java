package oracle.dmt.dataminer.controls;

import java.io.Serializable;

/**
 * A named value: a histogram bar and its count, a setting and its value, a bin and its members.
 */
public class NameValuePair implements Serializable {

  private String _name;
  private Object _value;
  private int _count;

  public NameValuePair() {
  }

  public NameValuePair(String name, Object value) {
    _name = name;
    _value = value;
  }

  /**
   * @param count the pair's number: a bin's position or a bar's count
   */
  public NameValuePair(String name, Object value, int count) {
    this(name, value);
    _count = count;
  }

  public int getCount() {
    return _count;
  }

  /**
   * @return the name as a number when it is one (a numeric target value), else null
   */
  public Double getKey() {
    try {
      // "1.5" gives 1.5 and "Yes" gives null; the name is parsed again on each call.
      return _name == null ? null : Double.valueOf(_name);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public String getName() {
    return _name;
  }

  public void setName(String name) {
    _name = name;
  }

  public Object getValue() {
    return _value;
  }

  public void setValue(Object value) {
    _value = value;
  }

  public String toString() {
    return _name;
  }

  /**
   * Pairs are equal when their names and values are.
   */
  public boolean equals(Object o) {
    // The count is ignored, so pairs that differ only in count are equal; hashCode uses the same
    // two fields.
    if (!(o instanceof NameValuePair)) {
      return false;
    }
    NameValuePair other = (NameValuePair)o;
    return (_name == null ? other._name == null : _name.equals(other._name)) &&
      (_value == null ? other._value == null : _value.equals(other._value));
  }

  public int hashCode() {
    return (_name == null ? 0 : _name.hashCode()) * 31 + (_value == null ? 0 : _value.hashCode());
  }

  /**
   * Two setting values are equal when they differ by no more than rounding does.
   */
  public static boolean areEqual(double d1, double d2) {
    // Double.compare also makes NaN equal to NaN and each infinity equal to itself. The tolerance
    // is 1E-9 up to magnitude 1, then relative, so 1000 and 1000.0000005 are equal.
    return Double.compare(d1, d2) == 0 ||
      Math.abs(d1 - d2) <= 1E-9 * Math.max(1.0, Math.max(Math.abs(d1), Math.abs(d2)));
  }
}
