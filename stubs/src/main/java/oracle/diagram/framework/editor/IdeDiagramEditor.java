// Stand-in for IdeDiagramEditor of an outside library that is not served.
package oracle.diagram.framework.editor;

public class IdeDiagramEditor
{
}
