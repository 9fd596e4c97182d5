// Stand-in for the host IDE's code editor: told of clicks in the gutter.
package oracle.javatools.editor.gutter;

public interface GutterClickListener
{
}
