// Stand-in for the host IDE framework: gives menu items distinct mnemonics (the first letter of each
// label not taken yet).
package oracle.ide.util;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MnemonicSolver
{
  private final JMenu _menu;
  private final Set<Integer> _used = new HashSet<Integer>();

  public MnemonicSolver()
  {
    this(null);
  }

  public MnemonicSolver(JMenu menu)
  {
    _menu = menu;
  }

  /** Adds an item; a fixed item keeps its mnemonic, any other gets the first free letter of its label. */
  public void addMenuLabel(JMenuItem item, boolean fixed)
  {
    if (fixed && item.getMnemonic() != 0)
    {
      _used.add(item.getMnemonic());
      return;
    }
    String text = item.getText();
    if (text == null)
      return;
    for (char c : text.toUpperCase().toCharArray())
    {
      if (Character.isLetterOrDigit(c) && _used.add((int) c))
      {
        item.setMnemonic(c);
        item.setDisplayedMnemonicIndex(text.toUpperCase().indexOf(c));
        return;
      }
    }
  }

  public void clear()
  {
    _used.clear();
  }

  /** Gives the items of the menu distinct mnemonics. */
  public void solve()
  {
    clear();
    if (_menu == null)
      return;
    for (Component c : _menu.getMenuComponents())
    {
      if (c instanceof JMenuItem)
        addMenuLabel((JMenuItem) c, false);
    }
  }
}
