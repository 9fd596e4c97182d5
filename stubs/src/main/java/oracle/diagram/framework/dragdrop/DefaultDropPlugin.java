// Stand-in for DefaultDropPlugin of an outside library that is not served.
package oracle.diagram.framework.dragdrop;

public class DefaultDropPlugin
{
}
