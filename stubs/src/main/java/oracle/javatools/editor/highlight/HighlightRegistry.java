// Stand-in for the host IDE's code editor: the registered highlight styles.
package oracle.javatools.editor.highlight;

public class HighlightRegistry
{
}
