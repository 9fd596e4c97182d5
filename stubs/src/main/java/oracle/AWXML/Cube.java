// Stand-in for a cube definition of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

import java.util.Vector;

public class Cube extends BaseObject
{
    public CubeDimRef createCubeDimRef()
    {
        return add(new CubeDimRef());
    }

    public CubeMapGroup createSourceCubeMapGroup()
    {
        return add(new CubeMapGroup());
    }

    public Measure createMeasure()
    {
        return add(new Measure());
    }

    public DerivedMeasure createDerivedMeasure()
    {
        return add(new DerivedMeasure());
    }

    public OlapMeasure createOlapMeasure()
    {
        return add(new OlapMeasure());
    }

    public AggregationDefinition createAggregationDefinition()
    {
        return add(new AggregationDefinition());
    }

    public void setSparseType(String v)
    {
        set("SparseType", v);
    }

    public void setUseGlobalIndex(boolean v)
    {
        set("UseGlobalIndex", v);
    }

    public void setPartitionHierarchy(Hierarchy v)
    {
        set("PartitionHierarchy", v);
    }

    public void setPartitionLevel(Level v)
    {
        set("PartitionLevel", v);
    }

    public void setDefaultAggregationDefinition(AggregationDefinition v)
    {
        set("DefaultAggregationDefinition", v);
    }

    public AggregationDefinition getDefaultAggregationDefinition()
    {
        return (AggregationDefinition) get("DefaultAggregationDefinition");
    }

    public Vector getCubeDimRefs()
    {
        return children(CubeDimRef.class);
    }

    public Measure findMeasure(String name)
    {
        return find(Measure.class, name);
    }

    public DerivedMeasure findDerivedMeasure(String name)
    {
        return find(DerivedMeasure.class, name);
    }

    public void removeOlapMeasure(OlapMeasure o)
    {
        remove(o);
    }

    public void removeDerivedMeasure(DerivedMeasure o)
    {
        remove(o);
    }

    public void removeMeasure(Measure o)
    {
        remove(o);
    }

    public Vector getMeasures()
    {
        Vector<Measure> v = children(Measure.class);
        v.removeAll(getDerivedMeasures());
        return v;
    }

    public Vector getDerivedMeasures()
    {
        return children(DerivedMeasure.class);
    }
}
