package oracle.dbtools.raptor.editors;

import java.net.URL;

import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * A plugin of a database editor: besides its pane, it is given the editor's line gutter, the URL
 * of the editor's document and, whenever it changes, the editor's connection.
 */
public interface RaptorEditorPlugin extends EditorPlugin
{
    void setLineGutter(LineGutterPlugin gutter);

    void setNodeURL(URL url);

    /**
     * Takes a connection name, as DbEditor.getConnectionName returns, not an open connection.
     */
    void setConnection(String connName);
}
