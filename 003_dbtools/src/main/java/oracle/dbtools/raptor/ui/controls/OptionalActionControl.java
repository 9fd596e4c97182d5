package oracle.dbtools.raptor.ui.controls;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * An action control giving another control's value only while its check box is checked; while it
 * is not, the other control is disabled and the value is empty (NULL is meant).
 * It takes the other control's name and prompt.
 *
 */
public class OptionalActionControl extends ActionControl
{
  private ActionControl _control;
  private JCheckBox _check;
  private JPanel _panel;

  public OptionalActionControl(boolean selected, ActionControl control)
  {
    // The wrapped control's UI moves into this panel. A component has one parent, so that UI must
    // not be laid out anywhere else.
    super(control.getName(), control.getPrompt());
    _control = control;
    _check = new JCheckBox(null, null, selected);
    _check.setName(control.getName() + "_Optional");
    _panel = new JPanel(new BorderLayout(5, 0));
    _panel.add(_check, BorderLayout.WEST);
    _panel.add(control.getUI(), BorderLayout.CENTER);
    // Runs before the listeners are added, so the initial state fires no change.
    update();
    // fire change when the box changes state
    _check.addChangeListener(new ChangeListener() {
      // A check box's change events also come on rollover and press, so only a real change of
      // selection passes _last.
      private boolean _last = _check.isSelected();

      @Override
      public void stateChanged(ChangeEvent e)
      {
        if (_last != _check.isSelected())
        {
          _last = _check.isSelected();
          update();
          firePropertyChangeListeners();
        }
      }
    });
    // and when the other control's value changes while it counts
    control.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt)
      {
        // While unchecked, the value stays empty, so the wrapped control's changes are not passed
        // on.
        if (_check.isSelected())
          firePropertyChangeListeners();
      }
    });
  }

  private void update()
  {
    _control.enableUI(_check.isSelected());
    _check.setToolTipText(UiResources.getString(_check.isSelected() ? "NULL_SELECT_TOOLTIP" : "NULL_DESELECT_TOOLTIP"));
  }

  public void set(boolean selected)
  {
    _check.setSelected(selected);
  }

  /**
   * The other control's value while checked, else an empty value (its get() gives null).
   */
  @Override
  public Value getValue()
  {
    return _check.isSelected() ? _control.getValue() : new Value();
  }

  @Override
  public Component getUI()
  {
    return _panel;
  }

  @Override
  public void setEditable(boolean flag)
  {
    // Editability of the wrapped control follows the flag even while it is disabled by the check
    // box.
    _check.setEnabled(flag);
    _control.setEditable(flag);
  }

  @Override
  public void enableUI(boolean flag)
  {
    super.enableUI(flag);
    _check.setEnabled(flag);
    // The wrapped control is enabled only while this control is enabled and the box is checked.
    _control.enableUI(flag && _check.isSelected());
  }
}
