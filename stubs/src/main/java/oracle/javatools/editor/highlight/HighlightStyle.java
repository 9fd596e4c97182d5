// Stand-in for the host IDE's code editor: a highlight style.
package oracle.javatools.editor.highlight;

public class HighlightStyle
{
}
