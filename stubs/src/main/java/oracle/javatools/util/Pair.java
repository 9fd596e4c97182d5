// Stand-in for the host IDE's utility library: two values held together.
package oracle.javatools.util;

public class Pair<F, S>
{
  private F _first;
  private S _second;

  public Pair(F first, S second)
  {
    _first = first;
    _second = second;
  }

  public F getFirst()
  {
    return _first;
  }

  public S getSecond()
  {
    return _second;
  }

  public void setFirst(F first)
  {
    _first = first;
  }

  public void setSecond(S second)
  {
    _second = second;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof Pair))
      return false;
    Pair<?, ?> p = (Pair<?, ?>) o;
    return ModelUtil.areEqual(_first, p._first) && ModelUtil.areEqual(_second, p._second);
  }

  public int hashCode()
  {
    return (_first == null ? 0 : _first.hashCode()) * 31 + (_second == null ? 0 : _second.hashCode());
  }

  public String toString()
  {
    return "(" + _first + ", " + _second + ")";
  }
}
