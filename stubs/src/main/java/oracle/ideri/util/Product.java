// Stand-in for the host IDE framework: which product the host runs as, named by the ide.product setting.
package oracle.ideri.util;

public class Product
{
  public static String getProductID()
  {
    return System.getProperty("ide.product", "raptor");
  }

  public static boolean isRaptor()
  {
    return "raptor".equals(getProductID());
  }

  public static boolean isJDeveloper()
  {
    return "jdeveloper".equals(getProductID());
  }
}
