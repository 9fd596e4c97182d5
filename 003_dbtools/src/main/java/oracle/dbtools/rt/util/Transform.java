package oracle.dbtools.rt.util;

public interface Transform<X, Y>
{
  /** 
   * Transform the value from one type to another 
   */
  public Y apply(X x);
}
