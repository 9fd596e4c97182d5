// Stand-in for the host IDE's code editor: the gutter beside an editor's lines, showing line numbers and the marks of its columns, and reporting clicks on its lines.
package oracle.javatools.editor.gutter;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import oracle.javatools.editor.BasicEditorPane;

public abstract class Gutter extends JComponent
{
  private final List<GutterColumn> _columns = new ArrayList<GutterColumn>();
  private final List<GutterClickListener> _clickListeners = new ArrayList<GutterClickListener>();
  private BasicEditorPane _editor;

  protected Gutter()
  {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  protected void setEditor(BasicEditorPane editor)
  {
    _editor = editor;
    revalidate();
    repaint();
  }

  public GutterColumn createGutterColumn(String name, GutterColumnListener listener)
  {
    GutterColumn c = new GutterColumn(name, listener, this);
    _columns.add(c);
    return c;
  }

  public GutterColumn lookupGutterColumn(String name)
  {
    for (GutterColumn c : _columns)
      if (c.getName().equals(name))
        return c;
    return null;
  }

  public void addGutterClickListener(GutterClickListener l)
  {
    _clickListeners.add(l);
  }

  private int lineHeight()
  {
    return Math.max(1, _editor.getFontMetrics(_editor.getFont()).getHeight());
  }

  public Dimension getPreferredSize()
  {
    int lines = _editor != null ? _editor.getLineCount() : 1;
    int height = _editor != null ? _editor.getPreferredSize().height : 0;
    return new Dimension(20 + String.valueOf(lines).length() * getFontMetrics(getFont()).charWidth('0'), height);
  }

  // A click on a mark goes to its column's listener, any click to the click listeners.
  protected void processMouseEvent(MouseEvent e)
  {
    super.processMouseEvent(e);
    if (e.getID() != MouseEvent.MOUSE_CLICKED || _editor == null)
      return;
    int line = e.getY() / lineHeight();
    for (GutterColumn c : _columns)
      if (c.lookupGutterMarks(line).length > 0 && c.getListener() != null)
        c.getListener().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, c.getName()));
    for (GutterClickListener l : new ArrayList<GutterClickListener>(_clickListeners))
      l.lineClicked(this, line, e);
  }

  protected void paintComponent(Graphics g)
  {
    if (_editor == null)
      return;
    int h = lineHeight();
    int ascent = _editor.getFontMetrics(_editor.getFont()).getAscent();
    for (int line = 0; line < _editor.getLineCount(); line++)
    {
      g.drawString(String.valueOf(line + 1), 18, line * h + ascent);
      for (GutterColumn c : _columns)
        for (GutterMark m : c.lookupGutterMarks(line))
          if (m.getIcon() != null)
            m.getIcon().paintIcon(this, g, 1, line * h);
    }
  }
}
