// Stand-in for the host IDE's code editor: an add-on installed into an editor pane.
package oracle.javatools.editor.plugins;

public interface EditorPlugin
{
}
