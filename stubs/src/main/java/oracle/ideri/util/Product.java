// Stand-in for the host IDE framework: Product.
package oracle.ideri.util;

public class Product
{
}
