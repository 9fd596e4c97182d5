package oracle.dmt.dataminer.controls;

/**
 * Makes names from a base and a suffix with a rising number between them: base1suffix,
 * base2suffix, ... (the first name is the base and suffix alone when asked for).
 */
public class DefaultNameGenerator
{
  private String _base;
  private String _suffix;
  private boolean _baseFirst;
  private int _count = 0;

  public DefaultNameGenerator(String base, String suffix, boolean baseFirst)
  {
    _base = base;
    _suffix = suffix != null ? suffix : "";
    _baseFirst = baseFirst;
  }

  /**
   * With base "Tree", suffix "_M" and baseFirst, calls give Tree_M, Tree1_M, Tree2_M; without
   * baseFirst they start at Tree1_M.
   */
  public String nextName()
  {
    if (_baseFirst && _count == 0)
    {
      _count++;
      return _base + _suffix;
    }
    if (_count == 0)
      _count = 1;
    return _base + (_count++) + _suffix;
  }
}
