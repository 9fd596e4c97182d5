package oracle.dbtools.raptor.controls.sqldialog;

import java.util.ArrayList;
import java.util.List;

/**
 * One prompt of an object action: the label shown, the kind of field, and how its value is checked.
 * Type "confirm" shows the label only; a prompt with values offers them in a combo box, any other
 * prompt a text field holding its default.
 */
public class ObjectActionPrompt {
  private String _prompt;
  /**
   * A prompt with no type set is a text prompt.
   */
  private String _type = "text";
  private boolean _required;
  /**
   * Named by class name; ValidatorRegistry keeps one instance per name.
   */
  private String _validator;
  private String _dataType;
  private String _typeAttribute;
  private String _default;
  /**
   * Never null. An empty list gives a text field, a non-empty one an editable combo box.
   */
  private List<String> _values = new ArrayList<String>();

  public String getPrompt() { return _prompt; }
  public void setPrompt(String prompt) { _prompt = prompt; }

  public String getType() { return _type; }
  public void setType(String type) { _type = type; }

  public boolean isRequired() { return _required; }
  public void setRequired(boolean required) { _required = required; }

  public String getValidator() { return _validator; }
  public void setValidator(String validator) { _validator = validator; }

  public String getDataType() { return _dataType; }
  public void setDataType(String dataType) { _dataType = dataType; }

  public String getTypeAttribute() { return _typeAttribute; }
  public void setTypeAttribute(String typeAttribute) { _typeAttribute = typeAttribute; }

  /**
   * May name dictionary entries as #NAME#; the prompt panel substitutes them before showing the
   * value.
   */
  public String getDefault() { return _default; }
  public void setDefault(String value) { _default = value; }

  public List<String> getValues() { return _values; }
}
