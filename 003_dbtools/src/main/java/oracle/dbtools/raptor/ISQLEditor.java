package oracle.dbtools.raptor;

import java.net.URL;

import oracle.ide.view.View;

/**
 * Opens SQL text in an editor (the worksheet), on a connection or for a file.
 */
public interface ISQLEditor
{
    /**
     * Returns the view of the editor opened.
     */
    View openNewEditor(String connectionName, String content);

    View openNewEditor(URL url, String content);
}
