// Stand-in for DiagramIdeSelectionPlugin of an outside library that is not served.
package oracle.diagram.framework.selection;

public class DiagramIdeSelectionPlugin
{
}
