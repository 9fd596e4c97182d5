// Stand-in for the diagram text graphic of an outside diagram framework that is not served.
package oracle.diagram.core.graphic;

import ilog.views.graphic.IlvText;

public class CoreText extends IlvText
{
    public CoreText(IlvText source)
    {
        super(source);
    }
}
