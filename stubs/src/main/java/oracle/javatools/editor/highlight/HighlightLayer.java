// Stand-in for the host IDE's code editor: a layer of highlights.
package oracle.javatools.editor.highlight;

public class HighlightLayer
{
}
