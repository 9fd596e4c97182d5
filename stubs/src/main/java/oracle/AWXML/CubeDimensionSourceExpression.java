// Stand-in for CubeDimensionSourceExpression of an outside library that is not served.
package oracle.AWXML;

public class CubeDimensionSourceExpression
{
}
