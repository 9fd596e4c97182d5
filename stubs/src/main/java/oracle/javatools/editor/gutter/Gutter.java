// Stand-in for the host IDE's code editor: the gutter beside an editor's lines, showing line numbers and the marks of its columns, and reporting clicks on its lines.
// Lines are numbered from 1, as the host's gutter numbers them; each is drawn beside the editor's row of that line.
package oracle.javatools.editor.gutter;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;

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

  // The editor's row of the line, null if it has none yet.
  private Rectangle row(int line)
  {
    try
    {
      java.awt.geom.Rectangle2D r = _editor.modelToView2D(_editor.getLineStartOffset(line - 1));
      return r != null ? r.getBounds() : null;
    }
    catch (BadLocationException e)
    {
      return null;
    }
  }

  // The line at a height of the gutter, which is the editor's height.
  private int lineAt(int y)
  {
    return _editor.getLineFromOffset(_editor.viewToModel2D(new Point(0, y))) + 1;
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
    int line = lineAt(e.getY());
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
    Rectangle clip = g.getClipBounds();
    int last = clip != null ? lineAt(clip.y + clip.height) : _editor.getLineCount();
    int ascent = _editor.getFontMetrics(_editor.getFont()).getAscent();
    for (int line = clip != null ? lineAt(clip.y) : 1; line <= last; line++)
    {
      Rectangle r = row(line);
      if (r == null)
        continue;
      g.drawString(String.valueOf(line), 18, r.y + ascent);
      for (GutterColumn c : _columns)
        for (GutterMark m : c.lookupGutterMarks(line))
        {
          // the mark's style colours its place, so that a mark whose icon is blank shows too
          if (m.getStyle() != null && m.getStyle().getBackground() != null)
          {
            g.setColor(m.getStyle().getBackground());
            g.fillRect(1, r.y, 16, r.height);
            g.setColor(getForeground());
          }
          if (m.getIcon() != null)
            m.getIcon().paintIcon(this, g, 1, r.y);
        }
    }
  }
}
