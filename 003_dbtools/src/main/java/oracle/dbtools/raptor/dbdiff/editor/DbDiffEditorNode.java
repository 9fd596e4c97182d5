package oracle.dbtools.raptor.dbdiff.editor;

import java.net.URL;
import java.util.LinkedList;

import oracle.dbtools.raptor.dbdiff.models.DbDiffObject;
import oracle.ide.model.Node;

/**
 * The node the schema diff editor opens: the differences found between the source and the
 * destination, one per compared object.
 */
public class DbDiffEditorNode extends Node {
    private LinkedList<DbDiffObject> _diffObjects = new LinkedList<DbDiffObject>();

    public DbDiffEditorNode() {
    }

    public DbDiffEditorNode(URL url) {
        super(url);
    }

    public LinkedList<DbDiffObject> getDiffObjects() {
        return _diffObjects;
    }
}
