// Stand-in for the host IDE framework: a read-only text that wraps its lines at word boundaries.
package oracle.ide.controls;

import java.awt.Dimension;
import java.awt.FontMetrics;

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

  /**
   * Before it has a width, the label takes that of its longest line, up to 60 columns, so that its
   * height is that of its whole text wrapped at that width.
   */
  @Override
  public Dimension getPreferredSize()
  {
    if (getWidth() == 0 && getText().length() > 0)
    {
      FontMetrics metrics = getFontMetrics(getFont());
      int width = 0;
      for (String line : getText().split("\n"))
        width = Math.max(width, metrics.stringWidth(line) + 1);
      setSize(Math.min(width, 60 * getColumnWidth()), Short.MAX_VALUE);
    }
    return super.getPreferredSize();
  }
}
