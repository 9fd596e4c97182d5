// Stand-in for the layout of an inspected element of an outside diagram framework that is not served.
package oracle.diagram.framework.inspector;

public class InspectorElementLayoutInspectable extends InspectorElementInspectable
{
}
