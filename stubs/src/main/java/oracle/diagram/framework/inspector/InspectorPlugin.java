// Stand-in for the property inspector plugin of an outside diagram framework that is not served.
package oracle.diagram.framework.inspector;

public interface InspectorPlugin
{
}
