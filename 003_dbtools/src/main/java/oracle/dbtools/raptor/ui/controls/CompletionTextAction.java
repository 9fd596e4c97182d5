/*
 * Builds a CompletionTextField, registers the provider with the field's popup handler and aligns
 * the popup with the field. The default text is written before the document listener is added, so
 * the starting text fires no change.
 */
package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.javatools.controls.completionfield.CompletionTextField;
import oracle.javatools.controls.completionfield.FieldInsightProvider;
import oracle.javatools.util.ModelUtil;

/**
 * An action control with a text field offering completions from an insight provider as one types;
 * the text is the value.
 *
 */
public class CompletionTextAction extends ActionControl
{
  private CompletionTextField _field;
  private String _defaultValue;

  public CompletionTextAction(String name, String description, String defaultValue, FieldInsightProvider provider)
  {
    super(name, description);
    _defaultValue = defaultValue;
    _field = new CompletionTextField();
    _field.setName(name);
    _field.getPopupHandler().registerInsightProvider(provider);
    _field.getPopupHandler().setAlignWithField(true);
    // Must stay before the listener is added; otherwise the default text would fire a change
    // during construction.
    reset();
    // fire change when text changes
    _field.getDocument().addDocumentListener(firingDocumentListener());
  }

  @Override
  public Value getValue()
  {
    Value value = new Value();
    value.set(_field.getText());
    return value;
  }

  @Override
  public Component getUI()
  {
    return _field;
  }

  public void set(String value)
  {
    // Writes only when the text differs, since setText removes and reinserts the text and would
    // fire listeners even for an equal value.
    if (ModelUtil.areDifferent(_field.getText(), value))
      _field.setText(value);
  }

  public void reset()
  {
    set(_defaultValue);
  }

  @Override
  public void setEditable(boolean flag)
  {
    _field.setEditable(flag);
  }

  @Override
  public void enableUI(boolean flag)
  {
    super.enableUI(flag);
    // The field is disabled along with the control, so the completion popup cannot be used while
    // the control is off.
    _field.setEnabled(flag);
  }
}
