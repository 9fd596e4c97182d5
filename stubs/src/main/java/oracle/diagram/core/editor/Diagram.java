// Stand-in for Diagram of an outside library that is not served.
package oracle.diagram.core.editor;

public class Diagram
{
}
