// Stand-in for the host IDE's code editor: a column of the gutter.
package oracle.javatools.editor.gutter;

public class GutterColumn
{
}
