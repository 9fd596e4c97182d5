// Stand-in for the selection plugin of an outside diagram framework that is not served.
package oracle.diagram.framework.selection;

public interface DiagramIdeSelectionPlugin
{
}
