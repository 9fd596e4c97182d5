// Stand-in for a cube's dimension key mapping of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class CubeDimensionSourceExpression extends SourceExpression
{
    public void setDimension(Dimension v)
    {
        set("Dimension", v);
    }

    public void addLevel(Level level)
    {
        levels().add(level);
    }

    private List<Object> levels()
    {
        if (get("Level") == null)
            set("Level", new ArrayList<Object>());
        return (List<Object>) get("Level");
    }
}
