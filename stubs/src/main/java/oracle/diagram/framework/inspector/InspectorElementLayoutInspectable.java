// Stand-in for InspectorElementLayoutInspectable of an outside library that is not served.
package oracle.diagram.framework.inspector;

public class InspectorElementLayoutInspectable
{
}
