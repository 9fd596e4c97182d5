// Stand-in for DiagramView of an outside library that is not served.
package oracle.diagram.core.context;

public class DiagramView
{
}
