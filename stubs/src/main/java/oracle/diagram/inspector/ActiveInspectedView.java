// Stand-in for ActiveInspectedView of an outside library that is not served.
package oracle.diagram.inspector;

public class ActiveInspectedView
{
}
