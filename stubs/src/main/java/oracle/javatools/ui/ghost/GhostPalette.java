// Stand-in for the host IDE's UI toolkit: a palette panel shown over a window's layered pane, with a title; it can hide itself when it loses the focus.
package oracle.javatools.ui.ghost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class GhostPalette extends JPanel
{
  private final JComponent _owner;
  private final JLabel _title = new JLabel();
  private final JPanel _content = new JPanel(new BorderLayout());
  private boolean _hideOnLoseFocus;
  private boolean _fade;

  public GhostPalette()
  {
    this(null);
  }

  public GhostPalette(JComponent owner)
  {
    super(new BorderLayout());
    _owner = owner;
    super.add(_title, BorderLayout.NORTH);
    super.add(_content, BorderLayout.CENTER);
    setBorder(BorderFactory.createLineBorder(Color.GRAY));
    addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent e)
      {
        if (_hideOnLoseFocus)
          hidePanel();
      }
    });
  }

  public void setLook(UIConstants.Look look)
  {
    setBackground(look == UIConstants.Look.DARK ? Color.DARK_GRAY : new Color(0xF4, 0xF4, 0xF4));
  }

  public void setTitle(String title)
  {
    _title.setText(title);
  }

  public void setHideOnLoseFocus(boolean hide)
  {
    _hideOnLoseFocus = hide;
  }

  // Whether showing and hiding fade; the plain palette appears and disappears at once.
  public void fadeInOut(boolean fade)
  {
    _fade = fade;
  }

  public Component add(Component c)
  {
    return _content.add(c);
  }

  public void remove(Component c)
  {
    _content.remove(c);
  }

  // Shows the palette in the layered pane at its location (given on screen).
  public void show(JLayeredPane pane, boolean modal, boolean focus)
  {
    Point p = getLocation();
    SwingUtilities.convertPointFromScreen(p, pane);
    setLocation(p);
    pane.add(this, JLayeredPane.POPUP_LAYER);
    setVisible(true);
    revalidate();
    pane.repaint();
    if (focus)
      requestFocusInWindow();
  }

  public void hidePanel()
  {
    setVisible(false);
    if (getParent() != null)
    {
      java.awt.Container parent = getParent();
      parent.remove(this);
      parent.repaint();
    }
  }
}
