// Stand-in for the standard diagram preferences of an outside diagram framework that is not served.
package oracle.diagram.framework.preference;

import java.awt.Color;
import java.awt.Font;

public class Preferences
{
    public static final PreferenceDefinition FILL_COLOR = new PreferenceDefinition("fillColor", Color.white);
    public static final PreferenceDefinition LINE_COLOR = new PreferenceDefinition("lineColor", Color.black);
    public static final PreferenceDefinition FONT_COLOR = new PreferenceDefinition("fontColor", Color.black);
    public static final PreferenceDefinition FONT = new PreferenceDefinition("font", new Font("Dialog", Font.PLAIN, 11));
}
