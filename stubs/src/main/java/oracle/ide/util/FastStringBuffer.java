// Stand-in for the host IDE framework: an unsynchronized string buffer.
package oracle.ide.util;

public class FastStringBuffer
{
  private final StringBuilder _sb;

  public FastStringBuffer()
  {
    _sb = new StringBuilder();
  }

  public FastStringBuffer(int capacity)
  {
    _sb = new StringBuilder(capacity);
  }

  public FastStringBuffer(String s)
  {
    _sb = new StringBuilder(s);
  }

  public FastStringBuffer append(Object o)
  {
    _sb.append(o);
    return this;
  }

  public FastStringBuffer append(String s)
  {
    _sb.append(s);
    return this;
  }

  public FastStringBuffer append(char c)
  {
    _sb.append(c);
    return this;
  }

  public int length()
  {
    return _sb.length();
  }

  public String toString()
  {
    return _sb.toString();
  }

  public void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin)
  {
    _sb.getChars(srcBegin, srcEnd, dst, dstBegin);
  }
}
