// Stand-in for the host IDE framework: InspectorArb.
package oracle.ideimpl.inspector;

public class InspectorArb
{
}
