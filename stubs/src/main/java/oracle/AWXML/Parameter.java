// Stand-in for Parameter of an outside library that is not served.
package oracle.AWXML;

public class Parameter
{
}
