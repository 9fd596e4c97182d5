// Stand-in for the diagram label graphic of an outside diagram framework that is not served.
package oracle.diagram.core.graphic;

import ilog.views.graphic.IlvLabel;

public class CoreLabel extends IlvLabel
{
    public CoreLabel(IlvLabel source)
    {
        super(source);
    }
}
