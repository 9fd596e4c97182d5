// Stand-in for the parameters of an aggregation of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class ConfigurationParameters extends BaseObject
{
    public ConfigurationParameters(BaseObject owner)
    {
        super(owner);
    }

    public Parameter createParameter()
    {
        return add(new Parameter());
    }
}
