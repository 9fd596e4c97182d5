// Stand-in for the host IDE framework: the keystrokes, one or a sequence, that run a command.
package oracle.ide.keyboard;

import javax.swing.KeyStroke;

public class KeyStrokes
{
  private final KeyStroke[] _strokes;

  public KeyStrokes(KeyStroke... strokes)
  {
    _strokes = strokes;
  }

  public int getLength()
  {
    return _strokes.length;
  }

  public KeyStroke getKeyStroke(int i)
  {
    return _strokes[i];
  }
}
