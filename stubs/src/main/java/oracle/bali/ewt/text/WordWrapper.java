// Stand-in for the host IDE's UI toolkit: breaks text into lines at word boundaries.
package oracle.bali.ewt.text;

import java.util.ArrayList;
import java.util.List;

public class WordWrapper
{
  private static final WordWrapper s_instance = new WordWrapper();

  public static WordWrapper getTextWrapper()
  {
    return s_instance;
  }

  /** The lines of the text, each at most width characters unless one word is longer. */
  public List<String> wrap(String text, int width)
  {
    List<String> lines = new ArrayList<String>();
    for (String para : text.split("\n", -1))
    {
      StringBuilder line = new StringBuilder();
      for (String word : para.split(" "))
      {
        if (line.length() > 0 && line.length() + 1 + word.length() > width)
        {
          lines.add(line.toString());
          line.setLength(0);
        }
        if (line.length() > 0)
          line.append(' ');
        line.append(word);
      }
      lines.add(line.toString());
    }
    return lines;
  }
}
