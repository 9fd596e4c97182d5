// Stand-in for an invisible helper node of an outside diagram framework that is not served.
package oracle.diagram.framework.graphic;

import ilog.views.IlvGraphic;

public class FakeNode extends IlvGraphic
{
    public FakeNode()
    {
        resize(0, 0);
    }
}
