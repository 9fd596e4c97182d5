// Stand-in for the host IDE's code editor: puts a gutter beside the editor (as the row header of
// its scroll pane) and reports clicks on its lines and marks.
package oracle.javatools.editor.gutter;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class LineGutterPlugin implements EditorPlugin
{
  private final List<GutterColumn> _columns = new ArrayList<GutterColumn>();
  private final List<GutterClickListener> _clickListeners = new ArrayList<GutterClickListener>();
  private Gutter _gutter;

  public void install(BasicEditorPane editor)
  {
    _gutter = new Gutter(this, editor);
    JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, editor);
    if (scroll != null)
      scroll.setRowHeaderView(_gutter);
    editor.getDocument().addDocumentListener(new javax.swing.event.DocumentListener()
    {
      public void insertUpdate(javax.swing.event.DocumentEvent e)
      {
        _gutter.revalidate();
        _gutter.repaint();
      }

      public void removeUpdate(javax.swing.event.DocumentEvent e)
      {
        insertUpdate(e);
      }

      public void changedUpdate(javax.swing.event.DocumentEvent e)
      {
      }
    });
  }

  public void deinstall(BasicEditorPane editor)
  {
    JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, editor);
    if (scroll != null && scroll.getRowHeader() != null && scroll.getRowHeader().getView() == _gutter)
      scroll.setRowHeaderView(null);
    _gutter = null;
  }

  void repaintGutter()
  {
    if (_gutter != null)
      _gutter.repaint();
  }

  List<GutterColumn> getColumns()
  {
    return _columns;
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

  // A click on a mark goes to its column's listener, any click to the click listeners.
  void clicked(Gutter gutter, int line, MouseEvent e)
  {
    for (GutterColumn c : _columns)
      if (c.lookupGutterMarks(line).length > 0 && c.getListener() != null)
        c.getListener().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, c.getName()));
    for (GutterClickListener l : new ArrayList<GutterClickListener>(_clickListeners))
      l.lineClicked(gutter, line, e);
  }
}
