// Stand-in for the listener of a diagram object being laid out of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.EventListener;

public interface GetDiagramObjectWidthEventListener extends EventListener
{
    void getDiagramObjectWidthEventOccurred(GetDiagramObjectWidthEvent event);
}
