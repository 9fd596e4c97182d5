// Stand-in for a diagram object being laid out of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.EventObject;

public class GetDiagramObjectWidthEvent extends EventObject
{
    public int width;

    public GetDiagramObjectWidthEvent(Object source)
    {
        super(source);
    }
}
