// Stand-in for the source mapping of a cube of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class CubeMapGroup extends BaseObject
{
    public CubeDimensionSourceExpression CreateKeyMap()
    {
        return add(new CubeDimensionSourceExpression());
    }

    public MeasureSourceExpression CreateAttributeMap()
    {
        return add(new MeasureSourceExpression());
    }
}
