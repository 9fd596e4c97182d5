// Stand-in for ToolbarPlugin of an outside library that is not served.
package oracle.diagram.framework.toolbar;

public class ToolbarPlugin
{
}
