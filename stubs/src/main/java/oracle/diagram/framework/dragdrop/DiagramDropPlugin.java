// Stand-in for the drop plugin of an outside diagram framework that is not served.
package oracle.diagram.framework.dragdrop;

public interface DiagramDropPlugin
{
}
