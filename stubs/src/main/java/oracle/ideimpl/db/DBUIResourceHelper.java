// Stand-in for the host IDE framework: names the components of a database panel after the panel, for tests and accessibility, and labels them.
package oracle.ideimpl.db;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import oracle.ide.util.ResourceUtils;

public class DBUIResourceHelper
{
  private final String _prefix;

  public DBUIResourceHelper(String prefix)
  {
    _prefix = prefix;
  }

  public void setName(Component component, String name)
  {
    component.setName(_prefix + "." + name);
  }

  /** Sets the label's text (an '&' marks its mnemonic) and makes it the label of the component, both named after the key. */
  public void resLabel(JLabel label, JTextComponent component, String key, String text)
  {
    ResourceUtils.resLabel(label, component, text);
    setName(label, key + ".label");
    setName(component, key);
  }

  /** Sets the label's text (an '&' marks its mnemonic) and makes it the label of a list or combo box, named as given. */
  public void resLabel(JLabel label, JComponent component, String text, String name)
  {
    ResourceUtils.resLabel(label, component, text);
    setName(label, name + ".label");
    setName(component, name);
  }
}
