// Stand-in for the host IDE framework: a label that wraps its text over several lines.
package oracle.ide.controls;

import oracle.bali.ewt.text.MultiLineLabel;

public class JMultiLineLabel extends MultiLineLabel
{
  private int _maximumRows = Integer.MAX_VALUE;
  private int _aspectRatio;

  public JMultiLineLabel()
  {
  }

  public JMultiLineLabel(String text)
  {
    setText(text);
  }

  public void setMaximumRows(int rows)
  {
    _maximumRows = rows;
  }

  public void setPreferredAspectRatio(int ratio)
  {
    _aspectRatio = ratio;
    setColumns(ratio * 12);
  }

  public void setPreferredAspectRatio(float ratio)
  {
    setPreferredAspectRatio(Math.round(ratio));
  }

  public void setText(String text)
  {
    super.setText(text);
    int lines = text == null ? 1 : text.split("\n", -1).length;
    setRows(Math.min(lines, _maximumRows));
  }
}
