// Stand-in for the base of the part layouts of an outside diagramming library that is not served.
package ilog.views.graphic.composite.layout;

import ilog.views.graphic.composite.IlvCompositeGraphic;

public abstract class IlvCompositeLayout
{
    /** Places the parts of the composite. */
    public abstract void layout(IlvCompositeGraphic composite);
}
