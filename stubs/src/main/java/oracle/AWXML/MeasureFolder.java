// Stand-in for a folder of measures of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class MeasureFolder extends BaseObject
{
    public MeasureFolder createMeasureFolder()
    {
        return add(new MeasureFolder());
    }

    public Vector getMeasureFolders()
    {
        return children(MeasureFolder.class);
    }

    public void addMeasure(Measure m)
    {
        measures().add(m);
    }

    public Vector getMeasures()
    {
        return new Vector<Object>(measures());
    }

    private List<Object> measures()
    {
        if (get("Measure") == null)
            set("Measure", new ArrayList<Object>());
        return (List<Object>) get("Measure");
    }
}
