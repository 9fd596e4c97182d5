// Stand-in for DefaultDiagramMainMenuPlugin of an outside library that is not served.
package oracle.diagram.framework.menu;

public class DefaultDiagramMainMenuPlugin
{
}
