// Stand-in for a where clause restricting a mapping of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

public class Restriction extends BaseObject
{
    public void setWhereClause(String v)
    {
        set("WhereClause", v);
    }
}
