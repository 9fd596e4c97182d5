// Stand-in for GetDiagramObjectWidthEvent of an outside library that is not served.
package com.adbs.querybuilder;

public class GetDiagramObjectWidthEvent
{
}
