// Stand-in for the host IDE framework: a read-only text that wraps its lines at word boundaries.
package oracle.ide.controls;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class JWrappedLabel extends JTextArea
{
  public JWrappedLabel()
  {
    this("");
  }

  public JWrappedLabel(String text)
  {
    super(text);
    setEditable(false);
    setFocusable(false);
    setOpaque(false);
    setLineWrap(true);
    setWrapStyleWord(true);
    setFont(UIManager.getFont("Label.font"));
    setBorder(null);
  }
}
