// Stand-in for InspectorElementInspectable of an outside library that is not served.
package oracle.diagram.framework.inspector;

public class InspectorElementInspectable
{
}
