// Stand-in for InspectorPlugin of an outside library that is not served.
package oracle.diagram.framework.inspector;

public class InspectorPlugin
{
}
