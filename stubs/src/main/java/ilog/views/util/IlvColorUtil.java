// Stand-in for the colour helpers of an outside diagramming library that is not served.
package ilog.views.util;

import java.awt.Color;
import java.lang.reflect.Field;

public class IlvColorUtil
{
    /** A colour from a name ("black", "lightGray"), "#rrggbb" or a number. */
    public static Color toColor(String s)
    {
        if (s == null)
            return null;
        String v = s.trim();
        if (v.startsWith("#") || Character.isDigit(v.charAt(0)))
            return Color.decode(v);
        try
        {
            Field f = Color.class.getField(v);
            return (Color) f.get(null);
        }
        catch (ReflectiveOperationException e)
        {
            for (Field f : Color.class.getFields())
            {
                if (f.getType() == Color.class && f.getName().equalsIgnoreCase(v.replace(" ", "")))
                {
                    try
                    {
                        return (Color) f.get(null);
                    }
                    catch (IllegalAccessException x)
                    {
                        break;
                    }
                }
            }
            throw new IllegalArgumentException("unknown colour " + s);
        }
    }
}
