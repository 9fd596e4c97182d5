// Stand-in for the plugin holding the host context of a diagram, of an outside diagram framework that is not served.
package oracle.diagram.core.context;

public class IdeContextPlugin
{
}
