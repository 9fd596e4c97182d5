package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;

import javax.swing.JLabel;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * An action control showing a message. The message is the description, shown across the dialog
 * instead of as a prompt; the value is the message text.
 *
 */
public class LabelActionControl extends ActionControl
{
  private JLabel _label;
  private String _text;

  public LabelActionControl(String name, String text)
  {
    // The text is the label itself, so the control has no separate prompt.
    super(name, null);
    _text = text;
    // html lets a long message wrap over several lines
    _label = new JLabel(text != null ? "<html>" + text + "</html>" : null);
    _label.setName(name);
  }

  @Override
  public Value getValue()
  {
    Value value = new Value();
    // The plain text, without the HTML wrapping.
    value.set(_text);
    return value;
  }

  @Override
  public Component getUI()
  {
    return _label;
  }

  /**
   * A message has nothing to edit.
   */
  @Override
  public void setEditable(boolean flag)
  {
  }
}
