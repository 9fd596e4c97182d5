// Stand-in for a source column of a mapping of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class SourceColumn extends BaseObject
{
    public void setColumn(String v)
    {
        set("Column", v);
    }
}
