/*
 * Holds two values of any types, possibly null, in final fields; build one with the constructor or
 * the pair factory.
 */
package oracle.dbtools.rt.util;

/**
 * Two values held together.
 */
public class Pair<X, Y>
{
  public Pair(final X first, final Y second)
  {
    this.first = first;
    this.second = second;
  }

  public static <X, Y> Pair<X, Y> pair(final X first, final Y second)
  {
    return new Pair<X, Y>(first, second);
  }

  public X first()
  {
    return first;
  }

  public Y second()
  {
    return second;
  }

  private final X first;
  private final Y second;
}
