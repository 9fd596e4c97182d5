// Stand-in for the host IDE framework: shows the line and column of the caret of the editor pane it is installed on.
package oracle.ide.ceditor;

import javax.swing.JLabel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Element;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class EditorStatusBar extends JLabel implements EditorPlugin, CaretListener
{
  public void install(BasicEditorPane editor)
  {
    editor.addCaretListener(this);
  }

  public void deinstall(BasicEditorPane editor)
  {
    editor.removeCaretListener(this);
  }

  /** The cells the status bar shows: this label. */
  public javax.swing.JComponent[] getStatusBarCells()
  {
    return new javax.swing.JComponent[] { this };
  }

  public void caretUpdate(CaretEvent e)
  {
    BasicEditorPane pane = (BasicEditorPane) e.getSource();
    Element root = pane.getDocument().getDefaultRootElement();
    int line = root.getElementIndex(e.getDot());
    int column = e.getDot() - root.getElement(line).getStartOffset();
    setText("Line " + (line + 1) + " Column " + (column + 1));
  }
}
