package oracle.dbtools.raptor.controls;

import java.net.URL;

import oracle.dbtools.raptor.navigator.impl.ViewableElement;
import oracle.ide.model.Node;

/**
 * Opens a database object in its viewer, optionally at a line and column of its source.
 */
public interface ViewerOpener
{
    void open(URL url);

    /**
     * line and column give a position in the object's source that the viewer opens at.
     */
    void open(URL url, int line, int column);

    /**
     * Takes a navigator element rather than a URL and opens it at the given line and column.
     */
    void open(ViewableElement node, int line, int column);

    void open(Node node);
}
