// Stand-in for the host IDE's version control dialogs: the options part of an operation dialog, editing a map of options.
package oracle.jdeveloper.vcs.spi;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Holds the options by key; each check box added by a subclass edits one Boolean option.
 */
public class VCSOptionsCustomizer
{
  protected final Map<Object, Object> _options = new HashMap<Object, Object>();
  protected final JPanel _panel = new JPanel();

  public VCSOptionsCustomizer()
  {
    _panel.setLayout(new BoxLayout(_panel, BoxLayout.Y_AXIS));
  }

  public Component getComponent()
  {
    return _panel;
  }

  /** The first control of the options, or null when there is none. */
  public Component getInitialFocusComponent()
  {
    return _panel.getComponentCount() > 0 ? _panel.getComponent(0) : null;
  }

  /** Takes the starting values of the options. */
  public void setOptions(Map options)
  {
    _options.putAll(options);
    for (Component c : _panel.getComponents())
    {
      if (c instanceof JCheckBox && _options.get(((JCheckBox) c).getName()) instanceof Boolean)
      {
        ((JCheckBox) c).setSelected((Boolean) _options.get(((JCheckBox) c).getName()));
      }
    }
  }

  /** The options as the user left them. */
  public Map getOptions()
  {
    return new HashMap<Object, Object>(_options);
  }

  /** Adds a check box for the Boolean option of that key. */
  protected void addCheckBox(final String key, String label, boolean selected)
  {
    final JCheckBox box = new JCheckBox(label, selected);
    box.setName(key);
    _options.put(key, selected);
    box.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        _options.put(key, box.isSelected());
      }
    });
    _panel.add(box);
  }
}
