// Stand-in for the interactor set on generated symbols of an outside diagramming library that is not served: clicks go to the parts' event maps.
package ilog.views.symbol.util;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.graphic.composite.IlvCompositeGraphic;

public class IlvCompiledSymbolCompositeInteractor
{
    public boolean click(IlvCompositeGraphic symbol, IlvPoint p, IlvTransformer t)
    {
        return symbol.handleClick(p, t);
    }
}
