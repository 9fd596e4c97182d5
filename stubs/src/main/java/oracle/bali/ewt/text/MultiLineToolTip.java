// Stand-in for the host IDE's UI toolkit: a tooltip that shows its text wrapped over lines.
package oracle.bali.ewt.text;

import javax.swing.JToolTip;

public class MultiLineToolTip extends JToolTip
{
  private static final int WIDTH = 80;

  private WordWrapper _wrapper = WordWrapper.getTextWrapper();

  public void setTextWrapper(WordWrapper wrapper)
  {
    _wrapper = wrapper;
  }

  public void setTipText(String text)
  {
    if (text == null || text.startsWith("<html>"))
    {
      super.setTipText(text);
      return;
    }
    StringBuilder html = new StringBuilder("<html>");
    for (String line : _wrapper.wrap(text, WIDTH))
    {
      html.append(line.replace("&", "&amp;").replace("<", "&lt;")).append("<br>");
    }
    super.setTipText(html.append("</html>").toString());
  }
}
