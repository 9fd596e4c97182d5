// Stand-in for the host IDE framework: the name of the product the host runs as.
package oracle.ide;

public class ProductInformation
{
  private static final ProductInformation s_instance = new ProductInformation();

  public static ProductInformation getProductInformation()
  {
    return s_instance;
  }

  public String getName()
  {
    return Ide.getProgramName();
  }

  private volatile String _userAgentExtras;

  /** What the product adds to the user agent of its HTTP requests: the Java and system versions, then what was set. */
  public String getUserAgentExtras()
  {
    String extras = "Java " + System.getProperty("java.version") + "; " + System.getProperty("os.name");
    return _userAgentExtras != null ? extras + "; " + _userAgentExtras : extras;
  }

  public void setUserAgentExtras(String extras)
  {
    _userAgentExtras = extras;
  }
}
