// Stand-in for the host IDE's UI toolkit: a read-only label whose text wraps over lines.
package oracle.bali.ewt.text;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MultiLineLabel extends JTextArea
{
  public MultiLineLabel()
  {
    setEditable(false);
    setWrapStyleWord(true);
    setOpaque(false);
    setFont(UIManager.getFont("Label.font"));
  }

  public MultiLineLabel(String text)
  {
    this();
    setLineWrap(true);
    setText(text);
  }

  /** Lines break at word boundaries, as the wrapper does. */
  public void setTextWrapper(WordWrapper wrapper)
  {
    setWrapStyleWord(true);
  }

  public void setForceWrapping(boolean wrap)
  {
    setLineWrap(wrap);
  }

  public void setMinimumRows(int rows)
  {
    setRows(rows);
  }

  public int getMinimumColumns()
  {
    return getColumns();
  }

  public void setMinimumColumns(int columns)
  {
    setColumns(columns);
  }
}
