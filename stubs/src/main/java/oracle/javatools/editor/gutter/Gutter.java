// Stand-in for the host IDE's code editor: the gutter beside an editor's lines, showing line
// numbers and the marks of its columns.
package oracle.javatools.editor.gutter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import oracle.javatools.editor.BasicEditorPane;

public class Gutter extends JComponent
{
  private final LineGutterPlugin _plugin;
  private final BasicEditorPane _editor;

  Gutter(LineGutterPlugin plugin, BasicEditorPane editor)
  {
    _plugin = plugin;
    _editor = editor;
    enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
  }

  private int lineHeight()
  {
    return Math.max(1, _editor.getFontMetrics(_editor.getFont()).getHeight());
  }

  public Dimension getPreferredSize()
  {
    int digits = String.valueOf(_editor.getLineCount()).length();
    return new Dimension(20 + digits * getFontMetrics(getFont()).charWidth('0'), _editor.getPreferredSize().height);
  }

  protected void processMouseEvent(MouseEvent e)
  {
    super.processMouseEvent(e);
    if (e.getID() == MouseEvent.MOUSE_CLICKED)
      _plugin.clicked(this, e.getY() / lineHeight(), e);
  }

  protected void paintComponent(Graphics g)
  {
    int h = lineHeight();
    int ascent = _editor.getFontMetrics(_editor.getFont()).getAscent();
    for (int line = 0; line < _editor.getLineCount(); line++)
    {
      g.drawString(String.valueOf(line + 1), 18, line * h + ascent);
      for (GutterColumn c : _plugin.getColumns())
        for (GutterMark m : c.lookupGutterMarks(line))
          if (m.getIcon() != null)
            m.getIcon().paintIcon(this, g, 1, line * h);
    }
  }
}
