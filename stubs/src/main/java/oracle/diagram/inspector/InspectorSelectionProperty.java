// Stand-in for InspectorSelectionProperty of an outside library that is not served.
package oracle.diagram.inspector;

public class InspectorSelectionProperty
{
}
