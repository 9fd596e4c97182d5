// Stand-in for the toolbar plugin of an outside diagram framework that is not served.
package oracle.diagram.framework.toolbar;

public interface ToolbarPlugin
{
}
