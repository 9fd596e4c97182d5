// Stand-in for the diagram editor of an outside diagram framework that is not served.
package oracle.diagram.framework.editor;

public class IdeDiagramEditor
{
}
