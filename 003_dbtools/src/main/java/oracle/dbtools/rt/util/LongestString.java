package oracle.dbtools.rt.util;

/**
 * Finds the longest String length of a collection of Strings.
 */
public class LongestString
{
  /**
   * Consider a new String, if it is the longest remember it.
   */
  public void string(final String string)
  {
    // A null string throws NullPointerException; with no strings seen, longest() reports 0.
    if (string.length() > longest)
      longest = string.length();
  }

  /**
   * Return the length of the longest String passed to string().
   */
  public int longest()
  {
    return longest;
  }

  private int longest = 0;
}
