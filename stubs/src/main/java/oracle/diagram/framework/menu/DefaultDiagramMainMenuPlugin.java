// Stand-in for the default main menu plugin of an outside diagram framework that is not served (one shared instance).
package oracle.diagram.framework.menu;

public class DefaultDiagramMainMenuPlugin implements DiagramMainMenuPlugin
{
    private static final DefaultDiagramMainMenuPlugin s_instance = new DefaultDiagramMainMenuPlugin();

    public static DefaultDiagramMainMenuPlugin getInstance()
    {
        return s_instance;
    }
}
