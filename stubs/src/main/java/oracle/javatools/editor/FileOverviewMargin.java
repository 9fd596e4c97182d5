// Stand-in for the host IDE's code editor: a margin beside the editor showing, for the whole file, where its marks are; clicking a mark selects its text.
package oracle.javatools.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.EditorPlugin;

public class FileOverviewMargin extends JComponent implements EditorPlugin
{
  private static final Map<String, HighlightStyle> s_colors = new HashMap<String, HighlightStyle>();

  private final List<Object[]> _marks = new ArrayList<Object[]>();
  private BasicEditorPane _editor;

  public FileOverviewMargin()
  {
    setPreferredSize(new Dimension(8, 0));
    addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        FileOverviewMark m = markAt(e.getY());
        if (m != null && _editor != null)
          _editor.select(m.getSelectionStart(), m.getSelectionStart() + m.getSelectionLength());
      }
    });
  }

  public static synchronized void setMarkColor(String category, HighlightStyle style)
  {
    s_colors.put(category, style);
  }

  public void install(BasicEditorPane editor)
  {
    _editor = editor;
  }

  public void deinstall(BasicEditorPane editor)
  {
    _editor = null;
  }

  public void addMark(String category, int line, FileOverviewMark mark)
  {
    _marks.add(new Object[] { category, line, mark });
    repaint();
  }


  private int y(int line)
  {
    int lines = _editor != null ? Math.max(1, _editor.getLineCount()) : 1;
    return (line - 1) * getHeight() / lines;
  }

  private FileOverviewMark markAt(int y)
  {
    for (Object[] m : _marks)
      if (Math.abs(y((Integer) m[1]) - y) <= 2)
        return (FileOverviewMark) m[2];
    return null;
  }

  public String getToolTipText(MouseEvent e)
  {
    FileOverviewMark m = markAt(e.getY());
    return m != null ? m.getToolTipText(e) : null;
  }

  protected void paintComponent(Graphics g)
  {
    for (Object[] m : _marks)
    {
      HighlightStyle s;
      synchronized (FileOverviewMargin.class)
      {
        s = s_colors.get(m[0]);
      }
      g.setColor(s != null && s.getBackground() != null ? s.getBackground() : Color.GRAY);
      g.fillRect(1, y((Integer) m[1]), getWidth() - 2, 3);
    }
  }
}
