// Stand-in for the host IDE's utility library: two values held together.
package oracle.javatools.util;

public class Pair<F, S>
{
  public final F first;
  public final S second;

  public Pair(F first, S second)
  {
    this.first = first;
    this.second = second;
  }

  public F getFirst()
  {
    return first;
  }

  public S getSecond()
  {
    return second;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof Pair))
      return false;
    Pair<?, ?> p = (Pair<?, ?>) o;
    return ModelUtil.areEqual(first, p.first) && ModelUtil.areEqual(second, p.second);
  }

  public int hashCode()
  {
    return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
  }

  public String toString()
  {
    return "(" + first + ", " + second + ")";
  }
}
