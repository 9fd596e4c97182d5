package oracle.dmt.dataminer.controls;

import java.io.Serializable;

/**
 * A named value: a histogram bar and its count, a setting and its value, a bin and its members.
 */
public class NameValuePair implements Serializable {

  private String _name;
  private Object _value;

  public NameValuePair() {
  }

  public NameValuePair(String name, Object value) {
    _name = name;
    _value = value;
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
}
