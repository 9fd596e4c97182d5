// Stand-in for DiagramMainMenuPlugin of an outside library that is not served.
package oracle.diagram.framework.menu;

public class DiagramMainMenuPlugin
{
}
