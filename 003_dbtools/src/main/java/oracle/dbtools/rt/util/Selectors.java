/*
 * Builds composable Boolean tests. The factory methods return comparison selectors that check a
 * value against a stored reference, and logical selectors that combine other selectors. Operator
 * gives every selector a toString made of its symbol and its arguments in parentheses, so
 * and(eq(1), gt(0)) prints as nested expressions. The logical selectors evaluate their arguments
 * in iteration order and stop at the first one that settles the result.
 */
package oracle.dbtools.rt.util;

import java.util.ArrayList;
import java.util.List;

public abstract class Selectors
{
  private static final class And<E> extends LogicalOperator<E>
  {
    protected And(final Iterable<Selector<E>> args)
    {
      super("&&", args);
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean apply(final E t)
    {
      // Stops at the first selector that rejects t; an empty argument list accepts everything.
      for (final Selector<E> p : this.args)
      {
        if (!p.apply(t))
          return false;
      }
      
      return true;
    }
  }
  

  private abstract static class ComparisonSelector<E> extends Operator implements Selector<E>
  {
    protected ComparisonSelector(final E ref, final String op)
    {
      // The reference is wrapped in a one-element list so that toString shows it as the single
      // argument, e.g. ==(5).
      super(op, java.util.Arrays.asList(ref));
      this.r = ref;
    }
    

    protected final E r;
  }


  /**
   * Keeps state: every element it accepts is remembered, so one instance returns true only for the
   * first occurrence of each value across all calls, compared with equals through a linear list
   * search.
   */
  private static class DistinctSelector<E> implements Selector<E>
  {
    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean apply(final E e)
    {
      if (this.existing.contains(e))
        return Boolean.FALSE;
      
      this.existing.add(e);
      return Boolean.TRUE;
    }
    

    private final List<E> existing = new ArrayList<E>();
  }
  
  
  private static final class Eq<E> extends ComparisonSelector<E>
  {

    private Eq(final E ref)
    {
      super(ref, "==");
    }
    

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean apply(final E t)
    {
      // Null-safe on the tested value: a null t matches only a null reference.
      if (t == null)
        return this.r == null;
      return Boolean.valueOf(t.equals(this.r));
    }
  }
  

  private static final class EqualsIgnoreCase extends ComparisonSelector<String>
  {
    private EqualsIgnoreCase(final String ref)
    {
      super(ref, "equalsIgnoreCase");
    }
    

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean apply(final String t)
    {
      if (t == null)
        return this.r == null;
      return Boolean.valueOf(t.equalsIgnoreCase(this.r));
    }
  }
  
  
  private static final class Gt<E extends Comparable<E>> extends ComparisonSelector<E>
  {

    private Gt(final E ref)
    {
      super(ref, ">");
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean apply(final E t)
    {
      // Uses compareTo on t, so a null t throws NullPointerException; the same holds for Lt.
      return t.compareTo(this.r) > 0;
    }
  }
  
  
  /**
   * Keeps its own copy of the arguments because the field in Operator is private and the
   * subclasses need to iterate them.
   */
  private abstract static class LogicalOperator<E> extends Operator implements Selector<E>
  {
    @SuppressWarnings("unchecked")
    protected LogicalOperator(final String op, final Iterable<Selector<E>> args)
    {
      super(op, args);
      this.args = args;
    }
    
    
    protected final Iterable<Selector<E>> args;
  }
  
  
  private static final class Lt<E extends Comparable<E>> extends ComparisonSelector<E>
  {

    private Lt(final E ref)
    {
      super(ref, "<");
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean apply(final E t)
    {
      return t.compareTo(this.r) < 0;
    }
  }

  
  private static final class Not<E> extends LogicalOperator<E>
  {
    private Not(final List<Selector<E>> args)
    {
      super("!", args);
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean apply(final E t)
    {
      // Returns true only when no argument matches, so with the single selector built by not(p) it
      // is plain negation.
      for (final Selector<E> p : this.args)
      {
        if (p.apply(t))
          return false;
      }
      
      return true;
    }
  }


  private abstract static class Operator
  {
    protected Operator(final String op, final Iterable<?> args)
    {
      this.op = op;
      this.args = args;
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
      final StringBuilder sb = new StringBuilder();
      sb.append(this.op);
      sb.append("(");
      // Arguments are joined with a comma through Iterables.join, so nested selectors render their
      // own toString inside the parentheses.
      sb.append(Iterables.join(this.args, ","));
      sb.append(")");
      
      return sb.toString();
    }
    

    private final Iterable<?> args;
    protected final String op;
  }
  
  
  private static final class Or<E> extends LogicalOperator<E>
  {
    protected Or(final Iterable<Selector<E>> args)
    {
      super("||", args);
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean apply(final E t)
    {
      // Accepts on the first selector that matches; an empty argument list rejects everything.
      for (final Selector<E> p : this.args)
      {
        if (p.apply(t))
          return true;
      }
      
      return false;
    }
  }


  private Selectors()
  {
  }


  public static final <E> Selector<E> and(final Iterable<Selector<E>> args)
  {
    return new And<E>(args);
  }


  /**
   * Null arguments are dropped by list, so and(p, null) holds only p and behaves like p alone.
   */
  public static final <E> Selector<E> and(final Selector<E> p, final Selector<E> q)
  {
    return and(list(p, q));
  }


  /**
   * @return
   */
  public static final <E> Selector<E> distinct()
  {
    return new DistinctSelector<E>();
  }


  public static final <E> Selector<E> eq(final E e)
  {
    return new Eq<E>(e);
  }


  public static final Selector<String> equalsIgnoreCase(final String s)
  {
    return new EqualsIgnoreCase(s);
  }


  public static final <E extends Comparable<E>> Selector<E> gt(final E e)
  {
    return new Gt<E>(e);
  }


  public static final <E extends Comparable<E>> Selector<E> lt(final E e)
  {
    return new Lt<E>(e);
  }


  public static final <E> Selector<E> not(final Selector<E> p)
  {
    // The null second argument is discarded by list, leaving a one-element list holding p.
    return new Not<E>(list(p, null));
  }
  
  
  public static final <E> Selector<E> or(final Iterable<Selector<E>> args)
  {
    return new Or<E>(args);
  }
  
  
  public static final <E> Selector<E> or(final Selector<E> p, final Selector<E> q)
  {
    return or(list(p, q));
  }
  
  
  /**
   * Collects up to two selectors into a new list, leaving out any that are null.
   */
  private static <E> List<Selector<E>> list(final Selector<E> p, final Selector<E> q)
  {
    final List<Selector<E>> args = new ArrayList<Selector<E>>();
    if (null != p)
      args.add(p);
    
    if (null != q)
      args.add(q);
    
    return args;
  }
}
