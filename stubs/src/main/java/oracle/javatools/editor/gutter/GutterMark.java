// Stand-in for the host IDE's code editor: a mark in the gutter.
package oracle.javatools.editor.gutter;

public class GutterMark
{
}
