// Stand-in for the host IDE framework: gives the items of a menu distinct mnemonics.
package oracle.ide.util;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

public class MnemonicSolver
{
  private final JMenu _menu;

  public MnemonicSolver()
  {
    this(null);
  }

  public MnemonicSolver(JMenu menu)
  {
    _menu = menu;
  }

  /** Sets on each button the first letter of its text not used by an earlier one. */
  public void solve(AbstractButton[] buttons)
  {
    Set<Character> used = new HashSet<Character>();
    for (AbstractButton b : buttons)
    {
      String text = b.getText();
      if (text == null)
        continue;
      for (char c : text.toUpperCase().toCharArray())
      {
        if (Character.isLetterOrDigit(c) && used.add(c))
        {
          b.setMnemonic(c);
          break;
        }
      }
    }
  }

  public void solve()
  {
    if (_menu == null)
      return;
    java.util.List<AbstractButton> buttons = new java.util.ArrayList<AbstractButton>();
    for (Component c : _menu.getMenuComponents())
    {
      if (c instanceof AbstractButton)
        buttons.add((AbstractButton) c);
    }
    solve(buttons.toArray(new AbstractButton[0]));
  }
}
