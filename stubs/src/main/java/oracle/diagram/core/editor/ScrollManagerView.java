// Stand-in for ScrollManagerView of an outside library that is not served.
package oracle.diagram.core.editor;

public class ScrollManagerView
{
}
