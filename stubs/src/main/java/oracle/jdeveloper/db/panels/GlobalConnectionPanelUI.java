// Stand-in for the host IDE's connection panel: a prompt and a picker choosing a connection of the default store.
package oracle.jdeveloper.db.panels;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.Context;
import oracle.jdeveloper.db.ConnectionInfo;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.controls.ConnectionPickerButton;

public class GlobalConnectionPanelUI extends JPanel
{
  private final JLabel _prompt = new JLabel("Connection:");
  private final ConnectionPickerButton _picker;
  private final ConnectionInfo _info;
  private Context _context;

  /** A panel over the default store; with showEdit false only the prompt and the picker. */
  public GlobalConnectionPanelUI(Context context, boolean showEdit)
  {
    super(new FlowLayout(FlowLayout.LEADING));
    _context = context;
    DatabaseConnections store = DatabaseConnections.getInstance();
    _info = new ConnectionInfo(store.getStoreName(), null);
    _picker = new ConnectionPickerButton(store);
    _picker.addPropertyChangeListener("text", new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        _info.setConnectionName(_picker.getText());
      }
    });
    add(_prompt);
    add(_picker);
  }

  /** A null prompt hides the label. */
  public void setConnectionPrompt(String prompt)
  {
    _prompt.setText(prompt);
    _prompt.setVisible(prompt != null);
  }

  public ConnectionInfo getConnectionInfo()
  {
    return new ConnectionInfo(_info.getStoreName(), _info.getConnectionName());
  }

  public void setConnectionInfo(ConnectionInfo info)
  {
    _info.setStoreName(info.getStoreName());
    _picker.setText(info.getConnectionName());
  }

  public void setContext(Context context)
  {
    _context = context;
  }

  public ConnectionPickerButton getPicker()
  {
    return _picker;
  }

  public void enableActiveComponents(boolean enable)
  {
    _picker.setEnabled(enable);
  }

  /** The listener hears a SELECTED event each time another connection is picked. */
  public void addComboListener(final ItemListener listener)
  {
    _picker.addPropertyChangeListener("text", new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        listener.itemStateChanged(new ItemEvent(_picker, ItemEvent.ITEM_STATE_CHANGED, e.getNewValue(), ItemEvent.SELECTED));
      }
    });
  }
}
