// Stand-in for the host IDE's code editor: a highlighted range of text.
package oracle.javatools.editor.highlight;

public class HighlightedText
{
}
