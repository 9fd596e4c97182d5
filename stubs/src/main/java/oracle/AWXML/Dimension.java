// Stand-in for a dimension definition of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

import java.util.Vector;

public class Dimension extends BaseObject
{
    public void setUseNativeKey(boolean v)
    {
        set("UseNativeKey", v);
    }

    public void setIsTime(boolean v)
    {
        set("IsTime", v);
    }

    public Attribute createAttribute()
    {
        return add(new Attribute());
    }

    public PermanentCalculatedMember createPermanentCalculatedMember()
    {
        return add(new PermanentCalculatedMember());
    }

    public Level createLevel()
    {
        return add(new Level());
    }

    public Index createIndex()
    {
        return add(new Index());
    }

    public Hierarchy createHierarchy()
    {
        return add(new Hierarchy());
    }

    public Attribute FindAttribute(String name)
    {
        return find(Attribute.class, name);
    }

    public Vector getLevels()
    {
        return children(Level.class);
    }

    public Vector getHierarchies()
    {
        return children(Hierarchy.class);
    }
}
