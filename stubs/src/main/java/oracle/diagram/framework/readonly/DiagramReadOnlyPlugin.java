// Stand-in for DiagramReadOnlyPlugin of an outside library that is not served.
package oracle.diagram.framework.readonly;

public class DiagramReadOnlyPlugin
{
}
