// Stand-in for AbstractPlugin of an outside library that is not served.
package oracle.diagram.core.plugin;

public class AbstractPlugin
{
}
