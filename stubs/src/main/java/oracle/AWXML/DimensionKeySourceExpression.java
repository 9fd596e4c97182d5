// Stand-in for a dimension key mapping of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class DimensionKeySourceExpression extends SourceExpression
{
}
