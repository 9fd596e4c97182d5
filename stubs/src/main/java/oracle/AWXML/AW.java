// Stand-in for AW of an outside library that is not served.
package oracle.AWXML;

public class AW
{
}
