// Stand-in for AbstractDiagramIdeSelectionPlugin of an outside library that is not served.
package oracle.diagram.framework.selection;

public class AbstractDiagramIdeSelectionPlugin
{
}
