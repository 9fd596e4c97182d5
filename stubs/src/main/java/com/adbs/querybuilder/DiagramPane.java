// Stand-in for DiagramPane of an outside library that is not served.
package com.adbs.querybuilder;

public class DiagramPane
{
}
