package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * An action control holding a size. The value is the size in bytes; its part "Bytes" holds the
 * same, its part "SizeClause" the size as a statement writes it (e.g. "100M").
 *
 */
public class FileSizeActionControl extends ActionControl
{
  private FileSizeActionControlPanel _panel;
  private long _defaultValue;

  public FileSizeActionControl(String name, String description, long sizeBytes)
  {
    super(name, description);
    _defaultValue = sizeBytes;
    _panel = new FileSizeActionControlPanel(sizeBytes);
    _panel.setName(name);
    // fire change when number or unit changes
    _panel.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e)
      {
        firePropertyChangeListeners();
      }
    });
  }

  @Override
  public Value getValue()
  {
    Value value = new Value();
    // The main value and "Bytes" are the same string of bytes, e.g. "3145728" for 3 M.
    String bytes = Long.toString(_panel.getSizeBytes());
    value.set(bytes);
    value.add("Bytes", bytes);
    value.add("SizeClause", _panel.getSizeClause());
    return value;
  }

  @Override
  public Component getUI()
  {
    return _panel;
  }

  public void set(long sizeBytes)
  {
    _panel.setSizeBytes(sizeBytes);
  }

  public void reset()
  {
    set(_defaultValue);
  }

  @Override
  public void setEditable(boolean flag)
  {
    // The panel has no read-only state, so editability is the same as being enabled.
    _panel.setEnabled(flag);
  }

  @Override
  public void enableUI(boolean flag)
  {
    super.enableUI(flag);
    _panel.setEnabled(flag);
  }
}
