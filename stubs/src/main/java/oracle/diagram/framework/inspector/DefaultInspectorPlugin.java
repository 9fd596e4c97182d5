// Stand-in for the default property inspector plugin of an outside diagram framework that is not served.
package oracle.diagram.framework.inspector;

public class DefaultInspectorPlugin implements InspectorPlugin
{
}
