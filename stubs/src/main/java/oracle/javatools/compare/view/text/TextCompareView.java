// Stand-in for the host IDE's compare library: two texts side by side, the lines that are not in their longest common sequence of lines highlighted.
package oracle.javatools.compare.view.text;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import oracle.javatools.compare.CompareView;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;

public class TextCompareView implements CompareView
{
  private final BasicEditorPane _left = new BasicEditorPane();
  private final BasicEditorPane _right = new BasicEditorPane();
  private final JSplitPane _split;

  public TextCompareView(String leftName, String left, String rightName, String right)
  {
    _left.setText(left);
    _right.setText(right);
    _split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, side(leftName, _left), side(rightName, _right));
    _split.setResizeWeight(0.5);
    String[] a = left.split("\n", -1);
    String[] b = right.split("\n", -1);
    int[][] lcs = new int[a.length + 1][b.length + 1];
    for (int i = a.length - 1; i >= 0; i--)
      for (int j = b.length - 1; j >= 0; j--)
        lcs[i][j] = a[i].equals(b[j]) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
    HighlightLayer la = _left.createHighlightLayer();
    HighlightLayer lb = _right.createHighlightLayer();
    HighlightStyle changed = _left.getHighlightRegistry().createStyle("compare-changed", "Changed line", 0, null,
      new Color(0xFF, 0xE8, 0xC8));
    int i = 0;
    int j = 0;
    while (i < a.length || j < b.length)
    {
      if (i < a.length && j < b.length && a[i].equals(b[j]))
      {
        i++;
        j++;
      }
      else if (j >= b.length || (i < a.length && lcs[i + 1][j] >= lcs[i][j + 1]))
        mark(la, _left, i++, changed);
      else
        mark(lb, _right, j++, changed);
    }
  }

  private static void mark(HighlightLayer layer, BasicEditorPane pane, int line, HighlightStyle style)
  {
    int start = pane.getLineStartOffset(line);
    int end = pane.getLineEndOffset(line) - 1;
    if (end > start)
      layer.addHighlight(style, start, end);
  }

  private static Component side(String name, BasicEditorPane pane)
  {
    JPanel p = new JPanel(new BorderLayout());
    p.add(new JLabel(name), BorderLayout.NORTH);
    p.add(new JScrollPane(pane), BorderLayout.CENTER);
    return p;
  }

  public Component getGUI()
  {
    return _split;
  }

  public BasicEditorPane[] getEditorPanes()
  {
    return new BasicEditorPane[] { _left, _right };
  }
}
