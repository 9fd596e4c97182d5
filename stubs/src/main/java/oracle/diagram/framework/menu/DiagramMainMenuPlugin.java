// Stand-in for the main menu plugin of an outside diagram framework that is not served.
package oracle.diagram.framework.menu;

public interface DiagramMainMenuPlugin
{
}
