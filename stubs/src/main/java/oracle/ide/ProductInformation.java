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

  /** What the product adds to the user agent of its HTTP requests: the Java and system versions. */
  public String getUserAgentExtras()
  {
    return "Java " + System.getProperty("java.version") + "; " + System.getProperty("os.name");
  }
}
