// Stand-in for the host IDE's code editor: a named column of marks in the gutter.
package oracle.javatools.editor.gutter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import oracle.javatools.editor.highlight.HighlightStyle;

public class GutterColumn
{
  private final String _name;
  private final GutterColumnListener _listener;
  private final Gutter _gutter;
  private final List<GutterMark> _marks = new ArrayList<GutterMark>();
  private int _blockDepth;

  GutterColumn(String name, GutterColumnListener listener, Gutter gutter)
  {
    _name = name;
    _listener = listener;
    _gutter = gutter;
  }

  String getName()
  {
    return _name;
  }

  GutterColumnListener getListener()
  {
    return _listener;
  }

  List<GutterMark> getMarks()
  {
    return _marks;
  }

  public GutterMark addGutterMark(int line, Icon icon, HighlightStyle style, int priority, int count)
  {
    GutterMark mark = new GutterMark(this, line, icon, style);
    _marks.add(mark);
    repaint();
    return mark;
  }

  public void removeGutterMark(GutterMark mark)
  {
    _marks.remove(mark);
    repaint();
  }

  public GutterMark[] lookupGutterMarks(int line)
  {
    List<GutterMark> found = new ArrayList<GutterMark>();
    for (GutterMark m : _marks)
      if (m.getLine() == line)
        found.add(m);
    return found.toArray(new GutterMark[found.size()]);
  }

  // Marks added between begin and end are painted once, at the end.
  public void beginBlockAdd()
  {
    _blockDepth++;
  }

  public void endBlockAdd()
  {
    _blockDepth--;
    repaint();
  }

  private void repaint()
  {
    if (_blockDepth == 0)
      _gutter.repaint();
  }
}
