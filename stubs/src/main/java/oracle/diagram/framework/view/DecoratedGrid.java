// Stand-in for DecoratedGrid of an outside library that is not served.
package oracle.diagram.framework.view;

public class DecoratedGrid
{
}
