// Stand-in for the host IDE's controls library: a button drawn as a link.
package oracle.javatools.controls;

import java.awt.Cursor;

import javax.swing.JButton;
import javax.swing.UIManager;

public class HyperlinkButton extends JButton
{
  private boolean _alwaysUnderlined;
  private String _plain = "";

  public HyperlinkButton()
  {
    this("");
  }

  public HyperlinkButton(String text)
  {
    setBorderPainted(false);
    setContentAreaFilled(false);
    setFocusPainted(false);
    setForeground(UIManager.getColor("Component.linkColor") != null ? UIManager.getColor("Component.linkColor") : java.awt.Color.BLUE);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    getModel().addChangeListener(e -> showText(getModel().isRollover()));
    setText(text);
  }

  public void setText(String text)
  {
    _plain = text != null ? text : "";
    showText(false);
  }

  public String getText()
  {
    return _plain;
  }

  public void setAlwaysUnderlined(boolean underlined)
  {
    _alwaysUnderlined = underlined;
    showText(false);
  }

  private void showText(boolean rollover)
  {
    super.setText(_alwaysUnderlined || rollover ? "<html><u>" + _plain + "</u></html>" : _plain);
  }
}
