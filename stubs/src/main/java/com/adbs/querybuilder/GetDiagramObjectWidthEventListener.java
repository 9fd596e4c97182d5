// Stand-in for GetDiagramObjectWidthEventListener of an outside library that is not served.
package com.adbs.querybuilder;

public interface GetDiagramObjectWidthEventListener
{
}
