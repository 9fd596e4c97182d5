// Stand-in for the host IDE's compare library: the two texts to compare, with their names.
package oracle.javatools.compare;

import java.io.IOException;
import java.io.Reader;

public class CompareModel
{
  private final String _leftName;
  private final Reader _left;
  private final String _rightName;
  private final Reader _right;

  public CompareModel(String leftName, Reader left, String rightName, Reader right)
  {
    _leftName = leftName;
    _left = left;
    _rightName = rightName;
    _right = right;
  }

  String getLeftName()
  {
    return _leftName;
  }

  String getRightName()
  {
    return _rightName;
  }

  static String read(Reader r) throws IOException
  {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    for (int n; (n = r.read(buf)) > 0; )
      sb.append(buf, 0, n);
    return sb.toString();
  }

  String readLeft() throws IOException
  {
    return read(_left);
  }

  String readRight() throws IOException
  {
    return read(_right);
  }
}
