// Stand-in for the host IDE framework: finds text among the labels, buttons and text fields of a
// container, one match after another, and selects or focuses each match.
package oracle.ide.inspector.find;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

public class ContainerSearch
{
  private static final String KEY = ContainerSearch.class.getName();

  private final Container _container;
  private Component _lastComponent;
  private int _lastOffset = -1;

  public ContainerSearch(Container container)
  {
    _container = container;
  }

  /** The search attached to the container, or null. */
  public static ContainerSearch fromContainer(Container container)
  {
    return container instanceof JComponent ? (ContainerSearch) ((JComponent) container).getClientProperty(KEY) : null;
  }

  public void attachTo(JComponent component)
  {
    component.putClientProperty(KEY, this);
  }

  /**
   * Moves to the next (or previous) place the text occurs; the empty text starts the search again. Returns
   * whether a match was found; with matchCase false case is ignored.
   */
  public boolean findText(String text, boolean forward, boolean matchCase)
  {
    if (text == null || text.isEmpty())
    {
      _lastComponent = null;
      _lastOffset = -1;
      return false;
    }
    List<Component> components = new ArrayList<Component>();
    collect(_container, components);
    if (!forward)
      java.util.Collections.reverse(components);
    String needle = matchCase ? text : text.toLowerCase();
    boolean passed = _lastComponent == null;
    for (Component c : components)
    {
      String s = textOf(c);
      if (s == null)
        continue;
      String hay = matchCase ? s : s.toLowerCase();
      int from = -1;
      if (c == _lastComponent)
      {
        passed = true;
        from = _lastOffset;
      }
      else if (!passed)
      {
        continue;
      }
      int at = forward ? hay.indexOf(needle, from + 1) : (from < 0 ? hay.lastIndexOf(needle) : hay.lastIndexOf(needle, from - 1));
      if (at >= 0)
      {
        _lastComponent = c;
        _lastOffset = at;
        if (c instanceof JTextComponent)
          ((JTextComponent) c).select(at, at + text.length());
        c.requestFocusInWindow();
        return true;
      }
    }
    return false;
  }

  private static void collect(Container container, List<Component> out)
  {
    for (Component c : container.getComponents())
    {
      if (!c.isVisible())
        continue;
      if (textOf(c) != null)
        out.add(c);
      else if (c instanceof Container)
        collect((Container) c, out);
    }
  }

  private static String textOf(Component c)
  {
    if (c instanceof JTextComponent)
      return ((JTextComponent) c).getText();
    if (c instanceof JLabel)
      return ((JLabel) c).getText();
    if (c instanceof AbstractButton)
      return ((AbstractButton) c).getText();
    return null;
  }
}
