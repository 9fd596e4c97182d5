// Stand-in for the host IDE's code editor: told of changes to a gutter column.
package oracle.javatools.editor.gutter;

public interface GutterColumnListener
{
}
