// Stand-in for DefaultDiagramToolbarPlugin of an outside library that is not served.
package oracle.diagram.framework.toolbar;

public class DefaultDiagramToolbarPlugin
{
}
