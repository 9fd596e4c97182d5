// Stand-in for Dimension of an outside library that is not served.
package oracle.AWXML;

public class Dimension
{
}
