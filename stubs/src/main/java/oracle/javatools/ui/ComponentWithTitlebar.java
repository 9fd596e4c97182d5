// Stand-in for the host IDE's UI toolkit: a component shown under a title bar holding a label and a control bar.
package oracle.javatools.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ComponentWithTitlebar<T extends JComponent> extends JPanel
{
  private final JPanel _titlebar = new JPanel(new BorderLayout());
  private final JLabel _label = new JLabel();
  private ControlBar _controlBar;
  private T _component;

  public ComponentWithTitlebar()
  {
    super(new BorderLayout());
    _titlebar.add(_label, BorderLayout.WEST);
    add(_titlebar, BorderLayout.NORTH);
  }

  public JLabel getLabel()
  {
    return _label;
  }

  public void setLabel(String label)
  {
    _label.setText(label);
  }

  /** Shows the given label's text and icon in the title bar; no label clears them. */
  public void setLabel(JLabel label)
  {
    _label.setText(label != null ? label.getText() : null);
    _label.setIcon(label != null ? label.getIcon() : null);
  }

  public ControlBar getControlBar()
  {
    return _controlBar;
  }

  public void setControlBar(ControlBar controlBar)
  {
    if (_controlBar != null)
      _titlebar.remove(_controlBar);
    _controlBar = controlBar;
    if (controlBar != null)
      _titlebar.add(controlBar, BorderLayout.EAST);
    revalidate();
  }

  public T getComponent()
  {
    return _component;
  }

  public void setComponent(T component)
  {
    if (_component != null)
      remove(_component);
    _component = component;
    if (component != null)
      add(component, BorderLayout.CENTER);
    revalidate();
  }
}
