// Stand-in for CubeDimRef of an outside library that is not served.
package oracle.AWXML;

public class CubeDimRef
{
}
